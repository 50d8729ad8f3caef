/*
 * Shows and hides the soft keyboard for an activity through the system InputMethodManager.
 */
package com.deyx.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘等系统工具
 */
public class AndroidUtil {

	public static void closeKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// Hiding needs the focused view's window token, so with no focused view nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void openKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard, so if it is already visible the call can hide it instead.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
