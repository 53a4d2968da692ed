package com.obrito.lib.core.info;

public class IServerContent {
    public Object backUpUrl;
    public Object baseUrl;
    public Object cookie;
    public Object domain;
    public String getBackUpUrl() {
        return null;
    }
    public String getBaseUrl() {
        return null;
    }
    public String getCookie() {
        return null;
    }
    public String getDomain() {
        return null;
    }
    public Object getMessage() {
        return null;
    }
    public Object getUploadUrl() {
        return null;
    }
}
