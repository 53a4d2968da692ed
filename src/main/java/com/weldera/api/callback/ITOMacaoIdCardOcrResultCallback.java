/*
 * Macao ID card callbacks: recognized card and capture data, an integer failure code, or user
 * cancellation.
 */
package com.weldera.api.callback;

import cn.cloudwalk.sdk.entity.macao.MacaoCaptureInfo;
import cn.cloudwalk.sdk.entity.macao.MacaoIdcardInfo;

import unnamed.Keep2;

@Keep2
public interface ITOMacaoIdCardOcrResultCallback {
    void onRecog(MacaoIdcardInfo macaoIdcardInfo, MacaoCaptureInfo macaoCaptureInfo);

    void onFail(int errcode);

    void onUserCancel();
}
