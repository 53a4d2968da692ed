/*
 * Runs an action-based face liveness session. Camera preview frames go to the presenter, which
 * reports tips, finished actions, attacks and front-verification results back through the
 * contract's View methods. The fragment steps through a random action list by posting delayed
 * messages to its handler, which show the step, play the voice prompt, run the countdown and start
 * detection. State shared across these paths is execActionList, currentStep, the captured images
 * and the isSetResult guard. setPresenter and setLiveConfig must be called before onCreateView,
 * because its worker thread uses both, and cwCameraView must be set before onResume.
 */
package com.weldera.api.live;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weldera.R;
import com.weldera.api.ITOBuilder;
import com.weldera.api.ITOMainHandler;
import com.weldera.api.base.ITOCwBaseFragment;
import com.weldera.api.camera.ITOCwCameraView;
import com.weldera.api.camera.ITOSize;
import com.weldera.api.camera.preview.ITOCwGLCameraView;
import com.weldera.api.config.ITOCwLiveConfig;
import com.weldera.api.entity.ITOLiveInfo;
import com.weldera.define.ITOCwImageAngle;
import com.weldera.define.ITOCwImageFormat;
import com.weldera.define.ITOCwImageMirror;
import com.weldera.ito.entity.live.ITOFaceDetectFrameITO;
import com.weldera.ito.entity.live.ITOFaceInfo;
import com.weldera.struct.ITOCwImage;
import com.weldera.util.ITODeviceUtil;
import com.weldera.util.ITOImgUtil;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.ITOPermissionUtil;
import com.weldera.util.ITORootUtil;
import com.weldera.util.ITOThreadManager;
import com.weldera.util.ITOUiUtil;
import com.weldera.util.ITOUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Keep2;

/**
 * Most of the UI methods below only log and are public, so what the user sees comes from a
 * subclass that overrides them.
 */
@Keep2
public class ITOCwBaseLiveFragment extends ITOCwBaseFragment implements ITOCwLiveContract.View {

    /**
     * Same value that onActionFinish passes as a literal to startTipsVoice after a non-prepare
     * action passes.
     */
    public static final int VOICE_TYPE_PASS = 6;
    /**
     * Delays in milliseconds used when sound is on; DEFAULT_DEALY_UPDATE_UI is also the period of
     * each countdown tick.
     */
    public static final int DEFAULT_DEALY_ACTION_DETECT = 1300;
    public static final int DEFAULT_DEALY_UPDATE_UI = 1000;

    /**
     * Built from the first capture of a round and cleared by restartActionDetect; doCallback hands
     * it to getPrepareScreenData on success.
     */
    public Bitmap prepareBitmap;
    /**
     * Starts at 0x0 so the first real preview resolution differs from it and triggers
     * adjustPreviewView.
     */
    public ITOSize size = new ITOSize(0, 0);
    public ITOCwCameraView cwCameraView;
    public ITOCwLiveConfig mConfig;
    public ITOCwLiveContract.Presenter mPresenter;
    public ITOCwLiveCallback mCwLiveCallback = null;
    /**
     * One capture is added per finished action; the list's current size is used as the index into
     * execActionList when tagging the next capture.
     */
    public List<ITOCwImage> mListScreenImage = new ArrayList<>(8);
    /**
     * Set by the first doCallback so later results in the same fragment are ignored.
     */
    public boolean isSetResult;

    /**
     * 当前执行的步骤
     */
    public int currentStep = 0;
    /**
     * Together with lastTipsTime, throttles tip changes in onSwitchTips.
     */
    public int lastTipsId;
    /**
     * 当前组内所有动作集合
     */
    public List<Integer> execActionList;

    public LocalBroadcastManager localBroadcastManager;
    /**
     * Set once by start2ResultPage; it also makes LiveBroadcastReceiver ignore later broadcasts.
     */
    public boolean isStartActivity;
    public long lastTipsTime;
    /**
     * Set by checkRoot when an unsafe environment is intercepted; onPreviewFrame then stops
     * feeding frames to the presenter.
     */
    public boolean isInterruptedRoot;

    /**
     * Message codes for the handler below; any other code is passed to dispatchHandleMessage, so a
     * subclass should pick values outside 2000–2008.
     */
    public final int MESSAGE_UPDATE_TIPS = 2000;
    public final int MESSAGE_ACTION_FINISH = 2001;
    public final int MESSAGE_SHOW_HACK_DIALOG = 2002;
    public final int MESSAGE_COUNT_DOWN = 2003;
    public final int MESSAGE_STEP_VIEW = 2004;
    public final int MESSAGE_PLAY_VOICE = 2005;
    public final int MESSAGE_SET_MAX_PROGRESS = 2006;
    public final int MESSAGE_DISMISS_PROGRESS = 2007;
    public final int MESSAGE_INIT_FAIL = 2008;

    /**
     * Every delayed step of a round runs through this callback, so removing messages from this
     * handler cancels those steps.
     */
    public final ITOMainHandler handler = new ITOMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_TIPS:
                    updateTipsView(msg.arg1, msg.arg2);
                    break;
                case MESSAGE_ACTION_FINISH:
                    ITOLoggerUtil.d("CwBaseLiveFragment.startNextActionDetect：开始检测下一个动作：" + msg.arg1);
                    mPresenter.startLiveness(msg.arg1);
                    break;
                case MESSAGE_SHOW_HACK_DIALOG:
                    showHackDialog();
                    break;
                case MESSAGE_COUNT_DOWN:
                    // Each tick shows the remaining count and reposts itself with one less after
                    // 1000 ms. For time 3, it shows 3, 2 and 1 at 0, 1 and 2 seconds, and the tick
                    // at 3 seconds (arg1 0) handles the timeout.
                    if (msg.arg1 > 0) {
                        updateProgressBar(msg.arg1);
                        msg.arg1--;
                        Message message = handler.obtainMessage(MESSAGE_COUNT_DOWN, msg.arg1, 0);
                        handler.sendMessageDelayed(message, DEFAULT_DEALY_UPDATE_UI);
                    } else {
                        // 指令超时
                        mPresenter.stopLiveness();
                        // On timeout with more than one group left, the group count drops by one
                        // (3 becomes 2) and a new random round starts; with one group left, the
                        // timeout dialog is shown.
                        if (mConfig.getActionGroup() > 1) {
                            // 降低难度，继续验证
                            mConfig.actionGroup(mConfig.getActionGroup() - 1);
                            restartActionDetect();
                        } else {
                            // 超时对话框
                            showTimeOutDialog();
                        }
                    }
                    break;
                case MESSAGE_INIT_FAIL:
                    onInitFail();
                    break;
                case MESSAGE_PLAY_VOICE:
                    startTipsVoice(msg.arg1);
                    break;
                case MESSAGE_STEP_VIEW:
                    updateStepView(msg.arg1);
                    break;
                case MESSAGE_SET_MAX_PROGRESS:
                    setMaxProgress(msg.arg1);
                    break;
                case MESSAGE_DISMISS_PROGRESS:
                    dismissProgress(msg.arg1);
                    break;
                default:
                    dispatchHandleMessage(msg);
                    break;
            }
            return false;
        }
    });

    /**
     * 启动下一个动作检测
     */
    public final void startNextActionDetect(int message_delay, int countDown_delay) {
        if (execActionList.size() == currentStep) {
            return;
        }
        //更新界面
        int action = execActionList.get(currentStep);
        // Advanced before scheduling so getCurrentAction, which reads index currentStep − 1,
        // returns this action while it runs.
        currentStep++;
        Message message = handler.obtainMessage(MESSAGE_STEP_VIEW, action, 0);
        handler.sendMessageDelayed(message, message_delay);
        //倒计时
        int time;
        // With sound on, restartActionDetect passes message_delay 0. For a first action of 1, the
        // step view, voice and countdown appear at once and startLiveness runs 1500 ms later.
        if (action == 1) {
            time = mConfig.getPrepareStageTimeout();
            countDown_delay = mConfig.isPlaySound() ? 1500 : DEFAULT_DEALY_UPDATE_UI;
        } else {
            time = mConfig.getActionStageTimeout();
        }
        startCountDown(message_delay, time);
        //语音
        Message voiceMessage = handler.obtainMessage(MESSAGE_PLAY_VOICE, action, 0);
        handler.sendMessageDelayed(voiceMessage, message_delay);
        //执行动作
        Message startMessage = handler.obtainMessage(MESSAGE_ACTION_FINISH, action, 0);
        handler.sendMessageDelayed(startMessage, countDown_delay);
    }

    /**
     * Receives camera events: captures requested after each passed action, the open event that
     * starts a round, and preview frames for detection.
     */
    public ITOCwCameraView.Callback cameraCallback = new ITOCwCameraView.Callback() {

        @Override
        public void onCameraCapture(byte[] data, int[] argb32Data, int width,
                                    int height) {
            super.onCameraCapture(data, argb32Data, width, height);
            // Wraps the captured frame as an ITOCwImage with format 1 and angle 0. Mirror is 0 for
            // a front camera and 1 otherwise, except for the two listed models with a single
            // camera, which always get 0.
            ITOCwImage image = new ITOCwImage();
            image.format = new ITOCwImageFormat(1);
            if (Camera.getNumberOfCameras() == 1 && ("ATH-AL00".equals(ITODeviceUtil.getSystemModel())
                    || "ATH-TL00H".equals(ITODeviceUtil.getSystemModel()))) {
                image.mirror = new ITOCwImageMirror(0);
            } else {
                int mirror;
                if (cwCameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mirror = 0;
                } else {
                    mirror = 1;
                }
                image.mirror = new ITOCwImageMirror(mirror);
            }
            image.angle = new ITOCwImageAngle(0);
            image.width = width;
            image.height = height;
            image.data = data;
            image.dataLen = data.length;
            image.coordMap = 0;
            // Captures are matched to actions by arrival order: the third capture is tagged with
            // execActionList.get(2).
            image.stageflag = execActionList.get(mListScreenImage.size());
            // Keeps only the last six decimal digits of the millisecond clock, e.g. 1234567890
            // becomes 567890.
            image.timestamp = System.currentTimeMillis() % 1000000;

            ITOLoggerUtil.i(String.format(Locale.CHINA, "CwBaseLiveFragment.onActionFinish onCameraCapture," +
                            "mirror = %d,angle = %d,action=%d",
                    image.mirror.getValue(), image.angle.getValue(), image.stageflag));
            // Only the first capture of a round is converted to a bitmap, using bgrToBitmap.
            if (prepareBitmap == null) {
                prepareBitmap = ITOImgUtil.bgrToBitmap(image.data, width, height);
            }
            mListScreenImage.add(image);
        }

        @Override
        public void onCameraOpened(ITOCwCameraView cameraView) {
            super.onCameraOpened(cameraView);
            // The preview is laid out again only when the resolution changes, not on every reopen.
            if (!size.equals(cameraView.getResolutionSize())) {
                size = cameraView.getResolutionSize();
                adjustPreviewView(size, ITOUiUtil.getScreenSize(getContext()),
                        getResources().getConfiguration().orientation);
            }
            //初始化重置
            restartActionDetect();
            startPreviewAnim();
        }

        @Override
        public void onPreviewFrame(ITOCwCameraView cwCameraView, byte[] data, int width, int height, int format, int fmt_width, int fmt_height) {
            super.onPreviewFrame(cwCameraView, data, width, height, format, fmt_width, fmt_height);
            // After root interception, frames are dropped and the presenter receives no more
            // input.
            if (isInterruptedRoot) {
                return;
            }
            mPresenter.pushDetectFrame(data, width, height, format, fmt_width, fmt_height);
        }
    };


    /**
     * Hook for attack, root and init-failure cases. Returning true makes the caller skip its
     * default handling; the base version returns false.
     */
    public boolean detectAttack(int attackType, int action) {
        return false;
    }

    /**
     * One-shot: the first call sets isStartActivity and any later call returns at once; the base
     * version only logs.
     */
    public void start2ResultPage(int livenessRet) {
        if (isStartActivity) {
            return;
        }
        isStartActivity = true;
        ITOLoggerUtil.d("CwBaseLiveFragment.start2ResultPage 跳转至结果页面  " + livenessRet);
    }

    @Override
    public final void setPresenter(ITOCwLiveContract.Presenter presenter) {
        this.mPresenter = ITOUtil.checkNotNull(presenter);
    }

    @Override
    public final void setLiveConfig(ITOCwLiveConfig config) {
        this.mConfig = ITOUtil.checkNotNull(config);
    }

    public void setCwLiveCallback(ITOCwLiveCallback cwLiveCallback) {
        mCwLiveCallback = cwLiveCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化SDK
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!mPresenter.initSdk()) {
                    handler.sendEmptyMessage(MESSAGE_INIT_FAIL);
                    return;
                }
                checkRoot();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void checkRoot() {
        // Runs only when the config asks for an environment check and the device reports as
        // rooted. If interception is enabled, it blocks frames and reports code 709 as a failure.
        // Otherwise it only tells the front detect callback and the session continues.
        if (mConfig.isCheckRuntimeEnvironment() && ITORootUtil.isDeviceRooted()) {
            ITOLoggerUtil.w("当前设备环境不安全！暂时无法使用该功能！");
            if (mConfig.isInterceptUnsafeRuntimeEnvironment()) {
                isInterruptedRoot = true;
                if (detectAttack(709, 1/*准备动作*/)) {
                    return;
                }
                // This Toast is posted to the main thread from the worker thread that runs checkRoot.
                final Context toastContext = getContext();
                final String toastText = getString(R.string.cw_live_unsafe_environment);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(toastContext, toastText, Toast.LENGTH_SHORT).show();
                    }
                });
                // catchError is true, so start2ResultPage also runs even when callbacks are
                // configured.
                doCallback(true, false, false, 709, null);
            } else if (mConfig.getFrontDetectCallback() != null) {
                mConfig.getFrontDetectCallback().onLivenessFail(709);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registers for the "action.broadcast.live" local broadcast; onDetach unregisters it.
        super.onAttach(context);
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.broadcast.live");
        liveBroadcastReceiver = new LiveBroadcastReceiver();
        localBroadcastManager.registerReceiver(liveBroadcastReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening the camera leads to onCameraOpened, which restarts the action round.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops detection, the countdown and the voice prompt, closes the camera and clears every
        // pending handler message, so scheduled steps and posted toasts are dropped.
        mPresenter.stopLiveness();
        stopCountDown();
        stopTipsVoice();
        // Moves back so currentStep points at the interrupted action instead of the next one.
        if (currentStep > 0) {
            currentStep--;
        }
        stopPreviewAnim();
        closeCamera();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onDestroyView() {
        // The SDK is released on a worker thread after the dialogs are dismissed.
        super.onDestroyView();
        dismissHackDialog();
        dismissTimeOutDialog();
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.releaseSdk();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (localBroadcastManager != null && liveBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(liveBroadcastReceiver);
        }
    }

    @Override
    public void onFaceInfo(ITOFaceInfo[] faceInfoList, int num) {


    }

    @Override
    public final void onSwitchTips(int info, int antion) {
        // A tip is forwarded only when it differs from the last one shown and at least 1000 ms
        // have passed. A change 400 ms after the previous one is dropped without updating
        // lastTipsId, so it can still be shown on a later call.
        if (lastTipsId != info) {
            if (System.currentTimeMillis() - lastTipsTime < 1000) {
                return;
            }
            ITOLoggerUtil.d(String.format(Locale.CHINA, "CwBaseLiveFragment.onSwitchTips：更新提示信息（info = %d,antion = %d）", info, antion));
            lastTipsId = info;
            lastTipsTime = System.currentTimeMillis();
            handler.obtainMessage(MESSAGE_UPDATE_TIPS, info, antion).sendToTarget();
        }
    }

    @Override
    public final void onActionFinish(int erroInfo, ITOFaceDetectFrameITO bestImg) {
        //自研检测，请求截图
        cwCameraView.requestCapture();
        if (mCwLiveCallback != null) {
            mCwLiveCallback.onActionFinished(erroInfo);
        }
        ITOLoggerUtil.d("CwBaseLiveFragment.onActionFinish：动作检测通过，当前动作：" + erroInfo);
        //动作检测完成
        mPresenter.stopLiveness();
        //停止倒计时
        stopCountDown();
        //语音提示
        if (getCurrentAction() != 1) {
            startTipsVoice(6);
        }
        //该组内是否还有动作
        if (currentStep >= execActionList.size()) {
            return;
        }
        int message_delay = 200;
        int countDown_delay = 500;
        if (mConfig.isPlaySound()) {
            message_delay = DEFAULT_DEALY_UPDATE_UI;
            countDown_delay = DEFAULT_DEALY_ACTION_DETECT;
        }
        //开始检测下一个动作
        startNextActionDetect(message_delay, countDown_delay);
    }

    @Override
    public final void onAttack(int ret) {
        ITOLoggerUtil.d("CwBaseLiveFragment.onAttack：检测到攻击，攻击类型：" + ret);
        mPresenter.stopLiveness();
        stopCountDown();
        if (detectAttack(ret, getCurrentAction())) {
            return;
        }
        if (mConfig.getActionGroup() > 1) {
            mConfig.actionGroup(mConfig.getActionGroup() - 1);
            restartActionDetect();
        } else {
            doCallback(true, false, false, ret, null);
        }
    }

    /**
     * 重置动作检测
     */
    public final void restartActionDetect() {
        ITOLoggerUtil.d("CwBaseLiveFragment.restartActionDetect：重置活体检测：");
        //清空截图
        mListScreenImage.clear();
        prepareBitmap = null;
        //重置SDK
        mPresenter.stopLiveness();
        mPresenter.resetLiveness();
        //重置动作集合
        execActionList = mConfig.getRandomActionList();
        currentStep = 0;
        //清除返回图像
        ITOBuilder.bestFace = null;
        ITOBuilder.clipedBestFace = null;
        //开始检测
        startNextActionDetect(0, mConfig.isPlaySound() ? DEFAULT_DEALY_ACTION_DETECT : 200);
    }

    @Override
    public final void onFrontVerifyStart() {
        ITOLoggerUtil.d("CwBaseLiveFragment.onFrontVerifyStart：所有动作全部检测通过，开启前端验证");
        //动作检测完成
        mPresenter.stopLiveness();
        //停止倒计时
        stopCountDown();

        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_HACK_DIALOG, 200);
    }

    @Override
    public final void onFrontVerifyEnd(ITOLiveInfo liveInfo, boolean hackRes) {
        ITOLoggerUtil.d("CwBaseLiveFragment.onFrontVerifyEnd：前端防Hack验证结果：" + hackRes);

        boolean imageCheckRes = true;
        if (cwCameraView instanceof ITOCwGLCameraView) {
            //校验预览截图
            while (mListScreenImage.size() != execActionList.size()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // If the wait is interrupted, no result is delivered.
                    return;
                }
            }
            imageCheckRes = mPresenter.screenImagesCheck(mListScreenImage);
            ITOLoggerUtil.d("CwBaseLiveFragment.onFrontVerifyEnd：imageCheck：" + imageCheckRes);
        }

        int code;
        //前端Hack检测优先级低一顺位
        if (mConfig.isFrontHack()) {
            if (hackRes && imageCheckRes) {
                code = 618;
            } else {
                if (!imageCheckRes) {
                    code = 719;
                } else {
                    code = 706;
                }
            }
        } else {
            if (!imageCheckRes) {
                code = 719;
            } else {
                code = 618;
            }
        }
        // Any code other than 618 is sent with catchError true, so the result page is also opened.
        doCallback(code != 618, true, hackRes && imageCheckRes, code, liveInfo);
    }

    /**
     * Receives handler codes the switch above does not handle; the base version does nothing.
     */
    public void dispatchHandleMessage(Message msg) {

    }

    public void updateTipsView(int info, int antion) {
        ITOLoggerUtil.d(String.format(Locale.CHINA, "CwBaseLiveFragment.updateTipsView：更新提示信息（info = %d,antion = %d）", info, antion));
    }

    public void updateStepView(int action) {
        ITOLoggerUtil.d("CwBaseLiveFragment.updateStepView 更新动作提示信息：" + action);
    }

    public void setMaxProgress(int action) {
        ITOLoggerUtil.d("CwBaseLiveFragment.setMaxProgress 设置最大倒计时：");
    }

    public void dismissProgress(int show) {
        ITOLoggerUtil.d("CwBaseLiveFragment.dismissProgress 隐藏或显示倒计时控件：" + show);
    }

    public void updateProgressBar(int arg1) {
        ITOLoggerUtil.d("CwBaseLiveFragment.updateProgressBar 更新倒计时：" + arg1);
    }

    public void startTipsVoice(int voiceId) {
        ITOLoggerUtil.d("CwBaseLiveFragment.startTipsVoice 播放提示音：" + voiceId);
    }

    public void stopTipsVoice() {
        ITOLoggerUtil.d("CwBaseLiveFragment.stopTipsVoice 停止提示音：");
    }

    public void startPreviewAnim() {
        ITOLoggerUtil.d("CwBaseLiveFragment.startPreviewAnim 开始预览动画");
    }

    public void stopPreviewAnim() {
        ITOLoggerUtil.d("CwBaseLiveFragment.stopPreviewAnim 停止预览动画");
    }

    /**
     * 显示超时对话框
     */
    public void showTimeOutDialog() {
        mPresenter.stopLiveness();
        ITOLoggerUtil.d("CwBaseLiveFragment.showTimeOutDialog 显示超时对话框  ");
    }

    public void dismissTimeOutDialog() {
        ITOLoggerUtil.d("CwBaseLiveFragment.dismissTimeOutDialog 隐藏超时对话框  ");
    }

    public void showHackDialog() {
        ITOLoggerUtil.d("CwBaseLiveFragment.showHackDialog 显示后端Hack loading框 ");
    }

    public void dismissHackDialog() {
        ITOLoggerUtil.d("CwBaseLiveFragment.dismissHackDialog 隐藏后端Hack loading框 ");
    }

    public void adjustPreviewView(ITOSize previewSize, Point screenSize, int orientation) {
        ITOLoggerUtil.d("CwBaseLiveFragment.adjustPreviewView 更新预览控件大小");
    }

    /**
     * Runs on the handler after initSdk fails; unless detectAttack handles it, code 714 is
     * reported as a failure.
     */
    private void onInitFail() {
        ITOLoggerUtil.e("CwBaseLiveFragment.onCreateView：SDK初始化失败");
        if (detectAttack(714, getCurrentAction())) {
            return;
        }
        doCallback(true, false, false, 714, null);
    }

    /**
     * Returns the action most recently started, or index 0 before any step. For example,
     * currentStep 2 reads index 1.
     */
    public final int getCurrentAction() {
        return execActionList.get(currentStep != 0 ? currentStep - 1 : currentStep);
    }

    public final void doCallback(boolean catchError, boolean checkFinish, boolean hackRes, int
            code, ITOLiveInfo liveInfo) {
        //防止重复调用回调
        if (isSetResult) {
            return;
        }
        isSetResult = true;
        byte[] bestFace = null;
        byte[] cliped_bestFace = null;
        String bestFaceInfo = null;

        //存在liveinfo
        if (liveInfo != null && liveInfo.getFaceDataList() != null && !liveInfo.getFaceDataList().isEmpty() &&
                liveInfo.getFaceInfoList() != null && !liveInfo.getFaceInfoList().isEmpty()) {
            bestFace = liveInfo.getFaceDataList().get(0);
            bestFaceInfo = liveInfo.getFaceInfoList().get(0);
            cliped_bestFace = liveInfo.getFaceClipDataList().get(0);
        }
        boolean haveCallback = false;
        // Stored in a static field, so it stays readable after the fragment is gone until the next
        // restartActionDetect clears it.
        ITOBuilder.bestFace = bestFace;
        // 分步回调
        if (mConfig.getFrontLiveCallback() != null) {
            haveCallback = true;
            byte[] bestFace_again = null;
            String livefaceInfo2 = null;
            // A second face is passed only when both lists hold more than one entry.
            if (liveInfo != null && liveInfo.getFaceDataList() != null && liveInfo.getFaceDataList().size() > 1 && liveInfo.getFaceInfoList() != null && liveInfo.getFaceInfoList().size() > 1) {
                bestFace_again = liveInfo.getFaceDataList().get(1);
                livefaceInfo2 = liveInfo.getFaceInfoList().get(1);
            }
            mConfig.getFrontLiveCallback().onFrontLivessFinished(bestFace, bestFaceInfo, bestFace_again, livefaceInfo2, cliped_bestFace, hackRes);
        }

        if (mConfig.getFrontDetectCallback() != null) {
            haveCallback = true;
            // 618 is the only code sent to onLivenessSuccess. The prepare-stage screenshot is
            // attached first; if that throws, the error is logged and success is still reported.
            if (code == 618) {
                try {
                    liveInfo.setScreenCaptureData(getPrepareScreenData(prepareBitmap));
                } catch (Exception e) {
                    ITOLoggerUtil.e("CwBaseLiveFragment 生成准备阶段截图出错：" + e.getMessage());
                }

                mConfig.getFrontDetectCallback().onLivenessSuccess(liveInfo);
            } else {
                mConfig.getFrontDetectCallback().onLivenessFail(code);
            }
        }
        if (mConfig.getResultCallBack() != null) {
            haveCallback = true;
            // checkFinish is passed for both of the first two arguments, with a fixed empty string
            // and 0.0.
            mConfig.getResultCallBack().result(checkFinish, checkFinish, "", 0.0, code, bestFace, cliped_bestFace,
                    liveInfo != null ? liveInfo.getLiveDataMap() : null);
        }

        // The result page is skipped only when at least one callback ran and the result was not an
        // error.
        if (haveCallback && !catchError) {
            return;
        }
        //跳转结果页面
        start2ResultPage(code);
    }

    /**
     * Hook that turns the prepare bitmap into bytes for the success result; the base version
     * returns null.
     */
    public byte[] getPrepareScreenData(Bitmap bitmap) {
        return null;
    }

    public LiveBroadcastReceiver liveBroadcastReceiver;

    @Keep2
    public class LiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 2. Result 1 maps to 618, result 2 maps to 706, and any
            // other value is passed through unchanged.
            int result = intent.getIntExtra("resultCode", 2);
            ITOLoggerUtil.d("CwBaseLiveFragment.onReceive 接收到广播结果：  " + result);
            if (isStartActivity) {
                return;
            }
            int resultCode;
            if (result == 1) {
                resultCode = 618;
            } else if (result == 2) {
                resultCode = 706;
            } else {
                resultCode = result;
            }
            start2ResultPage(resultCode);
        }
    }

    public final void openCamera() {
        // Without the camera permission nothing opens, so onCameraOpened never fires and no round
        // starts. The callback is added before start so the open event is received.
        if (ITOPermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            ITOLoggerUtil.d("CwBaseLiveFragment.openCamera：打开相机");
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
        }
    }

    public final void closeCamera() {
        // Only stops the camera when the permission is granted, matching openCamera, and removes
        // the callback after stopping.
        if (ITOPermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            ITOLoggerUtil.d("CwBaseLiveFragment.closeCamera：关闭相机");
            cwCameraView.stop();
            cwCameraView.removeCallback(cameraCallback);
        }
    }

    /**
     * Cancels any running ticks first. For a non-positive time it only hides the countdown view
     * (arg 4); otherwise it shows the view (arg 0), sets the maximum and starts ticking, all at
     * startTime.
     */
    private void startCountDown(int startTime, int time) {
        stopCountDown();
        ITOLoggerUtil.d("CwBaseLiveFragment.startCountDown：开始倒计时，倒计时时间：" + time);
        if (time <= 0) {
            ITOLoggerUtil.d("CwBaseLiveFragment.startCountDown：倒计时时间<=0，隐藏倒计时控件：");
            // 隐藏倒计时
            Message message = handler.obtainMessage(MESSAGE_DISMISS_PROGRESS, 4, 0);
            handler.sendMessageDelayed(message, startTime);
            return;
        }
        // 显示倒计时
        Message message = handler.obtainMessage(MESSAGE_DISMISS_PROGRESS, 0, 0);
        handler.sendMessageDelayed(message, startTime);

        Message maxTimeMessage = handler.obtainMessage(MESSAGE_SET_MAX_PROGRESS, time, 0);
        handler.sendMessageDelayed(maxTimeMessage, startTime);

        Message timeMessage = handler.obtainMessage(MESSAGE_COUNT_DOWN, time, 0);
        handler.sendMessageDelayed(timeMessage, startTime);
    }

    /**
     * Removes only pending ticks; show, hide and max-progress messages already queued still run.
     */
    private void stopCountDown() {
        ITOLoggerUtil.d("CwBaseLiveFragment.stopCountDown：停止倒计时");
        handler.removeMessages(MESSAGE_COUNT_DOWN);
    }
}
