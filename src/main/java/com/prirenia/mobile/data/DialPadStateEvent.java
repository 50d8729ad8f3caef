/*
 * Event carrying the dial pad's display state in dialpadState.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 拨号盘显示状态事件
 */
public class DialPadStateEvent extends BaseEvent {

	public boolean dialpadState;
}
