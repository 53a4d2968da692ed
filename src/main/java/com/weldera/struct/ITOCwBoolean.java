package com.weldera.struct;

public class ITOCwBoolean {
    public Object value;
    public void setValue(boolean p0) {
    }
}
