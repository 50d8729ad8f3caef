/*
 * Settings page with a single checkbox for the dial key tone, read from and written back to
 * OtherConfApp.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;

/**
 * 拨号设置：按键音开关
 */
public class DialSetActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dial_set);
		setTitle(R.string.dial_set_title, R.drawable.ic_back, 0, this);
		CheckBox cbTone = (CheckBox) findViewById(R.id.cb_key_tone);
		// Set before the listener is attached, so showing the stored value does not write it back.
		cbTone.setChecked(OtherConfApp.getIsToneOpen(this));
		cbTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is saved immediately; there is no separate save step.
				OtherConfApp.setIsToneOpen(DialSetActivity.this, isChecked);
			}
		});
	}
}
