/*
 * Hosts the online customer-service web pages in a WebView with custom clients that are installed
 * when the view is inflated from XML. Page loads flow through BaseWebViewClient (with
 * SSLWebViewClient on API 8 and up), which intercepts tel and sign links, switches JavaScript per
 * page, and reports finished or failed loads to the registered listeners. mShouldShowCloseView is
 * set from the history depth after each page finishes and is read when the title bar's close
 * button is built or refreshed. Back presses from the key, the title bar and onBackAction all go
 * through goBack, which leaves the page through EQBackAction once the history is exhausted.
 */
package com.evtanix.android.component.qs.huajin.customservice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.WebViewEx;
import com.evtanix.android.component.WebViewUploadFileCompact;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.AccountChangeListener;
import com.jalvirex.framework.support.sim.SimCardUtil;
import unnamed.RuntimeDataManager;
import unnamed.StatUtils;
import unnamed.StockAccountEntity;

public class NetWorkHallBrowserHuaJin extends WebViewEx implements TitleBar.BackActionListener {
    public AccountChangeListener browerLoadFinished;

    public class BaseWebViewClient extends WebViewClientEx {
        public BaseWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after super so the listener sees the title of the page that just finished.
            if (NetWorkHallBrowserHuaJin.this.browerLoadFinished != null) {
                NetWorkHallBrowserHuaJin.this.browerLoadFinished.onLoadFinished(NetWorkHallBrowserHuaJin.this.getPageTitle(), url);
            }

            // Show the close button once the history is at least two pages deep
            int pageIndex = NetWorkHallBrowserHuaJin.this.copyBackForwardList().getCurrentIndex();
            // getCurrentIndex is -1 when the history is empty. The title bar is refreshed only
            // when the flag actually flips, not on every page. Index 2 is the third entry.
            if (pageIndex != -1 && NetWorkHallBrowserHuaJin.this.mRefreshTitleStructListener != null) {
                if (pageIndex >= 2 && !NetWorkHallBrowserHuaJin.this.mShouldShowCloseView) {
                    NetWorkHallBrowserHuaJin.this.mShouldShowCloseView = true;
                    NetWorkHallBrowserHuaJin.this.mRefreshTitleStructListener.refreshTitleBar();
                } else if (pageIndex < 2 && NetWorkHallBrowserHuaJin.this.mShouldShowCloseView) {
                    NetWorkHallBrowserHuaJin.this.mShouldShowCloseView = false;
                    NetWorkHallBrowserHuaJin.this.mRefreshTitleStructListener.refreshTitleBar();
                }
            }
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This range covers the WebViewClient ERROR_* codes, from -1 down to -15. Other codes
            // fall through without loading the error page.
            if (errorCode >= -15 && errorCode <= -1) {
                String error_reason = NetWorkHallBrowserHuaJin.this.getResources().getString(R.string.webview_requesterror_url);
                NetWorkHallBrowserHuaJin.this.loadUrl(error_reason);
                if (NetWorkHallBrowserHuaJin.this.failLoadUrlListener != null) {
                    NetWorkHallBrowserHuaJin.this.failLoadUrlListener.onPageLoadFail();
                }
            }

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!TextUtils.isEmpty(url)) {
                WebSettings webSettings = NetWorkHallBrowserHuaJin.this.getSettings();
                if (webSettings != null && url.startsWith("file://")) {
                    webSettings.setJavaScriptEnabled(false);
                } else {
                    webSettings.setJavaScriptEnabled(true);
                }
            }

        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, "tel:10086" splits to ["tel", "10086"] and dials 10086. Returning true
            // stops the WebView from loading the tel URL, even when no number follows the colon.
            if (url.startsWith("tel")) {
                String[] tels = url.split(":");
                if (tels.length > 1 && !TextUtils.isEmpty(tels[1])) {
                    HexinUtils.startPhoneCallActivity(NetWorkHallBrowserHuaJin.this.getContext(), tels[1]);
                }
                return true;
            } else if (url.endsWith("sign")) {
                // Build the encrypted account parameters and open the online customer service page
                StockAccountEntity data = null;
                data = WeituoAccountManager.getInstance().getLastLoginPTAccount();
                String account = data != null ? data.getAccount() : "";
                String custNo = "";
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                String mobileNo = userInfo != null ? userInfo.getDisplayUserName() : "";
                String equipmentNo = HexinUtils.getLocalMacAddress();
                Map<String, String> params = new HashMap<String, String>();
                params.put("custNo", custNo);
                params.put("account", account);
                params.put("mobileNo", mobileNo);
                params.put("equipmentNo", equipmentNo);
                params.put("channelType", "11");
                params.put("pageType", "0");
                // The map is serialized to a JSON object, encrypted, URL-encoded as UTF-8, and
                // appended to the customer-service URL held in resources. custNo is always sent
                // empty.
                Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                String param = gson.toJson(params);

                try {
                    String afterEncrypt = SimCardUtil.encrypt(param, "YOUR_ENCRYPTION_KEY");
                    String encryptParam = URLEncoder.encode(afterEncrypt, "UTF-8");
                    view.loadUrl(NetWorkHallBrowserHuaJin.this.getResources().getString(R.string.custom_service_online_url) + encryptParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    public class SSLWebViewClient extends BaseWebViewClient {
        public SSLWebViewClient() {
        }

        /**
         * Any certificate error aborts the load, and the user sees no prompt.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    public class CustomWebChromeClient extends WebChromeClientEx {
        public CustomWebChromeClient() {
        }

        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so the page's alert is only released when the button
            // calls result.confirm(). Returning true tells the WebView that the app shows the
            // dialog itself.
            HexinDialog hexinDialog = DialogFactory.createPromptDialogWithListener(NetWorkHallBrowserHuaJin.this.getContext(), NetWorkHallBrowserHuaJin.this.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message, NetWorkHallBrowserHuaJin.this.getResources().getString(android.R.string.ok), new DialogFactory.DialogClickListener() {
                public void onClick(View view, Dialog dialog) {
                    result.confirm();
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });
            hexinDialog.setCancelable(false);
            hexinDialog.show();
            return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The right (OK) button confirms and the left (Cancel) button cancels. Because the
            // dialog is not cancellable, the JavaScript confirm() call always receives one of the
            // two answers.
            HexinDialog hexinDialog = DialogFactory.createMessageDialog(NetWorkHallBrowserHuaJin.this.getContext(), NetWorkHallBrowserHuaJin.this.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), (CharSequence) message, NetWorkHallBrowserHuaJin.this.getResources().getString(R.string.button_cancel), NetWorkHallBrowserHuaJin.this.getResources().getString(R.string.button_ok));
            hexinDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
                public void onClick(View view, Dialog dialog) {
                    result.confirm();
                }
            });
            hexinDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                public void onClick(View view, Dialog dialog) {
                    result.cancel();
                }
            });
            hexinDialog.setCancelable(false);
            hexinDialog.show();
            return true;
        }

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A fresh compact is published through the runtime data manager and holds the callback
            // that must receive the chosen files. Returning true means the WebView waits on that
            // callback. If the manager is null, the callback is still stored but the compact is
            // published nowhere.
            WebViewUploadFileCompact compact = new WebViewUploadFileCompact();
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager != null) {
                dataManager.setWebViewUploadFileCompact(compact);
            }

            compact.setFilePathsCallback(valueCallback);
            return true;
        }

        /**
         * The single-Uri overloads all funnel into the two-argument form. acceptType and capture
         * are not used there.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            this.openFileChooser(valueCallback, "");
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            this.openFileChooser(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            WebViewUploadFileCompact compact = new WebViewUploadFileCompact();
            RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (dataManager != null) {
                dataManager.setWebViewUploadFileCompact(compact);
            }

            compact.setFilePathCallback(valueCallback);
        }
    }

    public String COMPRESSIMG;
    public String TAGPATH;
    /**
     * Set from the history depth in onPageFinished and read by showOrHideCloseOnTitleBar.
     */
    public boolean mShouldShowCloseView;
    public PageLoadFailListener failLoadUrlListener;
    public BaseWebViewClient webClient;
    public RefreshTitleBarListener mRefreshTitleStructListener;
    public static final String EMPTY_CHAR = "";
    /**
     * When true, goBack skips back past repeated URLs instead of stepping one entry.
     */
    public boolean isWebAnchorGoBack;

    /**
     * The three constructors set the same defaults, so a change to one must be made in all of
     * them.
     */
    public NetWorkHallBrowserHuaJin(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.COMPRESSIMG = "compress.jpg";
        this.TAGPATH = "/hexin/browser/";
        this.mShouldShowCloseView = false;
        this.mRefreshTitleStructListener = null;
        this.isWebAnchorGoBack = false;
    }

    public NetWorkHallBrowserHuaJin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.COMPRESSIMG = "compress.jpg";
        this.TAGPATH = "/hexin/browser/";
        this.mShouldShowCloseView = false;
        this.mRefreshTitleStructListener = null;
        this.isWebAnchorGoBack = false;
    }

    public NetWorkHallBrowserHuaJin(Context context) {
        super(context);
        this.COMPRESSIMG = "compress.jpg";
        this.TAGPATH = "/hexin/browser/";
        this.mShouldShowCloseView = false;
        this.mRefreshTitleStructListener = null;
        this.isWebAnchorGoBack = false;
    }

    public String getPageTitle() {
        return this.getTitle();
    }

    public View getTitleBarLeft() {
        // The back image records the return and then goes back in the web history. The close
        // button (title_bar_right2) leaves the page straight away with EQBackAction(1).
        OnClickListener leftListener = new OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.title_bar_img) {
                    StatUtils.handleReturnFromPage(1);
                    NetWorkHallBrowserHuaJin.this.onBackAction();
                } else if (v.getId() == R.id.title_bar_right2) {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }

            }
        };
        View closeView = TitleBarViewBuilder.buildBackCloseView(this.getContext(), leftListener);
        // The close button's visibility is applied when the view is built, from the current value
        // of mShouldShowCloseView.
        this.showOrHideCloseOnTitleBar(closeView);
        return closeView;
    }

    public void goBack() {
        if (this.canGoBack()) {
            if (!this.isWebAnchorGoBack) {
                super.goBack();
            } else {
                // Skip back past the earliest history entry with the same URL as the current one
                WebBackForwardList mWebBackForwardList = this.copyBackForwardList();
                int currentIndex = mWebBackForwardList.getCurrentIndex();
                String currentUrl = mWebBackForwardList.getItemAtIndex(currentIndex).getUrl();
                int i = 0;

                while (true) {
                    if (i < currentIndex) {
                        String url = mWebBackForwardList.getItemAtIndex(i).getUrl();
                        if (!TextUtils.equals(url, currentUrl)) {
                            ++i;
                            continue;
                        }

                        if (i == 0) {
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                            return;
                        }

                        int steps = i - currentIndex;
                        if (Math.abs(steps) <= currentIndex) {
                            this.goBackOrForward(steps - 1);
                        }
                    } else {
                        super.goBack();
                    }
                    break;
                }
            }
        } else {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }

    }

    public boolean isShowCloseOnTitleBar() {
        return this.mShouldShowCloseView;
    }

    public void loadCustomerUrl(String url) {
        // An invalid URL loads the error page from resources rather than being passed to the
        // WebView.
        if (URLUtil.isValidUrl(url)) {
            this.loadUrl(url);
        } else {
            this.loadUrl(this.getResources().getString(R.string.webview_requesterror_url));
        }

    }

    public boolean onBackAction() {
        this.goBack();
        return true;
    }

    /**
     * Android calls onFinishInflate only for XML inflation, so an instance built with new gets
     * none of these settings or clients.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        if (Build.VERSION.SDK_INT >= 11) {
            // 1 is View.LAYER_TYPE_SOFTWARE, which renders this view without hardware
            // acceleration.
            this.setLayerType(1, null);
        }

        WebSettings webSettings = this.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 15) {
            // Pages loaded from files may not read other files or other origins, although file
            // access itself stays enabled below.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT > 15) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setDefaultFontSize(16);
        // The app's own UA marker is appended to the default user agent, not put in its place.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + HexinUtils.getHexinUA(this.getContext()));
        if (Build.VERSION.SDK_INT >= 8) {
            this.webClient = new NetWorkHallBrowserHuaJin.SSLWebViewClient();
        } else {
            this.webClient = new BaseWebViewClient();
        }

        this.setWebViewClient(this.webClient);
        this.setWebChromeClient(new CustomWebChromeClient());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. It is handled here only while there is web history to return
        // to.
        if (keyCode == 4 && this.canGoBack()) {
            this.goBack();
            return true;
        } else {
            try {
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }

    public void removeRefreshTitleBarListener() {
        // Without a listener, onPageFinished no longer updates the close-button flag.
        this.mRefreshTitleStructListener = null;
    }

    public void setOnBrowserLoadFinished(AccountChangeListener listener) {
        this.browerLoadFinished = listener;
    }

    public void setOnFailedToLoadUrlListener(NetWorkHallBrowserHuaJin.PageLoadFailListener listener) {
        this.failLoadUrlListener = listener;
    }

    public void setRefreshTitleBarListener(RefreshTitleBarListener listener) {
        this.mRefreshTitleStructListener = listener;
    }

    /**
     * INVISIBLE rather than GONE keeps the divider and the button's space, so the title bar layout
     * does not shift when they toggle.
     */
    public void showOrHideCloseOnTitleBar(View titlebar) {
        View rightView;
        if (this.isShowCloseOnTitleBar()) {
            rightView = titlebar.findViewById(R.id.title_bar_divider);
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
            }

            rightView = titlebar.findViewById(R.id.title_bar_right2);
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
            }
        } else {
            rightView = titlebar.findViewById(R.id.title_bar_divider);
            if (rightView != null) {
                rightView.setVisibility(View.INVISIBLE);
            }

            rightView = titlebar.findViewById(R.id.title_bar_right2);
            if (rightView != null) {
                rightView.setVisibility(View.INVISIBLE);
            }
        }

    }

    public interface PageLoadFailListener {
        void onPageLoadFail();
    }

    public interface RefreshTitleBarListener {
        void refreshTitleBar();
    }
}
