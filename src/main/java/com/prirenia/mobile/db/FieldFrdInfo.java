/*
 * Names the friendinfo table, its columns as created by DatabaseHelper, and the MIME types and
 * URIs DBProvider matches for it; it cannot be instantiated.
 */
package com.prirenia.mobile.db;

import android.net.Uri;

/**
 * @Description: 提供了对好友信息表操作的内容
 */
public class FieldFrdInfo extends FieldBase {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "friendinfo";

	// Column name
	public static final String FIELD_ID = "_id";
	public static final String FIELD_IMID = "imid";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_HEAD = "head";

	/**
	 * Gives vnd.android.cursor.dir/vnd.com.prirenia.hydh.friendinfo.
	 */
	public static final String CONTENT_TYPE = BASE_DIR_TYPE + "." + TABLE_NAME;

	public static final String CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + "." + TABLE_NAME;

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	/**
	 * Base for insert results; DBProvider appends the new row id to it.
	 */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME
			+ "/");
	private FieldFrdInfo() {
		
	}
}
