/*
 * Mutable, serializable int holder starting at 0; the public field can be used directly as well as
 * through the accessors.
 */
package com.weldera.define;

import java.io.Serializable;

/**
 * 封装 C++ 中 int 类型：被调方写入，调用方读出
 */
public class ITOCwCardInt implements Serializable {
    public int value;

    public ITOCwCardInt() {
        value = 0;
    }

    public ITOCwCardInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
