package com.weldera.define;

import java.io.Serializable;

/**
 * 封装 C++ 的 hanlde 数据类型，
 * Android 中java 中的 int 不足以长度 容纳 64 位操作系统的 指针，
 * 而长整型 long 在 java 与 Android 中长度是一样，
 * 所以 人脸库中 handle 对呀 java 的数据类型为 long
 */
public class ITOCwHandle implements Serializable {
    /**
     * hanlde 池
     */
    public long hanlde = 0;

    /**
     * 检测初始化方法成功会返回一个 hanlde 对象
     *
     * @return hanlde hanlde 池子
     */
    public long getHanlde() {
        // Returns 0 until setHanlde runs; a long is used so that a 64-bit pointer fits.
        return hanlde;
    }

    /**
     * 检车初始化方法成功会返回一个 hanlde 对象
     *
     * @param handle hanlde 池子
     */
    public void setHanlde(long handle) {
        this.hanlde = handle;
    }
}
