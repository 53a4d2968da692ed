/*
 * Fans each X5 WebChromeClient callback out to a list of registered clients, after first running
 * the behaviour it inherits from TkWebChromeClient2. Callbacks without a return value reach every
 * client; for callbacks that return a value, each client's result replaces the previous one, so
 * the last registered client decides. Registering a TkWebChromeClient2 also points that client's
 * onActivityResult back here. onJsPrompt works differently: it stops at the first client that
 * gives an answer and uses the inherited bridge handling as the fallback.
 */
package com.jalvirex.android.tkhybridsdk.ui.fragment2;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.android.jalvirex.framework.view.MyWebView;
import com.android.thinkive.framework.view.TkWebChromeClient;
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

/*
依次按照注册顺序处理WebView回调
通过 addWrapperWebChromeClient 加入到 WrapperTkWebChromeClient2
 */
public class WrapperTkWebChromeClient2 extends TkWebChromeClient2 {
    /**
     * List order is call order; the same client added twice is called twice, and there is no way
     * to remove one.
     */
    public ArrayList<WebChromeClient> mWrapperWebChromeClient = new ArrayList<>();

    /**
     * The back link makes a registered TkWebChromeClient2 send its activity results here, where
     * they are handled with this wrapper's own pending upload callbacks.
     */
    public void addWrapperWebChromeClient(WebChromeClient wrapperWebChromeClient) {
        this.mWrapperWebChromeClient.add(wrapperWebChromeClient);
        if ( wrapperWebChromeClient instanceof TkWebChromeClient2) {
            TkWebChromeClient2 cWrapperWebChromeClient = (TkWebChromeClient2) wrapperWebChromeClient;
            cWrapperWebChromeClient.setMasterTKWebChromeClient(this);
        }
    }

    /**
     * Callers must register clients through addWrapperWebChromeClient after construction; with an
     * empty list, only the inherited behaviour runs.
     */
    public WrapperTkWebChromeClient2(Context context, MyWebView webView) {
        super(context, webView);
    }

    public WrapperTkWebChromeClient2(Fragment fragment, Context context, MyWebView webView) {
        super(fragment, context, webView);
    }


    /**
     * The inherited result survives only when the list is empty. With two clients returning a
     * bitmap and then null, null is returned.
     */
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap result = super.getDefaultVideoPoster();
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.getDefaultVideoPoster();
        }
        return result;
    }

    @Override
    public View getVideoLoadingProgressView() {
        View result = super.getVideoLoadingProgressView();
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.getVideoLoadingProgressView();
        }
        return result;
    }

    /**
     * In the void callbacks the inherited version runs first, then each client in order, all with
     * the same arguments.
     */
    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        super.getVisitedHistory(valueCallback);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.getVisitedHistory( valueCallback );
        }
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onCloseWindow( webView );
        }
    }

    /**
     * The returned flag is the last client's, so an earlier client returning true is overridden by
     * a later false.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        boolean result = super.onConsoleMessage(consoleMessage);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.onConsoleMessage( consoleMessage );
        }
        return result;
    }

    /**
     * Every client receives the same Message, and only the last client's return value reaches the
     * WebView.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        boolean result = super.onCreateWindow(webView, isDialog, isUserGesture, message);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.onCreateWindow( webView, isDialog, isUserGesture, message );
        }
        return result;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onExceededDatabaseQuota( url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater );
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onGeolocationPermissionsHidePrompt();
        }
    }

    /**
     * The same permission callback object is handed to the inherited version and to every client.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onGeolocationPermissionsShowPrompt( s, geolocationPermissionsCallback );
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onHideCustomView();
        }
    }

    /**
     * The inherited version and all clients share one JsResult, while the boolean returned is the
     * last client's.
     */
    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        boolean result = super.onJsAlert(webView, s, s1, jsResult);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.onJsAlert( webView, s, s1, jsResult );
        }
        return result;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        boolean result = super.onJsBeforeUnload(webView, s, s1, jsResult);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.onJsBeforeUnload( webView, s, s1, jsResult );
        }
        return result;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        boolean result = super.onJsConfirm(webView, s, s1, jsResult);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.onJsConfirm( webView, s, s1, jsResult );
        }
        return result;
    }

    /**
     * Always returns true, telling the WebView the prompt is handled by the app rather than shown
     * as a native dialog.
     */
    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        // With no clients, the inherited bridge handling runs, and it confirms the prompt itself.
        if ( null == mWrapperWebChromeClient || 0 == mWrapperWebChromeClient.size() ) {
            super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        } else {

            boolean fallBack = false;
            for (WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient) {

                // Only TkWebChromeClient instances are consulted; other clients are skipped and do
                // not set fallBack.
                if (wrapperWebChromeClient instanceof TkWebChromeClient) {
                    TkWebChromeClient cTkWeb = (TkWebChromeClient) wrapperWebChromeClient;
                    String retValue = cTkWeb.onJsPromptSub(webView, s, s1, s2, jsPromptResult);
                    if (null == retValue) {
                        // A null answer marks the fallback but the loop goes on, so a later client
                        // can still answer.
                        fallBack = true;
                    } else {
                        jsPromptResult.confirm(retValue);
                        return true;
                    }
                }
            }
            // If any consulted client returned null, the inherited bridge handling runs; if none
            // was consulted, the page gets an error reply.
            if (fallBack) {
                super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
            } else {
                // The error reply holds error_no "-1", an error_info text and an empty results
                // array.
                JSONObject body = new JSONObject();
                try {
                    body.put("error_no", "-1" );
                    body.put("error_info", "调用失败" );
                    body.put("results", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsPromptResult.confirm(body.toString());
            }
        }
        return true;
    }

    /**
     * As with the other value callbacks, the last client's flag is returned.
     */
    @Override
    public boolean onJsTimeout() {
        boolean result = super.onJsTimeout();
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            result = wrapperWebChromeClient.onJsTimeout();
        }
        return result;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onProgressChanged( webView, i );
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onReachedMaxAppCacheSize( l, l1, quotaUpdater );
        }
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onReceivedIcon( webView, bitmap );
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onReceivedTitle( webView, s );
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        super.onReceivedTouchIconUrl(webView, s, b);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onReceivedTouchIconUrl( webView, s, b );
        }
    }

    @Override
    public void onRequestFocus(WebView webView) {
        super.onRequestFocus(webView);
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onRequestFocus( webView );
        }
    }

    /**
     * The inherited versions are empty, so super is not called and only the registered clients
     * receive the custom view.
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onShowCustomView( view, customViewCallback);
        }
    }

    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        for ( WebChromeClient wrapperWebChromeClient : mWrapperWebChromeClient ) {
            wrapperWebChromeClient.onShowCustomView( view, i, customViewCallback );
        }
    }
}
