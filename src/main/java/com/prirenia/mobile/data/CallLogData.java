/*
 * Serializable record for one merged call-log row: a number, the time and type of its newest call,
 * and how many calls it has.
 */
package com.prirenia.mobile.data;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 通话记录（同一号码合并为一条，取最新一次）
 */
public class CallLogData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String phone;

	/** 联系人名称，没有时为空串 */
	public String name = "";

	public long date;

	/** CallLog.Calls.TYPE：1 来电，2 去电，3 未接 */
	public int type;

	/** 该号码的通话次数 */
	public int count;

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		// date is in epoch milliseconds and is formatted to the minute in the default locale and
		// time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(date));
	}
}
