/*
 * Refreshes the opening-screen advertising picture from a started Android service. onCreate builds
 * one shared OpeningAdvertising that both task classes reach through a static field, so it exists
 * before onStartCommand queues them. Each start queues an immediate request task and a 120-second
 * timeout task; whichever ends first clears the listeners and calls stopSelf, and onDestroy then
 * stops the executor.
 */
package com.evtanix.plat.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.evtanix.android.component.ad.OpeningAdvertising;

public class LogoUpgradeService extends Service {
    private ScheduledThreadPoolExecutor executor;
    private DelayedLogoTask delayedTask;
    private ImmediateLogoTask immediateTask;
    private long delay = 120L;
    private TimeUnit delayUnit = TimeUnit.SECONDS;

    public static DelayedLogoTask getDelayedTask(LogoUpgradeService service) {
        return service.delayedTask;
    }

    public static ScheduledThreadPoolExecutor getExecutor(LogoUpgradeService service) {
        return service.executor;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get no interface, so the work only happens through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new LogoInitializer();
        LogoInitializer.init(getBaseContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor is shut down and dropped, so tasks still queued do not run.
        if (this.executor != null) {
            this.executor.shutdownNow();
        }
        this.executor = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("KOP", "onStartCommand");
        // The executor is kept across repeated starts, so a second start queues another task pair
        // on it while the fields keep only the newest pair.
        if (this.executor == null) {
            this.executor = new ScheduledThreadPoolExecutor(2);
        }
        this.delayedTask = new DelayedLogoTask(this);
        this.immediateTask = new ImmediateLogoTask(this);
        this.executor.schedule(this.delayedTask, this.delay, this.delayUnit);
        this.executor.execute(this.immediateTask);
        // 2 is Service.START_NOT_STICKY, so the system does not recreate the service after its
        // process is killed.
        return 2;
    }

    /**
     * 开屏图（logo）更新的准备：服务建立时备好开屏广告图的请求对象
     */
    public static class LogoInitializer {
        public static OpeningAdvertising sOpeningAdvertising;

        public static void init(Context context) {
            // The guard keeps one instance per process even when the service is created again.
            if (sOpeningAdvertising == null) {
                sOpeningAdvertising = new OpeningAdvertising(context);
            }
        }
    }

    /**
     * 立即执行：请求开屏广告图列表并下载新图，完成后结束服务
     */
    public static class ImmediateLogoTask implements Runnable, OpeningAdvertising.AdLoadFinishLister {
        public LogoUpgradeService service;

        public ImmediateLogoTask(LogoUpgradeService service) {
            this.service = service;
        }

        @Override
        public void run() {
            // Registering before the request lets loadFinish reach this task when the picture list
            // completes.
            LogoInitializer.sOpeningAdvertising.addListener(this);
            LogoInitializer.sOpeningAdvertising.requestAdListPic();
        }

        @Override
        public void loadFinish() {
            LogoInitializer.sOpeningAdvertising.clearListener();
            // stopSelf without a start id stops the service even if newer start requests arrived.
            service.stopSelf();
        }
    }

    /**
     * 延时执行：到时仍未更新完也结束服务
     */
    public static class DelayedLogoTask implements Runnable {
        public LogoUpgradeService service;

        public DelayedLogoTask(LogoUpgradeService service) {
            this.service = service;
        }

        @Override
        public void run() {
            // Fires after two minutes unless shutdownNow in onDestroy has already removed it from
            // the queue.
            LogoInitializer.sOpeningAdvertising.clearListener();
            service.stopSelf();
        }
    }
}
