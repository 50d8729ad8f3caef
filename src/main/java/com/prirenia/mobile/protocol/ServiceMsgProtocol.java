/*
 * Fetches service messages for a user since a given lasttime, stores each one as a row through the
 * content resolver, and reports the parsed result to the callback. The constructor fills the
 * parameter map that getParams returns, and getURL resolves the endpoint. onResponse parses the
 * body twice. Gson fills ServiceMsgPojo for code, in_number, lasttime and the emptiness check, and
 * raw JSON is walked for the message fields the pojo does not map. Within onResponse, setResult
 * runs only when the last message processed leaves a non-empty msg; other outcomes, including a
 * caught exception, end without it.
 */
package com.prirenia.mobile.protocol;

import android.content.ContentValues;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.hydh.R;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.db.FieldMessage;
import com.prirenia.mobile.protocol.pojo.ServiceMsgPojo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceMsgProtocol extends BasePostEntityProvider<ServiceMsgPojo> {
    /**
     * Holds the base parameters plus uid and lasttime; it is built once in the constructor and
     * getParams returns this same map.
     */
    private Map<String, String> mParams;

    public ServiceMsgProtocol(String uid, String lasttime, IProviderCallback<ServiceMsgPojo>
            callback) {
        super(callback);
        mParams = getBaseParams();
        mParams.put("uid", uid);
        // The lasttime from the response is stored by saveSMGLastTime in onResponse.
        mParams.put("lasttime", lasttime);
    }

    @Override
    public String getURL() {
        return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_SERVICE_MSG);
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public void onResponse(String result) {
        Gson gson = new Gson();
        ServiceMsgPojo resultPojo = gson.fromJson(result, ServiceMsgPojo
                .class);

        if (resultPojo != null) {
            try {
                // Any code other than 0 returns without inserting rows or calling setResult.
                if (resultPojo.code == 0) {
                    // 增加客服
                    if (!TextUtils.isEmpty(resultPojo.in_number)) {
                        ContactManager.addKefu(AppConfigure.getAppContext().getString(R.string
                                .app_name), resultPojo.in_number);
                    }

                    // 记录最新的查询时间和lasttime
                    OtherConfApp.saveSMGQueryTime(AppConfigure.getAppContext(), System
                            .currentTimeMillis());
                    // Query time and lasttime are saved before messages are parsed, so they are
                    // stored even when no messages arrive or parsing later throws.
                    OtherConfApp.saveSMGLastTime(AppConfigure.getAppContext(), resultPojo
                            .lasttime);
                    // The Gson list only decides whether to continue; the message contents are
                    // read from the raw JSON below.
                    if (resultPojo.service_msg != null && resultPojo.service_msg.size() > 0) {
                        JSONObject jo = new JSONObject(result);
                        JSONArray serviceMsg = jo.getJSONArray("service_msg");
                        // id and msg are declared outside the loop so that afterwards they hold
                        // the values of the last message processed, which the notice step uses.
                        String id = null;
                        String msg = null;
                        // A date that does not match this pattern makes parse throw, which stops
                        // the remaining messages; rows already inserted stay.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                Locale.getDefault());

                        int size = serviceMsg.length();
                        for (int i = 0; i < size; i++) {
                            // jo is reused: first for each message, then for its body, then for
                            // each news item.
                            jo = serviceMsg.getJSONObject(i);

                            String date = jo.getString("time");
                            String type = jo.getString("type");
                            id = jo.getString("from");

                            jo = jo.getJSONObject("body");
                            // isNull is true both when news is absent and when it is JSON null, so
                            // either case is stored as one plain row.
                            if (jo.isNull("news")) { // 普通消息
                                ContentValues values = new ContentValues();
                                values.put(FieldMessage.FIELD_DATA, id);
                                values.put(FieldMessage.FIELD_TYPE, type);
                                // FIELD_DATE2 holds the server time in milliseconds, while
                                // FIELD_DATE holds the local time of the insert.
                                values.put(FieldMessage.FIELD_DATE2, sdf.parse
                                        (date).getTime());
                                values.put(FieldMessage.FIELD_ACCOUNT_ID, UserConfApp.getUid
                                        (AppConfigure.getAppContext()));
                                values.put(FieldMessage.FIELD_DATE, System.currentTimeMillis());
                                msg = jo.getString("msg");
                                values.put(FieldMessage.FIELD_DESCRIBE, msg);
                                AppConfigure.getAppContext().getContentResolver().insert
                                        (FieldMessage.CONTENT_URI, values);
                            } else { // news消息
                                JSONArray news = jo.getJSONArray("news");
                                int length = news.length();
                                for (int j = 0; j < length; j++) {
                                    jo = news.getJSONObject(j);

                                    ContentValues values = new ContentValues();
                                    values.put(FieldMessage.FIELD_DATA, id);
                                    values.put(FieldMessage.FIELD_TYPE, type);
                                    // date is cleared after the first news item, so a message with
                                    // three items gives FIELD_DATE2 only to its first row.
                                    if (date != null) {
                                        values.put(FieldMessage.FIELD_DATE2, sdf.parse
                                                (date).getTime());
                                        // 只有第一条记录时间
                                        date = null;
                                    }
                                    values.put(FieldMessage.FIELD_ACCOUNT_ID, UserConfApp.getUid
                                            (AppConfigure.getAppContext()));
                                    values.put(FieldMessage.FIELD_DATE, System.currentTimeMillis());
                                    // title_notice and msg_notice are overwritten for each news
                                    // item and hold the last item's values; plain messages do not
                                    // change them.
                                    resultPojo.title_notice = jo.getString("title");
                                    values.put(FieldMessage.FIELD_TITLE, resultPojo.title_notice);
                                    msg = jo.getString("des");
                                    resultPojo.msg_notice = msg;
                                    values.put(FieldMessage.FIELD_DESCRIBE, msg);
                                    values.put(FieldMessage.FIELD_ACTION_URL, jo.getString("url"));
                                    values.put(FieldMessage.FIELD_IMG_URL,
                                            jo.getString("img_url"));
                                    AppConfigure.getAppContext().getContentResolver().insert
                                            (FieldMessage.CONTENT_URI, values);
                                }
                            }
                        }

                        // 消息内容不为空，再通知结果
                        if (!TextUtils.isEmpty(msg)) {
                            // The count is the number of top-level messages, not rows: one plain
                            // message plus one message with three news items inserts four rows but
                            // saves 2.
                            OtherConfApp.saveNewNotice(AppConfigure.getAppContext(),
                                    serviceMsg.length());
                            // noticeId is the from value of the last message in the array.
                            OtherConfApp.noticeId = id;
                            setResult(resultPojo);
                        }
                    }
                }
            } catch (Exception e) {
                // JSON errors and date parse errors land here, after any rows already inserted.
                e.printStackTrace();
            }
        }
    }
}
