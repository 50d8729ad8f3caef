package com.prirenia.mobile.protocol.pojo;

public class PhotoPojo extends BasePojo {
    public String pic;
}
