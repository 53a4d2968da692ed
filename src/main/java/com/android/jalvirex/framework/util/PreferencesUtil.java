package com.android.jalvirex.framework.util;

public class PreferencesUtil {
    public static boolean getBoolean(Object p0, String p1, boolean p2) {
        return false;
    }
    public static int getInt(Object p0, String p1, int p2) {
        return 0;
    }
    public static int getInt(android.content.Context p0, String p1, int p2) {
        return 0;
    }
    public static String getString(Object p0, String p1) {
        return null;
    }
    public static String getString(Object p0, String p1, String p2) {
        return null;
    }
    public static String getString(android.app.Application p0, String p1, String p2) {
        return null;
    }
    public static String getString(android.content.Context p0, String p1) {
        return null;
    }
    public static String getString(android.content.Context p0, String p1, String p2) {
        return null;
    }
    public static Object putBoolean(Object p0, String p1, boolean p2) {
        return null;
    }
    public static Object putInt(Object p0, String p1, int p2) {
        return null;
    }
    public static Object putLong(Object p0, String p1, long p2) {
        return null;
    }
    public static Object putString(Object p0, String p1, Object p2) {
        return null;
    }
    public static Object putString(Object p0, String p1, String p2) {
        return null;
    }
    public static Object putString(android.app.Application p0, String p1, String p2) {
        return null;
    }
    public static Object putString(android.content.Context p0, String p1, String p2) {
        return null;
    }
}
