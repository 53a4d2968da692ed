package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoanInfo;
import unnamed.SaveHtmlTask;
import unnamed.DialogButtonListener;
import unnamed.VerificationHandler;
import unnamed.HtmlLoader;
import unnamed.VerificationWebViewClient;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdManager;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.DataResponse;
import com.evtanix.lib.security.Base64;

public class MicroLoanVerification extends LinearLayout implements View.OnClickListener, PageLifecycle3, ColumnCallback {

    private byte[] htmlBytes;
    private WebView webView;
    private HtmlLoader dataLoader;
    private VerificationHandler handler;
    private boolean enabled = false;
    private String pageFile = "ht_ask_new.html";
    private VerificationWebViewClient webViewClient;
    private String html;
    private LoanInfo loanInfo = null;

    private Button confirmButton;

    public MicroLoanVerification(Context context) {
        super(context);
    }

    public MicroLoanVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getRequestId() {
        int requestId = -1;
        try {
            requestId = RequestIdManager.obtain(this);
        } catch (RequestException e1) {
            e1.printStackTrace();
        }
        return requestId;
    }

    /**
     * Returns the "data" string under "extend_return"; null for null, empty or unparsable input. A
     * missing "extend_return" object throws a NullPointerException, which is not caught here.
     */
    private String parseData(String string) {
        if (string == null || "".equals(string)) {
            return null;
        } else {
            try {
                JSONObject jsObj = new JSONObject(string);
                if (jsObj != null) {
                    JSONObject subObje = jsObj.optJSONObject("extend_return");
                    return subObje.optString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Accessors used by the handler, loader and web client classes
    public static String getPageFile(MicroLoanVerification verification) {
        return verification.pageFile;
    }

    public static String getHtml(MicroLoanVerification verification) {
        return verification.html;
    }

    public static VerificationHandler getHandler(MicroLoanVerification verification) {
        return verification.handler;
    }

    public static LoanInfo getLoanInfo(MicroLoanVerification verification) {
        return verification.loanInfo;
    }

    public static WebView getWebView(MicroLoanVerification verification) {
        return verification.webView;
    }

    public static HtmlLoader getDataLoader(MicroLoanVerification verification) {
        return verification.dataLoader;
    }

    public static VerificationWebViewClient getWebViewClient(MicroLoanVerification verification) {
        return verification.webViewClient;
    }

    public int OnNotifyProcess(String params) {
        return 0;
    }

    public void handleCtrlDate(QuoteMessage ctrlStruct) {
        if (ctrlStruct != null) {
            // Field 36730 is forwarded as the test result with what=2.
            String testRlt = ctrlStruct.getCtrlValue(36730);
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = testRlt;
            handler.sendMessage(msg);
        }
    }

    public void init() {
        webView = (WebView) findViewById(R.id.risktest_content);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        webViewClient = new VerificationWebViewClient(this, null);
        // Exposes this view's public methods to page scripts as "risktestobj"; JavaScript must be
        // enabled first, which the line above does.
        webView.addJavascriptInterface(this, "risktestobj");
        webView.setWebViewClient(webViewClient);
        dataLoader = new HtmlLoader(this, null);
        handler = new VerificationHandler(this, null);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.confirm:
                ActionEvent e = new ActionEvent(1);
                RequestSender.dispatchEvent(e);
                break;
            default:
                break;
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
        init();
    }

    @Override
    public void onRemove() {
        RequestIdManager.release(this);
        if (dataLoader != null) {
            dataLoader.stop();
            dataLoader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam rp) {
        if (rp != null && rp.getType() == 5 && rp.getValue() != null) {
            loanInfo = (LoanInfo) rp.getValue();
            // Stored only; loan info may stay null if no type-5 parameter arrives.
            enabled = loanInfo.isEnabled();
        }
    }

    @Override
    public void receive(Response response) {
        if (response instanceof DataResponse) {
            byte[] data = ((DataResponse) response).getData();
            try {
                // The reply is GBK JSON whose "data" field is encoded; the decoded bytes are UTF-8
                // HTML.
                htmlBytes = Base64.decode(parseData(new String(data, "GBK")), 0);
                html = new String(htmlBytes, "utf-8");
                // 去除数据中前一个Html的版尾
                int index = html.indexOf("</html>");
                // Keeps text through the first "</html>" (7 chars). If the tag is absent, index is
                // -1 and substring(0, 6) keeps just the first six characters; the surrounding
                // catch swallows any failure, leaving html as set.
                html = html.substring(0, index + 7);
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        String request = "wt_url=param*html/microLoan_verification.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
        RequestSender.sendCtrlRequest(2642, 2050, getRequestId(), 1245184, request);
    }

    public void saveHTMLInInternalStorage() {
        // Saving runs off the UI thread; html must already be assigned, since the task reads it
        // through the accessor.
        Thread thread = new Thread(new SaveHtmlTask(this));
        thread.start();
    }

    public void showRetMsgDialog(String retmsg, DialogButtonListener l) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.app_name)).setMessage(retmsg).setPositiveButton("确定", l).create();
        dialog.show();
    }

    @Override
    public void unlock() {
    }
}
