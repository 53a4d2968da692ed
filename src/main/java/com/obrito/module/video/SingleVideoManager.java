package com.obrito.module.video;

public class SingleVideoManager {
    public static String DEFAULT_TIME;
    public static boolean IS_SPEAKER_DEFAULT;
    public Object haveAudio;
    public static Object updateUIListener;
    public Object videoAsk;
    public SingleVideoManager(com.obrito.module.video.activity.SingleVideoActivity p0, android.view.View p1, android.widget.ImageView p2, android.widget.TextView p3, android.widget.TextView p4) {
    }
    public boolean isHaveAudio() {
        return false;
    }
    public boolean isVideoAsk() {
        return false;
    }
    public Object playAsk() {
        return null;
    }
    public void registerMediaRecorder(android.media.MediaRecorder p0) {
    }
    public void release() {
    }
    public Object retry() {
        return null;
    }
    public void stop() {
    }
    public void updateUI() {
    }
}
