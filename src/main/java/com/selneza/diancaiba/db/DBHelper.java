/*
 * Opens diancaiba.db at version 1 and, when the file is first created, makes three tables:
 * history, shop and user.
 */
package com.selneza.diancaiba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The tables DBManager reads and writes. */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "diancaiba.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number rises above the version stored in the
	 * file, and it calls onCreate only for a new file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS history(_id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS shop(_id INTEGER PRIMARY KEY AUTOINCREMENT, shop_id TEXT, icon TEXT, name TEXT,"
				+ " price TEXT, pingfen TEXT, type TEXT, address TEXT, lat TEXT, lng TEXT)");
		// The user table has no primary key and every column is TEXT, including flags such as
		// is_qiandao, so all values come back as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS user(user_id TEXT, user_name TEXT, head_img_url TEXT, grade TEXT, score TEXT,"
				+ " is_qiandao TEXT, today_can_get_score TEXT, purcase_count TEXT, mobile TEXT, real_name TEXT, email TEXT,"
				+ " collection_count TEXT, is_new_message_read TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
