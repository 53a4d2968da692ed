/*
 * Full-screen player for a video path given in the intent extras. It closes itself when the path
 * is empty or when playback ends.
 */
package com.torvora.app.sjkh.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放页面录制的视频（extra videoFilePath）
 */
public class VideoPreviewActivity extends Activity {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        String path = getIntent().getStringExtra("videoFilePath");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(path.startsWith("/") ? "file://" + path : path));
        mVideoView.setOnCompletionListener(mp -> finish());
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        // The view is created before the early finish, so it is never null here.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
