package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 通话记录变化事件
 */
public class CallLogEvent extends BaseEvent {

	/**
	 * 202 只需重绘名称，其它值重新加载
	 */
	public int eventCode;
}
