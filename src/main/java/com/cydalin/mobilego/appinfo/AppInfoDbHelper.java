/*
 * Opens the appinfo.db SQLite database at schema version 4. The schema is five app list tables of
 * the same shape plus a received-files table. SQLiteOpenHelper calls onCreate for a new database
 * and onUpgrade when the stored version is older. The stores in this package read and write these
 * tables through this helper.
 */
package com.cydalin.mobilego.appinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/***
 * 继承SQLiteOpenHelper 实现对应方法
 */
public class AppInfoDbHelper extends SQLiteOpenHelper {
	/**
	 * An existing database already at this version matches no case in onUpgrade, so raising this
	 * number needs a matching case there.
	 */
	private static final int VERSION = 4;
	private static final String NAME = "appinfo.db";

	/***
	 * 初始化适配器信息
	 * @param context  上下文
	 */
	public AppInfoDbHelper(Context context) {
		super(context, NAME, null, VERSION);
	}
	/***
	 * 利用SQL 语句 创建对应的表信息
	 *
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS app_white_list (_id integer primary key autoincrement, pn text, app_name text, app_size INTEGER, is_system INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS app_game (_id integer primary key autoincrement, pn text, app_name text, app_size INTEGER,is_system INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS app_black_list (_id integer primary key autoincrement, pn text, app_name text, app_size INTEGER,is_system INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS app_user (_id integer primary key autoincrement, pn text, app_name text, app_size INTEGER,is_system INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS app_advanced (_id integer primary key autoincrement, pn text, app_name text, app_size INTEGER,is_system INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS file_received_data (_id integer primary key autoincrement, path text,isclick INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases 0 to 2 fall through to a full rebuild that discards every stored row. A version 3
		// database keeps its data and only gains file_received_data, so going from 3 to 4 runs a
		// single CREATE.
		switch (oldVersion) {
		case 0:
		case 1:
		case 2:
			db.execSQL("DROP TABLE IF EXISTS app_white_list");
			db.execSQL("DROP TABLE IF EXISTS app_game");
			db.execSQL("DROP TABLE IF EXISTS app_black_list");
			db.execSQL("DROP TABLE IF EXISTS app_user");
			db.execSQL("DROP TABLE IF EXISTS app_advanced");
			db.execSQL("DROP TABLE IF EXISTS file_received_data");
			onCreate(db);
			break;
		case 3:
			db.execSQL("CREATE TABLE IF NOT EXISTS file_received_data (_id integer primary key autoincrement, path text,isclick INTEGER)");
			break;
		}
	}
}
