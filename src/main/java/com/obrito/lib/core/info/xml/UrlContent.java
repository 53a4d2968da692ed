package com.obrito.lib.core.info.xml;

public class UrlContent {
    public UrlContent(String p0) {
    }
}
