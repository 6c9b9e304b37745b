/*
 * Stand-in for the Weibo share SDK's SendMultiMessageToWeiboRequest: a share request with its
 * transaction tag and message.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public WeiboMultiMessage multiMessage;
}
