/*
 * Fetches the general app configuration from the conf path, sending the stored conf etag and user
 * id, and on a code-0 reply writes the returned settings into OtherConfApp and SipConfApp.
 * onResponse parses the body twice: Gson maps it into ConfPojo for scalar fields and for checking
 * which blocks are present, and org.json re-reads goods, flow_goods and dial_msg so they are
 * stored as the server's own JSON text. After the stores, the pojo goes to the caller through
 * setResult and a ConfEvent is published through NotificationCenter. An exception anywhere, such
 * as a null or malformed body, hands null to the caller.
 */
package com.prirenia.mobile.protocol;

import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipConfApp;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.data.ConfEvent;
import com.prirenia.mobile.protocol.pojo.ConfPojo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 配置接口更新
 * 
 */
public class ConfProtocol extends BasePostEntityProvider<ConfPojo> {

	private Map<String, String> mParams;

	public ConfProtocol(String uid, IProviderCallback<ConfPojo> callback) {
		super(callback);
		mParams = getBaseParams();
		mParams.put("etag", OtherConfApp.getConfEtag(AppConfigure.getAppContext()));
		mParams.put("uid", uid);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_CONF);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		try {

			ConfPojo pojo = new Gson().fromJson(resp, ConfPojo.class);


			if (pojo.code == 0) {
				// The new etag is saved even when the data block is null.
				OtherConfApp.saveConfEtag(AppConfigure.getAppContext(), pojo.etag);
				if (pojo.data != null) {
					//保存充值帮助
					OtherConfApp.saveExplainUrl(AppConfigure.getAppContext(), pojo.data.explain_url);
					OtherConfApp.saveWapUrl(AppConfigure.getAppContext(), pojo.data.wap);
					OtherConfApp.saveServiceWx(AppConfigure.getAppContext(), pojo.data.cs_wechat);
					OtherConfApp.saveServicePhone(AppConfigure.getAppContext(), pojo.data.cs_phone);

					ContactManager.getInstance().addKefu(false);

					OtherConfApp.saveQQ(AppConfigure.getAppContext(), pojo.data.cs_qq);
					//保存是否直接拨出
					OtherConfApp.saveOpenDirect(AppConfigure.getAppContext(), "y".equals(pojo.data.direct_dial));
					OtherConfApp.saveTitleMsg(AppConfigure.getAppContext(), pojo.data.msg);
					//save qq and wx
					OtherConfApp.saveShareQqId(AppConfigure.getAppContext(), pojo.data.share_qq_id);
					OtherConfApp.saveQqKey(AppConfigure.getAppContext(), pojo.data.share_qq_key);
					OtherConfApp.saveWxAppid(AppConfigure.getAppContext(), pojo.data.share_wx_id);
					OtherConfApp.saveWxKey(AppConfigure.getAppContext(), pojo.data.share_wx_key);

					SipManager.loadSo(pojo.data.sip_lib);
					//ip改变，需要重新登录
					String curServer = SipConfApp.getServer(AppConfigure.getAppContext());
					SipConfApp.saveServer(AppConfigure.getAppContext(), pojo.data.sip_proxy);
					SipConfApp.saveRealm(AppConfigure.getAppContext(), pojo.data.sip_realm);

					SipConfApp.savePort(AppConfigure.getAppContext(), pojo.data.sip_port);
					SipConfApp.saveExpire(AppConfigure.getAppContext(), pojo.data.sip_exiire);

					// Only the exact string tcp maps to 1; anything else, including null, maps to
					// 0.
					SipConfApp.saveTranstype(AppConfigure.getAppContext(), "tcp".equals(pojo.data.sip_protocol) ?1:0);
					//如果备用字段不为空，随机选取备用
					if (pojo.data.sip_proxy_bk != null && pojo.data.sip_proxy_bk.length() > 5) {
						String[] sipbks = pojo.data.sip_proxy_bk.split(",");
						int po = 0;
						if (sipbks.length > 1) {
							po = (int)(Math.random() * sipbks.length);
						}
						SipConfApp.saveServer(AppConfigure.getAppContext(), sipbks[po]);

						SipConfApp.saveServerBk(AppConfigure.getAppContext(), pojo.data.sip_proxy_bk);
					}
					// SIP is set up again only when the final server, primary or backup, differs
					// from the one read before the update.
					if (!SipConfApp.getServer(AppConfigure.getAppContext()).equals(curServer)) {
						SipManager.initSip();
					}
					SipConfApp.savePrefixDisplay(AppConfigure.getAppContext(), pojo.data.show_prefix);
					SipConfApp.savePrefixHide(AppConfigure.getAppContext(), pojo.data.hide_prefix);
					SipConfApp.savePrefixP2P(AppConfigure.getAppContext(), pojo.data.p2p_prefix);
					//保存是否开启WIFI智能切换
					if ("1".equals(pojo.data.wifitoggle)) {
						OtherConfApp.saveWifiToggle(AppConfigure.getAppContext(), true);
					} else {
						OtherConfApp.saveWifiToggle(AppConfigure.getAppContext(), false);
					}

					OtherConfApp.saveCompanyName(AppConfigure.getAppContext(), pojo.data.company);
					OtherConfApp.saveCopyright(AppConfigure.getAppContext(), pojo.data.copyright);
					// The contact is added only when both the phone list and the name are
					// non-empty.
					if (!TextUtils.isEmpty(pojo.data.kefu_phones) && !TextUtils.isEmpty(pojo.data.kefu_name)) {
						ContactManager.addKefu(pojo.data.kefu_name, pojo.data.kefu_phones);
					}

				}
				JSONObject json = new JSONObject(resp);
				//套餐
				if(pojo.goods != null){
					String goods = json.getJSONArray("goods").toString();
					OtherConfApp.saveGoods(AppConfigure.getAppContext(), goods);
				}

				//流量套餐
				if( pojo.flow_goods != null){
					String flowGoods = json.getJSONArray("flow_goods").toString();
					OtherConfApp.saveFlowGoods(AppConfigure.getAppContext(), flowGoods);
				}

				// The dial test values are passed straight from the pojo, with no range check on
				// interval or timeout.
				if ( pojo.dial_test != null ) {
					OtherConfApp.setDialTest(AppConfigure.getAppContext(), pojo.dial_test.url,
							pojo.dial_test.interval, pojo.dial_test.timeout);
				}
				//拨号消息
				if( pojo.dial_msg != null ){
					String dialmsg = json.getJSONObject("dial_msg").toString();
					OtherConfApp.saveDialMsg(AppConfigure.getAppContext(),dialmsg);
				}

				// Every store above finishes before the result is delivered and the ConfEvent is
				// published.
				setResult(pojo);


				NotificationCenter.defaultCenter().publish(new ConfEvent());
			}


		} catch (Exception ex){
			ex.printStackTrace();
			setResult(null);
		}
	}

}
