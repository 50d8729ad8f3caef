/*
 * Reads the server address settings from the "system_conf" SharedPreferences file, falling back to
 * string resources when nothing is stored.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirenia.hydh.R;

/**
 * 系统配置：服务器地址、找回密码密钥
 */
public class SystemConfApp {

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("system_conf", Context.MODE_PRIVATE);
	}

	public static String getHttpUrl(Context ctx) {
		// A URL saved through saveHttpUrl overrides the resource default.
		return sp(ctx).getString("http_url", ctx.getString(R.string.conf_http_url));
	}

	public static void saveHttpUrl(Context ctx, String url) {
		sp(ctx).edit().putString("http_url", url).apply();
	}

	/** 备用地址，逗号分隔 */
	public static String getHttpUrls(Context ctx) {
		return sp(ctx).getString("http_urls", ctx.getString(R.string.conf_http_urls));
	}

	public static String getPwdKey(Context ctx) {
		// Read from resources only, never from preferences, so it cannot be changed at runtime.
		return ctx.getString(R.string.conf_pwd_key);
	}
}
