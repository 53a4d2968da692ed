/*
 * Turns scheduled jobs into push work on the main thread. onStartJob posts its JobParameters to a
 * handler, which either connects PushConnect or sends a heartbeat and then calls jobFinished
 * without rescheduling. Returning true from onStartJob keeps the job open until that jobFinished
 * call.
 */
package com.evtanix.android.service.push;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import unnamed.Logger2;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PushJobService extends JobService {

    public static final String TAG = "PushJobService";

    public Handler mhandler;
    public static final int HEARTBEAT_INTENT_FLAG = 1;// 请求heartbeat
    public static final int CONNECT_PUSH_SERVICE = 2;

    public PushJobService() {
        mhandler = new JobHandler(this);
    }

    public static class JobHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a destroyed service alive. If the service has
         * been collected, jobFinished is skipped.
         */
        public WeakReference<JobService> reference;

        public JobHandler(JobService service) {
            reference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_PUSH_SERVICE:
                    Logger2.log(TAG, "hexin_connect_push_flag");
                    PushConnect.getInstance().connect();
                    if (reference.get() != null) {
                        reference.get().jobFinished((JobParameters) msg.obj, false);
                    }
                    break;
                case HEARTBEAT_INTENT_FLAG:
                    PushConnect.getInstance().heartBeat(true);
                    if (reference.get() != null) {
                        reference.get().jobFinished((JobParameters) msg.obj, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.log(TAG, "onDestroy()");
        // Drops pending messages so no connect or heartbeat runs after the service is gone.
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger2.log(TAG, "onStartJob() JobId = " + jobParameters.getJobId());
        // Job ids 1 and 2 both become a heartbeat message and id 3 becomes a connect message. Any
        // other id posts nothing, yet the method still returns true.
        if (jobParameters.getJobId() == HEARTBEAT_INTENT_FLAG || jobParameters.getJobId() == 2) {
            Message msg = mhandler.obtainMessage();
            msg.obj = jobParameters;
            msg.what = HEARTBEAT_INTENT_FLAG;
            mhandler.sendMessage(msg);
        } else if (jobParameters.getJobId() == 3) {
            Message msg = mhandler.obtainMessage();
            msg.obj = jobParameters;
            msg.what = CONNECT_PUSH_SERVICE;
            mhandler.sendMessage(msg);
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger2.log(TAG, "onStopJob() JobId = " + jobParameters.getJobId());
        // False tells the scheduler not to reschedule a job that was stopped early.
        return false;
    }

}
