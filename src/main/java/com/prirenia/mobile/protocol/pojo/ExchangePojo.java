/*
 * Gson target for an exchange response: a rule list with type, tips and num, plus medal and
 * calltime.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ExchangePojo extends BasePojo {
    public static class Rules {
        public String type;
        public String tips;
        public int num;
    }

    public ArrayList<Rules> rule;
    public String medal;
    public String calltime;
}
