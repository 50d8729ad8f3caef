/*
 * Names the friends table, its columns, the values stored in its type column, and its URIs and
 * MIME types. getContentValues builds a row for insert or update. The class cannot be
 * instantiated.
 */
package com.prirenia.mobile.db;

import android.content.ContentValues;
import android.net.Uri;

/**
 * @Description: 提供对friends表操作时所需要引用的一些内容 
 */
public class FieldFriends extends FieldBase {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "friends";
	
	//TYPE COLUMN FIELD VALUE
	/**
	 * 双向好友，已认证好友 正常好友
	 */
	public static final int TYPE_FRIEND_AUTH_Y = -1;
	
	/**
	 * 单项好友，未认证好友
	 */
	public static final int TYPE_FRIEND_AUTH_N = -2;
	
	/**
	 * 订阅，未关注
	 */
	public static final int TYPE_SUBSCRIPTION_N = -3;
	
	/**
	 * 订阅，已关注
	 */
	public static final int TYPE_SUBSCRIPTION_Y = -4;
	
	/**
	 * 群
	 */
	public static final int TYPE_GROUP = -5;
	
	/**
	 * 子账号
	 */
	public static final int TYPE_CHILD = -6;
	
	/**
	 * 好友
	 */
	public static final int TYPE_FRIEND = -7;
	
	/**
	 * 公共ID账号
	 */
	public static final int TYPE_FATHER = -8;
	
	/**
	 * 所有公共账号
	 */
	public static final int TYPE_FRIENDALL = -9;
	
	/**
	 * 双向好友，等待好友认证
	 */
	public static final int TYPE_FRIEND_AUTH_W = -12;

	/**
	 * Column name
	 */
	public static final String FIELD_ID = "_id";
	/**
	 * These match the friends CREATE TABLE in DatabaseHelper: type INTEGER, act TEXT, uid TEXT,
	 * with _id as the key.
	 */
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_ACT = "act";
	public static final String FIELD_UID = "uid";

	public static final String CONTENT_TYPE = BASE_DIR_TYPE + "." + TABLE_NAME;
	public static final String CONTENT_ITEM_TYPE = BASE_ITEM_TYPE + "." + TABLE_NAME;

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY 	+ "/" + TABLE_NAME + "/");
	
	private FieldFriends() {
		
	}
	
	/**
	 * 操作时的简便获的ContentValues对象的方法
	 * @param act 影响数据库中操作记录类型的字段
	 * @param uid 用户id
	 * @param type 关注类型
	 * @return ContentValues
	 */
	public static ContentValues getContentValues(int act, String uid, String type){
		// act is passed as an int into the TEXT column and type as a String into the INTEGER
		// column; SQLite's column affinity converts each, so a type of "-1" is stored as the
		// integer -1.
		ContentValues cv = new ContentValues();
		cv.put(FIELD_ACT, act);
		cv.put(FIELD_UID, uid);
		cv.put(FIELD_TYPE, type);
		return cv;
	}
}
