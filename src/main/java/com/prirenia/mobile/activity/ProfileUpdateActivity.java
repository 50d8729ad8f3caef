/*
 * Edits one profile field chosen by the "profileType" extra: 2000 edits the WeChat id, and any
 * other value edits the nickname. The save text in the title sends uid, stored password, field
 * name and the entered text through ProfileProtocol. On code 0 it updates the cached account and
 * returns the value to the caller.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.ProfileProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;

/**
 * 修改昵称（profileType 2002）或微信号（2000），保存到服务器后结果以 "profile" 返回
 */
public class ProfileUpdateActivity extends BaseActivity {
	private EditText etProfile;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_update);
		// A missing extra defaults to 2002, which edits the nickname.
		type = getIntent().getIntExtra("profileType", 2002);
		setTitle(getString(type == 2000 ? R.string.profile_wechat : R.string.profile_nickname), R.drawable.ic_back,
				getString(R.string.com_save), this);
		etProfile = (EditText) findViewById(R.id.et_profile);
		etProfile.setText(getIntent().getCharSequenceExtra("profile"));
		// Places the cursor after the prefilled text.
		etProfile.setSelection(etProfile.length());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tv_title_right) {
			super.onClick(v);
			return;
		}
		final String value = etProfile.getText().toString();
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new ProfileProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), type == 2000 ? "wechat" : "nickname", value,
				new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo pojo) {
				onCancel();
				// A null reply shows the generic error; a non-zero code shows the server message,
				// which showToast skips if it is empty.
				if (pojo == null || pojo.code != 0) {
					showToast(pojo == null ? getString(R.string.net_request_err) : pojo.msg);
					return;
				}
				// Updates the cached account only if one is loaded, so later reads of
				// OtherConfApp.actPojo, as in BalanceActivity's screen data, see the new value.
				if (OtherConfApp.actPojo != null) {
					if (type == 2000) {
						OtherConfApp.actPojo.wechat = value;
					} else {
						OtherConfApp.actPojo.nickname = value;
					}
				}
				// The caller gets the saved text under "profile", the same key used to prefill
				// this page.
				setResult(RESULT_OK, new Intent().putExtra("profile", value));
				finish();
			}

			@Override
			public void onFailed(int code, String msg, Object data) {
				onCancel();
				// Code -6 shows the network-error text; other codes show the general request
				// error.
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
