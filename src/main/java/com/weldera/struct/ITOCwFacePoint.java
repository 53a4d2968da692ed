package com.weldera.struct;

public class ITOCwFacePoint {
    public ITOCwFacePoint(float p0, float p1) {
    }
}
