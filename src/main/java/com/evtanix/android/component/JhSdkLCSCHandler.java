/*
 * A singleton that opens a URL through HtmlJumpHandler in a remembered Activity. It falls back to
 * the middleware's current Activity when none was set or the remembered one has been collected.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.lang.ref.WeakReference;

import unnamed.HtmlJumpHandler;

/**
 * 理财商城链接的处理：在栈顶页面中打开商城地址
 */
public final class JhSdkLCSCHandler {
    public static final JhSdkLCSCHandler INSTANCE = new JhSdkLCSCHandler();

    /**
     * Held weakly so the singleton does not keep a finished Activity alive.
     */
    public WeakReference<Activity> mActivityRef;

    private JhSdkLCSCHandler() {
    }

    /**
     * @param activity 栈顶activity，打开链接时使用
     */
    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    public void handleUrl(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity == null) {
            // This may still be null; it is passed on as it is.
            activity = MiddlewareProxy.getActivity();
        }
        HtmlJumpHandler.jumpByUrl(url, null, activity);
    }
}
