package com.prirenia.mobile.protocol.pojo;

public class FindPojo extends BasePojo {
}
