/*
 * Job service that, on the background handler thread, reads the push action from the job extras
 * and sends a heartbeat broadcast when isHeartbeatAction accepts that action; a stopped job is
 * ignored.
 */
package com.evtanix.service.push.toolbox;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.content.Intent;

import androidx.annotation.RequiresApi;

import com.evtanix.service.push.log.Timber;

import unnamed.PushIntents;
import unnamed.PushUtils;

@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
@RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
public class IPushJobService extends HandlerJobService {
    @Override
    public boolean onHandleJob(JobParameters params) {

        // A missing action yields null, which is passed to isHeartbeatAction as it is.
        String action = params.getExtras().getString("com.evtanix.push.action");
        if (PushIntents.isHeartbeatAction(action)) {
            startHeartbeat();
        }
        // Returns true for every action, so HandlerJobService calls jobFinished with a reschedule
        // request each time.
        return true;
    }


    @Override
    public void onHaltJob(JobParameters params) {
    }

    private void startHeartbeat() {

        Timber.info("try heart beating");

        // The intent is built with the jobservice source string and broadcast on the base context.
        Intent heartbeat = PushUtils.getHeartbeatIntent(getBaseContext(), "com.evtanix.flag.from.jobservice");
        getBaseContext().sendBroadcast(heartbeat);
    }
}
