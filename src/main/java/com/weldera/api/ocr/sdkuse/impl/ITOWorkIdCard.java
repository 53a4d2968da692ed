/*
 * Recognises id card fields from a card image that the card-front stage has already produced,
 * passing the card flag through to the native call. For flag 0 a success code is enough. Flag 1
 * needs authority and both validity dates to be non-empty. Any other flag is rejected, and every
 * failure is logged and gives null.
 */
package com.weldera.api.ocr.sdkuse.impl;

import android.text.TextUtils;

import com.weldera.api.ITOCwApiIdcard;
import com.weldera.api.ocr.sdkuse.sdk.ITOCardFrontData;
import com.weldera.api.ocr.sdkuse.sdk.ITOIRecogBase;
import com.weldera.api.ocr.sdkuse.sdk.ITOIRecogInterface;
import com.weldera.define.ITOCwHandle;
import com.weldera.struct.ITOCwRetBase;
import com.weldera.struct.ITOCwRetIdcard;
import com.weldera.util.ITOLogs;

import unnamed.Keep2;

/**
 * 身份证识别接口
 */
@Keep2
public class ITOWorkIdCard implements ITOIRecogBase {

    public final String TAG = ITOWorkIdCard.class.getSimpleName();
    public ITOIRecogInterface _recog_callback = null;

    @Override
    public void setRecogCallBack(ITOIRecogInterface call) {
        _recog_callback = call;
    }

    @Override
    public ITOCwRetBase doWork(long handle, ITOCardFrontData cardfront, int threhold) {
        //输入参数检查
        if (null == cardfront) {
            // A null card means the detection stage produced nothing for this frame.
            ITOLogs.W("doWork", "失败：检测未通过");
            return null;
        }
        ITOCwHandle stHandle = new ITOCwHandle();
        stHandle.setHanlde(handle);
        // A zero handle counts as no engine, and the call stops before the callback fires.
        if (stHandle.getHanlde() == 0) {
            ITOLogs.E(TAG, "failed：没有句柄");
            return null;
        }
        if (null != _recog_callback) {
            // The callback fires only after the input checks, just before the native call.
            _recog_callback.onRecoging();
        }
        ITOCwRetIdcard stIdcard = new ITOCwRetIdcard();

        //基础识别
        int nRetCode = ITOCwApiIdcard.instance().recogIdcard(stHandle
                , cardfront.getCardImgData()
                , cardfront.getCardWidth()
                , cardfront.getCardHeight()
                , threhold
                ,  cardfront.getCardFlag()
                , stIdcard);
        // Any non-zero code is failure, whatever fields the struct may hold.
        if (0 != nRetCode) {
            ITOLogs.W("doWork", "失败：身份证信息识别");
            return null;
        }

        //输出参数检查，根据flag调整
        boolean bTrue = false;
        if (0 == cardfront.getCardFlag()) {
            //正面
            bTrue = true;
        } else {
            if (1 == cardfront.getCardFlag()) {
                /*背面*/
                bTrue = (!TextUtils.isEmpty(stIdcard.authority)
                        && !TextUtils.isEmpty(stIdcard.validdate1)
                        && !TextUtils.isEmpty(stIdcard.validdate2));
            }
        }
        // An incomplete back-side result is discarded rather than returned.
        if (false == bTrue) {
            ITOLogs.W("doWork", "失败：字段信息不完整");
            return null;
        }
        return stIdcard;
    }
}
