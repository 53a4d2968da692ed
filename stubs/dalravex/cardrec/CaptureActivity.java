// Stand-in for the card-recognition SDK's camera scan screen (the SDK's camera code is not in this build):
// no camera can be opened, so the screen reports a failed scan and closes; a photo handed to it is
// recognised through QuadPhoto.
package dalravex.cardrec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;

/**
 * 拍照识别界面；没有可用的摄像头
 */
public class CaptureActivity extends Activity {
    public boolean isTakeCapture;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecCardManager manager = RecCardManager.getInstance();
        manager.setmContext(this);
        // 摄像头无法打开：按识别失败结束
        manager.setStatus(Status.SCAN_FAILED);
        manager.nativeOnDetected();
        finish();
    }

    @Override
    protected void onDestroy() {
        RecCardManager.getInstance().setmContext(null);
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public int getFrameOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Point getViewFinderviewSize() {
        return viewfinderView == null ? new Point(0, 0) : new Point(viewfinderView.getWidth(), viewfinderView.getHeight());
    }

    public boolean isShowTakePhoto() {
        return RecCardManager.getInstance().isShowPhoto();
    }

    /** 请求用下一帧拍照 */
    public void takePhoto() {
        isTakeCapture = true;
    }

    /** 相册按钮：没有摄像头界面可回，按取消结束 */
    public void onPhotoBtnClickID() {
        RecCardManager.getInstance().setStatus(Status.SCAN_CANCEL);
        RecCardManager.getInstance().nativeOnDetected();
        finish();
    }

    /**
     * 识别拍下的照片并交回结果
     */
    public void takePhotoDecode(Bitmap bitmap) {
        RecCardManager manager = RecCardManager.getInstance();
        RecCardManager.result = QuadPhoto.photoRec(bitmap, manager.getmCardType());
        if (RecCardManager.result != null) {
            manager.setStatus(Status.SCAN_SUCCESS);
        } else {
            manager.failedBitmap = new SoftReference<Bitmap>(bitmap);
            manager.setStatus(Status.SCAN_FAILED);
        }
        manager.nativeOnDetected();
        finish();
    }
}
