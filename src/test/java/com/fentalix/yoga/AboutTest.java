/*
 * Robolectric tests that drive the about, web page and profile screens by clicking their views and
 * then checking the intents they start, the text they show, and their dialogs and toasts. The open
 * helper clicks a row, checks which activity was started and builds that activity from the
 * captured intent, so each screen runs with the extras its caller really sent. Dialogs and toasts
 * are read back through Robolectric's shadows, and the main looper is idled wherever a screen
 * posts work.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.utils.Utils;
import com.fentalix.yoga.view.AboutYogaView;
import com.fentalix.yoga.view.AccountView;
import com.fentalix.yoga.view.AnimationView;
import com.fentalix.yoga.view.FavoriteView;
import com.fentalix.yoga.view.OfficialWebsiteView;
import com.fentalix.yoga.view.SecondView;
import com.fentalix.yoga.view.SelfInfoView;
import com.fentalix.yoga.view.SettingView;
import com.fentalix.yoga.view.UserAgreementView;
import com.fentalix.yoga.view.VersionUpdateLogView;
import com.fentalix.yoga.view.WebPageView;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * About, the web page screen, and the profile and animation screens the host starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and builds the activity the screen started. */
	private static <T extends Activity> T open(Activity a, int id, Class<T> cls) {
		a.findViewById(id).performClick();
		// Reading the intent takes it off the shadow's queue, so the next call sees the next
		// start, or null.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so work done in onCreate,
		// such as loading the URL, has already happened.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview_page);
	}

	@Test
	public void aboutShowsVersionAndOpensStoreWebsiteAgreementAndLog() {
		AboutYogaView about = Robolectric.buildActivity(AboutYogaView.class).setup().get();
		assertEquals("瑜伽 v1.1", text(about, R.id.tv_version_info));

		about.findViewById(R.id.rl_like_to_goals).performClick();
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The rate row opens an app-store view intent for this package instead of a screen of the
		// app.
		assertEquals("market://details?id=com.fentalix.yoga", market.getDataString());

		OfficialWebsiteView site = open(about, R.id.rl_official_website, OfficialWebsiteView.class);
		// This is the address OfficialWebsiteView supplies when its intent carries no target URL.
		assertEquals("http://203.0.113.10:9999/", shadowOf(web(site)).getLastLoadedUrl());

		UserAgreementView agreement = open(about, R.id.rl_user_agreement, UserAgreementView.class);
		assertTrue(text(agreement, R.id.tv_article_content).startsWith("瑜伽 使用协议"));

		VersionUpdateLogView log = open(about, R.id.rl_upgrade_instructions, VersionUpdateLogView.class);
		ListView versions = (ListView) log.findViewById(R.id.lv_alpha_content);
		// Two rows, one for each entry in the version arrays.
		assertEquals(2, versions.getAdapter().getCount());
	}

	@Test
	public void checkUpdateShowsProgressThenTheUpdateDialogOrTheNoUpdateToast() {
		AboutYogaView about = Robolectric.buildActivity(AboutYogaView.class).setup().get();
		// Version code 3 is newer than the app's own, so the check should offer an update.
		UmengUpdateAgent.setNewestVersion(3, "1.2");
		about.findViewById(R.id.rl_check_update).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());

		// Idling the main looper runs the posted check result, which dismisses the progress dialog
		// and shows the update dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("1.2 (3)", shadowOf(update).getMessage().toString());
		// The negative button declines the update and closes the dialog.
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(update.isShowing());

		// the manifest's own versionCode is not newer
		UmengUpdateAgent.setNewestVersion(2, "1.1");
		about.findViewById(R.id.rl_check_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webPageLoadsTargetShowsLoadingUntilFinishedAndBackCloses() {
		String url = "http://localhost/page.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageView.class)
				.putExtra("target_url", url);
		WebPageView page = Robolectric.buildActivity(WebPageView.class, intent).setup().get();
		WebView web = web(page);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The screen replaces the default user agent with a fixed string.
		assertEquals("MoFangAPP_RADISH", web.getSettings().getUserAgentString());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Robolectric's WebView loads nothing, so the page events are fired by calling the
		// client's callbacks directly.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The loading dialog is a managed dialog under the id LOADING, which is how removeDialog
		// in onPageFinished finds it.
		assertSame(loading, shadowOf(page).getDialogById(WebPageView.LOADING));
		assertEquals("正在加载…", shadowOf((ProgressDialog) loading).getMessage());
		// Robolectric's removeDialog forgets the dialog without dismissing it (Android does both)
		client.onPageFinished(web, url);
		assertNull(shadowOf(page).getDialogById(WebPageView.LOADING));
		// a link opens in the same page
		assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost/next.html"));
		// The last loaded URL shows that the client itself called loadUrl on the link.
		assertEquals("http://localhost/next.html", shadowOf(web).getLastLoadedUrl());

		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void selfInfoShowsProfileAndRowsOpenTheirScreensAndAnimationOpens() {
		// the app builds the learn screen before this one
		Robolectric.buildService(MobiService.class).create();
		Robolectric.buildActivity(SecondView.class).setup();
		// The profile is written through Utils on the application context, so the screen reads the
		// same preferences file.
		Utils utils = new Utils(RuntimeEnvironment.getApplication());
		utils.setUserNickname("小明");
		utils.setUserProvince("广东");
		utils.setUserCity("广州");

		SelfInfoView self = Robolectric.buildActivity(SelfInfoView.class).setup().get();
		assertEquals("小明", text(self, R.id.user_nickname_tv));
		assertEquals("广东", text(self, R.id.province_name_tv));
		assertEquals("广州", text(self, R.id.city_name_tv));
		// Opening the profile screen hides the learn screen's wave pager.
		assertEquals(View.GONE, SecondView.mMobiWavePager.getVisibility());

		self.findViewById(R.id.rl_favor).performClick();
		assertEquals(FavoriteView.class.getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
		self.findViewById(R.id.rl_user_info).performClick();
		assertEquals(AccountView.class.getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
		self.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingView.class.getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
		self.findViewById(R.id.rl_mobi_activity).performClick();
		// This row starts nothing and only shows a toast.
		assertNull(shadowOf(self).getNextStartedActivity());
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());

		AnimationView animation = Robolectric.buildActivity(AnimationView.class).setup().get();
		// One child under the content frame shows that the animation screen set its layout.
		assertEquals(1, ((ViewGroup) animation.findViewById(android.R.id.content)).getChildCount());
	}
}
