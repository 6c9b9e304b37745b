/*
 * Stand-in for the Weibo share SDK's BaseResponse: the result the Weibo app sends back for a
 * share request (errCode 0 success, 1 cancel, 2 failure).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
