/*
 * Shows the micro-loan risk questionnaire in a WebView, with the page's HTML and its questions
 * both fetched from the middleware. request() either asks for the page HTML (reLoadPage) or, when
 * the query rule is on and the screen was reached from navigation, asks for an existing result
 * through queryZJNetComponent. The outer receive() decodes the HTML and writes it to private
 * storage, and VerificationHandler then loads it as a file URL. WebBrowserClient reacts to the
 * finished load by fetching the questions, injects them through JavaScript, and turns action URLs
 * from the page into submits, dialogs or frame jumps. Replies with results go through handler
 * messages to dialogs whose listeners choose between retesting, the additional test and the
 * protocol-sign frame.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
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

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;

public class MicroLoanVerification extends LinearLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer {
    public static final String SDCAR_PATH = "file://";

    /**
     * Question request body, with the test key in the first slot and the permission code in the
     * second; for example format(GET_QUESTION_STR, MICROLOAN_RISK_KEY, code) yields
     * ctrlvalue_0=microloan_risk_param.
     */
    public static final String GET_QUESTION_STR =
            "ctrlcount=2\r\n" +
                    "ctrlid_0=32656\r\n" +
                    "ctrlvalue_0=%s\r\n" +
                    "ctrlid_1=32657\r\n" +
                    "ctrlvalue_1=%s";

    /**
     * Result query body, carrying only the permission code (an empty string when permissionItem is
     * null).
     */
    public static final String GET_RESULT_STR =
            "ctrlcount=1\r\n" +
                    "ctrlid_0=32656\r\n" +
                    "ctrlvalue_0=%s";

    /**
     * Answer submit body with three slots: the answer text from the page, the test key, then the
     * permission code.
     */
    public static final String ANS_SUBMIT_STR =
            "ctrlcount=3\r\n" +
                    "ctrlid_0=32656\r\n" +
                    "ctrlvalue_0=%s\r\n" +
                    "ctrlid_1=32657\r\n" +
                    "ctrlvalue_1=%s\r\n" +
                    "ctrlid_2=32658\r\n" +
                    "ctrlvalue_2=%s";

    /**
     * Ends with an empty ctrlvalue_0 so the raw answer is appended by concatenation instead of
     * String.format, used only when isSubmitAnswerCustom is set.
     */
    public static final String ANS_SUBMIT_STR2 =
            "ctrlcount=1\r\n" +
            "ctrlid_0=32663\r\n" +
            "ctrlvalue_0=";

    //获取问卷
    public static final int FETCH_QUESTION_PAGE_ID = 21522;

    /**
     * 提交答案的pageId
     */
    public static final int SUBMIT_ANS_PAGE_ID = 21523;

    public static final int SUBMIT_CREDITED_PAGE_ID = 21528;
    /**
     * 查询结果的pageId
     */
    public static final int QUERY_VERIFICATION_PAGE_ID = 21524;
    /**
     * Control ids read from result replies: the message text, the numeric score and a result type,
     * where "1" skips the dialog in queryZJNetComponent.
     */
    public static final int CTRL_DATA_RESULT = 36730;
    public static final int CTRL_DATA_SCORE = 36731;
    public static final int CTRL_DATA_RESULTTYPE = 36732;
    /**
     * Message codes handled by VerificationHandler; each selects which dialog or WebView update
     * runs on the handler's thread.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 0x01;
    public static final int HANDLER_SHOW_DIALOG = 0x02;
    public static final int HANDLER_UPDATE_SCORE = 0x03;
    /**
     * 其它弹出提示信息
     */
    public static final int HANDLER_SHOW_DIALOG_OTHER = 0x04;
    public static final int HANDLER_SHOW_FAIL_DIALOG = 0x05;

    /**
     * Used both as the file name written by saveHTMLInInternalStorage and as the name loaded by
     * the handler and DialogBtnClickListener, so the two must stay the same.
     */
    public String defHtmlPageName = "ht_ask_new.html";

    /**
     * Decoded page text, kept between receive() and the background write in
     * saveHTMLInInternalStorage.
     */
    public String htmlContent;

    public WebView verificationTestWv;

    /**
     * 风评测评的top布局
     */
    public MicroLoanPermissionOpenTopC permissionOpenTop;


    public View line;

    public byte[] htmlBytes;

    /**
     * Set from config in init(); together with isFromPageNavi it makes request() query an existing
     * result instead of loading the questionnaire.
     */
    public boolean queryRule;

    public WebBrowserClient client;

    public VerificationHandler handler;

    public static final String MICROLOAN_RISK_KEY = "microloan_risk_param";

    /**
     * ABO 测评参数 key
     */
    public static final String MICROLAN_ABO_KEY = "microloan_abo_param";

    /**
     * 是否从导航页面过来
     */
    public boolean isFromPageNavi = false;

    /**
     * 权限
     */
    public MicroLoanPermissionOpen.PermissionItem permissionItem = null;

    /**
     * Last score parsed from a result reply; it keeps its previous value, 0.0 at first, when the
     * reply has no score or an unparsable one, and DialogBtnClickListenerOther compares it with
     * 60.
     */
    public double score;

    /**
     * 是否是追加测评
     */
    public boolean isAdditionTest = false;

    /**
     * 可否自定义提交风评答案
     */
    public boolean isSubmitAnswerCustom = false;

    /**
     * 风险测评鉴权成功的提示风险等级
     */
    public String riskLevelName;

    public MicroLoanVerification(Context context) {
        super(context);
    }

    public MicroLoanVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String keycode) {
        return 0;
    }

    /**
     * Runs from onPageFinishInflate, so it must finish before request() or onForeground(), which
     * use the views, the handler and the network task created here. Config values equal to 10000
     * switch each feature on.
     */
    public void init() {
        permissionOpenTop = (MicroLoanPermissionOpenTopC) findViewById(R.id.microloan_open_permisssion_top);
        line = findViewById(R.id.separator);

        // Marks this screen as step 2 in the shared permission-open header.
        permissionOpenTop.setStep(2);

        // 根据配置决定显示顶部文字检测
        if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_permission_open_is_show_top", 0) == 10000) {
            permissionOpenTop.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // No else branch: once set, queryRule stays true for the life of this view even if the
        // config changes.
        if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_query_rule", 0) == 10000) {
            queryRule = true;
        }

        if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_submit_answer_custom", 0) == 10000) {
            isSubmitAnswerCustom = true;
        } else {
            isSubmitAnswerCustom = false;
        }

        // JavaScript is needed because questions, answers, risk level and theme are all pushed in
        // through javascript: calls; the cache is disabled so a rewritten local file is read fresh
        // on each load.
        verificationTestWv = (WebView) findViewById(R.id.verification_test);
        WebSettings webSettings = verificationTestWv.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // setSavePassword is only called on API 17 and below.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }
        // The page is loaded from a file URL, so these flags stop it from reading other file or
        // cross-origin content through that origin.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            // 删除接口防止安全漏洞
            verificationTestWv.removeJavascriptInterface("searchBoxJavaBridge_");
            verificationTestWv.removeJavascriptInterface("accessibility");
            verificationTestWv.removeJavascriptInterface("accessibilityTraversal");
        }
        // The client is also the data receiver for question fetches and answer submits, so it must
        // exist before any page load finishes.
        client = new WebBrowserClient();
        verificationTestWv.setWebViewClient(client);
        verificationNetworkClientTask = new VerificationNetworkClientTask();
        handler = new VerificationHandler();
    }

    /**
     * Runs on the thread that created it in init(); every case except HANDLER_UPDATE_WEBVIEW
     * ignores a message with a null obj.
     */
    public class VerificationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    // Loads the file written by saveHTMLInInternalStorage; the finished load
                    // triggers WebBrowserClient.onPageFinished and so the question fetch.
                    String url = SDCAR_PATH + getContext().getFilesDir() + "/" + defHtmlPageName;
                    verificationTestWv.loadUrl(url);
                    break;
                case HANDLER_SHOW_DIALOG:
                    if (msg.obj != null) {
                        DialogBtnClickListener dialogBtnClickListener = new DialogBtnClickListener();
                        showRetMsgDialog((String) msg.obj, dialogBtnClickListener);
                    }
                    break;
                // Expects a String[] of at least two entries, which are inserted unquoted as the
                // two arguments of displayAnswer in the page.
                case HANDLER_UPDATE_SCORE:
                    if (msg.obj != null) {
                        String[] scoreArray = (String[]) msg.obj;
                        if (scoreArray.length >= 2) {
                            WebViewUtils.loadJavascript(verificationTestWv, "javascript:displayAnswer(" + scoreArray[0] + "," + scoreArray[1] + ")");
                        }
                    }
                    break;
                case HANDLER_SHOW_DIALOG_OTHER:
                    if (msg.obj != null) {
                        DialogBtnClickListenerOther clickListenerOther = new DialogBtnClickListenerOther();
                        showRetMsgDialog((String) msg.obj, clickListenerOther);
                    }
                    break;
                // Single-button dialog with no listener, so dismissing it leaves the flow where it
                // is.
                case HANDLER_SHOW_FAIL_DIALOG:
                    if (msg.obj != null) {
                        String message = (String) msg.obj;
                        showRetMsgDialog(message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public VerificationNetworkClientTask verificationNetworkClientTask;

    /**
     * Queries the test result after a submit reply; result replies go to handleCtrlDate, while
     * other text replies restart the question fetch.
     */
    public class VerificationNetworkClientTask extends NetWorkClientTask {
        public ScheduledFuture<?> taskFuture = null;

        /**
         * With delay 20 and MILLISECONDS, the query is sent 20 ms after request().
         */
        public long delay = 20;

        public TimeUnit unit = TimeUnit.MILLISECONDS;

        /**
         * Returns -1 when the registry queue is full; the request is then still sent with -1.
         */
        private int getVerificationInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * Cancelling the pending future before scheduling means several calls within 20 ms produce
         * a single query. The registration and the request happen on the scheduler thread, not the
         * caller's.
         */
        @Override
        public void request() {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    MiddlewareProxy.request(2601, QUERY_VERIFICATION_PAGE_ID, getVerificationInstanceId(),
                            String.format(GET_RESULT_STR, permissionItem == null ? "" : permissionItem.getCode()));
                }
            };
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;

                // Any text reply except id 3055 reloads the risk questions with
                // MICROLOAN_RISK_KEY.
                if (stuffTextStruct.getId() != 3055) {
                    client.fetchQuestionDynamic(MICROLOAN_RISK_KEY);
                }
            } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
                handleCtrlDate((StuffCtrlStruct) stuffBaseStruct);
            }
        }

        /**
         * Unregisters and cancels a query that is still waiting, so nothing runs against a removed
         * view.
         */
        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = null;
        }
    }

    /**
     * Takes the message and score from a result reply and shows the message in a dialog; a reply
     * without a result text sends a message the handler ignores, because obj is null.
     */
    public void handleCtrlDate(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }

        String result = ctrlStruct.getCtrlContent(CTRL_DATA_RESULT);
        String scoreStr = ctrlStruct.getCtrlContent(CTRL_DATA_SCORE);
        if (ctrlStruct.getCtrlContent(CTRL_DATA_SCORE) != null) {
            try {
                score = Double.valueOf(scoreStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Config 10000 picks DialogBtnClickListenerOther, which routes by score and navigation;
        // otherwise DialogBtnClickListener handles the additional test and protocol sign.
        boolean isResetRuleNeedRule = MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_result_rule", 0) == 10000;

        int handler_what = isResetRuleNeedRule ? HANDLER_SHOW_DIALOG_OTHER : HANDLER_SHOW_DIALOG;

        Message msg = Message.obtain();
        msg.what = handler_what;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * Text reply id 3004 gets the dialog with DialogBtnClickListener; every other id gets the
     * plain fail dialog.
     */
    public void handleTextData(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        String dialogMessage = stuffTextStruct.getContent();
        Message msg = Message.obtain();

        if (stuffTextStruct.getId() == 3004) {
            msg.what = HANDLER_SHOW_DIALOG;
        } else {
            msg.what = HANDLER_SHOW_FAIL_DIALOG;
        }
        msg.obj = dialogMessage;
        handler.sendMessage(msg);
    }

    /**
     * Holds state shared by question fetches and answer submits: instanceId is overwritten by each
     * fetch or submit, so replies go to whichever registration is newest.
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver, DataReceiver2 {

        public int instanceId;

        /**
         * If registration fails, instanceId keeps its previous value and the request is still
         * sent.
         */
        public void fetchQuestionDynamic(String titleType) {
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (final QueueFullException e) {
                e.printStackTrace();
            }
            MiddlewareProxy.request(2601, FETCH_QUESTION_PAGE_ID, instanceId,
                    String.format(GET_QUESTION_STR, titleType, permissionItem == null ? "" : permissionItem.getCode()));
        }

        @Override
        public void request() {

        }

        /**
         * Resource replies carry the questionnaire JSON; text replies are either the cue to query
         * the result (id 3008) or messages for handleTextData.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                byte[] buffer = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
                String bufferstring = null;
                try {
                    // Replies are decoded as GBK; a null or empty string is ignored.
                    bufferstring = new String(buffer, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bufferstring != null && !"".equals(bufferstring)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(bufferstring);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // All later fields are read from the nested extend_return object, and a reply
                    // without it is ignored.
                    JSONObject jsonObject2 = jsonObject.optJSONObject("extend_return");
                    if (jsonObject2 == null) {
                        return;
                    }

                    String risk_questions_data = jsonObject2.optString("risk_questions_data");
                    String riskQuestionsEncode = jsonObject2.optString("risk_questions_encode");
                    String levelName = jsonObject2.optString("level_name");

                    String result;

                    // 配置跳过 Base64 校验时直接使用原始数据
                    if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_sign_skip_base64_check", 0) == 10000) {
                        // With the skip config on, a non-empty level_name means the reply is an
                        // already-scored answer, so the whole extend_return object is handed to
                        // the page's displayAnswer and no questions are rendered.
                        if (levelName.length() > 0) {
                            displayAnswer(jsonObject2.toString());
                            return;
                        }

                        result = risk_questions_data;
                    } else {
                        // Decodes when the data looks like Base64 or the reply declares Base64
                        // encoding; if decoding throws, the raw text is rendered instead.
                        if (StringUtils2.isBase64(risk_questions_data) || "Base64".equalsIgnoreCase(riskQuestionsEncode)) {
                            try {
                                result = new String(Base64Weituo.decode(risk_questions_data, 0), "GBK");
                            } catch (Exception e) {
                                result = risk_questions_data;
                            }
                        } else {
                            result = risk_questions_data;
                        }
                    }
                    // Posted to the view's thread because the WebView may only be touched there.
                    // The risk level comes from the runtime parameter, not from this reply.
                    final String questions = result;
                    post(new Runnable() {

                        @Override
                        public void run() {
                            setQuestionsToHtml(questions);
                            setRiskLevelNameToHtml(riskLevelName);
                        }
                    });
                }
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;

                // 查询测评结果
                if (textStruct.getId() == 3008) {
                    verificationNetworkClientTask.request();
                    return;
                }

                handleTextData(textStruct);
            }
        }

        @Override
        public void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask netWorkClientTask) {

        }

        /**
         * The text is inserted unquoted as the argument of render_question, so it must already be
         * a JavaScript expression such as a JSON object; null or empty input is skipped.
         */
        public void setQuestionsToHtml(String result) {
            if (result != null && !"".equals(result)) {
                WebViewUtils.loadJavascript(verificationTestWv, "javascript:render_question(" + result + ");");
            }
        }

        /**
         * Always returns true, so the WebView never navigates by itself; the URL is read only for
         * actions while logged in, and any exception during parsing or requesting is swallowed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urll) {
            if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                try {
                    // A value of 0 means the part after the encoded "^" is kept percent-encoded;
                    // any other value decodes the whole URL with the configured charset.
                    int skipCharUrlDecode = MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_sign_skip_char_check", 0);

                    // "%5E" is the percent-encoded "^" that separates the action from its
                    // argument.
                    String[] paramsItem = StringUtils2.split(urll, "%5E");

                    if (paramsItem != null && paramsItem.length > 1 && skipCharUrlDecode == 0) {
                        // Escaping each "%" as "%25" makes the decode return the argument
                        // unchanged, for example "a%2Cb" becomes "a%252Cb" and decodes back to
                        // "a%2Cb"; the risk_ask_alert branch later decodes it for real.
                        paramsItem[1] = URLDecoder.decode(paramsItem[1].replace("%", "%25"));
                    } else {
                        String charset = getResources().getString(R.string.micro_loan_verification_charset);
                        // Reached when the URL has no encoded "^" or the skip config is non-zero;
                        // the whole URL is decoded first and then split on a literal "^".
                        paramsItem = StringUtils2.split(URLDecoder.decode(urll, charset), "^");
                    }
                    // Alert and submit need an argument after the separator; retest and next act
                    // on the action alone.
                    if (paramsItem[0].contains("action=risk_ask_alert")
                            && paramsItem.length > 1) {

                        showRetMsgDialog(URLDecoder.decode(paramsItem[1]));

                    } else if (paramsItem[0].contains("action=risk_ask_retest")) {
                        fetchQuestionDynamic(MICROLOAN_RISK_KEY);

                    } else if (paramsItem[0].contains("action=risk_ask_submit")
                            && paramsItem.length > 1) {

                        // If registration throws here, the outer catch skips the submit entirely.
                        instanceId = InstanceRegistry.register(WebBrowserClient.this);

                        // Custom mode sends the raw argument, untrimmed, to page 20350 and
                        // bypasses the normal and additional-test branches.
                        if (isSubmitAnswerCustom) {
                            String ansSubmitStr2 = ANS_SUBMIT_STR2 + paramsItem[1];
                            MiddlewareProxy.request(2601,
                                    20350, instanceId, ansSubmitStr2);
                            return true;
                        }

                        // The normal test submits with the risk key and the permission code, after
                        // trimming the answer.
                        if (!isAdditionTest) {
                            int pageId = SUBMIT_ANS_PAGE_ID;

                            MiddlewareProxy.request(2601,
                                    pageId, instanceId, String.format(ANS_SUBMIT_STR,
                                            paramsItem[1].trim(), MICROLOAN_RISK_KEY, permissionItem != null ? permissionItem.getCode() : ""));

                        } else {// 追加测评

                            // The additional test submits to SUBMIT_CREDITED_PAGE_ID with the ABO
                            // key, an untrimmed answer and an empty permission code.
                            MiddlewareProxy.request(2601,
                                    SUBMIT_CREDITED_PAGE_ID, instanceId, String.format(ANS_SUBMIT_STR,
                                            paramsItem[1], MICROLAN_ABO_KEY, ""));

                        }
                    } else if (paramsItem[0].contains("action=risk_ask_next")) {
                        gotoProtocolSign();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Runs after every load of the local page, including the reload from
         * DialogBtnClickListener, and picks the ABO question set once isAdditionTest is true; the
         * theme script is injected after the base handling.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            fetchQuestionDynamic(isAdditionTest ? MICROLAN_ABO_KEY : MICROLOAN_RISK_KEY);

            super.onPageFinished(view, url);

            // 主题
            WebViewUtils.loadJavascript(verificationTestWv, ThemeManager.getWebviewThemeFunction());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * 重新请求风险测评页面
     */
    private void reLoadPage() {
        // Asks for the questionnaire HTML; the reply arrives in the outer receive(), which saves
        // and loads it. Called from request() and after a failing score in
        // DialogBtnClickListenerOther.
        MiddlewareProxy.request(2642,
                2050, getInstanceId(), 1245184,
                "wt_url=param*html/microLoan_verification.html|cmd*ajax_html|&cmd=cmd_generic_dt&");

    }

    /**
     * JSONObject.quote turns the name into a JavaScript string literal, for example a"b becomes
     * "a\"b", so it can be inserted safely into the call.
     */
    public void setRiskLevelNameToHtml(String riskLevelName) {
        if (riskLevelName != null && verificationTestWv != null) {
            WebViewUtils.loadJavascript(verificationTestWv, "javascript:set_risk_level(" + JSONObject.quote(riskLevelName) + ");");
        }
    }

    /**
     * Writes htmlContent as UTF-8 on a new thread and only asks for the WebView load after the
     * write succeeds; an IOException leaves the page unloaded.
     */
    public void saveHTMLInInternalStorage() {
        new Thread(new Runnable() {

            FileOutputStream fileOutputStream;

            OutputStreamWriter outputStreamWriter;

            @Override
            public void run() {
                try {
                    fileOutputStream = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    outputStreamWriter.write(htmlContent);
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    // The handler is read once into a local, since onRemove may set the field to
                    // null while this thread runs.
                    VerificationHandler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStreamWriter != null) {
                            outputStreamWriter.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Registers this view so middleware replies reach receive(); returns -1 when the registry
     * queue is full.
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

    /**
     * Returns extend_return.data from the reply, or null for empty or malformed JSON; a reply
     * without extend_return throws a NullPointerException, which the caller catches.
     */
    private String parseHTMlData(String jsonStr) {

        JSONObject jsonObject;
        String data = null;

        if (jsonStr != null && !"".equals(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
                jsonObject = jsonObject.optJSONObject("extend_return");
                data = jsonObject.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    /**
     * Value type 5 carries either the permission item, which also sets isFromPageNavi, or an
     * Integer target page id for DialogBtnClickListenerOther; type 17 carries the risk level name
     * passed to the page.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        if (param.getValueType() == 5) {
            if (param.getValue() != null) {
                if (param.getValue() instanceof MicroLoanPermissionOpen.PermissionItem) {
                    permissionItem = (MicroLoanPermissionOpen.PermissionItem) param.getValue();

                    isFromPageNavi = permissionItem.isNavigated();
                } else if (param.getValue() instanceof Integer) {
                    gotoPageId = (Integer) param.getValue();
                }
            }
        } else if (param.getValueType() == 17) {
            if (param.getValue() != null) {
                riskLevelName = (String) param.getValue();
            }
        }
    }

    /**
     * Reapplies theme colours each time the screen comes to the foreground, and resets
     * isAdditionTest so a return starts from the basic test.
     */
    @Override
    public void onForeground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        verificationTestWv.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
        permissionOpenTop.initTheme();
        line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        isAdditionTest = false;
    }

    /**
     * Clears the navigation state so a later visit depends only on the runtime parameters it
     * receives.
     */
    @Override
    public void onBackground() {
        gotoPageId = 0;
        isFromPageNavi = false;
    }

    /**
     * Unregisters the view, cancels any pending result query and drops queued handler messages, so
     * no dialog or load runs after removal.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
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
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        String title = getContext().getResources().getString(R.string.micro_loan_verification);
        View titleView = TitleBarViewBuilder.createTitleView(getContext(), title);
        titleStruct.setMiddleView(titleView);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    /**
     * Inflation is the point where the child views exist, which init() needs.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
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

    /**
     * Decodes the HTML reply in three stages: GBK text, then the data field, then Base64 to UTF-8.
     * Any exception thrown along the chain is caught, and then no file is written.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            byte[] buffer = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
            try {
                htmlBytes = Base64Weituo.decode(parseHTMlData(new String(buffer, "GBK")), 0);
                htmlContent = new String(htmlBytes, "utf-8");
                // 截掉 </html> 之后的内容
                int endIndex = htmlContent.indexOf("</html>");
                if (endIndex >= 0) {
                    // The offset of 7 is the length of "</html>", so the closing tag is kept and
                    // only what follows it is dropped.
                    htmlContent = htmlContent.substring(0, endIndex + 7);
                }
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        // Only when the query rule is on and the screen was reached from navigation does it fetch
        // the stored result first; otherwise it loads the questionnaire.
        if (queryRule && isFromPageNavi) {
            queryZJNetComponent.request();
        } else {
            reLoadPage();
        }
    }


    //页面传递进来的跳转页面Id
    public int gotoPageId = 0;

    /**
     * Queries the stored result when the screen opens from navigation; replies arrive in
     * handleCtrlDataReply.
     */
    public NetComponent queryZJNetComponent = new NetComponent() {
        @Override
        public void initRequest() {
            // The request body is built when the request is initialised, so it uses whatever
            // permissionItem is set at that moment.
            FRAME_ID = 2601;
            PAGE_ID = QUERY_VERIFICATION_PAGE_ID;

            Default_Request = String.format(GET_RESULT_STR, permissionItem == null ? "" : permissionItem.getCode());
        }

        @Override
        public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
            if (ctrlStruct == null) {
                return;
            }

            String result = ctrlStruct.getCtrlContent(CTRL_DATA_RESULT);
            String scoreStr = ctrlStruct.getCtrlContent(CTRL_DATA_SCORE);
            String resultType = ctrlStruct.getCtrlContent(CTRL_DATA_RESULTTYPE);

            // A result type of "1" skips both the score and the dialog and moves straight on to
            // the next step.
            if ("1".equals(resultType)) {
                gotoNextStep();
                return;
            }

            // From here on the handling is the same as handleCtrlDate: parse the score, then
            // choose the dialog listener by config.
            if (scoreStr != null) {
                try {
                    score = Double.valueOf(scoreStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            boolean isResetRuleNeedRule = MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_result_rule", 0) == 10000;

            int handler_what = isResetRuleNeedRule ? HANDLER_SHOW_DIALOG_OTHER : HANDLER_SHOW_DIALOG;

            Message msg = Message.obtain();
            msg.what = handler_what;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * 跳转到下一步
     */
    private void gotoNextStep() {
        // Config 10000 opens the protocol-sign frame; otherwise it jumps to frame 3444.
        int signOn = MiddlewareProxy.getFunctionManager().getConfigValue("microloan_verification_result_jumpway", 0);

        if (signOn == 10000) {
            gotoProtocolSign();
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3444));
        }
    }

    /**
     * 跳转到风险的签订
     */
    public void gotoProtocolSign() {

        // The permission item travels with the jump as a type-5 parameter, the same type
        // parseRuntimeParam reads.
        EQAction action = new EQGotoFrameAction(0, 3420);

        EQGotoParam param = new EQGotoParam(5, permissionItem);

        action.setParam(param);

        MiddlewareProxy.executorAction(action);
    }

    /**
     * Confirm handler for the result dialog, which offers the additional test once.
     */
    public class DialogBtnClickListener implements DialogFactory.DialogClickListener {
        @Override
        public void onClick(View v, Dialog dialog) {
            if (dialog != null) {
                // When the server mode config is non-zero and the additional test has not run, it
                // sets the flag and reloads the local page, so onPageFinished fetches the ABO
                // questions; the next confirm reaches gotoProtocolSign.
                if (MiddlewareProxy.getFunctionManager().getConfigValue("microloan_server_mode", 0) != 0 && !isAdditionTest) {
                    isAdditionTest = true;
                    verificationTestWv.loadUrl(SDCAR_PATH + getContext().getFilesDir() + "/" + defHtmlPageName);
                } else {
                    gotoProtocolSign();
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * Confirm handler used when the result-rule config is on; it routes by navigation state and
     * score.
     */
    public class DialogBtnClickListenerOther implements DialogFactory.DialogClickListener {
        @Override
        public void onClick(View v, Dialog dialog) {
            if (dialog != null) {
                // When the query rule is on but the screen was not opened from navigation and a
                // target page id was passed in, it navigates to that page and skips the score
                // check.
                if (queryRule && !isFromPageNavi && gotoPageId != 0) {
                    EQGotoPageNaviAction navAction = new EQGotoPageNaviAction(1, 3423, gotoPageId);
                    MiddlewareProxy.executorAction(navAction);
                    dialog.dismiss();
                    return;
                }
                // A score of 60 or more goes on to the next step, and anything lower reloads the
                // questionnaire for a retest; with no parsed score, 0.0 leads to a reload.
                if (score >= 60.0) {
                    gotoNextStep();
                } else {
                    reLoadPage();
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示从后台的response中取出的提示信息
     */
    public void showRetMsgDialog(String message) {
        DialogFactory.createSingleButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message,
                "\u786e\u5b9a").show();
    }

    /**
     * Same dialog, with the listener attached to its confirm button, which decides where the flow
     * goes next.
     */
    public void showRetMsgDialog(String message, @NonNull DialogFactory.DialogClickListener listener) {
        DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), message,
                "\u786e\u5b9a", listener).show();
    }

    /**
     * Posted to the view's thread; the data is inserted unquoted, so it must be a JavaScript
     * expression such as the JSON text of extend_return.
     */
    private void displayAnswer(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.loadJavascript(verificationTestWv, "javascript:displayAnswer(" + data + ");");

            }
        });
    }
}
