package com.torsazo.log;

public class Logger {
    public static Object log(String p0, String p1) {
        return null;
    }
}
