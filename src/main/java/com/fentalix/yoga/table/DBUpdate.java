/*
 * Migrates the favorite table of an opened database to the layout that FavoriteTable creates. It
 * runs on every open and acts only when the stored version is below 1, because a freshly copied
 * file is already set to version 1.
 */
package com.fentalix.yoga.table;

import android.database.sqlite.SQLiteDatabase;

import com.fentalix.yoga.service.MobiService;

public class DBUpdate
{
	SQLiteDatabase db;
	int new_dbversion = 1;


	MobiService mService;
	FavoriteTable mFavoriteTable=null;

	public DBUpdate(SQLiteDatabase db,MobiService service)
	{
		this.db = db;
		mService = service;
	}

	public void onUpdate()
	{
						
		int oldVersion = db.getVersion();
		db.setVersion(new_dbversion);
		if (oldVersion < 1) {
			//fav
			String sql="ALTER TABLE favorite RENAME TO favorite_temp";//将原有的favorite表改为favorite_temp
			db.execSQL(sql);
			mFavoriteTable = new FavoriteTable(mService);
			mFavoriteTable.loadTable(db, "favorite");
			// With no column list, favorite_temp's columns followed by its _id must line up in
			// order with the new table's three columns.
			String insertSql = "INSERT INTO favorite SELECT *,_id FROM favorite_temp";//将原有的数据导入到新建的favorite表中
			db.execSQL(insertSql);
			String droptable="DROP TABLE if exists favorite_temp";//删除原有的favorite_temp表
			db.execSQL(droptable);
		}
	}
}
