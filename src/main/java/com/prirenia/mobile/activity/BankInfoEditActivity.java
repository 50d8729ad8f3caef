/*
 * Pre-fills the bank name from the "bankName" extra and checks both fields on save. It then lets
 * the parent's onClick handle the submit, and the parent reads the type through getType.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prirenia.hydh.R;

/**
 * 银行卡帐户编辑：支付宝编辑界面加银行名称，银行名称作为帐户类型提交
 */
public class BankInfoEditActivity extends AlipayInfoEditActivity {
	private EditText etBankName, etAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after the parent's onCreate, so this title, with a save text on the right,
		// replaces the one the parent set.
		setTitle(getString(R.string.bank_title), R.drawable.ic_back, getString(R.string.com_save), this);
		// Both fields must exist in the layout returned by getLayout; the account field reuses the
		// Alipay id.
		etAccount = (EditText) findViewById(R.id.et_alipay_account);
		etBankName = (EditText) findViewById(R.id.et_bank_name);
		etBankName.setText(getIntent().getStringExtra("bankName"));
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_bank_edit;
	}

	@Override
	protected String getType() {
		// Read when the parent asks for it, so it returns the field's current text.
		return etBankName.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Save clicks are checked account first, then bank name, showing one hint at a time; other
		// clicks and a valid save fall through to the parent.
		if (v.getId() == R.id.tv_title_right && etAccount.length() == 0) {
			showToast(R.string.bank_account_hint);
		} else if (v.getId() == R.id.tv_title_right && etBankName.length() == 0) {
			showToast(R.string.bank_name_hint);
		} else {
			super.onClick(v);
		}
	}
}
