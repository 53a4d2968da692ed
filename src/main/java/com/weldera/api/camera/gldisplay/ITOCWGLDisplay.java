package com.weldera.api.camera.gldisplay;

public class ITOCWGLDisplay {
    public void release() {
    }
    public Object render(com.weldera.api.camera.gldisplay.ITOGLFrameSurface p0, int p1, boolean p2, boolean p3, byte[] p4, int p5, int p6, int p7) {
        return null;
    }
}
