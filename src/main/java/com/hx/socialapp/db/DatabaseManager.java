/*
 * Android creates this provider when the app process starts, and onCreate keeps the context and
 * one SQLiteOpenHelper in public static fields for other code to share. The helper creates four
 * tables, in friend list, group list, new-friend list and shop cart order, when the database is
 * first opened. On a version change it runs each table's upgrade statement and then the create
 * statements again.
 */
package com.hx.socialapp.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * 数据库管理: 程序启动时创建数据库帮助类, 各表通过静态的 mDbHelper 读写
 */
public class DatabaseManager extends ContentProvider {

	public static final String TAG = "======DatabaseManager======";
	public static final String DATABASE_NAME = "socialapp.db";
	public static final int DATABASE_VERSION = 1;

	public static Context mContext;
	/**
	 * Null until onCreate below has run, so any use before then throws NullPointerException.
	 */
	public static SQLiteOpenHelper mDbHelper;

	@Override
	public boolean onCreate() {
		mContext = getContext();
		mDbHelper = new DatabaseHelper(mContext);
		return true;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// No cursor factory is passed; raising DATABASE_VERSION from 1 to 2 makes the next
			// open call onUpgrade(db, 1, 2).
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "onCreate");
			db.execSQL(FriendListTable.getCreateSql());
			db.execSQL(GroupListTable.getCreateSql());
			db.execSQL(NewFriendListTable.getCreateSql());
			db.execSQL(ShopCartTable.getCreateSql());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
			db.execSQL(FriendListTable.getUpgradeSql());
			db.execSQL(GroupListTable.getUpgradeSql());
			db.execSQL(NewFriendListTable.getUpgradeSql());
			db.execSQL(ShopCartTable.getUpgradeSql());
			// Runs after all four upgrade statements, so the create statements meet whatever state
			// those left behind.
			onCreate(db);
		}
	}

	// 各表直接通过 mDbHelper 读写, 以下接口不使用
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
