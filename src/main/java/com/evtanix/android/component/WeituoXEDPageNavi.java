/*
 * Hosts the micro-loan button bar, sends a status query when inflated, and routes the back key to
 * a repayment view. initViews wires the button, finds the bar, creates NavHandler and sends a
 * one-control text request. A TextResponse shaped "code|amount" with code 0 and a non-zero amount
 * posts message 1, which shows a notice dialog; pressing OK on it focuses tab 0 of the bar.
 * onKeyDown forwards back to the repayment view only when the repayment fields and the selected
 * tab allow it. The repayment fields change through their setters, and this class reads them only
 * in onKeyDown. onRemove drops NavHandler, so replies that arrive later show nothing.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import unnamed.ActionEvent;
import unnamed.ColumnCallback;
import unnamed.KeyHandler;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.SessionUtil;
import unnamed.StringUtil;
import unnamed.TextResponse;

public class WeituoXEDPageNavi extends LinearLayout implements View.OnClickListener, PageLifecycle3,
        ColumnCallback, KeyHandler {

    /**
     * Clicking it sends action event 1, as on the contract table page.
     */
    private Button button;
    /**
     * 微额贷标签栏按钮容器
     */
    private GGPriceButtonBar priceButtonBar;
    /**
     * page 导航辅助类
     */
    private NavHandler navHandler;
    /**
     * 标志childview是否被点击，如果点击比如借款按钮，用完之后置为false
     */
    private boolean childViewClick = false;
    /**
     * 还款类型
     */
    private int repaymentPageType = -1;
    /**
     * 标志还款列表类型
     */
    private int repaymentListTag = -1;
    /**
     * 返回键是否可用
     */
    private boolean repaymentPageCanBack = false;

    public WeituoXEDPageNavi(Context context) {
        super(context);
    }

    public WeituoXEDPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated because initViews looks them up and sends the query
        // at once.
        initViews();
    }

    private void initViews() {
        button = (Button) findViewById(R.id.btn_lixi);
        button.setOnClickListener(this);
        priceButtonBar = (GGPriceButtonBar) findViewById(R.id.priceButtonBar);
        // The second argument is null, and the constructor does not store it.
        navHandler = new NavHandler(this, null);
        // Sent once per inflation; the parameter text is CRLF-separated key=value lines with one
        // control whose value is filled from the format argument. The reply comes back through
        // receive() to handleTextReturn.
        RequestSender.sendRequest(3101, 21525, getSessionId(), String.format(
                "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s", "isGetStatusNum"));
    }

    public void onClick(View v) {
        if (v == button) {
            ActionEvent actionEvent = new ActionEvent(1);
            RequestSender.sendAction(actionEvent);
        }
    }

    /**
     * 获取sessionid
     *
     * @return 成功获取返回sessionid，否者返回-1
     */
    private int getSessionId() {
        // Falls back to -1 when SessionUtil throws; the exception is only printed.
        int sessionId = -1;
        try {
            sessionId = SessionUtil.getSessionId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void request() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Pending messages are cleared and the handler is set to null, so any later reply that reaches
     * handleTextReturn posts nothing.
     */
    @Override
    public void onRemove() {
        if (navHandler != null) {
            navHandler.removeCallbacksAndMessages(null);
            navHandler = null;
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void receive(Response response) {
        // Only text replies are handled; other response types are ignored.
        if (response instanceof TextResponse) {
            handleTextReturn((TextResponse) response);
        }
    }

    /**
     * Expects exactly two '|' fields, both integers. "0|5000" sends message 1; "0|0" and "1|5000"
     * do nothing; "0|5|1" has three fields and is ignored; "x|1" throws NumberFormatException,
     * which is printed and ignored.
     */
    public void handleTextReturn(TextResponse tret) {
        if (tret == null) {
            return;
        }
        String str = tret.getContent();
        if (str == null) {
            return;
        }
        String[] strs = StringUtil.split(str, "|");
        if (strs == null || strs.length != 2) {
            return;
        }
        try {
            int code = Integer.parseInt(strs[0]);
            int maxAmount = Integer.parseInt(strs[1]);

            if (code == 0) {
                // navHandler is read once so the null check and the send use the same reference,
                // even if onRemove clears the field.
                NavHandler handler = navHandler;
                if (maxAmount != 0 && handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示借款说明对话框
     */
    public void showNoticeDialog() {
        // The cancel button has a null listener, so it only closes the dialog.
        String noticeData = getResources().getString(R.string.wt_xe_jksm);
        new AlertDialog.Builder(getContext()).setMessage(noticeData).setPositiveButton("确定",
                new NoticeDialogListener(this)).setNegativeButton("取消", null).create().show();
    }

    public GGPriceButtonBar getGgPriceButtonBar() {
        return priceButtonBar;
    }

    public void setGgPriceButtonBar(GGPriceButtonBar ggPriceButtonBar) {
        this.priceButtonBar = ggPriceButtonBar;
    }

    public boolean isChildViewClick() {
        return childViewClick;
    }

    public void setChildViewClick(boolean childViewClick) {
        this.childViewClick = childViewClick;
    }

    public int getRepaymentPageType() {
        return repaymentPageType;
    }

    public void setRepaymentPageType(int repaymentPageType) {
        this.repaymentPageType = repaymentPageType;
    }

    public int getRepaymentListTag() {
        return repaymentListTag;
    }

    public void setRepaymentListTag(int repaymentListTag) {
        this.repaymentListTag = repaymentListTag;
    }

    public boolean isRepaymentPageCanBack() {
        return repaymentPageCanBack;
    }

    public void setRepaymentPageCanBack(boolean repaymentPageCanBack) {
        this.repaymentPageCanBack = repaymentPageCanBack;
    }

    /**
     * 返回键的处理，交给还款界面处理
     */
    @Override
    public boolean onKeyDown(int keyCode) {

        // Returns true only when the back key is handed on. The flag must be false, a repayment
        // type must be set, tab 1 must be selected, and the repayment view must be both
        // MicroLoanRepayment and KeyHandler. A page type of 0 returns false, so the caller handles
        // back itself.
        if (!childViewClick && repaymentPageType != -1) {
            if (priceButtonBar.getSelectedIndex() == 1) {
                View repaymentPageParent = findViewById(R.id.repaymentPageContainer);
                if (repaymentPageParent != null) {
                    View repaymentPage = repaymentPageParent.findViewById(R.id.repaymentView);
                    if (repaymentPage != null) {
                        if (repaymentPage instanceof MicroLoanRepayment
                                && repaymentPage instanceof KeyHandler) {
                            int pageType = ((MicroLoanRepayment) repaymentPage)
                                    .getCurrentPageType();
                            if (pageType == 0) {
                                return false;
                            }
                            ((KeyHandler) repaymentPage).onKeyDown(KeyEvent.KEYCODE_BACK);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 消息1：可借款时显示借款说明
     */
    private static class NavHandler extends Handler {
        private final WeituoXEDPageNavi navi;

        NavHandler(WeituoXEDPageNavi navi, Object unused) {
            this.navi = navi;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent only by handleTextReturn, after a code 0 reply with a non-zero
            // amount.
            if (msg.what == 1) {
                navi.showNoticeDialog();
            }
        }
    }

    /**
     * 借款说明点确定：切到借款标签页
     */
    private static class NoticeDialogListener implements DialogInterface.OnClickListener {
        private final WeituoXEDPageNavi navi;

        NoticeDialogListener(WeituoXEDPageNavi navi) {
            this.navi = navi;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Tab 0 is focused through the same button bar that gotoJkPage in WeituoXEDWo uses.
            navi.getGgPriceButtonBar().setButtonFocus(0);
        }
    }

}
