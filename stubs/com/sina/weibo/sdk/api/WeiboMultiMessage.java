/*
 * Stand-in for the Weibo share SDK's WeiboMultiMessage: the message of a share request, here its
 * web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public WebpageObject mediaObject;
}
