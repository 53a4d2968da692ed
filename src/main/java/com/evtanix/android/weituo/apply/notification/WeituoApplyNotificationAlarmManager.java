/*
 * Singleton alarm manager for the Weituo notice. It holds values read by the base
 * CommonApplyNotificationAlarmManager: a log tag, page ids, intent keys and flags, navigation ids,
 * and notification extra keys and values. getInstance uses a holder class, so the instance is
 * created on first use.
 */
package com.evtanix.android.weituo.apply.notification;

import unnamed.ApplyStockNoticeDataManager;

public class WeituoApplyNotificationAlarmManager extends CommonApplyNotificationAlarmManager {
    public static class InstanceHolder {
        public static final WeituoApplyNotificationAlarmManager instance = new WeituoApplyNotificationAlarmManager();

        public static WeituoApplyNotificationAlarmManager get() {
            return instance;
        }
    }

    public WeituoApplyNotificationAlarmManager() {
    }

    public static WeituoApplyNotificationAlarmManager getInstance() {
        return InstanceHolder.get();
    }

    public void initData() {
        mTag = "WeituoApplyNotice";
        mInvalidPages = new int[]{2602, 2620, 2933, 2934, 2633};
        mIntentBundle = "intent_bundle";
        mApplyNoticeKey = "hexin_connect_apply_notice_key";
        mApplyNoticeFlag = "hexin_connect_apply_notice_flag";
        mPageNaviId = 3021;
        mFrameId = 3497;
        mApplyNoticeJumpPage = 41;
    }

    public void initNotifiCationData() {
        mApplyAccessKey = "ACCESS";
        mApplyNoticeValue = "APPLY_NOTICE";
        mApplyTypeKey = "TYPE";
        mApplyNotificationValue = "NOTIFICATION";
        mApplyDialogValue = "DIALOG";
        mApplyInfoKey = "APPLY_NOTICE_INFO";
    }

    /**
     * Paired with WeituoApplyStockNoticeDataManager, whose alarm-manager getter returns this
     * singleton.
     */
    @Override
    public ApplyStockNoticeDataManager getApplyStockNoticeDataManager() {
        return WeituoApplyStockNoticeDataManager.getInstance();
    }
}
