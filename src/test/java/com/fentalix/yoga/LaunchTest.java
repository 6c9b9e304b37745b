/*
 * Drives app start-up and the tab host: the intro pages lead to TabMainView, which starts the
 * music and database services in a fixed order. It also checks that a bundled-database copy that
 * failed mid-way is redone the next time MobiService is created. The tab switch is checked by icon
 * resources and by the direction of each tab's slide animation. FullDiskService makes the copy
 * fail by swapping in Resources whose raw streams throw on the second block read. swipeLeft and
 * slideFrom are the touch and animation helpers the tests share.
 */
package com.fentalix.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.fentalix.yoga.service.BackGroundMusicService;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.view.ExerciseLogView;
import com.fentalix.yoga.view.FeatureIntroView;
import com.fentalix.yoga.view.SecondView;
import com.fentalix.yoga.view.TabMainView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LaunchTest extends AndroidTabs {

	@Test
	public void introExitOpensTabsWithLearnMusicAndDatabase() {
		MobiService.mTabCollection = null; // a new process
		// Registers a 60000 ms length and zero preparation delay for the background-music resource
		// URI, so the shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.fentalix.yoga/"
				+ R.raw.bgmusic000), new MediaInfo(60000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every player created, so the music service's player can be checked after the
		// service starts.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});

		FeatureIntroView intro = Robolectric.buildActivity(FeatureIntroView.class).setup().get();
		ViewGroup dots = (ViewGroup) intro.findViewById(R.id.ll_littlepoint);
		// Four dots, one per page: three left swipes reach the last page, where the dots are
		// hidden.
		assertEquals(4, dots.getChildCount());
		View pages = intro.findViewById(R.id.ScrollLayoutDemo);
		for (int i = 0; i < 3; i++) {
			swipeLeft(pages);
		}
		assertEquals(View.INVISIBLE, dots.getVisibility());
		intro.findViewById(R.id.exitBtn).performClick();
		assertTrue(intro.isFinishing());

		Intent next = shadowOf(intro).getNextStartedActivity();
		// Builds the tab host from the intent the intro started, so it sees the same extras.
		TabMainView tabs = Robolectric.buildActivity(TabMainView.class, next).setup().get();
		assertEquals(TabMainView.TAB_TAG_LEARN, TabMainView.mTabHost.getCurrentTabTag());
		assertTrue(tabs.getCurrentActivity() instanceof SecondView);

		// the host creates the services the app started: the music first, then MobiService
		Application app = RuntimeEnvironment.getApplication();
		// Started services come back in start order and each call consumes one, so music must be
		// read before MobiService.
		Intent music = shadowOf(app).getNextStartedService();
		assertEquals(BackGroundMusicService.class.getName(), music.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1, which is what makes the service begin
		// playback.
		Robolectric.buildService(BackGroundMusicService.class, music).create().startCommand(0, 1);
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
		Intent mobi = shadowOf(app).getNextStartedService();
		assertEquals(MobiService.class.getName(), mobi.getComponent().getClassName());
		Robolectric.buildService(MobiService.class, mobi).create().startCommand(0, 1);
		assertTrue(MobiService.mTabCollection.db.isOpen());
	}

	/** A MobiService whose copy of a bundled database breaks off after the first kilobyte. */
	public static class FullDiskService extends MobiService {
		@Override
		public Resources getResources() {
			final Resources res = super.getResources();
			// Same assets, metrics and configuration as the real resources; only openRawResource
			// is replaced, so every other lookup behaves normally.
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public InputStream openRawResource(int id) {
					return new FilterInputStream(res.openRawResource(id)) {
						// Each opened stream keeps its own count, so every copy attempt fails in
						// the same place.
						private int reads = 0;

						@Override
						public int read(byte[] b) throws IOException {
							// Only read(byte[]) is counted: the first call passes a block through
							// and every later one throws; other read overloads go straight to the
							// wrapped stream.
							if (++reads > 1)
								throw new IOException("No space left on device");
							return super.read(b);
						}
					};
				}
			};
		}
	}

	@Test
	public void aDatabaseCopyThatBrokeOffIsMadeAgainOnTheNextStart() {
		MobiService.mTabCollection = null; // a new process
		Robolectric.buildService(FullDiskService.class).create();
		// The collection object exists after the failed copy, but it holds no database.
		assertNull(MobiService.mTabCollection.db);
		// A normal start must copy again rather than trust the partial file; 9 rows from
		// getMuscles shows a complete database.
		Robolectric.buildService(MobiService.class).create();
		Cursor muscles = MobiService.mTabCollection.getMuscles();
		assertEquals(9, muscles.getCount());
		muscles.close();
	}

	@Test
	public void bottomButtonsSwitchTabsAndBackWarnsOfExit() {
		Robolectric.buildService(MobiService.class).create();
		TabMainView tabs = Robolectric.buildActivity(TabMainView.class).setup().get();
		ImageView learn = (ImageView) tabs.findViewById(R.id.iv_learn);
		ImageView log = (ImageView) tabs.findViewById(R.id.iv_excise_log);

		// The log tab turns its icon to icon_2_c and the learn icon to icon_1_n, and the new tab
		// slides in from the right.
		tabs.findViewById(R.id.ll_excise_log).performClick();
		assertEquals(TabMainView.TAB_TAG_EXERCISELOG, TabMainView.mTabHost.getCurrentTabTag());
		assertTrue(tabs.getCurrentActivity() instanceof ExerciseLogView);
		assertEquals(R.drawable.icon_2_c, shadowOf(log.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_1_n, shadowOf(learn.getDrawable()).getCreatedFromResId());
		assertTrue(slideFrom(TabMainView.mTabHost.getCurrentView()) > 0);

		// Going back to learn reverses both icons, and this time the view slides in from the left.
		tabs.findViewById(R.id.ll_learn).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof SecondView);
		assertEquals(R.drawable.icon_1_c, shadowOf(learn.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_2_n, shadowOf(log.getDrawable()).getCreatedFromResId());
		assertTrue(slideFrom(TabMainView.mTabHost.getCurrentView()) < 0);

		// a second press within 2 s would end the process (System.exit), so only the first is pressed
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(tabs.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
	}

	/** A finger drag from right to left across most of the view. */
	private static void swipeLeft(View v) {
		// The finger moves 280 px left at a fixed y of 200: down at t, move at t+500 ms, up at
		// t+1000 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 20, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 200, 0));
	}

	/** Where the view's slide animation starts it: right of its place > 0, left < 0. */
	private static float slideFrom(View v) {
		Transformation t = new Transformation();
		// Giving the animation sizes first lets any relative translation resolve before it is
		// sampled.
		v.getAnimation().initialize(1, 1, 1, 1);
		// Sampling at time 0 gives the animation's first frame, the place the view starts from.
		v.getAnimation().getTransformation(0, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// MTRANS_X is the x translation of that first frame: positive means the view starts to the
		// right.
		return m[Matrix.MTRANS_X];
	}
}
