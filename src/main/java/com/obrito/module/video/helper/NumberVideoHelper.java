package com.obrito.module.video.helper;

public class NumberVideoHelper {
    public Object haveAudio;
    public Object numberVideo;
    public NumberVideoHelper(com.obrito.module.video.activity.SingleVideoActivity p0, String p1, android.widget.TextView p2) {
    }
    public boolean isHaveAudio() {
        return false;
    }
    public boolean isNumberVideo() {
        return false;
    }
    public void registerMediaRecorder(android.media.MediaRecorder p0) {
    }
    public void release() {
    }
    public Object retry() {
        return null;
    }
    public void setUI(android.widget.ImageView p0, android.widget.TextView p1, android.view.View p2) {
    }
    public void startRecord() {
    }
    public void stopRecord() {
    }
    public void updateUI() {
    }
}
