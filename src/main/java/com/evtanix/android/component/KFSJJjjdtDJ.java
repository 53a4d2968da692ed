/*
 * Drives a form for a recurring monthly fund order: a fund chosen by typed six-digit code or by a
 * select button, an amount, a rate, fee-mode, period and day-of-month spinners, and a start and
 * end date. The two-argument constructor reads pageType from layout attributes before
 * onFinishInflate runs initViews, and that value decides which fund control shows, whether the
 * dates can be picked and whether the amount field gets a custom keyboard. A complete fund code,
 * or new select-button text, sends a one-control query; QuoteMessage replies pass through
 * MainTaskHandler to fillFromResponse, while TextResponse replies become dialogs posted to the
 * view's queue. The fund select click sets awaitingSelection, and only while it is set does
 * parseRuntimeParam accept a pipe-separated selection. On confirm the inputs are checked and sent
 * as ten numbered control id/value pairs.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DialogOkListener;
import unnamed.FocusRunnable;
import unnamed.KeyboardHelper;
import unnamed.PageBinder;
import unnamed.PageLifecycle;
import unnamed.ColumnCallback;
import unnamed.Logger;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.ViewStyleable;

/**
 * Serves as its own click, focus and spinner-selection listener for every child it registers in
 * initViews, and supplies the PageLifecycle and ColumnCallback methods further down.
 */
public class KFSJJjjdtDJ extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, PageLifecycle, ColumnCallback {
    private EditText amountEdit;
    private EditText fundCodeEdit;
    /**
     * Holds KeyboardHelperEntry objects that pair an input view with its custom keyboard.
     * rebuildKeyboardHelpers refills it; the fund code entry is always present and the amount
     * entry is added only when pageType is not 3.
     */
    private ArrayList keyboardHelpers;
    private EditText rateEdit;
    private Button backButton;
    private Button confirmButton;
    private Spinner feeModeSpinner;
    private Spinner dateRangeSpinner;
    private Spinner periodSpinner;
    private Spinner dayOfMonthSpinner;
    private TextView infoText;
    private Button fundSelectButton;
    /**
     * The compact yyyyMMdd start and end dates are sent with the order, compared at confirm time
     * and used to seed the pickers. The display fields below hold the same dates as yyyy-MM-dd.
     */
    private String startDate = null;
    private String endDate = null;
    private String displayStartDate = null;
    private String displayEndDate = null;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private ImageView startDateIcon;
    private ImageView endDateIcon;
    /**
     * Set to true by parseRuntimeParam when a code arrives on a type 1 page, and cleared by
     * FundCodeWatcher before each six-character query.
     */
    private boolean hasSelectedFund = false;
    private String fundCode = "";
    private String[] emptyItems = new String[]{""};
    /**
     * Stays 1 unless the two-argument constructor reads a layout attribute, so pages built with
     * the one-argument constructor behave as type 1.
     */
    private int pageType = 1;
    private String[] dateRangeItems = new String[]{"日期区间"};
    private String[] periodItems = new String[]{"每月"};
    /**
     * Spinner position p stands for day p + 1. Confirm sends position + 1, and parseRuntimeParam
     * selects the received day minus 1, so day 15 maps to position 14.
     */
    private String[] dayItems = new String[]{"1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18",
            "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
            "30", "31"};
    /**
     * Confirm sends the selected position (0, 1 or 2), not the label. fillFromResponse can replace
     * this list with lines from the server.
     */
    private String[] feeModeItems =new String[]{"前端收费", "后端收费", "平行收费"};
    private MainTaskHandler handler;
    private DatePickerDialog.OnDateSetListener endDateListener, startDateListener;
    /**
     * feeFront, feeBack and defaultAmount remain empty strings until a selection arrives in
     * parseRuntimeParam, and confirm sends them unchanged.
     */
    private String feeFront = "";
    private String feeBack = "";
    private String defaultAmount = "";
    private String fundName = "";
    /**
     * True only from a fund select click until parseRuntimeParam consumes a selection;
     * onForeground also clears it so a stale click is not honoured.
     */
    private boolean awaitingSelection;

    /**
     * MainTaskHandler acts on HANDLER_LOGIN_FIRST, UPDATE_CTRL_DATA and UPDATE_TABLE_DATA; any
     * other what value falls through to its default branch.
     */
    public static final int SHOW_CONFIRM_DIALOG = 10;
    public static final int SHOW_ERROR_DIALOG = 11;
    public static final int RUNTIME_XCODE = 12;
    public static final int HANDLER_LOGIN_FIRST = 6;
    public static final int UPDATE_CTRL_DATA = 4;
    public static final int UPDATE_TEXT_DATA = 5;
    public static final int UPDATE_TABLE_DATA = 7;
    /**
     * Type 1 takes a typed fund code. Types 2 and 3 use the select button and reset the amount to
     * defaultAmount when the dates refresh; type 3 also blocks the date pickers and gets no amount
     * keyboard.
     */
    public static final int PAGE_TYPE_DJ = 1;
    public static final int PAGE_TYPE_BY = 2;
    public static final int PAGE_TYPE_QX = 3;

    public KFSJJjjdtDJ(Context context) {
        super(context);
    }

    public KFSJJjjdtDJ(Context paramContext,
            AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // Must run before inflation finishes, because initViews calls rebuildKeyboardHelpers,
        // which reads pageType.
        readAttributes(paramContext, paramAttributeSet);
    }

    /**
     * Shows the keyboard bound to the given view and hides the others.
     * Returns the index of the last entry whose keyboard was hidden, or -1.
     */
    private int findHelperIndex(View paramView) {
        KeyboardHelper localKeyboardHelper;
        // Stays -1 when no other keyboard was open.
        int i=-1;
        if ((this.keyboardHelpers != null) && (this.keyboardHelpers.size() > 0)) {
            for(int j=0; j<this.keyboardHelpers.size(); j++) {
                KeyboardHelperEntry localKeyboardHelperEntry = (KeyboardHelperEntry) this.keyboardHelpers.get(j);
                if (localKeyboardHelperEntry != null) {
                    localKeyboardHelper = localKeyboardHelperEntry.helper;
                    if(localKeyboardHelper == null) {
                        continue;
                    }
                    // Matches on reference identity, so the clicked view has to be the same object
                    // that rebuildKeyboardHelpers stored.
                    if (localKeyboardHelperEntry.view == paramView) {
                        // Posted rather than called directly, so the work runs from the view's
                        // message queue after the current click or focus callback returns.
                        post(new FocusRunnable(this, paramView));
                        ensureKeyboardShown(localKeyboardHelper);
                        // Below API 14, a raw input type of 0 (InputType.TYPE_NULL) reports no
                        // text input to the system input method, which leaves typing to the custom
                        // keyboard.
                        if (Build.VERSION.SDK_INT < 14) {
                            if ((paramView instanceof AutoCompleteTextView)){
                                ((AutoCompleteTextView) paramView).setRawInputType(0);
                            } else if ((paramView instanceof EditText)) {
                                ((EditText) paramView).setRawInputType(0);
                            }
                        }
                    } else if(hideKeyboardIfShown(localKeyboardHelper)){
                        i = localKeyboardHelperEntry.index;
                    }
                }
            }
        }
        return i;
    }

    private String formatCompactDate(int y, int m, int d) {
        // The month is 0-based as Calendar and DatePicker supply it. For year Y with m = 0 and d =
        // 5 this returns Y followed by "0105".
        return y + padTwoDigits(m + 1) + padTwoDigits(d);
    }

    private String toDisplayDate(String date) {
        // Null and empty both yield "", because "".equals(null) is false and the null test still
        // runs. Any other input needs at least eight characters, or substring throws.
        if ("".equals(date) || date == null){
            return "";
        }
        // Inserts dashes into yyyyMMdd: "YYYYMMDD" becomes "YYYY-MM-DD".
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    private void initViews() {
        // The no-argument Handler constructor binds to the Looper of the thread running
        // onFinishInflate, so every handled message is processed on that thread.
        this.handler = new MainTaskHandler(this);
        this.backButton = ((Button) findViewById(R.id.titleback));
        this.backButton.setOnClickListener(this);
        this.confirmButton = ((Button) findViewById(R.id.button_confirm));
        this.confirmButton.setOnClickListener(this);
        this.infoText = ((TextView) findViewById(R.id.info_text));

        this.amountEdit = ((EditText) findViewById(R.id.amount));
        this.amountEdit.setOnFocusChangeListener(this);
        this.amountEdit.setOnClickListener(this);
        RequestSender.attachEditText(this.amountEdit);
        this.fundCodeEdit = ((EditText) findViewById(R.id.fund_code));
        RequestSender.attachEditText(this.fundCodeEdit);
        this.rateEdit = ((EditText) findViewById(R.id.rate));
        this.fundCodeEdit.setOnClickListener(this);
        this.fundCodeEdit.setOnFocusChangeListener(this);
        // Fires a query the moment the typed code reaches exactly six characters.
        this.fundCodeEdit.addTextChangedListener(new FundCodeWatcher(this));
        this.fundSelectButton = ((Button) findViewById(R.id.fundselect));
        this.fundSelectButton.setOnClickListener(this);
        // Setting the button text in parseRuntimeParam triggers this watcher, which queries the
        // first six characters.
        this.fundSelectButton.addTextChangedListener(new ButtonTextWatcher(this));
        this.feeModeSpinner = ((Spinner) findViewById(R.id.feemode));
        this.feeModeSpinner.setOnItemSelectedListener(this);
        // The adapter is set through a posted runnable, so the spinner has its initial items only
        // after this method returns.
        setSpinnerItems(this.feeModeSpinner, this.feeModeItems);

        this.dateRangeSpinner = ((Spinner) findViewById(R.id.daterange));
        this.dateRangeSpinner.setOnItemSelectedListener(this);
        setSpinnerItems(this.dateRangeSpinner, this.dateRangeItems);
        this.dayOfMonthSpinner = ((Spinner) findViewById(R.id.dayofmonth));
        this.dayOfMonthSpinner.setOnItemSelectedListener(this);
        setSpinnerItems(this.dayOfMonthSpinner, this.dayItems);
        this.periodSpinner = ((Spinner) findViewById(R.id.period));
        this.periodSpinner.setOnItemSelectedListener(this);
        setSpinnerItems(this.periodSpinner, this.periodItems);

        this.startDateIcon = ((ImageView) findViewById(R.id.start_date_icon));
        this.startDateIcon.setOnClickListener(this);
        this.endDateIcon = ((ImageView) findViewById(R.id.end_date_icon));
        this.endDateIcon.setOnClickListener(this);
        this.startDateEdit = ((EditText) findViewById(R.id.start_date));
        this.startDateEdit.setOnClickListener(this);
        this.startDateEdit.setOnFocusChangeListener(this);
        this.endDateEdit = ((EditText) findViewById(R.id.end_date));
        this.endDateEdit.setOnClickListener(this);
        this.endDateEdit.setOnFocusChangeListener(this);
        // Runs after both date fields are found, because it writes their text.
        resetDefaultDates();
        this.startDateListener = new StartDateSetListener(this);
        this.endDateListener = new EndDateSetListener(this);
        // Runs last, because it binds keyboards to fundCodeEdit and amountEdit, which must already
        // be found.
        rebuildKeyboardHelpers();
    }

    /**
     * Takes a zero-based spinner position, not a day number.
     */
    private void selectDayOfMonth(int dayIndex) {
        this.dayOfMonthSpinner.setSelection(dayIndex);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, ViewStyleable.PAGE_ATTRS);
        // Reads attribute index 0 of the styleable and falls back to 1 when it is not set; the
        // TypedArray is recycled straight after.
        this.pageType = tArray.getInt(0, 1);
        tArray.recycle();
    }

    private void setSpinnerItems(Spinner spinner, final String[] items) {
        if(items == null){
            // A null list is replaced by a single blank item, so the spinner still gets one entry.
            postSpinnerItems(spinner, emptyItems, 0);
        }else{
            postSpinnerItems(spinner, items, 0);
        }
    }

    private void postSpinnerItems(final Spinner spinner, final String[] items, final int index) {
        // A null array is ignored without touching the spinner.
        if(items != null){
            post(new SpinnerItemsRunnable(this, items, spinner, index));
        }
    }

    private void ensureKeyboardShown(KeyboardHelper helper) {
        // Calls show only when the keyboard is closed, so an open keyboard is not shown again.
        if (!helper.isShowing()){
            helper.show(true, getContext());
        }
    }

    private void fillFromResponse(QuoteMessage ctrlStruct) {
        if (ctrlStruct != null) {
            String fundCodeValue = ctrlStruct.getCtrlValue(36676);
            if (fundCodeValue != null && !fundCodeValue.equals("")) {
                fundCodeValue.trim();
            }
            // Each control value is applied only when it is present and non-empty. A trimmed
            // amount of the literal text "null" clears the field rather than showing that word.
            String amountValue = ctrlStruct.getCtrlValue(36677);
            if (amountValue != null && !amountValue.equals("")) {
                String trimmedAmount = amountValue.trim();
                if ("null".equals(trimmedAmount)) {
                    this.amountEdit.setText("");
                } else {
                    this.amountEdit.setText(trimmedAmount);
                }
            }
            String rateValue = ctrlStruct.getCtrlValue(36680);
            if (rateValue != null && !rateValue.equals("")) {
                rateValue = rateValue.trim();
                this.rateEdit.setText(rateValue);
                // A rate in the reply also redraws both dates from startDate and endDate. On types
                // 2 and 3 this overwrites the amount just set above with defaultAmount.
                refreshDateViews();
            }
            String feeModeValue = ctrlStruct.getCtrlValue(36684);
            if (feeModeValue != null && !"".equals(feeModeValue)) {
                // A multi-line value becomes the new fee-mode list, one line per item, with the
                // first item selected: "A\nB" gives the items A and B with A selected.
                String[] feeModes = feeModeValue.trim().split("\n");
                postSpinnerItems(this.feeModeSpinner, feeModes, 0);
            }
            String infoValue = ctrlStruct.getCtrlValue(36686);
            if (infoValue != null && !"".equals(infoValue)) {
                String trimmedInfo = infoValue.trim();
                this.infoText.setText(trimmedInfo);
            }
        }
    }

    private void handleOtherResponse(TableResponse tableResponse) {
    }

    private String formatDisplayDate(int y, int m, int d) {
        // Same as formatCompactDate but with dashes: m = 2, d = 7 gives Y-03-07.
        return y + "-" + padTwoDigits(m + 1) + "-" + padTwoDigits(d);
    }

    /**
     * Starts today and ends one calendar year later. Calendar.add keeps the day of the month where
     * it can and clamps it otherwise, so 29 February becomes 28 February the next year.
     */
    private void resetDefaultDates() {
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH);
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        startDate = formatCompactDate(nowYear, nowMonth, nowDay);
        displayStartDate = formatDisplayDate(nowYear, nowMonth, nowDay);
        startDateEdit.setText(displayStartDate);
        cal.add(Calendar.YEAR, 1);
        int headYear = cal.get(Calendar.YEAR);
        int headMonth = cal.get(Calendar.MONTH);
        int headDay = cal.get(Calendar.DAY_OF_MONTH);
        endDate = formatCompactDate(headYear, headMonth, headDay);
        displayEndDate = formatDisplayDate(headYear, headMonth, headDay);
        endDateEdit.setText(displayEndDate);
    }


    /**
     * isi shows the code input and info text, and isf shows the select button instead. When both
     * are true the isf block runs second and wins, which is what receive relies on; when both are
     * false nothing changes.
     */
    private void setPanelVisibility(boolean isi, boolean isf) {
        if(isi){
            this.fundCodeEdit.setVisibility(VISIBLE);
            this.infoText.setVisibility(VISIBLE);
            this.fundSelectButton.setVisibility(GONE);
        }

        if (isf) {
            this.fundCodeEdit.setVisibility(GONE);
            this.infoText.setVisibility(GONE);
            this.fundSelectButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Type 8 opens the start picker and type 9 the end picker; any other value shows nothing. A
     * stored yyyyMMdd date seeds the picker with its month turned back to 0-based, so "…0315"
     * opens on month index 2, day 15; a null date opens on today.
     */
    private void showDatePicker(int type) {
        Calendar localCalendar = Calendar.getInstance();
        int year = localCalendar.get(Calendar.YEAR);
        int month = localCalendar.get(Calendar.MONTH);
        int day = localCalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog localDatePickerDialog = null;
        if (type == 8) {
            DatePickerDialog.OnDateSetListener listener = this.startDateListener;
            if (this.startDate != null) {
                year = Integer.parseInt(this.startDate.substring(0, 4));
                month = Integer.parseInt(this.startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(this.startDate.substring(6, 8));
            }
            localDatePickerDialog = new DatePickerDialog(getContext(), listener, year, month, day);
        } else if (type == 9){
            if (this.endDate != null) {
                year = Integer.parseInt(this.endDate.substring(0, 4));
                month = Integer.parseInt(this.endDate.substring(4, 6)) - 1;
                day = Integer.parseInt(this.endDate.substring(6, 8));
            }
            localDatePickerDialog = new DatePickerDialog(getContext(), this.endDateListener, year, month, day);
        }
        if (localDatePickerDialog != null){
            localDatePickerDialog.show();
        }
    }

    private void requestFundQuery(String fundCode) {
        // Builds a one-control payload, "ctrlcount=1", "ctrlid_0=36676", "ctrlvalue_0=<code>",
        // with the lines joined by newlines.
        String loadString = "ctrlcount=1\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=" + fundCode;
        // All custom keyboards are closed before the query goes out.
        hideKeyboardHelpers();
        RequestSender.sendRequest(3119, 20466, getInstanceId(), loadString);
    }

    /**
     * Returns true only when this call actually closed an open keyboard.
     */
    private boolean hideKeyboardIfShown(KeyboardHelper localKeyboardHelper) {
        boolean isHide = false;
        if (localKeyboardHelper.isShowing()) {
            localKeyboardHelper.hide();
            isHide = true;
        }
        return isHide;
    }

    private static String padTwoDigits(int value){
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    /**
     * Clears the list first, so repeated calls from initViews and onForeground never duplicate
     * entries. The fund code entry gets index 0 and the amount entry index 2; findHelperIndex
     * returns these index values.
     */
    private void rebuildKeyboardHelpers() {
        if(this.keyboardHelpers == null){
            this.keyboardHelpers = new ArrayList();
        }
        this.keyboardHelpers.clear();
        KeyboardHelper localKeyboardHelper = new KeyboardHelper(getContext(), 0);
        localKeyboardHelper.bind(this.fundCodeEdit);
        KeyboardHelperEntry localKeyboardHelperEntry = new KeyboardHelperEntry(this, null);
        localKeyboardHelperEntry.view = this.fundCodeEdit;
        localKeyboardHelperEntry.helper = localKeyboardHelper;
        localKeyboardHelperEntry.index = 0;
        this.keyboardHelpers.add(localKeyboardHelperEntry);
        // Type 3 pages get no custom keyboard for the amount field.
        if (this.pageType != 3) {
            KeyboardHelper helperf = new KeyboardHelper(getContext(), 1);
            helperf.bind(this.amountEdit);
            KeyboardHelperEntry entryf = new KeyboardHelperEntry(this, null);
            entryf.view = this.amountEdit;
            entryf.helper = helperf;
            entryf.index = 2;
            this.keyboardHelpers.add(entryf);
        }
    }

    /**
     * Queues the what = 6 message, which MainTaskHandler turns into a login toast, and then sends
     * a login frame marked as not running on the UI thread.
     */
    private void requireLogin() {
        Message localMessage = new Message();
        localMessage.what = 6;
        this.handler.sendMessage(localMessage);
        RequestFrame req = new RequestFrame(0, 2602);
        req.setRuningInUIThread(false);
        RequestSender.send(req);
    }

    /**
     * Returns -1 when the lookup throws; the stack trace is printed, and requests still go out
     * with that id.
     */
    private int getInstanceId() {
        int i = -1;
        try {
            i = PageBinder.lookupInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Reformats both stored dates for display, so they must be null, empty or in yyyyMMdd form by
     * the time this runs.
     */
    private void refreshDateViews() {
        this.displayStartDate = toDisplayDate(this.startDate);
        this.startDateEdit.setText(this.displayStartDate);
        this.displayEndDate = toDisplayDate(this.endDate);
        this.endDateEdit.setText(this.displayEndDate);
        if ((this.pageType == 3) || (this.pageType == 2)){
            this.amountEdit.setText(this.defaultAmount);
        }
    }

    /**
     * Unlike hideKeyboardHelpers, this also releases each helper. The released entries stay in the
     * list until onForeground rebuilds it.
     */
    private void closeKeyboardHelpers() {
        if ((this.keyboardHelpers != null) && (this.keyboardHelpers.size() > 0)){
            for(int i=0;i<this.keyboardHelpers.size();i++) {
                KeyboardHelperEntry kEntry = (KeyboardHelperEntry) this.keyboardHelpers.get(i);
                if(kEntry != null) {
                    KeyboardHelper helper = kEntry.helper;
                    if(helper != null) {
                        helper.hide();
                        helper.release();
                    }
                }
            }
        }
    }

    /**
     * Only hides the keyboards, so the helpers can be shown again later without a rebuild.
     */
    private void hideKeyboardHelpers() {
        if ((this.keyboardHelpers != null) && (this.keyboardHelpers.size() > 0)) {
            for(int i=0; i<this.keyboardHelpers.size(); i++) {
                KeyboardHelperEntry entry = (KeyboardHelperEntry) this.keyboardHelpers.get(i);
                if (entry != null) {
                    KeyboardHelper helper = entry.helper;
                    if(helper != null){
                        helper.hide();
                    }
                }
            }
        }
    }

    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    /**
     * Closes the first open keyboard it finds and returns true at once; returns false when none is
     * open.
     */
    public boolean checkForSoftKeyBoards() {
        boolean result = false;
        for (int i = 0; i < this.keyboardHelpers.size(); i++) {
            KeyboardHelperEntry localKeyboardHelperEntry = (KeyboardHelperEntry) this.keyboardHelpers.get(i);
            if (localKeyboardHelperEntry != null) {
                KeyboardHelper localKeyboardHelper = localKeyboardHelperEntry.helper;
                if ((localKeyboardHelper != null) && (localKeyboardHelper.isShowing())) {
                    localKeyboardHelper.hide();
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        // The first Back press only closes an open custom keyboard, and a later press reaches the
        // default dispatch.
        if ((paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (checkForSoftKeyBoards())){
            return true;
        }
        return super.dispatchKeyEvent(paramKeyEvent);
    }

    @Override
    public void lock() {
        // Does no page work; it only prints one character to standard output, as onActivity,
        // onPageFinishInflate and unlock also do.
        System.out.print("d");
    }

    @Override
    public void onActivity() {
        System.out.print("d");
    }

    @Override
    public void onBackground() {
        // Posts a switch to the code-input layout whatever the page type and releases the
        // keyboards; onForeground later restores the layout that matches pageType.
        postPanelVisibility(true, false);
        closeKeyboardHelpers();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.fund_code:
            case R.id.amount:
                // Both fields are re-attached before the keyboard switch, so the same steps cover
                // a tap on either field.
                RequestSender.attachEditText(this.amountEdit);
                RequestSender.attachEditText(this.fundCodeEdit);
                findHelperIndex(view);
                return;
            case R.id.fundselect:
                // Set before the frame is sent, so the selection that parseRuntimeParam later
                // receives is accepted.
                this.awaitingSelection = true;
                RequestFrame bktz = new RequestFrame(7501, 3123);
                bktz.setParam(new EQGotoParam(5, "jjdtbyqx"));
                RequestSender.send(bktz);
                return;
            case R.id.titleback:
                closeKeyboardHelpers();
                RequestSender.sendAction(new ActionEvent(1));
                return;
            case R.id.button_confirm:
                // Type 1 reads the typed code. Other types take the first six characters of the
                // button text, which parseRuntimeParam writes as code, three spaces and name;
                // shorter text leaves the code empty.
                String fundC = "";
                if (pageType == PAGE_TYPE_DJ){
                    fundC = this.fundCodeEdit.getText().toString();
                }else{
                    String text = this.fundSelectButton.getText().toString();
                    if(text.length() >= 6){
                        fundC = text.substring(0, 6);
                    }
                }
                String amount = this.amountEdit.getText().toString();
                // The fee mode is sent as a 0-based position, the day as a 1-based number, and the
                // period as the selected item's text, or empty when the item is not a String.
                String period1 = "" + this.feeModeSpinner.getSelectedItemPosition();
                String period2 = "" + (this.dayOfMonthSpinner.getSelectedItemPosition() + 1);
                String period3 = "";
                Object period3Obj = this.periodSpinner.getSelectedItem();
                if ((period3Obj instanceof String)){
                    period3 = (String) period3Obj;
                }
                // The code must be exactly six characters. Type 1 shows a resource hint, and the
                // other types ask the user to choose a fund.
                if ((fundC == null) || (fundC.equals("")) || fundC.length() != 6) {
                    String msg = (pageType == PAGE_TYPE_DJ) ? getResources().getString(R.string.jj_dt_fund_hints) : "请选择基金";
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    return;
                }
                // Rejects an empty amount and the exact text "0"; other spellings such as "0.0" go
                // on to the dot check.
                if ((amount == null) || amount.equals("") || amount.equals("0")){
                    Toast.makeText(getContext(), getResources().getString(R.string.wt_inputcontent), Toast.LENGTH_LONG).show();
                    return;
                }

                StringBuffer sb = new StringBuffer();
                boolean isError = false;
                // A leading dot or more than one dot makes the amount invalid
                int dotCount = 0;
                // Worked cases: ".5" fails at index 0 with the leading-dot message; "1.2.3"
                // reaches dotCount 2 at index 3 with the second message; "12.50" passes.
                for(int i = 0; i < amount.length(); i++){
                    if(amount.charAt(i) == '.'){
                        if(i == 0){
                            isError = true;
                            sb.append(getResources().getString(R.string.jj_dt_wrong_amount_front));
                            break;
                        }
                        dotCount ++;
                    }
                    if(dotCount > 1){
                        isError = true;
                        sb.append(getResources().getString(R.string.jj_dt_wrong_amount_back));
                        break;
                    }
                }
                if(isError){
                    Toast.makeText(getContext(), sb.toString(), 2000).show();
                    return;
                }
                try {
                    // yyyyMMdd strings compare correctly as integers, since a later date is always
                    // a larger number. If either date cannot be parsed, the failure is logged and
                    // the order is still sent.
                    if(Integer.parseInt(this.startDate) > Integer.parseInt(this.endDate)){
                        Toast.makeText(getContext(), "起始日期不能大于终止日期", 2000).show();
                        return;
                    }
                } catch (Exception ignored) {
                    Logger.error("JJDT","", ignored);
                }
                if(fundC.length() >= 6){
                    fundC = fundC.substring(0, 6);
                    sb = new StringBuffer();
                    // Each ctrlid_n pairs with the ctrlvalue_n of the same suffix, and suffixes 0
                    // to 9 give the ten pairs counted in ctrlcount. The pairs appear out of
                    // numeric order, and the last value has no trailing newline.
                    sb.append("ctrlcount=").append(10).append("\n");
                    sb.append("ctrlid_0=").append(36676).append("\n");
                    sb.append("ctrlvalue_0=").append(fundC).append("\n");
                    sb.append("ctrlid_6=").append(36633).append("\n");
                    sb.append("ctrlvalue_6=").append(this.startDate).append("\n");
                    sb.append("ctrlid_7=").append(36634).append("\n");
                    sb.append("ctrlvalue_7=").append(this.endDate).append("\n");
                    sb.append("ctrlid_2=").append(34072).append("\n");
                    sb.append("ctrlvalue_2=").append(amount).append("\n");
                    sb.append("ctrlid_4=").append(34074).append("\n");
                    sb.append("ctrlvalue_4=").append(this.feeFront).append("\n");
                    sb.append("ctrlid_5=").append(34075).append("\n");
                    sb.append("ctrlvalue_5=").append(this.feeBack).append("\n");
                    sb.append("ctrlid_8=").append(36684).append("\n");
                    sb.append("ctrlvalue_8=").append(period1).append("\n");
                    sb.append("ctrlid_3=").append(34073).append("\n");
                    // The page type itself goes out as one of the control values.
                    sb.append("ctrlvalue_3=").append(pageType).append("\n");
                    sb.append("ctrlid_1=").append(34070).append("\n");
                    sb.append("ctrlvalue_1=").append(period2).append("\n");
                    sb.append("ctrlid_9=").append(34071).append("\n");
                    sb.append("ctrlvalue_9=").append(period3);
                    RequestSender.sendRequest(3119, 20467, getInstanceId(), sb.toString());
                }
                return;
            case R.id.start_date_icon:
            case R.id.start_date:
                // On type 3 the dates cannot be changed, so neither a tap on the field nor a tap
                // on the icon opens a picker.
                if(pageType != PAGE_TYPE_QX) {
                    showDatePicker(8);
                }
                return;
            case R.id.end_date_icon:
            case R.id.end_date:
                if(pageType != PAGE_TYPE_QX) {
                    showDatePicker(9);
                }
                return;
            case R.id.negativebtn:
                RequestSender.send(new RequestFrame(1, 2644));
        }
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
    }

    @Override
    protected void onFinishInflate() {
        // The children are already inflated when this runs, so initViews can find them before the
        // superclass finishes.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Reacts only when a view gains focus; losing focus is ignored.
        if (hasFocus){
            int viewId = view.getId();
            switch (viewId) {
                case R.id.fund_code:
                case R.id.amount:
                    RequestSender.attachEditText(this.fundCodeEdit);
                    RequestSender.attachEditText(this.amountEdit);
                    findHelperIndex(view);
                    break;
                case R.id.start_date:
                    if(pageType != PAGE_TYPE_QX) {
                        showDatePicker(8);
                    }
                    break;
                case R.id.end_date:
                    if(pageType != PAGE_TYPE_QX) {
                        showDatePicker(9);
                    }
                    break;
            }
        }
    }

    @Override
    public void onForeground() {
        // Rebuilt here because back navigation and onBackground release the helpers.
        rebuildKeyboardHelpers();
        this.awaitingSelection = false;
        // Types 2 and 3 show the select button; every other type shows the code input and info
        // text.
        if ((this.pageType == PAGE_TYPE_BY) || (this.pageType == PAGE_TYPE_QX)){
            setPanelVisibility(false, true);
        }else{
            setPanelVisibility(true, false);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView,
            int paramInt, long paramLong) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {

    }

    @Override
    public void onPageFinishInflate() {
        System.out.print("d");
    }

    @Override
    public void onRemove() {
        // Releases this page's binding in PageBinder, after which getInstanceId may fall back to
        // -1.
        PageBinder.release(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        // Only type 0 parameters are read, and their value must be a String or the cast throws.
        if ((paramRuntimeParam == null)||(paramRuntimeParam.getType() != 0)) {
            return;
        }
        String runtime = (String) paramRuntimeParam.getValue();
        if (runtime == null){
            return;
        }
        // On a type 1 page with the static WeituoJJDTPageNavi.hasClickMbtcx flag set, the whole
        // value is the fund code. Writing it to the field fires FundCodeWatcher, which queries it
        // once it is six characters long.
        if((this.pageType == PAGE_TYPE_DJ) && (WeituoJJDTPageNavi.hasClickMbtcx == true)){
            this.fundCode = runtime;
            this.hasSelectedFund = true;
            this.fundCodeEdit.setText(this.fundCode);
            // Clears the static flag, so the next parameter takes the pipe-separated branch.
            WeituoJJDTPageNavi.hasClickMbtcx = false;
        }else{
            // Expects code|start|end|feeFront|feeBack|amount|name|day with at least seven fields.
            // Eight fields ending in "15" select spinner position 14; with only seven, reading
            // index 7 throws, the error is logged and the day stays as it was.
            String[] fundParams = runtime.split("\\|");
            if((fundParams.length > 6) && this.awaitingSelection){
                this.fundCode = fundParams[0];
                this.startDate = fundParams[1];
                this.endDate = fundParams[2];
                this.feeFront = fundParams[3];
                this.feeBack = fundParams[4];
                this.defaultAmount = fundParams[5];
                this.fundName = fundParams[6];
                try {
                    String index = fundParams[7].trim();
                    selectDayOfMonth(Integer.parseInt(index) - 1);
                } catch (Exception e1) {
                    Logger.logError("JJDTDJ", e1.toString());
                }
                // Setting this text fires ButtonTextWatcher, which queries the code. A reply
                // carrying a rate then runs refreshDateViews, which shows the dates stored above.
                this.fundSelectButton.setText(this.fundCode + "   " + this.fundName);
                // Clears the flag so a repeated parameter cannot overwrite this selection.
                this.awaitingSelection = false;
            }
        }
    }

    @Override
    public void receive(Response response) {
        // A TextResponse with both a title and a message becomes a titled dialog when its code is
        // 3016, and otherwise a dialog with the resource title. Code 3004 additionally switches to
        // the select-button layout, because setPanelVisibility(true, true) lets the isf branch
        // win.
        if ((response instanceof TextResponse)) {
            TextResponse localTextResponse = (TextResponse) response;
            String message = localTextResponse.getMessage();
            String title = localTextResponse.getTitle();
            int id = localTextResponse.getCode();
            if ((message != null) && (title != null)){
                if (3016 == localTextResponse.getCode()) {
                    showDialog(title, message, getContext());
                } else {
                    // View.post runs the dialog on the UI thread, so receive can be reached from
                    // any thread.
                    post(new ResponseRunnable(this, id, message));
                }
            }

            if(3004 == localTextResponse.getCode()){
                postPanelVisibility(true, true);
            }
        } else if ((response instanceof QuoteMessage)){
            // QuoteMessage and TableResponse replies go through the handler, which handles them on
            // the thread that created it in initViews.
            Message localMessage = new Message();
            localMessage.what = UPDATE_CTRL_DATA;
            localMessage.obj = response;
            this.handler.sendMessage(localMessage);
        } else if ((response instanceof TableResponse)) {
            Message localMessage = new Message();
            localMessage.what = UPDATE_TABLE_DATA;
            localMessage.obj = response;
            this.handler.sendMessage(localMessage);
        }
    }

    @Override
    public void request() {
        // Does nothing else when a user is logged in; otherwise it shows a toast and sends a login
        // request.
        if(!UserSession.getInstance().getCurrentUser().isLoggedIn()) {
            requireLogin();
        }
    }

    private void postPanelVisibility(boolean isi, boolean isf){
        post(new PanelVisibilityRunnable(this, isi, isf));
    }

    /**
     * The context argument is ignored, and the dialog uses this view's own context.
     */
    public void showDialog(String title, String message,Context paramContext) {
        post(new DialogRunnable(this, title, message));
    }

    /**
     * The dialog title comes from a string resource; the id argument plays no part in the dialog.
     */
    public void showRetMsgDialog(int id, String message) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(getContext());
        localBuilder.setTitle(getResources().getString(R.string.dialog_title));
        localBuilder.setMessage(message).setPositiveButton("确定", new DialogOkListener(this)).create().show();
    }

    @Override
    public void unlock() {
        System.out.print("d");
    }

    /**
     * These static accessors let the nested listener, handler and runnable classes read and write
     * this page's fields; each setter returns the value it stored.
     */
    public static boolean isHasSelectedFund(KFSJJjjdtDJ window) {
        return window.hasSelectedFund;
    }

    public static boolean setHasSelectedFund(KFSJJjjdtDJ window, boolean hasSelectedFund) {
        return window.hasSelectedFund = hasSelectedFund;
    }

    public static EditText getFundCodeEdit(KFSJJjjdtDJ window) {
        return window.fundCodeEdit;
    }

    public static Button getFundSelectButton(KFSJJjjdtDJ window) {
        return window.fundSelectButton;
    }

    public static TextView getInfoText(KFSJJjjdtDJ window) {
        return window.infoText;
    }

    public static int readInstanceId(KFSJJjjdtDJ window) {
        return window.getInstanceId();
    }

    /**
     * The setters change only the stored strings; the date listeners update the edit views
     * themselves.
     */
    public static String setDisplayStartDate(KFSJJjjdtDJ window, String str) {
        return window.displayStartDate = str;
    }

    public static String getDisplayStartDate(KFSJJjjdtDJ window) {
        return window.displayStartDate;
    }

    public static String setDisplayEndDate(KFSJJjjdtDJ window, String str) {
        return window.displayEndDate = str;
    }

    public static String getDisplayEndDate(KFSJJjjdtDJ window) {
        return window.displayEndDate;
    }

    public static EditText getStartDateEdit(KFSJJjjdtDJ window) {
        return window.startDateEdit;
    }

    public static EditText getEndDateEdit(KFSJJjjdtDJ window) {
        return window.endDateEdit;
    }

    /**
     * The value has to be yyyyMMdd, because showDatePicker, refreshDateViews and the confirm check
     * all slice or parse it that way.
     */
    public static String setStartDate(KFSJJjjdtDJ window, String str) {
        return window.startDate = str;
    }

    public static String setEndDate(KFSJJjjdtDJ window, String str) {
        return window.endDate = str;
    }

    public static String setFeeFront(KFSJJjjdtDJ window, String str) {
        return window.feeFront = str;
    }

    public static String setFeeBack(KFSJJjjdtDJ window, String str) {
        return window.feeBack = str;
    }

    public static String setDefaultAmount(KFSJJjjdtDJ window, String str) {
        return window.defaultAmount = str;
    }

    /**
     * Only the parameter list separates this static overload from the private instance method it
     * forwards to.
     */
    public static void setSpinnerItems(KFSJJjjdtDJ window, Spinner spinner, String[] strings) {
        window.setSpinnerItems(spinner, strings);
    }

    public static void fillFromResponse(KFSJJjjdtDJ window, QuoteMessage ctrlStruct) {
        window.fillFromResponse(ctrlStruct);
    }

    public static void handleOtherResponse(KFSJJjjdtDJ window, TableResponse tableResponse) {
        window.handleOtherResponse(tableResponse);
    }

    public static void requestFundQuery(KFSJJjjdtDJ window, String str) {
        window.requestFundQuery(str);
    }

    public static String formatCompactDate(KFSJJjjdtDJ window, int i, int i1, int i2) {
        return window.formatCompactDate(i, i1, i2);
    }

    public static String formatDisplayDate(KFSJJjjdtDJ window, int i, int i1, int i2) {
        return window.formatDisplayDate(i, i1, i2);
    }

    /**
     * Calls resetDefaultDates, which sets today and one year ahead and writes both date fields.
     */
    public static void refreshDefaultDates(KFSJJjjdtDJ window) {
        window.resetDefaultDates();
    }

    public static Spinner getFeeModeSpinner(KFSJJjjdtDJ window) {
        return window.feeModeSpinner;
    }

    public static Spinner getDateRangeSpinner(KFSJJjjdtDJ window) {
        return window.dateRangeSpinner;
    }

    public static Spinner getDayOfMonthSpinner(KFSJJjjdtDJ window) {
        return window.dayOfMonthSpinner;
    }

    public static Spinner getPeriodSpinner(KFSJJjjdtDJ window) {
        return window.periodSpinner;
    }

    public static String[] getDateRangeItems(KFSJJjjdtDJ window) {
        return window.dateRangeItems;
    }

    public static String[] getPeriodItems(KFSJJjjdtDJ window) {
        return window.periodItems;
    }

    public static String[] getDayItems(KFSJJjjdtDJ window) {
        return window.dayItems;
    }

    public static String[] getFeeModeItems(KFSJJjjdtDJ window) {
        return window.feeModeItems;
    }

    public static EditText getRateEdit(KFSJJjjdtDJ window) {
        return window.rateEdit;
    }

    public static EditText getAmountEdit(KFSJJjjdtDJ window) {
        return window.amountEdit;
    }

    /**
     * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final KFSJJjjdtDJ page;

        StartDateSetListener(KFSJJjjdtDJ page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is 0-based, so month index 2 and day 7 give year + "0307" for the
            // request and year + "-03-07" for display.
            String compact = year + twoDigits(monthOfYear + 1) + twoDigits(dayOfMonth);
            String display = year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth);
            setStartDate(page, compact);
            setDisplayStartDate(page, display);
            setText(getStartDateEdit(page), display);
        }

        /**
         * Skips the write when the field was never found.
         */
        private static void setText(EditText editText, String text) {
            if (editText != null) {
                editText.setText(text);
            }
        }

        private static String twoDigits(int value) {
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    }

    /**
     * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
     */
    static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final KFSJJjjdtDJ page;

        EndDateSetListener(KFSJJjjdtDJ page) {
            this.page = page;
        }

        @Override
        public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Uses StartDateSetListener's helpers, so both listeners format dates the same way.
            // The end date is not checked against the start date here; that check runs only at
            // confirm.
            String compact = year + StartDateSetListener.twoDigits(monthOfYear + 1) + StartDateSetListener.twoDigits(dayOfMonth);
            String display = year + "-" + StartDateSetListener.twoDigits(monthOfYear + 1) + "-" + StartDateSetListener.twoDigits(dayOfMonth);
            setEndDate(page, compact);
            setDisplayEndDate(page, display);
            StartDateSetListener.setText(getEndDateEdit(page), display);
        }
    }

    /**
     * 界面线程中处理页面消息：提示先登录、填入控件数据、处理表格数据
     */
    static class MainTaskHandler extends Handler {
        private final KFSJJjjdtDJ window;

        MainTaskHandler(KFSJJjjdtDJ window) {
            this.window = window;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch casts msg.obj to the type that receive stored with that what value.
            switch (msg.what) {
                case HANDLER_LOGIN_FIRST:
                    Toast.makeText(window.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_CTRL_DATA:
                    fillFromResponse(window, (QuoteMessage) msg.obj);
                    break;
                case UPDATE_TABLE_DATA:
                    handleOtherResponse(window, (TableResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 输入框与其小键盘的对应：index 为该输入框的序号
     */
    static class KeyboardHelperEntry {
        /**
         * The fields are filled in after construction by rebuildKeyboardHelpers, and the
         * constructor ignores both of its arguments.
         */
        View view;
        KeyboardHelper helper;
        int index;

        KeyboardHelperEntry(KFSJJjjdtDJ window, Object unused) {
        }
    }

    /**
     * 基金代码输满6位时查询该基金的信息，不足6位时清空信息
     */
    static class FundCodeWatcher implements TextWatcher {
        private final KFSJJjjdtDJ window;

        FundCodeWatcher(KFSJJjjdtDJ window) {
            this.window = window;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an exact length of 6 triggers a query. Typing a seventh character, or deleting
            // down to five, clears the info text instead.
            String code = s == null ? "" : s.toString();
            if (code.length() == 6) {
                // Clears the selected-fund flag before the code is queried.
                setHasSelectedFund(window, false);
                requestFundQuery(window, code);
            } else {
                getInfoText(window).setText("");
            }
        }
    }

    /**
     * 选择基金按钮的文字以6位基金代码开头，文字变化时按该代码查询
     */
    static class ButtonTextWatcher implements TextWatcher {
        private final KFSJJjjdtDJ window;

        ButtonTextWatcher(KFSJJjjdtDJ window) {
            this.window = window;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s == null ? "" : s.toString();
            // Text shorter than six characters is ignored; longer text is queried by its first six
            // characters.
            if (text.length() >= 6) {
                requestFundQuery(window, text.substring(0, 6));
            }
        }
    }

    /**
     * 界面线程中给下拉框换上新的选项并选中 index
     */
    static class SpinnerItemsRunnable implements Runnable {
        private final KFSJJjjdtDJ window;
        private final String[] items;
        private final Spinner spinner;
        private final int index;

        SpinnerItemsRunnable(KFSJJjjdtDJ window, String[] items, Spinner spinner, int index) {
            this.window = window;
            this.items = items;
            this.spinner = spinner;
            this.index = index;
        }

        @Override
        public void run() {
            // A new adapter is built on every run, so the spinner fully replaces its previous
            // items.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(window.getContext(),
                    android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // An index outside the items keeps the adapter's default selection, and an empty array
            // skips the selection step.
            if (index >= 0 && index < items.length) {
                spinner.setSelection(index);
            }
        }
    }

    /**
     * 界面线程中弹出服务端的返回信息
     */
    static class ResponseRunnable implements Runnable {
        private final KFSJJjjdtDJ window;
        private final int id;
        private final String message;

        ResponseRunnable(KFSJJjjdtDJ window, int id, String message) {
            this.window = window;
            this.id = id;
            this.message = message;
        }

        @Override
        public void run() {
            // Passes the code and message on to showRetMsgDialog, which builds the dialog.
            window.showRetMsgDialog(id, message);
        }
    }

    /**
     * 界面线程中切换代码输入区与选择基金按钮的显示
     */
    static class PanelVisibilityRunnable implements Runnable {
        private final KFSJJjjdtDJ window;
        private final boolean isi;
        private final boolean isf;

        PanelVisibilityRunnable(KFSJJjjdtDJ window, boolean isi, boolean isf) {
            this.window = window;
            this.isi = isi;
            this.isf = isf;
        }

        @Override
        public void run() {
            // Passes both flags on unchanged, so setPanelVisibility's precedence rule applies.
            window.setPanelVisibility(isi, isf);
        }
    }

    /**
     * 界面线程中弹出带标题的提示框
     */
    static class DialogRunnable implements Runnable {
        private final KFSJJjjdtDJ window;
        private final String title;
        private final String message;

        DialogRunnable(KFSJJjjdtDJ window, String title, String message) {
            this.window = window;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            // Uses the title and message from the server reply, with the same OK listener as
            // showRetMsgDialog.
            new AlertDialog.Builder(window.getContext()).setTitle(title).setMessage(message)
                    .setPositiveButton("确定", new DialogOkListener(window)).create().show();
        }
    }
}
