/*
 * Hosts a full-size GL frame surface inside the camera view, draws raw preview frames onto it, and
 * forwards frames captured by its renderer to the view's callbacks. Every constructor runs init,
 * which creates the surface, takes its current renderer and registers this view for captures.
 * cwInit creates the display that does the drawing. Before cwInit, or after cwRelease,
 * onPreviewCallback still hands each frame to the parent view but draws nothing. requestCapture
 * asks the renderer for a capture, and the result comes back through onCapture.
 */
package com.weldera.api.camera.preview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldera.api.camera.ITOCwCameraView;
import com.weldera.api.camera.gldisplay.ITOCWGLDisplay;
import com.weldera.api.camera.gldisplay.ITOGLFrameRenderer;
import com.weldera.api.camera.gldisplay.ITOGLFrameSurface;
import com.weldera.util.ITODeviceUtil;

import androidx.annotation.Keep;

/**
 * 云从sdk 需要美颜 对接的 surface view
 */
@Keep
public class ITOCwGLCameraView extends ITOCwCameraView implements ITOGLFrameRenderer.OnCaptureCallback {

    public ITOCWGLDisplay cwglDisplay;
    public ITOGLFrameSurface glFrameSurface;
    public ITOGLFrameRenderer currentRenderer;

    public ITOCwGLCameraView(Context context) {
        super(context);
        init();
    }

    public ITOCwGLCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ITOCwGLCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        glFrameSurface = new ITOGLFrameSurface(getContext());
        currentRenderer = glFrameSurface.getCurrentRenderer();
        currentRenderer.setOnCaptureCallback(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added to this view with MATCH_PARENT in both directions, so the GL output fills the
        // camera view.
        addView(glFrameSurface, lp);
    }

    public boolean cwInit(String licence) {
        cwglDisplay = new ITOCWGLDisplay();
        // Registering again lets the view be used again after cwRelease has cleared the capture
        // callback.
        currentRenderer.setOnCaptureCallback(this);
        return true;

    }

    public void cwRelease() {
        // Cleared so that capture results stop reaching the view's callbacks once released.
        currentRenderer.setOnCaptureCallback(null);
        if (cwglDisplay != null) {
            cwglDisplay.release();
            cwglDisplay = null;
        }
    }

    @Override
    public void onCapture(byte[] yuv, int[] data, int width, int height) {
        // Passes the YUV bytes and the int pixel array on unchanged.
        getCallbacks().onCameraCapture(yuv,data,width,height);
    }

    @Override
    public void onPreviewCallback(byte[] data, int width, int height, int format, int rotation, int mode) {
        // The parent view handles the raw frame before any GL drawing.
        super.onPreviewCallback(data, width, height, format, rotation, mode);
        int outputRotation = 0;
        // Same mapping as the beauty view: 1/2/3 become 90/180/270, and other values pass through.
        switch (rotation) {
            case 1:
                outputRotation = 90;
                break;
            case 2:
                outputRotation = 180;
                break;
            case 3:
                outputRotation = 270;
                break;
            case 0:
            default:
                outputRotation = rotation;
                break;

        }
        boolean outputMirroYuz = (mode == 1);
        boolean outputMirrorXuz = (mode == 2);
        // On these two models, when only one camera is present, the rotation is forced to 90 and
        // the mirror flags from the mode are kept.
        if (Camera.getNumberOfCameras() == 1 && ("ATH-AL00".equals(ITODeviceUtil.getSystemModel())||("ATH-TL00H".equals(ITODeviceUtil.getSystemModel())))){
            // 仅有一个摄像头的这两款机型固定旋转 90 度
            outputRotation = 90;
        }else if (mImpl.getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK){
            // 后置相机不做镜像
            if (mImpl.getDisplayOrientation() != 0) {
                // For the back camera, a non-zero display orientation means no extra rotation,
                // while orientation 0 gets 90.
                outputRotation = 0;
            } else {
                outputRotation = 90;
            }
            outputMirroYuz = false;
            outputMirrorXuz = false;
        }
        if (cwglDisplay != null && glFrameSurface != null) {
            // Drawn only after cwInit has created the display; the final argument is 2 here, while
            // the beauty view passes 1 for its processed output.
            cwglDisplay.render(glFrameSurface, outputRotation, outputMirroYuz, outputMirrorXuz, data, width, height, 2);
        }
    }


    /**
     * 请求截图
     */
    @Override
    public void requestCapture() {
        if (currentRenderer != null) {
            // The capture result is delivered later through onCapture, not returned here.
            currentRenderer.requestCapture();
        }
    }
}
