/*
 * Gson target for a user response with father_uid details, three levels of reg and pay counters,
 * several URLs and a mall_list of MallItems.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class RcmdUserPojo extends BasePojo {
    public String father_uid;
    /**
     * Fields initialized to empty strings keep that value when their key is absent; the
     * uninitialized ones stay null.
     */
    public String money = "";
    public String nickname = "";
    public String wechat = "";
    public String cash_money;
    public String stat_detail;
    public String account_order;
    public String cash_order;
    public int reg_one;
    public int pay_one;
    public int reg_two;
    public int pay_two;
    public int reg_three;
    public int pay_three;
    public String father_nickname;
    public String tips = "";
    public String head = "";
    public String agent_url = "";
    public String mall_url = "";
    public String qr_code;
    public String feedback_url = "";
    public String qr_code_tip = "";
    public String invite_msg;
    /**
     * Each mall_list entry maps icon, title, des and url by key name.
     */
    public static class MallItems {
        public String icon;
        public String title;
        public String des;
        public String url;
    }
    public ArrayList<MallItems> mall_list;
    public String invite_url;
    public String allmoney;
    public String help_desc;
}
