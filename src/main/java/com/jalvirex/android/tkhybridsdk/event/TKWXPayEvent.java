package com.jalvirex.android.tkhybridsdk.event;

public class TKWXPayEvent {
    public org.json.JSONObject extParams;
    public String partnerId;
    public void setExtParams(org.json.JSONObject p0) {
        this.extParams = p0;
    }
    public void setPartnerId(String p0) {
        this.partnerId = p0;
    }
}
