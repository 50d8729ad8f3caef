/*
 * Event subclass carrying a single integer code in eventCode.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 网络事件数据
 */
public class NetEvent extends BaseEvent {

	public int eventCode;
	
}
