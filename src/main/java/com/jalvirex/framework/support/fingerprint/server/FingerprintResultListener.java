/*
 * Receives the fingerprint manager's callbacks and turns them into log lines, default dialog
 * updates and stored fingerprint ids. Before authentication starts, the server wires the
 * interceptor and the default processor into it, snapshots the system ids through init and sets
 * the business type. On a successful scan the snapshot is stored under "localFingerprintIds",
 * which the server's change check later compares with the live system ids. For the ready event the
 * interceptor decides first, and the default processor acts only when the interceptor returns
 * false.
 */
package com.jalvirex.framework.support.fingerprint.server;

import android.text.TextUtils;

import com.android.jalvirex.framework.util.Log;
import com.jalvirex.framework.support.fingerprint.core.TkFingerprintManager;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONObject;

/**
 * 指纹结果监听器
 */
public class FingerprintResultListener implements TkFingerprintManager.IFingerprintResultListener {

    /**
     * Taken in init when authentication starts, not at success time, and stored unchanged on
     * success.
     */
    public String sysFingerprintIds;
    public DefFingerEventProcessor mDefFingerEventProcessor;
    /**
     * It is read without a null check when authentication starts successfully, so it must be set
     * before that callback.
     */
    public IFingerEventIntercept mFingerEventIntercept;
    public BusinessType businessType;

    public BusinessType getCurrentBusinessType() {
        return businessType;
    }

    /**
     * A null presenter leaves any earlier snapshot in place.
     */
    public void init(TkFingerprintAuthServer presenter) {
        if (presenter != null) {
            sysFingerprintIds = presenter.getSysFingerprintIds();
        }
    }

    /**
     * 开启指纹识别结果的回调
     */
    @Override
    public void onStartAuthenticateResult(boolean isSuccess) {
        // A failed start is only logged; no dialog is shown.
        if (isSuccess) {
            Log.d("[指纹识别]-指纹识别启动成功！请开始识别！");
            if (!mFingerEventIntercept.onInterceptReadyFingerAuthEvent()) {
                //启动成功后，使用者未拦截时由默认处理器提示
                if (mDefFingerEventProcessor != null)
                    mDefFingerEventProcessor.onReadyFingerAuthEvent();
            }
        } else {
            Log.d("[指纹识别]-指纹识别启动失败！");
        }
    }

    /**
     * 指纹识别成功的回调
     */
    @Override
    public void onAuthenticateSuccess() {
        Log.d("[指纹识别]-指纹识别成功！");
        // The dialog closes before the write, so it closes even if storing fails.
        if (mDefFingerEventProcessor != null)
            mDefFingerEventProcessor.dismissAuthTipDialog();
        // An empty snapshot skips the write and keeps whatever ids were stored before.
        if (!TextUtils.isEmpty(sysFingerprintIds)) {
            try {
                //存储当前设备的最新指纹ids
                JSONObject json = new JSONObject();
                json.put("key", "localFingerprintIds");
                json.put("value", sysFingerprintIds);
                json.put("isEncrypt", "1");
                TkPluginMsgHelper.getInstance().call(50042, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 指纹识别失败，可再次尝试
     *
     * @param numFailures 到目前为止失败的尝试次数
     */
    @Override
    public void onAuthenticateFailed(int numFailures) {
        //指纹识别失败，可再次尝试
        Log.d("[指纹识别]-指纹识别失败，失败次数：" + numFailures);
        // Every failed attempt switches the dialog to retry text; the count is only logged.
        if (mDefFingerEventProcessor != null)
            mDefFingerEventProcessor.updateAuthTipDialog(false);
    }


    /**
     * 指纹识别出错。这是一个不可恢复的错误。指纹识别已被取消。
     *
     * @param errMsgId  指纹传感器错误的整型标识符
     * @param errString 表示错误人类可读的消息
     */
    @Override
    public void onAuthenticateError(int errMsgId, CharSequence errString) {
        // Only code 7 changes the dialog (to the unavailable text); any other error code is
        // ignored here without logging.
        if (errMsgId == 7) {
            //挫败或者锁定操作
            Log.d("[指纹识别]-" + errString);
            if (mDefFingerEventProcessor != null)
                mDefFingerEventProcessor.updateAuthTipDialog(true);
        }
    }

    /**
     * 指纹识别过程中产生了一个不影响认证过程的非致命错误。
     *
     * @param helpMsgId  整型表示错误标识符
     * @param helpString 人类可读的错误消息
     */
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // 指纹识别过程中产生了一个不影响认证过程的非致命错误
        Log.d("[指纹识别]-" + helpString);
    }

    /**
     * 指纹识别被取消
     */
    @Override
    public void onAuthenticateCancelled() {
        // Only logged; the default processor's cancel button drops the dialog reference itself.
        Log.d("[指纹识别]-指纹识别被取消了！");
    }

    public void setBusinessType(BusinessType type) {
        this.businessType = type;
    }

    public void setDefFingerEventProcessor(DefFingerEventProcessor eventProcessor) {
        this.mDefFingerEventProcessor = eventProcessor;
    }

    public void setFingerEventIntercept(IFingerEventIntercept intercept) {
        this.mFingerEventIntercept = intercept;
    }
}
