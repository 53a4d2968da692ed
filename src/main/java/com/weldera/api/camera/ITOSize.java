package com.weldera.api.camera;

public class ITOSize {
    public Object height;
    public Object width;
    public ITOSize(int p0, int p1) {
    }
    public Object compareTo(com.weldera.api.camera.ITOSize p0) {
        return null;
    }
    public int getHeight() {
        return 0;
    }
    public int getWidth() {
        return 0;
    }
    public static Object parse(String p0) {
        return null;
    }
}
