/*
 * Reports whether the app currently holds one given runtime permission.
 */
package com.weldera.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检查
 */
public class ITOPermissionUtil {

    /**
     * @return 是否已授予 permission
     */
    public static boolean checkPremissions(Context context, String permission) {
        // Any result other than granted counts as false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
