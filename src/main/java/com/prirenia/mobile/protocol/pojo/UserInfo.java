package com.prirenia.mobile.protocol.pojo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String uid;
    public String pwd;
}
