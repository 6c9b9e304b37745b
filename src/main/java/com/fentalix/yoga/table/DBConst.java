/*
 * Holds fixed names and paths for the app's storage: data, database and APK paths built from the
 * package name, relative media folders, and the table and id column names used by the table
 * classes and TableCollection's SQL.
 */
package com.fentalix.yoga.table;

public class DBConst {
	public static final String PACKAGE_NAME = "com.fentalix.yoga";
	public static final String APP_NAME = "mobiyoga";
	// datafiles
	public static final String PATH_FILE_DIR = "/data/data/" + PACKAGE_NAME
			+ "/files";
	public static final String PATH_APK_FILE = "/data/app/"+PACKAGE_NAME+".apk";
	public static final String PATH_DB_DIR = "/data/data/" + PACKAGE_NAME + "/databases";
	public static final String PATH_DB_FILE = "/data/data/" + PACKAGE_NAME
			+ "/databases"+"/data.db";
	public static final String PATH_IMAGE = "mobiyoga/mobiyoga image";
	public static final String PATH_VIDEO = "mobiyoga/mobiyoga video";

	public static final String TABLE_FAVORITE = "favorite";//收藏
	public static final String TABLE_EXERCISE_LOG = "exercise_log";//日打卡记录

	public static final String COLUMN_LOCAL_ID = "_id";

}
