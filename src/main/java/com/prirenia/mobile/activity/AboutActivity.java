/*
 * Shows the app name and the installed versionName in a single text view, with a back icon in the
 * title.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prirenia.hydh.R;

/**
 * 关于：应用名和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		// A right icon of 0 hides it; the back icon finishes the page through
		// BaseActivity.onClick.
		setTitle(R.string.about_title, R.drawable.ic_back, 0, this);
		String version = "";
		// If the package lookup fails, the version stays empty and the text is still shown.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.about_info, getString(R.string.app_name), version));
	}
}
