package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.ResetPojo;

import java.util.Map;

/**
 * 找回密码提交，返回该手机号的账号列表
 */
public class ResetSubmitProtocol extends BasePostEntityProvider<ResetPojo> {

	private Map<String, String> mParams;

	public ResetSubmitProtocol(String phone, String code, IProviderCallback<ResetPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("phone", phone);
		mParams.put("code", code);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_RESET_SUBMIT);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			setResult(new Gson().fromJson(resp, ResetPojo.class));
		} catch (Exception ex) {
			ex.printStackTrace();
			setResult(null);
		}
	}
}
