/*
 * Stand-in for the WeChat SDK's WXAPIFactory: gives an IWXAPI that accepts and logs every
 * request, keeping the last one in lastReq. No WeChat app is here, so no result ever comes back
 * to the app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	/** The last request sent, for tests. */
	public static SendMessageToWX.Req lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public void registerApp(String appId) {
			}

			@Override
			public void sendReq(SendMessageToWX.Req req) {
				Log.i(TAG, "sendReq scene " + req.scene + " " + req.message.mediaObject.webpageUrl);
				lastReq = req;
			}
		};
	}
}
