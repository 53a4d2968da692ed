package com.android.jalvirex.framework.util;

public class ByteUtil {
    public static int bytesToInt(Object p0) {
        return 0;
    }
    public static int bytesToInt(byte[] p0) {
        return 0;
    }
    public static int bytesToShort(byte[] p0) {
        return 0;
    }
    public static Object doubleToBytes(double p0) {
        return null;
    }
    public static Object floatToBytes(float p0) {
        return null;
    }
    public static byte[] intToBytes(Integer p0) {
        return null;
    }
    public static byte[] intToBytes(int p0) {
        return null;
    }
    public static Object longToBytes(long p0) {
        return null;
    }
    public static Object shortToBytes(short p0) {
        return null;
    }
}
