package com.garrador.utils;

public class StringUtils {
    public static boolean isNotNull(Object p0) {
        return false;
    }
    public static boolean isStrEqual(String p0, String p1) {
        return false;
    }
    public static Object stringToInts(Object p0) {
        return null;
    }
}
