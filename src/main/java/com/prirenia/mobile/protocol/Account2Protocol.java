/*
 * Posts the uid and a password digest to the account path. On a response with code 0, it caches
 * the parsed info in OtherConfApp with the current time and publishes ActRefreshEvent. After that,
 * the result goes to the callback.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.ActRefreshEvent;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 用户账户信息
 */
public class Account2Protocol extends BasePostEntityProvider<Account2Pojo> {

	private Map<String, String> mParams;

	public Account2Protocol(String uid, String pwd, IProviderCallback<Account2Pojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		// Only the Encrypt.getMD5Str digest of the password is sent, never the password itself.
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_ACCOUNT);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			Account2Pojo pojo = new Gson().fromJson(resp, Account2Pojo.class);
			// A null result or a non-zero code still reaches the callback through setResult, but
			// leaves the cache and refreshTime unchanged.
			if (pojo != null && pojo.code == 0) {
				OtherConfApp.actPojo = pojo;
				OtherConfApp.refreshTime = System.currentTimeMillis();
				NotificationCenter.defaultCenter().publish(new ActRefreshEvent());
			}
			// Runs after the event is published, so subscribers may see the new cache before the
			// callback runs.
			setResult(pojo);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A parse failure is delivered as null through onSuccess, not through onFailed.
			setResult(null);
		}
	}

}
