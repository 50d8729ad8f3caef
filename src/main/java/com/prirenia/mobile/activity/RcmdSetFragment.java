/*
 * Lets the user choose Alipay or a bank card as a new withdrawal account and opens the matching
 * edit screen. After a successful edit, it reloads the account list into AccountFragment.bankList
 * and then closes itself.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.AccountProtocol;
import com.prirenia.mobile.protocol.pojo.AccountPojo;

/**
 * 添加提现帐户（调用方以 Activity 启动）：选择支付宝或银行卡
 */
public class RcmdSetFragment extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rcmd_set);
		setTitle(R.string.rcmd_set_title, R.drawable.ic_back, 0, this);
		findViewById(R.id.tv_add_alipay).setOnClickListener(this);
		findViewById(R.id.tv_add_bank).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_add_alipay) {
			// Both edit screens use request code 1. onActivityResult never checks the request
			// code, only the result code.
			gotoActivity(new Intent(this, AlipayInfoEditActivity.class), 1);
		} else if (v.getId() == R.id.tv_add_bank) {
			gotoActivity(new Intent(this, BankInfoEditActivity.class), 1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed edit sends no request, and this chooser stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 重新加载帐户列表，提现界面据此显示新帐户
		new AccountProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<AccountPojo>() {
			@Override
			public void onSuccess(AccountPojo pojo) {
				if (pojo != null && pojo.code == 0) {
					AccountFragment.bankList = pojo.banks;
				}
				// finish runs on success, failure and cancel alike, so the chooser always closes.
				// bankList is replaced only when the reply is non-null with code 0.
				finish();
			}

			@Override
			public void onFailed(int code, String msg, Object data) {
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
		}).send();
	}
}
