/*
 * Shows a two-step micro-loan flow in one view: a risk notice, then a contract text. Each text is
 * fetched from the server and shown in a scrolling text view. request sends the first fetch, and
 * only after parseRuntimeParam has set loanInfo. Replies come in through receive and
 * handleResponse, which decode them and post them to a Handler, so the text view is set on that
 * handler's thread. The next button needs the box ticked and text shown before it moves from step
 * 1 to 2 or sends the step-2 request with the contract id and value; a reply of type 3055 is shown
 * in a dialog instead. The click and reply paths share step, content and emptyContent.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import unnamed.LoanInfo;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdManager;
import unnamed.Response;
import unnamed.TextResponse;
import com.evtanix.lib.security.Base64;

public class MicroLoanRiskAndSign extends LinearLayout implements View.OnClickListener, PageLifecycle3, ColumnCallback {

    /**
     * Current screen: 1 for the risk notice, 2 for the contract. It is set to 2 before the
     * contract request is sent, so the contract reply is not stored in content.
     */
    private int step = 1;
    /**
     * Risk-notice text from the step-1 reply. Back from step 2 restores it from here without a new
     * request; onRemove clears it.
     */
    private String content;
    private CheckBox agreeCheckBox;
    private ScrollView scrollView;
    private Button backButton, nextButton;
    private TextView titleView, contentView;
    private LoanInfo loanInfo;
    /**
     * Only ever changes from false to true, when a reply decodes to the empty string. From then
     * on, every next click shows the empty-text dialog.
     */
    private boolean emptyContent = false;
    /**
     * Created in init and nulled in onRemove. Code that sends to it copies it to a local and
     * checks that copy for null first.
     */
    private RiskAndSignHandler handler;

    public MicroLoanRiskAndSign(Context context) {
        super(context);
    }

    public MicroLoanRiskAndSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks RequestIdManager for an id tied to this view. On RequestException it logs and returns
     * -1, and callers still send their request with that id.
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

    // Accessors used by the handler and dialog listener classes
    public static LoanInfo getLoanInfo(MicroLoanRiskAndSign sign) {
        return sign.loanInfo;
    }

    public static TextView getContentView(MicroLoanRiskAndSign sign) {
        return sign.contentView;
    }

    public int OnNotifyProcess(String params) {
        return 0;
    }

    /**
     * Decodes the Base64 reply and reads the bytes as GB2312 text; if that charset is unsupported,
     * a fixed error text is used instead. When the handler exists, the text is posted as what 1,
     * which puts it in contentView. It is also kept in content, but only while step is 1. A null
     * response is ignored.
     */
    public void handleResponse(TextResponse response) {
        if (response != null) {
            byte[] data = Base64.decode(response.getContent(), 0);
            String rps = "";
            try {
                rps = new String(data, "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                rps = "文本内容解析错误";
            }
            // An empty decode marks the page as having no text. The empty string is still posted,
            // so contentView is cleared too.
            if ("".equals(rps)) {
                emptyContent = true;
            }
            if (step == 1) {
                content = rps;
            }
            Message msg = Message.obtain();
            msg.obj = rps;
            msg.what = 1;
            // Copied to a local so the null check and the send use the same reference, even if
            // onRemove nulls the field in between.
            RiskAndSignHandler h = handler;
            if (h != null) {
                h.sendMessage(msg);
            }

        }
    }

    /**
     * Called from onPageFinishInflate. It must run before any click or reply, since onClick and
     * handleResponse use these fields. The handler binds to the looper of the calling thread, so
     * posted texts are set on that thread.
     */
    public void init() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.recom_title);
        agreeCheckBox = (CheckBox) findViewById(R.id.agriment_check);
        contentView = (TextView) findViewById(R.id.content_text);
        scrollView = (ScrollView) findViewById(R.id.book_scroll);
        handler = new RiskAndSignHandler(this, null);
    }

    /**
     * Used by next to block progress until a reply's text has been put in contentView.
     */
    public boolean isBookHasContent() {
        return !"".equals(contentView.getText());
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
            // On step 1, back leaves the page through ActionEvent(1). On step 2, it returns to the
            // risk notice locally, unticking the box and scrolling to the top, without a new
            // request.
            case R.id.back:
                if (step == 1) {
                    ActionEvent e = new ActionEvent(1);
                    RequestSender.dispatchEvent(e);
                } else {
                    step = 1;
                    titleView.setText("风险提示");
                    scrollView.scrollTo(0, 0);
                    agreeCheckBox.setChecked(false);
                    if (content != null) {
                        contentView.setText(content);
                    }
                }
                break;
            case R.id.next:
                // Next goes on only when the box is ticked, text is shown and no empty reply has
                // been seen. The empty-text message takes priority over the tick message.
                if (!agreeCheckBox.isChecked() || !isBookHasContent() || emptyContent) {
                    if (emptyContent) {
                        showRetMsgDialog("文本内容空，无法继续一下步");
                    } else {
                        showRetMsgDialog("请确认打勾后,进行下一步");
                    }
                } else {
                    // The screen switches to the contract before its reply arrives; that reply
                    // then replaces the notice in contentView.
                    if (step == 1) {
                        step = 2;
                        titleView.setText("合同签署");
                        agreeCheckBox.setChecked(false);
                        scrollView.scrollTo(0, 0);
                        // Same request as in request, but with "2" as the second value instead of
                        // "1". loanInfo must be non-null here.
                        String msg = String.format("ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=%s\r\nctrlid_1=36732\r\nctrlvalue_1=%s", loanInfo.getLoanId(), "2");
                        RequestSender.sendRequest(3116, 21521, getRequestId(), msg);
                    } else if (step == 2) {
                        String msg = String.format("ctrlcount=4\r\nctrlid_0=36676\r\nctrlvalue_0=%s\r\nctrlid_1=36732\r\nctrlvalue_1=%s\r\nctrlid_2=36760\r\nctrlvalue_2=%s\r\nctrlid_3=36752\r\nctrlvalue_3=%s", loanInfo.getLoanId(), "3", loanInfo.getContractId(), loanInfo.getContractValue());
                        RequestSender.sendRequest(3116, 21521, getRequestId(), msg);
                    }
                }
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
     * Frees the ids obtained for this view and removes queued text or dialog messages, so none of
     * them reach the view after removal.
     */
    @Override
    public void onRemove() {
        RequestIdManager.release(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Handler is nulled here, so a response arriving after removal is dropped in
        // handleResponse or receive.
        content = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam rp) {
        // Only a type-5 parameter carries the LoanInfo; other types leave loanInfo as it was. A
        // type-5 parameter with a null value sets loanInfo to null.
        if (rp != null && rp.getType() == 5) {
            loanInfo = (LoanInfo) rp.getValue();
        }
    }

    @Override
    public void receive(Response response) {
        // Non-text responses are ignored. Type 3055 carries a message that is shown raw in a
        // dialog (what 2). Any other text type goes through handleResponse for Base64 and GB2312
        // decoding.
        if (response instanceof TextResponse) {
            if (((TextResponse) response).getType() == 3055) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = ((TextResponse) response).getContent();
                RiskAndSignHandler h = handler;
                if (h != null) {
                    h.sendMessage(msg);
                }
            } else {
                handleResponse((TextResponse) response);
            }

        }
    }

    @Override
    public void request() {
        // Without loanInfo no request is sent, so nothing fills the text view.
        if (loanInfo != null) {
            String msg = String.format("ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=%s\r\nctrlid_1=36732\r\nctrlvalue_1=%s", loanInfo.getLoanId(), "1");
            RequestSender.sendRequest(3116, 21521, getRequestId(), msg);
        }
    }

    /**
     * The dialog is titled with the app name, and its OK button only dismisses it.
     */
    public void showRetMsgDialog(String retmsg) {
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.app_name)).setMessage(retmsg).setPositiveButton("确定", new RetMsgDialogListener(this)).create();
        dialog.show();
    }

    @Override
    public void unlock() {
    }

    /**
     * 1：显示风险提示或合同文本；2：显示签署结果
     */
    static class RiskAndSignHandler extends Handler {
        private MicroLoanRiskAndSign page;

        RiskAndSignHandler(MicroLoanRiskAndSign page, Object unused) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 and 2 match the posts in handleResponse and receive; any other value is
            // ignored.
            if (msg.what == 1) {
                getContentView(page).setText((String) msg.obj);
            } else if (msg.what == 2) {
                page.showRetMsgDialog((String) msg.obj);
            }
        }
    }

    /**
     * 提示框的确定按钮：关闭提示框
     */
    static class RetMsgDialogListener implements DialogInterface.OnClickListener {
        private MicroLoanRiskAndSign page;

        RetMsgDialogListener(MicroLoanRiskAndSign page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
