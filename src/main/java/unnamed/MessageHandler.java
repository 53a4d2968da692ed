package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.android.component.PersonalCenterChangCheng;
import com.evtanix.plat.android.R;

/**
 * 个人中心页的主线程消息：1 为未登录，提示先登录
 */
public class MessageHandler extends Handler {

    private final PersonalCenterChangCheng page;

    public MessageHandler(PersonalCenterChangCheng page, Object unused) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
        }
    }
}
