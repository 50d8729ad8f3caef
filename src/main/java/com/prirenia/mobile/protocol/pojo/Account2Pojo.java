/*
 * Gson target for an account response; fields are matched by JSON key name, so renaming one stops
 * it being filled.
 */
package com.prirenia.mobile.protocol.pojo;

public class Account2Pojo extends BasePojo {
    /**
     * balance and ranking default to "0" and valid_date to an empty string, kept when the key is
     * absent.
     */
    public String balance = "0";
    public String nickname;
    public String calltime;
    public String invite_url;
    public String ranking = "0";
    public String stat_detail;
    public String account_order;
    public String cash_order;
    public int medal;
    public String medal_text;
    public int money;
    public String money_text;
    public String allmoney;
    public String valid_date = "";
    public String exp_time;
    public String wechat;
    public String head;
    public String help_desc;
    public int star;
    public int cash_money;
}
