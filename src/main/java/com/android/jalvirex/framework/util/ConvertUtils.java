package com.android.jalvirex.framework.util;

public class ConvertUtils {
    public static Object inputStream2String(java.io.InputStream p0, String p1) {
        return null;
    }
}
