package com.weldera.api.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 按预览尺寸配置相机参数(NV21 预览帧)，并按屏幕方向旋转预览
 */
@SuppressWarnings("deprecation")
public class ITOCameraConfigurationManager {
    public final Context mContext;

    public ITOCameraConfigurationManager(Context context) {
        mContext = context;
    }

    /**
     * @return 预览画面需要顺时针旋转的角度(0/90/180/270)
     */
    public int setCameraParametersForPreviewCallBack(Camera camera, int facing, int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);

        int degrees = getDisplayRotation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // facing 是朝向而非相机 id：取第一个该朝向的相机
        for (int cameraId = 0; cameraId < Camera.getNumberOfCameras(); cameraId++) {
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == facing) {
                break;
            }
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // 前置摄像头镜像
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    private int getDisplayRotation() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
