/*
 * Base FingerprintCheckCallback whose success, failure and dismiss handlers do nothing, meant to
 * be overridden. Its error handler shows the error text as a toast.
 */
package com.evtanix.android.weituo.fingerprint;

import android.content.Context;

import unnamed.FingerprintCheckCallback;
import unnamed.ToastUtil;

/**
 * FingerprintCheckListener基类，用户重写回调
 */
public class BaseFingerprintCheckListener implements FingerprintCheckCallback {
    @Override
    public void onFingerprintCheckSuccess(CheckFingerprintDialog dialog) {

    }

    @Override
    public void onFingerprintCheckError(Context context, int errorCode, CharSequence errString) {
        // Errors with code 5 produce no toast; every other error code is shown to the user.
        if (errorCode != 5) {
            ToastUtil.makeText(context, errString, 2000, 4).show();
        }
    }

    @Override
    public void onFingerprintCheckFailed(CheckFingerprintDialog dialog, boolean shouldRetry) {

    }

    @Override
    public void onFingerprintDismiss() {

    }
}
