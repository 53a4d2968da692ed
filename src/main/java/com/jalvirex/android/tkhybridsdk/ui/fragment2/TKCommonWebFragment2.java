/*
 * Hosts an H5 page in a WebView and adds an optional native title bar, a loading animation, status
 * bar styling and a message bridge between the app and the page. Arguments read in onCreate set
 * the flags and colors, onCreateView builds the loading view and, when asked, the toolbar, and
 * onActivityCreated installs the page clients and loads the argument url. Every load goes through
 * loadUrl, which appends status bar, tab and server parameters before the parent loads it.
 * Finished pages feed loadHistoryUrls and shareUrl, titles reach the title view through MyHandler,
 * and callback turns login and H5 events into messages for the page.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.jalvirex.framework.util.Log;
import com.android.thinkive.framework.view.TkWebViewClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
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
 * Registered with TKPluginCenter under returnWebViewName() from onCreate until onDestroy, and
 * receives events there through callback as an IParamCallBack.
 */
public abstract class TKCommonWebFragment2 extends TKLoadBaseWebFragment2 implements IParamCallBack<TkBaseEvent> {


    /**
     * Read from the isShowNativeTitle argument, default false; when false no toolbar is built and
     * the history, shareUrl and title updates all return early.
     */
    public boolean mShowTitleBar;
    /**
     * Each defaults to true and only sets the visibility of its button in initToolBar.
     */
    public boolean mShowBack, mShowClose, mShowShare;
    public String mBgColor; //标题栏背景色
    public String mTitleColor;//标题栏文字颜色
    public ImageButton mImgBtnClose;//关闭按钮
    public ImageButton mImgBtnShare;//分享按钮
    public String shareTitle;//分享标题
    public String shareUrl;//分享地址
    public String shareExtParam;//分享扩展参数
    public boolean mIsLoadUrl;//cmw不用加载路劲 isLoadUrl 为true时加载
    public String h5SupportMode;//H5模式
    /**
     * Passed to addUrlParams on every load.
     */
    public boolean isInTab;
    public TextView mTitle;
    public LinearLayout mBack;
    public TextView mClose;
    /**
     * Created in onActivityCreated only when a WebView exists, cleared in onDestroy;
     * onActivityResult forwards to it.
     */
    public WrapperTkWebChromeClient2 mWrapperTkWebChromeClient;
    /**
     * True between onResume and onPause; the delayed login-cancel task checks it before reporting.
     */
    public boolean pageIsShow;
    public View mLoadingLayout;
    public ImageView mGifView;
    /**
     * Created in initToolBar, so it exists only when the title bar is shown; updateTitle returns
     * before using it otherwise.
     */
    public MyHandler mMyHandler;

    /**
     * 已加载的url记录，用于回退
     */
    public List<String> loadHistoryUrls = new ArrayList<>();
    /**
     * Holds the url argument once onActivityCreated has read it, just before the first load.
     */
    public static String url; // 配置url
    /**
     * These two may be replaced by message 50119 in callback; the change is applied on the next
     * onResume.
     */
    public String mStatusColor;//状态栏背景颜色
    public String mStatusStyle;//状态栏前景色

    /**
     * Called from onPageFinished, so each finished page is appended, repeats included; a reload of
     * the same page adds it again.
     */
    private void addUrl(String url) {
        if (mShowTitleBar) {
            loadHistoryUrls.add(url);
        }
    }

    /**
     * Inflates the title bar, sets button visibility from the flags, colors it and hands it to the
     * parent through setTitleBar. A null or malformed color string makes Color.parseColor throw,
     * which is caught so the fixed default color is used instead.
     */
    private void initToolBar() {
        mMyHandler = new MyHandler(this);
        View nativeTitleBar = View.inflate(mContext, R.layout.tkh5sdk_title_bar, null);
        View h5_main_title_lay = nativeTitleBar.findViewById(R.id.fxc_kh_main_title_lay);
        mBack = (LinearLayout) nativeTitleBar.findViewById(R.id.fxc_kh_main_back);
        mClose = (TextView) nativeTitleBar.findViewById(R.id.fxc_kh_main_close);
        mImgBtnClose = (ImageButton) nativeTitleBar.findViewById(R.id.ac_imgBtn_close);
        mImgBtnShare = (ImageButton) nativeTitleBar.findViewById(R.id.ac_imgBtn_share);
        mTitle = (TextView) nativeTitleBar.findViewById(R.id.fxc_kh_main_title);

        if (mShowBack) mBack.setVisibility(View.VISIBLE);
        else mBack.setVisibility(View.GONE);

        if (mShowClose) mImgBtnClose.setVisibility(View.VISIBLE);
        else mImgBtnClose.setVisibility(View.GONE);

        if (mShowShare) mImgBtnShare.setVisibility(View.VISIBLE);
        else mImgBtnShare.setVisibility(View.GONE);

        try {
            h5_main_title_lay.setBackgroundColor(Color.parseColor(mBgColor));
        } catch (Exception e) {
            e.printStackTrace();
            h5_main_title_lay.setBackgroundColor(Color.parseColor("#e93030"));
        }

        try {
            mTitle.setTextColor(Color.parseColor(mTitleColor));
        } catch (Exception e) {
            e.printStackTrace();
            mTitle.setTextColor(Color.parseColor("#FFFFFF"));
        }

        setTitleBar(nativeTitleBar);
        setListeners();
    }

    /**
     * TargetApi 17 covers Activity.isDestroyed. The early return keeps Glide away from a finishing
     * or destroyed Activity, where Glide.with refuses to start a load.
     */
    @TargetApi(17)
    private void loadGif() {
        //页面已关闭时不加载
        if (!(mContext instanceof Activity) || mGifView == null || ((Activity) mContext).isFinishing()
                || ((Activity) mContext).isDestroyed()) {
            return;
        }
        if (mLoadingLayout != null) mLoadingLayout.setVisibility(View.VISIBLE);

        //加载Gif动画
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerInside()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // Any failure from Glide is caught so a missing animation never breaks page loading.
            Glide.with(mContext).load(R.drawable.tk_loading).apply(requestOptions).into(mGifView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Makes shareUrl follow the last finished page, so the share button shares whatever page is
     * showing.
     */
    private void saveUrl(String url) {
        if (mShowTitleBar) shareUrl = url;
    }

    private String serverTestSpeed(String urlStr) {
        if (TextUtils.equals("1", ConfigManager.getInstance().getItemConfigValue("isUseServerTestSpeed"))) {
            String mallH5Server = ConfigManager.getInstance().getAddressConfigValue("tkMallH5Server");
            if (!TextUtils.isEmpty(mallH5Server) && !urlStr.startsWith("www") && (urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
                String host = MPackageUpgradeUtil.getUrlPath(urlStr);
                // Keeps what follows host in the url and prefixes it with mallH5Server plus host.
                // host is matched as plain text at its first occurrence. If nothing follows host, only
                // mallH5Server + host is kept.
                int hostIndex = urlStr.indexOf(host);
                String url2 = "";
                if (hostIndex >= 0) url2 = urlStr.substring(hostIndex + host.length());
                urlStr = mallH5Server.concat(host).concat(url2);
            }
        }
        return urlStr;
    }

    /**
     * Each handler casts mContext to Activity, so the fragment must be attached to an Activity
     * before a button is pressed.
     */
    private void setListeners() {
        //Native左上角返回按钮
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first and finishes the Activity only when there
                // is nothing left to go back to.
                if (getWebView().canGoBack()) getWebView().goBack();
                else ((Activity) mContext).finish();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        mImgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        mImgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share config "2" or "3" shares natively through ShareProcessUtil; any other
                // value, null included, asks the page to share with message 50117.
                String shareConfig = ConfigManager.getInstance().getItemConfigValue("share");
                if (TextUtils.equals("2", shareConfig) || TextUtils.equals("3", shareConfig)) {
                    //由原生分享处理
                    JSONObject extCtrlCode = null;
                    // Empty title, link or content fields are filled from shareTitle and shareUrl,
                    // and content falls back to the title. If shareExtParam is not valid JSON,
                    // the same defaults are used alone.
                    if (!TextUtils.isEmpty(shareExtParam)) {
                        try {
                            extCtrlCode = new JSONObject(shareExtParam);
                            String link = extCtrlCode.optString("link");//链接
                            String content = extCtrlCode.optString("content");//描述
                            String title = extCtrlCode.optString("title");//标题
                            if (TextUtils.isEmpty(title)) {
                                extCtrlCode.put("title", shareTitle);
                            }
                            if (TextUtils.isEmpty(link)) {
                                extCtrlCode.put("link", shareUrl);
                            }
                            if (TextUtils.isEmpty(content)) {
                                extCtrlCode.put("content", shareTitle);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (extCtrlCode == null) {
                        extCtrlCode = new JSONObject();
                        try {
                            extCtrlCode.put("title", shareTitle);
                            extCtrlCode.put("link", shareUrl);
                            extCtrlCode.put("content", shareTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ShareProcessUtil.shareProcess(shareConfig, extCtrlCode);
                } else {
                    // JSONObject.put with a null value removes the key, so a null shareTitle or
                    // shareUrl simply leaves that field out of the message.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("shareTitle", shareTitle);
                        jsonObject.put("action", "share");
                        jsonObject.put("shareUrl", shareUrl);
                        //shareExtParam 不是空才填充进去
                        if (!TextUtils.isEmpty(shareExtParam)) {
                            jsonObject.put("shareExtParam", shareExtParam);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //通知H5进行分享
                    sendMessageToH5(new AppMessage(50117, jsonObject));
                    Log.d("--TKCommonWebFragment2--H5分享--jsonObject：" + jsonObject.toString());
                }
            }
        });
    }

    /**
     * Runs in onCreate and on each onResume, so values changed by message 50119 take effect when
     * the page is next resumed. Empty values are skipped, and a bad color is caught and leaves the
     * status bar color as it was.
     */
    private void setStatusBarColorAndStyle() {
        //StatusBar 颜色
        if (!TextUtils.isEmpty(mStatusColor)) {
            try {
                StatusBarUtil.setStatusBarColor((Activity) mContext, Color.parseColor(mStatusColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1:沉浸式状态栏，前景色为白色
        //0:正常模式状态栏，前景色为黑色
        if (!TextUtils.isEmpty(mStatusStyle)) {
            // Only "0" passes true; any other non-empty style passes false.
            boolean foreColor = TextUtils.equals("0", mStatusStyle);
            StatusBarUtil.setStatusBarDarkTheme((Activity) mContext, foreColor);
        }
    }

    /**
     * Restarts the loading animation whenever the error page is hidden.
     */
    @Override
    public void hideErrorPage() {
        super.hideErrorPage();
        loadGif();
    }

    /**
     * Both the first load and a restored url go through here. The status bar height is converted
     * to dp before it is appended. serverTestSpeed runs last, so it rewrites the url after every
     * parameter has been added.
     */
    @Override
    public void loadUrl(String url) {
        //状态栏是否与APP一致
        if (TextUtils.equals("true", ConfigManager.getInstance().getItemConfigValue("isStatus"))) {
            String topHeight = String.valueOf(StatusBarUtil.px2dp(mContext, StatusBarUtil.getStatusBarHeight(mContext)));
            url = TKDelegateHelper.get().assemblyUrl(url, "topHeight", topHeight);//头部高度
            url = TKDelegateHelper.get().assemblyUrl(url, "bottomHeight", "0");//底部高度
        }
        url = TKDelegateHelper.get().addUrlParams(url, isInTab);
        url = MPackageUpgradeUtil.getLoadUrl(mContext, url, h5SupportMode);
        url = serverTestSpeed(url);
        Log.d("--TKCommonWebFragment2--loadUrl()--url：" + url);
        super.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When there is no WebView all client setup is skipped, but the url below is still read
        // and loaded.
        if (getWebView() != null) {
            //拦截body全埋点回调
            getWebView().addJavascriptInterface(new TkJsInterface(), "MyWebView");
            if (TKDelegateHelper.get().getDelegate() != null) {
                TKDelegateHelper.get().getDelegate().addBuriedPoint(getWebView());
            }
            TKPluginCenter.getInstance().setMyWebView(getWebView());
            //WebChromeClient
            mWrapperTkWebChromeClient = new WrapperTkWebChromeClient2(this, mContext, getWebView()) {

                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    updateTitle(title);
                }
            };

            getWebView().setWebChromeClient(mWrapperTkWebChromeClient);

            getWebView().setWebViewClient(new TkWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("TKCommonWebFragment2--onPageFinished()--url：" + url);
                    // Success is set only if no error was flagged since the last finished page,
                    // and the error flag is then cleared. Example: an error followed by a finish
                    // leaves success false and error false, so the next page starts clean.
                    if (!TKDelegateHelper.get().isPageIsLoadError()) {
                        TKDelegateHelper.get().setPageIsLoadSuccess(true);
                    }
                    TKDelegateHelper.get().setPageIsLoadError(false);
                    addUrl(url);
                    saveUrl(url);
                }


                @TargetApi(23)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    com.android.jalvirex.framework.util.Log.d("TKCommonWebFragment2--onReceivedError(3)--");
                    TKDelegateHelper.get().setPageIsLoadSuccess(false);
                    TKDelegateHelper.get().setPageIsLoadError(true);
                    // Only main frame errors show the error page; a failed image or script only
                    // updates the two flags.
                    if (request.isForMainFrame()) {
                        com.android.jalvirex.framework.util.Log.d("TKCommonWebFragment2--onReceivedError(3)--11");
                        showErrorPage();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                    TKLogUtil.d("TKCommonWebFragment--shouldOverrideUrlLoading()--url：" + url);

                    //微信支付重定向网页需带上Referer，才能唤起微信
                    if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", ConfigManager.getInstance().getItemConfigValue("tkwx_referer"));
                        webView.loadUrl(url, extraHeaders);
                        return true;
                    }

                    // When the app behind this scheme is installed, a VIEW intent is started and
                    // the navigation consumed, even if startActivity fails. When it is not
                    // installed a toast is shown and the url falls through to the parent client.
                    if (url.startsWith("weixin://wap/pay?")) {

                        if (SoftwareUtil.isAvilible(mContext, "com.tencent.mm")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri contentUrl = Uri.parse(url);
                                intent.setData(contentUrl);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        } else {
                            Toast.makeText(mContext, "请安装微信", Toast.LENGTH_LONG).show();
                        }

                    } else if (url.startsWith("alipays://platformapi/startApp")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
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
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    com.android.jalvirex.framework.util.Log.d("TKCommonWebFragment2--onReceivedError(4)--");
                    //M及以上版本由onReceivedError(3)处理
                    if (Build.VERSION.SDK_INT >= 23) {
                        return;
                    }
                    TKDelegateHelper.get().setPageIsLoadSuccess(false);
                    TKDelegateHelper.get().setPageIsLoadError(true);
                    showErrorPage();
                }
            });
        }

        // A non-empty url argument is required. Without it a tip is shown and the host is finished
        // only when it is a TKWebActivity; a fragment inside another Activity stays open.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("url"))) {
            // With isLoadUrl false nothing is loaded and the bar heights are not stored.
            if (!mIsLoadUrl) return;//cmw不加载Url
            // url is static, so every instance of this fragment shares it. The last one to load
            // overwrites it.
            url = getArguments().getString("url");
            //将top与bottom高度设置进缓存
            MemoryStorage memoryStorage = new MemoryStorage();
            memoryStorage.saveData("tk_h5_top_bar_height", String.valueOf(StatusBarUtil.px2dp(mContext, StatusBarUtil.getStatusBarHeight(mContext))));
            memoryStorage = new MemoryStorage();
            memoryStorage.saveData("tk_h5_bottom_bar_height", String.valueOf(0));
            loadUrl(url);
        } else {
            Common.tips(getActivity(), "url不能为空！");
            if (mContext instanceof TKWebActivity)
                ((Activity) mContext).finish();
        }
    }

    /**
     * Relies on onActivityCreated having set mWrapperTkWebChromeClient, since the result is
     * forwarded without a check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWrapperTkWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both onAttach overloads set mContext, so it is ready before onCreate casts it to Activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * The keyboard fixer is applied only when the host is not a TKWebActivity. Argument defaults:
     * title bar off, buttons on, h5SupportMode "1", isLoadUrl on, isInTab off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(mContext instanceof TKWebActivity)) {
            SoftKeyboardFixerForFullscreen.assistActivity((Activity) mContext);
        }

        if (getArguments() != null) {
            mShowTitleBar = getArguments().getBoolean("isShowNativeTitle", false);
            mShowBack = getArguments().getBoolean("isShowBack", true);
            mShowClose = getArguments().getBoolean("isShowClose", true);
            mShowShare = getArguments().getBoolean("isShowShare", true);
            mBgColor = getArguments().getString("titleBackGroundColor", "#e93030");
            mStatusColor = getArguments().getString("statusBarColor");
            mStatusStyle = getArguments().getString("statusStyle");
            mTitleColor = getArguments().getString("titleColor", "#FFFFFF");
            shareExtParam = getArguments().getString("shareExtParam");
            h5SupportMode = getArguments().getString("h5SupportMode", "1");
            mIsLoadUrl = getArguments().getBoolean("isLoadUrl", true);
            isInTab = getArguments().getBoolean("isInTab", false);
        }
        TKPluginCenter.getInstance().register(this, returnWebViewName());
        Log.d("---TKCommonWebFragment被创建" + returnWebViewName());
        // System config isDebug "true" turns on WebView contents debugging; any other value turns
        // off the SDK's logging instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ("true".equals(ConfigManager.getInstance().getSystemConfigValue("isDebug")))
                WebView.setWebContentsDebuggingEnabled(true);
            else
                TKModuleSDK.getInstance().setLogEnabled(false);
        }
        //设置statusBar
        setStatusBarColorAndStyle();
    }

    /**
     * The loading view and cache setting are handed to the parent before super.onCreateView builds
     * the root view, and the toolbar is built after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setLoadingView();

        //根据参数决定是否禁用WebView缓存
        if (getArguments() != null && getArguments().getBoolean("flag")) {
            if (getArguments().getBoolean("disableWebViewCache")) setDisableWebViewCache(true);
            else setDisableWebViewCache(false);
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (mShowTitleBar) initToolBar();

        return rootView;
    }

    /**
     * The chrome client reference is dropped and the plugin registration made in onCreate is
     * undone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWrapperTkWebChromeClient = null;
        TKPluginCenter.getInstance().unRegister(this, returnWebViewName(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageIsShow = false;
    }

    /**
     * When login was cancelled and a delegate exists, onRequestLoginCancel is reported 500 ms
     * later, but only if the page is still showing then. Example: a page paused 200 ms after
     * resuming never reports the cancel.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIsShow = true;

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

        //刷新状态栏颜色和前景色
        setStatusBarColorAndStyle();
    }

    /**
     * Saves the url argument under loadurl; the WebView's current url is only logged. Nothing is
     * saved when there is no WebView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getWebView() != null) {
            String loadurl = getWebView().getLoadUrl();
            if (outState != null) {
                String ownUrl = getArguments() != null ? getArguments().getString("url") : null;
                outState.putString("loadurl", ownUrl);
                Log.d("onSaveInstanceState---url=" + ownUrl);
                Log.d("onSaveInstanceState---loadurl=" + loadurl);
            } else {
                Log.d("onSaveInstanceState---outState=null");
            }
        }
    }

    /**
     * Runs only with a saved state, and only while isLoadUrl is on.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            String restoredLoadurl = savedInstanceState.getString("loadurl");
            Log.d("onViewStateRestored----restoredLoadurl=" + restoredLoadurl);
            // The restored url goes back through loadUrl, so the status bar, tab and server
            // parameters are applied again. onActivityCreated has already loaded the arguments
            // url, so the same url is not loaded here a second time.
            if (mIsLoadUrl && !TextUtils.isEmpty(restoredLoadurl) && (getArguments() == null
                    || !TextUtils.equals(restoredLoadurl, getArguments().getString("url")))) {
                loadUrl(restoredLoadurl);
            }
        }
    }

    /**
     * Inflates a new loading layout on each call, passes it to the parent through
     * setLoadingView(View) and starts the animation.
     */
    public void setLoadingView() {
        mLoadingLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_loading, null);
        mGifView = mLoadingLayout.findViewById(R.id.tk_gif);
        if (null != mLoadingLayout) {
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
    public void setTitleBar(View titleBar) {
        super.setTitleBar(titleBar);
    }

    /**
     * Needs at least two entries. Example: history [A, B, C] gives fallback B, removes C and B,
     * leaves [A] and loads B; onPageFinished then appends B again, giving [A, B].
     */
    public void updateBackTitle() {
        if (!mShowTitleBar) return;
        if (loadHistoryUrls.size() > 1) {
            final String fallbackUrl = loadHistoryUrls.get(loadHistoryUrls.size() - 2);
            loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
            if (loadHistoryUrls.size() > 0)
                loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
            getWebView().loadUrl(fallbackUrl);
        }
    }

    /**
     * Keeps the title as shareTitle and posts it to MyHandler, so the text is set on the thread
     * whose Looper the handler was created on.
     */
    public void updateTitle(String title) {
        if (!mShowTitleBar) return;
        shareTitle = title;
        Message message = Message.obtain();
        message.what = 0;
        message.obj = title;
        mMyHandler.sendMessage(message);
    }

    /**
     * Event types 0 and 1 send message 60352 with flag "0", the login type for a TKLoginEvent and
     * any stored phone and account info; type 7 carries an H5 message routed by its number. Other
     * event types are ignored.
     */
    @Override
    public void callback(@NonNull TkBaseEvent event) {
        JSONObject jsonObject = new JSONObject();

        switch (event.getEventType()) {
            case 0:
            case 1:
                try {
                    jsonObject.put("flag", "0");
                    if (event instanceof TKLoginEvent) {
                        jsonObject.put("loginType", ((TKLoginEvent) event).getLoginType());
                    }

                    //手机信息
                    String phoneInfo = new MemoryStorage().getDecryptData("tk_h5_phone_info");
                    if (!TextUtils.isEmpty(phoneInfo)) jsonObject.put("phoneInfo", phoneInfo);

                    //登录账号的相关信息
                    String userInfo = new MemoryStorage().getDecryptData("tk_h5_account_info");
                    if (!TextUtils.isEmpty(userInfo)) jsonObject.put("accountInfo", userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppMessage message = new AppMessage(60352, jsonObject);
                // 客户端向H5发送消息
                message.setWebView(getWebView());
                H5MessageManager.sendMessage2H5(message);
                TKLogUtil.d("TKCommonWebFragment2--callback()--发送60352消息："+jsonObject.toString());
                break;
            case 7:
                // Type 7 is cast straight to TKH5MsgEvent, so only that event class may use this
                // type.
                TKH5MsgEvent h5MsgEvent = (TKH5MsgEvent) event;
                int MsgNO = h5MsgEvent.getMsgNO();
                String key = h5MsgEvent.getKey();
                String value = h5MsgEvent.getValue();
                switch (MsgNO) {
                    // Forwards the app message carried by the event to the page unchanged.
                    case 50107:
                        sendMessageToH5(h5MsgEvent.getAppMessage());
                        break;
                    case 50114:// 后退标示
                        if (mContext instanceof TKWebActivity) {
                            ((Activity) mContext).finish();
                        } else {
                            TKLogUtil.d("50114:关闭的是app外面fragment的模块");
                        }
                        break;
                    // Sends 60352 again, this time with flag "-1" and the event key, so the page
                    // can tell it apart from the login notice.
                    case 60352:
                        try {
                            jsonObject.put("flag", "-1");
                            jsonObject.put("key", key);
                            TKLogUtil.d("60352:通知商城刷新：key=" + key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        message = new AppMessage(60352, jsonObject);
                        // 客户端向H5发送消息
                        message.setWebView(getWebView());
                        H5MessageManager.sendMessage2H5(message);
                        break;
                    // The value field is added only when non-empty.
                    case 60370:
                        try {
                            jsonObject.put("key", key);
                            if (!TextUtils.isEmpty(value))
                                jsonObject.put("value", value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        message = new AppMessage(60370, jsonObject);
                        // 客户端向H5发送消息
                        message.setWebView(getWebView());
                        H5MessageManager.sendMessage2H5(message);
                        TKLogUtil.d("60370:app缓存数据通知H5获取：jsonObject=" + jsonObject.toString());
                        break;
                    // The key holds JSON with color and style. optString returns "" for a missing
                    // field, which setStatusBarColorAndStyle treats as unset; a key that is not
                    // JSON changes nothing.
                    case 50119://状态栏颜色
                        JSONObject jsonColor = null;
                        try {
                            jsonColor = new JSONObject(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //mStatusColor 可为空，在设置时判断
                        if (jsonColor != null) {
                            mStatusColor = jsonColor.optString("color");
                            mStatusStyle = jsonColor.optString("style");
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Holds the fragment weakly, so a queued title message does not keep a finished fragment
     * alive.
     */
    public static class MyHandler extends Handler {
        public WeakReference<TKCommonWebFragment2> mWeakReference;

        public MyHandler(TKCommonWebFragment2 fgt) {
            mWeakReference = new WeakReference<>(fgt);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message what 0 carries a title string for the title TextView.
                case 0:
                    mWeakReference.get().mTitle.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
