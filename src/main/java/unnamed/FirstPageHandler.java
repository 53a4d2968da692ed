package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.evtanix.android.component.FirstPage;

/**
 * 首页运营logo的消息：0 开始刷新运营数据，1 显示下载到的logo图片，2 按 arg1 显示（非0）或隐藏（0）logo
 */
public class FirstPageHandler extends Handler {

    private final FirstPage page;

    public FirstPageHandler(FirstPage page, Object unused) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                FirstPage.startOperationRefresh(page);
                break;
            case 1:
                ImageView logo = FirstPage.getOperationLogo(page);
                if (logo != null && msg.obj instanceof Bitmap) {
                    logo.setImageBitmap((Bitmap) msg.obj);
                    FirstPage.setOperationVisible(page, true);
                }
                break;
            case 2:
                FirstPage.setOperationVisible(page, msg.arg1 != 0);
                break;
            default:
                break;
        }
    }
}
