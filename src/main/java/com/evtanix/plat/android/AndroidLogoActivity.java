/*
 * Startup screen that shows either a bundled splash image or an opening ad with skip and jump
 * buttons, then gets the app ready and hands over to Hexin. onCreate builds the screen and starts
 * this activity as a background thread; run() loads resources and goes on to the privacy-policy
 * dialog, an optional phone-state permission request, and goNext. goNext moves through three
 * steps: the shortcut and whitelist work, then the network check, then gotoMain. The flags
 * mIsCanGoMain, mIsSkipClick and mIsImageClick are shared between the click listeners and this
 * step chain. gotoMain holds the ad on screen for its remaining time by posting message 21 to
 * LogoHandler, which either opens the guide view or starts Hexin.
 */
package com.evtanix.plat.android;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.ad.OpeningAdvertising;
import com.evtanix.android.runtimepermission.PermissionRequestHelper;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.GuideView;
import com.evtanix.android.view.LaunchView;
import com.evtanix.android.view.PermissionGuideView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.lib.http.request.base.Request;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.PrivacyPolicyUtil;
import com.evtanix.util.RuntimePermissionUtil;
import com.evtanix.util.io.Properties;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppModeChecker;
import unnamed.CbasEvent;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.PermissionManager;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.StatUrlBuilder;
import unnamed.StatisticsUtil;
import unnamed.StorageUtil;
import unnamed.UiThreadHelper;
import unnamed.WhiteListHelper;
import unnamed.WhiteListManager2;

/**
 * Implements Runnable so that the instance itself is the body of the thread started at the end of
 * onCreate, which runs run() off the main thread.
 */
public class AndroidLogoActivity extends ParentActivity
        implements Runnable {

    /**
     * 启动界面进入setting时的步骤
     */
    public int step;

    /**
     * The value that step takes at each point: resourceLoadFinish resets step to 0, and every
     * goNext call adds one and then acts on the new value, so the calls go 0 to STEP1, STEP1 to
     * STEP2, and STEP2 to STEP3.
     */
    public static final int STEP1 = 1;

    /**
     * 步骤2，创建通信通道
     */
    public static final int STEP2 = 2;

    /**
     * 步骤3，跳转主页面
     */
    public static final int STEP3 = 3;

    /**
     * Created in onCreate on the main thread, so the messages 21 and SIGN_INFO_ERROR, and the
     * runnables posted by noticeSetNetwork, are handled on the main thread.
     */
    public Handler handler = null;
    /**
     * Replaced on every manageNetwork call, so a retry from the network dialog works with a new
     * manager and callback.
     */
    public HXNetworkManager hNetworkUtil;

    public ImageView imageView = null;
    public LaunchView launchView = null;
    public GuideView guideView = null;

    /**
     * Counted in seconds and multiplied by 1000 in gotoMain; it stays 0 when there is no ad or the
     * ad reports showAdTime -1, and then gotoMain proceeds at once.
     */
    public int adShowTime = 0; // 广告展示时长
    /**
     * Set in onCreate before the ad is loaded, so the time spent loading counts toward the display
     * time that gotoMain waits out.
     */
    public long startTime; // 广告活动加载开始时间

    /**
     * Keeps the ad's statistic id, jump data and extInfo for later use; its showAdPic reference is
     * cleared once the bitmap has been given to launchView.
     */
    public OpeningAdvertising.ShowOpenAdDataModel showOpenAdDataModel;

    /**
     * The skip button, the ad image and the two optional jump buttons, all looked up in
     * launchView; mJump1 and mJump2 stay null unless the ad has extInfo.
     */
    public Button mButton = null;
    public ImageView mImageView = null;
    public Button mJump1 = null;
    public Button mJump2 = null;

    public boolean mIsImageClick = false; // true：在闪屏页，点击了大图，需要跳转H5页面
    // false：在闪屏页，点击了 “跳过” 按钮，不需要跳转H5页面
    public boolean mIsCanGoMain = false;
    /**
     * Set by the skip tap and read by the STEP3 case of goNext, so a tap made before the network
     * check finished still counts as a skip. mIsCanGoMain, just above, is set to true only on
     * network success; gotoMain returns at once without it, and the click handlers clear it after
     * calling gotoMain so that a second tap does nothing.
     */
    private boolean mIsSkipClick = false;
    /**
     * Starts as the ad's jump URL; a jump button replaces it with the second field of its extInfo
     * segment, or with an empty string.
     */
    public String mJumpUrl = "";
    public String mTitle = "";

    //广告统计汇总用
    public String mAdId = "";
    /**
     * Always put into the Hexin intent under KEY_ADNAME_KP, even when it is null.
     */
    public String mAdName;
    /**
     * 拉起app的协议携带的参数
     */
    public static final String PARAM_TYPE = "stock_assistant";
    /**
     * Bundle keys read on the Hexin side; getHexinIntent fills KEY_JUMPURL and KEY_TITLE only
     * after an ad click that has a non-empty URL.
     */
    public static final String KEY_JUMPURL = "jumpurl";

    public static final String KEY_TITLE = "title";

    public static final String KEY_ADNAME_KP = "ad_name";
    public static final String KEY_FROM_KP = "from_kp"; //是否来自开屏页   true来自开屏页，    false来自启动页
    /**
     * Passed to StatUrlBuilder.buildStatUrl in gotoMain to tell a skip apart from an ad click in
     * the statistics call.
     */
    public static final int AD_OPERATION_SKIP = 0; //	0（用户手动点击“跳过“按钮跳过闪屏页）
    public static final int AD_OPERATION_CLICK = 1; //1（点击广告图片）

    /**
     * 拉起app页面的stockName
     */
    public static String stockName = null;
    /**
     * 拉起 app 页面的stockCode
     */
    public static String stockCode = null;
    /**
     * intent里面携带的type
     */
    public static String stockType;

    public Properties configProp;

    public PermissionGuideView permissionGuideView;

    /**
     * Set to true when the ad bitmap is missing or recycled; onCreate then leaves the local splash
     * as the content instead of putting launchView over it.
     */
    public boolean loadLoaclSplash;

    /**
     * Put as false on the install broadcast, so the launcher is asked not to create a second copy.
     */
    public static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";

    /**
     * Broadcast actions sent to the launcher by addShortCut and delShortcut.
     */
    public static final String ADD_SHORT_CUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
    public static final String DELETE_SHORT_CUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Launcher settings providers queried first by isHaveShortCut; getAuthority skips both so that
     * it finds a third provider.
     */
    public static final String AUTHORITY1 = "com.android.launcher.settings";
    public static final String AUTHORITY2 = "com.android.launcher2.settings";
    /**
     * Permission used by getAuthority to find another launcher's settings provider.
     */
    public static final String ReadPermission = "com.android.launcher.permission.READ_SETTINGS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before anything else so it exists when the worker thread or the network
        // callbacks post to it.
        handler = new LogoHandler(this);

        Intent intent = getIntent();
        // A launch that only brings an existing task to the front ends this splash at once,
        // without a layout, the resource thread or trade-date refresh.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else if (Build.VERSION.SDK_INT >= 16) {
            HexinApplication.getHxApplication().setCanRecordEnterMsgCenterNum(true);
        }
        // Taken before the ad loads, so gotoMain subtracts the loading time from adShowTime.
        startTime = System.currentTimeMillis();

        // Configuration switch that picks the bundled splash over the ad path.
        boolean splashLocal = QsInfoManager.getInstance().splashLocal;
        if (splashLocal) {
            loadLocalSplash();
        } else {
            // Inflated without a parent; it becomes the content view only at the end of the ad
            // path, once it is known that the ad bitmap can be used.
            launchView = (LaunchView) LayoutInflater.from(this).inflate(R.layout.launch_layout, null);
            mButton = (Button) launchView.findViewById(R.id.skip_btn);
            mImageView = (ImageView) launchView.findViewById(R.id.launch_ad);
            OpeningAdvertising openingAdvertising = new OpeningAdvertising(getApplicationContext());
            try {

                // Any exception thrown in this block is only printed; loadLoaclSplash then keeps
                // its current value, and the check after the block decides whether launchView is
                // shown.
                showOpenAdDataModel = openingAdvertising.getOpeningPic();
                Bitmap bitmap = showOpenAdDataModel.showAdPic;
                String url = showOpenAdDataModel.statisticUrl;
                //广告名称
                mAdName = showOpenAdDataModel.imgName;
                mJumpUrl = showOpenAdDataModel.jumpUrl;
                mTitle = showOpenAdDataModel.title;
                //广告id汇总用
                mAdId = showOpenAdDataModel.adId + "";
                // The ad is shown only when its bitmap exists and has not been recycled; otherwise
                // the bundled splash is used.
                if (bitmap != null && !bitmap.isRecycled()) {
                    loadLoaclSplash = false;
                    launchView.setAdShowStatus(true);
                    launchView.setBitmap(bitmap);

                    // Drops the model's reference once the bitmap is in launchView, whose
                    // recycleBitmap call in onDestroy releases it.
                    showOpenAdDataModel.showAdPic = null;
                    // With showAdTime -1 the ad is still shown, but adShowTime stays 0 and no
                    // display statistic is sent, so gotoMain moves on without waiting.
                    if (showOpenAdDataModel.showAdTime != -1) {
                        adShowTime = showOpenAdDataModel.showAdTime;
                        StatUrlBuilder.sendStat(url, false);
                    }

                    // Runs before the listeners below, so mJump1 and mJump2 are already set when
                    // the skip handler hides them.
                    initJumpButtons();
                    // The skip and image listeners are attached only when the ad has a jump URL;
                    // without one, no listeners are set here.
                    if (!TextUtils.isEmpty(mJumpUrl)) {
                        mButton.setVisibility(View.VISIBLE);
                        mButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //设置跳过按钮
                                ProgressBar attr = (ProgressBar) launchView.findViewById(R.id.skip_progress);
                                mButton.setVisibility(View.GONE);
                                if (mJump1 != null) {
                                    mJump1.setVisibility(View.INVISIBLE);
                                }
                                if (mJump2 != null) {
                                    mJump2.setVisibility(View.INVISIBLE);
                                }
                                attr.setVisibility(View.VISIBLE);
                                mIsSkipClick = true;
                                // Before the network check succeeds, a tap only records the skip
                                // and changes the visible state. Main is then reached through the
                                // goNext STEP3 call, which sees mIsSkipClick.
                                if (mIsCanGoMain) {
                                    // When the network check has already succeeded, this goes on
                                    // at once: gotoMain removes the pending delayed message 21 and
                                    // sends a new one right away.
                                    gotoMain(true);
                                    mIsCanGoMain = false;
                                }
                            }
                        });

                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Marks an ad click, so getHexinIntent adds mJumpUrl and mTitle to
                                // the intent for Hexin.
                                mIsImageClick = true;
                                if (mIsCanGoMain) {
                                    gotoMain(false);
                                    mIsCanGoMain = false;
                                }
                            }
                        });
                    }
                } else {
                    loadLoaclSplash = true;
                    loadLocalSplash();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the ad path reaches here with a usable view; loadLocalSplash has already set
            // its own content.
            if (!loadLoaclSplash) {
                setContentView(launchView);
            }
        }
        // The worker thread runs run(), which loads resources and then starts the privacy and step
        // chain; when the policy is already accepted, goNext runs on this thread.
        new Thread(this, "AndroidLogoActivity").start();
        WeituoDateTimeManager.getInstance().refreshTradeDates();
    }

    @NonNull
    @Override
    public StatusBarConfig initStatusBarConfig() {
        // Lays content under a transparent status bar with light status-bar icons, so the splash
        // fills the screen.
        return new StatusBarConfig()
                .setMode(StatusBarConfig.MODE.FIT_WINDOWS_CONTENT)
                .setStatusBarColor(R.color.transparent)
                .setDarkFont(false);
    }

    @Override
    public void onDestroy() {
        // Bitmaps are released before super.onDestroy, and the fields are cleared after it; any
        // exception is printed so that teardown does not crash.
        try {
            if (launchView != null) {
                launchView.recycleBitmap();
            }

            if (guideView != null) {
                // Clears the activity and intent handed over in showKaipingGuide, so the guide
                // view keeps no reference to them.
                guideView.setTransforData(null, null);
                guideView.removeBitmaps(true);
            }
            super.onDestroy();
            launchView = null;
            guideView = null;
            showOpenAdDataModel = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (guideView != null) {
            // Pairs with resetView in onResume; onDestroy calls removeBitmaps(true) instead.
            guideView.removeBitmaps(false);
        }
        StatisticsUtil.flushEvents(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (guideView != null) {
            guideView.resetView();
        }
        StatisticsUtil.flushIfReady(this);
        PermissionManager.getInstance().refresh();
    }

    /**
     * 加载资源
     */
    @Override
    public void run() {
        try {
            // The app context must be registered with this activity before initRes. On failure the
            // activity finishes and returns, so the privacy dialog and the step chain never start.
            AndroidAppFrame context = (AndroidAppFrame) AppContext.getInstance();
            context.notifyCurrentActivity(this);
            context.initRes();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("sendlog", "AndroidLogoActivity initRes error msg =" + e.getMessage());
            this.finish();
            return;
        }

        // Recorded after resources load and before the privacy and step chain begins.
        saveBootCbas();
        resourceLoadFinish();
    }

    private void loadLocalSplash() {
        // Under isQs591 the bundled splash uses a different layout, built by loadLocalSplashDyQH.
        if (AppModeChecker.isQs591()) {
            loadLocalSplashDyQH();
            return;
        }
        imageView = new ImageView(this);

        // The splash image keeps its own size and is centred on a background stretched to the
        // screen by scaleAdBitMap.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
        BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bm);
        imageView.setImageDrawable(bmpDraw);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.backgroung_splash);
        mBitmap = scaleAdBitMap(mBitmap);

        BitmapDrawable mBitmapDrawable = new BitmapDrawable(getResources(), mBitmap);
        relativeLayout.setBackgroundDrawable(mBitmapDrawable);

        relativeLayout.addView(imageView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        // Gives the image view a fixed id so that it can be found by R.id.frame_layout.
        imageView.setId(R.id.frame_layout);

        setContentView(relativeLayout);
    }

    /**
     * Shows one image that fills the screen with CENTER_INSIDE, which keeps the aspect ratio, on a
     * white background in place of a stretched bitmap.
     */
    private void loadLocalSplashDyQH() {
        imageView = new ImageView(this);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.backgroung_splash);
        BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bm);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageDrawable(bmpDraw);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));

        relativeLayout.addView(imageView);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setId(R.id.frame_layout);

        setContentView(relativeLayout);
    }

    private void resourceLoadFinish() { // 资源加载完成,可以进入主页面了。
        // Resets the counter so that the first goNext call enters STEP1.
        step = 0;
        // An accepted policy goes straight to goNext on the calling thread; otherwise the dialog
        // is shown on the UI thread, and goNext waits for the user's answer.
        if (PrivacyPolicyUtil.getInstance().isPolicyAccepted()) {
            goNext();
        } else {
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    PrivacyPolicyUtil.getInstance().setCallback(new PrivacyPolicyUtil.PrivacyPolicyCallback() {
                        @Override
                        public void onAgreeClick() {
                            // The callback is removed before moving on, so a later policy event
                            // cannot start the chain a second time.
                            PrivacyPolicyUtil.getInstance().setCallback(null);
                            openPermissionTips();
                        }

                        @Override
                        public boolean onDisagreeClick() {
                            // Disagreeing finishes the splash, so startup stops there.
                            exit();
                            return true;
                        }
                    });
                    PrivacyPolicyUtil.getInstance().showPrivacyDialog(AndroidLogoActivity.this);
                }
            });
        }
    }

    private void openPermissionTips() {
        // The permission does not block startup: granted, denied and the cancel button all
        // continue with goNext, as does a permission that was already granted.
        if (!RuntimePermissionUtil.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    PermissionRequestHelper.requestPermissionWithCancel(
                            AndroidLogoActivity.this,
                            getString(R.string.hx_permission_dialog_content_phone_state),
                            Manifest.permission.READ_PHONE_STATE,
                            "",
                            new PermissionRequestHelper.PermissionCallback() {
                                @Override
                                public void granted() {
                                    goNext();
                                }

                                @Override
                                public void deny() {
                                    goNext();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    goNext();
                                }
                            });
                }
            });
        } else {
            goNext();
        }
    }

    private void goNext() {
        // Each call moves exactly one step. STEP1 calls goNext again at once, and so enters STEP2
        // in the same call. STEP2 waits for the network callback, whose success runs
        // startCommunicationServive, which calls goNext for STEP3. A retry from the network dialog
        // calls manageNetwork directly, so step stays at 2.
        step += 1;
        switch (step) {
        case STEP1:
            // The shortcut is created only when a function manager exists and reports 0 for
            // "short_cut".
            if (MiddlewareProxy.getFunctionManager() != null
                    && MiddlewareProxy.getFunctionManager().getFunctionValue("short_cut", 0) == 0) {
                // 添加到桌面快捷方式
                addShortCut();
            }
            // The whitelist request runs in the background; goNext does not wait for it. The same
            // timestamp goes in the query and is saved with the data.
            if(WhiteListHelper.isWhiteListEnabled()){
                final String timeTemp = String.valueOf(System.currentTimeMillis());
                String url = HexinApplication.getHxApplication().getString(R.string.whitelist_url).concat("?time=").concat(timeTemp);
                HttpRequestFactory.get(url).execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        if (!WhiteListHelper.isWhiteListEnabled()) {
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        WhiteListManager2.stuffDataAndSaveToLocal(response.getData(), timeTemp);
                    }
                });
            }
            goNext();
            break;
        case STEP2:
            manageNetwork();

            break;
        case STEP3:

            // Carries the skip state recorded before the network check ended; when the skip was
            // not tapped, gotoMain waits out the rest of the ad time.
            gotoMain(mIsSkipClick);

        default:
            break;
        }
    }

    private InputStream openFileInputStream(String path) {
        // openFileInput takes only a bare file name and throws IllegalArgumentException when the
        // name contains a path separator. A leading slash is therefore removed here, and the other
        // two failure cases fall back to the assets.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Stays null when neither the private file nor the asset can be opened.
        InputStream inputStream = null;
        try {
            inputStream = openFileInput(path);
        } catch (FileNotFoundException e1) {
            try {
                inputStream = this.getAssets().open(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            try {
                inputStream = this.getAssets().open(path);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 读取参数配置文件信息
     *
     */
    private Properties loadProperty(String res) throws IOException {
        // Returns null when the file cannot be opened; otherwise it reads the stream as UTF-8, and
        // an IOException from load is passed to the caller.
        Properties properties = null;
        InputStream inputStream = openFileInputStream(res);
        if (inputStream != null) {
            properties = new Properties();
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            properties.load(reader);
            inputStream.close();
        }
        return properties;
    }

    /**
     * 管理网络连接
     */
    private void manageNetwork() {
        // A new manager and callback are made on every call, so a retry starts a fresh check.
        hNetworkUtil = new HXNetworkManager(getApplicationContext());
        HXNetworkManager.NetworkCallback netWorkCallBack = new HXNetworkManager.NetworkCallback() {

            @Override
            public void goNextSuccess(int netType) {
                // 启动通信服务
                mIsCanGoMain = true;
                startCommunicationServive();
            }

            @Override
            public void goNextFail() {

                // 提示设置网络
                noticeSetNetwork();
            }
        };
        // Can be null when the service is not running yet; the app-phase status is then not set
        // here.
        CommunicationService cs = CommunicationService.getCommunicationService();
        if (cs != null) {
            cs.setAppPhaseStatus(1);
        }
        // The callback is attached last, after the service phase status has been set.
        hNetworkUtil.setCallback(netWorkCallBack);
    }

    private void noticeSetNetwork() {
        // The dialog is posted to the main-thread handler because the network callback may arrive
        // on another thread. It is skipped when the activity is already finishing, and if building
        // the dialog fails the activity finishes.
        if (!isFinishing()) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        showNetSettingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 提示设置网络
     */
    private void showNetSettingDialog() {
        String title = getResources().getString(R.string.network_noavailable_title);
        String cancelText = getResources().getString(R.string.btn_exit_str);
        String midText = getResources().getString(R.string.network_noavailable_positivebutton);
        String okText = getResources().getString(R.string.btn_retry_str);
        TextView textView = new TextView(this);
        textView.setText(R.string.network_noavailable_message);
        textView.setTextColor(ThemeManager.getColor(this, R.color.text_dark_color));
        // Three-button dialog: exit, open network settings, and retry.
        final HexinDialog dialog = DialogFactory.createTwoBtnViewDialog(this, title, textView, cancelText, midText, okText);

        Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);//退出
        Button mid = (Button) dialog.findViewById(R.id.middle_btn);//设置网络
        Button ok = (Button) dialog.findViewById(R.id.ok_btn);//重试
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AndroidLogoActivity.this.finish();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the system network settings and ends the splash; startup begins again from
                // a new launch.
                hNetworkUtil.openNetworkSettings(AndroidLogoActivity.this);
                AndroidLogoActivity.this.finish();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retries only the network check; step stays at STEP2, so a success then moves on
                // to STEP3.
                manageNetwork();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Dismissing the dialog with back ends the splash, the same as exit.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                AndroidLogoActivity.this.finish();
            }
        });
        dialog.show();
    }

    private void exit() {
        finish();
    }

    /**
     * 启动通信服务
     */
    private void startCommunicationServive() {
        // Starts the service with the extra "hexin_connect_hangqing_flag_key", then moves to STEP3
        // without waiting for the service to connect.
        Intent communicationIntent = new Intent(this, CommunicationService.class);
        communicationIntent.putExtra(
                "hexin_connect_hangqing_flag_key",
                "hexin_connect_hangqing_flag");

        startService(communicationIntent);
        goNext();
    }

    private void gotoMain(boolean misSkipButton) {
        // Nothing is done before the network check has succeeded; a tap made earlier is picked up
        // later through mIsSkipClick or mIsImageClick.
        if (!mIsCanGoMain) {
            return;
        }
        long diff;
        // When the function value is 10000, the signing-key modulus is compared with the stored
        // one. A mismatch queues SIGN_INFO_ERROR ahead of message 21, so the activity finishes
        // first, and case 21 then sees isFinishing() and does not start Hexin.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_need_judge_double_apk", 0) == 10000) {
            String appPublicKey = getAppSignPubKey();
            String orignalPublicKey = getSignPubKeyFromFile(SIGN_INFO_FILE_NAME);
            comparePubKey(appPublicKey, orignalPublicKey);
        }
        // Example: with adShowTime 3 and diff 1200 ms, the message is delayed by 1800 ms; with
        // diff 3500 ms, or with adShowTime 0, it is sent at once.
        diff = System.currentTimeMillis() - startTime;
        // At most one message 21 stays pending, so a tap during the timed wait replaces it.
        handler.removeMessages(21);
        if (misSkipButton) {
            // A skip or an ad click sends its statistic and proceeds at once, whatever ad time
            // remains.
            String url2 = StatUrlBuilder.buildStatUrl("https://metrics.example/q?", HexinUtils.getDeviceId(this), HexinUtils.getIMSI(this), mAdId, AD_OPERATION_SKIP);
            StatUrlBuilder.sendStat(url2, false);
            handler.sendEmptyMessage(21);
        } else if (mIsImageClick) {
            String url2 = StatUrlBuilder.buildStatUrl("https://metrics.example/q?", HexinUtils.getDeviceId(this), HexinUtils.getIMSI(this), mAdId, AD_OPERATION_CLICK);
            StatUrlBuilder.sendStat(url2, false);
            handler.sendEmptyMessage(21);
        } else if (diff >= adShowTime * 1000) {
            handler.sendEmptyMessage(21);
        } else {
            handler.sendEmptyMessageDelayed(21, adShowTime * 1000 - diff);
        }
    }

    private void initJumpButtons() {
        // extInfo is split on "|" into one segment per button and each segment on "," into label
        // and URL. For example "A,u1|B,u2" gives the labels A and B with the URLs u1 and u2. With
        // one segment only the first button is shown.
        if (showOpenAdDataModel == null || TextUtils.isEmpty(showOpenAdDataModel.extInfo)) return;
        mJump1 = (Button) launchView.findViewById(R.id.jump0);
        mJump2 = (Button) launchView.findViewById(R.id.jump1);
        String[] ss2 = null;
        final String[] ss = showOpenAdDataModel.extInfo.split("\\|");
        final String[] finalJump1Value = ss[0].split(",");
        if (ss.length < 2) {
            mJump1.setVisibility(View.VISIBLE);
        } else {
            mJump1.setVisibility(View.VISIBLE);
            mJump2.setVisibility(View.VISIBLE);
            ss2 = ss[1].split(",");
        }
        if (finalJump1Value.length > 0) {
            mJump1.setText(finalJump1Value[0]);
        }
        if (ss2 != null && ss2.length > 0) {
            mJump2.setText(ss2[0]);
        }

        mJump1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsImageClick = true;
                // A URL is used only when the segment has exactly two fields; otherwise mJumpUrl
                // becomes empty, and getHexinIntent adds no jump data.
                mJumpUrl = finalJump1Value.length == 2 ? finalJump1Value[1] : "";
                ProgressBar attr = (ProgressBar) launchView.findViewById(R.id.skip_progress);
                mButton.setVisibility(View.GONE);
                mJump1.setVisibility(View.INVISIBLE);
                mJump2.setVisibility(View.INVISIBLE);
                attr.setVisibility(View.VISIBLE);
                if (mIsCanGoMain) {
                    gotoMain(false);
                    mIsCanGoMain = false;
                }
            }
        });
        // Gives the listener a final copy of the second segment's fields, which is null when
        // extInfo has only one segment.
        final String[] finalJump2Value = ss2;
        mJump2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsImageClick = true;
                mJumpUrl = finalJump2Value.length == 2 ? finalJump2Value[1] : "";
                ProgressBar attr = (ProgressBar) launchView.findViewById(R.id.skip_progress);
                mButton.setVisibility(View.GONE);
                mJump1.setVisibility(View.INVISIBLE);
                mJump2.setVisibility(View.INVISIBLE);
                attr.setVisibility(View.VISIBLE);
                if (mIsCanGoMain) {
                    gotoMain(false);
                    mIsCanGoMain = false;
                }
            }
        });
    }

    private void goHexinActivity(Intent intent) {
        // No transition animation, and the splash finishes so that back does not return to it.
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 处理跳转主页面与证书错误的消息
     */
    public class LogoHandler extends Handler {
        /**
         * The argument is not used; the handler reaches the activity through its outer instance.
         * The implicit Handler() constructor binds it to the looper of the thread that creates it,
         * which is the main thread in onCreate.
         */
        public LogoHandler(AndroidLogoActivity activity) {
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            // Shows the message and closes the splash; an exception from the toast or finish is
            // ignored.
            case SIGN_INFO_ERROR:
                try {
                    Toast.makeText(AndroidLogoActivity.this, "证书错误，程序异常关闭", Toast.LENGTH_LONG).show();
                    AndroidLogoActivity.this.finish();
                } catch (Exception e) {
                    //do nothing.
                }
                break;

            case 21:

                // Does nothing once the activity is finishing, for example after a signature
                // mismatch or an exit.
                if (!AndroidLogoActivity.this.isFinishing()) {
                    boolean isFirstStartStartup = true;
                    String spKpName = "_sp_kaiping_image_show_info";
                    String spKpKey = "sp_key_kaiping_app_version";

                    // When the stored applet version matches the current one, Hexin starts
                    // directly. Otherwise, on a startup that is not the first, with
                    // is_kaiping_guide at 10000, the guide is shown. In every other case Hexin
                    // starts.
                    String newVersion = MiddlewareProxy.getAppletVersionWithVersionName();
                    String oldVersion = SharedPrefUtils.getString(AndroidLogoActivity.this.getApplicationContext(), spKpName, spKpKey);
                    if (!newVersion.equals(oldVersion)) {
                        int isGuideVisible = MiddlewareProxy.getFunctionManager().getFunctionValue("is_kaiping_guide", 0);
                        isFirstStartStartup = StorageUtil.isFirstStartup();

                        if (!isFirstStartStartup && isGuideVisible == 10000) {
                            // The guide gets an intent built with isLaunchImage false and is
                            // handed that intent to open later; the other paths pass true.
                            showKaipingGuide(getHexinIntent(false));
                        } else {
                            goHexinActivity(getHexinIntent(true));
                        }
                    } else {
                        startActivity(getHexinIntent(true));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }

                break;

            default:
                break;
            }
        }

    }

    /**
     * The message code for a signing-key mismatch, handled by LogoHandler.
     */
    public static final int SIGN_INFO_ERROR = 30;

    /**
     * Asset holding the expected signing-key value, read by getSignPubKeyFromFile.
     */
    public static final String SIGN_INFO_FILE_NAME = "signinfo_orginal.txt";

    private void comparePubKey(String appPubKey, String orignialKey) {

        // Only a mismatch queues an error; matching strings let startup go on. The message goes
        // through the main-thread handler, whatever thread this runs on.
        if (!appPubKey.equals(orignialKey)) {
            try {
                handler.sendEmptyMessage(SIGN_INFO_ERROR);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the modulus of the first signing certificate's RSA public key as a decimal string;
     * any failure, including a key that is not RSA, is logged and gives an empty string.
     */
    private String getAppSignPubKey() {
        String pubKey = "";
        String PACKAGE_NAME = getPackageName();
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;

            Signature signature = signatures[0];
            byte[] signString = signature.toByteArray();
            InputStream input = new ByteArrayInputStream(signString);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
            RSAPublicKey publicKey = (RSAPublicKey) cert.getPublicKey();
            String sign = publicKey.getModulus().toString();
            pubKey = sign;
        } catch (Exception e) {
            Logger2.error("APP PUBLIC KEY GET ERROR", e.toString());
            return pubKey;
        }

        return pubKey;
    }

    /**
     * Joins every line of the asset with no separators, Base64-decodes the result with
     * Base64Weituo, and reads the bytes as UTF-8, giving a value to compare with the decimal
     * modulus. Any error gives an empty string.
     */
    private String getSignPubKeyFromFile(String fileName) {
        String signInfo = "";
        try {
            AssetManager assetManager = getAssets();
            InputStreamReader streamReader = new InputStreamReader(assetManager.open(fileName));
            BufferedReader reader = new BufferedReader(streamReader);//读取文件内容
            String line = "";
            while ((line = reader.readLine()) != null) {
                signInfo += line;
            }
            streamReader.close();

            String result = new String(Base64Weituo.decode(signInfo, 0), "utf-8");
            return result;
        } catch (Exception e) {
            Logger2.error("APP PUBLIC KEY GET ERROR", e.toString());
            return "";
        }
    }

    private void saveBootCbas() {
        // Sets the last page model to a CbasEvent with "icon" when the runtime data manager
        // exists; otherwise it only logs.
        RuntimeDataManager rumTimedataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (rumTimedataManager != null) {
            CbasEvent cbasEvent = new CbasEvent("", "icon", null);
            rumTimedataManager.setmLastPageModel(cbasEvent);
        } else {
            Logger2.error("UserBehaviorAnalysis", "------  rumtimedataManager is null...");
        }
    }

    //根据屏幕大小来缩放广告图
    private Bitmap scaleAdBitMap(Bitmap bitmapSrc) {
        // Scales each axis on its own to match the screen, so the aspect ratio can change. For
        // example, a 720x1280 image on a 1080x2340 screen is scaled by 1.5 in width and about 1.83
        // in height.
        int imageWidth = bitmapSrc.getWidth();
        int imageHeight = bitmapSrc.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float scaleW = (float) screenWidth / (float) imageWidth;
        float scaleH = (float) screenHeight / (float) imageHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(bitmapSrc, 0, 0, imageWidth, imageHeight, matrix, true);
    }

    private void showKaipingGuide(Intent intent) {
        // Replaces the splash content with the guide view and gives it this activity and the Hexin
        // intent; onPause, onResume and onDestroy then manage its bitmaps.
        guideView = (GuideView) LayoutInflater.from(this).inflate(R.layout.hexin_kaiping_layout, null);
        guideView.setTransforData(this, intent);
        setContentView(guideView);
    }

    /**
     * 添加桌面快捷方式
     */
    @SuppressWarnings ("deprecation")
    public void addShortCut() {
        try {

            // The "add_short_cut" flag in "_sp_shortcut" makes the install run at most once, and
            // the step is also skipped when a launcher already lists a shortcut for this package.
            SharedPreferences settings = getSharedPreferences("_sp_shortcut", Context.MODE_PRIVATE);
            boolean has_add_short_cut = settings.getBoolean("add_short_cut", false);

            if (!has_add_short_cut && !isHaveShortCut()) {
                // Removes any shortcut with the same name before installing the new one.
                delShortcut();
                Intent shortcut = null;
                shortcut = new Intent(ADD_SHORT_CUT_ACTION);

                // 名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                // 图标
                Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                // 设置关键参数
                shortcut.putExtra(EXTRA_SHORTCUT_DUPLICATE, false); // 不允许重复创建

                Intent launcherIntent = new Intent();
                // The shortcut opens this activity with MAIN and LAUNCHER in a new task, so it
                // behaves like the launcher icon.
                launcherIntent.setComponent(getComponentName());
                launcherIntent.setAction(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
                sendBroadcast(shortcut);

                // The flag is written after the broadcast is sent, whether or not the launcher
                // acts on it; commit writes it at once.
                settings.edit().putBoolean("add_short_cut", true).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除快捷方式
     */
    private void delShortcut() {
        try {
            Intent shortcut = new Intent(DELETE_SHORT_CUT_ACTION);
            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            // The removal request names the app and uses the package's launch intent as the
            // shortcut intent to remove.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有桌面快捷键
     *
     */
    private boolean isHaveShortCut() {
        boolean isInstallshortcut = false;
        ContentResolver cr;
        try {
            cr = getContentResolver();
            // Queries the launcher favorites for rows whose iconPackage equals this package, in
            // order: AUTHORITY1, then AUTHORITY2, then any provider found by getAuthority. It
            // stops at the first match. An exception leaves the result at what had been found
            // before it.
            Uri uri = Uri.parse("content://" + AUTHORITY1 + "/favorites?notify=true");
            Logger2.debug("KOP", "packageName=" + getPackageName());
            Cursor c = cr.query(uri, new String[] {
                            "intent",
                    },
                    "iconPackage = ?",
                    new String[] {
                            getPackageName(),
                    },
                    null);
            if (c == null || c.getCount() <= 0) {
                isInstallshortcut = false;
            } else {
                isInstallshortcut = true;
            }
            if (!isInstallshortcut) {
                if (c != null) {
                    c.close();
                }
                uri = Uri.parse("content://" + AUTHORITY2 + "/favorites?notify=true");
                c = cr.query(uri, new String[] {
                                "intent",
                        },
                        "iconPackage = ?",
                        new String[] {
                                getPackageName(),
                        },
                        null);
                if (c != null && c.getCount() > 0) {
                    isInstallshortcut = true;
                }
            }
            if (!isInstallshortcut) {
                if (c != null) {
                    c.close();
                }
                // Can return null, and the URI is then built with the authority null.
                String authority = getAuthority(this, ReadPermission);
                uri = Uri.parse("content://" + authority + "/favorites?notify=true");
                c = cr.query(uri, new String[] {
                                "intent",
                        },
                        "iconPackage = ?",
                        new String[] {
                                getPackageName(),
                        },
                        null);
                if (c != null && c.getCount() > 0) {
                    isInstallshortcut = true;
                }
            }
            // Earlier cursors are closed before each new query; the last one is closed here.
            if (null != c) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstallshortcut;
    }

    /**
     * 获取自定义的authority
     */
    public static String getAuthority(Context ctx, String permission) {
        PackageManager manager = ctx.getPackageManager();
        final int flag = 8;
        // flag=8表示启动PackageManager.GET_PROVIDERS，获取ContentProvider对应的属性
        List<PackageInfo> pckList = manager.getInstalledPackages(flag);
        if (pckList != null) {
            // Scans the providers of every installed package and returns the authority of the
            // first one whose read or write permission equals the argument and that is neither
            // AUTHORITY1 nor AUTHORITY2; it returns null when there is none.
            for (PackageInfo pi : pckList) {
                final ProviderInfo[] providerArray = pi.providers;
                if (providerArray != null) {
                    for (final ProviderInfo provider : providerArray) {
                        if (permission.equals(provider.readPermission) && !provider.authority.equals(AUTHORITY1) && !provider.authority.equals(AUTHORITY2)) {
                            return provider.authority;
                        } else if (permission.equals(provider.writePermission) && !provider.authority.equals(AUTHORITY1) && !provider.authority.equals(
                                AUTHORITY2)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 开屏页点击后，返回跳转的hexin类的intent
     *
     * @param isLaunchImage 是不是从真正的开屏页点击进入的
     */
    private Intent getHexinIntent(boolean isLaunchImage) {
        Intent intent = new Intent(this, Hexin.class);

        Bundle bundle = new Bundle();
        // The stock name and code are added only when both are set and stockType equals
        // PARAM_TYPE.
        if (stockName != null && stockCode != null && stockType.equals(PARAM_TYPE)) {
            bundle.putString("param_stock_name", stockName);
            bundle.putString("param_stock_code", stockCode);
        }
        // Jump data is added once per click: mIsImageClick is reset, so an intent built later
        // carries no jump URL.
        if (mIsImageClick && !TextUtils.isEmpty(mJumpUrl)) {
            bundle.putString(KEY_JUMPURL, mJumpUrl);
            bundle.putString(KEY_TITLE, mTitle);
            mIsImageClick = false;
        }
        // The ad name and the isLaunchImage flag go into every intent, whichever path built it.
        bundle.putString(KEY_ADNAME_KP, mAdName);
        bundle.putBoolean(KEY_FROM_KP, isLaunchImage);

        intent.putExtras(bundle);
        return intent;
    }

}
