/*
 * Abstract base for the app's broadcast receivers, holding the MobiService they may act on.
 */
package com.fentalix.yoga.receiver;

import android.content.BroadcastReceiver;

import com.fentalix.yoga.service.MobiService;

/**
 * @ClassName: ActionReceiver
 * @Description: 所有接收器的基类
 */
public abstract class ActionReceiver extends BroadcastReceiver {
	protected MobiService mService = null;
}
