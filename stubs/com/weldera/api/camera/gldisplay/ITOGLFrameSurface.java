// Stand-in for the face engine's GL frame display (the vendor's native renderer is not in this build).
package com.weldera.api.camera.gldisplay;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * 显示预览帧的 GL 视图
 */
public class ITOGLFrameSurface extends GLSurfaceView {
    private final ITOGLFrameRenderer mRenderer = new ITOGLFrameRenderer();

    public ITOGLFrameSurface(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public ITOGLFrameRenderer getCurrentRenderer() {
        return mRenderer;
    }
}
