/*
 * Application entry point: on process start it publishes itself in a static field, stores the app
 * context for AppConfigure, configures Universal Image Loader, initialises ContactManager and
 * registers a connectivity-change receiver. isImageLoaderInit records that
 * ImageLoader.getInstance() has been configured.
 */
package com.prirenia.mobile;

import android.app.Application;
import android.content.Context;

import com.deyx.framework.app.AppConfigure;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class YXApplication extends Application {

	/**
	 * Set in onCreate, so it is null before the Application has been created.
	 */
	public static YXApplication main;

	public boolean isImageLoaderInit;

	@Override
	public void onCreate() {
		super.onCreate();
		main = this;
		// Runs before ContactManager.init and the receiver registration, so the context is already
		// set while they run.
		AppConfigure.setAppContext(this);
		initImageLoader(this);
		com.prirenia.mobile.app.ContactManager.getInstance().init(this);
		// Registered on the Application with no matching unregister, so it receives
		// CONNECTIVITY_ACTION broadcasts for the life of the process.
		registerReceiver(new com.prirenia.mobile.app.NetReceiver(), new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The memory cache is an LRU capped at 4 * 1024 * 1024 = 4,194,304 bytes and the disk
		// cache at 50 * 1024 * 1024 = 52,428,800 bytes. The display defaults cache each image in
		// memory and on disk unless a call overrides them.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.diskCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
		// Set only after init returns, so a true value means the loader is ready to use.
		isImageLoaderInit = true;
	}
}
