/*
 * Stand-in for the Tencent QQ SDK's Tencent: accepts and logs a share to QQ, keeping its
 * parameters in lastShareParams. No QQ app is here, so no result ever comes back, and the
 * listener is never called.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
	private static final String TAG = "Tencent";

	/** The parameters of the last share, for tests. */
	public static Bundle lastShareParams;

	/**
	 * appId and context are ignored, though the QQ SDK binds its instance to them.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Log.i(TAG, "shareToQQ " + params.getString("targetUrl"));
		lastShareParams = params;
	}

	/** No QQ app answers here, so no result is meant for this SDK. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
