/*
 * Runs a camera preview that scans for a Macao ID card and reports the result through the callback
 * in ITOBuilder's OCR config. Preview frames go into a queue. A worker thread detects a card in
 * one frame at a time and checks its score. It also checks that the card lies inside the on-screen
 * region mapped into preview coordinates. It then either hands the capture to the online callback
 * or recognizes it locally, adding a clipped face JPEG when cardType is 0. The worker signals
 * mainHandler to switch the camera and progress UI. The SDKs are initialized in the background,
 * and the worker starts only if init succeeds before onDestroy; otherwise the SDKs are released
 * right after init.
 */
package com.weldera.api;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.cloudwalk.sdk.entity.macao.MacaoCaptureInfo;
import cn.cloudwalk.sdk.entity.macao.MacaoIdcardInfo;
import cn.cloudwalk.sdk.sdk.macao.MacaoIdcardSdk;

import com.weldera.R;
import com.weldera.api.base.ITOCwBaseActivity;
import com.weldera.api.callback.ITONoDoubleClickListener;
import com.weldera.api.camera.ITOCwCameraView;
import com.weldera.api.sdk.ITOFaceClipSdk;
import com.weldera.api.view.ITOOcrMaskView;
import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.util.ITOImgUtil;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.ITOPermissionUtil;
import com.weldera.util.ITOThreadManager;

import java.util.concurrent.PriorityBlockingQueue;

import unnamed.Keep2;

@Keep2
public class ITOMacaoOcrCameraActivity extends ITOCwBaseActivity {
    /**
     * Message codes sent by the worker thread and handled by mainHandler.
     */
    public final static int MESSAGE_START_RECOG = 0;
    public final static int MESSAGE_RECOG_ERROR = 1;
    public final static int MESSAGE_RECOG_SUCCESS = 2;
    public final static int MAX_QUEUE_MID = 3;
    /**
     * Passed unchanged as the last argument of every detectMacaoIdcard call.
     */
    public final static float DEFAULT_THRESH_REGION = 0.99f;
    /**
     * Recognition region in view coordinates, as reported by the mask view listener.
     */
    public final Rect recogRect = new Rect();
    /**
     * recogRect mapped into preview image coordinates and enlarged by 1.2; empty until both the
     * region and a preview size are known.
     */
    public final Rect previewRecogRect = new Rect();
    public ITOCwCameraView cwCameraView;
    /**
     * Written by the camera callback and mainHandler, read by the worker thread, hence volatile.
     */
    public volatile boolean pushFrame;
    public ITOOcrMaskView ocrMaskView;
    /**
     * The worker takes one frame and clears the rest, so a slow detection never builds a backlog.
     */
    public final PriorityBlockingQueue<ITOFaceDetectFrameITO> mFrameQueue = new PriorityBlockingQueue<>();
    public MacaoIdcardSdk macaoIdcardSdk;
    public ITOFaceClipSdk faceClipSdk;
    public int previewWidth;
    public int previewHeight;
    /**
     * Set on the main thread after a success; the worker then drops incoming frames whenever
     * capture is stopped.
     */
    public volatile boolean isSetResult;
    /**
     * Guards destroyed so that starting the worker in initSdk and interrupting it in releaseSdk
     * cannot interleave.
     */
    private final Object sdkLock = new Object();
    private boolean destroyed;
    /**
     * 0 when the configured card type is 4, otherwise 1; 0 also turns on face clipping in the
     * worker.
     */
    public int cardType;
    public final ITOCwCameraView.Callback cameraCallback = new ITOCwCameraView.Callback() {
        @Override
        public void onCameraOpened(ITOCwCameraView cameraView) {
            super.onCameraOpened(cameraView);
            startCapture();
        }

        @Override
        public void onCameraClosed(ITOCwCameraView cameraView) {
            super.onCameraClosed(cameraView);
            stopCapture();
        }

        @Override
        public void onPreviewFrame(ITOCwCameraView cameraView, byte[] data, int imgWidth, int imgHeight, int format, int rotation, int orientation) {
            super.onPreviewFrame(cameraView, data, imgWidth, imgHeight, format, rotation, orientation);
            // Recorded so resetPreviewRecogRect can map the region; while these are 0 the mapped
            // rect stays empty.
            previewWidth = imgWidth;
            previewHeight = imgHeight;
            // The format code 4 is queued with the frame and passed as-is to detectMacaoIdcard.
            pushDetectFrame(data, imgWidth, imgHeight, 4);
        }
    };
    public final ITOMainHandler mainHandler = new ITOMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_START_RECOG: {
                    // Recognition can take a while, so the camera and frame capture stop and the
                    // scan progress is swapped for a circle.
                    closeCamera();
                    stopCapture();
                    ocrMaskView.stopProgress();
                    ocrMaskView.startCircleProgress();
                    break;
                }
                case MESSAGE_RECOG_ERROR: {
                    ocrMaskView.stopCircleProgress();
                    ocrMaskView.startProgress();
                    // Restores scanning after a failed recognition or missing face.
                    openCamera();
                    startCapture();
                    break;
                }
                case MESSAGE_RECOG_SUCCESS: {
                    // Set before finish so the worker stops consuming frames while the activity
                    // closes.
                    isSetResult = true;
                    ocrMaskView.stopCircleProgress();
                    finish();
                    break;
                }
            }
            return false;
        }

    });
    public final Thread pushFrameThread = new Thread() {
        @Override
        public void run() {
            super.run();
            // Ends when releaseSdk interrupts the thread, either here or inside take().
            while (!isInterrupted()) {
                //不能识别的时候清空队列
                if (!pushFrame && isSetResult) {
                    mFrameQueue.clear();
                    continue;
                }
                try {
                    // Blocks until a frame arrives; interruption lands in the catch below and ends
                    // the loop.
                    ITOFaceDetectFrameITO faceDetectFrame = mFrameQueue.take();
                    mFrameQueue.clear();
                    byte[] data = faceDetectFrame.getData();
                    int width = faceDetectFrame.getWidth();
                    int height = faceDetectFrame.getHeight();
                    int format = faceDetectFrame.getFormat();

                    MacaoCaptureInfo captureInfo = macaoIdcardSdk.detectMacaoIdcard(data, width, height, format, cardType, DEFAULT_THRESH_REGION);
                    int result = captureInfo.getResult();
                    // A nonzero result means no usable card in this frame; move on to the next
                    // one.
                    if (result != 0)
                        continue;
                    ITOLoggerUtil.e("####", "run: 抓拍分数:" + captureInfo.getScore());
                    //1.分数是否合格
                    if (Float.floatToIntBits(captureInfo.getScore()) < Float.floatToIntBits(ITOBuilder.getCwOcrConfig().getCaptureScorce()))
                        continue;
                    //2.是否在识别区域内
                    if (previewRecogRect.isEmpty()) {
                        resetPreviewRecogRect();
                    }
                    // The card rect must lie wholly inside the enlarged region; an empty region
                    // contains nothing, so every frame is skipped until mapping succeeds.
                    if (!previewRecogRect.contains(captureInfo.getRect()))
                        continue;
                    // Online mode passes only the capture, with null info, and skips local
                    // recognition.
                    if (ITOBuilder.getCwOcrConfig().isOnlineRecog() &&
                            ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
                        ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onRecog(null, captureInfo);
                        mainHandler.sendEmptyMessage(MESSAGE_RECOG_SUCCESS);
                        continue;
                    }
                    mainHandler.sendEmptyMessage(MESSAGE_START_RECOG);
                    MacaoIdcardInfo macaoIdcardInfo = macaoIdcardSdk.recogMacaoIdcard(captureInfo);
                    int recogResult = macaoIdcardInfo.getResult();
                    // Any nonzero result reopens the camera through MESSAGE_RECOG_ERROR and keeps
                    // scanning.
                    if (recogResult != 0) {
                        mainHandler.sendEmptyMessage(MESSAGE_RECOG_ERROR);
                        continue;
                    }
                    if (cardType == 0) {
                        // The capture data is treated as BGR, and the first clipped face is stored
                        // as a JPEG at quality 90.
                        Bitmap clip = ITOImgUtil.bgrToBitmap(captureInfo.getData(), captureInfo.getWidth(), captureInfo.getHeight());
                        Bitmap[] clipFace = faceClipSdk.cwClipFace(clip, 1, 1.5f, 1.5f);
                        // Without a clipped face the result is treated as a recognition error.
                        if (clipFace != null && clipFace[0] != null) {
                            macaoIdcardInfo.setFaceJpgData(ITOImgUtil.bitmapToByte(clipFace[0], Bitmap.CompressFormat.JPEG, 90));
                        } else {
                            mainHandler.sendEmptyMessage(MESSAGE_RECOG_ERROR);
                            continue;
                        }
                    }
                    if (ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null)
                        ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onRecog(macaoIdcardInfo, captureInfo);
                    mainHandler.sendEmptyMessage(MESSAGE_RECOG_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Releasing here means the SDKs are freed on the thread that used them, after its last
            // call.
            macaoIdcardSdk.cwRelease();
            faceClipSdk.cwRelease();
        }
    };

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Also reached from the on-screen back button; onUserCancel fires after the base handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
            ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onUserCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ito_activity_cw_macao_idcard_ocr);
        initView();
        initSdk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only interrupts the worker; the SDK release itself happens at the end of the worker's
        // run loop, or after init if the worker is never started.
        releaseSdk();
    }

    /**
     * 释放sdk
     */
    private void releaseSdk() {
        // Setting destroyed under the lock means initSdk either sees it and releases the SDKs
        // itself, or has already started the worker, which this interrupt then stops.
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sdkLock) {
                    destroyed = true;
                    pushFrameThread.interrupt();
                }
            }
        });
    }

    /**
     * Opening the camera on resume triggers onCameraOpened, which turns capture back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        ocrMaskView.stopProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        ocrMaskView.startProgress();
    }

    /**
     * Null frames are dropped; the remaining constructor arguments are fixed values.
     */
    private void pushDetectFrame(byte[] frame, int w, int h, int format) {
        if (mFrameQueue != null && frame != null) {
            mFrameQueue.add(new ITOFaceDetectFrameITO(frame, frame.length, w, h, 0, format, 0, 0, 0, 1));
        }
    }

    private void startCapture() {
        pushFrame = true;
    }

    private void stopCapture() {
        pushFrame = false;
    }

    /**
     * The SDK objects are created at once so the worker and release paths never see null, while
     * cwInit runs off the main thread; only the card SDK's init result decides the path.
     */
    private void initSdk() {
        macaoIdcardSdk = new MacaoIdcardSdk();
        faceClipSdk = new ITOFaceClipSdk();
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = macaoIdcardSdk.cwInit(getContext(), ITOBuilder.getCwOcrConfig().getLicence());
                faceClipSdk.cwInit(getContext(), ITOBuilder.getCwOcrConfig().getLicence());
                if (result) {
                    synchronized (sdkLock) {
                        if (!destroyed) {
                            // Returning skips the release below; the worker now releases the SDKs
                            // when it ends.
                            pushFrameThread.start();
                            return;
                        }
                    }
                    // onDestroy already ran, so the worker never starts and the SDKs are released
                    // here.
                    macaoIdcardSdk.cwRelease();
                    faceClipSdk.cwRelease();
                } else {
                    macaoIdcardSdk.cwRelease();
                    faceClipSdk.cwRelease();
                    if (ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback() != null) {
                        // Init failure is reported with code -6 before the activity closes.
                        ITOBuilder.getCwOcrConfig().getMacaoIdCardOcrResultCallback().onFail(-6);
                    }
                    finish();
                }
            }
        });
    }

    private void initView() {
        //返回键
        findViewById(R.id.cw_macao_ocr_back).setOnClickListener(new ITONoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        cwCameraView = findViewById(R.id.cw_ocr_preview);
        ocrMaskView = findViewById(R.id.cw_ocr_maskview);
        ocrMaskView.setFlag(ITOBuilder.getCwOcrConfig().getCardType(), true);
        // Maps the config card type to the SDK's card type: 4 becomes 0, anything else 1.
        cardType = ITOBuilder.getCwOcrConfig().getCardType() == 4 ? 0 : 1;

        ocrMaskView.setChangeRecogRectListener(new ITOOcrMaskView.OnChangeRecogRectListener() {
            @Override
            public void onChange(Rect rect) {
                // Copies the mask view's region, then maps it into preview coordinates.
                recogRect.set(rect);
                resetPreviewRecogRect();
            }
        });
    }

    private void closeCamera() {
        // Without camera permission the camera is left untouched.
        if (ITOPermissionUtil.checkPremissions(this.getContext(), Manifest.permission.CAMERA)) {
            ITOLoggerUtil.d("CwBaseOcrFragment.closeCamera：关闭相机");
            cwCameraView.removeCallback(cameraCallback);
            cwCameraView.stop();
        }
    }

    private void openCamera() {
        if (ITOPermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            ITOLoggerUtil.d("CwBaseOcrFragment.openCamera：打开相机");
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
            // Focus is requested 1500 ms after start through mainHandler.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cwCameraView.focus();
                }
            }, 1500);
        }
    }

    /**
     * For example, view 1080x1920 and preview 1920x1080 give supportX = 1080/1080 = 1 and supportY
     * = 1920/1920 = 1. Then recogRect (100,200,980,800) rotates to (200,100,800,980) and scales to
     * (140,12,860,1068).
     */
    private void resetPreviewRecogRect() {
        if (recogRect.isEmpty() || previewWidth == 0 || previewHeight == 0) {
            previewRecogRect.setEmpty();
            return;
        }
        // When the mask is not in land mode, the previous mapped rect is kept unchanged.
        if (!ocrMaskView.isLand()) {
            return;
        }
        int imgWidth = previewWidth;
        int imgHeight = previewHeight;
        Rect rect = new Rect(recogRect);
        float supportX = this.cwCameraView.getWidth() * 1.0f / imgHeight;
        float supportY = this.cwCameraView.getHeight() * 1.0f / imgWidth;

        int left = (int) (rect.left / supportX);
        int top = (int) (rect.top / supportY);
        int right = (int) (rect.right / supportX);
        int bottom = (int) (rect.bottom / supportY);

        previewRecogRect.set(top, imgHeight - right, bottom, imgHeight - left);

        scaleRect(previewRecogRect, 1.2f, 1.2f);
    }

    /**
     * 按比例放大或缩小矩形
     *
     * @param rect
     * @param scaleX
     * @param scaleY
     */
    private void scaleRect(Rect rect, float scaleX, float scaleY) {
        // Scales about the centre with int truncation; a 600-wide rect at left 200 becomes 720
        // wide at left 140.
        int newWidth = (int) (rect.width() * scaleX);
        int newHeight = (int) (rect.height() * scaleY);

        int newLeft = (int) (rect.left - (newWidth - rect.width()) * 0.5f);
        int newTop = (int) (rect.top - (newHeight - rect.height()) * 0.5f);

        rect.set(newLeft, newTop, newLeft + newWidth, newTop + newHeight);
    }
}
