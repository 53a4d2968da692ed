/*
 * Logs at info and error level under the caller's tag, and passes a null message on as the text
 * "null".
 */
package com.garrador.utils;

import android.util.Log;

/**
 * 活体检测模块日志
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
