package com.wbtech.ums;

public class AppInfo {
    public static Object getAppKey() {
        return null;
    }
    public static String getAppVersion() {
        return null;
    }
}
