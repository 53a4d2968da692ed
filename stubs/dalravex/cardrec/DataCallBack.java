// Stand-in for the card-recognition SDK's default-UI result callback (the SDK's own file is not in this build).
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.os.Parcelable;

import dalravex.exocrengine.CardInfo;

/**
 * 默认扫描界面的识别回调
 */
public interface DataCallBack {
    void onRecSuccess(Status status, CardInfo result);

    void onRecParticularSuccess(Status status, Parcelable result);

    void onRecFailed(Status status, Bitmap bitmap);

    void onRecCanceled(Status status);

    void onCameraDenied();
}
