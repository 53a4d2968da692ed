package com.weldera.util;

public class ITOLoggerUtil {
    public static void d(String p0) {
    }
    public static void e(String p0) {
    }
    public static void e(String p0, String p1) {
    }
    public static void i(String p0) {
    }
    public static void i(String p0, String p1) {
    }
    public static void w(String p0) {
    }
    public static void w(String p0, @48 p1) {
    }
}
