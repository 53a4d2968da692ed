package com.android.jalvirex.framework.util;

public class NetWorkUtil {
    public Object getInetAddress(String p0) {
        return null;
    }
    public static com.android.jalvirex.framework.network.NetWorkState getNetWorkStatus(android.content.Context p0) {
        return null;
    }
    public static boolean isNetworkConnected(Object p0) {
        return false;
    }
    public static boolean isNetworkConnected(android.content.Context p0) {
        return false;
    }
    public static boolean isNetworkConnected(com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity p0) {
        return false;
    }
    public static boolean isNetworkConnected(com.jalvirex.android.tkhybridsdk.ui.activity.WebViewActivity p0) {
        return false;
    }
    public static java.util.List<String> pingAddressList(java.util.ArrayList<String> p0) {
        return null;
    }
}
