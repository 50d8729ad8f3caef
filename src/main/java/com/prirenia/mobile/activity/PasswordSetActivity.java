/*
 * Change-password form: checks the three fields locally, then sends uid, old password and new
 * password through ChangePwdProtocol behind a loading dialog. On a code 0 reply the stored account
 * is saved with the new password and the page closes.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.ChangePwdProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;

/**
 * 修改密码
 */
public class PasswordSetActivity extends BaseActivity {
	private EditText etOld, etNew, etAgain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_set);
		setTitle(R.string.pwd_set_title, R.drawable.ic_back, 0, this);
		etOld = (EditText) findViewById(R.id.et_pwd_old);
		etNew = (EditText) findViewById(R.id.et_pwd_new);
		etAgain = (EditText) findViewById(R.id.et_pwd_again);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.bt_submit) {
			super.onClick(v);
			return;
		}
		final String newPwd = etNew.getText().toString();
		// Checks run in order and stop at the first failure: any empty field, then a new password
		// under 6 characters ("abc12" has 5), then a mismatch with the repeated entry.
		if (etOld.length() == 0 || etNew.length() == 0 || etAgain.length() == 0) {
			showToast(R.string.login_pwd_pro);
		} else if (etNew.length() < 6) {
			showToast(R.string.login_pwd_pro1);
		} else if (!newPwd.equals(etAgain.getText().toString())) {
			showToast(R.string.pwd_differ);
		} else {
			// A new dialog is created for each submit and stored in the shared loadingDialog
			// field, which onCancel below dismisses.
			loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
			loadingDialog.show();
			new ChangePwdProtocol(UserConfApp.getUid(this), etOld.getText().toString(), newPwd, new IProviderCallback<BasePojo>() {
				@Override
				public void onSuccess(BasePojo pojo) {
					// Every reply first calls onCancel to close the loading dialog.
					onCancel();
					if (pojo == null) {
						showToast(R.string.net_request_err);
						return;
					}
					if (pojo.code == 0) {
						// Keeps the stored uid and phone and replaces only the password, so later
						// reads of UserConfApp.getPwd, as in ProfileUpdateActivity, return the new
						// one.
						UserConfApp.saveAccount(PasswordSetActivity.this, UserConfApp.getUid(PasswordSetActivity.this),
								UserConfApp.getPhone(PasswordSetActivity.this), newPwd);
						finish();
					}
					// A non-empty server message takes priority; otherwise code 0 shows the
					// success text and any other code the error text. The toast still appears
					// after finish.
					showToast(TextUtils.isEmpty(pojo.msg) ? getString(pojo.code == 0 ? R.string.pwd_set_ok : R.string.net_request_err) : pojo.msg);
				}

				@Override
				public void onFailed(int code, String msg, Object data) {
					onCancel();
					// Code -6 shows the network-error text; any other code shows the general
					// request error.
					showToast(code == -6 ? R.string.net_error : R.string.net_request_err);
				}

				@Override
				public void onCancel() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
					}
				}
			}).send();
		}
	}
}
