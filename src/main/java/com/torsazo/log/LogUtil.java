package com.torsazo.log;

public class LogUtil {
    public static Object debug(String p0, String p1) {
        return null;
    }
    public static Object error(String p0, String p1, org.json.JSONException p2) {
        return null;
    }
}
