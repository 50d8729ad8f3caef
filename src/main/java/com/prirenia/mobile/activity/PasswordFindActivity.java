/*
 * Password recovery built on the VCodeActivity flow: supplies its title, the reset-code request
 * path, and a submit that sends phone and code with ResetSubmitProtocol.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;

import com.prirenia.hydh.R;
import com.prirenia.mobile.protocol.HttpURLConfig;
import com.prirenia.mobile.protocol.ResetSubmitProtocol;
import com.prirenia.mobile.protocol.pojo.ResetPojo;

/**
 * 找回密码：手机号 + 验证码，结果在 FindResultActivity 显示
 */
public class PasswordFindActivity extends VCodeActivity {

	@Override
	protected void init() {
		setTitle(R.string.find_pwd_title, R.drawable.ic_back, 0, this);
	}

	@Override
	protected String codePath() {
		return HttpURLConfig.PATH_RESET_CODE;
	}

	@Override
	protected void submit(String phone, String code) {
		new ResetSubmitProtocol(phone, code, new Callback<ResetPojo>() {
			@Override
			void onOk(ResetPojo pojo) {
				Intent intent = new Intent(PasswordFindActivity.this, FindResultActivity.class);
				// Only pojo.data is forwarded, as the "data" extra; this page then finishes so
				// that Back skips it.
				intent.putExtra("data", pojo.data);
				gotoActivity(intent);
				finish();
			}
		}).send();
	}
}
