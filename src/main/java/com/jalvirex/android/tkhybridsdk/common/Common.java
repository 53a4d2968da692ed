package com.jalvirex.android.tkhybridsdk.common;

public class Common {
    public static Object tips(android.content.Context p0, Object p1) {
        return null;
    }
    public static Object tips(android.content.Context p0, String p1) {
        return null;
    }
}
