/*
 * Gives FingerprintCheckListener do-nothing defaults, so subclasses override only the callbacks
 * they need. Returning false from onFingerprintOpenAgreement makes FingerprintOpenView show its
 * own agreement page, and check errors appear as a toast.
 */
package com.evtanix.biometric.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import unnamed.FingerprintCheckListener;
import unnamed.ToastUtil;

public abstract class BaseFingerprintCheckListener implements FingerprintCheckListener {

    @Override
    public void onFingerprintCheckFailed(boolean alarm) {
    }

    @Override
    public void onFingerprintCheckSuccess() {
    }

    @Override
    public void onFingerprintDismiss() {
    }

    @Override
    public boolean onFingerprintOpenAgreement() {
        return false;
    }

    @Override
    public void onFingerprintCheckError(Context context, int errorCode, CharSequence errString) {
        // Cancellation errors are skipped, so a cancelled check shows no toast; every other error
        // code shows the error text it came with.
        if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            ToastUtil.makeText(context, errString, 2000, 4).show();
        }
    }

    @Override
    public void onFingerprintStateError(int state, boolean isOK) {
    }

}
