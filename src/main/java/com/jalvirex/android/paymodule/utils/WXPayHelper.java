/*
 * A lazily created, synchronized singleton. Its registration method only writes a debug log line
 * and registers no lifecycle callbacks, so calling it repeatedly is harmless.
 */
package com.jalvirex.android.paymodule.utils;

import com.android.jalvirex.framework.util.Log;

/**
 * 微信支付辅助。本应用未接入微信支付(支付插件 60354/60355 答复支付未完成)，
 * 这里只记录调用，不登记任何支付回调。
 */
public class WXPayHelper {
    private static WXPayHelper sInstance;

    public static synchronized WXPayHelper get() {
        if (sInstance == null) {
            sInstance = new WXPayHelper();
        }
        return sInstance;
    }

    public void registerActivityLifecycleCallbacks() {
        Log.d("WXPayHelper: wechat pay is not integrated, no lifecycle callback registered");
    }
}
