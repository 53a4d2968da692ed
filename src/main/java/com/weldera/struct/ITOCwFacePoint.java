/*
 * Mutable float point; the no-argument constructor leaves both coordinates at 0.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 人脸特征点
 */
public class ITOCwFacePoint implements Serializable {
    public float x;
    public float y;

    public ITOCwFacePoint() {
    }

    public ITOCwFacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
