/*
 * Requests the home screen data from the /today_data path with the user id and the password passed
 * through Encrypt.getMD5Str. onResponse maps the reply into a HomePojo, hands it to the callback
 * through setResult and also publishes a HomeEvent carrying the same pojo, so listeners that did
 * not make the request receive it too.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.data.HomeEvent;
import com.prirenia.mobile.protocol.pojo.HomePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

/**
 * 首页数据
 * 
 */
public class HomeProtocol extends BasePostEntityProvider<HomePojo> {

	private Map<String, String> mParams;

	public HomeProtocol(String uid, String pwd, IProviderCallback<HomePojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("pwd", Encrypt.getMD5Str(pwd));
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_HOME);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {

			HomeEvent event = new HomeEvent();
			HomePojo pojo = new Gson().fromJson(resp, HomePojo.class);
			event.pojo = pojo;
			// The callback gets the pojo before the event is published; if Gson throws, no event
			// is published and the callback gets null.
			setResult(pojo);
			NotificationCenter.defaultCenter().publish(event);

		} catch (Exception ex){
			ex.printStackTrace();
			setResult(null);
		}
	}

}
