package com.weldera.util;

public class ITODeviceUtil {
    public static Object getSystemModel() {
        return null;
    }
}
