/*
 * Wraps a HashMap from string keys to values. put stores the key exactly as given, while get,
 * remove and contains look it up through KeyUtils.normalizeKey.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

public class KeyedCache<T> {

    public final HashMap<String, T> map = new HashMap<>();

    public KeyedCache() {
    }

    /**
     * An empty or null key, or a null value, is ignored and gives null. Otherwise this returns the
     * value previously held under that key.
     */
    public T put(String k, T v) {
        return !TextUtils.isEmpty(k) && v != null ? map.put(k, v) : null;
    }

    public T get(String k) {
        return map.get(KeyUtils.normalizeKey(k));
    }

    public T remove(String k) {
        return map.remove(KeyUtils.normalizeKey(k));
    }

    public boolean contains(String k) {
        return map.containsKey(KeyUtils.normalizeKey(k));
    }

}
