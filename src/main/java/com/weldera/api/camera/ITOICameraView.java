/*
 * Operations the camera view delegates to its preview backend: start and stop, capture and focus,
 * and settings for facing, ratio, resolution, autofocus and orientation.
 */
package com.weldera.api.camera;

import unnamed.Keep2;

@Keep2
public interface ITOICameraView {
    void foucs();

    boolean getAutoFocus();

    int getDisplayOrientation();

    int getFacing();

    ITOSize getResolutionSize();

    boolean isCameraOpened();

    boolean setAspectRatio(ITOAspectRatio ratio);

    void setAutoFocus(boolean autoFocus);

    void setCallbackBridge(ITOCwCameraView.CallbackBridge cameraBridge);

    void setDisplayOrientation(int displayOrientation);

    void setFacing(int facing);

    boolean setResolutionSize(ITOSize previewSize);

    boolean start();

    void stop();

    void takePicture();
}
