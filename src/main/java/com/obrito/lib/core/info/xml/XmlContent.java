package com.obrito.lib.core.info.xml;

public class XmlContent {
    public XmlContent(String p0) {
    }
}
