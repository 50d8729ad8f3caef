package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 修改昵称（nickname）或微信号（wechat）
 */
public class ProfileProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams;

	public ProfileProtocol(String uid, String pwd, String field, String value, IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put(field, value);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_NICKNAME_SET);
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
