/*
 * Posts the user id and the password passed through Encrypt.getMD5Str, with the base parameters,
 * to the /exchange_info path. onResponse maps the whole reply into an ExchangePojo with Gson and
 * passes it to the callback through setResult, or passes null when parsing throws.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.ExchangePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 积分兑换信息获取
 * 
 */
public class ExchangeInfoProtocol extends BasePostEntityProvider<ExchangePojo> {

	private Map<String, String> mParams;

	public ExchangeInfoProtocol(String uid, String pwd, IProviderCallback<ExchangePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_EXCHANGE_INFO);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {

			// No code check happens here, so an error reply reaches the callback as a non-null
			// pojo.
			ExchangePojo pojo = new Gson().fromJson(resp, ExchangePojo.class);
			setResult(pojo);

		} catch (Exception ex){
			ex.printStackTrace();
			setResult(null);
		}
	}

}
