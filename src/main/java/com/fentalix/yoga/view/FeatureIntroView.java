/*
 * Shows a swipeable intro in a DynamicHorizontalScrollLayout built from main_feature. Each page
 * change the layout reports through its PageListener redraws the indicator dots with
 * setCurrentPage. The exit button opens TabMainView with a fade transition and finishes this
 * screen. When the "is_new_character" extra is true, the exit button is hidden and the back key is
 * the only way out. Running out of memory while inflating makes the activity log and finish before
 * any view lookup.
 */
package com.fentalix.yoga.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentalix.yoga.R;
import com.fentalix.yoga.component.DynamicHorizontalScrollLayout;
import com.fentalix.yoga.log.MyLog;

/*****************************************************************
 * 功能　　: 新功能介绍 
 ****************************************************************/
public class FeatureIntroView extends AbstractView {
	private DynamicHorizontalScrollLayout scrollLayout = null;
	private LinearLayout mLittlePointLayout = null;
	private FeatureIntroView mContext = null;
	private int mPageCount = 4;
	private ImageView mLittlePointImageView = null;
	private Button mExitButton;
	private boolean calledFromAbout = false;
	private boolean isNewCharacter = false;

	protected static final String TAG = "FeatureIntroView";

	/**
	 * 设置当前页面
	 */
	protected void setCurrentPage(int page) {
		// With a single page no dots are drawn, and the dot row keeps whatever it held before.
		if (mPageCount == 1)
			return;
		mLittlePointLayout.removeAllViews();
		for (int i = 0; i < mPageCount; i++) {			
			mLittlePointImageView = new ImageView(mContext);
			mLittlePointImageView
					.setBackgroundResource(R.drawable.bg_img_item);
			mLittlePointImageView.setId(i);
			// On the last page (page 3 of 4) the row is hidden and the loop breaks on its first
			// pass, so the row is left empty.
			if ((mPageCount - 1) == page) {
				mLittlePointLayout.setVisibility(View.INVISIBLE);
				break;
			} else {
				mLittlePointLayout.setVisibility(View.VISIBLE);
			}		
			// Each dot's id is its index. For page 1 of 4, dots 0 to 3 are added and only dot 1
			// gets the highlighted drawable.
			if (mLittlePointImageView.getId() == page) {
				mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item_true);
			}			
			mLittlePointLayout.addView(mLittlePointImageView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main_feature);
		} catch (OutOfMemoryError e) {
			MyLog.e(TAG, "OOM error!", e);
			finish();
			return;
		}
		if (getIntent() != null) {
			isNewCharacter = getIntent().getBooleanExtra("is_new_character", false);
		}
		scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
		scrollLayout.setOutBoundary(false);
		mLittlePointLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);
		mContext = FeatureIntroView.this;

		mExitButton = (Button) scrollLayout.findViewById(R.id.exitBtn);
		if (isNewCharacter) {
			mExitButton.setVisibility(View.GONE);
		}
		mExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent intent = new Intent(mContext, TabMainView.class);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		MyLog.d(TAG, "FeatureIntroView onCreate()!");
		// Draws the dots for the first page before any page change is reported.
		this.setCurrentPage(0);
		scrollLayout.setPageListener(new DynamicHorizontalScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				setCurrentPage(page);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Otherwise the back key does nothing, and the user must leave through the exit button.
		if (isNewCharacter) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Locks the screen to portrait on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
