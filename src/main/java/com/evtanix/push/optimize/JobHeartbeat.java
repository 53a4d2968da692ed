/*
 * Keeps a push heartbeat running through JobScheduler instead of alarms. addHeartbeat schedules a
 * periodic job with id 0 that runs JobSchedulerService every 600000 ms and carries the heartbeat
 * action in its extras. cancelHeartbeat cancels the same id 0. Both work only when SDK_INT is
 * above LOLLIPOP, and otherwise do nothing and leave the scheduled flag as it was.
 */
package com.evtanix.push.optimize;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.evtanix.android.push.schedule.JobSchedulerService;

import unnamed.PushLogger;
import unnamed.Lifecycle2;

public class JobHeartbeat implements Lifecycle2 {

    /**
     * True after a successful schedule call and false after a cancel; it starts false.
     */
    public boolean scheduled;

    @Override
    public void cancelHeartbeat() {
        if( null == ContextHolder.getContext() ){
            return ;
        }
        // The check is strictly greater than LOLLIPOP, so API 21 itself takes the no-op path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) ContextHolder.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Cancels by job id 0, the id scheduleJob always uses.
                jobScheduler.cancel(0);
                scheduled = false;
                PushLogger.log("PUSH_HEART_BEAT", new Object[]{"cancel scheduleJob"});
            }
        }

    }

    @Override
    public void addHeartbeat() {
        if( ContextHolder.getContext() == null ){
            return ;
        }
        // 600000 ms is a 10-minute period. The action string reaches the job through its
        // PersistableBundle extras.
        scheduleJob(ContextHolder.getContext(), 600000L, "com.evtanix.android.push.action.heartbeat");
    }

    @Override
    public boolean isScheduled() {
        return scheduled;
    }

    //Job机制轮询定时器
    private void scheduleJob(android.content.Context context, long repeatingTime, String action) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling with the fixed id 0 replaces any pending job with that id instead of
            // adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context.getApplicationContext().getPackageName(),
                    JobSchedulerService.class.getName()));
            builder.setPeriodic(repeatingTime);
            PersistableBundle bundle = new PersistableBundle();
            // JobSchedulerService reads the action back from the extras under this key.
            bundle.putString("com.evtanix.android.push.action", action);
            builder.setExtras(bundle);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
                // Set only when a scheduler exists; cancelHeartbeat resets it.
                scheduled = true;
                PushLogger.log("PUSH_HEART_BEAT", new Object[]{"add scheduleJob"});
            }
        }
    }

}
