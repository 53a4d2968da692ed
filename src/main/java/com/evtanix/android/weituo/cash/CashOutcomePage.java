/*
 * Implements a cash withdrawal page that shows the available amount, takes an amount and a date
 * from the user, checks the amount locally and then sends it. Replies from the middleware come
 * back in two ways. handleCtrlDataReply fills in the available amount and capital.
 * handleTextDataReply opens either a confirm dialog, whose OK sends the amount again under id
 * 21269, or a notice whose OK clears the field and re-requests page 21263. The inner
 * MoneyDateClient has its own registry id, asks for page 21274 each time the page comes to the
 * foreground and writes the reply into tvMoneyDate. onFinishInflate must run before onForeground
 * and onRemove, because it builds the views, the keyboard and moneyDateClient.
 */
package com.evtanix.android.weituo.cash;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

/**
 * The page is its own click and focus listener, so taps on the date field and the confirm button
 * both land in onClick, and focus on the date field lands in onFocusChange.
 */
public class CashOutcomePage extends MLinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Assigned only in onFinishInflate, so onForeground and onRemove depend on inflation having
     * finished first.
     */
    public MoneyDateClient moneyDateClient;

    /**
     * Custom keyboard bound to etMoneyAmount in initView; it is hidden on submit, on background,
     * on remove and when the date field gains focus.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * 可取
     */
    public TextView tvCapital;
    /**
     * 取出金额
     */
    public EditText etMoneyAmount;
    /**
     * 取出时间
     */
    public EditText etMoneyTime;

    public TextView tvMoneyDate;

    /**
     * Last numeric available amount read from control 36651. It stays 0.0 until such a reply
     * arrives, so before then any positive amount fails the "exceeds" check in onClick.
     */
    public double capital = 0.0d;

    /**
     * The picked date replaces the date field's text, which showDatePickerDialog later parses as
     * yyyy-MM-dd to reopen the picker at that date.
     */
    public DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    etMoneyTime.setText(DateUtil.formatDate(year, monthOfYear, dayOfMonth));
                }
            };

    public CashOutcomePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One-button notice for text replies other than id 3025. OK empties the amount and re-requests
     * id 21263, the same value initRequest stores as PAGE_ID, with empty parameters.
     */
    private void clearDialog(final String message) {
        final HexinDialog mHxDialog = DialogFactory.createOneBtnDialog(getContext()
                , "系统提示"
                , message
                , "确认"
        );
        final Dialog dialog = mHxDialog;
        mHxDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        etMoneyAmount.setText("");
                        request0(21263, "");
                        dialog.dismiss();
                    }
                });
        mHxDialog.show();
    }

    /**
     * Two-button dialog built with cancel first and OK second. OK dismisses the dialog and then,
     * only for id 3025, sends the amount under key 36654 to id 21269. The amount is read when OK
     * is tapped, not when the dialog is built.
     */
    private void confirmDialog(final int id, final String title, final String content) {
        String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        final HexinDialog mHxDialog = DialogFactory.createTwoBtnDialog(getContext()
                , title
                , (CharSequence) content
                , cancel
                , ok
        );
        final Dialog dialog = mHxDialog;
        ((Button) mHxDialog.findViewById(R.id.ok_btn)).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        RequestParams requestParams = RequestParamFactory.create();
                        if (id == 3025) {
                            requestParams.put(36654, etMoneyAmount.getText().toString());
                            request0(21269, requestParams.parseString());
                        }
                    }
                });
        ((Button) mHxDialog.findViewById(R.id.cancel_btn)).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        mHxDialog.show();
    }


    /**
     * Resolves the child views and wires the input rules. The date field gets TYPE_NULL, so no
     * system keyboard opens and dates can only come from the picker. The amount field goes through
     * the custom keyboard, whose IME action just hides it.
     */
    private void initView() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
        tvCapital = findViewById(R.id.capital_text);
        etMoneyAmount = findViewById(R.id.product_name_text);
        etMoneyTime = findViewById(R.id.product_date_text);
        tvMoneyDate = findViewById(R.id.money_date_text);
        Button btnConfirm = findViewById(R.id.button_option);

        etMoneyAmount.addTextChangedListener(new DecimalInputTextWatcher(etMoneyAmount, 14, 2));
        etMoneyTime.setInputType(InputType.TYPE_NULL);
        etMoneyTime.setOnClickListener(this);
        etMoneyTime.setOnFocusChangeListener(this);
        btnConfirm.setOnClickListener(this);

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editStateInput = new HexinCommonSoftKeyboard.EditState(etMoneyAmount, 2);

        mSoftKeyboard.registerEditState(editStateInput);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int actionid, View argv) {
                mSoftKeyboard.hideKeyboard();
            }
        };
        mSoftKeyboard.setHexinListener(listener);
        // Hands the keyboard to the middleware for the current page, after its listener has been
        // set.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Plain notice used by the validation in onClick; OK only dismisses the dialog and sends
     * nothing.
     */
    private void noticeDialog(String title, String message) {
        final HexinDialog mHxDialog = DialogFactory.createOneBtnDialog(getContext()
                , title
                , message
                , "确认"
        );
        final Dialog dialog = mHxDialog;
        mHxDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
        mHxDialog.show();
    }

    /**
     * A separate receiver, so the reply to the date request is handled here and not by the page's
     * own reply handlers.
     */
    public class MoneyDateClient implements DataReceiver {

        /**
         * Registers this client each time it is called; if the registry queue is full the
         * exception is printed and 0 is used as the id.
         */
        private int getInstanceId() {
            int instanceid = 0;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        @Override
        public void request() {
            final int PAGE_NAME_MONEY_DATE = 21274;
            // Uses frame 3732, the same value initRequest stores as FRAME_ID, with empty
            // parameters.
            MiddlewareProxy.request(3732,
                    PAGE_NAME_MONEY_DATE, getInstanceId(), "");
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        /**
         * Ignores anything that is not a control struct. The text update is posted because it
         * touches a view.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
                int ctrlId = 2322;
                if (!TextUtils.isEmpty(ctrlStruct.getCtrlContent(ctrlId))) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps only the second line of control 2322: for content "A\nB" the
                            // label becomes "B", and single-line content leaves the label
                            // unchanged.
                            String[] data = ctrlStruct.getCtrlContent(2322).split("\n");
                            if (data.length > 1) {
                                tvMoneyDate.setText(data[1]);
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Sets the frame and page ids for this page; 21263 is also the id clearDialog requests again.
     */
    @Override
    public void initRequest() {
        FRAME_ID = 3732;
        PAGE_ID = 21263;
    }

    /**
     * Takes the second line of control 36651. For "x\n1200.50", capital becomes 1200.5 and the
     * label shows "1200.50元".
     */
    @Override
    public void handleCtrlDataReply(final StuffCtrlStruct ctrlStruct) {
        int ctrlId = 36651;
        if (!TextUtils.isEmpty(ctrlStruct.getCtrlContent(ctrlId))) {
            post(new Runnable() {

                @Override
                public void run() {
                    String[] data = ctrlStruct.getCtrlContent(36651).split("\n");
                    if (data.length > 1) {
                        // A non-numeric second line is still shown, but capital keeps its previous
                        // value.
                        if (StringUtils4.isNumeric(data[1])) {
                            capital = Double.parseDouble(data[1]);
                        }
                        String text = data[1] + "元";
                        tvCapital.setText(text);
                    }

                }
            });
        }
    }


    /**
     * Empty content is ignored; id 3025 leads to a confirm step, and any other id to a notice that
     * clears the amount. Always returns true.
     */
    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        if (!TextUtils.isEmpty(stuffTextStruct.getContent())) {
            if (stuffTextStruct.getId() == 3025) {
                confirmDialog(stuffTextStruct.getId(), stuffTextStruct.getCaption(), stuffTextStruct.getContent());
            } else {
                clearDialog(stuffTextStruct.getContent());
            }

        }
        return true;
    }

    /**
     * Child views exist only after inflation, so the view setup and the date client are created
     * here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        moneyDateClient = new MoneyDateClient();
    }

    /**
     * The validation order matters: each branch assumes the earlier checks passed. "" gives the
     * empty tip and exactly "0" gives the zero tip. A non-numeric value is rejected, as is an
     * integer with a leading zero such as "012". Next come the amount above capital and an integer
     * longer than 16 characters. Only then do the decimal rules run.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.product_date_text) {
            showDatePickerDialog();
        } else if (v.getId() == R.id.button_option) {
            if (mSoftKeyboard != null)
                mSoftKeyboard.hideKeyboard();
            if (TextUtils.isEmpty(etMoneyAmount.getText().toString())) {
                noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_empty_amount_tip));
            } else if ("0".equals(etMoneyAmount.getText().toString())) {
                noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_amount_equals_zero_tip));
            } else {
                if (!StringUtils4.isNumeric(etMoneyAmount.getText().toString())) {
                    noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_wrong_amount_tip));
                } else if (StringUtils4.isInteger(etMoneyAmount.getText().toString())
                        && etMoneyAmount.getText().toString().startsWith("0")) {
                    noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_wrong_amount_tip));
                } else if (Double.parseDouble(etMoneyAmount.getText().toString()) > capital) {
                    noticeDialog("金额超出", getResources().getString(R.string.tv_cash_outcome_dialog_empty_capital_tip));
                } else if (StringUtils4.isInteger(etMoneyAmount.getText().toString())
                        && etMoneyAmount.getText().toString().length() > 16) {
                    noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_wrong_integer_amount_tip));
                } else {
                    if (StringUtils4.isDecimal(etMoneyAmount.getText().toString())) {
                        int index = etMoneyAmount.getText().toString().trim().indexOf(".");
                        // Number of characters after the dot in the trimmed text: "12.5" gives
                        // 4-1-2=1 and is sent, while "12.345" gives 6-1-2=3 and is rejected.
                        int ind = etMoneyAmount.getText().toString().trim().length() - 1 - index;
                        if (ind == 1 || ind == 2) {
                            RequestParams request = RequestParamFactory.create();
                            request.put(36654, etMoneyAmount.getText().toString());
                            request0(21268, request.parseString());
                        } else {
                            // Three or more decimals: "1.500" gets the trailing-zero tip, while
                            // "1.234" gets the general wrong-decimal tip.
                            if (etMoneyAmount.getText().toString().endsWith("0")) {
                                noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_decimal_amount_end_equals_zero_tip));
                            } else {
                                noticeDialog("系统提示", getResources().getString(R.string.tv_cash_outcome_dialog_wrong_decimal_amount_tip));
                            }
                        }
                    } else {
                        // Values that are numeric but not decimal are sent as typed under key
                        // 36654 to id 21268, the same request the one- and two-decimal case sends.
                        RequestParams request = RequestParamFactory.create();
                        request.put(36654, etMoneyAmount.getText().toString());
                        request0(21268, request.parseString());
                    }
                }
            }
        }
    }

    /**
     * Opens the picker at the date already in the field, or at tomorrow when the field is empty.
     * The month stays 0-based throughout, matching both DatePicker and the listener's call to
     * DateUtil.formatDate.
     */
    private void showDatePickerDialog() {
        int year = 0;
        int monthOfYear = 0;
        int dayOfMonth = 0;
        boolean hasDate = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date;
            if (TextUtils.isEmpty(etMoneyTime.getText().toString())) {
                Calendar c = Calendar.getInstance();
                // For an empty field, tomorrow is built as today's day + 1, formatted and then
                // parsed back to get a Date.
                date = sdf.parse(DateUtil.formatDate(c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + 1));
            } else {
                date = sdf.parse(etMoneyTime.getText().toString());
            }

            Calendar requestTime = Calendar.getInstance();
            requestTime.setTime(date);
            year = requestTime.get(Calendar.YEAR);
            monthOfYear = requestTime.get(Calendar.MONTH);
            dayOfMonth = requestTime.get(Calendar.DAY_OF_MONTH);
            hasDate = true;
        } catch (IllegalArgumentException e) {
        } catch (ParseException e) {
        }
        // fall back to tomorrow when no valid date could be read
        if (!hasDate) {
            Calendar requestTime = Calendar.getInstance();
            year = requestTime.get(Calendar.YEAR);
            monthOfYear = requestTime.get(Calendar.MONTH);
            dayOfMonth = requestTime.get(Calendar.DAY_OF_MONTH) + 1;
        }
        // The listener writes the chosen date back into the field, so the next opening starts from
        // it.
        new DatePickerDialog(getContext(), mDateSetListener, year, monthOfYear, dayOfMonth).show();

    }

    /**
     * Hides the keyboard and removes the date client from the instance registry.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (mSoftKeyboard != null)
            mSoftKeyboard.hideKeyboard();
        moneyDateClient.onRemove();
    }

    /**
     * Hides the keyboard when the page goes to the background; unlike onRemove, the date client
     * stays registered.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        if (mSoftKeyboard != null)
            mSoftKeyboard.hideKeyboard();
    }

    /**
     * Requests the money date again each time the page returns to the foreground.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        moneyDateClient.request();
    }

    /**
     * Since the date field accepts no typing, gaining focus hides the custom keyboard and opens
     * the picker directly.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v.getId() == R.id.product_date_text) {
            mSoftKeyboard.hideKeyboard();
            showDatePickerDialog();
        }
    }
}
