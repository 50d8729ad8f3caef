/*
 * Shows the wallet figures money, cash_money and allmoney from OtherConfApp.actPojo, formatted
 * through the wallet_info string.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		setTitle(R.string.wallet_title, R.drawable.ic_back, 0, this);
		// A new Account2Pojo is used when no account data is loaded, so the text still formats
		// with that object's default field values.
		Account2Pojo pojo = OtherConfApp.actPojo == null ? new Account2Pojo() : OtherConfApp.actPojo;
		((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.wallet_info, pojo.money, pojo.cash_money,
				pojo.allmoney));
	}
}
