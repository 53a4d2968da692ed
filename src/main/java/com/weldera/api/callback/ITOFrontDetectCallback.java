package com.weldera.api.callback;

import com.weldera.api.entity.ITOLiveInfo;

import unnamed.Keep2;

/**
 * 正面检测回调结果
 *
 */
@Keep2
public interface ITOFrontDetectCallback {

    /**
     *
     * 活体检测成功
     * @param liveInfo
     */
    void onLivenessSuccess(ITOLiveInfo liveInfo);

    /**
     *
     * 活体检测失败
     * @param errorCode 失败的错误码
     */
    void onLivenessFail(int errorCode);

    /**
     *
     * @param cancelCode 取消错误码
     */
    void onLivenessCancel(int cancelCode);
}
