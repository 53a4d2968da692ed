/*
 * Receives the results of a fingerprint check: success or failure with the dialog and a retry
 * flag, an error code with its message, and dismissal.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;

/**
 * 指纹验证结果的回调
 */
public interface FingerprintCheckCallback {

    void onFingerprintCheckSuccess(CheckFingerprintDialog dialog);

    void onFingerprintCheckError(Context context, int errorCode, CharSequence errString);

    void onFingerprintCheckFailed(CheckFingerprintDialog dialog, boolean shouldRetry);

    void onFingerprintDismiss();
}
