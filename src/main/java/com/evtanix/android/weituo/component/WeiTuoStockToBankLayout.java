/*
 * Drives a screen that moves money from a trading account to a bank card, with a bank picker, an
 * amount field, two password fields and a transferable-amount row. Replies from the middleware
 * come in through receive, under the instance id registered in initView, and are posted to a
 * handler on the main looper. There handleCtrlStruct hides rows, fills the bank list and the
 * transferable amount, and then decides which field's soft-key action is Done. Pressing transfer
 * checks the visible fields and sends a formatted control request. A confirm tip opens a
 * two-button dialog whose OK sends the final confirm request and reloads the page, and a success
 * tip clears the inputs, reloads, and opens the result page from its OK button. The all-transfer
 * toggle copies the last parsed transferable amount into the amount field, and editing that field
 * to any other text turns the toggle off.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StatusBarUtils;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

/**
 * The view is its own data receiver, click listener, spinner item listener and popup dismiss
 * listener, so all of these callbacks share the fields below.
 */
public class WeiTuoStockToBankLayout extends WeiTuoActionbarFrame
        implements DataReceiver, View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener,
        PopupWindow.OnDismissListener {
    /**
     * This format passes its argument through unchanged, so String.format turns "1234.56" into
     * "1234.56".
     */
    public static final String CAN_TRANSFER_MONEY_FORMAT = "%s";

    /**
     * A text struct with this tip id goes to the two-button confirm dialog in handleTextStruct
     * instead of a plain alert.
     */
    public static final int STOCK_2_BANK_CONFIRM_TIPID = 3015;

    /**
     * When a text struct with this tip id arrives, the inputs are cleared and the page data is
     * requested again. Only for this id does the alert's OK button open the transfer result page.
     */
    public static final int STOCK_2_BANK_SUCC_TIPID = 3012;

    // 请求银行帐户数据的ctrlid
    public static final int BANK_SPINNER_DATA_ID = 118;

    /**
     * This id names the bank password both in incoming control structs and as ctrlid_1 of the
     * outgoing transfer request.
     */
    public static final int BANK_PASSWORD_DATA_ID = 99;

    /**
     * This id names the fund password and is sent as ctrlid_2 of the transfer request.
     */
    public static final int SALE_PASSWORD_DATA_ID = 100;

    /**
     * This id names the amount and is sent as ctrlid_3 of the transfer request.
     */
    public static final int TRANSFER_MONEY_DATA_ID = 101;

    /**
     * The content of this control carries the transferable amount. It is only read from incoming
     * structs and never sent.
     */
    public static final int TRANSFERABLE_MONEY_DATA_ID = 102;

    /**
     * receive picks this message code or the next one by struct type, and the handler dispatches
     * on it.
     */
    public static final int HANDLER_RECEIVE_TEXT_STRUCT = 1;

    public static final int HANDLER_RECEIVE_CTRL_STRUCT = 2;

    // 所有需要的控件ID，用于判断是否需要显隐控件
    public static int CTRL_DATA_IDS[] = new int[] {BANK_SPINNER_DATA_ID, BANK_PASSWORD_DATA_ID, SALE_PASSWORD_DATA_ID,
            TRANSFER_MONEY_DATA_ID, TRANSFERABLE_MONEY_DATA_ID};

    // 发送的银证转账请求
    public static final String STOCK_2_BANK_REQUEST_CTRL =
            "ctrlcount=4\r\nctrlid_0=" + BANK_SPINNER_DATA_ID + "\r\nctrlvalue_0=%1$s\r\nctrlid_1="
                    + BANK_PASSWORD_DATA_ID + "\r\nctrlvalue_1=%2$s\r\nctrlid_2=" + SALE_PASSWORD_DATA_ID
                    + "\r\nctrlvalue_2=%3$s\r\nctrlid_3=" + TRANSFER_MONEY_DATA_ID + "\r\nctrlvalue_3=%4$s\r\nreqctrl=6012";

    // 最终确认转账
    public static final String STOCK_2_BANK_CONFIRM_REQUEST_CTRL = "reqctrl=6014";

    /**
     * 转账选择银行控件
     */
    public RelativeLayout stockSpinner;

    /**
     * 弹出框
     */
    public PopupWindow popupWindow;

    /**
     * 下拉框展开时的listview
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    /**
     * 输入银行密码
     */
    public EditText bankPassword;

    /**
     * 输入资金密码
     */
    public EditText moneyPassword;

    /**
     * 输入转账金额
     */
    public EditText transferMoney;

    // 当前储蓄卡可用资金
    public TextView transferableMoney;

    /**
     * 底部转账按钮
     */
    public Button transfer;

    /**
     * initSoftKeyboard creates this keyboard on foreground. onRemove sets it to null, so the next
     * foreground builds a new one.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    // 转账金额控件集合
    public RelativeLayout mTransferMoneyRow;

    // 银行密码控件集合
    public LinearLayout mBankPasswordRow;

    // 资金密码控件集合
    public LinearLayout mMoneyPasswordRow;

    // 可转账金额控件集合
    public RelativeLayout mCanTransferRow;

    // 全部转账按钮图标
    public ImageView mAllTransferLogo;

    /**
     * 当前选中的银行名称
     */
    public TextView currentBankName;

    /**
     * 间隔线
     */
    public View split1, split2, split3, split4, split5, split6;

    /**
     * 当前银行下标
     */
    public int bankIndex;

    /**
     * 上次收到的银行列表内容
     */
    public String oldContent;

    /**
     * Every middleware request is tagged with this id. It stays -1 if registration throws
     * QueueFullException.
     */
    public int instanceid = -1;

    /**
     * 软键盘完成键文字
     */
    public String mSoftKeyStr = "";

    // 全部转账
    public TextView mAllTransferView;

    // 是否全部转账
    public boolean mAllTransferFlag = false;

    // 银行名称
    public String[] bankNames = null;

    /**
     * 可转账金额
     */
    public String mCanTransferMoney = "";

    /**
     * All constructors lead to the three-argument one. Views are looked up later, in
     * onFinishInflate, because the children do not exist yet at construction time.
     */
    public WeiTuoStockToBankLayout(Context context) {
        this(context, null);
    }

    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiTuoStockToBankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // initView must run after super and after inflation, because every findViewById depends on
        // the inflated children. onForeground then uses the fields initView set.
        super.onFinishInflate();
        initView();
    }

    /**
     * 页面显示时初始化主题和软键盘
     */
    @Override
    public void onForeground() {
        // Both steps read fields that initView assigned, so this method relies on inflation having
        // finished first.
        initTheme();
        initSoftKeyboard();
    }

    /**
     * Colours are applied again on every foreground, so a theme change takes effect. The
     * all-transfer icon is refreshed at the end because its drawable is themed too.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        int textColorDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColorLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        int textColorGray = ThemeManager.getColor(getContext(), R.color.text_gray_color);

        int wt_yzzh_row_color = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        // hint字体颜色
        int wt_yzzh_hint_color = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        stockSpinner.setBackgroundColor(wt_yzzh_row_color);
        mTransferMoneyRow.setBackgroundColor(wt_yzzh_row_color);
        mBankPasswordRow.setBackgroundColor(wt_yzzh_row_color);
        mMoneyPasswordRow.setBackgroundColor(wt_yzzh_row_color);

        bankPassword.setHintTextColor(wt_yzzh_hint_color);
        bankPassword.setTextColor(textColorDark);
        moneyPassword.setHintTextColor(wt_yzzh_hint_color);
        moneyPassword.setTextColor(textColorDark);
        transferMoney.setHintTextColor(wt_yzzh_hint_color);
        transferMoney.setTextColor(textColorDark);

        ((TextView) findViewById(R.id.bank_money)).setTextColor(textColorLight);
        ((TextView) findViewById(R.id.bank_name_tip)).setTextColor(textColorGray);
        ((TextView) findViewById(R.id.transfer_money_tip)).setTextColor(textColorGray);
        ((TextView) findViewById(R.id.bank_money)).setTextColor(textColorGray);
        ((TextView) findViewById(R.id.bank_password_tip)).setTextColor(textColorGray);
        ((TextView) findViewById(R.id.money_password_tip)).setTextColor(textColorGray);
        ((TextView) findViewById(R.id.all_transfer_textview)).setTextColor(textColorGray);
        ((TextView) findViewById(R.id.time_tip)).setTextColor(textColorLight);

        transferableMoney.setTextColor(textColorDark);
        // The button text colour comes straight from resources and not through ThemeManager, so it
        // is the same in every theme.
        transfer.setTextColor(getResources().getColor(R.color.new_while));
        transfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));

        split1.setBackgroundColor(divideColor);
        split2.setBackgroundColor(divideColor);
        split3.setBackgroundColor(divideColor);
        split4.setBackgroundColor(divideColor);
        split5.setBackgroundColor(divideColor);
        split6.setBackgroundColor(divideColor);
        currentBankName.setTextColor(textColorDark);

        changeALlTransferLogoView();
    }

    /**
     * Resolves every child view and wires the listeners. It registers with the instance registry
     * last, after all views exist.
     */
    private void initView() {
        // This label goes on the Done key of whichever field ends the form, and handleCtrlStruct
        // reuses it.
        mSoftKeyStr = getResources().getString(R.string.stock2bank_transfer);
        stockSpinner = (RelativeLayout) findViewById(R.id.bank_row);
        bankPassword = (EditText) findViewById(R.id.bank_password);
        moneyPassword = (EditText) findViewById(R.id.money_password);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        transferableMoney = (TextView) findViewById(R.id.bank_money_value);
        transfer = (Button) findViewById(R.id.button_transfer);

        mTransferMoneyRow = (RelativeLayout) findViewById(R.id.transfer_money_row);
        mBankPasswordRow = (LinearLayout) findViewById(R.id.bank_password_row);
        mMoneyPasswordRow = (LinearLayout) findViewById(R.id.money_password_row);
        mCanTransferRow = (RelativeLayout) findViewById(R.id.can_transfer);

        split1 = findViewById(R.id.splt1);
        split2 = findViewById(R.id.splt2);
        split3 = findViewById(R.id.splt3);
        split4 = findViewById(R.id.splt4);
        split5 = findViewById(R.id.splt5);
        split6 = findViewById(R.id.splt6);
        currentBankName = (TextView) findViewById(R.id.bank_name);
        mAllTransferLogo = (ImageView) findViewById(R.id.all_trnsfer_imgview);
        mAllTransferLogo.setOnClickListener(this);
        stockSpinner.setOnClickListener(this);
        transfer.setOnClickListener(this);
        mAllTransferView = (TextView) findViewById(R.id.all_transfer_textview);
        mAllTransferView.setOnClickListener(this);
        // The starting action chain assumes every row is shown: the amount field ends with Done
        // and both password fields step Next. handleCtrlStruct rewrites this once the server
        // reports which rows exist.
        transferMoney.setImeOptions(EditorInfo.IME_ACTION_DONE);
        transferMoney.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
        moneyPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches on the layout itself, not on a child, hide the custom keyboard.
                // Returning false leaves the event to normal handling.
                if (v == WeiTuoStockToBankLayout.this) {
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                }
                return false;
            }
        });
        transferMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Turns all-transfer off as soon as the amount stops matching the stored
                // transferable amount. For example, with 1234.56 stored, editing the field to
                // 1234.5 clears the flag and the icon.
                if (mAllTransferFlag && !TextUtils.isEmpty(mCanTransferMoney)) {
                    if (!mCanTransferMoney.equals(s.toString())) {
                        mAllTransferFlag = false;
                        changeALlTransferLogoView();
                    }
                }
            }

        });
        // Until the server sends an amount, the row shows the default placeholder in yellow.
        String defaultShowtext = String.format(CAN_TRANSFER_MONEY_FORMAT,
                getResources().getString(com.evtanix.biometric.R.string.default_value));
        transferableMoney.setText(getSpannbleString(defaultShowtext, 0, defaultShowtext.length(), R.color.new_yellow));
        instanceid = getInstanceid();
    }

    /**
     * Stores the registry id in the field and also returns it. If QueueFullException is thrown,
     * the field keeps its earlier value, which is -1 the first time.
     */
    private int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 获取文本颜色
     * 
     * @param des 文本
     * @param start 开始字符
     * @param end 结束字符
     * @param calorId 颜色主题ID
     */
    private SpannableStringBuilder getSpannbleString(String des, int start, int end, int calorId) {
        SpannableStringBuilder style = new SpannableStringBuilder(des);
        // SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted later at the end of the range. Both
        // callers pass 0 and the full length, so the whole string is coloured.
        style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), calorId)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    private void initSoftKeyboard() {
        // A new keyboard is built when there is none or when hasAllListeners returns false.
        // Otherwise the existing, fully wired keyboard is reused on later foregrounds.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            // The amount field and both password fields are each registered with their own
            // EditState, and the two password fields get the same mode argument.
            HexinCommonSoftKeyboard.EditState transferMoneyState = new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
            mSoftKeyboard.registerEditState(transferMoneyState);
            HexinCommonSoftKeyboard.EditState bankPasswordState = new HexinCommonSoftKeyboard.EditState(bankPassword, 7);
            mSoftKeyboard.registerEditState(bankPasswordState);
            HexinCommonSoftKeyboard.EditState moneyPasswordState = new HexinCommonSoftKeyboard.EditState(moneyPassword, 7);
            mSoftKeyboard.registerEditState(moneyPasswordState);
            SoftKeyboard.KeyboardVisibilityListener visibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
                // The scroll applied on show is saved, so dismiss scrolls back by exactly that
                // amount. A second show before a dismiss overwrites the saved value.
                private int scrollY = 0;

                @Override
                public void onKeyBoardShow(int keyboardHeight, View mActiveEditText) {
                    // getTransferEditLayoutTopPixel returns 0 or a positive amount, so the page
                    // only ever scrolls up on show.
                    scrollY = getTransferEditLayoutTopPixel(mActiveEditText);
                    scrollBy(0, scrollY);
                }

                @Override
                public void onKeyBoardDismiss(int keyboardHeight, View mActiveEditText) {
                    scrollBy(0, -scrollY);
                }
            };
            mSoftKeyboard.setKeyBoardStateListener(visibilityListener);
            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener imeListener =
                    new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                @Override
                public void onHexinImeAction(int type, View v) {
                    // Next and Done presses on the custom keyboard go to handleOnImeActionEvent,
                    // which moves focus or submits the form.
                    handleOnImeActionEvent(type, v);
                }
            };
            mSoftKeyboard.setHexinListener(imeListener);
            // The finished keyboard is attached to the current page through the middleware.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Server text passed in as a runtime parameter is shown as an alert, and its id is kept so
        // a success tip still leads to the result page. Null data or any other value type is
        // ignored.
        Object obj = null;
        if (data != null) {
            obj = data.getValue();
        }
        if (obj instanceof StuffTextStruct) {
            StuffTextStruct temp = (StuffTextStruct) obj;
            showAlert(temp.getCaption(), temp.getContent(), temp.getId());
        }
    }

    @Override
    public void request() {
        // Requests this page's data under this instance id, and the reply comes back through
        // receive. clickEvent sends the transfer under the same two numbers.
        MiddlewareProxy.addRequestToBuffer(2621, 1828, instanceid, "");
    }

    @Override
    public TitleStruct getTitleStruct() {
        return new TitleStruct();
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Only control structs and text structs are forwarded. Each one is wrapped in a Message so
        // it is handled on the main looper, where views may be changed.
        if (struct == null)
            return;
        if (struct != null && (struct instanceof StuffCtrlStruct)) {
            Message msg = Message.obtain();
            msg.what = HANDLER_RECEIVE_CTRL_STRUCT;
            msg.obj = (StuffCtrlStruct) struct;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        } else if (struct instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLER_RECEIVE_TEXT_STRUCT;
            msg.obj = (StuffTextStruct) struct;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * The field initializer runs before any constructor body, so mHandler is set by the time
     * receive can be called. Because it is bound to the main looper, both struct handlers run on
     * the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            final int id = message.what;
            switch (id) {
                case HANDLER_RECEIVE_CTRL_STRUCT:
                    final Object ctrlstruct = message.obj;
                    if (ctrlstruct instanceof StuffCtrlStruct) {
                        handleCtrlStruct((StuffCtrlStruct) ctrlstruct);
                    }
                    break;
                case HANDLER_RECEIVE_TEXT_STRUCT:
                    final Object textstruct = message.obj;
                    if (textstruct instanceof StuffTextStruct) {
                        handleTextStruct((StuffTextStruct) textstruct);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void handleTextStruct(StuffTextStruct textstruct) {
        if (textstruct != null) {
            // A confirm tip only opens the confirm dialog. A success tip clears the form and
            // reloads before its alert is shown, and any other id just shows an alert.
            if (textstruct.getId() == STOCK_2_BANK_CONFIRM_TIPID) {
                showTransferConfirmAlert(textstruct);
            } else {
                if (textstruct.getId() == STOCK_2_BANK_SUCC_TIPID) {
                    // The form is cleared before the new request, so the reply can refill the
                    // transferable amount and, through handleCtrlStruct, the all-transfer amount.
                    clearData();
                    request();
                }
                showAlert(textstruct.getCaption(), textstruct.getContent(), textstruct.getId());
            }
        }
    }

    /**
     * Walks each control id: a hidden control collapses its row and a divider, and a shown one may
     * update the bank list or the transferable amount. No code here makes a hidden row visible
     * again.
     */
    private void handleCtrlStruct(final StuffCtrlStruct ctrlstruct) {
        for (int i = 0, length = CTRL_DATA_IDS.length; i < length; i++) {
            // The mask 0x08000000 and the value 134217728 are the same number, so the test is true
            // exactly when that single bit is set in the control type.
            boolean isDisplay = (ctrlstruct.getCtrlType(CTRL_DATA_IDS[i]) & 0x08000000) == 134217728;// true表示不显示
            if (isDisplay) {
                switch (CTRL_DATA_IDS[i]) {
                    case BANK_SPINNER_DATA_ID:
                        // Each hidden control collapses its row together with its paired divider.
                        // split6 is never hidden by this method.
                        stockSpinner.setVisibility(View.GONE);
                        split1.setVisibility(View.GONE);
                        break;
                    case TRANSFER_MONEY_DATA_ID:
                        mTransferMoneyRow.setVisibility(View.GONE);
                        split2.setVisibility(View.GONE);
                        break;
                    case TRANSFERABLE_MONEY_DATA_ID:
                        mCanTransferRow.setVisibility(View.GONE);
                        split3.setVisibility(View.GONE);
                        break;
                    case BANK_PASSWORD_DATA_ID:
                        mBankPasswordRow.setVisibility(View.GONE);
                        split4.setVisibility(View.GONE);
                        break;
                    case SALE_PASSWORD_DATA_ID:
                        mMoneyPasswordRow.setVisibility(View.GONE);
                        split5.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                // Among shown controls, only the bank list and the transferable amount are
                // handled. The password and amount ids have no case and are left unchanged.
                String ctrlContent = ctrlstruct.getCtrlContent(CTRL_DATA_IDS[i]);
                switch (CTRL_DATA_IDS[i]) {
                    case BANK_SPINNER_DATA_ID:
                        // 更新下拉框
                        if ((oldContent != null && !oldContent.equals(ctrlContent)) || oldContent == null) {
                            // The list is replaced only when the content differs from the last
                            // text received, so an unchanged reply keeps the user's chosen bank.
                            // Content "A\nB" becomes two bank names, and selection resets to the
                            // first.
                            if (ctrlContent != null) {
                                oldContent = ctrlContent;
                                updateSpinner(ctrlContent.split("\n"));
                            }
                        }
                        break;
                    case TRANSFERABLE_MONEY_DATA_ID:
                        // 得到储蓄卡可用资金并在输入框后显示，取第一个与第二个换行符之间的内容
                        if (ctrlContent != null && !"".equals(ctrlContent)) {
                            try {
                                // If the content has no newline at all, first is -1, second
                                // becomes the length, and the whole content is taken as the
                                // amount.
                                int first = ctrlContent.indexOf('\n');
                                int second = ctrlContent.indexOf('\n', first + 1);
                                if (second < 0) {
                                    second = ctrlContent.length();
                                }
                                // The transferable amount sits between the first and second
                                // newline. For "x\n1234.56\ny" it is "1234.56". If there is no
                                // second newline, the amount runs to the end of the content.
                                String subString = ctrlContent.substring(first + 1, second);
                                String newStr = null;
                                if (!TextUtils.isEmpty(subString) && !"null".equals(subString)) {
                                    // 保存可转余额，便于后续使用
                                    mCanTransferMoney = subString;
                                    newStr = String.format(CAN_TRANSFER_MONEY_FORMAT, subString);
                                } else {
                                    mCanTransferMoney = "";
                                    newStr = String.format(CAN_TRANSFER_MONEY_FORMAT,
                                            getResources().getString(com.evtanix.biometric.R.string.default_value));
                                }

                                // When the amount is empty or "null", the default placeholder is
                                // shown and all-transfer is turned off.
                                transferableMoney.setText(
                                        getSpannbleString(newStr, 0, newStr.length(), R.color.new_yellow));
                                // 默认全部转账
                                mAllTransferFlag = !TextUtils.isEmpty(mCanTransferMoney);
                                // The flag is raised before the text is set, so the watcher sees
                                // text equal to mCanTransferMoney and keeps the flag. Every reply
                                // that carries this control overwrites whatever amount the user
                                // typed.
                                transferMoney.setText(mCanTransferMoney);
                                changeALlTransferLogoView();
                            } catch (Exception e) {
                            }
                        }
                        break;

                }
            }
        }

        // Choose which field's soft-key action is Done, so that the last visible input submits the
        // transfer. The checks use the visibility of the rows that handleCtrlStruct hides.
        if (mTransferMoneyRow.getVisibility() == View.VISIBLE) {
            // When the amount row is shown it always steps Next. Done goes to the bank password if
            // the fund password row is gone, and otherwise to the fund password.
            transferMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // 如果资金密码不可见
            if (mMoneyPasswordRow.getVisibility() == View.GONE) {
                bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                bankPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
            }
            // 如果银行密码不可见
            else if (mBankPasswordRow.getVisibility() == View.GONE) {
                moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
            } else {
                bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                moneyPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
            }
        } else {
            // When the amount row is hidden, Done goes to the fund password if it is shown, and
            // otherwise to the bank password. The amount field keeps whatever action it had
            // before.
            if (mMoneyPasswordRow.getVisibility() == View.VISIBLE) {
                // 两个同时显示
                if (mBankPasswordRow.getVisibility() == View.VISIBLE) {
                    bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    moneyPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
                } else {// 只显示资金密码
                    moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    moneyPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
                }
            } else if (mBankPasswordRow.getVisibility() == View.VISIBLE) {// 银行密码没隐藏Done放在银行
                // 两个同时显示
                if (mMoneyPasswordRow.getVisibility() == View.VISIBLE) {
                    bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    moneyPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
                } else {
                    // 否则银行密码done
                    bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    bankPassword.setImeActionLabel(mSoftKeyStr, EditorInfo.IME_ACTION_DONE);
                }
            }
        }
    }

    /**
     * From the amount field, focus moves to the first shown password field, and nothing happens if
     * neither is shown. From the bank password, focus moves on to the fund password or the form is
     * submitted. From the fund password, the form is always submitted through the same path as
     * tapping transfer.
     */
    private void handleOnImeActionEvent(int type, View v) {
        // -101：软键盘的下一步/确认动作
        if (type == -101) {
            if (v == transferMoney) {
                if (mBankPasswordRow.getVisibility() == View.VISIBLE) {
                    bankPassword.requestFocus();
                } else if (mMoneyPasswordRow.getVisibility() == View.VISIBLE) {
                    moneyPassword.requestFocus();
                }
            } else if (v == bankPassword) {
                if (mMoneyPasswordRow.getVisibility() == View.VISIBLE) {
                    moneyPassword.requestFocus();
                } else {
                    clickEvent(transfer);
                }
            } else if (v == moneyPassword) {
                clickEvent(transfer);
            }
        }
    }

    /**
     * 计算软键盘弹出时页面需要滚动的距离
     * 
     * @param mActiveEditText
     *            当前正在编辑的框
     */
    private int getTransferEditLayoutTopPixel(View mActiveEditText) {
        int difference = 0;
        Rect r = new Rect();
        // A negative top means the field is above the visible area, and then no scroll is applied.
        mActiveEditText.getGlobalVisibleRect(r);
        if (r.top < 0) {
            return 0;
        }
        // The extra 5 px keeps the field a little below the title bar once the page has scrolled.
        int marginLength = getContext().getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height) + 5;
        int naviHeight = getContext().getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
        Rect nowRect = new Rect();
        Activity currentActivity = MiddlewareProxy.getActivity();
        // Without a live activity, nowRect keeps its zero bottom, and the gap below is computed
        // against 0.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            View decorView = currentActivity.getWindow().getDecorView();
            decorView.getWindowVisibleDisplayFrame(nowRect);
        }

        int statusHeight = StatusBarUtils.getStatusBarHeight();
        // 编辑框距标题栏、状态栏和导航栏下方的距离
        int editTop = r.top - marginLength - statusHeight - naviHeight;
        // 获取“转账”的位置信息
        Rect tranferRect = new Rect();
        transfer.getGlobalVisibleRect(tranferRect);
        // The gap is the space between the transfer button and the bottom of the visible frame.
        difference = nowRect.bottom - tranferRect.bottom;
        // The needed scroll is four key heights plus 10 px minus that gap. For example, a key
        // height of 100 and a gap of 150 give 410 - 150 = 260.
        difference = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10 - difference;
        // The result is capped at editTop, so the field never goes under the bars, and floored at
        // 0. A need of 260 with editTop 200 returns 200, and a need of -30 returns 0.
        if (difference >= editTop) {
            return Math.max(editTop, 0);
        } else if (difference <= 0) {
            return 0;
        }
        return difference;

    }

    /**
     * Null or empty arrays are ignored. Otherwise the first bank is selected, so the index sent
     * with a transfer restarts at 0 whenever the list changes.
     */
    private void updateSpinner(String[] tempData) {
        if (tempData != null && tempData.length > 0) {
            bankIndex = 0;
            currentBankName.setText(tempData[0]);
            bankNames = tempData;// 记录银行名称
        }
    }

    private void showAlert(String content) {
        // This form uses the default title and id 0, so its OK button never navigates.
        showAlert(null, content, 0);
    }

    private void showAlert(String title, String content, final int id) {
        // Nothing is shown for null or empty content, and an empty title falls back to a resource
        // string. OK always dismisses first and then, only for the success tip id, opens the
        // result page.
        if (content == null || "".equals(content)) {
            return;
        }

        if (title == null || "".equals(title)) {
            title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        String buttonStr = getResources().getString(R.string.button_ok);
        final Dialog tipDialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, buttonStr);
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                if (id == STOCK_2_BANK_SUCC_TIPID) {
                    gotoWTTransferResult();
                }
            }
        });
        tipDialog.show();
    }

    private void showPopWindow() {
        // A new list view and popup are built on every tap of the bank row. If no bank names have
        // arrived yet, nothing happens.
        if (bankNames != null && bankNames.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_login_yyb_list, null);

            hexinSpinnerExpandView.setAdapter(getContext(), bankNames, 1, this);

            popupWindow = new PopupWindow(stockSpinner);
            // The popup is two pixels wider than the bank name view. It drops below the bank row,
            // shifted right by the name view's left edge.
            popupWindow.setWidth(currentBankName.getWidth() + 2);
            // 设置适合自己内容的高度
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // 背景透明
            // 要求在popWindow显示之前调用setBackGroundDrawable，否则无法点击list，setFocus也不好使
            BitmapDrawable drawable = new BitmapDrawable(getResources(), (Bitmap) null);
            popupWindow.setBackgroundDrawable(drawable);
            // Touches outside the popup dismiss it, and being focusable lets the list receive
            // touches. Dismissal calls onDismiss, which releases the list view.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(stockSpinner, currentBankName.getLeft(), WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int animalState) {
        // Picking the current bank again only closes the popup. A new position updates bankIndex,
        // which is the value later sent as the bank control.
        if (bankIndex != position) {
            bankIndex = position;
            currentBankName.setText(String.valueOf(((ListView) parent).getAdapter().getItem(position)));
        }
        popupWindow.dismiss();
    }

    private void clearData() {
        // Clearing the amount also fires the text watcher, which turns all-transfer off if it was
        // on and an amount is stored.
        bankPassword.setText("");
        moneyPassword.setText("");
        transferMoney.setText("");
    }

    @Override
    public void onClick(View v) {
        clickEvent(v);
    }

    private void clickEvent(View v) {
        // Only a negative index, or a null bank list while the bank row is shown, blocks the
        // click. Until the first bank list arrives for a shown bank row, every click is ignored,
        // including the all-transfer toggle and the spinner.
        if (bankIndex < 0 || (bankNames == null && stockSpinner.getVisibility() == View.VISIBLE)) {
            return;
        }
        // Checks run in order: amount present, amount positive, bank password, fund password. The
        // first failed check shows an alert and stops the transfer.
        if (v.getId() == R.id.button_transfer) {
            if (mSoftKeyboard != null) {
                mSoftKeyboard.hideKeyboard();
            }
            String stransferMoney = transferMoney.getText().toString();
            // An empty amount gets its own alert only when its row is shown. If the row is hidden,
            // an empty amount fails the positive-number check instead.
            if (mTransferMoneyRow.getVisibility() == View.VISIBLE) {
                if (stransferMoney == null || "".equals(stransferMoney)) {
                    showAlert(getResources().getString(R.string.wt_transfer_money));
                    return;
                }
            }

            Double temp = Double.valueOf(0);
            try {
                // Text that does not parse counts as 0, so "abc", "0" and "-5" all reach the
                // format alert.
                temp = Double.parseDouble(stransferMoney);
            } catch (Exception e) {
                temp = (double) 0;
            }
            // 转账金额必须大于0
            if (temp <= 0) {
                showAlert("您的输入数据格式错误，请重新输入!");
                return;
            }
            String banPass = bankPassword.getText().toString();
            if (mBankPasswordRow.getVisibility() == View.VISIBLE) {
                if (banPass == null || "".equals(banPass)) {
                    showAlert(getResources().getString(R.string.wt_bank_password));
                    return;
                }
            }

            String movePass = moneyPassword.getText().toString();
            if (mMoneyPasswordRow.getVisibility() == View.VISIBLE) {
                if (movePass == null || "".equals(movePass)) {
                    showAlert(getResources().getString(R.string.wt_zijin_password));
                    return;
                }
            }
            // The four values go in order: the selected bank index rather than its name, the bank
            // password, the fund password and the amount text as typed. For example, index 1 and
            // amount 100 give ctrlvalue_0=1 and ctrlvalue_3=100, and hidden password rows still
            // send their field text.
            String request = String.format(STOCK_2_BANK_REQUEST_CTRL, bankIndex, banPass, movePass, stransferMoney);
            // The transfer goes out under the same two numbers as request, and the reply arrives
            // through receive.
            MiddlewareProxy.request(2621, 1828, instanceid, request);
        } else if (v == stockSpinner) {
            showPopWindow();
        } else if (v == mAllTransferLogo || v == mAllTransferView) {
            // The toggle only works once a transferable amount is known. Turning it on copies that
            // amount into the field, and turning it off empties the field, which the watcher
            // leaves alone because the flag is already false.
            if (TextUtils.isEmpty(mCanTransferMoney)) {
                return;
            }
            if (mAllTransferFlag) {
                mAllTransferFlag = false;
                transferMoney.setText("");
            } else {
                mAllTransferFlag = true;
                transferMoney.setText(mCanTransferMoney);
            }
            changeALlTransferLogoView();
        }
    }

    /**
     * Shows the selected or unselected themed drawable according to mAllTransferFlag. Every change
     * to the flag is followed by a call to this method.
     */
    private void changeALlTransferLogoView() {
        if (mAllTransferFlag) {
            mAllTransferLogo
                    .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_select));
        } else {
            mAllTransferLogo
                    .setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.font_setting_unselect));
        }
    }

    private void gotoHelpFrame() {
        // Logs a page event and then opens a browser frame with the help HTML and title taken from
        // resources.
        CbasTracker.logCurrentPageEvent("bangzhu");
        String wt_yzzh_help = getResources().getString(R.string.wt_yzzh_help);
        String html = getResources().getString(R.string.bank2stock_help);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2804);
        gotoFrameAction.setParam(new RuntimeParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(html, wt_yzzh_help, "no")));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void gotoWTTransferResult() {
        // This is reached only from the OK button of the success alert.
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 2621, 1829);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onDismiss() {
        // Clears and drops the list when the popup closes, because showPopWindow inflates a fresh
        // one next time.
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onRemove() {
        // Leaves the registry this instance joined in initView. Setting the keyboard to null makes
        // the next foreground create a new one.
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
    }

    /**
     * 展示转账确认信息
     *
     */
    private void showTransferConfirmAlert(StuffTextStruct textstruct) {
        if (textstruct != null) {
            String title = getResources().getString(R.string.stock2bank_confirm_title);
            String cbuttonStr = getResources().getString(R.string.button_cancel);
            String okbuttonStr = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title,
                    (CharSequence) textstruct.getContent(), cbuttonStr, okbuttonStr);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK sends the final confirm under its own pair of numbers, and then the page
                    // data request. Cancel only closes the dialog and sends nothing.
                    MiddlewareProxy.request(2623, 1831, instanceid, STOCK_2_BANK_CONFIRM_REQUEST_CTRL);
                    // 重新请求页面数据
                    MiddlewareProxy.request(2621, 1828, instanceid, "");
                    dialog.dismiss();
                    // 使HS账户缓存的资产数据失效
                    WeituoAccount2 lastHSAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
                    if (lastHSAccount != null && lastHSAccount.getDataCacheManager() != null) {
                        lastHSAccount.getDataCacheManager().setWTZCDataInvalidate();
                    }

                }
            });
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
