/*
 * Posts the user id and the last stored ad etag to the ads_conf path, and on a reply with code 0
 * stores each configuration block and starts its downloads. The base class supplies the shared
 * parameters and the callback; getParams and getURL feed the request, and onResponse handles the
 * body. The etag is saved last, so when an earlier block is missing and getJSONObject or
 * getJSONArray throws, the stored etag stays as before and null goes to the callback.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.ADManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.FindPojo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置接口更新
 *
 */
public class AdsConfProtocol extends BasePostEntityProvider<FindPojo> {


	/**
	 * Filled once in the constructor; getParams returns this same map.
	 */
	private Map<String, String> mParams;

	public AdsConfProtocol(String uid, IProviderCallback<FindPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("uid", uid);
		mParams.put("etag", OtherConfApp.getAdEtag(AppConfigure.getAppContext()));
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {

			JSONObject json = new JSONObject(resp);
			// A reply whose code is not 0 leaves every stored value untouched.
			if (json.getInt("code") == 0) {
				// Each block is saved as its JSON text before ADManager is called with it;
				// keyvoice below is only saved.
				JSONObject ads = json.getJSONObject("ads");
				OtherConfApp.saveADS(AppConfigure.getAppContext(), ads.toString());
				ADManager.getInstance().downAds(ads);

				JSONArray find = json.getJSONArray("discovery_conf");
				OtherConfApp.saveDiscovery(AppConfigure.getAppContext(), find.toString());
				ADManager.getInstance().downImg(find, "icon");

				JSONArray keybg = json.getJSONArray("keybg");
				OtherConfApp.saveKeyBg(AppConfigure.getAppContext(), keybg.toString());
				ADManager.getInstance().downImg(keybg, "thumb");

				JSONArray keyvoice = json.getJSONArray("keyvoice");
				OtherConfApp.saveKeyVoice(AppConfigure.getAppContext(), keyvoice.toString());

				OtherConfApp.saveAdEtag(AppConfigure.getAppContext(), json.getString("etag"));
			}
		} catch (Exception ex){
			ex.printStackTrace();
			setResult(null);
		}
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_ADS_CONF);
	}

}
