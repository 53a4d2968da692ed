/*
 * Helpers for the tracking module: a screen name for a context, and an MD5 hex digest of an app
 * key.
 */
package com.wbtech.ums;

import android.app.Activity;
import android.content.Context;

import java.security.MessageDigest;

/**
 * 统计模块工具
 */
public class CommonUtil {

    /**
     * @return 界面类名，非 Activity 时为上下文类名
     */
    public static String getActivityName(Context context) {
        // An Activity gives its fully qualified class name, any other context only its simple
        // class name.
        return context instanceof Activity ? context.getClass().getName() : context.getClass().getSimpleName();
    }

    /**
     * @return appkey 的 md5(小写十六进制)
     */
    public static String md5Appkey(String appkey) {
        try {
            // String.valueOf makes a null appkey hash as the text "null"; the bytes are taken as
            // UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(appkey).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so byte -1 prints "ff", two digits per
                // byte, 32 characters in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            CobubLog.e("CommonUtil", e);
            return "";
        }
    }
}
