// Stand-in for the bank-card SDK's custom-UI callback (the SDK's own file is not in this build).
package dalravex.bankcard;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 自定义银行卡扫描界面的回调
 */
public interface ViewEvent {
    void onCameraDenied();

    void onBankCardDetected(EXBankCardInfo info);

    Rect getRectByOrientation(int orientation);

    void invalideView(int type);

    void onBack();

    void onLightChanged(float level);

    void onTimeOut(Bitmap bitmap);
}
