/*
 * Compares today's date, taken from the device clock in the default time zone, against fixed
 * calendar days, and formats a millisecond timestamp as text. Each check builds a new Calendar, so
 * the result follows the current day and nothing is kept between calls.
 */
package com.fentalix.yoga.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

	// 获取特殊日子
	public static boolean getSpecial() {
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so the checks compare it with Calendar constants such as
		// DECEMBER rather than numbers such as 12.
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		// The range crosses the year end and covers seven days: December 30 and 31, then January 1
		// to 5.
		if ((month == Calendar.DECEMBER && day >= 30 && day <= 31)
				|| (month == Calendar.JANUARY && day >= 1 && day <= 5)) {
			return true;
		}
		return false;

	}

	public static boolean isXiazhi() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		// True only on that exact day; any other date, including the next day, returns false.
		if (month == Calendar.JUNE && day == 22) {
			return true;
		}
		return false;

	}

	public static boolean isDuanwu() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		if (month == Calendar.JUNE && day == 20) {
			return true;
		}
		return false;

	}

	public static boolean isFatherDay() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		if (month == Calendar.JUNE && day == 21) {
			return true;
		}
		return false;

	}

	public static boolean isJianDang() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		if (month == Calendar.JULY && day == 1) {
			return true;
		}
		return false;

	}

	public static boolean isXiaoshu() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		if (month == Calendar.JULY && day == 7) {
			return true;
		}
		return false;

	}

	public static boolean isDashu() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		if (month == Calendar.JULY && day == 23) {
			return true;
		}
		return false;

	}

	public static boolean isKangri() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		if (month == Calendar.SEPTEMBER && day == 3) {
			return true;
		}
		return false;

	}

	public static String unixtimeToDayTime(long unixtime) {
		// DateFormat.format treats a Long argument as milliseconds since the epoch, so in a UTC
		// zone 0 gives "1970-01/01". A new formatter is built on every call, so no formatter
		// instance is shared between calls.
		SimpleDateFormat mDateYearFormatter = new SimpleDateFormat("yyyy-MM/dd");
		return mDateYearFormatter.format(unixtime);
	}

}
