/*
 * Carries one frame and the settings it is to be detected with, all fixed at construction except
 * the face rectangle, which a later step can attach. The byte array is kept by reference, so
 * writing into it afterwards changes what this frame holds.
 */
package com.weldera.ito.entity.live;

import com.weldera.struct.ITOCwFaceRect;

/**
 * 送去人脸检测的一帧图像及其参数
 */
public class ITOFaceDetectFrameITO {
    private final byte[] data;
    private final int dataLen;
    private final int width;
    private final int height;
    private final int mirror;
    private final int format;
    private final int angle;
    private final int ops;
    private final int stage;
    private final int maxFaceNum;
    private final long timestamp;
    /**
     * Null until setITOFaceRect is called.
     */
    private ITOCwFaceRect iTOFaceRect;

    public ITOFaceDetectFrameITO(byte[] data, int dataLen, int width, int height, int mirror, int format,
                                 int angle, int ops, int stage, int maxFaceNum) {
        this.data = data;
        this.dataLen = dataLen;
        this.width = width;
        this.height = height;
        this.mirror = mirror;
        this.format = format;
        this.angle = angle;
        this.ops = ops;
        this.stage = stage;
        this.maxFaceNum = maxFaceNum;
        // Milliseconds since the epoch at the moment the object is built, not when the pixels were
        // captured.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getData() {
        return data;
    }

    public int getDataLen() {
        return dataLen;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMirror() {
        return mirror;
    }

    public int getFormat() {
        return format;
    }

    public int getAngle() {
        return angle;
    }

    public int getOps() {
        return ops;
    }

    public int getStage() {
        return stage;
    }

    public int getMaxFaceNum() {
        return maxFaceNum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ITOCwFaceRect getITOFaceRect() {
        return iTOFaceRect;
    }

    public void setITOFaceRect(ITOCwFaceRect faceRect) {
        this.iTOFaceRect = faceRect;
    }
}
