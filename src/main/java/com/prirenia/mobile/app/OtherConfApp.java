/*
 * Static store for miscellaneous settings kept in the "other_conf" SharedPreferences file, plus
 * session state held in public static fields that live only as long as the process. Each getter
 * reads one key with a fixed default, and each setter writes one key through apply. String keys
 * read through get default to "", so a saved empty string looks the same as a missing key. The
 * new-version flag and the cached account, recommendation and money objects are held in memory
 * only and are never written to preferences.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirenia.hydh.R;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.mobile.protocol.pojo.MoneyPojo;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;

/**
 * 其它配置（SharedPreferences）及会话缓存
 */
public class OtherConfApp {

	/**
	 * Set by Account2Protocol on a successful response, together with refreshTime;
	 * refresh_limit_time below is 5 * 60 * 1000 ms, which is five minutes.
	 */
	public static Account2Pojo actPojo;
	public static RcmdUserPojo rcmdPojo;
	public static MoneyPojo moneyPojo;
	/** 账户信息刷新时间 */
	public static long refreshTime;
	/** 账户信息刷新间隔 */
	public static long refresh_limit_time = 5 * 60 * 1000;
	/** 切换了账号 */
	public static boolean switchLogin;
	/** 最新消息的来源 */
	public static String noticeId;
	/** 启动页显示时间 */
	public static long adSplashTime;

	/**
	 * Memory only, so it is false again after every process start until setHaveNewVersion is
	 * called.
	 */
	private static boolean sNewVersion;

	/**
	 * Looks up the preferences file by name on each call; MODE_PRIVATE keeps the file readable
	 * only by this app.
	 */
	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("other_conf", Context.MODE_PRIVATE);
	}

	private static void put(Context ctx, String key, String value) {
		// apply updates the in-memory copy at once and writes to disk in the background, so a read
		// later in the same process already sees the new value.
		sp(ctx).edit().putString(key, value).apply();
	}

	/**
	 * Every string getter that goes through here returns "" for a key that was never saved.
	 */
	private static String get(Context ctx, String key) {
		return sp(ctx).getString(key, "");
	}

	private static void putBool(Context ctx, String key, boolean value) {
		sp(ctx).edit().putBoolean(key, value).apply();
	}

	public static boolean haveNewVersion() {
		return sNewVersion;
	}

	public static void setHaveNewVersion(boolean newVersion) {
		sNewVersion = newVersion;
	}

	public static boolean getLogin(Context ctx) {
		return sp(ctx).getBoolean("login", false);
	}

	public static void setLogin(Context ctx, boolean login) {
		putBool(ctx, "login", login);
	}

	public static boolean getIsToneOpen(Context ctx) {
		return sp(ctx).getBoolean("tone_open", true);
	}

	public static void setIsToneOpen(Context ctx, boolean open) {
		putBool(ctx, "tone_open", open);
	}

	/** 拨号盘背景图 URI，默认是本地图片 */
	public static String getKeyBoardBg(Context ctx) {
		return sp(ctx).getString("keyboard_bg", "drawable://" + R.drawable.bg_dial_pad);
	}

	/**
	 * Returns the count stored by saveNewNotice, or 0 if none was ever saved.
	 */
	public static int haveNewNotice(Context ctx) {
		return sp(ctx).getInt("new_notice", 0);
	}

	public static void saveNewNotice(Context ctx, int count) {
		sp(ctx).edit().putInt("new_notice", count).apply();
	}

	/**
	 * Keyed per user by appending the uid; for example, uid "42" uses "share_task_42", so each
	 * account keeps its own count. The default is 0.
	 */
	public static int getShareTask(Context ctx, String uid) {
		return sp(ctx).getInt("share_task_" + uid, 0);
	}

	public static void saveShareTask(Context ctx, String uid, int task) {
		sp(ctx).edit().putInt("share_task_" + uid, task).apply();
	}

	/**
	 * Stored as a long per uid, like the task count; 0 means no date has been saved for that user.
	 */
	public static long getShareTaskDate(Context ctx, String uid) {
		return sp(ctx).getLong("share_task_date_" + uid, 0);
	}

	public static void saveShareTaskDate(Context ctx, String uid, long time) {
		sp(ctx).edit().putLong("share_task_date_" + uid, time).apply();
	}

	public static String getSMGLastTime(Context ctx) {
		return get(ctx, "smg_last_time");
	}

	public static void saveSMGLastTime(Context ctx, String lasttime) {
		put(ctx, "smg_last_time", lasttime);
	}

	/**
	 * Written as a long under its own key; nothing in this class reads it back.
	 */
	public static void saveSMGQueryTime(Context ctx, long time) {
		sp(ctx).edit().putLong("smg_query_time", time).apply();
	}

	/**
	 * The entity tag is kept as a string; "" is returned when no tag has been saved.
	 */
	public static String getConfEtag(Context ctx) {
		return get(ctx, "conf_etag");
	}

	public static void saveConfEtag(Context ctx, String etag) {
		put(ctx, "conf_etag", etag);
	}

	public static String getAdEtag(Context ctx) {
		return get(ctx, "ad_etag");
	}

	public static void saveAdEtag(Context ctx, String etag) {
		put(ctx, "ad_etag", etag);
	}

	public static String getADS(Context ctx) {
		return get(ctx, "ads");
	}

	public static void saveADS(Context ctx, String ads) {
		put(ctx, "ads", ads);
	}

	public static void saveDiscovery(Context ctx, String discovery) {
		put(ctx, "discovery", discovery);
	}

	public static void saveKeyBg(Context ctx, String keyBg) {
		put(ctx, "key_bg", keyBg);
	}

	public static void saveKeyVoice(Context ctx, String keyVoice) {
		put(ctx, "key_voice", keyVoice);
	}

	public static String getGoods(Context ctx) {
		return get(ctx, "goods");
	}

	public static void saveGoods(Context ctx, String goods) {
		put(ctx, "goods", goods);
	}

	public static String getFlowGoods(Context ctx) {
		return get(ctx, "flow_goods");
	}

	public static void saveFlowGoods(Context ctx, String flowGoods) {
		put(ctx, "flow_goods", flowGoods);
	}

	public static void saveDialMsg(Context ctx, String dialMsg) {
		put(ctx, "dial_msg", dialMsg);
	}

	/**
	 * All three values go into a single edit, so they are applied together rather than one key at
	 * a time.
	 */
	public static void setDialTest(Context ctx, String url, String interval, String timeout) {
		sp(ctx).edit().putString("dial_test_url", url).putString("dial_test_interval", interval)
				.putString("dial_test_timeout", timeout).apply();
	}

	public static void saveExplainUrl(Context ctx, String url) {
		put(ctx, "explain_url", url);
	}

	public static void saveWapUrl(Context ctx, String url) {
		put(ctx, "wap_url", url);
	}

	public static void saveServiceWx(Context ctx, String wx) {
		put(ctx, "service_wx", wx);
	}

	public static String getServicePhone(Context ctx) {
		return get(ctx, "service_phone");
	}

	public static void saveServicePhone(Context ctx, String phone) {
		put(ctx, "service_phone", phone);
	}

	public static void saveQQ(Context ctx, String qq) {
		put(ctx, "qq", qq);
	}

	/**
	 * Booleans go through putBool, which uses the same apply path as the string setters.
	 */
	public static void saveOpenDirect(Context ctx, boolean direct) {
		putBool(ctx, "open_direct", direct);
	}

	public static void saveTitleMsg(Context ctx, String msg) {
		put(ctx, "title_msg", msg);
	}

	public static void saveWifiToggle(Context ctx, boolean toggle) {
		putBool(ctx, "wifi_toggle", toggle);
	}

	public static void saveCompanyName(Context ctx, String name) {
		put(ctx, "company_name", name);
	}

	public static void saveCopyright(Context ctx, String copyright) {
		put(ctx, "copyright", copyright);
	}

	public static String getShareQqId(Context ctx) {
		return get(ctx, "share_qq_id");
	}

	public static void saveShareQqId(Context ctx, String id) {
		put(ctx, "share_qq_id", id);
	}

	public static String getQqKey(Context ctx) {
		return get(ctx, "qq_key");
	}

	/**
	 * Stored as a plain preference string, like every other value in this file.
	 */
	public static void saveQqKey(Context ctx, String key) {
		put(ctx, "qq_key", key);
	}

	public static String getWxAppid(Context ctx) {
		return get(ctx, "wx_appid");
	}

	public static void saveWxAppid(Context ctx, String appid) {
		put(ctx, "wx_appid", appid);
	}

	public static String getWxKey(Context ctx) {
		return get(ctx, "wx_key");
	}

	public static void saveWxKey(Context ctx, String key) {
		put(ctx, "wx_key", key);
	}
}
