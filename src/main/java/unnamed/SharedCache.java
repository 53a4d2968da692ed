/*
 * Stores strings in one private preferences file, each with an optional expiry stored under the
 * key plus _expire_at. put with a TTL writes both entries, and put without one drops the expiry.
 * getString checks the expiry first and deletes both entries once it has passed. Writes use apply,
 * which updates the in-memory values at once and saves to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 有有效期的本地缓存：每项带过期时间，过期后读不到。
 */
public final class SharedCache {

    private static final String SP_FILE = "sp_shared_cache";
    private static final String EXPIRE_SUFFIX = "_expire_at";

    private static SharedCache sInstance;

    private final SharedPreferences preferences;

    private SharedCache(Context context) {
        // Only the application context is retained, not the context the first caller passes in.
        preferences = context.getApplicationContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized SharedCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedCache(context);
        }
        return sInstance;
    }

    /** @param ttlSeconds 有效期(秒) */
    public void put(String key, String value, int ttlSeconds) {
        // ttlSeconds * 1000L is computed in long, since an int product overflows past 2,147,483
        // seconds. For example, a TTL of 60 at time 1,000,000 stores an expiry of 1,060,000.
        preferences.edit()
                .putString(key, value)
                .putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + ttlSeconds * 1000L)
                .apply();
    }

    /** 不设有效期 */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).remove(key + EXPIRE_SUFFIX).apply();
    }

    /** 没有或已过期时返回 null，过期的项同时删去 */
    public String getString(String key) {
        // An absent expiry reads as 0, which means no limit.
        long expireAt = preferences.getLong(key + EXPIRE_SUFFIX, 0);
        // The comparison is strictly greater than: a read at 1,060,000 still returns the value,
        // while one at 1,060,001 removes it.
        if (expireAt > 0 && System.currentTimeMillis() > expireAt) {
            remove(key);
            return null;
        }
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
    }
}
