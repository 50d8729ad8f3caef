package com.prirenia.mobile.view.imageindicator;

import android.os.Handler;
import android.os.Looper;

/**
 * 轮播图自动翻页
 */
public class AutoPlayManager {
	private final ImageIndicatorView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enable;
	private long first, interval;
	private final Runnable play = new Runnable() {
		@Override
		public void run() {
			if (enable) {
				view.next();
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoPlayManager(ImageIndicatorView view) {
		this.view = view;
	}

	public void setBroadcastEnable(boolean enable) {
		this.enable = enable;
	}

	public void setBroadcastTimeInterval(long first, long interval) {
		this.first = first;
		this.interval = interval;
	}

	public void loop() {
		handler.removeCallbacks(play);
		handler.postDelayed(play, first);
	}
}
