package com.evtanix.lib.http.cache;

/**
 * 请求的缓存方式：DEFAULT 按 http 协议的缓存头处理，NO_CACHE 不使用缓存
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
