package com.weldera.ito.entity.live;

public class ITOFaceInfo {
    public ITOFaceInfo(com.weldera.struct.ITOCwFace p0) {
    }
    public Object getQuality() {
        return null;
    }
    public Object getRect() {
        return null;
    }
}
