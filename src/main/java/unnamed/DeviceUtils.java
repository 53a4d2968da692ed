/*
 * Device and vendor-ROM checks used to tune screenshot delays. The vendor version is read from
 * Android system properties through reflection, with EMUI checked before MIUI.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 截屏延时适配用到的机型、厂商系统判断
 */
public class DeviceUtils {

    /**
     * 截屏后需要较长时间才写入图库的机型
     */
    public static boolean isSpecialModel() {
        return RomUtils.isSamsung();
    }

    /**
     * 按厂商系统版本适配的厂商：华为EMUI、小米MIUI
     */
    public static boolean isSpecialVendor() {
        return RomUtils.isHuaweiRom() || RomUtils.isMiui();
    }

    /**
     * 厂商系统的主版本号，例如EmotionUI_9.1.0为"9"，V12为"12"；取不到时为空串
     */
    public static String getVendorVersion() {
        // The EMUI property wins, and the MIUI name is read only when the EMUI one is empty.
        String version = getSystemProperty("ro.build.version.emui");
        if (TextUtils.isEmpty(version)) {
            version = getSystemProperty("ro.miui.ui.version.name");
        }
        // Takes the first run of digits, so "EmotionUI_10.1" gives "10", and text without digits
        // gives an empty string.
        Matcher matcher = Pattern.compile("(\\d+)").matcher(version);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Any failure in the reflective lookup, and a null result, come back as an empty string, so
     * callers never receive null.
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
}
