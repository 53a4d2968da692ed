package com.weldera.ito.record.callback;

public class ITOLivessCallBack {
    public Object detectInfo(int p0) {
        return null;
    }
    public Object detectLivess(int p0, Object p1) {
        return null;
    }
    public Object detectLivess(int p0, byte[] p1) {
        return null;
    }
    public Object detectReady() {
        return null;
    }
    public void onActionNotStandard(int p0) {
    }
}
