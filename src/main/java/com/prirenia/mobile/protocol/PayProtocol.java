/*
 * Places an order for a goods id, amount, account and payment type, posting to the flow path or
 * the call-credit path depending on isflow. The parsed BasePojo goes to the callback's onSuccess,
 * or null if the JSON cannot be parsed.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 下单支付：流量 PATH_FLOW_PAY，话费 PATH_YX_PAY
 */
public class PayProtocol extends BasePostEntityProvider<BasePojo> {

	private boolean mIsFlow;
	private Map<String, String> mParams;

	public PayProtocol(boolean isflow, String uid, String pwd, String goodsid, String money, String account,
			String paytype, IProviderCallback<BasePojo> callback) {
		super(callback);
		mIsFlow = isflow;
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
		mParams.put("goodsid", goodsid);
		mParams.put("money", money);
		mParams.put("account", account);
		mParams.put("paytype", paytype);
	}

	@Override
	public String getURL() {
		// The path is chosen each time getURL runs, so a retry after an address switch still uses
		// the same kind of order.
		return HttpURLManager.getInstance().getURLPath(mIsFlow ? HttpURLConfig.PATH_FLOW_PAY : HttpURLConfig.PATH_YX_PAY);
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
