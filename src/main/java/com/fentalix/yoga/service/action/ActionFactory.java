/*
 * Turns a UI action result into a broadcast sent from the MobiService passed in as the Context.
 * Only the weather type is handled and any other type is logged. Every error is caught and logged,
 * so none reaches the caller.
 */
package com.fentalix.yoga.service.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.receiver.UIActionReceiver;
import com.fentalix.yoga.service.MobiService;

public class ActionFactory {
	private static final String TAG = "ActionFactory";
	private static MobiService mService = null;

	public static void handleAction(ContentValues res, int type, Context ct) {

        try {
            // Any other Context type throws ClassCastException here, and the catch below logs it.
            mService = (MobiService) ct;
            switch (type) {
                case UIActionReceiver.TYPE_GET_WEATHER:
                    // 发送刷新天气的广播
                    Intent myIntent = new Intent("mobiyogaactionrefreshweather");
                    // The refresh broadcast is sent either way, and the temperature and AQI extras
                    // are added only when data_true is true. If the key is missing, getAsBoolean
                    // gives null, the unboxing throws, and nothing is sent.
                    if (res.getAsBoolean("data_true")) {
                        String weatherTemp = res.getAsString("weather_temp");
                        String aqi = res.getAsString("aqi");
                        MyLog.e(TAG, "weather_temp" + weatherTemp);
                        myIntent.putExtra("weather_temp", weatherTemp);
                        myIntent.putExtra("aqi", aqi);
                    }
                    mService.sendBroadcast(myIntent);
                    break;
                default:
                    MyLog.e(TAG, "ActionFactory - createAction(): unsolved type!" + type);
                    break;
            }
        } catch (Throwable t) {
            MyLog.e(TAG, "ActionFactory - createAction()", t);
        }
	}
}
