package com.weldera.api.callback;

import unnamed.Keep2;

/**
 * Deprecated. ITOFrontDetectCallback reports liveness as one ITOLiveInfo instead of separate byte
 * arrays and paths.
 */
@Keep2
@Deprecated
public interface ITOFrontLiveCallback {

    /**
     * @param closeUpImage 特写图的字节流
     * @param closeUpPath  特写图的路径
     * @param bestImage    最佳帧字节流
     * @param bestPath     最佳帧路径
     * @param bgBytes      背景字节流
     * @param needCompress 是否需要压缩图片
     */
    @Deprecated
    void onFrontLivessFinished(byte[] closeUpImage, String closeUpPath, byte[] bestImage, String bestPath, byte[] bgBytes, boolean needCompress);

}
