package com.obrito.lib.core.info.url;

public class URLParamManager {
    public static com.obrito.lib.core.info.url.URLParamManager createManager(android.content.Context p0, com.obrito.lib.core.constant.ContentType p1, com.obrito.lib.core.sdk.CRHParams p2) {
        return null;
    }
    public Object put(String p0, Object p1) {
        return null;
    }
    public String withParam(String p0) {
        return null;
    }
    public Object withUseAgent() {
        return null;
    }
}
