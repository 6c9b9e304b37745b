/*
 * Runs as a background service that opens the app's SQLite database through a TableCollection kept
 * in a static field when it is created, and registers a broadcast receiver for UI actions. Every
 * instance shares that static field, as do callers of getAllTables. For that reason onCreate
 * closes any collection left by an earlier instance before it opens a new one. onDestroy
 * unregisters the receiver, and onHandleIntent keeps the worker thread looping once per second
 * without returning.
 */
package com.fentalix.yoga.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.receiver.ActionReceiver;
import com.fentalix.yoga.receiver.ActionType;
import com.fentalix.yoga.receiver.ReceiverFactory;
import com.fentalix.yoga.table.TableCollection;

public class MobiService extends IntentService {
	private static final String TAG = "MofangService";
	private ActionReceiver uiActionRec = null; // 处理ui消息的广播接收者
	/**
	 * Static, so it outlives a destroyed instance, and it stays null until the first onCreate
	 * opens it.
	 */
	public static TableCollection mTabCollection = null;


	public MobiService() {
		super(null);
		MyLog.d(TAG, "Constructor");
	}

	public MobiService(String name) {
		super(name);
		MyLog.d(TAG, "Constructor");
	}

	@Override
	public IBinder onBind(Intent intent) {
		MyLog.d(TAG, "onBind()");
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {

		MyLog.d(TAG, "onCreate()");

		super.onCreate();

		startDefender();
		// Closing first keeps an earlier instance's open database handle from being dropped still
		// open when the field is replaced.
		if (mTabCollection != null) {
			closeDataBase();
		}
		openDatabaseAndTable();
		registerAllReceivers();
	}

	private void startDefender() {
	}

	private void registerAllReceivers() {
		MyLog.d(TAG, "registerreceivers");
		// The receiver is built only once; unregisterAllReceivers resets it to null, so a later
		// registration builds a new one.
		if (uiActionRec == null) {
			// ui消息接收者类型
			uiActionRec = ReceiverFactory
					.create(ActionType.UI_ACTION);
		}

		IntentFilter uiActionIntentFilter = new IntentFilter("mobiyogaUIAction");
		registerReceiver(uiActionRec, uiActionIntentFilter);


	}

	/**
	 * 取消一切广播接收者
	 */
	private void unregisterAllReceivers() {


		if (uiActionRec != null) {
			unregisterReceiver(uiActionRec);
			uiActionRec = null;
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		MyLog.d(TAG, "onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public void setIntentRedelivery(boolean enabled) {
		MyLog.d(TAG, "setIntentRedelivery()");
		super.setIntentRedelivery(enabled);
	}

	public TableCollection getAllTables() {
		return mTabCollection;
	}

	public boolean deleteTables(Context context) {
		return context.deleteDatabase("strategy");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		MyLog.d(TAG, "onHandleIntent");
		// An interrupt is only printed, so the loop continues.
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	public void openDatabaseAndTable() {
		mTabCollection = new TableCollection(this);
		mTabCollection.openDatabase();

	}
	private void closeDataBase() {
		mTabCollection.closeDataBase();
		mTabCollection = null;
	}

	@Override
	public void onDestroy() {

		MyLog.d(TAG, "Service - onDestory()");
		unregisterAllReceivers();

		super.onDestroy();
	}

}
