/*
 * Drives one WebView-hosted business page: it picks the server configuration and start URL from
 * the CRHParams it is given, prepares cookies, the user agent and the loading UI, and loads the
 * page, falling back to a backup URL when loading fails. Page script reaches native features
 * through the inner WebViewClick bridge, whose methods mostly post work to mHandler on the main
 * looper and answer by evaluating a named JavaScript callback through callJSFunc. Camera, gallery,
 * video and other native screens are started through IActivityStarter. Their results come back
 * through onActivityResult, which reads fields such as pictureNo, file and the stored callback
 * names that the request step saved. The host must call onCreate with the content view first,
 * forward onActivityResult, and call onDestroy last, which releases the WebView and drops all
 * pending handler work.
 */
package com.torvora.app.sjkh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torvora.app.sjkh.common.Util;
import com.torvora.app.sjkh.common.ValueContent;
import com.torvora.app.sjkh.core.CRHConfig;
import com.torvora.app.sjkh.core.KernelManager;
import com.torvora.app.sjkh.core.LoginManager;
import com.torvora.app.sjkh.handle.CertHandle;
import com.torvora.app.sjkh.handle.SafeJtoJHandle;
import com.torvora.app.sjkh.interf.OnCRHWebViewProgressChangeListener;
import com.torvora.app.sjkh.interf.Pay;
import com.torvora.app.sjkh.interf.UAListener;
import com.torvora.app.sjkh.model.DeviceInfo;
import com.torvora.app.sjkh.model.JsCallBaseModel;
import com.torvora.app.sjkh.model.TakeIdCardModel;
import com.torvora.app.sjkh.popupwindow.PassGuardPopupWindow;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.torvora.app.sjkh.sdk.UserInfo;
import com.torvora.app.sjkh.sdk.listener.FindClientIdListener;
import com.torvora.app.sjkh.sdk.listener.OnOpenSDUrlListener;
import com.torvora.app.sjkh.speed.NetSpeed;
import com.torvora.app.sjkh.speed.NetSpeedTimer;
import com.torvora.app.sjkh.speed.PingAsyncTask;
import com.torvora.app.sjkh.ui.FZDoubleVideoActivity;
import com.torvora.app.sjkh.ui.FaceCameraActivity;
import com.torvora.app.sjkh.ui.GenericWebClient;
import com.torvora.app.sjkh.ui.GifView;
import com.torvora.app.sjkh.ui.SingleVideo2Activity;
import com.torvora.app.sjkh.ui.TakePictureActivity;
import com.torvora.app.sjkh.ui.VideoActivity;
import com.torvora.app.sjkh.ui.VideoPreviewActivity;
import com.torvora.app.sjkh.util.CacheUtil;
import com.torvora.app.sjkh.util.CameraUtil;
import com.torvora.app.sjkh.util.GetImagePath;
import com.torvora.app.sjkh.util.HttpUtil;
import com.torvora.app.sjkh.util.ImageUtil;
import com.torvora.app.sjkh.util.LogUtil;
import com.torvora.app.sjkh.util.NetworkUtil;
import com.torvora.app.sjkh.util.OkHttpUtil;
import com.torvora.app.sjkh.util.PermissionUitl;
import com.torvora.app.sjkh.util.RSA;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.info.xml.UrlContent;
import com.obrito.lib.core.info.xml.XmlContent;
import com.obrito.lib.core.js.CommonJs;
import com.obrito.lib.core.js.page.PageEventManager;
import com.obrito.lib.core.js.page.PageFinishInfo;
import com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.jsbridge.util.ShowFileChooseHelper;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHPatcherService;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.uti.ActivityLifecycleCallbacks;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.DeviceUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.uti.SettingUtil;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.lib.core.webview.WebViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * webview 应用 逻辑处理
 */
public class KernelHelper implements View.OnClickListener {
    /**
     * Request codes for the gallery (10) and camera (11) flows; onActivityResult treats both, plus
     * REQUEST_CODE_PICLIB_CRASH_REPORT (12), as photo results.
     */
    public static final int REQUEST_CODE_PICLIB = 0x000a;
    public static final int REQUEST_CODE_CAMERA = 0x000b;
    /**
     * Upload type labels; onActivityResult maps pictureNo 0, 1, 2, 3 and 99 to front, back, face,
     * police and futureSign, and any other number keeps front.
     */
    public static final String PIC_TYPE_FRONT = "front";
    public static final String PIC_TYPE_BACK = "back";
    public static final String PIC_TYPE_FACE = "face";
    public static final String PIC_TYPE_POLICE = "police";
    public static final String PIC_TYPE_SIGN_PIC = "futureSign";
    public static final String PIC_TYPE_ID = "id";
    public static final String PIC_PREVIEW = "_preview";
    /**
     * Intent extra key under which the target file path is handed to the capture activities.
     */
    public String PARAM_NAME = "fileFullName";
    /**
     * Both directories are emptied by clearCache on every onCreate and by clearCookieHandle, so
     * their files last for one page session at most; saveDir also receives the resized copies made
     * for getPicture.
     */
    public String saveDir = FileManager.getPhotoDir(DataType.Private) + "/temp_image"; //保存目录
    public String uploadDir = FileManager.getPhotoDir(DataType.Private) + "/upload_image"; //上传图片目录
    public View mContentView;
    /**
     * Photo slot chosen by the last page request; it must survive until onActivityResult, which
     * reads it to pick the upload type, and the chooser dialog reads it to pick the camera mode.
     */
    public int pictureNo;
    //start location
    public LocationClient mLocationClient = null;
    /**
     * Receives fixes for the location client created in initLocation; the client is started only
     * after the page asks for a location and permission is granted.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Script function that receives the next location fix; when it is empty the listener calls
     * selectNearby instead.
     */
    public String locationCallBack;
    //拍照保存位置
    public File file;
    /**
     * Cookie values used for the photo upload; when cookieStr is empty at upload time the server
     * content's cookie is used instead.
     */
    public String cookieStr;
    public String cookieDomain;
    /**
     * Scheme opened by schemeCallBack; the empty default means no app is launched.
     */
    public String callAppScheme = "";
    /**
     * Overrides the server content's upload URL when non-empty.
     */
    public String uploadUrl;
    /**
     * Compared with "0" in openCameraCheckPermission, where it sends every capture to
     * TakePictureActivity regardless of picture number; it starts as empty text and bridge calls
     * may replace it.
     */
    public String bizStr = "";
    //=========start 封装后的关联============
    public CertHandle certHandle;
    public Context mContext;
    public JsWebView webView;
    //=========  end 封装后的关联============
    public ProgressBar mProgressBar;
    public View mLoadingView;
    public ImageView mLoadingBack;
    public GifView mGifView;
    /**
     * isLoading and logoShowed together gate message 102: the WebView is shown only when closeBg
     * has set isLoading and updateAlpha has finished the fade and set logoShowed.
     */
    public boolean isLoading = false;
    public boolean logoShowed = false;
    /**
     * Fade level for iv, raised by updateAlpha in steps of 2 and capped at 255.
     */
    public int imgAlpha = 0;
    /**
     * Page type; -1 means no XML entry, so initServerContent falls back to ValueContent. It comes
     * from the params and is replaced by toggle, reloadModelView and openInnerModule.
     */
    public int type = 0;

    public static final int MSG_NETWORK_IS_WEAK = 120;
    public NetSpeedTimer netSpeedTimer;
    /**
     * Callback names saved by a request and read when the answer arrives: by the speed timer
     * message, the photo result, the gallery result and the QR scan result.
     */
    public String getNetworkSpeedCallback;
    public String takeIdCardCallback;
    public String getPictureCallback;
    public String scanQRCodeCallBack;
    /**
     * Values for the double-video screen taken from wvHasClickEnvent; startDoubleRecord copies
     * them into the intent, turning an empty port or room into 0.
     */
    public int userId;
    public int empNo;
    public String appGuid;
    public String videoServer;
    public String videoPort;
    public String roomId;
    public IServerContent mServerContent;
    public OkHttpUtil mOkHttpUtil;

    /**
     * Last URL handed to the WebView by loadUrl or loadBackUpUrl; loadBackUpUrl compares against
     * it, so the backup is tried at most once in a row.
     */
    public String mCurrentLoadUrl;
    public CRHParams mCRHParams;//打开参数
    public URLParamManager mURLParamManager;
    /**
     * Starts activities on behalf of the host so results return to the host, which must forward
     * them to onActivityResult.
     */
    public IActivityStarter mStarter;
    /**
     * Non-null while a delay probe runs; getNetworkDelay starts a new probe only when it is null,
     * and each probe result resets it.
     */
    public PingAsyncTask pingAsyncTask;


    /**
     * Takes ready-made params; the Bundle constructor below builds them instead.
     */
    public KernelHelper(CRHParams params, IActivityStarter starter, Context context) {
        mStarter = starter;
        mContext = context;
        mCRHParams = params;
        initPhotoError();
    }

    public KernelHelper(Bundle bundle, IActivityStarter starter, Context context) {
        mStarter = starter;
        mContext = context;
        // The module lifecycle hook may supply its own params; only when it returns null are they
        // parsed from the bundle directly.
        mCRHParams = CRHModule.getInstance().getLifecycle().onCreateParams(bundle);
        if (mCRHParams == null) {
            mCRHParams = CRHParams.create(bundle);
        }
        initPhotoError();

    }

    public JsWebView getWebView() {
        return webView;
    }

    /**
     * File-chooser hooks that open a video picker, the system camera or the system video recorder;
     * all three share one request code, and onActivityResult forwards every result to this helper
     * so it can match its own.
     */
    public ShowFileChooseHelper mShowFileChooseHelper = new ShowFileChooseHelper() {

        /**
         * override select video from album or to local get video file
         */
        @Override
        public void getVideoFile() {
            Intent intent = getVideoFileIntent();
            mStarter.startActivityForResult(intent, 20190726);

        }

        /**
         * open system camera to take a picture
         */
        @Override
        public void onOpenTakePic() {

            Intent intent = getOpenSysTakeIntent();
            mStarter.startActivityForResult(intent, 20190726);
        }

        /**
         * open video intent to choose video
         */
        @Override
        public void onOpenVideo() {
            Intent intent = getOpenSysVideoItent();
            mStarter.startActivityForResult(intent, 20190726);

        }
    };

    /**
     * On API 18 and above installs a VmPolicy made from a fresh builder, replacing the
     * process-wide VM policy; both constructors run it.
     */
    private void initPhotoError() {
        // 设置默认的 VmPolicy
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Order matters: findView must run before anything touches webView, initServerContent needs
     * the WebView and sets mServerContent and mURLParamManager, synCookie reads mServerContent,
     * and loadUrl uses mURLParamManager. The WebView stays invisible behind the loading layout
     * until the progress listener set in initWebView sees 100.
     */
    public void onCreate(View contentView) {
        // Registration with KernelManager and the app-state listener is undone in onDestroy.
        KernelManager.getInstance().registerKernel(this);
        registerAppStateChangeListener();
        mContentView = contentView;
        certHandle = new CertHandle(mContext);
        mOkHttpUtil = new OkHttpUtil(mContext);
        initLocation();
        initParams();
        findView();
        WebViewManager.getInstance().registerWebView(webView);
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        if (mCRHParams.isNeedGif()) {
            mGifView.setVisibility(View.VISIBLE);
            mGifView.setGifResource(mCRHParams.getGifRes());
        }
        initServerContent();
        initWebView();
        synCookie();
        clearCache();
        // -1 means no integer colour was supplied, so the string colour is parsed instead;
        // Color.parseColor throws on text it cannot read.
        if (mCRHParams.getStatusBackColorInt() != -1) {
            mLoadingView.setBackgroundColor(mCRHParams.getStatusBackColorInt());
        } else {
            mLoadingView.setBackgroundColor(Color.parseColor(mCRHParams.getStatusBarColor()));
        }

        // Asks for permissions only when the params request it; the answer does not hold back the
        // page load that follows.
        showPermissionTipDialog();
        loadUrl();
    }


    /**
     * Configures high-accuracy, GPS-enabled requests every 5000 ms with address data, so province
     * and city reach MyLocationListener; the listener stops the client after handling a fix.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        mOption.setCoorType("gcj02");//可选，设置返回经纬度坐标类型，默认gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        mOption.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
        mOption.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mOption.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果

        mOption.setOpenGps(true);//可选，默认false,设置是否使用gps
        mLocationClient.setLocOption(mOption);
    }

    /**
     * Copies non-empty credentials from params into UserInfo; empty ones leave the stored values
     * untouched. onNewIntent calls this again.
     */
    private void initParams() {
        if (!TextUtils.isEmpty(mCRHParams.getToken())) {
            UserInfo.setToken(mCRHParams.getToken());
        }

        if (!TextUtils.isEmpty(mCRHParams.getPassword())) {
            UserInfo.setPassword(mCRHParams.getPassword());
        }
        if (!TextUtils.isEmpty(mCRHParams.getUsername())) {
            UserInfo.setUsername(mCRHParams.getUsername());
        }
        type = mCRHParams.getType();
    }

    /**
     * Looks up the views in the host layout, so mContentView must be set first; the back icon
     * closes the screen through onClick.
     */
    private void findView() {
        webView = mContentView.findViewById(R.id.webview);
        mProgressBar = mContentView.findViewById(R.id.pb_loading);
        mLoadingView = mContentView.findViewById(R.id.layout_loading);
        mLoadingBack = mContentView.findViewById(R.id.iv_back);
        mGifView = mContentView.findViewById(R.id.gif_view);
        mLoadingBack.setOnClickListener(this);
    }

    /**
     * Stores the given index URL and reloads; getBaseUrl uses it only in localization mode, and
     * when a patcher service exists loadLocalization takes over the load instead.
     */
    public void loadLocalUrl(String url) {
        mCRHParams.setLocalizationIndexUrl(url);
        loadUrl();
    }

    /**
     * A handled localization load returns early; otherwise the base URL is decorated by withParam,
     * remembered for the backup check and loaded.
     */
    private void loadUrl() {
        if (loadLocalization()) {
            return;
        }

        String baseUrl = getBaseUrl();
        mCurrentLoadUrl = mURLParamManager.withParam(baseUrl);
        webView.loadUrl(mCurrentLoadUrl);
    }

    /**
     * 如果本地静态文件有可用服务 则加载静态资源文件
     */
    private boolean loadLocalization() {


        CRHPatcherService localService = CRHServiceCore.getInstance().getCRHPatcherService();


        // Applies only when localization is enabled and a patcher service exists: the service is
        // started with the current server content, URL parameters and params, and later loads the
        // URL it returns through the callback; mCurrentLoadUrl is not updated on this path.
        if (mCRHParams.isLocalization() && localService != null) {
            localService.setCallback(new CRHPatcherService.PatcherCallback() {
                @Override
                public void callback(String localUrl) {
                    webView.loadUrl(localUrl);
                }
            });
            localService.start(mContext,mServerContent,mURLParamManager,mCRHParams);
            return true;
        }

        return false;
    }

    /**
     * The localization index URL wins only when localization is on and the URL is non-empty;
     * otherwise the server content's base URL is used. onDestroy also calls this for the
     * page-finish event.
     */
    private String getBaseUrl() {
        if (mCRHParams.isLocalization()&&!TextUtils.isEmpty(mCRHParams.getLocalizationIndexUrl())) {
           return mCRHParams.getLocalizationIndexUrl();
        }
        return mServerContent.getBaseUrl();
    }


    /**
     * 初始化app信息 ，从initUrl中读取
     */
    private void initServerContent() {

        // Three sources in order: an explicit index URL gives UrlContent; otherwise a type other
        // than -1 gives XmlContent keyed by the type number, whose ContentType is used; otherwise
        // ValueContent, marked REGISTER_ACCOUNT when the params open an account.
        String url = mCRHParams.getIndexUrl();
        ContentType from = ContentType.DEFAULT;

        if (!TextUtils.isEmpty(url)) {
            mServerContent = new UrlContent(url);
        } else {
            if (type != -1) {
                mServerContent = new XmlContent(String.valueOf(type));
                from = ((XmlContent) mServerContent).getFrom();
            } else {
                mServerContent = new ValueContent(mContext);
                if (mCRHParams.isOpenAccount()) {
                    from = ContentType.REGISTER_ACCOUNT;
                }
            }
        }
        // A lifecycle hook may supply the parameter manager; null falls back to the default
        // manager for the chosen ContentType. This runs on every call, so switching the type
        // replaces earlier parameters.
        mURLParamManager = CRHModule.getInstance().getLifecycle().onURLParamManagerCreate(mContext,from,mCRHParams);

        if (mURLParamManager==null){
            mURLParamManager = URLParamManager.createManager(mContext, from, mCRHParams);
        }

        // With the private-mobile setting the number is sent only after RSA.encodeUseUrl, under
        // privateMobile; without it, it is sent as plain mobile; with no number neither key is
        // added.
        if (CRHConfig.IS_NEED_PRIVATE_MOBILE && !TextUtils.isEmpty(mCRHParams.getMobileNo())) {
            mURLParamManager.put("privateMobile", RSA.encodeUseUrl(mCRHParams.getMobileNo(), CRHConfig.RSA_PUBLIC_KEY));
        } else if (!TextUtils.isEmpty(mCRHParams.getMobileNo())) {
            mURLParamManager.put("mobile", mCRHParams.getMobileNo());
        }

        // Shares the new server content with the WebView and LoginManager; later calls in this
        // class read its domain and base URL through mServerContent.
        webView.setServerContent(mServerContent);
        LoginManager.getInstance().setServerDomain(mServerContent.getDomain());
        LoginManager.getInstance().setServerContent(mServerContent);
        initUserAgent();
    }

    /**
     * Builds the extra user-agent text as version prefix, host UA part, URL-manager part and
     * origin suffix; with no UAListener and an empty manager part it is just the version prefix
     * followed by crhapp or crhsdk.
     */
    private void initUserAgent() {
        UAListener uaImp = CRHModule.getInstance().getCRHInterfaceManager().getUAImp();
        String useAgentStr = "";
        if (uaImp != null) {
            // The host UAListener is given an empty base, and its result goes between the version
            // prefix and the URL-manager part.
            useAgentStr = uaImp.getUserAgent("");
        }
        String appVersionStr = String.format(" AppVersion/%s SDKVersion/%s  ", DeviceUtil.getVersionName(CRHAppCore.get()), "2021022710");

        if (mURLParamManager != null) {
            useAgentStr += mURLParamManager.withUseAgent();
        }
        String wherefrom = CRHConfig.IS_CRH_APP ? " crhapp" : " crhsdk";
        useAgentStr = appVersionStr + useAgentStr + wherefrom;
        webView.addUserAgent(useAgentStr);

    }

    /**
     * The lifecycle hook sees the WebView before the client, bridges and progress listener are
     * attached.
     */
    public void initWebView() {
        CRHModule.getInstance().getLifecycle().onInitWebView(webView);
        // Both the legacy and the request-based error callbacks try the backup URL; when none is
        // configured or it is already the current URL, the error is only logged.
        webView.setWebViewClient(new GenericWebClient(mContext) {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                CoreLogUtil.d("onReceived Error start load back up url ");
                if (!loadBackUpUrl()) {
                    CoreLogUtil.d("onReceived Error error");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                CoreLogUtil.d("onReceived Error start load back up url ");
                if (!loadBackUpUrl()) {
                    CoreLogUtil.d("onReceived Error error");
                }
            }

        });

        // Registers the page-facing bridge (WebViewClick wrapped in SafeJtoJHandle) and the common
        // JS API before registerJs.
        webView.registerApi(new SafeJtoJHandle(new WebViewClick()));
        webView.registerApi(new CommonJs());
        webView.setProgressChangListener(new ProgressChangListener() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                CoreLogUtil.d("onProgressChanged : " + newProgress);
                // At 100 the loading layout, bar and animation are hidden and the WebView shown;
                // an external progress listener, when set, sees every value including 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.GONE);
                    mGifView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    CoreLogUtil.d("webView show ");
                } else {
                    mProgressBar.setProgress(newProgress);
                }
                OnCRHWebViewProgressChangeListener listener = CRHModule.getInstance().getOnCRHWebViewProgressChangeListener();
                if (listener != null) {
                    listener.onProgressChanged(webview, newProgress);
                }
            }
        });
        webView.setShowFileChooserListener(mShowFileChooseHelper);
        webView.registerJs();
    }


    /**
     * Native side of the page bridge. Methods that touch views, dialogs or the WebView post to
     * mHandler so the work runs on the main looper; answers go back by building a JavaScript call
     * from the callback name and quoted arguments and passing it to callJSFunc.
     */
    public class WebViewClick extends WvClientClickImpListener {

        public WebViewClick() {
            super(webView, mContext);
        }

        @Override
        public void findClientId(String clientId) {
            FindClientIdListener listener = CRHModule.getInstance().getCRHInterfaceManager().getFindClientIdListener();
            if (listener != null) {
                listener.notify(clientId);
            }
        }

        @Override
        public void getChnlExtInfo(String callback) {
        }

        @Override
        public void getBrokerCode(String callback) {

        }

        /**
         * Answers only when a product code exists; otherwise the callback is never called.
         */
        @Override
        public void getProd(String callback) {
            if (mCRHParams.getProdCode() != null) {
                callJSFunc(callback + "('" + mCRHParams.getProdCode() + "')");
            }
        }

        /**
         * Remembers the callback in LoginManager before handing login to the host, so the result
         * can reach this page later.
         */
        @Override
        public void callOtherLogin(String callback) {
            LoginManager.getInstance().setLoginCallBack(callback);
            if (CRHModule.getInstance().getCrhsdkCallback() != null)
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogin(mContext);
        }

        @Override
        public void witeMobile(String mobileNo) {
        }

        /**
         * Replies with status '0', the number and the channel, plus the RSA-encoded number as
         * fourth argument when the private-mobile setting is on; with no number it replies '-1'
         * and an empty number.
         */
        @Override
        public void getRegistMobileNo() {
            if (mCRHParams.getMobileNo() != null) {


                String mobileNo = mCRHParams.getMobileNo();

                if (CRHConfig.IS_NEED_PRIVATE_MOBILE) {
                    String rsaMobile = RSA.encode(mobileNo, CRHConfig.RSA_PUBLIC_KEY);
                    JSUtil.callJSFunc(webView, "getRegistMobileNoCallback", "0", mCRHParams.getMobileNo(), mCRHParams.getChannel(), rsaMobile);
                } else {
                    callJSFunc("getRegistMobileNoCallback('0','" + mobileNo + "','" + mCRHParams.getChannel() + "')");
                }
            } else {

                callJSFunc("getRegistMobileNoCallback('-1','','" + mCRHParams.getChannel() + "')");
            }
        }

        /*
         * CRH 登陆
         */
        @Override
        public void crhLogin() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogin(mContext);
            }
        }

        @Override
        public void crhLoginOutTime() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLoginOutTime();
            }
        }

        /**
         * Reads the MAC address on the main looper and passes it to getMacAddrCallBack.
         */
        @Override
        public void getMacAddress() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String macAddr = DeviceUtil.getMacAddr(mContext);
                    callJSFunc("getMacAddrCallBack('" + macAddr + "');");
                }
            });
        }

        /**
         * Routes by marker: URLs containing sdkfrom=sd go to the host's listener, those containing
         * sdkfrom=crh load in this WebView, and all others, like empty ones, are ignored.
         */
        @Override
        public void openSDURL(String url) {
            if(TextUtils.isEmpty(url)){
                return;
            }
            if(url.contains("sdkfrom=sd")){
                OnOpenSDUrlListener listener = CRHModule.getInstance().getCRHInterfaceManager().getOnOpenSDUrlListener();
                if(listener != null){
                    listener.onLoad(url);
                }
            }else if(url.contains("sdkfrom=crh")){
                webView.loadUrl(url);
            }
        }

        @Override
        public void callOtherLogin() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null)
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogin(mContext);
        }

        @Override
        public void crhLoginOut() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null)
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogOut();
        }

        /**
         * Clipboard write and toast both run on the main looper.
         */
        @Override
        public void copy(final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setText(msg);
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Stores the callback and opens the gallery with request code 12, whose result
         * onActivityResult turns into a base64 JSON answer instead of an upload.
         */
        @Override
        public void getPicture(final String callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getPictureCallback = callback;
                    openPictureLib(REQUEST_CODE_PICLIB_CRASH_REPORT);
                }
            });
        }

        /**
         * Both pay calls run on the main looper and do nothing unless the host provides a Pay
         * implementation.
         */
        @Override
        public void aliPay(final String url, final String resultUrlScheme,
                           final String resultCallBackUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    KernelHelper.this.aliPay(url, resultUrlScheme, resultCallBackUrl);
                }
            });
        }

        @Override
        public void wechatPay(final String url, final String resultUrlScheme,
                              final String resultCallBackUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    KernelHelper.this.wechatPay(url, resultUrlScheme, resultCallBackUrl);
                }
            });
        }

        /**
         * Only one probe runs at a time: a call while pingAsyncTask is set is ignored. A weak
         * result of -1 is reported as 1000, other delays as text such as 350ms, and either result
         * clears pingAsyncTask so the next call can start a probe.
         */
        @Override
        public void getNetworkDelay(final String url, int period,
                                    final String callBackFunction) {
            if (pingAsyncTask == null) {
                pingAsyncTask = new PingAsyncTask(period, new PingAsyncTask.NetworkQualityListener() {

                    @Override
                    public void onNetworkWeak(int delayTime) {
                        if (delayTime == -1) {
                            JSUtil.callJSFunc(callBackFunction, "1000");
                        } else {
                            JSUtil.callJSFunc(callBackFunction, delayTime + "ms");
                        }
                        pingAsyncTask = null;
                    }

                    @Override
                    public void onNetworkGood(int delayTime) {
                        callJSFunc(callBackFunction + "('" + delayTime + "ms')");
                        pingAsyncTask = null;
                    }
                });
                pingAsyncTask.execute(url);
            }
        }

        /**
         * The dedicated extra-module listener wins; the SDK callback is used only when it is
         * absent.
         */
        @Override
        public void openExtraModule(Context context, String data) {
            if (CRHModule.getInstance().getCRHInterfaceManager().getOpenExtraModuleListener() != null) {
                CRHModule.getInstance().getCRHInterfaceManager().getOpenExtraModuleListener().openExtraModule(context, data);
            } else if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().openExtraModule(data);
            }
        }

        @Override
        public void syncOpenInfo(String pageFrom, String userId, String cookieString, String wt, String doMain, String prodCode, String channelCode) {
            throw new RuntimeException("未实现该方法...");
        }

        @Override
        public void doEnter(String obj) {
        }

        /**
         * Opens the URL through mContext rather than the starter, so no result comes back.
         */
        @Override
        public void download(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Opens another screen by action name with a fixed relative page path.
         */
        @Override
        public void goServiceHall() {
            Intent intent = new Intent("com.jalvirex.huan.activate.commonlocalwebactivity");
            intent.putExtra("url", "www/m/ygt/index.html?isDirectExit=true#!/me/serviceHall.html");
            mStarter.startActivity(intent);
        }

        /**
         * Hands the URL to an outside viewer through the starter.
         */
        @Override
        public void openWebNatrue(final String url) {
            // 打开外部浏览器
            Uri uri = Uri.parse(url);
            Intent intentstr = new Intent(Intent.ACTION_VIEW, uri);
            mStarter.startActivity(intentstr);
        }

        @Override
        public void share(String type, String subject, String imgUrl, final String shareUrl) {
        }

        /**
         * Same as reloadModelView: replaces the type, rebuilds server content and reloads.
         */
        @Override
        public void toggle(int typeFlag) {
            reloadModelView(typeFlag);
        }

        /**
         * Both answers quote a single value: the current type number or the params' status bar
         * colour text.
         */
        @Override
        public void getType(String callback) {
            callJSFunc(callback + "('" + type + "')");
        }

        @Override
        public void getStatusBarColor(String callback) {
            callJSFunc(callback + "('" + mCRHParams.getStatusBarColor() + "')");
        }

        /**
         * Clears the token while storing the new credentials, so a later getUser takes the
         * trust-way branch when the params carry a trust way.
         */
        @Override
        public void saveUser(final String userId, final String password) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo.setUsername(userId);
                    UserInfo.setPassword(password);
                    UserInfo.setToken("");
                }
            });
        }

        /**
         * Re-syncs the login cookie into the WebView first. Without a token but with a trust way
         * it answers username, password, trust way and "1" or "0" for whether a login cookie
         * exists; otherwise username, password and token.
         */
        @Override
        public void getUser(String callback) {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getCurrentCookie())) {
                HttpUtil.syncCookie(mContext, webView, mServerContent.getDomain(), LoginManager.getInstance().getCurrentCookie());
            }

            if (TextUtils.isEmpty(UserInfo.getToken()) && !TextUtils.isEmpty(mCRHParams.getTrustWay())) {
                JSUtil.callJSFunc(webView, callback, UserInfo.getUsername(), UserInfo.getPassword(), mCRHParams.getTrustWay(),
                        TextUtils.isEmpty(LoginManager.getInstance().getCurrentCookie()) ? "0" : "1");
            } else {
                JSUtil.callJSFunc(webView, callback, UserInfo.getUsername(), UserInfo.getPassword(), UserInfo.getToken());
            }
            if (CRHConfig.IS_NEED_GET_USER_CALL_BACK) {
                LoginManager.getInstance().setLoginCallBack(callback);
            }
        }

        /**
         * initServerContent must run before loadUrl, which reads the new server content and
         * parameter manager.
         */
        @Override
        public void reloadModelView(int typeFlag) {
            type = typeFlag;
            initServerContent();
            loadUrl();

        }


        @Override
        public void closeSJKH() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().returnApp("quit");
            }
            finish();
        }

        /**
         * The host callback is posted to the main looper while finish is called directly, so
         * finishing is requested before returnApp runs.
         */
        @Override
        public void closeSJKH(final String type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                        CRHModule.getInstance().getCrhsdkCallback().returnApp(type);
                    }
                }
            });
            finish();
        }

        /**
         * Guarded by isLoading so repeat calls do nothing; message 102 then polls every 200 ms
         * until the logo fade has also finished.
         */
        @Override
        public void closeBg() {
            if (isLoading) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        isLoading = true;
                        mHandler.sendEmptyMessage(MSG_LOAD_FINISH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @Override
        public void pushUploadAddr(String schemeurl, String path, String method, String jsCallBackFun) {
        }


        /**
         * Clears the server domain's cookies and the temp image directories, then closes the
         * screen.
         */
        @Override
        public void closeAndClearCookie() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearCookieHandle();
                    finish();
                }
            });
        }

        @Override
        public void clearSessionCookie() {
        }

        /**
         * Answers username, password and the params' account type in that order.
         */
        @Override
        public void getAccountInfo(String callback) {
            JSUtil.callJSFunc(webView, callback, UserInfo.getUsername(), UserInfo.getPassword(), mCRHParams.getAccountType());
        }

        /**
         * Clears temp files, domain cookies and the WebView cache, then loads the start URL again.
         */
        @Override
        public void clearCookie() {
            clearCache();
            CacheUtil.deleteCookiesForDomain(mContext,mServerContent.getBaseUrl());
            webView.clearCache(true);
            loadUrl();

        }

        /**
         * Both capture calls store the picture number and the cookie and biz values that
         * onActivityResult and openCameraCheckPermission read, then go straight to the camera
         * without the source chooser.
         */
        @Override
        public void openCamera(int type, String cookieStr, String bizStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pictureNo = type;
                    KernelHelper.this.cookieStr = cookieStr;
                    KernelHelper.this.bizStr = bizStr;
                    KernelHelper.this.openCamera(type);
                }
            });
        }

        @Override
        public void takePictures2(int type, String cookieStr, String bizStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pictureNo = type;
                    KernelHelper.this.cookieStr = cookieStr;
                    KernelHelper.this.bizStr = bizStr;
                    KernelHelper.this.openCamera(type);
                }
            });
        }

        /**
         * Picture number 2 goes straight to the camera; other numbers show the camera-or-gallery
         * chooser. The stored callback makes onActivityResult return the image as base64 instead
         * of uploading it.
         */
        @Override
        public void takeIdCard(final int picNo, final String callback) {

            pictureNo = picNo;
            takeIdCardCallback = callback;
            if (pictureNo == 2) {
                KernelHelper.this.openCamera(pictureNo);
            } else {
                KernelHelper.this.switchPicture(picNo);
            }

        }

        /**
         * Stores the same values as openCamera but opens the gallery directly, skipping the
         * chooser.
         */
        @Override
        public void switchPicture(int type, String cookieStr, String bizStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pictureNo = type;
                    KernelHelper.this.cookieStr = cookieStr;
                    KernelHelper.this.bizStr = bizStr;
                    openPictureLib();
                }
            });
        }

        /**
         * Stores upload target and cookies for the upload done in onActivityResult; the cookie
         * domain always comes from the current server content. Camera-only params force the
         * camera; otherwise number 2 uses the camera and other numbers the chooser.
         */
        @Override
        public void takePictures(int type, String uploadUrl, String cookieStr, String bizStr, String videoCodeMsg) {
            pictureNo = type;
            KernelHelper.this.uploadUrl = uploadUrl;
            KernelHelper.this.cookieStr = cookieStr;
            KernelHelper.this.cookieDomain = mServerContent.getDomain();
            if (mCRHParams.isOnlySupportTakePicture()) {
                KernelHelper.this.openCamera(pictureNo);
                return;
            }

            if (pictureNo != 2) {
                KernelHelper.this.switchPicture(type);
            } else {
                KernelHelper.this.openCamera(pictureNo);
            }
        }

        /**
         * Same flow as above; the tag is stored as cookieStr, and the upload URL and biz value
         * stay as earlier calls left them.
         */
        @Override
        public void takePictures(int picNo, String tag) {
            pictureNo = picNo;
            cookieStr = tag;
            cookieDomain = mServerContent.getDomain();
            if (mCRHParams.isOnlySupportTakePicture()) {
                KernelHelper.this.openCamera(pictureNo);
                return;
            }
            if (pictureNo != 2) {
                KernelHelper.this.switchPicture(picNo);
            } else {
                KernelHelper.this.openCamera(pictureNo);
            }
        }

        @Override
        public void takePictures(int picNo, String cookieStr, String bizStr) {
            KernelHelper.this.bizStr = bizStr;
            pictureNo = picNo;
            KernelHelper.this.cookieStr = cookieStr;
            KernelHelper.this.cookieDomain = mServerContent.getDomain();
            if (mCRHParams.isOnlySupportTakePicture()) {
                KernelHelper.this.openCamera(pictureNo);
                return;
            }
            if (pictureNo != 2) {
                KernelHelper.this.switchPicture(picNo);
            } else {
                KernelHelper.this.openCamera(pictureNo);
            }
        }

        /**
         * Parses the JSON request on the main looper: photo goes to the camera, album to the
         * gallery, neither to the chooser; the callback and picture number are stored first for
         * onActivityResult.
         */
        @Override
        public void takeIdCard(WebView view, String json) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TakeIdCardModel takeIdCardModel = JsonUtil.jsonToObject(json, TakeIdCardModel.class);
                    pictureNo = takeIdCardModel.getPicNo();
                    takeIdCardCallback = takeIdCardModel.getCallback();
                    if (takeIdCardModel.isPhoto()) {
                        KernelHelper.this.openCamera(pictureNo);
                    } else if (takeIdCardModel.isAblum()) {
                        openPictureLib();
                    } else {
                        KernelHelper.this.switchPicture(takeIdCardModel.getPicNo());
                    }
                }
            });

        }

        /**
         * Opens the URL for viewing; the screen is then closed only when status is "2".
         */
        @Override
        public void updateApp(final String status, String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    if (!"1".equals(status) && "2".equals(status)) {
                        superFinish();
                    }
                }
            });
        }

        /**
         * Collects device and app details into DeviceInfo and replies with its JSON; an empty
         * callback name falls back to getDeviceInfoCallBack.
         */
        @Override
        public void getDeviceInfo(String callbackFun) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setAppnettype(NetworkUtil.getCurrentType(mContext).getType());
            deviceInfo.setApptype("android");
            deviceInfo.setBrand(Build.MODEL);// 手机型号
            deviceInfo.setDeviceId(DeviceUtil.getAndroidId(mContext));// deviceId
            deviceInfo.setMac(DeviceUtil.getMacAddr(CRHAppCore.get()));// mac
            // 登录用户的手机号
            deviceInfo.setMobileNo(mCRHParams.getMobileNo());
            deviceInfo.setOsVersion(DeviceUtil.getSDKVersionString());
            deviceInfo.setImsi(DeviceUtil.getImsiId(mContext));// IMSI
            deviceInfo.setAppVersion(DeviceUtil.getVersionName(mContext));
            deviceInfo.setOpStation(mCRHParams.getOpStation());//运营方名称
            deviceInfo.setAppVersionCore(String.valueOf(DeviceUtil.getVersionCode(mContext)));
            deviceInfo.setLanIP(NetworkUtil.getLocalIPAddress());
            String sdkVersion = "2021022710";
            deviceInfo.setSdkVersion(sdkVersion);

            final String callBackFunction = TextUtils.isEmpty(callbackFun) ? "getDeviceInfoCallBack" : callbackFun;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callJSFunc(callBackFunction + "('" + JsonUtil.objectToJson(deviceInfo) + "')");
                }
            });
        }

        /**
         * The pop-up needs mContext to be an Activity, since it is anchored to that window's decor
         * view; its confirm action passes both returned values to the named function.
         */
        @Override
        public void openPassGuard(final String functionName, String str, String seed) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PassGuardPopupWindow passGuardPopupWindow = new PassGuardPopupWindow(mContext, str, seed) {
                        @Override
                        public void sureClick(String prop, String prop2) {
                            callJSFunc(functionName + "('" + prop + "','" + prop2 + "')");
                        }
                    };
                    passGuardPopupWindow
                            .showAtLocation(
                                    ((Activity) mContext).getWindow().getDecorView(),
                                    Gravity.CENTER, 0, 0);
                }
            });
        }

        /**
         * Replies with five values in fixed order: type, type name, state, connected-or-connecting
         * flag and availability flag.
         */
        @Override
        public void getNetInfo(String callback) {
            Map<String, String> netInfo = Util.getNetInfo(mContext);
            callJSFunc(callback + "('" + netInfo.get("type") + "','" + netInfo.get("typeName") + "','" + netInfo.get("state") + "','" + netInfo.get("isConnectedOrConnecting") + "','" + netInfo.get("isAvailable") + "')");
        }

        @Override
        public void checkAppVersion(final String callbackFun) {
            checkVersion(callbackFun);
        }

        /**
         * Replies with the fixed values '1' and 5012210 to the given function, or to
         * checkSJKHSDKVersionCallBack when none is given.
         */
        @Override
        public void checkSJKHSDKVersion(final String callbackFun) {
            if (callbackFun != null && !"".equals(callbackFun)) {
                callJSFunc(callbackFun + "('" + "1" + "','" + "5012210" + "')");
            } else {
                callJSFunc("checkSJKHSDKVersionCallBack('" + "1" + "','" + "5012210" + "')");
            }

        }

        /**
         * Hands the file path to VideoPreviewActivity as videoFilePath.
         */
        @Override
        public void openPreviewVideo(String videoFilePath) {
            Intent intent = new Intent();
            intent.setClass(mContext, VideoPreviewActivity.class);
            intent.putExtra("videoFilePath", videoFilePath);
            mStarter.startActivity(intent);
        }

        /**
         * 录视频 录音
         * @param userId                       用户手机号 从页面获取
         * @param userName                     用户姓名  从页面获取
         * @param cookieDomain                  cookie的domain
         * @param cookieStr                    cookie信息
         * @param vidoUploadUrl               视频上传接口地址
         */
        @Override
        public void startSVideo2(String pageProjectInfoType, int time, int submitTime, String userId, String userName, String cookieDomain, String cookieStr, String vidoUploadUrl, Object texts) {
            final Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("userName", userName);
            intent.putExtra("cookiestr", cookieStr);
            intent.putExtra("cookieDomain", cookieDomain);
            intent.putExtra("videoUploadUrl", vidoUploadUrl);
            // Turns the texts array into one string and a recording time. For example
            // ["abc","","def"] becomes abc,,def after brackets and quotes are dropped, splits into
            // abc, empty and def, and the empty part becomes a full-width comma, giving texts
            // abc，def and 2 real items; 2×5=10 is not above 15, so time is 15, while 4 items would
            // give 20. split drops trailing empty parts.
            String str = texts + "";
            String trim = str.trim();
            String replace = trim.replace("[", "").replace("]", "").replace("\"", "").trim();
            String[] split = replace.split(",");
            for (int i = 0; i < split.length; i++) {
                if (TextUtils.isEmpty(split[i])){
                    split[i]="，";
                }
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])&&!"，".equals(split[i])){
                    list.add(split[i]);
                }else {
                    split[i]="，";
                }
            }
            String externModelValue = "";
            for (String aSplit : split) {
                externModelValue += aSplit;
            }

            int size = list.size();
            int videoTime;
            if (size * 5 > 15) {
                videoTime = size * 5;
            } else {
                videoTime = 15;
            }
            intent.putExtra("texts", externModelValue);
            intent.putExtra("time", videoTime);

            // The recorder starts only after microphone permission is granted, and denial shows
            // the settings dialog; the result returns as request code 513.
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    showInitPermissonsFail("您未允许系统访问您的麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                }

                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    intent.setClass(mContext, SingleVideo2Activity.class);
                    intent.putExtra("fromZT", true);
                    mStarter.startActivityForResult(intent, REQUEST_SINGLE_VIDEO2);
                }
            }, Manifest.permission.RECORD_AUDIO);

        }

        @Override
        public void bankCardManagement() {

            // Both calls open a fragment screen by action name, passing the fragment name and a
            // flag as extras.
            Intent intent = new Intent("com.jalvirex.huan.activate.fragmentactivity.comm");
            intent.putExtra("fragmentname", "mall");
            intent.putExtra("isCrhTOMall", true);
            mStarter.startActivity(intent);
        }

        @Override
        public void openSDZKModule() {

            Intent intent = new Intent("com.jalvirex.huan.activate.fragmentactivity.comm");
            intent.putExtra("fragmentname", "m/zk/index.html#!/business/index.html?ModuleName=ygt");
            intent.putExtra("isCrh", true);
            mStarter.startActivity(intent);
        }

        @Override
        public void wvHasClickEnvent(Map<String, String> data) {
            // type must be present and numeric, since Integer.valueOf throws otherwise. Numeric
            // ids default to 0 when empty and text fields to an empty string; keys absent from the
            // map keep their earlier values.
            int type = Integer.valueOf(data.get("type"));

            if (data.containsKey("userId")) {
                userId = Integer.valueOf(TextUtils.isEmpty(data.get("userId")) ? "0" : data.get("userId"));
            }
            if (data.containsKey("empNo")) {
                empNo = Integer.valueOf(TextUtils.isEmpty(data.get("empNo")) ? "0" : data.get("empNo"));
            }
            if (data.containsKey("videoServer")) {
                videoServer = TextUtils.isEmpty(data.get("videoServer")) ? "" : data.get("videoServer");
            }
            if (data.containsKey("videoPort")) {
                videoPort = TextUtils.isEmpty(data.get("videoPort")) ? "" : data.get("videoPort");
            }
            if (data.containsKey("roomId")) {
                roomId = TextUtils.isEmpty(data.get("roomId")) ? "" : data.get("roomId");
            }
            if (data.containsKey("appGuid")) {
                appGuid = TextUtils.isEmpty(data.get("appGuid")) ? "" : data.get("appGuid");
            }
            // 3 starts double video after camera and microphone permissions, through the plugin
            // route or startDoubleRecord depending on config.
            if (type == 3) {  //视频
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                            @Override
                            public void permissionDenied(@NonNull String[] permission) {
                                showInitPermissonsFail("您未允许系统访问您的相机或者麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                            }

                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                if (CRHConfig.IS_NEED_ANYCHAT_NEW_VERSION) {
                                    startPluginDoubleRecord(data);
                                } else {
                                    startDoubleRecord();
                                }
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    }

                });
            }

            // 6 sets the certificate password and replies (0,'csr') with the text certHandle
            // returns; each certificate branch uses the page's callback when given and a fixed
            // default otherwise.
            if (type == 6) {  //设置证书密码
                String pass = data.get("pass");
                String csr = certHandle.setPassword(pass);
                String callback = "APP_cert.setPassCallBack";
                String cb = data.get("callback");
                if (cb != null && !"".equals(cb)) {
                    callback = cb;
                }
                final String callbackFun = callback;
                final String csrFun = csr;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callJSFunc(callbackFun + "(0,'" + csrFun + "')");
                    }
                });
            }
            // 7 saves the certificate on the main looper and then replies (0).
            if (type == 7) {  //安装证书
                String sn = data.get("sn");
                String cert = data.get("cert");
                String callback = "APP_cert.downInstalCertCallBack";
                String cb = data.get("callback");
                if (cb != null && !"".equals(cb)) {
                    callback = cb;
                }
                final String callbackFun = callback;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        certHandle.saveCert(sn, cert);
                        callJSFunc(callbackFun + "(0)");
                    }
                });
            }
            // 9 checks the serial number and replies with the result string.
            if (type == 9) {  //检查证书
                String sn = data.get("sn");
                String callback = "APP_cert.certSignCallBack";
                String cb = data.get("callback");
                if (cb != null && !"".equals(cb)) {
                    callback = cb;
                }
                String checkSign = certHandle.checkSn(sn);
                final String callbackFun = callback;
                final String signFun = checkSign;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callJSFunc(callbackFun + "('" + signFun + "')");
                    }
                });
            }
            // 8 signs the text with the certificate for the serial number and replies
            // (0,'','signature').
            if (type == 8) {  //证书签名
                String signData = data.get("text");
                String sn = data.get("sn");
                String callback = "APP_cert.certSignCallBack";
                String cb = data.get("callback");
                if (cb != null && !"".equals(cb)) {
                    callback = cb;
                }
                String signValuve = certHandle.sign(sn, signData);
                final String callbackFun = callback;
                final String signFun = signValuve;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callJSFunc(callbackFun + "(0,'" + "','" + signFun + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        @Override
        public void getNetworkSpeed(final int period, final String callbackFun) {
            // Reuses one timer, which is handed mHandler; the handler's 101010 case sends each
            // speed string to the stored callback. Both delay and period take the given value.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getNetworkSpeedCallback = callbackFun;
                    if (netSpeedTimer == null) {
                        netSpeedTimer = new NetSpeedTimer(mContext, new NetSpeed(), mHandler);
                    }
                    netSpeedTimer.setDelayTime(period).setPeriodTime(period);
                    netSpeedTimer.startSpeedTimer();
                }
            });
        }

        /**
         * 录视频
         *
         * @param cookieDomain   cookie的domain
         * @param cookieStr      cookie信息
         * @param vidoUploadUrl 视频上传接口地址
         * @param time           录音时长
         * @param texts          验证码改内容
         */
        @Override
        public void startSVideo(String cookieDomain, String cookieStr, String vidoUploadUrl, int time, String texts) {
            // Texts and time are passed through as given, unlike the array forms, and the recorder
            // starts only after microphone permission.
            Intent intent = new Intent();
            intent.putExtra("cookiestr", cookieStr);
            intent.putExtra("cookieDomain", cookieDomain);
            intent.putExtra("videoUploadUrl", vidoUploadUrl);
            intent.putExtra("texts", texts);
            intent.putExtra("time", time);
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                                                  @Override
                                                  public void permissionDenied(@NonNull String[] permission) {
                                                      showInitPermissonsFail("您未允许系统访问您的麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                                                  }

                                                  @Override
                                                  public void permissionGranted(@NonNull String[] permission) {
                                                      intent.setClass(mContext, SingleVideo2Activity.class);
                                                      mStarter.startActivityForResult(intent, REQUEST_SINGLE_VIDEO2);
                                                  }
                                              }
                    , Manifest.permission.RECORD_AUDIO);
        }

        @Override
        public void startSVideo(String codeLength, int condition, int multiVideo, String userId, String userName, String cookieDomain, String cookieStr, String vidoUploadUrl, Object texts) {

            // Same texts parsing and 15-second minimum as startSVideo2, but without the fromZT
            // extra.
            final Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("userName", userName);
            intent.putExtra("cookiestr", cookieStr);
            intent.putExtra("cookieDomain", cookieDomain);
            intent.putExtra("videoUploadUrl", vidoUploadUrl);
            String str = texts + "";
            String trim = str.trim();
            String replace = trim.replace("[", "").replace("]", "").replace("\"", "").trim();
            String[] split = replace.split(",");
            for (int i = 0; i < split.length; i++) {
                if (TextUtils.isEmpty(split[i])){
                    split[i]="，";
                }
            }
            List<String> list = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])&&!"，".equals(split[i])){
                    list.add(split[i]);
                }else {
                    split[i]="，";
                }
            }
            String externModelValue = "";
            for (String aSplit : split) {
                externModelValue += aSplit;
            }

            int size = list.size();
            int time;
            if (size * 5 > 15) {
                time = size * 5;
            } else {
                time = 15;
            }
            intent.putExtra("texts", externModelValue);
            intent.putExtra("time", time);
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    showInitPermissonsFail("您未允许系统访问您的麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                }

                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    intent.setClass(mContext, SingleVideo2Activity.class);
                    mStarter.startActivityForResult(intent, REQUEST_SINGLE_VIDEO2);
                }
            }, Manifest.permission.RECORD_AUDIO);

        }

        /**
         * Stops and drops both the speed timer and any running delay probe, so the next request
         * creates fresh ones.
         */
        @Override
        public void stopGetNetwork(String str) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (netSpeedTimer != null) {
                        netSpeedTimer.stopSpeedTimer();
                        netSpeedTimer = null;
                    }
                    if (pingAsyncTask != null) {
                        pingAsyncTask.cancel(true);
                        pingAsyncTask = null;
                    }
                }
            });
        }

        /**
         * Loads the activity class by name; an unknown name is only logged and nothing opens.
         */
        @Override
        public void openExtraModule(String className, String key, String values) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Class<?> clazz;
                    try {
                        clazz = Class.forName(className);
                        Intent i = new Intent(mContext, clazz);
                        i.putExtra(key, values);
                        mStarter.startActivity(i);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void openInnerModule(final int type) {
            KernelHelper.this.openInnerModule(type);
        }

        /**
         * Opens a web screen by action name with the URL and title as extras.
         */
        @Override
        public void openSDURL(String url, String title) {
            Intent intent = new Intent("com.jalvirex.huan.activate.commonwebactivity.comm");
            intent.putExtra("jumpurl", url);
            intent.putExtra("title", title);
            mStarter.startActivity(intent);
        }

        /**
         * The callback is stored and the client started only after fine-location permission is
         * granted; the answer arrives through MyLocationListener.
         */
        @Override
        public void location(final String callBack) {
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    showInitPermissonsFail("您未允许系统访问您的定位设备,定位操作无法正常进行，请到手机设置中打开相关设置进行定位");
                }

                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    locationCallBack = callBack;
                    mLocationClient.start();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        @Override
        public void wvHasClickEnvent(int type) {

        }

        /**
         * Opens SeMainActivity with the given type and extra as launch parameters.
         */
        @Override
        public void openOwnPage(final int type, final String ext) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(mContext, SeMainActivity.class);
                    i.putExtra(MainActivity.CRHParam.TYPE.getName(), type);
                    i.putExtra(MainActivity.CRHParam.EXT.getName(), ext);
                    mStarter.startActivity(i);
                }
            });

        }


    }


    /**
     * 清除默认目录客户端缓存
     */
    private void clearCache() {
        // Deletes the temp and upload image directories under the private photo directory.
        CacheUtil.deleteFile(new File(saveDir));
        CacheUtil.deleteFile(new File(uploadDir));
    }


    /**
     * 拍照API
     */
    private void openCamera(final int type) {
        // Needs both camera and storage; capture goes ahead only when the granted array holds two
        // entries.
        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionDenied(@NonNull String[] permission) {
                showInitPermissonsFail("您未允许系统访问您的存储权限或者相机权限，请到手机设置中打开相关设置进行操作");
            }

            @Override
            public void permissionGranted(@NonNull String[] permission) {
                if (permission.length == 2) {
                    openCameraCheckPermission(type);
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates the target path <millis>temp<type>.png in private storage, then picks the screen:
     * bizStr "0" always uses TakePictureActivity with the biz value; otherwise numbers 0, 1 and 3
     * use TakePictureActivity, 2 uses FaceCameraActivity when a front camera exists, and anything
     * else uses the system camera writing to a MediaStore entry for the path. All report as
     * REQUEST_CODE_CAMERA.
     */
    private void openCameraCheckPermission(int type) {
        String astr = FileManager.getFile(DataType.Private, "", System.currentTimeMillis() + "temp" + type + ".png");
        file = new File(astr);
        if (bizStr.equals("0")) {
            Intent intent = new Intent(mContext, TakePictureActivity.class);
            intent.putExtra("picNo", type);
            intent.putExtra("bizStr", bizStr);
            intent.putExtra(PARAM_NAME, file.getPath());
            mStarter.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            return;
        }
        if (Integer.parseInt(Build.VERSION.SDK) > 10 && (type < 2 || type == 3)) {
            Intent i = new Intent(mContext, TakePictureActivity.class);
            i.putExtra(PARAM_NAME, file.getPath());
            i.putExtra("picNo", type);
            mStarter.startActivityForResult(i, REQUEST_CODE_CAMERA);
        } else if (CameraUtil.isFontCameraExist() && type == 2) { // 人脸识别
            // The marker option switches the shared face photo style to 3 before the face screen
            // opens.
            if (mCRHParams.isShowMarkerOpt()) {
                CRHConfig.FACE_PHOTO_STYLE = 3;
            }
            Intent i = new Intent(mContext, FaceCameraActivity.class);
            i.putExtra(PARAM_NAME, file.getPath());
            mStarter.startActivityForResult(i, REQUEST_CODE_CAMERA);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("orientation", 0);
            mStarter.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    /**
     * 图片选择器API
     */
    private void switchPicture(final int type) {
        // Shows the source chooser once storage and camera permissions are granted; the chosen
        // option reads the pictureNo set by the caller.
        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionDenied(@NonNull String[] permission) {
                showInitPermissonsFail("您未允许系统访问您的存储设备，请到手机设置中打开相关设置操作");
            }

            @Override
            public void permissionGranted(@NonNull String[] permission) {
                onCreateDialog(12);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    /**
     * 调用系统相册
     */
    private void openPictureLib() {
        // Gallery pick; onActivityResult copies the chosen image into the sandbox before use.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mStarter.startActivityForResult(i, REQUEST_CODE_PICLIB);
    }

    /**
     * 调用系统相册
     */
    private void openPictureLib(int receiveCode) {
        // Same pick with a caller-chosen request code, used by getPicture so its result skips the
        // upload.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mStarter.startActivityForResult(i, receiveCode);
    }

    /**
     * 显示ListView对话框
     */
    public void onCreateDialog(int id) {
        // Only id 12 (DIALOG) shows anything: item 0 opens the camera for pictureNo and item 1 the
        // gallery; other ids do nothing.
        switch (id) {
            case DIALOG:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("请选择照片");
                builder.setItems(R.array.crh_img_source, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCamera(pictureNo);
                                break;
                            case 1:
                                openPictureLib();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.create().show();
                break;
        }
    }

    //结束窗口
    public void superFinish() {
        ((Activity) mContext).finish();
    }

    //结束窗口 如果需要 释放
    public void finish() {
        // Closes by casting mContext, so the context must be an Activity.
        superFinish();
    }

    /**
     * 同步cookie
     */
    public void synCookie() {
        // Without a login cookie the domain's cookies are deleted and HttpUtil sets the cookie for
        // the domain; with one, that cookie is synced into the WebView.
        if (TextUtils.isEmpty(LoginManager.getInstance().getCurrentCookie())) {
            CacheUtil.deleteCookiesForDomain(mContext, mServerContent.getBaseUrl());
            HttpUtil.setCookie(webView, mServerContent.getDomain());
        } else {
            HttpUtil.syncCookie(mContext, webView, mServerContent.getDomain(),
                    LoginManager.getInstance().getCurrentCookie());
        }
    }

    /**
     * 清理cookie
     */
    public void clearCookieHandle() {
        // Clears the base URL's cookies and the temp image directories without reloading.
        CacheUtil.deleteCookiesForDomain(mContext,
                mServerContent.getBaseUrl());
        clearCache();
    }

    /**
     * Same rebuild-and-reload as reloadModelView.
     */
    public void openInnerModule(int type) {
        this.type = type;
        initServerContent();
        loadUrl();
    }

    public void refresh() {
        // Cookies are synced first so the reload carries the current login state.
        synCookie();
        webView.reload();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Values already saved under locationa, province and city take precedence over the
            // fresh fix; only empty ones are filled from it, and all three are written back. A
            // saved city stays as it is even when the fix reports another one.
            String locationa = SettingUtil.getSpAsString("locationa", "");
            String province = SettingUtil.getSpAsString("province", "");
            String city = SettingUtil.getSpAsString("city", "");

            //如果locationa为空，则添加定位信息
            if (TextUtils.isEmpty(locationa)) {
                // Coordinates are joined as latitude,longitude.
                locationa = location.getLatitude() + "," + location.getLongitude();
            }
            //定位省份
            if (TextUtils.isEmpty(province)) {
                province = location.getProvince();
            }
            //定位城市
            if (TextUtils.isEmpty(city)) {
                city = location.getCity();
            }
            final String finalLocation = locationa;
            final String finalProvince = province;
            final String finalCity = city;

            SettingUtil.setSpAsString("locationa", finalLocation);
            SettingUtil.setSpAsString("province", finalProvince);
            SettingUtil.setSpAsString("city", finalCity);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Answers the stored callback with location, province and city, or calls
                    // selectNearby when none is stored; the callback is not cleared, so later
                    // fixes reuse it.
                    if (locationCallBack != null && !"".equals(locationCallBack)) {

                        callJSFunc(locationCallBack + "('" + finalLocation + "','" + finalProvince + "','" + finalCity + "');");
                    } else {

                        callJSFunc("selectNearby('" + finalLocation + "','" + finalProvince + "','" + finalCity + "');");
                    }
                }
            });
            // Stops updates after this fix; location starts the client again for the next request.
            mLocationClient.stop();

        }

    }

    /**
     * 处理activity 返回的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lifecycle hook and the file-chooser helper see every result, including cancelled
        // ones; everything below handles only RESULT_OK.
        CRHModule.getInstance().getLifecycle().onActivityResult(mContext, webView, requestCode, resultCode, data);
        if (mShowFileChooseHelper != null) {
            mShowFileChooseHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_PICLIB || requestCode == REQUEST_CODE_PICLIB_CRASH_REPORT) {


            // Gallery result for getPicture: the image is scaled into a new snapshot file in
            // saveDir, decoded and sent as {"imageJsonStr":"<base64>"}; any failure, including a
            // null data intent, ends in an alert asking the user to take a photo instead.
            if (requestCode == REQUEST_CODE_PICLIB_CRASH_REPORT) {
                try {

                    Uri uri = data.getData();
                    String path = GetImagePath.getPath(mContext, uri);

                    if (!TextUtils.isEmpty(getPictureCallback)) {

                        try {
                            File file = new File(saveDir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File outputImage = new File(file, "screen_snapshot_" + System.currentTimeMillis() + ".jpg");
                            if (outputImage.exists()) {
                                outputImage.delete();
                            }
                            outputImage.createNewFile();
                            ImageUtil.imageInProportion(path, outputImage);
                            Bitmap bitmap = BitmapFactory.decodeFile(outputImage.getAbsolutePath());
                            String jsonString = String.format("{\"imageJsonStr\":\"%s\"}", ImageUtil.imgToBase64(bitmap));
                            callJSFunc(getPictureCallback + "('" + jsonString + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Rethrown so the outer handler shows the alert.
                            throw e;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您的手机无法选择相册,请拍照上传").setPositiveButton("确定", null).show();
                    return;
                }

            } else {
                // A gallery pick is copied into a temp sandbox file that replaces file, so the
                // same checks and upload as for a captured photo apply.
                if (requestCode == REQUEST_CODE_PICLIB) {
                    String imageName = "tempAlbum" + System.currentTimeMillis() + ".png";
                    String path = BitmapUtil.copyMediaToSandBox(mContext, data.getData(), FileManager.getPhotoFile(DataType.Temp, imageName));
                    file = new File(path);
                }

                // A missing or empty file, such as a capture that wrote nothing, is skipped
                // without a reply.
                if (file != null && file.exists() && file.length() > 0) {
                    String type = PIC_TYPE_FRONT;
                    switch (pictureNo) {
                        case 0:
                            type = PIC_TYPE_FRONT;
                            break;
                        case 1:
                            type = PIC_TYPE_BACK;
                            break;
                        case 2:
                            type = PIC_TYPE_FACE;    //人脸识别
                            break;
                        case 3:
                            type = PIC_TYPE_POLICE;
                            break;
                        case 99:
                            type = PIC_TYPE_SIGN_PIC;
                            break;
                        default:
                            break;
                    }

                    // A pending takeIdCard callback receives {"img":"<base64>"} and is cleared so
                    // the next photo is uploaded again; otherwise the image is compressed and
                    // uploaded with the stored cookies, upload URL, type and biz value.
                    if (!TextUtils.isEmpty(takeIdCardCallback)) {
                        String bitmapString = ImageUtil.imgToBase64(file.getAbsolutePath());
                        String jsonString = String.format("{\"img\":\"%s\"}", bitmapString);
                        // 直接回调给H5
                        callJSFunc(takeIdCardCallback + "('" + jsonString + "');");
                        takeIdCardCallback = null;

                    } else {
                        if (TextUtils.isEmpty(cookieStr)) {
                            cookieStr = mServerContent.getCookie(); // 获取CookieStr
                        }

                        // Cookies are registered with ApiManager for cookieDomain before the
                        // upload; only the takePictures calls set cookieDomain.
                        ApiManager.ready().putCookies(cookieDomain, cookieStr);

                        mOkHttpUtil.uploadPhotos(TextUtils.isEmpty(uploadUrl) ? mServerContent.getUploadUrl() : uploadUrl, BitmapUtil.compressImage(file.getAbsolutePath(), FileManager.getPhotoFile(DataType.Private, "upload_" + file.getName())), type, bizStr);

                    }
                }
            }

        } else if (requestCode == REQUEST_SINGLE_VIDEO || requestCode == 513) {//单视频录制
            // 513 equals REQUEST_SINGLE_VIDEO2, so both recorder codes share this branch. Status 0
            // passes the JSON; other statuses pass error number (default -1), error text and file
            // path.
            if (data != null) {
                int resultCodeStatus = data.getIntExtra("status", 0);
                if (resultCodeStatus == 0) {
                    String json = data.getStringExtra("json");
                    callJSFunc("finishSVideo('" + json + "')");
                } else {
                    int errorNo = -1;
                    String videoFilePath = "";
                    if (data.hasExtra("errorNo")) {
                        errorNo = data.getIntExtra("errorNo", -1);
                    }
                    String errorInfo = data.hasExtra("errorInfo") ? data.getStringExtra("errorInfo") : "";
                    if (data.hasExtra("videoFilePath")) {
                        videoFilePath = data.getStringExtra("videoFilePath");
                    }
                    videoFilePath = videoFilePath + "";
                    callJSFunc("finishSVideo(" + errorNo + ",'"
                            + errorInfo + "','"
                            + videoFilePath + "','"
                            + "" + "')");
                }

            }

        } else if (requestCode == REQUEST_DOUBLE_VIDEO) {
            // Status defaults to 3 when missing. 5 sends only getSerialNo; other statuses report
            // finishVideo with the request id when present, and status 1 with JSON also sends
            // getSerialNo.
            if (data != null) {
                int status = data.getIntExtra(VideoActivity.TAG_STATUS, 3); // 视频结果状态
                String requestId = data.getStringExtra("message");
                String json = data.getStringExtra("json");
                if (status == 5) {
                    callJSFunc("getSerialNo('" + json + "')");
                } else {
                    if (TextUtils.isEmpty(requestId)) {
                        callJSFunc("APP_video.finishVideo('" + status + "')");
                    } else {
                        callJSFunc("APP_video.finishVideo('" + status + "','" + requestId + "')");
                    }
                    //判断录制是否成功并且返回json
                    if (status == 1 && !TextUtils.isEmpty(json)) {
                        callJSFunc("getSerialNo('" + json + "')");
                    }
                }
            }
        } else if (requestCode == 546) {
            // QR scan result, answered to the stored callback or to scanQRCodeCallback when that
            // is blank.
            String jsonString = data.getExtras().getString("result");
            if (scanQRCodeCallBack == null || "".equals(scanQRCodeCallBack.trim())) {
                scanQRCodeCallBack = "scanQRCodeCallback";
            }
            callJSFunc(scanQRCodeCallBack + "('" + jsonString + "')");
        }

    }

    /**
     * Runs script by loading a javascript: URL; after onDestroy webView is null and the call is
     * dropped.
     */
    public void callJSFunc(String javaScript) {
        StringBuffer sb = new StringBuffer();
        sb.append("javascript:").append(javaScript);
        if (webView != null) {
            webView.loadUrl(sb.toString());
        }
    }

    /**
     * Reapplies the current params and reloads; the bundle itself is not read.
     */
    public void onNewIntent(Bundle options) {
        initParams();
        initServerContent();
        loadUrl();
    }


    public void onPause() {
    }

    /**
     * Bound to the main looper, so posted runnables and messages run on the UI thread; onDestroy
     * removes all pending ones.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 102:

                    // 102 (MSG_LOAD_FINISH) re-posts itself every 200 ms until closeBg and the
                    // logo fade are both done, then shows the WebView.
                    if (isLoading && logoShowed) {
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(102, 200);
                    }
                    break;
                // -100 advances the fade and redraws iv, which must be non-null here.
                case -100:
                    updateAlpha();
                    iv.setAlpha(imgAlpha);
                    iv.invalidate();
                    break;
                // 101010 carries the speed text in msg.obj and forwards it to the stored callback.
                case 101010:
                    String currentNetSpeed = (String) msg.obj;
                    LogUtil.e("current net speed  = " + currentNetSpeed);
                    callJSFunc(getNetworkSpeedCallback + "('" + currentNetSpeed + "')");
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    /**
     * Each call adds 2 and schedules the next step 30 ms later while below 255. From 0 the 128th
     * call reaches 256, is clamped to 255 and sets logoShowed, about 127×30 = 3810 ms after the
     * first.
     */
    public void updateAlpha() {

        imgAlpha += 2;

        if (imgAlpha < 255) {
            mHandler.sendEmptyMessageDelayed(-100, 30);
        } else {
            imgAlpha = 255;
            logoShowed = true;
        }

    }

    /**
     * Replies '1' and the app's version code, to checkVersion when no function name is given.
     */
    public void checkVersion(String jsFun) {
        final String callbackFunction = jsFun;
        final String version = String.valueOf(DeviceUtil.getVersionCode(mContext));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackFunction != null && !"".equals(callbackFunction)) {
                    callJSFunc(callbackFunction + "('" + "1" + "','" + version + "')");
                } else {
                    callJSFunc("checkVersion('" + "1" + "','" + version + "')");
                }
            }
        });
    }

    /**
     * MSG_LOAD_FINISH matches the handler's 102 case; DIALOG is the only id onCreateDialog acts
     * on.
     */
    public static final int MSG_LOAD_FINISH = 102;
    public static final int DIALOG = 12;

    public ImageView iv;

    /**
     * 点击回退按钮
     */
    public void back() {
        // With the close tip the user confirms in a dialog whose text comes from the server
        // content or a default; otherwise the host gets returnApp("quit") and the activity returns
        // RESULT_OK with xdt=true before finishing.
        if (mCRHParams.isShowCloseTip()) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
            mAlertDialog.setTitle("温馨提示");
            mAlertDialog.setMessage(TextUtils.isEmpty(mServerContent.getMessage()) ? "您是否要退出此操作?" : mServerContent.getMessage());
            mAlertDialog.setButton("是", listener);
            mAlertDialog.setButton2("否", listener);
            mAlertDialog.show();
        } else {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().returnApp("quit");
            }
            Intent intent = new Intent();
            intent.putExtra("xdt", true);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 监听器
     */
    public DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Yes notifies the host and finishes without setting a result; No only closes the
            // dialog.
            switch (which) {
                //是
                case AlertDialog.BUTTON_POSITIVE:
                    if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                        CRHModule.getInstance().getCrhsdkCallback().returnApp("quit");
                    }
                    finish();
                    break;
                //否
                case AlertDialog.BUTTON_NEGATIVE:
                    break;
            }
        }
    };
    /**
     * Asks the host Pay implementation for order info and hands it to aliPayResult; failures are
     * logged and the page gets no answer.
     */
    private void aliPay(final String url, final String resultUrlScheme,
                        final String resultCallBackUrl) {
        String orderInfo = "";
        Pay payImp = CRHModule.getInstance().getCRHInterfaceManager().getPay();
        if (payImp == null) {
            return;
        }
        try {
            orderInfo = payImp.apply(url, resultUrlScheme, resultCallBackUrl);
            callJSFunc("aliPayResult('" + orderInfo + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as aliPay but answers wechatPayResult.
     */
    private void wechatPay(final String url, final String resultUrlScheme,
                           final String resultCallBackUrl) {

        String orderInfo = "";
        Pay payImp = CRHModule.getInstance().getCRHInterfaceManager().getPay();
        if (payImp == null) {
            return;
        }
        try {
            orderInfo = payImp.apply(url, resultUrlScheme, resultCallBackUrl);
            callJSFunc("wechatPayResult('" + orderInfo + "');");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public AlertDialog showIipsDialog = null;

    /**
     * Builds the non-cancelable network dialog once and reuses it; its positive button opens
     * network settings.
     */
    private void showIips(String msg) {
        if (showIipsDialog == null) {
            showIipsDialog = new AlertDialog.Builder(mContext).create();
            showIipsDialog.setMessage(msg);
            showIipsDialog.setTitle("温馨提示");

            showIipsDialog.setButton(AlertDialog.BUTTON_POSITIVE, "点击设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Util.goNetworkSetting(mContext);
                }
            });
            showIipsDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            showIipsDialog.setCancelable(false);
            showIipsDialog.setCanceledOnTouchOutside(false);
        }

        if (showIipsDialog.isShowing()) {
            showIipsDialog.dismiss();
        }
    }

    /**
     * Gallery request code for getPicture (12); 512 to 514 are the recorder result codes
     * onActivityResult checks.
     */
    public static final int REQUEST_CODE_PICLIB_CRASH_REPORT = 0x000c;
    public static final int REQUEST_OPEN_MODULE = 153;
    public static final int REQUEST_SINGLE_VIDEO = 512;        //单视频录制
    public static final int REQUEST_SINGLE_VIDEO2 = 513;    //单视频录制2
    public static final int REQUEST_DOUBLE_VIDEO = 514;        //双视频录制

    public void onResume() {
    }

    /**
     * getBaseUrl runs first while mServerContent and params are still set. Removing all handler
     * work stops the 102 and -100 loops and queued bridge replies; the timer is stopped, the probe
     * cancelled and the location listener removed, and mContext is dropped, after which methods
     * that use it cannot run.
     */
    public void onDestroy() {
        PageEventManager.getInstance().onPageFinish(new PageFinishInfo(getBaseUrl(), String.valueOf(mCRHParams.getType())));
        if (webView != null) {
            webView.release();
            WebViewManager.getInstance().unRegisterWebView(webView);
            webView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (netSpeedTimer != null) {
            netSpeedTimer.stopSpeedTimer();
        }
        if (pingAsyncTask != null) {
            pingAsyncTask.cancel(true);
            pingAsyncTask = null;
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }


        mContext = null;
        unRegisterAppStateChangeListener();
        KernelManager.getInstance().unRegisterKernel(this);
    }

    /**
     * Opens <scheme>:// when callAppScheme is set; empty means nothing to do.
     */
    public void schemeCallBack() {
        if (!callAppScheme.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(callAppScheme + "://"));
            mStarter.startActivity(intent);
        }
    }

    private void registerAppStateChangeListener() {
        ActivityLifecycleCallbacks.getInstance().addAppStateChangeListener(mOnAppStateChangeListener);
    }

    private void unRegisterAppStateChangeListener() {
        ActivityLifecycleCallbacks.getInstance().removeAppStateChangeListener(mOnAppStateChangeListener);
    }

    /**
     * Reports app state changes to the page's phoneStatus function as JSON from JsCallBaseModel:
     * toFront sends code 1 and fromFront code 0, each with its fixed message.
     */
    public ActivityLifecycleCallbacks.OnAppStateChangeListener mOnAppStateChangeListener = new ActivityLifecycleCallbacks.OnAppStateChangeListener() {

        @Override
        public void toFront() {
            JSUtil.callJSFunc(webView, "phoneStatus", JsonUtil.objectToJson(new JsCallBaseModel(1, "进入后台")));
        }

        @Override
        public void fromFront() {
            JSUtil.callJSFunc(webView, "phoneStatus", JsonUtil.objectToJson(new JsCallBaseModel(0, "进入前台")));
        }
    };

    /**
     * Allows one fallback per failure chain: it fails when no backup is configured or the backup
     * is already the current URL, so an error on the backup itself ends the chain instead of
     * reloading it repeatedly.
     */
    private boolean loadBackUpUrl() {
        String backUpUrl = mServerContent.getBackUpUrl();
        if (TextUtils.isEmpty(backUpUrl)) {
            CoreLogUtil.d("no back up url");
            return false;
        }
        if (TextUtils.equals(mCurrentLoadUrl, backUpUrl)) {
            CoreLogUtil.d("load back up url once ");
            return false;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        CoreLogUtil.d("load back up url :" + backUpUrl);
        mCurrentLoadUrl = backUpUrl;
        webView.loadUrl(backUpUrl);
        return true;
    }

    /**
     * Copies values saved by wvHasClickEnvent; port and room are parsed to integers, empty or null
     * giving 0. The config picks FZDoubleVideoActivity or VideoActivity, both reporting as
     * REQUEST_DOUBLE_VIDEO.
     */
    private void startDoubleRecord() {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("appGuid", appGuid);
        intent.putExtra("empId", empNo);
        if(videoServer!=null&&!"".equals(videoServer)){
            intent.putExtra("videoServer",videoServer);
        }else {
            intent.putExtra("videoServer","");
        }
        if(videoPort!=null&&!"".equals(videoPort)){
            intent.putExtra("videoPort",Integer.valueOf(videoPort));
        }else {
            intent.putExtra("videoPort",0);
        }
        if(roomId!=null&&!"".equals(roomId)){
            intent.putExtra("roomId",Integer.valueOf(roomId));
        }else {
            intent.putExtra("roomId",0);
        }
        if (CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO) {
            intent.setClass(mContext, FZDoubleVideoActivity.class);
        } else {
            intent.setClass(mContext, VideoActivity.class);
        }
        mStarter.startActivityForResult(intent, REQUEST_DOUBLE_VIDEO);
    }

    /**
     * Passes the page's raw map to the AnyChat route instead of the saved fields.
     */
    private void startPluginDoubleRecord(Map<String, String> data) {
        RouteBus.route().post(mContext, Module.AnyChat, RouteType.OPEN_ANYCHAT_PLUNGIN, data);
    }

    /**
     * Runs only when params ask for permissions at open; asks for camera, microphone, storage and
     * both location permissions, and shows the settings dialog only when at least one is denied.
     */
    private void showPermissionTipDialog() {

        if (!mCRHParams.getIsPermissionOnOpen()) {
            return;
        }

        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};


        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionDenied(@NonNull String[] permission) {
                if (permission.length > 0) {
                    KernelHelper.this.showInitPermissonsFail("应用所需授权被禁止,请手动打开相应权限,否则无法进行操作。");
                }
            }

            @Override
            public void permissionGranted(@NonNull String[] permission) {

            }
        }, permissions);
    }


    /**
     * Non-cancelable dialog whose only button opens the app's permission settings.
     */
    public void showInitPermissonsFail(String message) {
        AlertDialog.Builder failBuilder = new AlertDialog.Builder(mContext);
        failBuilder.setMessage(message);
        failBuilder.setTitle("温馨提示");
        failBuilder.setCancelable(false);
        failBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUitl.goPermissionSetting(mContext);
            }
        });
        failBuilder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon on the loading layout is handled; it closes the screen.
        if (view == mLoadingBack) {
            finish();
        }
    }


}
