/*
 * Shows a form for moving funds from the derivatives account to a bank: a bank picker, bank and
 * fund password fields, an amount field and the transferable balance. After inflation the views
 * are bound and the instance is registered, and on foreground the theme and the custom keyboard
 * are applied. request() then asks the middleware for the form data under frame 3612 with this
 * instance id. receive() handles the reply: control structs hide fields, fill the bank list and
 * balance and reorder the IME actions, while text structs go through MyHandler to a dialog. The
 * transfer button checks the visible fields, sends a request built from the three inputs and then
 * clears them through MyHandler.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Arrays;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class StockOptionYanShengToYinHangLayout extends WeiTuoActionbarFrame implements Component, DataReceiver, View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {
    public EditText bankPassword;// 银行密码
    public EditText moneyPassword;// 资金密码
    public RelativeLayout stockSpinner;// 银行选择
    public Button transfer;// 转账按钮
    public EditText transferMoney;// 转账金额
    public TextView transferableMoney;// 可转金额
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public PopupWindow popupWindow;
    /**
     * Position of the chosen bank in bankNames; reset to 0 when a new list arrives and changed by
     * picks in the popup.
     */
    public int bankIndex;
    public LinearLayout rect1;
    public TextView split1, split2;
    public TextView currentBankName;
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;
    public static final int HANDLER_CLEAR_UP_DATA = 2;
    /**
     * Control ids read from each control struct, in this order; receive() maps 36701 to the bank
     * row, 36702 to the bank password, 36703 to the fund password, 36704 to the amount and 36705
     * to the transferable amount.
     */
    public static final int[] CTRL_DATA_IDS_2 = new int[]{36701, 36702, 36703, 36704, 36705};
    /**
     * Holds the last value from getInstanceid(); stays -1 while registration has never succeeded.
     */
    public int instanceid = -1;
    /**
     * Null until the first bank list arrives, and clickEvent() refuses every click while it is
     * null.
     */
    public String[] bankNames = null;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Raw content of the last applied bank control, kept so an identical list is not applied again
     * and the user's pick is not reset to index 0.
     */
    public String oldContent;
    /**
     * Id sent with every middleware request from this view; set once in onFinishInflate().
     */
    public int mInstanceId = -1;
    /**
     * Built together with the view, so this no-argument Handler binds to the looper of the thread
     * that creates the view.
     */
    public MyHandler mHandler = new MyHandler();
    public int mFrameId = 3612;

    public StockOptionYanShengToYinHangLayout(Context context) {
        this(context, null);
    }

    public StockOptionYanShengToYinHangLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockOptionYanShengToYinHangLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before initTheme(), receive() or clickEvent(), which all use these fields without
     * null checks.
     */
    private void initView() {
        this.stockSpinner = (RelativeLayout) findViewById(R.id.bank_row);
        this.bankPassword = (EditText) findViewById(R.id.bank_password);
        this.moneyPassword = (EditText) findViewById(R.id.money_password);
        this.transferMoney = (EditText) findViewById(R.id.transfer_money);
        this.transferableMoney = (TextView) findViewById(R.id.bank_money_value);
        this.transfer = (Button) findViewById(R.id.button_transfer);
        this.rect1 = (LinearLayout) findViewById(R.id.rect);
        this.split1 = (TextView) findViewById(R.id.splt1);
        this.split2 = (TextView) findViewById(R.id.splt2);
        this.currentBankName = (TextView) findViewById(R.id.bank_name);
        this.stockSpinner.setOnClickListener(this);
        this.transfer.setOnClickListener(this);
        // IME option 5 is the next action and 6 the done action in EditorInfo: the amount and fund
        // password fields get next, and the bank password gets done with the label 转账. receive()
        // redoes this once it knows which fields are shown.
        this.transferMoney.setImeOptions(5);
        this.moneyPassword.setImeOptions(5);
        this.bankPassword.setImeOptions(6);
        this.bankPassword.setImeActionLabel("转账", 6);
    }

    /**
     * Does nothing until a bank list exists. A new expand view and popup are built on each call,
     * anchored under the bank row and two pixels wider than it; height -2 is WRAP_CONTENT. A
     * background drawable is set along with outside-touchable so a touch outside can close it, and
     * onDismiss() then drops the expand view.
     */
    private void showPopWindow() {
        if (this.bankNames != null && this.bankNames.length > 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            this.hexinSpinnerExpandView = (HexinSpinnerExpandView) inflater.inflate(R.layout.component_weituo_login_yyb_list, null);
            this.hexinSpinnerExpandView.setAdapter(getContext(), this.bankNames, 1, this);
            this.popupWindow = new PopupWindow(this.stockSpinner);
            this.popupWindow.setWidth(this.stockSpinner.getWidth() + 2);
            this.popupWindow.setHeight(-2);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setContentView(this.hexinSpinnerExpandView);
            this.popupWindow.showAsDropDown(this.stockSpinner, -1, -5);
            this.popupWindow.setOnDismissListener(this);
        }
    }

    /**
     * Ignores null or empty arrays, so the last good list stays in place. A new list always
     * selects its first entry: for {"Bank A", "Bank B"} bankIndex becomes 0 and the label shows
     * Bank A.
     */
    private void updateSpinner(String[] tempBanks) {
        if (tempBanks != null && tempBanks.length > 0) {
            this.bankIndex = 0;
            this.currentBankName.setText(tempBanks[0]);
            this.bankNames = tempBanks;
        }
    }

    /**
     * Rebuilds only when there is no keyboard or it has lost its listeners; onRemove() nulls it so
     * the next onForeground() builds a new one. The amount field is registered with one input type
     * and both password fields share another.
     */
    private void initSoftKeyboard() {
        if (this.mSoftKeyboard == null || !this.mSoftKeyboard.hasAllListeners()) {
            this.mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

            HexinCommonSoftKeyboard.EditState moneyTrasfer = new HexinCommonSoftKeyboard.EditState(this.transferMoney, 2);
            this.mSoftKeyboard.registerEditState(moneyTrasfer);

            moneyTrasfer = new HexinCommonSoftKeyboard.EditState(this.bankPassword, 9);
            this.mSoftKeyboard.registerEditState(moneyTrasfer);

            moneyTrasfer = new HexinCommonSoftKeyboard.EditState(this.moneyPassword, 9);
            this.mSoftKeyboard.registerEditState(moneyTrasfer);

            SoftKeyboard.KeyboardVisibilityListener listener = new SoftKeyboard.KeyboardVisibilityListener() {

                // Offset applied when the keyboard opened, kept so dismissal scrolls back by
                // exactly the same amount; a second show before a dismiss overwrites it.
                public int scrollY = 0;

                @Override
                public void onKeyBoardShow(int keyboardHeight, View ev) {
                    // Scrolls the layout by the pixel offset worked out from the focused view and
                    // the transfer button, so the form moves up while the keyboard is open.
                    this.scrollY = HexinUtils.getTransferEditLayoutTopPixel(StockOptionYanShengToYinHangLayout.this.getContext(), ev,StockOptionYanShengToYinHangLayout.this.transfer, true);
                    StockOptionYanShengToYinHangLayout.this.scrollBy(0, this.scrollY);
                }

                @Override
                public void onKeyBoardDismiss(int keyboardHeight, View ev) {
                    StockOptionYanShengToYinHangLayout.this.scrollBy(0, -this.scrollY);
                }
            };

            this.mSoftKeyboard.setKeyBoardStateListener(listener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.mSoftKeyboard);
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Registers this view on every call, so the id should be taken once, as onFinishInflate()
     * does. On QueueFullException the previous value, -1 the first time, is returned.
     */
    public int getInstanceid() {
        try {
            this.instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return this.instanceid;
    }

    @Override
    public void request() {
        // Asks for the form data; the reply is handled by receive().
        MiddlewareProxy.request(this.mFrameId, 22084, this.mInstanceId, "");
    }

    @Override
    public int OnNotifyProcess(String textMsg) {
        return 0;
    }
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Control structs are walked over CTRL_DATA_IDS_2, and text structs are handed to MyHandler.
     * Each view change is posted or sent through the handler, so it runs on the UI thread
     * whichever thread delivers the data.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            boolean isHidden;
            StuffCtrlStruct struct_ctrl = (StuffCtrlStruct) stuffBaseStruct;
            for (int i = 0; i < CTRL_DATA_IDS_2.length; i++) {
                // When this flag bit is set in a control's type, the control counts as hidden: its
                // view, and for the password and amount controls a divider, are set GONE.
                // Otherwise the control's content is read.
                if ((struct_ctrl.getCtrlType(CTRL_DATA_IDS_2[i]) & 134217728) == 134217728) {
                    isHidden = true;
                } else {
                    isHidden = false;
                }
                if (isHidden) {
                    switch (CTRL_DATA_IDS_2[i]) {
                        case 36701:
                            setViewVisiavle(this.stockSpinner, View.GONE);
                            break;
                        case 36702:
                            setViewVisiavle(this.bankPassword, View.GONE);
                            setViewVisiavle(this.split1, View.GONE);
                            break;
                        case 36703:
                            setViewVisiavle(this.moneyPassword, View.GONE);
                            setViewVisiavle(this.split2, View.GONE);
                            break;
                        case 36704:
                            setViewVisiavle(this.transferMoney, View.GONE);
                            setViewVisiavle(this.split2, View.GONE);
                            break;
                        case 36705:
                            setViewVisiavle(this.transferableMoney, View.GONE);
                            break;
                    }
                } else {
                    String content = struct_ctrl.getCtrlContent(CTRL_DATA_IDS_2[i]);
                    if (content != null) {
                        // Content is line-based and the value starts on the second line; a
                        // missing, empty or literal "null" second line leaves the view as it was.
                        String[] _tempArray = content.split("\n");
                        if (_tempArray.length > 1 && _tempArray[1] != null && !"".equals(_tempArray[1]) && !"null".equals(_tempArray[1])) {
                            final String content2 = _tempArray[1];
                            switch (CTRL_DATA_IDS_2[i]) {
                                case 36701:
                                    // Compares the whole content rather than the first bank, so
                                    // any change anywhere in the list is applied. For example
                                    // "h\nBank A\nBank B" yields banks {Bank A, Bank B}, and the
                                    // same string arriving again is skipped.
                                    if ((this.oldContent == null || (this.oldContent != null && !this.oldContent.equals(content))) && content2 != null) {
                                        this.oldContent = content;
                                        final String[] banks = Arrays.copyOfRange(_tempArray, 1, _tempArray.length);
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The bank names run from the second line of
                                                // the content to the end.
                                                StockOptionYanShengToYinHangLayout.this.updateSpinner(banks);
                                            }
                                        });
                                    }
                                    break;
                                case 36705:
                                    // For content "h\n1000.50" the label shows 1000.50, while
                                    // "h\n-1" parses as negative and hides the label instead.
                                    if (!"".equals(content2) && content2 != null) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (Double.valueOf(content2).doubleValue() >= 0.0d) {
                                                    StockOptionYanShengToYinHangLayout.this.transferableMoney.setText(content2);
                                                } else {
                                                    StockOptionYanShengToYinHangLayout.this.transferableMoney.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            // Sets IME actions over the fields that stay visible: the last visible one gets the
            // done action labelled 转账 and the earlier ones get next. The hide calls above are only
            // posted, so these checks see visibility as it was before they run.
            if (this.transferMoney.getVisibility() == View.VISIBLE) {
                this.transferMoney.setImeOptions(5);
                if (this.moneyPassword.getVisibility() == View.GONE) {
                    this.bankPassword.setImeOptions(6);
                    this.bankPassword.setImeActionLabel("转账", 6);
                } else if (this.bankPassword.getVisibility() == View.GONE) {
                    this.moneyPassword.setImeOptions(6);
                    this.moneyPassword.setImeActionLabel("转账", 6);
                } else {
                    this.bankPassword.setImeOptions(5);
                    this.moneyPassword.setImeOptions(6);
                    this.moneyPassword.setImeActionLabel("转账", 6);
                }
            } else if (this.moneyPassword.getVisibility() == View.VISIBLE) {
                if (this.bankPassword.getVisibility() == View.VISIBLE) {
                    this.bankPassword.setImeOptions(5);
                    this.moneyPassword.setImeOptions(6);
                    this.moneyPassword.setImeActionLabel("转账", 6);
                } else {
                    this.moneyPassword.setImeOptions(6);
                    this.moneyPassword.setImeActionLabel("转账", 6);
                }
            } else if (this.bankPassword.getVisibility() == View.VISIBLE) {
                if (this.moneyPassword.getVisibility() == View.VISIBLE) {
                    this.bankPassword.setImeOptions(5);
                    this.moneyPassword.setImeOptions(6);
                    this.moneyPassword.setImeActionLabel("转账", 6);
                } else {
                    this.bankPassword.setImeOptions(6);
                    this.bankPassword.setImeActionLabel("转账", 6);
                }
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            // Passes the text struct as message 1, which MyHandler turns into a dialog on its own
            // thread.
            StuffTextStruct temp = (StuffTextStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            temp.getId();
            msg.what = 1;
            msg.obj = temp;
            this.mHandler.sendMessage(msg);
        }
    }

    /**
     * The one-argument form falls back to the default title.
     */
    private void showAlert(String value) {
        showAlert(null, value);
    }

    /**
     * Shows nothing for null or empty content; a null or empty title becomes 提示：, and the single
     * 确定 button only dismisses the dialog.
     */
    private void showAlert(String title, String content) {
        if (content != null && !"".equals(content)) {
            if (title == null || "".equals(title)) {
                title = "提示：";
            }
            final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, content, "确定");
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * A text struct passed as the runtime value is shown at once as an alert with its caption and
     * content; any other value, or a null param, is ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        Object value;
        if (param != null) {
            value = param.getValue();
        } else {
            value = null;
        }
        if (value instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) value;
            showAlert(struct.getCaption(), struct.getContent());
        }
    }

    @Override
    public void onActivity() {
    }

    /**
     * Frees the registry slot and drops the keyboard, so the next onForeground() rebuilds it.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        this.mSoftKeyboard = null;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
    }

    /**
     * Runs each time the page comes forward, after onFinishInflate() has bound the views that
     * initTheme() colours.
     */
    @Override
    public void onForeground() {
        initTheme();
        initSoftKeyboard();
    }

    /**
     * Binds the views before taking the instance id, so both are ready before request() is called.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        this.mInstanceId = getInstanceid();
    }

    @Override
    public void onBackground() {
    }

    /**
     * Colours are fetched from ThemeManager on each call, so a theme change shows the next time
     * the page comes to the foreground.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        this.stockSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        this.bankPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        this.bankPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        this.moneyPassword.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        this.moneyPassword.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        this.transferMoney.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        this.transferMoney.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.bank_money)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        this.transferableMoney.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        this.transfer.setTextColor(ThemeManager.getColor(getContext(), R.color.new_while));
        this.transfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
        this.rect1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        this.split1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        this.split2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        this.currentBankName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Clears the list view's data once the popup closes; showPopWindow() builds a fresh one next
     * time.
     */
    @Override
    public void onDismiss() {
        if (this.hexinSpinnerExpandView != null) {
            this.hexinSpinnerExpandView.clearData();
            this.hexinSpinnerExpandView = null;
        }
    }

    /**
     * Updates the label only when a different row is chosen, using the adapter item at that row,
     * which comes from bankNames. The popup is dismissed either way.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int location, long id, int soureType) {
        if (this.bankIndex != location) {
            this.bankIndex = location;
            this.currentBankName.setText(String.valueOf(((ListView) adapterView).getAdapter().getItem(location)));
        }
        this.popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        clickEvent(v);
    }

    /**
     * Every click first requires a bank list, so tapping the bank row before one arrives shows the
     * empty-bank tip instead of the popup.
     */
    private void clickEvent(View v) {
        if (this.bankIndex < 0 || this.bankNames == null || this.bankNames.length < 0) {
            showAlert(getResources().getString(R.string.rzrq_bank_empty_tips));
            return;
        }
        String bankPwdStr;
        String momneyPwdStr;
        if (v.getId() == R.id.button_transfer) {
            clearFocus();
            bankPwdStr = this.bankPassword.getText().toString();
            momneyPwdStr = this.moneyPassword.getText().toString();
            // When this function value is 0, each visible password field must be filled, the bank
            // password checked first; any other value skips these checks. Hidden fields are never
            // checked.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_mz_ggqq_yyzz_mode", 0) == 0) {
                if (this.bankPassword.getVisibility() == View.VISIBLE && (bankPwdStr == null || "".equals(bankPwdStr))) {
                    this.bankPassword.requestFocus();
                    showAlert(getResources().getString(R.string.wt_bank_password));
                    return;
                } else if (this.moneyPassword.getVisibility() == View.VISIBLE && (momneyPwdStr == null || "".equals(momneyPwdStr))) {
                    this.moneyPassword.requestFocus();
                    showAlert(getResources().getString(R.string.wt_zijin_password));
                    return;
                }
            }
            String transferStr = this.transferMoney.getText().toString();
            if (this.transferMoney.getVisibility() == View.VISIBLE && (transferStr == null || "".equals(transferStr))) {
                this.transferMoney.requestFocus();
                showAlert(getResources().getString(R.string.wt_transfer_money));
                return;
            }
            // Relies on onForeground() having built the keyboard.
            this.mSoftKeyboard.hideKeyboard();
            // Builds a newline-separated key=value request with three controls: 34317 carries the
            // bank password, 34318 the fund password and 34315 the amount, each taken as typed
            // even if its field is hidden. With inputs a, b and 100 the text ends ctrlvalue_0=a,
            // ctrlid_1=34318, ctrlvalue_1=b, ctrlid_2=34315, ctrlvalue_2=100, the last line
            // without a trailing newline.
            StringBuffer sb = new StringBuffer();
            sb.append("reqctrl=5113\n");
            sb.append("ctrlcount=3\n");
            String id = "ctrlid_0" + "=" + "34317\n";
            sb.append(id);
            String value = "ctrlvalue_0" + "=" + bankPwdStr + "\n";
            sb.append(value);
            id = "ctrlid_1" + "=" + "34318\n";
            sb.append(id);
            value = "ctrlvalue_1" + "=" + momneyPwdStr + "\n";
            sb.append(value);
            id = "ctrlid_2" + "=" + "34315\n";
            sb.append(id);
            value = "ctrlvalue_2" + "=" + transferStr;
            sb.append(value);
            MiddlewareProxy.request(this.mFrameId, 22085, this.mInstanceId, sb.toString());
            // Message 2 clears all three inputs right after the request is queued, before any
            // reply arrives.
            this.mHandler.sendEmptyMessage(2);
        } else if (v == this.stockSpinner) {
            showPopWindow();
        }
    }

    /**
     * Posts the change so it applies on the UI thread; the view changes only after this method has
     * returned.
     */
    private void setViewVisiavle(final View view, final int visiablity) {
        post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visiablity);
            }
        });
    }

    /**
     * Ignores a null struct or one with neither caption nor content. Id 3014 gets a two-button
     * dialog whose OK sends request 22086 before closing. Any other id gets a one-button dialog,
     * with a missing caption or content shown as empty text.
     */
    private void showAlertDialog(StuffTextStruct temp) {
        if (temp != null) {
            CharSequence caption = temp.getCaption();
            final CharSequence content = temp.getContent();
            if (caption != null || content != null) {
                final int textId = temp.getId();
                Dialog dialog;
                if (textId == 3014) {
                    dialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
                    final Dialog revise_dialog = dialog;
                    ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (textId == 3014) {
                                MiddlewareProxy.request(StockOptionYanShengToYinHangLayout.this.mFrameId, 22086, StockOptionYanShengToYinHangLayout.this.mInstanceId, "");
                            }
                            revise_dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            revise_dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                String contentStr = "";
                if (content != null) {
                    contentStr = content.toString();
                }
                if (caption == null) {
                    caption = "";
                }
                dialog = DialogFactory.createOneButtonDialog(getContext(), caption.toString(), contentStr, "确定");
                final Dialog tipDialog = dialog;
                dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Runs on the looper it was created on. The case values 1 and 2 equal HANDLER_SHOW_ALERTDIALOG
     * and HANDLER_CLEAR_UP_DATA, and other codes are ignored.
     */
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    StockOptionYanShengToYinHangLayout.this.showAlertDialog((StuffTextStruct) msg.obj);
                    return;
                case 2:
                    StockOptionYanShengToYinHangLayout.this.bankPassword.setText("");
                    StockOptionYanShengToYinHangLayout.this.moneyPassword.setText("");
                    StockOptionYanShengToYinHangLayout.this.transferMoney.setText("");
                    return;
                default:
                    return;
            }
        }
    }
}
