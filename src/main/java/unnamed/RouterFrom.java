/*
 * Records and reads which kind of caller started a route, as an int source code stored under
 * KEY_FROM in either a FieldBundle or an Intent extra. isAllowed combines a global switch from
 * setEnabled, a per-call flag and the stored source to decide whether a call may go ahead. Readers
 * fall back to a default source when the value is absent.
 */
package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;

/**
 * 设置来源
 */

public class RouterFrom {
    public static final int SOURCE_UNKNOWN = -1;
    /**
     * isAllowed() 中用于判断本机调用
     */
    public  static final int SOURCE_NATIVE = 1;
    public static final int SOURCE_DEFAULT = 2;
    public static final int SOURCE_WEB = 3;
    public static final int SOURCE_OTHER = 4;
    public static final String KEY_FROM = "com.evtanix.router..from";
    public static final String KEY_FROM_COMPAT = "com.evtanix.router..from";
    /**
     * Global switch read by isAllowed; it stays false unless setEnabled is called.
     */
    public static boolean enabled = false;
    /**
     * 配置是否打开
     *
     * @param enabled
     */
    public static void setEnabled(boolean enabled) {
        RouterFrom.enabled = enabled;
    }

    /**
     * 写入来源
     *
     * @param bundle
     * @param from 从哪里启动的
     */
    public static void putFrom(FieldBundle bundle, int from) {
        if (bundle != null) {
            bundle.putField(KEY_FROM, from);
        }
    }

    /**
     * 本机调用是否允许
     * @param bundle
     * @param enabled
     */
    public static boolean isAllowed(FieldBundle bundle, boolean enabled) {
        // Only a source equal to SOURCE_NATIVE can block. A missing source reads as SOURCE_DEFAULT
        // and is allowed. bundle must be non-null because getFrom dereferences it.
        return RouterFrom.enabled || enabled //函数上的配置或全局的配置
                || getFrom(bundle) != SOURCE_NATIVE;//不是本机调用
    }

    /**
     * 写入来源
     *
     * @param intent
     * @param from
     */
    public static void putFrom(Intent intent, int from) {
        if (intent == null) {
            return;
        }
        intent.putExtra(KEY_FROM, from);
    }

    /**
     * 读取来源，取不到时返回 defaultFrom
     *
     * @param bundle
     * @param defaultFrom
     */
    public static int getFrom(@NonNull FieldBundle bundle, int defaultFrom) {
        // bundle must not be null; the value comes from getIntField under KEY_FROM.
        return bundle.getIntField(KEY_FROM, defaultFrom);
    }

    /**
     * 读取来源，默认为 SOURCE_DEFAULT
     *
     * @param bundle
     */
    public static int getFrom(@NonNull FieldBundle bundle) {
        return getFrom(bundle, SOURCE_DEFAULT);
    }

    public static int getFrom(Intent intent, int defaultFrom) {
        return getFromExtra(intent, KEY_FROM, defaultFrom);
    }

    public static int getFromExtra(Intent intent, String key, int defaultFrom) {
        if (intent == null) {
            return defaultFrom;
        }
        try {
            // Any exception thrown while reading the extra is passed to Debugger.handleException,
            // and the default is returned instead.
            return intent.getIntExtra(key, defaultFrom);
        } catch (Exception e) {
            Debugger.handleException(e);
        }
        return defaultFrom;
    }

    /**
     * 将 bundle 中兼容 key 下的来源重新写入 bundle
     * @param intent
     * @param bundle
     */
    public static void copyFrom(Intent intent, FieldBundle bundle) {
        if (intent != null && bundle != null) {
            // The value is read from the bundle under KEY_FROM_COMPAT and written back to the same
            // bundle under KEY_FROM; intent is only checked for null.
            Integer from = bundle.getField(Integer.class, KEY_FROM_COMPAT);

            if (from != null) {
                putFrom(bundle, from);
            }
        }
    }
}
