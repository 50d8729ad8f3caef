/*
 * Logs in with a phone number, a password digest and an optional verification code. The parsed
 * LoginPojo goes to the callback's onSuccess, or null if the JSON cannot be parsed.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 登录（vcode 为空时普通登录，否则带短信验证码）
 */
public class LoginProtocol extends BasePostEntityProvider<LoginPojo> {

	private Map<String, String> mParams;

	public LoginProtocol(String phone, String pwd, String vcode, IProviderCallback<LoginPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("phone", phone);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// A null vcode is sent as an empty value by writeBody, which gives the plain login the
		// class comment describes.
		mParams.put("vcode", vcode);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_USER_LOGIN);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, LoginPojo.class));
		} catch (Exception ex) {
			ex.printStackTrace();
			setResult(null);
		}
	}

}
