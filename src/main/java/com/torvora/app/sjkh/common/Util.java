package com.torvora.app.sjkh.common;

public class Util {
    public static java.util.Map<String,String> getNetInfo(android.content.Context p0) {
        return null;
    }
    public static Object goNetworkSetting(android.content.Context p0) {
        return null;
    }
}
