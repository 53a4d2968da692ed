/*
 * Static front end for face capture and liveness. It owns one FaceDetect and one
 * FaceGarraDorWrapper, plus one slot per listener. initPositions must run first, since it creates
 * both objects, fills the shared point and rect arrays and configures the first movement.
 * detectFace makes a quick single-frame check that gates the face by count, position and score and
 * counts consecutive good faces. onFrame feeds camera frames to the wrapper and turns the state it
 * reports into listener events, holding back no-face and multi-face events with counters; release
 * frees the native objects and nulls their references.
 */
package com.dravelin.garrador;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.dravelin.FaceSDK.FaceGarraDor;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.IllumineDetect;
import com.dravelin.facedetectv1small.GarraDor;
import com.garrador.data.ValueUtils;
import com.garrador.utils.FileUtils;
import com.garrador.utils.LogUtil;

import java.nio.ByteBuffer;

public class GarraDorHelper {

    public static FaceGarraDorWrapper mFaceGarraDorWrapper;

    public static boolean mBackgroudThreadRunning = false;
    public static int mDetectCount = 0;
    /**
     * Count NoFace and NotSingleFace reports from onFrame; each is cleared when its listener fires
     * or when a single face is reported.
     */
    public static int mNoFaceCount = 0;
    public static int mMultiFaceCount = 0;
    /**
     * While true, onFrame does not fire the live-success event; a success or onMethodChanged with
     * position 6 sets it, and initPositions or any other position clears it.
     */
    public static boolean mIsMethodSwitched = false;
    /**
     * Counts consecutive detectFace frames with one well-placed face scoring above 80; any other
     * outcome resets it to 0.
     */
    public static int noFaceInRow = 0;
    public static FaceDetect mFaceDetect = null;
    public static IllumineDetect mIllumineDetect = null;

    /**
     * Face limit: onFrame treats 0 together with mBypassCheck as a pass. onMethodChanged stores
     * the movement position here, and a success sets it to 10.
     */
    public static int mCurFaceNum = 10;
    public static OnDetectErrorListener mOnDetectErrorListener = null;
    public static OnMultiFaceInterruptListener mOnMultiFaceInterruptListener = null;
    public static OnNoFaceInterruptListener mOnNoFaceInterruptListener = null;
    public static OnBadColorListener mOnBadColorListener = null;
    public static OnBad3DStructureListener mOnBad3DStructureListener = null;
    public static OnBadContinuityListener mOnBadContinuityListener = null;
    public static StatusListener mStatusListener = null;
    public static OnLiveSuccessListener mOnLiveSuccessListener = null;
    public static OnGoodFaceListener mOnGoodFaceListener = null;
    public static OnLowQualityListener mOnLowQualityListener = null;
    public static StateListener mStateListener = null;
    public static FrameListener mFrameListener = null;
    public static OnFaceRejectListener mOnFaceRejectListener = null;
    public static OnThresholdListener mOnThresholdListener = null;
    public static OnMultiFaceListener mOnMultiFaceListener = null;

    /**
     * Passed to the wrapper on each onFrame; elements stay null until initPositions fills them,
     * and detectFace replaces the rect array with a new 20-element one.
     */
    public static PointF[] mPointFs = new PointF[10];
    public static FaceDetect.FaceRect[] mFaceInfoRects = new FaceDetect.FaceRect[10];

    public static boolean mBypassCheck = false;


    public static final String TAG = GarraDorHelper.class.getSimpleName();

    public interface OnDetectErrorListener {
        public void onEvent();
    }

    public interface OnMultiFaceInterruptListener {
        public void onEvent();
    }

    public interface OnNoFaceInterruptListener {
        public void onEvent();
    }

    public interface OnBadColorListener {
        public void onEvent();
    }

    public interface OnBad3DStructureListener {
        public void onEvent();
    }

    public interface OnBadContinuityListener {
        public void onEvent();
    }

    public interface StatusListener {
    }

    public interface OnLiveSuccessListener {
        public void onEvent();
    }

    public interface OnGoodFaceListener {
        public void onEvent();
    }

    public interface OnLowQualityListener {
        public void onEvent();
    }

    public interface StateListener {
    }

    public interface OnFaceRejectListener {
        public void onEvent();
    }

    public interface OnThresholdListener {
        public void onEvent();
    }

    public interface OnMultiFaceListener {
        public void onEvent();
    }

    public interface FrameListener {
    }

    public static FileUtils.Callback fileUtilsCallback = new FileUtils.Callback() {
    };

    /**
     * Returns 0 for a null bitmap, otherwise slot 2 of the native output after one pass over the
     * gray image; needs mFaceDetect, so initPositions must have run.
     */
    public static int processBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return 0;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] frame = convertToFrame(bitmap, width, height);


        Rect imageRect = new Rect();
        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = width;
        imageRect.bottom = height;
        int[] faceNum = new int[1];
        faceNum[0] = 20;
        FaceDetect.FaceRect[] faceRectsNew = new FaceDetect.FaceRect[20];
        for (int i = 0; i < 20; i++)
            faceRectsNew[i] = new FaceDetect.FaceRect();
        int[] expInfo = new int[34];
        // Native header: slot 0 is 1, and slots 1 and 2 start at 0.
        expInfo[0] = 1;
        expInfo[1] = 0;
        expInfo[2] = 0;

        FaceGarraDor.jniGarraDorProcess(frame, expInfo);

        return expInfo[2];
    }

    /**
     * Movement order; the first entry becomes the initial method.
     */
    public static int[] positionArr = new int[]{0, 1, 2};

    /**
     * Stores the caller's array reference itself. The point and rect arrays are refilled on every
     * call, but FaceDetect and the wrapper are created only when absent and reused afterwards.
     */
    public static int initPositions(int[] positions) {
        positionArr = positions;

        for (int i = 0; i < positionArr.length; ++i) {
            LogUtil.i(TAG, "48 positions[" + i + "] = " + positionArr[i]);
        }

        for (int i = 0; i < 10; ++i) {
            mPointFs[i] = new PointF();

        }
        for (int i = 0; i < 10; ++i) {
            mFaceInfoRects[i] = new FaceDetect.FaceRect();
        }
        if (mFaceDetect == null) {
            mFaceDetect = new FaceDetect();
            mFaceDetect.init();
        }
        if (mFaceGarraDorWrapper == null) {
            mFaceGarraDorWrapper = new FaceGarraDorWrapper();

        }
        // Portrait 480x640 frames, so the wrapper copies 480*640*3/2 = 460800 bytes per frame.
        FaceGarraDorWrapper.InitParams initParam = new FaceGarraDorWrapper.InitParams();
        initParam.width = 480;
        initParam.height = 640;
        initParam.maxFrames = ValueUtils.getProcessMaxFrames();
        initParam.maxEyeDistance = ValueUtils.getMaxEyeDis();
        int[] methodArry = new int[]{positionArr[0]};
        LogUtil.i(TAG, "GarraDorHelperNew---第一个动作--" + methodArry[0]);
        mIsMethodSwitched = false;
        // Only the channel init status is returned; the applyMethod status below is discarded.
        int nResult =  mFaceGarraDorWrapper.initChannel(initParam, methodArry);//初始化
        // Parameters for applyMethod: slot 0 is the first movement, slots 1 to 5 are tuning values
        // and the rest stay zero. applyMethod also resets the wrapper's frame index.
        int[] blinkParam = new int[10];
        blinkParam[0] = methodArry[0];
        blinkParam[1] = ValueUtils.getCurProcessMaxNum();
        blinkParam[2] = ValueUtils.getFrameScale();
        blinkParam[3] = ValueUtils.getActiveMovementScale();
        blinkParam[4] = ValueUtils.getUnActiveMovementScale();
        blinkParam[5] = 10;
        mFaceGarraDorWrapper.applyMethod(blinkParam);
        return nResult;
    }

    /**
     * Detects up to 20 faces in a 480x640 frame and reads quality info for rect 0. With isGarraDor
     * false that info is returned with no gating, events or counter changes. Otherwise it returns
     * null for zero faces, several faces or a face outside the allowed band, and returns the info
     * when exactly one face is accepted.
     */
    public static FaceDetect.FaceInfo detectFace(boolean isFaceRange, byte[] mFrameImageData, boolean isGarraDor) {
        int width = 480;
        int height = 640;
        Rect imageRect = new Rect();
        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = 480;
        imageRect.bottom = 640;
        int[] mFaceNumArr = new int[1];
        mFaceNumArr[0] = 20;
        // A new array on each call, and onFrame then hands this one to the wrapper.
        mFaceInfoRects = new FaceDetect.FaceRect[20];
        for (int i = 0; i < 20; i++)
            mFaceInfoRects[i] = new FaceDetect.FaceRect();
        mFaceDetect.detect(1, mFrameImageData, width, height, imageRect,
                40, 480,
                mFaceInfoRects, mFaceNumArr);
        // When no face was found, rect 0 is the freshly created one.
        FaceDetect.FaceInfo pFaceInfo2 = new FaceDetect.FaceInfo();
        mFaceDetect.getFaceInfo(mFrameImageData, new int[]{
                mFaceInfoRects[0].left, mFaceInfoRects[0].top, mFaceInfoRects[0].right, mFaceInfoRects[0].bottom
        }, pFaceInfo2, 480, 640);
        if (!isGarraDor) {
            return pFaceInfo2;
        }

        //检测到多人脸
        if (mFaceNumArr[0] > 1) {
            //快速检测超过1个人脸，返回的时候要累积连续N个正常的人脸才能进行人脸检测得分判断返回，此处先设置成0，即出现多人脸时人数从0累积
            noFaceInRow = 0;
            if (mOnMultiFaceListener != null) {
                mOnMultiFaceListener.onEvent();
            }
            return null;
        }
        //检查人脸是否满足条件，目前主要检查人脸是否在指定的区域内
        else if (mFaceNumArr[0] == 1) {
            // Rect x values are mirrored against width, matching the wrapper's face boxes.
            int left = width - mFaceInfoRects[0].right; //左
            int top = mFaceInfoRects[0].top; //上
            int right = width - mFaceInfoRects[0].left; //右
            int bottom = mFaceInfoRects[0].bottom; //下
            Log.d(TAG, "rect[0].left=" + left + "rect[0].top=" + top +
                    "rect[0].right=" + right + "rect[0].bottom=" + bottom);

            // With height 640 the default band is top >= 160 and bottom <= 480; isFaceRange moves
            // it to 224 and 544.
            int top_min = (int) (height * 0.25);
            int bottom_max = (int) (height * 0.75);
            if (isFaceRange) {
                top_min = (int) (height * 0.35);
                bottom_max = (int) (height * 0.85);
            }

            // Horizontally the face must lie within 48 to 432 of the 480 width.
            if (left < width * 0.10 || top < top_min || right > width * 0.90 || bottom >
                    bottom_max) {
                noFaceInRow = 0;
                if (mOnFaceRejectListener != null) {
                    mOnFaceRejectListener.onEvent();
                }
                return null;
            }

            // Only scores above 80 extend the streak; a score of exactly 80 resets it.
            if (pFaceInfo2.score > 80.0F) {
                if (mOnGoodFaceListener != null) {
                    mOnGoodFaceListener.onEvent();
                }
                noFaceInRow++;
            } else {
                //快速检测过程中质量不好的时候也应该重新累积连续人脸识别个数
                noFaceInRow = 0;
                if (mOnLowQualityListener != null) {
                    mOnLowQualityListener.onEvent();
                }
            }
            // When the streak reaches the threshold it restarts at 0 and the event fires; with a
            // threshold of 3, the 3rd, 6th and 9th consecutive good frames fire it.
            if (noFaceInRow >= ValueUtils.getThresholdFacesNum()) {
                noFaceInRow = 0;
                if (mOnThresholdListener != null) {
                    mOnThresholdListener.onEvent();
                }
            }
            // Low-quality faces are still returned; only the events differ.
            return pFaceInfo2;
        } else {
            noFaceInRow = 0;
            if (mOnFaceRejectListener != null) {
                mOnFaceRejectListener.onEvent();
            }
            return null;

        }


    }

    //释放对象
    public static void release() {
        // Each reference is nulled after release, so a second call does nothing and initPositions
        // will build new objects.
        if (mFaceDetect != null) {
            mFaceDetect.release();
            mFaceDetect = null;
        }
        if (mFaceGarraDorWrapper != null) {
            // The uninit status is discarded.
            mFaceGarraDorWrapper.uninitChannel();
            mFaceGarraDorWrapper = null;
        }
        if (mIllumineDetect != null) {
            mIllumineDetect.release();
            mIllumineDetect = null;
        }
    }

    public static void setDetectCount(int i) {
        mDetectCount = i;
    }

    public static void setLiveDetector(FaceGarraDorWrapper detector) {
        mFaceGarraDorWrapper = detector;
    }

    public static void setBad3DListener(OnBad3DStructureListener listener) {
        mOnBad3DStructureListener = listener;
    }

    public static void setBadColorListener(OnBadColorListener listener) {
        mOnBadColorListener = listener;
    }

    public static void setBadContinuityListener(OnBadContinuityListener listener) {
        mOnBadContinuityListener = listener;
    }

    public static void setDetectErrorListener(OnDetectErrorListener detectErrorListener) {
        mOnDetectErrorListener = detectErrorListener;
    }

    public static void setLiveSuccessListener(OnLiveSuccessListener liveSuccessListener) {
        mOnLiveSuccessListener = liveSuccessListener;
    }

    public static void setNoFaceInterruptListener(OnNoFaceInterruptListener listener) {
        mOnNoFaceInterruptListener = listener;
    }

    public static void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    public static void setMultiFaceInterruptListener(OnMultiFaceInterruptListener listener) {
        mOnMultiFaceInterruptListener = listener;
    }

    public static void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    public static void setDetectListener(FrameListener listener) {
        mFrameListener = listener;
    }


    public static void setFaceRejectListener(OnFaceRejectListener listener) {
        mOnFaceRejectListener = listener;
    }

    public static void setThresholdListener(OnThresholdListener listener) {
        mOnThresholdListener = listener;
    }

    public static void setGoodFaceListener(OnGoodFaceListener listener) {
        mOnGoodFaceListener = listener;
    }

    public static void setLowQualityListener(OnLowQualityListener listener) {
        mOnLowQualityListener = listener;
    }

    public static void setSendCallbacks(boolean b) {
        mBackgroudThreadRunning = b;
    }

    /**
     * The state handled here comes from the wrapper's previous round. When the wrapper ignores the
     * frame or has not finished a round yet, result keeps state null and faceCount 0 and no branch
     * runs.
     */
    public static void onFrame(byte[] data, FrameListener listener) {
        if (mFaceGarraDorWrapper == null) return;
        FaceGarraDorWrapper.FrameResult result = new FaceGarraDorWrapper.FrameResult();
        mFaceGarraDorWrapper.processFrame(data, result, mFaceInfoRects, mPointFs);
        // Read before any branch, so a limit set during this call takes effect from the next
        // frame.
        int isFaceBacktaint = getFaceLimit();
        if (GarraDor.LiveResult.NoFace == result.state) {
            mNoFaceCount++;
            // The event fires once the count exceeds getNoFaceNum: with 5, calls one to five
            // return and the sixth fires and resets. If interruption is disabled the count keeps
            // growing.
            if (mNoFaceCount <= ValueUtils.getNoFaceNum() || !ValueUtils.isNoFaceInterrupted()) {
                return;
            }
            if (mOnNoFaceInterruptListener != null) {
                mOnNoFaceInterruptListener.onEvent();
            }
            mNoFaceCount = 0;
        } else if (GarraDor.LiveResult.NotSingleFace == result.state) {
            mMultiFaceCount++;
            // Same hold-back for multi-face states, against getMultiFaceNum.
            if (mMultiFaceCount <= ValueUtils.getMultiFaceNum() || !ValueUtils.isMultiFaceInterrupted()) {
                return;
            }
            if (mOnMultiFaceInterruptListener != null) {
                mOnMultiFaceInterruptListener.onEvent();
            }
            mMultiFaceCount = 0;
        } else if (1 == result.faceCount) {
            mNoFaceCount = 0;
            mMultiFaceCount = 0;
            // A face limit of 0 with mBypassCheck counts as live whatever the state.
            if (GarraDor.LiveResult.IsLive == result.state || (isFaceBacktaint == 0 && mBypassCheck)) {
                // The success event fires once, then mIsMethodSwitched suppresses it until it is
                // cleared.
                if (!mIsMethodSwitched) {
                    mIsMethodSwitched = true;
                    mDetectCount = 0;
                    // Setting the limit to 10 closes the bypass path for later frames.
                    setFaceLimit(10);
                    FileUtils.setTmpIndex(0);
                    if (mOnLiveSuccessListener != null) {
                        mOnLiveSuccessListener.onEvent();
                    }
                }
                return;
            } else if (GarraDor.LiveResult.Bad3DStructure == result.state) {
                if (mOnBad3DStructureListener != null) {
                    mOnBad3DStructureListener.onEvent();
                }
            } else if (GarraDor.LiveResult.BadColor == result.state){
                if (mOnBadColorListener != null) {
                    mOnBadColorListener.onEvent();
                }
            } else if (GarraDor.LiveResult.BadContinuity == result.state) {
                if (mOnBadContinuityListener != null) {
                    mOnBadContinuityListener.onEvent();
                }
            } else if (GarraDor.LiveResult.FaceDetectError == result.state
                    || GarraDor.LiveResult.BadMovementType == result.state
                    || GarraDor.LiveResult.GarraDorError == result.state) {
                // Three error states share this event; states not listed in this chain fire
                // nothing.
                if (mOnDetectErrorListener != null) {
                    mOnDetectErrorListener.onEvent();
                }
            }
        }
    }

    //将图片转换为帧图片
    public static byte[] convertToFrame(Bitmap bitmap, int width, int height) {
        byte[] srcData = null;
        // Sized for four bytes per pixel; copyPixelsToBuffer throws if the bitmap's pixels need
        // more room.
        ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] data = buffer.array();
        // One gray byte per pixel; mFaceDetect must exist, so initPositions must have run.
        srcData = new byte[width * height];
        mFaceDetect.convertToGray(data, srcData, width, height);
        System.gc();
        return srcData;
    }

    public static int getDetectCount() {
        return mDetectCount;
    }

    public static void setFaceLimit(int faceBacktaint) {
        mCurFaceNum = faceBacktaint;
    }

    public static void setBypassCheck(boolean bypassCheck) {
        mBypassCheck = bypassCheck;
    }

    /**
     * Position 6 marks the method as switched, so onFrame fires no success for it. The position
     * also becomes the face limit, so position 0 with mBypassCheck lets a single face pass onFrame
     * as live. Only the wrapper's Java-side method changes, and its frame index is kept.
     */
    public static void onMethodChanged(int[] position) {
        LogUtil.i(TAG, "328  methodIdx[0] = " + position[0]);
        if (6 == position[0]) {
            mIsMethodSwitched = true;
        } else {
            mIsMethodSwitched = false;
        }
        setFaceLimit(position[0]);

        if (mFaceGarraDorWrapper != null) {
            mFaceGarraDorWrapper.setMethod(position);
        } else {
            LogUtil.i(TAG, "mFaceGarraDorWrapper is null");
        }
    }

    public static int getFaceLimit() {
        return mCurFaceNum;
    }

    public static com.dravelin.garrador.FaceGarraDorWrapper getLiveDetector() {
        return mFaceGarraDorWrapper;
    }

    /**
     * Restarts detectFace's good-face streak.
     */
    public static void resetNoFaceCount() {
        noFaceInRow = 0;
    }
}
