package com.fentalix.yoga.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.yoga.R;
import com.fentalix.yoga.log.MyLog;
import com.fentalix.yoga.service.MobiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Holds one connection to the exercises database, copied from raw resources, plus the favorite and
 * exercise-log wrappers on it.
 */
public class TableCollection {

	private static final String TAG = "TableCollection";
	public SQLiteDatabase db = null;
	public FavoriteTable favoriteTable = null;
	public ExerciseLogTable mExerciseLogTable=null;
	private MobiService mService;
	String filePath = DBConst.PATH_DB_FILE;

	String pathStr = DBConst.PATH_DB_DIR;



	public TableCollection(Context ct) {
		mService = (MobiService) ct;
		pathStr = ct.getDatabasePath("b.db").getParent();
	}
	
	/**
	 * Copies R.raw.b to databases/b.db only if the file is missing, so an existing file is never
	 * replaced. Returns null on any failure, and a file copied in this call is then removed so the
	 * next call copies it again.
	 */
	public SQLiteDatabase copyCityCodeFile() {
		int count;
		SQLiteDatabase database = null;
		File dir = new File(pathStr);
		File databaseFilename = new File(pathStr, "b.db");
		boolean isFileExist = databaseFilename.exists();
		try {
			if (!dir.exists()) {
				// mkdir makes only the last directory; its parent must already exist.
				dir.mkdir();
			}

			if (!isFileExist) {
				try (InputStream is = mService.getResources().openRawResource(
						R.raw.b);
						FileOutputStream fos = new FileOutputStream(databaseFilename)) {

					byte[] buffer = new byte[1024];
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}

					fos.flush();
				}
			}
			database = SQLiteDatabase
					.openOrCreateDatabase(databaseFilename, null);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			if (!isFileExist) {
				databaseFilename.delete();
			}
		}
		return database;
	}

	/**
	 * Copies the bundled exercises database only if the file is missing.
	 */
	private SQLiteDatabase openFile(MobiService mService) {
		int count;
		SQLiteDatabase database = null;
		boolean isFileExist = true;// 标识数据库文件是否存在
		File dir = new File(pathStr);
		File databaseFilename = new File(pathStr,
				"exercises_data_new.db");
		try {
			if (!dir.exists()) { // 判断数据库文件文件夹是否存在
				dir.mkdir();// 不存在就建立文件夹
			}

			if (!databaseFilename.exists()) { // 判断数据库文件是否存在
				isFileExist = false;
				try (InputStream is = mService.getResources().openRawResource(
						R.raw.exercises_data_new);
						FileOutputStream fos = new FileOutputStream(databaseFilename)) {

					byte[] buffer = new byte[1024];
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}

					fos.flush();
				}
			}
			database = SQLiteDatabase
					.openOrCreateDatabase(databaseFilename, null);
			// A fresh copy gets version 1, so DBUpdate skips the favorite rebuild. That rebuild
			// only runs on an existing file still at version 0.
			if (!isFileExist) { // 如果数据库文件是新复制的，需要设置数据库的版本号是1
				database.setVersion(1);
            }
		} catch (Exception e) {
			// On any failure the result is null, and openDatabase then skips the update and the
			// table setup. A file copied in this call is removed, so a copy that broke off is made
			// again on the next open instead of being opened as a broken database.
			database = null;
			if (!isFileExist) {
				databaseFilename.delete();
			}
		}

		return database;

	}

	/**
	 * If the open fails, db and both table fields stay null.
	 */
	public void openDatabase() {
		db = openFile(mService);
		if (db != null) {
			DBUpdate upDb = new DBUpdate(db, mService);
			upDb.onUpdate();
			loadTables();
		}
	}
	public void closeDataBase() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
	public void loadTables() {
		mExerciseLogTable=new ExerciseLogTable(mService);
		mExerciseLogTable.loadTable(db, DBConst.TABLE_EXERCISE_LOG);
		favoriteTable=new FavoriteTable(mService);
		favoriteTable.loadTable(db, DBConst.TABLE_FAVORITE);

	}

	/**
	 * 被调用的方法需要确保数据库已经打开，否则会造成报错。
	 */
	private void checkDB() {
		// Only the connection is reopened. The update and table setup are not redone, and the
		// table wrappers keep the old db object. If the open fails, db stays null and the caller's
		// query throws.
		if (db == null || !db.isOpen()) {
			MyLog.d(TAG, "openDatabase in checkDB");
			db = openFile(mService);
		}
	}

	private String addQuote(String str) {
		return "'" + str + "'";
	}
	/**
	 * An inner join with yujia, so favorites with no matching yujia row are left out. Highest
	 * position comes first.
	 */
	public Cursor getFavoriteList() {
		checkDB();
		String sql = "select "+DBConst.TABLE_FAVORITE+"._id as "+DBConst.COLUMN_LOCAL_ID+"," +
				DBConst.TABLE_FAVORITE+".id as id," +
				"yujia.name as name," +
				"yujia.thumb as thumb," +
				"yujia.muslce_name as muslce_name," +
				DBConst.TABLE_FAVORITE+".position as position " +
				"from "+DBConst.TABLE_FAVORITE+"," +
				"yujia " +
				"where yujia._id="+DBConst.TABLE_FAVORITE+".id " +
				"order by position desc ";
		return db.rawQuery(sql, null);
	}
	public Cursor getFavoriteItem(int id) {
		checkDB();
		String sql = "select * from "+DBConst.TABLE_FAVORITE+" where id="+id;
		return db.rawQuery(sql, null);
	}

	public Cursor getMuscle(String tableName) {
		checkDB();
		// tableName is used as a yujia column name and spliced into the SQL. Rows match when that
		// column equals 1.
		String sql = "select * from yujia where " + tableName + "=1 ";
		MyLog.e(TAG,"sql="+sql);
		Cursor cur = db.rawQuery(sql, null);
		return cur;
	}
	public Cursor getMuscleItem(int lid) {
		checkDB();
		String sql = "select * from yujia where _id="+lid;
		Cursor cur = db.rawQuery(sql, null);
		return cur;

	}
	/**
	 * keyword is bound as an argument, but % and _ inside it still act as wildcards. A null
	 * keyword searches for "null".
	 */
	public Cursor getSearchList(String keyword) {
		checkDB();
		String sql = "select _id,muslce_name,name from yujia " +
				"where name like ? " +
						"or muslce_name like ?";
		String pattern = "%" + keyword + "%";
		return db.rawQuery(sql, new String[] { pattern, pattern });
	}
	public Cursor getMuscles(){
		checkDB();
		String sql = "select pcode from muscles ";
		return db.rawQuery(sql, null);
	}

	/**
	 * The aggregate always returns one row. On an empty table max is NULL, which SQLite cursors
	 * read as 0.
	 */
	public int getMaxID() {
		checkDB();
		String sql = "select max(_id) as id from favorite";
		Cursor c = db.rawQuery(sql, null);
		int i=0;
		if (c.getCount() == 0) {
			c.close();
		} else {
			c.moveToFirst();
			i=c.getInt(c.getColumnIndex("id"));
			c.close();
		}
		return i;

	}
	/**
	 * Grouping by day removes repeats, so days 3, 3 and 7 give 3 and 7.
	 */
	public Cursor getCertainMonthExercise(int year,int month) {
		checkDB();
		String sql = "select day from exercise_log where year="
				+year
				+" and month="
				+month
				+" group by day order by day asc";//使用分组，消掉day相同的重复记录
		return db.rawQuery(sql, null);
	}

}
