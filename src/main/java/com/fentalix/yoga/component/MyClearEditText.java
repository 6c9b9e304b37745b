/*
 * Adds a clear button to a text field. The constructor takes the right compound drawable as the
 * icon and sets its size. A TextWatcher shows the icon or hides it as text appears and disappears.
 * onTouchEvent empties the field on a release in the right padding area while the icon is shown.
 */
package com.fentalix.yoga.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear control: the right drawable (android:drawableRight, or the
 * platform's delete icon) shows only while there is text, and a tap on it clears the text.
 */
public class MyClearEditText extends EditText {

	private Drawable mClearDrawable;

	public MyClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set before it
		// is shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setClearIconVisible(s.length() > 0);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击右侧的清除图标时清空内容
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The event goes on to EditText even after clearing, so focus and cursor handling still
		// run.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right one changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
