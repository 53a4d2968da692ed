/*
 * Runnable that hands a new HistoryDataEntity to UmsManager for upload, so the work runs on
 * whichever thread executes it.
 */
package com.wbtech.ums;

import android.content.Context;

import com.evtanix.ums.entity.HistoryDataEntity;

import unnamed.UmsManager;

/**
 * 上传本地积存的统计日志
 */
public class UploadHistoryLog implements Runnable {
    private final Context mContext;

    public UploadHistoryLog(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        UmsManager.getInstance().uploadEntity(new HistoryDataEntity());
    }
}
