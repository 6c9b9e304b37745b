/*
 * Robolectric tests of MuscleWavePager as SecondView sets it up. setUp registers the click sound,
 * collects every MediaPlayer shadow made afterwards and hands the pager a 320 x 400 surface.
 * drag() sends one gesture and draws 15 frames; the tests then check the mark slots, the vibrator,
 * the click players and the last frame's drawing.
 */
package com.fentalix.yoga.component.wavepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.fentalix.yoga.R;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.view.SecondView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The wave pager of SecondView: the host never locks a canvas, so the test runs the frames itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MuscleWavePagerTest {
	/**
	 * The nine groups in pager order; assertSlots expects PARTS[i] as the part of group i's mark.
	 */
	private static final String[] PARTS = { "neck", "shoulder", "upper_back", "lower_back",
			"upper_arm", "forearm", "hip", "upper_leg", "lower_leg" };
	private ActivityController<SecondView> second;
	private MuscleWavePager pager;
	/**
	 * One shadow per MediaPlayer created; the tests expect one per group change.
	 */
	private final List<ShadowMediaPlayer> clicks = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		// The click resource is registered as a 100 ms clip with no preparation delay, so its
		// shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.fentalix.yoga/" + R.raw.click),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				clicks.add(shadow);
			}
		});
		Robolectric.buildService(MobiService.class).create();
		second = Robolectric.buildActivity(SecondView.class).setup();
		pager = SecondView.mMobiWavePager;
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(pager)).getFakeSurfaceHolder();
		pager.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.TRANSPARENT, 320, 400); // segment 80 px
	}

	@After
	public void tearDown() {
		second.pause(); // stops the drawing thread
	}

	/** A drag moves the pager by dx, then the frames run until it rests; returns the last frame. */
	private Canvas drag(float dx) {
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 160 + dx, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160 + dx, 100, 0));
		Canvas canvas = null;
		// Fifteen frames are taken as enough to come to rest; a fresh Canvas each frame means the
		// returned one records only the last frame.
		for (int i = 0; i < 15; i++) {
			canvas = new Canvas(); // the host's canvas records what is drawn
			pager.drawWave(canvas);
		}
		return canvas;
	}

	/** Slot j holds group index - 3 + j, empty beyond the ends. */
	private void assertSlots(int index) {
		for (int j = 0; j < MuscleWavePager.MARK_NUM; j++) {
			// Slot 3 is the centre: for index 1, slots 0 and 1 hold -2 and -1, so they must be
			// empty.
			int item = index - 3 + j;
			MuscleWaveMark mark = pager.mMark[j];
			assertEquals("index " + index + " slot " + j, item < 0 || item > 8 ? null : PARTS[item],
					mark == null ? null : mark.part);
		}
	}

	@Test
	public void dragOfMoreThanHalfASegmentMovesOneGroup() {
		// 30 px is under half the 80 px segment, so the pager settles back on group 0 and creates
		// no click player.
		drag(-30);
		assertSlots(0);
		assertTrue(clicks.isEmpty());
		// 60 px is over half a segment, so the pager moves to group 1, vibrates for 20 ms and
		// creates one playing click.
		Canvas frame = drag(-60);
		assertSlots(1);
		Vibrator vibrator = (Vibrator) pager.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
		assertEquals(1, clicks.size());
		assertTrue(clicks.get(0).isReallyPlaying());
		// the centre group's picture, and the tags of the groups on screen, the centre one selected
		ShadowCanvas drawn = shadowOf(frame);
		// ShadowCanvas records bitmaps by resource name and position; the tag check fixes only x.
		assertTrue(drawn.getDescription().contains("drawable/muscle_2 at (80,16)"));
		assertTrue(drawn.getDescription().contains("drawable/wave_tag_selected at (188,"));
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			tags.add(drawn.getDrawnTextEvent(i).text);
		}
		assertEquals(Arrays.asList("颈部", "肩部", "上背", "下背"), tags);
	}

	/** The adapter hears once that the pager came to rest on a group, not on every idle frame. */
	@Test
	public void comingToRestIsReportedOnce() {
		final int[] selected = { 0 };
		ArrayList<MuscleWaveMark> marks = new ArrayList<MuscleWaveMark>();
		for (int i = 0; i < PARTS.length; i++)
			marks.add(new MuscleWaveMark(PARTS[i], "", 0, PARTS[i], i,
					BitmapFactory.decodeResource(pager.getResources(), R.drawable.muscle_1)));
		pager.setAdapter(second.get().new CategoryNameAdapter(marks) {
			@Override
			public void onSelected() {
				selected[0]++;
			}
		});
		drag(-60);
		assertSlots(1);
		// A gesture with no movement, followed by 15 frames at rest, must not report the selection
		// again.
		drag(0);
		assertEquals(1, selected[0]);
	}

	@Test
	public void indexStopsAtTheFirstAndLastGroups() {
		// At group 0 a drag right moves nothing and makes no click.
		drag(60);
		assertSlots(0);
		// Nine drags left from group 0: the first eight move to groups 1 to 8 and click, and the
		// ninth stays on 8, giving 8 clicks.
		for (int i = 1; i <= 9; i++) {
			drag(-60);
			assertSlots(Math.min(i, 8));
		}
		assertEquals(8, clicks.size());
		// Nine drags right from group 8: eight move back to 0 and the last stays, adding 8 clicks
		// for a total of 16.
		for (int i = 7; i >= -1; i--) {
			drag(60);
			assertSlots(Math.max(i, 0));
		}
		assertEquals(16, clicks.size());
	}
}
