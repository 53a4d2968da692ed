package com.weldera.ito.record.utils;

public class ITOTestLog {
    public static Object frame;
    public static Object isDebug;
    public static Object sfFrame;
    public static Object logSf() {
        return null;
    }
    public static Object netE(String p0, String p1) {
        return null;
    }
    public static Object netd(String p0, String p1) {
        return null;
    }
}
