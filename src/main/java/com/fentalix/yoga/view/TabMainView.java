/*
 * Hosts three bottom tabs in one tab activity, each tab's page being an activity started from an
 * intent. onCreate may start the background music service, depending on a saved preference. It
 * then builds the animations, intents, tabs and click handlers in that order and asks the update
 * agent for a new version. A tap on a bar item highlights its icon, switches the tab and slides
 * the old and new pages in a direction picked from view ids, with mCurTabId remembering the page
 * shown. Two back presses within two seconds stop the music service and end the process.
 */
package com.fentalix.yoga.view;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;

import com.fentalix.yoga.R;
import com.fentalix.yoga.service.BackGroundMusicService;
import com.fentalix.yoga.utils.BitmapUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class TabMainView extends TabActivity implements
		View.OnClickListener {

	private static final String TAG = TabMainView.class.getSimpleName();
	/**
	 * These tags are shared by setupIntent, onClick and the static setCurrentTabByTag, so a
	 * renamed tag must match in all three.
	 */
	public static String TAB_TAG_LEARN = "learn";
	public static String TAB_TAG_EXERCISELOG = "exerciselog";
	public static String TAB_TAG_SETTING = "setting";
	/**
	 * Static so setCurrentTabByTag can switch tabs from other screens. It is assigned only in
	 * setupIntent during onCreate and cleared in onDestroy, so calls made outside that find it null.
	 */
	public static TabHost mTabHost;
	Intent mLearnIntent;
	Intent mExerciseLogIntent;
	Intent mSettingIntent;
	ImageView iv_learn;
	ImageView iv_excise_log;
	ImageView iv_setting;
	/**
	 * Starts at the learn item because the learn tab is added first and so is shown first; onClick
	 * compares each tap against this id.
	 */
	int mCurTabId = R.id.ll_learn;
	private Context mContext;
	private Animation right_in, left_in, right_out, left_out;
	private SharedPreferences mPrefs;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// This is read before super.onCreate. Only the is_open_music flag is used here, and a
		// missing key counts as true, so music starts on a first run.
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		boolean isOpenMusic = mPrefs.getBoolean("is_open_music",
				true);
		if (isOpenMusic) {
			Intent intent = new Intent(mContext, BackGroundMusicService.class);
			startService(intent);
		}

		// Order matters: setupIntent needs the intents from prepareIntent as tab content, and
		// buildTabSpec reads mTabHost, which setupIntent assigns just before adding tabs.
		prepareAnim();
		prepareIntent();
		setupIntent();
		prepareView();

		// The update check runs on any network and its built-in popup is turned off. The listener
		// below shows the dialog itself for status 0 only, and every other status is ignored.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0:
					// an update is available
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				default:
					break;
				}
			}
		});
	}

	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	private void prepareView() {
		iv_learn = (ImageView) findViewById(R.id.iv_learn);
		iv_excise_log = (ImageView) findViewById(R.id.iv_excise_log);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		findViewById(R.id.ll_learn).setOnClickListener(this);
		findViewById(R.id.ll_excise_log).setOnClickListener(this);
		findViewById(R.id.ll_setting).setOnClickListener(this);
	}

	private void prepareIntent() {
		mLearnIntent = new Intent(this, SecondView.class);
		mExerciseLogIntent = new Intent(this, ExerciseLogView.class);
		mSettingIntent = new Intent(this, SettingView.class);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always takes the toast branch.
	 */
	private long mExitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back key-down is handled here, and it returns false without calling super; back
		// key-up and all other keys go to super. Example: a press at 10000 ms with mExitTime 0
		// gives 10000 > 2000, so the toast shows and mExitTime becomes 10000. A second press at
		// 11500 ms gives 1500, so the music service is stopped and System.exit ends the process.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				BitmapUtil.showToast(mContext, R.string.exit);
				mExitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent(mContext,
						BackGroundMusicService.class);
				stopService(intent);
				System.exit(0);
			}
		} else
			flag = super.dispatchKeyEvent(event);

		return flag;
	}

	private void setupIntent() {
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_TAG_LEARN, R.string.category_first,
				R.drawable.icon_1_n, mLearnIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_EXERCISELOG,
				R.string.category_first, R.drawable.icon_2_n,
				mExerciseLogIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SETTING,
				R.string.category_account, R.drawable.icon_3_n, mSettingIntent));
	}

	/**
	 * Builds a tab whose indicator is only the icon, with no text, and whose page is the activity
	 * that the intent starts.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {

		return mTabHost
				.newTabSpec(tag)
				.setIndicator(null, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Only switches the page shown; the bar icons and mCurTabId stay as they were.
	 */
	public static void setCurrentTabByTag(String tab) {
		mTabHost.setCurrentTabByTag(tab);
	}

	@Override
	public void onClick(View v) {
		// A tap on the item already shown does nothing.
		if (mCurTabId == v.getId()) {
		} else {
			// All three icons are reset to their plain drawables first, so only the tapped item
			// ends up highlighted by the switch below.
			iv_learn.setImageResource(R.drawable.icon_1_n);
			iv_excise_log.setImageResource(R.drawable.icon_2_n);
			iv_setting.setImageResource(R.drawable.icon_3_n);

			int checkedId = v.getId();
			boolean isMoveLeft = false;
			// Direction comes from comparing numeric view ids: a tapped id larger than the current
			// one plays left_out on the old page and left_in on the new one, otherwise the right
			// pair plays.
			if (mCurTabId < checkedId)
				isMoveLeft = true;
			else
				isMoveLeft = false;

			// The out animation must start before the switch, because getCurrentView returns the
			// new page afterwards.
			if (isMoveLeft)
				mTabHost.getCurrentView().startAnimation(left_out);
			else
				mTabHost.getCurrentView().startAnimation(right_out);

			switch (checkedId) {
			case R.id.ll_learn:
				mTabHost.setCurrentTabByTag(TAB_TAG_LEARN);
				iv_learn.setImageResource(R.drawable.icon_1_c);
				break;

			case R.id.ll_excise_log:
				mTabHost.setCurrentTabByTag(TAB_TAG_EXERCISELOG);
				iv_excise_log.setImageResource(R.drawable.icon_2_c);
				break;

			case R.id.ll_setting:
				mTabHost.setCurrentTabByTag(TAB_TAG_SETTING);
				iv_setting.setImageResource(R.drawable.icon_3_c);
				break;
			}

			if (isMoveLeft)
				mTabHost.getCurrentView().startAnimation(left_in);
			else
				mTabHost.getCurrentView().startAnimation(right_in);

			// Updated last, so the next tap compares against the tab now shown.
			mCurTabId = checkedId;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Cleared only when it is still this screen's host, so a newer TabMainView keeps its tabs.
		if (mTabHost == getTabHost())
			mTabHost = null;
		System.gc();
	}

}
