/*
 * Lets the user choose a birth year from 1925 to 2015 by scrolling a horizontal track, and saves
 * it as an age when leaving. On create the stored birthday sets the label and the track position,
 * and each scroll callback maps the horizontal offset back to a rounded year.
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

import java.util.Calendar;

public class BirthdayChooseView extends AbstractView implements HorizontalsScrollViewListener, View.OnClickListener {
	
	private ImageView mBackIconIv;
	
	private ObservableHorizontalScrollView mBirthdayScrollView;
	
	private TextView yearValueTv;

	private float mBirthday = 1970;
	
	private Utils mUtils = new Utils(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday_choose_layout);
		this.findViewById(R.id.back_icon_iv).setOnClickListener(this);
		mBirthdayScrollView = (ObservableHorizontalScrollView)findViewById(R.id.year_scrollview);
		yearValueTv = (TextView)findViewById(R.id.year_value_tv);
		mBackIconIv = (ImageView)findViewById(R.id.back_icon_iv);
		mBackIconIv.setOnClickListener(this);
		mBirthdayScrollView.setScrollViewListener(this);
		mBirthday = mUtils.getUserBirthday();
		setBirthdayScrollViewValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldl, int oldt) {
		// With W = Utils.dip2pixel(this, 632f), the year is 1925 + 90 * x / W, rounded: an offset
		// of W / 2 gives 1970, 0 gives 1925 and W gives 2015.
		float fraction = 1.0f * x / Utils.dip2pixel(this, 632f);
		mBirthday = 1925 + 90 * fraction; //范围是1925年到2015年
		mBirthday = Math.round(mBirthday);
		yearValueTv.setText(String.format("%.0f", mBirthday));
		mBirthdayScrollView.scrollTo(x, y);
	}

	/**
	 * 设置出生年份的值，以及进度条所处的位置
	 */
	private void setBirthdayScrollViewValue() {
		yearValueTv.setText(String.format("%.0f", mBirthday));
		// Inverse of the scroll mapping: 1970 gives (45 / 90) * W, half the track. The scroll is
		// posted so it runs after the view has been laid out.
		final int scrollX = (int) (Utils.dip2pixel(this, 632f) * ((mBirthday - 1925) / 90));
		mBirthdayScrollView.post(new Runnable() {
			
			@Override
			public void run() {
				mBirthdayScrollView.scrollTo(scrollX, 0);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Leaving is refused while the value is exactly 2015, the far end of the track; the toast
		// shows instead and no age is saved.
		if (mBirthday == 2015) {
			Utils.showToast(BirthdayChooseView.this, getResources().getString(R.string.activity_birthday_choose_not_reach));
		} else {
			// The chosen year is stored on the way out, as the age it gives this year.
			mUtils.setUserAge(Calendar.getInstance().get(Calendar.YEAR) - (int) mBirthday);
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.back_icon_iv:
				onBackPressed();
			break;
		}
	}

}
