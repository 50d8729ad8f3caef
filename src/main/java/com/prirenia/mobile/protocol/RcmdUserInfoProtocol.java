/*
 * Fetches the user's stored information from the get_user_stat path with the user id and the
 * password passed through Encrypt.getMD5Str. On a reply with code 0, onResponse hands the pojo to
 * the callback, caches it in the static OtherConfApp.rcmdPojo, and publishes a RcmdRefreshEvent
 * with eventCode 201 through NotificationCenter. A parse exception delivers null to the callback.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.data.RcmdRefreshEvent;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 用户原始信息
 * 
 * 
 */
public class RcmdUserInfoProtocol extends
		BasePostEntityProvider<RcmdUserPojo> {
	
	private Map<String, String> mParams;

	public RcmdUserInfoProtocol(String uid, String pwd,
			IProviderCallback<RcmdUserPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_GET_USER);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {
			// 刷新时间
			OtherConfApp.refreshTime = System.currentTimeMillis();

			RcmdUserPojo rcmdPojo = new Gson().fromJson(resp,
					RcmdUserPojo.class);
			// With a null pojo or a non-zero code, the cached pojo keeps its earlier value and no
			// event is published.
			if (rcmdPojo != null && rcmdPojo.code == 0) {
				setResult(rcmdPojo);
				OtherConfApp.rcmdPojo = rcmdPojo;
				// 发布信息
				RcmdRefreshEvent event = new RcmdRefreshEvent();
				event.eventCode = 201;
				NotificationCenter.defaultCenter().publish(event);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			setResult(null);
		}
	}

}
