package com.evtanix.lib.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * 客户端日志。单字母方法的级别：v 为 verbose，i 为 info，w 为 warn，d 为 debug，e 为 error。
 * 消息支持 String.format 格式的参数。
 */
public class Logger {

    public static final String DEFAULT_TAG = "Hexin";

    private static String tag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format + " " + Arrays.deepToString(args);
        }
    }

    /**
     * 参数数组中第一个为消息格式，其余为格式参数
     */
    private static String formatPacked(Object[] packed) {
        if (packed == null || packed.length == 0) {
            return "";
        }
        if (packed.length == 2 && packed[0] instanceof String && packed[1] instanceof Object[]) {
            return format((String) packed[0], (Object[]) packed[1]);
        }
        return Arrays.deepToString(packed);
    }

    // ------------------------------------------------------------------ verbose

    public static void v(String message) {
        Log.v(DEFAULT_TAG, String.valueOf(message));
    }

    public static void v(String tag, Object[] packed) {
        Log.v(tag(tag), formatPacked(packed));
    }

    public static void v(byte[] data) {
        Log.v(DEFAULT_TAG, data == null ? "null" : Arrays.toString(data));
    }

    public static void verbose(String tag, Object[] packed) {
        v(tag, packed);
    }

    public static void log(String message) {
        v(message);
    }

    // ------------------------------------------------------------------ info

    public static void i(String tag, String format, Object... args) {
        Log.i(tag(tag), format(format, args));
    }

    public static void i(String tag, Throwable throwable, String format, Object... args) {
        Log.i(tag(tag), format(format, args), throwable);
    }

    public static void info(String tag, String format, Object... args) {
        i(tag, format, args);
    }

    // ------------------------------------------------------------------ warn

    public static void w(String message) {
        Log.w(DEFAULT_TAG, String.valueOf(message));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag(tag), format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        w(tag, format, args);
    }

    // ------------------------------------------------------------------ debug

    public static void d(String tag, String format, Object... args) {
        Log.d(tag(tag), format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    public static void debug(String tag, Throwable throwable, String format, Object... args) {
        Log.d(tag(tag), format(format, args), throwable);
    }

    public static void debug(Throwable throwable, String message) {
        Log.d(DEFAULT_TAG, String.valueOf(message), throwable);
    }

    // ------------------------------------------------------------------ error

    public static void e(String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag(tag), format(format, args));
    }

    public static void error(String message, Object... args) {
        Log.e(DEFAULT_TAG, format(message, args));
    }

    public static void error(String tag, String format, Object... args) {
        e(tag, format, args);
    }

    public static void error(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag(tag), format(format, args), throwable);
    }
}
