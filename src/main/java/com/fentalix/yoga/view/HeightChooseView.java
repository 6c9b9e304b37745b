/*
 * Lets the user pick a height in metres on a vertical scrolling ruler. onCreate loads the stored
 * height, shows it with two decimals and scrolls the ruler to match. Each scroll event turns the
 * offset back into metres and updates the label. The value is written back through Utils only when
 * leaving by the back key or the back icon.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.component.ObservableScrollView;
import com.fentalix.yoga.component.ScrollViewListener;
import com.fentalix.yoga.utils.Utils;

public class HeightChooseView extends AbstractView implements ScrollViewListener,View.OnClickListener {
	private ObservableScrollView mHeightScrollView;
	private float mHeight = 1.75f;
	private TextView mHeightValueTv;
	private Utils mUtils = new Utils(this);
	private ImageView mBackIconIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_choose_layout);
		mHeightScrollView = (ObservableScrollView) findViewById(R.id.height_scrollview);
		mHeightValueTv = (TextView) findViewById(R.id.height_value_tv);
		mBackIconIv = (ImageView) findViewById(R.id.back_icon_iv);
		mBackIconIv.setOnClickListener(this);
		
		mHeightScrollView.setScrollViewListener(this);
		// The stored height is centimetres minus 110; the ruler works in metres.
		mHeight = (mUtils.getUserHeight() + 110) / 100f;
		setHeightScrollViewValue();
	}
	
	private void setHeightScrollViewValue() {
		mHeightValueTv.setText(String.format("%.02f",mHeight));
		// 1262dp in pixels is the ruler's full scroll span, which stands for the 1.8 m range.
		float pixel = Utils.dip2pixel(this, 1262f);
		// Scale covers 0.5 m to 2.3 m, top of the ruler is 2.3 m
		final int scrollTarget = (int) ((2.3 - mHeight) / 1.8 * pixel);
		// Posted so the scroll runs after the view has been laid out.
		mHeightScrollView.post(new Runnable() {
		    public void run() {
		    	mHeightScrollView.scrollTo(0, scrollTarget);
		    }
		});
		
	}

	@Override
	public void onScrollChanged(ObservableScrollView who, int x, int y,
			int oldx, int oldy) {
		if (who == mHeightScrollView) {
			float value = y;
			float pixel = Utils.dip2pixel(this, 1262f);
			// Inverse of the mapping in setHeightScrollViewValue: y = 0 gives 2.3 m and y = pixel
			// gives 0.5 m.
			mHeight = (float) (2.3 - 1.8 * value / pixel);
			mHeightValueTv.setText(String.format("%.02f",mHeight));
			mHeightScrollView.scrollTo(x, y);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The chosen height is stored on the way out.
		mUtils.setUserHeight(Math.round(mHeight * 100) - 110);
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
