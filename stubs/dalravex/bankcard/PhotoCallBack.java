// Stand-in for the bank-card SDK's still-image result callback (the SDK's own file is not in this build).
package dalravex.bankcard;

import android.graphics.Bitmap;

/**
 * 静态图识别回调
 */
public interface PhotoCallBack {
    void onPhotoRecSuccess(EXBankCardInfo info);

    void onPhotoRecFailed(Bitmap img);
}
