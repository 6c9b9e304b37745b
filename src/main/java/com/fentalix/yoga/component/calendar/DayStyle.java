/*
 * Static helpers that map a grid column to a Calendar.DAY_OF_WEEK value, and map that value to its
 * string resource and colour. The header cells use the name and the colour.
 */
package com.fentalix.yoga.component.calendar;

import android.content.Context;

import com.fentalix.yoga.R;

import java.util.Calendar;

/**
 * Weekday helpers for the month calendar: column order, names and colours.
 */
public class DayStyle {
	/**
	 * Indexed by DAY_OF_WEEK minus Calendar.SUNDAY, so the order must stay Sunday first.
	 */
	private static final int[] WEEK_DAY_NAMES = { R.string.sunday_of_week,
			R.string.monday_of_week, R.string.tuesday_of_week,
			R.string.wednesday_of_week, R.string.thursday_of_week,
			R.string.friday_of_week, R.string.saturday_of_week };

	private static final int COLOR_WEEKEND = 0xffe0504a;
	private static final int COLOR_WEEKDAY = 0xff555555;

	/**
	 * Calendar.DAY_OF_WEEK shown in column iDay (0 to 6) of a week starting on iFirstDayOfWeek;
	 * with a Sunday start column 0 is Sunday and column 6 is Saturday.
	 */
	public static int getWeekDay(int iDay, int iFirstDayOfWeek) {
		int iWeekDay = iFirstDayOfWeek + iDay;
		// Wraps past Saturday: with a Monday start (2), column 6 gives 8, which becomes 1, Sunday.
		if (iWeekDay > Calendar.SATURDAY)
			iWeekDay -= 7;
		return iWeekDay;
	}

	/**
	 * Short name of a Calendar.DAY_OF_WEEK value.
	 */
	public static String getWeekDayName(Context context, int iWeekDay) {
		// A value outside SUNDAY..SATURDAY throws ArrayIndexOutOfBoundsException.
		return context.getString(WEEK_DAY_NAMES[iWeekDay - Calendar.SUNDAY]);
	}

	/**
	 * Text colour of a Calendar.DAY_OF_WEEK value: weekends stand out.
	 */
	public static int getWeekDayColor(int iWeekDay) {
		if (iWeekDay == Calendar.SUNDAY || iWeekDay == Calendar.SATURDAY)
			return COLOR_WEEKEND;
		return COLOR_WEEKDAY;
	}
}
