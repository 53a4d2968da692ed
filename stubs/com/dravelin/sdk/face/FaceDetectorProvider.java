// Stand-in for the liveness vendor's face detector provider. The native engine is not in this build: the
// detector it hands out is the stand-in FaceDetect.Detector, which holds no engine.
package com.dravelin.sdk.face;

import android.content.Context;

import com.dravelin.facedetectv1small.FaceDetect;

public class FaceDetectorProvider {
    private final Context context;

    public FaceDetectorProvider(Context context) {
        this.context = context;
    }

    public FaceDetect.Detector getDetector() {
        return new FaceDetect.Detector();
    }
}
