/*
 * Bridges JavaScript in a WebView to native app actions: social and WeChat sharing, trade-account
 * logout, login-status queries, back navigation, page jumps and launching other apps or download
 * links. Every bridge method reads the shared ContractContext, which carries the Android context,
 * the WebView and the page's name and id. Share payloads arrive as JSON strings and are parsed
 * into string maps first. Methods that change login state or navigate post their work through
 * webView.post, and logout also notifies the listener set through
 * setOnWeituoLoginStateChangeListener.
 */
package com.evtanix.android.supprtthirdqs.commoninterface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.lib.http.callback.FileCallback;
import com.evtanix.lib.http.request.base.Request;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.File;
import java.util.Map;

import org.json.JSONException;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.ActionStatistics;
import unnamed.AppLogger;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.LoginStateChecker;
import unnamed.NewStockParser;
import unnamed.PageInflateListener;
import unnamed.RuntimeDataManager;
import unnamed.ShareConstants;

public class JsContract {
    public static final String CONTRACT_NAME = "hexinAndroid";
    public static final String TAG = "JsContract";
    /**
     * Set once by the constructor and read by every bridge method; its fields are public, so
     * callers can swap the WebView or context later.
     */
    public ContractContext contractContext;


    /**
     * Told false after appWeituoLogout clears the login flags; while null, nobody is told.
     */
    public PageInflateListener loginStateListener;


    public JsContract(ContractContext contractContext) {
        this.contractContext = contractContext;
    }




    //社交分享接口
    @JavascriptInterface
    public void appSocialShare(String json) {
        // A JSON parse failure leaves map null, so the call returns below without sharing.
        Map<String, String> map = null;
        try {
            map = NewStockParser.parseStringMap(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (map == null) {
            return;
        }

        AppLogger.info(TAG, json);
        // The anonymous callback may only capture effectively final locals, and map is reassigned
        // inside the try, so a final copy is needed.
        final Map<String, String> finalJsonMap = map;
        if (!TextUtils.isEmpty(map.get("imgurl"))) {//图片
            // The request is tagged with TAG; onStart stores that tag so both result callbacks act
            // only for this request.
            HttpRequestFactory.get(map.get("imgurl")).tag(TAG).execute(new FileCallback() {
                Object tag;

                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    super.onStart(request);
                    tag = request.getTag();
                }

                @Override
                public void onSuccess(HttpResponse<File> response) {
                    if (TAG.equals(tag.toString())) {
                        // The downloaded file's local path, not the remote imgurl, is handed on as
                        // the image.
                        handleWebShare(finalJsonMap.get("title"), finalJsonMap.get("content"), response.body().getPath(), finalJsonMap.get("url"));
                    }
                }

                @Override
                public void onError(HttpResponse<File> response) {
                    super.onError(response);
                    // A failed image download still shares, just without an image.
                    if (TAG.equals(tag.toString())) {
                        File file = response.body();
                        handleWebShare(finalJsonMap.get("title"), finalJsonMap.get("content"), null, finalJsonMap.get("url"));
                    }
                }


            });
        } else {
            // Without imgurl only title, content and link are shared.
            handleWebShare(map.get("title"), map.get("content"), null, map.get("url"));
        }
    }

    @JavascriptInterface
    public void appWeituoLogout() {
        // Nothing happens without a WebView, because the work below runs through its post queue.
        if (contractContext.webView == null) return;
        // JavascriptInterface calls arrive on a WebView background thread; post moves the logout
        // onto the view's thread.
        contractContext.webView.post(new Runnable() {
            @Override
            public void run() {
                TransAutoReloginManager.getInstance(contractContext.context).transLogout();
                MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
                AppFrame  appFrame = AppContext.getInstance();
                if (appFrame != null) {
                    RuntimeDataManager runtimeDataManager = appFrame.getRuntimeDataManager();
                    if (runtimeDataManager != null) {
                        runtimeDataManager.setLoginState(false);
                        runtimeDataManager.setShiJiaWeiTuoMap(null);
                        runtimeDataManager.setRzrqLoginState(false);
                        runtimeDataManager.setRzrqXYLoginState(false);
                        runtimeDataManager.setPTWeiTuoLoginState(false);
                        // The current name is saved as the last one before it is cleared;
                        // reversing these two lines would save null.
                        runtimeDataManager.setLastWeiTuoLoginName(runtimeDataManager.getWeiLoginName());
                        runtimeDataManager.setWeiTuoLoginName(null);
                        runtimeDataManager.setIswtReload(true);
                        // The listener is only reached when both the app frame and its runtime
                        // data manager exist.
                        if (loginStateListener != null) loginStateListener.onLoginStateChange(false);
                    }
                }

                IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    uiManager.resetStack(6628, 0);
                }
            }
        });
    }

    @JavascriptInterface
    public void appWxShare(String json) {
        Map<String, String> map = null;
        try {
            map = NewStockParser.parseStringMap(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (map != null) {
            int shareType = ShareConstants.SHARE_TYPE_WX;
            // WeChat sharing reads the description from the introduct key, unlike appSocialShare,
            // which reads content.
            MiddlewareProxy.handleClientShare(contractContext.context, shareType, map.get("title"), map.get("introduct"), null,
                    map.get("url"), null, "gg");
        }
    }

    @JavascriptInterface
    public String getAppSysAndWeituoStatus() {
        return LoginStateChecker.getSysAndWeituoStatus(contractContext.context);
    }

    @JavascriptInterface
    public String getAppWeituoStatus() {
        return LoginStateChecker.getWeituoStatus(contractContext.context);
    }

    @JavascriptInterface
    public String getHXHQLogin(String host) {
        return LoginStateChecker.getHxhqLogin(host);
    }

    @JavascriptInterface
    public void goBack() {
        // A WebView that is not a Browser, or a null one, makes this a silent no-op.
        if (contractContext.webView instanceof Browser) {
            ((Browser) contractContext.webView).onBackAction();
        }
    }

    @JavascriptInterface
    public void goBackAction() {
        contractContext.webView.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "goBackAction");
                LoginStateChecker.handleBackAction();
            }
        });
    }

    @JavascriptInterface
    public int gotoApp(String packageName, String url) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = contractContext.context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return 0;
        } else {
            ComponentName componentName = new ComponentName(packageName, url);
            // Another app's activity can only be started if it is exported, so checking first
            // avoids a SecurityException from startActivity.
            if (!isExportedActivity(componentName)) {
                return 0;
            }
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_VIEW);
            contractContext.context.startActivity(intent);
            return 1;
        }
    }

    private boolean isExportedActivity(ComponentName componentName) {
        try {
            ActivityInfo info = contractContext.context.getPackageManager().getActivityInfo(componentName, 0);
            // An unknown component or a null info both count as not exported.
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void gotoDownload(String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The browsable category limits matches to activities that accept links from a browser,
        // e.g. an http download link opens in a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        // The activity comes from MiddlewareProxy rather than from contractContext.context.
        MiddlewareProxy.getActivity().startActivity(intent);
    }


    @JavascriptInterface
    public void gotoSDK(String type) {
        if (!TextUtils.isEmpty(type)) {
            // type为1需要
            AppLogger.debug(TAG, "gotoSDK");

            String pageName = null;
            // Only type "1" maps to a page name; any other non-empty value, e.g. "2", passes null
            // to jumpSdkByName.
            if ("1".equals(type)) {
                pageName = "jiaoyi_openfund_jjkh_sdk";
            }
            ActionStatistics.jumpSdkByName(pageName);
        }
    }

    @JavascriptInterface
    public void jumpPageFromOther(final String page) {
        if (contractContext.webView == null) return;

        contractContext.webView.post(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "jumpPageFromOther" + page);
                // The jump is resolved together with this contract's pageId.
                LoginStateChecker.jumpPage(page, contractContext.pageId);
            }
        });
    }


    /**
     * Shared by both share paths; imgUrl is either a downloaded file path or null.
     */
    public void handleWebShare(String titleStr, String desStr, String imgUrl, String urlStr) {
        MiddlewareProxy.handleWebShareAllSocail(contractContext.context, titleStr, desStr, imgUrl, urlStr, null,
                "commonBrowser");
    }

    public void setOnWeituoLoginStateChangeListener(PageInflateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
    }

    /**
     * Bundles what a JsContract needs about its hosting page; all fields are public and mutable.
     */
    public static class ContractContext {
        public int pageId;
        public Context context;
        public WebView webView;
        public String pageName;

        public ContractContext(Context context, WebView webView, String pageName, int pageId) {
            this.context = context;
            this.webView = webView;
            this.pageName = pageName;
            this.pageId = pageId;
        }
    }
}
