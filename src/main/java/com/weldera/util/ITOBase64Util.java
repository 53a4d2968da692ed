package com.weldera.util;

public class ITOBase64Util {
    public static byte[] decode(String p0, int p1) {
        return null;
    }
    public static String encode(byte[] p0, int p1) {
        return null;
    }
}
