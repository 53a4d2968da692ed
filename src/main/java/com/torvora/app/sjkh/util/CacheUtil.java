package com.torvora.app.sjkh.util;

public class CacheUtil {
    public static Object deleteCookiesForDomain(android.content.Context p0, Object p1) {
        return null;
    }
    public static Object deleteFile(java.io.File p0) {
        return null;
    }
}
