package com.torsazo.logging;

public class Logger {
    public static Object debug(String p0, String p1) {
        return null;
    }
    public static Object debug(String p0, String p1, android.os.RemoteException p2) {
        return null;
    }
}
