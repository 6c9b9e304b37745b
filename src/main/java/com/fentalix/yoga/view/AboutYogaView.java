/*
 * Shows the app's About screen: a title bar with a back icon, a version label, and rows that open
 * the store listing, three in-app pages, or an online update check. onCreate inflates the layout
 * and calls autoLoad_about_muscle, which finds the views, registers this activity as click
 * listener on every row, and fills the version text from the package manager. onClick branches on
 * the view id. The update row shows a cancelable progress dialog, and the update listener
 * dismisses it before reacting to the returned status. Both the back icon and the back key end in
 * onBackPressed.
 */
package com.fentalix.yoga.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.utils.BitmapUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 关于瑜伽
 */
public class AboutYogaView extends AbstractView implements View.OnClickListener 
{
	private static final String TAG = "AboutMuscleView";
	/**
	 * Holds this activity so the anonymous update listener and the Intent constructors can use it
	 * as the Context.
	 */
	private AboutYogaView mContext = null;
	
	private RelativeLayout rl_gridhead;
	//返回按钮
	private ImageView iv_back;
    //标题显示
    private TextView tv_title;
    //选择按钮
    private ImageView iv_choice;
    //喜欢应用
    private RelativeLayout rl_like_to_goals;
    //官方网站
    private RelativeLayout rl_official_website;
	//使用协议
	private RelativeLayout rl_user_agreement;
    //版本更新说明
    private RelativeLayout rl_upgrade_instructions;
    //检查更新
    private RelativeLayout rl_check_update;
    private TextView tv_version_info;
    private ProgressDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.about_yoga);

		autoLoad_about_muscle();
	}

	public void autoLoad_about_muscle()
	{
		rl_gridhead = (RelativeLayout) findViewById(R.id.rl_gridhead);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.about_yoga);
        iv_choice = (ImageView) findViewById(R.id.iv_choice);
        rl_like_to_goals = (RelativeLayout) findViewById(R.id.rl_like_to_goals);
        rl_like_to_goals.setOnClickListener(this);
        rl_official_website = (RelativeLayout) findViewById(R.id.rl_official_website);
        rl_official_website.setOnClickListener(this);
        rl_user_agreement = (RelativeLayout) findViewById(R.id.rl_user_agreement);
        rl_user_agreement.setOnClickListener(this);
		rl_upgrade_instructions = (RelativeLayout) findViewById(R.id.rl_upgrade_instructions);
		rl_upgrade_instructions.setOnClickListener(this);
		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_check_update.setOnClickListener(this);
        tv_version_info = (TextView) findViewById(R.id.tv_version_info);
        // A versionName of 2.0 gives "<app name> v2.0"; if the version lookup fails the label ends
        // in a bare "v".
        tv_version_info.setText(getString(R.string.app_name) + " v" + getVersionName());
	}

    /**
     * Reads versionName of this app's own package, and returns the empty string when the package
     * lookup throws NameNotFoundException instead of passing the exception on.
     */
    private String getVersionName()
    {
        String versionName = "";
        try
        {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		this.finish();
		System.gc();
	}

	/**
	 * 监听Back键按下事件,方法1:
	 * 注意:
	 * super.onBackPressed()会自动调用finish()方法,关闭
	 * 当前Activity.
	 * 若要屏蔽Back键盘,注释该行代码即可
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the down half of a back press is handled here, so one press runs onBackPressed
		// once; the up event and every other key take the default dispatch path.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			onBackPressed();
			return false;
		} 
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
    protected void onResume() 
    {
		super.onResume();
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.rl_like_to_goals:
				StringBuilder sbIntent = new StringBuilder("market://details?id=");
				sbIntent.append("com.fentalix.yoga");
				Uri uri = Uri.parse(sbIntent.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			break;
				
			case R.id.rl_official_website:
				startActivity(new Intent(mContext,OfficialWebsiteView.class));
			break;
			
			case R.id.rl_user_agreement:
				startActivity(new Intent(mContext,UserAgreementView.class));
			break;
			
			case R.id.rl_upgrade_instructions:
				startActivity(new Intent(mContext,VersionUpdateLogView.class));
			break;
			
			case R.id.rl_check_update:

                // Empty title, not indeterminate, cancelable by the user; the reference is kept so
                // the listener below can dismiss it.
                mDialog = ProgressDialog.show(mContext, "",getString(R.string.checking_update), false, true);
				UmengUpdateAgent.update(mContext);
				// Automatic popups are turned off, so what the user sees depends on the listener's
				// switch, where status 0 opens the update dialog explicitly.
				UmengUpdateAgent.setUpdateAutoPopup(false);
		        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() 
		        {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
					{
						// The null check and the reset to null below let only the first result
						// after a tap reach the switch; a later callback finds mDialog null and
						// does nothing.
						if(mDialog != null)
						{
							mDialog.dismiss();
							mDialog = null;
							// Status values outside 0 to 3 match no case, so the dialog just
							// closes with no message.
							switch (updateStatus) 
							{
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
								break;
							case 1: // has no update
								BitmapUtil.showToast(mContext, R.string.update_noupdate);
								break;	
							case 2: // none wifi
								BitmapUtil.showToast(mContext, R.string.update_wifi);
								break;
							case 3: // time out
								BitmapUtil.showToast(mContext, R.string.update_timeout);
								break;
							}
						}
					}
				});

			break;
	
			case R.id.iv_back:
				onBackPressed();
			break;
		}
	}
}
