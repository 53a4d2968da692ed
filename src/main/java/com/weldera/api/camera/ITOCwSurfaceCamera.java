/*
 * Wraps the legacy android.hardware.Camera API in a SurfaceView that opens a camera by facing,
 * runs its preview on the view's surface and hands each preview frame and captured picture to a
 * callback bridge. start opens the camera, fills the supported-size map and starts the preview;
 * surfaceChanged restarts the preview on the new surface, and stop ends the preview and releases
 * the camera. Preview startup picks a size from the requested aspect ratio or resolution, lets a
 * configuration manager apply parameters and return a rotation, then turns that rotation and the
 * facing into angle and mirror codes sent with every frame. Setters for facing, aspect ratio and
 * resolution restart an open camera, while display orientation is only read at the next preview
 * start. The bridge must be set before start, since start and every frame call it.
 */
package com.weldera.api.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weldera.util.ITODeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Keep2;

@SuppressWarnings("deprecation")
@Keep2
public class ITOCwSurfaceCamera extends SurfaceView implements ITOICameraView, SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Holds the requested focus state while no camera is open; startCameraPreview applies it to
     * the parameters when the preview starts.
     */
    public boolean mAutoFocus;
    public Camera mCamera;
    public ITOCameraConfigurationManager mCameraManager;
    public ITOCwCameraView.CallbackBridge mCameraBridge;

    public final AtomicBoolean isFoucsInProgress = new AtomicBoolean(false);
    public final AtomicBoolean isPictureCaptureInProgress = new AtomicBoolean(false);
    /**
     * Set true when a preview starts and false when it stops, so start can tell whether to
     * re-layout or begin the preview itself.
     */
    public boolean mPreviewing;
    /**
     * Before the preview starts, this is the requested resolution, used only when no aspect ratio
     * is set; afterwards it is replaced by the size the camera reports, which is the frame size
     * given to the bridge.
     */
    public ITOSize previewSize;

    /**
     * Only a request: start overwrites it with the facing of the camera it actually opens.
     */
    public int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public Camera.Parameters mCameraParams;
    public ITOAspectRatio mAspectRatio;
    public final ITOSizeMap mPreivewSizeMap = new ITOSizeMap();
    /**
     * Read only by adjustMirror at preview start, so a change takes effect on the next
     * startCameraPreview.
     */
    public int mDisplayOrientation;

    public ITOCwSurfaceCamera(Context context) {
        super(context);
    }

    public ITOCwSurfaceCamera(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ITOCwSurfaceCamera(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Maps the camera rotation in degrees to the angle code passed with preview frames
    private void adjustAngle(int degrees) {
        // Any value other than 90, 180 or 270, including 0, leaves the code at 0; for example, 90
        // degrees becomes 3 and 270 becomes 1.
        int angle = 0;
        switch (degrees) {
            case 90:
                angle = 3;
                break;
            case 180:
                angle = 2;
                break;
            case 270:
                angle = 1;
                break;
        }
        this.mAngle = angle;
    }

    /**
     * Mirror code sent with each frame: 0 on a single-camera device of the two listed system
     * models, 1 for a front camera, and for a back camera 2 when the display orientation is 0,
     * else 1.
     */
    private void adjustMirror(int displayOrientation) {
        if (Camera.getNumberOfCameras() == 1) {
            if ("ATH-AL00".equals(ITODeviceUtil.getSystemModel()) || "ATH-TL00H".equals(ITODeviceUtil.getSystemModel())) {
                this.mMirror = 0;
                return;
            }
        }
        if (getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.mMirror = 1;
            return;
        }
        switch (displayOrientation) {
            case 0:
                this.mMirror = 2;
                return;
            default:
                this.mMirror = 1;
                return;
        }
    }

    /**
     * Picks the preview size: with no aspect ratio, the requested resolution or 640x480 if none;
     * otherwise the last size in the sorted set stored for that ratio.
     */
    private ITOSize adjustPreviewSize() {
        if (this.mAspectRatio == null) {
            return this.previewSize == null ? new ITOSize(640, 480) : this.previewSize;
        }
        SortedSet<ITOSize> sizes = this.mPreivewSizeMap.sizes(this.mAspectRatio);
        if (sizes != null) {
            return sizes.last();
        }
        // No exact match: use the supported ratio closest to the requested one
        ArrayList arrayList = new ArrayList(this.mPreivewSizeMap.ratios());
        int best = 0;
        for (int index = 1; index < arrayList.size(); index++) {
            // Moves best to index when the current best is further from the target ratio; for
            // example, a 16:9 target (1.778) with ratios 4:3 (1.333) and 16:10 (1.6) gives
            // distances 0.444 and 0.178, so 16:10 wins.
            if (Float.compare(Math.abs(((ITOAspectRatio) arrayList.get(best)).toFloat() - this.mAspectRatio.toFloat()), Math.abs(((ITOAspectRatio) arrayList.get(index)).toFloat() - this.mAspectRatio.toFloat())) == 1) {
                best = index;
            }
        }
        return this.mPreivewSizeMap.sizes((ITOAspectRatio) arrayList.get(best)).last();
    }

    /**
     * Returns -1 when the device has no camera; otherwise the id of a camera with the requested
     * facing if there is one, else 0.
     */
    private int chooseCamera(int facing) {
        if (Camera.getNumberOfCameras() == 0) {
            return -1;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == facing) {
                return cameraId;
            }
        }
        return 0;
    }

    /**
     * Only edits mCameraParams; the caller must pass them to setParameters. Preference: continuous
     * picture, then fixed, then infinity when auto focus is requested, else the first supported
     * mode. Returns false when no camera is open or parameters have not been read; mAutoFocus then
     * keeps the request for the next preview start.
     */
    private boolean setAutoFocusInternal(boolean autoFocus) {
        if (isCameraOpened() && this.mCameraParams != null) {
            List<String> supportedFocusModes = this.mCameraParams.getSupportedFocusModes();
            if (autoFocus && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                this.mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                this.mAutoFocus = true;
                return true;
            } else if (autoFocus && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                this.mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                this.mAutoFocus = true;
                return true;
            } else if (!autoFocus || !supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                this.mCameraParams.setFocusMode(supportedFocusModes.get(0));
                this.mAutoFocus = autoFocus;
                return true;
            } else {
                this.mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                this.mAutoFocus = true;
                return true;
            }
        }
        this.mAutoFocus = autoFocus;
        return false;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void foucs() {
        if (isCameraOpened() && this.mAutoFocus) {
            // getAndSet lets only one autofocus request run; the flag clears in the callback.
            // An exception from autoFocus clears the flag.
            if (!this.isFoucsInProgress.getAndSet(true)) {
                try {
                    this.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // The flag is cleared before cancelling, so the next foucs call can
                            // start a new focus request.
                            ITOCwSurfaceCamera.this.isFoucsInProgress.set(false);
                            ITOCwSurfaceCamera.this.mCamera.cancelAutoFocus();
                        }
                    });
                } catch (Exception e) {
                    this.isFoucsInProgress.set(false);
                }
            }
        }
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public boolean getAutoFocus() {
        return this.mAutoFocus;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public int getDisplayOrientation() {
        return this.mDisplayOrientation;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public int getFacing() {
        return this.mFacing;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public ITOSize getResolutionSize() {
        return this.previewSize;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public boolean isCameraOpened() {
        return this.mCamera != null;
    }

    @Override // android.hardware.Camera.PreviewCallback
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height are the size the camera reported at preview start, and angle and mirror
        // are the codes computed then.
        this.mCameraBridge.onPreviewFrame(data, this.previewSize.getWidth(), this.previewSize.getHeight(), 5, this.mAngle, this.mMirror);
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public boolean setAspectRatio(ITOAspectRatio aspectRatio) {
        if (aspectRatio == null) {
            return false;
        }
        // An equal ratio returns at once, so an open camera is not restarted needlessly.
        if (this.mAspectRatio != null && this.mAspectRatio.equals(aspectRatio)) {
            return true;
        }
        this.mAspectRatio = aspectRatio;
        if (isCameraOpened()) {
            stop();
            start();
        }
        return true;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void setAutoFocus(boolean autoFocus) {
        // When no camera is open, setAutoFocusInternal only records the request and returns false,
        // so nothing is applied here; startCameraPreview applies it later.
        if (this.mAutoFocus != autoFocus && setAutoFocusInternal(autoFocus)) {
            this.mCamera.setParameters(this.mCameraParams);
        }
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void setCallbackBridge(ITOCwCameraView.CallbackBridge callbackBridge) {
        this.mCameraBridge = callbackBridge;
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void setDisplayOrientation(int displayOrientation) {
        if (this.mDisplayOrientation != displayOrientation) {
            // Stored only; an open preview keeps its mirror code until the preview restarts.
            this.mDisplayOrientation = displayOrientation;
        }
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void setFacing(int facing) {
        if (this.mFacing != facing) {
            this.mFacing = facing;
            if (this.mCamera != null) {
                stop();
                start();
            }
        }
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public boolean setResolutionSize(ITOSize size) {
        // Always returns true; a size equal to the current one (compareTo 0) changes nothing and
        // does not restart the camera.
        if (this.previewSize == null) {
            this.previewSize = size;
            return true;
        } else if (this.previewSize.compareTo(size) == 0) {
            return true;
        } else {
            this.previewSize = size;
            if (isCameraOpened()) {
                stop();
                start();
            }
            return true;
        }
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public boolean start() {
        // Returns false when a camera is already open; stop must run first to reopen it.
        if (this.mCamera != null) {
            return false;
        }
        try {
            // mFacing is replaced by the facing of the camera chooseCamera picks before opening.
            int cameraId = chooseCamera(this.mFacing);
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            this.mFacing = cameraInfo.facing;
            this.mCamera = Camera.open(cameraId);
            this.mCameraManager = new ITOCameraConfigurationManager(getContext());
            getHolder().addCallback(this);
            // Supported sizes are read from this camera so adjustPreviewSize can match the
            // requested aspect ratio.
            for (Camera.Size size : this.mCamera.getParameters().getSupportedPreviewSizes()) {
                this.mPreivewSizeMap.add(new ITOSize(size.width, size.height));
            }
            if (this.mPreviewing) {
                requestLayout();
            } else {
                startCameraPreview();
            }
            // Any exception up to here, including from the bridge or the preview start, is caught
            // below, which releases the camera and returns false.
            this.mCameraBridge.onCameraOpened();
            return true;
        } catch (Exception e) {
            if (this.mCamera != null) {
                this.mPreviewing = false;
                this.mCamera.release();
                this.mCamera = null;
            }
            return false;
        }
    }

    /**
     * Angle and mirror codes derived at preview start and sent with each frame.
     */
    public int mAngle;
    public int mMirror;

    /**
     * Order matters: the configuration manager applies its parameters first, the parameters are
     * then read again so the focus change builds on them, and the preview callback is set only
     * after the preview starts. Only IOException is caught here; other exceptions reach the
     * caller.
     */
    public void startCameraPreview() {
        if (this.mCamera != null) {
            try {
                this.mPreviewing = true;
                this.mCamera.setPreviewDisplay(getHolder());
                this.previewSize = adjustPreviewSize();
                // The manager's return value is treated as the rotation in degrees and turned into
                // the angle code.
                adjustAngle(this.mCameraManager.setCameraParametersForPreviewCallBack(this.mCamera, this.mFacing, this.previewSize.getWidth(), this.previewSize.getHeight()));
                adjustMirror(this.mDisplayOrientation);
                this.mCameraParams = this.mCamera.getParameters();
                Camera.Size previewSize = this.mCameraParams.getPreviewSize();
                setAutoFocusInternal(this.mAutoFocus);
                this.mCamera.setParameters(this.mCameraParams);
                // Replaces the chosen size with the one the camera actually uses, since the
                // manager may have applied a different size.
                this.previewSize = new ITOSize(previewSize.width, previewSize.height);
                this.mCamera.startPreview();
                this.mCamera.setPreviewCallback(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void stop() {
        if (this.mCamera != null) {
            stopCameraPreview();
            // The preview and its callback are stopped before release, so no frame reaches the
            // bridge after the camera is closed.
            this.mCamera.release();
            this.mCamera = null;
            this.mCameraBridge.onCameraClosed();
        }
    }

    public void stopCameraPreview() {
        if (this.mCamera != null) {
            this.mPreviewing = false;
            // Any pending focus request is cancelled and its flag cleared, so a foucs call after a
            // restart is not blocked by it.
            this.mCamera.cancelAutoFocus();
            this.isFoucsInProgress.set(false);
            // The callback is removed before stopping, so frames stop reaching onPreviewFrame.
            this.mCamera.setPreviewCallback(null);
            this.mCamera.stopPreview();
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A new surface or size needs the preview rebound to the holder, so it is stopped and
        // started again on the same camera.
        if (surfaceHolder.getSurface() != null) {
            stopCameraPreview();
            startCameraPreview();
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the preview stops; the camera stays open until stop is called.
        stopCameraPreview();
    }

    @Override // com.weldera.api.camera.ITOICameraView
    public void takePicture() {
        if (isCameraOpened()) {
            try {
                // With auto focus on, any pending focus is cancelled and the picture is taken from
                // the focus callback whatever its result. Exceptions clear the capture flag.
                if (getAutoFocus()) {
                    this.mCamera.cancelAutoFocus();
                    // The flag is cleared because the focus request it guarded was just cancelled,
                    // so later foucs calls are not blocked.
                    this.isFoucsInProgress.set(false);
                    this.mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            ITOCwSurfaceCamera.this.takePictureInternal();
                        }
                    });
                    return;
                }
                takePictureInternal();
            } catch (Exception e) {
                this.isPictureCaptureInProgress.set(false);
            }
        }
    }

    /**
     * getAndSet ensures only one capture runs at a time; a second call while one is pending does
     * nothing.
     */
    public void takePictureInternal() {
        if (!this.isPictureCaptureInProgress.getAndSet(true)) {
            // Only the JPEG callback is given; it clears the flag, passes the bytes to the bridge,
            // then re-attaches the preview callback and restarts the preview, which the capture
            // stops.
            this.mCamera.takePicture(null, null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    ITOCwSurfaceCamera.this.isPictureCaptureInProgress.set(false);
                    ITOCwSurfaceCamera.this.mCameraBridge.onPictureTaken(data);
                    camera.cancelAutoFocus();
                    ITOCwSurfaceCamera.this.mCamera.setPreviewCallback(ITOCwSurfaceCamera.this);
                    camera.startPreview();
                }
            });
        }
    }
}
