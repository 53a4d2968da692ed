package com.weldera.api.camera.gldisplay;

public interface ITOGLFrameRenderer {
    Object requestCapture();
    Object setOnCaptureCallback(Object p0);
    Object setOnCaptureCallback(com.weldera.api.camera.preview.ITOCwGLCameraView p0);

    public static class OnCaptureCallback {
    }
}
