// Stand-in for the vendor engine class com.weldera.api.sdk.ITOFaceClipSdk (native/device engine not available); it lets the code run.
package com.weldera.api.sdk;

public class ITOFaceClipSdk {
    public android.graphics.Bitmap[] cwClipFace(android.graphics.Bitmap p0, int p1, float p2, float p3) {
        return null;
    }
    public Object cwRelease() {
        return null;
    }
}
