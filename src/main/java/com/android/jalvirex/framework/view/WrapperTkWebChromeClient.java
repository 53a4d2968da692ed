/*
 * Fans out X5 WebChromeClient callbacks by calling the TkWebChromeClient base handling first and
 * then every registered client in the order it was added. For callbacks that return a value, each
 * client's result overwrites the previous one, so the last client's answer is returned and the
 * base result counts only when the list is empty. onJsPrompt works differently: TkWebChromeClient
 * entries are asked in turn for an answer string, and the first non-null one confirms the prompt.
 * Both onShowCustomView overloads skip the base class and only call the clients.
 */
package com.android.jalvirex.framework.view;

import com.android.thinkive.framework.view.TkWebChromeClient;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装 TkWebChromeClient，可通过 addWrapperWebChromeClient 方法添加新的对象
 */
public class WrapperTkWebChromeClient extends TkWebChromeClient {

    /**
     * Registered clients, in dispatch order. Adding the same client twice makes it receive every
     * callback twice.
     */
    public ArrayList<WebChromeClient> mWrapperWebChromeClient = new ArrayList<>();

    public WrapperTkWebChromeClient(Fragment fragment, Context context, MyWebView webView) {
        super(fragment, context, webView);
    }

    public WrapperTkWebChromeClient(Context context, MyWebView webView) {
        super(context, webView);
    }

    /**
     * Appends to the end of the dispatch order. A TkWebChromeClient is also given this wrapper via
     * setMasterTKWebChromeClient so it can refer back to it.
     */
    public void addWrapperWebChromeClient(WebChromeClient webChromeClient) {
        mWrapperWebChromeClient.add(webChromeClient);
        if (webChromeClient instanceof TkWebChromeClient) {
            ((TkWebChromeClient) webChromeClient).setMasterTKWebChromeClient(this);
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The base poster is replaced on every loop step. For example, base returns poster A and
        // clients return B then null: the result is null, not A or B.
        Bitmap defaultVideoPoster = super.getDefaultVideoPoster();

        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            defaultVideoPoster = wcc.getDefaultVideoPoster();
        }

        return defaultVideoPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
        View videoLoadingProgressView = super.getVideoLoadingProgressView();
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            videoLoadingProgressView = wcc.getVideoLoadingProgressView();
        }
        return videoLoadingProgressView;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        // The same callback object is handed to the base class and to each client in turn.
        super.getVisitedHistory(valueCallback);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.getVisitedHistory(valueCallback);
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);

        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onCloseWindow(webView);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Last writer wins. For example, base returns true and a single client returns false:
        // false is returned and the base's answer is lost.
        boolean onConsoleMessage = super.onConsoleMessage(consoleMessage);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            onConsoleMessage = wcc.onConsoleMessage(consoleMessage);
        }
        return onConsoleMessage;
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        // The base and each client all see the same Message. Only the last client's boolean
        // decides the return value.
        boolean onCreateWindow = super.onCreateWindow(webView,
                b,
                b1,
                message);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            onCreateWindow = wcc.onCreateWindow(webView,
                    b,
                    b1,
                    message);
        }
        return onCreateWindow;
    }

    @Override
    public void onExceededDatabaseQuota(String s,
                                        String s1,
                                        long l,
                                        long l1,
                                        long l2,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Every handler gets the same quotaUpdater, so more than one of them may act on it.
        super.onExceededDatabaseQuota(s,
                s1,
                l,
                l1,
                l2,
                quotaUpdater);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onExceededDatabaseQuota(s,
                    s1,
                    l,
                    l1,
                    l2,
                    quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Base hiding runs first, then each client in registration order.
        super.onGeolocationPermissionsHidePrompt();

        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onGeolocationPermissionsHidePrompt();
        }

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s,
                                                   GeolocationPermissionsCallback geolocationPermissionsCallback) {
        // The same permission callback goes to the base and to every client.
        super.onGeolocationPermissionsShowPrompt(s,
                geolocationPermissionsCallback);

        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onGeolocationPermissionsShowPrompt(s,
                    geolocationPermissionsCallback);
        }

    }

    @Override
    public void onHideCustomView() {
        // Base first, then clients, the same order as onShowCustomView's clients.
        super.onHideCustomView();
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        // As with the other boolean callbacks, the last client's return value decides the result.
        // The JsResult is shared by the base and all clients.
        boolean onJsAlert = super.onJsAlert(webView,
                s,
                s1,
                jsResult);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            onJsAlert = wcc.onJsAlert(webView,
                    s,
                    s1,
                    jsResult);
        }
        return onJsAlert;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        // The base runs first, then each client with the same JsResult. The final client's boolean
        // is returned.
        boolean onJsBeforeUnload = super.onJsBeforeUnload(webView,
                s,
                s1,
                jsResult);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            onJsBeforeUnload = wcc.onJsBeforeUnload(webView,
                    s,
                    s1,
                    jsResult);
        }
        return onJsBeforeUnload;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        // Same last-result rule: the base result survives only when no clients are registered.
        boolean onJsConfirm = super.onJsConfirm(webView,
                s,
                s1,
                jsResult);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            onJsConfirm = wcc.onJsConfirm(webView,
                    s,
                    s1,
                    jsResult);
        }
        return onJsConfirm;
    }

    @Override
    public boolean onJsPrompt(WebView webView,
                              String s,
                              String s1,
                              String s2,
                              JsPromptResult jsPromptResult) {

        // With no clients, the base handles the prompt, but its return value is ignored. The
        // method still returns true below.
        if (mWrapperWebChromeClient == null || mWrapperWebChromeClient.size() == 0) {

            super.onJsPrompt(webView,
                    s,
                    s1,
                    s2,
                    jsPromptResult);
        } else {

            // Set when at least one TkWebChromeClient declined by returning null. It then decides
            // between base handling and the fixed failure reply.
            boolean fallBack = false;
            // Clients are asked in order, and a later TkWebChromeClient can still answer after an
            // earlier one returned null. For example, with [non-Tk X, T1 returns null, T2 returns
            // "ok"], the prompt is confirmed with "ok" and the base class is not called.
            for (WebChromeClient wcc : mWrapperWebChromeClient) {
                if (wcc instanceof TkWebChromeClient) {
                    // A non-null string answers the prompt directly. Null falls back to the base
                    // class handling if no client answers.
                    String onJsPromptSub = ((TkWebChromeClient) wcc).onJsPromptSub(webView,
                            s,
                            s1,
                            s2,
                            jsPromptResult);
                    if (onJsPromptSub == null) {
                        fallBack = true;
                    } else {
                        jsPromptResult.confirm(onJsPromptSub);
                        // Returning here means clients after the answering one are never consulted
                        // for this prompt.
                        return true;
                    }
                }
            }
            if (fallBack) {
                // The base class runs at most once, after every TkWebChromeClient returned null.
                super.onJsPrompt(webView,
                        s,
                        s1,
                        s2,
                        jsPromptResult);
            } else {
                // A client that is not a TkWebChromeClient cannot answer a prompt. With only such
                // clients, the prompt is confirmed with a fixed failure JSON of error_no "-1" and
                // an empty results array.
                JSONObject json = new JSONObject();
                try {
                    // The values are literal strings, so the reply always has the same three keys.
                    // error_info carries a fixed Chinese failure text.
                    json.put("error_no", "-1");
                    json.put("error_info", "调用失败");
                    json.put("results", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The prompt is confirmed even in this failure case, so the page's prompt call
                // returns the JSON string instead of hanging.
                jsPromptResult.confirm(json.toString());
            }
        }

        // Every path reaches a true result, so the WebView always treats the prompt as handled by
        // this client.
        return true;
    }

    @Override
    public boolean onJsTimeout() {
        // The last registered client's result replaces the base result.
        boolean onJsTimeout = super.onJsTimeout();
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            onJsTimeout = wcc.onJsTimeout();
        }
        return onJsTimeout;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // The base sees progress first, then the clients in registration order, with the same
        // integer value.
        super.onProgressChanged(webView,
                i);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onProgressChanged(webView,
                    i);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long l,
                                         long l1,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // All handlers share the one quotaUpdater, so whichever of them uses it last determines
        // the outcome.
        super.onReachedMaxAppCacheSize(l,
                l1,
                quotaUpdater);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onReachedMaxAppCacheSize(l,
                    l1,
                    quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        // The icon bitmap is passed unchanged to the base and to every client.
        super.onReceivedIcon(webView,
                bitmap);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onReceivedIcon(webView,
                    bitmap);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        // Each client receives the same title string after the base has handled it.
        super.onReceivedTitle(webView,
                s);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onReceivedTitle(webView,
                    s);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        // The URL and its boolean flag are forwarded unchanged to the base and each client.
        super.onReceivedTouchIconUrl(webView,
                s,
                b);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onReceivedTouchIconUrl(webView,
                    s,
                    b);
        }
    }

    @Override
    public void onRequestFocus(WebView webView) {
        // Focus requests go to the base first, then every client.
        super.onRequestFocus(webView);
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onRequestFocus(webView);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

        // Unlike the other callbacks, the base class is never called here. With an empty list,
        // showing a custom view does nothing.
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onShowCustomView(view,
                    customViewCallback);
        }
    }

    @Override
    public void onShowCustomView(View view,
                                 int i,
                                 IX5WebChromeClient.CustomViewCallback customViewCallback) {

        // As with the two-argument overload, only clients are called. The integer argument is
        // forwarded unchanged to each one.
        for (WebChromeClient wcc : mWrapperWebChromeClient) {
            wcc.onShowCustomView(view,
                    i,
                    customViewCallback);
        }
    }


}
