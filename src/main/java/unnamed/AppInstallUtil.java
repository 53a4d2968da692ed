package unnamed;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.util.List;

/**
 * 应用安装相关工具：判断应用是否安装、比较版本，打开应用、浏览器和系统设置页
 */
public class AppInstallUtil {

    public static final String TAG = "AppInstallUtil";

    private static Context context() {
        return HexinApplication.getHxApplication();
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**应用是否已安装*/
    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**本应用的版本号*/
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo(context(), context().getPackageName());
        return info != null ? info.versionCode : 0;
    }

    /**登录记录提示状态，随应用版本变化*/
    public static int getLoginRecordState() {
        return getVersionCode();
    }

    /**
     * 已安装应用的版本名不低于minVersion（按.分段逐段比较数字）。
     * minVersion为空时为true，应用未安装时为false
     */
    public static boolean isVersionAtLeast(String packageName, String minVersion) {
        if (TextUtils.isEmpty(minVersion)) {
            return true;
        }
        PackageInfo info = getPackageInfo(context(), packageName);
        if (info == null || info.versionName == null) {
            return false;
        }
        return compareVersion(info.versionName, minVersion) >= 0;
    }

    static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.trim().split("\\.");
        String[] parts2 = v2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long n1 = i < parts1.length ? parseNumber(parts1[i]) : 0;
            long n2 = i < parts2.length ? parseNumber(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parseNumber(String part) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            digits.append(part.charAt(i));
        }
        try {
            return digits.length() > 0 ? Long.parseLong(digits.toString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**本应用是否在前台*/
    public static boolean isHexinForeground() {
        Context context = context();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "no activity for " + intent);
        }
    }

    /**用浏览器打开网址*/
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openBrowser(String url) {
        openUrl(url);
    }

    /**下载应用：用浏览器打开下载地址*/
    public static void downloadApp(String url) {
        openUrl(url);
    }

    /**启动应用，未安装时不做处理*/
    public static void openPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**打开应用的系统详情设置页*/
    public static void openAppSettings(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        startActivity(intent);
    }

    public static void gotoAppSetting(String packageName) {
        openAppSettings(packageName);
    }

    /**打开应用的通知设置页，系统不支持时打开应用详情设置页*/
    public static void openNotificationSettings(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            startActivity(intent);
        } else {
            openAppSettings(packageName);
        }
    }
}
