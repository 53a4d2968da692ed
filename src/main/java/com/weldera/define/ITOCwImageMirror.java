/*
 * Immutable, serializable mirror code fixed at construction; nothing checks it against the
 * constants 0 to 3, so any int is kept, and toString yields the bare number, e.g. "2".
 */
package com.weldera.define;

import java.io.Serializable;

/**
 * 图像镜像配置
 */
public class ITOCwImageMirror implements Serializable {
    /** 不镜像 */
    public static final int CW_MIRROR_NONE = 0;
    /** 水平镜像 */
    public static final int CW_MIRROR_HORIZONTAL = 1;
    /** 垂直镜像 */
    public static final int CW_MIRROR_VERTICAL = 2;
    /** 水平与垂直镜像 */
    public static final int CW_MIRROR_HV = 3;

    public final int value;

    public ITOCwImageMirror(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
