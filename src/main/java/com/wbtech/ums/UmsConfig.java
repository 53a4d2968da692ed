package com.wbtech.ums;

public class UmsConfig {
    public static UmsConfig sInstance;
    public static synchronized UmsConfig getInstance() {
        if (sInstance == null) {
            sInstance = new UmsConfig();
        }
        return sInstance;
    }
    public Object getPointMode() {
        return null;
    }
}
