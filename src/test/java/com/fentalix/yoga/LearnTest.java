/*
 * Walks the learn tab: a tap on the group pager opens MuscleListView for the neck, a pose row
 * opens VideoViewer, and the viewer's two toggles write the favourite table. Each test creates
 * MobiService first, so the static collection is ready unless a test clears it. Later tests cover
 * the screens started with no collection, the exercise-log row written on return to SecondView,
 * and the header buttons. neckList builds the pose list and idles the looper, since rows appear
 * only after layout.
 */
package com.fentalix.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.view.FavorView;
import com.fentalix.yoga.view.MuscleListView;
import com.fentalix.yoga.view.SearchView;
import com.fentalix.yoga.view.SecondView;
import com.fentalix.yoga.view.VideoViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Calendar;

/**
 * The learn tab: muscle group -> pose list -> looping pose video, favourites, exercise record.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {

	@Before
	public void setUp() {
		Robolectric.buildService(MobiService.class).create();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The list MuscleListView shows for the neck group, laid out. */
	private static ListView neckList(Intent intent) {
		MuscleListView list = Robolectric.buildActivity(MuscleListView.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The title must read the neck group's name, whether the intent came from the pager or was
		// built by hand.
		assertEquals("颈部", text(list.getWindow().getDecorView(), R.id.tv_title));
		// The pose ListView is the first child of the ll_content container.
		return (ListView) ((ViewGroup) list.findViewById(R.id.ll_content)).getChildAt(0);
	}

	@Test
	public void tapOnCentreGroupListsItsPoses() {
		SecondView second = Robolectric.buildActivity(SecondView.class).setup().get();
		DisplayMetrics dm = second.getResources().getDisplayMetrics();
		// Integer maths before the float; for example, a width of 480 gives 480*5/8 = 300. That
		// spot on the pager is the group the intent names as neck.
		float x = dm.widthPixels * 5 / 8, y = dm.heightPixels * 5 / 8;
		// Down and up at the same point and time form a tap with no movement.
		SecondView.mMobiWavePager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		SecondView.mMobiWavePager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Intent intent = shadowOf(second).getNextStartedActivity();
		assertEquals("neck", intent.getStringExtra("muscle_talename"));
		ListView lv = neckList(intent);
		// The neck list holds two poses; the second row's muscle column shows a different group
		// name, so that column is per pose, not per list.
		assertEquals(2, lv.getCount());
		assertEquals("颈部侧拉伸", text(lv.getChildAt(0), R.id.tv_name));
		assertEquals("小腿", text(lv.getChildAt(1), R.id.tv_muscle));
	}

	@Test
	public void tapOnPoseLoopsItsVideo() {
		ListView lv = neckList(new Intent().putExtra("muscle_talename", "neck").putExtra("muscle_name", "颈部"));
		// The item id is taken from the adapter, as a real tap would pass it.
		lv.performItemClick(lv.getChildAt(1), 1, lv.getItemIdAtPosition(1));
		// The list's context is the MuscleListView that started the viewer.
		Intent intent = shadowOf((MuscleListView) lv.getContext()).getNextStartedActivity();
		VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
		assertEquals("山式踮脚", text(viewer.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("小腿", text(viewer.getWindow().getDecorView(), R.id.tv_muscle_name));
		assertTrue(text(viewer.getWindow().getDecorView(), R.id.tv_procedure).startsWith("站直"));
		VideoView video = (VideoView) viewer.findViewById(R.id.videoWindow);
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("android.resource://com.fentalix.yoga/raw/ta125_f_isolation_final", shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		// stopPlayback changes the shadow state; only a restart from the completion listener
		// brings it back to START, which shows the clip loops.
		video.stopPlayback(); // the clip ends
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
	}

	private static int favourites(int lid) {
		Cursor c = MobiService.mTabCollection.getFavoriteItem(lid);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void bothTogglesAddAndRemoveTheFavourite() {
		Intent intent = new Intent().putExtra("muscle_lid", 5);
		VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
		View favor = viewer.findViewById(R.id.iv_favor);
		// Each tap on iv_favor flips the stored favourite and announces it with a toast; iv_choice
		// then adds it back.
		favor.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, favourites(5));
		favor.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites(5));
		viewer.findViewById(R.id.iv_choice).performClick();
		assertEquals(1, favourites(5));
		// a new visit shows the stored state on both toggles; either one removes it
		viewer = Robolectric.buildActivity(VideoViewer.class, intent).setup().get();
		View choice = viewer.findViewById(R.id.iv_choice);
		favor = viewer.findViewById(R.id.iv_favor);
		assertTrue(choice.isSelected() && favor.isSelected());
		// Either toggle changes the shared state and updates both: iv_favor removes, adds again
		// (which selects iv_choice too), then iv_choice removes.
		favor.performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites(5));
		assertFalse(choice.isSelected() || favor.isSelected());
		favor.performClick();
		assertTrue(choice.isSelected());
		choice.performClick();
		assertEquals(0, favourites(5));
		assertFalse(choice.isSelected() || favor.isSelected());
	}

	/**
	 * Before MobiService has built its collection (a new process), the learn screen and the pose
	 * list start it without waiting for it, and a pose opens with empty details.
	 */
	@Test
	public void screensBeforeTheServiceStartItWithoutWaiting() {
		ActivityController<SecondView> second = Robolectric.buildActivity(SecondView.class).setup();
		MuscleListView list = (MuscleListView) neckList(new Intent().putExtra("muscle_talename", "neck")
				.putExtra("muscle_name", "颈部")).getContext();
		// Clearing the static collection stands for a new process in which the service has not
		// built it yet.
		MobiService.mTabCollection = null;
		long start = System.nanoTime();
		second.pause().resume();
		list.refreshGrid();
		// Resuming SecondView and refreshing the list must both return within one second, so
		// neither waits for the service.
		assertTrue(System.nanoTime() - start < 1000000000L);
		assertEquals(MobiService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
		VideoViewer viewer = Robolectric.buildActivity(VideoViewer.class,
				new Intent().putExtra("muscle_lid", 5)).setup().get();
		// With no collection, the viewer opens with an empty title instead of failing.
		assertEquals("", text(viewer.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void eachReturnStoresTodayOnce() {
		ActivityController<SecondView> second = Robolectric.buildActivity(SecondView.class).setup();
		// setup already resumed once, so this second resume tests that the same day is stored only
		// once.
		second.pause().resume();
		Calendar now = Calendar.getInstance();
		// The month comes from Calendar.MONTH, zero-based, so a match proves rows are stored with
		// that same numbering.
		Cursor c = MobiService.mTabCollection.db.rawQuery("select * from exercise_log where year=? and month=? and day=?",
				new String[] { String.valueOf(now.get(Calendar.YEAR)), String.valueOf(now.get(Calendar.MONTH)),
						String.valueOf(now.get(Calendar.DAY_OF_MONTH)) });
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void headerButtonsOpenSearchFavouritesAndFeedback() {
		SecondView second = Robolectric.buildActivity(SecondView.class).setup().get();
		second.findViewById(R.id.ib_search).performClick();
		assertEquals(SearchView.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		second.findViewById(R.id.ib_share).performClick();
		assertEquals(FavorView.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		second.findViewById(R.id.iv_logo_page).performClick();
		// The logo tap must log exactly once under the FeedbackAgent tag.
		assertEquals(1, ShadowLog.getLogsForTag("FeedbackAgent").size());
	}
}
