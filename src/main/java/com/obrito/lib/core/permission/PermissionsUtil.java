package com.obrito.lib.core.permission;

public class PermissionsUtil {
    public static Object requestPermission(android.content.Context p0, com.obrito.lib.core.permission.PermissionListener p1, String p2) {
        return null;
    }
    public static Object requestPermission(android.content.Context p0, com.obrito.lib.core.permission.PermissionListener p1, String p2, String p3) {
        return null;
    }
    public static Object requestPermission(android.content.Context p0, com.obrito.lib.core.permission.PermissionListener p1, String[] p2) {
        return null;
    }
    public static Object requestPermission(android.content.Context p0, com.obrito.lib.core.permission.PermissionListener p1, String[] p2, boolean p3, Object p4) {
        return null;
    }
}
