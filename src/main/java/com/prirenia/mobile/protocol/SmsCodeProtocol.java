package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;

import java.util.Map;

/**
 * 发送短信验证码（注册 PATH_REG_CODE / 重置 PATH_RESET_CODE）
 */
public class SmsCodeProtocol extends BasePostEntityProvider<BasePojo> {

	private String mPath;
	private Map<String, String> mParams;

	public SmsCodeProtocol(String path, String phone, IProviderCallback<BasePojo> callback) {
		super(callback);
		mPath = path;
		mParams = getBaseParams();
		mParams.put("phone", phone);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(mPath);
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
