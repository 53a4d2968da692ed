/*
 * Timed task whose each run asks UmsManager to upload a new HistoryDataEntity.
 */
package com.evtanix.ums.task;

import com.evtanix.ums.entity.HistoryDataEntity;

import unnamed.TimedTask;
import unnamed.UmsManager;

/**
 * 定时上传历史数据
 */
public class UploadHistoryTimedTask extends TimedTask {

    @Override
    public void runTask() {
        UmsManager.getInstance().uploadEntity(new HistoryDataEntity());
    }

    @Override
    public synchronized void startTask(long delaySecond) {
        // The delay is given in seconds and multiplied by 1000, so 30 becomes 30000.
        super.startTask(delaySecond * 1000);
    }
}
