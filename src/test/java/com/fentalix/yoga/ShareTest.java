/*
 * Checks the share screens on a Robolectric host: each icon builds a message for WeChat chat or
 * moments, QQ or Weibo and closes the screen. The SDK classes expose the last request sent through
 * static fields (lastReq, lastShareParams, lastRequest), which the assert helpers read right after
 * each click. ShareAppView sends fixed app texts and link; ShareVideoView takes its link, Weibo
 * link, pose name and thumbnail name from intent extras. A fresh screen is built for every click
 * because each click finishes the screen.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.fentalix.yoga.view.ShareAppView;
import com.fentalix.yoga.view.ShareVideoView;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The share screens: each icon hands its message to the share SDK and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String APP_URL = "http://203.0.113.10:9999/static/bodybuildshare.html";
	private static final String VIDEO_URL = "http://localhost/video/kn202";
	private static final String VIDEO_WEIBO_URL = "http://localhost/weibo/kn202";
	private static final String VIDEO_TEXT = "我正在学习瑜伽体式「猫式」，一起来练吧！";

	private static ShareAppView shareApp() {
		return Robolectric.buildActivity(ShareAppView.class).setup().get();
	}

	/**
	 * thumb_data names the thumbnail; QQ receives it as a file of that name plus ".png".
	 */
	private static ShareVideoView shareVideo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoView.class)
				.putExtra("video_share_url", VIDEO_URL)
				.putExtra("video_share_vurl", VIDEO_WEIBO_URL)
				.putExtra("video_description", "猫式")
				.putExtra("thumb_data", "kn202_s_textured_thumbnail");
		return Robolectric.buildActivity(ShareVideoView.class, intent).setup().get();
	}

	/** Clicks the icon and checks that the screen closes. */
	private static void click(Activity share, int id) {
		share.findViewById(id).performClick();
		assertTrue(share.isFinishing());
	}

	/** The thumbnail is a 100x100 PNG. */
	private static void assertThumb(byte[] png) {
		// The thumbnail is decoded to check that it is 100 by 100.
		Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(100, thumb.getWidth());
		assertEquals(100, thumb.getHeight());
	}

	private static void assertWeChat(int scene, String url, String title, String description) {
		SendMessageToWX.Req req = WXAPIFactory.lastReq;
		// Scene 0 is what the weixin icon sends and 1 the circle icon.
		assertEquals(scene, req.scene);
		assertTrue(req.transaction.startsWith("webpage"));
		assertEquals(url, req.message.mediaObject.webpageUrl);
		assertEquals(title, req.message.title);
		assertEquals(description, req.message.description);
		assertThumb(req.message.thumbData);
	}

	private static void assertQQ(String fileName, String url, String title, String summary) {
		Bundle params = Tencent.lastShareParams;
		// QQ is expected to get req_type 1 and the image as a local file path, not bytes.
		assertEquals(1, params.getInt("req_type"));
		File image = new File(params.getString("imageLocalUrl"));
		assertEquals(fileName, image.getName());
		assertEquals(100, BitmapFactory.decodeFile(image.getPath()).getWidth());
		assertEquals(url, params.getString("targetUrl"));
		assertEquals(title, params.getString("title"));
		assertEquals(summary, params.getString("summary"));
		assertEquals("瑜伽", params.getString("appName"));
	}

	private static void assertWeibo(String url, String title, String description) {
		WebpageObject page = WeiboShareSDK.lastRequest.multiMessage.mediaObject;
		// The Weibo page must carry an identify value.
		assertNotNull(page.identify);
		assertEquals(url, page.actionUrl);
		assertEquals(title, page.title);
		assertEquals(description, page.description);
		assertThumb(page.thumbData);
	}

	@Test
	public void shareAppSendsTheAppLinkToEachTargetAndCloses() {
		String title = "瑜伽：跟着视频学瑜伽";
		String text = "按部位学瑜伽体式，视频一看就会，推荐给你！";
		// Each icon gets a new screen, since the previous click finished it.
		click(shareApp(), R.id.iv_weixin);
		assertWeChat(0, APP_URL, title, text);
		click(shareApp(), R.id.iv_circle);
		assertWeChat(1, APP_URL, title, text);
		click(shareApp(), R.id.iv_qq);
		assertQQ("thumb.png", APP_URL, title, text);
		click(shareApp(), R.id.iv_sina);
		assertWeibo(APP_URL, title, text);
		click(shareApp(), R.id.iv_back);
	}

	@Test
	public void shareVideoSendsTheExtrasToEachTargetAndCancelCloses() {
		String title = "分享一个瑜伽教学视频";
		click(shareVideo(), R.id.iv_weixin);
		assertWeChat(0, VIDEO_URL, title, VIDEO_TEXT);
		click(shareVideo(), R.id.iv_circle);
		assertWeChat(1, VIDEO_URL, title, VIDEO_TEXT);
		click(shareVideo(), R.id.iv_qq);
		assertQQ("kn202_s_textured_thumbnail.png", VIDEO_URL, title, VIDEO_TEXT);
		click(shareVideo(), R.id.iv_sina);
		// Weibo gets video_share_vurl, the other targets video_share_url.
		assertWeibo(VIDEO_WEIBO_URL, title, VIDEO_TEXT);
		click(shareVideo(), R.id.rl_cancel);
	}

	/** Cancel releases the icons' caches, and so does the destroy that follows. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cancelThenDestroyReleasesTwice() {
		// A second controller on the same intent lets the test drive pause, stop and destroy after
		// cancel; native graphics give real bitmaps to release, and the test passes when neither
		// release throws.
		ActivityController<ShareVideoView> c = Robolectric.buildActivity(ShareVideoView.class,
				shareVideo().getIntent()).setup();
		click(c.get(), R.id.rl_cancel);
		c.pause().stop().destroy();
	}

	@Test
	public void weiboResponseShowsToastForCodesZeroToTwo() {
		ShareVideoView video = shareVideo();
		ShareAppView app = shareApp();
		String[] toasts = { "分享成功", "取消分享", "分享失败" };
		BaseResponse resp = new BaseResponse();
		// Codes 0 to 2 map in order to success, cancelled and failed; resetting between the two
		// screens makes the second check read the app screen's own toast.
		for (int code = 0; code < 3; code++) {
			resp.errCode = code;
			video.onResponse(resp);
			assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			app.onResponse(resp);
			assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
		}
		resp.errCode = 3;
		// Code 3 is outside the mapped codes, so neither screen adds a toast.
		int shown = ShadowToast.shownToastCount();
		video.onResponse(resp);
		app.onResponse(resp);
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
