package com.jalvirex.base.security;

public class ConvertUtil {
    public static Object hexStringToBytes(String p0) {
        return null;
    }
}
