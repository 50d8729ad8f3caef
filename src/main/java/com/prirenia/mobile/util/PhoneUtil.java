package com.prirenia.mobile.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.deyx.framework.app.AppConfigure;

/**
 * 号码工具
 */
public class PhoneUtil {

	private static final String CMCC = ",134,135,136,137,138,139,147,150,151,152,157,158,159,165,172,178,182,183,184,187,188,195,197,198,";
	private static final String CU = ",130,131,132,145,155,156,166,167,171,175,176,185,186,196,";
	private static final String CT = ",133,149,153,162,173,177,180,181,189,190,191,193,199,";

	/** 按 3-4-4 分段，如 138 1234 5678 */
	public static String phoneSubsection(String phone) {
		StringBuilder sb = new StringBuilder(phone.replaceAll(" ", ""));
		if (sb.length() > 7) {
			sb.insert(7, ' ');
		}
		if (sb.length() > 3) {
			sb.insert(3, ' ');
		}
		return sb.toString();
	}

	public static boolean isMobilePhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 是手机号返回号码，否则返回 null */
	public static String isMobile(String phone) {
		return isMobilePhone(phone) ? phone : null;
	}

	/** 固话：0 + 2~3 位区号 + 7~8 位号码 */
	public static boolean isLocalPhone(String phone) {
		return phone != null && phone.matches("0\\d{2,3}\\d{7,8}");
	}

	public static String getDevicePhone() {
		try {
			TelephonyManager tm = (TelephonyManager) AppConfigure.getAppContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/** 号段判断运营商：cmcc 移动，cu 联通，ct 电信 */
	public static String checkISP(String first3) {
		String key = "," + first3 + ",";
		if (CMCC.contains(key)) {
			return "cmcc";
		}
		if (CU.contains(key)) {
			return "cu";
		}
		if (CT.contains(key)) {
			return "ct";
		}
		return "";
	}
}
