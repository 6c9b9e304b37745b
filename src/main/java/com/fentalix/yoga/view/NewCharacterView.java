/*
 * Shows a four-page intro from the new_character layout with the same dot indicator as
 * FeatureIntroView. The dots are driven by the DynamicHorizontalScrollLayout page listener. The
 * exit button only finishes this activity, returning to whatever screen launched it, and the back
 * key works as usual. Running out of memory while inflating makes it log and finish.
 */
package com.fentalix.yoga.view;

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
public class NewCharacterView extends AbstractView {
	private DynamicHorizontalScrollLayout scrollLayout = null;
	private LinearLayout mLittlePointLayout = null;
	private NewCharacterView mContext = null;
	private int mPageCount = 4;
	private ImageView mLittlePointImageView = null;
	private Button mExitButton;
	private boolean calledFromAbout = false;
	
	/**
	 * The tag is "FeatureIntroView", so log lines from this class carry that tag.
	 */
	protected static final String TAG = "FeatureIntroView";
	
	/**
	 * 设置当前页面
	 */
	protected void setCurrentPage(int page) {		
		// With one page no dots are drawn.
		if (mPageCount == 1) return;
		mLittlePointLayout.removeAllViews();
		for (int i = 0; i < mPageCount; i++) {
			mLittlePointImageView = new ImageView(this.mContext);
			mLittlePointImageView.setBackgroundResource(R.drawable.bg_img_item);
			mLittlePointImageView.setId(i);			
			// On the last page the dot row is hidden and the loop stops before adding any dot.
			if ((mPageCount - 1) == page) {
				mLittlePointLayout.setVisibility(View.INVISIBLE);
				break;
			} else {
				mLittlePointLayout.setVisibility(View.VISIBLE);
			}
			// Dot ids equal their index, so only the dot at the current page gets the highlighted
			// drawable.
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
			setContentView(R.layout.new_character);
		} catch (OutOfMemoryError e) {
			MyLog.e(TAG, "OOM error!", e);
			this.finish();
			return;
		}
		scrollLayout = (DynamicHorizontalScrollLayout) findViewById(R.id.ScrollLayoutDemo);
		scrollLayout.setOutBoundary(false);
		mLittlePointLayout = (LinearLayout) findViewById(R.id.ll_littlepoint);
		mContext = this;

		mExitButton = (Button) scrollLayout.findViewById(R.id.exitBtn);
		mExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Finishing returns to the previous activity, and the gc call is only a request to
				// the runtime.
				mContext.finish();
				System.gc();
			}
		});

		MyLog.d(TAG, "FeatureIntroView onCreate()!");
		// Draws the dots for the first page before the listener is attached.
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
		super.onBackPressed();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Locks the screen to portrait on every resume.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
}
