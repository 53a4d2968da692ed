/*
 * Two-level key-value store. put keeps any non-null value in the in-memory map and also writes
 * String values to a private SharedPreferences file. read looks in memory first and then falls
 * back to the saved string, so non-String objects last only as long as the process. getInstance is
 * a double-checked lazy singleton.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 推送的配置存储：各厂商的PushKey等对象存于内存，字符串值同时写入SharedPreferences，下次启动仍可读到
 */
public class ConfigStore {

    public static final String SP_NAME = "push_config_store";

    public static volatile ConfigStore sInstance;

    public final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();
    public final SharedPreferences preferences;

    private ConfigStore(Context context) {
        // Uses the application context because this singleton outlives whichever caller first
        // creates it.
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConfigStore.class) {
                // Second check under the lock: another thread may have created the instance
                // between the unlocked check and acquiring the lock.
                if (sInstance == null) {
                    sInstance = new ConfigStore(context);
                }
            }
        }
        return sInstance;
    }

    public void put(String key, Object value) {
        // A null key or value is dropped silently; ConcurrentHashMap would throw on either.
        if (key == null || value == null) {
            return;
        }
        values.put(key, value);
        if (value instanceof String) {
            // apply writes to disk asynchronously, while the in-memory map already holds the value
            // for read.
            preferences.edit().putString(key, (String) value).apply();
        }
    }

    public Object read(String key) {
        if (key == null) {
            return null;
        }
        Object value = values.get(key);
        return value != null ? value : preferences.getString(key, null);
    }

    public String getString(String key) {
        Object value = read(key);
        // Non-String values, such as a stored key object, give null here; use read to get them.
        return value instanceof String ? (String) value : null;
    }
}
