// Stand-in for the vendor engine class com.dravelin.facedetectv1small.FaceDetect (native/device engine not available); it lets the code run.
package com.dravelin.facedetectv1small;

public class FaceDetect {
    public Object convertToGray(byte[] p0, byte[] p1, int p2, int p3) {
        return null;
    }
    public Object detect(int p0, byte[] p1, int p2, int p3, android.graphics.Rect p4, int p5, int p6, com.dravelin.facedetectv1small.FaceDetect.FaceRect[] p7, int[] p8) {
        return null;
    }
    public Object getFaceInfo(byte[] p0, int[] p1, com.dravelin.facedetectv1small.FaceDetect.FaceInfo p2, int p3, int p4) {
        return null;
    }
    public void init() {
    }
    public void release() {
    }

    public static class Detector {
    }

    public static class FaceInfo {
        public Object score;
    }

    public static class FaceRect {
        public Object bottom;
        public Object left;
        public Object right;
        public Object top;
    }
}
