/*
 * Broadcast action strings and the numeric receiver kinds that ReceiverFactory maps: UI_ACTION to
 * UIActionReceiver and REFRESH_WEATHER to ExerCiseLogViewReceiver.
 */
package com.fentalix.yoga.receiver;

public class ActionType {
	public static final String ACTION_UIACTION = "mobiyogaUIAction";
	public static final String ACTION_GRID_AVATAR_REFRESH = "mobiyogaActionDownloadBackgroundStatus";
	public static final String DOWNLOAD_AVATAR = "DownloadAvatar";
	public static final String ACTION_NETWORK_FAIL = "mobiyogaActionNetworkFail";
	/**
	 * Matched by ExerCiseLogViewReceiver. Its intent carries the weather_temp and aqi extras.
	 */
	public static final String ACTION_REFRESH_WEATHER = "mobiyogaactionrefreshweather";
	public static final int UI_ACTION = 100;
	public static final int REFRESH_WEATHER = 101;
	public static final int DOWNLOAD_BACKGROUND=3;	
	public static final String APP_NAME= "mobiyoga";
}
