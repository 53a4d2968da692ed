/*
 * Builds a fresh map of common request headers on each call: platform, Android release, configured
 * software number and, when the framework context is available, the app version name.
 */
package com.jalvirex.framework.support.util;

import android.os.Build;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.AppUtil;

import java.util.HashMap;

/**
 * 综合业务(zhyw)请求的公共请求头
 */
public class TKHeaderUtil {

    public static HashMap<String, String> getZHYWHeader() {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("platform", "android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("soft_no", String.valueOf(ConfigManager.getInstance().getItemConfigValue("softNo")));
        // Without a context the version cannot be read, so app_version is left out rather than
        // causing a failure.
        if (JalvirexInitializer.getInstance().getContext() != null) {
            header.put("app_version", String.valueOf(AppUtil.getVersionName(JalvirexInitializer.getInstance().getContext())));
        }
        return header;
    }
}
