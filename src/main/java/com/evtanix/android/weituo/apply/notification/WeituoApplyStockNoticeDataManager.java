/*
 * Singleton data manager for the Weituo notice. It names its two cache files and links back to
 * WeituoApplyNotificationAlarmManager.
 */
package com.evtanix.android.weituo.apply.notification;

import unnamed.ApplyNotificationAlarmManager;
import unnamed.ApplyStockNoticeDataManager;
import unnamed.ApplyStockShowFactory;

public class WeituoApplyStockNoticeDataManager extends ApplyStockNoticeDataManager {

    public static class InstanceHolder {
        public static final WeituoApplyStockNoticeDataManager instance = new WeituoApplyStockNoticeDataManager();

        public static WeituoApplyStockNoticeDataManager get() {
            return instance;
        }
    }

    /**
     * Runs once, on the first getInstance. It takes the stock list from ApplyStockShowFactory,
     * then loads the stored setting time and clock setting from cache, so the screen sees saved
     * values as soon as it asks.
     */
    public WeituoApplyStockNoticeDataManager() {
        this.mApplyStockShowEntity = ApplyStockShowFactory.getInstance().getStockList();
        readSettingTimeFromCache();
        readClockSettingFromCache();
    }

    public static WeituoApplyStockNoticeDataManager getInstance() {
        return InstanceHolder.get();
    }

    public void initData() {
        this.mNoticeTimeCacheFileName = "notice_time.txt";
        this.mClockInfosCacheFileName = "clock_infos.txt";
    }

    @Override
    public ApplyNotificationAlarmManager getApplyNotificationAlarmManager() {
        return WeituoApplyNotificationAlarmManager.getInstance();
    }
}
