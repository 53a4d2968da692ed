package com.android.jalvirex.framework.network;

public class RequestBean {
    public Object cacheKey;
    public Object cacheTimeout;
    public Object header;
    public Object param;
    public Object protocolType;
    public boolean shouldCache;
    public Object startTime;
    public Object urlName;
    public String getCacheKey() {
        return null;
    }
    public Object getCacheTimeout() {
        return null;
    }
    public Object getCacheType() {
        return null;
    }
    public java.util.HashMap<String,String> getHeader() {
        return null;
    }
    public java.util.HashMap<String,String> getParam() {
        return null;
    }
    public Object getProtocolType() {
        return null;
    }
    public Object getSequence() {
        return null;
    }
    public long getStartTime() {
        return 0;
    }
    public com.android.jalvirex.framework.config.FunctionBean getUrlName() {
        return null;
    }
    public void setCacheTimeout(Object p0) {
        this.cacheTimeout = p0;
    }
    public void setCacheTimeout(long p0) {
    }
    public void setHeader(Object p0) {
        this.header = p0;
    }
    public void setHeader(java.util.HashMap<String,String> p0) {
    }
    public void setHeader(java.util.Map<String,String> p0) {
    }
    public void setParam(Object p0) {
        this.param = p0;
    }
    public void setParam(java.util.HashMap<String,String> p0) {
    }
    public void setParam(java.util.Map<String,String> p0) {
    }
    public void setProtocolType(Object p0) {
        this.protocolType = p0;
    }
    public void setProtocolType(String p0) {
    }
    public void setProtocolType(com.android.jalvirex.framework.network.ProtocolType p0) {
    }
    public void setShouldCache(boolean p0) {
        this.shouldCache = p0;
    }
    public void setUrlName(Object p0) {
        this.urlName = p0;
    }
    public void setUrlName(String p0) {
    }
    public boolean shouldCache() {
        return false;
    }
}
