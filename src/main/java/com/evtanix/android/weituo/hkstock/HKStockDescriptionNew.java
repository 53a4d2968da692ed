/*
 * Loads an HTML page returned by a middleware resource query and shows it in a WebView. request
 * sends a fixed query under frame 3853. receive reads the returned buffer as GBK JSON and takes
 * the Base64 text at extend_return.data. It decodes that to UTF-8 HTML, cuts anything after the
 * last closing html tag, and loads the result on the view's thread. onFinishInflate must run
 * first, because it finds and sets up the WebView that receive, onForeground and the page client
 * all use. The page client applies the current theme by running a script after each load.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.R;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.WebViewUtils;

/**
 * 港股说明页面
 */
public class HKStockDescriptionNew extends LinearLayout implements Component, DataReceiver
{
    /**
     * Decoded HTML from the last reply, after trimming.
     */
    public String four;
    /**
     * Raw bytes from the last Base64 decode, before they are read as UTF-8.
     */
    public byte[] thre;
    public WebView mJSWebview = null;

    /**
     * Registers this view on each call and returns the id that routes replies to receive, or -1
     * when the registry queue is full.
     */
    private int getInstanceId()
    {
        int instanceId = -1;
        try
        {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return instanceId;
    }

    public HKStockDescriptionNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HKStockDescriptionNew(Context context)
    {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller)
    {

    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        mJSWebview = (WebView) findViewById(R.id.content);

        // Caching is off and JavaScript is on; the theme call in WebBrowserClient runs through
        // JavaScript.
        android.webkit.WebSettings webSettings = mJSWebview.getSettings();
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        // Settings depend on the API level: password saving is off on 17 and below, file-URL
        // access from file pages is off from 16, and three named JavaScript interfaces are removed
        // on 11 through 16.
        if (Build.VERSION.SDK_INT <= 17)
        {
            webSettings.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT >= 16)
        {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16)
        {
            mJSWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mJSWebview.removeJavascriptInterface("accessibility");
            mJSWebview.removeJavascriptInterface("accessibilityTraversal");
        }

        mJSWebview.setWebViewClient(new WebBrowserClient());
        setBackgroundColor(ThemeManager.getColor(getContext(),com.evtanix.plat.android.R.color.global_bg));
    }

    @Override
    public void onForeground()
    {
        mJSWebview.setBackgroundColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.webview_backgroud));
    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onRemove()
    {

    }

    public static final int FRAME_ID = 3853;

    @Override
    public void request()
    {
        // Sends the same fixed request string each time it is called. The reply comes back through
        // receive under the id registered here.
        MiddlewareProxy
                .request(FRAME_ID, 2050, getInstanceId(), 1245184,
                        "wt_url=param*html/ggt/ggt_description.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
    }

    @Override
    public void receive(StuffBaseStruct struct)
    {
        if (struct instanceof StuffResourceStruct)
        {
            final byte[] buffer = ((StuffResourceStruct) struct).getBuffer();
            // Decoding and loading run in a task posted to this view. Any failure, such as bad
            // encoding, bad JSON content or bad Base64, is printed, and the WebView keeps what it
            // showed before.
            post(new Runnable() {

                @Override
                public void run()
                {
                    try
                    {
                        String origData = new String(buffer, "GBK");
                        String html = parseHTMlData(origData);
                        thre = Base64Weituo.decode(html, 0);
                        four = new String(thre, "utf-8");
                        // 截掉</html>之后的内容
                        int index = four.lastIndexOf("</html>");
                        // index + 7 keeps the seven-character closing tag itself. For
                        // "...</html>\n\n" only the trailing newlines are dropped, and text with
                        // no closing tag is loaded whole.
                        if (index >= 0)
                        {
                            four = four.substring(0, index + 7);
                        }
                        mJSWebview.loadDataWithBaseURL(null, four, "text/html", "utf-8", null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Parses the reply as JSON and returns the data string under extend_return. Null or empty
     * input, or a JSON parse error, gives null.
     */
    private String parseHTMlData(String htmlText)
    {
        String result = null;
        if (htmlText != null && !"".equals(htmlText))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(htmlText);
                JSONObject object = jsonObject.optJSONObject("extend_return");
                result = object.optString("data");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }

    @Override
    public int OnNotifyProcess(String notice)
    {
        return 0;
    }

    public class WebBrowserClient extends WebViewClient
    {

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // After each page finishes loading, runs the script from ThemeManager in the WebView
            // so the page follows the current app theme.
            WebViewUtils.runJsFunction(mJSWebview,
                    ThemeManager.getWebviewThemeFunction());
        }
    }

}
