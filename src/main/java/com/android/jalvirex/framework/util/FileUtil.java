package com.android.jalvirex.framework.util;

public class FileUtil {
    public static Object copyAssetsFolder(Object p0, String p1, String p2) {
        return null;
    }
    public static Object deleteFile(java.io.File p0) {
        return null;
    }
    public static Object unZip(java.io.File p0, String p1, String p2) {
        return null;
    }
    public static Object upZipFile(java.io.File p0, String p1) {
        return null;
    }
    public static Object writeFileByteArray(String p0, byte[] p1) {
        return null;
    }
}
