package com.weldera.util;

public class ITODisplayOrientationDetector {
    public Object lastKnownDisplayOrientation;
    public ITODisplayOrientationDetector(android.content.Context p0) {
    }
    public Object disable() {
        return null;
    }
    public Object enable(android.view.Display p0) {
        return null;
    }
    public int getLastKnownDisplayOrientation() {
        return 0;
    }
}
