// Stand-in for the card-recognition SDK's custom-UI callback (the SDK's own file is not in this build).
package dalravex.cardrec;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcelable;

import dalravex.exocrengine.CardInfo;

/**
 * 自定义扫描界面的回调
 */
public interface ViewEvent {
    enum ErrorType {
        IMAGE_NO_ERROR,
        IMAGE_AREA_ERROR,
        IMAGE_POINT_ERROR,
        IMAGE_ANGLE_ERROR,
        IMAGE_REFLECTIVE_ERROR,
        IMAGE_FOCUS_ERROT
    }

    void onCameraDenied();

    void refreshScanViewByRecoContinue();

    void refreshScanViewByRecoPause();

    void onDrawRect(PointF point1, PointF point2, PointF point3, PointF point4);

    void imageOnErrorWithOrientation(ErrorType errorType, int orientation);

    void onLightChange(float light);

    void onRecoCompleted(Parcelable result);

    void onRecoCompletedCommon(CardInfo result);

    void onRecoTimeOut(Bitmap bitmap);

    void onBack();
}
