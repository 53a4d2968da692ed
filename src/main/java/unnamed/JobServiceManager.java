/*
 * Keeps one lazily created instance that schedules and cancels jobs through the system
 * JobScheduler. Each operation looks up the service on first use and caches it in the scheduler
 * field for later calls.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;

import com.evtanix.plat.android.HexinApplication;

public class JobServiceManager {
    public static final String TAG = "JobServiceManager";
    public static final int JOB_TYPE_ONE = 1;
    public static final int JOB_TYPE_TWO = 2;
    public static final int JOB_TYPE_THREE = 3;
    public JobScheduler scheduler;

    public static JobServiceManager instance;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void schedule(JobInfo jobInfo) {
        if (scheduler == null) {
            // The service is looked up by its string name through the application object;
            // JobScheduler exists only from API 21, which the annotation marks.
            scheduler = (JobScheduler)
                    HexinApplication.getHxApplication().getSystemService("jobscheduler");
        }
        scheduler.schedule(jobInfo);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void cancelJob(int jobId) {
        Logger2.d(TAG, "cancelJob JobId = " + jobId);
        if (scheduler == null) {
            scheduler = (JobScheduler)
                    HexinApplication.getHxApplication().getSystemService("jobscheduler");
        }
        scheduler.cancel(jobId);
    }


    /**
     * Synchronizing the accessor makes concurrent first calls create a single instance.
     */
    public synchronized static JobServiceManager getInstance() {
        if (instance == null) {
            instance = new JobServiceManager();
        }
        return instance;
    }
}
