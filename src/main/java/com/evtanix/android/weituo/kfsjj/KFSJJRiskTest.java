/*
 * Shows a risk-assessment questionnaire and its results inside a WebView and relays the page's
 * actions to the trading middleware. parseRuntimeParam picks frameId and the HTML file name in
 * defHtmlPageName. request() then asks the middleware for that page. receive() takes the Base64
 * page out of the JSON reply and writes it to internal storage on a worker thread, and MyHandler
 * loads the saved file. Links clicked in the page are caught by WebBrowserClient, which sends the
 * matching middleware requests. Its receive() parses the JSON replies into shared fields such as
 * retcode and passes them back to page JavaScript, and it may switch frameId to the result page.
 * init() must run, through onFinishInflate, before any of this, and getTitleStruct must build
 * tvTitle before setTitle is used.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.xinan.SxzlXinanOpenAndStop;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WebViewUtils;

/**
 * 风险测评
 */
public class KFSJJRiskTest extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {

    /**
     * What codes MyHandler acts on: reload the saved HTML file, show the login-first toast, or
     * load a remote URL passed in msg.obj.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;
    public static final int HANDLER_LOAD_URL = 3;

    public static final String SDCAR_PATH_1 = "file:///sdcard/Android/data/";
    public static final String SDCAR_PATH_2 = "/files/Download/";
    /**
     * Prefix that makes an absolute path into a file URL; MyHandler joins it with getFilesDir()
     * and defHtmlPageName to find the page that saveHTMLInInternalStorage wrote.
     */
    public static final String SDCAR_PATH_3 = "file://";

    public static final int FRAME_ID = 2642;
    /**
     * Format for submitting answers; with the text "1|2" from the page it yields
     * "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=1|2".
     */
    public static final String ANS_SUBMIT_STR = "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=%s";
    /**
     * First of four pieces joined by SxzlOpenNetWorkClientTask.getRequestText. Each ends in
     * "ctrlvalue_n=", so the value appended next completes that control.
     */
    public static final String CREL_0_OPEN = "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static final String CREL_1_OPEN = "\r\nctrlid_1=36803\r\nctrlvalue_1=";
    public static final String CREL_2_OPEN = "\r\nctrlid_2=36804\r\nctrlvalue_2=";
    public static final String CREL_3_OPEN = "\r\nctrlid_3=36802\r\nctrlvalue_3=";

    /**
     * Marker stored in defHtmlPageName instead of a real file name; request() and receive() check
     * for it to use the remote-URL path rather than the saved-HTML path.
     */
    public static final String FXPC_LOAD_URL_MODE = "fxpc_load_url_mode";// 风险测评请求后台指定页面标识
    public static final String SAVEDRISKLEVELPAGENAME = "get_risk_level.html";//风险信息查询
    public static final String SAVEDRISKDATAPAGENAME = "get_risk_data.html";  //股票风险测评
    public static final String SAVEDRISKLEVELNEWPAGENAME = "ht_risk_level_new.html";  //风险信息查询
    public static final String SAVEDRISKASKPAGENAME = "ht_ask_new.html";        //风险测评
    public static final String SAVEDINVESTORPAGENAME = "get_investor_data.html";    //投资者风险测评
    public Button back;
    public TextView pageTitle;

    /**
     * HTML text decoded from the last page reply, cut after the closing html tag;
     * saveHTMLInInternalStorage writes this value.
     */
    public String four;
    public WebView webView;
    public WebBrowserClient client;
    public Dialog dialog;
    /**
     * Selects which page request() fetches and how WebBrowserClient.receive reads replies;
     * successful submits move it from 2642 to 2643 and from 2644 to 2645.
     */
    public int frameId;
    /**
     * Set once a page reply has been decoded; while true, request() does nothing. Flows that need
     * a new page reset it to false first.
     */
    public boolean recieveSuccessfully;
    public MyHandler mhandler;
    public TextView tvTitle;
    public Button next;
    /**
     * Raw bytes from Base64-decoding the page reply's data field, before they are turned into the
     * four string.
     */
    public byte thre[];
    /**
     * Set only when the runtime parameter carries this type. A later successful questionnaire
     * submit then also sends the open request built from it.
     */
    public SxzlXinanOpenAndStop.FxcpGotoData sxzlInfo;
    /**
     * File name used both for the copy in internal storage and for the stale copies that request()
     * deletes.
     */
    public String defHtmlPageName;
    /**
     * Set when the runtime parameter is a "|"-prefixed frame id; after a successful 2642 submit it
     * makes the next button visible, and clicking next clears it.
     */
    public boolean isGoBackJhlcSign = false;
    /**
     * 结果码
     */
    public String retcode = null;
    /**
     * 当前风险承受能力
     */
    public String risklevelname = null;
    /**
     * 风险承受能力值
     */
    public String fxjb_score = null;

    /**
     * Text from the name reply with id 3058, or "未知" for id 3073; passed once to the page's init()
     * when isReqLevelNameFirst is on.
     */
    public String riskTypeStr = null;

    /**
     * 风险测评的答题结果有效期
     */
    public String fx_date = null;

    /**
     * 股票风险测评 分数
     */
    public String gp_score = null;
    /**
     * 股票风险测评 等级
     */
    public String gp_level = null;
    /**
     * 股票风险测评 等级名称
     */
    public String gp_name = null;

    /**
     * 是否是重新答卷
     */
    public boolean retestFlag = false;

    public boolean isReqLevelNameFirst = false; //是否在进入测评页面就发起风险等级名称的请求

    public boolean isFetchQuestionDynamic = false; // 是否从后台动态获取测评题目

    public String qsrq = null;

    public String tzjy = null;

    /**
     * Frame to jump to after the investor assessment result arrives; set to 3440 together with
     * isGoBack when the runtime frame id was 3440.
     */
    public int backFrameId;
    public boolean isGoBack = false;

    /**
     * Created in init() on the thread running onFinishInflate, so its messages are handled there;
     * worker threads and middleware callbacks reach the WebView through it.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    String html_file_path = SDCAR_PATH_3 + getContext().getFilesDir() + "/" + defHtmlPageName;
                    webView.loadUrl(html_file_path);
                    break;

                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;

                case HANDLER_LOAD_URL:
                    // Load-URL mode turns on zoom, wide viewport and default caching for a remote
                    // page. This differs from the no-cache settings that init() sets for the saved
                    // pages.
                    WebSettings ds = webView.getSettings();
                    ds.setSupportZoom(true);
                    ds.setUseWideViewPort(true);
                    ds.setLoadWithOverviewMode(true);
                    ds.setDefaultTextEncodingName("utf-8");
                    ds.setJavaScriptEnabled(true);
                    ds.setBuiltInZoomControls(true);
                    ds.setCacheMode(WebSettings.LOAD_DEFAULT);
                    // Swaps in a plain WebViewClient, so after a remote URL loads,
                    // WebBrowserClient no longer intercepts links or page-finished events.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    public KFSJJRiskTest(Context context) {
        super(context);
    }

    public KFSJJRiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Registers this view each time it is called and returns the id, so middleware replies sent
     * with it reach this class's receive(). If the registry queue is full it logs and returns -1.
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

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * access deny,去到登录界面
     */
    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler rather than being shown directly, and the frame
        // change to 2602 is flagged as not running in the UI thread.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction loginGotoFrameAction = new EQGotoFrameAction(0, 2602);
        loginGotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(loginGotoFrameAction);
    }

    private void init() {
        back = (Button) findViewById(R.id.btnFh);
        back.setOnClickListener(this);
        next = (Button) findViewById(R.id.btnAgree);
        next.setOnClickListener(this);

        pageTitle = (TextView) this.findViewById(R.id.fengxian_navi_title);

        String fxcpIsReqLevelNameFirst = "fxcp_is_req_levelname_first";
        // Feature switches read from the function manager; only the value 10000 turns each one on,
        // and any other value, including the default 0, leaves it off.
        if (MiddlewareProxy.getFunctionManager().getIntValue(fxcpIsReqLevelNameFirst, 0) == 10000) {
            isReqLevelNameFirst = true;
        }

        String isFetchQuestionDynamicStr = "is_fetch_question_dynamic";
        if (MiddlewareProxy.getFunctionManager().getIntValue(isFetchQuestionDynamicStr, 0) == 10000) {
            isFetchQuestionDynamic = true;
        }


        webView = (WebView) this.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // No caching, so each page load reads the freshly saved file rather than an earlier copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        //旧版本系统关闭密码保存
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setSavePassword(false);
        }

        //移除系统默认注入的js接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // This client intercepts page links and is also registered as a DataReceiver for the
        // requests those links send.
        client = new WebBrowserClient();
        webView.setWebViewClient(client);
        mhandler = new MyHandler();
    }

    /**
     * 解析返回题目数据的json字符串
     */
    private void parseFetchQuestions(String result) {
        // Renders fetched questions, or shows the server message if there are none. Missing JSON
        // keys come back from optString as "", so a reply with neither field does nothing.
        if (result == null || "".equals(result)) {
            return;
        }

        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONObject subObject = jsonObj.optJSONObject("extend_return");
        String questions = subObject.optString("risk_questions_data");

        if (questions != null && !"".equals(questions)) {
            setQuestionsToHtml(questions);
        } else {
            String question = subObject.optString("retmsg");
            if (question != null && !"".equals(question)) {
                // The message is quoted through toJsString so quotes or backslashes in it cannot
                // break the JavaScript call.
                postWebViewEvaluateJs("javascript:fnShowMsgBox(" + toJsString(question) + ");");
            }
        }
    }

    /**
     * 对股票风险等级数据的解析
     */
    private void parseGPLevelMsg(String s) {
        // Fills retcode and the gp_* fields from the stock level reply; WebBrowserClient.receive
        // reads them right after the call. A JSON syntax error leaves earlier values in place.
        if (s == null || "".equals(s)) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(s);
            JSONObject subObject = jsonObj.optJSONObject("extend_return");
            retcode = subObject.optString("retcode");
            gp_score = subObject.optString("score");
            gp_level = subObject.optString("level");
            gp_name = subObject.optString("level_name");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 对股票风险测评答案的解析，只解析处结果码
     */
    private void parseGPReturnAnswer(String s) {
        // Only retcode changes here; the caller treats the value 1 as a successful stock
        // questionnaire submit.
        if (s == null || "".equals(s)) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(s);
            JSONObject subObject = jsonObj.optJSONObject("extend_return");
            retcode = subObject.optString("retcode");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 对json数组的解析，获取html的代码
     */
    private String parseHTMlData(String s) {
        // Returns the "data" string from extend_return, or null for empty input or bad JSON;
        // receive() Base64-decodes the result into the page HTML.
        String data = null;
        if (s == null || "".equals(s)) {
            return data;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(s);
            JSONObject subObject = jsonObj.optJSONObject("extend_return");
            data = subObject.optString("data");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return data;
    }

    /**
     * 对json数组的解析，获取风险等级数据
     */
    private void parseLevelMsg(String s) {
        // Fills every field that the 2643 result page's afterTest call needs: level name, retcode,
        // score, due date, qsrq and tzjy.
        if (s == null || "".equals(s)) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(s);
            JSONObject subObject = jsonObj.optJSONObject("extend_return");
            risklevelname = subObject.optString("jj_fxjb_cur");
            retcode = subObject.optString("retcode");
            fxjb_score = subObject.optString("jj_fxjb_score");
            fx_date = subObject.optString("dqrq");
            qsrq = subObject.optString("qsrq");
            tzjy = subObject.optString("tzjy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对风险测评答案的解析，只解析处结果码
     */
    private void parseReturnAnswer(String s) {
        // Only retcode changes here; a value that parses to 1 makes WebBrowserClient.receive
        // switch from the questionnaire to the result page.
        if (s == null || "".equals(s)) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(s);
            JSONObject subObject = jsonObj.optJSONObject("extend_return");
            retcode = subObject.optString("retcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对投资者适当性评估结果的解析
     */
    private void parseTZZPGLevelMsg(String s) {
        // Reuses the gp_* fields for the investor assessment; gp_level holds invest_advice here
        // rather than a level.
        if (s == null || "".equals(s)) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(s);
            JSONObject subObject = jsonObj.optJSONObject("extend_return");
            retcode = subObject.optString("retcode");
            gp_score = subObject.optString("score");
            gp_level = subObject.optString("invest_advice");
            gp_name = subObject.optString("level_name");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a JavaScript string literal with quotes and escapes. Because of String.valueOf, a null
     * value becomes the quoted text "null", e.g. a"b gives "a\"b".
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Runs the script on the WebView's thread through post, since middleware replies and worker
     * threads may call this.
     */
    private void postWebViewEvaluateJs(final String jsCode) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.evaluateJs(webView, jsCode);
            }
        });
    }

    /***
     * 获取动态题目数据后拼接到html页面
     */
    private void setQuestionsToHtml(String jsonQuestions) {
        // The questions text is inserted without quoting, so it must already be a valid JavaScript
        // expression such as a JSON array.
        if (jsonQuestions != null || !"".equals(jsonQuestions)) {
            postWebViewEvaluateJs("javascript:render_question(" + jsonQuestions + ");");
        }
    }

    /**
     * Posted so callers off the UI thread can use it; it writes both the in-page title and
     * tvTitle, and tvTitle exists only once getTitleStruct has run.
     */
    private void setTitle(final String s) {
        post(new Runnable() {
            @Override
            public void run() {
                pageTitle.setText(s);
                tvTitle.setText(s);
            }
        });
    }

    /**
     * Replaces the dialog field each time; the dialog cannot be cancelled, so only its OK button
     * closes it.
     */
    private void showAlertDialog(String msg) {
        dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(R.string.notice), msg,
                getResources().getString(android.R.string.ok), new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View widget, Dialog dialog) {
                        if (dialog != null)
                            dialog.cancel();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // A view may have only one parent, so next and tvTitle are first detached from any earlier
        // title bar and then reused; tvTitle is built once with the default heading.
        TitleStruct struct = new TitleStruct();
        if (next.getParent() != null) {
            ((ViewGroup) next.getParent()).removeView(next);
        }
        if (tvTitle == null) {
            tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "风险承受能力测评");
        } else {
            if (tvTitle.getParent() != null) {
                ((ViewGroup) tvTitle.getParent()).removeView(tvTitle);
            }
        }
        struct.setLeftView(next);
        struct.setTitleView(tvTitle);
        struct.setTitleVisible(true);
        struct.setRightVisible(true);
        return struct;
    }

    /**
     * Fills the fxpc_load_url_incomplete resource format with the given value and hands the full
     * URL to MyHandler, which loads it with remote-page settings.
     */
    public void loadUrl(String url) {
        Message msg = Message.obtain();
        String urlInfo = getContext().getResources().getString(R.string.fxpc_load_url_incomplete);
        msg.obj = String.format(urlInfo, url);
        msg.what = HANDLER_LOAD_URL;
        mhandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Back pops one frame; next opens frame 3042 and clears the flag that showed it.
        if (v == back) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else if (v == next) {
            EQGotoFrameAction action = new EQGotoFrameAction(0, 3042);
            MiddlewareProxy.executorAction(action);
            isGoBackJhlcSign = false;
        }
    }

    @Override
    public void onFinishInflate() {
        // init() runs before super so that fields such as webView, next and mhandler exist before
        // any other callback uses them.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public int OnNotifyProcess(String s) {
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
    public void onForeground() {
        // Reapplies the theme's background colour each time the view comes to the foreground.
        webView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
    }

    @Override
    public void onRemove() {
        // Unregisters this view, ending its registration for middleware replies; the inner client
        // registers itself separately.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Accepts only value type 5. The value picks frameId and defHtmlPageName and may set the
        // title; request() later uses them.
        if (param == null || param.getValueType() != 5) {
            return;
        }
        // Open-and-stop data always goes to the ask page, frame 2642, and is kept so that a
        // successful submit can send the open request.
        if (param.getValue() instanceof SxzlXinanOpenAndStop.FxcpGotoData) {
            sxzlInfo = (SxzlXinanOpenAndStop.FxcpGotoData) param.getValue();
            defHtmlPageName = SAVEDRISKASKPAGENAME;
            frameId = 2642;
        } else {
            int frameId = -1;
            if (param.getValue() instanceof Integer) {
                frameId = (Integer) param.getValue();
            }
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                frameId = ((MenuListViewWeituo.MenuItemData) (param.getValue())).frameId;
            }
            if (param.getValue() instanceof String) {
                String temp = param.getValue().toString();
                // A leading "|" marks entry from another flow: "|2644" yields frame 2644 and sets
                // isGoBackJhlcSign.
                if (temp.charAt(0) == '|') {
                    String frameIdStr = temp.subSequence(1, temp.length()).toString();
                    frameId = Integer.parseInt(frameIdStr);
                    isGoBackJhlcSign = true;
                }
            }

            if (frameId != -1) {
                String gupiaoFxcp = "股票风险测评";
                String gupiaoFxxx = "股票风险信息查询";
                // Known ids map to fixed pages; frame 10000 selects load-URL mode, and an unknown
                // id falls back to the ask page with frame 2642.
                if (frameId == 2644) {
                    setTitle(gupiaoFxcp);
                    defHtmlPageName = SAVEDRISKDATAPAGENAME;
                } else if (frameId == 2645) {
                    defHtmlPageName = SAVEDRISKLEVELPAGENAME;
                    setTitle(gupiaoFxxx);
                } else if (frameId == 2642) {
                    defHtmlPageName = SAVEDRISKASKPAGENAME;
                } else if (frameId == 2643) {
                    defHtmlPageName = SAVEDRISKLEVELNEWPAGENAME;
                    setTitle(getResources().getString(R.string.ksjj_fxcp_fxcpcx_title));
                } else if (frameId == 2668) {
                    defHtmlPageName = SAVEDINVESTORPAGENAME;
                    setTitle(getResources().getString(R.string.ksjj_fxcp_tzzsdpg_title));
                } else if (frameId == 10000) {
                    defHtmlPageName = FXPC_LOAD_URL_MODE;
                } else if (frameId == 3440) {
                    // 3440 reuses the investor page as frame 2668, but remembers 3440 so that the
                    // result reply jumps back there.
                    defHtmlPageName = SAVEDINVESTORPAGENAME;
                    frameId = 2668;
                    isGoBack = true;
                    backFrameId = 3440;
                } else {
                    defHtmlPageName = SAVEDRISKASKPAGENAME;
                    frameId = 2642;
                }
                // Only reached when an id was found; a value of another type leaves frameId and
                // the page name unchanged.
                this.frameId = frameId;
            }
        }
    }

    @JavascriptInterface
    public void postWebView(final String purl) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(purl);
            }
        });
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Handles replies to requests sent with getInstanceId(): resource replies carry the page
        // HTML and text replies carry the level name or a URL.
        if (stuff instanceof StuffResourceStruct) {
            StuffResourceStruct struct = (StuffResourceStruct) stuff;
            byte[] data = struct.getBuffer();
            try {
                String result = new String(data, "GBK");
                result = parseHTMlData(result);//result是返回结果json字符串
                // Chain: GBK bytes, then JSON, then the Base64 "data" field, then UTF-8 HTML. An
                // error at any step is logged and leaves recieveSuccessfully false.
                thre = Base64Weituo.decode(result, 0);
                four = new String(thre, "utf-8");
                // Drops anything after the closing tag: for "<html>a</html>xyz", idx is 7 and
                // substring(0, 14) keeps "<html>a</html>".
                int idx = four.indexOf("</html>");
                if (idx >= 0) {
                    four = four.substring(0, idx + 7);
                }
                saveHTMLInInternalStorage();
                // Set before the worker thread finishes writing, so later request() calls are
                // skipped even while the save is still running.
                recieveSuccessfully = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (stuff instanceof StuffTextStruct) {
            // Saved-page modes read the level name reply; in load-URL mode only id 3059 counts,
            // and its content is the URL to load.
            if (null != defHtmlPageName && defHtmlPageName != FXPC_LOAD_URL_MODE) {
                final StuffTextStruct textStruct = (StuffTextStruct) stuff;
                int id = textStruct.getId();
                String value = textStruct.getContent();
                if (id == 3058) {
                    riskTypeStr = value;
                } else if (id == 3073) {
                    riskTypeStr = "未知";
                }
                // isReqLevelNameFirst is cleared first, so init() runs in the page only once even
                // if more name replies arrive.
                if (riskTypeStr != null && isReqLevelNameFirst) {
                    isReqLevelNameFirst = false;
                    postWebViewEvaluateJs("javascript:init(" + toJsString(riskTypeStr) + ");");
                }
            } else {
                StuffTextStruct textStruct = (StuffTextStruct) stuff;
                int id = textStruct.getId();
                String value = textStruct.getContent();
                if (id == 3059) {
                    if (value != null) {
                        loadUrl(value);
                    }
                }
            }
        }
    }

    @Override
    public void request() {
        // The whole request runs only while no page has been decoded. Flows that switch pages
        // reset the flag and call this again.
        if (recieveSuccessfully == false) {
            recieveSuccessfully = false;
            if (null != defHtmlPageName && defHtmlPageName != FXPC_LOAD_URL_MODE) {
                // Deletes stale copies in external Downloads and internal storage on worker
                // threads before asking for a new one; external storage may be unavailable, hence
                // the null check.
                File sdcardDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (sdcardDir != null) {
                    File html_file = new File(sdcardDir.getAbsolutePath(), defHtmlPageName);
                    deleteHTMLFile(html_file);
                }
                File internaltStoragefile = new File(getContext().getFilesDir(), defHtmlPageName);
                deleteHTMLFile(internaltStoragefile);
                // Without a login the user is sent to the login frame and nothing is requested.
                if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                    gotoWeituoLoginFirst();
                } else {
                    if (frameId == 2642) {
                        String wtUrl = "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        QsInfoManager qsInfoManager = QsInfoManager.getInstance();
                        // Broker id "53" swaps in another page path for frames 2642 and 2643;
                        // other frames use one path only.
                        if ("53".equals(qsInfoManager.qsId)) {
                            wtUrl = "wt_url=param*shouji_html/fxpc/mz_ask.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        }
                        //测评
                        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wtUrl);
                    } else if (frameId == 2643) {
                        String wtUrl = "wt_url=param*html/fxpc/mobile_risk_level_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        QsInfoManager qsInfoManager = QsInfoManager.getInstance();
                        if ("53".equals(qsInfoManager.qsId)) {
                            wtUrl = "wt_url=param*shouji_html/fxpc/ht_risk_level_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        }
                        //风险信息查询
                        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wtUrl);
                    } else if (frameId == 2644) {
                        //股票风险测评
                        String wt_url = "wt_url=param*html/fxpc/get_risk_data.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wt_url);
                    } else if (frameId == 2645) {
                        //股票风险信息查询
                        String wt_url = "wt_url=param*html/fxpc/get_risk_level.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wt_url);
                    } else if (frameId == 2668) {
                        String wtUrl = "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        //投资者适当性评估
                        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wtUrl);
                    }
                }
            } else {
                // Load-URL mode asks for this page, and receive() expects a text reply with id
                // 3059 holding the URL.
                String wtUrl = "wt_url=param*html/fxpc/mobile_ask_1new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wtUrl);

            }
        }
    }

    /**
     * Lets outside code send a risk-info request through the client, so the reply arrives at the
     * client's receive().
     */
    public void requestRiskInfo(String riskRequest) {
        client._requestRiskInfo(riskRequest);
    }

    /**
     * Deletion runs on its own thread and removes only regular files that exist; a missing file is
     * ignored.
     */
    public void deleteHTMLFile(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }).start();
    }

    /**
     * Writes four to a private file named defHtmlPageName on a worker thread. Only after a
     * successful write does it tell MyHandler to load the file, and an IOException means nothing
     * loads.
     */
    public void saveHTMLInInternalStorage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos;//文件输出流
                OutputStreamWriter writer = null;
                try {
                    fos = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    writer = new OutputStreamWriter(fos, "UTF-8");
                    writer.write(four);
                    writer.flush();
                    writer.close();
                    mhandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Intercepts navigation from the saved pages and turns each action into a middleware request.
     * It also receives the replies to those requests, parses them into the outer fields, and
     * answers the page through JavaScript.
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver {

        public int instanceId;
        /**
         * True between fetchQuestionDynamic and the next resource reply, which is then read as
         * question data rather than a submit result.
         */
        public boolean isFetchingQuestion = false;


        public WebBrowserClient() {
            super();
        }


        /**
         * Sends the open request built from sxzlInfo and shows the server's text reply in a
         * confirm dialog.
         */
        public class SxzlOpenNetWorkClientTask extends NetWorkClientTask {
            public String productCode, companyCode, reserveAmount;

            public SxzlOpenNetWorkClientTask() {
            }

            public void setSxzlOpenParam(String productCode, String companyCode, String reserveAmount) {
                this.productCode = productCode;
                this.companyCode = companyCode;
                this.reserveAmount = reserveAmount;
            }

            private int getPriceChangeInstanceId() {
                int instanceId = -1;
                try {
                    instanceId = InstanceRegistry.register(this);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
                return instanceId;
            }

            /**
             * With product "A", amount "100" and company "C", the text ends
             * "...ctrlvalue_0=A...ctrlvalue_1=100...ctrlvalue_2=0...ctrlvalue_3=C", with the third
             * value fixed at 0.
             */
            public String getRequestText() {
                StringBuffer sb = new StringBuffer();
                sb.append(CREL_0_OPEN);

                sb.append(productCode);

                sb.append(CREL_1_OPEN);
                sb.append(reserveAmount);
                sb.append(CREL_2_OPEN);
                sb.append(0);
                sb.append(CREL_3_OPEN);
                sb.append(companyCode);
                return sb.toString();
            }

            @Override
            public void receive(StuffBaseStruct arg0) {
                // Text replies are shown on the UI thread by posting to the outer view; other
                // reply types are ignored.
                if (arg0 instanceof StuffTextStruct) {
                    final String content = ((StuffTextStruct) arg0).getContent();
                    KFSJJRiskTest.this.post(new Runnable() {
                        @Override
                        public void run() {
                            showSxzlOpenResultDialog(content);
                        }
                    });
                }
            }

            @Override
            public void request() {
                // The task registers itself so its own receive() gets the reply.
                MiddlewareProxy.request(3022, 20225,
                        getPriceChangeInstanceId(), getRequestText());
            }


        }

        /**
         * Without sxzlInfo the task keeps null parameters; the only caller checks sxzlInfo first.
         */
        public void xinanAttachSxzlOpen() {
            SxzlOpenNetWorkClientTask task = new SxzlOpenNetWorkClientTask();
            if (sxzlInfo != null) {
                task.setSxzlOpenParam(sxzlInfo.getProductCode(), sxzlInfo.getCompanyCode(), sxzlInfo.getAmount());
            }
            task.request();
        }


        @Override
        public void request() {

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Resource URLs are watched as well as links. Text after the first "^" in a URL
            // containing action=req_risk_info is sent as a background risk-info request.
            String urlStr = URLDecoder.decode(url);
            if (urlStr.contains("action=req_risk_info")) {
                String[] urlParamSplit = StringUtils2.split(urlStr, "^");
                if (urlParamSplit.length >= 2) {
                    String riskRequest = urlParamSplit[1];
                    _requestRiskInfo(riskRequest);
                }
            }
        }

        /**
         * Re-registers the client on each call and adds "wt_url=" to the text. If the registry
         * queue is full, the exception skips the request entirely.
         */
        public void _requestRiskInfo(String riskRequest) {
            try {
                instanceId = InstanceRegistry.register(this);
                riskRequest = "wt_url=" + riskRequest;
                MiddlewareProxy.requestInBackGround(FRAME_ID, 2050, instanceId, 1245184, riskRequest, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * 用Weituo客户端请求fetch_questions_dynamic
         */
        public void fetchQuestionDynamic() {
            // isFetchingQuestion is set even if registration fails, so the next resource reply is
            // read as questions.
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            isFetchingQuestion = true;
            String content = "wt_url=fetch_questions_dynamic";
            MiddlewareProxy.request(FRAME_ID, 2050, instanceId, 1245184, content);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Asks for the level name with request 20463. The reply goes to the outer view's
            // receive(), which passes it to the page's init().
            if (isReqLevelNameFirst) {
                MiddlewareProxy.request(FRAME_ID, 20463, getInstanceId(), "");
            }
            // Dynamic questions apply only to the questionnaire frames 2642, 2668 and 2644, and
            // are fetched after every page finish there.
            if (isFetchQuestionDynamic && (frameId == 2642 || frameId == 2668 || frameId == 2644)) {

                fetchQuestionDynamic(); //页面加载完成后，请求题目数据
            }
            // Applies the app theme to each finished page by running the theme's JavaScript.
            WebViewUtils.evaluateJs(webView, ThemeManager.getWebviewThemeFunction());
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // Replies are GBK-encoded JSON, and frameId chooses how they are read. A frame
            // switched during this call is not read again in the same call, since the later checks
            // do not match it.
            if (stuff instanceof StuffResourceStruct) {
                StuffResourceStruct struct = (StuffResourceStruct) stuff;
                byte[] data = struct.getBuffer();
                try {
                    String result = new String(data, "GBK");

                    // For the questionnaire the reply is either question data, while a fetch is
                    // pending, or the submit result.
                    if (frameId == 2642) {//测评
                        if (isFetchingQuestion) {
                            parseFetchQuestions(result);
                            isFetchingQuestion = false;
                        } else {
                            parseReturnAnswer(result);
                            int priIntRetcode = NumberParser.parseInt(retcode, -1);
                            // Only retcode 1 counts as success: frameId becomes 2643 and the flag
                            // is reset, so request() fetches and loads the level page. Any other
                            // code goes to the page's afterTest.
                            if (priIntRetcode == 1) {
                                frameId = 2643;
                                defHtmlPageName = SAVEDRISKLEVELNEWPAGENAME;
                                recieveSuccessfully = false;
                                KFSJJRiskTest.this.request();
                                if (sxzlInfo != null) {
                                    xinanAttachSxzlOpen();
                                }

                                setTitle("风险信息查询");
                                // When the questionnaire was entered through a "|" frame id, the
                                // next button is shown so the user can continue.
                                if (isGoBackJhlcSign) {
                                    KFSJJRiskTest.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            next.setVisibility(VISIBLE);
                                        }
                                    });
                                }
                            } else {
                                postWebViewEvaluateJs("javascript:afterTest(" + toJsString(retcode) + ");");
                            }
                        }
                    } else {
                        // Result page: the parsed score is replaced by "-1" unless this is a
                        // retest or open-and-stop data is present.
                        if (frameId == 2643) {//风险等级
                            parseLevelMsg(result);
                            if (sxzlInfo == null && !retestFlag) {
                                fxjb_score = "-1";
                            }
                            setTitle(getResources().getString(R.string.ksjj_fxcp_fxcpcx_title));
                            // The first feature flag adds the due date to afterTest; the second
                            // also adds qsrq and tzjy and puts a space before the level name;
                            // otherwise three arguments are sent.
                            if (MiddlewareProxy.getFunctionManager().getIntValue("fxxxcx_is_show_overdue_date", 0) == 10000) {
                                postWebViewEvaluateJs(
                                        "javascript:afterTest(" + toJsString(retcode) + ", " + toJsString(risklevelname) + "," + toJsString(fxjb_score) + ", " + toJsString(fx_date) + " );");
                            } else if (MiddlewareProxy.getFunctionManager().getIntValue("fxxxcx_is_show_hongxin_model", 0) == 10000) {
                                postWebViewEvaluateJs("javascript:afterTest( "
                                        + toJsString(retcode) + "," + toJsString(" " + risklevelname)
                                        + ", " + toJsString(fxjb_score) + "," + toJsString(fx_date) + "," + toJsString(qsrq) + "," + toJsString(tzjy) + ");");
                            } else {
                                postWebViewEvaluateJs("javascript:afterTest(" + toJsString(retcode) + ", " + toJsString(risklevelname) + "," + toJsString(fxjb_score) + " );");
                            }

                        }
                    }

                    //股票风险测评和股票风险信息查询
                    if (frameId == 2644) {
                        // Stock questionnaire, frame 2644: as with 2642, a pending fetch means
                        // question data, and retcode 1 moves to frame 2645 and requests the stock
                        // level page.
                        if (isFetchingQuestion) {
                            parseFetchQuestions(result);
                            isFetchingQuestion = false;
                        } else {
                            parseGPReturnAnswer(result);
                            int priIntRetcode = NumberParser.parseInt(retcode, -1);
                            if (priIntRetcode == 1) {
                                frameId = 2645;
                                defHtmlPageName = SAVEDRISKLEVELPAGENAME;
                                recieveSuccessfully = false;
                                KFSJJRiskTest.this.request();
                                setTitle("股票风险测评");

                            } else {
                                postWebViewEvaluateJs("javascript:afterTest(" + toJsString(retcode) + ");");
                            }
                        }
                    } else if (frameId == 2645) {
                        // Stock level page: passes retcode, level, score and name to afterTest, in
                        // that order.
                        parseGPLevelMsg(result);
                        postWebViewEvaluateJs(
                                "javascript:afterTest( " + toJsString(retcode) + "," + toJsString(gp_level) + ", " + toJsString(gp_score) + "," + toJsString(gp_name) + ");");
                        setTitle("股票风险信息查询");
                    }

                    //投资者风险适当性评估
                    if (frameId == 2668) {
                        // Investor assessment: a pending fetch means question data; otherwise the
                        // result goes to the page, or to the remembered back frame.
                        if (isFetchingQuestion) {
                            parseFetchQuestions(result);
                            isFetchingQuestion = false;
                        } else {
                            parseTZZPGLevelMsg(result);
                            if (isFetchQuestionDynamic) {
                                // With dynamic questions on, isGoBack is used once: it is cleared
                                // inside the posted task and the view returns to backFrameId
                                // instead of showing the answer.
                                if (isGoBack) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            isGoBack = false;
                                            MiddlewareProxy.executorAction(new EQGotoFrameAction(0, backFrameId));
                                        }
                                    });
                                } else {
                                    postWebViewEvaluateJs(
                                            "javascript:displayAnswer(" + toJsString(gp_score) + "," + toJsString(gp_name) + ");");
                                }
                            } else {
                                postWebViewEvaluateJs(
                                        "javascript:getResult( " + toJsString(retcode) + "," + toJsString(gp_level) + ", " + toJsString(gp_score) + "," + toJsString(gp_name) + ");");
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (stuff instanceof StuffTextStruct) {
                final StuffTextStruct textStruct = (StuffTextStruct) stuff;
                // Text replies only raise an alert on the questionnaire frame; on other frames
                // they are dropped.
                if (frameId == 2642) {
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
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every path returns true, so the WebView never follows a link itself. Without a login
            // the link is only redirected to the login frame.
            if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                gotoWeituoLoginFirst();
                return true;
            } else {
                try {
                    String urlStr = URLDecoder.decode(url);
                    // Actions are named in the decoded URL, and the text after the first "^" is
                    // the payload, e.g. "...action=risk_ask_alert^hello" shows "hello".
                    String[] urlParamSplit = StringUtils2.split(urlStr, "^");
                    if (urlStr.contains("action=risk_ask_alert") && urlParamSplit.length >= 2) {
                        String alertMsg = StringUtils2.split(urlStr, "^")[1];
                        showAlertDialog(alertMsg);
                    } else if (urlStr.contains("action=req_risk_ask") && urlParamSplit.length >= 2) {
                        //测评请求
                        instanceId = InstanceRegistry.register(this);
                        // The payload becomes the wt_url request text, and the reply comes to this
                        // client's receive().
                        String content = "wt_url=" + urlParamSplit[1];
                        MiddlewareProxy.request(FRAME_ID, 2050, instanceId, 1245184, content);
                    } else if (urlStr.contains("action=re_test_fxpc")) {
                        // A retest returns to the questionnaire frame. The request uses the outer
                        // view's id, so the new page arrives through the outer receive().
                        retestFlag = true;
                        frameId = 2642;
                        String wt_url = "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
                        MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, wt_url);
                    } else if (urlStr.contains("action=risk_ask_submit") && urlParamSplit.length >= 2) {
                        //提交测评答案
                        instanceId = InstanceRegistry.register(this);
                        // Answers go out through ANS_SUBMIT_STR under request 20462; a reply with
                        // retcode 1 then switches to the result page.
                        String url2 = String.format(ANS_SUBMIT_STR, urlParamSplit[1]);
                        MiddlewareProxy.request(FRAME_ID, 20462, instanceId, url2);
                    } else if (urlStr.contains("action=risk_ask_back")) {
                        // 返回上一页
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    } else {
                        // Unknown actions, or known ones without a "^" payload, show the decoded
                        // URL in an error alert.
                        showAlertDialog("请求参数错误" + urlStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        }

        public void showSxzlOpenResultDialog(String msg) {
            // Two-button dialog: OK pops one frame and closes it, while cancel only closes it.
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), getContext().getString(R.string.system_info),
                    (CharSequence) msg,
                    getContext().getString(R.string.button_cancel),
                    getContext().getString(R.string.label_ok_key));

            Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);
            btn_ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
            btn_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        }

    }

    /**
     * 以对话框显示网页的alert
     */
    public final class MyWebViewClo extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Shows page alerts in the app's own dialog and confirms the JsResult at once.
            // Returning true stops the WebView's default alert.
            HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), "提示信息", message, "OK");
            dialog.show();
            result.confirm();
            return true;
        }

    }


}
