// Stand-in for the bank-card SDK's camera scan screen (the SDK's camera code is not in this build): no camera can be opened, so the
// screen reports a failed scan and closes.
package dalravex.bankcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 银行卡扫描界面；没有可用的摄像头
 */
public class CardRecoActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BankManager manager = BankManager.getInstance();
        manager.setActivity(this);
        // 摄像头无法打开：按识别失败结束
        if (manager.useView) {
            manager.callBackDataCustom(false);
        } else {
            manager.setStatus(-1);
            manager.callBackData();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        BankManager.getInstance().setActivity(null);
        super.onDestroy();
    }

    public Handler getmHandler() {
        return mHandler;
    }
}
