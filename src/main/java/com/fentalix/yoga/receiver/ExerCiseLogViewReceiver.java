/*
 * Receives the weather-refresh broadcast and passes its weather_temp and aqi string extras to the
 * ExerciseLogView it runs in.
 */
package com.fentalix.yoga.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.view.ExerciseLogView;

public class ExerCiseLogViewReceiver extends ActionReceiver {

	    private ExerciseLogView mExerciseLogView;
		
		@Override
		public void onReceive(Context context, Intent intent) {
		     
			// Assumes the receiver was registered with an ExerciseLogView context. Any other
			// context throws ClassCastException here, uncaught. Missing extras reach refresh as
			// null.
			mExerciseLogView = (ExerciseLogView)context ;  
			String action = intent.getAction();
		    if (action.equals(ActionType.ACTION_REFRESH_WEATHER)) {
		    	 String weather_temp = intent.getStringExtra("weather_temp");
		    	 String aqi = intent.getStringExtra("aqi");
		    	 MyLog.e("ExerCiseLogViewReceiver", "weather_temp"+weather_temp+";aqi="+aqi);
		    	 mExerciseLogView.refresh(weather_temp, aqi);
			}

		}

	}
