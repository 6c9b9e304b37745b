/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server here, so the
 * newest version on offer is the one the run sets with setNewestVersion. A check compares it with
 * the app's own versionCode and posts the status (0 update, 1 no update, 2 no wifi, 3 no newest
 * version set, so no update service answers) to the listener set when the answer is posted.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener sListener;
	private static boolean sOnlyWifi = false;
	private static UpdateResponse sNewest;

	/** Sets the newest version the update service offers from now on. */
	public static void setNewestVersion(int versionCode, String versionName) {
		sNewest = new UpdateResponse(versionCode, versionName);
	}

	/** With true, a check on a network other than Wi-Fi answers 2. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sOnlyWifi = onlyWifi;
	}

	/** Every answer goes to the listener; the dialog is only shown by showUpdateDialog. */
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
		final int status;
		if (sOnlyWifi && !onWifi(context)) {
			status = 2;
		} else if (sNewest == null) {
			status = 3;
		} else if (sNewest.versionCode > ownVersionCode(context)) {
			status = 0;
		} else {
			status = 1;
		}
		final UpdateResponse response = status == 0 ? sNewest : null;
		Log.i(TAG, "update check: " + status);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null) {
					sListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	/** A plain dialog naming the offered version, which the user closes. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		// Umeng's update dialog offers to download the new version; this one can only be closed.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(updateInfo.versionName + " (" + updateInfo.versionCode + ")")
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static int ownVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
