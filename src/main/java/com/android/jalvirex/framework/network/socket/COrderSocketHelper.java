package com.android.jalvirex.framework.network.socket;

public class COrderSocketHelper {
    public Object aESKey;
    public Object instance;
    public Object buildAESKey(String p0, String p1) {
        return null;
    }
    public String getAESKey() {
        return null;
    }
    public COrderSocketHelper getInstance() {
        return null;
    }
}
