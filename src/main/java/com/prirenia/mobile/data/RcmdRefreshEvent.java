/*
 * Event signalling a refresh of recommendation info, with an eventCode.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 推荐信息刷新事件
 */
public class RcmdRefreshEvent extends BaseEvent {

	public int eventCode;
}
