/*
 * Settings screen with rows for account, favorites, background music, feedback, new
 * characteristics and about. The music setting is stored under "is_open_music" in the "PrefName"
 * preferences. The switch image's selected state is its inverse: selected means music off. Tapping
 * the switch flips both the switch and the preference and starts or stops BackGroundMusicService.
 * The music-choice row opens its chooser only while music is on. onResume hides SecondView's pager
 * if it exists and refreshes the profile name, location and portrait.
 */
package com.fentalix.yoga.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.service.BackGroundMusicService;
import com.fentalix.yoga.utils.Utils;
import com.umeng.fb.FeedbackAgent;

public class SettingView extends AbstractView implements View.OnClickListener {
	
	private SettingView mContext;
	private RelativeLayout rl_gridhead,rl_user_info,location_info_rl,rl_myfavor,rl_feedback,
	rl_about_yoga,rl_new_character,rl_bg_music;
	private ImageView iv_back, iv_choice, portrait, location_icon_iv,bg_music_switch;
	private TextView tv_title, tv_nick_name,province_name_tv ,city_name_tv;
	
	/* 声明首选项对象 */
	private SharedPreferences mPrefs = null;
	
	/*工具类*/
	private Utils mUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The "is_open_music" key is read as true when absent, so music counts as on until it is
		// turned off.
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);
		this.setContentView(R.layout.setting);
		autoLoad_setting();
		// Music on maps to an unselected switch, and music off to a selected one.
		if(mPrefs.getBoolean("is_open_music", true)){
			bg_music_switch.setSelected(false);
		}else{
			bg_music_switch.setSelected(true);
		}
	}

	/*设置视图组装*/
	public void autoLoad_setting(){
		rl_gridhead = (RelativeLayout)this.findViewById(R.id.rl_gridhead);
		iv_back = (ImageView)this.findViewById(R.id.iv_back);
		// In the shared header, the back and choice icons are hidden and the title is set to the
		// settings string.
		iv_back.setVisibility(View.GONE);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting);
		iv_choice = (ImageView)this.findViewById(R.id.iv_choice);
		iv_choice.setVisibility(View.GONE);
		rl_user_info = (RelativeLayout)this.findViewById(R.id.rl_user_info);
		rl_user_info.setOnClickListener(this);
		tv_nick_name = (TextView)this.findViewById(R.id.tv_nick_name);
		location_info_rl = (RelativeLayout)this.findViewById(R.id.location_info_rl);
		location_icon_iv = (ImageView)this.findViewById(R.id.location_icon_iv);
		province_name_tv = (TextView)this.findViewById(R.id.province_name_tv);
		city_name_tv = (TextView)this.findViewById(R.id.city_name_tv);
		portrait = (ImageView)this.findViewById(R.id.portrait);
		rl_myfavor = (RelativeLayout)this.findViewById(R.id.rl_myfavor);
		rl_myfavor.setOnClickListener(this);
		rl_feedback = (RelativeLayout)this.findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		rl_new_character = (RelativeLayout)this.findViewById(R.id.rl_new_character);
		rl_new_character.setOnClickListener(this);
		rl_about_yoga = (RelativeLayout)this.findViewById(R.id.rl_about_yoga);
		rl_about_yoga.setOnClickListener(this);
		rl_bg_music = (RelativeLayout)this.findViewById(R.id.rl_bg_music);
		rl_bg_music.setOnClickListener(this);
		bg_music_switch = (ImageView)this.findViewById(R.id.bg_music_switch);
		bg_music_switch.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The static pager is null if SecondView was never created, so it is checked before it is
		// hidden.
		if(SecondView.mMobiWavePager != null)
			SecondView.mMobiWavePager.setVisibility(View.GONE);
		// Rebuilding Utils and rereading the fields on each resume lets profile values changed
		// while this screen was paused appear on return.
		mUtils = new Utils(mContext); 
		
		tv_nick_name.setText(mUtils.getUserNickName());
		province_name_tv.setText(mUtils.getUserProvince());
		city_name_tv.setText(mUtils.getUserCity());
		
		try {
			String str = mUtils.getUserHeadPortrait();
			// An empty portrait string keeps the layout's default image; any load failure is
			// printed and also leaves the default.
			if(!Utils.isEmpty(str)){
				Uri uri = Uri.parse(str);
				Bitmap photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				int width = photo.getWidth();
				portrait.setImageBitmap(Utils.createCircleImage(photo, width));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_info:
			this.startActivity(new Intent(mContext,AccountView.class));
			break;
		case R.id.rl_myfavor:
			this.startActivity(new Intent(mContext,FavorView.class));
			break;
		case R.id.rl_bg_music:
			// The chooser opens only while the switch is unselected, which means music is on.
			if(!bg_music_switch.isSelected())
				this.startActivity(new Intent(mContext,BackGroundMusicChooseView.class));
			break;
		case R.id.bg_music_switch:
			// Selected means music was off. The switch is unselected, true is committed
			// synchronously, and then the service starts.
			if(bg_music_switch.isSelected()){
				bg_music_switch.setSelected(false);
				mPrefs.edit().putBoolean("is_open_music", true).commit();
				this.startService(new Intent(mContext, BackGroundMusicService.class));
			}else{
				// Music was on: the switch is marked selected, false is committed, and the service
				// is stopped.
				bg_music_switch.setSelected(true);
				mPrefs.edit().putBoolean("is_open_music", false).commit();
				Intent intent = new Intent(mContext, BackGroundMusicService.class);
				stopService(intent);
			}
			break;
		case R.id.rl_feedback:
			FeedbackAgent agent = new FeedbackAgent(mContext);
		    agent.startFeedbackActivity(); 
			break;
		case R.id.rl_new_character:
			Intent myIntent = new Intent(mContext, NewCharacterView.class);
            // New characteristics and about each open their own screen; all other ids fall through
            // to default and do nothing.
            startActivity(myIntent);
			break;
		case R.id.rl_about_yoga:
			this.startActivity(new Intent(mContext,AboutYogaView.class));
			break;
		default:
			break;
		}
	}
}
