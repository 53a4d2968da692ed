package com.jalvirex.android.tkhybridsdk.event;

public class TKH5Back2MainEvent {
    public String moduleName;
    public void setModuleName(String p0) {
        this.moduleName = p0;
    }
}
