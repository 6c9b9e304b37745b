/*
 * Callback for ObservableScrollView, with the new and previous scroll offsets.
 */
package com.fentalix.yoga.component;

/**
 * Told of every scroll of an ObservableScrollView.
 */
public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
