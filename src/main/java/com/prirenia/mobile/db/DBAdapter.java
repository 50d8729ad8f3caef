/*
 * Opens and closes the app's SQLite database through DatabaseHelper, and reports whether this
 * adapter last opened or closed it. isOpen reports true only after open and false again after
 * close. DatabaseHelper is public so DBProvider builds its own instance over the same database
 * file and schema.
 */
package com.prirenia.mobile.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 系统内置数据库连接器
 */
public class DBAdapter {
	
	public static final String TAG ="DBAdapter";
	
	/**
	 * 数据库对象
	 */
	private DatabaseHelper databaseHelper;
	
	/**
	 * 是否处于打开状态中
	 */
	private boolean opened = false;

	/**
	 * 创建连接器
	 * @param aContext
	 */
	public DBAdapter(Context aContext) {
		this.databaseHelper = new DatabaseHelper(aContext);
	}

	/**
	 * 打开数据库
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException {
		// The result is dropped: the call makes the helper create or upgrade the file now, and it
		// throws if the database cannot be opened.
		databaseHelper.getWritableDatabase();
		opened = true;
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		databaseHelper.close();
		opened = false;
	}
	
	/**
	 * database is opened or not
	 * @return true:is opened
	 */
	public boolean isOpen(){
		return opened;
	}

	/**
	 * 数据库引擎
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Raising this makes existing installs run onUpgrade with their old number.
		 */
		private static final int DATABASE_VERSION = 5;// 数据库版本

		private static final String TABLE_FRIENDS_CREATE = "CREATE TABLE IF NOT EXISTS friends (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "type INTEGER,act TEXT,uid TEXT);";
		private static final String TABLE_FRIENDINFO_CREATE = "CREATE TABLE IF NOT EXISTS friendinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "imid TEXT,uid TEXT,name TEXT,head TEXT);";

		/**
		 * servermsgs is created only in onCreate, so onUpgrade keeps its rows.
		 */
		private static final String TABLE_SERVERMSGS_CREATE = "CREATE TABLE IF NOT EXISTS servermsgs (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "accountid INTEGER,type INTEGER,title TEXT,describe TEXT,imgurl TEXT,actionurl TEXT,read INTEGER,"
				+ "date INTEGER,date2 INTEGER,data TEXT,data1 TEXT);";

		/**
		 * 创建数据库引擎
		 * @param context
		 */
		DatabaseHelper(Context context) {
			super(context, FieldBase.AUTHORITY, null, DATABASE_VERSION);
		}

		/**
		 * 按照指定的SQL创建数据库
		 * @param db 数据库对象
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_FRIENDS_CREATE);
			db.execSQL(TABLE_FRIENDINFO_CREATE);
			db.execSQL(TABLE_SERVERMSGS_CREATE);
		}

		/**
		 * 在数据库需要升级时被调用，重建以下两个表
		 * friends
		 * friendinfo
		 * @param db 数据库对象
		 * @param oldVersion 数据库起始版本
		 * @param newVersion 数据库结束版本
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any install below version 5 loses its friends and friendinfo rows; upgrades from 5
			// onward run no SQL.
			if(oldVersion < 5){
				db.execSQL("DROP TABLE IF EXISTS friends");
				db.execSQL("DROP TABLE IF EXISTS friendinfo");
				db.execSQL(TABLE_FRIENDS_CREATE);
				db.execSQL(TABLE_FRIENDINFO_CREATE);
			}
		}
	}
}
