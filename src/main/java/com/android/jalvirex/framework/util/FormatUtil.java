package com.android.jalvirex.framework.util;

public class FormatUtil {
    public static String formatUrlToHost(String p0) {
        return null;
    }
    public static String formatUrlToNoStationSelectFlag(String p0) {
        return null;
    }
    public static int formatUrlToPort(String p0) {
        return 0;
    }
    public static java.util.ArrayList<String> getAddressList(String p0) {
        return null;
    }
    public static Object getAppSize(long p0) {
        return null;
    }
    public static Object getPercent(long p0, long p1) {
        return null;
    }
    public static String getSpeedValidAddressAndRemoveInvalid(java.util.List<com.android.jalvirex.framework.speed.SocketSpeedThread.SocketSpeedResponse> p0) {
        return null;
    }
    public static Object getUrlProtocol(String p0) {
        return null;
    }
}
