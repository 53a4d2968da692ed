/*
 * Keeps cached request results by key and drops expired entries lazily when they are read.
 */
package com.android.jalvirex.framework.cache;

import java.util.HashMap;

/**
 * 请求结果缓存
 */
public class Cache {
    private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

    public synchronized void put(String key, Entry entry) {
        mEntries.put(key, entry);
    }

    /**
     * @return 未过期的缓存项，没有或已过期时为 null
     */
    public synchronized Entry get(String key) {
        Entry entry = mEntries.get(key);
        // An expired entry is removed while it is read, so it never comes back and no sweep is
        // needed.
        if (entry != null && entry.isExpired()) {
            mEntries.remove(key);
            return null;
        }
        return entry;
    }

    public synchronized void remove(String key) {
        mEntries.remove(key);
    }

    /**
     * 缓存项：数据与过期时间点(毫秒)
     */
    public static class Entry {
        public byte[] data;
        public long ttl;

        public boolean isExpired() {
            // ttl is an absolute time in milliseconds. For example, an entry put with ttl = now +
            // 60000 stays valid for one minute.
            return ttl < System.currentTimeMillis();
        }
    }
}
