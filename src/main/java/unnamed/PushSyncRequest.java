/*
 * Restores the push tab badge from the newest locally stored push message, doing the database work
 * on an executor from ThreadPoolManager rather than the caller's thread.
 */
package unnamed;

import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.service.push.PushService;
import com.evtanix.plat.android.HexinApplication;

/**
 * 认证成功后同步推送角标：按本地保存的最新一条推送恢复推送tab上的提示状态
 */
public class PushSyncRequest {

    public void request() {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PushService pushService = PushService.getInstance();
                // The database is initialised first when the check fails, so getLatestMessage has
                // a store to read from.
                if (!pushService.checkDB()) {
                    pushService.initDatabase(HexinApplication.getHxApplication());
                }
                PushService.PushMessage2 latest = pushService.getLatestMessage();
                // Only an unread latest message restores the badge; a null or already read one
                // leaves the badge untouched.
                if (latest != null && latest.getReadState() == PushService.READ_STATE_UNREAD) {
                    PushBadgeHelper.getInstance().handlePush(latest.toListMessage(), false);
                }
            }
        });
    }
}
