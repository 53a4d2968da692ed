package com.torvora.app.sjkh.sdk;

public class UserInfo {
    public static Object getPassword() {
        return null;
    }
    public static Object getToken() {
        return null;
    }
    public static Object getUsername() {
        return null;
    }
    public static String setPassword(Object p0) {
        return null;
    }
    public static String setPassword(String p0) {
        return null;
    }
    public static void setToken(Object p0) {
    }
    public static void setToken(String p0) {
    }
    public static void setUsername(Object p0) {
    }
    public static void setUsername(String p0) {
    }
}
