/*
 * Concrete notification screen that binds CommonStockApplyNotificationView to the
 * WeituoApplyStockNoticeDataManager singleton, so every read and save on this screen uses that
 * manager's cache and alarms.
 */
package com.evtanix.android.weituo.apply.notification;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ApplyStockNoticeDataManager;

public class WeituoStockApplyNotificationView extends CommonStockApplyNotificationView {
    public WeituoStockApplyNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoStockApplyNotificationView(Context context) {
        super(context);
    }

    @Override
    public ApplyStockNoticeDataManager getApplyStockNoticeDataManager() {
        return WeituoApplyStockNoticeDataManager.getInstance();
    }
}
