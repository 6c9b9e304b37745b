/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult: one piece of dictation result as
 * iFlytek's JSON text, e.g. {"ws":[{"cw":[{"w":"瑜伽"}]}]}.
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private String mResultString;

	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
