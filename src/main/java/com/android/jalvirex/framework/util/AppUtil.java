package com.android.jalvirex.framework.util;

public class AppUtil {
    public static Object getAppName(android.content.Context p0) {
        return null;
    }
    public static Object getAppName(androidx.fragment.app.FragmentActivity p0) {
        return null;
    }
    public static Object getH5VersionCode(android.content.Context p0) {
        return null;
    }
    public static android.content.Intent getInstallIntent(String p0) {
        return null;
    }
    public static Object getPackageInfo(Object p0) {
        return null;
    }
    public static Object getPackageInfo(android.content.Context p0) {
        return null;
    }
    public static Object getPackageName(android.content.Context p0) {
        return null;
    }
    public static Object getPackageName(com.jalvirex.android.tkhybridsdk.ui.activity.PDFActivity p0) {
        return null;
    }
    public static Object getVersionCode(android.content.Context p0) {
        return null;
    }
    public static Object getVersionName(android.content.Context p0) {
        return null;
    }
    public static boolean isCurrentMainProcess(android.app.Application p0) {
        return false;
    }
}
