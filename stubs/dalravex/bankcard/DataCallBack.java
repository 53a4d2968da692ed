// Stand-in for the bank-card SDK's default-UI result callback (the SDK's own file is not in this build).
package dalravex.bankcard;

import android.graphics.Bitmap;

/**
 * 默认扫描界面的识别回调
 */
public interface DataCallBack {
    void onRecSuccess(int status, EXBankCardInfo info);

    void onRecFailed(int status, Bitmap bitmap);

    void onRecCanceled(int status);

    void onCameraDenied();
}
