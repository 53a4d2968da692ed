package com.android.jalvirex.framework.util;

public class TimeUtils {
    public static java.util.Date getDate(String p0, long p1, int p2) {
        return null;
    }
    public static java.util.Date getNowDate() {
        return null;
    }
    public static java.util.Date getNowString() {
        return null;
    }
    public static java.util.Date getNowString(java.text.SimpleDateFormat p0) {
        return null;
    }
    public static java.util.Date string2Date(String p0) {
        return null;
    }
}
