/*
 * Plain serializable record of one image passed to detection: the raw bytes with their declared
 * length, size, format, mirroring, rotation and extra integer and timestamp fields. It has no
 * behavior, so keeping data, dataLen, width and height consistent is up to whoever fills it.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 送入检测的图像
 */
public class ITOCwImage implements Serializable {
    /** 图像数据 */
    public byte[] data;
    /** 数据长度 */
    public int dataLen;
    /** 宽 */
    public int width;
    /** 高 */
    public int height;
    /** 格式 */
    public com.weldera.define.ITOCwImageFormat format;
    /** 镜像 */
    public com.weldera.define.ITOCwImageMirror mirror;
    /** 旋转 */
    public com.weldera.define.ITOCwImageAngle angle;
    /** 坐标映射 */
    public int coordMap;
    /** 阶段标志 */
    public int stageflag;
    /** 时间戳 */
    public long timestamp;
    public int r;
    public int g;
    public int b;
    public float alpha;
}
