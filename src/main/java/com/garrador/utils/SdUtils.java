package com.garrador.utils;

public class SdUtils {
    public static boolean isSDCardEnable() {
        return false;
    }
}
