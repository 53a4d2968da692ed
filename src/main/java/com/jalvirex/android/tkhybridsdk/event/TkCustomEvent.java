package com.jalvirex.android.tkhybridsdk.event;

public class TkCustomEvent {
    public String actionType;
    public org.json.JSONObject extParams;
    public void setActionType(String p0) {
        this.actionType = p0;
    }
    public void setExtParams(org.json.JSONObject p0) {
        this.extParams = p0;
    }
}
