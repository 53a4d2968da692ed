/*
 * Shows a toast with the given message and duration on the given activity.
 */
package com.wbtech.ums.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toast
 */
public class ToastUtil {


    public static void make(final Activity context, final String message, final int duration) {
        Toast.makeText(context, message, duration).show();
    }

}
