package com.jalvirex.framework.support.util;

public class TKHeaderUtil {
    public static Object getZHYWHeader() {
        return null;
    }
}
