package com.torvora.app.sjkh.util;

public class LogUtil {
    public static void d(String p0) {
    }
    public static void e(String p0) {
    }
}
