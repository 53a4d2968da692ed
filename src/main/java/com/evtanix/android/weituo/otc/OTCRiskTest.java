/*
 * Loads a risk questionnaire page into a WebView and drives it through the middleware. After
 * inflation, init sets up the WebView, its client and a UI handler. request asks for the page, and
 * receive decodes the reply into HTML; a worker thread writes that HTML to a private file, and the
 * handler loads the file. When the page finishes loading, WebBrowserClient requests the questions,
 * pushes them into the page by JavaScript, and turns links the page opens into an alert, a refetch
 * or an answer submission. Text replies and the handler's dialogs lead to the signing frame
 * through gotoProtocolSign, and onRemove unregisters the view, the client and the helper task.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.microloan.MicroLoanPermissionOpen;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.DataReceiver2;
import unnamed.WebViewUtils;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

public class OTCRiskTest extends LinearLayout implements Component, View.OnClickListener, DataReceiver {
    /**
     * FETCH_QUESTION_PAGE_ID is sent by fetchQuestionDynamic and SUBMIT_ANS_PAGE_ID by the submit
     * action in shouldOverrideUrlLoading.
     */
    public static final int FETCH_QUESTION_PAGE_ID = 21522;
    public static final int SUBMIT_ANS_PAGE_ID = 21523;
    public static final int QUERY_VERIFICATION_PAGE_ID = 21524;
    public static final int SUBMIT_CREDITED_PAGE_ID = 21528;
    /**
     * Request bodies are CRLF-separated key=value lines: ctrlcount gives how many
     * ctrlid_n/ctrlvalue_n pairs follow, and each %s is filled by String.format with a control
     * value.
     */
    public static final String GET_QUESTION_STR = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s";
    public static final String GET_RESULT_STR = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=%s";
    public static final String ANS_SUBMIT_STR = "ctrlcount=3\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\nctrlid_1=32657\r\nctrlvalue_1=%s\r\nctrlid_2=32658\r\nctrlvalue_2=%s";
    /**
     * Control ids that handleCtrlDate reads: the result text shown in a dialog and the score
     * parsed into score.
     */
    public static final int CTRL_DATA_RESULT = 36730;
    public static final int CTRL_DATA_SCORE = 36731;
    /**
     * Message codes that VerificationHandler switches on.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    public static final int HANDLER_SHOW_DIALOG = 2;
    public static final int HANDLER_UPDATE_SCORE = 3;
    public static final int HANDLER_SHOW_DIALOG_OTHER = 4;
    public static final int HANDLER_SHOW_FAIL_DIALOG = 5;
    /**
     * Prefix joined with getFilesDir() and defHtmlPageName to build the URL of the saved page.
     */
    public static final String SDCAR_PATH = "file://";
    /**
     * Table taken from parseRuntimeParam and handed to the signing frame by gotoProtocolSign.
     */
    public MTableAdapter.TableStruct mTable;
    /**
     * Decoded HTML text of the page, cut after </html>; the writer thread reads this field.
     */
    public String four;
    /**
     * Raw bytes from Base64-decoding the page data, before they are decoded as UTF-8 into four.
     */
    public byte[] thre;
    public static final String MICROLAN_ABO_KEY = "microloan_abo_param";
    public static final String MICROLOAN_RISK_KEY = "microloan_risk_param";
    public WebView verificationTestWv;
    public View line;
    public boolean isFromPageNavi = false;
    public VerificationHandler handler;
    public Dialog dialog;
    /**
     * While null, an empty loan code is sent in every request body that carries one.
     */
    public MicroLoanPermissionOpen.PermissionItem loanParam = null;
    public String riskLevelName;
    public WebBrowserClient client;
    public VerificationNetworkClientTask verificationNetworkClientTask;

    public OTCRiskTest(Context context) {
        super(context);
    }

    public OTCRiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Unregisters this view, its web client and its helper task and drops pending messages, so no
     * queued update reaches a view that has been removed.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        InstanceRegistry.unregister(client);
        if (verificationNetworkClientTask != null) {
            verificationNetworkClientTask.onRemove();
            verificationNetworkClientTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a parameter of value type 6 is taken as the table; any other type leaves mTable
        // unchanged.
        if (arg0.getValueType() == 6) {
            mTable = (MTableAdapter.TableStruct) arg0.getValue();
        }
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                EQAction equestAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(equestAction);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before request and before any page load, because receive, onRemove, the writer
     * thread and the page callbacks use the client, task and handler created here.
     */
    public void init() {
        verificationTestWv = findViewById(R.id.verification_test);
        WebSettings webSettings = verificationTestWv.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        /* 设置启用JavaScript执行。默认的是false。 */
        webSettings.setJavaScriptEnabled(true); //设置WebView属性, 支持JS功能

        // setSavePassword is applied only up to API 17; the setting is deprecated from API 18.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            /* 设置运行从一个URL加载的JavaScript读取其他的本地文件  ,避免出现安全隐患   */
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            /* 禁止允许JavaScript运行的URL环境访问本地文件。默认启用。 */
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        // Only on API 11 through 16, removes any JavaScript interfaces registered under these
        // three names before a page loads.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            verificationTestWv.removeJavascriptInterface("searchBoxJavaBridge_");
            verificationTestWv.removeJavascriptInterface("accessibility");
            verificationTestWv.removeJavascriptInterface("accessibilityTraversal");
        }

        client = new WebBrowserClient();
        verificationTestWv.setWebViewClient(client); //WebViewClient帮助WebView去处理一些页面控制和请求通知

        verificationNetworkClientTask = new VerificationNetworkClientTask();
        // Created with no Looper argument, the handler runs on the looper of the thread that calls
        // init, so its WebView calls happen on that thread.
        handler = new VerificationHandler();
    }


    /**
     * request and receive do nothing; onRemove unregisters the task and cancels taskFuture with
     * interruption before dropping it.
     */
    public class VerificationNetworkClientTask extends NetWorkClientTask {

        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;


        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct arg0) {
        }

        /**
         * Returns the id InstanceRegistry assigns to this task, or -1 when the registry queue is
         * full.
         */
        private int getVerificationInstanceId() {
            int retId = -1;
            try {
                retId = InstanceRegistry.register(VerificationNetworkClientTask.this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return retId;
        }

        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelTaskFuture(taskFuture, true);
            taskFuture = null;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController c) {
        init();
    }

    @Override
    public void request() {
        int instanceId = getInstanceId();
        // Registers this view and sends its id with the request; if registration fails the id
        // stays -1 and the request is still sent. The string names the questionnaire page and the
        // commands to fetch it.
        MiddlewareProxy.request(2642, 2050, instanceId, 1245184, "wt_url=param*html/fxpc/otc_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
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
    public void receive(StuffBaseStruct stuff) {

        // Only resource replies are handled here. The reply goes from bytes to GBK text, then to
        // JSON extend_return.data, then through Base64 to UTF-8 HTML; an exception at any step is
        // logged and nothing is saved.
        if (stuff instanceof StuffResourceStruct) {
            StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuff;
            byte[] buffers = stuffResourceStruct.getBuffer();
            try {
                String dataStr = new String(buffers, "GBK");
                String base64Str = parseHTMlData(dataStr);
                thre = Base64Weituo.decode(base64Str, 0);
                four = new String(thre, "utf-8");
                int endIndex = four.indexOf("</html>");
                // The 7 added to the index keeps the closing "</html>" tag itself; if the tag is
                // absent the page is kept whole.
                if (endIndex >= 0) {
                    four = four.substring(0, endIndex + 7);
                }
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String defHtmlPageName = "ht_ask_new.html";

    /**
     * Writes four to defHtmlPageName in private internal storage on a new thread; MODE_PRIVATE
     * replaces any earlier file, so each reply overwrites the last page. The handler is told to
     * load the file only after the write succeeds.
     */
    public void saveHTMLInInternalStorage() {
        new Thread(new Runnable() {
            public FileOutputStream outputStream;
            public OutputStreamWriter writer;

            @Override
            public void run() {
                try {
                    outputStream = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    /* 获取写入对象 */
                    writer = new OutputStreamWriter(outputStream, "UTF-8");
                    /* 写入 */
                    writer.write(four);
                    /* 强制最后的缓冲区写入数据 */
                    writer.flush();
                    writer.close();
                    // Posted to the UI handler because this runs on a worker thread and the
                    // WebView may only be touched from the thread that created it; if onRemove has
                    // already run, handler is null here and the page is not loaded.
                    VerificationHandler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Returns extend_return.data from the JSON text, or null for null or empty input or invalid
     * JSON; optString yields an empty string when data is absent.
     */
    private String parseHTMlData(String dataStr) {
        String htmlData = null;
        if (dataStr != null && !"".equals(dataStr)) {
            try {
                JSONObject jsonObject = new JSONObject(dataStr);
                JSONObject extend_return = jsonObject.optJSONObject("extend_return");
                htmlData = extend_return.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return htmlData;
    }

    /**
     * Back presses and outside touches cannot cancel this dialog, so its OK button, which opens
     * the signing frame before cancelling, is the only way out; each call replaces the dialog
     * field.
     */
    private void showAlertDialog(String tipsStr) {
        dialog = DialogFactory.createSingleButtonDialog(getContext(),
                getResources().getString(R.string.notice), tipsStr,
                getResources().getString(android.R.string.ok), new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View dialogContentView, Dialog dialog) {
                        gotoProtocolSign();
                        if (dialog != null) {
                            dialog.cancel();
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Receives the question replies and intercepts links from the page; fetchQuestionDynamic and
     * the submit action set instanceId from the registry before each request.
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver, DataReceiver2 {
        public int instanceId;

        /**
         * With positionStr MICROLOAN_RISK_KEY and loanParam null, the body is ctrlcount=2,
         * ctrlid_0=32656 with ctrlvalue_0=microloan_risk_param, and ctrlid_1=32657 with an empty
         * ctrlvalue_1. If registration fails, the request goes out with the instanceId left from
         * before.
         */
        public void fetchQuestionDynamic(String positionStr) {
            try {
                instanceId = InstanceRegistry.register(WebBrowserClient.this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            String content = String.format(GET_QUESTION_STR, positionStr,
                    loanParam == null ? "" : loanParam.getCode());
            MiddlewareProxy.request(2601, FETCH_QUESTION_PAGE_ID, instanceId, content);
        }

        @Override
        public void request() {

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            //监听页面上的图片等资源请求
        }

        /**
         * Returning true stops the WebView from following any link itself, so page links act only
         * as commands, and they do nothing while not logged in. The decoded URL is split on ^, and
         * the second piece is the payload. For x?action=risk_ask_submit^A, A goes as ctrlvalue_0,
         * MICROLOAN_RISK_KEY as ctrlvalue_1 and the loan code as ctrlvalue_2.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                try {
                    String decStr = URLDecoder.decode(url);
                    //DataFormat：$risk_ask_submit^data$
                    String[] dataValues = StringUtils2.split(decStr, "^");
                    // Actions are tested in this order. An alert or submit link without a ^
                    // payload matches no branch and is ignored, while retest needs no payload.
                    if (decStr.contains("action=risk_ask_alert") && dataValues.length >= 2) {
                        showRetMsgDialog(dataValues[1]);
                    } else if (decStr.contains("action=risk_ask_retest")) {
                        fetchQuestionDynamic(MICROLOAN_RISK_KEY);
                    } else if (decStr.contains("action=risk_ask_submit") && dataValues.length >= 2) {
                        // A full registry queue throws here; the exception is caught below and no
                        // answers are sent.
                        instanceId = InstanceRegistry.register(WebBrowserClient.this);
                        MiddlewareProxy.request(2601, SUBMIT_ANS_PAGE_ID, instanceId,
                                String.format(ANS_SUBMIT_STR, dataValues[1], MICROLOAN_RISK_KEY,
                                        loanParam == null ? "" : loanParam.getCode()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Fetching only after the page finishes means the questions reach a loaded page; this runs
         * on every finished load, including each reload of the saved file.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            fetchQuestionDynamic(MICROLOAN_RISK_KEY);
            super.onPageFinished(view, url);
        }

        @Override
        public void receive(final StuffBaseStruct stuff) {
            if (stuff instanceof StuffResourceStruct) {//加载网页
                StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuff;
                byte[] buffers = stuffResourceStruct.getBuffer();
                String dataStr = null;
                try {
                    dataStr = new String(buffers, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If GBK decoding failed, dataStr is null and the reply is dropped.
                if (dataStr != null && !"".equals(dataStr)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(dataStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If the JSON failed to parse or lacks "extend_return", no questions are set.
                    JSONObject extend_return = jsonObject == null ? null : jsonObject.optJSONObject("extend_return");
                    // optString returns an empty string when the key is missing, and
                    // setQuestionsToHtml skips that case too.
                    final String riskQuestions = extend_return == null ? null : extend_return.optString("risk_questions_data");

                    // post runs the JavaScript calls on the view's UI thread, where WebView calls
                    // must happen.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setQuestionsToHtml(riskQuestions);
                            setRiskLevelNameToHtml(riskLevelName);
                        }
                    });


                }
            } else if (stuff instanceof StuffTextStruct) {//加载问题出现文字提示
                final StuffTextStruct textStruct = (StuffTextStruct) stuff;
                // Both branches pass the text to showAlertDialog, whose OK button opens the
                // signing frame.
                if (textStruct.getId() == 3008) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog(textStruct.getContent());
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlertDialog(textStruct.getContent());
                        }
                    });
                }
            }
        }

        @Override
        public void receiveData(final StuffBaseStruct stuff, NetWorkClientTask ncTask) {
        }


        /**
         * The string is placed unquoted as the argument of render_question, so it must already be
         * a JavaScript expression such as a JSON array or object; null or empty input sends
         * nothing.
         */
        public void setQuestionsToHtml(String questionStr) {
            if (questionStr != null && !"".equals(questionStr)) {
                WebViewUtils.loadUrl(
                        verificationTestWv, "javascript:render_question(" + questionStr + ");");
            }
        }
    }

    /**
     * Unlike the questions, the name is wrapped in single quotes as a string literal; nothing is
     * sent while the name or the WebView is null.
     */
    public void setRiskLevelNameToHtml(String riskLevelName) {
        if (riskLevelName != null && verificationTestWv != null) {
            WebViewUtils.loadUrl(
                    verificationTestWv, "javascript:set_risk_level('" + riskLevelName + "');");
        }
    }

    public class VerificationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    String url = SDCAR_PATH + getContext().getFilesDir() + "/" + defHtmlPageName;
                    verificationTestWv.loadUrl(url);
                    break;
                // HANDLER_SHOW_DIALOG and HANDLER_SHOW_DIALOG_OTHER show the text with a button
                // that opens the signing frame; HANDLER_SHOW_FAIL_DIALOG shows a plain tip dialog.
                case HANDLER_SHOW_DIALOG:
                    if (msg.obj != null) {
                        final String tipsStr = (String) msg.obj;
                        DialogBtnClickListener clickListener = new DialogBtnClickListener();
                        showRetMsgDialog(tipsStr, clickListener);
                    }
                    break;
                // Expects a String[] of at least two items, placed unquoted as the two
                // displayAnswer arguments; anything shorter is ignored.
                case HANDLER_UPDATE_SCORE:
                    if (msg.obj != null) {
                        String subStr[] = (String[]) msg.obj;
                        if (subStr != null && subStr.length >= 2) {
                            WebViewUtils.loadUrl(verificationTestWv,
                                    "javascript:displayAnswer(" + subStr[0] + "," + subStr[1] + ")");
                        }
                    }
                    break;
                case HANDLER_SHOW_DIALOG_OTHER:
                    if (msg.obj != null) {
                        final String tipsStr = (String) msg.obj;
                        DialogBtnClickListenerOther clickListener = new DialogBtnClickListenerOther();
                        showRetMsgDialog(tipsStr, clickListener);
                    }
                    break;
                case HANDLER_SHOW_FAIL_DIALOG:
                    if (msg.obj != null) {
                        final String tipsStr = (String) msg.obj;
                        showRetMsgDialog(tipsStr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the signing frame, then dismisses the dialog; does nothing when the dialog is null.
     */
    public class DialogBtnClickListenerOther implements DialogFactory.DialogClickListener {
        @Override
        public void onClick(View dialogContentView, Dialog dialog) {
            if (dialog != null) {
                //点击跳转到签约页面
                gotoProtocolSign();
                dialog.dismiss();
            }
        }
    }


    /**
     * Behaves the same as DialogBtnClickListenerOther; handleCtrlDate chooses which one is used.
     */
    public class DialogBtnClickListener implements DialogFactory.DialogClickListener {
        @Override
        public void onClick(View dialogContentView, Dialog dialog) {
            if (dialog != null) {
                //点击跳转到签约页面
                gotoProtocolSign();
                dialog.dismiss();
            }
        }
    }

    /**
     * Tip dialog with a single confirm button and no listener, so pressing it opens no frame.
     */
    public void showRetMsgDialog(String tipsStr) {
        Dialog dialog = DialogFactory.createTipDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), tipsStr,
                "确定");
        dialog.show();
    }

    /**
     * The dialog is built fresh on each call and is not stored in the dialog field.
     */
    public void showRetMsgDialog(String tipsStr, @NonNull DialogFactory.DialogClickListener clickListener) {
        Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), tipsStr,
                "确定", clickListener);
        dialog.show();
    }

    /**
     * Reads the result text and the score from a control reply. The function setting
     * microloan_verification_result_rule, default 0, selects HANDLER_SHOW_DIALOG_OTHER when it
     * equals 10000 and HANDLER_SHOW_DIALOG otherwise. The result text travels as msg.obj, and the
     * handler skips it when null.
     */
    public void handleCtrlDate(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        final String compareLevel = ctrlStruct.getCtrlContent(CTRL_DATA_RESULT);
        String strScore = ctrlStruct.getCtrlContent(CTRL_DATA_SCORE);
        // If the score control is absent, score keeps its last value; a non-numeric score is
        // logged and also leaves it unchanged.
        if (ctrlStruct.getCtrlContent(CTRL_DATA_SCORE) != null) {
            try {
                score = Double.valueOf(strScore).doubleValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int verificationResultRule = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_verification_result_rule", 0);
        Message msg = Message.obtain();
        if (verificationResultRule == 10000) {
            msg.what = HANDLER_SHOW_DIALOG_OTHER;
        } else {
            msg.what = HANDLER_SHOW_DIALOG;
        }
        msg.obj = compareLevel;
        // handler is non-null only between init and onRemove.
        handler.sendMessage(msg);
    }

    /**
     * Text id 3004 shows a dialog leading to the signing frame; any other id shows a plain tip
     * dialog.
     */
    public void handleTextData(StuffTextStruct textStruct) {
        if (textStruct == null) {
            return;
        }

        String content = textStruct.getContent();
        Message msg = Message.obtain();
        if (textStruct.getId() == 3004) {
            msg.what = HANDLER_SHOW_DIALOG;
        } else {
            msg.what = HANDLER_SHOW_FAIL_DIALOG;
        }

        msg.obj = content;
        handler.sendMessage(msg);
    }


    /**
     * Last score parsed by handleCtrlDate; it starts at 0.
     */
    public double score;

    /**
     * Passes mTable with value type 6, the same type parseRuntimeParam accepts, as the parameter
     * for frame 3653.
     */
    public void gotoProtocolSign() {
        EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 3653);
        EQGotoParam param = new EQGotoParam(6,
                mTable);//进入到签约页面的参数
        frameAction.setParam(param);
        MiddlewareProxy.executorAction(frameAction);
    }
}
