package com.weldera.util;

public class ITOLogs {
    public static Object E(String p0, String p1) {
        return null;
    }
    public static Object W(String p0, String p1) {
        return null;
    }
}
