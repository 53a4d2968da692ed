/*
 * Checks the draw-over-other-apps permission and opens its system settings page when it is
 * missing.
 */
package com.wbtech.ums.floatbutton;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatPermissionManager {

    /**
     * @return 已有悬浮窗权限；没有时打开系统设置页并返回 false
     */
    public boolean checkPermission(Activity activity) {
        // Before API 23 there is no runtime check, so true is returned without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        // Opens the overlay setting for this package and returns false at once; a grant only shows
        // on a later call.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        return false;
    }
}
