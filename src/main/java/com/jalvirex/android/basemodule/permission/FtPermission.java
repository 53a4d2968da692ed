package com.jalvirex.android.basemodule.permission;

public class FtPermission {
    public static Object with(android.app.Activity p0) {
        return null;
    }
    public static Object with(android.content.Context p0) {
        return null;
    }
}
