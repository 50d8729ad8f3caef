package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * @Description: 广告图片下载完成事件
 */
public class AdsEvent extends BaseEvent {
}
