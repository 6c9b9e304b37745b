/*
 * Turns a numeric receiver kind from ActionType into a new receiver instance.
 */
package com.fentalix.yoga.receiver;

import com.fentalix.yoga.log.MyLog;

/**
 * @ClassName: ReceiverFactory
 * @Description: 根据动作类型创建接收器
 */
public class ReceiverFactory {
    private static final String TAG = "ReceiverFactory";

    /**
     * Returns a fresh receiver on each call. An unknown kind is logged, and the caller gets null.
     */
    public static ActionReceiver create(int actionType) {

        ActionReceiver inst = null;

        switch (actionType) {
            case ActionType.UI_ACTION:
                inst = new UIActionReceiver();
                break;
            case ActionType.REFRESH_WEATHER:
            	inst = new ExerCiseLogViewReceiver();
                break;
           
            default:
                MyLog.e(TAG, "ReceiverFactory - create(): unsolved action type!");
                break;
        }

        return inst;
    }
}
