package com.android.jalvirex.framework.util;

public class DESUtil {
    public static byte[] encrypt(byte[] p0, byte[] p1) {
        return null;
    }
}
