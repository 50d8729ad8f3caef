/*
 * Event asking for a switch to the tab at tabIndex.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 切换标签页事件
 */
public class TabSwitchEvent extends BaseEvent {

	public int tabIndex;
}
