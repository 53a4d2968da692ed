package com.jalvirex.android.paymodule.utils;

public class WXPayHelper {
    public static T get() {
        return null;
    }

    public static class T {
        public void registerActivityLifecycleCallbacks() {
        }
    }
}
