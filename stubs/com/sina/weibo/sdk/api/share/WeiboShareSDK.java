/*
 * Stand-in for the Weibo share SDK's WeiboShareSDK: gives an IWeiboShareAPI that accepts and logs
 * every request, keeping the last one in lastRequest. No Weibo app is here, so no result ever
 * comes back to the app.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {
	private static final String TAG = "WeiboShareSDK";

	/** The last request sent, for tests. */
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public void registerApp() {
			}

			@Override
			public boolean checkEnvironment(boolean showDownloadDialog) {
				return true;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			@Override
			public void sendRequest(SendMultiMessageToWeiboRequest request) {
				Log.i(TAG, "sendRequest " + request.multiMessage.mediaObject.actionUrl);
				lastRequest = request;
			}

			/** No Weibo app sends a result here, so there is none to hand on. */
			@Override
			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			}
		};
	}
}
