/*
 * Thread-safe string map plus a volatile timestamp. Null keys are ignored by both get and put, and
 * putting a null value removes the key; ConcurrentHashMap rejects null keys and values, so these
 * checks keep it from throwing.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计用的用户信息缓存(如 userid、当前页面)，以及进入当前页面的时间。
 */
public class UserCache {

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
    /**
     * Set and read separately from the map; volatile makes a write on one thread visible to
     * readers on other threads.
     */
    private volatile long accessTime;

    /** 没有时返回 null */
    public String get(String key) {
        return key == null ? null : values.get(key);
    }

    /** value 为 null 时删去该项 */
    public void put(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }
}
