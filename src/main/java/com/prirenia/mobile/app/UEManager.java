/*
 * Logs user events through NLog and times HTTP events by pairing onHttpEvent with onEventEnd under
 * the same name.
 */
package com.prirenia.mobile.app;

import com.deyx.framework.log.NLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户行为统计：记录事件及耗时
 */
public class UEManager {

	private static final String TAG = "UEManager";

	/**
	 * A concurrent map holds one start time per name, so a second start for a name before its end
	 * replaces the first.
	 */
	private static final Map<String, Long> sStartTimes = new ConcurrentHashMap<String, Long>();

	public static void onHttpEvent(String name) {
		sStartTimes.put(name, System.currentTimeMillis());
	}

	public static void onEventEnd(String name, Object result) {
		Long start = sStartTimes.remove(name);
		// If no start was recorded, or it was already removed by an earlier end, the duration is
		// logged as 0.
		long duration = start == null ? 0 : System.currentTimeMillis() - start;
		NLog.d(TAG, "event %s result %s duration %dms", name, result, duration);
	}

	public static void onClickEvent(String name) {
		NLog.d(TAG, "click %s", name);
	}

	public static void onClickEvent(String name, String value) {
		NLog.d(TAG, "click %s value %s", name, value);
	}
}
