/*
 * Personal-center screen that shows the user's portrait, nickname, province and city, and links to
 * favorites, account and settings. onCreate inflates the layout and looks up its views through
 * autoLoad_self_center. Each onResume rereads the profile from a new Utils instance, draws the
 * portrait as a circle, and hides SecondView's static pager. onDestroy releases the drawing cache
 * of five image views and clears their images.
 */
package com.fentalix.yoga.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.utils.BitmapUtil;
import com.fentalix.yoga.utils.Utils;

public class SelfInfoView extends AbstractView implements View.OnClickListener {
	
	/*工具类*/
	private Utils mUtils;
	/*Context*/
	private SelfInfoView mContext;
	
	private RelativeLayout rl_portrait_nickname ,location_info_rl,rl_user_info,rl_mobi_activity,rl_setting,rl_favor;
	private ImageView portrait_iv, iv_user_info,iv_favor,iv_setting,iv_mobi_activity;
	private TextView user_nickname_tv,province_name_tv,city_name_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.self_center);
		mContext = this;
		// Must follow setContentView, because the lookups search the inflated layout; onResume and
		// onDestroy use the fields it fills.
		autoLoad_self_center();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new Utils on every resume means the profile is reread each time the screen returns.
		mUtils = new Utils(mContext); 
		
		try {
			// The portrait is stored as a URI string; when it is empty, the layout's default image
			// stays. A failed load is caught and printed, and the text fields below are still
			// filled.
			String str = mUtils.getUserHeadPortrait();
			if(!Utils.isEmpty(str)){
				Uri uri = Uri.parse(str);
				Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				int width = photo.getWidth();
				// The image is cropped to a circle, using the photo's width as the size.
				portrait_iv.setImageBitmap(Utils.createCircleImage(photo,width));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/*显示用户信息*/
		user_nickname_tv.setText(mUtils.getUserNickName());
		province_name_tv.setText(mUtils.getUserProvince());
		city_name_tv.setText(mUtils.getUserCity());
		
		// SecondView must have been created first, because this static field is used without a
		// null check.
		SecondView.mMobiWavePager.setVisibility(View.GONE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Each of the five image views goes through the same steps: turn on its drawing cache,
		// recycle the cached bitmap if there is one, then clear its image resource.
		portrait_iv.setDrawingCacheEnabled(true);
		Bitmap bp = portrait_iv.getDrawingCache();
		if(bp!=null){
			bp.recycle();
		}
		portrait_iv.setImageResource(0);
		
		iv_user_info.setDrawingCacheEnabled(true);
		Bitmap bp_user_info = iv_user_info.getDrawingCache();
		if(bp_user_info!=null){
			bp_user_info.recycle();
		}
		iv_user_info.setImageResource(0);
		
		iv_favor.setDrawingCacheEnabled(true);
		Bitmap bp_favor = iv_favor.getDrawingCache();
		if(bp_favor!=null){
			bp_favor.recycle();
		}
		iv_favor.setImageResource(0);
		
		iv_setting.setDrawingCacheEnabled(true);
		Bitmap bp_setting = iv_setting.getDrawingCache();
		if(bp_setting!=null){
			bp_setting.recycle();
		}
		iv_setting.setImageResource(0);
		
		iv_mobi_activity.setDrawingCacheEnabled(true);
		Bitmap bp_mobi_activity = iv_mobi_activity.getDrawingCache();
		if(bp_mobi_activity!=null){
			bp_mobi_activity.recycle();
		}
		iv_mobi_activity.setImageResource(0);
		
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		// The activity row only shows the R.string.not_open toast; the other three rows each start
		// their own screen.
		switch (v.getId()) {
		case R.id.rl_favor:
			Intent it_favor = new Intent(mContext,FavoriteView.class);
			startActivity(it_favor);
			break;
		case R.id.rl_user_info:
			Intent it_user_info = new Intent(mContext,AccountView.class);
			startActivity(it_user_info);
			break;
		case R.id.rl_setting:
			Intent it_setting = new Intent(mContext,SettingView.class);
			startActivity(it_setting);
			break;
		case R.id.rl_mobi_activity:
			BitmapUtil.showToast(mContext, R.string.not_open);
			break;
		default:
			break;
		}
	}
	
	/*设置视图组装*/
	public void autoLoad_self_center(){
		/*拿到各个视图对象*/
		rl_portrait_nickname = (RelativeLayout)this.findViewById(R.id.rl_portrait_nickname);
		portrait_iv = (ImageView)this.findViewById(R.id.portrait_iv);
		user_nickname_tv = (TextView)this.findViewById(R.id.user_nickname_tv);
		location_info_rl = (RelativeLayout)this.findViewById(R.id.location_info_rl);
		province_name_tv = (TextView)this.findViewById(R.id.province_name_tv);
		city_name_tv = (TextView)this.findViewById(R.id.city_name_tv);
		rl_user_info = (RelativeLayout)this.findViewById(R.id.rl_user_info);
		// Only these four rows get click listeners; the portrait and location rows stay passive.
		rl_user_info.setOnClickListener(this);
		rl_mobi_activity = (RelativeLayout)this.findViewById(R.id.rl_mobi_activity);
		rl_mobi_activity.setOnClickListener(this);
		rl_setting = (RelativeLayout)this.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_favor= (RelativeLayout)this.findViewById(R.id.rl_favor);
		rl_favor.setOnClickListener(this);
		
		// These icon views are looked up only so onDestroy can release their images.
		iv_user_info = (ImageView)this.findViewById(R.id.iv_user_info);
		iv_favor = (ImageView)this.findViewById(R.id.iv_favor);
		iv_setting = (ImageView)this.findViewById(R.id.iv_setting);
		iv_mobi_activity = (ImageView)this.findViewById(R.id.iv_mobi_activity);
	}
}
