/*
 * Runs runTask repeatedly on a daemon Timer thread. startTask schedules it and cancelTask stops
 * it, and both are synchronized on this object.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PeriodicTaskRunner {

    public boolean isRuning = false;
    public ScheduledTask customTimerTask;
    public Timer timer;

    public synchronized void cancelTask() {
        if (this.customTimerTask != null) {
            this.customTimerTask.cancel();
            // A cancelled TimerTask cannot be scheduled again, so it is dropped here and startTask
            // builds a fresh one.
            this.customTimerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        this.isRuning = false;
    }

    /**
     * Restarts from scratch if already running. The first run comes after millis ms, then one
     * follows every millis ms. Timer.schedule rejects a period that is zero or negative.
     */
    public synchronized void startTask(long millis) {
        if (this.isRuning) {
            cancelTask();
        }
        if (this.customTimerTask == null) {
            this.customTimerTask = new ScheduledTask();
        }
        if (this.timer == null) {
            this.timer = new Timer(true);
        }
        this.timer.schedule(this.customTimerTask, millis, millis);
        this.isRuning = true;
    }

    public abstract void runTask();

    public class ScheduledTask extends TimerTask {
        @Override
        public void run() {
            PeriodicTaskRunner.this.runTask();
        }
    }
}
