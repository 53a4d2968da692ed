/*
 * Reads the host app's version name, version code and a manifest meta-data value through a context
 * kept in a static field. setContext must run before any getter, because each getter dereferences
 * appContext; with a null context the call throws inside the try block and the error is only
 * logged through Log2. The two version getters fall back to an empty string when the package
 * lookup fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 获取应用的基本信息
 */
public class AppInfoUtil {
    public static final String TAG = "AppInfo";
    public static final String META_KEY_APPKEY = "UMS_APPKEY";

    /**
     * Shared by all three getters and left null until setContext is called.
     */
    public static Context appContext = null;

    /**
     * setContext
     *
     * @param context
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * 获取当前版本名
     */
    public static String getAppVersionName() {
        String version = "";
        try {
            // Flag 0 requests the plain package info; only versionName is read, and a null name is
            // turned into an empty string below.
            version = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).versionName;
            if (version == null)
                version = "";
        } catch (Exception e) {
            Log2.log(TAG, e.toString());
        }
        return version;
    }

    /**
     * getAppVersionCode
     */
    public static String getAppVersionCode() {
        String version = "";
        try {
            int versionCode = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0).versionCode;
            // The int code becomes its decimal string, e.g. 42 gives "42"; on failure the initial
            // empty string is returned.
            version = String.valueOf(versionCode);
            if (version == null || version.length() <= 0)
                return "";
        } catch (Exception e) {
            Log2.log(TAG, e.toString());
        }
        return version;
    }

    /**
     * 获取application的UMS_APPKEY的值
     */
    public static String getAppKey() {
        String appKey = "";
        try {
            // GET_META_DATA is required here, otherwise the metaData bundle is not filled in.
            ApplicationInfo applicationInfo = appContext
                    .getPackageManager().getApplicationInfo(
                            appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                Bundle bundle = applicationInfo.metaData;
                // If metaData is null this throws and the catch block logs it, leaving the empty
                // string; if only the key is absent, the null from getString is logged and then
                // returned to the caller as null.
                appKey = bundle.getString(META_KEY_APPKEY);
                if (appKey == null) {
                    Log2.log(TAG, "Could not read " + META_KEY_APPKEY + " meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            Log2.log(TAG, "Could not read " + META_KEY_APPKEY + " meta-data from AndroidManifest.xml.");
            Log2.log(TAG, e.getMessage());
        }
        return appKey;
    }


}
