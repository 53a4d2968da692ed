/*
 * Plays back a recorded video file full-window with standard media controls, and closes itself
 * when playback ends or when no videoFilePath extra is given.
 */
package com.obrito.module.video.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 回看录好的视频（extra videoFilePath）
 */
public class SingleVideoPreviewActivity extends Activity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created and set before the path check, so onDestroy can always call
        // stopPlayback, even after an early finish.
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        String path = getIntent().getStringExtra("videoFilePath");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.fromFile(new java.io.File(path)));
        mVideoView.setOnCompletionListener(mp -> finish());
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
