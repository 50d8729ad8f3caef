/*
 * Sets the WeChat and QQ Zone app credentials in the Umeng PlatformConfig, then shares a titled
 * link with text and an icon to WeChat via UMShareAPI. getInstance has to run before share so that
 * the platform keys are set.
 */
package com.prirenia.libshare;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：设置微信和QQ的平台参数，通过友盟分享邀请到微信
 */
public class UMShare {

	public static UMShare getInstance(String wxAppId, String wxKey, String qqId, String qqKey) {
		// Each call rewrites these process-wide keys and returns a new instance; the instance is
		// not cached.
		PlatformConfig.setWeixin(wxAppId, wxKey);
		PlatformConfig.setQQZone(qqId, qqKey);
		return new UMShare();
	}

	public void share(Activity activity, String title, String url, String text, int iconRes, UMShareListener listener) {
		// The target is fixed to WeChat; title, url, text, icon resource and listener pass
		// straight through.
		UMShareAPI.get(activity).share(activity, SHARE_MEDIA.WEIXIN, title, url, text, iconRes, listener);
	}
}
