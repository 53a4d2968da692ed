/*
 * Lazily created singleton that reports this support package's version string and returns the
 * Application held by JalvirexInitializer.
 */
package com.jalvirex.framework.support;

import android.app.Application;

import com.android.jalvirex.framework.JalvirexInitializer;

/**
 * 框架 Support 包入口
 */
public class TKFrameworkSupport {
    /** 本 Support 包的版本号 */
    public static final String SUPPORT_VERSION_CODE = "8";

    private static TKFrameworkSupport sInstance;

    public static synchronized TKFrameworkSupport getInstance() {
        if (sInstance == null) {
            sInstance = new TKFrameworkSupport();
        }
        return sInstance;
    }

    /**
     * @return 框架初始化时保存的应用
     */
    public Application getApplication() {
        // Casts the initializer's context, so a ClassCastException follows if that context is
        // anything other than an Application.
        return (Application) JalvirexInitializer.getInstance().getContext();
    }

    public String getSupportVersionCode() {
        return SUPPORT_VERSION_CODE;
    }
}
