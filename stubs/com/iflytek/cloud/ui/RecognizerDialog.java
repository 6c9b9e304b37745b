/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog: there is no microphone or recogniser
 * here, so show() "hears" the text the run sets with setResultText and hands it to the listener,
 * on the main thread after show() returns, as one last result in iFlytek's JSON; with no text set
 * the listener gets an error, as when nothing is said.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONObject;

public class RecognizerDialog {
	private static final String TAG = "RecognizerDialog";
	private static String sResultText;

	private RecognizerDialogListener mListener;

	/** Sets the text that the next dialogs hear; null means nothing is said. */
	public static void setResultText(String text) {
		sResultText = text;
	}

	/**
	 * The context is ignored and no window appears, unlike iFlytek's RecognizerDialog, which shows
	 * a recording dialog.
	 */
	public RecognizerDialog(Context context) {
	}

	/** The parameters only tune the real recogniser. */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		final String text = sResultText;
		Log.i(TAG, "show, heard " + text);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (text == null) {
					mListener.onError(new SpeechError());
				} else {
					mListener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":"
							+ JSONObject.quote(text) + "}]}]}"), true);
				}
			}
		});
	}
}
