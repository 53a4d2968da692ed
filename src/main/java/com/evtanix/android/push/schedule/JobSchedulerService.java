/*
 * Runs scheduled heartbeat jobs on a background thread. onCreate starts a HandlerThread and binds
 * a JobHandler to its looper. onStartJob and onStopJob only post the JobParameters to that handler
 * as message 1 or 2, so no job work runs on the main thread. For message 1, the handler starts
 * PushService with a heartbeat extra when the job's action extra matches, then calls jobFinished;
 * onDestroy quits the looper.
 */
package com.evtanix.android.push.schedule;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.RequiresApi;

import com.evtanix.android.push.connection.PushService;

import unnamed.PushLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    /**
     * Created in onCreate. onStartJob and onStopJob dereference it, so they rely on onCreate
     * having run first.
     */
    private JobHandler handler;

    private final class JobHandler extends Handler {

        public JobHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            PushLogger.debug("PUSH_HEART_BEAT", "JobSchedulerService handleMessage");
            JobParameters params = (JobParameters) msg.obj;
            switch (msg.what) {
                // start job
                case 1:
                    // handleHeartbeatJob always returns true, so jobFinished is always called with
                    // needsReschedule set to true.
                    jobFinished(params, handleHeartbeatJob(params));
                    break;
                // stop job
                case 2:
                    stopHeartbeatJob(params);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCreate() {
        PushLogger.debug("PUSH_HEART_BEAT", "JobSchedulerService onCreate");
        // The thread is started here and quit in onDestroy, so its looper lives only as long as
        // this service instance.
        HandlerThread wrapperThread = new HandlerThread(JobSchedulerService.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        wrapperThread.start();
        handler = new JobHandler(wrapperThread.getLooper());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // quitSafely still runs messages that are already due, such as a queued start message,
        // before the thread's looper exits.
        handler.getLooper().quitSafely();
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PushLogger.debug("PUSH_HEART_BEAT", "JobSchedulerService onStartJob");
        handler.obtainMessage(1, params)
                .sendToTarget();
        // Returning true tells the system the work continues asynchronously, so the job stays
        // active until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        PushLogger.debug("PUSH_HEART_BEAT", "JobSchedulerService onStopJob");
        handler.obtainMessage(2, params)
                .sendToTarget();
        // Returning true asks the system to reschedule the stopped job.
        return true;
    }

    private boolean handleHeartbeatJob(JobParameters param) {
        // Calling equals on the constant means a missing action extra (null) skips the heartbeat
        // without throwing, and the job still counts as handled.
        if ("com.evtanix.android.push.action.heartbeat".equals(param.getExtras().getString("com.evtanix.android.push.action"))) {
            sendHeartbeat();
        }
        return true;
    }

    private void sendHeartbeat() {
        try {
            PushLogger.debug("PUSH_HEART_BEAT", "JobSchedulerService start heart beat");
            PushLogger.trace("JobScheduler start heart beat");
            Intent startPushService = new Intent(this, PushService.class);
            startPushService.putExtra("hx_push_service_heartbeat", "hx_heartbeat");
            // startService can throw IllegalStateException when the app may not start a background
            // service. The exception is caught here, so jobFinished is still reached.
            startService(startPushService);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopHeartbeatJob(JobParameters param) {

    }

}
