/*
 * Shows a contract page in a WebView whose HTML or URL arrives as a middleware reply. request
 * checks the login state. Without a login it posts a toast through MyHandler and jumps to frame
 * 2602; otherwise it requests PAGE_ID_HT of FRAME_ID with this view as receiver, while the refresh
 * button requests SIGN_ID instead. receive unwraps a resource buffer into HTML, a URL or
 * Base64-encoded HTML and hands it to postLoad, and it turns text replies into an alert.
 * WebBrowserClient shows a middleware progress bar when a page starts and cancels it when the page
 * finishes, and isProgressBarDismiss records whether one is showing.
 */
package com.evtanix.android.weituo.jhlc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.StuffBaseStruct;

/**
 * 合同查询
 */
public class JhlcKJDXConract extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

    public WebView webView;
    public WebBrowserClient client;
    /**
     * four holds the last text handed to the WebView, which is either HTML cut after its closing
     * tag or a URL; thre keeps the Base64-decoded bytes when that path is taken.
     */
    public String four;
    public byte[] thre;
    public static final int FRAME_ID = 3040;
    public static final int PAGE_ID_HT = 21815;
    public static final int SIGN_ID = 21816;
    public String titleTextString;
    public Button back, btnRefresh;
    public final static int HANDLER_UPDATE_WEBVIEW = 1;
    public final static int HANDLER_LOGIN_FIRST = 2;
    public MyHandler mhandler;
    /**
     * True while no progress bar from this page is showing; onPageStarted sets it false and
     * dismissProgressBar sets it back, so the cancel call is made at most once per show.
     */
    public boolean isProgressBarDismiss = true;

    /**
     * Built in init with the no-argument constructor, so it is bound to the looper of the thread
     * that runs init; HANDLER_UPDATE_WEBVIEW is accepted but does nothing.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    }

    public JhlcKJDXConract(Context context) {
        super(context);
    }

    public JhlcKJDXConract(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);
        btnRefresh = (Button) findViewById(R.id.refreshButton);
        btnRefresh.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings wSet = webView.getSettings();
        wSet.setDefaultTextEncodingName("UTF-8");
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript is enabled. The version checks below turn off password saving up to API 17
        // and refuse cross-origin and file access from file URLs from API 16. On API 11 to 16 they
        // also remove three named JavaScript interfaces.
        wSet.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT <= 17) {
            wSet.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            wSet.setAllowUniversalAccessFromFileURLs(false);
            wSet.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        client = new WebBrowserClient();
        webView.setWebViewClient(client);

        mhandler = new MyHandler();
    }

    /**
     * 关闭进度条
     */
    public void dismissProgressBar() {
        try {
            // If cancelProgressbar throws, the exception is printed and the flag stays false, so
            // the next onPageFinished tries again.
            if (!isProgressBarDismiss) {
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {

        public WebBrowserClient() {
        }

        /**
         * Returning true tells the WebView the host handles the URL; since nothing else happens
         * here, links tapped inside the page do not navigate.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar is shown only while the view is on screen; the flag is set false
            // even when showing it threw a NullPointerException.
            if (view.isShown()) {
                try {
                    MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(
                            R.string.waiting_dialog_title), getContext().getResources().getString(
                            R.string.waiting_dialog_notice));
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }
                isProgressBarDismiss = false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @SuppressLint("InflateParams")
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        // A View can have only one parent, so the refresh button is detached from its current
        // parent before it is handed over as the title's right view.
        if (btnRefresh.getParent() != null) {
            ((ViewGroup) btnRefresh.getParent()).removeView(btnRefresh);
        }
        titleStruct.setTitleText(titleTextString);
        titleStruct.setRightView(btnRefresh);
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);

        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The refresh button asks for SIGN_ID rather than the PAGE_ID_HT page that request loads,
        // and it also registers this view as receiver.
        if (v == back) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (v == btnRefresh) {
            MiddlewareProxy.request(FRAME_ID, SIGN_ID, getInstanceId(), "");
        }

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // The children are already inflated when this callback fires, so init can find them; init
        // runs before super.onFinishInflate.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void receive(final StuffBaseStruct stuffBaseStruct) {

        if (stuffBaseStruct instanceof StuffTextStruct) {
            post(new Runnable() {
                @Override
                public void run() {
                    showTransferConfirmAlert(stuffBaseStruct);
                }
            });
        } else if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct struct = (StuffResourceStruct) stuffBaseStruct;
            byte[] bytes = struct.getBuffer();
            try {
                // A null buffer, or a null result from parseHTMlData, throws inside this try, so
                // the catch below prints it and nothing is loaded.
                String content = new String(bytes, "GBK");
                String html = parseHTMlData(content);
                four = new String(html);
                // Trace: in "<html>x</html>junk" the closing tag starts at index 7, and
                // substring(0, 7 + 7) keeps the seven-character tag and drops "junk". A tag at
                // index 0 fails the check.
                int endIndex = four.indexOf("</html>");
                if (endIndex > 0) {
                    four = four.substring(0, endIndex + 7);
                    postLoad(four, true);
                } else {
                    // Text without a closing tag that contains "htm" after its first character is
                    // loaded as a URL, for example one ending in page.htm.
                    if (four.indexOf("htm") > 0) {
                        postLoad(four, false);
                    } else {
                        // Anything else is taken as Base64, decoded, read as gb2312, and then
                        // truncated or passed as a URL by the same closing-tag rule.
                        thre = Base64Weituo.decode(html, 0);
                        four = new String(thre, "gb2312");
                        endIndex = four.indexOf("</html>");
                        if (endIndex > 0) {
                            four = four.substring(0, endIndex + 7);
                            postLoad(four, true);
                        } else {
                            postLoad(four, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
         boolean isLogin =
         AppContext.getInstance().getRuntimeDataManager().isLoginState();
         if (!isLogin) {
         gotoWeituoLoginFirst();
         } else {
                MiddlewareProxy.request(FRAME_ID, PAGE_ID_HT, getInstanceId(), "");
         }
    }

    /**
     * The toast goes through mhandler, so init must have run first; the jump to frame 2602 is
     * marked as not running on the UI thread.
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Shows each JavaScript alert in an app dialog and confirms it at once, so the script
     * continues without waiting for the user to press OK.
     */
    public final class MyWebViewClo extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            DialogFactory.createAlertDialog(getContext(), "提示信息", message, "OK").show();
            result.confirm();
            return true;
        }
    }

    /**
     * Posts the load to the UI thread. HTML is loaded as text/html in UTF-8 with a null base URL,
     * and any other text goes to loadUrl.
     */
    private void postLoad(final String data, final boolean asHtml) {
        post(new Runnable() {
            @Override
            public void run() {
                if (asHtml) {
                    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                } else {
                    webView.loadUrl(data);
                }
            }
        });
    }

    /**
     * Returns the "data" string of the "extend_return" object. Null or empty input and unparsable
     * JSON give null. A missing "extend_return" makes optJSONObject return null, and the next call
     * then throws a NullPointerException that reaches receive's catch.
     */
    private String parseHTMlData(String content) {
        if (content == null || "".equals(content)) {
            return null;
        }
        try {
            JSONObject jso = new JSONObject(content);
            JSONObject extend = jso.optJSONObject("extend_return");
            String dataHtml = extend.optString("data");
            return dataHtml;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only StuffTextStruct replies with content produce a dialog; a missing caption is replaced by
     * a fixed default caption followed by a colon.
     */
    private void showTransferConfirmAlert(StuffBaseStruct stuff) {
        if (stuff == null) {
            return;
        }
        String caption = null;
        String content = null;

        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct us = (StuffTextStruct) stuff;
            caption = us.getCaption();
            content = us.getContent();
            if (content == null) {
                return;
            }

            if (caption == null) {
                caption = "\u63d0\u793a" + ":";
            }

            HexinDialog dlg = DialogFactory.createAlertDialog(getContext(), caption, content,
                    getResources().getString(R.string.label_ok_key));
            dlg.show();
        }
    }
}
