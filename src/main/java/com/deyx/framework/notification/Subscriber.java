/*
 * Receives events of type T; NotificationCenter calls onEvent only on the main thread.
 */
package com.deyx.framework.notification;

/**
 * 事件订阅者
 */
public interface Subscriber<T> {

	void onEvent(T event);
}
