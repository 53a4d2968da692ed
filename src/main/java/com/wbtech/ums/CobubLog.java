/*
 * Wraps android Log; String.valueOf turns a null message into the text "null" so Log always
 * receives a non-null string.
 */
package com.wbtech.ums;

import android.util.Log;

/**
 * 统计模块日志
 */
public class CobubLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
