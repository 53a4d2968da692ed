package com.jalvirex.android.tkhybridsdk.event;

public class TKLogoutEvent {
    public String logoutType;
    public Object getLogoutType() {
        return null;
    }
    public com.jalvirex.android.basemodule.base.TkBaseEvent setLogoutType(String p0) {
        this.logoutType = p0;
        return null;
    }
}
