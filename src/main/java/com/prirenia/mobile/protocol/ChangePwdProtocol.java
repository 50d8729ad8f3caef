/*
 * Posts the uid with digests of the old and new passwords to the change-password path. The parsed
 * BasePojo goes to the callback's onSuccess, or null if the JSON cannot be parsed.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams;

	public ChangePwdProtocol(String uid, String pwd, String newPwd, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// The new password is hashed the same way as the old one, so the server only ever receives
		// digests.
		mParams.put("newpwd", Encrypt.getMD5Str(newPwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_CHANGE_PWD);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, BasePojo.class));
		} catch (Exception ex) {
			ex.printStackTrace();
			setResult(null);
		}
	}
}
