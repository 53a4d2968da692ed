/*
 * Angle setting stored as an index, not degrees: constants 0 to 3 stand for 0, 90, 180 and 270,
 * and toString prints the index, e.g. "1" for 90.
 */
package com.weldera.define;

import java.io.Serializable;

/**
 * 图像旋转角度配置(顺时针)
 */
public class ITOCwImageAngle implements Serializable {
    public static final int CW_IMAGE_ANGLE_0 = 0;
    public static final int CW_IMAGE_ANGLE_90 = 1;
    public static final int CW_IMAGE_ANGLE_180 = 2;
    public static final int CW_IMAGE_ANGLE_270 = 3;

    public final int value;

    public ITOCwImageAngle(int value) {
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
