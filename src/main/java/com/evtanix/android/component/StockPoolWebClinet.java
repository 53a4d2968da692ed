/*
 * Hosts a web page inside a layout component and bridges it to the app's native services. On
 * inflate it finds the Browser child, installs its own WebViewClient and WebChromeClient, and
 * loads a configured URL carrying the current user name and device model. Navigations and resource
 * loads that carry an action URL are parsed into native operations: data requests, SMS, dialing,
 * mail, page jumps, watch-list access and login. Results go back to the page by running JavaScript
 * in it. Progress dialogs and the post-login reload pass through the shared handler as messages
 * 13, 14, 15 and 1, while lifecycle callbacks attach the browser to the title bar, detach it, and
 * tear everything down on removal.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.pay.MobileSecurePayer;
import com.evtanix.qrcodelib.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.DataReceiver;
import unnamed.DialogUtil;
import unnamed.InstanceRegistry;
import unnamed.MessageDispatcher;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.UserInfoListener;
import unnamed.WebViewUtils;

/**
 * Serves as a page Component, as a UserInfoListener so account changes reach the page, and as a
 * payment listener that reloads the user center after a successful payment.
 */
public class StockPoolWebClinet extends LinearLayout implements Component, UserInfoListener, MobileSecurePayer.PaySuccessListener {

    /**
     * Assigned in onFinishInflate and set to null in onRemove, so code that can run after removal
     * checks it first, as notifyPaySuccess and shouldOverrideUrlLoading do.
     */
    public Browser browser;

    /** 登录后重新加载页面的消息 */
    public static final int IS_GOTO_INIT_FLAG = 1;
    /**
     * Created by the first "hq" request from the page, then reused with new parameters through
     * setParam; onRemove unregisters it from InstanceRegistry.
     */
    public HQNetWorkClinet hqNetworkclinet;

    /**
     * Set when the page asks for login and consumed by onForeground, which schedules one reload;
     * onNameChanged clears it because the page then gets the new user through JavaScript instead.
     */
    public boolean isGotoInit = false;
    /**
     * Set just before the reload in handler message 1, so the next onPageFinished clears history
     * once more and the reloaded page is left as the only entry.
     */
    public boolean isonPageFinishedClearHistory = false;
    /**
     * The pending delayed reload, kept so onNameChanged can cancel it before it fires.
     */
    public ScheduledFuture<?> taskFuture = null;

    /**
     * Together with unit, the reload scheduled by onForeground waits 200 milliseconds.
     */
    public long delay = 200;
    public TimeUnit unit = TimeUnit.MILLISECONDS;
    /**
     * User name captured when the page requested login; handler message 1 compares the current
     * name with it to decide whether to reload.
     */
    public String curUserName = null;
    public Context context = null;
    /**
     * False while a page-load progress dialog may be open: onPageStarted sets it when it shows the
     * dialog, and onProgressChanged cancels the dialog only while it is false.
     */
    public boolean isProgressBarDismiss = true;
    /**
     * Progress percentage above which the load dialog is cancelled; at 11 the dialog goes, at 10
     * it stays.
     */
    public static final byte LOAD_PAGE_PROGRESS_LIMIT = 10;

    /**
     * Both constructors keep the context, which the handler and the chrome client need to build
     * dialogs.
     */
    public StockPoolWebClinet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StockPoolWebClinet(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        browser = (Browser) findViewById(com.evtanix.plat.android.R.id.browser);
        browser.setFocusNeeded(false);

        WebBrowserClient mWebViewClient = new WebBrowserClient();
        browser.setWebViewClient(mWebViewClient);

        WebBrowserChromeClient mWebChromeClient = new WebBrowserChromeClient();
        browser.setWebChromeClient(mWebChromeClient);

        // The start URL gets "?account=<name>&mobile=<model>" appended, so with user "abc" on
        // model "X1" it ends in "?account=abc&mobile=X1"; with no UserInfo the account is empty.
        // The values are appended without URL encoding.
        String url = getResources().getString(com.evtanix.plat.android.R.string.stock_pool_url);
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userName = "";
        String phoneModel = Build.MODEL;
        if (userInfo != null) {
            userName = userInfo.getUserName();
            // The listener registered here is removed in onRemove.
            userInfo.addListener(this);
        }
        url += "?account=" + userName + "&mobile=" + phoneModel;

        browser.loadCustomerUrl(url);

    }

    @Override
    public void onForeground() {
        if (isGotoInit) {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    handler.obtainMessage(IS_GOTO_INIT_FLAG).sendToTarget();
                }
            };
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
            isGotoInit = false;
        }

        // The title bar is bound to this browser on every return to the foreground, pairing with
        // the detach in onBackground.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
    }

    @Override
    public void onNameChanged(String oldName, final String newName) {
        ThreadPoolManager.cancel(taskFuture, true);
        taskFuture = null;
        isGotoInit = false;
        post(new Runnable() {
            public void run() {

                WebViewUtils.loadJavascript(browser, "javascript:changuser('" + newName + "')");
            }
        });
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onRemove() {
        if (hqNetworkclinet != null) {
            hqNetworkclinet.destory();
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.removeListener(this);
        }
        if (browser != null) {
            browser.destroy();
            browser = null;
        }

    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public String getUserLicense() {
        return "StockPoolWebClinet";
    }

    @Override
    public void lock() {
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public void unlock() {
    }

    /**
     * 处理进度框显示与页面重新加载等消息
     * 
     * */
    public Handler handler = new Handler() {
        // The single progress dialog that messages 13, 14 and 15 act on.
        public ProgressDialog myDialog = null;

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 13: {// 显示dialog

                    DialogInterface.OnCancelListener cl = null;
                    // A new dialog is only shown when none is showing, so page starts that follow
                    // one another do not stack dialogs. msg.obj must be an OnCancelListener or
                    // null, and the bundle keys must match those written by showProgressbar.
                    if (myDialog == null || !myDialog.isShowing()) {
                        Object cancleListener = msg.obj;
                        cl = (DialogInterface.OnCancelListener) cancleListener;
                        Bundle bundle = msg.getData();
                        Object tag = msg.getData();
                        String body = bundle.getString("progressDialigBody");
                        String title = bundle.getString("progressDialigTitle");
                        if (context != null) {
                            // Indeterminate and cancelable, so the back key cancels it and fires
                            // the listener set below.
                            myDialog = ProgressDialog.show(context, title, body, true, true);
                        }

                    }

                    // The cancel listener is set only when this message created the dialog,
                    // because cl stays null if one was already showing.
                    if (cl != null && myDialog != null) {
                        myDialog.setOnCancelListener(cl);
                    }
                }
                    break;
                case 14: {// 删除dialog
                    if (context != null && myDialog != null) {
                        myDialog.dismiss();
                    }
                }
                    break;
                // Unlike message 14's dismiss, cancel also runs the dialog's OnCancelListener,
                // which showProgressbar sets to the browser.
                case 15:
                    if (context != null) {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.cancel();
                        }
                    }
                    break;
                // A user for whom isMtUser is true always gets a reload with their own name. Other
                // users get one only if their name is null, empty or equal to curUserName, so with
                // curUserName "a" and current name "b" the message is dropped. Without UserInfo
                // the page reloads with an empty account.
                case 1:
                    String account = "";
                    String phoneModel = Build.MODEL;
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();
                    if (userInfo != null) {
                        if (userInfo.isMtUser()) {
                            account = userInfo.getUserName();
                        } else {
                            account = userInfo.getUserName();
                            if (account != null && !"".equals(account) && !account.equals(curUserName)) {
                                break;
                            }
                        }
                    }
                    String url = getResources().getString(com.evtanix.plat.android.R.string.stock_pool_url) + "?account=" + account + "&mobile=" + phoneModel;
                    // The flag is raised before the load so that the new page's onPageFinished
                    // clears history once more.
                    isonPageFinishedClearHistory = true;
                    browser.clearHistory();
                    browser.loadCustomerUrl(url);
                    browser.clearHistory();
                    break;
                case 8:
                    // The handler is also passed to urlIntent.urlLoading; messages with what 8 are
                    // handed to the dispatcher together with the current activity.
                    MessageDispatcher.getInstance().handleMessage(msg, MiddlewareProxy.getActivity());
                    break;
                case 3:
                    DialogUtil.showDialog(getContext(), getContext().getResources().getString(R.string.revise_notice), getContext().getResources().getString(
                            com.evtanix.plat.android.R.string.order_request_fail));
                    break;
            }
        }
    };

    /**
     * Routes page navigations and resource loads to native handling. As a DataReceiver it gets the
     * replies to requestWithWeb and addSelfcode through the id it registers in getInstanceid.
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver {

        public HxURLIntent urlIntent = new HxURLIntent();
        /**
         * Id from the latest registration; each new request overwrites it, and receive releases
         * whichever id is stored at that moment.
         */
        public int instanceId;

        @Override
        public void onLoadResource(WebView view, String url) {

            if (urlIntent.loadResource(view, getContext(), url, null)) {
                return;
            }
            if (urlIntent.isAction(url)) {
                handleStockPoolProtocal(view, url);
                return;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebviewJavaScriptBridge. getInstance().onWebviewPageLoadFinish();
            cancelProgressbar();
            if (urlIntent.isSupportClientCount()) {
                WebViewUtils.loadJavascript(browser, "javascript:" + urlIntent.getMethodName()
                        + "(1)");
                urlIntent.setSupportClientCount(false);
            }
            if (urlIntent.isSupportAliPay()) {
                WebViewUtils.loadJavascript(browser, "javascript:" + urlIntent.getApilayMethodName()
                        + "(1)");
                urlIntent.setSupportAliPay(false);
            }

            if (isonPageFinishedClearHistory) {
                isonPageFinishedClearHistory = false;
                browser.clearHistory();
            }

            browser.countUrl(1, url);
        }

        /**
         * 页面开始加载时显示进度框
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            browser.countUrl(0, url);
            if (view.isShown()) {

                String title = getContext().getResources().getString(com.evtanix.plat.android.R.string.waiting_dialog_title);
                String notice = getContext().getResources().getString(com.evtanix.plat.android.R.string.waiting_dialog_notice);
                showProgressbar(browser, title, notice);
                isProgressBarDismiss = false;
            }
        }

        /**
         * 发送进度框显示消息，传递标题和正文
         */
        public void showProgressbar(DialogInterface.OnCancelListener cancelListener, String title, String body) {
            Message msg = Message.obtain();
            msg.obj = cancelListener;
            Bundle bundle = new Bundle();
            bundle.putString("progressDialigBody", body);
            bundle.putString("progressDialigTitle", title);
            msg.setData(bundle);
            msg.what = 13;
            handler.sendMessage(msg);
        }

        /**
         * 发送网页中发起的数据请求
         */
        public void requestWithWeb(int fid, int pid, String request) {
            instanceId = getInstanceid();
            try {
                request = URLDecoder.decode(request, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (request.endsWith("background=true")) {
                MiddlewareProxy.request(fid, pid, instanceId, request, true, false);
            } else {
                MiddlewareProxy.request(fid, pid, instanceId, request);
            }
        }

        /**
         * 收到的资源数据回传给网页的receive函数
         * 
         * @param stuff
         */
        @Override
        public void receive(final StuffBaseStruct stuff) {
            InstanceRegistry.releaseInstanceId(instanceId);
            if (stuff instanceof StuffResourceStruct) {
                final StuffResourceStruct resourceStruct = (StuffResourceStruct) stuff;
                final byte[] bytes = resourceStruct.getBuffer();

                handler.post(new Runnable() {
                    public void run() {
                        try {
                            String paramstr = new String(bytes);

                            if (paramstr.contains("GB")) {
                                paramstr = new String(bytes, "GBK");
                            }

                            paramstr = URLEncoder.encode(paramstr, "utf-8");
                            if (paramstr != null)
                                WebViewUtils.loadJavascript(browser, "javascript:receive('" + paramstr + "')");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

        @Override
        public void request() {

        }

        /**
         * 这里处理当在web中拦截buffer请求，和需要获取的资源
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (browser != null) {
                browser.requestFocusFromTouch();
            }

            if (urlIntent.isHexinProtocolAction(url)
                    && url.indexOf("changeUser") >= 0) {
                EQAction action = new EQGotoActivityAction(1, 0, false);
                MiddlewareProxy.executorAction(action);
                return true;
            }

            if (urlIntent.isAction(url)) {

                handleStockPoolProtocal(view, url);
            } else {
                Activity activity = MiddlewareProxy.getActivity();
                if (activity != null) {
                    return urlIntent.urlLoading(view, url,
                            StockPoolWebClinet.this, null, activity, handler, false);
                }
            }

            return true;
        }

        /**
         * Takes the text from "action=" to the end of the URL and splits it on "^" into key=value
         * entries, so "...action=request^frameid=5^pageid=7^buffer=x" gives frame 5, page 7 and
         * buffer "x". Each branch is chosen by the action's prefix.
         */
        private void handleStockPoolProtocal(WebView view, String url) {
            int index = url.indexOf("action=");
            String action = url.substring(index);
            // 发起请求Buffer
            if (action.startsWith("action=request")) {

                String[] strs = StringUtils2.split(action, "^");
                String buffer = null;
                String frameidStr = null;
                String pageidStr = null;
                String requestType = null;
                // When the page names no callback, the JavaScript function receive gets the reply.
                String callback = "receive";// 当没有回调函数时默认为receive

                for (String entry : strs) {
                    if (entry.startsWith("buffer")) {
                        buffer = findKeyValue("buffer", entry);
                    } else if (entry.startsWith("frameid")) {
                        frameidStr = findKeyValue("frameid", entry);
                    } else if (entry.startsWith("pageid")) {
                        pageidStr = findKeyValue("pageid", entry);
                    } else if (entry.startsWith("requestType")) {
                        requestType = findKeyValue("requestType", entry);
                    } else if (entry.startsWith("callback")) {
                        callback = findKeyValue("callback", entry);
                    }
                }

                int frameid = 0;
                int pageid = 0;
                // Missing or non-numeric ids fall back to 0; both are parsed in one try, so a bad
                // frameid also leaves pageid at 0.
                try {
                    frameid = Integer.parseInt(frameidStr);
                    pageid = Integer.parseInt(pageidStr);
                } catch (NumberFormatException e) {

                    e.printStackTrace();
                }
                // Turns the four typed characters backslash-r-backslash-n into a real CR LF pair,
                // so the page can write line breaks into the request.
                if (buffer != null && buffer.indexOf("\\r\\n") >= 0) {
                    buffer = StringUtils2.replaceAll2(buffer, "\\r\\n",
                            "\r\n");
                }
                // "hq" requests are decoded here and sent through the single reused
                // HQNetWorkClinet with the page's callback; all other buffers go to
                // requestWithWeb, which decodes them itself.
                if (requestType != null && requestType.equalsIgnoreCase("hq") && buffer != null) {
                    try {
                        buffer = URLDecoder.decode(buffer, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (hqNetworkclinet == null) {
                        hqNetworkclinet = new HQNetWorkClinet(frameid, pageid, buffer,
                                callback);
                    } else {
                        hqNetworkclinet.setParam(frameid, pageid, buffer, callback);
                    }
                    hqNetworkclinet.request();
                } else if (buffer != null) {
                    requestWithWeb(frameid, pageid, buffer);
                }

            } else if (action.startsWith("action=sms")) { // 发送短信

                try {
                    String[] strs = StringUtils2.split(action, "^");
                    String receiver = null;
                    String content = null;

                    for (String entry : strs) {
                        if (entry.startsWith("receiver")) {
                            receiver = findKeyValue("receiver", entry);
                        } else if (entry.startsWith("content")) {
                            content = findKeyValue("content", entry);
                        }
                    }

                    if (receiver != null && content != null) {
                        HexinUtils.sendMessage(getContext(), receiver, content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.startsWith("action=tel")) { // 打电话
                String receiver = null;

                try {
                    int index1 = action.indexOf("receiver=");
                    String p = action.substring(index1 + 9);
                    if (p != null) {
                        receiver = p;
                    }

                    if (receiver != null) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + receiver));
                        if (phoneIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            view.getContext().startActivity(phoneIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.startsWith("action=openmail")) {
                index = action.indexOf("mail=");
                String email = action.substring(index + 5);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(email));
                if (intent.resolveActivity(MiddlewareProxy.getActivity().getPackageManager()) != null) {
                    MiddlewareProxy.getActivity().startActivityForResult(intent, 0);
                }
            } else if (action.startsWith("action=pageclose")) {
                EQAction eqAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(eqAction);
            } else if (action.startsWith("action=gotopage")) {
                String[] strs = StringUtils2.split(action, "^");
                String stockcode = null;
                String pageid = null;

                for (String entry : strs) {
                    if (entry.startsWith("pageid")) {
                        pageid = findKeyValue("pageid", entry);
                        if (pageid != null && pageid.equals(Integer.toString(2214))) {
                            // 2214等同于2205
                            pageid = Integer.toString(2205);
                        }

                    } else if (entry.startsWith("stockcode")) {
                        stockcode = findKeyValue("stockcode", entry);
                    }
                }
                try {
                    int pageIdInt = Integer.parseInt(pageid);
                    EQAction eqAction = new EQGotoFrameAction(1, pageIdInt);
                    EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(null,
                            stockcode);
                    EQGotoParam eqGotoParam = new EQGotoParam(1, eqBasicStockInfo);
                    eqGotoParam.setUsedForAll();
                    eqAction.setParam(eqGotoParam);
                    MiddlewareProxy.executorAction(eqAction);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (action.startsWith("action=addselfstock")) {
                String[] strs = StringUtils2.split(action, "^");
                String stockcode = null;
                String marketid = null;

                for (String entry : strs) {
                    if (entry.startsWith("stockcode")) {
                        stockcode = findKeyValue("stockcode", entry);
                    } else if (entry.startsWith("callback")) {
                        findKeyValue("callback", entry);
                    } else if (entry.startsWith("marketid")) {
                        marketid = findKeyValue("marketid", entry);
                    }
                }

                instanceId = getInstanceid();

                MiddlewareProxy.addSelfcode(2205, instanceId, stockcode, null, marketid);
            } else if (action.startsWith("action=getselfstock")) {
                String[] strs = StringUtils2.split(action, "^");
                String callback = "receive";

                for (String entry : strs) {
                    if (entry.startsWith("callback")) {
                        callback = findKeyValue("callback", entry);
                    }
                }

                String[][] data = MiddlewareProxy.getSelfCodeList();
                String result = "";
                if (data != null && data.length > 0) {
                    StringBuffer sb = new StringBuffer();
                    String[] _data = data[0];

                    for (String _v : _data) {
                        sb.append(_v).append(
                                ",");
                    }

                    result = sb.toString().substring(0, sb.length() - 1);
                }
                final String final_callback = callback;
                final String final_result = result;
                WebViewUtils.loadJavascript(browser, "javascript:" + final_callback + "('" + final_result + "')");

            } else if (action.startsWith("action=userlogin")) {
                isGotoInit = true;

                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    curUserName = userInfo.getUserName();
                }
                EQAction eqAction = new EQGotoActivityAction(1, 0, false);
                MiddlewareProxy.executorAction(eqAction);
            }
        }

        /**
         * Returns -1 when the registry throws QueueFullException.
         */
        private int getInstanceid() {
            int id = -1;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Cuts off "key=" by length alone, so callers must have checked the prefix with startsWith
         * first; "pageid=12" gives "12".
         */
        private String findKeyValue(String key, String v) {
            return v.substring((key + "=").length());
        }
    }

    /**
     * 在Web中请求刷新行情
     * 
     */
    public class HQNetWorkClinet implements DataReceiver {
        public int instanceId = -1;
        /**
         * The three column ids read from each reply table, in the order they appear in the output.
         */
        public final int[] ids = { 4, 10, 34818 };
        public String callback;
        public int FRAME_ID;
        public int Page_ID;
        public String requestText;

        public HQNetWorkClinet(int fid, int pid, String text, String cb) {
            FRAME_ID = fid;
            Page_ID = pid;
            requestText = text;
            callback = cb;
        }

        public void setParam(int fid, int pid, String text, String cb) {
            FRAME_ID = fid;
            Page_ID = pid;
            requestText = text;
            callback = cb;
        }

        public void destory() {
            InstanceRegistry.unregister(this);
        }

        @Override
        public void receive(final StuffBaseStruct stuff) {
            if (stuff instanceof StuffTableStruct) {
                final StuffTableStruct data = (StuffTableStruct) stuff;
                final String[] ci = data.getData(ids[0]);
                final String[] ld = data.getData(ids[1]);
                final String[] hz = data.getData(ids[2]);
                final int rowNum = data.getRow();

                if (rowNum > 0) {
                    StringBuffer sbf = new StringBuffer();
                    for (int i = 0; i < rowNum; i++) {
                        sbf.append(ci[i]).append(
                                "|||").append(ld[i]).append("|||").append(hz[i]).append("|||");
                    }

                    String str = sbf.toString()
                            .substring(0, sbf.length() - 3);
                    WebViewUtils.loadJavascript(browser, "javascript:" + callback + "('" + str + "')");
                }
            }
        }

        @Override
        public void request() {
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            MiddlewareProxy.request(FRAME_ID, Page_ID, instanceId, requestText, true,
                    false);
        }
    }

    /**
     * Replaces the page's JavaScript alert and confirm boxes with native dialogs titled with the
     * notice string.
     */
    public class WebBrowserChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.revise_notice).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialog.dismiss();
                        }
                    }).create();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            return true;
        };

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            String positiveBtn = "确定";
            String cancelBtn = "取消";
            if (message != null) {
                String[] strs = StringUtils2.split(message, "^");
                if ((strs.length) == 3) {
                    message = strs[0];
                    positiveBtn = strs[1];
                    cancelBtn = strs[2];
                }
            }
            AlertDialog confirmDialog = new AlertDialog.Builder(context).setTitle(R.string.revise_notice).setMessage(message).setCancelable(false)
                    .create();
            confirmDialog.setButton(positiveBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            confirmDialog.setButton2(cancelBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            confirmDialog.show();
            return true;
        };

        /**
         * 设置进度
         * 
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);
            if (!isProgressBarDismiss && newProgress > LOAD_PAGE_PROGRESS_LIMIT) {
                WebviewJavaScriptBridge. getInstance().onWebviewPageLoadFinish();
                cancelBar();
            }
        }
    }

    /**
     * Cancels only while a load dialog is considered open.
     */
    private void cancelBar() {
        if (!isProgressBarDismiss) {
            cancelProgressbar();
        }
    }

    /**
     * Sends message 15 so the cancel happens on the handler's thread and runs the dialog's cancel
     * listener.
     */
    public void cancelProgressbar() {
        Message msg = Message.obtain();
        msg.what = 15;
        handler.sendMessage(msg);
    }

    @Override
    public void notifyPaySuccess() {
        if (browser != null) {
            browser.loadUrl(MiddlewareProxy.getUserCenterUrl(getContext()));
        }
    }

}
