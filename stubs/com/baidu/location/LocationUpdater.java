// Stand-in for the Baidu location SDK's periodic location update (com.baidu.location, served by no registry).
// The Baidu location service is not reached from this build: an update only records when it was asked for.
package com.baidu.location;

public class LocationUpdater {

    private static final LocationUpdater INSTANCE = new LocationUpdater();

    private long lastUpdateTime;

    public static LocationUpdater getInstance() {
        return INSTANCE;
    }

    public void update() {
        lastUpdateTime = System.currentTimeMillis();
    }
}
