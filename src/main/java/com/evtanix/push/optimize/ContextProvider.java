package com.evtanix.push.optimize;

import android.content.Context;

/** Same context as {@link ContextHolder}; kept under this name for the callers that use it. */
public final class ContextProvider {

    private ContextProvider() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
