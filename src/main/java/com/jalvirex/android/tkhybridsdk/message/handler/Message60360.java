package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.thinkive.framework.view.TkWebViewClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.android.basemodule.utils.SoftwareUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Message60360 implements IMessageHandler {

    /**
     * Loader for the payment page, created on each call; releaseWebView nulls it, so the release
     * work runs only once per loader.
     */
    public MyWebView loadWebView;
    /**
     * Page that sent the message; reports are delivered to it and skipped when it is null.
     */
    public MyWebView myWebView;

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject content = message.getContent();
        myWebView = message.getWebView();
        String html = content.optString("html");
        String referer = content.optString("referer");
        // An empty or missing html is rejected before any WebView is built, so no payFlag is sent
        // in that case.
        if (TextUtils.isEmpty(html)) {
            return MessageManager.getInstance().buildMessageReturn(-6036001, "html参数不能为空", null);
        }
        loadWebView = new MyWebView(context);
        loadWebView.getSettings().setTextZoom(100);
        loadWebView.getSettings().setJavaScriptEnabled(true);
        loadWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        loadWebView.getSettings().setDomStorageEnabled(true);
        loadWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        loadWebView.getSettings().setAppCacheEnabled(true);
        loadWebView.getSettings().setLoadWithOverviewMode(true);
        loadWebView.getSettings().setUseWideViewPort(true);
        loadWebView.getSettings().setAllowFileAccess(false);
        loadWebView.getSettings().setGeolocationEnabled(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 1);
        loadWebView.setLayoutParams(params);
        loadWebView.setWebViewClient(new TkWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error reports payFlag "3", which also destroys the loader.
                sendMessageToH5("3");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // The checkmweb page is reloaded with the Referer from config item tkwx_referer,
                // not the referer passed in the message; returning true stops the default load.
                if (str.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", ConfigManager.getInstance().getItemConfigValue("tkwx_referer"));
                    webView.loadUrl(str, extraHeaders);
                    return true;
                } else if (str.startsWith("weixin://wap/pay?")) {
                    // With the app installed, the pay URL is handed to it as an intent and payFlag
                    // "0" is sent only if startActivity does not throw; a failure is just logged,
                    // and true is returned either way so the WebView does not open the scheme
                    // itself.
                    if (SoftwareUtil.isAvilible(context, "com.tencent.mm")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(str));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            sendMessageToH5("0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        // Without the app, payFlag "2" is sent and a toast is shown, then the URL
                        // falls through to the superclass handler below.
                        sendMessageToH5("2");
                        Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                    }
                } else if (str.startsWith("alipays://platformapi/startApp")) {
                    if (SoftwareUtil.isAvilible(context, "com.eg.android.AlipayGphone")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            sendMessageToH5("0");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        sendMessageToH5("2");
                        Toast.makeText(context, "请安装支付宝", Toast.LENGTH_LONG).show();
                    }
                }
                return super.shouldOverrideUrlLoading(webView, str);
            }
        });
        if (html.contains("alipay")) {//加载支付宝支付的页面，即返回的html
            loadWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (html.contains("weixin") && isHttpUrl(html)) {//返回的是mweb_url，即需要唤起微信支付
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            loadWebView.loadUrl(html, extraHeaders);
        } else {
            sendMessageToH5("1");
        }
        // Returns 1 at once; the pay outcome arrives later through message 60361.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    private static boolean isHttpUrl(String url) {
        // trim tolerates surrounding spaces; a string with no scheme gives null, which fails both
        // comparisons.
        String scheme = Uri.parse(url.trim()).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    private void sendMessageToH5(String payFlag) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("payFlag", payFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppMessage message = new AppMessage(60361, resultJson);
        // Without a source page the result is dropped, but the loader is still released below.
        if (myWebView != null) {
            message.setWebView(myWebView);
            H5MessageManager.sendMessage2H5(message);
        }
        releaseWebView();
    }

    private void releaseWebView() {
        if (loadWebView != null) {
            // Stops and clears the loader and loads about:blank before onPause and destroy.
            loadWebView.stopLoading();
            loadWebView.clearHistory();
            loadWebView.clearCache(true);
            loadWebView.loadUrl("about:blank");
            loadWebView.onPause();
            loadWebView.destroy();
            loadWebView = null;
        }
    }
}
