package com.evtanix.zzyq.utils;

import android.os.Handler;
import android.os.Looper;

/** One handler on the main thread, shared by the SDK's JavaScript bridges to answer the page. */
public final class GlobalHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private GlobalHandler() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static boolean post(Runnable runnable) {
        return HANDLER.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }
}
