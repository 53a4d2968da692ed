/*
 * Shows a form for moving money from a bank account into a securities account, and a second form
 * for querying the bank balance. Views are bound once after inflation, and theme colours and the
 * custom soft keyboard are applied each time the page comes to the foreground. Server control data
 * reaches receive, which hides or shows fields, loads the bank list into bankNames and bankIndex,
 * and fills the balance. Text replies become alerts or a transfer confirmation dialog. The
 * transfer and query buttons validate the visible fields and send CRLF-separated ctrlid/ctrlvalue
 * packets, with transfers going through MiddlewareProxy and queries through the queryZJ component.
 * Every clickEvent action does nothing until a bank list has arrived.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;

public class WeiTuoBankToStockLayoutQs extends WeiTuoActionbarFrame
        implements Component, DataReceiver, View.OnClickListener,
        TextView.OnEditorActionListener,
        View.OnFocusChangeListener,
        HexinSpinnerExpandView.SpinnerItemListener,
        PopupWindow.OnDismissListener {

    /**
     * Control id of the bank selector. The packets send these ids in decimal, for example 116 for
     * 0x74.
     */
    public static final int SPINNER_DATA_ID = 0x74;

    public static final int BANK_PASSWORD_EDIT_DATA_ID = 0x60;
    public static final int SALE_PASSWORD_EDIT_DATA_ID = 0x61;
    public static final int BANK_PASSWORD_EDIT_1_DATA_ID = 0x67;
    public static final int ZI_JIN_PASSWORD_EDIT_DATA_ID = 0x78;
    public static final int YIN_ZHENG_ZI_JIN_DATA_ID = 0x68;

    /**
     * Every control id that receive and queryZJ walk through, in this order. Each id maps to
     * exactly one view in the switch statements there.
     */
    public static final int[] CTRL_DATA_IDS = {
        SPINNER_DATA_ID, BANK_PASSWORD_EDIT_DATA_ID,
        SALE_PASSWORD_EDIT_DATA_ID, BANK_PASSWORD_EDIT_1_DATA_ID,
        ZI_JIN_PASSWORD_EDIT_DATA_ID, YIN_ZHENG_ZI_JIN_DATA_ID
    };

    public RelativeLayout bankSpinner;
    public EditText bankPassword;
    public EditText dealPassword;
    public EditText transferMoney;
    public EditText bankPassword1;
    public EditText moneyPassword;
    public TextView bankZiJin;
    public LinearLayout rect1;
    public LinearLayout rect2;
    public Button transfer;
    public TextView currentBankName;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public PopupWindow popupWindow;
    public Button query;

    //后台传过来的旧值
    public String oldContent;

    /**
     * 简单控件申请的唯一标识
     */
    public int instanceid = -1;

    // 对话框相关id
    public int DIALOGID_0 = 0;
    public int DIALOGID_1 = 1;

    /**
     * 银行索引的真实值
     */
    public int bankIndex = -1;

    /**
     * Filled only by updateSpinner with a non-empty array, so once non-null it always has at least
     * one name.
     */
    public String[] bankNames = null;

    /**
     * Built in initSoftKeyboard and set to null in onRemove, which forces a rebuild on the next
     * foreground.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * 简单空间注册唯一标识
     */
    public int getInstanceid() {
        // Calls register on every invocation, so each request made through this method registers
        // the view again. If the queue is full, the stack trace is printed and the previous id
        // (possibly -1) is returned.
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    public WeiTuoBankToStockLayoutQs(Context context) {
        this(context, null);
    }

    /**
     * Inflation from XML uses this constructor. The child views do not exist yet, so lookup waits
     * for onFinishInflate.
     */
    public WeiTuoBankToStockLayoutQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onForeground() {
        initTheme();
        initSoftKeyboard();
    }

    private void initSoftKeyboard() {
        // Reuses the existing keyboard while it still has all its listeners. After onRemove clears
        // it, or if it lost a listener, a fresh one is built and registered.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        // 转账金额
        HexinCommonSoftKeyboard.EditState transferMoneyState = new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
        // Limits how many decimal places the amount may have, taking the count from a resource
        // integer.
        transferMoney.setFilters(new InputFilter[]{
                new DecimalInputFilter().setDigits(getResources().getInteger(R.integer.yzzz_zzje_xs_num))
        });
        mSoftKeyboard.registerEditState(transferMoneyState);
        //银行密码
        HexinCommonSoftKeyboard.EditState bankpasseordkeyboard = new HexinCommonSoftKeyboard.EditState(bankPassword, 9);
        mSoftKeyboard.registerEditState(bankpasseordkeyboard);
        //资金密码
        HexinCommonSoftKeyboard.EditState dealpasseordkeyboard = new HexinCommonSoftKeyboard.EditState(dealPassword, 9);
        mSoftKeyboard.registerEditState(dealpasseordkeyboard);
        //银行密码
        HexinCommonSoftKeyboard.EditState bankpasseord1keyboard = new HexinCommonSoftKeyboard.EditState(bankPassword1, 9);
        mSoftKeyboard.registerEditState(bankpasseord1keyboard);
        //资金密码
        HexinCommonSoftKeyboard.EditState moneypasseordkeyboard = new HexinCommonSoftKeyboard.EditState(moneyPassword, 9);
        mSoftKeyboard.registerEditState(moneypasseordkeyboard);
        //设置键盘显示的回调函数
        SoftKeyboard.KeyboardVisibilityListener kl = new SoftKeyboard.KeyboardVisibilityListener() {

            public int scrollY = 0;

            @Override
            public void onKeyBoardShow(int keyBoardHeight, View focusedEditText) {
                if (focusedEditText == bankPassword
                        || focusedEditText == transferMoney
                        || focusedEditText == dealPassword) {
                    scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), focusedEditText, transfer, true);
                } else if (focusedEditText == bankPassword1
                        || focusedEditText == moneyPassword) {
                    scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), focusedEditText, query, true);
                }
                scrollBy(getLeft(), scrollY);
            }

            @Override
            public void onKeyBoardDismiss(int keyBoardHeight, View focusedEditText) {
                scrollBy(getLeft(), -scrollY);
            }
        };

        mSoftKeyboard.setKeyBoardStateListener(kl);
        // Attaches the keyboard to the current page so the middleware can show it for the
        // registered fields.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    private void initTheme() {
        // Also paints a parent ScrollView, so the area outside this layout matches the page
        // background.
        ViewParent parent = getParent();
        if (parent instanceof ScrollView) {
            ((ScrollView) parent).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        bankSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        bankPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        bankPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        dealPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        dealPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        transferMoney.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        transferMoney.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        transfer.setTextColor(getResources().getColor(R.color.new_while));
        transfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));

        // Styles the section header that sits between the transfer and query blocks.
        TextView textview = (TextView) findViewById(R.id.textview_temp);
        textview.setBackgroundResource((ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg)));
        textview.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        textview.setPadding((int) getResources().getDimension(R.dimen.weituo_transaction_input_margin_left), 0, 0, 0);

        query.setTextColor(getResources().getColor(R.color.new_while));
        query.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));

        bankPassword1.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        bankPassword1.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        moneyPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        moneyPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        rect1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        rect1.setDividerDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.list_divider_line_one_dp)));

        ((TextView) findViewById(R.id.bank_money)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        bankZiJin.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        rect2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        rect2.setDividerDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.list_divider_line_one_dp)));

        currentBankName.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
    }

    private void initView() {
        // Looks up and wires every child view. All fields used elsewhere are assigned here, so
        // nothing may touch them before onFinishInflate.
        bankSpinner = (RelativeLayout) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);
        bankPassword = (EditText) findViewById(R.id.bank_password);
        bankPassword.setOnFocusChangeListener(this);
        dealPassword = (EditText) findViewById(R.id.deal_password);
        dealPassword.setOnFocusChangeListener(this);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        // Price formatting is applied to the amount only when the function setting
        // "format_price_input" equals 10000. Its default is 0, so it is off unless that value is
        // configured.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("format_price_input", 0) == 10000) {
            HexinUtils.formatPriceInput(transferMoney);
        }
        transferMoney.setOnFocusChangeListener(this);
        transfer = (Button) findViewById(R.id.button_transfer);
        query = (Button) findViewById(R.id.button_query);
        bankPassword1 = (EditText) findViewById(R.id.bank_password1);
        bankPassword1.setOnFocusChangeListener(this);
        moneyPassword = (EditText) findViewById(R.id.money_password);
        moneyPassword.setOnFocusChangeListener(this);
        bankZiJin = (TextView) findViewById(R.id.bank_money_value);
        rect1 = (LinearLayout) findViewById(R.id.rect);
        rect2 = (LinearLayout) findViewById(R.id.rect2);
        currentBankName = (TextView) findViewById(R.id.bank_name);

        // The Enter/IME action on these fields can submit a form, as routed in onEditorAction.
        bankPassword.setOnEditorActionListener(this);
        dealPassword.setOnEditorActionListener(this);
        transferMoney.setOnEditorActionListener(this);
        bankPassword1.setOnEditorActionListener(this);
        moneyPassword.setOnEditorActionListener(this);
        transfer.setOnClickListener(this);
        query.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        clickEvent(view);
    }

    @Override
    public int OnNotifyProcess(String systemNotify) {
        return 0;
    }

    @Override
    public void onRemove() {
        mSoftKeyboard = null;
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        Object value = null;
        if (arg0 != null) {
            value = arg0.getValue();
        }
        if (value instanceof StuffTextStruct) {
            StuffTextStruct st = (StuffTextStruct) value;
            showAlert(st.getCaption(), st.getContent());
        }
    }

    private void clickEvent(View view) {
        // Blocks the bank row, transfer and query alike until the bank list has loaded, because
        // every packet needs bankIndex.
        if (bankIndex < 0 || bankNames == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.bank_row) {
            showPopWindow();
        } else if (viewId == R.id.button_transfer) {
            // 关闭键盘
            clearFocus();
            String bankpassword = bankPassword.getText().toString();
            // Only visible fields must be filled. A field the server hid may stay empty, and its
            // empty text is still sent in the packet.
            if (bankPassword.getVisibility() == View.VISIBLE && (bankpassword == null || "".equals(bankpassword))) {
                bankPassword.requestFocus();
                showAlert(getResources().getString(R.string.wt_bank_password));
                return;
            }
            String dealpassword = dealPassword.getText().toString();
            if (dealPassword.getVisibility() == View.VISIBLE && (dealpassword == null || "".equals(dealpassword))) {
                dealPassword.requestFocus();
                showAlert(getResources().getString(R.string.wt_zijin_password));
                return;
            }
            String money = transferMoney.getText().toString();
            if (transferMoney.getVisibility() == View.VISIBLE && (money == null || "".equals(money))) {
                transferMoney.requestFocus();
                showAlert(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            // The amount must parse to a positive number. "12.5" passes; "0", "0.00", "abc" and ""
            // (which throws, leaving 0) all trigger the format-error alert.
            Double moneyV = 0D;
            try {
                moneyV = Double.parseDouble(money);
            } catch (Exception e) {
            }
            if (moneyV <= 0) {
                showAlert("您的输入数据格式错误，请重新输入!");
                return;
            }
            mSoftKeyboard.hideKeyboard();
            // Four control entries joined by CRLF. Their ids are 116 for the bank index (0x74), 96
            // for the bank password (0x60), 97 for the second password (0x61) and 98 for the
            // amount, which has no constant. With bank 1 and amount 100, the packet contains
            // ctrlvalue_0=1 and ctrlvalue_3=100, followed by reqctrl=6011.
            String packet1 = "ctrlcount=4\r\n"
                    + "ctrlid_0=116\r\n" + "ctrlvalue_0=" + bankIndex + "\r\n"
                    + "ctrlid_1=96\r\n" + "ctrlvalue_1=" + bankpassword + "\r\n"
                    + "ctrlid_2=97\r\n" + "ctrlvalue_2=" + dealpassword + "\r\n"
                    + "ctrlid_3=98\r\n" + "ctrlvalue_3=" + money + "\r\n" + "reqctrl=6011";

            // Sent with the id from getInstanceid. A StuffTextStruct reply with id 3014 to this
            // page leads to the confirmation dialog in receive.
            MiddlewareProxy.request(2621, 1826,
                    getInstanceid(), packet1);

        } else if (viewId == R.id.button_query) {
            // Same check-visible-fields pattern as the transfer path, but with no amount.
            clearFocus();
            String bankpassword = bankPassword1.getText().toString();
            if (bankPassword1.getVisibility() == View.VISIBLE && (bankpassword == null || "".equals(bankpassword))) {
                bankPassword1.requestFocus();
                showAlert(getResources().getString(R.string.wt_bank_password));
                return;
            }
            String dealpassword = moneyPassword.getText().toString();
            if (moneyPassword.getVisibility() == View.VISIBLE && (dealpassword == null || "".equals(dealpassword))) {
                moneyPassword.requestFocus();
                showAlert(getResources().getString(R.string.wt_zijin_password));
                return;
            }
            mSoftKeyboard.hideKeyboard();
            // Three entries: 116 for the bank index, 103 for the query bank password (0x67) and
            // 120 for the query second password (0x78), followed by reqctrl=6015.
            String packet1 = "ctrlcount=3\r\n"
                    + "ctrlid_0=116\r\n" + "ctrlvalue_0=" + bankIndex + "\r\n" + "ctrlid_1=103\r\n" + "ctrlvalue_1=" + bankpassword
                    + "\r\n" + "ctrlid_2=120\r\n" + "ctrlvalue_2=" + dealpassword + "\r\n" + "reqctrl=6015";
            // Goes through queryZJ rather than MiddlewareProxy, so its replies are handled by
            // queryZJ's handlers and not by receive.
            queryZJ.request0(2621, 1826,
                    packet1);

            // Both query passwords are cleared right after sending, whatever the reply turns out
            // to be.
            bankPassword1.setText("");
            moneyPassword.setText("");
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.addRequestToBuffer(2621, 1826,
                getInstanceid(), "");
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrl = (StuffCtrlStruct) arg0;

            int len = CTRL_DATA_IDS.length;
            for (int i = 0; i < len; i++) {
                // 该控件被设为不可见
                if ((ctrl.getCtrlType(CTRL_DATA_IDS[i]) & 0x8000000) == 0x8000000) {
                    switch (CTRL_DATA_IDS[i]) {
                        case BANK_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(bankPassword, View.GONE);
                            break;
                        case BANK_PASSWORD_EDIT_1_DATA_ID:
                            setQueryViewVisiavle(bankPassword1, View.GONE);
                            break;
                        case YIN_ZHENG_ZI_JIN_DATA_ID:
                            setViewVisiavle(bankZiJin, View.GONE);
                            break;
                        case SALE_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(dealPassword, View.GONE);
                            break;
                        case ZI_JIN_PASSWORD_EDIT_DATA_ID:
                            setQueryViewVisiavle(moneyPassword, View.GONE);
                            break;
                        case SPINNER_DATA_ID:
                            setViewVisiavle(bankSpinner, View.GONE);
                            break;
                    }
                } else {
                    // Read for every visible control, but only the balance and bank-list cases use
                    // it.
                    final String bankZiJinValue = ctrl.getCtrlContent(CTRL_DATA_IDS[i]);
                    switch (CTRL_DATA_IDS[i]) {
                        case BANK_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(bankPassword, View.VISIBLE);
                            break;
                        case BANK_PASSWORD_EDIT_1_DATA_ID:
                            setQueryViewVisiavle(bankPassword1, View.VISIBLE);
                            break;
                        case YIN_ZHENG_ZI_JIN_DATA_ID:
                            // Takes the text between the first and second newline, so
                            // "x\n1234.56\n" gives "1234.56". If there is no second newline,
                            // indexOf returns -1 and substring throws. The catch swallows that and
                            // the balance is left unchanged, and a literal "null" is skipped too.
                            if (bankZiJinValue != null && !"".equals(bankZiJinValue)) {
                                try {
                                    int index1 = bankZiJinValue.indexOf('\n') + 1;
                                    final String bankZiJinValue1 = bankZiJinValue.substring(index1,
                                            bankZiJinValue.indexOf('\n', index1));
                                    if (bankZiJinValue1 != null && !"null".equals(bankZiJinValue1)) {
                                        post(new Runnable() {

                                            @Override
                                            public void run() {
                                                bankZiJin.setText(bankZiJinValue1);
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                }
                            }

                            break;
                        case SALE_PASSWORD_EDIT_DATA_ID:
                            setViewVisiavle(dealPassword, View.VISIBLE);
                            break;
                        case ZI_JIN_PASSWORD_EDIT_DATA_ID:
                            setQueryViewVisiavle(moneyPassword, View.VISIBLE);
                            break;
                        case SPINNER_DATA_ID:
                            // Handles the list only when it differs from oldContent, or when none
                            // is stored yet. Re-handling it calls updateSpinner, which resets the
                            // selection to the first bank. "A\nB\nC" becomes three names.
                            if ((oldContent != null && !oldContent.equals(bankZiJinValue)) || oldContent == null) {
                                if (bankZiJinValue != null) {
                                    oldContent = bankZiJinValue;
                                    final String[] names = bankZiJinValue.split("\n");
                                    post(new Runnable() {

                                        @Override
                                        public void run() {
                                            updateSpinner(names);
                                        }
                                    });
                                }
                            }
                            break;
                    }
                }
            }
        } else if (arg0 instanceof StuffTextStruct) {
            final StuffTextStruct temp = (StuffTextStruct) arg0;
            int id = temp.getId();

            // A text reply with id 3014 opens the transfer confirmation dialog. Any other id is
            // shown as a plain alert.
            if (id == 3014) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showTransferConfirmAlert(arg0);
                    }
                });
            } else {
                post(new Runnable() {

                    @Override
                    public void run() {
                        showAlert(temp.getCaption(), temp.getContent());
                    }
                });
            }
        }

    }

    @SuppressWarnings("deprecation")
    private void setQueryViewVisiavle(final View view, final int visiavle) {
        post(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(visiavle);
                if (bankPassword1.getVisibility() == View.GONE && moneyPassword.getVisibility() == View.GONE) {
                    setViewVisiavle(rect2, View.GONE);
                } else {
                    setViewVisiavle(rect2, View.VISIBLE);
                }
            }

        });
    }

    /**
     * Posts the change to the view's message queue instead of applying it directly, so receive can
     * call it from a reply.
     */
    private void setViewVisiavle(final View view, final int visiavle) {
        post(new Runnable() {

            @Override
            public void run() {
                view.setVisibility(visiavle);
            }

        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == transferMoney) {
            clickEvent(transfer);
        } else if (v == bankPassword1) {
            if (moneyPassword.getVisibility() != View.VISIBLE) {
                clickEvent(query);
            }
        } else if (v == moneyPassword) {
            clickEvent(query);
        }
        return false;
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
    }

    /**
     * Used for the local validation messages, which always get the default title.
     */
    private void showAlert(String alterContent) {
        showAlert(null, alterContent);
    }

    private void showAlert(String title, String alertContent) {
        // An empty or null message shows nothing. An empty title falls back to a fixed default.
        if (alertContent == null || "".equals(alertContent)) {
            return;
        }
        if (title == null || "".equals(title)) {
            title = "提示";
        }

        // A single-button prompt whose OK button only dismisses it.
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, alertContent, "确定");
        final Dialog d = dialog;
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                d.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Shows the chosen name and sends a factory-built parameter with reqtype 0x40000 and control
     * 0x74 set to the index. The index must lie within bankNames.
     */
    private void updateCurrentBankName(int index) {
        if (bankNames != null && !"".equals(bankNames)) {
            currentBankName.setText(bankNames[index]);
            String packet = RequestParamFactory.createParam(ParamEnum.Reqtype, 0x40000, new int[]{0x74}, new String[]{"" + index})
                    .parseString();
            MiddlewareProxy.request(2621, 1826,
                    getInstanceid(), packet);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3, int arg4) {
        bankIndex = position;
        updateCurrentBankName(bankIndex);
        MiddlewareProxy.request(2621, 1826,
                getInstanceid(), "reqtype=262144\r\nctrlcount=1\r\nctrlid_0=116\r\nctrlvalue_0=" + bankIndex);
        popupWindow.dismiss();
    }

    private void updateSpinner(String[] names22) {
        // A null or empty array is ignored. Otherwise the selection always resets to the first
        // bank.
        if (names22 != null && names22.length > 0) {
            bankIndex = 0;
            currentBankName.setText(names22[0]);
            bankNames = names22;
        }
    }

    private void showPopWindow() {
        // Builds a fresh list view on every open. The popup is 2 px wider than the bank row and is
        // shifted 1 px left and 5 px up from its bottom edge.
        if (bankNames == null || bankNames.length <= 0) {
            return;
        }
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), bankNames, 1, this);

        popupWindow = new PopupWindow(bankSpinner);
        popupWindow.setWidth(bankSpinner.getWidth() + 2);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // A non-null background together with outside-touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(bankSpinner, -1, -5);
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    /**
     * A separate network component for the balance query, using the same frame and page ids as the
     * rest of the form. Its control reply only updates the balance, using the same parsing rule as
     * receive, and ignores the visibility flags. Any non-null text reply is shown as an alert.
     */
    public NetComponent queryZJ = new NetComponent() {

        @Override
        public void initRequest() {
            FRAME_ID = 2621;
            PAGE_ID = 1826;
        }

        @Override
        public void handleCtrlDataReply(StuffCtrlStruct ctrl) {
            int len = CTRL_DATA_IDS.length;
            for (int i = 0; i < len; i++) {
                final String ctrlContent = ctrl.getCtrlContent(CTRL_DATA_IDS[i]);
                if (CTRL_DATA_IDS[i] == YIN_ZHENG_ZI_JIN_DATA_ID) {
                    if (ctrlContent != null && !"".equals(ctrlContent)) {
                        try {
                            int index = ctrlContent.indexOf('\n') + 1;
                            final String value = ctrlContent.substring(index, ctrlContent.indexOf('\n', index));
                            if (value != null && !"null".equals(value)) {
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        bankZiJin.setText(value);
                                    }
                                });
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        @Override
        public void handleTextDataReply(final StuffTextStruct textStruct) {
            if (textStruct == null) {
                return;
            }
            post(new Runnable() {

                @Override
                public void run() {
                    showAlert(textStruct.getCaption(), textStruct.getContent());
                }
            });
        }

    };

    /**
     * A two-button dialog showing the server's text. Cancel only closes it and keeps the entered
     * values.
     */
    private void showTransferConfirmAlert(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) arg0;
            final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "银行转证券确认",
                    (CharSequence) stuffTextStruct.getContent(), "取消",
                    "确定");
            final Dialog d = dialog;
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Confirms the transfer on frame 2622 page 1830. The form page is then
                    // requested again with an empty body, the three transfer inputs are cleared
                    // and the selection returns to the first bank, which is safe because bankNames
                    // is non-empty once loaded.
                    String packet = "reqctrl=" + 6013;
                    MiddlewareProxy.request(2622,
                            1830, getInstanceid(), packet);
                    MiddlewareProxy.request(2621, 1826,
                            getInstanceid(), "");
                    bankPassword.setText(null);
                    dealPassword.setText(null);
                    transferMoney.setText(null);
                    currentBankName.setText(bankNames[0]);
                    bankIndex = 0;
                    d.dismiss();
                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    d.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }
}
