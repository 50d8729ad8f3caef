/*
 * Submits an exchange to the /exchange_medal path, posting the user id, the password passed
 * through Encrypt.getMD5Str and the requested amount with the base parameters. The reply is mapped
 * by Gson into a BasePojo and passed to the callback, or null when parsing throws.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 兑换提交
 * 
 */
public class ExchangeProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams;

	public ExchangeProtocol(String uid, String pwd, String num, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// num is sent exactly as given, with no format or range check.
		mParams.put("num", num);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_EXCHANGE_MEDAL);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {

			BasePojo pojo = new Gson().fromJson(resp, BasePojo.class);
			setResult(pojo);

		} catch (Exception ex){
			ex.printStackTrace();
			setResult(null);
		}
	}

}
