// Stand-in for the face engine's GL frame display (the vendor's native renderer is not in this build):
// render() only asks the surface to redraw, which clears it.
package com.weldera.api.camera.gldisplay;

/**
 * 把预览帧交给 GL 视图显示
 */
public class ITOCWGLDisplay {
    private boolean mReleased;

    public void render(ITOGLFrameSurface surface, int rotation, boolean mirrorY, boolean mirrorX,
                       byte[] data, int width, int height, int format) {
        if (!mReleased) {
            surface.requestRender();
        }
    }

    public void release() {
        mReleased = true;
    }
}
