/*
 * Keeps the Application in a static field; get returns null until init has been called, so init
 * must run first.
 */
package com.obrito.lib.core;

import android.app.Application;
import android.content.Context;

/**
 * 持有模块所在的 Application
 */
public class CRHAppCore {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context get() {
        return sApplication;
    }
}
