package com.weldera.define;

import java.io.Serializable;

/**
 * 图像格式配置
 */
public class ITOCwImageFormat implements Serializable {

    public ITOCwImageFormat(int value) {
        this.value = value;
    }

    /**
     * @brief 0 YYYYYYYY ... 单通道图像
     */
    public static final int CW_IMG_GRAY8 = 0;
    /**
     * @brief 1 B G R B G R ... R三通道图像
     */
    public static final int CW_IMG_BGR888 = 1;
    /**
     * @brief 2 B G R Ai B G R Ai ... 带Alpha通道的BGR图像
     */
    public static final int CW_IMG_BGRA8888 = 2;
    /**
     * @brief 3 YUV420排列 Y ... Y, U ... U, V ... V,
     */
    public static final int CW_IMG_YUV420P = 3;
    /**
     * @brief: NV12
     */
    public static final int CW_IMG_NV12 = 4;

    /**
     * @brief: YUV要么是NV21格式，要么是NV12格式，UV格式与平台及Camera采集有关，但是数学上存在对称关系，在接入CW算法时需要手动交换UV通道。
     */
    public static final int CW_IMG_NV21 = 5;
    /**
     * @brief 6 二值化图像，黑色部分像素值为0x00，白色部分像素值为0xFF
     */
    public static final int CW_IMG_BINARY = 6;

    /**
     * Final, with no setter and no default constructor, so a format never changes after it is
     * built.
     */
    public final int value;

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints only the number, e.g. an NV21 format prints "5".
        return value + "";
    }
}
