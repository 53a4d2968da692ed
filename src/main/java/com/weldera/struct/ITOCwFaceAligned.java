package com.weldera.struct;
import java.io.Serializable;
/**
 * 对齐后的人脸图像
 */
public class ITOCwFaceAligned implements Serializable {
    /** 通道数 */
    public int nChannels;
    /** 宽 */
    public int width;
    /** 高 */
    public int height;
    /** 图像数据 */
    public byte[] data;
}
