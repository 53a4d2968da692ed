/*
 * Plays one video whose address comes from the "mediaUrl" extra, in a VideoView centred at full
 * width with standard playback controls; an optional "title" extra replaces the window title.
 */
package com.jalvirex.plugextensionmodule.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放：播放 extra "mediaUrl"，标题取 extra "title"
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        FrameLayout root = new FrameLayout(this);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        String mediaUrl = getIntent().getStringExtra("mediaUrl");
        // A missing or empty address ends the activity at once, with no playback and no error
        // message.
        if (TextUtils.isEmpty(mediaUrl)) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        // start may be called right away, because VideoView defers playback until the source has
        // been prepared.
        videoView.setVideoURI(Uri.parse(mediaUrl));
        videoView.start();
    }
}
