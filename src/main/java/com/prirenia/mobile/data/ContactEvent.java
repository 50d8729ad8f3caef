/*
 * Extends BaseEvent with one integer code; the constants 200 to 203 give codes for finished
 * contact, phone-contact, avatar and location-area loading.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 事件数据
 */
public class ContactEvent extends BaseEvent {

	/**
	 * 通讯录初始化完成
	 */
	public static final int EVENT_CODE_INIT_CONTACT_FINISHED = 200;

	/**
	 * 手机联系人初始化完成
	 */
	public static final int EVENT_CODE_INIT_PHONE_FINISHED = 201;

	/**
	 * 联系人头像更新
	 */
	public static final int EVENT_CODE_UPDATE_CONTACT_FINISHED = 202;

	/**
	 * 归属地初始化
	 */
	public static final int EVENT_CODE_INIT_LOCATAREA_FINISHED = 203;

	public int eventCode;
}
