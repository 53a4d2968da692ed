package com.obrito.lib.core.jsbridge;

public class JsCallBack {
    public String apply(Object p0) {
        return null;
    }
    public String apply(String p0) {
        return null;
    }
}
