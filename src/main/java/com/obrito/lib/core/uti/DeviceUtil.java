package com.obrito.lib.core.uti;

public class DeviceUtil {
    public static Object getAndroidId(android.content.Context p0) {
        return null;
    }
    public static Object getImsiId(android.content.Context p0) {
        return null;
    }
    public static String getMacAddr(Object p0) {
        return null;
    }
    public static String getMacAddr(android.content.Context p0) {
        return null;
    }
    public static Object getSDKVersionString() {
        return null;
    }
    public static Object getVersionCode(android.content.Context p0) {
        return null;
    }
    public static Object getVersionName(Object p0) {
        return null;
    }
    public static Object getVersionName(android.content.Context p0) {
        return null;
    }
}
