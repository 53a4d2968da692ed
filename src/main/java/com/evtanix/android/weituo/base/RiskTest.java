/*
 * Shows a risk-assessment page in a WebView whose HTML comes through the middleware instead of a
 * web address. request() asks the server for the page file, and receive() takes the first resource
 * reply, pulls the base64 "data" field out of its JSON, decodes it, writes it to an app-private
 * file on a worker thread and then loads that file. After that, the page calls the client by
 * navigating to URLs that carry "action=..." plus "^"-separated arguments; WebBrowserClient turns
 * these into dialogs, back navigation, base64 conversion or further middleware requests, whose
 * replies go back to a JavaScript callback. Work on views is posted to mHandler on the main
 * looper, and back handling runs optional risk checks from extendMap before leaving the frame.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.CharsetUtil;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.KeyBackHandler;
import unnamed.DataReceiver;
import unnamed.ParamHolder;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

/**
 * 风险测评页面H5页面
 */
public class RiskTest extends LinearLayout implements Component, DataReceiver,
                                                      ComponentContainer, TitleBar.BackActionListener, KeyBackHandler.OnKeyBackListener {
    //风险测评框架id
    public static final int FRAME_ID = 3640;

    public static final String TAG = "RiskTest";
    //js函数
    public static final String DISPLAY_ANSWER_JS = "displayAnswer";
    //动作名
    public static final String ACTION_NAME_ALERT = "action=risk_ask_alert";
    /**
     * These action markers are matched by substring in shouldOverrideUrlLoading, so the order of
     * the checks there decides which one wins if a URL contained more than one.
     */
    public static final String ACTION_NAME_BASE64_ALERT = "action=risk_ask_base64_alert";
    public static final String ACTION_NAME_ENCODE = "action=encode_base64_url";
    public static final String ACTION_NAME_DECODE = "action=decode_base64_url";
    public static final String ACTION_NAME_GO_BACK_FLAG = "action=risk_flag_go_back";
    public static final String ACTION_NAME_GO_BACK = "action=risk_go_back";
    //请求的错误码
    public static final String REQUEST_ERROR_CODE = "0";
    //回退按钮标记
    public static final String FLAG_CLIENT_GO_BACK = "0";
    /**
     * GBK decodes the raw server bytes and is the charset for base64 exchanged with the page;
     * UTF-8 is used for the decoded HTML and for URL decoding before KitKat.
     */
    public static final String CHARSET_GBK = "GBK";
    public static final String CHARSET_UTF8 = "UTF-8";
    /**
     * JavaScript function name taken from the second "^" segment of a page URL; it is reset to ""
     * after one callback, so each page request is answered at most once.
     */
    public String callBackMethod;
    //是否已收到网页内容
    public boolean receiveSuccessfully = false;
    public WebView webView;
    public TitleStruct titleBarStruct;
    public String localFilePath;
    /**
     * Default page name, used both as the server-side file (after filePath) and as the local file
     * name; parseRuntimeParam can override both.
     */
    public String fileName = "risk_appraisal.html";
    public String filePath = "html/fxpc/";
    /**
     * Only the keys "fxcpforce" and "enter_fxcp" are read, by goBack().
     */
    public Map<String, String> extendMap = new HashMap<>();
    //风险评测确认后返回的frameId
    public int frameId;
    /**
     * When true and frameId is not negative, a reply to the "displayAnswer" callback opens frameId
     * instead of being passed to the page.
     */
    public boolean needGoBack;
    public static final int HANDLER_LOGIN_FIRST = 0;
    public static final int HANDLER_LOAD_URL = 1;
    public static final int HANDLER_GO_BACK = 2;
    public static final int HANDLER_SHOW_ALERT = 3;
    public static final int HANDLER_GO_TO_PAGE = 4;
    public static final int HANDLER_EVALUATE_JS = 5;
    /**
     * Bound to the main looper so that WebView calls, dialogs and toasts run on the UI thread even
     * when they are triggered from the save thread or from WebView callbacks.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOAD_URL:
                    String url = (String) msg.obj;
                    webView.loadUrl(url);
                    break;
                case HANDLER_GO_BACK:
                    goBack();
                    break;
                case HANDLER_SHOW_ALERT:
                    String alertMsg = (String) msg.obj;
                    showDialog(alertMsg);
                    break;
                case HANDLER_GO_TO_PAGE:
                    goToPage();
                    break;
                case HANDLER_EVALUATE_JS:
                    String jsMethod = (String) msg.obj;
                    WebViewUtils.loadJavascript(webView, jsMethod);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    };

    public RiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Simple prompt whose OK button only closes the dialog.
     */
    private void showDialog(String infoMsg) {
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", infoMsg, "确定");
        Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void goToPage() {
        // frameId comes from the ParamHolder given in parseRuntimeParam.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
    }

    //保存在本地
    public void saveHTMLInInternalStorage(final String content) {
        //开启子线程存储
        Thread thread = new Thread(new Runnable() {
            //文件输出流
            FileOutputStream outputStream;
            //Writer对象
            OutputStreamWriter outputStreamWriter;

            @Override
            public void run() {
                // MODE_PRIVATE replaces any earlier copy of the file in the app's internal
                // storage.
                try {
                    //文件输出流
                    outputStream = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                    //写入流
                    outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    outputStreamWriter.write(content);
                    outputStreamWriter.flush();
                    //关闭流
                    outputStreamWriter.close();
                    // The load is posted only after the content is written and flushed, so the
                    // WebView never opens a partly written file; if writing throws, no load is
                    // posted.
                    sendMessage(localFilePath, HANDLER_LOAD_URL);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        outputStreamWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Built lazily from the string resource; a title struct already created by
        // parseRuntimeParam with a custom title view is kept as is.
        if (titleBarStruct == null && !TextUtils.isEmpty(getResources().getString(R.string.risk_test_page))) {
            titleBarStruct = new TitleStruct();
            String titleText = getResources().getString(R.string.risk_test_page);
            titleBarStruct.setTitle(titleText);
        }

        return titleBarStruct;
    }

    @Override
    public boolean onBackAction() {
        // With the flag at its default 0 and the page already received, back is handed to the
        // page's backPage() function; otherwise the view leaves directly through goBack().
        int backStatus = MiddlewareProxy.getFunctionManager().getIntValue(
                "back_action_is_need_return", 0);
        if (receiveSuccessfully && backStatus == 0) {
            WebViewUtils.loadJavascript(webView, "javascript:backPage()");
        } else {
            goBack();
        }
        return true;
    }

    @Override
    public void onComponentContainerBackground() {
        // Undoes what onComponentContainerForeground registers, so back events from the title bar
        // or keys stop reaching this view while it is in the background.
        if (MiddlewareProxy.getTitleBar() != null) {
            (MiddlewareProxy.getTitleBar()).clearBackListener();
        }
        KeyBackHandler.getInstance().reset();
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            (MiddlewareProxy.getTitleBar()).setBackListener(this);
        }
        KeyBackHandler.getInstance().setKeyListener(this);
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        // The hardware back key always leaves through goBack(), without asking the page as
        // onBackAction does.
        goBack();
        return true;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // Must run before any save, because saveHTMLInInternalStorage posts this URL for loading.
        localFilePath = "file://" + getContext().getFilesDir() + "/" + fileName;
        webView = (WebView) findViewById(R.id.risk_webview);
        webView.setWebViewClient(new WebBrowserClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheMaxSize(1024 * 1024);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + HexinUtils.getHexinUA(getContext()));
        webSettings.setJavaScriptEnabled(true);
        // On API 16 and below, removes JavaScript interfaces that the platform itself adds to the
        // WebView.
        if (Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }

        // Only a ParamHolder value of type 71 is read; it is cloned, and if cloning fails no field
        // is changed.
        if (runtimeParam.getValueType() == 71
                && runtimeParam.getValue() != null
                && runtimeParam.getValue() instanceof ParamHolder) {
            ParamHolder holder = (ParamHolder) runtimeParam.getValue();
            try {
                ParamHolder paramHolder = (ParamHolder) holder.clone();
                extendMap = paramHolder.getExtendMap();
                frameId = paramHolder.getFrameId();
                needGoBack = paramHolder.isNeedGoBack();
                // Empty file name, path or title leave the defaults in place.
                if (!TextUtils.isEmpty(paramHolder.getFileName())) {
                    fileName = paramHolder.getFileName();
                }
                if (!TextUtils.isEmpty(paramHolder.getFilePath())) {
                    filePath = paramHolder.getFilePath();
                }
                if (!TextUtils.isEmpty(paramHolder.getTitleText())) {
                    // Setting the struct here stops getTitleStruct from building its own text
                    // title later.
                    titleBarStruct = new TitleStruct();
                    TextView titleTextView = (TextView) TitleBarViewBuilder
                            .buildMiddleTextView(getContext(), paramHolder.getTitleText());
                    titleBarStruct.setTitleView(titleTextView);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Resource replies carry JSON data; text replies are shown as an alert.
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            byte[] bytes = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
            try {
                // The buffer is decoded as GBK before it is parsed as JSON.
                String input = new String(bytes, CHARSET_GBK);
                // The first resource reply is treated as the page itself; every later one answers
                // a call from the page.
                if (!receiveSuccessfully) {
                    String parseData = parseData(input, true);
                    //base64解码
                    String htmlContent = CharsetUtil.decodeUrlBase64(parseData, CHARSET_UTF8);
                    //截取到</html>结尾
                    int tempIndex = htmlContent.lastIndexOf("</html>");
                    if (tempIndex >= 0) {
                        htmlContent = htmlContent.substring(0, tempIndex + 7);
                    }
                    //将网页内容缓存到缓存区
                    saveHTMLInInternalStorage(htmlContent);
                    // Set once the save has been started, so request() does not fetch the page
                    // again and later replies take the callback branch.
                    receiveSuccessfully = true;
                } else {
                    String dataStr = parseData(input, false);
                    // In this case the callback name is not cleared, because callBackJsObj is
                    // never reached.
                    if (DISPLAY_ANSWER_JS.equals(callBackMethod) && needGoBack && frameId >= 0) {
                        //通知页面跳转
                        mHandler.sendEmptyMessage(HANDLER_GO_TO_PAGE);
                        return;
                    }
                    callBackJsObj(dataStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            sendMessage(((StuffTextStruct) stuffBaseStruct).getContent(), HANDLER_SHOW_ALERT);
        }
    }

    @Override
    public void request() {
        if (!receiveSuccessfully) {
            // With the defaults the parameter is
            // "wt_url=param*html/fxpc/risk_appraisal.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
            String param = "wt_url=param*" + filePath + fileName + "|cmd*ajax_html|&" + "cmd=cmd_generic_dt&";
            request(param);
        }
    }

    /**
     * Returns null for empty input or invalid JSON, "" after showing the server's message when
     * retcode is "0" and retmsg is present, and otherwise either the base64 "data" field or the
     * whole "extend_return" object as JSON text.
     */
    private String parseData(String srcStr, boolean isBase64) {
        String result = null;
        if (srcStr == null || "".equals(srcStr)) {
            return result;
        }
        try {
            JSONObject root = new JSONObject(srcStr);
            JSONObject jsonObject = root.optJSONObject("extend_return");
            String retCode = jsonObject.optString("retcode");
            if (REQUEST_ERROR_CODE.equals(retCode) && !TextUtils.isEmpty(jsonObject.optString("retmsg"))) {
                sendMessage(jsonObject.optString("retmsg"), HANDLER_SHOW_ALERT);
                return "";
            }
            result = isBase64 ? jsonObject.optString("data") : jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //发送请求
    private void request(final String param) {
        // Without a login no request is sent; the user is sent to the login frame instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }
        int action = 2050;
        int flag = 1245184;
        // getInstanceId returns -1 when registration fails, and that value is still passed on.
        int instanceId = getInstanceId();
        MiddlewareProxy.request(FRAME_ID, action, instanceId, flag, param);
    }

    //回退事件
    private void goBack() {
        // A "fxcpforce" of "1" starts the global check; otherwise a non-empty "enter_fxcp" value
        // is passed to the regular check; in every case one frame is popped afterwards.
        if (extendMap != null && extendMap.size() > 0) {
            if ("1".equals(extendMap.get("fxcpforce"))) {
                //调用强制分析
                RiskManager.getInstance().requestGlobalCheck();
            } else if (!TextUtils.isEmpty(extendMap.get("enter_fxcp"))) {
                //调用普通分析
                RiskManager.getInstance().requestCheck(extendMap.get("enter_fxcp"));
            }
        }
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    //发送消息
    private void sendMessage(final Object msg, int what) {
        // A null payload is dropped, so null alert texts or URLs never reach the handler.
        if (msg == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    //回调js方法，数据作为对象传入
    private void callBackJsObj(String data) {
        // The data is inserted as a raw JavaScript expression; with callBackMethod "show" and data
        // {"a":1} the script is "javascript:show({"a":1});".
        if (!TextUtils.isEmpty(callBackMethod) && !TextUtils.isEmpty(data)) {
            AppLogger.debug(TAG, "js method: " + callBackMethod);
            AppLogger.debug(TAG, "callback data:" + data);
            String param = "javascript:" + callBackMethod + "(" + data + ");";
            sendMessage(param, HANDLER_EVALUATE_JS);
            callBackMethod = "";
        }
    }

    private void callBackJsStr(String data) {
        if (!TextUtils.isEmpty(callBackMethod) && !TextUtils.isEmpty(data)) {
            AppLogger.debug(TAG, "js method: " + callBackMethod);
            AppLogger.debug(TAG, "callback data:" + data);
            // Unlike callBackJsObj, the data is wrapped in single quotes and reaches the page as a
            // string, which suits base64 text.
            String param = "javascript:" + callBackMethod + "('" + data + "');";
            sendMessage(param, HANDLER_EVALUATE_JS);
            callBackMethod = "";
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * 获取实例id，失败时返回-1
     */
    private int getInstanceId() {
        // Registers this view with InstanceRegistry; when its queue is full the id stays -1.
        int inid = -1;
        try {
            inid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return inid;
    }

    //自定义WebChromeClient，处理js弹框
    public class BrowserChromeClient extends WebChromeClient {
        public BrowserChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", message, "确定");
            Button button = (Button) dialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
    }

    //拦截页面url，处理页面与客户端的交互
    public class WebBrowserClient extends WebViewClient {
        private WebBrowserClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String reUrl) {
            //页面通过url调用客户端功能
            try {
                String url;
                // Before KitKat the whole URL is decoded; later only "%5E" is turned back into
                // "^", so the split below sees the separators.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    url = URLDecoder.decode(reUrl, CHARSET_UTF8);
                } else {
                    url = reUrl.replaceAll("%5E", "^");
                }
                // For ".../x?action=risk_ask_alert^Hello" this gives temp[0] =
                // ".../x?action=risk_ask_alert" and temp[1] = "Hello".
                String[] temp = url.split("\\^");
                if (temp.length == 1 && url.contains(ACTION_NAME_GO_BACK)) {
                    mHandler.sendEmptyMessage(HANDLER_GO_BACK);
                    return true;
                } else if (temp.length < 2) {
                    return false;
                } else if (url.contains(ACTION_NAME_ALERT)) {
                    if (!TextUtils.isEmpty(temp[1])) {
                        sendMessage(temp[1], HANDLER_SHOW_ALERT);
                    }
                    return true;
                } else if (url.contains(ACTION_NAME_GO_BACK_FLAG)) {
                    // Only the flag "0" goes back; any other flag value is consumed and ignored.
                    if (FLAG_CLIENT_GO_BACK.equals(temp[1])) {
                        mHandler.sendEmptyMessage(HANDLER_GO_BACK);
                    }
                    return true;
                } else if (url.contains(ACTION_NAME_BASE64_ALERT)) {
                    if (!TextUtils.isEmpty(temp[1])) {
                        sendMessage(CharsetUtil.decodeUrlBase64(temp[1], CHARSET_GBK), HANDLER_SHOW_ALERT);
                    }
                    return true;
                }
                // All remaining actions answer through the function named in the second segment.
                callBackMethod = temp[1];
                if (url.contains(ACTION_NAME_ENCODE)) {
                    // Takes the text after the first "&" of temp[0], base64-encodes it as GBK and
                    // removes line breaks before handing it to the page as a string.
                    String data = getUrlDataBySplit(temp[0], "&");
                    String encodedData = CharsetUtil.encodeBase64(data, CHARSET_GBK);
                    encodedData = encodedData.replaceAll("\\n", "");
                    callBackJsStr(encodedData);
                } else if (url.contains(ACTION_NAME_DECODE)) {
                    String data = getUrlDataBySplit(temp[0], "&");
                    data = CharsetUtil.decodeUrlBase64(data, CHARSET_GBK);
                    callBackJsObj(data);
                } else {
                    // Generic call: the last path segment of temp[0], with every "action" replaced
                    // by "wt_url", becomes the middleware parameter, so "a/risk?action=q&x=1"
                    // sends "risk?wt_url=q&x=1"; the reply comes back through receive().
                    String url_pre = getLastUrlDataBySplit(temp[0], "/");
                    String param = url_pre.replace("action", "wt_url");
                    request(param);
                }
            } catch (Exception e) {
                // Errors are only logged; the URL is still consumed because the method returns
                // true below.
                AppLogger.debug(TAG, "html call client exception");
            }
            return true;
        }

        //从url中取得执行语句
        private String getUrlDataBySplit(String url, String splitBy) {
            // Returns the text after the first occurrence of splitBy, or the input unchanged when
            // it is empty or lacks splitBy.
            if (!TextUtils.isEmpty(url) && url.contains(splitBy)) {
                url = url.substring(url.indexOf(splitBy) + 1);
            }
            return url;
        }

        //如果有两个splitBy，取最后一截数据
        private String getLastUrlDataBySplit(String url, String splitBy) {
            // Same as getUrlDataBySplit but cuts at the last occurrence, so "a/b/c" gives "c".
            if (!TextUtils.isEmpty(url) && url.contains(splitBy)) {
                url = url.substring(url.lastIndexOf(splitBy) + 1);
            }
            return url;
        }
    }

    //未登录时先跳转委托登录页面
    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler because this can run off the main thread.
        mHandler.sendEmptyMessage(HANDLER_LOGIN_FIRST);
        // The login frame is opened outside the UI thread, with "goback" set to false and the
        // listener below attached to the runtime parameter.
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, FrameIdProvider.getFrameId());
        gotoFrameAction.setRuningInUIThread(false);
        RuntimeParam runtimeParam = new RuntimeParam(0, weituoLoginStateListener);
        runtimeParam.putExtraKeyValue("goback", false);
        gotoFrameAction.setParam(runtimeParam);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    //登录后跳转
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String username, String loginid, WeituoLoginInfo loginInfo) {
            // After a successful login the listener only opens frame 6100; the page request is not
            // sent again from here.
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 6100));
        }

        @Override
        public void onWeituoLoginFaild(String errorCode, String errorMsg, WeituoLoginInfo loginInfo) {
        }

        @Override
        public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo loginInfo) {
        }
    };
}
