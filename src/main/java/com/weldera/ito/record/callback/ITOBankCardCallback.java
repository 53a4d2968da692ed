package com.weldera.ito.record.callback;

import com.weldera.ito.record.jni.ITOBankCardInfo;

/**
 * 银行卡识别过程回调
 */
public interface ITOBankCardCallback {

    /** 开始识别 */
    void BankCardRecognizing();

    /** 检测到的卡片位置 */
    void BankCardInfo(ITOBankCardInfo info);

    /** 对齐后的卡片图像，识别失败时为 null */
    void BankCardData(ITOBankCardInfo data);
}
