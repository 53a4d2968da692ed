package com.weldera.util;

public class ITOPermissionUtil {
    public static boolean checkPremissions(android.content.Context p0, String p1) {
        return false;
    }
}
