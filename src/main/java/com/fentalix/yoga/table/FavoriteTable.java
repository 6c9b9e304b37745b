/*
 * Stores favorited items as rows of item id and position in the favorite table, which
 * TableCollection joins with the yujia table and sorts by position, highest first.
 */
package com.fentalix.yoga.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class FavoriteTable extends AbstractTable {
	private static final String TAG = "FavoriteTable";

	protected FavoriteTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		tableName = tbName;
		db = sdb;
		db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_FAVORITE
				+ " (_id integer primary key," +
				"id int unique," +
				"position integer)");
	}

	@Override
	public int update(ContentValues cv, String whereClause, String[] whereArgs) {
		return db.update(tableName, cv, whereClause, whereArgs);
	}

	@Override
	public long insert(ContentValues cv) {
		long l = 0;
		try {
			// Because id is unique, favoriting the same id twice replaces its row, so its position
			// takes the new value. A constraint exception returns 0.
			l = db.insertWithOnConflict(tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			l = 0;
		}

		return l;
	}
}
