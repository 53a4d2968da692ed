/*
 * Mutable int holder that a callee fills in and the caller reads back, through the public field or
 * the getter and setter.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 封装 C++ 中 int：被调方写入，调用方读出
 */
public class ITOCwInt implements Serializable {
    public int value;

    public ITOCwInt() {
    }

    public ITOCwInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
