/*
 * Wraps a native live face detector around a single native handle and one background detection
 * thread. cwInit copies the model files from assets into the app's files directory, creates the
 * handle and starts the thread. Once cwSetPushFrame(true) is called, cwPushFrame queues frames,
 * and the thread takes them and runs cwFaceDetect, which reports each result through the result
 * callback. Almost every native call first checks that the handle is nonzero and reports failures
 * through the error callback. cwRelease stops the thread, frees the handle and clears both
 * callbacks.
 */
package com.weldera.ito.sdk.live;

import android.content.Context;
import android.text.TextUtils;

import com.weldera.api.ITOCwApiLive;
import com.weldera.define.ITOCwFaceErrcode;
import com.weldera.define.ITOCwImageAngle;
import com.weldera.define.ITOCwImageFormat;
import com.weldera.define.ITOCwImageMirror;
import com.weldera.ito.callback.ITOCwFaceDetectCallback;
import com.weldera.ito.callback.ITOCwNativeErrorCallback;
import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.ito.entity.live.ITOFaceInfo;
import com.weldera.ito.entity.live.ITOFaceLivingImg;
import com.weldera.struct.ITOCwBoolean;
import com.weldera.struct.ITOCwFace;
import com.weldera.struct.ITOCwFloat;
import com.weldera.struct.ITOCwImage;
import com.weldera.struct.ITOCwInt;
import com.weldera.struct.ITOLivingImageFrame;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.assets.ITOAssetsUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;

public class ITOFaceDetectSdk {
    public static final String TAG = "FaceDetectSdk";

    public static final String MODEL_ASSETS_DIR = "live_models_7_0_5_20210702";
    /**
     * These paths are relative; cwInit prefixes them with the files directory, so they must match
     * the layout that copyAsset writes there.
     */
    public static final String FACE_DETECT_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "faceDetector3_27_dpn";  // 检测模型文件
    public static final String FACE_QUALITY_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "faceanalyze_20210118_quality63.dpn";  // 质量模型文件
    public static final String FACE_LIVENESS_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "liveness210414_attack119.dpn" ;  // 活体模型文件
    public static final String FACE_KEYPT_DETECT_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "keypt_detect_model_sdm_9pts.bin";  // 关键点检测模型文件
    public static final String FACE_KEYPT_TRACK_FILE_PATH = MODEL_ASSETS_DIR + File.separator + "keypt_track_model_sdm_9pts.bin"; // 关键点追踪模型文件


    public static final int BEST_FACE_INDEX = 0;  //最优人脸
    public static final int BEST_NEXT_FACE_INDEX = 1;

    /**
     * Frames are added by the caller's thread in cwPushFrame and taken by the worker thread.
     * Because no comparator is given, PriorityBlockingQueue needs ITOFaceDetectFrameITO to be
     * Comparable, and its ordering decides which queued frame is taken first.
     */
    public final PriorityBlockingQueue<ITOFaceDetectFrameITO> mFrameQueue = new PriorityBlockingQueue<>();

    /**
     * Zero means no detector exists. cwInit sets it and cwRelease resets it, and the guard in most
     * methods tests it against zero.
     */
    public long handle;
    public Thread videoThread;

    /**
     * Volatile so the worker thread sees changes made from the caller's thread without further
     * locking.
     */
    public volatile boolean pushFrame;// 是否要推帧

    /**
     * Zero means no timing window has started. cwPushFrame starts one on the first push, and the
     * worker restarts it about once a second.
     */
    public long startTime; // 统计推送的帧率，检测的帧率
    public int pushFrameCount;
    public int detectFrameCount;

    public ITOCwNativeErrorCallback mITOCwNativeErrorCallback;
    public ITOCwFaceDetectCallback mITOCwFaceDetectCallback;

    /**
     * sdk初始化，创建handle
     * 将模型文件从assets复制到应用目录后创建检测器，授权文件由调用者传入。
     *
     * @param context                   context
     * @param licenceFile               授权文件
     * @return bool
     */
    public boolean cwInit(Context context, String licenceFile) {
        String modelDir = context.getFilesDir().getAbsolutePath() + File.separator;
        // The models must be on disk before cwCreateDetector receives their file paths below.
        ITOAssetsUtil.copyAsset(context, MODEL_ASSETS_DIR, modelDir);
        // Re-initialising first releases the old detector and joins the old thread. Because
        // cwRelease also clears both callbacks, any callbacks set before a second cwInit must be
        // set again.
        if(0 != handle) cwRelease();
        String faceDetectModelFilePath = modelDir + FACE_DETECT_FILE_PATH;
        String faceQualityModelFilePath = modelDir + FACE_QUALITY_FILE_PATH;
        String faceLivenessModelFilePath = modelDir + FACE_LIVENESS_FILE_PATH;
        String faceKeyPointDetectModelFilePath = modelDir + FACE_KEYPT_DETECT_FILE_PATH;
        String faceKeyPointTrackModelFilePath = modelDir + FACE_KEYPT_TRACK_FILE_PATH;
        ITOCwFaceErrcode cwErrCode = new ITOCwFaceErrcode();
        handle = ITOCwApiLive.instance().cwCreateDetector(cwErrCode, 0, licenceFile, faceDetectModelFilePath,
                faceKeyPointDetectModelFilePath, faceKeyPointTrackModelFilePath,
                faceQualityModelFilePath, faceLivenessModelFilePath);
        ITOLoggerUtil.w("cm_init", 0 != handle ? "success" : String.format("cwErrCode(%d)", cwErrCode.getValue()));

        // Either a zero handle or a nonzero error code counts as failure. In that case no thread
        // is started, so cwPushFrame will discard frames.
        if(0 == handle || cwErrCode.getValue() != 0) {
            cwOnNativeErrorCallback(cwErrCode.getValue(), "cwCreateHandle", "cwCreateDetector");
            return false;
        }
        videoThread = new Thread(new FrameDetectRunnable(), "cwFaceDetect");
        videoThread.start();
        return true;
    }

    /**
     * 销毁sdk 释放资源
     */
    public boolean cwRelease() {
        cwSetPushFrame(false);
        if(null != videoThread) {
            // The interrupt wakes the worker if it is blocked in take(). Its catch block then
            // breaks out of the loop, which lets the join below return.
            videoThread.interrupt();
            // If cwRelease runs on the worker thread itself, for example from inside a result
            // callback, joining would wait on itself forever, so the join is skipped.
            if (videoThread != Thread.currentThread()) {
                try {
                    videoThread.join();
                } catch (InterruptedException e) {
                    // Restores the caller's interrupt status, which the caught exception had
                    // cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // The thread is stopped even when no handle exists; only the native release is skipped,
        // and the error is reported.
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwDestroyHandle", "NULL");
            return false;
        }
        ITOCwApiLive.instance().cwReleaseDetector(handle);
        handle = 0;
        // Cleared after the release, so no callback fires for this instance until new ones are
        // set.
        cwSetResultCallback(null);
        cwSetErrorCallback(null);
        return true;
    }

    /**
     * 送检测帧
     *
     * @param handle     检测器handle
     * @param imgData    图像数据
     * @param timestamp  时间戳，统计送检帧时间间隔
     * @param nImgWidth  图像宽度
     * @param nImgHeight 图像高度
     * @param nImgFormat 图像格式
     * @param nImgAngle  图像旋转角度
     * @param nMirror    图像镜像
     * @param nOps       [in] 需要旋转图片、镜像
     * @param stageflag  [in]配合一次回调多次检测,0:需要上一阶段检测结果,1:需要重新检测
     * @param maxFaceNum 人脸检测一张图片可以检测的人脸的数量
     * @return err code
     */
    public int cwFaceDetect(long handle, byte[] imgData, long timestamp, int nImgWidth,
                            int nImgHeight, int nImgFormat, int nImgAngle, int nMirror, int nOps, int stageflag, int maxFaceNum) {
        // This checks the handle parameter, not the field; the worker passes in the field's
        // current value.
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwFaceDetect", "NULL");
            return 20009;
        }

        if (null == imgData) {
            cwOnNativeErrorCallback(20000, "cwFaceDetect", "NULL");
            return 20000;
        }

        // 未知格式不校验长度
        boolean valid = true;
        int len = imgData.length;

        // Checks the buffer length against the expected bytes per pixel. For 640x480, format 0
        // needs 307200 bytes, format 1 needs 921600, format 2 needs 1228800, and formats 3 to 5
        // need 460800 (width × height × 3 / 2). Other format values skip the check.
        switch (nImgFormat) {
            case 0:
                valid = len == nImgWidth * nImgHeight;
                break;
            case 1:
                valid = len == nImgWidth * nImgHeight * 3;
                break;
            case 2:
                valid = len == nImgWidth * nImgHeight * 4;
                break;
            case 3:
            case 4:
            case 5:
                valid = len == nImgWidth * nImgHeight * 3 / 2;
                break;
            default:
                break;
        }

        if (!valid) {
            cwOnNativeErrorCallback(20001, "cwFaceDetect", "NULL");
            return 20001;
        }

        ITOCwImage cwImage = new ITOCwImage();
        cwImage.format = new ITOCwImageFormat(nImgFormat);
        cwImage.mirror = new ITOCwImageMirror(nMirror);
        cwImage.angle = new ITOCwImageAngle(nImgAngle);
        cwImage.width = nImgWidth;
        cwImage.height = nImgHeight;
        cwImage.data = imgData;
        cwImage.dataLen = imgData.length;

        cwImage.coordMap = 0;
        cwImage.stageflag = stageflag;
        cwImage.timestamp = timestamp;


        // Output array sized by the caller's limit: zero gives an empty array, and a negative
        // value throws NegativeArraySizeException.
        ITOCwFace[] faces = new ITOCwFace[maxFaceNum];
        ITOCwInt faceNum = new ITOCwInt(0);
        ITOCwInt toNextStage = new ITOCwInt(0);


        ITOCwFaceErrcode cwErrCode = ITOCwApiLive.instance().cwFaceDetectTrack(handle, cwImage, faces, maxFaceNum, faceNum, toNextStage, nOps);
        ITOLoggerUtil.i("cm_cwFaceDetectTrack",
                "face=" + faceNum.value + " err=" + cwErrCode.getValue() + " to_next_stage = " + toNextStage.value);

        // With no faces the callback receives null rather than an empty array, so listeners must
        // check for null.
        ITOFaceInfo[] faceInfos = null;
        if (faceNum.getValue() > 0) {
            faceInfos = new ITOFaceInfo[faceNum.getValue()];
            for (int i = 0; i < faceNum.getValue(); ++i) faceInfos[i] = new ITOFaceInfo(faces[i]);
        }

        ITOFaceDetectFrameITO bean = new ITOFaceDetectFrameITO(imgData, imgData.length, nImgWidth,
                nImgHeight, nMirror, nImgFormat, nImgAngle, nOps, stageflag, maxFaceNum);
        // The callback fires whether or not the native call failed, so listeners must check
        // errCode; the same code is also returned.
        cwOnFaceDetectCallback(toNextStage.getValue(), cwErrCode.getValue(), faceNum.getValue(), faceInfos, bean);
        return cwErrCode.getValue();
    }

    /**
     * 获取最优的face
     *
     * @param faceIndex 最佳人脸索引
     * @return ITOFaceLivingImg
     */
    public ITOFaceLivingImg cwGetBestFace(int faceIndex) {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwFaceDetect", "NULL");
            return null;
        }
        ITOLivingImageFrame face = new ITOLivingImageFrame();
        // Returns null in three cases: no handle, a native error (which is reported), or a sample
        // without data (which is not reported).
        ITOCwFaceErrcode errcode = ITOCwApiLive.instance().cwGetLivingImageSample(handle, faceIndex, face);
        if(0 != errcode.getValue()) {
            cwOnNativeErrorCallback(errcode.getValue(), "cwGetLivingImageSample", "NULL");
            return null;
        }
        else if( null == face.data) return null;
        else {
            return new ITOFaceLivingImg(face);
        }
    }

    /**
     * 手动校验当前最优的人脸
     *
     * @return bool
     */
    public boolean cwVerifyBestFace() {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwVerifyBestFace", "");
            return false;
        }
        ITOCwFloat nSuccessId = new ITOCwFloat();
        // Only a zero error code means success. The value written to nSuccessId is not used, and
        // failures do not trigger the error callback.
        int error = ITOCwApiLive.instance().cwVerifyBestImg(handle, nSuccessId);
        return error == 0;
    }

    /**
     * 获取参数
     *
     * @param paramName 参数名
     * @return 结果
     */
    public Float cwGetParams(String paramName) {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwGetParams", "NULL");
            return null;
        }

        ITOCwFloat param = new ITOCwFloat();

        ITOCwFaceErrcode cwErrCode = ITOCwApiLive.instance().cwGetParam(handle, paramName, param);
        // A null error object is treated as failure and reported as -1. The boxed Float return
        // lets null signal any failure.
        if (null == cwErrCode || cwErrCode.getValue() != 0) {
            cwOnNativeErrorCallback(null == cwErrCode ? -1 : cwErrCode.getValue(), "cwGetParams", "cwGetParam");
            return null;
        }

        return param.getValue();
    }

    /**
     * 设置检测参数
     *
     * @param paramName  参数名
     * @param value 不同参数对应的参数值不同
     * @return 结果
     */
    public int cwSetParams(String paramName, float value) {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwSetParams", "NULL");
            return -1;
        }

        ITOCwFaceErrcode cwErrCode = ITOCwApiLive.instance().cwSetParam(handle, paramName, new ITOCwFloat(value));
        if (null == cwErrCode || cwErrCode.getValue() != 0) {
            cwOnNativeErrorCallback(null == cwErrCode ? -1 : cwErrCode.getValue(), "cwSetParams", "cwSetParam");
            // The native error value is passed back to the caller; it is -1 when no error object
            // came back or when there is no handle.
            return null == cwErrCode ? -1 : cwErrCode.getValue();
        }
        return 0;
    }

    /**
     * 获取sdk版本号
     *
     * @return 返回版本消息
     */
    public String cwGetVersion() {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwGetVersion", "");
            return null;
        }

        return ITOCwApiLive.instance().cwGetVersionInfo(handle);
    }

    /**
     * 获取提交给后台的信息
     *
     * @param errcode 错误码
     * @return 信息，handle无效时为空串
     */
    public String cwInfoToTheBackend(ITOCwFaceErrcode errcode) {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwInfoToTheBackend", "");
            // An empty string, not null, signals a missing handle here, unlike cwGetVersion.
            return "";
        }

        return ITOCwApiLive.instance().cwInfoToTheBackend(handle, errcode);
    }

    /**
     * 设置是否开始推流
     * @param pushFrame boolean is open
     */
    public void cwSetPushFrame(boolean pushFrame) {
        this.pushFrame = pushFrame;
    }

    public void cwPushFrame(ITOFaceDetectFrameITO frameITO) {
        // Pushing while disabled, before a thread exists, or with a null frame empties the queue.
        // This keeps stale frames from being detected after pushing is switched back on.
        if (!pushFrame || null == videoThread || null == frameITO) {
            mFrameQueue.clear();
            return;
        }
        if (0 == startTime) {
            startTime = System.currentTimeMillis();
        }

        pushFrameCount = pushFrameCount + 1;
        // The queue is unbounded, so put never blocks the caller's thread.
        mFrameQueue.put(frameITO);
    }

    /**
     * 重置活体检测目标
     *
     * @return 结果
     */
    public boolean cwResetLivenessTarget() {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwResetLivenessTarget", "");
            return false;
        }

        ITOCwApiLive.instance().cwResetLivenessTarget(handle);
        return true;
    }

    /**
     * 截屏检测
     *
     * @param img       人脸图片集合
     * @param cwPresent cwPresent
     * @return err code
     */
    public ITOCwFaceErrcode cwScreenCheck(List<ITOCwImage> img, ITOCwBoolean cwPresent) {
        if (0 == handle) {
            cwOnNativeErrorCallback(20009, "cwScreenCheck", "");
            // Returns null rather than an error code when there is no handle, so callers must
            // check for null.
            return null;
        }
        return ITOCwApiLive.instance().cwScreenCheck(handle, img, cwPresent);
    }

    /**
     * 追加日志写入地址
     * @param logPath 日志路径
     * @return bool
     */
    public boolean cwSetLogPath(String logPath) {
        // A null or empty path skips directory creation and is still passed to the native call. A
        // nonempty path has its directories created even if the handle check below then fails.
        if(!TextUtils.isEmpty(logPath)) {
            File logParentFile = new File(logPath);
            if(!logParentFile.exists() && !logParentFile.mkdirs()) {
                return false;
            }
        }
        if(0 == handle) {
            cwOnNativeErrorCallback(20009, "cwSetLog", "");
            return false;
        }
        ITOCwApiLive.instance().cwSetLogAndSaveImage(handle, true, logPath, true);
        return true;
    }

    /**
     * 添加结果回调
     * @param callback 结果回调
     */
    public void cwSetResultCallback(ITOCwFaceDetectCallback callback) {
        mITOCwFaceDetectCallback = callback;
    }

    /**
     * 添加error回调
     * @param callback error回调
     */
    public void cwSetErrorCallback(ITOCwNativeErrorCallback callback) {
        mITOCwNativeErrorCallback = callback;
    }

    /**
     * 原生sdk检测结果回调
     * @param toNextStage  是否需要进入下一阶段检测
     * @param errCode      错误码
     * @param faceNum      抓拍到的人脸数量
     * @param faceInfos    抓拍到的人脸信息
     * @param okInfo       输入的信息
     */
    private void cwOnFaceDetectCallback(int toNextStage, int errCode, int faceNum, ITOFaceInfo[] faceInfos, ITOFaceDetectFrameITO okInfo) {
        // Reading the field once into a local means a concurrent cwSetResultCallback(null) cannot
        // clear it between the null check and the call.
        ITOCwFaceDetectCallback callback = mITOCwFaceDetectCallback;
        if(null != callback) callback.onFaceDetect(toNextStage, errCode, faceNum, faceInfos, okInfo);
    }

    /**
     * 原生sdk错误回调
     * @param code   错误码
     * @param method 调用的方法
     * @param msg    错误信息
     */
    private void cwOnNativeErrorCallback(int code, String method, String msg) {
        if (null != mITOCwNativeErrorCallback) {
            mITOCwNativeErrorCallback.onNativeErrorCallback(1, code, method, msg);
        }
    }

    /**
     * 检测线程，从队列取帧进行检测
     */
    public class FrameDetectRunnable implements Runnable {
        /**
         * A private constructor on an inner class means only the enclosing SDK creates it, bound
         * to that instance's queue and handle.
         */
        private FrameDetectRunnable() {}

        @Override
        public void run() {
            // This reads the interrupt flag of the videoThread field, which is the thread running
            // this loop, so cwRelease's interrupt ends it.
            while (!videoThread.isInterrupted()) {
                // While pushing is off, the loop keeps spinning without blocking until pushing is
                // enabled or the thread is interrupted.
                if (!pushFrame) continue;
                try {
                    // Blocks until a frame arrives; an interrupt while waiting lands in the catch
                    // block below.
                    final ITOFaceDetectFrameITO frameITO = mFrameQueue.take();
                    cwFaceDetect(handle, frameITO.getData(), frameITO.getTimestamp(), frameITO.getWidth(),
                            frameITO.getHeight(), frameITO.getFormat(), frameITO.getAngle(), frameITO.getMirror(),
                            frameITO.getOps(), frameITO.getStage(), frameITO.getMaxFaceNum());
                    detectFrameCount = detectFrameCount + 1;
                    // Logs both rates about once a second. For example, 30 frames pushed and 12
                    // detected within the window log as 30 and 12, and then both counters and the
                    // window restart.
                    if (System.currentTimeMillis() - startTime > 1000) {
                        ITOLoggerUtil.i(TAG, String.format(Locale.CHINA, "每秒推帧率：%d，每秒检测帧率：%d", pushFrameCount, detectFrameCount));
                        startTime = System.currentTimeMillis();
                        pushFrameCount = 0;
                        detectFrameCount = 0;
                    }
                    // Frames that queued up during detection are dropped, so the next take() waits
                    // for a fresh frame. This is why the push count can exceed the detect count.
                    mFrameQueue.clear();
                } catch (InterruptedException ignore) {
                    // 等待时被中断即结束线程
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }
}
