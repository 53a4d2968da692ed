/*
 * Wraps one detected face as a rectangle and a quality object; a missing rectangle becomes an
 * empty one, so getRect never returns null.
 */
package com.weldera.ito.entity.live;

import com.weldera.struct.ITOCwFace;
import com.weldera.struct.ITOCwFaceRect;

/**
 * 一张人脸的检测信息：人脸框与质量
 */
public class ITOFaceInfo {
    private final ITOCwFaceRect rect;
    private final ITOFaceQuality quality;

    public ITOFaceInfo(ITOCwFace face) {
        this.rect = face.faceRect == null ? new ITOCwFaceRect() : face.faceRect;
        this.quality = new ITOFaceQuality(face.quality);
    }

    public ITOCwFaceRect getRect() {
        return rect;
    }

    public ITOFaceQuality getQuality() {
        return quality;
    }
}
