package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 配置更新事件
 */
public class ConfEvent extends BaseEvent {
}
