/*
 * Gson target for a configuration response, with nested classes for the data object, the two
 * DialTest entries and the goods and flow_goods lists.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ConfPojo extends BasePojo {
    /**
     * All fields here are strings except sip_exiire and sip_port, which Gson reads as ints.
     */
    public static class Data {
        public String msg;
        public String show_prefix;
        public String hide_prefix;
        public int sip_exiire;
        public int sip_port;
        public String sip_lib;
        public String sip_proxy;
        public String sip_proxy_bk;
        public String sip_protocol;
        public String sip_realm;
        public String company;
        public String copyright;
        public String cs_phone;
        public String cs_qq;
        public String cs_wechat;
        public String kefu_name;
        public String kefu_phones;
        public String share_wx_id;
        public String share_wx_key;
        public String share_qq_id;
        public String share_qq_key;
        public String wap;
        public String explain_url;
        public String wifitoggle;
        public String direct_dial;
        public String p2p_prefix;
    }

    public static class DialTest {
        public String url;
        public String interval;
        public String timeout;
    }

    public static class Goods {
        /**
         * Goods reads goodsid and price as longs, while FlowGoods reads goodsid as a string and
         * price as a double.
         */
        public long goodsid;
        public String name;
        public String des;
        public long price;
    }

    public static class FlowGoods {
        public String goodsid;
        public String name;
        public String des;
        public double price;
        public String isp;
        public String paytype;
    }

    public ArrayList<Goods> goods;
    public ArrayList<FlowGoods> flow_goods;
    public Data data;
    public String etag;
    /**
     * dial_test and dial_msg share the DialTest shape of url, interval and timeout, all strings.
     */
    public DialTest dial_test;
    public DialTest dial_msg;
}
