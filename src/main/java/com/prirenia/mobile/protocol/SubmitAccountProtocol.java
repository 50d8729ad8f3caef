package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 添加 / 修改提现账户
 */
public class SubmitAccountProtocol extends BasePostEntityProvider<BasePojo> {

	private Map<String, String> mParams;

	private String mPath = HttpURLConfig.PATH_ADD_USER_BANK;

	public SubmitAccountProtocol(String uid, String pwd, String type, String name, String account,
			IProviderCallback<BasePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("type", type);
		mParams.put("name", name);
		mParams.put("account", account);
	}

	public SubmitAccountProtocol(String uid, String pwd, String id, String type, String name, String account,
			IProviderCallback<BasePojo> callback) {
		this(uid, pwd, type, name, account, callback);
		mParams.put("id", id);
		mPath = HttpURLConfig.PATH_UPDATE_USER_BANK;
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
