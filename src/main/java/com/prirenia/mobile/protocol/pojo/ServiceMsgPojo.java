/*
 * Gson target for the service message response parsed by ServiceMsgProtocol.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class ServiceMsgPojo extends BasePojo {
    public static class Data {
        public String type;
    }

    public ArrayList<Data> service_msg;
    public String lasttime;
    public String in_number;
    /**
     * ServiceMsgProtocol overwrites these two with the title and des of the last news item.
     */
    public String title_notice;
    public String msg_notice;
}
