/*
 * Login screen that validates a phone number and password and sends them through LoginProtocol.
 * The phone field is prefilled from the saved account or the device number and reformatted by
 * MyWatcher. MyWatcher also keeps the phone field holding the text without spaces for the request.
 * On a code-0 reply the user is routed to VCodeActivity or passed to loginSuccess. loginSuccess
 * stores the account, sets the flags LoadingActivity reads at launch and opens MainTabActivity.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.LoginProtocol;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;

public class LoginActivity extends BaseActivity {
	private EditText phoneEditText, pwdEditText;
	private String phone;
	/**
	 * Starts as a value the field never holds at first, so the first text change always goes
	 * through reformatting.
	 */
	private String temp = "non";
	public boolean isSwitch = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        isSwitch = getIntent().getBooleanExtra("isSwitch", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneEditText = (EditText) findViewById(R.id.et_login_phone);
		pwdEditText = (EditText) findViewById(R.id.et_login_pwd);
		// 账号格式的改变
		// 设置手机账号EditView
		phoneEditText.addTextChangedListener(new MyWatcher(R.id.et_login_phone));// 手机账号
		phone = UserConfApp.getPhone(this);// 手机账号
		//如果没有账号，使用默认得手机号码
		if(TextUtils.isEmpty(phone)){
			phone=PhoneUtil.getDevicePhone();
		}
		// The watcher is already attached, so this setText runs afterTextChanged, which recomputes
		// phone from the formatted text.
		phoneEditText.setText(PhoneUtil.phoneSubsection(phone));
		// 光标显示在最后
		phoneEditText.setSelection(phoneEditText.length());
		pwdEditText.setText(UserConfApp.getPwd(this));

		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tv_reg).setOnClickListener(this);
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.tv_find).setOnClickListener(this);
		findViewById(R.id.tv_show_pwd).setOnClickListener(this);// 显示密码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:// 返回按钮
			finish();
			break;
		case R.id.tv_find:
			gotoActivity(PasswordFindActivity.class);
			break;
		case R.id.tv_reg:
			gotoActivity(RegistActivity.class);
			break;
		case R.id.tv_show_pwd://显示密码
			v.setSelected(!v.isSelected());
			if(v.isSelected()) {
				pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.bt_login:// 登陆
			// 验证登陆
			if (PhoneUtil.isMobile(phone) == null) {
				showToast(R.string.login_phone_pro);
				phoneEditText.requestFocus();
				break;
			}
			// The empty check runs before the length check so an empty field gets its own message;
			// for example 4 characters pass here and fail the 6-character rule below.
			if(pwdEditText.length()==0){
				showToast(R.string.login_pwd_pro);
				pwdEditText.requestFocus();
				break;
			}

			// 密码至少6位
			if(pwdEditText.length()<6){
				showToast(R.string.login_pwd_pro1);
				pwdEditText.requestFocus();
				break;
			}

            String pwd =pwdEditText.getText().toString();
			// 登陆开始
            loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.logining));
			loadingDialog.show();

			UEManager.onHttpEvent("login8");//登录事件开始
			// Login
			new LoginProtocol(phone, pwd, "", new IProviderCallback<LoginPojo>() {
						@Override
						public void onSuccess(LoginPojo pojo) {
							// 取消登陆对话框的显示
                            if (loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
                            }
							try {
								if (pojo != null) {
									if (pojo.code == 0) {
										String isRegist = TextUtils.isEmpty(pojo.vcode) ? "" : pojo.vcode;
										// A vcode of "y" sends the user to code verification with
										// phone and password; any other value, including null or
										// empty, completes login here.
										if ("y".equals(isRegist)) {
											// 跳到验证码验证
											Intent intent = new Intent(LoginActivity.this, VCodeActivity.class);
											intent.putExtra("phone", phone);
											intent.putExtra("pwd", pwdEditText.getText().toString());
											gotoActivity(intent);
										} else {
											loginSuccess(LoginActivity.this, phone, pwdEditText.getText().toString(), pojo);
										}
										// The server message is shown on both branches of a code-0
										// reply, after navigation has started.
										showToast(pojo.msg);

									} else {
										showToast(pojo.msg);
									}
                                    UEManager.onEventEnd("login8", pojo.code);//上报事件结束


								} else {
									showToast(getString(R.string.login_err));
									UEManager.onEventEnd("login8", "null");
								}
							} catch (Exception e) {
								showToast(getString(R.string.login_exception));
							}
						}

						@Override
						public void onFailed(int errCode, String errMsg,Object data) {
							if (loadingDialog != null  && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
								loadingDialog.cancel();
							}
							// Code -6 gets the fixed net_error string; other codes show the
							// server's message when there is one and the generic login error
							// otherwise.
							if(errCode==-6) {
								showToast(R.string.net_error);
							}else if (!TextUtils.isEmpty(errMsg)) {
								showToast(errMsg);
							} else {
								showToast(R.string.login_err);
							}
							UEManager.onEventEnd("login8","fail");
						}
						@Override
						public void onCancel() {
							if (loadingDialog != null  && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                                loadingDialog.cancel();
							}
							UEManager.onEventEnd("login8","cancel");
						}
					}).send();
			break;
		}
	}

	// 登录成功的处理，VCodeActivity 验证通过后也调用
	static void loginSuccess(BaseActivity a, String phone, String pwd, LoginPojo pojo) {
		UserConfApp.saveAccount(a, phone, phone, pwd);// 保存账号
		// Clearing this flag means LoadingActivity no longer sends the next launch to the login
		// screen, and the valid flag set below routes it to MainTabActivity instead of the guide.
		OtherConfApp.setLogin(a, false);// 登录标志
		UserConfApp.setAccountValid(a, true);// 已经登录了，账户是有效的，做自动登录的依据
		// 注册sip账号
		SipManager.addSipAccount(AppConfigure.getAppContext());
		SystemUtil.startSession();
		// 设置IMID
		UserConfApp.setImid(a, pojo.imid);

		a.gotoActivity(MainTabActivity.class);
		a.finish();
		//重置余额
		OtherConfApp.moneyPojo =null;
		OtherConfApp.switchLogin =true;
		OtherConfApp.refreshTime=0L;
	}

	/**
	 * Reformats the field it is attached to; only the phone field id has any behaviour.
	 */
	class MyWatcher implements TextWatcher {
		private int viewId;

		public MyWatcher(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (viewId) {
			// 手机号作为登陆的账号
				case R.id.et_login_phone:
					// 内容变化时重新分段格式化
					if (!temp.equals(s.toString())) {
						temp = s.toString();
						temp = temp.replaceAll(" ", "");
						temp = PhoneUtil.phoneSubsection(temp);
						phoneEditText.setText(temp);
					}
					// 光标显示在最后
					phoneEditText.setSelection(temp.length());
					// 去掉空格得到手机号
					phone = temp.replaceAll(" ", "");
					break;
                default:
                    break;
			}
		}
	}
}
