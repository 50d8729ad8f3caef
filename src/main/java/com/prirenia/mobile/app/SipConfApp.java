/*
 * Persists SIP server settings in the "sip_conf" SharedPreferences file; SipManager reads them
 * when registering and dialing. Getters fall back to defaults: "" for server, realm and hidden
 * prefix, port 5060, expiry 3600 and transport 0. Each setter writes one key through apply.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SIP 配置（来自 conf 接口）
 */
public class SipConfApp {

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("sip_conf", Context.MODE_PRIVATE);
	}

	private static void put(Context ctx, String key, String value) {
		sp(ctx).edit().putString(key, value).apply();
	}

	private static void putInt(Context ctx, String key, int value) {
		sp(ctx).edit().putInt(key, value).apply();
	}

	public static String getServer(Context ctx) {
		return sp(ctx).getString("server", "");
	}

	public static void saveServer(Context ctx, String server) {
		put(ctx, "server", server);
	}

	public static void saveServerBk(Context ctx, String servers) {
		put(ctx, "server_bk", servers);
	}

	public static String getRealm(Context ctx) {
		return sp(ctx).getString("realm", "");
	}

	public static void saveRealm(Context ctx, String realm) {
		put(ctx, "realm", realm);
	}

	/**
	 * 5060 is the standard SIP port, used until another port is saved.
	 */
	public static int getPort(Context ctx) {
		return sp(ctx).getInt("port", 5060);
	}

	public static void savePort(Context ctx, int port) {
		putInt(ctx, "port", port);
	}

	public static int getExpire(Context ctx) {
		// Reads and writes both use the key spelled "exprie", so renaming it in only one of
		// getExpire and saveExpire would lose saved values.
		return sp(ctx).getInt("exprie", 3600);
	}

	public static void saveExpire(Context ctx, int expire) {
		putInt(ctx, "exprie", expire);
	}

	/** 0 udp, 1 tcp */
	public static int getTranstype(Context ctx) {
		// SipManager maps 1 to "tcp" and every other value to "udp".
		return sp(ctx).getInt("transtype", 0);
	}

	public static void saveTranstype(Context ctx, int type) {
		putInt(ctx, "transtype", type);
	}

	public static void savePrefixDisplay(Context ctx, String prefix) {
		put(ctx, "prefix_display", prefix);
	}

	public static String getPrefixHide(Context ctx) {
		// SipManager.call puts this string in front of every dialed number; the default "" adds
		// nothing.
		return sp(ctx).getString("prefix_hide", "");
	}

	public static void savePrefixHide(Context ctx, String prefix) {
		put(ctx, "prefix_hide", prefix);
	}

	public static void savePrefixP2P(Context ctx, String prefix) {
		put(ctx, "prefix_p2p", prefix);
	}
}
