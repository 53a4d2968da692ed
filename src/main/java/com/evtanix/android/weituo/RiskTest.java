/*
 * Shows a risk questionnaire as HTML in a WebView and passes the page's steps to the server. When
 * logged in, request() asks for an HTML page chosen from the frame id. receive() decodes the
 * reply, saves the page to private storage on a background thread, and then MyHandler loads the
 * saved file. The page sends its actions as navigations, which WebBrowserClient catches and reads,
 * using getLoaded, getQuestion and getAnswer to track the onload, question and submit stages.
 * RiskTestClient sends each step's payload and passes the JSON reply to the page's JavaScript
 * function for the current stage.
 */
package com.evtanix.android.weituo;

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
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.WebViewUtils;

/**
 * 风险测试组件
 */
public class RiskTest extends LinearLayout implements Component, DataReceiver {

    /**
     * Message codes for MyHandler: load the saved page, or show the login-first toast.
     */
    public static final int HANDLER_UPDATE_WEBVIEW = 1;
    public static final int HANDLER_LOGIN_FIRST = 2;

    /**
     * Created in onPageFinishInflate on the thread that calls it, so messages are handled there.
     * It must exist before request() or a page navigation can reach gotoWeituoLoginFirst.
     */
    public MyHandler mhandler;
    /**
     * Used both as part of the server path in request() and as the name of the local file that is
     * saved and loaded.
     */
    public String defHtmlPageName = "default.html";

    /**
     * Set to "utf-8" in onPageFinishInflate. It is used to decode the page reply, to write the
     * file and to URL-decode navigations, but not for step replies, which are read as GBK.
     */
    public String charset;
    /**
     * Set after the page has been decoded and its save has started. After that, request() sends
     * nothing.
     */
    public boolean recieveSuccessfully;
    public WebView webView;
    public int frameId = -1;
    /**
     * Filled by parseReturn from each step reply. A retcode of "0" shows retmsg instead of
     * updating the page.
     */
    public String retcode = null;
    public String retmsg = null;
    /**
     * Frame id used for both the page request and the step requests.
     */
    public int FRAME_ID = 3091;
    /**
     * Path prefix of the requested page; frames 3814 and 3815 replace it.
     */
    public String dir = "html/fxpc/";
    /**
     * Decoded page text, trimmed after its closing html tag, that is written to the file; thre
     * holds the Base64-decoded bytes.
     */
    public String four;
    public byte[] thre;
    /**
     * Stage flags, set by navigations: onload sets only the first, a question adds the second, and
     * a submit sets all three.
     */
    public boolean getLoaded;
    public boolean getQuestion;
    public boolean getAnswer;

    public RiskTest(Context context) {
        super(context);
    }

    public RiskTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
        // Needs webView, which is only set in onPageFinishInflate.
        webView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.webview_backgroud));
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController h) {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings s = webView.getSettings();
        // s and settings are the same settings object, fetched twice.
        webView.setWebViewClient(new WebBrowserClient());
        WebSettings settings = webView.getSettings();
        // 不开启页面缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setJavaScriptEnabled(true);
        // Removes these built-in JavaScript interfaces on versions 11 to 16, so page script cannot
        // reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            s.setSavePassword(false);
        }
        // Resets the charset and stage flags each time the layout is inflated.
        charset = "utf-8";
        getLoaded = false;
        getQuestion = false;
        getAnswer = false;
        mhandler = new MyHandler();

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a MenuItemData or an Integer sets frameId; any other value keeps the current page
        // and directory. Frames 3812, 3813, 3962, 3963 and 3478 change only the page name, while
        // 3814 and 3815 also change the directory.
        if (param != null) {
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                frameId = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
            } else if (param.getValue() instanceof Integer) {
                frameId = (Integer) param.getValue();
            } else {
                return;
            }
            if (frameId == 3812) {// 风险测试
                defHtmlPageName = getResources().getString(R.string.risk_test_html_name);
            } else if (frameId == 3813) {// 风险评测查询
                defHtmlPageName = getResources().getString(R.string.risk_test_query_html_name);
            } else if (frameId == 3814) {// 基金风险测试
                dir = getResources().getString(R.string.jj_risk_test_html_directory);
                defHtmlPageName = getResources().getString(R.string.jj_risk_test_html_name);
            } else if (frameId == 3815) {// 基金风险评测查询
                dir = getResources().getString(R.string.jj_risk_test_query_html_directory);
                defHtmlPageName = getResources().getString(R.string.jj_risk_test_query_html_name);
            } else if (frameId == 3962) {

                defHtmlPageName = getResources().getString(R.string.otc_risk_text_html);
            } else if (frameId == 3963) {

                defHtmlPageName = getResources().getString(R.string.otc_risk_result_html);
            } else if (frameId == 3478) {
                defHtmlPageName = getResources().getString(R.string.microloan_risk_test_html);
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void request() {
        // When logged out, a toast is shown and the app jumps to frame 2602 instead of sending a
        // request.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (recieveSuccessfully) {
                return;
            }
            // Example with the defaults:
            // "wt_url=param*html/fxpc/default.html|cmd*ajax_html|&cmd=cmd_generic_dt&".
            final String postData = "wt_url=param*" + dir + defHtmlPageName
                    + "|cmd*ajax_html|&cmd=cmd_generic_dt&";

            // The id comes from registering this view, so the reply is delivered to receive().
            MiddlewareProxy.request(FRAME_ID, 2050, getInstanceId(), 1245184, postData);
        }
    }

    private int getInstanceId() {
        // Stays -1 if the registry queue is full.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    private void gotoWeituoLoginFirst() {
        // The toast is queued on mhandler's thread before the jump to frame 2602 is run.
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        mhandler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Returns the "data" string inside "extend_return", or null for empty input or JSON that
     * cannot be parsed. optString gives "" when "data" is missing.
     */
    private String parseHTMlData(String data) {

        if (data == null || "".equals(data)) {
            return null;
        }
        String ans = null;
        try {
            JSONObject ja = new JSONObject(data);
            JSONObject jo = ja.optJSONObject("extend_return");
            ans = jo.optString("data");// 字段名
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ans;
    }

    public void requestRisk(final String post_data) {

        // A new client is made for each step, and it registers itself as its own reply handler.
        RiskTestClient t = new RiskTestClient();
        t.registerDataHandleDelegat(t);
        t.request(post_data);

    }

    /**
     * Example: {"extend_return":{"retcode":"0","retmsg":"x"}} sets retcode "0" and retmsg "x". If
     * a key is missing, getString throws, and the values set before the throw are kept.
     */
    private void parseReturn(String txt) {
        if (txt == null || "".equals(txt)) {
            return;
        }
        try {
            JSONObject ja = new JSONObject(txt);
            JSONObject jo = ja.getJSONObject("extend_return");
            retcode = jo.getString("retcode");
            retmsg = jo.getString("retmsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setAnswer(final String a) {
        // post runs the call on the view's UI thread. The argument is inserted into the script as
        // is, so it must already be a valid JavaScript expression, such as JSON text.
        post(new Runnable() {
            public void run() {
                WebViewUtils.loadUrl(webView, "javascript:displayAnswer(" + a + ");");
            }
        });
    }

    private void setPreInfo(final String a) {
        post(new Runnable() {
            public void run() {
                WebViewUtils.loadUrl(webView, "javascript:initInfo(" + a + ");");
            }
        });
    }

    private void setQuestions(final String a) {
        post(new Runnable() {
            public void run() {
                WebViewUtils.loadUrl(webView, "javascript:render_question(" + a + ");");
            }
        });
    }

    private void showDialog(final String message) {
        post(new Runnable() {
            public void run() {
                // The dialog is created and shown on the UI thread through post, and its OK button
                // only closes it.
                final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", message, "确定");
                Button ok = (Button) dialog.findViewById(R.id.ok_btn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW: {
                    // openFileOutput writes into getFilesDir, so this URL points at the file saved
                    // by saveHTMLInInternalStorage.
                    String temp = "file://" + getContext().getFilesDir() + "/" + defHtmlPageName;
                    webView.loadUrl(temp);
                }
                break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffResourceStruct) {
            // Reply steps: decode the bytes with the charset, take extend_return.data,
            // Base64-decode it, decode it again as text, then keep everything up to and including
            // the 7-character closing tag.
            byte[] recv = ((StuffResourceStruct) data).getBuffer();
            try {
                String result = new String(recv, charset);

                result = parseHTMlData(result);

                thre = Base64Weituo.decode(result, 0);
                four = new String(thre, charset);
                int htmlTail = four.lastIndexOf("</html>");
                four = four.substring(0, htmlTail + 7);
                saveHTMLInInternalStorage();
                recieveSuccessfully = true;
            } catch (Exception e) {
                // On any failure recieveSuccessfully stays false, so a later request() asks for
                // the page again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the page on a new thread, because file output should not block the UI thread.
     * MODE_PRIVATE overwrites any earlier file with the same name. The load message is sent only
     * after the write has been flushed.
     */
    public void saveHTMLInInternalStorage() {
        new Thread(new Runnable() {
            FileOutputStream fos;
            OutputStreamWriter osw;

            @Override
            public void run() {
                try {
                    fos = getContext().openFileOutput(defHtmlPageName, Context.MODE_PRIVATE);
                    osw = new OutputStreamWriter(fos, charset);
                    osw.write(four);
                    osw.flush();
                    osw.close();
                    mhandler.sendEmptyMessage(HANDLER_UPDATE_WEBVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        osw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }


    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    public class WebBrowserClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs the theme script after each page load, so the WebView's colours follow the
            // current theme.
            WebViewUtils.loadUrl(webView, ThemeManager.getWebviewThemeFunction());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true on every path, so the WebView never follows these URLs itself; they
            // only carry commands.
            if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
                gotoWeituoLoginFirst();
            } else {
                try {
                    url = URLDecoder.decode(url, charset);

                    // Example: "...action=req_risk_onload^abc" splits into two parts, and "abc" is
                    // the payload. A URL with no '^' is ignored.
                    String[] tt = url.split("\\^");

                    if (tt.length < 2) {
                        return true;
                    }
                    String post_data = tt[1];
                    // The action markers are checked in this order, and the first one found in the
                    // URL is used.
                    if (url.contains("action=risk_ask_alert")) {    // 弹框
                        showDialog(post_data);
                    } else if (url.contains("action=req_risk_onload")) {//onload
                        // An onload starts a new round, so later replies are treated as preload
                        // replies.
                        getLoaded = true;
                        getQuestion = false;
                        getAnswer = false;
                        // The payloads "" and "blank" only reset the stages and send nothing.
                        if (post_data.equals("") || post_data.equals("blank")) {
                            return true;
                        }
                        requestRisk(post_data);
                    } else if (url.contains("action=risk_ask_question")) {
                        // A question is only requested after an onload.
                        if (getLoaded) {
                            getQuestion = true;
                            getAnswer = false;
                            requestRisk(post_data);
                        }
                    } else if (url.contains("action=risk_ask_submit")) {
                        if (getLoaded) {
                            if (getQuestion) {
                                getAnswer = true;
                                // A submit sends everything after the first '^', so payloads that
                                // contain more '^' characters are kept whole.
                                String tt3 = url.substring(url.indexOf('^') + 1);
                                requestRisk(tt3);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    public class RiskTestClient extends NetWorkClientTask implements DataReceiver2 {
        /**
         * Request text built by request(String); request() sends it under the task's instanceId.
         */
        public String reqText;

        @Override
        public void request() {
            MiddlewareProxy.request(FRAME_ID, 20350, instanceId, reqText);
        }

        public void request(String post_data) {
            // Example: payload "abc" becomes "ctrlcount=1\r\nctrlid_0=32663\r\nctrlvalue_0=abc".
            reqText = "ctrlcount=1\r\n" + "ctrlid_0=32663\r\n" + "ctrlvalue_0=" + post_data;
            request();
        }

        @Override
        public void receiveData(StuffBaseStruct data,
                                NetWorkClientTask netWorkClientTask) {
            if (data instanceof StuffResourceStruct) {
                byte[] recv = ((StuffResourceStruct) data).getBuffer();
                try {
                    // Step replies are decoded as GBK, unlike the page reply.
                    String result = new String(recv, "GBK");
                    // Clearing retcode first keeps a "0" from an earlier reply from showing a
                    // dialog again.
                    retcode = "";
                    parseReturn(result);
                    // A retcode of "0" ends the step with a dialog of retmsg, if present, and no
                    // page update.
                    if ("0".equals(retcode)) {
                        if (retmsg != null) {
                            showDialog(retmsg);
                            return;
                        }
                        return;
                    }
                    if (!"".equals(result)) {
                        JSONObject ja = new JSONObject(result);
                        JSONObject jo = ja.getJSONObject("extend_return");
                        // The reply goes by stage: initInfo gets the whole extend_return,
                        // render_question gets its risk_questions_data string, and displayAnswer
                        // gets the whole object after a submit.
                        if (getLoaded && !getQuestion) {
                            setPreInfo(jo.toString());    //处理预加载返回情况
                        } else if (getLoaded && getQuestion && !getAnswer) {
                            setQuestions(jo.optString("risk_questions_data"));    //处理问答卷加载返回情况
                        } else if (getLoaded && getQuestion && getAnswer) {    //最终结果
                            setAnswer(jo.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }
}
