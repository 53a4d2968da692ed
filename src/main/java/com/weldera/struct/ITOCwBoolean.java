/*
 * Mutable, serializable boolean holder, false by default, with a public field and plain accessors.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 封装 C++ 中 bool：被调方写入，调用方读出
 */
public class ITOCwBoolean implements Serializable {
    public boolean value;

    public ITOCwBoolean() {
    }

    public ITOCwBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
