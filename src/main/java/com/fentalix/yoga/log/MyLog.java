/*
 * Thin static wrappers that forward debug and error messages, with an optional throwable, to
 * android.util.Log under the caller's tag.
 */
package com.fentalix.yoga.log;

import android.util.Log;

/**
 * 日志工具类, passes every line on to android.util.Log.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
