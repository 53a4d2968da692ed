/*
 * Holds the process-wide settings and state for an ID card scanning flow, and links callers, the
 * capture screen and the native engine. A caller configures the singleton through setters, then
 * starts a scan with a recognizeWithSide overload. That call resets result and status, checks for
 * a back camera and launches CaptureActivity. In custom-view mode, entered through setView with a
 * non-null view, control calls are posted as messages to the handler of the activity registered in
 * setmContext, and events return through ViewEvent. Otherwise onCardDectected reports the outcome
 * once through IDCallBack and then clears it. Photo recognition goes through IDPhoto, either on
 * the calling thread or on a worker thread.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class IDCardManager {

    /**
     * Bit flags for the native extract-image mode, combined by OR. Both setScanMode overloads send
     * BOARDER | DETECT, which is 0x04 | 0x08 = 0x0C.
     */
    public final int EXTRACT_IDCARD_IMAGE_MODE_FAST = 0x01;
    public final int EXTRACT_IDCARD_IMAGE_MODE_FINE = 0x02;
    public final int EXTRACT_IDCARD_IMAGE_MODE_BOARDER = 0x04;
    public final int EXTRACT_IDCARD_IMAGE_MODE_DETECT = 0x08;

    /**
     * These are the bounds of the crop margin. setScanMode(int, int) clamps against the same
     * values 1 and 20, written there as literals.
     */
    public final int MIN_MARGIN = 1; // 边距最小值
    public final int MAX_MARGIN = 20; // 边距最大值

    /**
     * Set true by pauseRecognizeWithStopStream, and set back to false by continueRecognizeWithSide
     * and stopRecognize.
     */
    public boolean Pause = false;

    /**
     * Weak reference to the registered capture screen, so this singleton does not keep the
     * activity alive. setmContext fills it and getActivity reads it.
     */
    public WeakReference<CaptureActivity> mCaptureAct;
    // 相册识别是否使用原图，默认不使用
    public boolean photoRecUseOriginalImg = false;

    /**
     * Application context, stored at the end of each accepted recognizeWithSide call or set
     * directly through setAppContext.
     */
    public Context appContext;
    // 自定义按钮所用图标标志位
    public boolean hasBackIcon = false;
    public Bitmap backIcon = null;
    public boolean hasPhotoIcon = false;
    public Bitmap photoIcon = null;
    public boolean hasScanLine = false;
    public Bitmap scanLine = null;
    public boolean hasFlashIcon = false;
    public Bitmap flashIcon = null;
    public Bitmap flashOnIcon = null;

    // 控制log输出标记
    public boolean useLog = true;
    // 是否自动开启闪光灯
    public boolean autoFlash = true;
    // 超时时间，单位毫秒
    public long timeOut = 10000;
    /**
     * Off by default. setTimeOut turns it on together with the new timeOut value, and no shown
     * setter turns it off again.
     */
    public boolean useTimeOut = false;
    // 扫描模式
    public int scanMode = ID_IMAGEMODE_HIGH;

    // 识别结果
    public int status = -1;
    // 扫描框颜色
    public int scanFrameColor = 0xff1A6CC7;
    // 提示语录文字颜色
    public int tipRightColor = 0xff1A6CC7;
    // 提示语错误文字颜色
    public int tipErrorColor = 0xffff0000;
    // 是否是人像面
    public boolean isFront = true;
    // 选择正反面提示文字大小
    public int tipTextSize = 24;
    // 选择正反面正确提示文字(正面)
    public String tipFrontRightText = "请将身份证放在屏幕中央，人像面朝上";
    // 选择正反面错误提示文字(正面)
    public String tipFrontErrorText = "检测到身份证国徽面，请将人像面朝上";
    // 选择正反面正确提示文字(背面)
    public String tipBackRightText = "请将身份证放在屏幕中央，国徽面朝上";
    // 选择正反面提示错误文字(背面)
    public String tipBackErrorText = "检测到身份证人像面，请将国徽面朝上";
    // 是否显示logo
    public boolean showLogo = true;
    // 是否显示相册
    public boolean showPhoto = true;
    // 是否自定义view，默认不自定义
    public boolean isCustom = false;
    // 裁图拉伸的边距
    public int mMargin = 10;
    // 是否采用四边形轮廓算法，默认关闭
    public boolean isUseQuadAlgorithm = false;
    // 缓存activity密度
    public double density = 0.0;

    /**
     * Holds the value from setScreenFlagSecure; here it is only stored and returned.
     */
    public boolean isScreenFlagSecure;

    /**
     * Holds the value from setRecPhotoHard; here it is only stored and returned.
     */
    public boolean isRecPhotoHard;

    /**
     * Time in milliseconds of the last recognizeWithSide call that passed the one-second debounce.
     * It is updated before the other checks in that call run.
     */
    public long recordTime;

    /**
     * Soft reference to the custom scan view. If the view was never set or the reference has been
     * cleared, getView returns null.
     */
    public SoftReference<View> viewSoftReference;

    public boolean isOrientationPortrait = false;

    /**
     * Outcome code that onCardDectected reads: 0 success, -1 failure, -2 timeout and 1 cancel,
     * matching the IDCallBack constants. Any other value produces no callback.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Listener for the default scan screen. The IDCallBack recognizeWithSide overload sets it, and
     * each onCardDectected clears it.
     */
    public IDCallBack idCallBack;

    /**
     * Handler of the registered CaptureActivity, taken in setmContext. Every custom-mode control
     * call posts its message here, and each one does nothing while this is null.
     */
    public Handler recoHandler;

    /**
     * Last recognition result. Both recognizeWithSide overloads reset it to null, setResult stores
     * a new one, and onCardDectected clears it after reporting.
     */
    public EXIDCardResult result = new EXIDCardResult();

    /**
     * Callback from the most recent recPhotoAsync call. The worker threads call the parameter they
     * captured, not this field.
     */
    public PhotoCallBack photoCallBack = null;

    /**
     * Listener for the custom scan view. The ViewEvent recognizeWithSide overload sets it and
     * onBack clears it.
     */
    public ViewEvent viewEvent;

    public boolean isRecPhotoHard() {
        return isRecPhotoHard;
    }

    // 屏幕方向是否为竖屏, 默认横屏
    public boolean isOrientationPortrait() {
        return isOrientationPortrait;
    }

    // 是否使用相册的原图进行识别
    public boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    public double getDensity() {
        return density;
    }

    public boolean isUseQuadAlgorithm() {
        return isUseQuadAlgorithm;
    }

    public int getMargin() {
        return mMargin;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isPause() {
        return Pause;
    }

    /**
     * Sets the static debug switch of LogUtils, which is separate from the per-instance useLog
     * flag.
     */
    public void isDebug(boolean isDebug) {
        LogUtils.isDebug = isDebug;
    }

    //	扫描模式
    public final static int ID_IMAGEMODE_LOW = 0x00;
    public final static int ID_IMAGEMODE_MEDIUM = 0x01;
    public final static int ID_IMAGEMODE_HIGH = 0x02;

    /**
     * Lazy holder: the JVM initialises this class on the first getInstance call, and class
     * initialisation makes building the single instance thread-safe.
     */
    public static class LazyHolder {
        public static IDCardManager INSTANCE = new IDCardManager();
    }

    public static IDCardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Private, so the only instance is the one created in LazyHolder.
     */
    private IDCardManager() {

    }

    /**
     * 屏幕方向，默认横屏
     *
     * @param flag 为true则是竖屏，false则是横屏
     */
    public void setOrientationPortrait(boolean flag) {
        this.isOrientationPortrait = flag;
    }

    /**
     * 设置是否使用相册原图做识别，默认不使用
     *
     * @param flag 为true则是使用原图，false则不使用
     */
    public void setPhotoRecUseOriginalImg(boolean flag) {
        this.photoRecUseOriginalImg = flag;
    }

    /**
     * 设置拍照和相册操作采用硬识别，默认是false
     *
     * @param flag
     */
    public void setRecPhotoHard(boolean flag) {
        this.isRecPhotoHard = flag;
    }

    /**
     * 设置屏幕截屏录屏
     *
     * @param isSecure 为true则拒绝截屏录屏，false则允许
     */
    public void setScreenFlagSecure(boolean isSecure) {
        this.isScreenFlagSecure = isSecure;
    }

    /**
     * 设置屏幕像素密度
     *
     * @param density 像素密度
     */
    public void setDensity(double density) {
        this.density = density;
    }

    /**
     * 设置调整边界的扫描模式
     *
     * @param margin 裁图拉伸的边距(注：默认值10)，取值范围1~20，超出范围时取最近的边界值
     */
    public void setScanMode(int mode, int margin) {
        // Clamps margin into 1..20: for example, 0 becomes 1, 25 becomes 20 and 10 stays 10. mode
        // is only stored in scanMode. The native call receives the fixed flags 0x0C together with
        // the clamped margin.
        int margin1 = 1;
        if (margin >= margin1) {
            margin1 = margin;
        }

        int margin2 = 20;
        if (margin1 > margin2) {
            margin1 = margin2;
        }

        mMargin = margin1;
        this.scanMode = mode;

        DALRAVEXEngine.nativeSetExtractImageMode2(EXTRACT_IDCARD_IMAGE_MODE_BOARDER | EXTRACT_IDCARD_IMAGE_MODE_DETECT, mMargin);
    }

    /**
     * Reuses the current mMargin, so the engine gets the margin from the last two-argument call,
     * or the default of 10.
     */
    public void setScanMode(int mode) {
        this.scanMode = mode;
        DALRAVEXEngine.nativeSetExtractImageMode2(EXTRACT_IDCARD_IMAGE_MODE_BOARDER | EXTRACT_IDCARD_IMAGE_MODE_DETECT, mMargin);
    }

    /**
     * 开启四边形轮廓识别算法
     *
     * @param flag 为true开启算法，否则默认方式。
     */
    public void setUseQuadAlgorithm(boolean flag) {
        isUseQuadAlgorithm = flag;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public boolean isScreenFlagSecure() {
        return isScreenFlagSecure;
    }

    /**
     * @param isShow 显示相册视图，true显示，false不显示，默认显示
     */
    public void setShowPhoto(boolean isShow) {
        this.showPhoto = isShow;
    }

    /**
     * @param isShow 显示logo，true显示，false不显示，默认显示
     */
    public void setShowLogo(boolean isShow) {
        this.showLogo = isShow;
    }

    public boolean isUseLog() {
        return useLog;
    }

    /**
     * @param logFlag log输出标记 默认true 输出调试信息
     */
    public void setUseLog(boolean logFlag) {
        this.useLog = logFlag;
    }

    public boolean isUseTimeOut() {
        return useTimeOut;
    }

    /**
     * 设置超时，调用后即启用超时
     *
     * @param timeMillis 单位为毫秒
     */
    public void setTimeOut(long timeMillis) {
        // This is the only shown way to enable the timeout. The value is stored as given, with no
        // check for zero or negative times.
        this.useTimeOut = true;
        this.timeOut = timeMillis;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    @Deprecated
    public void setPackageName(String packageName) {

    }

    public Bitmap getScanLine() {
        return scanLine;
    }

    /**
     * 设置扫描界面扫描线图片，R.java生成的int型资源id
     */
    public void setScanLine(Resources res, int id) {
        // In custom-view mode this returns before decoding, so call the icon setters before
        // setView with a non-null view. hasScanLine becomes true only when decoding yields a
        // bitmap, and an exception sets it false.
        if (isCustom) {
            return;
        }
        try {
            this.scanLine = BitmapFactory.decodeResource(res, id);
            if (scanLine != null) {
                hasScanLine = true;
            }
        } catch (Exception e) {
            hasScanLine = false;
        }
    }

    public int getScanFrameColor() {
        // Forces the alpha byte to 0xff, so a colour passed without alpha still shows as opaque.
        // For example, 0x1A6CC7 is returned as 0xff1A6CC7, while the field keeps the raw value.
        return 0xff000000 | scanFrameColor;
    }

    /**
     * 设置身份证扫描界面取景框的颜色，默认颜色为0xff1A6CC7；
     *
     * @param scanFrameColor 颜色值
     */
    public void setScanFrameColor(int scanFrameColor) {
        this.scanFrameColor = scanFrameColor;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    /**
     * 设置提语文字大小，默认24sp。
     *
     * @param size
     */
    public void setTipTextSize(int size) {
        this.tipTextSize = size;
    }

    public String getTipFrontRightText() {
        return tipFrontRightText;
    }

    /**
     * 设置身份证人像面，身份证边框框内居中时的提示语文字，默认为：请将身份证放在屏幕中央，人像面朝上。
     *
     * @param text 提示语文字
     */
    public void setTipFrontRightText(String text) {
        this.tipFrontRightText = text;
    }

    public String getTipFrontErrorText() {
        return tipFrontErrorText;
    }

    /**
     * 设置身份证人像面，身份证边框框内显示国徽面时的提示语文字，默认为：检测到身份证国徽面，请将人像面朝上。
     *
     * @param text 提示语文字
     */
    public void setTipFrontErrorText(String text) {
        this.tipFrontErrorText = text;
    }

    public String getTipBackRightText() {
        return tipBackRightText;
    }

    /**
     * 设置身份证国徽面，身份证边框框内居中时的提示语文字，默认为：请将身份证放在屏幕中央，国徽面朝上。
     *
     * @param text 提示语文字
     */
    public void setTipBackRightText(String text) {
        this.tipBackRightText = text;
    }

    public String getTipBackErrorText() {
        return tipBackErrorText;
    }

    /**
     * 设置身份证国徽面，身份证边框框内显示人像面时的提示语文字，默认为：检测到身份证人像面，请将国徽面朝上。
     *
     * @param text 提示语文字
     */
    public void setTipBackErrorText(String text) {
        this.tipBackErrorText = text;
    }

    public int getTipRightColor() {
        return tipRightColor;
    }

    /**
     * 设置身份证扫描界面提示语文字正确时的颜色，默认颜色为0xff1A6CC7；
     *
     * @param color 颜色值
     */
    public void setTipRightColor(int color) {
        this.tipRightColor = color;
    }

    public int getTipErrorColor() {
        return tipErrorColor;
    }

    /**
     * 设置身份证扫描界面提示语文字正面错误时的颜色，默认颜色为0xffff0000。
     *
     * @param color 颜色值
     */
    public void setTipErrorColor(int color) {
        this.tipErrorColor = color;
    }

    public Bitmap getFlashIcon() {
        return flashIcon;
    }

    public Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    /**
     * 设置“闪光灯打开”和“闪光灯关闭”按钮所用图标，R.java生成的int型资源id
     */
    public void setFlashIcon(Resources res, int onId, int offId) {
        // hasFlashIcon becomes true only when both bitmaps decode. onId feeds flashOnIcon and
        // offId feeds flashIcon.
        if (isCustom) {
            return;
        }
        try {
            this.flashOnIcon = BitmapFactory.decodeResource(res, onId);
            this.flashIcon = BitmapFactory.decodeResource(res, offId);
            if (flashIcon != null && flashOnIcon != null) {
                hasFlashIcon = true;
            }
        } catch (Exception e) {
            hasFlashIcon = false;
        }
    }

    public Bitmap getBackIcon() {
        return backIcon;
    }

    /**
     * 设置返回按钮所用图标，R.java生成的int型资源id
     */
    public void setBackIcon(Resources res, int id) {
        // Same pattern as setScanLine: skipped in custom mode, the flag set only on a non-null
        // decode, and cleared on an exception.
        if (isCustom) {
            return;
        }
        try {
            this.backIcon = BitmapFactory.decodeResource(res, id);
            if (backIcon != null) {
                hasBackIcon = true;
            }
        } catch (Exception e) {
            hasBackIcon = false;
        }
    }

    public Bitmap getPhotoIcon() {
        return photoIcon;
    }

    /**
     * 设置相册按钮所用图标，R.java生成的int型资源id
     */
    public void setPhotoIcon(Resources res, int id) {
        // Same pattern as setScanLine, applied to the photo button icon and hasPhotoIcon.
        if (isCustom) {
            return;
        }
        try {
            this.photoIcon = BitmapFactory.decodeResource(res, id);
            if (photoIcon != null) {
                hasPhotoIcon = true;
            }
        } catch (Exception e) {
            hasPhotoIcon = false;
        }
    }

    public boolean isFront() {
        return isFront;
    }

    public boolean isHasBackIcon() {
        return hasBackIcon;
    }

    public boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    public boolean isHasScanLine() {
        return hasScanLine;
    }

    public boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    public boolean isAutoFlash() {
        return autoFlash;
    }

    /**
     * 设置是否自动开启闪光灯
     * true表示自动开启，false表示不自动开启
     *
     * @param autoFlash
     */
    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    public int getScanMode() {
        return scanMode;
    }

    /**
     * 视频流方式的自定义扫描界面识别入口
     *
     * @param view          自定义扫描UI视图事件
     * @param context       必要身份证扫描页面启动的父activity/context
     * @param whichSideBack 扫描面正反面，true为正面(人像面)，false为反面(国徽面)
     */
    @SuppressWarnings("static-access")
    public void recognizeWithSide(ViewEvent view, Context context, boolean whichSideBack) {
        // Debounce: a call within 1000 ms of the last accepted one returns silently. recordTime is
        // updated before the custom-mode check, so a call rejected for the wrong mode still blocks
        // a retry. For example, a rejected call at t = 5000 makes a call at t = 5600 return early.
        if (System.currentTimeMillis() - recordTime < 1000) {
            return;
        }
        recordTime = System.currentTimeMillis();
        // This overload works only in custom-view mode, so setView with a non-null view must come
        // first.
        if (!isCustom) {
            LogUtils.e("调用自定义视图识别前需调用setView(view)接口设置自定义视图");
            return;
        }
        this.viewEvent = view;
        this.isFront = whichSideBack;
        // With result cleared and status set to -1, a scan that ends without setting a new status
        // is reported as a failure.
        result = null;
        this.status = -1;
        // Without a back-facing camera, the view is told the camera is unavailable and no activity
        // is started.
        if (!hardwareSupportCheck()) {
            if (view != null) {
                view.onCameraDenied();
            }
            return;
        }

        // Every scan start forces the high image mode and keeps the current margin, replacing any
        // mode the caller set earlier.
        setScanMode(ID_IMAGEMODE_HIGH, mMargin);

        Intent intent = new Intent(context, CaptureActivity.class);
        // The side is passed under the extra key "isFont". Both overloads use this key, so
        // whatever reads it must use the same key.
        intent.putExtra("isFont", isFront);
        context.startActivity(intent);
        // Stores the application context rather than the caller's context, so the singleton keeps
        // no reference to the starting activity.
        appContext = context.getApplicationContext();
    }

    /**
     * 跳转系统默认的身份证扫描界面
     *
     * @param idCallBack    扫描结果监听回调
     * @param context       必要身份证扫描页面启动的父activity/context
     * @param whichSideBack 扫描面正反面，true为正面(人像面)，false为反面(国徽面)
     */
    @SuppressWarnings("static-access")
    public void recognizeWithSide(IDCallBack idCallBack, Context context, boolean whichSideBack) {
        // Same one-second debounce as the custom overload, and it shares recordTime, so the two
        // overloads also throttle each other.
        if (System.currentTimeMillis() - recordTime < 1000) {
            return;
        }

        recordTime = System.currentTimeMillis();

        // The default screen is refused while a custom view is set. setView(null) switches custom
        // mode off.
        if (isCustom) {
            LogUtils.e("调用setView(view)接口后，不能调用默认扫描页识别，可以传入空值以关闭自定义扫描页接口");
            return;
        }

        this.idCallBack = idCallBack;
        this.isFront = whichSideBack;
        result = null;
        this.status = -1;

        // Without a back-facing camera, the callback's onCameraDenied is called and no activity is
        // started.
        if (!hardwareSupportCheck()) {
            if (this.idCallBack != null) {
                this.idCallBack.onCameraDenied();
            }
            return;
        }

        setScanMode(ID_IMAGEMODE_HIGH, mMargin);

        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("isFont", isFront);
        context.startActivity(intent);
        appContext = context.getApplicationContext();
    }

    public void continueRecognizeWithSide(boolean isFront) {
        // Pause is cleared even when the handler or listener is missing. Setting isFront,
        // refreshing the view and posting message 1004 happen only when both are present.
        if (!isCustom) return;
        Pause = false;
        if (recoHandler != null && viewEvent != null) {

            this.isFront = isFront;
            viewEvent.refreshScanViewByRecoContnueWithSide(isFront);

            Message message = recoHandler.obtainMessage(1004);
            recoHandler.sendMessage(message);
        }
    }

    public void onRecoErrorWithWrongSide() {
        if (!isCustom) return;
        if (viewEvent != null) {
            viewEvent.onRecoErrorWithWrongSide();
        }
    }

    /**
     * 开启闪光灯
     */
    public void setFlash(boolean flashStatus) {
        // The boolean is boxed into the message's obj field for the handler to read.
        if (!isCustom) return;
        if (recoHandler != null) {
            Message message = recoHandler.obtainMessage(1007, flashStatus);
            recoHandler.sendMessage(message);
        }
    }

    /**
     * Nothing happens without a view listener. When one exists, Pause is set and the view is
     * notified, and message 1005 with stream as its obj is posted only if a handler exists.
     */
    public void pauseRecognizeWithStopStream(boolean stream) {
        if (!isCustom) {
            return;
        }
        if (viewEvent != null) {
            Pause = true;
            viewEvent.onPauseRecognize();
            if (recoHandler != null) {
                Message message = recoHandler.obtainMessage(1005, stream);
                recoHandler.sendMessage(message);
            }
        }
    }

    /**
     * Clears Pause before posting 1002, so a stopped session no longer reports itself as paused.
     */
    public void stopRecognize() {
        if (!isCustom) return;
        Pause = false;
        if (recoHandler != null) {
            Message message = recoHandler.obtainMessage(1002);
            recoHandler.sendMessage(message);
        }
    }

    /**
     * Posts 1006 to the capture screen's handler. This does nothing outside custom mode or before
     * setmContext.
     */
    public void openPhoto() {
        if (!isCustom) return;
        if (recoHandler != null) {
            Message message = recoHandler.obtainMessage(1006);
            recoHandler.sendMessage(message);
        }
    }

    /**
     * 将识别状态和结果回调给IDCallBack，之后清空回调和结果
     */
    public void onCardDectected() {

        // Reports only when a callback is set. The failure and timeout branches pass the result's
        // stdCardIm bitmap when there is one, and null otherwise. The success branch passes the
        // whole result as it is.
        if (null != idCallBack) {
            switch (status) {
                case -1:
                    if (null != result && null != result.stdCardIm) {
                        idCallBack.onRecFailed(-1, result.stdCardIm);
                    } else {
                        idCallBack.onRecFailed(-1, null);
                    }
                    break;
                case 0:
                    idCallBack.onRecSuccess(0, result);
                    break;
                case 1:
                    idCallBack.onRecCanceled(1);
                    break;
                case -2:
                    if (null != result && null != result.stdCardIm) {
                        idCallBack.onRecFailed(-2, result.stdCardIm);
                    } else {
                        idCallBack.onRecFailed(-2, null);
                    }
                    break;
                default:
                    break;
            }
        }
        // The reset runs whether or not a callback was set or a case matched, so each outcome is
        // delivered at most once and the next scan starts clean.
        idCallBack = null;
        result = null;
        status = -1;
    }

    /**
     * 识别完成时调用，通知自定义视图识别结果
     *
     * @param isOk true表示识别成功，false表示识别失败
     */
    public void onCardDectectedCustom(boolean isOk) {
        // Unlike onCardDectected, this leaves result, status and viewEvent unchanged, so the
        // custom view can be notified again with the same result.
        if (viewEvent != null) {
            if (isOk) {
                viewEvent.onCardDetected(result);
            } else {
                viewEvent.onCardDetected(null);
            }
        }
    }

    /**
     * 光照改变时调用 用户可根据光线值做相应的动作，例如提示文本的改变等。
     *
     * @param value
     */
    public void onLightChanged(float value) {
        // Forwards only in custom mode with a view listener set; otherwise the light value is
        // dropped.
        if (!isCustom) return;
        if (viewEvent != null) {
            viewEvent.onLightChanged(value);
        }
    }

    public void onTimeOut() {
        if (!isCustom)
            return;
        // Forwards only in custom mode with a view listener set; otherwise the timeout event is
        // dropped.
        if (viewEvent != null)
            viewEvent.onTimeOut();

    }

    public Activity getActivity() {
        // Returns null outside custom mode, before setmContext, or once the activity has been
        // garbage-collected.
        if (!isCustom || mCaptureAct == null) return null;
        return mCaptureAct.get();
    }

    public View getView() {
        // Returns null when no view was set or when the soft reference has been cleared under
        // memory pressure.
        if (viewSoftReference != null && viewSoftReference.get() != null) {
            return viewSoftReference.get();
        }
        return null;
    }

    public void setView(View view) {
        // A non-null view switches to custom mode, which blocks the default recognizeWithSide
        // overload and the icon setters. Passing null switches back.
        this.viewSoftReference = new SoftReference<View>(view);
        if (view != null) {
            isCustom = true;
        } else {
            isCustom = false;
        }
    }

    public void setmContext(CaptureActivity mContext) {
        this.mCaptureAct = new WeakReference<>(mContext);
        if (mContext != null) {
            // Passing null also drops the handler, so custom-mode control calls do nothing until
            // another activity registers.
            recoHandler = mContext.getmHandler();
        } else {
            recoHandler = null;
        }

    }

    /**
     * 调用该方法后，自定义扫描视图onBackPress()方法返回false后，activity或者fragment应该调用该方法
     */
    public void onBack() {
        // viewEvent is cleared after forwarding, so a second onBack does nothing. Later custom
        // events have no listener until the next custom recognizeWithSide.
        if (viewEvent != null) {
            viewEvent.onBack();
            viewEvent = null;
        }
    }

    public void setResult(EXIDCardResult result) {
        this.result = result;
    }

    /**
     * 定制化身份证识别
     *
     * @param bitmap
     * @param photoCallBack
     */
    public void recPhoto(Bitmap bitmap, PhotoCallBack photoCallBack) {
        // Runs recognition on the calling thread. A null result counts as failure, and the input
        // bitmap is handed back.
        IDPhoto mPhoto = new IDPhoto();
        EXIDCardResult result = mPhoto.photoRec(bitmap);
        if (result != null) {
            photoCallBack.onPhotoRecSuccess(result);
        } else {
            photoCallBack.onPhotoRecFailed(bitmap);
        }
    }

    public void recPhotoAsync(final Bitmap bitmap, final PhotoCallBack photoCallBack,
                              final Activity activity) {
        // Recognition runs on a new thread and the callback is posted to the given activity's UI
        // thread, so the callback never runs on the worker thread.
        this.photoCallBack = photoCallBack;
        final IDPhoto mPhoto = new IDPhoto();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final EXIDCardResult result = mPhoto.photoRec(bitmap);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            photoCallBack.onPhotoRecFailed(bitmap);
                        } else {
                            photoCallBack.onPhotoRecSuccess(result);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 异步识别相册图片，结果通过EngineManager中的activity回到主线程回调
     *
     * @param bitmap
     * @param photoCallBack
     */
    public void recPhotoAsync(final Bitmap bitmap, final PhotoCallBack photoCallBack) {
        this.photoCallBack = photoCallBack;
        final IDPhoto mPhoto = new IDPhoto();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final EXIDCardResult result = mPhoto.photoRec(bitmap);
                // The activity is looked up after recognition finishes. If EngineManager has none,
                // an error is logged and neither callback method is called.
                Activity activity = EngineManager.getInstance().getActivity();
                if (activity == null) {
                    LogUtils.e("请确认是否进行了初始化！");
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            photoCallBack.onPhotoRecFailed(bitmap);
                        } else {
                            photoCallBack.onPhotoRecSuccess(result);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * onPhotoRecFailed receives the same bitmap that was passed in for recognition.
     */
    public interface PhotoCallBack {
        void onPhotoRecSuccess(EXIDCardResult result);

        void onPhotoRecFailed(Bitmap fileurl);
    }

    /**
     * The codes match the status values that onCardDectected switches on; CARD_CODE_TIMEOUT is the
     * -2 branch.
     */
    public interface IDCallBack {
        int CARD_CODE_SUCCESS = 0;
        int CARD_CODE_FAIL = -1;
        int CARD_CODE_TIMEOUT = -2;
        int CARD_CODE_CANCEL = 1;

        void onRecSuccess(int code, EXIDCardResult result);

        void onRecFailed(int code, Bitmap fileUrl);

        void onRecCanceled(int code);

        void onCameraDenied();
    }

    /**
     * 检测某个朝向的摄像头是否存在
     */
    public static boolean checkCameraFacing(final int facing) {
        // Walks the camera indexes and returns on the first one whose facing matches. With zero
        // cameras the loop never runs and the result is false. One CameraInfo is reused and
        // overwritten on each pass.
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scanning requires a back-facing camera, so a device with only a front camera fails this
     * check.
     */
    private boolean hardwareSupportCheck() {
        return checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }
}
