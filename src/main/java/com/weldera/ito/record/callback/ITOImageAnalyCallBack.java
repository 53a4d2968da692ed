package com.weldera.ito.record.callback;

public class ITOImageAnalyCallBack {
    public Object analyFaceInfo(Object p0, int p1) {
        return null;
    }
}
