package com.evtanix.plat.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.DelayedLogoTask;
import unnamed.ImmediateLogoTask;
import unnamed.LogoInitializer;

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
        // The executor is only dropped, not shut down, so tasks already queued can still run.
        this.executor = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("KOP", "onStartCommand");
        // The executor is created once and reused by later start requests; each call still
        // schedules a fresh pair of tasks, so repeated starts add to the queued work.
        if (this.executor == null) {
            this.executor = new ScheduledThreadPoolExecutor(2);
        }
        this.delayedTask = new DelayedLogoTask(this, null);
        this.immediateTask = new ImmediateLogoTask(this, null);
        // 120 seconds after this start request, unless delay or delayUnit have been changed.
        this.executor.schedule(this.delayedTask, this.delay, this.delayUnit);
        this.executor.execute(this.immediateTask);
        // The value 2 is Service.START_NOT_STICKY, so the system will not recreate this service
        // after killing it while no start requests are pending.
        return 2;
    }
}
