/*
 * Names the servermsgs table, its columns, the values of its type column, and its URIs and MIME
 * types for DBProvider. Its key column is id, not _id as in the other two tables, and DBProvider's
 * single-row clauses use that name. The constructor is private, so no instance can be made outside
 * the class.
 */
package com.prirenia.mobile.db;

import android.net.Uri;

/**
 * @Description: 提供了对服务消息操作的内容
 */
public class FieldMessage extends FieldBase {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "servermsgs";

	// TYPE COLUMN FIELD VALUE
	public static final int TYPE_TEXT_MSG = 0;
	/**
	 * Values 0 to 4 for the type column, one per message kind.
	 */
	public static final int TYPE_IMAGE_MSG = 1;
	public static final int TYPE_VOICE_MSG = 2;
	public static final int TYPE_LOCATION_MSG = 3;
	public static final int TYPE_SERVICE_MSG = 4;

	// Column name
	public static final String FIELD_ID = "id";
	public static final String FIELD_ACCOUNT_ID = "accountid";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_DESCRIBE = "describe";
	public static final String FIELD_IMG_URL = "imgurl";
	public static final String FIELD_ACTION_URL = "actionurl";
	public static final String FIELD_READ = "read";
	/**
	 * DBProvider sorts servermsgs by this column ascending when a query gives no order.
	 */
	public static final String FIELD_DATE = "date";
	public static final String FIELD_DATE2 = "date2";
	public static final String FIELD_DATA = "data";
	public static final String FIELD_DATA1 = "data1";

	public static final String CONTENT_TYPE = BASE_DIR_TYPE + "." + TABLE_NAME;

	public static final String CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + "." + TABLE_NAME;

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/"
			+ TABLE_NAME + "/");

	/**
	 * Private, so only this class can create an instance.
	 */
	private FieldMessage(String userID) {

	}
}
