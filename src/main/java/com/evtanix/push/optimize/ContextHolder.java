package com.evtanix.push.optimize;

import android.content.Context;

/** The application context of the push module, set once at start (see {@link PushIdManager#init}). */
public final class ContextHolder {

    private static volatile Context context;

    private ContextHolder() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** Null until {@link #init} ran. */
    public static Context getContext() {
        return context;
    }
}
