/*
 * Shows the invite message and the invite link from OtherConfApp.rcmdPojo in one text view,
 * separated by a blank line. Nothing is set when rcmdPojo is null.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;

/**
 * 邀请好友：邀请语和邀请链接
 */
public class Recommend1Activity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		setTitle(R.string.rcmd1_title, R.drawable.ic_back, 0, this);
		if (OtherConfApp.rcmdPojo != null) {
			((TextView) findViewById(R.id.tv_content)).setText(OtherConfApp.rcmdPojo.invite_msg + "\n\n"
					+ OtherConfApp.rcmdPojo.invite_url);
		}
	}
}
