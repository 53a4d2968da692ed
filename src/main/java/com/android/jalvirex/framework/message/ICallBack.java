package com.android.jalvirex.framework.message;

public class ICallBack {
    public Object callback(String p0) {
        return null;
    }
    public Object callback(org.json.JSONObject p0) {
        return null;
    }
}
