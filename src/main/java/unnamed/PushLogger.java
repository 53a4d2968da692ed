/*
 * Push-module logging where every method is gated by the static logEnabled flag, which is off by
 * default. When the flag is off, no joining or formatting happens. The many overloads feed a few
 * Log calls: log, print, info, logAll and logWithTag end in Log.i; trace and logBytes use Log.v;
 * debug uses Log.d; and error uses Log.e. Overloads without a tag argument use the tag "PUSH".
 */
package unnamed;

import android.util.Log;

/**
 * 推送模块日志：logEnabled打开后才输出（PushManager.enableLog）
 */
public class PushLogger {

    public static final String TAG = "PUSH";

    /**
     * A single static switch shared by the whole process; setting it to true turns on every
     * overload at once.
     */
    public static boolean logEnabled = false;

    private PushLogger() {
    }

    /**
     * Joins the parts with single spaces, appending null elements as "null", and returns an empty
     * string for a null array. For example, ("a", 1, null) gives "a 1 null".
     */
    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static void log(String msg) {
        if (logEnabled) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * When the first argument is a String and more arguments follow, Java picks this overload, so
     * the first argument becomes the tag, for example log("a", 1) logs "1" under tag "a". Two
     * Strings pick log(String, String) instead.
     */
    public static void log(String tag, Object... parts) {
        if (logEnabled) {
            Log.i(tag, join(parts));
        }
    }

    /**
     * This overload only gets calls whose first argument is not statically a String, such as
     * log(1, 2), or calls with no arguments.
     */
    public static void log(Object... parts) {
        if (logEnabled) {
            Log.i(TAG, join(parts));
        }
    }

    public static void logWithTag(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logAll(Object... parts) {
        log(parts);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void trace(String msg) {
        if (logEnabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        log(msg);
    }

    public static void info(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void info(Object... parts) {
        log(parts);
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(Object... parts) {
        if (logEnabled) {
            Log.d(TAG, join(parts));
        }
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, String detail) {
        if (logEnabled) {
            // Concatenation prints a null msg or detail as "null".
            Log.e(tag, msg + " " + detail);
        }
    }

    public static void error(Object... parts) {
        if (logEnabled) {
            Log.e(TAG, join(parts));
        }
    }

    /**
     * 以十六进制输出字节
     */
    public static void logBytes(byte[] data) {
        if (logEnabled && data != null) {
            StringBuilder sb = new StringBuilder(data.length * 3);
            for (byte b : data) {
                // Masking with 0xff keeps a negative byte to two hex digits, so (byte) -1 prints
                // "ff ". Each byte takes three characters, which matches the initial capacity, and
                // a trailing space remains.
                sb.append(String.format("%02x ", b & 0xff));
            }
            Log.v(TAG, sb.toString());
        }
    }
}
