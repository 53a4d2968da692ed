/*
 * Counts steps and tracks a still/moving status from accelerometer readings. The sensor listener
 * stores the latest raw sample and updates state from a high-pass filtered signal. A Timer task
 * calls processWindow every 30 ms, which feeds the raw magnitude into a 31-slot window for
 * variance and a 6-slot ring for step detection. The state field is written by both the listener
 * and the timer thread. Results are reported only once 20 sensor samples have arrived; start
 * registers both sources and stop tears them down.
 */
package com.baidu.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Timer;

/**
 * 计步
 */
public class MotionDetector implements LocationConstants, ServiceConstants {
    public static final float SHAKE_THRESHOLD = 4.0f;
    public static final float STILL_THRESHOLD = 0.01f;
    public static final int HISTORY_SIZE = 6;
    public static final int MIN_SAMPLES = 20;
    /**
     * Timer period in milliseconds, so a full 31-sample window spans about 930 ms.
     */
    public final long period = 30;
    public static final float FILTER_ALPHA = 0.8f;
    public boolean started;
    public volatile int state = 0;
    /**
     * Sticky flag: starts at 1, is ORed with 1 whenever a window ends moving, and is cleared only
     * by resetStatus.
     */
    public int status = 1;
    /**
     * Minimum drop in magnitude, in m/s², from an earlier history entry to the newest one that
     * counts as a step.
     */
    public double stepThreshold;

    public float[] gravity = new float[3];
    public int sampleCount;
    public float[] accel = new float[]{0.0f, 0.0f, 0.0f};
    public int windowSize = 31;
    public double[] window = new double[this.windowSize];
    public int windowIndex = 0;
    public double[] history = new double[HISTORY_SIZE];
    public int historyIndex = 0;
    public long lastStepTime = 0;
    public int stepCount = 0;
    public SensorEventListener listener = new AccelerometerListener(this);

    /**
     * Steps closer together than 440 ms are not counted.
     */
    public int minStepIntervalMs;
    public Sensor sensor;
    public int sensorDelay;
    public SensorManager sensorManager;
    public Timer timer;

    public MotionDetector(Context context) {
        this(context, 0);
    }

    public void stop() {
        if (started) {
            try {
                sensorManager.unregisterListener(listener);
            } catch (Exception e) {
            }
            // A cancelled Timer cannot be reused, so it is dropped and start builds a new one.
            timer.cancel();
            timer.purge();
            timer = null;
            started = false;
        }
    }

    public void start() {
        if (!started) {
            // Sensor stays null if the constructor's lookup failed, and then start does nothing.
            if (sensor != null) {
                try {
                    sensorManager.registerListener(listener, sensor,
                            sensorDelay);
                } catch (Exception e) {
                }
                timer = new Timer("UpdateData", false);
                UpdateTask updateTask = new UpdateTask(this);
                // First run after 500 ms, then every 30 ms after the previous run.
                timer.schedule(updateTask, 500L, period);
                started = true;
            }
        }
    }

    public MotionDetector(Context context, int sensorDelay) {
        this.stepThreshold = 1.6;
        this.minStepIntervalMs = 440;
        try {
            this.sensorManager = ((SensorManager) context
                    .getSystemService("sensor"));
            this.sensorDelay = sensorDelay;
            // Sensor type 1 is the default accelerometer; a sensorDelay of 0 is the fastest rate.
            this.sensor = this.sensorManager.getDefaultSensor(1);
        } catch (Exception e) {
        }
    }

    public int getStepCount() {
        synchronized (this) {
            // Returns -1 while fewer than 20 samples have arrived.
            if (sampleCount < MIN_SAMPLES) {
                return -1;
            }
            return this.stepCount;
        }
    }

    public int getStatus() {
        synchronized (this) {
            if (sampleCount < MIN_SAMPLES) {
                return 1;
            }
            return this.status;
        }
    }

    public synchronized void resetStatus() {
        this.status = 0;
    }

    private float[] highPassFilter(float x, float y, float z) {
        float[] filteredValues = new float[3];
        // Low-pass gravity estimate that keeps weight 0.8 on the old value; subtracting it leaves
        // the motion part. Starting from zero, a steady x of 9.8 gives gravity 1.96 and an output
        // of 7.84 on the first sample, so early outputs stay large until the estimate settles.
        gravity[0] = gravity[0] * FILTER_ALPHA + (1.0f - FILTER_ALPHA) * x;
        gravity[1] = gravity[1] * FILTER_ALPHA + (1.0f - FILTER_ALPHA) * y;
        gravity[2] = gravity[2] * FILTER_ALPHA + (1.0f - FILTER_ALPHA) * z;
        filteredValues[0] = x - gravity[0];
        filteredValues[1] = y - gravity[1];
        filteredValues[2] = z - gravity[2];
        return filteredValues;
    }

    private void processWindow() {
        if (this.sampleCount < MIN_SAMPLES) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        float[] currentAccel = new float[3];
        // Copies the latest sample because the listener thread replaces the accel array between
        // ticks.
        System.arraycopy(accel, 0, currentAccel, 0, 3);

        // Unfiltered length, so a device at rest reads near gravity, about 9.8.
        double magnitude = Math
                .sqrt(currentAccel[0] * currentAccel[0]
                        + currentAccel[1] * currentAccel[1]
                        + currentAccel[2] * currentAccel[2]);
        window[windowIndex] = magnitude;
        this.addHistory(magnitude);
        this.windowIndex++;

        // once a full window is collected, a low variance while still keeps the still state
        if (this.windowIndex == this.windowSize) {
            this.windowIndex = 0;
            // Divides by size - 1, giving the sample variance of the 31 magnitudes. A moving state
            // set by the listener is never undone here; only the listener returns it to still.
            double var = this.variance(this.window);
            if (this.state == 0) {
                if (var < 0.3D) {
                    this.addStatus(0);
                    this.state = 0;
                } else {
                    this.addStatus(1);
                    this.state = 1;
                }
            } else {
                this.addStatus(1);
                this.state = 1;
            }
        }

        // For example, with the last step at t, a tick at t+450 ms passes the 440 ms gap and
        // checks the history.
        if (currentTime - this.lastStepTime > this.minStepIntervalMs) {
            boolean hasRecentChange = this.hasRecentChange(stepThreshold);
            if (hasRecentChange) {
                ++this.stepCount;
                this.lastStepTime = currentTime;
            }
        }

    }

    private synchronized void addStatus(int val) {
        // Bitwise OR, so a moving window sets status to 1 and a still window leaves it unchanged.
        this.status |= val;
    }

    private void addHistory(double val) {
        // historyIndex stays in 0..5 and points at the next slot to overwrite, so the newest value
        // sits at historyIndex - 1.
        history[this.historyIndex % HISTORY_SIZE] = val;
        this.historyIndex += 1;
        this.historyIndex %= HISTORY_SIZE;
    }

    private double variance(double[] w) {
        int size = w.length;
        double sum = 0;

        double mean = 0;
        for (int i = 0; i < size; i++) {
            sum += w[i];
        }
        mean = sum / size;
        sum = 0;
        for (int i = 0; i < size; i++) {
            sum += (w[i] - mean) * (w[i] - mean);
        }
        return sum / (size - 1);
    }

    private boolean hasRecentChange(double stepThreshold) {
        for (int i = 1; i <= 5; ++i) {
            // Adding 6 keeps the index non-negative. Each of the five older entries is compared
            // with the newest; for example, 11.6 earlier and 9.8 now gives 1.8 > 1.6, which counts
            // as a step.
            if (history[(historyIndex - 1 - i + 6) % 6]
                    - history[(historyIndex - 1 + 6) % 6] > stepThreshold) {
                return true;
            }
        }
        return false;
    }

    public static int incrementSampleCount(MotionDetector motionDetector) {
        return ++motionDetector.sampleCount;
    }

    public static int getState(MotionDetector motionDetector) {
        return motionDetector.state;
    }

    public static int setState(MotionDetector motionDetector, int state) {
        motionDetector.state = state;
        return state;
    }

    public static void triggerProcess(MotionDetector motionDetector) {
        motionDetector.processWindow();
    }

    public static float[] filterAcceleration(MotionDetector motionDetector, float x, float y, float z) {
        return motionDetector.highPassFilter(x, y, z);
    }

    public static float[] setAccel(MotionDetector motionDetector, float[] accel) {
        motionDetector.accel = accel;
        return accel;
    }

}
