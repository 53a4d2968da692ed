package unnamed;

import com.evtanix.android.component.PersonalInfoChangCheng;

/**
 * 个人信息页的配置XML：name元素的文字是昵称，解析完让页面刷新列表
 */
public class InfoConfigHandler extends ConfigNameHandler {

    private final PersonalInfoChangCheng page;

    public InfoConfigHandler(PersonalInfoChangCheng page, Object unused) {
        this.page = page;
    }

    @Override
    protected void onName(String name) {
        PersonalInfoChangCheng.setNameValue(page, name);
    }

    @Override
    protected void onEnd() {
        PersonalInfoChangCheng.getHandler(page).obtainMessage(PersonalInfoChangCheng.HANDLER_UPDATE_DATA).sendToTarget();
    }
}
