/*
 * Stand-in for the Baidu location SDK's LocationClient: there is no positioning here, so a
 * started client reports the position the run sets with setLocation (none set: a position with
 * no address, i.e. no fix) to its listeners, on the main thread, after start() and after each
 * requestLocation().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private static BDLocation sLocation;

	private ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted = false;

	/** Sets the position that clients report from now on; null means no fix. */
	public static void setLocation(BDLocation location) {
		sLocation = location;
	}

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * The option is dropped, so no scan span applies: this client reports only on start() and
	 * requestLocation(), while Baidu's repeats its fixes at the scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		report();
	}

	public void stop() {
		mStarted = false;
	}

	/** Only a started client reports. */
	public void requestLocation() {
		if (mStarted) {
			report();
		}
	}

	/** A report whose turn comes after stop() is dropped. */
	private void report() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				BDLocation location = sLocation;
				if (location == null) {
					location = new BDLocation(null, null, null);
				}
				Log.i(TAG, "report " + location.getProvince() + location.getCity()
						+ location.getDistrict());
				for (BDLocationListener listener : mListeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
