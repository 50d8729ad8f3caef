/*
 * Publishes a NetEvent on connectivity broadcasts only when the state changes from offline to
 * online, keeping the last seen state in mOnline.
 */
package com.prirenia.mobile.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.deyx.framework.notification.NotificationCenter;
import com.prirenia.mobile.data.NetEvent;
import com.prirenia.mobile.util.SystemUtil;

/**
 * 网络状态变化：网络恢复连接时发布 NetEvent（在 YXApplication 中注册 CONNECTIVITY_ACTION）
 */
public class NetReceiver extends BroadcastReceiver {

	// 注册后的第一次广播若已联网也算恢复
	private boolean mOnline;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean online = SystemUtil.isNetworkAvailable();
		// mOnline starts false, so the first broadcast that arrives while connected also
		// publishes; repeated online broadcasts publish nothing.
		if (online && !mOnline) {
			NotificationCenter.defaultCenter().publish(new NetEvent());
		}
		mOnline = online;
	}
}
