/*
 * Forwards every change of scroll position to one registered ScrollViewListener after ScrollView
 * has handled it. It passes itself along so that a shared listener knows which view moved.
 */
package com.fentalix.yoga.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

	private ScrollViewListener mScrollViewListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
