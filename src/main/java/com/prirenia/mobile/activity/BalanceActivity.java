/*
 * Shows the balance, call time and expiry date of the cached account in OtherConfApp.actPojo as
 * one formatted text.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;

/**
 * 余额、通话时长和有效期
 */
public class BalanceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		setTitle(R.string.balance_title, R.drawable.ic_back, 0, this);
		// When no account has been loaded yet, a fresh Account2Pojo supplies the three format
		// arguments, so the text still renders using its default field values.
		Account2Pojo pojo = OtherConfApp.actPojo == null ? new Account2Pojo() : OtherConfApp.actPojo;
		((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.balance_info, pojo.balance, pojo.calltime,
				pojo.valid_date));
	}
}
