/*
 * Shows a web page inside a fragment and bridges it to native code. onCreate reads the fragment
 * arguments into the public fields and registers the fragment with TKPluginCenter. onCreateView
 * adds a loading view and, when the native title is enabled, a title bar. onActivityCreated
 * installs a JavaScript interface plus chrome and page clients before it loads the start URL, and
 * every load passes through the overridden loadUrl, which appends parameters and may swap the
 * host. Page callbacks feed the title, the back history, the share link and the load-status flags
 * held by TKDelegateHelper, while events arriving through callback are turned into numbered
 * AppMessage objects sent to the page.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.jalvirex.framework.util.Log;
import com.android.thinkive.framework.view.TkWebViewClient;
import com.android.jalvirex.framework.view.WrapperTkWebChromeClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.android.basemodule.utils.SoftwareUtil;
import com.jalvirex.android.basemodule.utils.StatusBarUtil;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.R;
import com.jalvirex.android.tkhybridsdk.TKDelegateHelper;
import com.jalvirex.android.tkhybridsdk.TKPluginCenter;
import com.jalvirex.android.tkhybridsdk.common.Common;
import com.jalvirex.android.tkhybridsdk.event.TKH5MsgEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;
import com.jalvirex.android.tkhybridsdk.tksdk.TKModuleSDK;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;
import com.jalvirex.android.tkhybridsdk.utils.MPackageUpgradeUtil;
import com.jalvirex.android.tkhybridsdk.utils.ShareProcessUtil;
import com.jalvirex.android.tkhybridsdk.views.SoftKeyboardFixerForFullscreen;
import com.jalvirex.android.tkhybridsdk.widget.TkJsInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: H5商城界面，但不一定是H5商城，可以是嵌入H5的任何页面
 */
public abstract class TKCommonWebFragment extends TKLoadBaseWebFragment implements IParamCallBack<TkBaseEvent> {

    /**
     * The title-bar views are only assigned in initToolBar, so they stay null whenever the native
     * title bar is off.
     */
    public LinearLayout mBack;
    public WrapperTkWebChromeClient mWrapperTkWebChromeClient;
    public TextView mClose;
    /**
     * Read from the "neesRefresh" argument; when true, every onResume sends messages 60392 and
     * 50113 to the page.
     */
    public boolean mNeedRefresh;
    public boolean mShowTitleBar;
    /**
     * When false, onActivityCreated still sets up the web view but loads no start URL.
     */
    public boolean mIsLoadUrl;
    public ImageButton mImgBtnClose;
    public ImageButton mImgBtnShare;

    /**
     * shareTitle follows the latest page title; shareExtParam is a JSON string from the arguments
     * whose non-blank fields win over the defaults built at share time.
     */
    public String shareTitle;
    public String shareExtParam;
    /**
     * H5加载模式
     */
    public String h5SupportMode;
    /**
     * Start URL taken from the "url" argument; it is also the value saved under "loadurl" on state
     * save and compared against on restore.
     */
    public String url;

    public View mLoadingLayout;
    public ImageView mGifView;


    //页面创建时间，用于计算加载耗时
    public long currentTimeMillis;

    /**
     * True between onResume and onPause; the delayed login-cancel callback checks it so it only
     * fires while the page is still on screen.
     */
    public boolean pageIsShow;
    public TextView mTitle;
    public boolean mShowBack;
    public boolean mShowClose;
    public boolean mShowShare;
    public String mBgColor;
    /**
     * Created in initToolBar and used by updateTitle to set the title text.
     */
    public MyHandler mMyHandler;
    public String shareUrl;
    /**
     * URLs of finished pages, oldest first, recorded only while the title bar is shown;
     * updateBackTitle pops entries from the end.
     */
    public List<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Passed to addUrlParams on every load.
     */
    public boolean isInTab;
    /**
     * Applied by setStatusBarColorAndStyle; message 50119 overwrites the colour and style.
     */
    public String mStatusColor;
    public String mStatusStyle;
    public String mTitleColor;
    public boolean isFullScreen;

    public TKCommonWebFragment() {
    }

    /**
     * Inflates the title bar, shows the back, close and share buttons according to the arguments,
     * colours it, hands it to the base class and attaches the listeners. The handler is created
     * here, which is why updateTitle is guarded by mShowTitleBar.
     */
    private void initToolBar() {
        mMyHandler = new MyHandler(this);
        View mToolBar = View.inflate(mContext, R.layout.tkh5sdk_title_bar, null);
        View mTitleLay = mToolBar.findViewById(R.id.fxc_kh_main_title_lay);
        mBack = (LinearLayout) mToolBar.findViewById(R.id.fxc_kh_main_back);
        mClose = (TextView) mToolBar.findViewById(R.id.fxc_kh_main_close);
        mImgBtnClose = (ImageButton) mToolBar.findViewById(R.id.ac_imgBtn_close);
        mImgBtnShare = (ImageButton) mToolBar.findViewById(R.id.ac_imgBtn_share);
        mTitle = (TextView) mToolBar.findViewById(R.id.fxc_kh_main_title);
        if (mShowBack) {
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
        }
        if (mShowClose) {
            mImgBtnClose.setVisibility(View.VISIBLE);
        } else {
            mImgBtnClose.setVisibility(View.GONE);
        }
        if (mShowShare) {
            mImgBtnShare.setVisibility(View.VISIBLE);
        } else {
            mImgBtnShare.setVisibility(View.GONE);
        }

        // Color.parseColor throws for a null or malformed colour string, so a bad
        // titleBackGroundColor falls back to the fixed default instead of crashing.
        try {
            mTitleLay.setBackgroundColor(Color.parseColor(mBgColor));
        } catch (Exception e) {
            e.printStackTrace();
            mTitleLay.setBackgroundColor(Color.parseColor("#e93030"));
        }

        // Same fallback for the title text colour taken from the "titleColor" argument.
        try {
            mTitle.setTextColor(Color.parseColor(mTitleColor));
        } catch (Exception e) {
            e.printStackTrace();
            mTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }

        setTitleBar(mToolBar);

        setListeners();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void loadGif() {
        if (mContext instanceof Activity) {
            if (mGifView != null && !((Activity) mContext).isFinishing()) {
                if (!((Activity) mContext).isDestroyed()) {
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    try {
                        // RESOURCE caching stores the transformed image on disk, so later loading
                        // views reuse it instead of decoding it again.
                        RequestOptions requestOptions = new RequestOptions()
                                .centerInside()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

                        Glide.with(mContext).load(R.drawable.tk_loading).apply(requestOptions).into(mGifView);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 记录H5的URL历史记录
     */
    private void addUrl(String historyUrl) {
        // History is only kept when the native title bar exists, matching the guard in
        // updateBackTitle.
        if (mShowTitleBar) {
            loadHistoryUrls.add(historyUrl);
        }
    }

    /**
     * 保存正在加载的URL
     *
     * @param shareUrl
     */
    private void saveUrl(String shareUrl) {
        // Only kept with the title bar, since the share button that reads it exists only then.
        if (mShowTitleBar) {
            this.shareUrl = shareUrl;
        }
    }

    /**
     * 根据测速结果组装URL
     *
     * @param url
     * @return
     */
    private String serverTestSpeed(String url) {
        String isSpeedTest = ConfigManager.getInstance().getItemConfigValue("isUseServerTestSpeed");
        if (TextUtils.equals("1", isSpeedTest)) {
            String tkMallH5Server = ConfigManager.getInstance().getAddressConfigValue("tkMallH5Server");
            if (!TextUtils.isEmpty(tkMallH5Server)) {
                if (!url.startsWith("www") && (url.startsWith("http://") || url.startsWith("https://"))) {
                    String urlPath = MPackageUpgradeUtil.getUrlPath(url);

                    int pathIndex = url.indexOf(urlPath);
                    String tail = "";
                    if (pathIndex >= 0) {
                        tail = url.substring(pathIndex + urlPath.length());
                    }
                    url = tkMallH5Server + urlPath + tail;
                }
            }
        }
        return url;
    }

    /**
     * 更新URL 的历史记录
     */
    public void updateBackTitle() {
        // Steps back one page by hand: with history [A, B, C] it reads B, removes C and B leaving
        // [A], then loads B; onPageFinished appends B again, so the list becomes [A, B]. With
        // fewer than two entries nothing happens.
        if (mShowTitleBar) {
            if (loadHistoryUrls.size() > 1) {
                String preUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 2);
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                if (loadHistoryUrls.size() > 0) {
                    loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                }
                getWebView().loadUrl(preUrl);
            }
        }
    }

    /**
     * 更新TitleBar
     *
     * @param title
     */
    public void updateTitle(String title) {
        // The title goes through MyHandler with what 0 instead of straight to the TextView, so
        // setText runs on the handler's thread. The guard also ensures mMyHandler and mTitle
        // exist, since both are created only with the title bar.
        if (mShowTitleBar) {
            shareTitle = title;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = title;
            mMyHandler.sendMessage(msg);
        }
    }

    private void setListeners() {
        // Goes back within the web view history when it can, otherwise finishes the host; mContext
        // is cast, so these listeners require an Activity host.
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getWebView().canGoBack()) {
                    getWebView().goBack();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((Activity) mContext).finish();
            }
        });

        // The text close button and the image close button both finish the host Activity.
        mImgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        mImgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config item "share" picks the route: "2" or "3" shares natively through
                // ShareProcessUtil, while any other value, including a missing one, asks the page
                // to share through message 50117.
                String shareType = ConfigManager.getInstance().getItemConfigValue("share");
                if (TextUtils.equals("2", shareType) || TextUtils.equals("3", shareType)) {
                    JSONObject jsonObject = null;
                    // Fields present in shareExtParam are kept; only a blank title, link or
                    // content is filled with the page title or the last finished URL.
                    if (!TextUtils.isEmpty(shareExtParam)) {
                        try {
                            jsonObject = new JSONObject(shareExtParam);
                            String title = jsonObject.optString("title");
                            String link = jsonObject.optString("link");
                            String content = jsonObject.optString("content");
                            if (TextUtils.isEmpty(title)) {
                                jsonObject.put("title", shareTitle);
                            }
                            if (TextUtils.isEmpty(link)) {
                                jsonObject.put("link", shareUrl);
                            }
                            if (TextUtils.isEmpty(content)) {
                                jsonObject.put("content", shareTitle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when shareExtParam is empty or not valid JSON, so a default object
                    // is built from the title and URL alone.
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("title", shareTitle);
                            jsonObject.put("link", shareUrl);
                            jsonObject.put("content", shareTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ShareProcessUtil.shareProcess(shareType, jsonObject);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("shareTitle", shareTitle);
                        jsonObject.put("action", "share");
                        jsonObject.put("shareUrl", shareUrl);
                        // Here shareExtParam is forwarded as the raw string, not parsed.
                        if (!TextUtils.isEmpty(shareExtParam)) {
                            jsonObject.put("shareExtParam", shareExtParam);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessageToH5(new AppMessage(50117, jsonObject));
                    TKLogUtil.d("--TKCommonWebFragment--H5分享--jsonObject：" + jsonObject.toString());
                }
            }
        });
    }

    /**
     * 设置状态栏颜色&&状态栏样式
     */
    private void setStatusBarColorAndStyle() {
        // Called from onCreate and every onResume, so values changed by message 50119 take effect
        // at the next resume. An unparsable colour is logged and ignored.
        if (!TextUtils.isEmpty(mStatusColor)) {
            try {
                StatusBarUtil.setStatusBarColor(((Activity) mContext), Color.parseColor(mStatusColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(mStatusStyle)) {
            // Passes true for style "0" and false for any other non-empty value.
            boolean isDark = TextUtils.equals("0", mStatusStyle) ? true : false;
            StatusBarUtil.setStatusBarDarkTheme(((Activity) mContext), isDark);
        }
    }

    @Override
    public void hideErrorPage() {
        // Each time the error page is hidden, the loading animation is started again.
        super.hideErrorPage();
        loadGif();
    }

    /**
     * 加载URL地址
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // Builds the final URL in a fixed order: status-bar sizes when isStatus is "true", then
        // the common parameters from addUrlParams, then getLoadUrl with h5SupportMode, and last
        // the host swap from serverTestSpeed, so the swap keeps every parameter added before it.
        // The top height is converted to dp, and the bottom height is always "0". The start load
        // and state restore both go through here.
        String isStatus = ConfigManager.getInstance().getItemConfigValue("isStatus");
        if (TextUtils.equals("true", isStatus)) {
            int topHeight = StatusBarUtil.getStatusBarHeight(mContext);
            url = TKDelegateHelper.get().assemblyUrl(url, "topHeight", String.valueOf(StatusBarUtil.px2dp(mContext, topHeight)));
            url = TKDelegateHelper.get().assemblyUrl(url, "bottomHeight", "0");
        }
        url = TKDelegateHelper.get().addUrlParams(url, isInTab);
        url = MPackageUpgradeUtil.getLoadUrl(mContext, url, h5SupportMode);
        url = serverTestSpeed(url);
        TKLogUtil.d("--TKCommonWebFragment--loadUrl()--url：" + url);
        super.loadUrl(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The interface and clients are installed before the start URL loads further down, so the
        // first page already reports its title, errors and finish.
        if (getWebView() != null) {
            // Page script reaches TkJsInterface under the name "MyWebView".
            getWebView().addJavascriptInterface(new TkJsInterface(), "MyWebView");
            if (TKDelegateHelper.get().getDelegate() != null) {
                TKDelegateHelper.get().getDelegate().addBuriedPoint(getWebView());
            }
            TKPluginCenter.getInstance().setMyWebView(getWebView());
            mWrapperTkWebChromeClient = new WrapperTkWebChromeClient(this, mContext, getWebView()) {
                // Hold the full-screen view and the web view while a video is shown, so
                // onHideCustomView can swap them back.
                private View myVideoView;
                private View myNormalView;
                private IX5WebChromeClient.CustomViewCallback callback;

                // Forces landscape, takes the web view out of its parent and puts the full-screen
                // view in its place in that same parent.
                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    FrameLayout normalView = getWebView();
                    ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                    viewGroup.removeView(normalView);
                    viewGroup.addView(view);
                    myVideoView = view;
                    myNormalView = normalView;
                    callback = customViewCallback;
                }

                // Returns to portrait and swaps the web view back into the parent holding the
                // full-screen view; if none was shown, only the orientation changes.
                @Override
                public void onHideCustomView() {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    if (myVideoView != null) {
                        ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                        viewGroup.removeView(myVideoView);
                        viewGroup.addView(myNormalView);
                    }
                }

                // Each received title updates the native title text and the share title.
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    updateTitle(title);
                }
            };
            getWebView().setWebChromeClient(mWrapperTkWebChromeClient);
            getWebView().setWebViewClient(new TkWebViewClient() {
                // Three URL prefixes are handled here, and every other URL goes to
                // TkWebViewClient. The first prefix is reloaded with a Referer header taken from
                // config item tkwx_referer. The second opens an ACTION_VIEW intent when the
                // matching package is installed; otherwise a toast is shown and the URL falls
                // through to super. The third always opens an intent and returns true, even if
                // starting it throws.
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    //添加referer给h5微信支付使用
                    TKLogUtil.d("TKCommonWebFragment--shouldOverrideUrlLoading()--url：" + url);
                    if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        String referer = ConfigManager.getInstance().getItemConfigValue("tkwx_referer");
                        extraHeaders.put("Referer", referer);
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        if (SoftwareUtil.isAvilible(mContext, "com.tencent.mm")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else {
                            Toast.makeText(mContext, "请安装微信", Toast.LENGTH_LONG).show();
                        }
                    }
                    //支付宝支付
                    else if (url.startsWith("alipays://platformapi/startApp")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    TKLogUtil.d("TKCommonWebFragment--onReceivedError(4)--");
                    if (Build.VERSION.SDK_INT >= 23) {
                        // 6.0及以上由带WebResourceRequest的onReceivedError处理
                        return;
                    }
                    TKDelegateHelper.get().setPageIsLoadSuccess(false);
                    TKDelegateHelper.get().setPageIsLoadError(true);
                    showErrorPage();
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    if (sslErrorHandler != null) {
                        sslErrorHandler.cancel();
                    }
                    TKLogUtil.d("TKCommonWebFragment--onReceivedSslError()--");
                }

                @TargetApi(23)
                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
                        webResourceError) {
                    TKLogUtil.d("TKCommonWebFragment--onReceivedError(3)--");
                    TKDelegateHelper.get().setPageIsLoadSuccess(false);
                    TKDelegateHelper.get().setPageIsLoadError(true);
                    if (webResourceRequest.isForMainFrame()) {
                        TKLogUtil.d("TKCommonWebFragment--onReceivedError(3)--11");
                        showErrorPage();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Measured from onCreate rather than from the start of this particular load.
                    long longTime = System.currentTimeMillis() - currentTimeMillis;
                    super.onPageFinished(view, url);
                    TKLogUtil.d("TKCommonWebFragment--onPageFinished()--url：" + url + ",加载完成时间：" + longTime);
                    // Success is recorded only when no error was flagged during the load; the
                    // error flag is then cleared so the next load starts fresh.
                    if (!TKDelegateHelper.get().isPageIsLoadError()) {
                        TKDelegateHelper.get().setPageIsLoadSuccess(true);
                    }
                    TKDelegateHelper.get().setPageIsLoadError(false);
                    addUrl(url);
                    saveUrl(url);
                }
            });
        }
        // A missing or empty url argument shows a tip and finishes only a TKWebActivity host; in
        // other hosts the fragment stays without a page. The check comes after the web view setup,
        // so the clients exist either way.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString("url"))) {
            Common.tips(getActivity(), "url不能为空！");
            if (mContext instanceof TKWebActivity) {
                ((Activity) mContext).finish();
            }
            return;
        }
        if (!mIsLoadUrl) {
            return;
        }
        url = getArguments().getString("url");
        // Stores the status bar height in dp and a bottom height of "0" in MemoryStorage, the same
        // values loadUrl appends when isStatus is "true".
        MemoryStorage memoryStorage = new MemoryStorage();
        int topHeight = StatusBarUtil.getStatusBarHeight(mContext);
        memoryStorage.saveData("tk_h5_top_bar_height", String.valueOf(StatusBarUtil.px2dp(mContext, topHeight)));
        memoryStorage = new MemoryStorage();
        memoryStorage.saveData("tk_h5_bottom_bar_height", "0");
        loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWrapperTkWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The creation time is taken first, so load times in onPageFinished include the rest of
        // setup. The keyboard fixer is applied for hosts other than TKWebActivity and again in
        // full-screen mode.
        super.onCreate(savedInstanceState);
        currentTimeMillis = System.currentTimeMillis();
        if (!(mContext instanceof TKWebActivity)) {
            SoftKeyboardFixerForFullscreen.assistActivity((Activity) mContext);
        }
        // Defaults when an argument is absent: native title hidden, back, close and share shown,
        // fixed title and text colours, no refresh on resume, mode "1", start URL loaded, not in a
        // tab, not full screen.
        if (getArguments() != null) {
            mShowTitleBar = getArguments().getBoolean("isShowNativeTitle", false);
            mShowBack = getArguments().getBoolean("isShowBack", true);
            mShowClose = getArguments().getBoolean("isShowClose", true);
            mShowShare = getArguments().getBoolean("isShowShare", true);
            mBgColor = getArguments().getString("titleBackGroundColor", "#e93030");
            mStatusColor = getArguments().getString("statusBarColor");
            mStatusStyle = getArguments().getString("statusStyle");
            mTitleColor = getArguments().getString("titleColor", "#FFFFFF");
            mNeedRefresh = getArguments().getBoolean("neesRefresh", false);
            shareExtParam = getArguments().getString("shareExtParam");
            h5SupportMode = getArguments().getString("h5SupportMode", "1");
            mIsLoadUrl = getArguments().getBoolean("isLoadUrl", true);
            isInTab = getArguments().getBoolean("isInTab", false);
            isFullScreen = getArguments().getBoolean("useFullScreenH5", false);
        }
        // Registered under returnWebViewName(); onDestroy unregisters with the same name, so it
        // must not change during the fragment's life.
        TKPluginCenter.getInstance().register(this, returnWebViewName());
        TKLogUtil.d("---TKCommonWebFragment被创建" + returnWebViewName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static, so an isDebug of "true" enables debugging
            // for every such WebView in the process; any other value turns the module SDK logging
            // off.
            String isDebug = ConfigManager.getInstance().getItemConfigValue("isDebug");
            if ("true".equals(isDebug)) {
                WebView.setWebContentsDebuggingEnabled(true);
            } else {
                TKModuleSDK.getInstance().setLogEnabled(false);
            }
        }

        // In full-screen mode the content is laid out under a translucent status bar instead of
        // fitting inside the system windows.
        if (isFullScreen) {
            StatusBarUtil.setRootViewFitsSystemWindows(((Activity) mContext), false);
            StatusBarUtil.setTranslucentStatus(((Activity) mContext));
            SoftKeyboardFixerForFullscreen.assistActivity(((Activity) mContext));
        }

        setStatusBarColorAndStyle();

        // A NoSuchMethodError is swallowed, so when this method is unavailable at runtime the
        // fragment carries on without pull refresh.
        try {
            setSupportWebPullrefresh(true);
        } catch (NoSuchMethodError e) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setLoadingView();
        if (getArguments() != null && getArguments().getBoolean("flag")) {
            boolean isDisableCache = getArguments().getBoolean("disableWebViewCache");
            if (isDisableCache)
                setDisableWebViewCache(true);
            else
                setDisableWebViewCache(false);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (mShowTitleBar) {
            initToolBar();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The chrome client reference is dropped and the fragment is unregistered under the name
        // used in onCreate.
        super.onDestroy();
        mWrapperTkWebChromeClient = null;
        TKPluginCenter.getInstance().unRegister(this, returnWebViewName(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageIsShow = false;
    }

    @Override
    public void onResume() {
        // With refresh enabled, 60392 goes straight to this web view through H5MessageManager,
        // while 50113 goes through sendMessageToH5.
        super.onResume();
        if (mNeedRefresh) {
            AppMessage msg = new AppMessage(60392, new JSONObject());
            msg.setWebView(getWebView());
            H5MessageManager.sendMessage2H5(msg);
            JSONObject jsonObject = new JSONObject();
            Log.d("fragment send 50113 message = " + jsonObject.toString());
            sendMessageToH5(new AppMessage(50113, jsonObject));
        }

        pageIsShow = true;
        // A pending login cancel is reported 500 ms later on the framework handler, and only if
        // the page is still shown then, so leaving the page quickly skips it. The status bar is
        // reapplied on every resume.
        if (TKDelegateHelper.get().isCancelLogin() && TKDelegateHelper.get().getDelegate() != null) {
            JalvirexInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageIsShow) {
                        TKDelegateHelper.get().getDelegate().onRequestLoginCancel();
                    }
                }
            }, 500);
        }
        setStatusBarColorAndStyle();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the start URL field under "loadurl"; the web view's current address is only
        // logged.
        super.onSaveInstanceState(outState);
        if (getWebView() != null) {
            String loadurl = getWebView().getLoadUrl();
            outState.putString("loadurl", url);
            TKLogUtil.d("onSaveInstanceState---url=" + url);
            TKLogUtil.d("onSaveInstanceState---loadurl=" + loadurl);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restored URL not already loaded reloads through loadUrl, so all URL parameters are added again.
        if (savedInstanceState != null) {
            String restoredLoadurl = savedInstanceState.getString("loadurl");
            TKLogUtil.d("onViewStateRestored----restoredLoadurl=" + restoredLoadurl);
            // An empty value or one equal to the start URL is skipped, so the start page is not
            // loaded a second time.
            if (!TextUtils.isEmpty(restoredLoadurl) && !TextUtils.equals(restoredLoadurl, url)) {
                loadUrl(restoredLoadurl);
            }
        }
    }

    /**
     * 设置加载中视图
     */
    public void setLoadingView() {
        // Inflated without a root; any children of a parent are removed before the layout is
        // passed to the base class and the animation starts.
        mLoadingLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_loading, null);
        mGifView = (ImageView) mLoadingLayout.findViewById(R.id.tk_gif);
        if (mLoadingLayout != null) {
            ViewGroup parent = (ViewGroup) mLoadingLayout.getParent();
            if (parent != null) {
                while (parent.getChildCount() > 0) {
                    parent.removeViewAt(0);
                }
            }
            setLoadingView(mLoadingLayout);
            loadGif();
        }
    }

    @Override
    public void callback(@NonNull TkBaseEvent paramT) {
        JSONObject jsonObject = new JSONObject();
        switch (paramT.getEventType()) {
            case 0:
            case 1:
                try {
                    jsonObject.put("flag", "0");
                    if (paramT instanceof TKLoginEvent) {
                        jsonObject.put("loginType", ((TKLoginEvent) paramT).getLoginType());
                    }
                    MemoryStorage memoryStorage = new MemoryStorage();
                    String phoneInfo = memoryStorage.getDecryptData("tk_h5_phone_info");
                    if (!TextUtils.isEmpty(phoneInfo)) {
                        jsonObject.put("phoneInfo", phoneInfo);
                    }
                    String accountInfo = new MemoryStorage().getDecryptData("tk_h5_account_info");
                    if (!TextUtils.isEmpty(accountInfo)) {
                        jsonObject.put("accountInfo", accountInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppMessage message = new AppMessage(60352, jsonObject);
                message.setWebView(getWebView());
                H5MessageManager.sendMessage2H5(message);
                TKLogUtil.d("TKCommonWebFragment--callback()--发送60352消息");
                break;
            case 7:
                TKH5MsgEvent tkh5MsgEvent = (TKH5MsgEvent) paramT;
                int msgNO = tkh5MsgEvent.getMsgNO();
                String key = tkh5MsgEvent.getKey();
                String value = tkh5MsgEvent.getValue();
                switch (msgNO) {
                    // Sends 60352 with flag "-1" and the event key straight to this web view.
                    case 60352: {
                        try {
                            jsonObject.put("flag", "-1");
                            jsonObject.put("key", key);
                            TKLogUtil.d("60352:通知商城刷新：key=" + key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppMessage msg = new AppMessage(60352, jsonObject);
                        msg.setWebView(getWebView());
                        H5MessageManager.sendMessage2H5(msg);
                        break;
                    }
                    // Forwards the event's own AppMessage unchanged.
                    case 50107:
                        sendMessageToH5(tkh5MsgEvent.getAppMessage());
                        break;
                    // Closes only a TKWebActivity host; when embedded elsewhere it just logs.
                    case 50114: {
                        if (mContext instanceof TKWebActivity) {
                            ((Activity) mContext).finish();
                        } else {
                            TKLogUtil.d("50114:关闭的是app外面fragment的模块");
                        }
                        break;
                    }
                    // Sends the key, plus the value when it is non-empty, as message 60370.
                    case 60370: {
                        try {
                            jsonObject.put("key", key);
                            if (!TextUtils.isEmpty(value)) {
                                jsonObject.put("value", value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppMessage msg = new AppMessage(60370, jsonObject);
                        msg.setWebView(getWebView());
                        H5MessageManager.sendMessage2H5(msg);
                        TKLogUtil.d("60370:app缓存数据通知H5获取：jsonObject=" + jsonObject.toString());
                        break;
                    }
                    // The key is parsed as JSON and only stored; the new colour and style apply at
                    // the next setStatusBarColorAndStyle. Absent fields become empty strings,
                    // which that method skips, and invalid JSON leaves the previous values.
                    case 50119: {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(key);
                            mStatusColor = json.optString("color");
                            mStatusStyle = json.optString("style");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly so queued title messages don't keep it alive; message what 0 sets
     * the title text, and a cleared reference is only logged. The default constructor binds it to
     * the Looper of the thread running initToolBar.
     */
    public static class MyHandler extends Handler {
        public WeakReference<TKCommonWebFragment> mWeakReference;

        public MyHandler(TKCommonWebFragment acTabFragment) {
            mWeakReference = new WeakReference<>(acTabFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mWeakReference.get() != null) {
                        mWeakReference.get().mTitle.setText((String) msg.obj);
                    } else {
                        TKLogUtil.d("TKCommonWebFragment:mWeakReference.get()=null");
                    }
                    break;
            }
        }
    }

}
