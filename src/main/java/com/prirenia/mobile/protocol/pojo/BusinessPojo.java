package com.prirenia.mobile.protocol.pojo;

public class BusinessPojo  {
    public String top_flag;
    public String url;
    public String icon;
}
