/*
 * Stores the logged-in account in the "user_conf" SharedPreferences file; SipManager reads the uid
 * and password from here for registration. Missing strings read as "".
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用户账号配置
 */
public class UserConfApp {

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences("user_conf", Context.MODE_PRIVATE);
	}

	public static String getUid(Context ctx) {
		return sp(ctx).getString("uid", "");
	}

	public static String getPwd(Context ctx) {
		return sp(ctx).getString("pwd", "");
	}

	public static String getPhone(Context ctx) {
		return sp(ctx).getString("phone", "");
	}

	public static boolean hasAccount(Context ctx) {
		// Both uid and password must be non-empty; the phone number is not checked.
		return !TextUtils.isEmpty(getUid(ctx)) && !TextUtils.isEmpty(getPwd(ctx));
	}

	public static void saveAccount(Context ctx, String uid, String phone, String pwd) {
		// All three keys are written in one edit, so they are applied together.
		sp(ctx).edit().putString("uid", uid).putString("phone", phone).putString("pwd", pwd).apply();
	}

	public static boolean getAccountValid(Context ctx) {
		return sp(ctx).getBoolean("account_valid", false);
	}

	public static void setAccountValid(Context ctx, boolean valid) {
		sp(ctx).edit().putBoolean("account_valid", valid).apply();
	}

	public static void setImid(Context ctx, String imid) {
		sp(ctx).edit().putString("imid", imid).apply();
	}
}
