package com.android.jalvirex.framework.util;

public class Log {
    public static boolean isDebug;
    public static Object isTkMessageLog;
    public static void d(String p0) {
    }
    public static void e(String p0) {
    }
    public static void e(String p0, java.io.IOException p1) {
    }
    public static void i(String p0) {
    }
    public static void w(String p0) {
    }
}
