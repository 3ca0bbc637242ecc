/*
 * Opens download_info.db at schema version 1 and defines its single video table. Rows are keyed by
 * an autoincrement _id, idx is unique, and state starts at -1, which DBHelper's state-1 queries
 * skip.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOperator extends SQLiteOpenHelper {

	private static final String DBNAME = "download_info.db";
	private static final int VERSION = 1;

	public DBOperator(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps the statement harmless when onUpgrade calls onCreate again right
		// after its drop.
		String sqlTable = "create table if not exists video("
				+ "_id integer primary key autoincrement, "
				+ "idx integer unique, " + "name char(50), "
				+ "mp4_url char(100), " + "icon_url char(100), "
				+ "state integer default -1)";

		db.execSQL(sqlTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards every stored download row and starts an empty table.
		String sqlTable = "drop table if exists video";
		db.execSQL(sqlTable);
		onCreate(db);
	}
}
