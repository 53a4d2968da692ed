package unnamed;

import com.evtanix.android.component.PersonalCenterChangCheng;

/**
 * 个人中心页的配置XML：name元素的文字是显示的用户名，解析完刷新列表
 */
public class ConfigHandler extends ConfigNameHandler {

    private final PersonalCenterChangCheng page;

    public ConfigHandler(PersonalCenterChangCheng page, Object unused) {
        this.page = page;
    }

    @Override
    protected void onName(String name) {
        PersonalCenterChangCheng.setUserName(page, name);
    }

    @Override
    protected void onEnd() {
        new RefreshRunnable(page).run();
    }
}
