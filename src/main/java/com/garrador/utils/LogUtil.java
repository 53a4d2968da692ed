package com.garrador.utils;

public class LogUtil {
    public static void e(String p0, String p1) {
    }
    public static void i(String p0, String p1) {
    }
}
