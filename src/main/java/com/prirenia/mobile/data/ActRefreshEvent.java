package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 帐户信息刷新事件
 */
public class ActRefreshEvent extends BaseEvent {
}
