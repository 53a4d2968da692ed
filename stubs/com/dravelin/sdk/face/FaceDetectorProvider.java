// Stand-in for the vendor engine class com.dravelin.sdk.face.FaceDetectorProvider (native/device engine not available); it lets the code run.
package com.dravelin.sdk.face;

public class FaceDetectorProvider {
    public FaceDetectorProvider(com.garrador.application.GarraDorActivity p0) {
    }
    public Object getDetector() {
        return null;
    }
}
