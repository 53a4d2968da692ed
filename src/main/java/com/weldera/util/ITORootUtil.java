package com.weldera.util;

public class ITORootUtil {
    public static boolean isDeviceRooted() {
        return false;
    }
}
