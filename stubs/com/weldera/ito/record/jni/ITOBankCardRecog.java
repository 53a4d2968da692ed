// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// no recognizer can be created, so detection always fails.
package com.weldera.ito.record.jni;

import android.content.Context;
import android.util.Pair;

/**
 * 银行卡识别引擎。没有原生库：创建句柄失败，检测不到卡片
 */
public class ITOBankCardRecog {
    public static final int ERR_ENGINE_UNAVAILABLE = -1;
    private static ITOBankCardRecog sInstance;

    public static synchronized ITOBankCardRecog getInstance() {
        if (sInstance == null) {
            sInstance = new ITOBankCardRecog();
        }
        return sInstance;
    }

    public int createCardHandle(Context context, String licence) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public int destroyBankCardRecog(int handle) {
        return 0;
    }

    public int detectCardEdges(int handle, byte[] data, int width, int height, int format, int left, int top,
                               int right, int bottom, ITOBankCardInfo info, int angle) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    public int getAlignImageWidth(int handle) {
        return 0;
    }

    public int getAlignImageHeight(int handle) {
        return 0;
    }

    /**
     * @return 没有对齐图像时为 null
     */
    public Pair<Float, byte[]> getAlignCardImage() {
        return null;
    }

    public String getCardFrontVersion() {
        return "";
    }
}
