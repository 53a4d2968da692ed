// Stand-in for the liveness vendor's native face detection engine (JNI). The engine is not in this build: detect
// finds no face, getFaceInfo leaves the info at score 0, and convertToGray copies the luminance plane.
package com.dravelin.facedetectv1small;

import android.graphics.Rect;

public class FaceDetect {

    public static class FaceRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class FaceInfo {
        public float score;
    }

    /**
     * 引擎的检测器句柄；引擎不在，句柄为空
     */
    public static class Detector {
    }

    public int init() {
        return -1;
    }

    public int detect(int mode, byte[] image, int width, int height, Rect roi, int minFace, int maxFace,
                      FaceRect[] faces, int[] faceNum) {
        faceNum[0] = 0;
        return -1;
    }

    public int getFaceInfo(byte[] image, int[] rect, FaceInfo info, int width, int height) {
        info.score = 0f;
        return -1;
    }

    /**
     * NV21 的前 width*height 字节即灰度
     */
    public void convertToGray(byte[] src, byte[] dst, int width, int height) {
        System.arraycopy(src, 0, dst, 0, Math.min(width * height, Math.min(src.length, dst.length)));
    }

    public void release() {
    }
}
