package com.evtanix.zzyq.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value settings of the SDK (for example "channel", "rsaPublicKey"). The host app fills them
 * with {@link #setConfig} or {@link #putAll}; a key that was never set reads as null.
 */
public final class ConfigManager {

    private static volatile ConfigManager instance;

    private final Map<String, String> configs = new HashMap<>();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setConfig(String key, String value) {
        configs.put(key, value);
    }

    public synchronized void putAll(Map<String, String> values) {
        if (values != null) {
            configs.putAll(values);
        }
    }

    public synchronized String getConfig(String key) {
        return configs.get(key);
    }

    /** Same as {@link #getConfig}; both names are used by callers. */
    public String get(String key) {
        return getConfig(key);
    }
}
