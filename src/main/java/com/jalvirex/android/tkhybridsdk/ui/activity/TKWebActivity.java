/*
 * Hosts one hybrid web page in a FragmentActivity, using a single web fragment whose settings are
 * copied from Intent extras into its argument bundle. onCreate inflates the container, binds the
 * title views, attaches the fragment, may make the status bar translucent and registers the
 * activity with JalvirexInitializer; onDestroy unregisters it. onStart copies WebView cookies for
 * a stored server URL into NetWorkService. Back presses go, in turn, to the soft keyboard, the H5
 * page, the WebView history, and finally a double-press app exit or a page close.
 */
package com.jalvirex.android.tkhybridsdk.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.fragment.BaseWebFragment;
import com.android.jalvirex.framework.keyboard.KeyboardManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.network.NetWorkService;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.NetWorkUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.jalvirex.android.basemodule.utils.BarUtils;
import com.jalvirex.android.basemodule.utils.StatusBarUtil;
import com.jalvirex.android.tkhybridsdk.R;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragment;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;
import com.jalvirex.android.tkhybridsdk.utils.UrlUtil;

import org.json.JSONObject;

public class TKWebActivity extends FragmentActivity {

    /**
     * Extra key for the page URL, which is copied into the fragment bundle and also parsed by
     * setStatus for the tk_isFullScreen parameter.
     */
    public static final String TARGET_URL = "url";
    /**
     * Window in milliseconds for the double-press exit: a second back press within 2000 ms of the
     * tip press exits the app.
     */
    public static final int INTERVAL_TIME = 2000;

    public TKCommonWebFragment mTKCommonWebFragment;
    public TextView mTitle;
    public TextView mClose;
    public LinearLayout mBack;
    public ImageButton mImgBtnClose;
    public ImageButton mImgBtnShare;
    public View mTitleLayout;

    /**
     * Set only by initData, and read by both initData and setStatusBarColor.
     */
    public boolean isShowNativeTitle;// 是否显示本地标题
    public String mStatusBarColor;
    /**
     * Time of the back press that showed the exit tip; 0 means no tip is pending.
     */
    public long mFirstPressedBackKeyTime = 0;
    /**
     * Toast text for the exit tip; getBundle or initData replaces it with the EXIT_TIPS extra when
     * that extra is present.
     */
    public String mExitTipsString = "再按一次退出";

    //  退出方式
    public boolean isExitApp;

    public static final String FLAG = "flag";
    public static final String EXIT_TIPS = "exitTips";
    public static final String IS_SHOW_BACK = "isShowBack";
    public static final String IS_SHOW_CLOSE = "isShowClose";
    public static final String IS_SHOW_SHARE = "isShowShare";
    public static final String IS_SHOW_NATIVE_TITLE_BAR = "isShowNativeTitle";
    public static final String TITLE_COLOR = "titleColor";
    public static final String H5_SUPPORT_MODE = "h5SupportMode";
    public static final String TITLE_BACKGROUND_COLOR = "titleBackGroundColor";
    public static final String STATUS_BAR_COLOR = "statusBarColor";
    public static final String IS_IN_TAB = "isInTab";
    public static final String NEED_REFRESH = "neesRefresh";
    public static final String SHARE_EXTPARAM = "shareExtParam";
    public static final String IS_FULL_SCREEN = "useFullScreenH5";
    public static final String NEEDH5BACK = "needh5back";
    public static final String EXIT_WAY = "exitWay";
    // 开启or关闭webview持久化管理
    public static final String DISABLEWEBVIEWCACHE = "disableWebViewCache";
    public static final String STATUS_STYLE = "statusStyle";
    public static final String IS_LOAD_URL = "isLoadUrl";

    /**
     * Set by getBundle, where a missing NEEDH5BACK extra gives true, and by initData, where a
     * missing extra gives false.
     */
    public boolean mNeedH5Back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tkh5sdk_container);

        // Views must be bound after setContentView; setStatus runs last because it adjusts the
        // root view of the inflated layout.
        findViews();
        initViews();
        setStatus();

        //  缓存Activity
        JalvirexInitializer.getInstance().pushActivity(TKWebActivity.class.getName(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so cookies the web page set while the activity was stopped reach
        // the native network service.
        syncMyCookies();
    }

    @Override
    public void onDestroy() {
        // After this, mTKCommonWebFragment is null, so the back handlers must not run.
        super.onDestroy();
        //  移除缓存的Activity
        JalvirexInitializer.getInstance().popActivity(TKWebActivity.class.getName());
        //  释放容器
        mTKCommonWebFragment = null;
    }

    /**
     * 设置当前页面title
     */
    public void setNativeTitleText(@NonNull String title) {
        mTitle.setText(title);
    }

    /**
     * Uses mStatusBarColor, which only initData sets; an unparsable or missing color makes
     * Color.parseColor throw.
     */
    private void setStatusBarColor() {

        if (isShowNativeTitle) {
            BarUtils.setStatusBarColor(TKWebActivity.this, Color.parseColor(mStatusBarColor));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initViews() {
        // A new fragment is created on each onCreate, and replace swaps out whatever fragment the
        // container already holds.
        mTKCommonWebFragment = new TKCommonWebFragmentImpl();
        mTKCommonWebFragment.setArguments(getBundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fxc_kh_content_main, mTKCommonWebFragment).commit();
    }

    /**
     * Besides building the fragment arguments, this sets mExitTipsString, mNeedH5Back and
     * isExitApp, which onBackPressed reads later. Absent boolean extras take the defaults given
     * here; for example, a missing IS_SHOW_CLOSE gives true.
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            bundle.putString(TITLE_BACKGROUND_COLOR, getIntent().getStringExtra(TITLE_BACKGROUND_COLOR));
            bundle.putString(STATUS_BAR_COLOR, getIntent().getStringExtra(STATUS_BAR_COLOR));
            bundle.putString(STATUS_STYLE, getIntent().getStringExtra(STATUS_STYLE));
            bundle.putString(TITLE_COLOR, getIntent().getStringExtra(TITLE_COLOR));
            // hasExtra keeps the default tip when the key is absent; a key present with a null
            // value sets the tip to null.
            if (getIntent().hasExtra(EXIT_TIPS)) {
                mExitTipsString = getIntent().getStringExtra(EXIT_TIPS);
            }
            mNeedH5Back = getIntent().getBooleanExtra(NEEDH5BACK, true);
            isExitApp = getIntent().getBooleanExtra(EXIT_WAY, false);


            bundle.putBoolean(IS_SHOW_NATIVE_TITLE_BAR, getIntent().getBooleanExtra(IS_SHOW_NATIVE_TITLE_BAR, false));
            bundle.putBoolean(IS_SHOW_BACK, getIntent().getBooleanExtra(IS_SHOW_BACK, true));
            bundle.putBoolean(IS_SHOW_CLOSE, getIntent().getBooleanExtra(IS_SHOW_CLOSE, true));
            bundle.putBoolean(IS_SHOW_SHARE, getIntent().getBooleanExtra(IS_SHOW_SHARE, true));
            bundle.putBoolean(IS_IN_TAB, getIntent().getBooleanExtra(IS_IN_TAB, false));
            bundle.putBoolean(NEED_REFRESH, getIntent().getBooleanExtra(NEED_REFRESH, false));
            bundle.putString(Constant.TK_WEBVIEW_NAME_KEY, getIntent().getStringExtra(
                    Constant.TK_WEBVIEW_NAME_KEY));
            bundle.putString(TARGET_URL, getIntent().getStringExtra(TARGET_URL));
            bundle.putBoolean(FLAG, getIntent().getBooleanExtra(FLAG, true));
            // The default here is true, while closePage reads the same extra with a default of
            // false, so an absent extra is treated differently in the two places.
            bundle.putBoolean(DISABLEWEBVIEWCACHE, getIntent().getBooleanExtra(
                    DISABLEWEBVIEWCACHE, true));
            bundle.putString(SHARE_EXTPARAM, getIntent().getStringExtra(SHARE_EXTPARAM));

            bundle.putString(H5_SUPPORT_MODE, getIntent().getStringExtra(H5_SUPPORT_MODE));

            bundle.putBoolean(IS_LOAD_URL, getIntent().getBooleanExtra(IS_LOAD_URL, true));
        }

        return bundle;
    }

    /**
     * All ids come from tkh5sdk_container, so this must follow setContentView.
     */
    private void findViews() {
        mTitleLayout = findViewById(R.id.fxc_kh_main_title_lay);
        mBack = findViewById(R.id.fxc_kh_main_back);
        mClose = findViewById(R.id.fxc_kh_main_close);
        mImgBtnClose = findViewById(R.id.ac_imgBtn_close);
        mImgBtnShare = findViewById(R.id.ac_imgBtn_share);
        mTitle = findViewById(R.id.fxc_kh_main_title);
    }

    /**
     * The back view walks the WebView history before it finishes the activity; both close views
     * finish at once without the WebView release that closePage does.
     */
    private void setListeners() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTKCommonWebFragment.getWebView().canGoBack()) {

                    mTKCommonWebFragment.getWebView().goBack();
                } else {
                    TKWebActivity.this.finish();
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TKWebActivity.this.finish();
            }
        });
        mImgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TKWebActivity.this.finish();
            }
        });
        mImgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setStatus() {

        // Example: a URL ending in ?tk_isFullScreen=1 gives the value "1" and turns on
        // translucency even when the isStatus config value is not "true".
        String isFullValue = UrlUtil.getValueByName(getIntent().getStringExtra(TARGET_URL), "tk_isFullScreen");
        if (TextUtils.equals("true", ConfigManager.getInstance().getItemConfigValue("isStatus"))
                ||"1".equals(isFullValue)) {
            // With fitsSystemWindows off, the content draws under the translucent status bar.
            StatusBarUtil.setRootViewFitsSystemWindows(this, false);
            StatusBarUtil.setTranslucentStatus(this);
        }
    }

    @Override
    public void onBackPressed() {
        // An open custom keyboard takes the whole back press; the null check covers a manager that
        // does not exist yet.
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
        } else {
            //  是否使用h5返回
            if (mNeedH5Back
                    && NetWorkUtil.isNetworkConnected(this)
                    && TKDelegateHelper.get().isPageIsLoadSuccess()) {
                // All three conditions must hold. The page then gets message 50107 with an empty
                // JSON body and handles navigation itself, so no native back step follows.
                sendMessage50107(mTKCommonWebFragment);
                return;
            }

            // The native history walk also needs a network connection, so when offline, even with
            // history left, the press falls through to exit or close.
            if (mTKCommonWebFragment.getWebView().canGoBack()
                    && NetWorkUtil.isNetworkConnected(this)) {
                mTKCommonWebFragment.getWebView().goBack();
            } else {
                // isExitApp comes from the EXIT_WAY extra, which defaults to false, so the default
                // path is closePage.
                if (isExitApp) {
                    exit();
                } else {
                    closePage();
                }

            }
        }
    }

    private void syncMyCookies() {
        // Syncing first flushes the WebView cookie store before the cookie is read.
        CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
        syncManager.sync();

        CookieManager cookieManager = CookieManager.getInstance();

        String serverUrl = new MemoryStorage().loadData("serverUrl");
        // With no stored server URL there is no host to read cookies for, so NetWorkService is
        // left unchanged.
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String cookie = cookieManager.getCookie(serverUrl);

        Log.e("serverUrl == " + serverUrl);

        // An empty or null cookie is not passed on, so only a real cookie string reaches
        // setCookie.
        if (!TextUtils.isEmpty(cookie)) {
            NetWorkService.getInstance().setCookie(serverUrl, cookie);
        }
    }

    /**
     * Reads display settings straight from the Intent, with #022553 as the fallback for both
     * colors. It touches mTitleLayout, so findViews must have run first.
     */
    private void initData() {
        isShowNativeTitle = getIntent().hasExtra(IS_SHOW_NATIVE_TITLE_BAR)
                && getIntent().getBooleanExtra(IS_SHOW_NATIVE_TITLE_BAR, false);
        mExitTipsString = getIntent().hasExtra(EXIT_TIPS) ? getIntent().getStringExtra(EXIT_TIPS) : "再按一次退出";
        String titleBackgroundColor = getIntent().hasExtra(TITLE_BACKGROUND_COLOR) ? getIntent().getStringExtra(TITLE_BACKGROUND_COLOR) : "#022553";
        mStatusBarColor = getIntent().hasExtra(STATUS_BAR_COLOR) ? getIntent().getStringExtra(STATUS_BAR_COLOR) : "#022553";

        mNeedH5Back = getIntent().hasExtra(NEEDH5BACK)
                && getIntent().getBooleanExtra(NEEDH5BACK, true);

        if (isShowNativeTitle) {
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
        // Color.parseColor throws IllegalArgumentException when the TITLE_BACKGROUND_COLOR extra
        // is not a valid color string.
        mTitleLayout.setBackgroundColor(Color.parseColor(titleBackgroundColor));
    }

    /**
     * With DISABLEWEBVIEWCACHE set, persistence is turned off before the WebView goes to
     * WebViewManager, so the release sees a non-persistent view; the activity then finishes in
     * every case.
     */
    private void closePage() {

        if (null != getIntent() && getIntent().getBooleanExtra(DISABLEWEBVIEWCACHE, false)) {
            if (null != mTKCommonWebFragment) {
                //  手动关闭是否开启webview持久化处理
                mTKCommonWebFragment.getWebView().setIsPersistence(false);
                //  释放webview
                WebViewManager.getInstance().releaseWebView(mTKCommonWebFragment.getWebView());
            }
        }

        finish();
    }

    /**
     * 发送h5事件
     */
    private void sendMessage50107(BaseWebFragment webFragment) {
        // The message carries only its code; the payload object stays empty.
        JSONObject jsonObject = new JSONObject();
        webFragment.sendMessageToH5(new AppMessage(50107, jsonObject));
    }

    /**
     * Example: with mFirstPressedBackKeyTime at 0, a press at 10000 ms gives 10000 > 2000, so the
     * tip shows and 10000 is stored. A press at 11500 gives 1500, so the app exits and the time
     * resets to 0. A press at 12500 instead gives 2500, so the tip shows again.
     */
    private void exit() {

        long currentTime = System.currentTimeMillis();

        if (currentTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
            Toast.makeText(this, mExitTipsString, Toast.LENGTH_SHORT)
                    .show();
            mFirstPressedBackKeyTime = currentTime;
        } else {
            mFirstPressedBackKeyTime = 0;
            JalvirexInitializer.getInstance().exit();
        }

    }

}
