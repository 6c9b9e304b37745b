/*
 * Stand-in for the Umeng update SDK's UpdateResponse: the version a found update offers, which
 * the app passes on to UmengUpdateAgent.showUpdateDialog.
 */
package com.umeng.update;

public class UpdateResponse {
	public final int versionCode;
	public final String versionName;

	public UpdateResponse(int versionCode, String versionName) {
		this.versionCode = versionCode;
		this.versionName = versionName;
	}
}
