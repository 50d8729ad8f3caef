package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 清空拨号号码事件
 */
public class ClearDialPadNumEvent extends BaseEvent {
}
