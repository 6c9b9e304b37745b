/*
 * Robolectric tests that open the exercise log screen on the service's database and check the
 * month calendar by rendering its cells to bitmaps in native graphics mode. setUp creates
 * MobiService so its static collection exists, then records the current year, month and day, which
 * the tests use to find cells and titles. Rows are inserted through store before the screen is
 * built, so the calendar reads them when it is created. cell finds a day's view from the weekday
 * of the month's 1st, and draws and blank inspect the rendered pixels.
 */
package com.fentalix.yoga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fentalix.yoga.component.calendar.CalendarView;
import com.fentalix.yoga.service.MobiService;
import com.fentalix.yoga.view.ExerciseLogView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The exercise log tab's month calendar: stored days, the month title, previous/next and a tap on
 * a day. Marks are checked as drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExerciseLogTest {
	/** DateWidgetDayCell's colours: the dot under an exercise day, the circle round today. */
	private static final int MARK = 0xffe0504a;
	private static final int TODAY = 0xff3fa9f5;

	private ExerciseLogView log;
	/**
	 * Taken from the clock in setUp, so each test checks the month in which it runs.
	 */
	private int year, month, today;

	@Before
	public void setUp() {
		LocationClient.setLocation(null);
		Robolectric.buildService(MobiService.class).create();
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH);
		today = now.get(Calendar.DATE);
	}

	@Test
	public void calendarMarksStoredDaysAndSelectsTheTappedDay() {
		store(year, month, 3);
		store(year, month, 5);
		// GregorianCalendar normalises month + 1, so December rolls over to January of the next
		// year.
		Calendar next = new GregorianCalendar(year, month + 1, 1);
		int nextYear = next.get(Calendar.YEAR), nextMonth = next.get(Calendar.MONTH);
		store(nextYear, nextMonth, 10);
		log = Robolectric.buildActivity(ExerciseLogView.class).setup().get();

		assertEquals(title(year, month), month());
		assertTrue(draws(cell(year, month, 3), MARK));
		assertFalse(draws(cell(year, month, 4), MARK));
		assertTrue(draws(cell(year, month, 5), MARK));
		assertTrue(draws(cell(year, month, today), TODAY));
		// day 36 of the grid lies past the month's end: a blank cell
		assertTrue(blank(cell(year, month, 36)));
		// a tap on another day moves the selection off today
		int other = today == 1 ? 2 : 1;
		// other is always a day that is not today and lies inside the month, since every month has
		// days 1 and 2.
		cell(year, month, other).performClick();
		assertTrue(cell(year, month, other).isSelected());
		assertFalse(cell(year, month, today).isSelected());

		// The next arrow moves the calendar one month forward and redraws its cells from the days
		// stored for that month.
		log.findViewById(R.id.iv_next).performClick();
		assertEquals(title(nextYear, nextMonth), month());
		assertTrue(draws(cell(nextYear, nextMonth, 10), MARK));
		assertFalse(draws(cell(nextYear, nextMonth, 3), MARK));

		// a tap selects the day; the next tap moves the selection
		cell(nextYear, nextMonth, 4).performClick();
		assertTrue(cell(nextYear, nextMonth, 4).isSelected());
		cell(nextYear, nextMonth, 6).performClick();
		assertTrue(cell(nextYear, nextMonth, 6).isSelected());
		assertFalse(cell(nextYear, nextMonth, 4).isSelected());
	}

	@Test
	public void previousAndNextWrapTheYear() {
		// December 31 of last year and January 2 of this year sit on either side of the year
		// boundary.
		store(year - 1, 11, 31);
		store(year, 0, 2);
		log = Robolectric.buildActivity(ExerciseLogView.class).setup().get();

		// month + 1 taps go back from this month to December of last year: in March, month is 2,
		// and three taps reach December.
		for (int i = 0; i <= month; i++)
			log.findViewById(R.id.iv_pre).performClick();
		assertEquals(title(year - 1, 11), month());
		assertTrue(draws(cell(year - 1, 11, 31), MARK));

		log.findViewById(R.id.iv_next).performClick();
		assertEquals(title(year, 0), month());
		assertTrue(draws(cell(year, 0, 2), MARK));
	}

	/** Built again after setCurrentMonth, a calendar refreshes its one header row and 42 cells. */
	@Test
	public void aSecondBuildKeepsOneSetOfCells() {
		log = Robolectric.buildActivity(ExerciseLogView.class).setup().get();
		// The second getCalendarView after setCurrentMonth has to reuse the same grid, so each row
		// keeps seven children instead of gaining seven more.
		CalendarView calendar = new CalendarView(log);
		calendar.setCurrentYear(2024);
		calendar.setList(new ArrayList<Boolean>(Collections.nCopies(31, false)));
		ViewGroup grid = (ViewGroup) calendar.getCalendarView();
		calendar.setCurrentMonth(1);
		// 29 entries, one for each day of February in a leap year such as 2024.
		calendar.setList(new ArrayList<Boolean>(Collections.nCopies(29, false)));
		calendar.getCalendarView();
		for (int row = 0; row < 7; row++)
			assertEquals(7, ((ViewGroup) grid.getChildAt(row)).getChildCount());
	}

	/** Opened before MobiService has built its collection, the tab starts it and still opens. */
	@Test
	public void openedBeforeTheServiceStartsIt() {
		MobiService.mTabCollection = null; // a new process
		log = Robolectric.buildActivity(ExerciseLogView.class).setup().get();
		// With the collection null, the screen starts MobiService itself and still shows the
		// current month.
		assertEquals(MobiService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());
		assertEquals(title(year, month), month());
		assertTrue(draws(cell(year, month, today), TODAY));
	}

	/** Stores an exercise day as the learn screen does (month 0-based). */
	private static void store(int year, int month, int day) {
		ContentValues cv = new ContentValues();
		cv.put("year", year);
		cv.put("month", month);
		cv.put("day", day);
		// Inserted straight into the exercise log table, so a calendar built after this call sees
		// the day.
		MobiService.mTabCollection.mExerciseLogTable.insert(cv);
	}

	private static String title(int year, int month) {
		// Example: year 2024 and month 0 give 2024年01月, because the month is shifted to be
		// 1-based.
		return String.format("%04d年%02d月", year, month + 1);
	}

	private String month() {
		return ((TextView) log.findViewById(R.id.tv_month)).getText().toString();
	}

	/**
	 * The cell of a day of the shown month: the grid starts on the Sunday on or before the 1st,
	 * in rows 1 to 6 below the weekday header.
	 */
	private View cell(int year, int month, int day) {
		// Example: a month whose 1st is a Wednesday (DAY_OF_WEEK 4) puts day 1 at index 3 and day
		// 10 at index 12, which is row 1 + 12 / 7 = 2 and column 12 % 7 = 5.
		int i = new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK)
				- Calendar.SUNDAY + day - 1;
		// Child 0 of ll_month_data is the calendar grid, and row 0 of the grid is the weekday
		// header.
		ViewGroup grid = (ViewGroup) ((ViewGroup) log.findViewById(R.id.ll_month_data))
				.getChildAt(0);
		return ((ViewGroup) grid.getChildAt(1 + i / 7)).getChildAt(i % 7);
	}

	private static Bitmap draw(View v) {
		// Idling the main looper for 100 ms lets pending layout and redraws run, so the view has
		// its size and current state before it is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Whether the view draws a pixel of the colour (inside a filled circle it is exact). */
	private static boolean draws(View v, int color) {
		Bitmap b = draw(v);
		// The scan stops at the first match, so the whole width by height is read only when the
		// colour is absent.
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					return true;
		return false;
	}

	private static boolean blank(View v) {
		Bitmap b = draw(v);
		// A fresh ARGB_8888 bitmap is fully transparent, so sameAs means the cell drew nothing.
		return b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888));
	}
}
