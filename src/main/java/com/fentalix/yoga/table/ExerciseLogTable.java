/*
 * Stores one row per exercised day, keyed by year, month and day, in the exercise log table of the
 * shared database.
 */
package com.fentalix.yoga.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

public class ExerciseLogTable extends AbstractTable {

	protected ExerciseLogTable(Context ct) {
		super(ct);
	}

	@Override
	public void loadTable(SQLiteDatabase sdb, String tbName) {
		tableName = tbName;
		db = sdb;
		db.execSQL("create table IF NOT EXISTS "
				+ DBConst.TABLE_EXERCISE_LOG
				+ " (_id integer primary key," +
				"year integer , month integer, day integer" +
				",unique(year,month,day))");
	}

	@Override
	public int update(ContentValues cv, String whereClause, String[] whereArgs) {
		return db.update(tableName, cv, whereClause, whereArgs);
	}

	@Override
	public long insert(ContentValues cv) {
		long l = 0;
		try {
			// Under the unique(year,month,day) rule, inserting a day that is already logged
			// deletes the old row and writes a new one with a new _id. A constraint exception
			// returns 0 instead of a row id.
			l = db.insertWithOnConflict(tableName, null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLiteConstraintException e) {
			l = 0;
		}

		return l;
	}
}
