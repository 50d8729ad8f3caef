/*
 * Submits a withdrawal for a uid and password digest, with the amount, code and bank id. The
 * parsed BasePojo goes to the callback's onSuccess, or null if the JSON cannot be parsed.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 提现提交（money 单位为分）
 */
public class ConvertSubmitProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams;

	public ConvertSubmitProtocol(String uid, String pwd, String money, String code, String bankid,
			IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		// The amount is sent exactly as the caller's string, with no conversion, so the caller has
		// to supply it in cents.
		mParams.put("money", money);
		mParams.put("code", code);
		mParams.put("bankid", bankid);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_CASH_SUBMIT);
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
