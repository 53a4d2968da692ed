/*
 * Volley success callback that passes a JSON response's timing and error fields to AnalyticsUtil,
 * then forwards the same object to an optional listener.
 */
package com.android.jalvirex.framework.network.http;

import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.ResponseListener;
import com.android.jalvirex.framework.util.AnalyticsUtil;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * JSONObject 类型的请求的返回值(主要在Volley这类方法中使用)
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    public RequestBean requestBean;
    public ResponseListener<JSONObject> mResponseListener;

    public JsonResponseListener(RequestBean bean, ResponseListener<JSONObject> l) {
        requestBean = bean;
        mResponseListener = l;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Missing keys fall back to "0", "0" and "" through optString, so a reply without these
        // fields is still passed on.
        AnalyticsUtil.collectNetworkException(requestBean, response.optString("excute_time", "0"),
                response.optString("errorNo", "0"), response.optString("errorInfo", ""));

        // The listener may be null, and then the response goes only to AnalyticsUtil.
        if (mResponseListener != null) {
            mResponseListener.onResponse(response);
        }
    }
}
