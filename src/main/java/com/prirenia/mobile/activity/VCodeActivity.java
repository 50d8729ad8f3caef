/*
 * Verifies a phone number by SMS code and then logs in. The get-code button sends SmsCodeProtocol
 * to the path from codePath; on success it starts a countdown and listens for the incoming SMS.
 * Submit sends LoginProtocol with the phone, the password from the intent and the typed code. Both
 * requests share loadingDialog and the inner Callback, which closes the dialog, shows any server
 * message and runs onOk only for code 0. init and codePath are the overridable hooks for the
 * title, the phone field and the code path.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.protocol.HttpURLConfig;
import com.prirenia.mobile.protocol.LoginProtocol;
import com.prirenia.mobile.protocol.SmsCodeProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;

/**
 * 短信验证码验证后登录（PasswordFindActivity 复用取验证码部分）
 */
public class VCodeActivity extends BaseCActivity {
	protected EditText etPhone, etCode;
	private TextView btCode;
	private Handler handler = new Handler();
	/**
	 * Holds the countdown seconds for the get-code button; timer puts it back to 25 once it
	 * reaches 1.
	 */
	private int time = 25;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vcode);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		btCode = (TextView) findViewById(R.id.bt_code);
		btCode.setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
		// init must run after the views are bound, because it writes to etPhone.
		init();
	}

	protected void init() {
		setTitle(R.string.vcode_title, R.drawable.ic_back, 0, this);
		etPhone.setText(getIntent().getStringExtra("phone"));
		etPhone.setEnabled(false);
	}

	protected String codePath() {
		return HttpURLConfig.PATH_REG_CODE;
	}

	@Override
	public void onClick(View v) {
		// The phone is read before the id check, so both buttons use the same stripped value. Any
		// other view id goes to the base class unchanged.
		String phone = etPhone.getText().toString().replaceAll(" ", "");
		if (v.getId() != R.id.bt_code && v.getId() != R.id.bt_submit) {
			super.onClick(v);
		} else if (PhoneUtil.isMobile(phone) == null) {
			showToast(R.string.login_phone_pro);
		} else if (v.getId() == R.id.bt_code) {
			getCode(phone);
		} else if (etCode.length() == 0) {
			showToast(R.string.input_verification_code);
		} else {
			loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
			loadingDialog.show();
			// The dialog shown here is dismissed by Callback.onCancel on every outcome of the
			// request.
			submit(phone, etCode.getText().toString());
		}
	}

	protected void submit(final String phone, String code) {
		// The password is not typed on this screen; it is the "pwd" extra that RegistActivity puts
		// in the intent.
		final String pwd = getIntent().getStringExtra("pwd");
		new LoginProtocol(phone, pwd, code, new Callback<LoginPojo>() {
			@Override
			void onOk(LoginPojo pojo) {
				// finishActivityStack runs before loginSuccess receives the phone, password and
				// login result.
				finishActivityStack();
				LoginActivity.loginSuccess(VCodeActivity.this, phone, pwd, pojo);
			}
		}).send();
	}

	private void getCode(String phone) {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.getvcode));
		loadingDialog.show();
		new SmsCodeProtocol(codePath(), phone, new Callback<BasePojo>() {
			@Override
			void onOk(BasePojo pojo) {
				// The countdown starts only after the server accepts the request, so a failed
				// request leaves the button usable.
				handler.post(timer);
				// Code text taken from the incoming SMS arrives through onSmsReceiver, which fills
				// etCode.
				addSmsListener();
			}
		}).send();
	}

	@Override
	protected void onSmsReceiver(String code) {
		etCode.setText(code);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing timer stops its delayed self-posts from touching btCode after the activity is
		// destroyed.
		handler.removeCallbacks(timer);
	}

	/** 关闭对话框并提示；code 为 0 时调用 onOk */
	abstract class Callback<T extends BasePojo> implements IProviderCallback<T> {
		abstract void onOk(T pojo);

		@Override
		public void onSuccess(T pojo) {
			// Calling onCancel first dismisses the dialog on every outcome, including a null
			// reply.
			onCancel();
			if (pojo == null) {
				showToast(R.string.net_request_err);
				return;
			}
			// A non-empty msg is shown even for code 0, and onOk still runs after it.
			if (!TextUtils.isEmpty(pojo.msg)) {
				showToast(pojo.msg);
			}
			if (pojo.code == 0) {
				onOk(pojo);
			}
		}

		@Override
		public void onFailed(int code, String msg, Object data) {
			onCancel();
			// -6 gets the fixed net_error text. Other failures show the given message, or
			// net_request_err when it is empty.
			if (code == -6) {
				showToast(R.string.net_error);
			} else {
				showToast(TextUtils.isEmpty(msg) ? getString(R.string.net_request_err) : msg);
			}
		}

		@Override
		public void onCancel() {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog.cancel();
			}
		}
	}

	/**
	 * Runs on the main-thread handler once a second. Starting from 25, it shows 24, 23 … 1 with
	 * the button disabled, which takes about 24 seconds. The next run finds 1, resets the counter
	 * to 25 and re-enables the button.
	 */
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			if (time == 1) {
				time = 25;
				btCode.setEnabled(true);
				btCode.setText(R.string.login_code);
			} else {
				time--;
				btCode.setEnabled(false);
				btCode.setText(getString(R.string.login_code) + "(" + time + ")");
				handler.postDelayed(this, 1000);
			}
		}
	};
}
