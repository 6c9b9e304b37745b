/*
 * Checks the settings tab and the screens it opens on a Robolectric host. Static helpers read and
 * type text, check which activity a screen started, and read a drawable's source resource id. The
 * music tests share the "PrefName" preferences: the settings switch writes is_open_music and
 * starts or stops BackGroundMusicService, the chooser writes music_position and music_path, and
 * the service plays the stored track. declareTrack must run before a service is created, because
 * its create listener is what fills the player field the assertions read.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.fentalix.yoga.service.BackGroundMusicService;
import com.fentalix.yoga.utils.Utils;
import com.fentalix.yoga.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * The settings tab and what it opens: profile summary, music switch, music chooser and service,
 * feedback, the new-user intro and about.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The preferences file the switch and chooser write their music keys to.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", 0);
	private MediaPlayer player;

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** the next activity the screen started is of class c */
	static void opened(Activity a, Class<?> c) {
		assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	static int resOf(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/** Declares the raw track to the host's MediaPlayer and keeps each player the app makes. */
	private void declareTrack(int track) {
		// ShadowMediaPlayer needs media info registered for a data source before a player can use
		// it; the source is the app's raw resource URI for the track id.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.fentalix.yoga/" + track),
				new ShadowMediaPlayer.MediaInfo());
		// The listener keeps the most recently created player, so the field holds the one the
		// service just made.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer p, ShadowMediaPlayer shadow) {
				player = p;
			}
		});
	}

	@Test
	public void settingShowsProfileAndSwitchesMusic() {
		// The profile is stored before the screen is built, so setup shows it.
		Utils utils = new Utils(RuntimeEnvironment.getApplication());
		utils.setUserNickname("小明");
		utils.setUserProvince("广东");
		utils.setUserCity("广州");
		SettingView view = Robolectric.buildActivity(SettingView.class).setup().get();
		assertEquals("小明", text(view, R.id.tv_nick_name));
		assertEquals("广东", text(view, R.id.province_name_tv));
		assertEquals("广州", text(view, R.id.city_name_tv));

		View musicSwitch = view.findViewById(R.id.bg_music_switch);
		// Unselected means music on; one click selects it, writes is_open_music false and stops
		// the service.
		assertFalse(musicSwitch.isSelected());
		musicSwitch.performClick();
		assertTrue(musicSwitch.isSelected());
		assertFalse(prefs.getBoolean("is_open_music", true));
		assertEquals(BackGroundMusicService.class.getName(),
				shadowOf(view).getNextStoppedService().getComponent().getClassName());
		view.findViewById(R.id.rl_bg_music).performClick();
		// With music off the chooser row opens nothing.
		assertNull(shadowOf(view).getNextStartedActivity());

		// A second click turns music back on, writes true and starts the service.
		musicSwitch.performClick();
		assertTrue(prefs.getBoolean("is_open_music", false));
		assertEquals(BackGroundMusicService.class.getName(),
				shadowOf(view).getNextStartedService().getComponent().getClassName());
		view.findViewById(R.id.rl_bg_music).performClick();
		opened(view, BackGroundMusicChooseView.class);
	}

	@Test
	public void musicServiceLoopsDefaultTrackAndStopsOnDestroy() {
		// With no track stored the service plays bgmusic000, looping.
		declareTrack(R.raw.bgmusic000);
		ServiceController<BackGroundMusicService> service = Robolectric.buildService(BackGroundMusicService.class).create();
		ShadowMediaPlayer shadow = shadowOf(player);
		assertEquals(R.raw.bgmusic000, shadow.getSourceResId());
		assertTrue(player.isLooping());
		assertEquals(State.STARTED, shadow.getState());
		service.destroy();
		// Destroying the service releases the player to END.
		assertEquals(State.END, shadow.getState());
	}

	@Test
	public void chooserMarksStoredTrackAndTapRestartsServiceWithIt() {
		// commit writes at once, so the chooser reads position 1 during setup.
		prefs.edit().putInt("music_position", 1).commit();
		BackGroundMusicChooseView view = Robolectric.buildActivity(BackGroundMusicChooseView.class).setup().get();
		ListView list = view.findViewById(R.id.bg_music_list);
		// Running the looper lets the list lay out its four rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getChildCount());
		assertEquals(R.drawable.music_selected, mark(list, 1));
		assertEquals(R.drawable.music_unselect, mark(list, 2));

		// Tapping row 2 stores both the position and the raw id, then stops and starts the
		// service.
		shadowOf(list).performItemClick(2);
		assertEquals(2, prefs.getInt("music_position", 0));
		assertEquals(R.raw.bgmusic002, prefs.getInt("music_path", 0));
		assertNotNull(shadowOf(view).getNextStoppedService());
		Intent start = shadowOf(view).getNextStartedService();
		assertEquals(BackGroundMusicService.class.getName(), start.getComponent().getClassName());
		// The marks update only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.music_selected, mark(list, 2));

		declareTrack(R.raw.bgmusic002);
		// The intent the chooser started is handed to a new service, which then plays the track
		// just stored.
		Robolectric.buildService(BackGroundMusicService.class, start).create();
		assertEquals(R.raw.bgmusic002, shadowOf(player).getSourceResId());
	}

	private static int mark(ListView list, int row) {
		return resOf(((ImageView) list.getChildAt(row).findViewById(R.id.iv_select)).getDrawable());
	}

	@Test
	public void rowsReachFeedbackAndOpenIntroAndAbout() {
		SettingView view = Robolectric.buildActivity(SettingView.class).setup().get();
		view.findViewById(R.id.rl_feedback).performClick();
		// The feedback row shows up only as this first log line under the FeedbackAgent tag.
		assertEquals("startFeedbackActivity", ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);
		view.findViewById(R.id.rl_about_yoga).performClick();
		opened(view, AboutYogaView.class);
		view.findViewById(R.id.rl_new_character).performClick();
		Intent intro = shadowOf(view).getNextStartedActivity();
		assertEquals(NewCharacterView.class.getName(), intro.getComponent().getClassName());

		// The intro is built with the intent the settings screen started.
		NewCharacterView character = Robolectric.buildActivity(NewCharacterView.class, intro).setup().get();
		LinearLayout dots = character.findViewById(R.id.ll_littlepoint);
		// Four dots, the first highlighted for page one.
		assertEquals(4, dots.getChildCount());
		assertEquals(R.drawable.bg_img_item_true, resOf(dots.getChildAt(0).getBackground()));
		View pages = character.findViewById(R.id.ScrollLayoutDemo);
		fling(pages);
		assertEquals(R.drawable.bg_img_item_true, resOf(dots.getChildAt(1).getBackground()));
		fling(pages);
		fling(pages);
		// After three flings, at the last page, the dots are hidden.
		assertEquals(View.INVISIBLE, dots.getVisibility());
		character.findViewById(R.id.exitBtn).performClick();
		assertTrue(character.isFinishing());
	}

	/** A quick finger swipe to the left: the next page. */
	static void fling(View v) {
		// The finger travels 280 pixels left within 100 ms, fast enough to count as a fling to the
		// next page.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
	}
}
