package com.weldera.api.callback;

import unnamed.Keep2;

/**
 * Called for both success and failure pages, so the receiver tells them apart by errorCode.
 */
@Keep2
public interface ITOResultPageCallback {

    /**
     * 结果页(成功失败)  点击按钮后回调
     * @param serialId  流水号
     * @param errorCode 错误码
     */
    public void onResultPageFinish(int serialId, int errorCode);

}
