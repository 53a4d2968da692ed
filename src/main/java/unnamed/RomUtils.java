package unnamed;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 判断手机厂商及系统（ROM）
 */
public class RomUtils {

    private RomUtils() {
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }

    /**
     * 读取系统属性，取不到时为空串
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isHuawei() {
        return manufacturer().contains("huawei");
    }

    /**
     * 华为EMUI系统
     */
    public static boolean isHuaweiRom() {
        return isHuawei() || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static boolean isMeizu() {
        return manufacturer().contains("meizu");
    }

    public static boolean isSamsung() {
        return manufacturer().contains("samsung");
    }

    /**
     * 小米MIUI系统
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
}
