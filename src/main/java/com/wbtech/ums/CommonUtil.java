package com.wbtech.ums;

public class CommonUtil {
    public static Object getActivityName(android.content.Context p0) {
        return null;
    }
    public static Object md5Appkey(String p0) {
        return null;
    }
}
