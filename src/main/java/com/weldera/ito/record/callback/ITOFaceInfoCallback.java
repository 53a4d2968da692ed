/*
 * Receives an array of detected faces along with a separate face count.
 */
package com.weldera.ito.record.callback;

import com.weldera.ito.record.jni.ITOFaceDetTrack;

/**
 * 人脸检测结果回调
 */
public interface ITOFaceInfoCallback {

    void detectFaceInfo(ITOFaceDetTrack.FaceInfo[] faceInfos, int faceNum);
}
