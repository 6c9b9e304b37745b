/*
 * Shows one item, chosen by the muscle_lid intent extra, as a looping video with its name, muscle
 * and description, and lets the user add it to or remove it from favourites. onCreate binds the
 * views and sizes the video to the screen width. onResume then loads the item's row from the
 * collection held by MobiService, starts playback and sets both favourite buttons from the
 * favourite table. The two favourite buttons share one state: each click deletes or inserts the
 * favourite row for lid and flips both buttons only when the database call reports success.
 */
package com.fentalix.yoga.view;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.BitmapUtil;
import com.fentalix.yoga.utils.StringUtil;

public class VideoViewer extends AbstractView implements View.OnClickListener {
	private static final String TAG = "VideoViewer";
	private VideoViewer mContext;

	/**
	 * Item id taken from the muscle_lid extra; it is 0 when the extra is missing. It keys the item
	 * lookup, the favourite lookup, the delete and the insert.
	 */
	private int lid = 0;

	private RelativeLayout head;
	private ImageView iv_back, iv_share, iv_favor, iv_choice;
	private TextView tv_title, muscle_name, tv_muscle_name, procedure,
			tv_procedure;

	private LinearLayout ll_vv, ll_social;
	private VideoView videoWindow;

	private RelativeLayout rl_muscle_name;

	private ScrollView sl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		setContentView(R.layout.videoviewer);

		autoLoad_videoviewer();

		if (getIntent() != null) {
			lid = getIntent().getIntExtra("muscle_lid", 0);
			MyLog.e(TAG, "lid=" + lid);
		}
	}

	public void autoLoad_videoviewer() {
		head = (RelativeLayout) findViewById(R.id.head);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_choice = (ImageView) findViewById(R.id.iv_choice);
		iv_choice.setOnClickListener(this);
		iv_choice.setVisibility(View.VISIBLE);
		iv_choice.setImageResource(R.drawable.selector_favor);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_vv = (LinearLayout) findViewById(R.id.ll_vv);
		videoWindow = (VideoView) findViewById(R.id.videoWindow);

		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		LinearLayout.LayoutParams imgVideoLp = (LinearLayout.LayoutParams) videoWindow
				.getLayoutParams();
		imgVideoLp.width = metrics.widthPixels;
		// Height is width times 100/101 in integer math, so a screen 1080 px wide gives a video
		// 1069 px tall.
		imgVideoLp.height = imgVideoLp.width * 100 / 101;
		videoWindow.setLayoutParams(imgVideoLp);

		ll_social = (LinearLayout) findViewById(R.id.ll_social);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_favor = (ImageView) findViewById(R.id.iv_favor);
		iv_favor.setOnClickListener(this);

		sl = (ScrollView) findViewById(R.id.sl);

		rl_muscle_name = (RelativeLayout) findViewById(R.id.rl_muscle_name);
		muscle_name = (TextView) findViewById(R.id.muscle_name);
		tv_muscle_name = (TextView) findViewById(R.id.tv_muscle_name);
		procedure = (TextView) findViewById(R.id.procedure);
		tv_procedure = (TextView) findViewById(R.id.tv_procedure);
	}

	public void showDetail() {
		// Starts the service when its collection is not built yet. The row is read only if the
		// collection is non-null at the next check; otherwise the texts stay as they are and no
		// video plays.
		if (MobiService.mTabCollection == null)
			startService(new Intent(mContext, MobiService.class));

		if (MobiService.mTabCollection != null) {
			// Only the first row of the cursor for lid is read. The cursor is closed before the
			// texts are set because the strings have already been read out of it.
			Cursor c = MobiService.mTabCollection.getMuscleItem(lid);
			c.moveToFirst();
			String name = StringUtil.parseNull(c.getString(c
					.getColumnIndex("name")));
			String code = StringUtil.parseNull(c.getString(c
					.getColumnIndex("code")));
			StringUtil.parseNull(c.getString(c
					.getColumnIndex("thumb")));
			String description = StringUtil.parseNull(c.getString(c
					.getColumnIndex("description")));
			String muscle_name = StringUtil.parseNull(c.getString(c
					.getColumnIndex("muslce_name")));

			c.close();

			playVideo(code);

			tv_title.setText(name);
			tv_muscle_name.setText(muscle_name);
			tv_procedure.setText(description);
		}
	}

	void playVideo(final String code) {
		videoWindow.setVideoURI(Uri.parse("android.resource://"
				+ getPackageName() + "/raw/" + code.replace(" ", "")));
		videoWindow.start();
		// restart the clip when it ends so it loops
		videoWindow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The listener captures code, so each restart replays the same clip from its
				// resource URI.
				videoWindow.setVideoURI(Uri.parse("android.resource://"
						+ getPackageName() + "/raw/" + code.replace(" ", "")));
				videoWindow.start();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is always consumed here and routed through onBackPressed, so the back key and the
		// iv_back button end the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	@Override
	public void onResume() {
		super.onResume();

		// This runs on every return to the screen, so while the collection exists the video
		// restarts and the texts are reloaded each time.
		showDetail();

		// A non-empty favourite cursor for lid means the item is already a favourite; both toggles
		// show it. Until the service has built its table, they keep their state.
		if (MobiService.mTabCollection != null) {
			Cursor favorite = MobiService.mTabCollection.getFavoriteItem(lid);
			if (favorite.getCount() != 0) {
				iv_choice.setSelected(true);
				iv_favor.setSelected(true);
			} else {
				iv_choice.setSelected(false);
				iv_favor.setSelected(false);
			}
			favorite.close();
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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.iv_share:
			// The share button only shows the not_open message and does nothing else.
			BitmapUtil.showToast(mContext, R.string.not_open);
			break;

		case R.id.iv_favor:
			// Selected means already a favourite, so the row with id = lid is deleted. The buttons
			// flip only if a row was actually removed.
			if (iv_favor.isSelected()) {
				// The delete uses id = lid as its only condition. A count of 0 leaves both buttons
				// as they are and shows no toast.
				int deleteResult = MobiService.mTabCollection.favoriteTable
						.delete("id"
								+ "=? ", new String[] { String.valueOf(lid) });
				if (deleteResult > 0) {
					BitmapUtil.showToast(mContext, R.string.unfavored);
					iv_favor.setSelected(false);
					iv_choice.setSelected(false);
				}

			} else {
				ContentValues cv = new ContentValues();
				cv.put("id", lid);
				// The new row goes after the current highest position: if getMaxID returns 4, the
				// row gets position 5.
				cv.put("position",
						MobiService.mTabCollection.getMaxID() + 1);
				long insertresult = MobiService.mTabCollection.favoriteTable
						.insert(cv);

				// A result of 0 or more counts as success; a negative result leaves both buttons
				// unselected and shows no toast.
				if (insertresult >= 0) {
					BitmapUtil.showToast(mContext, R.string.favored);
					iv_favor.setSelected(true);
					iv_choice.setSelected(true);
				}
			}
			break;

		// This header button runs the same toggle as iv_favor, and both buttons show the same
		// selected state.
		case R.id.iv_choice:
			if (iv_choice.isSelected()) {
				int deleteResult = MobiService.mTabCollection.favoriteTable
						.delete("id"
								+ "=? ", new String[] { String.valueOf(lid) });
				if (deleteResult > 0) {
					BitmapUtil.showToast(mContext, R.string.unfavored);
					iv_choice.setSelected(false);
					iv_favor.setSelected(false);
				}

			} else {
				// This is the same insert as in the iv_favor branch, so a change to one branch
				// must be made in the other to keep the two buttons in step.
				ContentValues cv = new ContentValues();
				cv.put("id", lid);
				cv.put("position",
						MobiService.mTabCollection.getMaxID() + 1);
				long insertresult = MobiService.mTabCollection.favoriteTable
						.insert(cv);

				if (insertresult >= 0) {
					BitmapUtil.showToast(mContext, R.string.favored);
					iv_choice.setSelected(true);
					iv_favor.setSelected(true);
				}
			}
			break;
		}
	}

}
