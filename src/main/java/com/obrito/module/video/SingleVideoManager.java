/*
 * Drives a question-and-answer recording: when the static askText holds a non-blank question, it
 * shows the question, reads it aloud through the platform text-to-speech engine and, via an
 * AudioLevelMonitor fed by the caller's MediaRecorder, notes whether any speech was picked up. The
 * caller registers the recorder, calls playAsk when recording starts and stop when it ends, then
 * checks isHaveAudio. It calls retry before a new take and release when done.
 */
package com.obrito.module.video;

import android.app.Activity;
import android.media.MediaRecorder;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrito.module.video.helper.AudioLevelMonitor;

import java.util.Locale;

/**
 * 问答式单向视频：录制开始时朗读问题（系统语音合成），用户回答，录制中检测是否有声音
 */
public class SingleVideoManager {
    /**
     * 录制不足此秒数时视为未录制
     */
    public static int DEFAULT_TIME = 3;
    /**
     * 是否默认用扬声器播放
     */
    public static boolean IS_SPEAKER_DEFAULT = true;
    /**
     * 宿主对录制界面的定制
     */
    public static UpdateUIListener updateUIListener;
    /**
     * 要朗读的问题，为空时不是问答视频
     */
    public static String askText;

    public interface UpdateUIListener {
        void onUpdateCount(boolean isRecording, TextView timerView, int currentCount);

        void onActivityFinish();
    }

    private final Activity activity;
    private final ImageView topImageTip;
    private final TextView topTvTip;
    private final TextView tipBegin;
    private final AudioLevelMonitor monitor = new AudioLevelMonitor();
    private TextToSpeech tts;
    private boolean ttsReady;

    public SingleVideoManager(Activity activity, View decorView, ImageView topImageTip, TextView topTvTip, TextView tipBegin) {
        this.activity = activity;
        this.topImageTip = topImageTip;
        this.topTvTip = topTvTip;
        this.tipBegin = tipBegin;
        // The engine is only created if askText is already set when this object is built; setting
        // the question later leaves tts null, so nothing is spoken.
        if (isVideoAsk()) {
            tts = new TextToSpeech(activity, status -> {
                // Initialisation finishes asynchronously; until this callback reports success,
                // playAsk still starts monitoring but stays silent.
                ttsReady = status == TextToSpeech.SUCCESS;
                if (ttsReady) {
                    tts.setLanguage(Locale.CHINA);
                }
            });
        }
    }

    public boolean isVideoAsk() {
        // Whitespace-only text counts as no question.
        return askText != null && askText.trim().length() > 0;
    }

    public void updateUI() {
        if (isVideoAsk()) {
            topTvTip.setText(askText);
        }
    }

    public void registerMediaRecorder(MediaRecorder recorder) {
        monitor.register(recorder);
    }

    public void playAsk() {
        if (!isVideoAsk()) {
            return;
        }
        monitor.start();
        if (tts != null && ttsReady) {
            // QUEUE_FLUSH drops anything still being spoken, so a repeated call restarts the
            // question from the beginning.
            tts.speak(askText, TextToSpeech.QUEUE_FLUSH, null, "ask");
        }
    }

    public void stop() {
        monitor.stop();
        if (tts != null) {
            tts.stop();
        }
    }

    public void retry() {
        monitor.reset();
        updateUI();
    }

    /**
     * @return 不是问答视频时不检测，视为有声音
     */
    public boolean isHaveAudio() {
        return !isVideoAsk() || monitor.isHaveAudio();
    }

    public void release() {
        monitor.release();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
