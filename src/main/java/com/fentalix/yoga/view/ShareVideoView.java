/*
 * Shows a bottom-anchored share sheet for a video and sends the video's link, title, description
 * and drawable thumbnail to WeChat chat, WeChat timeline, QQ or Weibo. onCreate reads the links,
 * description text and thumbnail drawable name from the launching intent into fields that every
 * share path reads. Each target click builds its request, recycles the thumbnail and finishes the
 * activity. QQ takes its image as a PNG written under external storage, which onStop and onDestroy
 * try to delete. QQ results come through onActivityResult and Weibo results through onResponse.
 */
package com.fentalix.yoga.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.yoga.R;
import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.utils.BitmapUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareVideoView extends AbstractView implements View.OnClickListener,
		IWeiboHandler.Response {

	/**
	 * Log tag used for every log call in this activity.
	 */
	private static final String TAG = "ShareAppView";

	private ImageView iv_weixin;
	private ImageView iv_circle;
	private ImageView iv_qq;
	private ImageView iv_sina;
	private RelativeLayout rl_cancel;

	private TextView tv_cancel;

	private IWXAPI api;

	private Bitmap bmp;
	/**
	 * Scaled 100×100 thumbnail; each share path reads it once and recycles it before the activity
	 * finishes.
	 */
	private Bitmap thumbBmp;

	/**
	 * Assigned but not read; url and url_weibo come from the intent extras instead.
	 */
	private String shareUrl = "http://203.0.113.10:9999/static/badshare.html";
	private String url = "";
	private String title = "";
	private String description = "";
	/**
	 * Drawable name taken from the thumb_data extra; it is used both to look up the image and as
	 * the PNG base name, so "yoga1" gives yoga1.png.
	 */
	private String thumb = "";
	private Tencent mTencent;

	private String mFilePath = "";
	private ShareVideoView mContext;

	/**
	 * 微博分享的接口实例
	 */
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Link given to Weibo only; WeChat and QQ use url instead.
	 */
	private String url_weibo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_share);
		// Anchors the window to the bottom of the screen so the panel shows as a sheet.
		getWindow().setGravity(Gravity.BOTTOM);

		if (this.getIntent() != null) {
			url = this.getIntent().getStringExtra("video_share_url");
			url_weibo = this.getIntent().getStringExtra("video_share_vurl");
			MyLog.e(TAG, "share_video_url=" + url);
			title = getString(R.string.default_sharevideo_words);
			// A missing video_description extra is joined in as the text null, because of Java
			// string concatenation.
			description = getString(R.string.teach_video)
					+ getIntent().getStringExtra("video_description")
					+ getString(R.string.teach_video2);
			thumb = this.getIntent().getStringExtra("thumb_data");
			// Precondition: thumb_data must name a drawable in this package, since getIdentifier
			// returns 0 when no such resource exists and the decode then has no image to scale.
			int id = mContext.getResources().getIdentifier(thumb, "drawable",
					mContext.getPackageName());
			bmp = BitmapFactory.decodeResource(getResources(), id);
			// Scales to the 100×100 thumbnail, then recycles the full-size bitmap, which is not
			// used again.
			thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
		}
		autoLoad_layout_share();

		api = WXAPIFactory.createWXAPI(this, "", false);

		// qq分享
		mTencent = Tencent.createInstance("",
				getApplicationContext());

		// Only when the activity is recreated: the Weibo API handles the launching intent and
		// reports any share result through onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "");
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

	}

	/**
	 * Finds the share icons and the cancel row and sets the click listeners, then gives the cancel
	 * text a color list so it turns gray while pressed or selected.
	 */
	public void autoLoad_layout_share() {
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		iv_weixin.setOnClickListener(this);
		iv_circle = (ImageView) findViewById(R.id.iv_circle);
		iv_circle.setOnClickListener(this);
		iv_qq = (ImageView) findViewById(R.id.iv_qq);
		iv_qq.setOnClickListener(this);
		iv_sina = (ImageView) findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);
		rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(this);

		// Order matters: the first matching state set wins, so the empty default set must come
		// last or it would match every state.
		int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_selected }, // selected
				new int[] { } // default
		};

		// Colors match the state sets by index: gray for pressed, gray for selected, white
		// otherwise.
		int[] colors = new int[] {
				this.getResources().getColor(R.color.gray),
				this.getResources().getColor(R.color.gray), 
				this.getResources().getColor(R.color.white) 
		};
		
		ColorStateList colorList = new ColorStateList(states, colors);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setTextColor(colorList);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down-presses outside the window are consumed here without calling the base handler, so
		// the base handling does not act on them.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Example: with slop 16 and height 800, y = -20 is below -16 and counts as out, while y = 810
	 * is within 816 and counts as in.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return ((x < -slop)
				|| (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop)));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Share targets send their request and finish at once; the result is reported later
		// through the SDK callbacks.
		switch (v.getId()) {
		case R.id.iv_weixin: {
			// 微信好友
			registerToWx(0);
			this.finish();

			break;
		}

		case R.id.iv_circle: {
			// 微信朋友圈
			registerToWx(1);
			this.finish();
			break;
		}

		case R.id.iv_qq: {
			onClickShare();
			this.finish();
			break;
		}
		case R.id.iv_sina: {
			sharetoWeibo();
			this.finish();

			break;
		}

		// Cancel also clears the icons right away; recycle runs again from onDestroy, and its
		// Javadoc covers a second call.
		case R.id.rl_cancel: {
			this.finish();
			recycle();
			break;
		}

		}

	}

	private void registerToWx(int flag) {
		api = WXAPIFactory.createWXAPI(this, "", false);
		api.registerApp("");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// The thumbnail bytes must be read here, before thumbBmp is recycled below.
		msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The callers pass 0 for a chat and 1 for the timeline, and the WeChat SDK reads this as
		// the target scene.
		req.scene = flag;

		thumbBmp.recycle();
		api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// The request id is the type plus the current time in ms: "webpage" at 777 gives
		// "webpage777"; with a null type it is just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Writes the thumbnail as a PNG named after the drawable and passes its absolute path, with
	 * title, summary and target url, to the QQ share call.
	 */
	private void onClickShare() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		String imagePath = "";
		String dir = Environment.getExternalStorageDirectory()
				+ "/mobiyoga/mobiyoga image/share";
		File sddir = new File(dir);

		// Makes the nested share folders if they are missing; a failure here only surfaces when
		// the stream below cannot open the file.
		if (!sddir.exists()) {
			sddir.mkdirs();
		}
		File file = new File(dir, thumb + ".png");

		imagePath = file.getAbsolutePath();
		// The finally closes the stream even when compress throws; any IO failure is only printed,
		// and sharing continues with the path either way.
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				if (thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		params.putString("imageLocalUrl", imagePath);
		mFilePath = imagePath;

		// Recycled only after compress above has finished reading the bitmap.
		thumbBmp.recycle();
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", url);
		params.putString("appName", getString(R.string.app_name));

		mTencent.shareToQQ(mContext, params, new BaseUiListener());

	}

	/**
	 * Listener for the QQ share result, which reaches it after onActivityResult forwards the
	 * result to Tencent; it only logs errors and completions.
	 */
	public class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError error) {
			MyLog.e(TAG, "onError:" + error.toString());
		}

		@Override
		public void onComplete(Object response) {
			MyLog.e(TAG, "onComplete:" + response.toString());
		}
	}

	/**
	 * Sends a Weibo webpage share that opens url_weibo, after an environment check and an
	 * API-support check; when either check fails it shows a toast instead.
	 */
	private void sharetoWeibo() {
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "");
		mWeiboShareAPI.registerApp();
		// Passing true lets the SDK show its own prompt when the check fails.
		boolean res = mWeiboShareAPI.checkEnvironment(true);

		if (res) {
			// 初始化从第三方到微博的消息请求
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				WebpageObject mediaObject = new WebpageObject();
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = title;
				mediaObject.description = description;
				// The thumbnail is attached before the recycle below, which the order of these
				// steps relies on.
				mediaObject.setThumbImage(thumbBmp);

				mediaObject.actionUrl = url_weibo;

				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.mediaObject = mediaObject;

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;

				thumbBmp.recycle();
				mWeiboShareAPI.sendRequest(request);

			} else {
				BitmapUtil.showToast(mContext, "版本不支持");
			}
		} else {
			BitmapUtil.showToast(mContext, "环境不支持");
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same folder that onClickShare writes to; File.delete removes a directory only when it is
		// empty.
		String dir = Environment.getExternalStorageDirectory()
				+ "/mobiyoga/mobiyoga image/share";
		File sddir = new File(dir);

		if (sddir.exists()) {
			sddir.delete();
		}
		// Clears the icons after super.onDestroy, while the view fields are still set.
		recycle();
	}

	/**
	 * For each icon, recycles the drawing-cache bitmap if one exists and drops the cache, so a
	 * second call builds a new one instead of drawing into the recycled bitmap, and clears the
	 * image with resource id 0, then requests a collection.
	 */
	public void recycle() {
		iv_sina.setDrawingCacheEnabled(true);
		Bitmap bitmapSina = iv_sina.getDrawingCache();
		if (bitmapSina != null) {
			bitmapSina.recycle();
		}
		iv_sina.destroyDrawingCache();
		iv_sina.setImageResource(0);

		iv_weixin.setDrawingCacheEnabled(true);
		Bitmap bitmapWeixin = iv_weixin.getDrawingCache();
		if (bitmapWeixin != null) {
			bitmapWeixin.recycle();
		}
		iv_weixin.destroyDrawingCache();
		iv_weixin.setImageResource(0);

		iv_circle.setDrawingCacheEnabled(true);
		Bitmap bitmapCircle = iv_circle.getDrawingCache();
		if (bitmapCircle != null) {
			bitmapCircle.recycle();
		}
		iv_circle.destroyDrawingCache();
		iv_circle.setImageResource(0);

		iv_qq.setDrawingCacheEnabled(true);
		Bitmap bitmapQq = iv_qq.getDrawingCache();
		if (bitmapQq != null) {
			bitmapQq.recycle();
		}
		iv_qq.destroyDrawingCache();
		iv_qq.setImageResource(0);

		System.gc();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop, not only at teardown, so the folder is tried for deletion each time
		// the panel leaves the screen.
		String dir = Environment.getExternalStorageDirectory()
				+ "/mobiyoga/mobiyoga image/share";
		File sddir = new File(dir);

		if (sddir.exists()) {
			sddir.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the QQ SDK so BaseUiListener gets the outcome; mTencent is null if
		// onCreate has not set it.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 新浪微博
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 give the success, cancel and unknown toasts, and any other code shows
		// nothing; the SDK message is logged in every case.
		switch (baseResp.errCode) {
		case 0:
			BitmapUtil.showToast(mContext, R.string.errcode_success);
			break;
		case 1:
			BitmapUtil.showToast(mContext, R.string.errcode_cancel);
			break;
		case 2:
			BitmapUtil.showToast(mContext, R.string.errcode_unknown);
			break;
		}

		MyLog.e(TAG, baseResp.errMsg);
	}
}
