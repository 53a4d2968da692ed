// Stand-in for the face/OCR vendor's native engine binding (no native library in this build):
// no face can be clipped, so the result is an empty array.
package com.weldera.api.sdk;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 人脸裁剪引擎。没有原生库：初始化失败，裁剪结果为空
 */
public class ITOFaceClipSdk {

    public int cwInit(Context context, String licence) {
        return -1;
    }

    public Bitmap[] cwClipFace(Bitmap image, int maxFaceNum, float widthScale, float heightScale) {
        return new Bitmap[0];
    }

    public void cwRelease() {
    }
}
