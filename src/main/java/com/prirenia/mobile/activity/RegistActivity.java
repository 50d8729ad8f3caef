/*
 * Validates the phone number and password locally, then passes both to VCodeActivity, which
 * requests the SMS code and logs in with them.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prirenia.hydh.R;
import com.prirenia.mobile.util.PhoneUtil;

/**
 * 注册：输入手机号和密码，再到 VCodeActivity 验证
 */
public class RegistActivity extends BaseActivity {
	private EditText etPhone, etPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		setTitle(R.string.regist_title, R.drawable.ic_back, 0, this);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_submit) {
			super.onClick(v);
			return;
		}
		// Spaces are stripped so that a number typed in spaced groups still passes the mobile
		// check.
		String phone = etPhone.getText().toString().replaceAll(" ", "");
		// PhoneUtil.isMobile returns null for an unusable number. The checks run in order (phone,
		// empty password, password under 6 characters), and only the first failure is shown.
		if (PhoneUtil.isMobile(phone) == null) {
			showToast(R.string.login_phone_pro);
		} else if (etPwd.length() == 0) {
			showToast(R.string.login_pwd_pro);
		} else if (etPwd.length() < 6) {
			showToast(R.string.login_pwd_pro1);
		} else {
			Intent intent = new Intent(this, VCodeActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("pwd", etPwd.getText().toString());
			gotoActivity(intent);
		}
	}
}
