/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null" before it
 * is logged.
 */
package com.weldera.ito.record.utils;

import android.util.Log;

/**
 * 识别模块日志
 */
public class ITOLogUtils {

    public static void LOGE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LOGI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
