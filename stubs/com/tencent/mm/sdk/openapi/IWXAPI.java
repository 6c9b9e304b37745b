/*
 * Stand-in for the WeChat SDK's IWXAPI: the calls an app makes to WeChat; WXAPIFactory gives the
 * one implementation.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	void registerApp(String appId);

	/**
	 * WeChat's sendReq and registerApp return boolean; here they are void.
	 */
	void sendReq(SendMessageToWX.Req req);
}
