package com.garrador.utils;

public class CameraUtils {
    public static void openCamera(com.garrador.application.GarraDorActivity p0, boolean p1, android.view.SurfaceHolder p2) {
    }
    public static void releaseCamera() {
    }
    public static void startPreview(com.garrador.application.GarraDorActivity p0, android.view.SurfaceHolder p1) {
    }
    public static void stopPreview() {
    }
}
