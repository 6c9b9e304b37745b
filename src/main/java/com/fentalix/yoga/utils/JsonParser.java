/*
 * Turns a speech-dictation JSON result into plain text: one static method walks the ws array in
 * order and keeps the first candidate word of each segment.
 */
package com.fentalix.yoga.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析语音听写的结果
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of every segment: {"ws":[{"cw":[{"w":"词"}]}, ...]}.
	 * Text that is not such JSON gives what was read before it.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// A segment whose cw array is empty throws here, and that ends the loop.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
