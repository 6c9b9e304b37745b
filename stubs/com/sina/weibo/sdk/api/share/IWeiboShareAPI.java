/*
 * Stand-in for the Weibo share SDK's IWeiboShareAPI: the share calls an app makes; WeiboShareSDK
 * gives the one implementation.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	void registerApp();

	boolean checkEnvironment(boolean showDownloadDialog);

	boolean isWeiboAppSupportAPI();

	void sendRequest(SendMultiMessageToWeiboRequest request);

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
