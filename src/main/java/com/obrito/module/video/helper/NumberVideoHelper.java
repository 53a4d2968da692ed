/*
 * Handles a read-the-digits recording: when the prompt holds only digits and whitespace, it shows
 * the prompt with a reading instruction before recording and the bare digits during it. It uses an
 * AudioLevelMonitor to confirm that speech was heard. Calls go setUI, registerMediaRecorder,
 * startRecord and stopRecord, then retry for another take or release at the end.
 */
package com.obrito.module.video.helper;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 朗读数字的视频：提示内容全为数字时，用户按提示朗读，录制中检测是否有声音
 */
public class NumberVideoHelper {
    private final Activity activity;
    private final String recordMsg;
    private final TextView tipView;
    private final AudioLevelMonitor monitor = new AudioLevelMonitor();
    private ImageView topImageTip;
    private TextView tipBegin;
    private boolean recording;

    public NumberVideoHelper(Activity activity, String recordMsg, TextView tipView) {
        this.activity = activity;
        this.recordMsg = recordMsg;
        this.tipView = tipView;
    }

    public void setUI(ImageView topImageTip, TextView tipBegin, View decorView) {
        this.topImageTip = topImageTip;
        this.tipBegin = tipBegin;
    }

    public boolean isNumberVideo() {
        // Example: " 12 34 " matches, while "12a" and a blank prompt do not.
        return recordMsg != null && recordMsg.trim().matches("[0-9\\s]+");
    }

    public void updateUI() {
        if (!isNumberVideo()) {
            return;
        }
        tipView.setText(recording ? recordMsg : "请在录制开始后用普通话大声朗读：" + recordMsg);
        if (tipBegin != null) {
            tipBegin.setVisibility(recording ? View.GONE : View.VISIBLE);
        }
        if (topImageTip != null) {
            topImageTip.setVisibility(View.GONE);
        }
    }

    public void registerMediaRecorder(MediaRecorder recorder) {
        monitor.register(recorder);
    }

    public void startRecord() {
        // Set before updateUI so the text switches to the bare digits and the start hint is
        // hidden.
        recording = true;
        if (isNumberVideo()) {
            monitor.start();
        }
        updateUI();
    }

    public void stopRecord() {
        // The screen is not refreshed here; it keeps the recording layout until retry runs.
        recording = false;
        monitor.stop();
    }

    public void retry() {
        recording = false;
        monitor.reset();
        updateUI();
    }

    /**
     * @return 不是数字视频时不检测，视为有声音
     */
    public boolean isHaveAudio() {
        return !isNumberVideo() || monitor.isHaveAudio();
    }

    public void release() {
        monitor.release();
    }
}
