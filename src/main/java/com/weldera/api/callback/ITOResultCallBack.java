package com.weldera.api.callback;

import java.util.HashMap;

import unnamed.Keep2;

/**
 * Deprecated. One method reports every outcome, so callers must read result and errorCode together
 * instead of relying on separate success and failure methods.
 */
@Keep2
@Deprecated
public interface ITOResultCallBack {

    /**
     * @param result        是否通过
     * @param recommendPass 是否建议人工辅助
     * @param message       返回结果描述
     * @param score         人脸识别结果评分
     * @param errorCode     错误码
     * @param idCardImage   身份证头像照片，二进制数据
     * @param faceImage     现场人脸头像照片，二进制数据
     * @param livessFrames  活体帧图片，value为图片byte[]
     */
    @Deprecated
    void result(boolean result, boolean recommendPass, String message, double score, int errorCode, byte[] idCardImage, byte[] faceImage, HashMap<Integer, byte[]> livessFrames);

}
