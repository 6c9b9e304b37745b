/*
 * Keeps a message counter and a last invite time, each in its own private preferences file named
 * after its key. The counter goes up one per set call and is cleared by remove. The time is stored
 * as text.
 */
package com.fentalix.yoga.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

	public static final String MESSAGE_COUNT = "message_count";
	public static final String LAST_INVITE_TIME = "last_invite_time";
	public static final int MESSAGE_DEFUALT_NUMBER = 1;

	/**
	 * 设置消息的数量
	 * 
	 * @param context
	 */
	public static void setMessageCount(Context context) {
		SharedPreferences mPreference = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();
		// Reads the current count, which is 0 when it is unset, and stores it plus one, so the
		// first call stores 1 and the second stores 2.
		editor.putInt(MESSAGE_COUNT, getMessageCount(context) + MESSAGE_DEFUALT_NUMBER);
		// commit writes to storage before it returns.
		editor.commit();
	}

	public static int getMessageCount(Context context) {
		return context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE).getInt(MESSAGE_COUNT, 0);
	}

	public static void removeMessageCount(Context context) {
		SharedPreferences mPreference = context.getSharedPreferences(MESSAGE_COUNT, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();
		// After the key is removed, getMessageCount returns 0 again.
		editor.remove(MESSAGE_COUNT);
		editor.commit();
	}

	public static void setLastInviteTime(Context context, long time) {
		SharedPreferences mPreference = context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreference.edit();
		// The time is stored as its decimal string, so 1500 becomes "1500". Callers parse it back
		// to a long.
		editor.putString(LAST_INVITE_TIME, String.valueOf(time));
		editor.commit();
	}

	public static String getLastInviteTime(Context context) {
		// Returns null when no time has been stored yet.
		return context.getSharedPreferences(LAST_INVITE_TIME, Context.MODE_PRIVATE).getString(LAST_INVITE_TIME, null);
	}
}
