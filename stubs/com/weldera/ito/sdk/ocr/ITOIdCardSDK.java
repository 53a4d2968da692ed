// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// initialisation fails, so no recognition handle is ever available.
package com.weldera.ito.sdk.ocr;

import android.content.Context;

import com.weldera.api.ocr.ITOCwOcrPresenter;

/**
 * 证件识别引擎入口。没有原生库：cwInit 失败，句柄为 0
 */
public class ITOIdCardSDK {
    private long handle;
    private ITOCwOcrPresenter errorCallback;

    public boolean cwInit(Context context, String licence) {
        handle = 0;
        return false;
    }

    public long getHandle() {
        return handle;
    }

    public String cwGetVersion() {
        return "";
    }

    public void cwSetErrorCallback(ITOCwOcrPresenter presenter) {
        this.errorCallback = presenter;
    }

    public void cwRelease() {
        handle = 0;
    }
}
