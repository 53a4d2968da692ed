package com.android.jalvirex.framework;

public class JalvirexInitializer {
    public Object context;
    public Object curActivity;
    public Object handler;
    public static JalvirexInitializer sInstance;
    public Object scheduler;
    public Object exit() {
        return null;
    }
    public boolean getContext() {
        return false;
    }
    public android.app.Activity getCurActivity() {
        return null;
    }
    public android.os.Handler getHandler() {
        return null;
    }
    public static synchronized JalvirexInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new JalvirexInitializer();
        }
        return sInstance;
    }
    public com.android.jalvirex.framework.compatible.TaskScheduler getScheduler() {
        return null;
    }
    public Object initialze(android.app.Application p0) {
        return null;
    }
    public Object initialzeForAsync(android.app.Application p0, Object p1) {
        return null;
    }
    public Object popActivity(String p0) {
        return null;
    }
    public Object pushActivity(String p0, com.android.jalvirex.framework.compatible.TKActivity p1) {
        return null;
    }
    public Object pushActivity(String p0, com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity p1) {
        return null;
    }
}
