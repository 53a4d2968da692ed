package com.obrito.lib.core.uti;

public class ConvertUtil {
    public static Object toInt(Object p0) {
        return null;
    }
    public static Object toInt(String p0) {
        return null;
    }
}
