package unnamed;

import android.content.Intent;

import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;

public interface ApplyNotificationAlarmManager {

    /**
     * 添加申购通知闹钟
     *
     * @param applyStockInfo stockInfo
     */
    void addApplyNoticeToAlarmClock(ApplyStockInfo applyStockInfo);

    /**
     * 取消申购通知闹钟
     *
     * @param applyStockInfo stockInfo
     */
    void cancelApplyNoticeToAlarmClock(ApplyStockInfo applyStockInfo);

    /**
     * 响应闹钟
     *
     * @param intent intent
     */
    void receiveStockApplyClock(Intent intent);
}
