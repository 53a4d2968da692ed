/*
 * Caches one SharedPreferences wrapper per file name in a static map, so repeated getInstance
 * calls reuse the same file handle. The Context comes from ContextHolder, which must be ready
 * before the first instance is built. Each put method has a variant that writes with apply and one
 * that lets the caller choose commit.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.evtanix.push.optimize.ContextHolder;

@SuppressLint("ApplySharedPref")
public final class SpUtils {
    public SharedPreferences prefs;

    /**
     * Keyed by file name; entries are never removed.
     */
    public static SimpleArrayMap<String, SpUtils> INSTANCES = new SimpleArrayMap<>();

    public SpUtils(String name) {
        prefs = ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name) {
        // Null, empty and all-whitespace names all share the "spUtils" file.
        if (isBlank(name)) name = "spUtils";
        SpUtils spUtils = INSTANCES.get(name);
        if (spUtils == null) {
            spUtils = new SpUtils(name);
            INSTANCES.put(name, spUtils);
        }
        return spUtils;
    }

    /**
     * For example, " \t" is blank, and " a " is not.
     */
    public static boolean isBlank(String str) {
        if (str == null) return true;
        int size = str.length();
        for (int i = 0; i < size; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void putString3(@NonNull String key, @NonNull String value) {
        putString2(key, value, false);
    }

    /**
     * With commit true, the write blocks the calling thread and its result is discarded. With
     * false, apply updates memory at once and writes to disk in the background.
     */
    public void putString2(@NonNull String key, @NonNull String value, boolean commit) {
        if (commit) {
            prefs.edit().putString(key, value).commit();
        }else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull String key) {
        // A missing key reads as an empty string, not null.
        return getString(key, "");
    }

    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean3(@NonNull String key, boolean value) {
        putBoolean2(key, value, false);
    }

    public void putBoolean2(@NonNull String key, boolean value, boolean commit) {
        if (commit) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

}
