/*
 * In-app browser that loads the "url" extra with JavaScript enabled. Back steps through the page
 * history before leaving the screen.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirenia.hydh.R;

/**
 * 内置浏览器，"url" 为要打开的地址
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitle(R.string.app_name, R.drawable.ic_back, 0, this);
		webView = (WebView) findViewById(R.id.wv_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Every click routed here, such as the title-bar back icon, goes through onBackPressed, so
		// it also steps back in page history first.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
