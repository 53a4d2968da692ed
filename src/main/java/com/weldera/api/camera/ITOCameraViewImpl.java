/*
 * Declares the nested Callback through which a camera reports opening, closing, captures, pictures
 * and each preview frame with its geometry.
 */
package com.weldera.api.camera;

/**
 * 相机实现(ITOICameraView)向宿主视图回报的事件
 */
public interface ITOCameraViewImpl {

    interface Callback {
        void onCameraCapture(byte[] data, int[] params, int width, int height);

        void onCameraClosed();

        void onCameraOpened();

        void onPictureTaken(byte[] data);

        void onPreviewFrame(byte[] data, int width, int height, int format, int angle, int mirror);
    }
}
