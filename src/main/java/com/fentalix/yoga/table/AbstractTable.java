/*
 * Base for table wrappers that query, insert, update and delete on one table of a shared
 * SQLiteDatabase. A subclass's loadTable sets db and tableName and creates the table. It must run
 * before any other method, because until then db is null and every call throws.
 */
package com.fentalix.yoga.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentalix.yoga.service.MobiService;

public abstract class AbstractTable {

	protected SQLiteDatabase db;
	protected String tableName; // table name
	protected MobiService mService;

	protected AbstractTable(Context ct) {
		// The cast means only a MobiService may be passed; any other Context throws
		// ClassCastException.
		mService = (MobiService) ct;
	}

	public SQLiteDatabase getAdapter() {
		return db;
	}

	public abstract void loadTable(SQLiteDatabase sdb, String tbName);

	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String orderBy) {
		return db.query(tableName, projection, selection, selectionArgs, null,
				null, orderBy);
	}

	public Cursor query(String[] projection, String selection,
			String[] selectionArgs, String orderBy, int limit) {
		// The limit is passed as text, so 5 becomes "5" in the LIMIT clause.
		return db.query(tableName, projection, selection, selectionArgs, null,
				null, orderBy, String.valueOf(limit));
	}

	public int delete(String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * The column must be in the cursor's projection, since an unknown name gives index -1.
	 */
	public String getString(Cursor cur, String columnName) {
		return cur.getString(cur.getColumnIndex(columnName));
	}

	public long getLong(Cursor cur, String columnName) {
		return cur.getLong(cur.getColumnIndex(columnName));
	}

	public int getInt(Cursor cur, String columnName) {
		return cur.getInt(cur.getColumnIndex(columnName));
	}

	public long insert(ContentValues pkt) {
		return db.insert(tableName, null, pkt);

	}

	public int update(ContentValues cv, String selection, String[] selectionArgs) {
		return db.update(tableName, cv, selection, selectionArgs);

	}
}
