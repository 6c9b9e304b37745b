/*
 * Opens the official site in the shared web page screen by putting the site's address into the
 * launching intent before WebPageView's onCreate reads it.
 */
package com.fentalix.yoga.view;

import android.os.Bundle;

import com.fentalix.yoga.utils.Key;

/**
 * 官方网站: WebPageView showing the official website.
 */
public class OfficialWebsiteView extends WebPageView {
	// 官方网站地址
	private static final String OFFICIAL_URL = "http://203.0.113.10:9999/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// WebPageView loads the "target_url" extra, so the site's address goes there when none is given.
		if (getIntent().getStringExtra(Key.TARGET_URL) == null) {
			getIntent().putExtra(Key.TARGET_URL, OFFICIAL_URL);
		}
		super.onCreate(savedInstanceState);
	}
}
