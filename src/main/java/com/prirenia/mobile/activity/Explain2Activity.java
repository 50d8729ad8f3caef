/*
 * Shows a bundled HTML page chosen by the "explain_title" extra. The call-explanation title, also
 * the default, loads help.html; any other title loads explain_pay.html; the same resource id
 * becomes the screen title.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.prirenia.hydh.R;

/**
 * 使用帮助、话费说明
 */
public class Explain2Activity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain2);
		int title = getIntent().getIntExtra("explain_title",
				R.string.explain_call);
		setTitle(title, R.drawable.ic_back, 0, this);
		WebView webView = (WebView) findViewById(R.id.web_explain);
		if (title == R.string.explain_call) {
			webView.loadUrl("file:///android_asset/help.html");
		} else {
			webView.loadUrl("file:///android_asset/explain_pay.html");
		}
	}
}
