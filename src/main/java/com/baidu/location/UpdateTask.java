/*
 * Timer task that runs the MotionDetector's processWindow on the Timer thread each tick.
 */
package com.baidu.location;

import java.util.TimerTask;

public class UpdateTask extends TimerTask {
    public final MotionDetector owner;

    public UpdateTask(MotionDetector motionDetector) {
        owner = motionDetector;
    }

    @Override
    public void run() {
        MotionDetector.triggerProcess(owner);
    }
}
