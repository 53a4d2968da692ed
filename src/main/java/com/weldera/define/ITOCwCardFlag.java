package com.weldera.define;

public class ITOCwCardFlag {
    public Object value;
    public ITOCwCardFlag(int p0) {
    }
    public String getValue() {
        return null;
    }
}
