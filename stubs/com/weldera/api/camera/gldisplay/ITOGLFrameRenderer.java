// Stand-in for the face engine's GL frame display (the vendor's native renderer is not in this build):
// clears the surface each frame; no camera image is drawn and no capture is produced.
package com.weldera.api.camera.gldisplay;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 预览帧渲染器
 */
public class ITOGLFrameRenderer implements GLSurfaceView.Renderer {
    private OnCaptureCallback mCaptureCallback;

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        this.mCaptureCallback = callback;
    }

    /**
     * 请求截取下一帧；没有绘制内容，不会产生截图
     */
    public void requestCapture() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * 截取渲染结果的回调
     */
    public interface OnCaptureCallback {
        void onCapture(byte[] yuv, int[] data, int width, int height);
    }
}
