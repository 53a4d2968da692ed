package com.jalvirex.android.tkhybridsdk.event;

public class TKModuleEvent {
    public String callbackFlag;
    public String source;
    public void setCallbackFlag(String p0) {
        this.callbackFlag = p0;
    }
    public void setSource(String p0) {
        this.source = p0;
    }
}
