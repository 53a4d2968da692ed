/*
 * Answers two questions about the device. canShowToast checks whether the app may post
 * notifications, choosing a method by API level. getRomType identifies the system build from keys
 * in the system build.prop, stores the detected name in shared preferences, and isHuawei and
 * isXiaomi compare against that name. A preference flag, cleared when no build is recognised,
 * stops the file from being read again.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.android.view.HXToastProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public final class ToastUtils {
    public static final String TAG = "HXToastUtils";

    /**
     * build.prop keys. The three MIUI_* keys mark the XIAOMI_ROM_NAME build, and
     * HUAWEI_EMUI_API_PROP marks HUAWEI_ROM_NAME.
     */
    public static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    public static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    public static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    public static final String HUAWEI_EMUI_API_PROP = "ro.build.hw_emui_api_level";
    public static final String BRAND_PROP = "ro.product.brand";

    public static final String HUAWEI_BRAND = "Huawei";
    public static final String XIAOMI_BRAND = "Xiaomi";
    public static final String XIAOMI_ROM_NAME = "xiaomi_miui";
    public static final String HUAWEI_ROM_NAME = "huawei_emui";

    /**
     * 检查app是否有通知权限
     */
    public static boolean canShowToast(Context context) {
        // Defaults to true, so a null context, an API level below 19, a missing service or any
        // reflection failure all report notifications as allowed.
        boolean result = true;
        if (context == null) {
            return result;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                result = nm.areNotificationsEnabled();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 to 23, checkOpNoThrow is reached by reflection with the
            // OP_POST_NOTIFICATION op, this app's uid and package. Only MODE_ALLOWED counts as
            // allowed.
            AppOpsManager appOpsMgr =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class appOpsMgrCls = Class.forName(AppOpsManager.class.getName());
                // get(Integer.class) reads a static field, so its argument is ignored.
                int checkOp = (Integer) appOpsMgrCls
                        .getMethod("checkOpNoThrow", int.class, int.class, String.class)
                        .invoke(appOpsMgr,
                                (Integer) appOpsMgrCls.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class), uid, pkg);
                result = checkOp == AppOpsManager.MODE_ALLOWED;
            } catch (NoSuchMethodException | NoSuchFieldException | InvocationTargetException |
                    IllegalAccessException | RuntimeException | ClassNotFoundException ignore) {
            }
        }
        return result;
    }

    public static String getRomType(Context context) {
        // A non-empty stored name is returned at once, without reading the file.
        String system = SharedPrefs.getString(context, "hxtoast_sp_system_property", "hxtoast_sp_key_system_property_str");
        Log.d(TAG, "system = " + system + "isObtainSystemProperty() = " + shouldObtainSystemProperty(context));
        if (TextUtils.isEmpty(system)) {
            // The flag defaults to true, so the file is read on every call until a build is stored
            // or clearObtainFlag runs.
            if (shouldObtainSystemProperty(context)) {
                HXToastProperties hxToastProperties = new HXToastProperties();
                //读取系属性
                FileInputStream fileInputStream = null;
                try {
                    // If the file cannot be read, no properties are loaded, neither check passes
                    // and the flag is cleared.
                    File file = new File(Environment.getRootDirectory(), "build.prop");
                    fileInputStream = new FileInputStream(file);
                    hxToastProperties.load(fileInputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //获得品牌
                String brand = hxToastProperties.getProperty(BRAND_PROP);
                Log.d(TAG, "brand = " + brand);
                //Xiaomi
                String versionCode = hxToastProperties.getProperty(MIUI_VERSION_CODE_PROP);
                // Any of the three MIUI_* keys, or BRAND_PROP exactly equal to XIAOMI_BRAND
                // (case-sensitive), selects XIAOMI_ROM_NAME. This is tested before the HUAWEI
                // check, and the version code is saved even when it is null.
                boolean miuiPass = versionCode != null || hxToastProperties.getProperty(MIUI_VERSION_NAME_PROP) != null || hxToastProperties.getProperty(MIUI_STORAGE_PROP) != null;
                if (!miuiPass && XIAOMI_BRAND.equals(brand)) {
                    miuiPass = true;
                }
                if (miuiPass) {
                    SharedPrefs.saveString(context, "hxtoast_sp_system_property", "hxtoast_sp_key_system_property_str", XIAOMI_ROM_NAME);
                    SharedPrefs.saveString(context, "hxtoast_sp_system_property", "hxtoast_sp_key_system_miui_code", versionCode);
                    return XIAOMI_ROM_NAME;
                }
                //HuaWei
                boolean huaWeiPass = false;
                // The value must parse to an integer above 0, and an unparsable value leaves -1;
                // for example, "0" fails and "11" passes.
                if (hxToastProperties.containsKey(HUAWEI_EMUI_API_PROP)) {
                    int emui_api_level = -1;
                    try {
                        emui_api_level = Integer.parseInt(hxToastProperties
                                .getProperty(ToastUtils.HUAWEI_EMUI_API_PROP));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (emui_api_level > 0) {
                        huaWeiPass = true;
                    }
                }

                // Falls back to an exact, case-sensitive match of BRAND_PROP against HUAWEI_BRAND.
                if (!huaWeiPass && HUAWEI_BRAND.equals(brand)) {
                    huaWeiPass = true;
                }

                if (huaWeiPass) {
                    SharedPrefs.saveString(context, "hxtoast_sp_system_property", "hxtoast_sp_key_system_property_str", HUAWEI_ROM_NAME);
                    return HUAWEI_ROM_NAME;
                }
                // Nothing matched. Clearing the flag makes later calls skip the file and return
                // the stored empty value.
                clearObtainFlag(context);
            }
        }
        // Returns the empty value read at the start, either because detection found no match or
        // because it was already turned off.
        return system;
    }

    /**
     * Each call goes through getRomType, so the first call may read build.prop.
     */
    public static boolean isHuawei(Context context) {
        String rom = getRomType(context);
        return TextUtils.equals(rom, HUAWEI_ROM_NAME);
    }

    public static boolean isXiaomi(Context context) {
        String rom = getRomType(context);
        return TextUtils.equals(rom, XIAOMI_ROM_NAME);
    }

    /**
     * Defaults to true when the flag has never been stored.
     */
    public static boolean shouldObtainSystemProperty(Context context) {
        return SharedPrefs.getBoolean(context, "hxtoast_sp_system_property", "hxtoast_system_key_property_str_flag", true);
    }

    public static void clearObtainFlag(Context context) {
        SharedPrefs.saveBoolean(context, "hxtoast_sp_system_property", "hxtoast_system_key_property_str_flag", false);
    }

}
