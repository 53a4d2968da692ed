/*
 * Periodic location update step run on the PeriodicHandler's Handler: while running is set and the
 * service is active, it updates the location and reposts itself after
 * LocationConfig.updateInterval.
 */
package com.baidu.location;

public class PeriodicRunnable implements Runnable {

    public final PeriodicHandler owner;

    public PeriodicRunnable(PeriodicHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PeriodicHandler.setScheduled(owner, false);
        if (!PeriodicHandler.isRunning(owner)) {
            return;
        }
        if (!ServiceState.getInstance().isActive()) {
            return;
        }
        LocationUpdater.getInstance().update();

        PeriodicHandler.getHandler(owner).postDelayed(this, LocationConfig.updateInterval);
        PeriodicHandler.setScheduled(owner, true);
    }
}
