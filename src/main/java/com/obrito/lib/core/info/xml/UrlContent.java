/*
 * Adapts a single page address to IServerContent: the address is the base URL, its host is the
 * domain, and every other field is empty.
 */
package com.obrito.lib.core.info.xml;

import android.net.Uri;

import com.obrito.lib.core.info.IServerContent;

/**
 * 由一个完整地址得到的服务端信息
 */
public class UrlContent implements IServerContent {
    private final String url;

    public UrlContent(String url) {
        this.url = url;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public String getBackUpUrl() {
        return "";
    }

    @Override
    public String getDomain() {
        // Relative or unparsable addresses have no host, which gives "" rather than null.
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    @Override
    public String getUploadUrl() {
        // 单个地址不带上传地址，由页面传入
        return "";
    }

    @Override
    public String getCookie() {
        return "";
    }

    @Override
    public String getMessage() {
        return "";
    }
}
