package com.jalvirex.framework.support.util;

public class TKStringUtils {
    public static String replaceBlank(String p0) {
        return null;
    }
}
