/*
 * Receives the recognized ID card info together with the card image path.
 */
package com.weldera.api.callback;

import com.weldera.ito.entity.ocr.ITOIdCardInfo;

import unnamed.Keep2;

@Keep2
public interface ITOIDCardOcrResultCallback {

    void onIDCardOcrDetFinished(ITOIdCardInfo idCardInfo, String idCardInfopath);

}
