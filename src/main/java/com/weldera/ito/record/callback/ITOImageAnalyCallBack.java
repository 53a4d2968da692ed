/*
 * Receives face analysis results for a still image as an array and a count.
 */
package com.weldera.ito.record.callback;

import com.weldera.ito.record.jni.ITOFaceDetTrack;

/**
 * 图片人脸分析结果回调
 */
public interface ITOImageAnalyCallBack {

    void analyFaceInfo(ITOFaceDetTrack.FaceInfo[] faceInfos, int faceNum);
}
