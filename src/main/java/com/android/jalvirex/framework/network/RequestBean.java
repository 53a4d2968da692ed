/*
 * Carries what NetWorkService and HttpService need for one request: server name, protocol,
 * parameters, headers and cache settings. On construction, each instance takes a process-wide
 * sequence number and a creation timestamp, and setters can override both. The parameter and
 * header setters copy the given maps. The getters return the live maps, so callers may add entries
 * in place.
 */
package com.android.jalvirex.framework.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求参数：服务器名、协议、参数、请求头与缓存设置
 */
public class RequestBean {
    /**
     * A shared atomic counter, so instances built concurrently on different threads are not handed
     * the same number.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private String urlName;
    private ProtocolType protocolType;
    private HashMap<String, String> param = new HashMap<String, String>();
    private HashMap<String, String> header = new HashMap<String, String>();
    private boolean shouldCache;
    /**
     * Memory is the default cache type, but caching stays off until setShouldCache(true).
     */
    private CacheType cacheType = CacheType.MEMORY;
    private long cacheTimeout;
    private long startTime = System.currentTimeMillis();
    private int sequence = SEQUENCE.incrementAndGet();
    private String cacheKey;

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(Map<String, String> param) {
        // Null resets the field to an empty map, which keeps getParam non-null for the cache key
        // and the encoders.
        this.param = param == null ? new HashMap<String, String>() : new HashMap<String, String>(param);
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header == null ? new HashMap<String, String>() : new HashMap<String, String>(header);
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }

    public long getCacheTimeout() {
        return cacheTimeout;
    }

    public void setCacheTimeout(long cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    /**
     * 缓存键：服务器名加按键排序的参数
     */
    public String getCacheKey() {
        if (cacheKey != null) {
            return cacheKey;
        }
        // String.valueOf makes a null server name appear as "null". Parameters are appended in
        // sorted key order, so equal maps give equal keys: server api with {b=2, a=1} gives
        // api&a=1&b=2.
        StringBuilder builder = new StringBuilder(String.valueOf(urlName));
        for (String key : new java.util.TreeSet<String>(param.keySet())) {
            builder.append('&').append(key).append('=').append(param.get(key));
        }
        return builder.toString();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return 请求序号，进程内递增
     */
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * 指定缓存键，未指定时按服务器名和参数生成
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
