package com.obrito.lib.core.js.page;

public class PageFinishInfo {
    public PageFinishInfo(String p0, String p1) {
    }
}
