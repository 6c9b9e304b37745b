/*
 * Checks whether external storage is mounted and writable and estimates the free space in units of
 * 1,500,000 bytes. It then maps the outcome to an error message resource. checkStorageState runs
 * the steps in order: calculatePicturesRemaining calls hasStorage, and that call does the write
 * test. The results -1 and -2 are sentinel codes, not counts.
 */
package com.fentalix.yoga.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.fentalix.yoga.R;

import java.io.File;

/**
 * 本地SD卡
 * 
 */
public class StorageHelper {

	private static final String TAG = "MenuHelper";

	public static final int NO_STORAGE_ERROR = -1;
	public static final int CANNOT_STAT_ERROR = -2;

	/**
	 * Creates the DCIM folder if it is missing, so calling this check can change the storage
	 * contents.
	 */
	private static boolean checkFsWritable() {
		// Check a subdirectory rather than the root directory, creating it if
		// needed, and see whether it can be written to.
		String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
		File directory = new File(directoryName);
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}
		return directory.canWrite();
	}

	/**
	 * sdcard可以并且可写
	 * 
	 * @return boolean
	 */
	public static boolean hasStorage() {
		return hasStorage(true);
	}

	/**
	 * Mounted storage returns true, or the result of the write test when write access is needed.
	 * Read-only mounted storage returns true only when write access is not needed. Every other
	 * state returns false.
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				boolean writable = checkFsWritable();
				return writable;
			} else {
				return true;
			}
		} else if (!requireWriteAccess) {
			if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				return true;
			}
		}
		return false;
	}

	// check sdcard
	public static int calculatePicturesRemaining() {
		try {
			if (!hasStorage()) {
				return NO_STORAGE_ERROR;
			}
			String storageDirectory = Environment.getExternalStorageDirectory().toString();
			StatFs stat = new StatFs(storageDirectory);
			// Casting to float before multiplying avoids int overflow. For example, 3,000,000,000
			// available bytes gives 2000.
			float remaining = ((float) stat.getAvailableBlocks() * (float) stat.getBlockSize()) / 1500000F;
			// Truncation means that less than 1,500,000 free bytes gives 0.
			return (int) remaining;
		} catch (Exception ex) {
			return CANNOT_STAT_ERROR;
		}
	}

	public static boolean checkStorageState(Context context) {
		int remaing = calculatePicturesRemaining();
		String noStorageText = getCheckStorageStateError(remaing, context);
		if (noStorageText == null) {
			return true;
		} else {
			return false;
		}
	}

	public static String getCheckStorageStateError(int remaining, Context context) {
		String noStorageText = null;
		if (remaining == NO_STORAGE_ERROR) {
			String state = Environment.getExternalStorageState();
			// Storage that is still being checked gets a "preparing" message, not a "no storage"
			// message.
			if (Environment.MEDIA_CHECKING.equals(state)) {
				noStorageText = context.getString(R.string.preparing_sd);
			} else {
				noStorageText = context.getString(R.string.no_storage);
			}
		} else if (remaining == CANNOT_STAT_ERROR) {
			noStorageText = context.getString(R.string.access_sd_fail);
		} else if (remaining < 1) {
			noStorageText = context.getString(R.string.not_enough_space);
		}
		return noStorageText;
	}
}
