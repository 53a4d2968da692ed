/*
 * A transfer form: it collects a bank password, a trading password and an amount, lets the user
 * pick a fund type from a spinner, and sends them as one ctrl text request through
 * MiddlewareProxy. Replies come back through receive. Control structs fill the account list and
 * the transferable balance, and can hide either password field. Text structs are handed to
 * MyHandler, which turns them into dialogs. The order of calls matters: onFinishInflate binds the
 * views, onForeground builds the soft keyboard that the transfer button later hides, and request
 * asks for the first data. When the account list arrives, index 0 is selected and requestZJ is
 * sent, and every request shares the id held in instanceid until onRemove releases it.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.MoneyValueFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 转账银行
 */
public class DYHStockToBank extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        ComponentContainer, HexinSpinnerExpandView.SpinnerItemListener {

    public Button btnTransfer;//转账按钮
    public HexinSpinnerView bankSpinner; // 账户选择
    public EditText bankPassword;//银行密码
    public EditText dealPassword;//交易密码
    public EditText transferMoney;//转账金额
    public TextView bankmoney; //银行余额
    /**
     * Filled by showCanTransfer with the first line of control 2110's content.
     */
    public TextView bankmoneyValue;

    public RelativeLayout can_transfer;//可转金额容器
    /**
     * Carries text replies from receive as HANDLER_SHOW_ALERTDIALOG messages so that the dialogs
     * are built in handleMessage; onRemove sets it to null.
     */
    public MyHandler handler;
    /**
     * -1 means not registered; getInstanceid registers on demand and onRemove resets the field to
     * -1.
     */
    public int instanceid = -1;
    /**
     * Position in mArrayAccount that is currently selected, sent as ctrlvalue_0 by both the
     * transfer request and requestZJ; it stays -1 until an account list has been received.
     */
    public int zjlbIndex = -1; //资金类别
    /**
     * Previous selection, compared in onItemClick so that only a real change of fund type clears
     * the form and queries again.
     */
    public int lastIndex = -1;

    /**
     * Control ids that receive reads in this order: 2110 fills the balance, 36714 the account
     * list, and 36715 and 36716 can hide the bank and trading password fields.
     */
    public int[] defaultDataIds = new int[]{2110, 36714, 36715, 36716};

    /**
     * Flag passed to updateSpinner and matched in onItemClick to recognise clicks in the account
     * list.
     */
    public static final int ACCOUNT_TEXT = 0;
    /**
     * Lines of control 36714's content, used as spinner labels and indexed by zjlbIndex and by the
     * clicked position.
     */
    public String[] mArrayAccount;

    /**
     * Built by initSoftKeyboard in onForeground and dropped in onRemove; onClick calls
     * hideKeyboard on it before sending.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public DYHStockToBank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYHStockToBank(Context context) {
        super(context);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct tt = new TitleStruct();
        tt.setTitle(getContext().getResources().getString(R.string.dyhzj_zqzyh_text));
        return tt;
    }

    /**
     * 请求出金金额
     */
    @Override
    public void request() {
        // Goes through getInstanceid, so the view registers itself before its first request.
        MiddlewareProxy.addRequestToBuffer(2903, 20004,
                getInstanceid(), "");
    }

    /**
     * Registers this view once, while instanceid is still -1, and stores the id in instanceid; if
     * the registry is full the exception is only printed and -1 is returned.
     */
    public int getInstanceid() {
        try {
            if (instanceid == -1) {
                instanceid = InstanceRegistry.register(this);
            }
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 初始化View
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The button and the spinner share this as their click listener; onClick tells them apart
        // by identity.
        btnTransfer = (Button) findViewById(R.id.button_transfer);
        btnTransfer.setOnClickListener(this);

        bankSpinner = (HexinSpinnerView) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);

        bankPassword = (EditText) findViewById(R.id.bank_password);
        dealPassword = (EditText) findViewById(R.id.deal_password);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        bankmoney = (TextView) findViewById(R.id.bank_money);
        bankmoneyValue = (TextView) findViewById(R.id.bank_money_value);
        // Built here with no Looper argument, so it is bound to the thread that runs inflation.
        handler = new MyHandler();
        can_transfer = (RelativeLayout) findViewById(R.id.can_transfer);
        initTheme();
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int white = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        int position_one_drawable_id = ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        int bottom_drawable_id = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);

        bankPassword.setTextColor(textColor);
        bankPassword.setHintTextColor(white);
        bankPassword.setBackgroundResource(position_one_drawable_id);

        dealPassword.setTextColor(textColor);
        dealPassword.setHintTextColor(white);

        bankmoney.setTextColor(textColor);
        bankmoneyValue.setTextColor(textColor);

        dealPassword.setBackgroundResource(position_one_drawable_id);

        transferMoney.setTextColor(textColor);
        transferMoney.setHintTextColor(white);
        transferMoney.setBackgroundResource(position_one_drawable_id);
        // The money filter takes its digit count from the money_value_limit resource, and a
        // TextLengthWatcher is also attached with a limit of 12.
        transferMoney.setFilters(new InputFilter[]{new MoneyValueFilter()
                .setDigits(getResources().getInteger(R.integer.money_value_limit))});
        transferMoney.addTextChangedListener(new TextLengthWatcher(transferMoney, 12));

        btnTransfer.setBackgroundResource(bottom_drawable_id);

    }

    @Override
    public void onClick(View v) {
        if (v == btnTransfer) {
            // Only visible fields are checked, so a password hidden by receive is not required.
            // The first empty visible field gets focus and an alert, and nothing is sent.
            clearFocus();
            String passwordText = bankPassword.getText().toString();
            if (bankPassword.getVisibility() == View.VISIBLE
                    && (passwordText == null || "".equals(passwordText))) {
                bankPassword.requestFocus();
                showAlert(null, getResources().getString(R.string.wt_bank_password));
                return;
            }
            String password = dealPassword.getText().toString();
            if (dealPassword.getVisibility() == View.VISIBLE
                    && (password == null || "".equals(password))) {
                dealPassword.requestFocus();
                showAlert(null, getResources().getString(R.string.wt_zijin_password));
                return;
            }
            String turnedDate = transferMoney.getText().toString();
            if (transferMoney.getVisibility() == View.VISIBLE
                    && (turnedDate == null || "".equals(turnedDate))) {
                transferMoney.requestFocus();
                showAlert(null, getResources().getString(R.string.wt_transfer_money));
                return;
            }

            // The request body is read from the fields inside transferRequest before
            // clearAllData(false) empties them, so these calls must stay in this order.
            int selectIndex = zjlbIndex;
            mSoftKeyboard.hideKeyboard();
            transferRequest(selectIndex);
            clearAllData(false);//先清空数据

        } else if (v == bankSpinner) {
            // Opens the list with the current labels; the user's choice comes back in onItemClick
            // with flag ACCOUNT_TEXT.
            bankSpinner.updateSpinner(mArrayAccount, ACCOUNT_TEXT, this);
        }

    }

    /**
     * With true, both password fields are also made visible again; onItemClick uses this on a
     * fund-type change before requestZJ. With false, visibility is kept and only the text is
     * cleared.
     */
    private void clearAllData(boolean isResetDisplay) {
        if (isResetDisplay) {
            bankPassword.setVisibility(View.VISIBLE);
            dealPassword.setVisibility(View.VISIBLE);
        }
        bankPassword.setText("");
        dealPassword.setText("");
        transferMoney.setText("");

    }

    /**
     * Handles a single message type; any other what value is ignored.
     */
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_SHOW_ALERTDIALOG) {
                StuffTextStruct bean = (StuffTextStruct) msg.obj;
                showAlertDialog(bean);
            }

        }
    }

    /**
     * A null struct or null content shows nothing, and a null caption falls back to a default. Id
     * 3046 gets a confirm dialog whose OK sends request 2902/20006. Ids 3004 and 3005 get an alert
     * whose OK sends the same request as request(). Any other id gets a plain alert.
     */
    private void showAlertDialog(StuffTextStruct textStuff) {
        if (textStuff == null) {
            return;
        }
        String caption = textStuff.getCaption();
        String content = textStuff.getContent();
        if (content == null) {
            return;
        }
        if (caption == null) {
            caption = "提示：";
        }
        int id = textStuff.getId();
        if (id == 3046) {
            final HexinDialog popdialog = DialogFactory.createConfirmDialog(
                    getContext(),
                    getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                    (CharSequence) content,
                    getResources().getString(R.string.button_cancel),
                    getResources().getString(R.string.button_ok));
            popdialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the stored instanceid directly rather than getInstanceid.
                            MiddlewareProxy.request(2902, 20006, instanceid,
                                    "");
                            popdialog.dismiss();
                        }
                    });
            popdialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popdialog.dismiss();
                        }
                    });
            popdialog.show();
        } else if (id == 3004 || id == 3005) {
            showAlert(caption, content, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.request(2903, 20004, getInstanceid(), "");
                }
            });
        } else {
            showAlert(caption, content);
        }
    }

    /**
     * 转账
     *
     * @param index
     */
    private void transferRequest(int index) {
        // Unlike request, this reads the field instanceid directly and sends the body built by
        // getRequestText.
        MiddlewareProxy.request(2903, 20005, instanceid,
                getRequestText(index));
    }

    /**
     * 请求的消息内容
     *
     * @param index 资金类别
     */
    private String getRequestText(int index) {
        // Builds key=value lines joined by CRLF: ctrlcount, then four ctrlid_n/ctrlvalue_n pairs,
        // with no CRLF after the last value. For example, index 1 and amount 100 give
        // ctrlvalue_0=1 and end with ctrlvalue_3=100. Field text is inserted as typed.
        String ctrl = "";
        ctrl += "ctrlcount=4\r\n";
        ctrl += "ctrlid_0=" + 36717 + "\r\n";
        ctrl += "ctrlvalue_0=" + index + "\r\n";
        ctrl += "ctrlid_1=" + 36718 + "\r\n";
        ctrl += "ctrlvalue_1=" + bankPassword.getText().toString() + "\r\n";
        ctrl += "ctrlid_2=" + 36719 + "\r\n";
        ctrl += "ctrlvalue_2=" + dealPassword.getText().toString() + "\r\n";
        ctrl += "ctrlid_3=" + 2624 + "\r\n";
        ctrl += "ctrlvalue_3=" + transferMoney.getText().toString();
        return ctrl;

    }

    /**
     * Returns early when a keyboard with all its listeners already exists, so repeated
     * onForeground calls reuse it; otherwise it builds a new one covering the amount and both
     * password fields.
     */
    private void initSoftKeyboard() {
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
        mSoftKeyboard.registerEditState(state);

        HexinCommonSoftKeyboard.EditState bankstate = new HexinCommonSoftKeyboard.EditState(bankPassword, 9);
        mSoftKeyboard.registerEditState(bankstate);

        HexinCommonSoftKeyboard.EditState dealstate = new HexinCommonSoftKeyboard.EditState(dealPassword, 9);
        mSoftKeyboard.registerEditState(dealstate);

        // 键盘弹出时滚动页面，避免遮挡输入框和转账按钮
        SoftKeyboard.KeyboardVisibilityListener mSoftKeboardListener = new SoftKeyboard.KeyboardVisibilityListener() {

            // Remembers the offset applied on show, so dismiss scrolls back by exactly that
            // amount.
            int scrollY = 0;

            @Override
            public void onKeyBoardShow(final int keyBoardHeight, View focusView) {
                // The offset comes from HexinUtils, given the focused field and the transfer
                // button.
                scrollY = HexinUtils.getTransferEditLayoutTopPixel(
                        getContext(), focusView, btnTransfer, false);
                scrollBy(getLeft(), scrollY);
            }

            @Override
            public void onKeyBoardDismiss(int keyBoardHeight, View focusView) {
                scrollBy(getLeft(), -scrollY);
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(mSoftKeboardListener);
        // Registers the keyboard with the current page through MiddlewareProxy.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void onForeground() {
        // Rebuilds the keyboard here because onRemove drops it.
        initSoftKeyboard();

    }

    @Override
    public void onBackground() {

    }

    @Override
    public int OnNotifyProcess(String rule) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Hides the system input method for whichever view holds focus in the current activity.
        View focusView = MiddlewareProxy.getActivity().getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Releases the registered id so a later getInstanceid call registers afresh.
        if (instanceid != -1) {
            InstanceRegistry.unregister(instanceid);
            instanceid = -1;
        }
        // onRemove also drops the keyboard, so a later onForeground builds a new one.
        handler = null;
        mSoftKeyboard = null;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Each id in defaultDataIds is checked. If bit 0x8000000 of its control type is set, 36715
        // hides the bank password and 36716 hides the trading password, while the other ids ignore
        // the bit. Its content is then parsed line by line.
        if (stuff instanceof StuffCtrlStruct) {
            StuffCtrlStruct caStruct = (StuffCtrlStruct) stuff;
            int length = defaultDataIds.length;
            for (int i = 0; i < length; i++) {
                boolean nextItem;
                if ((caStruct.getCtrlType(defaultDataIds[i]) & 0x8000000) == 0x8000000) {
                    nextItem = true;
                } else {
                    nextItem = false;
                }
                if (nextItem) {
                    switch (defaultDataIds[i]) {
                        case 36715:
                            // setViewVisiavle posts the change, so it runs on the view's UI
                            // thread.
                            setViewVisiavle(bankPassword, View.GONE);
                            break;
                        case 36716:
                            setViewVisiavle(dealPassword, View.GONE);
                            break;
                        default:
                            break;
                    }
                }

                // Example: content "\nA\nB" loses its leading newline and splits into [A, B]. A
                // first line that is empty or the text "null" leaves the views unchanged.
                String val = caStruct.getCtrlContent(defaultDataIds[i]);
                if (val != null && val.startsWith("\n")) {
                    val = val.substring(1);//去掉第一个换行符
                }
                if (val != null) {
                    String[] values = val.split("\n");
                    if (values.length > 0 && values[0] != null && !"".equals(values[0])
                            && !"null".equals(values[0])) {
                        switch (defaultDataIds[i]) {
                            case 2110:
                                showCanTransfer(values[0]);
                                break;
                            case 36714:
                                // Every account list that arrives resets the selection to index 0
                                // and queries for it. This runs in a posted Runnable so the
                                // spinner is updated on the UI thread.
                                mArrayAccount = values.clone();
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        updataAccountView();
                                        requestZJ();
                                    }
                                });

                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (stuff instanceof StuffTextStruct) {
            StuffTextStruct textStuff = (StuffTextStruct) stuff;
            // The struct travels as msg.obj and is cast back in MyHandler.handleMessage.
            Message msg = Message.obtain();
            textStuff.getId();
            msg.what = HANDLER_SHOW_ALERTDIALOG;
            msg.obj = textStuff;
            handler.sendMessage(msg);
        }
    }

    /**
     * mArrayAccount[0] exists because receive only stores a list whose first line is non-empty.
     * lastIndex is matched to 0 so that the next spinner pick compares against it.
     */
    private void updataAccountView() {
        zjlbIndex = 0;
        bankSpinner.updateSpinnerText(mArrayAccount[0]);
        lastIndex = zjlbIndex;
    }

    private void requestZJ() {
        // Uses a leading newline and plain newlines, unlike the CRLF body of getRequestText. For
        // example, zjlbIndex 0 ends the body with ctrlvalue_0=0.
        String text = "\nctrlcount=1\nctrlid_0=36717\nctrlvalue_0=" + zjlbIndex;
        MiddlewareProxy.request(2902, 20022, instanceid, text);
    }

    /**
     * Posts the change, so it is applied on the view's UI thread whichever thread calls it.
     */
    private void setViewVisiavle(final View view, final int visibility) {
        post(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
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

    private void showAlert(String title, String content) {
        // Passes a null listener, so OK only closes the dialog.
        showAlert(title, content, null);
    }

    private void showAlert(String title, String content, final OnClickListener listener) {
        // An empty title falls back to a default string. Empty content shows no dialog, and the
        // listener is never run.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.text_sywg_notice);
        }
        if (!TextUtils.isEmpty(content)) {
            final HexinDialog te = DialogFactory.createAlertDialog(getContext(), title, content,
                    getResources().getString(R.string.button_ok));
            te.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before the dialog closes.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    te.dismiss();

                }
            });
            te.show();
        }
    }

    public static final int HANDLER_SHOW_ALERTDIALOG = 1;

    /**
     * Example: after a list arrives, lastIndex is 0. Picking 1 clears the form, shows both
     * password fields and sends requestZJ with 1. Picking 1 again only refreshes the label.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id, int flag) {
        switch (flag) {
            case ACCOUNT_TEXT:
                bankSpinner.updateSpinnerText(mArrayAccount[position]);
                bankSpinner.dismissPop();
                zjlbIndex = position;
                if (zjlbIndex != -1 && lastIndex != -1 && lastIndex != zjlbIndex) {
                    clearAllData(true);
                    requestZJ();
                }
                lastIndex = zjlbIndex;
                break;
            default:
                break;
        }
    }

    /**
     * @param balance 可转账余额
     */
    private void showCanTransfer(final String balance) {
        // The balance container is shown only when the function manager returns 10000 for the key
        // dyh_bank_transfer_is_show; otherwise nothing changes.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("dyh_bank_transfer_is_show", 10000) == 10000) {
            post(new Runnable() {
                public void run() {
                    can_transfer.setVisibility(VISIBLE);
                    bankmoneyValue.setText(balance);
                }
            });
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

}
