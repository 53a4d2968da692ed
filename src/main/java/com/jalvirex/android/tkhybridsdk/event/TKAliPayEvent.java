package com.jalvirex.android.tkhybridsdk.event;

public class TKAliPayEvent {
    public org.json.JSONObject extParams;
    public String orderInfo;
    public void setExtParams(org.json.JSONObject p0) {
        this.extParams = p0;
    }
    public void setOrderInfo(String p0) {
        this.orderInfo = p0;
    }
}
