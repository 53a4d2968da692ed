package com.android.jalvirex.framework.util;

public class ResourceUtil {
    public static int getResourceID(android.content.Context p0, String p1, String p2) {
        return 0;
    }
}
