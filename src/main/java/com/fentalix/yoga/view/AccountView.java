/*
 * Displays the user's profile: portrait, nickname, signature, age, height, weight, province, city
 * and a sex icon. onCreate only binds the views and registers this activity as their click
 * listener. Every value is read through a fresh Utils instance in onResume, so changes made on the
 * screens opened from here appear when the user returns. onClick acts on three ids: back finishes,
 * while the favorites text and the edit icon each start another activity through the two-argument
 * startActivity helper.
 */
package com.fentalix.yoga.view;

import android.content.Context;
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
import com.fentalix.yoga.utils.Constants;
import com.fentalix.yoga.utils.Utils;

/**
 * This is Account information setting View.
 */
public class AccountView extends AbstractView implements View.OnClickListener 
{
	private static final String TAG = AccountView.class.getSimpleName();
	private AccountView mContext = null;
	private SharedPreferences mPrefs;
	private TextView tv_myfavor;
	private RelativeLayout mAgeRl;
	private RelativeLayout mWeightRl;
	private RelativeLayout mHeightRl;
	private TextView mIdiographTv; //个性签名
	private TextView mAgeTv;//年龄
	private TextView mHeightTv;//身高
	private TextView mWeightTv;//体重
	
	private ImageView mBackIconIv;
	private ImageView mEditIconIv;//编辑按钮图标
	private ImageView mPortraitIv; //头像控件
	
	private TextView mUserNameTv;//用户昵称
	private TextView mProvinceNameTv; //拟居住的省份
	private TextView mCityNameTv;//拟居住的城市
	
	private RelativeLayout mLocationInfoRL; //拟居住的所在地
	
	private ImageView mSexIv;//性别的图标控件
	
	private Utils mUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.account);
		
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);

		tv_myfavor = (TextView)findViewById(R.id.tv_myfavor);
		mAgeRl = (RelativeLayout)findViewById(R.id.age_rl);
		mWeightRl = (RelativeLayout)findViewById(R.id.weight_rl);
		mHeightRl = (RelativeLayout)findViewById(R.id.height_rl);
		
		mBackIconIv = (ImageView)findViewById(R.id.back_icon_iv);
		mEditIconIv = (ImageView)findViewById(R.id.edit_icon_iv);
		
		mAgeTv = (TextView)findViewById(R.id.age_tv);
		mHeightTv = (TextView)findViewById(R.id.height_tv);
		mWeightTv = (TextView)findViewById(R.id.weight_tv);
		mPortraitIv = (ImageView)findViewById(R.id.portrait_iv);
		
		mUserNameTv = (TextView)findViewById(R.id.user_nickname_tv);
		mIdiographTv = (TextView)findViewById(R.id.idiograph_tv);
		
		mProvinceNameTv = (TextView)findViewById(R.id.province_name_tv);
		mCityNameTv = (TextView)findViewById(R.id.city_name_tv);
	    mSexIv = (ImageView)findViewById(R.id.sex_iv);
	    mLocationInfoRL = (RelativeLayout)findViewById(R.id.location_info_rl);
	    
	    //添加点击监听事件
	    mAgeRl.setOnClickListener(this);
	    mWeightRl.setOnClickListener(this);
	    mHeightRl.setOnClickListener(this);
	    mBackIconIv.setOnClickListener(this);
	    mEditIconIv.setOnClickListener(this);
	    mLocationInfoRL.setOnClickListener(this);
	    tv_myfavor.setOnClickListener(this);
	    mPortraitIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.back_icon_iv:
			finish();
			break;
		case R.id.tv_myfavor:
			startActivity(this,FavoriteView.class);
			break;
		case R.id.edit_icon_iv:
			startActivity(this,PersonalDataEditView.class);
			break;
		}
	}
	
	/**
	 * 跳转到下一个View
	 * @param mContext
	 * @param activity
	 */
	public void startActivity(Context mContext,Class<?> activity)
	{
		Intent intent = new Intent(mContext, activity);
		startActivity(intent);
	}
	
	
	@Override
	public void onResume() 
	{
		super.onResume();
		/*-----------------------------从偏好设置中得到信息并且显示---------------------------------------*/
		mUtils = new Utils(this);
		// A failure parsing the URI or decoding the image is printed and skipped, so the text
		// fields below are still filled.
		try
		{
			//获取用户头像对象
			String imgPath = mUtils.getUserHeadPortrait();
			// An empty path leaves the layout's default portrait in place; a non-empty one is
			// parsed as a content URI and decoded into a Bitmap.
			if(!Utils.isEmpty(imgPath))//非空,表示不是系统默认头像
			{
				Uri imgUri = Uri.parse(imgPath);
				Bitmap userPortrait = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);//获取用户从相册或相机选取的图片Bitmap对象
				mPortraitIv.setImageBitmap(userPortrait);//显示头像对象
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		
		mUserNameTv.setText(mUtils.getUserNickName()); //昵称
		
		mIdiographTv.setText(mUtils.getUserSignture());//个性签名
		
		mAgeTv.setText(String.valueOf(mUtils.getUserAge())); //年龄
		//增加默认值
		mHeightTv.setText(String.valueOf(mUtils.getUserHeight()+110)); //身高//增加个默认身高110
		mWeightTv.setText(String.valueOf(mUtils.getUserWeight()+25)); //体重   //增加默认体重25kg
		
		mProvinceNameTv.setText(mUtils.getUserProvince());//省份
		
		mCityNameTv.setText(mUtils.getUserCity());//城市
		// Sex values other than SEX_MAN and SEX_WOMAN leave the icon's background unchanged.
		int sex = mUtils.getUserSex();//获取用户的性别
		//根据用户性别显示性别的图标
		switch(sex)
		{
			case Constants.SEX_MAN:
				mSexIv.setBackgroundResource(R.drawable.sex_man_press);//设置图标为男性图标
				break;
			case Constants.SEX_WOMAN:
				mSexIv.setBackgroundResource(R.drawable.sex_woman_press);//设置图标为女性图标
				break;
		}
		
		// 隐藏开始界面的toggle button
		if (SecondView.mMobiWavePager!=null) {
			SecondView.mMobiWavePager.setVisibility(View.GONE);
		} 

	}
	
}
