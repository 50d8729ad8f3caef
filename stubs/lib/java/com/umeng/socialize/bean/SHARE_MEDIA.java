// Stand-in for the Umeng share SDK, which hands shares to the WeChat/QQ clients; those clients are not here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
