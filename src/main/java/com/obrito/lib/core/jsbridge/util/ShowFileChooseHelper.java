/*
 * Connects a page's file input to camera or picker activities. showFileChooser keeps the page's
 * callback and, using the accept type and capture flag, asks the subclass to record video, pick a
 * video or take a photo. onActivityResult only acts on REQUEST_CODE, so the subclass must start
 * the intents built here with that code. The returned or pre-chosen URI then goes back to the page
 * and the pending state is cleared, so only one request is outstanding at a time.
 */
package com.obrito.lib.core.jsbridge.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;

import java.io.File;

/**
 * 处理页面中 input[type=file]：由子类打开相机、录像或选择视频，结果交回页面
 */
public abstract class ShowFileChooseHelper {
    public static final int REQUEST_CODE = 20190726;

    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * File URI given to the camera as its output target for photos; null for video capture, so
     * that result must come from the returned Intent.
     */
    private Uri mOutputUri;

    /**
     * 选择本地视频
     */
    public abstract void getVideoFile();

    /**
     * 拍照
     */
    public abstract void onOpenTakePic();

    /**
     * 录像
     */
    public abstract void onOpenVideo();

    /**
     * 页面请求选择文件
     *
     * @param acceptType 页面的 accept
     * @param capture    页面是否要求直接拍摄
     */
    public void showFileChooser(ValueCallback<Uri[]> callback, String acceptType, boolean capture) {
        // A still-pending callback is answered with null first, so the earlier request is closed
        // before the new one replaces it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = callback;
        // Any accept type containing video, such as video/mp4, takes the video paths; every other
        // type, including an empty one, opens the photo camera.
        boolean video = acceptType != null && acceptType.contains("video");
        if (video) {
            if (capture) {
                onOpenVideo();
            } else {
                getVideoFile();
            }
        } else {
            onOpenTakePic();
        }
    }

    public Intent getVideoFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    public Intent getOpenSysTakeIntent() {
        mOutputUri = Uri.fromFile(new File(FileManager.getPhotoFile(DataType.Temp, System.currentTimeMillis() + "_choose.jpg")));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
        return intent;
    }

    public Intent getOpenSysVideoItent() {
        mOutputUri = null;
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            // A data URI in the returned Intent wins and the saved camera output is the fallback;
            // a cancelled result sends null.
            if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (mOutputUri != null) {
                result = new Uri[]{mOutputUri};
            }
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
        mOutputUri = null;
    }
}
