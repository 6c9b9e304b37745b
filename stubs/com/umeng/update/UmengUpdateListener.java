/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener: receives the update check's status
 * (0 update, 1 no update, 2 no wifi, 3 time out).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
