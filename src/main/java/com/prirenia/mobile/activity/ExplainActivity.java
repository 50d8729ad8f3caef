/*
 * Balance-explanation menu whose two entries open Explain2Activity, passing a string resource that
 * serves as both that screen's title and its page selector.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirenia.hydh.R;

/**
 * 余额说明页面
 */
public class ExplainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_explain);

		setTitle(R.string.account_balance, R.drawable.ic_back, 0, this);

		findViewById(R.id.tv_explain_call).setOnClickListener(this);
		findViewById(R.id.tv_explain_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {// 返回图标：返回上一页
			finish();
			return;
		}
		Intent intent = new Intent(this, Explain2Activity.class);
		if (v.getId() == R.id.tv_explain_call) {
			intent.putExtra("explain_title", R.string.explain_call);
		} else {
			intent.putExtra("explain_title", R.string.explain_pay);
		}
		gotoActivity(intent);
	}
}
