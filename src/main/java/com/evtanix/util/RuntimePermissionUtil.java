/*
 * Checks runtime permissions against a context stored by init; until init runs, every permission
 * reads as not granted.
 */
package com.evtanix.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查
 */
public class RuntimePermissionUtil {

    public static Context sContext;

    public static void init(Context context) {
        // Prefers the application context, so the static field holds no activity.
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static boolean isPermissionGranted(String permission) {
        return sContext != null
                && ContextCompat.checkSelfPermission(sContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return 尚未授予的权限
     */
    public static String[] filterUngrantedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isPermissionGranted(permission)) {
                    denied.add(permission);
                }
            }
        }
        // A null input gives an empty array, and so does a list whose permissions are all granted.
        return denied.toArray(new String[0]);
    }
}
