// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// recognition always fails with the engine-unavailable code.
package com.weldera.api;

import com.weldera.define.ITOCwHandle;
import com.weldera.struct.ITOCwRetBankcard;

/**
 * 银行卡识别接口。没有原生库：识别失败
 */
public class ITOCwApiBankcard {
    public static final int ERR_ENGINE_UNAVAILABLE = -1;
    private static ITOCwApiBankcard sInstance;

    public static synchronized ITOCwApiBankcard instance() {
        if (sInstance == null) {
            sInstance = new ITOCwApiBankcard();
        }
        return sInstance;
    }

    public int recogBankcard(ITOCwHandle handle, byte[] imageData, int width, int height, int stride,
                             ITOCwRetBankcard result) {
        result.ret = ERR_ENGINE_UNAVAILABLE;
        return ERR_ENGINE_UNAVAILABLE;
    }
}
