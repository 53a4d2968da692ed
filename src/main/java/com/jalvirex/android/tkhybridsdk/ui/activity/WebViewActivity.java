/*
 * Shows one hybrid web page in an activity whose title bar look and buttons come from string
 * extras on the launching Intent. onCreate reads those extras and registers the activity with
 * TKPluginCenter under its module name. It then styles and wires the title bar, loads the URL and
 * installs web view and chrome clients. Those clients feed shared fields: isLoadSuccess and
 * isLoadError from page events, shareUrl from each finished page, and shareTitle and the title
 * text through updateTitle and MyHandler. The back key, the share button and onResume read those
 * fields to choose between native navigation and numbered AppMessages sent to the H5 page, and
 * onDestroy undoes the registration.
 */
package com.jalvirex.android.tkhybridsdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.activity.BaseWebActivity;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.NetWorkUtil;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.thinkive.framework.view.TkWebViewClient;
import com.android.jalvirex.framework.view.WrapperTkWebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.R;
import com.jalvirex.android.tkhybridsdk.TKPluginCenter;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseWebActivity implements IParamCallBack<TkBaseEvent> {

    /**
     * Extra that picks the share channel directly when it is "1", "2" or "3"; any other value,
     * null included, makes the share click handler fall back to the "share" config item.
     */
    public String shareHandleFlag;

    /**
     * Sets title text on the thread that created it, which is the one running onCreate. The
     * activity is held weakly, so a message arriving after the activity is collected only writes a
     * log line.
     */
    public static class MyHandler extends Handler {
        public WeakReference<WebViewActivity> mWeakReference;
        public MyHandler(WebViewActivity activity) {
            mWeakReference = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0, the same value as UPDATE_TITLE, is handled, and msg.obj must then be
            // the title String.
            switch (msg.what) {
                case 0:
                    if (null != mWeakReference.get()) {
                        mWeakReference.get().mTitleTv.setText((String) msg.obj);
                    } else {
                        TKLogUtil.d("WebviewActivity:mWeakReference.get()=null");
                    }
                    break;
            }
        }
    }

    private static final int UPDATE_TITLE = 0;

    /**
     * Holds the "url" extra until onCreate rewrites it once with the time query and loads it.
     */
    public String mUrl;
    /**
     * Key used for both registering and unregistering with TKPluginCenter; "webview" stays unless
     * the "moduleName" extra is non-empty.
     */
    public String moduleName = "webview";
    public String mTitle = "";
    public String mStatusColor = "#2695eb";

    public ProgressBar mLoadingProBar;
    public TextView mTitleTv;
    public TextView mBackTv;
    public ImageButton mBackImgBtn;
    public ImageButton mCloseImgBtn;

    public String titleColor;
    public String btnColor;
    public String isShowBackBtn;
    public String isShowCloseBtn;
    public String btnMode;
    public String isShowShareBtn;
    public String shareExtParam;
    public ImageButton mShareImgBtn;
    public JSONObject mShareExtParamJson;
    public String isSupportReInitH5;
    public String isChangeTitle; //为"1"时用H5页面的标题更新标题栏
    public String shareTitle;
    public String shareUrl;
    public MyHandler mMyHandler;

    /**
     * Set only by onPageFinished and onReceivedError below; onBackPressed reads it to decide
     * whether H5 may handle the back key.
     */
    public boolean isLoadSuccess;
    /**
     * Raised by onReceivedError and cleared at every onPageFinished, so an error blocks success
     * for that one finish only.
     */
    public boolean isLoadError;

    public WrapperTkWebChromeClient mWrapperTkWebChromeClient;

    /**
     * When "0", the back key only walks web history and never sends a message to H5.
     */
    public String isTKH5;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setDisableWebViewCache(true);
        super.onCreate(savedInstanceState);
        mMyHandler = new MyHandler(this);
        // This local shadows the field and replaces the "webview" default only when the extra is
        // non-empty.
        String moduleName = null;
        // All extras are read inside one try, so an exception partway leaves the remaining fields
        // at their defaults.
        try {
            mUrl = getIntent().getStringExtra("url");
            mTitle = getIntent().getStringExtra("title");
            titleColor = getIntent().getStringExtra("titleColor");
            mStatusColor = getIntent().getStringExtra("statusColor");
            btnColor = getIntent().getStringExtra("btnColor");
            isShowBackBtn = getIntent().getStringExtra("isShowBackBtn");
            isShowCloseBtn = getIntent().getStringExtra("isShowCloseBtn");
            btnMode = getIntent().getStringExtra("btnMode");
            isShowShareBtn = getIntent().getStringExtra("isShowShareBtn");
            shareExtParam = getIntent().getStringExtra("shareExtParam");
            shareHandleFlag = getIntent().getStringExtra("shareHandleFlag");
            isSupportReInitH5 = getIntent().getStringExtra("isSupportReInitH5");

            // A malformed shareExtParam leaves mShareExtParamJson null, and that null is what the
            // share handler later passes on.
            if (!TextUtils.isEmpty(shareExtParam)) {
                try {
                    mShareExtParamJson = new JSONObject(shareExtParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            isChangeTitle = getIntent().getStringExtra("isChangeTitle");
            isTKH5 = getIntent().getStringExtra("isTKH5");
            moduleName = getIntent().getStringExtra("moduleName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(moduleName)) {
            this.moduleName = moduleName;
        }
        // Must follow the moduleName handling above so registration uses the final name that
        // onDestroy later unregisters.
        TKPluginCenter.getInstance().register(this, returnWebViewName());
        View mTitleView = View.inflate(WebViewActivity.this, R.layout.tkh5sdk_title_view, null);
        mTitleTv = (TextView) mTitleView.findViewById(R.id.tv_title);
        mBackTv = (TextView) mTitleView.findViewById(R.id.tv_back);
        mBackImgBtn = (ImageButton) mTitleView.findViewById(R.id.imgBtn_back);
        mCloseImgBtn = (ImageButton) mTitleView.findViewById(R.id.imgBtn_close);
        mLoadingProBar = (ProgressBar) mTitleView.findViewById(R.id.proBar_webview_load);
        mShareImgBtn = (ImageButton) mTitleView.findViewById(R.id.imgBtn_share);

        // Any value other than "0", null included, shows the back image, but btnMode below can
        // override this.
        if ("0".equals(isShowBackBtn)) {
            mBackImgBtn.setVisibility(View.GONE);
        } else {
            mBackImgBtn.setVisibility(View.VISIBLE);
        }

        if ("1".equals(isShowShareBtn)) {
            mShareImgBtn.setVisibility(View.VISIBLE);
        } else {
            mShareImgBtn.setVisibility(View.GONE);
        }

        // setTitleBar is called only when a non-empty title extra was given; otherwise the
        // inflated view is still styled and wired below but never shown.
        if (!TextUtils.isEmpty(mTitle)) {
            if (!TextUtils.isEmpty(titleColor)) {
                try {
                    mTitleTv.setTextColor(Color.parseColor(titleColor));
                } catch (Throwable e) {
                    e.printStackTrace();
                    mTitleTv.setTextColor(0xff000000);
                }
            } else {
                mTitleTv.setTextColor(0xff000000);
            }
            mTitleTv.setText(mTitle);
            setTitleBar(mTitleView);
        }

        // Fallback used only when parsing fails; a null or empty extra is first reset to the
        // default, so it is parsed normally. The resulting color paints both the title bar and,
        // from API 21, the status bar.
        int color = 0xffee1308;
        try {
            if (TextUtils.isEmpty(mStatusColor)) {
                mStatusColor = "#2695eb";
            }
            color = Color.parseColor(mStatusColor);
        } catch (Exception e) {

        }
        mTitleView.setBackgroundColor(color);

        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when the window has
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

        }

        if (!TextUtils.isEmpty(btnColor)) {
            // Like titleColor above, a malformed btnColor is caught here and the buttons keep
            // their default tint.
            try {
                mBackImgBtn.setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.SRC_ATOP);
                mCloseImgBtn.setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.SRC_ATOP);
                mShareImgBtn.setColorFilter(Color.parseColor(btnColor), PorterDuff.Mode.SRC_ATOP);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Only the exact value "1" shows the close button; null or anything else hides it.
        if ("1".equals(isShowCloseBtn)) {
            mCloseImgBtn.setVisibility(View.VISIBLE);
        } else {
            mCloseImgBtn.setVisibility(View.GONE);
        }

        // btnMode "1" shows only the back image, "2" shows the image and the "返回" text, and any
        // other value shows the text alone. In every mode this overrides the back image visibility
        // set from isShowBackBtn.
        if ("1".equals(btnMode)) {
            mBackImgBtn.setVisibility(View.VISIBLE);
            mBackTv.setVisibility(View.GONE);
        } else if ("2".equals(btnMode)) {
            mBackImgBtn.setVisibility(View.VISIBLE);
            mBackTv.setText("返回");
            if (!TextUtils.isEmpty(titleColor)) {
                try {
                    mBackTv.setTextColor(Color.parseColor(titleColor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mBackTv.setText("返回");
            mBackImgBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(titleColor)) {
                try {
                    mBackTv.setTextColor(Color.parseColor(titleColor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        setListener();

        // Inserts a cache-busting query before the first fragment marker, e.g. "a.html#/p" becomes
        // "a.html?time=<Date text>#/p". With no "#" the URL is left unchanged. If the URL already
        // has a query before the "#", "&" is used instead of "?". mUrl must be non-null here,
        // since a missing "url" extra throws at this point.
        int queryIndex = mUrl.indexOf('?');
        // Example: "a.html?x=1#/p" has '?' at 6 and '#' at 10, so "&" is chosen. For
        // "a.html#/p?x=1", '?' comes after '#', so "?" is chosen.
        String timeSeparator = (queryIndex >= 0 && queryIndex < mUrl.indexOf('#')) ? "&" : "?";
        mUrl = mUrl.replaceFirst("#", timeSeparator + "time=" + new Date() + "#");
        loadUrl(mUrl);

        if (null != getWebView()) {
            getWebView().setWebViewClient(new TkWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String s) {
                    super.onPageFinished(view, s);
                    // The progress bar is hidden only while the activity is not finishing.
                    if(!isFinishing()){
                        mLoadingProBar.setVisibility(View.GONE);
                    }

                    // shareUrl tracks the URL of the latest finished page, which
                    // processSharingForH5 later sends.
                    saveUrl(s);

                    // Example: an error followed by a finish leaves isLoadSuccess false and clears
                    // isLoadError, so the next clean finish sets isLoadSuccess to true.
                    if (!isLoadError) {
                        isLoadSuccess = true;
                    }

                    isLoadError = false;
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    isLoadSuccess = false;
                    isLoadError = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                    // For http, https and file URLs the view loads the URL itself, yet the
                    // superclass's return value is still returned; other schemes go straight to
                    // the superclass.
                    if (s.startsWith("http://")||s.startsWith("https://")||s.startsWith("file://")){
                        webView.loadUrl(s);
                    }
                    return super.shouldOverrideUrlLoading(webView, s);
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // Every SSL error cancels that load rather than proceeding.
                    sslErrorHandler.cancel();
                }
            });

            mWrapperTkWebChromeClient = new WrapperTkWebChromeClient(this, getWebView()) {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    super.onProgressChanged(webView, i);
                    // The bar mirrors the 0 to 100 progress reported by the web view.
                    mLoadingProBar.setProgress(i);
                }

                @Override
                public void onReceivedTitle(WebView webView, String s) {
                    super.onReceivedTitle(webView, s);
                    // Page titles replace the title bar text only when isChangeTitle is exactly
                    // "1".
                    if (TextUtils.equals("1", isChangeTitle)) {
                        updateTitle(s);
                    }
                }
            };
            getWebView().setWebChromeClient(mWrapperTkWebChromeClient);
        }
    }

    /**
     * Steps back through web history first and closes the activity when there is none. It assumes
     * getWebView() is non-null; onBackPressed checks this before calling it.
     */
    private void goBack() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on the chrome client created in onCreate, which exists only when getWebView()
        // returned non-null there and before onDestroy clears it.
        mWrapperTkWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String returnWebViewName() {
        return moduleName;
    }

    private void setListener() {
        mBackImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mCloseImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShareImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as "1". Example: with shareHandleFlag null and the "share" config set to
                // "2", the ShareProcessUtil branch runs. With flag "1", or a config value other
                // than "2" or "3", H5 handles the share.
                String channelFlag = "1";
                /**
                 *shareHandleFlag 为 1、2、3 时直接作为分享渠道,
                 *否则走配置中的 share 配置项;
                 *渠道为 2 或 3 时交给 ShareProcessUtil 处理,其余交给H5处理
                 */
                if (TextUtils.equals("1", shareHandleFlag)) {
                } else if (TextUtils.equals("2", shareHandleFlag)) {
                    channelFlag = "2";
                } else if (TextUtils.equals("3", shareHandleFlag)) {
                    channelFlag = "3";
                } else {
                    channelFlag = ConfigManager.getInstance().getItemConfigValue("share");
                }

                if (TextUtils.equals("2", channelFlag) || TextUtils.equals("3", channelFlag)) {

                    try {
                        // Looks up ShareProcessUtil by name at runtime and calls
                        // shareProcess(channel, mShareExtParamJson) on a new instance. Each
                        // failure is only printed, so a missing class makes the button do nothing.
                        Class<?> clazz = Class.forName("com.jalvirex.android.tkhybridsdk.utils.ShareProcessUtil");
                        Method method = clazz.getMethod("shareProcess", String.class, JSONObject.class);
                        method.invoke(clazz.newInstance(), channelFlag, mShareExtParamJson);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }

                } else {
                    processSharingForH5();
                }

            }
        });
    }

    private void processSharingForH5() {
        // With org.json, putting a null value removes the key, so a missing shareTitle or shareUrl
        // is simply left out. shareExtParam goes as the raw string, not the parsed object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shareTitle", shareTitle);
            jsonObject.put("action", "share");
            jsonObject.put("shareUrl", shareUrl);
            if (!TextUtils.isEmpty(shareExtParam)) {
                jsonObject.put("shareExtParam", shareExtParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AppMessage msg50117 = new AppMessage(50117, jsonObject);
        sendMessageToH5(msg50117);
    }

    @Override
    public void onBackPressed() {
        // Checks run in order: no web view, a shown title bar, isTKH5 "0", no history, then
        // network plus successful load. Only the last case hands the back key to H5 through 50107;
        // every other case navigates or closes natively.
        if (null == getWebView()) {
            super.onBackPressed();
            return;
        }

        // A non-empty title means the title bar is shown, so the back key behaves exactly like its
        // back button.
        if (!TextUtils.isEmpty(mTitle)) {
            goBack();
        } else if (TextUtils.equals("0", isTKH5)) {
            if (getWebView().canGoBack()){
                getWebView().goBack();
            }else {
                super.onBackPressed();
            }
        } else if (!getWebView().canGoBack()) {
            super.onBackPressed();
        } else if (NetWorkUtil.isNetworkConnected(this) && isLoadSuccess) {
            //当前有网,而且页面加载成功,
            //这时发送50107消息给H5
            sendMessage50107();
        } else {
            super.onBackPressed();
        }
    }

    //通知H5处理返回事件
    public void sendMessage50107() {
        // The back notice carries an empty JSON payload; H5 decides what to do with it.
        JSONObject jsonObject = new JSONObject();
        final AppMessage msg50107 = new AppMessage(50107,jsonObject);
        sendMessageToH5(msg50107);
    }

    private void saveUrl(String s) {
        shareUrl = s;
    }

    @Override
    public void onDestroy() {
        // Clears the chrome client and then unregisters under the same name used in onCreate.
        super.onDestroy();
        mWrapperTkWebChromeClient = null;
        TKPluginCenter.getInstance().unRegister(this, returnWebViewName(), true);
    }

    @Override
    public void callback(@NonNull TkBaseEvent param) {
    }

    /**
     * shareTitle is set at once, while the title text changes only when MyHandler processes the
     * message. This routes the text change to the thread that created the handler, whichever
     * thread calls this method.
     */
    public void updateTitle(String title) {
        shareTitle = title;
        Message msg = Message.obtain();
        msg.what = UPDATE_TITLE;
        msg.obj = title;
        mMyHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, the first one after onCreate included, so H5 receives 50113 each
        // time the activity returns to the foreground while isSupportReInitH5 is "1".
        if ("1".equals(isSupportReInitH5)) {
            //通知H5重新初始化
            JSONObject jsonObject = new JSONObject();
            Log.d("fragment send 50113 message = "+jsonObject.toString());
            final AppMessage msg50113 = new AppMessage(50113,jsonObject);
            sendMessageToH5(msg50113);
        }
    }

}
