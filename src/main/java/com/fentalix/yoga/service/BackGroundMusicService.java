/*
 * Plays one looping track for as long as the service lives. onCreate reads the stored raw resource
 * id, then creates and starts a MediaPlayer. onDestroy stops and releases that player.
 */
package com.fentalix.yoga.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.fentalix.yoga.R;

/**
 * 背景音乐服务: loops the track chosen in BackGroundMusicChooseView, whose raw resource id is
 * stored as "music_path" in "PrefName" (bgmusic000 until one is chosen).
 */
public class BackGroundMusicService extends Service {

	private MediaPlayer mMediaPlayer = null;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, not bound, so binding returns null.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int musicId = getSharedPreferences("PrefName", MODE_PRIVATE).getInt("music_path", R.raw.bgmusic000);
		mMediaPlayer = MediaPlayer.create(this, musicId);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.start();
	}

	@Override
	public void onDestroy() {
		mMediaPlayer.stop();
		mMediaPlayer.release();
		super.onDestroy();
	}
}
