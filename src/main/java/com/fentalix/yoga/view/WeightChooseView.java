/*
 * Lets the user pick a body weight by scrolling a horizontal ruler, which maps the scroll offset
 * linearly onto whole kilograms and shows the value as it moves. onCreate loads the stored weight
 * and posts a scroll to the matching offset. Back, from the key or the icon, stores the current
 * value and closes the screen.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.component.HorizontalsScrollViewListener;
import com.fentalix.yoga.component.ObservableHorizontalScrollView;
import com.fentalix.yoga.utils.Utils;

public class WeightChooseView extends AbstractView implements
		HorizontalsScrollViewListener, View.OnClickListener {
	private ObservableHorizontalScrollView mWeightScrollView;
	private TextView mWeightValueTv;
	private float mWeight = 70;
	private Utils mUtils = new Utils(this);
	private ImageView mBackIconIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_choose_layout);

		mBackIconIv = (ImageView) findViewById(R.id.back_icon_iv);
		mBackIconIv.setOnClickListener(this);
		
		mWeightScrollView = (ObservableHorizontalScrollView) findViewById(R.id.weight_scrollview);
		mWeightValueTv = (TextView) findViewById(R.id.weight_value_tv);
		mWeightScrollView.setScrollViewListener(this);

		// The stored user weight replaces the default of 70 before the ruler is positioned. It is
		// stored as kilograms minus 25.
		mWeight = mUtils.getUserWeight() + 25;
		setWeightScrollViewValue();
		
	}

	@Override
	public void onScrollChanged(
			ObservableHorizontalScrollView scrollView,
			int x, int y, int oldx, int oldy) {
		if (scrollView == mWeightScrollView) {
			// map the scroll offset onto the 25..205 weight range
			mWeight = 25
					+ 180
					* (x
					* 1.0f
					/ Utils.dip2pixel(this, TOTAL_UNIT_WIDTH));
			mWeight = Math.round(mWeight);
			mWeightValueTv.setText(String.format("%.0f", mWeight));
			mWeightScrollView.scrollTo(x, y);
		}
	}

	/**
	 * Ruler width in dp that spans the whole 180 kg range.
	 */
	private static final float TOTAL_UNIT_WIDTH = 1262.0f;

	private void setWeightScrollViewValue() {
		mWeightValueTv.setText(String.format("%.0f", mWeight));
		// This inverts the scroll mapping: 70 kg gives 45 / 180 = 0.25 of the converted width,
		// which is 631 px for 2524 px.
		final int scrollX = (int) (Utils.dip2pixel(this, TOTAL_UNIT_WIDTH)
				* ((mWeight - 25) / 180));
		// Posted, so the scroll runs after onCreate returns instead of while the ruler is still
		// being set up.
		mWeightScrollView.post(new Runnable() {

			@Override
			public void run() {
				mWeightScrollView.scrollTo(scrollX, 0);
			}
		});
	}

	/**
	 * Stores (int) mWeight - 25 with the cast applied first, so 115 kg is stored as 90 and read
	 * back as 115 in onCreate.
	 */
	@Override
	public void onBackPressed() {
		// The chosen weight is stored on the way out.
		mUtils.setUserWeight((int) mWeight - 25);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon_iv:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
