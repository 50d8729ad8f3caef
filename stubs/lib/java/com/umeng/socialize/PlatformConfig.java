// Stand-in for the Umeng share SDK, which hands shares to the WeChat/QQ clients; those clients are not here.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** The app id and key set for each platform. */
public class PlatformConfig {
    static final Map<SHARE_MEDIA, String[]> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appKey) {
        CONFIGS.put(SHARE_MEDIA.WEIXIN, new String[] { appId, appKey });
        CONFIGS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { appId, appKey });
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put(SHARE_MEDIA.QQ, new String[] { appId, appKey });
        CONFIGS.put(SHARE_MEDIA.QZONE, new String[] { appId, appKey });
    }
}
