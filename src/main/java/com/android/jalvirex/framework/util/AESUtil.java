package com.android.jalvirex.framework.util;

public class AESUtil {
    public static byte[] decrypt(byte[] p0, byte[] p1) {
        return null;
    }
    public static byte[] decryptWithNoPadding(byte[] p0, byte[] p1) {
        return null;
    }
    public static byte[] encrypt(byte[] p0, byte[] p1) {
        return null;
    }
}
