/*
 * Shared constants: the provider authority, also the database file name in DatabaseHelper, and the
 * MIME type prefixes.
 */
package com.prirenia.mobile.db;

public abstract class FieldBase {
	
	public static final String AUTHORITY = "com.prirenia.hydh.db";//数据库

	public static final String BASE_DIR_TYPE = "vnd.android.cursor.dir/vnd.com.prirenia.hydh";
	public static final String BASE_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.prirenia.hydh";
}
