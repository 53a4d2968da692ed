/*
 * Lazily created singleton that hands a JobInfo to the system JobScheduler through the application
 * context.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

/**
 * 通过系统JobScheduler安排后台任务
 */
public class JobSchedulerHelper {

    private static JobSchedulerHelper instance;

    public static synchronized JobSchedulerHelper getInstance() {
        if (instance == null) {
            instance = new JobSchedulerHelper();
        }
        return instance;
    }

    /**
     * @return 是否安排成功
     */
    public boolean schedule(JobInfo jobInfo) {
        // Returns false without scheduling when the application context, the job or the scheduler
        // service is missing; true only when the scheduler reports RESULT_SUCCESS.
        Context context = HexinApplication.getHxApplication();
        if (context == null || jobInfo == null) {
            return false;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return false;
        }
        return scheduler.schedule(jobInfo) == JobScheduler.RESULT_SUCCESS;
    }
}
