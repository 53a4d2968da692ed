package com.weldera.ito.entity.live;

public class ITOFaceDetectFrameITO {
    public android.graphics.Bitmap data;
    public Object format;
    public Object height;
    public Object iTOFaceRect;
    public Object width;
    public ITOFaceDetectFrameITO(byte[] p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9) {
    }
    public Object getAngle() {
        return null;
    }
    public byte[] getData() {
        return null;
    }
    public int getFormat() {
        return 0;
    }
    public int getHeight() {
        return 0;
    }
    public Object getMaxFaceNum() {
        return null;
    }
    public Object getMirror() {
        return null;
    }
    public Object getOps() {
        return null;
    }
    public Object getStage() {
        return null;
    }
    public Object getTimestamp() {
        return null;
    }
    public int getWidth() {
        return 0;
    }
    public void setITOFaceRect(Object p0) {
        this.iTOFaceRect = p0;
    }
}
