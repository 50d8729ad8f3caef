/*
 * Event carrying a region looked up by LocatHelper, or "" when the region is unknown.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 归属地查询完成事件
 */
public class LocatEvent extends BaseEvent {

	public String locatArea;
}
