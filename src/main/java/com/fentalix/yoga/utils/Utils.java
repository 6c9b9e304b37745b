/*
 * Keeps the user's profile in one private preferences file and converts between shown and stored
 * values. Every getter reads the file afresh and every setter commits at once, so a value written
 * on one screen is seen by the next read on any other. The age is worked out from the stored birth
 * year and the current calendar year on each read, so it goes up when the year turns. The static
 * helpers for cropping, dp conversion and toasts share no state with the profile.
 */
package com.fentalix.yoga.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.widget.Toast;

import java.util.Calendar;

/**
 * 用户资料工具类: the profile lives in the "PrefName" preferences under the Constants keys.
 * Height and weight are kept as offsets (shown as stored + 110 cm and stored + 25 kg), the age
 * as the birth year.
 */
public class Utils {

	private Context mContext;

	/**
	 * Only keeps the context: screens build this in a field initializer, before the context can
	 * give its preferences.
	 */
	public Utils(Context context) {
		mContext = context;
	}

	private SharedPreferences getPrefs() {
		// The preferences are looked up on every call instead of being cached, which is what lets
		// the constructor run before onCreate.
		return mContext.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
	}

	public String getUserNickName() {
		return getPrefs().getString(Constants.USER_NICKNAME, "");
	}

	public void setUserNickname(String nickname) {
		// commit writes synchronously, so the value is on disk when the setter returns.
		getPrefs().edit().putString(Constants.USER_NICKNAME, nickname).commit();
	}

	public String getUserSignture() {
		return getPrefs().getString(Constants.USER_SIGNTURE, "");
	}

	public void setUserSignture(String signture) {
		getPrefs().edit().putString(Constants.USER_SIGNTURE, signture).commit();
	}

	/** 3001 man, 3002 woman, 0 not chosen */
	public int getUserSex() {
		return getPrefs().getInt(Constants.USER_SEX, 0);
	}

	public void setUserSex(int sex) {
		getPrefs().edit().putInt(Constants.USER_SEX, sex).commit();
	}

	/** the portrait's uri as text, "" for the default portrait */
	public String getUserHeadPortrait() {
		return getPrefs().getString(Constants.USER_HEAD_PORTRAIT_URI, "");
	}

	public void setUserHeadPortrait(Uri uri) {
		// uri must not be null; its string form is what getUserHeadPortrait returns later.
		getPrefs().edit().putString(Constants.USER_HEAD_PORTRAIT_URI, uri.toString()).commit();
	}

	public String getUserProvince() {
		return getPrefs().getString(Constants.USER_INFO_PROVINCE, "");
	}

	public void setUserProvince(String province) {
		getPrefs().edit().putString(Constants.USER_INFO_PROVINCE, province).commit();
	}

	public String getUserCity() {
		return getPrefs().getString(Constants.USER_INFO_CITY, "");
	}

	public void setUserCity(String city) {
		getPrefs().edit().putString(Constants.USER_INFO_CITY, city).commit();
	}

	/** birth year, 1970 until one is stored */
	public int getUserBirthday() {
		return getPrefs().getInt(Constants.USER_INFO_BIRTHDAY, 1970);
	}

	/** years from the birth year to this year */
	public int getUserAge() {
		// With nothing stored, the age is the current year minus 1970.
		return Calendar.getInstance().get(Calendar.YEAR) - getUserBirthday();
	}

	/** kept as the birth year this age gives */
	public void setUserAge(int age) {
		// Round trip: storing age 30 keeps currentYear - 30, which getUserAge turns back into 30
		// in the same year and 31 in the next.
		getPrefs().edit().putInt(Constants.USER_INFO_BIRTHDAY, Calendar.getInstance().get(Calendar.YEAR) - age).commit();
	}

	/** height in cm minus 110 */
	public int getUserHeight() {
		return getPrefs().getInt(Constants.USER_INFO_HEIGHT, 0);
	}

	public void setUserHeight(int height) {
		getPrefs().edit().putInt(Constants.USER_INFO_HEIGHT, height).commit();
	}

	/** weight in kg minus 25 */
	public int getUserWeight() {
		return getPrefs().getInt(Constants.USER_INFO_WEIGHT, 0);
	}

	public void setUserWeight(int weight) {
		getPrefs().edit().putInt(Constants.USER_INFO_WEIGHT, weight).commit();
	}

	/**
	 * The bitmap cut to a circle of diameter min from its top left corner.
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The target is a min by min square in ARGB, so the corners outside the circle stay
		// transparent.
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		// SRC_IN keeps source pixels only where the circle was drawn, so the bitmap shows through
		// the disc and any part of source beyond min by min is cut off.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/** dp to pixels on this screen */
	public static float dip2pixel(Context context, float dp) {
		// Example: 48 dp at density 2.0 gives 96 pixels; the result is not rounded.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
