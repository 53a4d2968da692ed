// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// an algorithm parameter holder; the engine never fills it.
package com.weldera.ito.record.jni;

/**
 * 算法参数
 */
public class ITOFaceParam {
    public int paramType;
    public float value;
}
