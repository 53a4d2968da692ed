/*
 * Lazily creates one shared UsinglogManager from the first Context passed in; later calls return
 * that same instance and ignore their Context.
 */
package com.wbtech.ums.middleware;

import android.content.Context;

import com.wbtech.ums.UsinglogManager;

public class MiddlewareProxy {

    public static UsinglogManager usinglogManager = null;

    public static UsinglogManager getUsinglogManager(Context ctx) {
        if (null == usinglogManager) {
            usinglogManager = new UsinglogManager(ctx);
            return usinglogManager;
        } else {
            return usinglogManager;
        }
    }
}
