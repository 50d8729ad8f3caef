package com.prirenia.mobile.protocol.pojo;

public class LoginPojo extends BasePojo {
    public String vcode;
    public String imid;
}
