/*
 * Checks that pose ids stored in MobiService's favourite table are listed by FavorView and
 * FavoriteView, that a tap starts VideoViewer for the tapped pose, and that FavorView's drag and
 * swipe gestures rewrite the table. Every test first builds the service so the static collection
 * exists, then inserts rows through favor and builds the activity. Assertions read two sides:
 * shown, the names of the laid-out rows, and stored, the table's order. Both idle the main looper
 * first, because list rows appear only after posted layout runs.
 */
package com.fentalix.yoga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.view.FavorView;
import com.fentalix.yoga.view.FavoriteView;
import com.fentalix.yoga.view.VideoViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	@Before
	public void openDatabase() {
		// Creating the service builds MobiService.mTabCollection, which favor, stored and the
		// activities all read through the static field.
		Robolectric.buildService(MobiService.class).create();
	}

	/** Adds the pose to table favorite as VideoViewer's toggle does. */
	private void favor(int lid) {
		ContentValues cv = new ContentValues();
		cv.put("id", lid);
		// Each new row gets a position one above getMaxID(), so favouring 1, 3 and 8 in turn puts
		// 8 first when rows are read highest position first.
		cv.put("position", MobiService.mTabCollection.getMaxID() + 1);
		MobiService.mTabCollection.favoriteTable.insert(cv);
	}

	private ListView list(Activity a) {
		// ListView children exist only after layout, which is posted to the main looper, so it
		// must run before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) ((LinearLayout) a.findViewById(R.id.ll_content)).getChildAt(0);
	}

	/** The names the list shows, top to bottom. */
	private String shown(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder s = new StringBuilder();
		// Only child rows that were laid out are counted, which covers every row here because the
		// lists hold at most three.
		for (int i = 0; i < list.getChildCount(); i++)
			s.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
		return s.toString().trim();
	}

	/** The pose ids of table favorite, highest position first. */
	private String stored() {
		Cursor c = MobiService.mTabCollection.getFavoriteList();
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.getInt(c.getColumnIndex("id"))).append(' ');
		c.close();
		return s.toString().trim();
	}

	/**
	 * Down time and event time are both now and meta state is 0; the event is recycled after
	 * dispatch because obtain takes it from a shared pool.
	 */
	private void touch(ListView list, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private int middle(ListView list, int row) {
		// Vertical centre of a row in list coordinates; for example, a row from 100 to 200 gives
		// 150.
		return (list.getChildAt(row).getTop() + list.getChildAt(row).getBottom()) / 2;
	}

	private void assertOpens(Activity a, int lid) {
		// getNextStartedActivity consumes the intent it returns, so each call checks only the
		// start caused by the latest tap.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoViewer.class.getName(), next.getComponent().getClassName());
		// A missing extra reads as 0, which no tested pose id equals, so the assertion fails.
		assertEquals(lid, next.getIntExtra("muscle_lid", 0));
	}

	/** FavorView lists the favourites newest first; a tap opens the pose, also after a return that changed the list. */
	@Test
	public void favorViewListsAndOpens() {
		favor(1);
		favor(3);
		favor(8);
		// The favourites are added before setup, so the first query already sees all three, newest
		// (pose 8) on top.
		ActivityController<FavorView> c = Robolectric.buildActivity(FavorView.class).setup();
		ListView list = list(c.get());
		assertEquals("桥式 眼镜蛇式 猫牛式", shown(list));
		// Row 1 is the middle one, pose 3.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertOpens(c.get(), 3);
		// The row is deleted while the activity is stopped, so the new list after restart proves
		// the query is run again on return; row 1 is then pose 1.
		c.pause().stop();
		MobiService.mTabCollection.favoriteTable.delete("id=?", new String[] { "3" });
		c.restart().start().resume();
		assertEquals("桥式 猫牛式", shown(list));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertOpens(c.get(), 1);
	}

	/** A long-press drag swaps stored positions row by row; a sideways swipe deletes the row and its cached entry. */
	@Test
	public void dragReordersAndSwipeRemoves() {
		favor(1);
		favor(3);
		favor(8);
		ActivityController<FavorView> c = Robolectric.buildActivity(FavorView.class).setup();
		FavorView v = c.get();
		ListView list = list(v);
		// Keeping x at the centre for every event makes the drag purely vertical, so it cannot be
		// taken for a sideways swipe.
		int x = list.getWidth() / 2;
		touch(list, MotionEvent.ACTION_DOWN, x, middle(list, 0));
		// Idling for the long-press timeout lets the long press fire before the move, which is
		// what puts the list into drag mode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		// Dragging pose 8 from the top row to the bottom swaps it past 3 and then past 1, leaving
		// stored order 3 1 8.
		touch(list, MotionEvent.ACTION_MOVE, x, middle(list, 2));
		touch(list, MotionEvent.ACTION_UP, x, middle(list, 2));
		assertEquals("3 1 8", stored());
		assertEquals("眼镜蛇式 猫牛式 桥式", shown(list));

		// the newest row: a favourite added next takes its freed _id
		int y = middle(list, 2);
		// No long press here: a horizontal move from x=10 to width-10 on one row is the swipe that
		// deletes pose 8, now in the bottom row.
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
		assertEquals("3 1", stored());
		assertEquals("眼镜蛇式 猫牛式", shown(list));
		// Pose 2 then lands between 3 and 1, not on top, because the list follows stored positions
		// rather than insertion order.
		favor(2);
		c.pause().resume();
		assertEquals("眼镜蛇式 桌式 猫牛式", shown(list));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertOpens(v, 2);
	}

	/** FavoriteView: a toast when there are none; else a list, a tap opens the pose, and it is requeried on return. */
	@Test
	public void favoriteViewListsOpensAndRefreshes() {
		// With the table empty, setup alone must raise the no_favor toast.
		Robolectric.buildActivity(FavoriteView.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_favor), ShadowToast.getTextOfLatestToast());

		favor(2);
		ActivityController<FavoriteView> c = Robolectric.buildActivity(FavoriteView.class).setup();
		ListView list = list(c.get());
		assertEquals("桌式", shown(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertOpens(c.get(), 2);
		// Pose 10 is added while the activity is stopped and must show first after restart.
		c.pause().stop();
		favor(10);
		c.restart().start().resume();
		assertEquals("鹰式 桌式", shown(list));
	}
}
