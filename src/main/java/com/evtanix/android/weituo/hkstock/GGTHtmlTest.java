/*
 * Shows a risk or knowledge questionnaire for one of four entries: it fetches an HTML page through
 * the middleware, decodes it, writes it to app-private storage and loads that file into a WebView.
 * parseRuntimeParam picks the title, the file name and the request parameter. init, run on
 * inflate, builds the WebView, its client and the handler, and must come before any response
 * arrives. request sends the page query and receive decodes the reply, trims it and starts the
 * background save, after which the handler loads the file. When the page finishes, the inner
 * client fetches the question data and injects it by a JavaScript call, then turns page links into
 * alerts, retests or answer submissions.
 */
package com.evtanix.android.weituo.hkstock;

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

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;

/**
 * Description：抓取html风险问卷的界面
 */
public class GGTHtmlTest extends LinearLayout implements Component, DataReceiver, ComponentContainer {

    /**
     * 动态请求问卷数据的id
     */
    public static final int FETCH_QUESTION_PAGE_ID = 21522;

    /**
     * 返回答案的id
     */
    public static final int SUBMIT_ANS_PAGE_ID = 21523;


    /**
     * 获取问卷数据的报文
     */
    public static final String GET_QUESTION_STR = "ctrlcount=1\r\n"
            + "ctrlid_0=32656\r\n"
            + "ctrlvalue_0=%s";

    /**
     * 答案的模板.  答题页面中的答题数据模板
     */
    public static final String ANS_SUBMIT_STR = "ctrlcount=2\r\n"
                    + "ctrlid_0=32656\r\n"
                    + "ctrlvalue_0=%s\r\n"
                    + "ctrlid_1=32657\r\n"
                    + "ctrlvalue_1=%s";

    /**
     * The %s is filled with defHtmlPageName in request, so the remote path and the local file
     * share one name; for example, the default gives
     * "wt_url=param*html/fxpc/hkstock_risk_test.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
     */
    public static final String BASE_PATH = "wt_url=param*html/fxpc/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";

    /**
     * 本地HTML文件URL的前缀，后台返回的HTML经base64解码后保存为文件
     */
    public static final String SDCAR_PATH = "file://";

    /**
     * 问卷默认的文件名
     */
    public static final String HGT_RISK_HTML_NAME = "ggt_risk_test.html";

    /**
     * Each of these names is both the path segment sent through BASE_PATH and the file name under
     * getFilesDir(). Each is paired with one of the parameter strings below in parseRuntimeParam.
     */
    public static final String HGT_KNOWLEDGE_HTML_NAME = "hkstock_risk_test.html";

    public static final String SGT_KNOWLEDGE_HTML_NAME = "sgt_zhishi_test.html";

    public static final String SGT_RISK_HTML_NAME = "sgt_risk_test.html";

    /**
     * 问卷默认名字
     */
    public String defHtmlPageName = HGT_KNOWLEDGE_HTML_NAME;

    /**
     * 其他界面通过消息传递，告诉当前界面要请求的参数.
     */
    public static final String HGT_RISK_PARAM = "hgt_risk_param_ggt";
    /**
     * These values are compared in parseRuntimeParam and sent as ctrlvalue_0 of GET_QUESTION_STR
     * and as ctrlvalue_1 of ANS_SUBMIT_STR.
     */
    public static final String HGT_KNOWLEDGE_PARAM = "hgt_knowledge_param";
    public static final String SGT_KNOWLEDGE_PARAM = "sgt_knowledge_param";
    public static final String SGT_RISK_PARAM = "sgt_risk_param_ggt";
    /**
     * Without a runtime parameter, the HGT knowledge pair of parameter, file name and title stays
     * in effect.
     */
    public String reqQuestionParam = HGT_KNOWLEDGE_PARAM;

    //根据不同入口使用不同的标题
    public String title = getResources().getString(R.string.ggt_hgt_knowledge_test);


    /**
     * 用Webview加载的问卷界面
     */
    public WebView verificationTestWv;


    /**
     * 文件保存完成后在主线程加载问卷界面
     */
    public VerificationHandler handler;

    /**
     * 问卷WebView的客户端，同时接收问卷和提交的返回数据
     */
    private WebBrowserClient webViewClient;

    /**
     * 将数据解析后的html文件缓存（base64解码后的）
     */
    public String four;

    /**
     * 将解码后的html正文保存到本地，完成后通知handler加载
     */
    public void saveHTMLInInternalStorage() {


        // The file is written off the main thread, and the WebView load is handed back to handler,
        // which runs on the thread that called init.
        new Thread(new Runnable() {

            // These are fields of the Runnable so the finally block can close whatever was opened
            // before a failure.
            public FileOutputStream outputStream;
            public OutputStreamWriter writer;

            @Override
            public void run() {
                try {
                    // MODE_PRIVATE replaces any earlier file of the same name. The text written is
                    // whatever four holds when the thread runs.
                    outputStream = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    writer = new OutputStreamWriter(outputStream, "UTF-8");
                    writer.write(four);
                    writer.flush();
                    writer.close();

                    // handler is null before init and after onRemove; in that case the file is
                    // written but never loaded.
                    if (handler != null) {
                        handler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                    }

                } catch (IOException e) {

                    // On an I/O failure no message is sent, so the WebView keeps its previous
                    // content.
                    e.printStackTrace();
                } finally {
                    // The second close attempt covers the case where write or flush threw before
                    // the normal close.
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
     * 自定义的handler，处理加载界面用
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;

    public class VerificationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPDATE_WEBVIEW) {

                String url = SDCAR_PATH + getContext().getFilesDir() + "/" + defHtmlPageName;
                verificationTestWv.loadUrl(url);

            }
        }
    }

    /**
     * 解析后台返回的真实html数据。
     *
     * @param s 后台返回的数据
     * @return html
     */
    private String parseHTMlData(String s) {
        // The method returns null for null or empty input and for malformed JSON, and returns an
        // empty string when "data" is absent.
        String html = null;
        if (s != null && !"".equals(s)) {
            JSONObject obj;
            try {
                obj = new JSONObject(s);
                JSONObject objDate = obj.optJSONObject("extend_return");
                // If "extend_return" is absent, optJSONObject gives null and this call throws;
                // receive's catch-all then skips the save.
                html = objDate.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return html;
    }

    /**
     * 获取由中间件分配的组件id
     *
     * @return 组件id
     */
    private int getInstanceId() {
        // -1 is returned when the registry refuses the registration, and it is passed on to the
        // request unchanged.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title is the one chosen by parseRuntimeParam, or the HGT knowledge string by
        // default.
        TitleStruct titleStruct = new TitleStruct();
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
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Unregistering here stops this view from receiving further frames. Clearing the handler
        // drops any pending load. The WebBrowserClient registration is released here as well.
        InstanceRegistry.unregister(this);
        // webViewClient exists only once init has run.
        if (webViewClient != null) {
            InstanceRegistry.unregister(webViewClient);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulling the field also makes a save thread that is still running skip its load
            // message.
            handler = null;
        }

    }


    /**
     * 处理消息对应的dialog
     *
     * @param stuffTextStruct 待处理的数据。
     */
    public void handleTextDate(final StuffTextStruct stuffTextStruct) {
        // A null frame is ignored.
        if (null == stuffTextStruct) {
            return;
        }
        // Each '-' in the server text becomes a line break, so "A-B" shows as two lines.
        final String content = stuffTextStruct.getContent().replace('-', '\n');
        final int textId = stuffTextStruct.getId();
        // The dialog is built inside post so that it is created on this view's UI thread,
        // whichever thread delivered the frame.
        post(new Runnable() {
            public void run() {
                final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, "确定");
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 3004、3008 关闭弹框后返回上一页
                        if (textId == 3004 || textId == 3008) {
                            MiddlewareProxy.executorAction(new EQBackAction(7504));
                        }
                    }
                });
                dialog.show();
            }
        });
    }


    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Only resource frames are handled here. Text frames are shown only when they reach the
        // inner client.
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            byte[] buffer = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
            try {
                // The chain runs GBK bytes, then JSON, then extend_return.data, then Base64 with
                // flag 0, then UTF-8 text. Any failure along it is caught below, and nothing is
                // saved.
                byte[] decoded = Base64Weituo.decode(parseHTMlData(new String(buffer, "GBK")), 0);
                four = new String(decoded, "utf-8");
                // 截取到 </html> 结尾
                int endIndex = four.indexOf("</html>");
                // The cut keeps everything up to and including "</html>", whose 7 characters are
                // added to its index. If the tag is missing, the whole body is kept. Anything
                // after the closing tag is dropped before the file is written.
                if (endIndex >= 0) {
                    // For "<html></html>xy", indexOf gives 6 and 6+7=13, so the first 13
                    // characters are kept and "xy" is dropped.
                    four = four.substring(0, endIndex + 7);
                }
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        // The outer instance id routes the reply to this class's receive. The path uses
        // defHtmlPageName, so parseRuntimeParam must run first for a non-default entry. Every call
        // registers this view again.
        MiddlewareProxy
                .request(
                        2642,
                        2050,
                        getInstanceId(),
                        1245184,
                        String.format(BASE_PATH, defHtmlPageName));

    }

    public GGTHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGTHtmlTest(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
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
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menu) {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    public void init() {

        // The layout must already be inflated, or this lookup fails and the settings calls below
        // throw.
        verificationTestWv = (WebView) findViewById(R.id.verification_test);
        WebSettings webSettings = verificationTestWv.getSettings();
        // 设置WebView的默认编码为UTF-8
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript is required, because the questions are rendered by calling render_question on
        // the page.
        webSettings.setJavaScriptEnabled(true);
        // Password saving is switched off only on API 17 and below.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }


        // A page loaded from a file URL, as this one is, may not read other file URLs or
        // cross-origin content from script.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // On API 11 to 16 these three named bridge objects are removed, so page script cannot call
        // them.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            verificationTestWv.removeJavascriptInterface("searchBoxJavaBridge_");
            verificationTestWv.removeJavascriptInterface("accessibility");
            verificationTestWv.removeJavascriptInterface("accessibilityTraversal");
        }

        //WebView的相关基本操作、辅助监听操作，交给WebBrowserClient类完成
        webViewClient = new WebBrowserClient();
        // The client does the question fetch on page finish and intercepts every link.
        verificationTestWv.setWebViewClient(webViewClient);

        // This Handler binds to the Looper of the thread running init, and it must exist before a
        // response is saved.
        handler = new VerificationHandler();


    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
    }


    /**
     * 解析参数
     */
    @Override
    public void parseRuntimeParam(RuntimeParam params) {
        if (params == null) {
            return;
        }
        // Only values of type 18 are read, and their value is cast to String. An unmatched string
        // replaces reqQuestionParam but keeps the previous title and file name.
        if (params.getValueType() == 18) {

            reqQuestionParam = (String) params.getValue();
            if (TextUtils.equals(reqQuestionParam, HGT_RISK_PARAM)) {
                title = getResources().getString(R.string.ggt_hgt_risk_test);
                defHtmlPageName = HGT_RISK_HTML_NAME;
            } else if (TextUtils.equals(reqQuestionParam, SGT_RISK_PARAM)) {
                title = getResources().getString(R.string.ggt_sgt_risk_test);
                defHtmlPageName = SGT_RISK_HTML_NAME;
            } else if (TextUtils.equals(reqQuestionParam, HGT_KNOWLEDGE_PARAM)) {
                title = getResources().getString(R.string.ggt_hgt_knowledge_test);
                defHtmlPageName = HGT_KNOWLEDGE_HTML_NAME;
            } else if (TextUtils.equals(reqQuestionParam, SGT_KNOWLEDGE_PARAM)) {
                title = getResources().getString(R.string.ggt_sgt_knowledge_test);
                defHtmlPageName = SGT_KNOWLEDGE_HTML_NAME;
            }
        }
    }


    /**
     * The client registers itself as a separate receiver, so question data and submit replies come
     * to its receive and not to the outer one.
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver {


        /**
         * Each call makes a new registration and returns -1 if the registry is full.
         */
        private int getWebInstanceId() {
            int id = -1;
            try {
                id = InstanceRegistry.register(WebBrowserClient.this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * For the HGT risk entry, the body is
         * "ctrlcount=1\r\nctrlid_0=32656\r\nctrlvalue_0=hgt_risk_param_ggt".
         */
        public void fetchQuestionDynamic() {
            MiddlewareProxy.request(
                    2601, FETCH_QUESTION_PAGE_ID, getWebInstanceId(), 1245184,
                    String.format(GET_QUESTION_STR, reqQuestionParam));
        }

        @Override
        public void request() {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each finished load, including a reload of the saved file, fetches the questions
            // again.
            fetchQuestionDynamic();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // The URL is percent-decoded so the '^' separators and action markers can be
                // matched.
                url = URLDecoder.decode(url);
                // For "…action=risk_ask_submit^ANS", arr[1] is "ANS", which becomes ctrlvalue_0,
                // and reqQuestionParam becomes ctrlvalue_1.
                String[] arr = StringUtils2.split(url, "^");
                if (url.contains("action=risk_ask_alert") && arr.length >= 2) {
                    // Alert and submit need at least one piece after a '^'. Retest needs none.
                    showRetMsgDialog(arr[1]);
                } else if (url.contains("action=risk_ask_retest")) {
                    fetchQuestionDynamic();
                } else if (url.contains("action=risk_ask_submit") && arr.length >= 2) {
                    String ContentStr = String.format(ANS_SUBMIT_STR, arr[1], reqQuestionParam);
                    MiddlewareProxy.request(2601, SUBMIT_ANS_PAGE_ID, getWebInstanceId(), ContentStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // True is returned for every URL, so the WebView never navigates by itself; a URL with
            // no known action does nothing.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Resource frames carry the question JSON. Text frames go to the outer handleTextDate
            // dialog.
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                byte[] buffer = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
                String content = null;
                try {
                    content = new String(buffer, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject json = new JSONObject(content);
                        JSONObject extendReturn = json.optJSONObject("extend_return");
                        String questions = extendReturn.optString("risk_questions_data");
                        // The pattern removes every whitespace character, including any inside
                        // JSON string values, so "[ {\"a\": 1} ]" becomes "[{\"a\":1}]".
                        questions = questions.replaceAll("\\s*", "");//删除空格
                        setQuestionsToHtml(questions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                handleTextDate((StuffTextStruct) stuffBaseStruct);
            }
        }

        /**
         * The question JSON is placed unquoted as the script argument, giving
         * "javascript:render_question([...]);". The call is posted to the UI thread, because
         * receive may run elsewhere.
         */
        public void setQuestionsToHtml(final String questions) {
            if (TextUtils.isEmpty(questions)) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    WebViewUtils.loadUrl(verificationTestWv, "javascript:render_question(" + questions + ");");

                }
            });

        }
    }

    /**
     * 显示返服务器返回的提示信息
     */
    public void showRetMsgDialog(String yicidaimaandMemo) {
        // As in handleTextDate, each '-' in the message becomes a line break. The caller is the
        // WebView client callback, so the dialog is shown without a post.
        final String yicidaimaandMemo2 = yicidaimaandMemo.replace('-', '\n');
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", yicidaimaandMemo2, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
