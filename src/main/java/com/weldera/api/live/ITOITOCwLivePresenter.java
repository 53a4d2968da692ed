/*
 * Drives a liveness session over ITOFaceDetectSdk: initSdk configures the SDK and resets the
 * action count, startLiveness turns on frame pushing and registers this object as the result
 * callback, pushDetectFrame forwards camera frames tagged with the current stage, and onFaceDetect
 * turns each result into view callbacks. The volatile fields actionCount, pushFrame and stageFlag
 * are shared between these entry points. When the remaining action count reaches zero, it gathers
 * best-face images, key point strings and a hack string and hands them to the view in an
 * ITOLiveInfo. releaseSdk nulls the SDK, config and view, so it must be the last call.
 */
package com.weldera.api.live;

import android.content.Context;
import android.text.TextUtils;

import cn.cloudwalk.sdk.sdk.watermark.WatermarkSdk;

import com.weldera.api.config.ITOCwLiveConfig;
import com.weldera.api.enc.ITOBase64Enc;
import com.weldera.api.enc.ITOIEnc;
import com.weldera.api.entity.ITOLiveInfo;
import com.weldera.define.ITOCwFaceErrcode;
import com.weldera.ito.callback.ITOCwFaceDetectCallback;
import com.weldera.ito.callback.ITOCwNativeErrorCallback;
import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.ito.entity.live.ITOFaceInfo;
import com.weldera.ito.entity.live.ITOFaceLivingImg;
import com.weldera.ito.sdk.live.ITOFaceDetectSdk;
import com.weldera.struct.ITOCwBoolean;
import com.weldera.struct.ITOCwImage;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.ITOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.annotation.Keep;

@Keep
public class ITOITOCwLivePresenter implements ITOCwLiveContract.Presenter, ITOCwFaceDetectCallback,
        ITOCwNativeErrorCallback {

    public static final String TAG = "CwLivePresenter";
    /**
     * These values are passed to the SDK as min_face, max_face, maxFaceNumPerImg, max_brightness
     * and flow_thres in initSdk.
     */
    public static final int MAX_FACE_NUM = 1;
    public static final int MIN_FACE = 170;
    public static final int MAX_FACE = 280;
    public static final float FLOW_THRES = 0.6f;
    public static final float MAX_BRIGHTNESS = 0.95f;
    /**
     * 剩余动作数
     */
    public volatile int actionCount;
    /**
     * The field shares its type's name, so the ITOFaceDetectSdk.cwX calls in this class go to this
     * instance; it is null after releaseSdk.
     */
    public ITOFaceDetectSdk ITOFaceDetectSdk;
    public WatermarkSdk watermarkSdk;
    public Context mContext;
    public ITOCwLiveContract.View mView;
    public ITOCwLiveConfig mConfig;
    public static final int DEFAULT_DETECT_OPS = 32;
    /**
     * Copied into each pushed frame; setDetectOps changes it only for later frames.
     */
    public int detectOps = DEFAULT_DETECT_OPS;

    // 是否送帧
    public volatile boolean pushFrame;
    // 当前动作阶段
    public volatile int stageFlag;

    public ITOITOCwLivePresenter(Context context, ITOCwLiveConfig config, ITOCwLiveContract.View liveView) {
        // The view receives this presenter and the config before the null checks below run.
        liveView.setPresenter(this);
        liveView.setLiveConfig(config);
        mConfig = ITOUtil.checkNotNull(config);
        mView = ITOUtil.checkNotNull(liveView);
        mContext = ITOUtil.checkNotNull(context);
        ITOFaceDetectSdk = new ITOFaceDetectSdk();

        // Starts one above the configured count: with getActionCount() of 2 it is 3, so the third
        // finished action (status 1) triggers the final result.
        actionCount = config.getActionCount() + 1;
    }

    /**
     * 初始化SDK
     *
     * @return {@link Boolean} 初始化是否成功
     */
    @Override
    public boolean initSdk() {
        ITOLoggerUtil.d("============================================================================");

        // Registered before cwInit so errors raised during init reach onNativeErrorCallback.
        ITOFaceDetectSdk.cwSetErrorCallback(this);

        // On a failed init none of the parameters below are set and false is returned.
        if (!ITOFaceDetectSdk.cwInit(mContext, mConfig.getLicence())) {
            return false;
        }
        ITOFaceDetectSdk.cwSetParams("min_face", MIN_FACE);
        ITOFaceDetectSdk.cwSetParams("max_face", MAX_FACE);
        ITOFaceDetectSdk.cwSetParams("maxFaceNumPerImg", MAX_FACE_NUM);
        ITOFaceDetectSdk.cwSetParams("max_brightness", MAX_BRIGHTNESS);
        ITOFaceDetectSdk.cwSetParams("flow_thres", FLOW_THRES);
        ITOFaceDetectSdk.cwSetParams("mask", 1.0f);

        // The log path is set only when the config supplies a non-empty one.
        if (!TextUtils.isEmpty(mConfig.getSaveLogoPath())) {
            ITOFaceDetectSdk.cwSetLogPath(mConfig.getSaveLogoPath());
        }

        ITOLoggerUtil.i(TAG + ".initSdk: SDK版本信息：" + ITOFaceDetectSdk.cwGetVersion());
        // Resets the liveness target and restores actionCount, as a fresh session needs.
        resetLiveness();
        return true;
    }

    /**
     * 活体结果回调
     *
     * @param i           检测状态
     * @param errorCode   错误码
     * @param faceNum     人脸数量
     * @param faceInfo    人脸信息
     * @param frameITO 当前帧数据
     */
    @Override
    public void onFaceDetect(int i, int errorCode, int faceNum, ITOFaceInfo[] faceInfo, ITOFaceDetectFrameITO frameITO) {
        // The view sees the face info for every result, including ones that end in an attack.
        mView.onFaceInfo(faceInfo, faceNum);

        boolean verifySuccess = true;

        // Error 20002 outside stages 0 and 1 is reported as attack 700 and ends handling before
        // the status is examined.
        if (errorCode == 20002 && stageFlag != 0 && stageFlag != 1) {
            mView.onAttack(700);
            return;
        }
        // Status 0 or any value above 1 is a hint for the current stage; 1 marks a finished
        // action; anything negative falls to the attack mapping below.
        if (i > 20000 || i > 1 || i == 0) {
            mView.onSwitchTips(i, stageFlag);
        } else if (i == 1) {
            mView.onActionFinish(stageFlag, frameITO);
            // After reaching zero the count keeps falling on further finishes, so the block below
            // runs once until resetLiveness restores it.
            actionCount--;
            // 所有活体动作结束
            if (actionCount == 0) {
                mView.onFrontVerifyStart();

                // 以下为处理人脸帧信息

                final int faceHackCount = mConfig.getFaceHackCount();
                ArrayList<byte[]> jpgDatas = new ArrayList<>(faceHackCount + 1);
                ArrayList<byte[]> clipFaceDatas = new ArrayList<>(faceHackCount + 1);
                ArrayList<String> faceStrLists = new ArrayList<>(faceHackCount + 1);
                // Indexes 0 to faceHackCount - 1 are requested in turn and the loop stops at the
                // first null, so with a count of 3 and two faces found, jpgDatas and faceStrLists
                // each hold two entries.
                for (int faceCunt = 0; faceCunt < faceHackCount; faceCunt++) {
                    ITOFaceLivingImg cwTempBestFace = ITOFaceDetectSdk.cwGetBestFace(faceCunt);
                    if (cwTempBestFace == null) {
                        break;
                    }
                    // Only the first face contributes a cropped image, so clipFaceDatas holds at
                    // most one entry.
                    if (faceCunt == 0) {
                        clipFaceDatas.add(cwTempBestFace.getClipFaceData(mConfig.getImageCompressionRatio()));
                    }
                    jpgDatas.add(cwTempBestFace.getJpgData(mConfig.getImageCompressionRatio()));
                    faceStrLists.add(cwTempBestFace.getKeyPointStr());
                }
                // 验证最优帧结果
                if (mConfig.isFrontHack() && !ITOFaceDetectSdk.cwVerifyBestFace()) {
                    // The result is marked failed only when front hack checking is on and
                    // cwVerifyBestFace returns false; otherwise verifySuccess stays true.
                    verifySuccess = false;
                }

                // hack参数
                ITOCwFaceErrcode cwFaceErrcode = new ITOCwFaceErrcode();
                // A non-empty string from the SDK is used as-is; the build below runs only when it
                // is null or empty.
                String hackJson = ITOFaceDetectSdk.cwInfoToTheBackend(cwFaceErrcode);

                // 算法未返回Hack信息时由前端拼接
                if(TextUtils.isEmpty(hackJson)) {
                    ITOLoggerUtil.w(TAG + ".onFaceDetect 算法返回Hack信息为空，前端开始自行拼接Hack信息");
                    // An encoder from the config takes priority; ITOBase64Enc is the fallback.
                    ITOIEnc enc = mConfig.getFaceParamsEnc();
                    if (enc == null) {
                        enc = new ITOBase64Enc();
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    // 图片数据与人脸数据拼接
                    for (int cnt = 0; cnt < jpgDatas.size(); cnt++) {
                        // jpgDatas and faceStrLists are filled together, so the same index pairs
                        // an image with its key point string.
                        String s = enc.encodeImage(jpgDatas.get(cnt));
                        String t = enc.encodeString(faceStrLists.get(cnt));
                        if (cnt > 0) {
                            // With the Base64 encoder, two faces give img0,info0_img1,info1: faces
                            // are split by the face mark, and image and info by the info mark.
                            stringBuilder.append(enc.getFaceSplicingMark());
                        }
                        stringBuilder.append(s);
                        stringBuilder.append(enc.getFaceInfoSplicingMark());
                        stringBuilder.append(t);
                    }
                    hackJson = stringBuilder.toString();
                }
                // Watermark and per-stage data are passed as null; the view receives the images,
                // info strings, hack string and verifySuccess.
                mView.onFrontVerifyEnd(new ITOLiveInfo(jpgDatas, clipFaceDatas, faceStrLists, null, null, hackJson), verifySuccess);
            }
        } else {
            // Negative statuses map to attack codes: -9 to 707, -8 to 704, -7 to 702, and every
            // other value to 708.
            switch (i) {
                case -9:
                    mView.onAttack(707);
                    break;
                case -8:
                    mView.onAttack(704);
                    break;
                case -7:
                    mView.onAttack(702);
                    break;
                default:
                    mView.onAttack(708);
                    break;
            }
        }
    }

    /**
     * 默认报错回调
     *
     * @param i      SDK类型
     * @param errCode 错误码
     * @param s      JNI方法名
     * @param s1     算法方法名
     */
    @Override
    public void onNativeErrorCallback(int i, int errCode, String s, String s1) {
        // Only logs the four values; the session is neither stopped nor reset.
        ITOLoggerUtil.e(String.format(Locale.CHINA,
                "native error info: sdk type = %d,errorCode = %d," +
                        "jniMethodName = %s, algoMethodName = %s",
                i, errCode, s, s1));
    }

    /**
     * 送帧接口
     *
     * @param data   帧数据
     * @param dst_w  宽
     * @param dst_h  高
     * @param in_w   输入宽
     * @param in_h   输入高
     * @param camera 摄像头类型
     */
    @Override
    public void pushDetectFrame(byte[] data, int dst_w, int dst_h, int in_w, int in_h, int camera) {
        // Frames are dropped unless startLiveness has run and stopLiveness has not since. data
        // must be non-null because its length is read. The current detectOps and stageFlag are
        // stamped on each frame.
        if (pushFrame) {
            ITOFaceDetectSdk.cwPushFrame(new ITOFaceDetectFrameITO(data, data.length,
                    dst_w, dst_h, camera, in_w, in_h, detectOps, stageFlag,
                    1));
        }
    }

    /**
     * 释放资源接口
     */
    @Override
    public void releaseSdk() {

        // Each SDK is released once and its field nulled, so a second call does nothing for it;
        // methods that use the SDK or config must not be called afterwards.
        if (ITOFaceDetectSdk != null) {
            ITOFaceDetectSdk.cwRelease();
            ITOFaceDetectSdk = null;
        }

        if (watermarkSdk != null) {
            watermarkSdk.cwRelease();
            watermarkSdk = null;
        }

        mContext = null;
        mConfig = null;
        mView = null;
    }

    /**
     * 不需要销毁SDK或者因为其他原因需要重置时，请调用此方法
     */
    @Override
    public void resetLiveness() {
        // Relies on ITOFaceDetectSdk and mConfig, so it cannot run after releaseSdk; actionCount
        // gets the same +1 as in the constructor.
        ITOFaceDetectSdk.cwResetLivenessTarget();
        actionCount = mConfig.getActionCount() + 1;
    }

    @Override
    public boolean screenImagesCheck(List<ITOCwImage> itoImages) {
        // A null or empty list passes without calling the SDK. Otherwise the check passes only
        // when an error code comes back with value 0 and the result flag is true.
        if (itoImages != null && !itoImages.isEmpty()) {
            ITOLoggerUtil.e("screenImagesCheck: " + itoImages.size());
            ITOCwBoolean result = new ITOCwBoolean();
            ITOCwFaceErrcode faceerrcode = ITOFaceDetectSdk.cwScreenCheck(itoImages, result);
            return faceerrcode != null && faceerrcode.getValue() == 0 && result.value;
        }
        return true;
    }

    public void setDetectOps(int detectOps) {
        this.detectOps = detectOps;
    }

    /**
     * 开启活体
     *
     * @param actCode 当前阶段
     */
    @Override
    public void startLiveness(int actCode) {
        // pushFrame is set before the callback is registered. stageFlag is what each later frame
        // and the 20002 check read.
        pushFrame = true;
        stageFlag = actCode;
        ITOFaceDetectSdk.cwSetResultCallback(this);
        ITOFaceDetectSdk.cwSetPushFrame(true);
    }

    /**
     * 停止活体
     */
    @Override
    public void stopLiveness() {
        // The result callback is removed first, so no further results reach the view while frame
        // pushing stops. Resetting stageFlag to 0 also keeps error 20002 from becoming an attack.
        ITOFaceDetectSdk.cwSetResultCallback(null);
        pushFrame = false;
        ITOFaceDetectSdk.cwSetPushFrame(false);
        stageFlag = 0;
    }
}
