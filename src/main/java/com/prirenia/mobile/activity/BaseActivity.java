/*
 * Base for the app's FragmentActivity screens. It records each created instance in a static list
 * until onDestroy so finishActivityStack can close them all. It also fills the shared title bar,
 * wraps navigation and toast helpers, and shows the update dialog. Subclasses pass themselves as
 * the title listener and call super.onClick for clicks they don't handle, which finishes the page
 * on the left icon.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.util.DownloadUtil;
import com.prirenia.mobile.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：标题栏、跳转、提示，并记录打开的页面
 */
public class BaseActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Static, and changed only from onCreate and onDestroy on the main thread; it holds each
	 * activity until that activity is destroyed.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Set by subclasses around network requests; this class never creates or dismisses it.
	 */
	protected Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/** 0 隐藏对应的图标 */
	public void setTitle(int title, int leftIcon, int rightIcon, OnClickListener l) {
		// A title id of 0 leaves the title text empty; the right text is always null, so only the
		// right icon can show.
		initTitle(getWindow().getDecorView(), title == 0 ? null : getString(title), leftIcon, rightIcon, null, l);
	}

	/** rightText 为空时隐藏右侧文字 */
	public void setTitle(String title, int leftIcon, String rightText, OnClickListener l) {
		// The right icon is always 0 here, so only the right text can show.
		initTitle(getWindow().getDecorView(), title, leftIcon, 0, rightText, l);
	}

	/** 填充 view_title 标题栏 */
	public static void initTitle(View root, String title, int leftIcon, int rightIcon, String rightText, OnClickListener l) {
		((TextView) root.findViewById(R.id.tv_title)).setText(title);
		// All three title views get the same listener, so the listener has to tell them apart by
		// view id.
		titleIcon((ImageView) root.findViewById(R.id.iv_title_left), leftIcon, l);
		titleIcon((ImageView) root.findViewById(R.id.iv_title_right), rightIcon, l);
		TextView tvRight = (TextView) root.findViewById(R.id.tv_title_right);
		tvRight.setText(rightText);
		tvRight.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
		tvRight.setOnClickListener(l);
	}

	private static void titleIcon(ImageView iv, int icon, OnClickListener l) {
		iv.setImageResource(icon);
		// An icon of 0 clears the image and hides the view, so passing 0 removes that button
		// entirely.
		iv.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
		iv.setOnClickListener(l);
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void gotoActivity(Intent intent) {
		startActivity(intent);
	}

	public void gotoActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void showToast(int resId) {
		// Goes through the String overload, so a resource that resolves to empty text shows
		// nothing.
		showToast(getString(resId));
	}

	/** 空文字不提示 */
	public void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToastLong(String text) {
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}

	/** 关闭所有打开的页面 */
	public void finishActivityStack() {
		// Iterates a copy so removals by onDestroy cannot disturb the loop; finish is
		// asynchronous, and entries leave the list as each page is destroyed.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
	}

	/** 新版本提示：强制升级（forcedFlag 为 1 或 y）只有升级按钮且不可取消 */
	public void showNewVersion(String version, String tips, final String downUrl, String forcedFlag) {
		// The new-version flag is set as soon as the dialog is requested, whichever button is
		// pressed later.
		OtherConfApp.setHaveNewVersion(true);
		// For example, "1", "y" or "Y" force the update, while null, "0" or "n" do not.
		boolean forced = "1".equals(forcedFlag) || "y".equalsIgnoreCase(forcedFlag);
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(getString(R.string.update_new_version, version));
		dialog.setMessage(tips);
		dialog.setCancelable(!forced);
		dialog.setOtherButtons(forced ? new int[] { R.string.update_now } : new int[] { R.string.update_now, R.string.update_later });
		dialog.setListener(new CustomDialog.ActionListener() {
			@Override
			public void onClick(CustomDialog dialog, int buttonIndex) {
				// Index 0 is "update now" in both button sets; the "later" button at index 1 takes
				// no action here.
				if (buttonIndex == 0) {
					DownloadUtil.getInstance().download(downUrl);
					showToast(R.string.update_downloading);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the left title icon is handled, so subclasses delegate here after checking their
		// own ids.
		if (v.getId() == R.id.iv_title_left) {
			finish();
		}
	}
}
