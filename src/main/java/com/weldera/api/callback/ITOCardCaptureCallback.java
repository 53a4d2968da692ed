/*
 * Card capture callbacks: recognized info with the saved image path on success, an integer code on
 * failure, or user cancellation.
 */
package com.weldera.api.callback;

import com.weldera.ito.entity.ocr.ITOCardInfo;

import unnamed.Keep2;

/**
 * @Description: 证件采集回调
 */
@Keep2
public interface ITOCardCaptureCallback {

    void onCardCaptureCallback(ITOCardInfo cardInfo, String cardImagePath);

    /**
     * 错误码
     *
     * @param errorCode 错误码
     */
    void onCaptureFail(int errorCode);

    /**
     * 用户取消
     */
    void onCaptureCancel();
}
