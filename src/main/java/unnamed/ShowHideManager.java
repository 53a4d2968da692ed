/*
 * Keeps a cached shown flag for a home-page node. It is false until refresh is first called and
 * changes only on refresh, which sets it true exactly when the current period equals
 * PERIOD_TRADING.
 */
package unnamed;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;

/**
 * 首页节点按交易时段显隐（firstpage_show_or_hide_ith）：refresh 时按当前时段更新状态，交易时段内为显示
 */
public class ShowHideManager {

    private static ShowHideManager instance;

    public boolean shown = false;

    public static synchronized ShowHideManager getInstance() {
        if (instance == null) {
            instance = new ShowHideManager();
        }
        return instance;
    }

    public synchronized void refresh() {
        shown = WeituoDateTimeManager.getInstance().getCurrentPeriod() == WeituoDateTimeManager.PERIOD_TRADING;
    }

    public synchronized boolean isShown() {
        return shown;
    }
}
