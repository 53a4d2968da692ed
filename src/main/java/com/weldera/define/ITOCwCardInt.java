package com.weldera.define;

public class ITOCwCardInt {
    public Object value;
    public void setValue(int p0) {
    }
}
