package com.android.jalvirex.framework.util;

public class ArrayUtil {
    public static byte[] addArray(byte[] p0, byte[] p1) {
        return null;
    }
    public static int cutArray(byte[] p0, int p1, int p2) {
        return 0;
    }
}
