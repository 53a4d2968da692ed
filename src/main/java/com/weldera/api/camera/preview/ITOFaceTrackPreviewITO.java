/*
 * Feeds camera preview frames to a face-detection SDK and reports, through FaceTrackCallback, each
 * change in the number of detected faces with a quality verdict for the first face. Attaching to a
 * window calls start; detaching calls stop, clears the callback and releases the SDK. setLicence
 * initialises the SDK on a worker thread and reports 0 or 20008 through initResult, so the
 * callback should be set before calling it. Until the SDK exists, frames skip detection and go
 * straight to the parent's beauty drawing path. Once it exists, the first 10 frames are dropped
 * entirely and later frames are pushed to detection and then drawn.
 */
package com.weldera.api.camera.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.weldera.ito.callback.ITOCwFaceDetectCallback;
import com.weldera.ito.callback.ITOCwNativeErrorCallback;
import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.ito.entity.live.ITOFaceInfo;
import com.weldera.ito.sdk.live.ITOFaceDetectSdk;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.ITOThreadManager;

import java.util.Locale;

import androidx.annotation.Keep;

/**
 * 人脸追踪 预览view
 */
@Keep
public class ITOFaceTrackPreviewITO extends ITOCwBeautyCameraView implements ITOCwFaceDetectCallback {
    public static final String TAG = "CwTrackPreview";

    public long time;
    //默认质量
    public static final float DEFAULT_FACE_QUALITY_SCORE = 0.75f;
    //默认清晰度
    public static final float DEFAULT_FACE_CLARITY_SCORE = 0.88f;
    //默认遮挡
    public static final float DEFAULT_FACE_OCCLUSION_SCORE = 0.50f;
    public static final int FACE_ENTRY = 1;
    public static final int FACE_REMOVE = 2;
    //分数不满足要求
    public static final int FACE_QUALITY_TOO_LOW = 3;
    public int lastResult;
    /**
     * -1 means no count has been reported yet, so the next detection result always produces an
     * event; refreshFace sets it back to -1.
     */
    public volatile int lastFaceNum = -1;
    /**
     * Counts the dropped warm-up frames; nothing here resets it, so warm-up happens once per view
     * instance.
     */
    public int mFrameCount;
    //默认最低分辨率
    public static final int DEFAULT_MIN_FACE = 160;
    public static final int OP_DEFAULT = 2;

    /**
     * Confidence and clarity must reach their thresholds, and occlusion must not exceed its
     * threshold, or the face is reported as FACE_QUALITY_TOO_LOW.
     */
    public float qualityScoreYuz = DEFAULT_FACE_QUALITY_SCORE;
    public float clarityScoreYuz = DEFAULT_FACE_CLARITY_SCORE;
    public float occlusionScoreYuz = DEFAULT_FACE_OCCLUSION_SCORE;

    public FaceTrackCallback faceTrackCallback;

    public ITOFaceDetectSdk ITOFaceDetectSdk;

    public ITOFaceTrackPreviewITO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // Clearing the listener before release means no detection result is delivered to the old
        // listener during teardown.
        this.setFaceTrackCallback(null);
        release();
    }


    @Override
    public void onPreviewCallback(byte[] data, int width, int height, int format, int rotation, int mirror) {
        // 跳过开头的 10 帧
        if (ITOFaceDetectSdk != null && mFrameCount < 10) {
            mFrameCount++;
            // Warm-up frames are neither detected nor drawn.
            return;
        }
        if (ITOFaceDetectSdk != null) {
            ITOFaceDetectFrameITO ITOFaceDetectFrameITO = new ITOFaceDetectFrameITO(data, data.length, width, height, mirror, format, rotation,
                    2,
                    8,
                    5);
            // Detection runs asynchronously; results come back through onFaceDetect.
            ITOFaceDetectSdk.cwPushFrame(ITOFaceDetectFrameITO);
        }
        // Drawing goes through the beauty view, which renders only after enableBeauty has set up
        // its handle and display.
        super.onPreviewCallback(data, width, height, format, rotation, mirror);
    }

    public void setFaceTrackCallback(FaceTrackCallback faceTrackCallback) {
        this.faceTrackCallback = faceTrackCallback;
    }



    /**
     * 启用美颜 (默认关闭)
     */
    public void  enableBeauty(String licence) {
        // Calls the beauty view's cwInit, which creates the beauty handle and GL display; its
        // boolean result is not returned. Without this call, preview frames are never rendered.
        super.cwInit(licence);
    }

    /**
     * 设置策略 （数据层面）
     */
    public void setQualityScoreYuz(float qualityScoreYuz) {
        this.qualityScoreYuz = qualityScoreYuz;
    }

    /**
     * 清晰度
     */
    public void setClarityScoreYuz(float clarityScoreYuz) {
        this.clarityScoreYuz = clarityScoreYuz;
    }

    /**
     * 遮挡
     */
    public void setOcclusionScoreYuz(float occlusionScoreYuz) {
        this.occlusionScoreYuz = occlusionScoreYuz;
    }

    /**
     * 在子线程初始化人脸检测 SDK
     */
    public boolean setLicence(final String licence) {
        // Returns true at once; the actual outcome arrives later through
        // faceTrackCallback.initResult.
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                initSdk(licence);
            }
        });
        return true;
    }

    private void initSdk(String licence) {
        ITOFaceDetectSdk = new ITOFaceDetectSdk();
        ITOFaceDetectSdk.cwSetResultCallback(this);
        ITOFaceDetectSdk.cwSetErrorCallback(new ITOCwNativeErrorCallback() {
            @Override
            public void onNativeErrorCallback(int interSDKType, int errorCode, String jniCodeType, String methodCodeType) {
                ITOLoggerUtil.e("onNativeErrorCallback",String.format(Locale.CHINA,"native error info: sdk type = %d,errorCode = %d,jniMethodName = %s, algoMethodName = %s"
                        , interSDKType, errorCode, jniCodeType, methodCodeType));
            }
        });
        // On failure, 20008 is reported and frame pushing and the detection parameters are left
        // unset.
        if (!ITOFaceDetectSdk.cwInit(getContext(), licence)) {
            if (faceTrackCallback != null) {
                faceTrackCallback.initResult(20008);
            }
            return;
        }
        time = System.currentTimeMillis();
        ITOFaceDetectSdk.cwSetPushFrame(true);
        // Face size limits, faces per image, brightness and flow threshold are passed to the SDK
        // as floats.
        ITOFaceDetectSdk.cwSetParams("min_face", 96f);
        ITOFaceDetectSdk.cwSetParams("max_face", 350f);
        ITOFaceDetectSdk.cwSetParams("maxFaceNumPerImg", 5f);
        ITOFaceDetectSdk.cwSetParams("max_brightness", 0.9f);
        ITOFaceDetectSdk.cwSetParams("flow_thres", 0.5f);

        if (faceTrackCallback != null) {
            faceTrackCallback.initResult(0);
        }
    }

    public void release() {
        // The null check makes repeated calls harmless; frame pushing is switched off before the
        // native release.
        if (ITOFaceDetectSdk != null) {
            this.setFaceTrackCallback(null);
            ITOFaceDetectSdk.cwSetPushFrame(false);
            ITOFaceDetectSdk.cwRelease();
            ITOFaceDetectSdk = null;
        }
    }

    @Override
    public void onFaceDetect(int interSdkType, int addGrayPicNums, int rectNums, ITOFaceInfo[] rectInfos, ITOFaceDetectFrameITO ITOFaceDetectFrameITO) {
        // With no listener, results are ignored and lastFaceNum is not updated, so the next
        // listener's first event compares against the older count.
        if (faceTrackCallback == null) {
            return;
        }
        doFaceCountChange(rectInfos, rectNums, ITOFaceDetectFrameITO);
    }


    private void doFaceCountChange(ITOFaceInfo[] faceInfo, int rectNums, ITOFaceDetectFrameITO frame) {
        // An unchanged count produces no event, e.g. one face held in view across many frames is
        // reported once.
        if (lastFaceNum == rectNums) {
            return;
        }
        // Zero faces, or a missing first entry, gives FACE_REMOVE with a null face.
        if (faceInfo == null || faceInfo[0] == null || rectNums == 0) {
            lastFaceNum = rectNums;
            faceTrackCallback.faceCountChange(null, lastFaceNum, frame, FACE_REMOVE);
            return;
        }
        ITOFaceInfo ITOFaceInfo = faceInfo[0];
        frame.setITOFaceRect(ITOFaceInfo.getRect());
        // Example: a rect height of 150 is below 160, so the result is FACE_QUALITY_TOO_LOW even
        // if confidence, clarity and occlusion all pass.
        if (ITOFaceInfo.getRect().getHeight() < DEFAULT_MIN_FACE || ITOFaceInfo.getQuality().getConfidence() < qualityScoreYuz
                || ITOFaceInfo.getQuality().getClarity() < clarityScoreYuz || ITOFaceInfo.getQuality().getOcclusion() > occlusionScoreYuz) {
            // The count is still recorded, so a face whose quality later improves is not
            // re-reported until the count changes or refreshFace is called.
            lastFaceNum = rectNums;
            this.faceTrackCallback.faceCountChange(ITOFaceInfo, lastFaceNum, frame, FACE_QUALITY_TOO_LOW);
            return;
        }
        int old = lastFaceNum;
        lastFaceNum = rectNums;
        // Example: old 2, new 1 gives FACE_REMOVE; old -1 (after reset), new 1 gives FACE_ENTRY.
        if (rectNums < old) {
            //人脸数变少
            this.faceTrackCallback.faceCountChange(ITOFaceInfo, lastFaceNum, frame, FACE_REMOVE);
        } else {
            //人脸数增多
            this.faceTrackCallback.faceCountChange(ITOFaceInfo, lastFaceNum, frame, FACE_ENTRY);
        }
    }

    /**
     * 手动触发从头开始
     */
    public void refreshFace() {
        // Makes the next detection result produce an event even if the face count has not changed.
        this.lastFaceNum = -1;
    }

    private void doFaceStatus(int result, ITOFaceDetectFrameITO frame) {
        long current = System.currentTimeMillis();
        if (result == 0 || result == -7) {
            if (result == -7) {
                time = current;
            } else {
                // 状态 0 持续超过 2 秒时改报 618
                if ((current - time) <= 2000) {
                    return;
                }
                time = current;
                result = 618;
            }
        } else {
            time = current;
        }
        onFaceStatus(result, frame);
    }

    private void onFaceStatus(int result, ITOFaceDetectFrameITO frame) {
        if (lastResult != result) {
            //状态 1 不回调
            switch (result) {
                case 1:
                    break;
                default:
                    lastResult = result;
                    this.faceTrackCallback.faceStatus(lastResult, frame);
                    break;
            }
        }
    }


    @Keep
    public interface FaceTrackCallback {
        /**
         * 人脸I/O检测
         *
         * @param faceLoc 当前数目
         * @param status  在此会回调三个状态 ITOFaceTrackPreviewITO.FACE_ENTRY  ITOFaceTrackPreviewITO.FACE_REMOVE  ITOFaceTrackPreviewITO.FACE_QUALITY_TOO_LOW
         */
        void faceCountChange(ITOFaceInfo face, int faceLoc, ITOFaceDetectFrameITO frame, int status);

        /**
         * 人脸检测状态
         */
        @Deprecated
        void faceStatus(int status, ITOFaceDetectFrameITO frame);

        /**
         * Receives 0 when initSdk succeeds and 20008 when the SDK's cwInit fails.
         */
        void initResult(int result);
    }
}
