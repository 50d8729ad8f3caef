/*
 * Looks up the home region of a phone number in a tab-separated asset table. The lazily created
 * singleton loads that table once, on a background thread. Until the loaded map is published into
 * mAreas, getArea saves the number it was asked for and returns a single space. When loading ends,
 * the thread looks up the last saved number and publishes the result in a LocatEvent, which
 * callers receive through subscriber. Mobile numbers match on their first seven digits; landlines
 * match on a three-digit area code, then a four-digit one.
 */
package com.prirenia.mobile.app;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.notification.NotificationCenter;
import com.deyx.framework.notification.Subscriber;
import com.prirenia.mobile.data.LocatEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 号码归属地：assets/locat.txt 每行 "号段或区号\t归属地"（手机号前 7 位，固话区号 3 或 4 位），在工作线程加载
 */
public class LocatHelper {

	private static LocatHelper sInstance;

	/**
	 * Volatile, so the map set by the loader thread is seen by getArea on other threads; null
	 * means loading has not finished.
	 */
	private volatile HashMap<String, String> mAreas;

	/** 加载期间最后查询的号码，加载完成后随 LocatEvent 给出其归属地 */
	private volatile String mAsked = "";

	public static synchronized LocatHelper getInstance() {
		if (sInstance == null) {
			sInstance = new LocatHelper();
		}
		return sInstance;
	}

	private LocatHelper() {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> areas = new HashMap<String, String>();
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							AppConfigure.getAppContext().getAssets().open("locat.txt"), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						String[] kv = line.split("\t");
						// Lines that do not split into exactly two parts are skipped; for example,
						// a blank line splits into one part.
						if (kv.length == 2) {
							areas.put(kv[0], kv[1]);
						}
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Assigned even when reading fails, so lookups then return "" instead of staying
				// in the loading state forever.
				mAreas = areas;
				LocatEvent event = new LocatEvent();
				// If no number was asked for during loading, mAsked is still "" and find returns
				// "".
				event.locatArea = find(mAsked);
				NotificationCenter.defaultCenter().publish(event);
			}
		}.start();
	}

	/** 归属地；数据加载中返回 " "（加载完成后发布 LocatEvent），未知返回 "" */
	public String getArea(String number) {
		if (mAreas == null) {
			mAsked = number;
			return " ";
		}
		return find(number);
	}

	private String find(String number) {
		String area = null;
		if (number.startsWith("1") && number.length() >= 7) {
			area = mAreas.get(number.substring(0, 7));
		} else if (number.startsWith("0") && number.length() >= 3) {
			// For example, "0101234" tries "010" first, and tries "0101" only when that misses;
			// numbers starting with any other digit get "".
			area = mAreas.get(number.substring(0, 3));
			if (area == null && number.length() >= 4) {
				area = mAreas.get(number.substring(0, 4));
			}
		}
		return area == null ? "" : area;
	}

	public void subscriber(Subscriber subscriber) {
		NotificationCenter.defaultCenter().subscriber(LocatEvent.class, subscriber);
	}

	public void unsubscriber(Subscriber subscriber) {
		NotificationCenter.defaultCenter().unsubscribe(LocatEvent.class, subscriber);
	}
}
