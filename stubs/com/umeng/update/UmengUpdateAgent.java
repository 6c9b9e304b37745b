/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server here, so every
 * check answers "no update" (status 1) to the listener set when the answer is posted.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener sListener;

	/** No update is ever found, so this setting changes nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** No update is ever found, so there is never a dialog to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/**
	 * Posts the answer to the main thread, so callers may set the listener after this returns,
	 * as the app does.
	 */
	public static void update(Context context) {
		Log.i(TAG, "update check");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	/** Only reached with status 0, which this stand-in never gives. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		Log.i(TAG, "showUpdateDialog");
	}
}
