/*
 * Runs as a WorkManager job that logs a timestamp and checks whether IPushService is running,
 * starting it again if it is not. The check goes through PushUtils.isPushServiceRunning, and the
 * restart uses an explicit intent built by a chain of helpers that adds a heartbeat action and an
 * origin flag as extras. All work uses the context held by the IPush singleton, not the context
 * passed to the constructor.
 */
package com.evtanix.service.push.toolbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evtanix.service.push.IPush;
import com.evtanix.service.push.IPushService;
import com.evtanix.service.push.log.Timber;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.PushUtils;

/**
 * IPushWorkManager的执行类
 */

public class IPushWorker extends Worker {
    public static final String TAG = "IPushWorkManager";

    public IPushWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Worker线程启动 单个调用
     */
    @NonNull
    @Override
    public Result doWork() {
        java.util.Date now = new java.util.Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd hh:mm:ss");
        Timber.v("WorkerManager -> doWork() at " + dateFormat.format(now));

        // The context comes from the IPush singleton, so IPush must already hold a context when
        // WorkManager runs this job.
        ensurePushServiceAlive(IPush.getInstance().getContext());

        // Success is returned whether or not a restart was needed, so WorkManager does not retry
        // this run.
        return Result.success();
    }

    /**
     * 构造Intent , 通过Context 发送broadcast
     */
    private void startHeartbeat2() {
        Timber.v(TAG, "WorkerManager -> startHeartbeat()");
        Intent intnet = PushUtils.getHeartbeatIntent(IPush.getInstance().getContext(),
            "com.evtanix.flag.from.jobservice");
        intnet.putExtra("workerManager", "ComeFormWorkerManager");
        IPush.getInstance().getContext().sendBroadcast(intnet);
    }

    private void ensurePushServiceAlive(Context context) {
        Log.d(TAG, "WorkerManager -> doWork()");
        // Only starts the service when PushUtils reports it absent, so a service that is already
        // running gets no extra start request.
        if (!isServiceAlive(context)) {
            Timber.e("Pushservice isDead. ");
            // The intent targets IPushService directly and marks the request as a heartbeat sent
            // from the method-receiver path.
            context.startService(createServiceIntent(context));
        } else {
            Timber.d("Pushservice isAlive. ");
        }
    }

    private boolean isServiceAlive(Context context) {
        return PushUtils.isPushServiceRunning(context, IPushService.class);
    }

    private Intent createServiceIntent(Context context) {
        return createHeartbeatIntent(context, IPushService.class);
    }

    private Intent createHeartbeatIntent(final Context context, final Class<?> clazz) {
        return createActionIntent(context, clazz, "com.evtanix.push.action.heartbeat");
    }

    /**
     * The intent is explicit to clazz. The action travels as the "com.evtanix.push.action" extra,
     * not as the Intent action.
     */
    private Intent createActionIntent(final Context context, final Class<?> clazz,
        final String action) {
        // Naming the class makes the intent explicit, so only that component receives it, whatever
        // extras follow.
        final Intent intent = new Intent(context, clazz);
        intent.putExtra("com.evtanix.push.flag.from", "com.evtanix.flag.from.methodreceiver");
        intent.putExtra("com.evtanix.push.action", action);
        return intent;
    }
}
