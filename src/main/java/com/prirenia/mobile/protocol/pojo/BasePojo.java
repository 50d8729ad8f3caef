package com.prirenia.mobile.protocol.pojo;

public class BasePojo  {
    public int code;
    public String msg;
}
