package com.evtanix.lib.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * 客户端日志。单字母方法的级别：a 为 verbose，b 为 info，c 为 warn，d 为 debug，e 为 error。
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

    public static void a(String message) {
        Log.v(DEFAULT_TAG, String.valueOf(message));
    }

    public static void a(String tag, Object[] packed) {
        Log.v(tag(tag), formatPacked(packed));
    }

    public static void a(byte[] data) {
        Log.v(DEFAULT_TAG, data == null ? "null" : Arrays.toString(data));
    }

    public static void verbose(String tag, Object[] packed) {
        a(tag, packed);
    }

    public static void log(String message) {
        a(message);
    }

    // ------------------------------------------------------------------ info

    public static void b(String tag, String format, Object... args) {
        Log.i(tag(tag), format(format, args));
    }

    public static void b(String tag, Throwable throwable, String format, Object... args) {
        Log.i(tag(tag), format(format, args), throwable);
    }

    public static void info(String tag, String format, Object... args) {
        b(tag, format, args);
    }

    // ------------------------------------------------------------------ warn

    public static void c(String message) {
        Log.w(DEFAULT_TAG, String.valueOf(message));
    }

    public static void c(String tag, String format, Object... args) {
        Log.w(tag(tag), format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        c(tag, format, args);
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
