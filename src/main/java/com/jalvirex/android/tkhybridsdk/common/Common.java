/*
 * Shows a short toast. It must be called on a thread with a Looper, usually the main thread.
 */
package com.jalvirex.android.tkhybridsdk.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用提示
 */
public class Common {

    public static void tips(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
