/*
 * Runs camera-based card OCR: the camera opens on resume and closes on pause, and each preview
 * frame is cropped to the rect from getRecogRect and pushed to the presenter. Presenter results
 * are turned into size-capped JPEG bytes, an optional saved file, a config callback and a finished
 * activity. UI work is routed through mainHandler, whose switch calls overridable hooks. The SDK
 * is initialised on a worker thread in onCreateView and released in onDestroyView. setOcrConfig
 * and setPresenter must run before onCreateView, because it reads mConfig and mPresenter.
 */
package com.weldera.api.ocr;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldera.api.ITOBuilder;
import com.weldera.api.ITOMainHandler;
import com.weldera.api.base.ITOCwBaseFragment;
import com.weldera.api.camera.ITOCwCameraView;
import com.weldera.api.camera.ITOSize;
import com.weldera.api.config.ITOCwOcrConfig;
import com.weldera.ito.entity.ocr.ITOBankCardInfo;
import com.weldera.ito.entity.ocr.ITOCardInfo;
import com.weldera.ito.entity.ocr.ITOIdCardInfo;
import com.weldera.util.ITOImgUtil;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.ITOPermissionUtil;
import com.weldera.util.ITOThreadManager;
import com.weldera.util.ITOUiUtil;
import com.weldera.util.ITOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import androidx.annotation.Keep;

@Keep
public abstract class ITOCwBaseOcrFragment extends ITOCwBaseFragment implements ITOCwOcrContract.View {

    /**
     * Message codes handled by mainHandler; any other code goes to dispatchHandleMessage, so
     * subclasses need values outside 1000–1004.
     */
    public static final int MESSAGE_SHOW_RECOG_PROGRESS = 1000;
    public static final int MESSAGE_DISMISS_RECOG_PROGRESS = 1001;
    public static final int MESSAGE_RECOG_FAIL = 1002;
    public static final int MESSAGE_INIT_FAIL = 1003;
    public static final int MESSAGE_CAPTURE_STATUS = 1004;

    public ITOCwOcrContract.Presenter mPresenter;
    public ITOCwOcrConfig mConfig;
    public boolean isIdCardOcr;
    public ITOCwCameraView cwCameraView;
    public boolean isAutoRotate;

    /**
     * Last camera resolution applied; onCameraOpened compares against it so adjustPreviewView runs
     * only when the resolution changes.
     */
    public ITOSize size = new ITOSize(0, 0);
    /**
     * lastCaptureStatus and lastTipsTime hold the throttle state used by onCaptureStatus.
     */
    public int lastCaptureStatus;
    public long lastTipsTime;
    public ITOCwCameraView.Callback cameraCallback = new ITOCwCameraView.Callback() {
        @Override
        public void onCameraClosed(ITOCwCameraView cameraView) {
            super.onCameraClosed(cameraView);
            // Capture stops with the camera so the presenter is not left waiting on frames.
            mPresenter.stopCapture();
        }

        @Override
        public void onCameraOpened(ITOCwCameraView cameraView) {
            super.onCameraOpened(cameraView);

            // 摄像头视图 + 提示视图 做一个匹配处理
            if (!size.equals(cameraView.getResolutionSize())) {
                ITOSize itoSize = cameraView.getResolutionSize();
                size = itoSize;
                int screenOritention = getResources().getConfiguration().orientation;
                adjustPreviewView(size, ITOUiUtil.getScreenSize(getContext()), screenOritention);
            }

            // Capture starts only after the preview has been resized for the current resolution.
            mPresenter.startCapture();
        }

        @Override
        public void onPreviewFrame(ITOCwCameraView cameraView, byte[] data, int width, int height, int rotation, int format, int frameCounter) {
            super.onPreviewFrame(cameraView, data, width, height, rotation, format, frameCounter);
            Rect rect = getRecogRect();
            // An empty rect means the subclass wants this frame skipped.
            if (rect.isEmpty()) {
                return;
            }
            // The rotate flag is pushed on every frame, so a change in isNeedRotate90 takes effect
            // on the next frame.
            mPresenter.setNeedRotate90(isNeedRotate90());
            // The frame rotation is passed as the presenter's type argument, followed by the crop
            // bounds in left, top, right, bottom order.
            mPresenter.pushDetectFrame(data, width, height, rotation, rect.left, rect.top, rect.right, rect.bottom);
        }
    };


    public ITOMainHandler mainHandler = new ITOMainHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_RECOG_PROGRESS:
                    showRecogProgrss();
                    break;
                case MESSAGE_DISMISS_RECOG_PROGRESS:
                    disMissRecogProgress();
                    break;
                case MESSAGE_RECOG_FAIL:
                    onRecogFail();
                    break;
                case MESSAGE_INIT_FAIL:
                    onInitFail();
                    break;
                case MESSAGE_CAPTURE_STATUS:
                    adjustTipsView(msg.arg1);
                    break;
                default:
                    // Handled codes return false; unknown codes return whatever the subclass hook
                    // returns.
                    return dispatchHandleMessage(msg);
            }
            return false;
        }
    });


    public abstract boolean isNeedRotate90();

    /**
     * 获取摄像头预览画面截帧
     *
     * @return 如果是身份证正反面识别 应该返回 对应朝向的 全屏Rect
     * 如果是其他卡面最好根据引导框边缘对其Rect
     * 返回空Rect时该帧不做识别
     */

    public abstract Rect getRecogRect();

    /**
     * 相机分辨率发生变化时回调，可重写该方法调整预览视图
     *
     * @param size        相机实际的分辨率
     * @param screenSize  屏幕运行时的分辨率
     * @param orientation 屏幕方向
     */
    public void adjustPreviewView(ITOSize size, Point screenSize, int orientation) {

    }

    /**
     * Receives msg.arg1, which is the status from onCaptureStatus or 0 from onCardCapture.
     */
    public void adjustTipsView(int status) {

    }

    public void showRecogProgrss() {

    }

    public void disMissRecogProgress() {

    }

    public boolean dispatchHandleMessage(Message msg) {
        return false;
    }

    @Override
    public void onRecogBegin() {
        mainHandler.sendEmptyMessage(MESSAGE_SHOW_RECOG_PROGRESS);
    }

    @Override
    public void onCaptureStatus(int status) {
        // A status is shown only when it differs from the last shown one and at least 1000 ms have
        // passed. Example: status 2 at t=0 is shown, status 3 at t=400 is dropped, and status 3 at
        // t=1200 is shown.
        if (lastCaptureStatus != status
                && System.currentTimeMillis() - lastTipsTime >= 1000) {
            lastCaptureStatus = status;
            lastTipsTime = System.currentTimeMillis();
            mainHandler.obtainMessage(MESSAGE_CAPTURE_STATUS, status, 0).sendToTarget();
        }
    }

    @Override
    public boolean onBankCardRecog(ITOCardInfo cardInfo, ITOBankCardInfo bankCardInfo) {
        // A detached fragment returns false without queuing a failure message.
        Activity activity = getActivity();
        if (activity == null)
            return false;

        // A null, empty or "unknown" card number counts as a failure, and onRecogFail runs 1000 ms
        // later via the handler.
        if (bankCardInfo == null
                || TextUtils.isEmpty(bankCardInfo.getCardNumber())
                || "unknown".equals(bankCardInfo.getCardNumber())) {
            Message msg = mainHandler.obtainMessage(MESSAGE_RECOG_FAIL);
            mainHandler.sendMessageDelayed(msg, 1000);
            return false;
        }

        String outFullPath = "";
        // Without cropped card data no JPEG is attached and the path stays empty.
        if (cardInfo.getCardData() != null) {
            Bitmap bitmap = ITOImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight());
            bankCardInfo.setJpgData(bitmapToBinary(bitmap));
            // 保存原图
            outFullPath = saveOutImage(bitmap, "BankCard.jpg");
            // The bitmap is recycled only after both the JPEG encoding and the file save have used
            // it.
            bitmap.recycle();
        }

        if (mConfig.getBankOcrResultCallback() != null)
            mConfig.getBankOcrResultCallback().onBankOcrDetFinished(bankCardInfo, outFullPath);

        // Dismisses the progress, calls the success hook, then closes the activity.
        mainHandler.sendEmptyMessage(MESSAGE_DISMISS_RECOG_PROGRESS);
        onRecogSuccess();
        activity.finish();
        return true;
    }

    private void onInitFail() {
        ITOLoggerUtil.e("CwBaseOcrFragment.onCreateView SDK初始化失败");
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
        // Reports -701 through the global ITOBuilder config rather than mConfig.
        if (ITOBuilder.getCwOcrConfig().getCardCaptureCallback() != null)
            ITOBuilder.getCwOcrConfig().getCardCaptureCallback().onCaptureFail(-701);
    }

    @Override
    public boolean onIdCardRecog(ITOCardInfo cardInfo, ITOIdCardInfo idCardInfo) {

        // Unlike bank cards, the null check comes before the activity check, so the failure
        // message is queued even when the fragment is detached.
        if (idCardInfo == null) {
            Message msg = mainHandler.obtainMessage(MESSAGE_RECOG_FAIL);
            mainHandler.sendMessageDelayed(msg, 1000);
            return false;
        }

        Activity activity = getActivity();
        if (activity == null)
            return false;

        String outFullPath = "";
        if (cardInfo.getCardData() != null) {
            Bitmap bitmap = ITOImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight());
            idCardInfo.setJpgData(bitmapToBinary(bitmap));
            //保存原图
            outFullPath = saveOutImage(bitmap, "IdCard.jpg");
            bitmap.recycle();
        }

        if (mConfig.getIdCardOcrResultCallback() != null)
            mConfig.getIdCardOcrResultCallback().onIDCardOcrDetFinished(idCardInfo, outFullPath);

        mainHandler.sendEmptyMessage(MESSAGE_DISMISS_RECOG_PROGRESS);
        onRecogSuccess();
        activity.finish();
        return true;
    }

    public void onRecogFail() {

    }

    public void onRecogSuccess() {

    }

    @Override
    public boolean onCardCapture(ITOCardInfo cardInfo) {
        if (cardInfo == null) {
            return false;
        }
        // Resets the tips view with status 0 as soon as a card is captured.
        mainHandler.obtainMessage(MESSAGE_CAPTURE_STATUS, 0, 0).sendToTarget();
        Activity activity = getActivity();
        if (activity == null)
            return false;

        // Without online recognition nothing is encoded or delivered and the activity stays open,
        // yet true is still returned.
        if (mConfig.isOnlineRecog()) {
            Bitmap bitmap = ITOImgUtil.byteArrayBGRToBitmap(cardInfo.getCardData(), cardInfo.getCardWidth(), cardInfo.getCardHeight());

            cardInfo.setJpgData(bitmapToBinary(bitmap));

            if (mConfig.getCardCaptureCallback() != null) {
                // The file name carries the card type, for example type 3 gives
                // "CardCapture_3.jpg"; the file is saved only when a capture callback is set.
                String outFullPath = saveOutImage(bitmap, String.format(Locale.CHINA, "CardCapture_%d.jpg", cardInfo.getCardType()));

                mConfig.getCardCaptureCallback().onCardCaptureCallback(cardInfo, outFullPath);
            }

            onRecogSuccess();
            activity.finish();
        }

        return true;
    }

    /**
     * Returns "" when no directory is configured or it cannot be created; otherwise it writes a
     * quality-100 JPEG and returns the path without checking the write.
     */
    private String saveOutImage(Bitmap bitmap, String fileName) {
        //保存原图
        if (TextUtils.isEmpty(mConfig.getSaveRecogImage()))
            return "";

        File dir = new File(mConfig.getSaveRecogImage());
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }

        String path = mConfig.getSaveRecogImage() + File.separator + fileName;
        ITOImgUtil.saveJPGE_After(bitmap, path, 100);
        return path;
    }

    private byte[] bitmapToBinary(Bitmap bitmap) {
        // 逐步降低JPEG质量，直到图片不超过512KB
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 60 and drops by 15 per pass while the KB count, using integer
        // division, is over 512. For example, 700 KB at 60 is retried at 45.
        int quality = 60;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] bytes = baos.toByteArray();

        while (bytes.length / 1024 > 512) {
            baos.reset();
            quality = quality - 15;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            bytes = baos.toByteArray();
        }

        return bytes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Card types 0 and 1 are the ID card sides, and auto-rotate is forced off for them.
        isIdCardOcr = mConfig.getCardType() == 0
                || mConfig.getCardType() == 1;

        isAutoRotate = !isIdCardOcr && mConfig.isAutoRotate();
        //异步进行SDK初始化
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                if (!mPresenter.initSdk()) {
                    mainHandler.sendEmptyMessage(MESSAGE_INIT_FAIL);
                }
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The SDK is released on a worker thread after the view is gone.
        ITOThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.releaseSdk();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
        // Drops pending messages and the delayed focus runnable so that nothing fires while
        // paused.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public final void closeCamera() {
        // Without the CAMERA permission the callback stays attached and the view is not stopped.
        if (ITOPermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            ITOLoggerUtil.d("CwBaseOcrFragment.closeCamera：关闭相机");
            cwCameraView.removeCallback(cameraCallback);
            cwCameraView.stop();
        }
    }

    /**
     * 每次onResume的时候打开Camera 那么onPause的时候关闭Camera
     */
    public final void openCamera() {
        if (ITOPermissionUtil.checkPremissions(getContext(), Manifest.permission.CAMERA)) {
            ITOLoggerUtil.d("CwBaseOcrFragment.openCamera：打开相机");
            cwCameraView.addCallback(cameraCallback);
            cwCameraView.start();
            // Requests focus 1500 ms after start; this is cancelled if onPause comes first.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cwCameraView.focus();
                }
            }, 1500);
        }
    }

    @Override
    public void setOcrConfig(ITOCwOcrConfig config) {
        mConfig = ITOUtil.checkNotNull(config);
    }

    @Override
    public void setPresenter(ITOCwOcrContract.Presenter presenter) {
        mPresenter = ITOUtil.checkNotNull(presenter);
    }


    /**
     * 重新设置卡片识别类型并重新开始采集
     *
     * @param cardType 卡片识别类型，0、1 为身份证正反面识别
     */
    public final void resetCardCapture(int cardType) {
        // Stops capture, updates the config, resets the presenter for the new type, then restarts,
        // so no frame is detected under a mixed state.
        if (getActivity() == null)
            return;
        isIdCardOcr = cardType == 0
                || cardType == 1;

        mPresenter.stopCapture();
        mConfig.cardType(cardType);
        mPresenter.resetCardCapture(cardType);
        mPresenter.startCapture();
    }

}
