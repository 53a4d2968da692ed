package com.android.jalvirex.framework.util;

public class ZLibUtil {
    public static byte[] decompress(byte[] p0) {
        return null;
    }
}
