/*
 * Immutable pair of the closed page's URL and type, handed to each page-finish listener.
 */
package com.obrito.lib.core.js.page;

/**
 * 关闭的开户页面
 */
public class PageFinishInfo {
    private final String url;
    private final String type;

    public PageFinishInfo(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
