/*
 * Handles UI action broadcasts inside the service. It reads the ActionType int extra, and for
 * weather requests copies the city code into ContentValues and starts an UploadConn thread, so the
 * network call runs off the receiving thread.
 */
package com.fentalix.yoga.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.net.UploadConn;
import com.fentalix.yoga.service.MobiService;

public class UIActionReceiver extends ActionReceiver {
    private static final String TAG = "UIActionReceiver";   
    /**
     * Used both as the intent extra key and as the ContentValues key that UploadConn.run reads
     * back.
     */
    public static final String ACTION_TYPE  = "ActionType";
    public static final int TYPE_DOWNLOAD_AVATAR = 0;
    public static final int TYPE_GET_WEATHER = 1;
    private Context mContext = null;
    
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Requires registration on the MobiService. Another context throws ClassCastException,
            // which the catch below logs.
            mService = (MobiService)context;
            mContext = context;
            String action = intent.getAction();
            MyLog.d(TAG, "UIAction=" + action);
            if (action.equals(ActionType.ACTION_UIACTION)) {
                // A missing extra yields -1, which reaches the default branch and is logged.
                int actionType = intent.getIntExtra(ACTION_TYPE, -1);
                MyLog.d(TAG, "type=" + actionType);
                switch (actionType) {
                    // Accepted, but nothing is done for this type.
                    case TYPE_DOWNLOAD_AVATAR:
                        break;
                    case TYPE_GET_WEATHER:
                    {
                    	MyLog.e(TAG, "TYPE_GET_WEATHER");
                    	// A missing extra passes null on to UploadConn as the city code.
                    	String city_code = intent.getStringExtra("city_code");
                    	
                    	ContentValues res = new ContentValues();
                    	res.put(ACTION_TYPE, actionType);
                    	res.put("city_code", city_code);
                        // Each weather broadcast starts its own thread.
                        UploadConn uploadConn = new UploadConn(mService, res , mContext);
                        uploadConn.start();
                    }
                    break;
                    default:
                        MyLog.e(TAG, "UIActionReceiver - unsolved UIAction Type "+actionType);
                        break;
                }

            }
        }
        catch (Throwable t) {
            // Also catches the NullPointerException from a broadcast with no action, so onReceive
            // never throws.
            MyLog.e(TAG, "onReceive", t);
        }
        
    }
}
