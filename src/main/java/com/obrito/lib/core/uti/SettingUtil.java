package com.obrito.lib.core.uti;

public class SettingUtil {
    public static String getSpAsString(String p0, String p1) {
        return null;
    }
    public static void setSpAsString(String p0, @70 p1) {
    }
    public static void setSpAsString(String p0, String p1) {
    }
}
