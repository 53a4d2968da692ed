/*
 * Records a short video with sound from the camera, preferring the front one, into a private temp
 * MP4 and passes its path to the static RecordResultCallback. The camera is opened when the
 * preview surface is created, or in onResume if the surface is still valid. Tapping record runs
 * startRECVideo, which starts a one-second countdown Timer, has SingleVideoManager play its
 * prompt, then configures and starts a MediaRecorder on the unlocked camera. The stop button, the
 * countdown reaching zero, onPause and onBackPressed all run endRECVideo, which stops the
 * recorder, relocks the camera, checks the file and the detected audio, and shows the preview
 * panel. The flags isRecording, isRecordOK and isClickRecordBtn and the pair
 * currentCount/MAX_RECORD_TIME are shared by these paths; the timer thread only decrements
 * currentCount and posts all view work to mHandler.
 */
package com.obrito.module.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvora.app.video.R;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.module.video.RecordResultCallback;
import com.obrito.module.video.SingleVideoManager;
import com.obrito.module.video.helper.ImageUtil;
import com.obrito.module.video.helper.NumberVideoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The MediaPlayer listener methods have empty bodies here; the SurfaceHolder callbacks are what
 * open, size and release the camera.
 */
public class SingleVideoActivity extends Activity implements
        SurfaceHolder.Callback, OnPreparedListener, OnBufferingUpdateListener,
        OnCompletionListener {
    public static final String TAG = SingleVideoActivity.class.getSimpleName();
    /**
     * Request code passed when layoutPreviewView launches SingleVideoPreviewActivity.
     */
    public static final int REQUEST_CODE_PREVIEW = 0x01;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static String[] texts = null;

    public ImageView btnRecord;
    public MediaRecorder mMediaRecorder;
    public TextView mTimerview, btnBack;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public Timer timer;
    /**
     * Created on the thread that constructs the activity, so Runnables posted from the Timer
     * thread run on the UI thread and may touch views.
     */
    public Handler mHandler = new Handler();
    /**
     * True only between a successful mMediaRecorder.start() and the next stop or error; it gates
     * startRecord, releaseMediaRecorder and whether updateCount shows the timer.
     */
    public boolean isRecording = false;
    public int cameraPosition = 0;// 0表示前置摄像头，1表示后置摄像头
    public String videoFilePath = "";
    public Camera mCamera;
    public LinearLayout layoutRecord, layoutPreviewView, layoutSubmit;
    /**
     * Set by getCameraInstance; prepare reads this camera's CameraInfo to choose the orientation
     * hint, so it must refer to the camera held in mCamera.
     */
    public int cameraId = 0;
    public ImageView topImageTip;
    public TextView topTvTip, mTipTextBegin, mTvAttentionTip, mTvBtnRecord;
    public NumberVideoHelper numberVideoHelper;
    /**
     * Starts at 0 and is reset to recordTime by onResume, prepareUI and endRECVideo.
     */
    public int MAX_RECORD_TIME = 0;
    /**
     * Seconds left in the current recording. It starts at 0 because MAX_RECORD_TIME is still 0 at
     * construction, and it is decremented on the Timer thread.
     */
    public int currentCount = MAX_RECORD_TIME;
    public boolean isPreview = false;
    /**
     * Set by showPreview once a recording has been accepted; endRECVideo goes straight to
     * showPreview when it is set.
     */
    public boolean isRecordOK = false;
    /**
     * Set by prepareUI. endRECVideo runs the file and voice checks only when it is set, and clears
     * it when it ends without an active recording.
     */
    public boolean isClickRecordBtn = false;
    public View layoutPreview;

    public SingleVideoManager singleVideoManager;
    /**
     * Taken from the TAG_RECORD_TIME extra (15 if absent), but init forces it to 6 for a number
     * video.
     */
    public int recordTime;
    public String recordMsg;

    public static final String TAG_RECORD_MSG = "record_msg";
    public static final String TAG_RECORD_TIME = "record_time";
    /**
     * Static, so it must be set through setRecordResultCallback before the activity starts;
     * onDestroy clears it, so each launch needs it set again.
     */
    public static RecordResultCallback recordResultCallback;
    /**
     * -1 selects the module's default layout in onCreate; any other value is used as the content
     * view.
     */
    public static int CONTENT_VIEW_RES_ID = -1;

    /**
     * Must run after init, because every view it wires up is looked up there.
     */
    private void binEvents() {

        btnRecord.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // prepareUI and endRECVideo swap this view's id between crh_start_record and
                // crh_stop_record, so one view acts as start or stop depending on its current id.
                if (view.getId() == R.id.crh_start_record) {
                    startRECVideo();
                } else if (view.getId() == R.id.crh_stop_record) {
                    endRECVideo();
                }

            }

        });

        if (mTvBtnRecord != null) {
            mTvBtnRecord.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This text button can only start a recording and does nothing while one is
                    // running.
                    if (!isRecording) {
                        startRECVideo();
                    }
                }
            });
        }


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the camera and recorder before finish; finishing then passes through
                // onPause, which also runs endRECVideo.
                SingleVideoActivity.this.isRecordOK = false;
                setResult(Activity.RESULT_CANCELED);
                releaseCamera();
                releaseMediaRecorder();
                finish();
                if (recordResultCallback != null) {
                    recordResultCallback.onCancel();
                }
            }
        });

        layoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleVideoActivity.this.isRecordOK = false;

                // With no callback registered, submit only clears isRecordOK and the activity
                // stays open.
                if (recordResultCallback != null) {
                    recordResultCallback.onResult(videoFilePath);
                    finish();
                }

            }
        });

        layoutRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake only hides the panel and resets both helpers; recording starts again only
                // when the record button is tapped.
                SingleVideoActivity.this.isRecordOK = false;
                layoutPreview.setVisibility(View.GONE);
                singleVideoManager.retry();
                numberVideoHelper.retry();

            }
        });
        layoutPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview screen receives the path under the extra key "videoFilePath".
                Intent intent = new Intent(SingleVideoActivity.this, SingleVideoPreviewActivity.class);
                intent.putExtra("videoFilePath", videoFilePath);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        });


    }

    /**
     * Shown when numberVideoHelper reports no audio. The dialog cannot be cancelled, so its only
     * button is the way out, and that button hides the preview panel and clears isRecordOK.
     */
    private void checkNumberVoice() {
        if (numberVideoHelper.isHaveAudio()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleVideoActivity.this);
        builder.setMessage("未检测到您的声音，请在使用普通话大声朗读数字，" +
                "并确保没有遮挡扬声器或麦克风");
        builder.setNegativeButton("重新录制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isRecordOK = false;
                layoutPreview.setVisibility(View.GONE);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as checkNumberVoice, but driven by singleVideoManager's audio detection;
     * endRECVideo calls both checks and checkVideo in a row, so more than one dialog can stack.
     */
    private void checkVoice() {
        if (singleVideoManager.isHaveAudio()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleVideoActivity.this);
        builder.setMessage("未检测到您的声音，请在系统语音提示后大声回答“是”否“或”，" +
                "并确保没有遮挡扬声器或麦克风");
        builder.setNegativeButton("重新录制", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isRecordOK = false;
                layoutPreview.setVisibility(View.GONE);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called from endRECVideo after MAX_RECORD_TIME has been reset but before currentCount is, so
     * currentCount still holds the seconds left when recording stopped.
     */
    private void checkVideo() {
        File file = new File(videoFilePath);

        try {
            // MAX_RECORD_TIME - currentCount is the elapsed time, for example 15 - 13 = 2 seconds;
            // if that is no more than DEFAULT_TIME the take is dropped silently, the panel hidden
            // and the record button re-enabled.
            if (currentCount >= MAX_RECORD_TIME - SingleVideoManager.DEFAULT_TIME) {
                layoutPreview.setVisibility(View.GONE);
                btnRecord.setClickable(true);
            } else if (!file.exists() || ImageUtil.getFileSize(file) < 10 * 1024) {
                showSelectWayDialog2("录制的视频不存在或录制错误，请检查是否有录音权限");
            } else {
                showPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling and dropping the timer first stops further ticks from posting another endRECVideo
     * while this one runs.
     */
    private void endRECVideo() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Both helpers are stopped even when no recording is active.
        singleVideoManager.stop();
        numberVideoHelper.stopRecord();
        if (isRecording) {
            if (mMediaRecorder != null) {
                try {
                    // isRecording is cleared before stop, so the state reads as not recording even
                    // if stop throws; MediaRecorder.stop throws a RuntimeException when no valid
                    // data was recorded, and the catch still releases the recorder.
                    isRecording = false;
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setPreviewDisplay(null);
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }

        } else {
            // Ending without an active recording, for example onPause while idle, clears this so
            // no checks or dialogs follow.
            isClickRecordBtn = false;
        }
        // isRecording is now false, so updateCount hides the timer text.
        updateCount();

        topImageTip.setImageResource(R.drawable.crh_ic_satrt_txt);
        topImageTip.setVisibility(View.VISIBLE);
        btnRecord.setId(R.id.crh_start_record);
        btnRecord.setImageResource(R.drawable.crh_ic_rerecord);
        mTipTextBegin.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        // Restores the full length so checkVideo measures elapsed time against it; currentCount is
        // reset only after the checks.
        MAX_RECORD_TIME = recordTime;

        // prepare unlocks the camera for MediaRecorder; locking returns it to this process so
        // preview and the next prepare can use it.
        if (mCamera != null)
            mCamera.lock();
        if (isRecordOK) {
            showPreview();
        } else
            if (isClickRecordBtn) {
                checkVideo();
                checkVoice();
                checkNumberVoice();
            }
        // Resetting after the checks keeps the timer text ready at the full length for the next
        // take.
        currentCount = MAX_RECORD_TIME;
        singleVideoManager.updateUI();
        numberVideoHelper.updateUI();
    }


    /**
     * Returns the index of the first back-facing camera, or -1 if there is none.
     */
    private int findBackCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first front-facing camera, or -1 if there is none.
     */
    private int findFrontCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * Type 1 prefers the front camera and falls back to the back one; any other type does the
     * reverse, and cameraPosition follows the camera actually chosen. If opening throws, for
     * example with index -1 or a busy camera, it retries the back camera once, and it returns null
     * if that also fails.
     */
    private Camera getCameraInstance(int type) {
        Camera c = null;
        try {
            if (type == 1) {
                cameraPosition = 0;
                cameraId = findFrontCamera();
                if (cameraId == -1) {
                    cameraPosition = 1;
                    cameraId = findBackCamera();
                }
            } else {
                cameraPosition = 1;
                cameraId = findBackCamera();
                if (cameraId == -1) {
                    cameraPosition = 0;
                    cameraId = findFrontCamera();
                }
            }

            c = Camera.open(cameraId);
            c.cancelAutoFocus();
            setDisplayOrientation(c, cameraId);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cameraPosition = 1;
                cameraId = findBackCamera();
                c = Camera.open(cameraId);
                setDisplayOrientation(c, cameraId);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return c;
    }

    public static RecordResultCallback getRecordResultCallback() {
        return recordResultCallback;
    }

    /**
     * Opens this app's system details page; FLAG_ACTIVITY_NEW_TASK lets it start from a context
     * that is not an activity.
     */
    public static void goPermissionSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the intent extras, looks up the views, registers the surface callback and builds both
     * helpers. The call to updateCount runs while currentCount is still 0, so it writes "00:00"
     * and hides the timer.
     */
    private void init() {
        recordTime = getIntent().getIntExtra(TAG_RECORD_TIME, 15);
        recordMsg = getIntent().getStringExtra(TAG_RECORD_MSG);
        surfaceView = (SurfaceView) findViewById(R.id.cameraSurfaceView1);
        topImageTip = (ImageView) findViewById(R.id.iv_start_txt);
        topImageTip.setVisibility(View.VISIBLE);
        topTvTip = (TextView) findViewById(R.id.tv_alert_txt);
        mTipTextBegin = (TextView) findViewById(R.id.tip_text_begin);

        btnBack = (TextView) findViewById(R.id.imgbtn_back);
        mTvAttentionTip = (TextView) findViewById(R.id.tv_attention_tip);


        btnRecord = (ImageView) findViewById(R.id.crh_start_record);
        mTvBtnRecord = (TextView) findViewById(R.id.tv_crh_start_record);
        mTimerview = (TextView) findViewById(R.id.timer_txt);

        updateCount();
        layoutPreview = findViewById(R.id.layout_preview);
        layoutPreview.setVisibility(View.GONE);
        layoutPreviewView = (LinearLayout) findViewById(R.id.layout_preview_);
        layoutRecord = (LinearLayout) findViewById(R.id.layout_record);
        layoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        timer = new Timer();

        topTvTip.setText(recordMsg);
        topTvTip.setTextSize(18);
        topTvTip.setTextColor(Color.WHITE);
        isClickRecordBtn = false;

        // numberVideoHelper has to exist before the recordTime check below, because isNumberVideo
        // decides the 6-second length.
        numberVideoHelper = new NumberVideoHelper(this, recordMsg, topTvTip);
        numberVideoHelper.setUI(topImageTip, mTipTextBegin, getWindow().getDecorView());
        numberVideoHelper.updateUI();

        if (numberVideoHelper.isNumberVideo()) {
            recordTime = 6;
        }

        singleVideoManager = new SingleVideoManager(this, getWindow().getDecorView(), topImageTip, topTvTip, mTipTextBegin);
        singleVideoManager.updateUI();
    }

    /**
     * Stops preview, clears the callback and releases the camera. Exceptions are logged only, and
     * the null field tells surfaceCreated and prepare to open the camera again.
     */
    private void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release(); // release the camera for other
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only while isRecording is true; a recorder that is prepared but not started is left in
     * place.
     */
    private void releaseMediaRecorder() {
        try {
            if (isRecording) {
                isRecording = false;
                if (mMediaRecorder != null) {
                    mMediaRecorder.setOnErrorListener(null);
                    mMediaRecorder.setPreviewDisplay(null);
                    mMediaRecorder.stop();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back to 320x240 when no size was chosen. MediaRecorder needs the video size set after
     * the output format and before prepare, which is where prepare calls this.
     */
    private void setCameraSize(Camera.Size previewSize) {

        int w = 320;
        int h = 240;
        if (previewSize != null) {
            w = previewSize.width;
            h = previewSize.height;
        }
        Log.d(TAG, "setCameraSize width " + w + " height " + h);

        mMediaRecorder.setVideoSize(w, h);

    }

    public static void setRecordResultCallback(RecordResultCallback recordResultCallback) {
        SingleVideoActivity.recordResultCallback = recordResultCallback;
    }

    /**
     * Shows the review panel and marks the take accepted; the attention text is replaced only when
     * singleVideoManager reports the video is not an ask video.
     */
    private void showPreview() {
        layoutPreview.setVisibility(View.VISIBLE);
        isRecordOK = true;

        if (!singleVideoManager.isVideoAsk()) {

            mTvAttentionTip.setText(
                    "①头部是否完整;" + "\n"
                            + "②光线是否充足;" + "\n" + "③朗读是否准确。");
        }
    }

    /**
     * The dialog cannot be cancelled, and its only button opens the app's permission settings
     * through goPermissionSetting.
     */
    private void showSelectWayDialog2(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SingleVideoActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("查看权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goPermissionSetting(SingleVideoActivity.this);
            }
        });
        builder.create().show();
    }

    /**
     * prepareUI comes first so the countdown and the id swap are in place. updateCount runs after
     * the recorder has had its chance to start, so the timer text shows only if recording actually
     * began.
     */
    private void startRECVideo() {
        prepareUI();
        singleVideoManager.playAsk();
        prepareVideoRecorder();

        updateCount();
        numberVideoHelper.startRecord();
    }

    /**
     * endRECVideo stops the timer and recorder before the camera is released. super.onBackPressed
     * is not called; finish is called directly, then onCancel.
     */
    @Override
    public void onBackPressed() {
        isRecordOK = false;
        setResult(Activity.RESULT_CANCELED);
        endRECVideo();
        releaseCamera();
        releaseMediaRecorder();
        this.finish();
        if (recordResultCallback != null) {
            recordResultCallback.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and full screen are applied before setContentView so the first layout
        // already uses them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImageUtil.fullScreen(this);
        super.onCreate(savedInstanceState);
        if (CONTENT_VIEW_RES_ID != -1) {
            setContentView(CONTENT_VIEW_RES_ID);
        } else {
            setContentView(R.layout.svideo_crh_activity_singlevieo);
        }

        init();
        binEvents();
    }

    /**
     * Besides releasing resources, it notifies the static updateUIListener and clears the static
     * callback so a later launch does not reuse this one.
     */
    @Override
    public void onDestroy() {
        releaseCamera();
        releaseMediaRecorder();
        if (timer != null) {
            timer.cancel();
        }
        if (SingleVideoManager.updateUIListener != null) {
            SingleVideoManager.updateUIListener.onActivityFinish();
        }
        if (numberVideoHelper != null) {
            numberVideoHelper.release();
        }
        singleVideoManager.release();
        recordResultCallback = null;
        super.onDestroy();
    }

    /**
     * Ends any active recording, which also runs the checks, and releases the camera so other apps
     * can open it.
     */
    @Override
    public void onPause() {
        endRECVideo();
        releaseCamera();
        super.onPause();
    }

    /**
     * If the surface survived the pause, surfaceCreated will not fire again, so it is called
     * directly to reopen the camera released in onPause; startPreview does nothing when the camera
     * is still null.
     */
    @Override
    public void onResume() {
        super.onResume();
        MAX_RECORD_TIME = recordTime;
        currentCount = MAX_RECORD_TIME;
        surfaceHolder.addCallback(this);
        if (mCamera == null && surfaceHolder.getSurface().isValid()) {
            surfaceCreated(surfaceHolder);
        }
        startPreview();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {

    }

    public void onPrepared(MediaPlayer arg0) {

    }

    /**
     * A missing camera is opened with the front camera preferred. If opening fails, the error
     * dialog is shown and no recorder is left.
     */
    public void prepare() {
        int idx = 0;
        if (mCamera == null) {
            // 1 makes getCameraInstance prefer the front camera.
            idx = 1;
            mCamera = getCameraInstance(idx);
        }
        try {
            if (mCamera == null) {
                // Sends a missing camera into the same catch as a failed prepare, so both show the
                // permission dialog.
                throw new IOException("camera unavailable");
            }

            // endRECVideo and the error listener null the recorder, so in practice each take
            // creates a new one and registers it with both helpers.
            if (mMediaRecorder == null) {

                mMediaRecorder = new MediaRecorder();
                singleVideoManager.registerMediaRecorder(mMediaRecorder);
                numberVideoHelper.registerMediaRecorder(mMediaRecorder);

            }
            Camera.Parameters parameters1 = mCamera.getParameters();
            // reset clears the previous configuration so the setter sequence below can run again
            // on a reused recorder.
            mMediaRecorder.reset();
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();
            // The orientation hint is picked by the facing reported in CameraInfo for cameraId;
            // a front camera gets the front-camera angles.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 前置

                // getRotation returns Surface.ROTATION_* constants (0 to 3), so these checks
                // compare against those constants.
                if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
                    mMediaRecorder.setOrientationHint(180);
                } else {
                    mMediaRecorder.setOrientationHint(270);// 设置视频旋转的角度
                }
            } else { // 后置
                // Back camera: 180 only for a 180-degree display rotation, otherwise 90.
                if (rotation == Surface.ROTATION_180) {
                    mMediaRecorder.setOrientationHint(180);
                } else {
                    mMediaRecorder.setOrientationHint(90);
                }
            }

            // The camera must be unlocked before setCamera hands it to MediaRecorder; endRECVideo
            // locks it again.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // VOICE_COMMUNICATION is used when SingleVideoManager.IS_SPEAKER_DEFAULT is set,
            // otherwise the plain microphone.
            if (SingleVideoManager.IS_SPEAKER_DEFAULT) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            } else {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }

            // MediaRecorder requires this order: sources, then output format, then encoders and
            // video size, then output file and prepare.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            if (parameters1 != null) {

                List<Size> mSupportedVideoSizes = parameters1.getSupportedVideoSizes();
                // A null list of supported video sizes is replaced by an empty one before the size
                // is chosen.
                if (mSupportedVideoSizes == null) {
                    mSupportedVideoSizes = new ArrayList<Size>();
                }

                for (Size size : mSupportedVideoSizes) {
                    Log.w("tag", String.format("size=[%s,%s]", size.width, size.height));
                }

                // Asks ImageUtil for the supported size closest to 240 by 320; if it yields null,
                // setCameraSize uses 320x240.
                Camera.Size bestSize = ImageUtil.getCloselyPreSize(true, 240, 320, mSupportedVideoSizes);

                setCameraSize(bestSize);
            }
            // The same file name is requested on every take.
            videoFilePath = FileManager.getVideoFile(DataType.Private, "videoTemp.mp4");

            mMediaRecorder.setOutputFile(videoFilePath);

            mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            // On a recorder error it stops and releases the recorder, clears isRecording and shows
            // the permission dialog; stop's RuntimeException is caught because stop can fail after
            // an error.
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    try {
                        mMediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    isRecording = false;
                    showSelectWayDialog2("录制的视频不存在或录制错误，请检查是否有录音权限");
                }
            });
            // An IOException here shows the permission dialog and frees the recorder, so
            // startRecord finds none and does not start.
            mMediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            showSelectWayDialog2("录制的视频不存在或录制错误，请检查是否有录音权限");
        }
    }

    /**
     * ui界面修改
     */
    public void prepareUI() {
        // Marks a record click, resets the count, disables the button and schedules a tick every
        // 1000 ms after a 1000 ms delay.
        isRecordOK = false;
        isClickRecordBtn = true;
        MAX_RECORD_TIME = recordTime;

        btnRecord.setImageResource(R.drawable.crh_ic_pause_invisible);
        btnRecord.setClickable(false);
        currentCount = MAX_RECORD_TIME;
        mTipTextBegin.setVisibility(View.VISIBLE);

        topImageTip.setVisibility(View.VISIBLE);
        topImageTip.setImageResource(R.drawable.ic_read_stop_txt);

        // endRECVideo drops the timer, so each take after the first gets a fresh Timer.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; with recordTime 15 the first tick leaves 14, so 1
                // second has elapsed.
                currentCount--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCount();

                        // The stop button stays disabled while elapsed seconds are no more than
                        // DEFAULT_TIME and becomes clickable after that.
                        if ((MAX_RECORD_TIME - currentCount) <=SingleVideoManager.DEFAULT_TIME) {
                            btnRecord.setImageResource(R.drawable.crh_ic_pause_invisible);
                            btnRecord.setClickable(false);
                        } else {
                            btnRecord.setImageResource(R.drawable.crh_ic_pause);
                            btnRecord.setClickable(true);
                        }
                        if (numberVideoHelper != null) {
                            numberVideoHelper.updateUI();

                        }
                    }
                });
                // Posted after the tick's UI update, so the timer shows "00:00" before endRECVideo
                // cancels the timer.
                if (currentCount <= 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            endRECVideo();
                        }
                    });
                }

            }
        }, 1000, 1000);

        btnRecord.setId(R.id.crh_stop_record);
        mTipTextBegin.setVisibility(View.GONE);

    }

    /**
     * startRecord returns early when prepare left no recorder, so a failed prepare never starts
     * recording.
     */
    public void prepareVideoRecorder() {
        prepare();
        startRecord();
    }

    /**
     * Front cameras are mirrored, so the result is inverted. Example: front orientation 270 at
     * rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90; back orientation 90 at
     * rotation 90 gives (90 - 90 + 360) % 360 = 0.
     */
    public void setDisplayOrientation(Camera camera, int cameraId) {
        // See android.hardware.Camera.setDisplayOrientation for
        // documentation.
        if (camera == null) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        Log.d(TAG, "setDisplayOrientation ------" + result);
        camera.setDisplayOrientation(result);
    }

    /**
     * Does nothing when no camera is open.
     */
    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * The guard prevents a second start while recording and any start after prepare has failed.
     */
    public void startRecord() {
        if (isRecording || mMediaRecorder == null)
            return;
        mMediaRecorder.start();
        isRecording = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        surfaceHolder = holder;
        Log.w("TAG", "surfaceChanged");

        // Preview is stopped before the preview size is changed to the supported size closest to
        // the new surface size, then restarted.
        if (mCamera != null) {
            mCamera.stopPreview();
            Size bestSize = ImageUtil.getCloselyPreSize(true, width, height, mCamera.getParameters().getSupportedPreviewSizes());

            Camera.Parameters parameters1 = mCamera.getParameters();
            parameters1.setPreviewSize(bestSize.width, bestSize.height);
            mCamera.setParameters(parameters1);
            mCamera.startPreview();
        }
        // Runs one autofocus pass and cancels autofocus once it reports success.
        if (mCamera != null) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                    }
                }
            });
        }
    }

    /**
     * Opens a camera that prefers the front one when none is held, then draws its preview on this
     * holder; an IOException from setPreviewDisplay is only logged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the
        // preview.
        surfaceHolder = holder;
        try {
            if (mCamera == null) {
                mCamera = getCameraInstance(1);
            }
            if (mCamera != null) {
                mCamera.setPreviewDisplay(surfaceHolder);
                mCamera.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removing the callback here is why onResume adds it back; the camera is released and
        // nulled so the next surface creation reopens it.
        Log.w("TAG", "surfaceDestroyed");
        if (mCamera != null) {
            holder.removeCallback(this);
            mCamera.setPreviewCallback(null);
            mCamera.release(); // 释放资源
            mCamera = null; // 重置为空
        }
    }

    /**
     * Shows the timer only while recording and formats the count as two digits, e.g. 7 gives
     * "00:07" and 12 gives "00:12"; above 99 the text would not fit that format, so it is hidden.
     */
    public void updateCount() {
        if (isRecording) {
            mTimerview.setVisibility(View.VISIBLE);
        } else {
            mTimerview.setVisibility(View.GONE);
        }
        if (currentCount < 10) {
            mTimerview.setText("00:0" + currentCount);
        } else {
            mTimerview.setText("00:" + currentCount);
        }
        if (currentCount > 99) {
            mTimerview.setVisibility(View.GONE);
        }
        // An optional static listener from SingleVideoManager gets the same recording state, view
        // and count on every update.
        if (SingleVideoManager.updateUIListener != null) {
            SingleVideoManager.updateUIListener.onUpdateCount(isRecording, mTimerview, currentCount);
        }
    }


}
