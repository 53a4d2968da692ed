/*
 * A form view with two modes, chosen by the hasLiveData flag that parseRuntimeParam sets. The flag
 * decides what request() asks for and which returned control values updateQuoteFields writes into
 * labels and inputs. Clicks, keys, touches, focus changes and list picks come in through the
 * listeners wired in initViews. Each of the three entry fields is paired with an InputHelper
 * panel, and findBindingIndex opens the panel for one field while closing the others. Server
 * replies reach receive and become numbered messages on MessageHandler4, which fills fields, shows
 * dialogs or sends follow-up requests through RequestSender. Each request carries the id that
 * ViewRegistry.register returns for this view, and onRemove unregisters it.
 */
package com.evtanix.android.component;

import com.evtanix.plat.android.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.FocusInputRunnable;
import unnamed.PageLifecycle;
import unnamed.PageLifecycle2;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.SearchLogAdapter;
import unnamed.InputHelper;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.ViewRegistry;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.StockSearchAdapter;
import unnamed.InputBinding2;
import unnamed.ToastUtil;

/**
 * Created from XML through the two-argument constructor. No child view exists until
 * onFinishInflate has run initViews, so every listener method assumes the fields below are set.
 */
public class GuoJinRzrqZjhk extends LinearLayout 
	implements InputHost, PageLifecycle2, View.OnClickListener,
                View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener,
                AdapterView.OnItemClickListener, PageLifecycle, PageLifecycle3, ColumnCallback {

    private final int[] controlIds = { 2103, 2131, 3664, 2128, 3642, 3663, 2143, 3668 };
    private LinearLayout priceLayout;
    private LinearLayout quantityLayout;
    private LinearLayout amountLayout;
    private LinearLayout dropdownLayout;
    private LinearLayout spinnerLayout;
    private Button backButton;
    private Button fillButton;
    private Button submitButton;
    private Button confirmButton;
    private TextView labelView;
    private TextView priceLabel;
    private TextView amountLabel;
    private TextView availableLabel;
    private TextView limitLabel;
    private TextView maxLabel;
    private TextView nameLabel;
    /**
     * Record list below the form. It is told to reload whenever live data is on, on foreground, on
     * touches of the code field, and on table replies.
     */
    private GuoJinRzrqWeituoRecord weituoRecord;
    private EditText amountInput;
    private EditText priceInput;
    private AutoCompleteTextView codeInput;
    /**
     * Suggestion adapter for the code field, with filtering turned off. Its item text becomes the
     * selected code in onItemClick.
     */
    private StockSearchAdapter stockSearchAdapter;
    private ListView searchLogList;
    /**
     * Shows the saved search log. recordSearch swaps in a fresh cursor after each new keyword, so
     * the list follows the log without a reload.
     */
    private SearchLogAdapter searchLogAdapter;
    private Animation slideAnimation;
    /**
     * Created in initViews during inflation, so its messages run on the thread that inflated the
     * view. This is why receive can hand replies to it instead of touching views directly.
     */
    private MessageHandler4 messageHandler;

    /**
     * Read by notifySelectColumn at the same index, so the entry in columnCodes and the entry in
     * columnNames at one index belong together.
     */
    private String[] columnCodes;
    private String[] columnNames;
    private String selectedColumnName;
    /**
     * Filled only in live mode, from the second line of control 2102. It is kept in this field and
     * not read again here.
     */
    private String accountCode;
    /**
     * Latest text of the code field, or the code confirmed from the IME. recordSearch stores it
     * next to the chosen keyword in the search history.
     */
    private String searchKeyword;
    private String resultTitle;
    private String resultText;

    /**
     * False until parseRuntimeParam sees type 5 with 2655 or type 0. False selects the first
     * branch of updateQuoteFields and the 5118 request in request(); true selects the other branch
     * and record reloads.
     */
    private boolean hasLiveData = false;
    /**
     * Held true only while message 5 writes a code back into the code field, so the text watcher
     * ignores that write.
     */
    private boolean focusLocked = false;

    /**
     * Rebuilt by initInputBindings with three entries in a fixed order: code at index 0, amount at
     * 1, price at 2. The index stored in each binding is what findBindingIndex returns.
     */
    private ArrayList inputBindings;

    /**
     * Opens the helper bound to target and hides every other helper that is showing. It returns
     * the index of the last binding whose helper it actually hid, or -1 if none was showing.
     * Passing null hides all open helpers. For example, with code (0) and price (2) open, a null
     * call hides both and returns 2. onKey relies on -1 meaning the back key had no helper to
     * close.
     */
    private int findBindingIndex(View target) {
        int selectedIndex = -1;
        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding2 binding = (InputBinding2) inputBindings.get(i);
                if (binding != null) {
                    InputHelper helper = binding.helper;
                    if (helper != null) {
                        if (binding.view == target) {
                            // The focus change is posted rather than done now, so it runs after
                            // the current touch or key event finishes.
                            post(new FocusInputRunnable(this, target));
                            showKeyboard(helper);
                            // Below API level 14 the raw input type is set to none, so typing goes
                            // through the helper panel rather than the system keyboard.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (target instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) target).setRawInputType(InputType.TYPE_NULL);
                                } else if (target instanceof EditText) {
                                    ((EditText) target).setRawInputType(InputType.TYPE_NULL);
                                }
                            }
                        } else if (closeInputHelper(helper)) {
                            // Hiding happens inside the condition, so each showing helper other
                            // than target is closed whether or not its index ends up returned.
                            selectedIndex = binding.index;
                        }
                    }
                }
            }
        }
        return selectedIndex;
    }

    /**
     * Skips the call if the panel is already up, so repeated clicks on the same field do not
     * reopen it.
     */
    private void showKeyboard(InputHelper helper) {
        if (!helper.isShowing()) {
            helper.show(true, getContext());
        }
    }

    /**
     * Returns true only when a showing helper was hidden; a helper that was already hidden gives
     * false and leaves the result of findBindingIndex unchanged.
     */
    private boolean closeInputHelper(InputHelper helper) {
        boolean closed = false;
        if (helper.isShowing()) {
            helper.hide();
            closed = true;
        }
        return closed;
    }

    /**
     * Must run after inflation, because every findViewById here needs the child views. It also
     * builds the handler and the input bindings the rest of the class depends on.
     */
    private void initViews() {
        priceLayout = (LinearLayout) findViewById(R.id.layout_weituo_price);
        quantityLayout = (LinearLayout) findViewById(R.id.layout_weituo_quantity);
        amountLayout = (LinearLayout) findViewById(R.id.layout_weituo_amount);
        dropdownLayout = (LinearLayout) findViewById(R.id.layout_login_dropdown);
        spinnerLayout = (LinearLayout) findViewById(R.id.layout_spinner_container);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        fillButton = (Button) findViewById(R.id.btn_weituo_fill);
        fillButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.btn_wt_crfunds);
        submitButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_go_buy);
        confirmButton.setOnClickListener(this);
        labelView = (TextView) findViewById(R.id.column_sale);
        priceLabel = (TextView) findViewById(R.id.text_weituo_price_value);
        amountLabel = (TextView) findViewById(R.id.text_weituo_quantity_value);
        availableLabel = (TextView) findViewById(R.id.text_weituo_amount_value);
        limitLabel = (TextView) findViewById(R.id.text_lixi);
        maxLabel = (TextView) findViewById(R.id.text_max);
        nameLabel = (TextView) findViewById(R.id.info);
        weituoRecord = (GuoJinRzrqWeituoRecord) findViewById(R.id.guojin_weituo_table);
        amountInput = (EditText) findViewById(R.id.edit_guojin_weituo_amount);
        amountInput.setOnClickListener(this);
        amountInput.setOnKeyListener(this);
        amountInput.setOnFocusChangeListener(this);
        priceInput = (EditText) findViewById(R.id.edit_guojin_weituo_price);
        priceInput.setOnClickListener(this);
        priceInput.setOnKeyListener(this);
        priceInput.setOnFocusChangeListener(this);
        codeInput = (AutoCompleteTextView) findViewById(R.id.edit_guojin_weituo_code);
        codeInput.setOnTouchListener(this);
        codeInput.setOnItemClickListener(this);
        codeInput.setOnKeyListener(this);
        codeInput.setOnClickListener(this);
        codeInput.setOnFocusChangeListener(this);
        // The watcher holds this view so it can update searchKeyword and post a selection once six
        // characters are typed.
        codeInput.addTextChangedListener(new InputTextWatcher(this));
        stockSearchAdapter = new StockSearchAdapter(getContext(), null, true);
        // With filtering off, the dropdown shows the adapter's rows as they are rather than
        // narrowing them by the typed text; the callback on the next line reports column picks
        // through notifySelectColumn.
        stockSearchAdapter.setFilterEnabled(false);
        stockSearchAdapter.setCallback(this);
        codeInput.setAdapter(stockSearchAdapter);
        searchLogList = (ListView) findViewById(R.id.gmtj_search_log_list);
        // Starts the log list on the current saved search log, read through getSearchLogCursor.
        SearchLogCursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(), searchLogCursor);
        searchLogList.setAdapter(searchLogAdapter);
        searchLogList.setOnItemClickListener(this);
        searchLogList.setOnTouchListener(this);
        // Loaded once and reused by animateSpinnerIn; the listener is replaced on each use so the
        // latest show flag applies.
        slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        messageHandler = new MessageHandler4(this);
        // Bindings are built last because they need the three input fields found above.
        initInputBindings();
    }

    /**
     * Safe to call again: onForeground does so, clearing the list and creating new helpers each
     * time, so old helper objects are dropped.
     */
    private void initInputBindings() {
        if (inputBindings == null) {
            inputBindings = new ArrayList();
        }
        inputBindings.clear();
        InputHelper codeHelper = new InputHelper(getContext(), 0);
        // Only the code helper gets this view as host, so only it can call back into InputHost
        // methods such as onImeAction and hideSoftKeyboard.
        codeHelper.setHost((InputHost) this);
        codeHelper.bindView(codeInput);
        InputBinding2 codeBinding = new InputBinding2(this, null);
        codeBinding.view = codeInput;
        codeBinding.helper = codeHelper;
        codeBinding.index = 0;
        inputBindings.add(codeBinding);

        InputHelper amountHelper = new InputHelper(getContext(), 1);
        amountHelper.bindView(amountInput);
        InputBinding2 amountBinding = new InputBinding2(this, null);
        amountBinding.view = amountInput;
        amountBinding.helper = amountHelper;
        amountBinding.index = 1;
        inputBindings.add(amountBinding);

        InputHelper priceHelper = new InputHelper(getContext(), 2);
        priceHelper.bindView(priceInput);
        InputBinding2 priceBinding = new InputBinding2(this, null);
        priceBinding.view = priceInput;
        priceBinding.index = 2;
        priceBinding.helper = priceHelper;
        inputBindings.add(priceBinding);
    }

    /**
     * Hides and clears every helper. It is used when leaving the page (back button, background);
     * hideAllInputHelpers below only hides them.
     */
    private void closeAllInputs() {
        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding2 binding = (InputBinding2) inputBindings.get(i);
                if (binding != null) {
                    InputHelper helper = binding.helper;
                    if (helper != null) {
                        helper.hide();
                        helper.clear();
                    }
                }
            }
        }
    }

    private void hideAllInputHelpers() {
        if (inputBindings != null && inputBindings.size() > 0) {
            for (int i = 0; i < inputBindings.size(); i++) {
                InputBinding2 binding = (InputBinding2) inputBindings.get(i);
                if (binding != null) {
                    InputHelper helper = binding.helper;
                    if (helper != null) {
                        helper.hide();
                    }
                }
            }
        }
    }

    /**
     * Registers this view on each call and returns the id used as the session argument of
     * sendRequest. If registration throws, the error is printed and -1 is returned, and the
     * request still goes out with -1.
     */
    private int getSessionId() {
        int sessionId = -1;
        try {
            sessionId = ViewRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    // Each value is split into lines; the second line is the one shown.
    private void updateQuoteFields(QuoteMessage ctrlStruct) {
        // A null message is ignored. hasLiveData then picks which set of controls is read: the
        // first branch fills the read-only labels, the fill button and the amount; the second
        // fills name, limits and price.
        if (ctrlStruct != null) {
            if (!hasLiveData) {
                String priceVal = ctrlStruct.getValue(36696);
                if (priceVal != null) {
                    // Only the second line is shown. For "A\n12.50" fields[1] is "12.50"; a value
                    // with no newline gives one field and the label keeps its old text.
                    String[] fields = priceVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null) {
                            priceLabel.setText(val);
                        }
                    }
                }
                String askPriceVal = ctrlStruct.getValue(36700);
                if (askPriceVal != null) {
                    String[] fields = askPriceVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null) {
                            amountLabel.setText(val);
                        }
                    }
                }
                String maxQuantityVal = ctrlStruct.getValue(36643);
                if (maxQuantityVal != null) {
                    String[] fields = maxQuantityVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null) {
                            availableLabel.setText(val);
                        }
                    }
                }
                String tradePriceVal = ctrlStruct.getValue(36697);
                if (tradePriceVal != null) {
                    String[] fields = tradePriceVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null) {
                            // The fill button shows this value as its label; tapping it later
                            // copies the same text into the amount field.
                            fillButton.setText(val);
                            fillButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
                String tradeQuantityVal = ctrlStruct.getValue(36645);
                if (tradeQuantityVal != null) {
                    String[] fields = tradeQuantityVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null && !"null".equals(val)) {
                            amountInput.setText(val);
                        }
                    }
                }
            } else {
                // Same control id as the code sent by the buy button and by message 5, so the
                // server sends back the code that was just set.
                accountCode = ctrlStruct.getValue(2102);
                if (accountCode != null) {
                    String[] fields = accountCode.split("\n");
                    if (fields.length > 1) {
                        accountCode = fields[1];
                        if (accountCode != null && !"null".equals(accountCode)) {
                            // 只保存不使用
                        }
                    }
                }
                String displayVal = ctrlStruct.getValue(2103);
                if (displayVal != null) {
                    String[] fields = displayVal.split("\n");
                    if (fields.length > 1) {
                        // Unlike the other controls, a value without a second line is shown whole
                        // here, because displayVal keeps the unsplit text.
                        displayVal = fields[1];
                    }
                    // The literal text "null" is skipped so the label is not filled with that
                    // word.
                    if (displayVal != null && !"null".equals(displayVal) && nameLabel != null) {
                        nameLabel.setText(displayVal);
                    }
                }
                // The same control fills both the max label here and the limit label next, but
                // only this read accepts the text "null".
                String maxVolVal = ctrlStruct.getValue(36728);
                if (maxVolVal != null) {
                    String[] fields = maxVolVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null) {
                            maxLabel.setText(val);
                        }
                    }
                }
                // 第二次读取同一id
                String limitVal = ctrlStruct.getValue(36728);
                if (limitVal != null) {
                    String[] fields = limitVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null && !"null".equals(val)) {
                            limitLabel.setText(val);
                        }
                    }
                }
                // Fills the price input from the reply, so a chosen code arrives with a price
                // already in place for the buy button.
                String syncPriceVal = ctrlStruct.getValue(2111);
                if (syncPriceVal != null) {
                    String[] fields = syncPriceVal.split("\n");
                    if (fields.length > 1) {
                        String val = fields[1];
                        if (val != null && !"null".equals(val)) {
                            priceInput.setText(val);
                        }
                    }
                }
            }
        }
    }

    // Handles a text response by its result code
    private void handleStatusFrame(TextResponse textStruct) {
        // 3006 is the success path, 3016 and 3020 need the user to confirm, and any other code is
        // shown as a plain message after the reply fields are cleared.
        int resultCode = textStruct.getCode();
        switch (resultCode) {
            // The title and text are stored before posting, because the posted runnable reads
            // these fields rather than the arguments.
            case 3006:
                resultTitle = textStruct.getTitle();
                resultText = textStruct.getText();
                refreshLater(resultTitle, resultText);
                // Message 6 clears the form and calls request() again, so the form is refilled
                // after a successful submit.
                Message msg2 = new Message();
                msg2.what = 6;
                msg2.obj = textStruct;
                messageHandler.sendMessage(msg2);
                break;
            // The second argument is the request id the OK button of the confirmation dialog will
            // send.
            case 3016:
                showDialog(textStruct, 1967);
                break;
            case 3020:
                showDialog(textStruct, 1969);
                break;
            // Message 8 clears price, name, limit and max before the message dialog is posted, so
            // stale values are not left under it.
            default:
                messageHandler.sendEmptyMessage(8);
                resultTitle = textStruct.getTitle();
                resultText = textStruct.getText();
                refreshLater(resultTitle, resultText);
                break;
        }
    }

    /**
     * A null keyword is ignored. Otherwise the keyword is saved, the log list gets a new cursor
     * with it, and it is added to the search history together with the current searchKeyword.
     */
    private void recordSearch(String keyword) {
        if (keyword != null) {
            RequestSender.recordSearch(keyword);
            searchLogAdapter.swapCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(keyword, searchKeyword);
        }
    }

    /**
     * Closes every open helper first, even when stockCode is null and no message is sent.
     */
    private void postMessage(String stockCode, int what) {
        findBindingIndex((View) null);
        if (stockCode != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = stockCode;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Neither argument is read; RefreshRunnable6 takes resultTitle and resultText from the view
     * when it runs.
     */
    private void refreshLater(String title, String message) {
        post(new RefreshRunnable6(this));
    }

    /**
     * Acts only when the dropdown layout is hidden and returns whether it acted. onKey uses the
     * result to mark a back press as handled.
     */
    private boolean showInputPanel(boolean show) {
        boolean shown = false;
        // Clicking or focusing the code field sets this layout to GONE, which is what lets a later
        // back press bring the panel back.
        if (dropdownLayout.getVisibility() == View.GONE) {
            animateSpinnerIn(show);
            shown = true;
        }
        return shown;
    }

    /**
     * Clears the five fields filled in the first branch of updateQuoteFields, then requests fresh
     * data for the current mode.
     */
    private void resetFields() {
        priceLabel.setText("");
        amountLabel.setText("");
        fillButton.setText("");
        amountInput.setText("");
        availableLabel.setText("");
        request();
    }

    /**
     * The slide runs only if the spinner container is visible; when it ends, the listener hides
     * the container, so a second call while the container is gone does nothing.
     */
    private void animateSpinnerIn(boolean show) {
        dropdownLayout.setVisibility(View.VISIBLE);
        LinearLayout container = (LinearLayout) findViewById(R.id.layout_spinner_container);
        if (container.getVisibility() == View.VISIBLE) {
            slideAnimation.setAnimationListener(new SlideAnimationListener2(this, container, show));
            container.startAnimation(slideAnimation);
        }
    }

    /**
     * Only the position and count of dots are checked. Empty or null input shows the not-empty
     * prompt. It returns true only when no dialog was shown.
     */
    private boolean validateNumber(String value) {
        boolean valid = false;
        if (value != null && !"".equals(value)) {
            boolean hasError = false;
            StringBuffer msg = new StringBuffer();
            int dotCount = 0;
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                // A dot at index 0 fails at once. For ".5" the start-with error is shown and the
                // loop stops.
                if (ch == '.') {
                    if (i == 0) {
                        msg.append(getResources().getString(R.string.weituo_amount_startwith_err));
                        hasError = true;
                        break;
                    }
                    ++dotCount;
                }
                // For "1.2.3" the second dot makes dotCount 2 and the one-point error is shown;
                // "1.25" passes with dotCount 1.
                if (dotCount > 1) {
                    msg.append(getResources().getString(R.string.weituo_amount_onepoint_err));
                    hasError = true;
                    break;
                }
            }
            if (hasError) {
                showMsgDialog(0, msg.toString());
            } else {
                valid = true;
            }
        } else {
            showMsgDialog(0, getResources().getString(R.string.notempty_prompt));
        }
        return valid;
    }

    /**
     * The login toast is queued first, then the login frame is sent with
     * setRuningInUIThread(false).
     */
    private void requestLogin() {
        Message msg = new Message();
        msg.what = 4;
        messageHandler.sendMessage(msg);
        RequestFrame requestFrame = new RequestFrame(0, 2602);
        requestFrame.setRuningInUIThread(false);
        RequestSender.send(requestFrame);
    }

    /**
     * The id argument is not read. The OK listener also hides any open helper before dismissing.
     */
    public void showMsgDialog(int id, String message) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
            .setTitle(getResources().getString(R.string.dialog_alert_title))
            .setMessage(message)
            .setPositiveButton("确定", new DialogOkListener2(this))
            .create();
        dialog.show();
    }

    public void notifyDialogClick(boolean result, int id) {
    }

    /**
     * Called back by the suggestion adapter. An empty or null code sends nothing, but the column
     * name may still be stored for message 5 to show.
     */
    public void notifySelectColumn(int index) {
        String code = columnCodes != null ? columnCodes[index] : null;
        // This check allows index == length, which would go past the end of columnNames.
        // columnCodes is checked only for null before it is read, not for the index range.
        if (columnNames != null && columnNames.length >= index) {
            selectedColumnName = columnNames[index];
        }
        if (code != null && !"".equals(code)) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = code;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Shared by initViews and recordSearch, so the log list always reads the same saved search log
     * with the argument 10.
     */
    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.getSearchLog(10);
    }

    /**
     * Closes every open helper and returns false, so the caller goes on with its own handling.
     */
    @Override
    public boolean hideSoftKeyboard() {
        findBindingIndex((View) null);
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Helpers are hidden and cleared when the page goes to the background, so none stays open over
     * another page.
     */
    @Override
    public void onBackground() {
        closeAllInputs();
    }

    /**
     * The button cases send requests or change the form; the three input cases only move focus and
     * helper panels.
     */
    @Override
    public void onClick(View view) {
        String amountValue;
        boolean hasError;
        switch (view.getId()) {
            // Helpers are closed before leaving, so none stays open after ActionEvent(1) is
            // dispatched.
            case R.id.btn_back:
                closeAllInputs();
                RequestSender.dispatchAction(new ActionEvent(1));
                break;
            // Copies the fill button's label into the amount field and puts the caret at its end.
            // For "1000" the selection is set to 4. An empty label does nothing.
            case R.id.btn_weituo_fill:
                String tradePrice = fillButton.getText().toString();
                if (!"".equals(tradePrice) && tradePrice != null) {
                    amountInput.setText(tradePrice);
                    Editable editable = amountInput.getText();
                    if (editable != null) {
                        Selection.setSelection(editable, tradePrice.length());
                    }
                }
                break;
            // The request body is newline-separated key=value pairs; ctrlcount must equal the
            // number of ctrlid/ctrlvalue pairs that follow, here one.
            case R.id.btn_wt_crfunds:
                String volumeStr = amountInput.getText().toString();
                if (validateNumber(volumeStr)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("reqctrl=5113\nctrlcount=1");
                    stringBuffer.append("\nctrlid_0=36645\nctrlvalue_0=" + volumeStr);
                    RequestSender.sendRequest(2604, 1966, getSessionId(), stringBuffer.toString());
                }
                break;
            // Although named amountValue, this holds the code field's text. Checks run in order:
            // code empty, price empty, then code shorter than six characters, and only the first
            // failure is shown.
            case R.id.btn_go_buy:
                amountValue = codeInput.getText().toString();
                String priceStr = priceInput.getText().toString();
                int errorMsgId;
                if (amountValue != null && !"".equals(amountValue)) {
                    if (priceStr != null && !"".equals(priceStr)) {
                        if (amountValue.length() < 6) {
                            errorMsgId = R.string.prompt_rzrqzjhk_buyorsail_must_be_six;
                            hasError = true;
                        } else {
                            errorMsgId = 0;
                            hasError = false;
                        }
                    } else {
                        errorMsgId = R.string.prompt_rzrqzjhk_price_not_empty;
                        hasError = true;
                    }
                } else {
                    errorMsgId = R.string.prompt_rzrqzjhk_code_not_empty;
                    hasError = true;
                }
                if (hasError) {
                    showMsgDialog(0, getContext().getResources().getString(errorMsgId));
                } else if (validateNumber(priceStr)) {
                    // Only the first six characters are sent. For "123456789" the code sent is
                    // "123456"; the length check above guarantees at least six.
                    amountValue = amountValue.substring(0, 6);
                    StringBuffer stringBuffer2 = new StringBuffer();
                    // Two pairs: control 2102 carries the code and 2111 the price. These are the
                    // same ids the second branch of updateQuoteFields reads back.
                    stringBuffer2.append("reqctrl=5113\nctrlcount=2");
                    stringBuffer2.append("\nctrlid_0=2102\nctrlvalue_0=" + amountValue);
                    stringBuffer2.append("\nctrlid_1=2111\nctrlvalue_1=" + priceStr);
                    RequestSender.sendRequest(2604, 1968, getSessionId(), stringBuffer2.toString());
                }
                break;
            // A click on either input opens its own helper and closes the others.
            case R.id.edit_guojin_weituo_amount:
            case R.id.edit_guojin_weituo_price:
                findBindingIndex(view);
                break;
            // Hides the dropdown layout and shows the spinner container, so a later back press can
            // slide the panel in again. The caret moves to the end of the existing code.
            case R.id.edit_guojin_weituo_code:
                dropdownLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.VISIBLE);
                findBindingIndex(view);
                String code = codeInput.getText().toString();
                codeInput.setSelection(code.length());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        // initViews runs before the super call, so the children exist and are wired before
        // anything else reacts to the finished inflation.
        initViews();
        super.onFinishInflate();
    }

    /**
     * Only gaining focus matters; losing focus leaves the helper as it is, because the next
     * field's findBindingIndex call hides it.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            findBindingIndex(view);
            if (view == codeInput) {
                dropdownLayout.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.VISIBLE);
                String text = codeInput.getText().toString();
                // With a full six-character code already present, selecting all lets the next
                // typed character replace the whole code.
                if (text.length() >= 6) {
                    codeInput.selectAll();
                }
            }
        }
    }

    @Override
    public void onForeground() {
        // New helpers are built on every return to the page, after onBackground hid and cleared
        // the old ones.
        initInputBindings();
        if (hasLiveData) {
            weituoRecord.request();
        }
    }

    /**
     * Called by the code field's helper. Only IME action id 7 with text that StringUtil.isValid
     * accepts posts message 7, which stores the text and selects it as a code.
     */
    @Override
    public void onImeAction() {
        if (codeInput != null && codeInput.getImeActionId() == 7) {
            String text = codeInput.getText().toString();
            if (StringUtil.isValid(text)) {
                Message msg = new Message();
                msg.what = 7;
                msg.obj = text;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Both the search log list and the code field's dropdown end here, told apart by parent. A
     * missing adapter returns before anything changes.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String text;
        if (parent == searchLogList) {
            if (searchLogAdapter == null) {
                return;
            }
            text = searchLogAdapter.getItemText(position);
            recordSearch(text);
        } else {
            if (stockSearchAdapter == null) {
                return;
            }
            text = stockSearchAdapter.getItemText(position);
            recordSearch(text);
        }
        // A null text skips recordSearch and sends no message, but postMessage still closes the
        // helpers.
        postMessage(text, 5);
    }

    /**
     * Only key-down events (action 0) are handled. The result of super.onKeyDown is kept unless
     * the back key changes it.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == 0) {
            handled = super.onKeyDown(keyCode, event);
            switch (keyCode) {
                // For KEYCODE_BACK (4), a back press first closes any open helper and counts as
                // handled; only when none was open does it try to slide in the input panel.
                case 4:
                    if (findBindingIndex((View) null) == -1) {
                        handled = showInputPanel(false);
                    } else {
                        handled = true;
                    }
                default:
                    break;
            }
        }
        return handled;
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Undoes the registrations made by getSessionId, so no more replies are routed to this view.
     */
    @Override
    public void onRemove() {
        ViewRegistry.unregister(this);
    }

    /**
     * Always returns false, so the views still get their normal touch handling after this runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (view == codeInput) {
            codeInput.requestFocus();
            // Runs for every touch event on the code field, down, move and up alike, so one tap
            // can reload the record list more than once.
            weituoRecord.request();
        }
        // Action 2 is ACTION_MOVE: scrolling the log list closes any open helper.
        if (view == searchLogList && 2 == action) {
            findBindingIndex((View) null);
        }
        return false;
    }

    /**
     * Type 5 must carry an Integer and type 0 a String, or the casts throw ClassCastException.
     * Both checks run, one after the other, on the same parameter.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam != null && runtimeParam.getType() == 5) {
            if (2655 == ((Integer) runtimeParam.getValue()).intValue()) {
                hasLiveData = true;
                Message msg = new Message();
                msg.what = 1;
                // handleMessage is called directly instead of sending, so the live layout is
                // applied at once on the caller's thread, before parsing returns.
                messageHandler.handleMessage(msg);
            } else {
                hasLiveData = false;
            }
        }
        if (runtimeParam != null && runtimeParam.getType() == 0) {
            hasLiveData = true;
            // A type 0 value is taken as a code to select; message 5 writes it into the code field
            // and asks the form for its values.
            String selectedCode = (String) runtimeParam.getValue();
            Message msg = new Message();
            msg.what = 5;
            msg.obj = selectedCode;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Nothing here touches views. Each reply type is passed to the handler: quote values as 2,
     * text replies as 3, tables as 9. Null and other types are dropped.
     */
    @Override
    public void receive(Response response) {
        Message m;
        if (response != null) {
            if (response instanceof QuoteMessage) {
                QuoteMessage contentValue = (QuoteMessage) response;
                m = new Message();
                m.what = 2;
                m.obj = contentValue;
                messageHandler.sendMessage(m);
            } else if (response instanceof TextResponse) {
                TextResponse data = (TextResponse) response;
                m = new Message();
                m.what = 3;
                m.obj = data;
                messageHandler.sendMessage(m);
            } else if (response instanceof TableResponse) {
                TableResponse tableData = (TableResponse) response;
                m = new Message();
                m.what = 9;
                m.obj = tableData;
                messageHandler.sendMessage(m);
            }
        }
    }

    /**
     * Login comes first; when logged in, the flag picks between the 5118 form request and a record
     * list reload.
     */
    @Override
    public void request() {
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            requestLogin();
        } else if (!hasLiveData) {
            RequestSender.sendRequest(2604, 1966, getSessionId(), "reqctrl=5118");
        } else {
            weituoRecord.request();
        }
    }

    public void requestHelp(Response response) {
    }

    public void requestNextPage(int pageType) {
    }

    /**
     * Posted to run later on the view's thread. A reply missing its title or its text shows no
     * dialog at all.
     */
    public void showDialog(TextResponse data, int id) {
        String title = data.getTitle();
        String message = data.getText();
        if (title != null && message != null) {
            post(new DialogRunnable2(this, title, message, id));
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * These static accessors let the nested watcher, handler, runnables and listeners read and
     * change the private state of a given view.
     */
    public static AutoCompleteTextView getCodeInput(GuoJinRzrqZjhk view) {
        return view.codeInput;
    }

    public static String setSearchKeyword(GuoJinRzrqZjhk view, String keyword) {
        view.searchKeyword = keyword;
        return keyword;
    }

    public static void doUpdateQuoteFields(GuoJinRzrqZjhk view, QuoteMessage ctrlStruct) {
        view.updateQuoteFields(ctrlStruct);
    }

    public static void doHandleStatusFrame(GuoJinRzrqZjhk view, TextResponse textStruct) {
        view.handleStatusFrame(textStruct);
    }

    public static void doPostMessage(GuoJinRzrqZjhk view, String stockCode, int what) {
        view.postMessage(stockCode, what);
    }

    public static boolean setFocusLocked(GuoJinRzrqZjhk view, boolean locked) {
        view.focusLocked = locked;
        return locked;
    }

    public static String setSelectedColumnName(GuoJinRzrqZjhk view, String name) {
        view.selectedColumnName = name;
        return name;
    }

    public static boolean isFocusLocked(GuoJinRzrqZjhk view) {
        return view.focusLocked;
    }

    public static boolean doShowInputPanel(GuoJinRzrqZjhk view, boolean show) {
        return view.showInputPanel(show);
    }

    public static EditText getPriceInput(GuoJinRzrqZjhk view) {
        return view.priceInput;
    }

    public static String getResultTitle(GuoJinRzrqZjhk view) {
        return view.resultTitle;
    }

    public static String getResultText(GuoJinRzrqZjhk view) {
        return view.resultText;
    }

    public static int obtainSessionId(GuoJinRzrqZjhk view) {
        return view.getSessionId();
    }

    public static MessageHandler4 getMessageHandler(GuoJinRzrqZjhk view) {
        return view.messageHandler;
    }

    public static LinearLayout getPriceLayout(GuoJinRzrqZjhk view) {
        return view.priceLayout;
    }

    public static LinearLayout getQuantityLayout(GuoJinRzrqZjhk view) {
        return view.quantityLayout;
    }

    public static LinearLayout getAmountLayout(GuoJinRzrqZjhk view) {
        return view.amountLayout;
    }

    public static TextView getLabelView(GuoJinRzrqZjhk view) {
        return view.labelView;
    }

    public static String getSelectedColumnName(GuoJinRzrqZjhk view) {
        return view.selectedColumnName;
    }

    public static TextView getLimitLabel(GuoJinRzrqZjhk view) {
        return view.limitLabel;
    }

    public static void doResetFields(GuoJinRzrqZjhk view) {
        view.resetFields();
    }

    public static void doHideAllInputHelpers(GuoJinRzrqZjhk view) {
        view.hideAllInputHelpers();
    }

    public static TextView getNameLabel(GuoJinRzrqZjhk view) {
        return view.nameLabel;
    }

    public static TextView getMaxLabel(GuoJinRzrqZjhk view) {
        return view.maxLabel;
    }

    /**
     * Builds the view in code. No children are added here, so initViews is not run by this path.
     */
    public GuoJinRzrqZjhk(Context context) {
        super(context);
    }

    /**
     * Used for XML inflation; the children are found later, in onFinishInflate.
     */
    public GuoJinRzrqZjhk(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Keeps the typed text as the search keyword; a complete 6-character code is selected at once.
     */
    static class InputTextWatcher implements TextWatcher {

        private final GuoJinRzrqZjhk view;

        InputTextWatcher(GuoJinRzrqZjhk view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable counts as empty text, so searchKeyword becomes "" and no code is
            // selected.
            String text = s == null ? "" : s.toString();
            setSearchKeyword(view, text);
            // The focus lock is set while a selected code is written back into the field, so that
            // write is not taken as new input.
            if (text.length() == 6 && !isFocusLocked(view)) {
                // For "12345" nothing is posted; typing a sixth character posts message 5, which
                // closes the helpers and requests that code.
                doPostMessage(view, text, 5);
            }
        }
    }

    /**
     * Runs the numbered UI updates: 1 live-data form, 2 control values, 3 text reply, 4 login
     * first, 5 code selected, 6 refresh after success, 7 code confirmed from the IME, 8 clear
     * the reply fields, 9 table reply.
     */
    static class MessageHandler4 extends Handler {

        private final GuoJinRzrqZjhk view;

        MessageHandler4(GuoJinRzrqZjhk view) {
            this.view = view;
        }

        /**
         * Runs on the handler's thread, so view changes here are safe even when the reply arrived
         * elsewhere.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Live data fills account, name, limit and price: the amount row is not used.
                getAmountLayout(view).setVisibility(View.GONE);
                getPriceLayout(view).setVisibility(View.VISIBLE);
                getQuantityLayout(view).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (msg.obj instanceof QuoteMessage) {
                    doUpdateQuoteFields(view, (QuoteMessage) msg.obj);
                }
                break;
            case 3:
                if (msg.obj instanceof TextResponse) {
                    doHandleStatusFrame(view, (TextResponse) msg.obj);
                }
                break;
            // Four thousand and one are passed to ToastUtil as they stand; the text comes from the
            // login_first string.
            case 4:
                ToastUtil.makeText(view.getContext(),
                        view.getResources().getString(R.string.login_first), 4000, 1).show();
                break;
            case 5:
                if (msg.obj instanceof String) {
                    String code = (String) msg.obj;
                    // Without the lock, writing a six-character code here would fire the watcher
                    // and post message 5 again, sending the request twice.
                    setFocusLocked(view, true);
                    AutoCompleteTextView codeInput = getCodeInput(view);
                    codeInput.setText(code);
                    codeInput.setSelection(code.length());
                    // The suggestion list is closed, since the code is now chosen.
                    codeInput.dismissDropDown();
                    setFocusLocked(view, false);
                    doHideAllInputHelpers(view);
                    // The column name set by notifySelectColumn is shown in the label; when it is
                    // null the label keeps its previous text.
                    if (getSelectedColumnName(view) != null) {
                        getLabelView(view).setText(getSelectedColumnName(view));
                    }
                    // The changed code goes to the form page, which answers with the quote values.
                    RequestSender.sendRequest(2604, 1968, obtainSessionId(view),
                            "reqctrl=5113\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code);
                }
                break;
            // Follows a 3006 reply: clears the form and runs request() for fresh data.
            case 6:
                doResetFields(view);
                break;
            // Stores the confirmed text as the search keyword before selecting it, so the history
            // entry made later pairs it with itself.
            case 7:
                if (msg.obj instanceof String) {
                    setSearchKeyword(view, (String) msg.obj);
                    doPostMessage(view, (String) msg.obj, 5);
                }
                break;
            // Sent for unknown reply codes and after confirming a 3016 or 3020 dialog. It only
            // clears fields and hides helpers; nothing is requested.
            case 8:
                doHideAllInputHelpers(view);
                getPriceInput(view).setText("");
                getNameLabel(view).setText("");
                getLimitLabel(view).setText("");
                getMaxLabel(view).setText("");
                break;
            case 9:
                // A table reply belongs to the record list below the form.
                if (msg.obj instanceof TableResponse && view.weituoRecord != null) {
                    view.weituoRecord.request();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shows the stored reply title and text.
     */
    static class RefreshRunnable6 implements Runnable {

        private final GuoJinRzrqZjhk view;

        RefreshRunnable6(GuoJinRzrqZjhk view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Reads the fields at run time, so a later reply stored before this runs replaces the
            // earlier title and text.
            String title = getResultTitle(view);
            String text = getResultText(view);
            // With no text there is nothing to show, so no dialog appears even if a title is set.
            if (text == null) {
                return;
            }
            // A null title falls back to the general alert title string.
            new AlertDialog.Builder(view.getContext())
                .setTitle(title != null ? title : view.getResources().getString(R.string.dialog_alert_title))
                .setMessage(text)
                .setPositiveButton("确定", new DialogOkListener2(view))
                .create()
                .show();
        }
    }

    /**
     * Hides the spinner container when its slide ends, then moves the focus on to the price field.
     */
    static class SlideAnimationListener2 implements Animation.AnimationListener {

        private final GuoJinRzrqZjhk view;

        private final LinearLayout container;

        private final boolean show;

        SlideAnimationListener2(GuoJinRzrqZjhk view, LinearLayout container, boolean show) {
            this.view = view;
            this.container = container;
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * The container is hidden once the slide finishes, which is the state animateSpinnerIn
         * checks before sliding again.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            container.setVisibility(View.GONE);
            // The flag comes from showInputPanel; onKey passes false, so closing the panel with
            // the back key does not move focus to the price field.
            if (show) {
                getPriceInput(view).requestFocus();
            }
        }
    }

    /**
     * OK on a message dialog: closes it and any open input helper.
     */
    static class DialogOkListener2 implements DialogInterface.OnClickListener {

        private final GuoJinRzrqZjhk view;

        DialogOkListener2(GuoJinRzrqZjhk view) {
            this.view = view;
        }

        /**
         * Hides helpers without clearing them, so typed input stays in the helper panels.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            doHideAllInputHelpers(view);
            dialog.dismiss();
        }
    }

    /**
     * Asks to confirm a reply; OK sends the follow-up request (1967 or 1969) with no body and
     * clears the reply fields.
     */
    static class DialogRunnable2 implements Runnable {

        private final GuoJinRzrqZjhk view;

        private final String title;

        private final String message;

        private final int id;

        DialogRunnable2(GuoJinRzrqZjhk view, String title, String message, int id) {
            this.view = view;
            this.title = title;
            this.message = message;
            this.id = id;
        }

        /**
         * The cancel button has no listener, so cancelling only closes the dialog and sends
         * nothing.
         */
        @Override
        public void run() {
            new AlertDialog.Builder(view.getContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The follow-up request is sent with an empty body to the id given by
                        // handleStatusFrame, under a fresh session id from obtainSessionId.
                        RequestSender.sendRequest(2604, id, obtainSessionId(view), "");
                        getMessageHandler(view).sendEmptyMessage(8);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
        }
    }
}
