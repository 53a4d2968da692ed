/*
 * Wraps android.util.Log behind the static enabled switch; the one-argument forms use the DLog
 * tag.
 */
package unnamed;

import android.util.Log;

/**
 * 带开关的日志输出
 */
public final class DebugLog2 {

    /**
     * Starts false, so nothing is logged until some caller sets it.
     */
    public static boolean enabled = false;

    public static final String TAG = "DLog";

    public static int debug(String msg) {
        return debug(TAG, msg);
    }

    public static int error(String msg) {
        return error(TAG, msg);
    }

    public static int info(String msg) {
        return info(TAG, msg);
    }

    public static int verbose(String msg) {
        return verbose(TAG, msg);
    }

    public static int warn(String msg) {
        return warn(TAG, msg);
    }

    /**
     * Returns -1 without logging when disabled or when msg is null, and otherwise returns the
     * value Log returns; the other four levels follow the same rule.
     */
    public static int debug(String tag, String msg) {
        return enabled && null != msg ? Log.d(tag, msg) : -1;
    }

    public static int error(String tag, String msg) {
        return enabled && null != msg ? Log.e(tag, msg) : -1;
    }

    public static int info(String tag, String msg) {
        return enabled && null != msg ? Log.i(tag, msg) : -1;
    }

    public static int verbose(String tag, String msg) {
        return enabled && null != msg ? Log.v(tag, msg) : -1;
    }

    public static int warn(String tag, String msg) {
        return enabled && null != msg ? Log.w(tag, msg) : -1;
    }
}
