// Stand-in for the vendor engine class com.weldera.ito.sdk.ocr.ITOBankCardSDK (native/device engine not available); it lets the code run.
package com.weldera.ito.sdk.ocr;

public class ITOBankCardSDK {
    public Object handle;
    public Object cwGetVersion() {
        return null;
    }
    public boolean cwInit(android.content.Context p0, String p1) {
        return false;
    }
    public Object cwRelease() {
        return null;
    }
    public Object cwSetErrorCallback(com.weldera.api.ocr.ITOCwOcrPresenter p0) {
        return null;
    }
    public long getHandle() {
        return 0;
    }
}
