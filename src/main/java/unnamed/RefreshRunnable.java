package unnamed;

import com.evtanix.android.component.PersonalCenterChangCheng;

/**
 * 个人中心页在主线程按当前字段重建并刷新列表
 */
public class RefreshRunnable implements Runnable {

    private final PersonalCenterChangCheng page;

    public RefreshRunnable(PersonalCenterChangCheng page) {
        this.page = page;
    }

    @Override
    public void run() {
        PersonalCenterChangCheng.refreshItems(page);
        PersonalCenterChangCheng.getAdapter(page).notifyDataSetChanged();
    }
}
