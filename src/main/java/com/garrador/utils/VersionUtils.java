package com.garrador.utils;

public class VersionUtils {
    public static Object getProductID() {
        return null;
    }
}
