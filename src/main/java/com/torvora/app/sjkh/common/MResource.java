package com.torvora.app.sjkh.common;

public class MResource {
    public static Object getIdByName(String p0, String p1) {
        return null;
    }
}
