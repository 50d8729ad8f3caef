/*
 * Gson target for a home response; all_medal is read as a double, the other counters as ints.
 */
package com.prirenia.mobile.protocol.pojo;

public class HomePojo extends BasePojo {
    public double all_medal;
    public int star;
    public String invite_url;
    public int task_num;
    public int star_add_day;
    public String invite_msg;
    public int reg_medal;
    public int pay_medal;
    public String medal_tips;
}
