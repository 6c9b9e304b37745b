/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent: there is no feedback screen or server
 * here, so opening the feedback conversation is only logged.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity");
	}
}
