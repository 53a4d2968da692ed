package com.weldera.struct;

public class ITOCwInt {
    public Object value;
    public ITOCwInt(int p0) {
    }
    public String getValue() {
        return null;
    }
}
