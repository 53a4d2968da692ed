/*
 * Receives the recognized bank card info together with the card image path.
 */
package com.weldera.api.callback;

import com.weldera.ito.entity.ocr.ITOBankCardInfo;

import unnamed.Keep2;

@Keep2
public interface ITOBankOcrResultCallback {

    void onBankOcrDetFinished(ITOBankCardInfo bankInfo, String bankCardPath);

}
