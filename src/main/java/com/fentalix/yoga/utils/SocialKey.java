/*
 * Groups three public string constants, each a key or app id.
 */
package com.fentalix.yoga.utils;

public class SocialKey {
	/** KEY */
	public static final String WEIBO_APP_KEY = "";
	public static final String WINXIN_APP_ID = "";
	public static final String QQ_APP_ID = "";
}
