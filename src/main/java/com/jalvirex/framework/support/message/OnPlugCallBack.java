package com.jalvirex.framework.support.message;

public class OnPlugCallBack<T> {
    public void onCallBack(String p0) {
    }
    public void onCallBack(com.jalvirex.framework.support.message.MessageResultBean p0) {
    }
    public void onCallBack(org.json.JSONObject p0) {
    }
}
