/*
 * Shows one contract's fields and hosts an embedded repayment view. onPageFinishInflate finds five
 * text views, wires the jk button, and places a freshly inflated MicroLoanRepayment in its
 * container. request() sends a query with the session id, and each QuoteMessage reply goes to
 * InfoHandler as message 1. That fills every text view whose control value is non-empty and then
 * sends message 2, which asks the repayment view to request its own data. The repayment query
 * therefore follows each contract reply. Tapping jk focuses tab 0 on the enclosing
 * WeituoXEDPageNavi's button bar, and onRemove clears the handler's queue.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ColumnCallback;
import unnamed.QuoteMessage;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.SessionUtil;

/**
 * 页面描述： <br/>
 * XEDWO
 *
 */
public class WeituoXEDWo extends LinearLayout implements View.OnClickListener, PageLifecycle3,
        ColumnCallback {

    /**
     * Each of these five text views is filled from one control value in updateInfo.
     */
    private TextView productText;
    private TextView contractText;
    private TextView amountText;
    private TextView statusText;
    private TextView actionText;
    private Button jkButton;

    private InfoHandler handler;

    /**
     * 还款表格view
     */
    private MicroLoanRepayment repaymentView;

    /**
     * 是否是第一次初始化view
     */
    private boolean firstInitView = false;

    /**
     * 还款table 专用的布局
     */
    private LinearLayout repaymentContainer;

    public WeituoXEDWo(Context context) {
        super(context);
    }

    public WeituoXEDWo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    private void initViews() {

        // Created first because receive() and updateInfo send to it.
        handler = new InfoHandler(this);
        productText = (TextView) findViewById(R.id.product);
        contractText = (TextView) findViewById(R.id.contract_code);
        amountText = (TextView) findViewById(R.id.amount);
        statusText = (TextView) findViewById(R.id.contract_status);
        actionText = (TextView) findViewById(R.id.tixian_enable);
        actionText.setOnClickListener(this);
        jkButton = (Button) findViewById(R.id.jk);
        jkButton.setOnClickListener(this);

        repaymentContainer = (LinearLayout) findViewById(R.id.repayment_container);

        // 初始化还款view
        repaymentView = (MicroLoanRepayment) LayoutInflater.from(getContext()).inflate(
                R.layout.repaymentview, null);
        // Clearing the container first leaves the repayment view as its only child, even if
        // initViews runs again.
        repaymentContainer.removeAllViews();
        repaymentContainer.addView(repaymentView);
        repaymentView.setOtherPageCall(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jk:
                gotoJkPage();
                break;
            // Every other id, including the action text view, does nothing.
            default:
                break;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void request() {
        int sessionId;
        try {
            sessionId = SessionUtil.getSessionId(this);
        } catch (RequestException e) {
            e.printStackTrace();
            return;
        }
        RequestSender.sendRequest(3105, 21506, sessionId, "");
    }

    @Override
    public void receive(Response response) {
        // Only QuoteMessage replies are handled; they are applied on the handler's thread as
        // message 1.
        if (response instanceof QuoteMessage) {
            QuoteMessage cs = (QuoteMessage) response;
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = cs;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void lock() {

    }

    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Drops queued updates so no refresh or repayment query runs after removal.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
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

    public static void updateInfo(WeituoXEDWo wo, QuoteMessage cs) {
        wo.updateInfo(cs);
    }

    private void updateInfo(QuoteMessage cs) {
        // A null reply changes nothing and sends no message 2, so the repayment query is skipped.
        if (cs != null) {
            String product = cs.getCtrlValue(36849);
            // Null or empty values keep the previous text, and the check runs before trimming. "
            // 12 " shows "12", while "   " passes the check and shows as empty.
            if (product != null && !product.equals("")) {
                product = product.trim();
                productText.setText(product);
            }

            String contract = cs.getCtrlValue(36850);
            if (contract != null && !contract.equals("")) {
                contract = contract.trim();
                contractText.setText(contract);
            }

            String amount = cs.getCtrlValue(36851);
            if (amount != null && !amount.equals("")) {
                amount = amount.trim();
                amountText.setText(amount);
            }

            String status = cs.getCtrlValue(36852);
            if (status != null && !"".equals(status)) {
                status = status.trim();
                statusText.setText(status);
            }

            String tixian = cs.getCtrlValue(36853);
            if (tixian != null && !"".equals(tixian)) {
                tixian = tixian.trim();
                actionText.setText(tixian);
            }
            // Sent after every non-null reply, so the repayment list is requested each time the
            // contract info is refreshed.
            handler.sendEmptyMessage(2);

        }

    }

    /**
     * 跳往借款页面
     */
    public void gotoJkPage() {
        // The grandparent must be a WeituoXEDPageNavi, or the cast throws ClassCastException.
        WeituoXEDPageNavi pageUpDown = (WeituoXEDPageNavi) getParent().getParent();
        GGPriceButtonBar priceButtonBar = pageUpDown.getGgPriceButtonBar();
        priceButtonBar.setButtonFocus(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the layout consumes no touches on its own area; its children still
        // get theirs.
        return false;
    }

    /**
     * @return the repaymentView
     */
    public static MicroLoanRepayment getRepaymentView(WeituoXEDWo wo) {
        // Static accessor that lets InfoHandler reach the private repayment view.
        return wo.repaymentView;
    }

    /**
     * @return the firstInitView
     */
    public boolean isFirstInitView() {
        return firstInitView;
    }

    /**
     * @param firstInitView
     *            the firstInitView to set
     */
    public void setFirstInitView(boolean firstInitView) {
        this.firstInitView = firstInitView;
    }

    /**
     * 消息1：刷新合同信息；消息2：查询借款还款列表
     */
    private static class InfoHandler extends Handler {
        private final WeituoXEDWo wo;

        InfoHandler(WeituoXEDWo wo) {
            this.wo = wo;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The type check means a message 1 without a QuoteMessage is ignored.
                    if (msg.obj instanceof QuoteMessage) {
                        updateInfo(wo, (QuoteMessage) msg.obj);
                    }
                    break;
                case 2:
                    // The repayment view issues its own request once the contract fields have been
                    // shown.
                    getRepaymentView(wo).request();
                    break;
                default:
                    break;
            }
        }
    }

}
