package com.prirenia.mobile.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.app.OtherConfApp;

import java.io.File;
import java.util.Locale;

/**
 * 系统工具
 */
public class SystemUtil {

	/** 已开始会话（登录成功） */
	private static boolean sSession;

	/** 不可取消的加载对话框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setPadding(pad, 0, 0, 0);
		layout.addView(tv);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		return dialog;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppConfigure.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? null : MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		return type == null ? "*/*" : type;
	}

	/** 标记会话开始 */
	public static void startSession() {
		sSession = true;
	}

	/** 清理会话缓存 */
	public static void clearSession() {
		sSession = false;
		OtherConfApp.actPojo = null;
		OtherConfApp.rcmdPojo = null;
		OtherConfApp.moneyPojo = null;
		OtherConfApp.refreshTime = 0;
	}
}
