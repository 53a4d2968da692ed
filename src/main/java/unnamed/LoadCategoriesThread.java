package unnamed;

import com.evtanix.android.component.LianXunShiPing;

/**
 * 后台取视频直播的栏目列表，应答交给页面的ShiPingHandler
 */
public class LoadCategoriesThread extends Thread {

    private final LianXunShiPing page;

    public LoadCategoriesThread(LianXunShiPing page) {
        this.page = page;
    }

    @Override
    public void run() {
        LianXunShiPing.getHandler(page).sendEmptyMessage(ShiPingHandler.WHAT_LOADING);
        String body = HttpUtil.request(LianXunShiPing.categorylist, null, HttpUtil.METHOD_GET);
        LianXunShiPing.getHandler(page).obtainMessage(ShiPingHandler.WHAT_LOADED, body).sendToTarget();
    }
}
