/*
 * First-run guide whose single button opens LoginActivity.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.prirenia.hydh.R;

/**
 * 首次启动引导页
 */
public class GuideActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.bt_guide).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		gotoActivity(LoginActivity.class);
		// Finishing removes the guide from the back stack, so Back from login does not return
		// here.
		finish();
	}
}
