package com.android.jalvirex.framework.network.socket;

public class TradeSocketHelper {
    public Object aESKey;
    public static TradeSocketHelper sInstance;
    public Object buildAESKey(String p0, String p1) {
        return null;
    }
    public String getAESKey() {
        return null;
    }
    public static synchronized TradeSocketHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TradeSocketHelper();
        }
        return sInstance;
    }
}
