package com.weldera.ito.record.utils;

public class ITOLogUtils {
    public static Object LOGE(String p0, String p1) {
        return null;
    }
    public static Object LOGI(String p0, String p1) {
        return null;
    }
}
