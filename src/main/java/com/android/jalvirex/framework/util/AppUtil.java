/*
 * Reads app details from Android's PackageManager and builds an install intent. getPackageInfo
 * never returns null: a missing package yields an empty PackageInfo, so getVersionCode then gives
 * 0 and getVersionName gives null. getH5VersionCode falls back to the app version code when no H5
 * version is saved under its preference key.
 */
package com.android.jalvirex.framework.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用信息
 */
public class AppUtil {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtil " + e.getMessage());
            return new PackageInfo();
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * @return 当前 H5 包版本号(升级后保存的 h5_version_code)，没有时为应用版本号
     */
    public static int getH5VersionCode(Context context) {
        return PreferencesUtil.getInt(context, "h5_version_code", getVersionCode(context));
    }

    /**
     * @return 安装 apk 文件的 Intent
     */
    public static Intent getInstallIntent(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return 当前进程是否为主进程(进程名与包名相同)
     */
    public static boolean isCurrentMainProcess(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list is unavailable, or no entry matches this pid, the method answers
        // true and treats the caller as the main process.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // A secondary process, for example one named with a ":remote" suffix, has a name
                // that differs from the package name and gets false.
                return application.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
