package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.android.component.PersonalInfoChangCheng;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.plat.android.R;

/**
 * 个人信息页的主线程消息：刷新列表、提示先登录、弹出应答的提示（Bundle里的title和content）
 */
public class InfoHandler extends Handler {

    private final PersonalInfoChangCheng page;

    public InfoHandler(PersonalInfoChangCheng page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PersonalInfoChangCheng.HANDLER_UPDATE_DATA:
                PersonalInfoChangCheng.getAdapter(page).notifyDataSetChanged();
                break;
            case PersonalInfoChangCheng.HANDLER_LOGIN_FIRST:
                Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                break;
            case PersonalInfoChangCheng.HANDLER_SHOW_NOTICE:
                Bundle data = (Bundle) msg.obj;
                DialogFactory.createSimpleDialog(page.getContext(), data.getString("title"), data.getString("content"),
                        page.getResources().getString(R.string.button_ok)).show();
                break;
            default:
                break;
        }
    }
}
