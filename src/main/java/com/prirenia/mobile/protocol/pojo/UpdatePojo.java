package com.prirenia.mobile.protocol.pojo;

public class UpdatePojo extends BasePojo {
    public static class Data {
        public String version;
        public String tips;
        public String down_url;
        public String forced_flag;
    }

    public Data data;
}
