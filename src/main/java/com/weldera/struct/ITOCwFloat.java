/*
 * Mutable float holder that a callee fills in and the caller reads back, through the public field
 * or the getter and setter.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 封装 C++ 中 float：被调方写入，调用方读出
 */
public class ITOCwFloat implements Serializable {
    public float value;

    public ITOCwFloat() {
    }

    public ITOCwFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
