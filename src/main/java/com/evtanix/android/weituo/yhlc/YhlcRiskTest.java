/*
 * Runs a risk-evaluation questionnaire inside a WebView for one of three evaluation types, chosen
 * by frame id 3100, 3101 or 3102. request() fetches the HTML page through MiddlewareProxy, and
 * receive() Base64-decodes it, cuts it after "</html>" and writes it to internal storage on a
 * worker thread. MyHandler then loads that file into the WebView. Each finished page load calls
 * checkQuestion, and the page reports user actions through intercepted URLs that fill the shared
 * requestText and flags. XDFXCPNetWorkClientTask reads frameId, getQuestion, getCode and
 * isCmdFromHtml to pick the request id, and its answer is pushed back into page JavaScript.
 * frameId must be set by parseRuntimeParam before request(), and init must run from
 * onFinishInflate before anything touches webView or mhandler.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.IoUtils;
import unnamed.NumberParser;
import unnamed.DataReceiver2;
import unnamed.WebViewUtils;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 银行基金理财风险测试
 *
 */
public class YhlcRiskTest extends LinearLayout implements Component, DataReceiver, ComponentContainer, TitleBar.BackActionListener {
    /**
     * Used as the frame id argument of every MiddlewareProxy.request sent with the FRAME_ID
     * constant in this class.
     */
    public static final int FRAME_ID = 3091;//银行理财风险测试
    public static final String SDCAR_PATH_1 = "file:///sdcard/Android/data/";// 加载sd卡中页面
    public static final String SDCAR_PATH_2 = "/files/Download/";// 加载sd卡中页面相对路径
    /**
     * Prefix that MyHandler puts before the getFilesDir path to build the file URL it loads.
     */
    public static final String SDCAR_PATH_3 = "file://";
    public static final String SAVEDRISKASKPAGENAME = "yhlc_ask.html";
    /**
     * Message codes for MyHandler: reload the saved page, show the log-in toast, or show the
     * first-evaluation prompt that leaves the frame when dismissed.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int HANDLER_FIRST_RISKING_DIALOG = 3;
    public static final String RENGOU_BUTTON_REQUEST_5 = "ctrlcount=1\nctrlid_0=36721\nctrlvalue_0=";
    public WebView webView;
    /**
     * Raw bytes from Base64-decoding the page data; four is built from them with charset.
     */
    public byte[] thre;
    /**
     * Holds the decoded page text, cut after the last "</html>", which both save methods write to
     * disk.
     */
    public String four;//保存的htmlPage
    /**
     * While true, request() sends nothing. It becomes true once a page has been decoded, and it is
     * cleared on a type switch, on a retcode "1" in the client, and after a successful submit.
     */
    public boolean recieveSuccessfully;
    /**
     * Filled by parseReturnAnswer. An empty response leaves the values from the previous response
     * in place.
     */
    public String retcode = null;
    public String retmsg = null;
    /**
     * Only the exact value "1" shows the first-evaluation dialog in place of the question list.
     */
    public String is_first;//是否第一次发起测评 "is_first":"1"
    /**
     * Text after '|' in the runtime parameter, passed to the page's hideSelect.
     */
    public String code;
    public String data;//风险测评问题及选项描述
    /**
     * Created in init with no explicit Looper, so it runs messages on the thread that inflated
     * this view. The worker threads use it to reach that thread.
     */
    public MyHandler mhandler;
    /**
     * Read from resources in init. It sets the WebView text encoding, the URL decoding in
     * shouldOverrideUrlLoading, the decoding of page bytes and the encoding of saved files.
     */
    public String charset;
    /**
     * Together with frameId, getCode and isCmdFromHtml, it selects the request id in
     * XDFXCPNetWorkClientTask.request. setQuestions sets it to true, which turns the next
     * requestRisk into an answer submission.
     */
    public boolean getQuestion = false;// 请求是否在获取问题，否则在获取编号
    public boolean getCode = false;// 请求是否提交问题选择
    /**
     * File name both in getFilesDir and in the external Downloads directory. parseRuntimeParam,
     * receive and request each replace it according to the type.
     */
    public String defHtmlPageName = SAVEDRISKASKPAGENAME;
    public Dialog dialog;
    /**
     * Stays -1 until parseRuntimeParam or a type-selection text struct sets it. With -1, request()
     * fetches the default page and XDFXCPNetWorkClientTask sends nothing.
     */
    public int frameId = -1;
    /**
     * When true, back navigation goes to frame 3081 instead of popping a frame, and
     * setAnswerForHtml sends the follow-up request 20356.
     */
    public boolean isFromRg = false;
    /**
     * Passed to goBackRG on back and after a next_flag jump. parseHTMlData shifts the current flag
     * into it.
     */
    public String nextFlagHis;//备份上个一页面
    public String nextFlagYhlc;//当前页面
    /**
     * Set by parseHTMlData when next_flag is none of the three known flags. receive clears it
     * after one jump to frame 3081.
     */
    public boolean isGoBackRG = false;

    //是否从h5发起的测评
    public boolean isCmdFromHtml;

    public WebBrowserClient client;
    /**
     * Static, so every instance shares it. The page's actions rebuild it as a CRLF-separated
     * control list before each requestRisk.
     */
    public static String requestText = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=";

    // 机构标志
    public String jgbz = "0";

    /**
     * True only when the runtime parameter held '|'. It limits checkQuestion to hiding the
     * selector, and a successful submit then jumps to frame 3081.
     */
    public boolean isOtherPage = false;

    /**
     * Null until parseRuntimeParam or a type switch sets it, so getTitleStruct may carry a null
     * title.
     */
    public String titleStr;

    public YhlcRiskTest(Context context) {
        super(context);
    }

    /**
     * Inflation from layout uses this constructor; the fields that need views are set later in
     * init.
     */
    public YhlcRiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面加载完成后，按评测类型隐藏选择项或请求问题
     */
    private void checkQuestion() {
        // Runs after each page load, reloads included. A 3102 page opened with a code only hides
        // its type selector. The three known types otherwise request questions once, because
        // setQuestions sets getQuestion and so stops repeats.
        if (frameId == 3102 && isOtherPage) {
            setHideSelectForHtml(code);
        } else {
            switch (frameId) {
                case 3100:
                case 3101:
                case 3102:
                    if (!getQuestion) {
                        requestRisk();
                    }
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(titleStr);
        titleStruct.setLeftVisible(true);
        titleStruct.setRightVisible(true);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        // init runs before super so webView and mhandler exist before any callback that needs
        // them.
        init();
        super.onFinishInflate();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Example: value "3102|X" gives id 3102, code "X", and sets both isOtherPage and isFromRg.
        // A plain "3101" string sets isFromRg only. Text that is not a number throws
        // NumberFormatException, and "3102|" splits to one element, so valuearr[1] throws.
        int id = -1;
        if (param != null) {
            String value = param.getValue().toString();
            if (value.contains("|")) {
                String[] valuearr = value.split("\\|");
                id = Integer.parseInt(valuearr[0]);
                code = valuearr[1];
                isOtherPage = true;
                isFromRg = true;
            } else {
                Object obj = param.getValue();
                if (obj instanceof String) {
                    id = Integer.parseInt((String) obj);
                    isFromRg = true;
                } else if (obj instanceof MenuListViewWeituo.MenuItemData) {
                    id = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
                } else if (obj instanceof Integer) {
                    id = ((Integer) param.getValue()).intValue();
                }
            }

            // Each known type sets the page name, the title and the pair of navigation flags.
            // Other ids leave them as they were, but frameId still takes the id.
            if (id == 3100) {
                defHtmlPageName = "jj_risk_eval.html";
                setTitle("普通基金评测");
                nextFlagHis = "";
                nextFlagYhlc = "djfxpc";
            } else if (id == 3101) {
                defHtmlPageName = "dj_risk_eval.html";
                setTitle("示例基金评测");
                nextFlagHis = "djfxpc";
                nextFlagYhlc = "djyhlcfxpc";
            } else if (id == 3102) {
                defHtmlPageName = "lc_risk_eval.html";
                setTitle(getResources().getString(R.string.yhlc_risk_test_title));
                nextFlagHis = "djyhlcfxpc";
                nextFlagYhlc = "djopen";
            }
        }
        // A null param leaves id at -1, which makes request() fetch the default page.
        frameId = id;
    }

    private void setTitle(String str) {
        titleStr = str;
    }

    private void init() {
        charset = getResources().getString(R.string.yhlc_web_charset);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName(charset);
        // 禁用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置是否运行JS，我们这个页面是要运行的
        webSettings.setJavaScriptEnabled(true);

        // setSavePassword is only called on API 17 and lower.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }

        // Removes these three named JavaScript interfaces only on API 11 to 16.
        if (android.os.Build.VERSION.SDK_INT >= 11 && android.os.Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // The client both intercepts page URLs and receives the req_risk_ask and req_risk_info
        // responses under its own registry ids.
        client = new WebBrowserClient();
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new MyWebViewClo());
        mhandler = new MyHandler();
        isCmdFromHtml = false;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        //改变webViewbackgroud
        webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
    }

    @Override
    public void onRemove() {
        // Only this component is unregistered; the client and the task registrations are separate
        // objects.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController page) {
    }

    @Override
    public int OnNotifyProcess(String msg) { // 不需要实现
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
        // While the container is in front, title-bar back presses come to onBackAction.
        // onComponentContainerRemove clears this again.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public void onComponentContainerRemove() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public boolean onBackAction() {
        // Not opened from a String parameter: pops one frame and reports the back press as
        // handled. Otherwise it posts a jump to frame 3081 with "nextFlagHis|showHis|0" and
        // returns false.
        if (!isFromRg) {
            EQBackAction action = new EQBackAction(1);
            MiddlewareProxy.executorAction(action);
            return true;
        } else {
            goBackRG(nextFlagHis, 0);
        }

        return false;
    }

    private void gotoWeituoLoginFirst() {

        // The toast goes through mhandler so it shows on the handler's thread even when this runs
        // elsewhere. The jump to frame 2602 follows right away, marked not to run on the UI
        // thread.
        Message message = Message.obtain();
        message.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(message);

        EQGotoFrameAction mAction = new EQGotoFrameAction(0, 2602);
        //设置不在UI线程中执行
        mAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(mAction);
    }

    // 风险评测结果展示AlertDialog
    private void showAlertDialog(String message) {
        // The dialog is kept in the dialog field and cannot be cancelled by back or outside taps;
        // only the OK button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        dialog = builder.setTitle(R.string.notice).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false).create();
        dialog.show();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Runs on the looper of the thread that called init. The worker threads post to it after
     * writing the page file.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    String url = SDCAR_PATH_3 + getContext().getFilesDir() + "/" + defHtmlPageName;
                    webView.loadUrl(url);
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1)
                            .show();
                    break;
                case HANDLER_FIRST_RISKING_DIALOG:
                    // Shown when the server answers with is_first "1". Closing it by any means, OK
                    // included, triggers the dismiss listener.
                    final Dialog dialogRef = DialogFactory
                            .createPromptDialog(
                                    getContext(),
                                    getContext().getResources()
                                            .getString(R.string.risk_test_msg_title),
                                    getContext().getResources()
                                            .getString(R.string.yhlc_first_risking_tip),
                                    getContext().getResources().getString(R.string.ok_str));
                    Button okButton = (Button) dialogRef.findViewById(R.id.ok_btn);
                    okButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogRef != null) {
                                dialogRef.dismiss();
                            }
                        }
                    });
                    // Any dismissal pops one frame, so the user leaves the evaluation without
                    // seeing questions.
                    dialogRef.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            EQAction action = new EQBackAction(1);
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                    dialogRef.show();
                    break;
                default:
                    break;
            }

        }

    }


    /**
     * h5页面加载资源
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver {

        /**
         * Replaced by each registration in _requestRiskInfo and in the req_risk_ask branch, so it
         * holds the most recent id.
         */
        public int instanceId;

        @Override
        public void request() {

        }

        /**
         * Registers the client and sends the wt_url request in the background; receive below
         * handles the answer. If registration throws QueueFullException, nothing is sent and the
         * exception is only printed.
         */
        public void _requestRiskInfo(String param) {
            try {
                instanceId = InstanceRegistry.register(this);
                String wt_url = "wt_url=" + param;

                MiddlewareProxy.requestInBackGround(3091, 2050, instanceId, 1245184, wt_url, true);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {

            // The response is read as GBK whatever charset says. parseReturnAnswer updates retcode
            // and retmsg before the check below.
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuffBaseStruct;
                byte[] bytes = struct.getBuffer();
                try {
                    String result = new String(bytes, "GBK");
                    parseReturnAnswer(result);
                    // A non-numeric retcode, including the empty string from optString, is handed
                    // to the page like any other code but 1.
                    int returncode = NumberParser.parseInt(retcode, -1);
                    // Example: retcode "1" only clears recieveSuccessfully, so the next request()
                    // downloads the page again. Retcode "0" calls afterTest("0") in the page.
                    if (returncode == 1) {
                        recieveSuccessfully = false;
                    } else {
                        WebViewUtils.loadUrl(webView, "javascript:afterTest(\"" + retcode + "\");");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Returns true in every case, so the WebView never follows these URLs. They act as
            // commands: when logged out, any of them starts the log-in flow instead.
            if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                gotoWeituoLoginFirst();
            } else {
                String url = null;
                try {
                    // The URL is decoded with charset and split on '^'. The part at index 1, and
                    // for a 3102 submit the part at index 2, carry the values.
                    url = URLDecoder.decode(urlString, charset);
                    String[] params = StringUtils2.split(url, "^");
                    // The checks run in this order, and only the first action found in the URL is
                    // handled.
                    if (url.contains("action=risk_ask_alert") && params.length >= 2) {
                        url = StringUtils2.split(url, "^")[1];
                        showAlertDialog(url);
                    } else if (url.contains("action=req_risk_ask") && params.length >= 2) {
                        // The answer goes to this client's receive, which calls the page's
                        // afterTest unless retcode is "1".
                        instanceId = InstanceRegistry.register(this);
                        String info_param = "wt_url=" + params[1];
                        MiddlewareProxy.request(3091, 2050, instanceId, 1245184, info_param);
                    } else if (url.contains("action=risk_ask_submit")) {
                        // Example for 3102: "...action=risk_ask_submit^A^B" builds two controls,
                        // 32656=A and 32658=B. With any count of parts other than three,
                        // requestText keeps its previous value and is still sent.
                        if (frameId == 3102) {
                            if (params != null && params.length == 3) {
                                requestText = "ctrlcount=2"
                                        + "\r\n"
                                        + "ctrlid_0=32656"
                                        + "\r\n"
                                        + "ctrlvalue_0="
                                        + params[1].trim()
                                        + "\r\n"
                                        + "ctrlid_1=32658"
                                        + "\r\n"
                                        + "ctrlvalue_1=" + params[2].trim();
                            }
                        } else {
                            // With fewer than two parts, params[1] throws
                            // ArrayIndexOutOfBoundsException. The catch below takes it, so
                            // requestRisk is not called.
                            requestText = "ctrlcount=1" + "\r\n" + "ctrlid_0=32656"
                                    + "\r\n" + "ctrlvalue_0=" + params[1].trim();
                        }

                        // Because setQuestions has set getQuestion, this sends the answer request
                        // id for the current type.
                        requestRisk();
                    } else if (url.contains("action=risk_ask_question")) {
                        // 提交问题编号
                        getCode = true;
                        // For 3102, getCode true with getQuestion false selects id 20378. For 3100
                        // and 3101, getQuestion false selects the question-list ids 20376 and
                        // 20377.
                        getQuestion = false;
                        requestText = "ctrlcount=1" + "\r\n" + "ctrlid_0=32656"
                                + "\r\n" + "ctrlvalue_0=" + params[1].trim();

                        requestRisk();
                    } else if (url.contains("action=risk_ask_zd_answer")) {
                        //自动提交答案
                        isCmdFromHtml = true;
                        requestText = "ctrlcount=1" + "\r\n" + "ctrlid_0=32663"
                                + "\r\n" + "ctrlvalue_0=" + params[1].trim();
                        requestRisk();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // checkQuestion runs before super and before the theme script is injected into the
            // page.
            checkQuestion();
            super.onPageFinished(view, url);
            WebViewUtils.loadUrl(webView, ThemeManager.getWebviewThemeFunction());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // The page signals this request by loading a pseudo resource whose URL contains the
            // action name, with the parameter after '^'.
            if (url.contains("action=req_risk_info")) {
                String[] param = StringUtils2.split(url, "^");
                // A URL with no '^' part is ignored and no request is sent.
                if (param.length < 2) {
                    return;
                }
                _requestRiskInfo(param[1]);
            }
        }

    }

    /**
     * 提交风险评测
     */
    public void requestRisk() {
        // A new task per call acts as its own data delegate, so receiveData below handles the
        // answer. The request id depends on frameId and the flags at the moment of the call.
        XDFXCPNetWorkClientTask task = new XDFXCPNetWorkClientTask();
        task.registerDataHandleDelegat(task);
        task.request();
    }

    public void requestRiskInfo(String param) {
        client._requestRiskInfo(param);
    }

    // 保存风险评测文件到外部存储空间
    public void saveHTMLFile() {
        // Writes four to the external Downloads directory on a new thread. The reload message that
        // follows loads the copy in getFilesDir, not this file.
        Thread saveHTMLThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalFilesDir returns null when external storage is unavailable; then
                // nothing is written and no reload is sent.
                File sdcard = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // 尝试获取SD卡路径
                if (sdcard != null) {
                    File htmlFile = new File(sdcard, defHtmlPageName);
                    try {
                        if (!sdcard.exists()) {
                            sdcard.mkdirs();
                        }
                        String filePath = htmlFile.getAbsolutePath();
                        File dest = new File(filePath);
                        if (!dest.exists()) {
                            dest.createNewFile();
                        }
                        // 得到文件输出流
                        FileOutputStream stream = new FileOutputStream(filePath);
                        OutputStreamWriter osWriter = new OutputStreamWriter(stream, charset);
                        osWriter.write(four);
                        osWriter.flush();
                        osWriter.close();
                        Message msg = Message.obtain();
                        msg.what = HANDLER_UPDATE_WEBVIEW;
                        mhandler.sendMessage(msg);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        saveHTMLThread.start();
    }

    public class XDFXCPNetWorkClientTask
            extends NetWorkClientTask
            implements DataReceiver2 {

        @Override
        public void request() {
            // Types 3100 and 3101 send the question-list request (20376 or 20377) with an empty
            // body until questions arrive, then answer requests (20379 or 20380) with requestText.
            // Any other frameId, -1 included, sends nothing.
            switch (frameId) {
                case 3100:
                    if (getQuestion) {
                        MiddlewareProxy.request(FRAME_ID, 20379, instanceId, requestText);
                    } else {
                        MiddlewareProxy.request(FRAME_ID, 20376, instanceId, "");
                    }
                    break;
                case 3101:
                    if (getQuestion) {
                        MiddlewareProxy.request(FRAME_ID, 20380, instanceId, requestText);
                    } else {
                        MiddlewareProxy.request(FRAME_ID, 20377, instanceId, "");
                    }
                    break;
                case 3102://银行基金
                    // For 3102 the checks go in priority order. A fresh load has both flags false
                    // and sends 20340. After risk_ask_question it sends 20378, and after
                    // setQuestions 20341. isCmdFromHtml overrides all of these with 20350.
                    if (isCmdFromHtml) {
                        MiddlewareProxy.request(FRAME_ID, 20350, instanceId, requestText);
                    } else if (getQuestion) {// 提交答案
                        MiddlewareProxy.request(FRAME_ID, 20341, instanceId, requestText);
                    } else if (!getCode) {// 获取问题编号
                        MiddlewareProxy.request(FRAME_ID, 20340, instanceId, "");
                    } else {
                        MiddlewareProxy.request(FRAME_ID, 20378, instanceId, requestText);
                    }
                    break;
                default:
                    break;
            }

        }


        @Override
        public void receiveData(StuffBaseStruct stuffBaseStruct,
                                NetWorkClientTask netWorkClientTaskRef) {
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuffBaseStruct;
                byte[] bytes = struct.getBuffer();
                try {
                    String result = new String(bytes, "GBK");
                    parseReturnAnswer(result);
                    // On an empty result parseReturnAnswer keeps the retcode of the previous
                    // response, so this check sees that older value.
                    if ("0".equals(retcode)) {
                        // Posted so the dialog and the frame change run on the UI thread. The
                        // flags are reset so the next load starts again from the question-code
                        // request.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showAlertDialog(retmsg);
                                recieveSuccessfully = false;
                                getCode = false;
                                getQuestion = false;
                                if (isOtherPage) {
                                    EQAction action = new EQGotoFrameAction(1, 3081);
                                    action.setParam(new EQGotoParam(0, "djopen|showHis|0"));
                                    MiddlewareProxy.executorAction(action);
                                }
                            }
                        });
                    } else {
                        // If extend_return is missing, optJSONObject returns null and the next
                        // optString throws NullPointerException. The outer catch takes it.
                        if (!("".equals(result))) {
                            JSONObject jsonObject4 = new JSONObject(result);
                            final JSONObject extend_return_pej = jsonObject4.optJSONObject("extend_return");
                            switch (frameId) {
                                case 3100:
                                case 3101:
                                    // Example: 3100 with getQuestion true reads score and
                                    // level_name and calls displayAnswer. Otherwise it reads
                                    // risk_questions_data and jgbz and renders questions.
                                    if (getQuestion) {// 提交答案
                                        final String score = extend_return_pej.optString("score");
                                        final String levelName = extend_return_pej.optString("level_name");
                                        setAnswerForHtml(score, levelName);
                                    } else {// 获取问题列表
                                        data = extend_return_pej.optString("risk_questions_data");
                                        jgbz = extend_return_pej.optString("jgbz");
                                        setQuestions();
                                    }
                                    break;
                                case 3102:
                                    if (isCmdFromHtml || getQuestion) {// 提交答案的结果
                                        final String score = extend_return_pej.optString("score");
                                        final String levelName = extend_return_pej.optString("level_name");
                                        setAnswerForHtml(score, levelName);
                                    } else {// 获取问题编号
                                        // The first 3102 answer holds question codes for initPage.
                                        // After the page picks one, the next answer holds either
                                        // the first-evaluation flag or the questions.
                                        if (!getCode) {
                                            final String codeRequest = extend_return_pej.optString("yhlc_questions_data");
                                            setCodeForHtml(codeRequest);
                                        } else {//获取问题
                                            is_first = extend_return_pej.optString("is_first");
                                            // When is_first is "1", data and jgbz are not updated
                                            // and no questions are rendered; only the dialog is
                                            // shown.
                                            if (!TextUtils.isEmpty(is_first) && is_first.equals("1")) {
                                                Message msg = mhandler.obtainMessage();
                                                msg.what = HANDLER_FIRST_RISKING_DIALOG;
                                                mhandler.sendMessage(msg);
                                            } else {
                                                data = extend_return_pej.optString("risk_questions_data");
                                                jgbz = extend_return_pej.optString("jgbz");
                                                setQuestions();
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * optString returns an empty string for absent keys, so a missing retcode becomes "". A
     * missing extend_return throws NullPointerException, which the JSONException catch does not
     * take, so it reaches the caller's catch.
     */
    private void parseReturnAnswer(String answer) {
        if (answer == null || "".equals(answer)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(answer);
            JSONObject returnJsonObject = jsonObject.optJSONObject("extend_return");
            retcode = returnJsonObject.optString("retcode");
            retmsg = returnJsonObject.optString("retmsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 解析后台返回的页面数据
     */
    private String parseHTMlData(String answer) {
        // Returns extend_return.data, the Base64 page text, or null for empty input or invalid
        // JSON. A missing extend_return throws NullPointerException to the caller.
        if (answer == null || "".equals(answer)) {
            return null;
        }
        String returnData = null;
        try {
            JSONObject jsonObject = new JSONObject(answer);
            returnData = jsonObject.optJSONObject("extend_return").optString("data");

            JSONObject extend_return = jsonObject.optJSONObject("extend_return");
            if (extend_return.has("next_flag")) {
                nextFlagHis = nextFlagYhlc;//备份上一页面，返回时使用
                nextFlagYhlc = extend_return.optString("next_flag");
                // Example: current flag "djfxpc" and next_flag "X" give nextFlagHis "djfxpc",
                // nextFlagYhlc "X" and isGoBackRG true. A next_flag of "djopen" shifts the flags
                // without a jump.
                if (!"djfxpc".equals(nextFlagYhlc)
                        && !"djyhlcfxpc".equals(nextFlagYhlc)
                        && !"djopen".equals(nextFlagYhlc)) {
                    isGoBackRG = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnData;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Three kinds of data arrive here: a page resource, a text struct that switches the
        // evaluation type, and a table whose ext data 3096 sends the user to frame 3081.
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            // 从得到的资源中解析出HTML文件
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
            final byte[] buffer = resourceStruct.getBuffer();
            try {
                String parsedData = new String(buffer, "GBK");
                String base64Data = parseHTMlData(parsedData);
                // The jump is posted, and the page is still decoded and saved afterwards.
                if (isGoBackRG) {
                    isGoBackRG = false;
                    goBackRG(nextFlagHis, 1);//跳到RG界面，展示历史理财
                }
                thre = Base64Weituo.decode(base64Data, 0);
                //认为数据以</html>为结束，去掉其后的内容
                four = new String(thre, charset);
                int lastIndexOf = four.lastIndexOf("</html>");
                // When "</html>" is absent the data is kept whole; when present, +7 keeps the
                // closing tag itself, whose length is seven.
                if (lastIndexOf >= 0) {
                    four = four.substring(0, lastIndexOf + 7);
                }
                // 当接收到数据时，把数据保存到文件
                saveHTMLInInternalStorage();
                // Set before the file is written, so a request() made in between sends nothing.
                recieveSuccessfully = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {//风险评测选择类型
            final StuffTextStruct struct = (StuffTextStruct) stuffBaseStruct;
            int id = struct.getId();
            // Each of the three ids sets frameId, the page name, the title and nextFlagYhlc;
            // nextFlagHis stays as it was. The flag reset lets request() below download the new
            // type's page.
            if (id == 32661 || id == 32659 || id == 32660) {
                if (id == 32661) {
                    frameId = 3100;
                    defHtmlPageName = "jj_risk_eval.html";
                    setTitle("普通基金评测");
                    nextFlagYhlc = "djfxpc";
                } else if (id == 32659) {
                    frameId = 3101;
                    defHtmlPageName = "dj_risk_eval.html";
                    setTitle("示例基金评测");
                    nextFlagYhlc = "djyhlcfxpc";
                } else if (id == 32660) {
                    frameId = 3102;//银行理财
                    defHtmlPageName = "lc_risk_eval.html";
                    setTitle("银行基金评测");
                    nextFlagYhlc = "djopen";
                }
                recieveSuccessfully = false;
                getCode = false;
                getQuestion = false;
                request();//重新请求
            }


        } else if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
            Object jjkh_prompt = tableStruct.getExtData(3096);
            // Any non-null ext data 3096 triggers the jump with "djopen" and showType 1.
            if (jjkh_prompt != null) {
                goBackRG("djopen", 1);
            }

        }


    }


    @Override
    public void request() {
        // Does nothing after a page has been received, until one of the resets clears
        // recieveSuccessfully.
        if (!recieveSuccessfully) {
            recieveSuccessfully = false;
            // Deletes the earlier external copy on a worker thread. The internal copy is simply
            // overwritten by the next save.
            if (defHtmlPageName != null) {
                File sdcard = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (sdcard != null) {
                    // 先删除上次下载的实体文件
                    deleteHTMLFile(new File(sdcard.getAbsolutePath(), defHtmlPageName));
                }
            }
            boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
            if (!isLogin) {
                gotoWeituoLoginFirst();
            } else {
                // Each type requests its own page path and sets defHtmlPageName to match, so the
                // saved file and the file URL loaded later agree. With frameId -1, defHtmlPageName
                // keeps its current value.
                if (frameId == -1) {//未指定评测类型
                    MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, "wt_url=param*shouji_html/fxpc/yhlc_ask.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                } else if (frameId == 3100) {//普通基金风险测试
                    defHtmlPageName = "jj_risk_eval.html";
                    MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, "wt_url=param*html/fxpc/jj_risk_eval.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                } else if (frameId == 3101) {
                    defHtmlPageName = "dj_risk_eval.html";
                    MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, "wt_url=param*html/fxpc/dj_risk_eval.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                } else if (frameId == 3102) {//银行理财风险测试
                    defHtmlPageName = "lc_risk_eval.html";
                    MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, "wt_url=param*html/fxpc/lc_risk_eval.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                }
            }
        }
    }

    //等级显示对话框的等级以及问题问答的展示
    private void setAnswerForHtml(final String score, final String levelName) {
        // Posted to the UI thread. JSONObject.quote turns each value into an escaped JavaScript
        // string literal, so score "85" gives displayAnswer("85", ...). When opened from 3081,
        // control 36721 then carries nextFlagYhlc in request 20356, with lines separated by "\n".
        post(new Runnable() {
            public void run() {
                WebViewUtils.loadUrl(webView, "javascript:displayAnswer(" + JSONObject.quote(score) + "," + JSONObject.quote(levelName) + ");");
                if (isOtherPage || isFromRg) {
                    StringBuffer sb = new StringBuffer("ctrlcount=1" + "\n" + "ctrlid_0=36721"
                            + "\n"
                            + "ctrlvalue_0=" + nextFlagYhlc);
                    int sid = getInstanceId();
                    MiddlewareProxy.request(FRAME_ID, 20356, sid, sb.toString());
                }

            }
        });

    }

    /*
     * 向html设置问题编号，执行方法initPage
     */
    private void setCodeForHtml(final String codeRequest) {
        post(new Runnable() {
            public void run() {
                // An empty code list makes toJsValue return "", so the page gets initPage() with
                // no argument.
                WebViewUtils.loadUrl(webView, "javascript:initPage(" + toJsValue(codeRequest) + ");");
            }
        });
    }

    private void setHideSelectForHtml(String code) {
        // Called from onPageFinished, already on the UI thread, so it is not posted.
        WebViewUtils.loadUrl(webView, "javascript:hideSelect(" + JSONObject.quote(code) + ");");
    }

    /**
     * Turns server text into a JavaScript argument. "{...}", "[...]", "12" and "true" pass through
     * as literals, and bare text such as abc becomes "abc" in quotes. "null" yields a
     * JSONObject.NULL value, which drops to the final quote and gives "null" as a string. Invalid
     * JSON is quoted whole, and null or empty input gives "".
     */
    private static String toJsValue(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        try {
            Object value = new JSONTokener(raw).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray
                    || value instanceof Number || value instanceof Boolean) {
                return value.toString();
            }
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject.quote(raw);
    }

    /*
     * 向html设置问题列表，执行方法render_question
     */
    private void setQuestions() {
        // getQuestion is set right away on the calling thread, before the posted render runs. So
        // the next requestRisk submits answers even if the page has not yet rendered.
        if ("".equals(jgbz)) {
            jgbz = "0";
        }
        post(new Runnable() {
            public void run() {
                WebViewUtils.loadUrl(webView, "javascript:render_question(" + toJsValue(data) + ");");
            }
        });

        getQuestion = true;
    }

    private int getInstanceId() {
        int sId = -1;
        try {
            // Each call registers this component again. If the registry is full it returns -1, and
            // the request is still sent with -1.
            sId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return sId;
    }

    // 保存风险评测文件到内部存储空间
    public void saveHTMLInInternalStorage() {
        Thread saveHTMLThread = new Thread(new Runnable() {
            public FileOutputStream fileOutputStream;
            public OutputStreamWriter writer;

            @Override
            public void run() {
                try {
                    // 得到文件输出流
                    fileOutputStream = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    writer = new OutputStreamWriter(fileOutputStream, charset);
                    writer.write(four);
                    writer.flush();
                    writer.close();
                    // Sent only after a complete write, so the reload never reads a partial file.
                    mhandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    // If openFileOutput fails, writer is still null here and there is nothing
                    // to close.
                    IoUtils.close(writer);
                }
            }
        });
        saveHTMLThread.start();
    }

    // 删除已经下载好的文件，防止脏数据
    public void deleteHTMLFile(final File delFile) {
        Thread deleteHTMLThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread and removes only a regular file; a missing path or a
                // directory is left alone.
                if (delFile.exists() && delFile.isFile()) {
                    delFile.delete();
                }
            }
        });
        deleteHTMLThread.start();
    }

    // 跳转到3081页面，参数为 nextFlag|showHis|showType
    private void goBackRG(String nextFlag, int showType) {
        // Example: ("djopen", 1) gives "djopen|showHis|1". The jump is posted so callers on any
        // thread reach frame 3081 on the UI thread.
        final String str = nextFlag + "|showHis|" + showType;
        post(new Runnable() {
            @Override
            public void run() {
                EQAction action = new EQGotoFrameAction(1, 3081);
                action.setParam(new EQGotoParam(0, str));
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    /**
     * Replaces the WebView's JavaScript alert with a native dialog titled in the app's language.
     */
    public final class MyWebViewClo extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //弹出一个对话框
            new AlertDialog.Builder(getContext())
                    .setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton("OK",
                            new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which){

                                }
                            }).create().show();
            // The JsResult is confirmed at once, so the page's script goes on without waiting for
            // the user to tap OK; the OK button only closes the dialog.
            result.confirm();
            return true;
        }

    }

}
