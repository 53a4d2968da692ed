/*
 * Keeps one process-wide WebView, created through WebViewManager, together with a chrome client
 * that watches loading progress. The load methods skip empty input, clear the view's load-complete
 * flag and hand the HTML or URL to WebViewManager. When progress reaches 100, the client marks the
 * view complete. If init data is set and not yet sent, it then passes that data once to the page's
 * callMessagePlug function. setInitDatas stores new data and re-arms that single delivery.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.jalvirex.framework.view.WrapperTkWebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 描述:
 * <p/>
 *   WebView配置, 以及相关方法
 * <p>
 */
public class TkWebViewHelper {

    public static TkWebViewHelper tkWebViewHelper;
    public Context mContext;
    public WrapperTkWebChromeClient mWebChromeClient;

    public MyWebView mWebView;
    public String mInitDatas;
    public boolean isInitFlag = false;

    /**
     * The context is used only when the helper is first created; later calls return the existing
     * helper and ignore their argument.
     */
    public static TkWebViewHelper builder(Context context){
        if (null == tkWebViewHelper){
            synchronized (TkWebViewHelper.class) {
                if (null == tkWebViewHelper){
                    tkWebViewHelper = new TkWebViewHelper(context);
                }
            }
        }
        return tkWebViewHelper;
    }

    public TkWebViewHelper(Context context){
        this.mContext = context;
        initWebView();
    }

    private void initWebView(){
        mWebView = WebViewManager.getInstance().getNewWebView(mContext);
        mWebChromeClient = new WrapperTkWebChromeClient(mContext, mWebView) {

            @Override
            public void onProgressChanged(WebView webview, int process) {
                super.onProgressChanged(webview, process);
                // once loading completes, push the init data to the page a single time
                if (process == 100 && !isInitFlag) {
                    mWebView.setIsLoadComplete(true);
                    if (!TextUtils.isEmpty(mInitDatas)){
                        // The flag is set before loadUrl so that repeated progress-100 events for
                        // the same page do not resend the data.
                        isInitFlag = true;
                        mWebView.loadUrl("javascript:callMessagePlug('" + escapeJsString(mInitDatas) + "')");
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        };
        mWebChromeClient.setContext(mContext);
        mWebView.setWrapperChromeClient(mWebChromeClient);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x7f || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Shared by every instance; only the no-argument loadHtmlData reads it.
     */
    public static String content;

    /**
     * 加载静态 content 中的 HTML 数据
     */
    public void loadHtmlData(){
        if (TextUtils.isEmpty(content)) {
            Log.d("load content error, content is empty!!!");
            return;
        }
        mWebView.setIsLoadComplete(false);
        WebViewManager.getInstance().doHtmlDataLoad(mWebView, content);
    }


    public void loadHtmlData(String htmlDatas){
        if (TextUtils.isEmpty(htmlDatas)) {
            Log.d("load content error, content is empty!!!");
            return;
        }
        mWebView.setIsLoadComplete(false);
        WebViewManager.getInstance().doHtmlDataLoad(mWebView, htmlDatas);
    }

    public void loadUrl(String url){
        if (TextUtils.isEmpty(url)) {
            Log.d("load url error, url is empty!!!");
            return;
        }
        mWebView.setIsLoadComplete(false);
        WebViewManager.getInstance().doUrlLoad(mWebView, url);
    }


    /**
     * Clearing isInitFlag lets the data go out at the next progress-100 event; if the current page
     * has already finished, nothing is sent until another load.
     */
    public TkWebViewHelper setInitDatas(String initDatas) {
        this.mInitDatas = initDatas;
        isInitFlag = false;
        return this;
    }

}
