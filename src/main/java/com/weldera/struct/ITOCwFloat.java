package com.weldera.struct;

public class ITOCwFloat {
    public Object value;
    public ITOCwFloat(float p0) {
    }
    public ITOCwFloat() {
    }
    public String getValue() {
        return null;
    }
    public void setValue(float p0) {
    }
}
