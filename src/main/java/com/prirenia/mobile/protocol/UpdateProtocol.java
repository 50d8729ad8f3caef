/*
 * Requests update information for a uid and passes the UpdatePojo parsed by Gson to setResult. The
 * constructor builds the parameter map from the base parameters plus uid, and getURL and getParams
 * hand the endpoint and that map to the base provider.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.UpdatePojo;

import java.util.Map;

public class UpdateProtocol extends BasePostEntityProvider<UpdatePojo> {
    private Map<String, String> mParams;

    public UpdateProtocol(String uid, IProviderCallback<UpdatePojo> callback) {
        super(callback);
        mParams = getBaseParams();
        mParams.put("uid", uid);
    }

    @Override
    public String getURL() {
        return HttpURLManager.getInstance().getURLPath(HttpURLConfig.PATH_UPDATE);
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public void onResponse(String result) {
        try {
            Gson gson = new Gson();
            UpdatePojo resultPojo = gson.fromJson(result, UpdatePojo.class);
            // An empty body reaches setResult as null, and so does a parse exception below.
            setResult(resultPojo);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures still notify the callback, with null, so callers must treat null as no
            // result.
            setResult(null);
        }
    }
}
