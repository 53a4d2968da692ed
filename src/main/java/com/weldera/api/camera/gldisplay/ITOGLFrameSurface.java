package com.weldera.api.camera.gldisplay;

public class ITOGLFrameSurface {
    public Object currentRenderer;
    public ITOGLFrameSurface(android.content.Context p0) {
    }
    public void addView(com.weldera.api.camera.gldisplay.ITOGLFrameSurface p0, android.widget.FrameLayout.LayoutParams p1) {
    }
    public com.weldera.api.camera.gldisplay.ITOGLFrameRenderer getCurrentRenderer() {
        return null;
    }
}
