/*
 * Process-wide event bus: subscribers register per event class, and publish hands an event to each
 * subscriber registered for exactly event.getClass(), so listening on a superclass or interface
 * receives nothing. Subscribe and unsubscribe run under the instance lock. Delivery always happens
 * on the main thread: directly when publish is called there, and through a main-looper Handler
 * otherwise. Subscribers are called in registration order.
 */
package com.deyx.framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件中心：按事件类型分发给订阅者，总在主线程分发
 */
public class NotificationCenter {

	private static final NotificationCenter INSTANCE = new NotificationCenter();

	private final Map<Class<?>, List<Subscriber>> mSubscribers = new HashMap<Class<?>, List<Subscriber>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static NotificationCenter defaultCenter() {
		return INSTANCE;
	}

	public synchronized void subscriber(Class<?> eventClass, Subscriber subscriber) {
		List<Subscriber> list = mSubscribers.get(eventClass);
		if (list == null) {
			list = new ArrayList<Subscriber>();
			mSubscribers.put(eventClass, list);
		}
		// Adding the same subscriber twice (by equals) leaves one entry, so it still gets each
		// event once.
		if (!list.contains(subscriber)) {
			list.add(subscriber);
		}
	}

	public synchronized void unsubscribe(Class<?> eventClass, Subscriber subscriber) {
		List<Subscriber> list = mSubscribers.get(eventClass);
		if (list != null) {
			list.remove(subscriber);
		}
	}

	public void publish(final Object event) {
		// On the main thread delivery is synchronous and finishes before publish returns; from
		// other threads publish returns at once and delivery runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void deliver(Object event) {
		List<Subscriber> list;
		// Only the lookup and the copy hold the lock, and callbacks run unlocked, so a slow
		// subscriber does not block subscribe or unsubscribe on other threads.
		synchronized (this) {
			List<Subscriber> subs = mSubscribers.get(event.getClass());
			if (subs == null) {
				return;
			}
			// 复制一份，订阅者可在回调中取消订阅
			list = new ArrayList<Subscriber>(subs);
		}
		for (Subscriber s : list) {
			s.onEvent(event);
		}
	}
}
