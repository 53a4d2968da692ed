/*
 * Process-wide static settings for the FIDO code; init must run before context is read, or context
 * stays null.
 */
package com.weldera.union.fido;

import android.content.Context;

/**
 * FIDO 模块的全局设置
 */
public class FidoSDK {
    /** 应用上下文，init 后可用 */
    public static Context context;
    /** SM2 签名使用的用户标识 */
    public static String sm2Id = "1234567812345678";

    /**
     * Keeps the application context rather than the one passed in, so a caller passing an Activity
     * does not have it held by this static field.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
