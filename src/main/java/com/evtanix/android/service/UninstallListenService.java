package com.evtanix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evtanix.uninstallfeedback.UninstallFeedBackEngine;

/**
 * 启动卸载反馈的观察进程(每 12 小时至多一次，见 UninstallFeedBackEngine.startObserver)，启动后即结束
 */
public class UninstallListenService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread("UninstallListen") {
            @Override
            public void run() {
                UninstallFeedBackEngine.startObserver(getApplicationContext());
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }
}
