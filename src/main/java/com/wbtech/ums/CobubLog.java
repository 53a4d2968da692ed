package com.wbtech.ums;

public class CobubLog {
    public static void e(String p0, Exception p1) {
    }
    public static void e(String p0, String p1) {
    }
    public static void e(String p0, org.json.JSONException p1) {
    }
    public static void i(String p0, String p1) {
    }
}
