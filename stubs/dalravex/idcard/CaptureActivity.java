// Stand-in for the ID-card SDK's camera scan screen (the SDK's camera code is not in this build):
// no camera can be opened, so the screen reports a failed scan and closes.
package dalravex.idcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 身份证扫描界面；没有可用的摄像头
 */
public class CaptureActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDCardManager manager = IDCardManager.getInstance();
        manager.setmContext(this);
        // 摄像头无法打开：按识别失败结束
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(false);
        } else {
            manager.setStatus(-1);
            manager.onCardDectected();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        IDCardManager.getInstance().setmContext(null);
        super.onDestroy();
    }

    public Handler getmHandler() {
        return mHandler;
    }
}
