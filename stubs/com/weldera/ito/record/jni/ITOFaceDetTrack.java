// Stand-in for the vendor engine class com.weldera.ito.record.jni.ITOFaceDetTrack (native/device engine not available); it lets the code run.
package com.weldera.ito.record.jni;

public class ITOFaceDetTrack {
    public Object faceInfos;
    public Object mFaceNum;
    public Object cwCreateDetectorFromFile(String p0, String p1, String p2, String p3, String p4, String p5, int p6) {
        return null;
    }
    public Object cwFaceDetectTrack(byte[] p0, long p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8) {
        return null;
    }
    public Object cwGetLivingImage() {
        return null;
    }
    public Object cwGetParam(com.weldera.ito.record.jni.ITOFaceParam p0) {
        return null;
    }
    public Object cwGetVersionInfo() {
        return null;
    }
    public Object cwReleaseDetector() {
        return null;
    }
    public Object cwResetLivenessTarget() {
        return null;
    }
    public Object cwResetLiving() {
        return null;
    }
    public Object cwSetParam(com.weldera.ito.record.jni.ITOFaceParam p0) {
        return null;
    }
    public Object cwVerifyBestImg() {
        return null;
    }
}
