package com.android.jalvirex.framework.network;

public class ResponseListener<T> {
    public void onResponse(org.json.JSONObject p0) {
    }
}
