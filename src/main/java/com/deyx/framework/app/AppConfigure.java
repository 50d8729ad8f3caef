/*
 * Keeps the application Context in a static field so code without a Context can reach it;
 * getAppContext returns null until setAppContext has run, and setAppContext needs a non-null
 * context.
 */
package com.deyx.framework.app;

import android.content.Context;

/**
 * 应用全局配置：保存应用上下文
 */
public class AppConfigure {

	private static Context sAppContext;

	public static Context getAppContext() {
		return sAppContext;
	}

	public static void setAppContext(Context context) {
		sAppContext = context.getApplicationContext();
	}
}
