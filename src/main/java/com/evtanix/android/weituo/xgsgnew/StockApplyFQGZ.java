/*
 * Loads a new-stock subscription rule page and shows it in an embedded WebView. request() asks the
 * middleware for an HTML resource, and the path it asks for depends on the broker id. receive()
 * then unwraps the response: GBK text, then JSON field extend_return.data, then Base64, then UTF-8
 * HTML, and loads it into the WebView. init() must have run from onFinishInflate before any
 * response arrives, because the posted load uses the webView field. onRemove() undoes the registry
 * registration that request() makes.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.WebViewUtils;

/**
 * 新股申购发起规则。
 */
public class StockApplyFQGZ extends LinearLayout implements Component, DataReceiver {

    /**
     * 此页面的id identification.
     */
    public static final int FRAME_ID = 3853;

    /**
     * Looked up in init() from R.id.webview. It is null until onFinishInflate has run.
     */
    public WebView webView;

    /**
     * Holds the decoded bytes of the latest response. The field four holds their UTF-8 text, which
     * the posted runnable reads only when it runs, so a newer response can replace what an older
     * pending load shows.
     */
    public byte[] thre;

    public String four;

    public StockApplyFQGZ(Context context) {
        super(context);
    }

    public StockApplyFQGZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        // Pairs with InstanceRegistry.register in getInstanceId().
        InstanceRegistry.unregister(this);
    }

    @Override
    public int OnNotifyProcess(String notifyContent) {
        return 0;
    }

    @Override
    public void request() {
        String parsestr = null;
        // 申购规则页面的请求参数
        if ("53".equals(QsInfoManager.getInstance().qsId)) {
            // Broker id "53" uses the shouji_html path. Every other id uses the html path, and the
            // rest of the string is the same.
            parsestr = "wt_url=param*shouji_html/sbgz/stock_apply_gz.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
        }
        else {
            parsestr = "wt_url=param*html/sbgz/stock_apply_gz.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
        }
        // Each call registers this view again to get an instance id, which is -1 if the registry
        // queue is full.
        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, parsestr);
    }

    @Override
    public void receive(StuffBaseStruct stuffBase) {
        if (stuffBase instanceof StuffResourceStruct) {
            StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuffBase;
            byte[] buffer = stuffResourceStruct.getBuffer();
            try {
                // The raw buffer is read as GBK to get the JSON envelope.
                String htmlData = new String(buffer, "GBK");
                htmlData = parseHTMlData(htmlData);
                // Any exception from decoding or charset conversion is caught below, and the
                // WebView keeps its current content.
                thre = Base64Weituo.decode(htmlData, 0);
                four = new String(thre, "utf-8");
                // Trims anything after the closing html tag. 7 is the length of "</html>". If the
                // tag is missing, the page is kept whole.
                int index = four.indexOf("</html>");
                if (index >= 0) {
                    four = four.substring(0, index + 7);
                }
                // Posting puts the load on this view's message queue, so loadDataWithBaseURL runs
                // on the UI thread.
                post(new Runnable() {

                    @Override
                    public void run() {

                        webView.loadDataWithBaseURL(null, four, "text/html", "utf-8", null);
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析网络返回的数据
     */
    private String parseHTMlData(String data) {
        // Null or empty input returns null without parsing.
        if (data == null || "".equals(data)) {
            return null;
        }
        String resultStr = null;
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject extendObj = obj.optJSONObject("extend_return");
            // optString gives an empty string when "data" is absent. A JSON syntax error prints
            // the trace and returns null.
            resultStr = extendObj.optString("data");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    private int getInstanceId() {
        // Stays -1 when register throws QueueFullException.
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        }
        catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so findViewById can find the WebView.
        init();
    }

    private void init() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        /** 默认编码 */
        settings.setDefaultTextEncodingName("UTF-8");
        // Skips the cache, so each load uses freshly fetched data.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启动JS功能
        settings.setJavaScriptEnabled(true);
        // Saved passwords are turned off only on API 17 and below. File-URL access from file pages
        // is blocked on API 16 and above.
        if (Build.VERSION.SDK_INT <= 17) {
            settings.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // 移除系统注入的JS接口
        if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Installs the client that applies the theme when each page finishes.
        webView.setWebViewClient(new WebBrowserClient());
    }

    public class WebBrowserClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Calls the theme function after every finished load, so it also applies to content
            // that arrives later.
            WebViewUtils.setThemeFunction(webView, ThemeManager.getWebviewThemeFunction());
        }
    }
}
