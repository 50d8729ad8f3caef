/*
 * Loads ad images through ImageLoader on new background threads. downAds walks every placement key
 * of the JSON object, loads each item's "img" URL, then publishes AdsEvent. downImg does the same
 * for one list and any key, without an event.
 */
package com.prirenia.mobile.app;

import com.deyx.framework.notification.NotificationCenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.data.AdsEvent;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告图片下载：在后台线程把图片载入图片加载器的磁盘缓存
 */
public class ADManager {

	private static final ADManager INSTANCE = new ADManager();

	public static ADManager getInstance() {
		return INSTANCE;
	}

	/** 下载每个广告位的图片（img），完成后发布 AdsEvent */
	public void downAds(final JSONObject ads) {
		new Thread() {
			@Override
			public void run() {
				Iterator<String> places = ads.keys();
				while (places.hasNext()) {
					load(ads.optJSONArray(places.next()), "img");
				}
				// AdsEvent is published after every placement has been walked, even when a
				// placement is not an array or a load failed quietly.
				NotificationCenter.defaultCenter().publish(new AdsEvent());
			}
		}.start();
	}

	/** 下载列表中每项 key 字段指向的图片 */
	public void downImg(final JSONArray list, final String key) {
		new Thread() {
			@Override
			public void run() {
				load(list, key);
			}
		}.start();
	}

	private void load(JSONArray list, String key) {
		// A null list, for example a placement value that is not an array, ends the loop at once.
		// Items that are not objects or lack the key give an empty URL and are skipped.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			String url = item == null ? "" : item.optString(key);
			if (url.length() > 0) {
				// loadImageSync blocks until the image is loaded, which is why both entry points
				// start their own thread instead of running on the caller's.
				ImageLoader.getInstance().loadImageSync(url);
			}
		}
	}
}
