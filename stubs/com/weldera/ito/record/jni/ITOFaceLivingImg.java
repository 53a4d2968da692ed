// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// the living-image frame the engine would return.
package com.weldera.ito.record.jni;

/**
 * 活体图像：BGR 数据、宽高与特征点
 */
public class ITOFaceLivingImg {
    public byte[] livingImageData;
    public int livingImageW;
    public int livingImageH;
    public float[] pointX;
    public float[] pointY;
}
