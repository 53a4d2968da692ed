/*
 * Holds one public, mutable float that starts at 0f; callers read and overwrite it through the
 * object, which is serializable.
 */
package com.weldera.define;

import java.io.Serializable;

/**
 * 封装 C++ 中float 类型
 */
public class ITOCwCardFloat implements Serializable {

    public float value;

    public ITOCwCardFloat() {
        value = 0f;
    }

    public ITOCwCardFloat(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
