/*
 * Shows a questionnaire page that the server sends, saves it to app-private storage and displays
 * it in a WebView, then fills in the questions and relays the page's actions. parseRuntimeParam
 * picks the questionnaire name, the title and the local file name. request() fetches the page, and
 * receive() extracts, Base64-decodes and trims the HTML. It then writes the HTML on a background
 * thread, whose message to VerificationHandler loads the saved file. WebBrowserClient fetches the
 * question data once the page finishes loading and injects it through a JavaScript call. It also
 * intercepts the page's action URLs to show alerts, refetch or submit answers. The outer view and
 * the client share defHtmlPageName, reqQuestionParam, htmlContent and verificationTestWv.
 */
package com.evtanix.android.weituo.kcb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.WebViewUtils;
import unnamed.StuffBaseStruct;

/**
 * 科创板和港股通权限问卷基类
 *
 */
public class BaseHtmlTest extends LinearLayout implements Component, DataReceiver, ComponentContainer {
    /** 访问问卷页面id */
    public static final int FETCH_QUESTION_PAGE_ID = 21522;
    /** 提交答案页面id */
    public static final int SUBMIT_ANS_PAGE_ID = 21523;
    /**
     * 根据提供的问卷名获取问卷的参数
     */
    public static final String GET_QUESTION_STR = "ctrlcount=1\r\n"
            + "ctrlid_0=32656\r\n"
            + "ctrlvalue_0=%s";
    /**
     * 上送答案
     */
    public static final String ANS_SUBMIT_STR = "ctrlcount=2\r\n"
            + "ctrlid_0=32656\r\n"
            + "ctrlvalue_0=%s\r\n"
            + "ctrlid_1=32657\r\n"
            + "ctrlvalue_1=%s";

    /**
     * The %s takes defHtmlPageName in request(); with the default it becomes
     * "wt_url=param*html/fxpc/hkstock_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
     */
    public static final String BASE_PATH = "wt_url=param*html/fxpc/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";

    /** 问卷测试显示界面 **/
    public WebView verificationTestWv;

    /** 深港通风险测评问卷页面 **/
    public static final String SGT_RISK_HTML_NAME = "sgt_risk_test.html";
    /** 沪港通风险测评问卷页面 **/
    public static final String HGT_RISK_HTML_NAME = "ggt_risk_test.html";
    /** 沪港通知识测试问卷页面 **/
    public static final String HGT_KNOWLEDGE_HTML_NAME = "hkstock_risk_test.html";
    /** 深港通知识测试问卷页面 **/
    public static final String SGT_KNOWLEDGE_HTML_NAME = "sgt_zhishi_test.html";

    /**默认沪港通问卷**/
    public String defHtmlPageName = HGT_KNOWLEDGE_HTML_NAME;
    /** 该页面的 问卷名 **/
    public String reqQuestionParam = HGT_KNOWLEDGE_PARAM;

    /**titleBar 的名字**/
    public String title = getResources().getString(R.string.ggt_hgt_knowledge_test);

    /**消息：加载已保存的html页面**/
    public static final  int HANDLER_UPDATE_WEBVIEW = 1;

    /**html内容**/
    public String htmlContent;
    /** 沪港通风险测评问卷名 **/
    public static final String HGT_RISK_PARAM = "hgt_risk_param_ggt";
    /** 深港通风险测评问卷名 **/
    public static final String SGT_RISK_PARAM = "sgt_risk_param_ggt";
    /**
     * 沪港通知识测试
     */
    public static final String HGT_KNOWLEDGE_PARAM="hgt_knowledge_param";
    /**
     * 深港通知识测试
     */
    public static final String SGT_KNOWLEDGE_PARAM="sgt_knowledge_param";

    /**从本地加载url**/
    public static final String SDCAR_PATH = "file://";
    /**用于在主线程加载本地页面**/
    public  VerificationHandler handler;


    /**
     * The title field initializer already calls getResources() during construction, so title holds
     * the Shanghai knowledge-test string until parseRuntimeParam changes it.
     */
    public BaseHtmlTest(Context context) {
        super(context);

    }

    public BaseHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Each call registers this view with InstanceRegistry again and returns the id that request()
     * sends with the page request; on QueueFullException the trace is printed and -1 is returned.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Uses whatever title parseRuntimeParam last chose, or the default if it was never called
        // with a known name.
        titleStruct.setTitle(title);
        return titleStruct;
    }

    @Override
    public void onActivity() {


    }

    @Override
    public void onForeground() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void unlock() {


    }

    @Override
    public void lock() {


    }

    @Override
    public int OnNotifyProcess(String text) {

        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /** 弹框显示后台下发的文本提示，id为3004或3008时关闭弹框后执行返回
     *
     */
    public void handleTextDate(StuffTextStruct textStruct) {
        if (textStruct == null) {
            return;
        }
        // Dashes in the server text become line breaks, so "line1-line2" shows as two lines.
        final String content = textStruct.getContent().replace('-', '\n');
        final int id = textStruct.getId();
        // Posting moves the dialog work onto the view's UI thread, whichever thread delivered the
        // text.
        post(new Runnable() {

            @Override
            public void run() {

                final Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, "确定");
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The back action sits in the dismiss listener rather than the button handler, so
                // it runs however the dialog gets dismissed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only ids 3004 and 3008 trigger EQBackAction(7504); any other id just
                        // closes the dialog.
                        if (id == 3004 || id == 3008) {
                            MiddlewareProxy.executorAction(new EQBackAction(7504));
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 初始化webview
     */
    public void init() {
        // Needs the inflated layout that contains R.id.verification_test, which is why init() runs
        // from onPageFinishInflate.
        verificationTestWv = (WebView) findViewById(R.id.verification_test);
        WebSettings webSettings = verificationTestWv.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The page needs JavaScript because setQuestionsToHtml calls render_question and the page
        // reports actions through URLs.
        webSettings.setJavaScriptEnabled(true);// 支持js
        // setSavePassword is only called on API 17 and below.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);// 禁止保存密码
        }
        // On API 11 to 16 these three named JavaScript interfaces are removed so page script
        // cannot reach them.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {// [11,16]版本区间
            verificationTestWv.removeJavascriptInterface("searchBoxJavaBridge_");
            verificationTestWv.removeJavascriptInterface("accessibility");
            verificationTestWv.removeJavascriptInterface("accessibilityTraversal");
        }
        // The client finishes the loading sequence: its onPageFinished requests the questions, and
        // its shouldOverrideUrlLoading handles the page actions.
        WebBrowserClient myWebClient = new WebBrowserClient();
        verificationTestWv.setWebViewClient(myWebClient);
        // The handler is created here, so it is null until the page has inflated. A save that
        // finishes before then loads nothing.
        handler = new VerificationHandler();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        init();
    }

    @Override
    public void onRemove() {
        // Removing pending messages stops a queued HANDLER_UPDATE_WEBVIEW from loading the page
        // after removal. Nulling the handler lets a save that is still running skip its message.
        InstanceRegistry.unregisterInstance(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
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

    /**
     * 解析参数
     *
     * @param runtimeParam
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }
        // Only a value of type 18 is read, and it must be a String. An unknown name is still
        // stored in reqQuestionParam but keeps the previous title and page name, so it would fetch
        // the old page with new question parameters.
        if (runtimeParam.getValueType() == 18) {
            reqQuestionParam = (String) runtimeParam.getValue();

            // Each known name sets a matching title and HTML file; for example SGT_RISK_PARAM
            // gives R.string.ggt_sgt_risk_test and sgt_risk_test.html.
            if (TextUtils.equals(reqQuestionParam, HGT_RISK_PARAM)) {
                title = getResources().getString(R.string.ggt_hgt_risk_test);
                defHtmlPageName = HGT_RISK_HTML_NAME;
            } else if (TextUtils.equals(reqQuestionParam, SGT_RISK_PARAM)) {
                title =  getResources().getString(R.string.ggt_sgt_risk_test);
                defHtmlPageName = SGT_RISK_HTML_NAME;
            } else if (TextUtils.equals(reqQuestionParam, HGT_KNOWLEDGE_PARAM)) {
                title = getResources().getString(R.string.ggt_hgt_knowledge_test);
                defHtmlPageName = HGT_KNOWLEDGE_HTML_NAME;
            }else if (TextUtils.equals(reqQuestionParam, SGT_KNOWLEDGE_PARAM)) {
                title = getResources().getString(R.string.ggt_sgt_knowledge_test);
                defHtmlPageName = SGT_KNOWLEDGE_HTML_NAME;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Other struct types, including text prompts, are ignored by the outer view; the client
        // handles its own replies.
        if (arg0 instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) arg0;
            byte[] htmldata = resourceStruct.getBuffer();
            try {
                String result = null;
                // The reply is GBK text holding JSON. Its extend_return.data field is Base64 that
                // decodes to UTF-8 HTML.
                String temp = new String(htmldata, "GBK");
                result = parseHTMlData(temp);
                // Base64解码
                byte[] resultData = Base64Weituo.decode(result, 0);
                byte[] decodeXml = resultData;
                String htmlStr = new String(decodeXml, "utf-8");
                htmlContent = htmlStr;
                // If "</html>" is missing, the page is kept whole. With the tag present, the +7
                // keeps the full "</html>" tag and drops anything after it.
                int endIndex = htmlContent.indexOf("</html>");

                if (endIndex >= 0) {
                    htmlContent = htmlContent.substring(0, endIndex + 7);
                }
                // Saving is asynchronous; the WebView loads the page only after the background
                // write sends HANDLER_UPDATE_WEBVIEW.
                saveHTMLInInternalStorage();

            } catch (Exception e) {
                // Any failure, whether in the encoding, the JSON, a null result or the Base64
                // step, is printed, and nothing is saved or loaded.
                e.printStackTrace();
            }
        }
    }

    /**解析html数据**/
    private  String parseHTMlData(String html) {
        String data = null;
        // Null or empty input returns null, and a JSON parse error is printed and also returns
        // null. A missing "data" key gives "" through optString.
        if (html != null && !"".equals(html)) {
            try {
                JSONObject jsonObj = new JSONObject(html);
                JSONObject extendObj = jsonObj
                        .optJSONObject("extend_return");
                data = extendObj.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 请求问卷html页面
     */
    @Override
    public void request() {
        // The page name chosen in parseRuntimeParam is put into BASE_PATH, and the reply arrives
        // in this view's receive().
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184, String.format(BASE_PATH,
                defHtmlPageName));
    }

    /**
     * 问卷页面的WebViewClient，负责请求问卷内容和处理页面回调
     * */
    public class WebBrowserClient extends WebViewClient implements DataReceiver {
        //html页面加载完成时 就去加载问卷内容便于渲染到相对应的控件上
        @Override
        public void onPageFinished(WebView view, String url) {
            // Every finished page load, including a reload after a new save, sends a fresh
            // question request.
            fetchQuestionDynamic();
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void request() {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // Question replies have the same JSON wrapper as the page reply but carry the field
            // risk_questions_data.
            if (arg0 instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) arg0;
                String recData = null;
                try {
                    recData = new String(resourceStruct.getBuffer(), "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(recData)) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(recData);
                        JSONObject extendObj = jsonObj.optJSONObject("extend_return");
                        String reString = extendObj.optString("risk_questions_data");
                        // Every whitespace character goes, including any inside string values; for
                        // example "{ \"a\" : 1 }" becomes "{\"a\":1}".
                        setQuestionsToHtml(reString.replaceAll("\\s*", ""));//删除所有空白字符
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (arg0 instanceof StuffTextStruct) {
                // Server text messages show in the prompt dialog, which may go back for ids 3004
                // and 3008.
                handleTextDate((StuffTextStruct) arg0);
            }
        }

        /**
         * 根据问卷名称请求问卷内容
         */
        public void fetchQuestionDynamic() {
            // Uses the client's own instance id, so the reply reaches the client's receive()
            // rather than the outer view's. The template becomes, for example,
            // "ctrlvalue_0=hgt_knowledge_param".
            MiddlewareProxy.request(2601, FETCH_QUESTION_PAGE_ID,
                    getWebInstanceId(), 1245184, String.format(GET_QUESTION_STR, reqQuestionParam));
        }

        /**
         * 将得到的问卷字符串通过js方法传递进去,更新问卷的内容
         *
         * @param questionsDataStr 问卷内容字符串
         */
        public void setQuestionsToHtml(final String questionsDataStr) {
            // An empty or null string leaves the page unchanged.
            if (TextUtils.isEmpty(questionsDataStr)) {
                return;
            }
            // The data goes in as the render_question argument exactly as received, so it must be
            // a valid JavaScript expression such as a JSON object.
            post(() -> {
                WebViewUtils.loadJavascript(verificationTestWv,"javascript:render_question(" + questionsDataStr + ");");
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // After decoding, the URL is split on "^", and the second piece is the payload.
                // "...action=risk_ask_submit^ANS" gives ansStr[1] = "ANS", which becomes
                // ctrlvalue_0, while reqQuestionParam becomes ctrlvalue_1.
                url = URLDecoder.decode(url);
                String[] ansStr = StringUtils2.split(url, "^");
                if (url.contains("action=risk_ask_alert") && ansStr.length >= 2) {
                    // 弹框提示
                    showRetMsgDialog(ansStr[1]);
                } else if (url.contains("action=risk_ask_retest")) {
                    // 重新请求问卷
                    fetchQuestionDynamic();
                } else if (url.contains("action=risk_ask_submit")) {
                    // 提交答案
                    if (ansStr.length >= 2) {
                        String submitStr = String.format(ANS_SUBMIT_STR, ansStr[1], reqQuestionParam);
                        MiddlewareProxy.request(2601, SUBMIT_ANS_PAGE_ID,
                                getWebInstanceId(), submitStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true for every URL means the WebView never navigates anywhere itself; only
            // the recognized actions cause any effect.
            return true;
        }

        /**
         * Registers the client instead of the outer view, so question and submit replies are
         * delivered to WebBrowserClient.receive.
         */
        private int getWebInstanceId() {
            int instanceID = -1;
            try {
                instanceID = InstanceRegistry.registerInstance(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceID;
        }
    }

    /**
     * 保存本地
     */
    public void saveHTMLInInternalStorage() {

        // The streams are fields of the runnable so the finally block can close them if the write
        // throws.
        Thread thread = new Thread(new Runnable() {

            FileOutputStream fileOutputStream;
            OutputStreamWriter writer;

            @Override
            public void run() {
                try {
                    // defHtmlPageName is read when the thread runs. MODE_PRIVATE overwrites any
                    // earlier copy, so each questionnaire keeps one file, named after its page, in
                    // the app's files directory.
                    fileOutputStream = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    writer.write(htmlContent);
                    writer.flush();
                    writer.close();
                    // If onRemove has already nulled the handler, the page is not loaded.
                    VerificationHandler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // On success the writer is already closed; this block mainly closes
                        // whatever was opened when the write failed.
                        if (writer != null) {
                            writer.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Created in init with the no-argument Handler constructor, so messages run on the looper of
     * the thread that called init, where the WebView is used.
     */
    public class VerificationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPDATE_WEBVIEW) {
                String path = SDCAR_PATH + getContext().getFilesDir() + "/" + defHtmlPageName;
                verificationTestWv.loadUrl(path);
            }
        }
    }

    public void showRetMsgDialog(final String dlgContent) {
        // Uses the same dash-to-newline rule as handleTextDate. It is called from
        // shouldOverrideUrlLoading, which the WebView invokes on the UI thread, so no post is
        // needed.
        final String content = dlgContent.replace('-', '\n');
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
