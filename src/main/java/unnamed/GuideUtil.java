/*
 * Stores two guide flags in a private SharedPreferences file obtained from the application
 * context; each flag reads as true until it is set otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * 引导页（指纹登录引导、快捷登录引导）是否还需要显示，显示过后不再显示
 */
public class GuideUtil {

    private static final String SP_NAME = "_sp_guide_state";
    private static final String KEY_FINGERPRINT_GUIDE = "fingerprint_guide_available";
    private static final String KEY_QUICK_GUIDE = "quick_guide_available";

    public static boolean isFingerprintGuideAvailable() {
        return getBoolean(KEY_FINGERPRINT_GUIDE);
    }

    public static void setFingerprintGuideState(boolean available) {
        putBoolean(KEY_FINGERPRINT_GUIDE, available);
    }

    public static boolean isQuickGuideAvailable() {
        return getBoolean(KEY_QUICK_GUIDE);
    }

    public static void setQuickGuideState(boolean available) {
        putBoolean(KEY_QUICK_GUIDE, available);
    }

    private static SharedPreferences preferences() {
        Context context = HexinApplication.getHxApplication();
        // Returns null when no application instance is available yet, and both callers handle that
        // case.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未设置过时为true
     */
    private static boolean getBoolean(String key) {
        SharedPreferences sp = preferences();
        // With no preferences available, the guide counts as available, so it may be shown again.
        return sp == null || sp.getBoolean(key, true);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            // apply changes the in-memory value at once and writes it to disk asynchronously; with
            // no preferences available, the write is dropped.
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
