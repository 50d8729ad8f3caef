package com.prirenia.mobile.data.base;

/**
 * @Description: 事件基类
 */
public class BaseEvent {
}
