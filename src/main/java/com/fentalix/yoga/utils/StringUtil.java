/*
 * Stateless static helpers that turn missing or null values into usable defaults and hash text
 * into a fixed-width hex key.
 */
package com.fentalix.yoga.utils;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * MD5 of the text as 32 lower-case hex digits; the image cache names its files this way.
	 */
	public static String encodeByMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte print as two digits: byte -1 becomes 255
				// and prints ff, not ffffffff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Both checked exceptions are wrapped in an unchecked one, so callers need no try
			// block.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The value under key as text (a nested object gives its JSON), or "" when there is none.
	 */
	public static String getJsonString(JSONObject json, String key) {
		return json.optString(key, "");
	}

	/** null, "" or only spaces */
	public static boolean isBlank(String str) {
		// trim strips every character up to and including space, so a string of only tabs or
		// newlines is blank too.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/** null becomes "" */
	public static String parseNull(String str) {
		return str == null ? "" : str;
	}

	/** null becomes 0 */
	public static int parseNull(Integer i) {
		return i == null ? 0 : i.intValue();
	}
}
