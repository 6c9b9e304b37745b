/*
 * Stand-in for the Weibo share SDK's IWeiboHandler: its Response is told the result of a share
 * request.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
