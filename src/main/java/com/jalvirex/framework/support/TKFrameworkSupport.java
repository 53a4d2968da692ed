package com.jalvirex.framework.support;

public class TKFrameworkSupport {
    public Object application;
    public static TKFrameworkSupport sInstance;
    public android.content.Context getApplication() {
        return null;
    }
    public static synchronized TKFrameworkSupport getInstance() {
        if (sInstance == null) {
            sInstance = new TKFrameworkSupport();
        }
        return sInstance;
    }
    public Object getSupportVersionCode() {
        return null;
    }
}
