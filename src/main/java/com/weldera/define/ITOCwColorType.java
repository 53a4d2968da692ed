package com.weldera.define;

public interface ITOCwColorType {

    //计算机颜色 计算机表示颜色有BGR,BGRA
    //图片颜色 图片有 GRAY,YUV,BINARY,BINARY_INV
    int BGR = 1;
    int BGRA = 2;
    //摄像机 颜色有NV12,NV21
    int YUV = 3;
    /**
     * These codes differ from ITOCwImageFormat's, where NV21 is 5 rather than 4.
     */
    int NV21 = 4;
    int NV12 = 5;
}
