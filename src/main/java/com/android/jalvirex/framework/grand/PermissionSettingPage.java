/*
 * Opens the system app-details settings screen for this app's own package, where the user can
 * change its permissions. The stored context both supplies the package name and starts the screen.
 */
package com.android.jalvirex.framework.grand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的系统权限设置页（应用详情页）
 */
public class PermissionSettingPage {

    private final Context mContext;

    public PermissionSettingPage(Context context) {
        this.mContext = context;
    }

    public void jumpPermissionPage() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        // Only an Activity context has a task to launch into, so any other context needs
        // FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
