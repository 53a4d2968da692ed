/*
 * Schedules a periodic push worker with WorkManager through a lazily created shared instance.
 */
package unnamed;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.toolbox.IPushWorker;

import java.util.concurrent.TimeUnit;

public class PushWorkManager {
    public static PushWorkManager instance;

    public static PushWorkManager getInstance() {
        if (instance == null) {
            instance = new PushWorkManager();
        }
        return instance;
    }

    public void startPushWork2() {
        Timber.v("WorkerManager -> startPushWork()");
        // Asks for IPushWorker to run repeatedly at a requested interval of 30 seconds, with no
        // network, charging or battery constraints.
        final PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(
                IPushWorker.class, 30, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .addTag("PeriodWork")
                .build();
        // The work is enqueued under the unique name "PeriodWork" with KEEP. If work with that
        // name already exists, the new request is dropped and the existing schedule continues, so
        // repeated calls do not stack workers.
        WorkManager.getInstance().enqueueUniquePeriodicWork("PeriodWork", ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }

}
