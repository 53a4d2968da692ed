package com.android.jalvirex.framework.util;

public class EncryptUtil {
    public static String encryptPwd(String p0, String p1, String p2) {
        return null;
    }
    public static String encryptToMD5(String p0) {
        return null;
    }
    public static String encryptToMD5(byte[] p0) {
        return null;
    }
    public static String encryptToMD5(java.io.File p0) {
        return null;
    }
}
