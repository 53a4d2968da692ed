package com.obrito.lib.core.uti;

public class CoreLogUtil {
    public static void d(String p0) {
    }
    public static void e(Exception p0) {
    }
    public static void e(OutOfMemoryError p0) {
    }
    public static void e(java.io.IOException p0) {
    }
    public static void e(java.io.UnsupportedEncodingException p0) {
    }
}
