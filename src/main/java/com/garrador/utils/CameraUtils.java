/*
 * Manages one legacy android.hardware.Camera, held in static fields, for the liveness screen.
 * openCamera picks the requested facing (falling back to camera 0) and binds the preview surface.
 * startPreview then sets 640x480 NV21, the display orientation and the activity as frame callback,
 * and releaseCamera stops the camera and frees it. Calls need that order: startPreview and
 * stopPreview do nothing until a camera is open, and only one camera is held at a time.
 */
package com.garrador.utils;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 活体检测的相机：打开前置(或后置)摄像头，以 640x480 NV21 预览，帧交给 Activity 的 PreviewCallback
 */
public class CameraUtils {

    private static final String TAG = "CameraUtils";
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    /**
     * The single open camera, or null; sCameraId is the index it was opened with, and -1 while
     * none is open.
     */
    private static Camera sCamera;
    private static int sCameraId = -1;

    /**
     * @return 打开的摄像头序号，打不开时为 -1
     */
    public static int openCamera(Activity activity, boolean isBack, SurfaceHolder holder) {
        // Any camera already held is freed first, because Camera.open fails while the same device
        // is still open.
        releaseCamera();
        int facing = isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int count = Camera.getNumberOfCameras();
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // When no camera faces the requested way, the first camera is used whatever its facing;
        // for example, a device with only a back camera opens index 0 for a front request.
        if (cameraId < 0 && count > 0) {
            cameraId = 0;
        }
        if (cameraId < 0) {
            LogUtil.e(TAG, "no camera");
            return -1;
        }
        try {
            sCamera = Camera.open(cameraId);
            sCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            LogUtil.e(TAG, "openCamera " + cameraId + ": " + e.getMessage());
            // On failure the half-opened camera is released, so the static state goes back to null
            // and -1.
            releaseCamera();
            return -1;
        }
        sCameraId = cameraId;
        return cameraId;
    }

    public static void startPreview(Activity activity, SurfaceHolder holder) {
        if (sCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = sCamera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    // 640x480 is set only if the device lists that exact size; otherwise the
                    // camera's current preview size is kept, and frames may come in another size.
                    if (size.width == PREVIEW_WIDTH && size.height == PREVIEW_HEIGHT) {
                        parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
                        break;
                    }
                }
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            sCamera.setParameters(parameters);
            // The orientation is computed from sCameraId, so this relies on openCamera having
            // succeeded.
            sCamera.setDisplayOrientation(getDisplayOrientation(activity));
            sCamera.setPreviewDisplay(holder);
            // Frames reach the activity only when it implements PreviewCallback; otherwise the
            // preview shows but no frames are delivered.
            if (activity instanceof Camera.PreviewCallback) {
                sCamera.setPreviewCallback((Camera.PreviewCallback) activity);
            }
            sCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "startPreview: " + e.getMessage());
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    public static void stopPreview() {
        if (sCamera == null) {
            return;
        }
        // The frame callback is detached first, so the activity is no longer called with this
        // camera's frames.
        sCamera.setPreviewCallback(null);
        sCamera.stopPreview();
    }

    public static void releaseCamera() {
        if (sCamera == null) {
            return;
        }
        stopPreview();
        sCamera.release();
        sCamera = null;
        sCameraId = -1;
    }

    private static int getDisplayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(sCameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is subtracted from 360; for example, sensor
            // orientation 270 with display rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 and rotation 0 give (90 - 0 + 360) % 360 = 90; adding 360 keeps
        // the result non-negative when degrees exceeds the sensor orientation.
        return (info.orientation - degrees + 360) % 360;
    }
}
