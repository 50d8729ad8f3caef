/*
 * Gson target for a balance response; left_day is the only int field, the rest are strings.
 */
package com.prirenia.mobile.protocol.pojo;

public class MoneyPojo extends BasePojo {
    public String uid;
    public String balance;
    public String calltime;
    public String exp_time;
    public String valid_date;
    public int left_day;
    public String pkg_money;
}
