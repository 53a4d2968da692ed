/*
 * Shows a page fetched through the middleware in a WebView, or hands a PDF link to a PDF view, and
 * shows text replies from the server in a confirm dialog. parseRuntimeParam runs first and sets
 * the page and sign request ids, the title, and an optional frame to return to. request then asks
 * for the page, or starts the login flow when the user is logged out. receive either loads the
 * JSON-wrapped HTML or URL from a resource reply, or opens the dialog for a text reply. The
 * refresh button sends the sign request, and the dialog's OK consumes the stored return flags and
 * frame.
 */
package com.evtanix.android.weituo.jhlc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.PDFPage;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.CharsetUtil;
import unnamed.ChainedGotoParam;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class JhlcAsssts extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

    public static final int HANDLER_UPDATE_WEBVIEW = 1;

    public static final int FRAME_ID = 3040;
    public Button back;
    public Button btnRefresh;
    public WebView webView;
    public PDFPage contractPdf;
    /**
     * Holds the last decoded payload. The runnables posted by receive read this field when they
     * run, not when they are posted.
     */
    public String four;
    public byte[] thre;
    /**
     * These defaults are the same ids that parseRuntimeParam sets for frame 3052 and for chained
     * navigation. pageId is sent by request and signId by the refresh button.
     */
    public int pageId = 20273;
    public int signId = 20274;
    /**
     * Set by a '|' or '*' prefix in the runtime parameter and cleared by the confirm dialog's OK
     * after it has navigated once.
     */
    public boolean isGoBackJhlcSign = false;
    public boolean isGoBackDzhtSign = false;
    public WebBrowserClient client;
    public Dialog dialog;
    public MyHandler mhandler;
    public boolean isProgressBarDismiss = true;
    /**
     * -1 means no return frame. Otherwise it is set from a ChainedGotoParam and used once by the
     * confirm dialog.
     */
    public int goBackFrameId = -1;
    public RuntimeParam goBackEQParam;

    public String titleTextString;
    public int type;
    /**
     * Set to false once a PDF link is handed to contractPdf, so later request calls stop
     * re-requesting the page.
     */
    public boolean isNotJumpOut=true;

    public JhlcAsssts(Context context) {
        super(context);
    }

    public JhlcAsssts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this component on every call and returns the new id, or -1 if the registry queue
     * is full. The id goes with each middleware request, and onRemove unregisters the component.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);
        btnRefresh = (Button) findViewById(R.id.refreshButton);
        btnRefresh.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        contractPdf=(PDFPage)findViewById(R.id.contractPdf);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);// 使用JS

        // Turns off saved form passwords on API 17 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setSavePassword(false);
        }
        // On API 16 and up, JavaScript in file URLs may not read other file or universal origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        client = new WebBrowserClient();


        // On API 11 through 16, removes these named JavaScript interfaces from the WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setWebViewClient(client);
        // Handler() binds to the looper of the thread running init, which is the inflating thread.
        mhandler = new MyHandler();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        btnRefresh.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));

    }

    /**
     * Turns queued messages into UI work. Only HANDLER_LOGIN_FIRST does anything: it shows the
     * login-first toast posted by gotoWeituoLoginFirst.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    break;
                case HANDLER_LOGIN_FIRST:
                    Resources resources = getContext().getResources();
                    String text = resources.getString(R.string.login_first);
                    ToastUtil.makeText(getContext(), text, 4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    }


    public void dismissProgressBar() {
        try {
            // Cancels only when onPageStarted has shown a bar. The flag is then set back to true,
            // so later finishes do not cancel again.
            if (!isProgressBarDismiss) {
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the middleware progress bar while a page loads, and registers itself as the cancel
     * listener for that bar.
     */
    public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the WebView from loading clicked links itself, and no other
            // loading happens here.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is shown only when the WebView is visible, so loads in a hidden view leave
            // the flag untouched and dismissProgressBar does nothing.
            if (view.isShown()) {
                try {
                    MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(R.string.waiting_dialog_title), getContext().getResources().getString(R.string.waiting_dialog_notice));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                isProgressBarDismiss = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressBar();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    /**
     * Only a StuffTextStruct with non-null content opens a dialog. A missing caption falls back to
     * a default prompt text.
     */
    private void showTransferConfirmAlert(StuffBaseStruct stuff) {
        if (stuff == null) {
            return;
        }
        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
            String caption = stuffTextStruct.getCaption();
            String content = stuffTextStruct.getContent();
            final int textId = stuffTextStruct.getId();

            if (content == null) {
                return;
            }
            if (caption == null) {
                caption = "提示:";
            }
            // The dialog is kept in a field so onBackground can dismiss it when the component
            // leaves the foreground.
            dialog = DialogFactory.createConfirmDialog(getContext(), caption, content, getResources().getString(R.string.label_ok_key), new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    // Only the first set sign flag is acted on, and the text-id 3092 back step
                    // runs only when neither flag is set. Each flag is reset after use, so a
                    // second OK does not navigate again.
                    if (isGoBackJhlcSign) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3042));
                        isGoBackJhlcSign = false;
                    } else if (isGoBackDzhtSign) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3019));
                        isGoBackDzhtSign = false;
                    } else if (textId == 3092) {
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    }
                    // Runs in addition to the branch above, except when the text id is 3032. The
                    // stored parameter and frame are cleared so the return navigation happens
                    // once.
                    if (goBackFrameId != -1 && textId != 3032) {
                        EQAction action = new EQGotoFrameAction(0, goBackFrameId);
                        if (goBackEQParam != null) {
                            action.setParam(goBackEQParam);
                            goBackEQParam = null;
                        }
                        MiddlewareProxy.executorAction(action);
                        goBackFrameId = -1;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // A view can have only one parent, so btnRefresh is detached from its current parent
        // before it is handed to the title bar.
        if (btnRefresh.getParent() != null) {
            ((ViewGroup) btnRefresh.getParent()).removeView(btnRefresh);
        }
        titleStruct.setTitle(titleTextString);  //标题显示
        titleStruct.setRightView(btnRefresh);
        //返回键控制
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (v == btnRefresh) {
            // The refresh button sends signId rather than pageId. Its reply comes back through
            // receive like the page load does.
            MiddlewareProxy.request(FRAME_ID, signId, getInstanceId(), "");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    /**
     * 当组件退栈的时候，释放
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Value type 5 carries a frame id, as a MenuItemData, an Integer, or a String. Value type
        // 0 carries a ChainedGotoParam.
        if (runtimeParam != null && runtimeParam.getValueType() == 5) {
            int value = -1;
            if (runtimeParam.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData tempFrameValue = (MenuListViewWeituo.MenuItemData) runtimeParam.getValue();
                value = tempFrameValue.frameId;
            }
            if (runtimeParam.getValue() instanceof Integer) {
                value = (Integer) runtimeParam.getValue();
            }
            if (runtimeParam.getValue() instanceof String) {
                String temp = runtimeParam.getValue().toString();
                // A leading '|' or '*' marks which sign screen to return to after OK, and the rest
                // is the frame id. For example, "|3052" gives value 3052 and sets
                // isGoBackJhlcSign.
                if (temp.charAt(0) == '|') {
                    value = Integer.parseInt(temp.subSequence(1, temp.length()).toString());
                    isGoBackJhlcSign = true;
                } else if (temp.charAt(0) == '*') {
                    value = Integer.parseInt(temp.subSequence(1, temp.length()).toString());
                    isGoBackDzhtSign = true;
                } else {
                    // Any other String is read as a plain frame id.
                    value = NumberParser.parseInt(temp, -1);
                }

            }

            // Any value not listed keeps the current ids and title.
            switch (value) {
                // signId is not changed here, so the refresh button, hidden for this frame, would
                // keep the previous sign id.
                case FRAME_ID:
                    titleTextString = getContext().getString(R.string.jhlc_asstes_title);
                    btnRefresh.setVisibility(View.GONE);
                    pageId = 20251;
                    break;
                case 3052:
                     btnRefresh.setVisibility(View.VISIBLE);
                     type=MiddlewareProxy.getFunctionManager().getInt("contract_web_sign_quanshang",0);
                     // Both branches use the same ids; the function switch only picks the title.
                     if(type==0){
                    	 pageId = 20273;
                         signId = 20274;
                         titleTextString = "电子约定书签署";
                     }else{
                    	 pageId = 20273;
                         signId = 20274;
                         titleTextString = "签署电子签名约定书";
                     }
                    break;
                case 5040:
                    pageId = 22601;
                    signId = 22602;
                    btnRefresh.setText("同意");
                    titleTextString = "电子约定书签署";
                    break;
                // This case uses one id for both the page and the sign request, and sets no title.
                case 3480: {
                    titleTextString = null;
                    pageId = 21545;
                    signId = 21545;
                }
                break;
                default:
                    break;
            }
        } else if (runtimeParam != null && runtimeParam.getValueType() == 0) {
            // A null ChainedGotoParam still switches to the default sign page, just without a
            // return frame.
            ChainedGotoParam mParam = (ChainedGotoParam) runtimeParam.getValue();
            if (mParam != null) {
                goBackFrameId = mParam.getEndIndex();
                goBackEQParam = mParam.getMeta();
            }
            btnRefresh.setVisibility(View.VISIBLE);
            pageId = 20273;
            signId = 20274;
            titleTextString = "电子约定书签署";
        }

    }

    @Override
    public void request() {
    	// 用户未登录时，先跳转登录
         if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
             gotoWeituoLoginFirst();
         } else {
        	 if(isNotJumpOut){
        		 MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), "");
        	 }
         } 
    }

    @Override
    public void receive(final StuffBaseStruct stuff) {
        // Dialog work is posted, so it runs on the view's UI thread no matter which thread
        // delivers the reply.
        if (stuff instanceof StuffTextStruct) {
            post(new Runnable() {
                public void run() {
                    // 处理交易返回数据
                    showTransferConfirmAlert(stuff);
                }
            });
        } else if (stuff instanceof StuffResourceStruct) {
            byte[] data = ((StuffResourceStruct) stuff).getBuffer();
            try {
                // The reply is read as GBK and the "data" field of the JSON is taken. If parsing
                // yields null, the String constructor throws, the catch below prints it, and
                // nothing is loaded.
                four = new String(parseHTMlData(new String(data, "GBK")));
                int index = four.indexOf("</html>");
                // Everything after the first "</html>" is cut; the 7 is that tag's length. For
                // "<html>a</html>xx", index is 8 and the result ends at position 15. The check
                // index > 0 means a tag at position 0 does not count as HTML.
                if (index > 0) {
                    four = four.substring(0, index + 7);
                    post(new Runnable() {
                        public void run() {
                            webView.loadDataWithBaseURL(null, four, "text/html", "UTF-8", null);
                        }
                    });
                } else {
                    // When there is no HTML, any "htm" after the first character marks the text as
                    // a page URL.
                    if (four.indexOf("htm") > 0) {
                        post(new Runnable() {
                            public void run() {
                                webView.loadUrl(four);
                            }
                        });
                    } else {
                        // Otherwise the data is decoded from URL-safe Base64 as gb2312, and the
                        // same HTML test is applied again.
                        four = CharsetUtil.decodeUrlBase64(parseHTMlData(new String(data, "GBK")), "gb2312");
                        index = four.indexOf("</html>");
                        if (index > 0) {
                            four = four.substring(0, index + 7);
                            post(new Runnable() {
                                public void run() {
                                    webView.loadDataWithBaseURL(null, four, "text/html", "UTF-8", null);
                                }
                            });
                        } else {
                            // After decoding, only a valid URL is used: a ".pdf" ending goes to
                            // the PDF view and any other URL loads in the WebView. Other text is
                            // dropped.
                            if (URLUtil.isValidUrl(four)) {
                                // 从string 来判断是否为pdf页面
                                if (four.endsWith(".pdf")) {
                                    contractPdf.handlePDF(four,titleTextString);
                                    isNotJumpOut=false;
                                } else {
                                    post(new Runnable() {
                                        public void run() {
                                            webView.loadUrl(four);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int OnNotifyProcess(final String notifyName) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    // 从json字符串中取出数据，如果字符串为null或为空则返回null
    private String parseHTMlData(String text) {
        String data = null;
        if (text != null && !"".equals(text)) {
            try {
                // 解析请求返回的html，从自定义的json格式提取出数据
                JSONObject object = new JSONObject(text);
                JSONObject extend = object.optJSONObject("extend_return");
                data = extend.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    private void gotoWeituoLoginFirst() {
        // The toast is sent through mhandler, so it shows on the handler's thread even when the
        // caller is on another thread.
        Message message = Message.obtain();
        message.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(message);
        // 进入登陆界面
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        // The navigation to frame 2602 is flagged as not needing to run on the UI thread.
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * The message code that MyHandler turns into the login-first toast.
     */
    public static final int HANDLER_LOGIN_FIRST = 2;

    @Override
    public void onForeground() {
    	
    }

    @Override
    public void onBackground() {
        // Only a dialog still on screen is dismissed; the field itself is kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivity() {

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

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
    
    /**
     * Shows a JavaScript alert as an app dialog and confirms the JsResult right away, so the page
     * continues without waiting for the user. Returning true stops the WebView from showing its
     * own alert.
     */
    public final class MyWebViewClo extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            DialogFactory.createSimpleDialog(getContext(),
                    "提示信息", message,
                    "OK").show();
            result.confirm();
            return true;
        }
    }
    
}
