/*
 * Shows a risk-assessment questionnaire and its result pages inside a WebView, using HTML pages
 * fetched from the middleware. parseRuntimeParam picks frameId and defHtmlPageName. request()
 * sends the template that matches frameId. receive() turns the response into HTML, writes it to an
 * app-private file on a worker thread, and MyHandler then loads that file. WebBrowserClient
 * intercepts the page's action URLs, submits answers under its own registry id and parses the
 * replies. On a success code it moves frameId from 2642 to 2643, or from 2644 to 2645, and calls
 * request() again; otherwise it passes the result fields back into the page through javascript:
 * calls. The view and the client share frameId, defHtmlPageName, recieveSuccessfully and the
 * result fields, and init must run at inflation before any of this.
 */
package com.evtanix.android.weituo.xtlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.xinan.SxzlXinanOpenAndStop;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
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

import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.IoUtils;
import unnamed.NumberParser;
import unnamed.WebViewUtils;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 系统理财的风险测试控件 调用webview加载的网页，不再保存在sdcard上
 */
public class XtlcRiskTest extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer {
    /**
     * Looked up by id in init, so it stays null until onFinishInflate has run.
     */
    public WebView webView;

    /**
     * Decoded HTML of the last received page. receive() trims it after the closing html tag and
     * saveHTMLInInternalStorage writes it out; thre holds the same page as raw decoded bytes.
     */
    public String four;
    /**
     * Created in init, so it is bound to the looper of the thread that inflated the view;
     * background work posts to it to load pages and show the login toast.
     */
    public MyHandler mhandler;
    /**
     * Set to true once a page has been decoded and its save started; request() does nothing while
     * it is true. The client clears it before moving to the next page so that request() fetches
     * again.
     */
    public boolean recieveSuccessfully;
    /**
     * Built lazily by getTitleStruct; setTitle skips its update while this is still null.
     */
    public TitleStruct titleBarStruct;
    public byte[] thre;
    /**
     * The right-hand title button that getTitleStruct rebuilds on each call; the client makes it
     * visible after a passed test when isGoBackJhlcSign is set.
     */
    public View next;
    /**
     * Holds only the dialog most recently built by showAlertDialog; an earlier one is not
     * dismissed when this is replaced.
     */
    public Dialog dialog;

    public String defHtmlPageName;
    /**
     * Receives the answer responses, because the requests it sends are registered under its own
     * id; onRemove unregisters it together with the view.
     */
    public WebBrowserClient client;
    /**
     * request() has templates only for 2642, 2643, 2644, 2645 and 2668, and the client's receive
     * branches on the same values; any other id leaves request() sending nothing.
     */
    public int frameId; // 页面请求 id
    public final int KFSJJ_PAGE_ID = 2037; // 请求用户风险等级的页面 id
    /**
     * When this is present, a passed test at 2642 also sends the open request, and the score shown
     * at 2643 is kept instead of being replaced by "-1".
     */
    public SxzlXinanOpenAndStop.FxcpGotoData sxzlInfo; // 外部传入的开通参数
    /**
     * Set when the runtime value starts with '|', and cleared by the title bar's next button.
     */
    public boolean isGoBackJhlcSign = false;// 是否退回交互理财

    // 风险测评成功后，需要更新的html页面数据
    public String retcode = null;
    /**
     * Every parse method writes retcode, and most also write some of these fields, so the values
     * always come from the most recent response of whichever page sent it.
     */
    public String risklevelname = null;
    public String fxjb_score = null;
    public String gp_score = null;
    public String gp_level = null;
    public String gp_name = null;
    /**
     * Set only by the re_test_fxpc action; while it is false and sxzlInfo is null, the score sent
     * to the result page is "-1".
     */
    public boolean retestFlag = false; // 是否是重新测试  true为重新测试
    /**
     * Filled from text responses: id 3058 stores the content, and id 3073 stores "未知".
     */
    public String riskTypeStr = null;
    /**
     * Cleared after the first javascript init call, so the page's init receives the risk type at
     * most once for each time the flag was set.
     */
    public boolean isReqLevelNameFirst = false;// 是否一进页面就需要请求用户风险等级

    /**
     * Neither constructor calls init; the view is set up in onFinishInflate, once the layout's
     * children, including the WebView, exist.
     */
    public XtlcRiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XtlcRiskTest(Context context) {
        super(context);
    }

    /**
     * Sets webView, client and mhandler, which the page loading, the handler messages and the
     * response handling all rely on; it must run after the child views are inflated.
     */
    private void init() {

        // Only the exact value 10000 turns the first-entry level request on; when the flag is
        // absent the default of 0 leaves it off.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue(
                "fxcp_is_req_levelname_first", 0) == 10000) {
            isReqLevelNameFirst = true;
        }
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Needed because the client pushes results into the page through javascript: URLs such as
        // afterTest, init and getResult.
        webSettings.setJavaScriptEnabled(true); // 最需要打开的

        if (android.os.Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false); // 不保存密码
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);// 禁止file://获取数据
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // Applies to API 11 through 16 inclusive, removing these three named objects from the
        // page's script scope.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB &&
                android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // A WebViewClient is set here but no WebChromeClient, so page alerts are handled by the
        // WebView's default behaviour.
        client = new WebBrowserClient();
        webView.setWebViewClient(client);
        mhandler = new MyHandler();
    }

    public static final int FRAME_ID = 2642;
    /**
     * Message codes used by MyHandler. The file-writing thread sends the first once the page file
     * is complete; gotoWeituoLoginFirst sends the second.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;

    /**
     * Brings page loads and toasts back onto the handler's looper, since the file is written and
     * responses arrive off that thread.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    String url = "file://" + getContext().getFilesDir() + "/" + defHtmlPageName;
                    webView.loadUrl(url);
                    break;
                case HANDLER_LOGIN_FIRST:// 提示先登录
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first)
                            , 4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    }

    // 在手机内部存储器上，路径为/data/data/包名/files
    public void saveHTMLInInternalStorage() {
        // Each call starts a new thread, which reads four and defHtmlPageName only when it runs.
        // It writes the page as UTF-8 and then posts HANDLER_UPDATE_WEBVIEW, so the WebView is
        // never pointed at a half-written file; on an IOException no load is posted and the old
        // content stays.
        new Thread(new Runnable() {
            FileOutputStream outputStream = null;
            OutputStreamWriter writer = null;

            @Override
            public void run() {
                try {
                    // MODE_PRIVATE truncates any existing file of this name, so an earlier copy of
                    // the page is replaced, not appended to.
                    outputStream = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    writer = new OutputStreamWriter(outputStream, "UTF-8");
                    writer.write(four);
                    writer.flush();
                    // The writer is closed before the load message is sent, so all bytes are on
                    // disk when the WebView opens the URL.
                    writer.close();
                    mhandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // If openFileOutput throws, writer is still null here and there is nothing
                    // to close.
                    IoUtils.close(writer);
                }
            }
        }).start();
    }

    /**
     * Checks and deletes on a separate thread and ignores the result; a directory with this name
     * is left alone.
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
     * Reuses the TitleStruct but builds a new next button on each call, replacing both the right
     * view and the next field. Tapping it goes to frame 3042 and clears isGoBackJhlcSign.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (titleBarStruct == null) {
            titleBarStruct = new TitleStruct();
        }

        next = TitleBarViewBuilder.buildButton(getContext(), "下一步");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3042));
                isGoBackJhlcSign = false;
            }
        });
        titleBarStruct.setRightView(next);
        return titleBarStruct;
    }

    /**
     * init runs first, so the view's WebView, client and handler exist before any later use of the
     * view.
     */
    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    /**
     * Does nothing once a page has been received. Otherwise it deletes copies of the current page
     * from the external Download folder and the internal files folder, then sends the template for
     * frameId under this view's registry id, so the reply reaches receive() below; 2642 and 2668
     * share a template.
     */
    @Override
    public void request() {
        if (!recieveSuccessfully) {
            recieveSuccessfully = false;
            if (defHtmlPageName != null) {
                // getExternalFilesDir returns null when external storage is unavailable, in which
                // case only the internal copy is deleted.
                File appDataDir = getContext().getExternalFilesDir(
                        Environment.DIRECTORY_DOWNLOADS);
                if (appDataDir != null) {
                    deleteHTMLFile(new File(appDataDir.getAbsolutePath(), defHtmlPageName));

                }
                deleteHTMLFile(new File(getContext().getFilesDir(), defHtmlPageName));
            }
            if (frameId == 2642) {
                MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                        "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
            } else if (frameId == 2643) {
                MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                        "wt_url=param*html/fxpc/mobile_risk_level_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
            }else if (frameId == 2644){
                MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                        "wt_url=param*html/fxpc/get_risk_data.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
            }else if (frameId == 2645){
                MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                        "wt_url=param*html/fxpc/get_risk_level.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
            }else if (frameId == 2668){
                MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                        "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
            }
        }
    }

    /**
     * Sends the request through the client, so the reply is handled by the client's receive and
     * not by this view's.
     */
    public void requestRiskInfo(String text) {
        client._requestRiskInfo(text);
    }

    /**
     * Registers this view each time it is called and returns its id. When the registry throws
     * QueueFullException it returns -1, and callers pass that value on unchanged.
     */
    private int getInstanceId() {
        int curInstanceId = -1;
        try {
            curInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return curInstanceId;
    }

    /**
     * Only values of type 5 are read. An FxcpGotoData opens the ask page at 2642. Any other value
     * is an id, either an Integer or a string starting with '|'. For example, "|2643" gives id
     * 2643, sets isGoBackJhlcSign, and selects ht_risk_level_new.html with the title 风险信息查询. An id
     * of -1 changes neither frameId nor the page name.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValueType() == 5) {
            if (param.getValue() instanceof SxzlXinanOpenAndStop.FxcpGotoData) {
                sxzlInfo = (SxzlXinanOpenAndStop.FxcpGotoData) param.getValue();
                defHtmlPageName = SAVEDRISKASKPAGENAME;
                frameId = 2642;
                return;
            }
            String str = param.getValue().toString();
            int id = 0;
            if (str.charAt(0) == '|') {// 以'|'开头表示从交互理财进入
                str = str.substring(1, str.length());
                id = Integer.parseInt(str.toString());
                isGoBackJhlcSign = true;
            } else {
                // Values without the '|' prefix must be Integer objects for this cast to succeed.
                id = (Integer) (param.getValue());
            }
            if (id != -1) {
                if (id == 2644) {
                    setTitle("股票风险测评");
                    defHtmlPageName = SAVEDRISKDATAPAGENAME;
                } else if (id == 2645) {
                    defHtmlPageName = SAVEDRISKLEVELPAGENAME;
                    setTitle("股票风险信息查询");
                } else if (id == 2642) {
                    // The ask page keeps whatever title the title bar already has.
                    defHtmlPageName = SAVEDRISKASKPAGENAME;
                } else if (id == 2643) {
                    defHtmlPageName = SAVEDRISKLEVELNEWPAGENAME;
                    setTitle("风险信息查询");
                } else if (id == 2668) {
                    defHtmlPageName = SAVEDINVESTORPAGENAME;
                    setTitle("投资者适当性评估");
                }
                // Unlisted ids are still stored, even though they select no page name and no
                // request template.
                frameId = id;
            }
        }
    }

    // 解析请求获得的风险等级
    private void parseLevelMsg(String text) {
        // optString turns a missing field into "", and a JSONException is only logged, leaving the
        // previous values in place.
        if (text != null && !"".equals(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                risklevelname = extendReturn.optString("jj_fxjb_cur");
                retcode = extendReturn.optString("retcode");
                fxjb_score = extendReturn.optString("jj_fxjb_score");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //请求回来返回
    private void parseReturnAnswer(String text) {
        if (text != null && !"".equals(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                retcode = extendReturn.optString("retcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 接收股票风险请求获得的分数和等级
    private void parseGPLevelMsg(String text) {
        // Fills the stock-risk fields that frame 2645 later passes to afterTest.
        if (text != null && !"".equals(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                retcode = extendReturn.optString("retcode");
                gp_score = extendReturn.optString("score");
                gp_level = extendReturn.optString("level");
                gp_name = extendReturn.optString("level_name");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 接收投资者适当性评估后返回的数据
    private void parseTZZPGLevelMsg(String text) {
        // Reuses the gp_ fields for the investor assessment, with gp_level holding invest_advice
        // instead of a level.
        if (text != null && !"".equals(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                retcode = extendReturn.optString("retcode");
                gp_score = extendReturn.optString("score");
                gp_level = extendReturn.optString("invest_advice");
                gp_name = extendReturn.optString("level_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 股票风险请求后返回
    private void parseGPReturnAnswer(String text) {
        if (text != null && !"".equals(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                retcode = extendReturn.optString("retcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 解析请求风险测评接口返回的html数据
    private String parseHTMlData(String text) {
        // Returns null for null, empty or unparsable text, and "" when extend_return has no data
        // field.
        String parseData = null;
        if (text != null && !"".equals(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                JSONObject extendReturn = jsonObject.optJSONObject("extend_return");
                parseData = extendReturn.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parseData;
    }

    /**
     * A resource response is read as GBK JSON. Its data field is Base64 text, which decodes to the
     * UTF-8 HTML page. Text responses carry the risk type for the page's init call. Any exception
     * is only logged and leaves recieveSuccessfully false, so a later request() fetches the page
     * again.
     */
    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffResourceStruct) {
            byte[] buffer = ((StuffResourceStruct) data).getBuffer();
            try {
                String byteString = new String(buffer, "GBK");
                String parseData = parseHTMlData(byteString); //包含了以BASE64编码的html
                thre = Base64Weituo.decode(parseData, 0);
                four = new String(thre, "utf-8");
                int ends = four.indexOf("</html>");
                // Cuts the decoded page just after its closing tag; "ends + ends - ends" is simply
                // ends, so the result keeps ends + 7 chars, 7 being the length of "</html>".
                // Example: tag at index 100 gives substring(0, 107). If the tag is absent, the
                // page is kept whole.
                if (ends >= 0) {
                    four = four.substring(0, ends + ends - ends + 7);
                }
                saveHTMLInInternalStorage();
                // Set once the save thread has started, not once the file has been written.
                recieveSuccessfully = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) data;
            int id = struct.getId();
            String content = struct.getContent();
            // Other ids leave riskTypeStr unchanged, so a value from an earlier response can still
            // trigger the init call below.
            if (id == 3058) {
                riskTypeStr = content;
            } else if (id == 3073) {
                riskTypeStr = "未知";
            }
            if (riskTypeStr != null && isReqLevelNameFirst) {
                // 调用页面 javascript:init(riskTypeStr)
                isReqLevelNameFirst = false;
                // toJsString embeds the value as a quoted JavaScript string literal inside the
                // javascript: URL.
                WebViewUtils.loadUrl(webView, "javascript:init(" + toJsString(riskTypeStr) + ");");
            }
        }
    }

    public static final String SDCAR_PATH_1 = "file:///sdcard/Android/data/";
    public static final String SDCAR_PATH_2 = "/files/Download/";
    public static final String SDCAR_PATH_3 = "file://";

    /**
     * parseRuntimeParam maps these names to frame ids: ask page 2642, level-new page 2643, stock
     * data page 2644, stock level page 2645, and investor page 2668. request() deletes the file
     * with the same name.
     */
    public static final String SAVEDRISKASKPAGENAME = "ht_ask_new.html";//风险测试调查页面
    public static final String SAVEDRISKDATAPAGENAME = "get_risk_data.html";//股票风险测评页面
    //股票风险等级评测结果页面
    public static final String SAVEDRISKLEVELPAGENAME = "get_risk_level.html";
    //风险等级结果页面
    public static final String SAVEDRISKLEVELNEWPAGENAME = "ht_risk_level_new.html";
    public static final String SAVEDINVESTORPAGENAME = "get_investor_data.html";//投资者适当性评估问卷调查专用

    /**
     * Acts both as the WebView's navigation hook and as a middleware receiver. Requests it
     * registers under its own id send their replies to its receive. Requests made through the
     * view's request() or getInstanceId send their replies to the view's receive instead.
     */
    public class WebBrowserClient extends WebViewClient implements DataReceiver {
        /**
         * Holds the id from the client's latest self-registration; each answer request registers
         * again and overwrites it.
         */
        public int instanceId;

        private WebBrowserClient() {
        }

        /**
         * Resource URLs carrying action=req_risk_info are URL-decoded and split on '^', and
         * element 1 is sent in the background as the wt_url value. For example, a URL ending
         * "action=req_risk_info^abc" sends "wt_url=abc".
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            String decodedUrl = URLDecoder.decode(url);
            if (decodedUrl.contains("action=req_risk_info")) {
                String[] dataArray = StringUtils2.split(decodedUrl, "^");
                if (dataArray.length >= 2) {
                    _requestRiskInfo(dataArray[1]);
                }
            }
        }

        /**
         * While the flag is set, each finished load requests page 2037 under the view's id, so the
         * reply is a text response handled by the view's receive, which also clears the flag.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // 需要一进页面就匹配用户风险测评等级的处理
            if (isReqLevelNameFirst) {
                MiddlewareProxy.request(2642, KFSJJ_PAGE_ID, getInstanceId(), "");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returns true on every path, so the WebView never navigates by itself. A user who is not
         * logged in gets the login prompt. Otherwise the decoded URL is checked for
         * risk_ask_alert, then req_risk_ask, then re_test_fxpc, in that order, and anything else
         * is shown back as a parameter error.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {//添加go weituo login
                gotoWeituoLoginFirst();
                return true;
            }
            try {
                url = URLDecoder.decode(url);
                String[] dataArray = StringUtils2.split(url, "^");

                if (url.contains("action=risk_ask_alert") && dataArray.length >= 2) {
                    String dataArray1 = StringUtils2.split(url, "^")[1];
                    showAlertDialog(dataArray1);

                } else if (url.contains("action=req_risk_ask") && dataArray.length >= 2) {
                    // If the registry is full, the exception is caught below and no answer request
                    // is sent.
                    instanceId = InstanceRegistry.register(this);
                    String text = "wt_url=" + dataArray[1];
                    MiddlewareProxy.request(2642, 2050, instanceId, 1245184, text);

                } else if (url.contains("action=re_test_fxpc")) { // 重新测试
                    // The fresh ask page is requested under the view's id, so it arrives at the
                    // view's receive and replaces the page currently shown.
                    retestFlag = true;
                    frameId = 2642;
                    MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184,
                            "wt_url=param*html/fxpc/mobile_ask_new.html|cmd*ajax_html|&cmd=cmd_generic_dt&");
                } else {
                    showAlertDialog("请求参数错误" + url);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // 开通请求的返回处理
        public void showSxzlOpenResultDialog(String content) {

            // The ok_btn tap goes back one frame and closes the dialog, while the cancel_btn tap
            // only closes it; the dialog's own labels come from the factory call.
            HexinDialog dialog = DialogFactory.createMessageDialog(
                    getContext(),
                    getContext().getString(R.string.system_info), (CharSequence) content,
                    getContext().getString(R.string.button_cancel),
                    getContext().getString(R.string.label_ok_key));
            final HexinDialog dialogFinal = dialog;
            // 我已知悉
            Button iKnowBtn = (Button) dialog.findViewById(R.id.ok_btn);
            iKnowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                    if (dialogFinal != null) {
                        dialogFinal.dismiss();
                    }
                }
            });

            Button retestBtn = (Button) dialog.findViewById(R.id.cancel_btn);

            retestBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogFinal != null) {
                        dialogFinal.dismiss();
                    }
                }
            });
            dialog.show();

        }

        /**
         * Without sxzlInfo the three fields stay null, and StringBuffer appends each of them as
         * the text "null".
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

        // 发起银证转账服务开通请求
        public class SxzlOpenNetWorkClientTask extends NetWorkClientTask {
            /**
             * Fields filled by setSxzlOpenParam. request() registers this task itself and sends to
             * 3022/20225, and its receive shows the reply in a dialog.
             */
            public String productCode;
            public String companyCode;
            public String reserveAmount;

            public void setSxzlOpenParam(String productCode, String companyCode, String reserveAmount) {
                this.productCode = productCode;
                this.companyCode = companyCode;
                this.reserveAmount = reserveAmount;
            }

            // fieldId 36801 产品代码  36803 保留金额  36804  36802 公司代码
            public String getRequestText() {
                // Values are written in control order 36801, 36803, 36804, 36802, with 36804 fixed
                // at 0. For example, product "A", amount "100" and company "C" give
                // "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=A\r\nctrlid_1=36803\r\nctrlvalue_1=100\r\nctrlid_2=36804\r\nctrlvalue_2=0\r\nctrlid_3=36802\r\nctrlvalue_3=C".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(CREL_0_OPEN).append(productCode).append(CREL_1_OPEN)
                        .append(reserveAmount).append(CREL_2_OPEN).append(0).append(CREL_3_OPEN).append(companyCode);
                return stringBuffer.toString();
            }

            @Override
            public void receive(StuffBaseStruct data) {
                if (data instanceof StuffTextStruct) {
                    final String content = ((StuffTextStruct) data).getContent();
                    // The dialog is built inside a Runnable posted to the view, so it is created
                    // on the UI thread whatever thread delivered the response.
                    XtlcRiskTest.this.post(new Runnable() {

                        @Override
                        public void run() {

                            showSxzlOpenResultDialog(content);
                        }
                    });
                }

            }

            @Override
            public void request() {
                // Receives -1 if the registry is full, and that value is passed to the request as
                // is.
                int instanceId = getPriceChangeInstanceId();
                MiddlewareProxy.request(3022, 20225, instanceId, getRequestText());
            }

            private int getPriceChangeInstanceId() {
                int curInstanceId = -1;
                try {
                    curInstanceId = InstanceRegistry.register(this);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }

                return curInstanceId;
            }

        }

        // 后台请求风险信息
        public void _requestRiskInfo(String text) {

            // The request is skipped when registration throws QueueFullException, and the error is
            // only logged.
            try {
                instanceId = InstanceRegistry.register(this);

                text = "wt_url=" + text;
                MiddlewareProxy.requestInBackGround(2642, 2050, instanceId, 1245184, text, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }


        /**
         * Handles answer replies for each frame. Trace: at frameId 2642 with retcode "1", the
         * frame moves to 2643, the page becomes ht_risk_level_new.html, the flag is cleared, and
         * the view's request() fetches the result page, which then arrives at the view's receive.
         * Any other code is handed to afterTest on the page currently shown.
         */
        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffResourceStruct) {
                byte[] buffer = ((StuffResourceStruct) data).getBuffer();
                try {

                    String byteString = new String(buffer, "GBK");
                    if (frameId == 2642) {
                        parseReturnAnswer(byteString);
                        // retcode comes from optString, so a missing field gives "", which is
                        // handed to the page like any other code but 1.
                        if (NumberParser.parseInt(retcode, -1) == 1) {
                            frameId = 2643;
                            defHtmlPageName = SAVEDRISKLEVELNEWPAGENAME;
                            recieveSuccessfully = false;
                            // Because recieveSuccessfully was just cleared, this call deletes the
                            // old files and actually sends the 2643 request.
                            XtlcRiskTest.this.request();

                            // 有开通参数时，测评通过后发起开通请求
                            if (sxzlInfo != null) {
                                xinanAttachSxzlOpen();
                            }

                            setTitle("风险信息查询");
                            if (isGoBackJhlcSign) {
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        next.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        } else {
                            WebViewUtils.loadUrl(webView, "javascript:afterTest(" + toJsString(retcode) + ");");
                        }
                    } else if (frameId == 2643) {
                        parseLevelMsg(byteString);
                        // For example, after a first test with no open parameters, the page
                        // receives afterTest(retcode, level name, "-1").
                        if (sxzlInfo == null && retestFlag == false) {
                            fxjb_score = "-1";
                        }
                        WebViewUtils.loadUrl(webView, "javascript:afterTest(" + toJsString(retcode) + ", " + toJsString(risklevelname) + "," + toJsString(fxjb_score) + ");");
                    }

                    // This is a new if chain, not an else-if. The 2642 branch only ever moves
                    // frameId to 2643, which none of these checks match, so each response is
                    // handled by one branch.
                    if (frameId == 2644) {
                        parseGPReturnAnswer(byteString);
                        if (NumberParser.parseInt(retcode, -1) == 1) {
                            frameId = 2645;
                            defHtmlPageName = SAVEDRISKLEVELPAGENAME;
                            recieveSuccessfully = false;
                            XtlcRiskTest.this.request();
                            setTitle("股票风险测评");
                        } else {
                            WebViewUtils.loadUrl(webView, "javascript:afterTest(" + toJsString(retcode) + ");");
                        }
                    } else if (frameId == 2645) {
                        parseGPLevelMsg(byteString);
                        // The order passed to the page is retcode, level, score, name.
                        WebViewUtils.loadUrl(webView, "javascript:afterTest( " + toJsString(retcode) + "," + toJsString(gp_level) + ", " + toJsString(gp_score) + "," + toJsString(gp_name) + ");");
                        setTitle("股票风险信息查询");
                    }

                    if (frameId == 2668) {//投资者适当性评估问卷调查
                        parseTZZPGLevelMsg(byteString);
                        // The investor page gets getResult, not afterTest, with the investment
                        // advice in the second position.
                        WebViewUtils.loadUrl(webView, "javascript:getResult( " + toJsString(retcode) + "," + toJsString(gp_level) + ", " + toJsString(gp_score) + "," + toJsString(gp_name) + ");");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shows a page alert's message in a native dialog and confirms the JsResult straight away, so
     * the script's alert() returns without waiting for the OK tap.
     */
    public final class MyWebViewClo extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            new AlertDialog.Builder(getContext())
                    .setTitle("提示信息")
                    .setMessage(message)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            }).create().show();

            result.confirm();
            return true;
        }
    }

    /**
     * 提示
     */
    private void showAlertDialog(String msg) {

        // The dialog cannot be cancelled with the back key, so it closes only through its OK
        // button.
        dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.notice)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }

                        }).setCancelable(false).create();
        dialog.show();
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
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onRemove() {

        // Drops the registrations of this view and its web client; ids that tasks registered for
        // themselves are not removed here.
        InstanceRegistry.unregister(this);
        InstanceRegistry.unregister(client);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    private static String toJsString(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Safe to call from response threads, because the update is posted to the view's thread. The
     * title struct is checked when the Runnable runs, not when setTitle is called.
     */
    private void setTitle(final String title) {
        post(new Runnable() {

            @Override
            public void run() {
                if (titleBarStruct != null) {
                    titleBarStruct.setTitle(title);
                }
            }
        });
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    /**
     * 未登录时提示先登录并跳转到委托登录页面
     */
    private void gotoWeituoLoginFirst() {
        // The toast goes through mhandler so that it is shown on the handler's looper, and the
        // frame switch to 2602 is requested straight after it.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2602);
        frameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(frameAction);
    }


    /**
     * Prefixes that getRequestText combines into the four-control request text, in the order they
     * are appended there.
     */
    public static final String CREL_0_OPEN =
            "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static final String CREL_1_OPEN =
            "\r\nctrlid_1=36803\r\nctrlvalue_1=";
    public static final String CREL_2_OPEN =
            "\r\nctrlid_2=36804\r\nctrlvalue_2=";
    public static final String CREL_3_OPEN =
            "\r\nctrlid_3=36802\r\nctrlvalue_3=";
}
