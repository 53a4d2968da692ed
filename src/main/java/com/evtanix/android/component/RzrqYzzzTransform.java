/*
 * Margin-trading bank transfer form whose fields, field ids and request ids depend on type, read
 * from the view's XML attributes: type 1 adds a bank/fund password query with its own button, and
 * type 2 adds an available-amount line. After inflation the page registers for a session id and
 * builds a TransformHandler. receive either hides fields whose status carries a flag bit or posts
 * small Runnables that fill the bank row and amounts on the view's thread. Button clicks validate
 * input, send a memo of control id/value pairs, then queue a message that clears the entered text.
 * Text replies go through the handler to a dialog, and for ids 3014 and 3015 confirming calls
 * request again.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.DialogDismissListener;
import unnamed.DialogOkListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.CurveAttrs;

/**
 * 融资融券转账页面
 */
public class RzrqYzzzTransform extends LinearLayout implements View.OnClickListener, PageLifecycle, DataReceiver {

    /**
     * Left at 0 if registration throws; request and both submit paths send whatever value it
     * holds.
     */
    private int sessionId; //页面注册后得到的本地id，请求时使用

    /**
     * Only the two-argument constructor runs init, so with this one type stays 0, initViews sets
     * no field list or extra views, and request sends nothing.
     */
    public RzrqYzzzTransform(Context context) {
        super(context);
    }

    public RzrqYzzzTransform(Context context, AttributeSet attrsSet) {
        super(context, attrsSet);
        init(context, attrsSet);
    }

    public void init(Context context, AttributeSet attrsSet) {
        // Index 0 of the styleable set is read with default 1, so a layout that omits the
        // attribute gets type 1 and the query fields.
        TypedArray typedArray = context.obtainStyledAttributes(attrsSet, CurveAttrs.RZRQ_YZZZ_TRANSFORM);
        //type的值是通过在xml文件中设置获得得，用来判断当前页面属于融资闯关还是融券闯关。
        type = typedArray.getInt(0, 1);
        // TypedArray instances are pooled, so the array is returned right after the single read.
        typedArray.recycle();
    }

    private Button transferButton;
    private EditText transferMoney;
    private TextView availableMoney;
    private TextView bankRow;
    private EditText bankPassword;
    private EditText fundPassword;
    private Button queryButton;
    private EditText queryBankPassword;
    private EditText queryFundPassword;

    //根据该值的不同(2为融資闯关）加载不同的布局。1:为融券闯关
    private int type;

    /**
     * Its order is the order receive walks the fields; it lacks 36705, so type 1 never touches
     * availableMoney.
     */
    private static final int[] QUERY_FIELD_IDS = {36701, 36702, 36703, 36704, 36706, 36707};  //融券
    /**
     * Holds 36705 but not 36706 or 36707, so type 2 never hides the query password boxes.
     */
    private static final int[] TRANSFER_FIELD_IDS = {36701, 36702, 36703, 36704, 36705};  //融资

    private int[] fieldIds;//页面根据type选择fieldids。

    private TransformHandler handler;

    // 完成布局文件的时候调用
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        try {
            sessionId = InstanceRegistry.register(this);  //注册，获取本地id
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // Created in onFinishInflate, so it is bound to the looper of the thread that inflated the
        // view, and handleMessage runs there.
        handler = new TransformHandler(this);
        bankRow = (TextView) findViewById(R.id.bank_row);

        bankPassword = (EditText) findViewById(R.id.bank_password);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        fundPassword = (EditText) findViewById(R.id.fund_password);
        transferButton = (Button) findViewById(R.id.button_transfer);

        transferButton.setOnClickListener(this);

        //判断融券还是融资布局
        if (type == 1) {
            // Only type 1 looks up the query controls; under type 2 they stay null, which the
            // handler's clear and HideViewTask both tolerate.
            fieldIds = RzrqYzzzTransform.QUERY_FIELD_IDS;
            queryBankPassword = (EditText) findViewById(R.id.bank_password1);
            queryFundPassword = (EditText) findViewById(R.id.fund_password1);
            queryButton = (Button) findViewById(R.id.button_query);
            //设置监听
            queryButton.setOnClickListener(this);
        } else if (type == 2) {
            fieldIds = RzrqYzzzTransform.TRANSFER_FIELD_IDS;
            // availableMoney is looked up only for type 2; under type 1 it stays null and
            // AvailableMoneyUpdater checks for that.
            availableMoney = (TextView) findViewById(R.id.available_money);
        }

    }

    /**
     * 在界面线程中设置控件的可见性
     *
     * @param visibility 可见性
     */
    private void hideViewDelayed(View view, int visibility) {
        // HideViewTask checks for a null view itself, so hiding a control this type never looked
        // up does nothing.
        Runnable run = new HideViewTask(this, view, visibility);
        post(run);
    }

    @Override
    public void onPageFinishInflate() {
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

    /**
     * 关闭输入法
     */
    public void closeInputChanged() {
        Activity activity = MiddlewareProxy.getActivity();
        // No activity means no service lookup; without a focused view there is no window token to
        // close the keyboard from.
        InputMethodManager imm = activity == null ? null : (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity != null) {
            final View focusView = activity.getCurrentFocus();
            if (focusView != null) {
                imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    //页面切换到后台的时候自动关闭输入法
    @Override
    public void onBackground() {
        closeInputChanged();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof QuoteMessage) {
            QuoteMessage quoteMessage = (QuoteMessage) data;

            int len = fieldIds.length;  //字段数量

            for (int i = 0; i < len; i++) {
                // The mask keeps only the 0x8000000 bit, so the test holds whenever that bit is
                // set, whatever other status bits are present.
                final boolean hasNotSupport = (quoteMessage.getStatus(fieldIds[i]) & 0x8000000) == 0x8000000;  //获取字段状态，带有该标志时隐藏对应控件

                // A flagged field is hidden and its value is not read.
                if (hasNotSupport) {
                    switch (fieldIds[i]) {
                        case 36701:
                            hideViewDelayed(bankRow, View.GONE);  //当前数据不可用则隐藏
                            break;
                        case 36702:
                            hideViewDelayed(bankPassword, View.GONE);
                            break;
                        case 36703:
                            hideViewDelayed(fundPassword, View.GONE);
                            break;
                        case 36704:
                            hideViewDelayed(transferMoney, View.GONE);
                            break;
                        case 36705:
                            hideViewDelayed(availableMoney, View.GONE);
                            break;
                        case 36706:
                            hideViewDelayed(queryBankPassword, View.GONE);
                            break;
                        case 36707:
                            hideViewDelayed(queryFundPassword, View.GONE);
                            break;
                    }
                } else {
                    // Values are newline-separated and the second line is used: "x\ny" gives "y";
                    // a single line, an empty second line or the text "null" leaves the field
                    // untouched.
                    String message = quoteMessage.getValue(fieldIds[i]);
                    if (message != null) {
                        String[] array = message.split("\n");
                        if (array.length > 1 && array[1] != null && !"".equals(array[1]) && !"null".equals(array[1])) {
                            message = array[1];
                            // Only 36701, 36704 and 36705 reach the screen; the password ids have
                            // no case here, so their values are ignored.
                            switch (fieldIds[i]) {
                                case 36701:
                                    if (!"".equals(message) && message != null) {
                                        BankRowUpdater updater = new BankRowUpdater(this, message);
                                        post(updater);
                                    }
                                    break;
                                case 36704:
                                    if (message != null && !"".equals(message)) {
                                        try {
                                            // message came from a split on newline and holds none,
                                            // so first and second are both -1 and substring(0,
                                            // length) keeps the whole text: "1000.00" stays
                                            // "1000.00".
                                            int first = message.indexOf('\n');
                                            int second = message.indexOf('\n', first + 1);
                                            message = message.substring(first + 1, second < 0 ? message.length() : second);
                                            if (message != null && !"null".equals(message)) {
                                                TransferMoneyUpdater updater = new TransferMoneyUpdater(this, message);
                                                post(updater);
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                    break;
                                case 36705:
                                    if (!"".equals(message) && message != null) {
                                        AvailableMoneyUpdater updater = new AvailableMoneyUpdater(this, message);
                                        post(updater);
                                    }
                                    break;
                            }
                        }
                    }

                }
            }
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct pack = (StuffTextStruct) data;
            // Message what=3 hands the StuffTextStruct to the handler, so the dialog is built off
            // the receive thread.
            Message msg = new Message();
            pack.getId();
            msg.what = 3;
            msg.obj = pack;
            handler.sendMessage(msg);
        }
    }

    //请求后台接口数据
    @Override
    public void request() {
        // Uses the same ids as the matching submit in onClick but with an empty memo; any other
        // type sends nothing.
        if (type == 1) {
            RequestSender.send(2606, 1996, sessionId, "");

        } else if (type == 2) {
            RequestSender.send(2606, 1998, sessionId, "");
        }
    }

    /**
     * These static accessors are how the nested handler and Runnables reach the page's views and
     * state.
     */
    public static TextView getBankRow(RzrqYzzzTransform page) {
        return page.bankRow;
    }

    /**
     * applyData writes the second line of field 36702 into bankPassword when that line is present.
     */
    public static void dispatchData(RzrqYzzzTransform page, final QuoteMessage data) {
        page.applyData(data);
    }

    /**
     * The handler calls this for message 3, so the dialog is created on the handler's thread.
     */
    public static void dispatchError(RzrqYzzzTransform page, final StuffTextStruct data) {
        page.showError(data);
    }

    public static EditText getBankPassword(RzrqYzzzTransform page) {
        return page.bankPassword;
    }

    public static TextView getAvailableMoney(RzrqYzzzTransform page) {
        return page.availableMoney;
    }

    public static int getSessionId(RzrqYzzzTransform page) {
        return page.sessionId;
    }

    public static int getType(RzrqYzzzTransform page) {
        return page.type;
    }

    public static EditText getFundPassword(RzrqYzzzTransform page) {
        return page.fundPassword;
    }

    public static EditText getTransferMoney(RzrqYzzzTransform page) {
        return page.transferMoney;
    }

    public static EditText getQueryBankPassword(RzrqYzzzTransform page) {
        return page.queryBankPassword;
    }

    public static EditText getQueryFundPassword(RzrqYzzzTransform page) {
        return page.queryFundPassword;
    }

    private void applyData(QuoteMessage quoteMessage) { //数据回画界面
        if (quoteMessage != null) {
            String message = quoteMessage.getValue(36701);
            if (message != null) {
                String[] array = message.split("\n");
                if (array.length > 1) {
                    message = array[1];

                }
            }
            message = quoteMessage.getValue(36702);

            if (message != null) {
                String[] array = message.split("\n");
                // A missing second line leaves the box as it is: "label\n" splits into one element
                // because split drops trailing empty strings.
                if (array.length > 1 && !"".equals(array[1]) && array[1] != null) {
                    message = array[1];
                    if (bankPassword != null) {
                        bankPassword.setText(message);
                    }
                }
            }
        }
    }

    private void showError(StuffTextStruct data) {  //错误信息处理
        if (data != null) {
            String title = data.getCaption();
            String contentErr = data.getContent();
            // A reply with neither caption nor content shows no dialog.
            if (title != null || contentErr != null) {
                int errorType = data.getId();  //错误码的类型
                // 3014 and 3015 get a notice with OK and Cancel, where OK dismisses and calls
                // request again; every other id gets a one-button dialog titled with the reply's
                // caption.
                if (errorType != 3014 && errorType != 3015) {
                    new AlertDialog.Builder(getContext()).setTitle(title).setMessage(contentErr)
                            .setNegativeButton(getResources().getString(R.string.label_ok_key), new DialogDismissListener(this)).create().show();//取消按钮
                } else {
                    // The reply's caption is not used on this path; the title is the fixed notice
                    // string.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(contentErr).setPositiveButton(getResources().getString(R.string.button_ok), new ReviseNoticeOkListener(this, errorType))
                            .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogDismissListener(this))
                            .create();
                    alertDialog.show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
// 点击闯关按钮
        if (v == transferButton) {
            String dialogMessage = transferMoney.getText().toString();
            // Parsing is tried when the amount box is hidden or holds text. "0" or "0.00" parses
            // to 0 and is rejected; "abc" fails to parse and is rejected only while the box is
            // visible, so a hidden box passes even when empty; a visible empty box goes to the
            // else branch.
            if ((transferMoney.getVisibility() == View.GONE) || !("".equals(dialogMessage) || dialogMessage == null)) {
                try {
                    double price = Double.parseDouble(dialogMessage);
                    if (price == 0) {
                        showMsgDialog(0, "转账金额不能为0");
                        return;
                    }
                } catch (NumberFormatException e) {
                    if (transferMoney.getVisibility() != View.GONE) {
                        showMsgDialog(0, "请输入转账金额");
                        return;
                    }
                }
            } else {
                showMsgDialog(0, "请输入转账金额");
                return;
            }

            // Read after validation, and the two passwords are not checked on this path, so empty
            // passwords are sent as empty values.
            String bankPwdString = bankPassword.getText().toString();
            String fundPwdString = fundPassword.getText().toString();
            String moneyString = transferMoney.getText().toString();

            StringBuffer memo = new StringBuffer();
            // Newline-separated key=value pairs: reqctrl, ctrlcount=3, then ctrlid_n/ctrlvalue_n
            // for 36702, 36703 and 36704 in that order.
            memo.append("reqctrl=5113\nctrlcount=3\nctrlid_0=36702\nctrlvalue_0=").append(bankPwdString)
                    .append("\nctrlid_1=36703\nctrlvalue_1=").append(fundPwdString)
                    .append("\nctrlid_2=36704\nctrlvalue_2=").append(moneyString);
            if (type == 1) {
                RequestSender.send(2606, 1996, sessionId, memo.toString());

            } else if (type == 2) {
                RequestSender.send(2606, 1998, sessionId, memo.toString());
            }
            // Queued after the send, so the boxes are emptied whatever the reply turns out to be.
            handler.sendEmptyMessage(4);
        }
// 点击进行查询按钮
        else if (v == queryButton) {
            String bankPwdString = queryBankPassword.getText().toString();
            String fundPwdString = queryFundPassword.getText().toString();

            // A hidden password box is not required; a visible empty one stops the query with a
            // prompt.
            if ((queryBankPassword.getVisibility() != View.GONE) && (bankPwdString == null || "".equals(bankPwdString))) { //当前编辑框没有数据。
                showMsgDialog(0, "请输入银行密码");
                return;
            }

            if ((queryFundPassword.getVisibility() != View.GONE) && (fundPwdString == null || "".equals(fundPwdString))) {  //当前编辑框没有数据。

                showMsgDialog(0, "请输入资金密码");
                return;
            }
            StringBuffer memo = new StringBuffer();
            // Same layout as the transfer memo, with reqctrl 5114 and two pairs, 36706 then 36707;
            // it is sent with the type 1 request id because only the type 1 layout sets up this
            // button.
            memo.append("reqctrl=5114\nctrlcount=2\nctrlid_0=36706\nctrlvalue_0=").append(bankPwdString)
                    .append("\nctrlid_1=36707\nctrlvalue_1=").append(fundPwdString);
            RequestSender.send(2606, 1996, sessionId, memo.toString());
            handler.sendEmptyMessage(5);
        }
    }

    public void showMsgDialog(int which, String dialogMessage) { //输入校验不通过时弹出提示。
        // Built and shown directly, so callers must be on the UI thread; onClick is.
        AlertDialog stockProfitDialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(dialogMessage).setPositiveButton("确定", new DialogOkListener(this)).create();
        stockProfitDialog.show();

    }

    /**
     * 处理本页消息：3 显示应答的提示信息；4 转账提交后、5 查询提交后清空已输入的密码（及金额）
     */
    static class TransformHandler extends Handler {
        private final RzrqYzzzTransform page;

        TransformHandler(RzrqYzzzTransform page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Message 3 must carry a StuffTextStruct in obj, as receive sends it, or this
                    // cast fails.
                    dispatchError(page, (StuffTextStruct) msg.obj);
                    break;
                case 4:
                    clear(getBankPassword(page));
                    clear(getFundPassword(page));
                    clear(getTransferMoney(page));
                    break;
                case 5:
                    clear(getQueryBankPassword(page));
                    clear(getQueryFundPassword(page));
                    break;
                default:
                    break;
            }
        }

        /**
         * The null check covers controls not looked up for the current type, such as the query
         * boxes under type 2.
         */
        private void clear(EditText edit) {
            if (edit != null) {
                edit.setText("");
            }
        }
    }

    /**
     * 在界面线程设置控件的可见性
     */
    static class HideViewTask implements Runnable {
        private final View view;
        private final int visibility;

        HideViewTask(RzrqYzzzTransform page, View view, int visibility) {
            this.view = view;
            this.visibility = visibility;
        }

        @Override
        public void run() {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * 显示银行账号
     */
    static class BankRowUpdater implements Runnable {
        private final RzrqYzzzTransform page;
        private final String text;

        BankRowUpdater(RzrqYzzzTransform page, String text) {
            this.page = page;
            this.text = text;
        }

        @Override
        public void run() {
            // The view is fetched when the task runs, not when it is posted.
            TextView view = getBankRow(page);
            if (view != null) {
                view.setText(text);
            }
        }
    }

    /**
     * 填入转账金额
     */
    static class TransferMoneyUpdater implements Runnable {
        private final RzrqYzzzTransform page;
        private final String text;

        TransferMoneyUpdater(RzrqYzzzTransform page, String text) {
            this.page = page;
            this.text = text;
        }

        @Override
        public void run() {
            EditText view = getTransferMoney(page);
            if (view != null) {
                view.setText(text);
            }
        }
    }

    /**
     * 显示可转金额
     */
    static class AvailableMoneyUpdater implements Runnable {
        private final RzrqYzzzTransform page;
        private final String text;

        AvailableMoneyUpdater(RzrqYzzzTransform page, String text) {
            this.page = page;
            this.text = text;
        }

        @Override
        public void run() {
            TextView view = getAvailableMoney(page);
            if (view != null) {
                view.setText(text);
            }
        }
    }

    /**
     * 3014/3015 提示的确定：关闭提示框并重新请求本页数据
     */
    static class ReviseNoticeOkListener implements DialogInterface.OnClickListener {
        private final RzrqYzzzTransform page;
        private final int errorType;

        ReviseNoticeOkListener(RzrqYzzzTransform page, int errorType) {
            this.page = page;
            this.errorType = errorType;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // After dismissing, request re-sends the page's query for the current type with an
            // empty memo.
            dialog.dismiss();
            page.request();
        }
    }
}
