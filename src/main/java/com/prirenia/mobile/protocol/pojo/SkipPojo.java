package com.prirenia.mobile.protocol.pojo;

public class SkipPojo  {
    public String classname;
    public String video;
}
