package com.torvora.app.sjkh.util;

public class PermissionUitl {
    public static Object goPermissionSetting(android.content.Context p0) {
        return null;
    }
}
