/*
 * Debug logging to android.util.Log; String.format runs only when arguments are passed, so a lone
 * "%" in a message without arguments is logged as written.
 */
package com.deyx.framework.log;

import android.util.Log;

/**
 * 日志输出
 */
public class NLog {

	public static void d(String tag, String format, Object... args) {
		Log.d(tag, args.length == 0 ? format : String.format(format, args));
	}
}
