package unnamed;

import com.evtanix.android.component.DBXGTable;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.TimerTask;

/**
 * 订购后服务器要求(refresh_passport=1)延时刷新通行证，使新的权限生效。
 */
public class PassportRefreshTask extends TimerTask {
    public PassportRefreshTask(DBXGTable table) {
    }

    @Override
    public void run() {
        MiddlewareProxy.refreshPassport();
    }
}
