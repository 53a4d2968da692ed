/*
 * Polls a registered MediaRecorder every 100 ms on the main thread and latches haveAudio once a
 * sample's peak amplitude exceeds 1500; the flag stays true until start or reset clears it.
 */
package com.obrito.module.video.helper;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * 录制时定时读取麦克风音量，判断是否录到声音
 */
public class AudioLevelMonitor {
    private static final int SAMPLE_INTERVAL = 100;
    private static final int VOICE_AMPLITUDE = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private boolean haveAudio;
    private boolean running;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            // A null recorder ends the polling loop without rescheduling, so register must come
            // before start.
            if (!running || recorder == null) {
                return;
            }
            try {
                if (recorder.getMaxAmplitude() > VOICE_AMPLITUDE) {
                    haveAudio = true;
                }
            } catch (Exception ignored) {
                // 录制尚未开始或已停止
            }
            // Rescheduled even after a failed read, so sampling carries on once the recorder is
            // running.
            handler.postDelayed(this, SAMPLE_INTERVAL);
        }
    };

    public void register(MediaRecorder recorder) {
        this.recorder = recorder;
    }

    public void start() {
        haveAudio = false;
        running = true;
        // Removing first keeps repeated start calls from running two loops at once.
        handler.removeCallbacks(sample);
        handler.postDelayed(sample, SAMPLE_INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(sample);
    }

    public void reset() {
        stop();
        haveAudio = false;
    }

    public boolean isHaveAudio() {
        return haveAudio;
    }

    public void release() {
        stop();
        recorder = null;
    }
}
