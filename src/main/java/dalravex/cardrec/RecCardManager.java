/*
 * A single shared object configures and drives card recognition in two ways: live camera scanning
 * through CaptureActivity, and recognition of one still bitmap through QuadPhoto.photoRec. A scan
 * starts in one of the recognize overloads, which checks for a back-facing camera, applies the
 * scan margin to the native engine and launches CaptureActivity. The capture screen's handler is
 * attached through setmContext, and the event methods forward scan events to a DataCallBack or a
 * ViewEvent. The static result field is the shared hand-off point: recognition writes it, and the
 * detect methods decode it into a Parcelable specific to the card type and then clear it.
 * Custom-UI controls (pause, continue, stop, flash, open photo) act only in custom mode and post
 * numbered messages to that handler, while the remaining fields are UI settings exposed through
 * getters and setters.
 */
package dalravex.cardrec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.CardInfo;
import dalravex.exocrengine.EXDRCardResult;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXVECardResult;
import dalravex.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Instances come only from getInstance, because the constructor is private, so every caller shares
 * one set of settings, callbacks and scan state.
 */
public class RecCardManager{

    /**
     * These are bit flags combined with OR; setScanMode passes BOARDER | DETECT, which is 4 | 8 =
     * 12, to the native engine together with the margin.
     */
    public final int EXTRACT_IDCARD_IMAGE_MODE_FAST      = 1;
    public final int EXTRACT_IDCARD_IMAGE_MODE_FINE      = 2;
    public final int EXTRACT_IDCARD_IMAGE_MODE_BOARDER   = 4;
    public final int EXTRACT_IDCARD_IMAGE_MODE_DETECT    = 8;

    /**
     * These are the inclusive bounds that setScanMode clamps the requested margin into before
     * storing it in mMargin and sending it to the engine.
     */
    public final int MIN_MARGIN = 1;
    public final int MAX_MARGIN = 20;


    /**
     * pauseRecognizeWithStopStream sets this to true, and both continueRecognizeWithSide and
     * stopRecognize set it back to false; callers read it through isPause.
     */
    public boolean Pause	= false;
    public cardType mCardType;
    /**
     * setVertex stores the caller's array reference as is, and getVertex returns that same array,
     * so changes made by either side are visible to the other.
     */
    public double[] vertex;//顶点坐标

    /*************公共配置*********************/
    public Handler  recoHandler 	      ;                  //内部handler
    /**
     * setView switches this according to whether the view is non-null, and the DataCallBack
     * recognize overload forces it to false; every custom control method returns early while it is
     * false.
     */
    public boolean  isCustom 	          ;                  //默认实现/自定义实现
    public boolean  isNative = true       ;
    /**
     * The view is held softly, so getCustomView can return null once the view has been collected,
     * even after setView received a non-null view.
     */
    public SoftReference<View> customView;                  //自定义界面
    /**
     * The activity is held weakly so the manager does not keep it alive; getActivity returns null
     * once it has been collected.
     */
    public WeakReference<CaptureActivity>  mCaptureAct ;    //拍照界面
    /**
     * onBack sets this to null after forwarding the event, so later view events are dropped until
     * a ViewEvent recognize call sets it again.
     */
    public ViewEvent viewEvent         ;                    //自定义界面回调
    /**
     * This is captured from the launching context only when the camera check passes and the
     * capture activity has been started.
     */
    public Context appContext          ;



    /*************回调事件*********************/
    public DataCallBack callBack;


    /****************默认打开摄像头样式**********/
    public int    tipMarginTop  = 400                             ;//防换背景水印边距（默认）//单位px
    public String tipText       = "不要再相似背景环境使用"        ;//防换背景水印主文本//当showTip为true时显示
    public boolean showTip      = false                          ;//自定义水印开关,默认关闭
    public int    tipTextSize   = 40                             ;//自定义水印主文本大小//当showTip为true时显示
    /**
     * The colour is stored without an alpha channel; getTipTextColor ORs in 0xff000000, so the
     * default 0x00ffffff comes back as opaque 0xffffffff.
     */
    public int    tipTextColor  = 0x00ffffff                     ;//自定义水印主文本颜色//当showTip为true时显示

    public int    errorTextSize  = 40                            ;//自定义错误提示大小//当出现错误时显示
    public String pointErrorText = "缺角，请放置到屏幕中间"       ;//自定义POINT_ERROR错误提示文本
    public String angleErrorText = "变形过大，请放正一点"         ;//自定义ANGLE_ERROR错误提示文本
    public String areaErrorText  = "距离太远，请靠近屏幕一些"     ;//自定义AREA_ERROR错误提示文本

    /**
     * The still-image paths read this flag: when it is true, a decoded ID, DR or VE result has its
     * stdCardIm replaced by the caller's input bitmap.
     */
    public boolean photoRecUseOriginalImg = false                ;//单独图片识别使用原图而不是标准图


    /**************相册，图库打开摄像头样式设置*************/
    public boolean isShowLogo    = true;
    public boolean showPhoto     = true;
    public boolean useLog        = true;
    public boolean useEdit       = true;
    /**
     * The value is in milliseconds, so the default 10 * 1000 is ten seconds; setTimeOut changes it
     * and also turns useTimeOut on.
     */
    public long    timeOut       = 10 *1000;
    public boolean isTimeOutTakePhoto;
    public boolean useTimeOut    = false;
    public boolean autoFlash     = true;
    public boolean isScreenFlagSecure = false;



    /**
     * This picks the branch that nativeOnDetected takes, and that method resets it to SCAN_FAILED
     * afterwards, so SCAN_SUCCESS holds only as the initial value or after an explicit setStatus.
     */
    public Status status = Status.SCAN_SUCCESS             ;
    public boolean isSave = true                           ;
    /**
     * Each recognize call passes this to setScanMode, which writes the clamped value back here.
     */
    public int mMargin = 10                                ;//识别区域边距大小，默认为10，范围1~20。
    public int editFrameColor = 0xff1A6CC7                 ;//自定义编辑框颜色
    /**
     * Both recPhotoAsync overloads store their callback here, but the callbacks they post call the
     * method parameter directly.
     */
    public PhotoCallBack photoCallBack = null              ;//图片识别独有的回调
    public boolean isRecPhotoHard                          ;//使用软解或硬解，true为硬解，false为软解

    /**
     * Because this is static, every path shares it: still-image recognition overwrites it, the
     * detect methods decode it and then set it to null, and the constructor seeds it with a new
     * CardInfo.
     */
    public static CardInfo result                          ;//识别结果

    //可点击图标
    public Bitmap   photoIcon    = null;
    /**
     * This becomes true only when setPhotoIcon decodes a non-null bitmap, and an exception during
     * decoding sets it to false.
     */
    public boolean  hasPhotoIcon = false;

    public Bitmap   flashIcon    = null;
    public Bitmap   flashOnIcon  = null;
    /**
     * This becomes true only when both flash bitmaps in setFlashIcon decode to non-null values.
     */
    public boolean  hasFlashIcon = false;

    public Bitmap   backIcon     = null;
    public boolean  hasBackIcon  = false;


    //失败回调传递的图片
    public SoftReference<Bitmap> failedBitmap;
    @Deprecated
    public Bitmap fullImage;

    /**
     * Only IDCARD, DRCARD and VECARD are decoded into a type-specific Parcelable in this class;
     * every other constant yields a null Parcelable in the particular-result callbacks.
     */
    public enum cardType {
        DALRAVEXCardTypeIDCARD,            //身份证/居住证证件
        DALRAVEXCardTypeVECARD,
        DALRAVEXCardTypeDRCARD,
        DALRAVEXCardTypeIDCARD_TMP,
        DALRAVEXCardTypeGAJMLWNDTXZ00,
        DALRAVEXCardTypeGAJMLWNDTXZ13,
        DALRAVEXCardTypeTWJMLWNDTXZ15,
        DALRAVEXCardTypePASSPORT,
        DALRAVEXCardTypeVECARD_2RDPAGE,
        DALRAVEXCardTypeQYYYZZ3IN1,
        DALRAVEXCardTypeHKIDCARD,
        DALRAVEXCardTypeBEIJINGTONG,
        DALRAVEXCardTypeIDCARDFOREGIN,
        DALRAVEXCardTypeGANGAOTAI,
        DALRAVEXCardTypeIDCARDAOMEN
    };

    public enum scanMode {
        IMAGEMODE_LOW,
        IMAGEMODE_MEDIUM,
        IMAGEMODE_HIGH
    };

    /**
     * The method reads each camera's CameraInfo in index order and returns true at the first one
     * whose facing equals the argument; with zero cameras the loop never runs and the result is
     * false.
     */
    public static boolean checkCameraFacing(final int facing) {
        int  i =0 ;
        int  cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for ( i = 0;i<cameraCount;i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (facing==cameraInfo.facing) return true;
        }
        return false;
    }

    /*****************相册识别回调*******************/
    public interface PhotoCallBack{
        void onPhotoRecSuccess(CardInfo result);
        void onPhotoRecParticularSuccess(Parcelable parResult);
        void onPhotoRecFailed(Bitmap bitmap);
    }

    /**
     * The JVM creates the single instance when LazyHolder is first loaded, which happens on the
     * first call, and class initialisation makes that thread-safe without explicit locking.
     */
    public static RecCardManager getInstance(){
        return LazyHolder.INSTANCE;
    }
    private boolean hardwareSupportCheck()
    {
        // 0 is Camera.CameraInfo.CAMERA_FACING_BACK, so a scan can start only on a device that
        // reports a back-facing camera.
        return checkCameraFacing(0);
    }

    /**
     * 功能描述:默认UI与TextureViewUI通用启动扫描
     * @param callBack               扫描回调
     * @param activity                activity
     * @param mCardType               证件类型
     */
    public void recognize(DataCallBack callBack,Context activity,cardType mCardType) {
        this.mCardType	= mCardType;
        // Clearing custom mode makes pause, continue, stop, flash and openPhoto do nothing during
        // a default-UI scan until setView receives a non-null view.
        isCustom = false;
        setNative(true);
        this.callBack = callBack;

        // When the check fails, no activity starts and the denial goes to the callback that was
        // just stored in callBack.
        if (hardwareSupportCheck()) {
            // The current mMargin is applied to the native engine before the capture activity is
            // launched.
            setScanMode(scanMode.IMAGEMODE_HIGH, mMargin); //默認高清模式
            activity.startActivity(new Intent(activity, CaptureActivity.class));
            // appContext is set only on success and only after startActivity has returned.
            appContext = activity.getApplicationContext();
        }else{
            callBack.onCameraDenied();
        }
    }

    /**
     * 功能描述:自定义UI+TextureViewUI启动扫描
     * @param viewEvent               自定义扫描UI回调
     * @param activity                activity
     * @param mCardType               证件类型
     */
    public void recognize(ViewEvent viewEvent, Context activity, cardType mCardType) {
        this.mCardType	= mCardType;
        // Unlike the DataCallBack overload, this one leaves isCustom and callBack untouched, so
        // custom control depends on an earlier setView call with a non-null view.
        setNative(true);
        this.viewEvent = viewEvent;
        if (hardwareSupportCheck()) {
            setScanMode(scanMode.IMAGEMODE_HIGH, mMargin); //默認高清模式
            activity.startActivity(new Intent(activity, CaptureActivity.class));
            appContext = activity.getApplicationContext();
        }else{
            viewEvent.onCameraDenied();
        }
    }

    /**
     * 功能描述:静态图接口
     * @param callBack
     * @param stdCardIm 标准图
     * @param mCardType 证件类型
     *
     */
    public void recPhoto(PhotoCallBack callBack,Bitmap stdCardIm,cardType mCardType) {
        // This runs on the caller's thread; a null return from photoRec means failure, and any
        // return value, null included, replaces the shared static result.
        CardInfo recSucc = QuadPhoto.photoRec(stdCardIm,mCardType);
        result = recSucc;
        if (recSucc != null) {
            Parcelable parResult = null;
            // For example, a passport result leaves parResult null, so onPhotoRecParticularSuccess
            // receives null while onPhotoRecSuccess still gets the raw CardInfo.
            switch (mCardType) {
                case DALRAVEXCardTypeIDCARD:
                    parResult = EXIDCardResult.decode(recSucc);
                    if (isPhotoRecUseOriginalImg()) ((EXIDCardResult) parResult).stdCardIm = stdCardIm;
                    break;
                case DALRAVEXCardTypeDRCARD:
                    parResult = EXDRCardResult.decode(recSucc);
                    if (isPhotoRecUseOriginalImg()) ((EXDRCardResult) parResult).stdCardIm = stdCardIm;
                    break;
                case DALRAVEXCardTypeVECARD:
                    parResult = EXVECardResult.decode(recSucc);
                    if (isPhotoRecUseOriginalImg()) ((EXVECardResult) parResult).stdCardIm = stdCardIm;
                    break;
                default:
                    break;
            }

            // The general result is delivered first, then the type-specific one.
            callBack.onPhotoRecSuccess(recSucc);
            callBack.onPhotoRecParticularSuccess(parResult);
        }else{
            // On failure the caller gets back the same input bitmap object.
            callBack.onPhotoRecFailed(stdCardIm);
        }
    }

    /**
             * 功能描述:异步静态图接口
             * @param callBack
             * @param stdCardIm 标准图
             * @param mCardType 证件类型
             * @param activity
             */
        public void recPhotoAsync(final PhotoCallBack callBack, final Bitmap stdCardIm, final cardType mCardType, final Activity activity) {
            // A null callback is logged and the method returns, so no recognition thread is
            // started.
            if (callBack == null){
                LogUtils.e("无callBack");
                return;
            }
            this.photoCallBack = callBack;
            // Each call starts its own thread, and that thread writes the static result as soon as
            // photoRec returns.
            new Thread() {
                @Override
                public void run() {
                    final CardInfo recSucc = QuadPhoto.photoRec(stdCardIm,mCardType);
                    result = recSucc;
                    if (recSucc != null) {
                        Parcelable parResult = null;
                        switch (mCardType) {
                            case DALRAVEXCardTypeIDCARD:
                                parResult = EXIDCardResult.decode(recSucc);
                                if (isPhotoRecUseOriginalImg()) ((EXIDCardResult) parResult).stdCardIm = stdCardIm;
                                break;
                            case DALRAVEXCardTypeDRCARD:
                                parResult = EXDRCardResult.decode(recSucc);
                                if (isPhotoRecUseOriginalImg()) ((EXDRCardResult) parResult).stdCardIm = stdCardIm;
                                break;
                            case DALRAVEXCardTypeVECARD:
                                parResult = EXVECardResult.decode(recSucc);
                                if (isPhotoRecUseOriginalImg()) ((EXVECardResult) parResult).stdCardIm = stdCardIm;
                                break;
                            default:
                                break;
                        }

                        final Parcelable finalParResult = parResult;
                        // The callbacks are posted to the supplied activity's UI thread, so they
                        // never run on the recognition thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onPhotoRecSuccess(recSucc);
                                callBack.onPhotoRecParticularSuccess(finalParResult);
                            }
                        });
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onPhotoRecFailed(stdCardIm);
                            }
                        });
                    }
                }
            }.start();
        }

    /**
     * 功能描述:异步静态图接口，通过EngineManager中的Activity回到主线程回调
     * @param callBack
     * @param stdCardIm 标准图
     * @param mCardType 证件类型
     */
    public void recPhotoAsync(final PhotoCallBack callBack, final Bitmap stdCardIm, final cardType mCardType) {
        if (callBack == null){
            LogUtils.e("无callBack");
            return;
        }
        this.photoCallBack = callBack;
        new Thread() {
            @Override
            public void run() {
                final CardInfo recSucc = QuadPhoto.photoRec(stdCardIm,mCardType);
                result = recSucc;
                // The activity is looked up only after recognition has finished; if EngineManager
                // has none, the error is logged and no callback fires, although result has already
                // been overwritten.
                final Activity activity = EngineManager.getInstance().getActivity();
                if (activity == null) {
                    LogUtils.e("请确认是否进行了初始化！");
                    return;
                }
                if (recSucc != null) {
                    Parcelable parResult = null;
                    switch (mCardType) {
                        case DALRAVEXCardTypeIDCARD:
                            parResult = EXIDCardResult.decode(recSucc);
                            if (isPhotoRecUseOriginalImg()) ((EXIDCardResult) parResult).stdCardIm = stdCardIm;
                            break;
                        case DALRAVEXCardTypeDRCARD:
                            parResult = EXDRCardResult.decode(recSucc);
                            if (isPhotoRecUseOriginalImg()) ((EXDRCardResult) parResult).stdCardIm = stdCardIm;
                            break;
                        case DALRAVEXCardTypeVECARD:
                            parResult = EXVECardResult.decode(recSucc);
                            if (isPhotoRecUseOriginalImg()) ((EXVECardResult) parResult).stdCardIm = stdCardIm;
                            break;
                        default:
                            break;
                    }

                    final Parcelable finalParResult = parResult;
                    // The success pair is posted in the same order as in the synchronous path: the
                    // raw CardInfo first, then the decoded Parcelable.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onPhotoRecSuccess(recSucc);
                            callBack.onPhotoRecParticularSuccess(finalParResult);
                        }
                    });
                }else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onPhotoRecFailed(stdCardIm);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 功能描述:开始扫码，供Activity生命周期启动使用,自定义UI接口使用
     */
    public void continueRecognizeWithSide(){
        // Pause is cleared even when the handler or viewEvent is missing, but the view refresh and
        // message 1004 need both of them.
        if (!isCustom) {
            return;
        }

        this.Pause = false;
        if (recoHandler !=null && viewEvent !=null){
            viewEvent.refreshScanViewByRecoContinue();
            Message msg = recoHandler.obtainMessage(1004);
            recoHandler.sendMessage(msg);
        }
    }
    /**
     * 功能描述:开启手电筒，供Activity生命周期启动使用
     * @param isFlash true: 打开 false:关闭
     */
    public void setFlash(boolean isFlash){
        if (!isCustom){
            return;
        }
        if (recoHandler !=null ){
            // The flag is sent as the message's obj field, boxed to a Boolean.
            Message msg = recoHandler.obtainMessage(1007,isFlash);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 功能描述:打开相册，供Activity生命周期启动使用,自定义UI接口使用
     */
    public void openPhoto(){
        if (!isCustom) return;
        // Message 1006 is posted only when a handler is attached; otherwise the call has no
        // effect.
        if (recoHandler !=null ){
            Message msg = recoHandler.obtainMessage(1006);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 功能描述:暂停扫码，供Activity生命周期启动使用,自定义UI接口使用
     */
    public void pauseRecognizeWithStopStream(boolean stopstream)
    {
        if (!isCustom)return;
        // Without a viewEvent, Pause is left unchanged and nothing is sent; when message 1005 is
        // sent, the stopstream flag travels as its obj field.
        if (viewEvent !=null) {
            this.Pause = true;
            viewEvent.refreshScanViewByRecoPause();
            if (recoHandler != null) {
                Message msg = recoHandler.obtainMessage(1005,stopstream);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 功能描述:停止扫码，供Activity生命周期启动使用,自定义UI接口使用
     */
    public void stopRecognize()
    {
        if (!isCustom)return;
        // Pause is cleared before message 1002 is posted, so isPause reads false after a stop even
        // when no handler is attached.
        this.Pause = false;
        if (recoHandler !=null ){
            Message msg = recoHandler.obtainMessage(1002);
            recoHandler.sendMessage(msg);
        }
    }

    public void setmContext(CaptureActivity activity) {
        // Passing null drops both the activity reference and the handler, after which the
        // handler-based control methods send nothing.
        this.mCaptureAct = new WeakReference<>(activity);
        if (activity!=null) {
            this.recoHandler = activity.getmHandler();
        }else{
            this.recoHandler = null;
        }

    }

    //自定义拍照界面共用
    public void setView(View view){
        // The view is wrapped even when it is null, so customView is never null after this call,
        // and isCustom mirrors whether a view was supplied.
        customView = new SoftReference<>(view);
        if (view!=null) {
            isCustom = true;
        } else {
            isCustom = false;
        }
    }

    public View getCustomView() {
        return customView != null ? customView.get() : null;
    }

    //自定义界面绘制识别框，四个点都不为空时才绘制
    public void customDrawRect(PointF point1, PointF point2, PointF point3, PointF point4) {
        LogUtils.i("customDrawRect-isCustom->" + isCustom);
        if (point1 == null || point2 == null || point3 == null || point4 == null) {
            LogUtils.i("customDrawRect-Point->null");
        }
        if (viewEvent == null) {
            LogUtils.i("customDrawRect-viewEvent->null");
        }
        // The null checks above only write logs; drawing happens only when all four points exist,
        // custom mode is on and a viewEvent is set.
        if (point1 != null && point2 != null && point3 != null && point4 != null && isCustom && viewEvent != null) {
            LogUtils.i(point1.toString() + "," + point2.toString() + "," + point3.toString() + "," + point4.toString());
            viewEvent.onDrawRect(point1, point2, point3, point4);
        }
    }

    public void setFullImage(Bitmap bitmap){
        this.fullImage = bitmap;
    }

    public void imageOnError(boolean isFocusError,boolean isReflective,boolean isClose,boolean isOut,boolean isAngleError,int oritention){
        LogUtils.i("isFocusError:"+isFocusError+",isReflective:"+isReflective +",isClose:"+isClose+",isOut:"+isOut+",isAngleError:"+isAngleError );
        if (viewEvent == null){
            return;
        }else if (!isFocusError && !isReflective && !isClose && !isOut && !isAngleError){
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_NO_ERROR,oritention);
        }else if (isClose){
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_AREA_ERROR,oritention);
        }else if (isOut){
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_POINT_ERROR,oritention);
        }else if (isAngleError){
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_ANGLE_ERROR,oritention);
        }else if (isReflective){
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_REFLECTIVE_ERROR,oritention);
        }else if (isFocusError) {
            viewEvent.imageOnErrorWithOrientation(ViewEvent.ErrorType.IMAGE_FOCUS_ERROT, oritention);
        }
    }

    //光线变化回调，仅自定义界面有效
    public void onLightChanged(float light) {
        // The light level is forwarded only in custom mode and only while a viewEvent is
        // registered.
        if (viewEvent !=null && isCustom){
            viewEvent.onLightChange(light);
        }
    }

    public void customNativeOnDetected(boolean scanResult){
        //解析结果
        Parcelable parResult = null;
        // A true scan decodes the shared result for the three supported card types; a false scan
        // sends null to both callbacks. result is cleared in both cases, so a repeated true call
        // would decode null.
        if (scanResult){
            switch (mCardType) {
                case DALRAVEXCardTypeIDCARD:
                    parResult = EXIDCardResult.decode(result);
                    break;
                case DALRAVEXCardTypeDRCARD:
                    parResult = EXDRCardResult.decode(result);
                    break;
                case DALRAVEXCardTypeVECARD:
                    parResult = EXVECardResult.decode(result);
                    break;
                default:
                    break;
            }
            if (viewEvent !=null){
                viewEvent.onRecoCompleted(parResult);
                viewEvent.onRecoCompletedCommon(result);
            }
        }else {
            if (viewEvent !=null){
                viewEvent.onRecoCompleted(null);
                viewEvent.onRecoCompletedCommon(null);
            }
        }
        result = null;
    }
    public void nativeOnDetected() {
        Parcelable parResult = null;
        // Each status has one outcome: success decodes and reports, failure reports the saved
        // bitmap, and cancel reports only the status.
        switch (status) {
            case SCAN_SUCCESS:
                switch (mCardType) {
                    case DALRAVEXCardTypeIDCARD:
                        parResult = EXIDCardResult.decode(result);
                        break;
                    case DALRAVEXCardTypeDRCARD:
                        parResult = EXDRCardResult.decode(result);
                        break;
                    case DALRAVEXCardTypeVECARD:
                        parResult = EXVECardResult.decode(result);
                        break;
                    default:
                        break;
                }
                if (callBack != null) {
                    // The type-specific result comes first here, then the raw CardInfo, which is
                    // the reverse of the still-image order.
                    callBack.onRecParticularSuccess(status,parResult);
                    callBack.onRecSuccess(status, result);
                }
                break;
            case SCAN_FAILED:
                // A failure is reported only after setFailedBitmap has been called, and the soft
                // reference can still yield null if the bitmap was collected.
                if (callBack != null && failedBitmap != null)
                    callBack.onRecFailed(status, this.failedBitmap.get());
                break;
            case SCAN_CANCEL:
                if (callBack != null)
                    callBack.onRecCanceled(status);
                break;

        }

        // Clearing callBack and resetting status to SCAN_FAILED means each DataCallBack hears at
        // most one outcome, and the next scan needs a new recognize call.
        result          = null;
        this.callBack   = null;
        this.setStatus(Status.SCAN_FAILED);
    }

    public void onTimeOut(Bitmap bitmap) {
        // The timeout event is dropped when no viewEvent is registered or the bitmap is null.
        if (viewEvent !=null && bitmap!=null){
            viewEvent.onRecoTimeOut(bitmap);
        }
    }

    public void onBack(){
        if (viewEvent !=null){
            // viewEvent is cleared after forwarding, so each registration receives at most one
            // back event.
            viewEvent.onBack();
            viewEvent = null;
        }
    }
    public Activity   getActivity(){
        // The activity is returned only in custom mode, and even then it may be null if
        // setmContext was never called or the weak reference was cleared.
        if (isCustom() && mCaptureAct != null)
            return mCaptureAct.get();
        return null;
    }


    public static class LazyHolder {
        public static RecCardManager INSTANCE = new RecCardManager();
    }
    private  RecCardManager() {
        // The constructor seeds the static result, so it is non-null until the first recognition
        // or detect call replaces or clears it.
        result = new CardInfo();
    }

    public Bitmap getPhotoIcon() {
        return photoIcon;
    }

    public boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }

    public void setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
    }

    public void setPhotoIcon(Resources resources,int id) {
        try {
            // If decoding returns null without throwing, hasPhotoIcon keeps its previous value,
            // because it is set to true only for a non-null bitmap.
            this.photoIcon = BitmapFactory.decodeResource(resources,id);
            if (this.photoIcon != null) this.hasPhotoIcon = true;
        }catch (Exception e){
            this.hasPhotoIcon = false;
        }
    }

    public Context getAppContext(){
        return this.appContext;
    }

    public boolean isPause() {
        return Pause;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setResult(CardInfo result) {
        RecCardManager.result = result;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public int getMargin() {
        return mMargin;
    }

    public boolean isNative()
    {
        return this.isNative;
    }

    public void setNative(boolean bNative)
    {
        this.isNative = bNative;
    }

    public void setScanMode(scanMode mode,int margin){
        // Out-of-range margins are clamped instead of rejected: 0 becomes 1, 25 becomes 20 and 10
        // passes unchanged, and the clamped value is both stored and sent to the engine.
        if (margin < MIN_MARGIN){
            margin = MIN_MARGIN;
        }else if (margin > MAX_MARGIN){
            margin = MAX_MARGIN;
        }
        this.mMargin = margin;
        // 提取模式固定，不随mode变化
        DALRAVEXEngine.nativeSetExtractImageMode2(EXTRACT_IDCARD_IMAGE_MODE_BOARDER | EXTRACT_IDCARD_IMAGE_MODE_DETECT,margin);
    }
    public int getTipTextSize() {
        return tipTextSize;
    }

    public int getTipMarginTop() {
        return tipMarginTop;
    }

    public void setTipMarginTop(int tipMarginTop) {
        this.tipMarginTop = tipMarginTop;
    }

    public boolean isUseEdit() {
        return useEdit;
    }

    public boolean isUseLog() {
        return useLog;
    }

    public void setUseLog(boolean useLog) {
        this.useLog = useLog;
    }

    public int getErrorTextSize() {
        return errorTextSize;
    }

    public void setErrorTextSize(int errorTextSize) {
        this.errorTextSize = errorTextSize;
    }

    public String getPointErrorText() {
        return pointErrorText;
    }

    public void setPointErrorText(String pointErrorText) {
        this.pointErrorText = pointErrorText;
    }

    public String getAngleErrorText() {
        return angleErrorText;
    }

    public void setAngleErrorText(String angleErrorText) {
        this.angleErrorText = angleErrorText;
    }

    public String getAreaErrorText() {
        return areaErrorText;
    }

    public void setAreaErrorText(String areaErrorText) {
        this.areaErrorText = areaErrorText;
    }

    public boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }

    public void setPhotoRecUseOriginalImg(boolean photoRecUseOriginalImg) {
        this.photoRecUseOriginalImg = photoRecUseOriginalImg;
    }

    public int getTipTextColor() {
        // OR-ing with 0xff000000 keeps the RGB bits and forces full opacity whatever alpha was
        // set.
        return (tipTextColor|0xff000000);
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setTipTextSize(int tipTextSize) {
        // Sizes of zero or below are ignored, and the previous size is kept.
        if (tipTextSize>0)
            this.tipTextSize = tipTextSize;
    }

    public void setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public long getTimeOut() {
        return timeOut;
    }
    /**
     * 功能描述:设置单位ms
     * @param timeOut
     */
    public void setTimeOut(long timeOut) {
        // Any call, even one with the current value, turns useTimeOut on.
        this.useTimeOut = true;
        this.timeOut = timeOut;
    }


    public boolean isUseTimeOut() {
        return useTimeOut;
    }

    public void setTipText(String tipText) {
        // Null or empty text leaves the previous tip text in place.
        if (tipText != null && !"".equals(tipText))
            this.tipText = tipText;
    }

    public String getTipText() {
        return tipText;
    }

    public boolean isTimeOutTakePhoto() {
        return isTimeOutTakePhoto;
    }

    public boolean isAutoFlash() {
        return autoFlash;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    public void setRecPhotoHard(boolean recPhotoHard) {
        isRecPhotoHard = recPhotoHard;
    }

    public boolean isRecPhotoHard() {
        return isRecPhotoHard;
    }

    public void setEditFrameColor(int editFrameColor) {
        this.editFrameColor = editFrameColor;
    }

    public int getEditActFrameColor() {
        // Alpha is forced to opaque, so a caller passing 0x1A6CC7 gets 0xff1A6CC7, which equals
        // the default.
        return  (this.editFrameColor|0xff000000);
    }

    public void setShowLogo(boolean showLogo) {
        isShowLogo = showLogo;
    }

    public boolean isShowLogo() {
        return isShowLogo;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public double[] getVertex() {
        return vertex;
    }

    public void setVertex(double[] vertex) {
        this.vertex = vertex;
    }

    public Bitmap getFullImage() {
        return fullImage;
    }

    public void setFailedBitmap(Bitmap bitmap) {
        // The bitmap is wrapped in a soft reference, and nativeOnDetected reads it back through
        // get() when reporting a failed scan.
        this.failedBitmap = new SoftReference<>(bitmap);
    }

    public Bitmap getBackIcon() {
        return backIcon;
    }

    public boolean isHasBackIcon() {
        return hasBackIcon;
    }

    public void setBackIcon(Resources resources,int id) {
        try {
            this.backIcon = BitmapFactory.decodeResource(resources,id);
            if (this.backIcon  != null) this.hasBackIcon = true;
        }catch (Exception e){
            this.hasBackIcon = false;
        }
    }

    public Bitmap getFlashIcon() {
        return flashIcon;
    }

    public Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    public boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    public void setFlashIcon(Resources resources,int openId,int closeId) {
        try {
            // openId decodes into flashOnIcon and closeId into flashIcon, and hasFlashIcon turns
            // true only when both are non-null.
            this.flashOnIcon = BitmapFactory.decodeResource(resources,openId);
            this.flashIcon = BitmapFactory.decodeResource(resources,closeId);
            if (this.flashIcon != null && this.flashOnIcon != null) this.hasFlashIcon = true;
        }catch (Exception e){
            this.hasFlashIcon = false;
        }
    }


    public cardType getmCardType() {
        return mCardType;
    }

    /**
     * 功能描述:是否debug模式
     * @param flag
     */
    public void isDebug(boolean flag)
    {
        // This sets a static flag on LogUtils, so it changes logging for every user of that class,
        // not only this manager.
        LogUtils.isDebug = flag;
    }
    /**
     * 功能描述:防侧录开关，可阻止录屏
     * @param flag
     */
    public void setScreenFlagSecure(boolean flag)
    {
        // The flag is only stored here and is read back through isScreenFlagSecure.
        isScreenFlagSecure = flag;
    }

    public boolean isScreenFlagSecure() {
        return isScreenFlagSecure;
    }
    /**
     * @deprecated 已废弃，调用无任何效果
     * @param packageName 包名
     */
    @Deprecated
    public void setPackageName(String packageName)
    {
    }
}
