/*
 * Callback for ObservableHorizontalScrollView, with its new and previous scroll offsets.
 */
package com.fentalix.yoga.component;

/**
 * Told of every scroll of an ObservableHorizontalScrollView.
 */
public interface HorizontalsScrollViewListener {
	void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
