/*
 * A lazily created singleton that looks up analytics settings in the framework configuration. When
 * the framework returns null or an empty string, it falls back to a built-in default table.
 */
package com.jalvirex.analytics.config.local;

import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;

import java.util.HashMap;

/**
 * 统计配置：先取框架配置项，没有时用本地默认值
 */
public class AnalyticConfigManager {
    private static AnalyticConfigManager sInstance;
    private final HashMap<String, String> mDefaults = new HashMap<String, String>();

    private AnalyticConfigManager() {
        // 请求耗时超过此值(毫秒)记为网络异常
        mDefaults.put("reqErrorTimeOut", "10000");
    }

    public static synchronized AnalyticConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticConfigManager();
        }
        return sInstance;
    }

    public String getItemValue(String key) {
        String value = ConfigManager.getInstance().getItemConfigValue(key);
        // A key found in neither source yields null. reqErrorTimeOut returns the configured value
        // if there is one, else 10000.
        return TextUtils.isEmpty(value) ? mDefaults.get(key) : value;
    }
}
