/*
 * Receives accelerometer events for a MotionDetector, stores each raw reading as its latest
 * sample, and after a 20-sample warm-up switches its still/moving state using the energy of the
 * gravity-removed signal.
 */
package com.baidu.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class AccelerometerListener implements SensorEventListener {

    public final MotionDetector owner;

    public AccelerometerListener(MotionDetector motionDetector) {
        owner = motionDetector;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Type 1 is the accelerometer; events from other sensors are ignored.
        if (event.sensor.getType() != 1) {
            return;
        }
        float[] accelValues = event.values.clone();
        MotionDetector.setAccel(owner, accelValues.clone());
        float[] filteredValues = MotionDetector.filterAcceleration(owner, accelValues[0], accelValues[1], accelValues[2]);
        
        // The same counter gates the detector's window processing and its getters.
        int sampleCount = MotionDetector.incrementSampleCount(owner);
        if (sampleCount < 20) return;
            
        // Squared length, so 4.0 means a filtered acceleration above 2 m/s²; for example (1.5,
        // 1.5, 0.5) gives 4.75 and switches still to moving.
        double magnitude = filteredValues[0] * filteredValues[0]
                + filteredValues[1] * filteredValues[1]
                + filteredValues[2] * filteredValues[2];
        int state = MotionDetector.getState(owner);
        if (state == 0) {
            if (magnitude > 4.0D) {
                MotionDetector.setState(owner, 1);
            }
            return;
        }
        // Moving stays moving until the filtered signal nearly vanishes.
        if (magnitude <  0.01f) {
            MotionDetector.setState(owner, 0);
        }
    }
}
