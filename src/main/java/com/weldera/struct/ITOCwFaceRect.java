/*
 * Face box with public fields and read-only accessors; a fresh instance is all zeros, which
 * ITOFaceInfo uses as the empty box.
 */
package com.weldera.struct;
import java.io.Serializable;
/**
 * 人脸框
 */
public class ITOCwFaceRect implements Serializable {
    /** 左上角 x */
    public int x;
    /** 左上角 y */
    public int y;
    /** 宽 */
    public int width;
    /** 高 */
    public int height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
