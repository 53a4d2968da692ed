/*
 * Callbacks for the outcome of sending a text message.
 */
package com.jalvirex.framework.support.sim;

/**
 * 短信发送状态
 */
public interface OnSendStateListener {

    void onSucceed();

    void onFailed();

    /** 没有发送短信的权限 */
    void onNorPermiss();

    /** 发送流程结束(无论成败) */
    void onComplete();
}
