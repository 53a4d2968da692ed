// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// every call reports the engine as unavailable (negative codes, no faces, no images).
package com.weldera.ito.record.jni;

/**
 * 人脸检测跟踪引擎。没有原生库：创建检测器失败，检测不到人脸
 */
public class ITOFaceDetTrack {
    /** 引擎不可用 */
    public static final int ERR_ENGINE_UNAVAILABLE = -1;

    /** 最近一次检测到的人脸数 */
    public int mFaceNum;
    /** 最近一次检测到的人脸框 */
    public FaceInfo[] faceInfos;

    public int cwCreateDetectorFromFile(String detectModel, String keyPointModel, String keyPointTrackModel,
                                        String qualityModel, String livenessModel, String licence, int flag) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public int cwReleaseDetector() {
        return 0;
    }

    public int cwFaceDetectTrack(byte[] data, long timecode, int width, int height, int format, int angle,
                                 int mirror, int op, int stage) {
        mFaceNum = 0;
        faceInfos = null;
        return ERR_ENGINE_UNAVAILABLE;
    }

    public ITOFaceLivingImg[] cwGetLivingImage() {
        return null;
    }

    public int cwResetLiving() {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public int cwResetLivenessTarget() {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public int cwVerifyBestImg() {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public String cwGetVersionInfo() {
        return "";
    }

    public int cwSetParam(ITOFaceParam param) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public int cwGetParam(ITOFaceParam param) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    /**
     * 人脸框
     */
    public static class FaceInfo {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
