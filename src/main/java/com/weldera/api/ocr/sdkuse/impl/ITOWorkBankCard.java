/*
 * Recognises bank card fields from a card image that the card-front stage has already produced. A
 * result is returned only when the native call succeeds and the bank name, card name, card type
 * and card number are all non-empty. Every failure is logged and gives null.
 */
package com.weldera.api.ocr.sdkuse.impl;

import android.text.TextUtils;

import com.weldera.api.ITOCwApiBankcard;
import com.weldera.api.ocr.sdkuse.sdk.ITOCardFrontData;
import com.weldera.api.ocr.sdkuse.sdk.ITOIRecogBase;
import com.weldera.api.ocr.sdkuse.sdk.ITOIRecogInterface;
import com.weldera.define.ITOCwHandle;
import com.weldera.struct.ITOCwRetBankcard;
import com.weldera.struct.ITOCwRetBase;
import com.weldera.util.ITOLogs;

import unnamed.Keep2;

/**
 * 银行卡识别接口
 */
@Keep2
public class ITOWorkBankCard implements ITOIRecogBase {

    public final String TAG = ITOWorkBankCard.class.getSimpleName();

    public ITOIRecogInterface _recog_callback = null;

    @Override
    public void setRecogCallBack(ITOIRecogInterface call) {
        _recog_callback = call;
    }

    @Override
    public ITOCwRetBase doWork(long handle, ITOCardFrontData data, int threhold) {
        //输入参数检查
        if (null == data) {
            // A null card means the detection stage produced nothing usable for this frame.
            ITOLogs.W("doWork", "失败：检测未通过");
            return null;
        }
        ITOCwHandle stHandle = new ITOCwHandle();
        stHandle.setHanlde(handle);
        // A zero handle counts as no engine, and the call stops before any callback fires.
        if (stHandle.getHanlde() == 0) {
            ITOLogs.E(TAG, "failed：没有句柄");
            return null;
        }
        if (null != _recog_callback) {
            // The callback is told only after the input checks pass, just before the native
            // recognition starts.
            _recog_callback.onRecoging();
        }
        ITOCwRetBankcard stbankcard = new ITOCwRetBankcard();

        //基础识别
        int nRetCode = ITOCwApiBankcard.instance().recogBankcard(stHandle
                , data.getCardImgData()
                , data.getCardWidth()
                , data.getCardHeight()
                , threhold
                , stbankcard);
        // Any non-zero return code is treated as failure, and the partly filled struct is dropped.
        if (0 != nRetCode) {
            ITOLogs.W("doWork", "失败：银行卡信息识别");
            return null;
        }

        //输出参数检查，仅完整输出才回调
        boolean bTrue = (!TextUtils.isEmpty(stbankcard.bankName)
                && !TextUtils.isEmpty(stbankcard.cardName)
                && !TextUtils.isEmpty(stbankcard.cardType)
                && !TextUtils.isEmpty(stbankcard.cardNum));
        // A result with any empty field is discarded rather than returned.
        if (false == bTrue) {
            ITOLogs.W("doWork", "失败：字段信息不完整");
            return null;
        }
        return stbankcard;
    }
}
