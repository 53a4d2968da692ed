/*
 * Runs scheduled jobs off the main thread. onCreate starts a background-priority HandlerThread,
 * and onStartJob and onStopJob post each JobParameters as a message to a handler on that thread.
 * The handler calls the subclass's onHandleJob or onHaltJob there, then reports completion for
 * started jobs.
 */
package com.evtanix.service.push.toolbox;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.RequiresApi;

@TargetApi(21)
@RequiresApi(api = 21)
public abstract class HandlerJobService extends JobService {

    public static final int StartJob = 1;
    public static final int StopJob = 2;
    public Looper mServiceLooper;
    public ServiceHandler mServiceHandler;

    public abstract boolean onHandleJob(JobParameters params);

    public abstract void onHaltJob(JobParameters params);

    @Override public void onCreate() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);

        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        super.onCreate();
    }

    @Override public boolean onStartJob(JobParameters params) {
        mServiceHandler.obtainMessage(StartJob, params).sendToTarget();
        // Returning true keeps the job running until jobFinished is called later from the handler
        // thread.
        return true;
    }

    @Override public boolean onStopJob(JobParameters params) {
        mServiceHandler.obtainMessage(StopJob, params).sendToTarget();
        // Returning true asks the scheduler to reschedule the stopped job.
        return true;
    }

    @Override public void onDestroy() {
        // quitSafely lets messages already due run before the thread ends.
        mServiceLooper.quitSafely();
        super.onDestroy();
    }

    public final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override public void handleMessage(Message msg) {
            JobParameters params = (JobParameters) msg.obj;
            int nextMessage;
            switch (msg.what) {
                case StartJob:
                    // A true result maps to StartJob, so jobFinished requests a reschedule; false
                    // maps to StopJob and does not.
                    nextMessage = onHandleJob(params) ? StartJob : StopJob;
                    jobFinished(params, nextMessage == StartJob);
                    break;
                case StopJob:
                    onHaltJob(params);
                    break;
                default:
                    break;
            }
        }
    }
}
