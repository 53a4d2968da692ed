/*
 * Holds one face's detection score, copied from the detector's face info.
 */
package com.dravelin.FaceSDK;

import com.dravelin.facedetectv1small.FaceDetect;

/**
 * 一帧的人脸检测结果，缓存时按得分排序
 */
public class FaceResult {

    public final float score;

    public FaceResult(FaceDetect.FaceInfo faceInfo) {
        this.score = faceInfo.score;
    }
}
