/*
 * Processor that posts a request to the online config URL. When the reply succeeds and is not
 * empty, it parses the reply as a JSON object and passes it to the current UmsConfig through
 * applyOnlineConfig.
 */
package com.evtanix.ums.adapter;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Log2;
import unnamed.Processor;
import unnamed.ResponseHandler;
import unnamed.UmsManager;

import com.evtanix.ums.middleware.net.MiddlewareNetHelper;

/**
 * 拉取在线参数，取回后按参数更新统计配置(上报策略、会话时长、拉取周期等)
 */
public class OnlineConfigDataAdapter implements Processor {

    public static final String TAG = "OnlineConfigDataAdapter";

    public String url;
    public String data;

    public OnlineConfigDataAdapter(String url, String data) {
        this.url = url;
        this.data = data;
    }

    @Override
    public void process() {
        MiddlewareNetHelper.postData(url, data, new ResponseHandler() {
            @Override
            public void response(boolean success, String message) {
                // A failed or empty reply leaves the config unchanged; malformed JSON is logged as
                // an error and also leaves it unchanged.
                if (!success || TextUtils.isEmpty(message)) {
                    return;
                }
                try {
                    UmsManager.getInstance().getUmsConfig().applyOnlineConfig(new JSONObject(message));
                } catch (JSONException e) {
                    Log2.error(TAG, e.getMessage());
                }
            }
        });
    }
}
