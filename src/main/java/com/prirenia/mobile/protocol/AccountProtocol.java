/*
 * Requests the withdrawal account list for a uid and password digest. The parsed AccountPojo goes
 * to the callback's onSuccess, or null if the JSON cannot be parsed.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.AccountPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 提现账户列表
 */
public class AccountProtocol extends BasePostEntityProvider<AccountPojo> {

	private Map<String, String> mParams;

	public AccountProtocol(String uid, String pwd, IProviderCallback<AccountPojo> callback) {
		super(callback);
		// getBaseParams returns a new map on each call, so adding keys here does not affect other
		// requests.
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_USER_ACCOUNT);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// Gson returns null for an empty body, so the callback can get null even without an
			// exception.
			setResult(new Gson().fromJson(resp, AccountPojo.class));
		} catch (Exception ex) {
			ex.printStackTrace();
			setResult(null);
		}
	}

}
