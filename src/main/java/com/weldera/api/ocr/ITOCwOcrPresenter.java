/*
 * Runs card OCR on camera preview frames: the caller pushes frames, and one background worker
 * takes the newest one, detects the card in it, and then either hands the cropped card to the view
 * (online mode) or runs local ID-card or bank-card recognition and reports the result. initSdk
 * must be called first. It starts the worker and creates the capture SDK and, when offline, the
 * recognition SDK whose handle recognition later needs. startCapture and stopCapture decide
 * whether pushed frames are accepted, while _bDlgShowing and mIsEnding make the worker skip frames
 * during recognition or after a result was accepted. releaseSdk stops the worker and frees every
 * SDK and reference.
 */
package com.weldera.api.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.text.TextUtils;

import com.weldera.api.config.ITOCwOcrConfig;
import com.weldera.api.ocr.sdkuse.impl.ITOWorkBankCard;
import com.weldera.api.ocr.sdkuse.impl.ITOWorkCardFront;
import com.weldera.api.ocr.sdkuse.impl.ITOWorkIdCard;
import com.weldera.api.ocr.sdkuse.sdk.ITOCardFrontData;
import com.weldera.api.ocr.sdkuse.sdk.ITOIDetectBase;
import com.weldera.api.ocr.sdkuse.sdk.ITOIDetectInterface;
import com.weldera.api.ocr.sdkuse.sdk.ITOIRecogBase;
import com.weldera.api.ocr.sdkuse.sdk.ITOIRecogInterface;
import com.weldera.ito.callback.ITOCwNativeErrorCallback;
import com.weldera.ito.entity.ocr.ITOBankCardInfo;
import com.weldera.ito.entity.ocr.ITOCardCaptureFrameITO;
import com.weldera.ito.entity.ocr.ITOCardInfo;
import com.weldera.ito.entity.ocr.ITOIdCardInfo;
import com.weldera.ito.sdk.ocr.ITOBankCardSDK;
import com.weldera.ito.sdk.ocr.ITOCardCaptureSdk;
import com.weldera.ito.sdk.ocr.ITOIdCardSDK;
import com.weldera.struct.ITOCwRetBankcard;
import com.weldera.struct.ITOCwRetBase;
import com.weldera.struct.ITOCwRetIdcard;
import com.weldera.util.ITOFpsUtil;
import com.weldera.util.ITOImgUtil;
import com.weldera.util.ITOLoggerUtil;
import com.weldera.util.ITOLogs;
import com.weldera.util.ITOUtil;

import java.io.File;
import java.util.Locale;

import unnamed.Keep2;

/**
 * 该类主要作用：
 * 1、承担调用OCR业务相关接口和算法SDK的功能
 * 2、处理回调，然后回调给上层
 */
@Keep2
public class ITOCwOcrPresenter implements ITOCwOcrContract.Presenter, ITOCwNativeErrorCallback {

    public ITOCwOcrConfig mConfig;

    public ITOCwOcrContract.View mView;

    public ITOCardCaptureSdk ITOCardCaptureSdk;
    public ITOIdCardSDK idcardSDKITO;
    public ITOBankCardSDK bankcardSDKITO;

    public Context mContext;

    /**
     * When set, each frame's NV21 data is rotated 90 degrees and its width and height swapped
     * before detection; volatile because the caller sets it while the worker thread reads it.
     */
    public volatile boolean isNeedRotate90;

    /**
     * Created from the card type of the first processed frame and reused afterwards;
     * resetCardCapture does not clear it, so a later card type keeps the first detector and
     * recognizer.
     */
    public ITOIDetectBase mBaseDetect = null;

    public ITOIRecogBase mBaseRecog = null;

    public Thread _thread = null;

    /**
     * Set true by the worker itself when it starts and false by stopThread; the loop exits at its
     * next check.
     */
    public volatile boolean _isThreadAlive = false;

    /**
     * Set by releaseSdk so the worker breaks out on its next iteration even if _isThreadAlive is
     * still true.
     */
    public volatile boolean mIsDesortyed = false;

    /**
     * Single-slot mailbox: pushDetectFrame overwrites it and the worker takes and clears it, so
     * frames arriving while one is processed replace each other and only the newest is handled.
     */
    public volatile ITOCardCaptureFrameITO _dataFrame = null;

    /**
     * True from the moment recognition starts until the view accepts a result; while true,
     * processOnFrame ignores every frame.
     */
    public volatile boolean _bDlgShowing = false;
    /**
     * Set once the view accepts a result and cleared only by resetCardCapture.
     */
    public volatile boolean mIsEnding = false;

    /**
     * Decided in initSdk; true means detection results go straight to the view without local
     * recognition.
     */
    public boolean mIsOnLine = false;

    public volatile boolean pushFrame;

    /**
     * Each argument is checked with checkNotNull, then the view receives the config and this
     * presenter before any SDK is initialized.
     */
    public ITOCwOcrPresenter(Context context, ITOCwOcrConfig config, ITOCwOcrContract.View view) {
        mContext = ITOUtil.checkNotNull(context);
        mConfig = ITOUtil.checkNotNull(config);
        mView = ITOUtil.checkNotNull(view);

        mView.setOcrConfig(config);
        mView.setPresenter(this);
    }

    /**
     * Types 0, 1 and 2 all get the same front-card detector; any other type gives null, and
     * processOnFrame then throws a NullPointerException at setDetectCallBack, which the worker
     * loop catches and logs.
     */
    public static ITOIDetectBase getDetectBase(int cardType){
        //证件类型：0、1 为身份证，2 为银行卡
        if (0 == cardType) {
            return new ITOWorkCardFront();
        } else if (1 == cardType) {
            return new ITOWorkCardFront();
        } else if (2 == cardType) {
            return new ITOWorkCardFront();
        }
        return null;
    }

    /**
     * Types 0 and 1 get the ID-card recognizer and 2 gets the bank-card recognizer; other types
     * give null.
     */
    public static ITOIRecogBase getRecogBase(int cardType){
        //证件类型：0、1 为身份证，2 为银行卡
        if (0 == cardType) {
            return new ITOWorkIdCard();
        } else if (1 == cardType) {
            return new ITOWorkIdCard();
        } else if (2 == cardType) {
            return new ITOWorkBankCard();
        }
        return null;
    }

    /**
     * Called from the recognizer callback when recognition starts, so frames queued in the
     * meantime are skipped.
     */
    public void doRecogBegin() {
        mView.onRecogBegin();
        _bDlgShowing = true;
    }

    /**
     * Returns the view's verdict. On true the flag clears and the caller sets mIsEnding; on false
     * the flag stays true, so later frames are skipped until resetCardCapture clears it.
     */
    public boolean doRecogEnd(ITOCardInfo itoCardInfo, ITOBankCardInfo itoBankCardInfo) {
        if (mView.onBankCardRecog(itoCardInfo, itoBankCardInfo)) {
            _bDlgShowing = false;
            return true;
        }
        _bDlgShowing = true;
        return false;
    }

    public boolean doRecogEnd(ITOCardInfo itoCardInfo, ITOIdCardInfo itoIdCardInfo) {
        if (mView.onIdCardRecog(itoCardInfo, itoIdCardInfo)) {
            _bDlgShowing = false;
            return true;
        }
        _bDlgShowing = true;
        return false;
    }

    @Override
    public boolean initSdk() {
        // The worker starts before any SDK init, so it runs even if init fails; frames only reach
        // it after startCapture.
        startThread();
        ITOLoggerUtil.d("============================================================================");
        ITOCardCaptureSdk = new ITOCardCaptureSdk();
        ITOCardCaptureSdk.cwSetErrorCallback(this);
        boolean sdkInitSuccess = ITOCardCaptureSdk.cwInit(mContext, mConfig.getLicence());

        // Online when the config asks for it or the capture SDK fails to init; for example, an
        // offline config with a failed capture init becomes online and initSdk returns false,
        // without creating a recognition SDK.
        if (mConfig.isOnlineRecog() || !sdkInitSuccess) {
            mIsOnLine = true;
        } else {
            mIsOnLine = false;
        }

        if (mIsOnLine) {
            return sdkInitSuccess;
        }

        // Card types 0 and 1 get the ID-card SDK and every other type, including 2 and 3, gets the
        // bank-card SDK; the return value is then only that SDK's init result.
        if (mConfig.getCardType() == 1 || mConfig.getCardType() == 0) {
            idcardSDKITO = new ITOIdCardSDK();
            idcardSDKITO.cwSetErrorCallback(this);
            sdkInitSuccess = idcardSDKITO.cwInit(mContext, mConfig.getLicence());
            ITOLoggerUtil.d("CwOcrPresenter.initSdk：身份证OCR SDK版本号：" + idcardSDKITO.cwGetVersion());
        } else {
            bankcardSDKITO = new ITOBankCardSDK();
            bankcardSDKITO.cwSetErrorCallback(this);
            sdkInitSuccess = bankcardSDKITO.cwInit(mContext, mConfig.getLicence());
            ITOLoggerUtil.d("CwOcrPresenter.initSdk：银行卡OCR SDK版本号：" + bankcardSDKITO.cwGetVersion());
        }

        return sdkInitSuccess;
    }

    @Override
    public void onNativeErrorCallback(int sdkModuleType, int authErrorCode, String jniMethodName, String algoMethodName) {
        ITOLoggerUtil.e(String.format(Locale.CHINA, "cwOnNativeErrorCallback: sdkType = %d, errorCode = %d, jniMethodName = %s, algoMethodName = %s", sdkModuleType, authErrorCode, jniMethodName, algoMethodName));
    }

    /**
     * Runs on the worker thread: rotate if needed, detect the card with the capture SDK, then
     * report a status, a failed capture, an online capture, or a local recognition result to the
     * view.
     */
    public void processOnFrame(ITOCardCaptureFrameITO _frame) {

        if (_bDlgShowing) {//如果获取到数据了 就不再隔帧传输
            return;
        }
        //识别结束后不再处理
        if (mIsEnding) {
            return;
        }

        byte[] data = _frame.getImgdata();//yuv格式
        int imageWidth = _frame.getWidth();
        int imageHeight = _frame.getHeight();
        int cardType = _frame.getCardType();
        int topLeftX = _frame.getTopLeftX();
        int topLeftY = _frame.getTopLeftY();
        int bottomRightX = _frame.getBottomRightX();
        int bottomRightY = _frame.getBottomRightY();

        int tempWidth = imageWidth;
        int tempHeight = imageHeight;

        // Example: a 1280x720 frame becomes 720x1280; the corner coordinates are passed on
        // unchanged.
        if(isNeedRotate90){
            data = ITOImgUtil.rotateNV21Degree90(data, imageWidth, imageHeight);
            tempHeight = imageWidth;
            tempWidth = imageHeight;
        }

        if (mBaseDetect == null) {
            mBaseDetect = getDetectBase(cardType);
        }

        if (mBaseRecog == null) {
            mBaseRecog = getRecogBase(cardType);
        }

        mBaseDetect.setDetectCallBack(new ITOIDetectInterface() {
            @Override
            public void onCacheSize(int sz, float score) {
            }

            @Override
            public void onDetectSocre(float score) {
            }
        });

        // The recognizer calls onRecoging when it starts, which sets _bDlgShowing; the detect
        // callback does nothing.
        mBaseRecog.setRecogCallBack(new ITOIRecogInterface() {
            @Override
            public void onRecoging() {
                doRecogBegin();
            }
        });

        ITOLoggerUtil.i("输入尺寸", String.format(Locale.CHINA,
                "cardType = %d, %d x %d , 图片坐标 %d,%d,%d,%d",
                cardType,
                tempWidth, tempHeight,
                topLeftX, topLeftY, bottomRightX, bottomRightY
        ));

        // 调试用：路径非空时保存原图和裁剪图

        if (!TextUtils.isEmpty(null)) {
            try {
                File root = new File((String) null);
                //如果路劲不存在,就建立一个文件夹
                root.mkdirs();
                //方式一：每个都另存
                Bitmap bmp = ITOImgUtil.yuv2Img(data, ImageFormat.NV21, tempWidth, tempHeight, 90);

                long currentCharCode = System.currentTimeMillis();

                String path = String.format(Locale.CHINA, "%s/%d_org_%d_%d_%d_%d.jpg", null,
                        currentCharCode, _frame.getTopLeftX(), _frame.getTopLeftY(),
                        _frame.getBottomRightX() - _frame.getTopLeftX(),
                        _frame.getBottomRightY() - _frame.getTopLeftY()
                );

                ITOImgUtil.saveJPGE_After(bmp, path, 90);

                ITOLogs.E("存图", path);

                Bitmap cutPhoto = Bitmap.createBitmap(bmp, _frame.getTopLeftX(), _frame.getTopLeftY(),
                        _frame.getBottomRightX() - _frame.getTopLeftX(),
                        _frame.getBottomRightY() - _frame.getTopLeftY()
                );

                String cutPhotoBitmap = String.format(Locale.CHINA, "%s/%d_cut.jpg", null,
                        currentCharCode);

                ITOImgUtil.saveJPGE_After(cutPhoto, cutPhotoBitmap, 90);

            } catch (Exception e) {

            }
        }

        // Detection returns an Integer status code, null, or an ITOCardFrontData with the cropped
        // card and face images.
        Object score = mBaseDetect.doWork(ITOCardCaptureSdk.getHandle(),
                data,
                tempWidth, tempHeight,
                4,
                topLeftX, topLeftY, bottomRightX, bottomRightY,
                cardType
        );

        // 结果为状态码时直接回调，否则按检测成功处理
        try {
            // The cast sorts the result: an Integer is reported as a status and the method ends;
            // null fails unboxing with a NullPointerException; an ITOCardFrontData fails the cast
            // with a ClassCastException. Both failures land in the catch, as would any exception
            // thrown by onCaptureStatus itself.
            mView.onCaptureStatus((Integer) score);
        } catch (Exception e) {
            if (score == null) {
                ITOLogs.E("检测", "失败");
                mView.onCardCapture(null);
                return;
            }
            // Status 0 is reported before the captured card is built and passed on.
            mView.onCaptureStatus(0);
            ITOCardFrontData ret = (ITOCardFrontData) score;
            ITOLogs.E("检测", "成功");
            ITOCardInfo itoCardInfo = new ITOCardInfo(cardType, // 当前操作的类型
                    0,
                    ret.getScore(), //检测的分数
                    ret.getCardImgData(), //证件图的数据
                    ret.getCardWidth(), //证件图的宽度
                    ret.getCardHeight(), //证件图的高度
                    ret.getFaceImgDara(), //人像的数据
                    ret.getFaceWidth(), //人像的宽度
                    ret.getFaceHeight());//人像的高度

            // Online, the view gets only the detection result; a true return ends capture, and in
            // neither case does local recognition run.
            if (mIsOnLine) {
                if (mView.onCardCapture(itoCardInfo)) {
                    mIsEnding = true;
                    return;
                }

                return;
            }

            // The handle comes from the recognition SDK created in initSdk; it stays 0 for types
            // other than 0 to 3. Frames from pushDetectFrame never carry 3 because it is mapped to
            // 2.
            long handle = 0;

            int card_type = itoCardInfo.getCardType();

            if (1 == card_type || 0 == card_type) {
                handle = idcardSDKITO.getHandle();
            } else if (2 == card_type || 3 == card_type) {
                handle = bankcardSDKITO.getHandle();
            }

            ITOCwRetBase outObj = (ITOCwRetBase) mBaseRecog.doWork(handle, ret, 1);

            // Recognition counts as failed only when the recognizer returns null.
            boolean recogResult = outObj != null;

            if (!recogResult) {

                ITOLogs.E("识别", "失败");

                // On failure the view still gets the capture with null recognition info; mIsEnding
                // is not set, whatever the view returns.
                if (1 == card_type || 0 == card_type) {
                    doRecogEnd(itoCardInfo, (ITOIdCardInfo) null);
                } else if (2 == card_type || 3 == card_type) {

                    doRecogEnd(itoCardInfo, (ITOBankCardInfo) null);
                }
                return;

            }

            boolean isEnd;

            // ID results are wrapped alone, while bank-card results also carry the cropped card
            // image; for any other type the view is not called and capture does not end.
            if (1 == card_type || 0 == card_type) {
                ITOCwRetIdcard retIdcard = (ITOCwRetIdcard) outObj;
                isEnd = doRecogEnd(itoCardInfo, new ITOIdCardInfo(retIdcard, 0));
            } else if (2 == card_type || 3 == card_type) {
                ITOCwRetBankcard retBankcard = (ITOCwRetBankcard) outObj;
                isEnd = doRecogEnd(itoCardInfo, new ITOBankCardInfo(retBankcard, 0, ret.getCardImgData()));
            } else {
                isEnd = false;
            }

            if (isEnd) {
                mIsEnding = true;
            }
        }

    }

    @Override
    public void resetCardCapture(int _cardType) {
        mConfig.cardType(_cardType);
        _bDlgShowing = false;
        mIsEnding = false;
    }

    @Override
    public void pushDetectFrame(byte[] imgdata, int width, int height, int colorFormat,
                                int topLeftX, int topLeftY, int bottomRightX, int bottomRightY) {
        // Frames are dropped until startCapture and after stopCapture.
        if (!pushFrame) return;

        ITOCardCaptureFrameITO _frame = new ITOCardCaptureFrameITO();
        _frame.setImgdata(imgdata);
        _frame.setWidth(width);
        _frame.setHeight(height);
        _frame.setColorType(colorFormat);
        _frame.setTopLeftX(topLeftX);
        _frame.setTopLeftY(topLeftY);
        _frame.setBottomRightX(bottomRightX);
        _frame.setBottomRightY(bottomRightY);
        // Config type 3 is mapped to 2, so a config of 3 yields frames of type 2 that get the
        // bank-card recognizer.
        _frame.setCardType(mConfig.getCardType() == 3 ? 2 : mConfig.getCardType());

        // Overwrites any frame the worker has not yet taken.
        _dataFrame = _frame;
    }

    @Override
    public void releaseSdk() {
        // The destroyed flag and stopThread come first so the worker does not pick up another
        // frame while the SDKs are released.
        mIsDesortyed = true;
        stopThread();
        if (null != ITOCardCaptureSdk) {
            ITOCardCaptureSdk.cwRelease();
            ITOCardCaptureSdk = null;
        }

        if (null != idcardSDKITO) {
            idcardSDKITO.cwRelease();
            idcardSDKITO = null;
        }

        if (null != bankcardSDKITO) {
            bankcardSDKITO.cwRelease();
            bankcardSDKITO = null;
        }

        mContext = null;
        mConfig = null;
        mView = null;
    }

    @Override
    public void startCapture() {
        pushFrame = true;
    }

    @Override
    public void stopCapture() {
        pushFrame = false;
    }

    @Override
    public void setNeedRotate90(boolean needRotate90) {
        isNeedRotate90 = needRotate90;
    }

    public void startThread() {
        // Only one worker is created; calling it again while _thread is set does nothing.
        if (_thread == null) {
            try {
                _thread = new Thread(_runProcess);
                _thread.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the loop flag and _thread without waiting for the worker to finish; the loop exits
     * after its current frame and its next flag check, and a later startThread can then create a
     * new worker.
     */
    public void stopThread() {
        if (_thread != null) {
            try {
                _isThreadAlive = false;
                Thread.sleep(1);
                _thread = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Polls about every millisecond. It takes the frame and clears the slot before processing, so
     * frames pushed during processing are kept for the next round. Exceptions from a frame are
     * logged so the loop keeps going, and garbage collection is requested after each frame.
     */
    public Runnable _runProcess = new Runnable() {
        @Override
        public void run() {
            ITOLogs.E("Thread", "start ...");
            ITOFpsUtil fps = new ITOFpsUtil("处理帧率", 5);
            _isThreadAlive = true;
            while (_isThreadAlive) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
                if (mIsDesortyed) {
                    break;
                }
                if (null == _dataFrame) {
                    continue;
                }
                ITOCardCaptureFrameITO dataFrame = _dataFrame;
                _dataFrame = null;
                fps.update();
                try {
                    processOnFrame(dataFrame);
                } catch (Exception e) {
                    ITOLogs.E("onPreviewFrame", "异常:" + e);
                    e.printStackTrace();
                } finally {
                    System.gc();
                }
            }
            ITOLogs.E("Thread", "stop ...");
        }
    };
}
