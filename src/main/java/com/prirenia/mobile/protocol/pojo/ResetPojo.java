package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ResetPojo extends BasePojo {
    public ArrayList<UserInfo> data;
}
