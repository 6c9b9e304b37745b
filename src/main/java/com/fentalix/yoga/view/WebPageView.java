/*
 * Shows the page named by the target_url intent extra in a WebView with JavaScript on, caching
 * off, cookies accepted and a fixed user-agent string. While a page loads, WebClient shows a
 * cancelable progress dialog through the activity's managed dialog with id LOADING and removes it
 * when loading ends. Links open in the same view and downloads go to whatever app can view the
 * URL. Back, or a page calling window.close, finishes the activity instead of going back through
 * page history. Two helpers tell tablets apart, one by screen inches and one by the
 * configuration's size bucket.
 */
package com.fentalix.yoga.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fentalix.yoga.R;
import com.fentalix.yoga.log.MyLog;

public class WebPageView extends AbstractView {
	private static final String TAG = "WebPageView";

	private WebView mWebView;

	private Activity activity;

	public static final int LOADING = 1001;
	/**
	 * Loading message shared with the static createLoadingDialog. It is set in onCreate, so it
	 * stays null until a WebPageView has been created.
	 */
	public static String tip;
	private static final String ua = "MoFangAPP_RADISH";

	private WebPageView mContext;
	private String targetUrl;
	private String catid;
	private String targetPage;
	private int mFlag;
	public static CookieManager cookieManager;

	private Toast mToast;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.web_page);
		tip = getString(R.string.load);

		// One toast is reused by showToast, so a new message replaces the old one instead of
		// queueing; showToast must not run before this line.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		activity = this;
		mContext = this;

		mWebView = (WebView) findViewById(R.id.webview_page);
		ChromeClient chromeClient = new ChromeClient();
		mWebView.setWebChromeClient(chromeClient);
		WebClient webClient = new WebClient();
		mWebView.setWebViewClient(webClient);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setUserAgentString(ua);

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		targetUrl = getIntent().getStringExtra("target_url");

		// With no target_url the view stays blank and no download listener is set.
		if (targetUrl != null) {
			mWebView.loadUrl(targetUrl);
			mWebView.invalidate();
			// hand downloads over to an external viewer
			mWebView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// The download is not fetched here; an ACTION_VIEW intent for its URL is
					// started, so some app must be able to handle it.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					WebPageView.this.startActivity(intent);
				}

			});

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MyLog.d(TAG, "onConfigrationChanged");
		super.onConfigurationChanged(newConfig);
		Display mDisplay = getWindowManager().getDefaultDisplay();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);

		int widthInches = mDisplayMetrics.widthPixels / mDisplayMetrics.densityDpi;
		int heightInches = mDisplayMetrics.heightPixels / mDisplayMetrics.densityDpi;
	}

	@Override
	public void onBackPressed() {
		// Does not call super and does not step back through the WebView history; the activity
		// simply finishes.
		mWebView.removeAllViews();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. Every other key returns false without calling super, so this activity
		// handles no other key.
		boolean flag = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onBackPressed();
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case LOADING:
			dialog = createLoadingDialog(this);
			// The dialog is built once and reused by showDialog until removeDialog drops it, so
			// each page start after a finished load builds a fresh dialog.
			dialog.setCancelable(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context) {
		final ProgressDialog mProDialog = new ProgressDialog(context) {
			@Override
			public boolean onSearchRequested() {
				// Returning false keeps the search key from starting a search while the dialog is
				// up.
				return false;
			}
		};
		mProDialog.setMessage(tip);
		mProDialog.setIndeterminate(true);
		mProDialog.setCancelable(true);

		return mProDialog;
	}

	private boolean isTablet() {
		Display mDisplay = getWindowManager().getDefaultDisplay();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);

		// Dividing pixels by dpi in integer math cuts each side to whole inches: 1080 by 1920 px
		// at 480 dpi gives 2 and 4, a diagonal of about 4.47, which is below the 9.0 threshold.
		int widthInches = mDisplayMetrics.widthPixels / mDisplayMetrics.densityDpi;
		int heightInches = mDisplayMetrics.heightPixels / mDisplayMetrics.densityDpi;

		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2)
				+ Math.pow(heightInches, 2));

		return diagonalInches >= 9.0;

	}

	public boolean isTablet(Context context) {
		// True for the large and xlarge size buckets only; normal and small screens give false.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	final class WebClient extends WebViewClient {
		long startTime;
		long endTime = 0;

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same view and returns true, so no other app opens it.
			view.loadUrl(url);
			return true;
		};

		@SuppressLint("NewApi")
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {

			// Any certificate error cancels the load instead of going on with it.
			handler.cancel();
		}

		public void onPageFinished(WebView view, String url) {
			// Skipped once the activity is finishing, so the dialog is not touched for a closing
			// screen.
			if (activity == null || activity.isFinishing()) {
				return;
			}

			removeDialog(LOADING);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			showDialog(LOADING);
		}
	}

	public void onPause() {

		super.onPause();

	}

	final class ChromeClient extends WebChromeClient {

		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// A page that calls window.close ends this whole activity.
			activity.finish();
		}
	}

	public void showToast(int res) {
		// Takes a string resource id and shows it on the toast created in onCreate.
		mToast.setText(res);
		mToast.show();
	}

}
