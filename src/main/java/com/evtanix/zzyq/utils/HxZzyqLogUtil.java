/*
 * Thin wrappers over android.util.Log at debug, info and error level; PREFIX is put in front of
 * every tag so this module's lines can be filtered together.
 */
package com.evtanix.zzyq.utils;

import android.util.Log;

/**
 * 自主开户（zzyq）模块的日志
 */
public class HxZzyqLogUtil {

    public static final String PREFIX = "HxZzyq_";

    public static void log(String tag, String message) {
        // String.valueOf logs a null message as the text "null" instead of passing null on.
        Log.d(PREFIX + tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(PREFIX + tag, String.valueOf(message));
    }
}
