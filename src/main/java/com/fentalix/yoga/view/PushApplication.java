/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.fentalix.yoga.view;

import android.app.Application;

public class PushApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
