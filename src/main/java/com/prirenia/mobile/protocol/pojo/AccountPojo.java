package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class AccountPojo extends BasePojo {
    public static class Accounts {
        public String id;
        public String bank_name;
        public String bank_account;
        public String user_name;
        public String tips;
    }

    public ArrayList<Accounts> banks;
}
