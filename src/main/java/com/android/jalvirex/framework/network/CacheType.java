/*
 * Enumerates six cache types for callers to choose between; no behaviour is attached here.
 */
package com.android.jalvirex.framework.network;

/**
 * desc: 缓存的类型
 */
public enum CacheType {

    MEMORY, DISK, MEMORYANDUPDATE, DISKANDUPDATE, MEMORY_W, DISK_W
}
