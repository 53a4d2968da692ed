/*
 * Hosts a risk test page in a WebView. request asks the server for the page, and receive decodes
 * and trims it. receive then hands it to a background SaveHtmlTask, which writes it to the app's
 * files and posts message 1 so the handler loads that file. VerificationWebViewClient catches
 * links the page opens: it shows alert texts or passes submitted answers to HtmlLoader. HtmlLoader
 * sends the answers with the loan's contract id. A result control reply goes through
 * handleCtrlDate to a dialog whose OK leaves the page; a text reply goes to a plain dialog. All UI
 * work is posted to VerificationHandler, and onRemove stops the loader and clears the handler.
 */
package com.evtanix.android.component;

import com.evtanix.plat.android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebViewClient;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoanInfo;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdManager;
import unnamed.Response;
import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;
import com.evtanix.lib.security.Base64;

public class MicroLoanVerification extends LinearLayout implements View.OnClickListener, PageLifecycle3, ColumnCallback {

    /**
     * Base64-decoded page bytes from the last resource reply; html is built from them as UTF-8.
     */
    private byte[] htmlBytes;
    private WebView webView;
    private HtmlLoader dataLoader;
    private VerificationHandler handler;
    private boolean enabled = false;
    private String pageFile = "ht_ask_new.html";
    private VerificationWebViewClient webViewClient;
    /**
     * Trimmed page text, written by receive and read by SaveHtmlTask on its own thread.
     */
    private String html;
    /**
     * Set by parseRuntimeParam. HtmlLoader reads its contract id and sends an empty string when
     * the info or the id is null.
     */
    private LoanInfo loanInfo = null;

    private Button confirmButton;

    public MicroLoanVerification(Context context) {
        super(context);
    }

    public MicroLoanVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks RequestIdManager for an id tied to this view. On RequestException it logs and returns
     * -1, which is then sent as the id.
     */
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
     * Pulls the page text out of a JSON reply: the "data" string inside the "extend_return"
     * object. For example, {"extend_return":{"data":"abc"}} gives "abc", and a missing "data"
     * gives the empty string. Null or empty input, or invalid JSON, gives null.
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

    /**
     * Reads control 36730 and posts it as what 2, so the handler shows it with the listener that
     * leaves the page. A null value is posted but not shown. HtmlLoader calls this only after
     * checking that the handler exists.
     */
    public void handleCtrlDate(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct != null) {
            String testRlt = ctrlStruct.getCtrlContent(36730);
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = testRlt;
            handler.sendMessage(msg);
        }
    }

    /**
     * Enables JavaScript and exposes this view to the page as "risktestobj". Pages load from cache
     * when present, else from the network. The loader and handler are created last, and the
     * handler binds to the calling thread's looper.
     */
    public void init() {
        webView = (WebView) findViewById(R.id.risktest_content);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        webViewClient = new VerificationWebViewClient(this, null);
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
            // Confirm leaves the page with ActionEvent(1), whether or not the test has been
            // submitted.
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

    /**
     * Stops the loader first, so its replies and submissions are dropped. It then clears queued
     * handler messages; after that, SaveHtmlTask and HtmlLoader find the handler null and post
     * nothing.
     */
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
        // Needs type 5 and a non-null value; otherwise loanInfo and enabled stay as they were.
        if (rp != null && rp.getType() == 5 && rp.getValue() != null) {
            loanInfo = (LoanInfo) rp.getValue();
            enabled = loanInfo.isEnabled();
        }
    }

    @Override
    public void receive(Response response) {
        // Only resource replies carry the page. The buffer is read as GBK JSON, its data field is
        // Base64-decoded, and the bytes are read as UTF-8.
        if (response instanceof StuffResourceStruct) {
            byte[] data = ((StuffResourceStruct) response).buffer;
            try {
                htmlBytes = Base64.decode(parseData(new String(data, "GBK")), 0);
                html = new String(htmlBytes, "utf-8");
                // 去除数据中前一个Html的版尾
                int index = html.indexOf("</html>");
                // Keeps text through the first "</html>" (7 chars). If the tag is absent, the text
                // is kept whole; the surrounding catch swallows any failure, leaving html as set.
                if (index >= 0) {
                    html = html.substring(0, index + 7);
                }
                // Saving runs on a new thread. The page loads only after that thread has written
                // the file and posted message 1.
                saveHTMLInInternalStorage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void request() {
        // The reply is handled in receive as a StuffResourceStruct.
        String request = "wt_url=param*html/microLoan_verification.html|cmd*ajax_html|&cmd=cmd_generic_dt&";
        RequestSender.sendCtrlRequest(2642, 2050, getRequestId(), 1245184, request);
    }

    /**
     * Each call starts a new thread, which reads html when it runs rather than when it is started.
     */
    public void saveHTMLInInternalStorage() {
        Thread thread = new Thread(new SaveHtmlTask(this));
        thread.start();
    }

    /**
     * l may be null; the OK button then just closes the dialog, as AlertDialog does for a null
     * listener.
     */
    public void showRetMsgDialog(String retmsg, DialogButtonListener l) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.app_name)).setMessage(retmsg).setPositiveButton("确定", l).create();
        dialog.show();
    }

    @Override
    public void unlock() {
    }

    /**
     * Sends the answers that the test page submits and takes the reply: the result (ctrl 36730)
     * goes to handleCtrlDate, a text reply is shown as it is.
     */
    static class HtmlLoader implements DataReceiver {

        /**
         * Answers (32656), test key (32657) and contract (32658), as the test page submits them.
         */
        static final String ANS_SUBMIT_STR = "ctrlcount=3\r\nctrlid_0=32656\r\nctrlvalue_0=%s\r\n"
                + "ctrlid_1=32657\r\nctrlvalue_1=%s\r\nctrlid_2=32658\r\nctrlvalue_2=%s";

        static final int SUBMIT_ANS_PAGE_ID = 21523;

        /**
         * Fixed value sent as the second control of every submit.
         */
        static final String MICROLOAN_RISK_KEY = "microloan_risk_param";

        private final MicroLoanVerification verification;

        /**
         * Answers last submitted from the page; request does nothing until this is set.
         */
        private String answers;

        /**
         * Set by stop and never cleared, so a stopped loader neither sends nor handles replies.
         */
        private boolean stopped = false;

        HtmlLoader(MicroLoanVerification verification, Object unused) {
            this.verification = verification;
        }

        /**
         * Stores the answers first because request reads them from the field, not from an
         * argument.
         */
        void submit(String answers) {
            this.answers = answers;
            request();
        }

        @Override
        public void request() {
            // Skipped after stop, or before any answers have arrived.
            if (stopped || answers == null) {
                return;
            }
            int requestId = -1;
            try {
                // The id is obtained for the loader itself, so stop releases it separately from
                // the view's ids. On failure -1 is sent.
                requestId = RequestIdManager.obtain(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoanInfo info = getLoanInfo(verification);
            // The contract id falls back to the empty string. Example: answers "A,B" and contract
            // "C1" fill the three %s in order, as 32656=A,B, 32657=microloan_risk_param and
            // 32658=C1.
            String contract = info == null || info.getContractId() == null ? "" : info.getContractId();
            RequestSender.sendRequest(2601, SUBMIT_ANS_PAGE_ID, requestId,
                    String.format(ANS_SUBMIT_STR, answers, MICROLOAN_RISK_KEY, contract));
        }

        @Override
        public void receive(StuffBaseStruct data) {
            // Drops replies after stop, or once onRemove has cleared the view's handler.
            VerificationHandler handler = getHandler(verification);
            if (stopped || handler == null) {
                return;
            }
            // Control replies go to handleCtrlDate, which shows a dialog that leaves the page.
            // Text replies become what 3, a dialog that only closes. Other types are ignored.
            if (data instanceof StuffCtrlStruct) {
                verification.handleCtrlDate((StuffCtrlStruct) data);
            } else if (data instanceof StuffTextStruct) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = ((StuffTextStruct) data).getContent();
                handler.sendMessage(msg);
            }
        }

        /**
         * The flag is set before the ids are released, so replies checked after this point are
         * dropped.
         */
        void stop() {
            stopped = true;
            RequestIdManager.release(this);
        }
    }

    /**
     * 1 loads the saved page, 2 shows the test result, 3 shows a reply text.
     */
    static class VerificationHandler extends Handler {

        private final MicroLoanVerification verification;

        VerificationHandler(MicroLoanVerification verification, Object unused) {
            this.verification = verification;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                getWebView(verification).loadUrl("file://" + verification.getContext().getFilesDir()
                        + "/" + getPageFile(verification));
                break;
            case 2:
                if (msg.obj != null) {
                    verification.showRetMsgDialog((String) msg.obj, new DialogButtonListener(verification));
                }
                break;
            case 3:
                if (msg.obj != null) {
                    verification.showRetMsgDialog((String) msg.obj, null);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * OK on the test result: the test is done, the page goes back.
     */
    static class DialogButtonListener implements DialogInterface.OnClickListener {

        DialogButtonListener(MicroLoanVerification verification) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismisses the dialog, then leaves the page with the same ActionEvent(1) as the
            // confirm button.
            dialog.dismiss();
            RequestSender.dispatchEvent(new ActionEvent(1));
        }
    }

    /**
     * Catches the test page's actions: "action=risk_ask_alert^text" shows the text,
     * "action=risk_ask_submit^answers" sends the answers.
     */
    static class VerificationWebViewClient extends WebViewClient {

        private final MicroLoanVerification verification;

        VerificationWebViewClient(MicroLoanVerification verification, Object unused) {
            this.verification = verification;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String decoded;
            try {
                decoded = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                return false;
            }
            String[] items = decoded.split("\\^", 2);
            if (items.length > 1 && items[0].contains("action=risk_ask_alert")) {
                verification.showRetMsgDialog(items[1], null);
                return true;
            }
            if (items.length > 1 && items[0].contains("action=risk_ask_submit")) {
                HtmlLoader loader = getDataLoader(verification);
                // The loader is null after onRemove; the URL is still reported as handled, so the
                // page does not navigate.
                if (loader != null) {
                    loader.submit(items[1]);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Writes the received page into the app's files, then has it loaded.
     */
    static class SaveHtmlTask implements Runnable {

        private final MicroLoanVerification verification;

        SaveHtmlTask(MicroLoanVerification verification) {
            this.verification = verification;
        }

        @Override
        public void run() {
            String html = getHtml(verification);
            // Nothing is written if no page has been received.
            if (html == null) {
                return;
            }
            OutputStreamWriter writer = null;
            try {
                // MODE_PRIVATE replaces any earlier file of the same name. The text is written as
                // UTF-8, matching the WebView default encoding set in init.
                writer = new OutputStreamWriter(verification.getContext().openFileOutput(
                        getPageFile(verification), Context.MODE_PRIVATE), "UTF-8");
                writer.write(html);
                writer.flush();
                VerificationHandler handler = getHandler(verification);
                if (handler != null) {
                    // Posted only after a successful write and flush; an IOException skips the
                    // load.
                    handler.sendEmptyMessage(1);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
