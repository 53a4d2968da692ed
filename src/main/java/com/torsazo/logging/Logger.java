/*
 * Debug-level wrappers over Log.d, one of which also logs a Throwable's stack trace; a null msg is
 * logged as the text null.
 */
package com.torsazo.logging;

import android.util.Log;

/**
 * 服务模块日志
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }
}
