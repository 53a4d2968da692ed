/*
 * Timed task that asks UmsManager to upload a fresh OnlineConfigEntity each run, but only
 * schedules itself while the host application is in the foreground.
 */
package com.evtanix.ums.task;

import com.evtanix.ums.HostLifecycleHandler;
import com.evtanix.ums.entity.OnlineConfigEntity;

import unnamed.TimedTask;
import unnamed.UmsManager;

public class OnlineConfigTimedTask extends TimedTask {

    @Override
    public void runTask() {
        UmsManager.getInstance().uploadEntity(new OnlineConfigEntity());
    }

    @Override
    public synchronized void startTask(long delayMillis) {
        // In the background, a start request cancels any pending run instead of scheduling one.
        if (!HostLifecycleHandler.isHostApplicationOnForeground()) {
            cancelTask();
            return;
        }
        super.startTask(delayMillis);
    }
}
