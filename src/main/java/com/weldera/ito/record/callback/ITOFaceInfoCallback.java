package com.weldera.ito.record.callback;

public class ITOFaceInfoCallback {
    public Object detectFaceInfo(Object p0, int p1) {
        return null;
    }
}
