package com.jalvirex.android.basemodule.permission;

public class PermissionUtil {
    public static Object permissionDeniedPrompt(java.util.List<String> p0) {
        return null;
    }
}
