/*
 * Static helpers for checking the main thread and for starting an activity for a result with a
 * callback. startActivityForResult picks a route by Context type. An androidx FragmentActivity
 * goes through TKNiceV4Blank and any other Activity through TKNiceBlank. A null, Application or
 * other Context throws IllegalArgumentException.
 */
package com.jalvirex.android.basemodule.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.jalvirex.android.basemodule.interf.IRequestCallback;

public class TKHelper {

    /**
     * 获取主线程 handler
     */
    public static Handler getManilooper() {
        // Builds a new Handler on every call instead of sharing one.
        return new Handler(Looper.getMainLooper());
    }

    /***
     * 判断执行的线程
     */
    public static boolean isMainlooper() {
        // A thread without a looper gives null here, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void startActivityForResult(Context context, Intent intent, int code, IRequestCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start activity on a null Context");
        } else if (context instanceof Application) {
            throw new IllegalArgumentException("You cannot start activity on a Application Context");
        } else if (context instanceof FragmentActivity) {
            new TKNiceV4Blank((FragmentActivity) context).startActivityForResult(intent, code, callback);
        } else if (context instanceof Activity) {
            new TKNiceBlank((Activity) context).startActivityForResult(intent, code, callback);
        } else {
            throw new IllegalArgumentException("You cannot start activity on a valid Context");
        }
    }
}
