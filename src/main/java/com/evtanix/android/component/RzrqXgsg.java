/*
 * Implements a stock subscription order page: the user enters a stock code, price and quantity,
 * the page shows quote fields, a search-history panel and custom keyboards bound to the three
 * inputs. Replies reach receive, which wraps each one in a Message for MessageHandler, so view
 * updates run on that handler's looper. Selecting a stock clears the form, sets the code and sends
 * a quote query whose reply fills the labels and price. Submitting validates code, price and
 * quantity in buildTradeRequest and disables the submit button; the dialog listeners enable it
 * again. The nested static classes hold only a page reference and reach its private state through
 * the static accessors.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DialogDismissListener;
import unnamed.InputBinding;
import unnamed.ErrorMessage;
import unnamed.SelectStockListener;
import unnamed.ToastUtil;
import unnamed.PageLifecycle1;
import unnamed.PageLifecycle2;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.SearchLogAdapter;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.SessionIndexer;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.StockSearchAdapter;
import unnamed.KeyboardHelper;
import unnamed.KeyboardController;

/**
 * The page is its own listener for clicks, focus changes, keys, touches and list item clicks on
 * its inputs and lists. It also receives the page lifecycle callbacks (onForeground,
 * onBackground), request, receive and the stock and price selection callbacks.
 */
public class RzrqXgsg extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, PageLifecycle2, PageLifecycle1, StockWDMMView.SelectChangeListener, SelectStockListener, PageLifecycle3, ColumnCallback, InputHost {

    /**
     * 输入框在键盘绑定列表中的序号
     */
    private static final int PAGE_FZQ_00X01 = 0;

    /**
     * Binding index of the price input. dismissKeyboard returns these indices, and onKey treats 0
     * (the code input) like "no keyboard hidden".
     */
    private static final int PAGE_FZQ_00X02 = 1;

    /**
     * Binding index of the quantity input. Values 0 to 2 match the order in which bindInputs adds
     * the bindings.
     */
    private static final int PAGE_FZQ_00X03 = 2;

    /**
     * Each of these constants is a msg.what value dispatched by MessageHandler.handleMessage, so
     * they must stay distinct. UPDATE_STOCK_VIEW carries a QuoteMessage reply to handleStockInfo.
     */
    private static final int UPDATE_STOCK_VIEW = 1;

    /**
     * Carries any TextResponse whose id is not 3047 to showNoticeDialog.
     */
    private static final int UPDATE_NOTICE_VIEW = 2;

    /**
     * Carries a stock code string: the form is cleared fully, the code is set, and a quote query
     * is sent.
     */
    private static final int UPDATE_STOCK_INFO = 3;

    /**
     * Carries an ErrorMessage to showErrorDialog; its code decides which field gets focus
     * afterwards.
     */
    private static final int UPDATE_ERROR_NOTICE = 4;

    /**
     * Only shows a "login first" toast; requestLogin sends the login frame itself.
     */
    private static final int REQUEST_LOGIN = 5;

    /**
     * Like UPDATE_STOCK_INFO, but it also restores the stock panel with the slide animation, which
     * then gives the quantity field focus.
     */
    private static final int AUTO_SELOCT_STOCK = 6;

    private static final int UPDATE_LIST_VIEW = 7;

    /**
     * Used for a code typed directly with no suggestions: the form is cleared but the code text is
     * kept, and no history entry is written.
     */
    private static final int RECORD_SEARCH_HISTORY = 8;

    /**
     * Carries the TextResponse with id 3047 to showConfirmDialog.
     */
    private static final int UPDATE_QUOTATION_VIEW = 9;

    /**
     * positiveIntegerPattern 正整数校验
     * digitsPattern 正整数校验（包含0）
     * decimalPattern 三位有效小数校验
     */
    private static final Pattern positiveIntegerPattern = Pattern.compile("[1-9]\\d*");

    /**
     * The star also matches the empty string. validatePrice only calls it on non-empty text, where
     * it accepts whole numbers such as "12" or "007".
     */
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");

    /**
     * Not final: validatePrice replaces it with a pattern that allows any number of fraction
     * digits. The three-digit limit here therefore holds only until the first validation.
     */
    private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

    /**
     * 报价
     */
    private StockWDMMView stockView;

    /**
     * 键盘与输入框的绑定列表
     */
    private ArrayList bindings;

    /**
     * 股票输入框
     */
    private AutoCompleteTextView codeInput;

    /**
     * Drop-down source for the code field. onImeAction takes its first entry as the chosen stock.
     */
    private StockSearchAdapter suggestionAdapter;

    /**
     * Holds ResultRow items that handleListData fills from table replies; that method checks for
     * null before using it.
     */
    private ResultAdapter resultAdapter;

    /**
     * Backed by a cursor of at most SUGGESTION_LIMITS logged searches. recordSearch and
     * refreshHistory replace the cursor.
     */
    private SearchLogAdapter historyAdapter;

    /**
     * Dragging this list hides all custom keyboards through onTouch.
     */
    private ListView historyList;

    /**
     * 股票名称
     */
    private TextView stockNameView;

    /**
     * 触发按钮
     */
    private Button toggleButton;

    /**
     * One animation instance is shared by all showPanel calls; each call replaces its listener
     * before starting it.
     */
    private Animation slideAnimation;

    /**
     * 价格减小按钮
     */
    private Button decreaseButton;

    /**
     * 价格递增按钮
     */
    private Button increaseButton;

    /**
     * 价格输入框
     */
    private EditText priceInput;

    /**
     * 可买量文本框
     */
    private TextView availableView;

    /**
     * 申购上限
     */
    private TextView purchaseLimitView;

    /**
     * 提示信息
     */
    private TextView hintView;

    /**
     * 买卖数量输入框
     */
    private EditText quantityEdit;

    /**
     * 跌停价
     */
    private TextView limitDownView;

    /**
     * 涨停价
     */
    private TextView limitUpView;

    /**
     * buildTradeRequest sets it unclickable once a request is built. The commit buttons, toggle
     * paths and dialog listeners set it clickable again.
     */
    private Button confirmButton;

    /**
     * 输入框以外的view设置事件并将其隐藏键盘
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a drag on the history list reacts. Returning false leaves the event to the list, so
        // it still scrolls.
        int action = event.getAction();

        if (v == historyList && MotionEvent.ACTION_MOVE == action)
            dismissKeyboard(null);

        return false;
    }

    /**
     * @return 被隐藏的键盘所绑定输入框的序号，没有隐藏任何键盘时为 -1
     */
    private int dismissKeyboard(View view) {
        // With a null view every shown keyboard is hidden. With a bound view its keyboard is shown
        // and all the others are hidden. The result is the index of the last binding whose
        // keyboard was actually hidden. Example: the price keyboard is up and
        // dismissKeyboard(null) runs, so 1 is returned; if nothing was showing, -1 is returned.
        int result = -1;

        if (bindings != null && bindings.size() > 0) {
            for (int i = 0; i < bindings.size(); i++) {

                InputBinding binding = (InputBinding) bindings.get(i);
                if (binding != null) {
                    KeyboardHelper keyboardController = binding.keyboard;

                    if (keyboardController != null) {
                        if (binding.view == view) {
                            // The keyboard is shown now and again after the current event is
                            // handled, through the posted task. The posted task looks the view up
                            // in the bindings at run time.
                            post(new ShowKeyboardTask(RzrqXgsg.this, view));
                            showKeyboard(keyboardController);

                            // Below API 14 the field's raw input type is set to TYPE_NULL, so the
                            // field asks the system for no text input type while the bound custom
                            // keyboard is in use.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(InputType.TYPE_NULL);
                                } else if (view instanceof EditText) {
                                    ((EditText) view).setRawInputType(InputType.TYPE_NULL);
                                }
                            }
                        } else {
                            // Only keyboards that were showing count toward the returned index.
                            boolean hidden = hideIfShown(keyboardController);
                            if (hidden) result = binding.index;
                        }
                    }
                }
            }
        }
        return result;
    }

    private static final class RequestCtrl {

        /**
         * Used as the reqctrl value in buildQueryRequest for the code quote query.
         */
        public static final String PRICE = "4491";

    }

    /**
     * 缓存限定的搜索历史条目
     */
    private static final int SUGGESTION_LIMITS = 10;

    /**
     * Sizes in scaled pixels that initViews converts into the title panel's right margins.
     */
    private static final class PanelDimension {

        public static final float py_10 = 10f;

        public static final float py_4 = 4f;

    }

    /**
     * Right margin of the title panel while the stock panel is hidden. Example: with scaledDensity
     * 2.0 it is floor(4 * 2 + 1) = 9 pixels.
     */
    private int collapsedMargin;

    /**
     * Right margin while the stock panel is shown. With scaledDensity 2.0 it is floor(10 * 2 + 1)
     * = 21 pixels.
     */
    private int expandedMargin;

    /**
     * Rebuilt each time a notice with id 3016 arrives. onClick compares the clicked view against
     * these two buttons, so they must refer to the current dialog.
     */
    private Dialog commitDialog;
    private Button commitConfirmButton;
    private Button commitPositiveButton;

    // 避免重复初始化
    private boolean initialized = false;

    /**
     * Set by parseRuntimeParam and notifySelectStock. request() uses it to query again, and the
     * commit button resets it to null.
     */
    private EQBasicStockInfo selectedStock = null;

    /**
     * Created on the first non-empty price edit by PriceWatcher, then reused so that its delayed
     * runnable can be cancelled and posted again.
     */
    private RequestHandle requestHandle;

    /**
     * Two decimal places, used by the +/- price buttons and by showCost. Example: 12.30 - 0.01
     * gives a double close to 12.29, which formats as "12.29".
     */
    public DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * Holds the code field's text as it was before the latest edit (set by CodeWatcher).
     * recordSearch stores it with each history entry.
     */
    private String requestCtrl;

    /**
     * Label values from the last quote reply. Each is the second newline-separated part of its
     * field, or the whole field when there is no newline.
     */
    private String stockName;

    private String limitUpPrice;

    private String limitDownPrice;

    /**
     * Becomes "0" when the reply's second part is empty.
     */
    private String availableShares;

    /**
     * The static accessors below let the nested static classes read and write the page's private
     * fields and call its private methods.
     */
    public static EditText getPriceInput(RzrqXgsg widget) {
        return widget.priceInput;
    }

    public static Button getSubmitButton(RzrqXgsg widget) {
        return widget.confirmButton;
    }

    public static MessageHandler getHandler(RzrqXgsg widget) {
        return widget.handler;
    }

    public static EditText getQuantityInput(RzrqXgsg widget) {
        return widget.quantityEdit;
    }

    public static TextView getAvailableView(RzrqXgsg widget) {
        return widget.availableView;
    }

    public static RequestHandle getRequestHandle(RzrqXgsg widget) {
        return widget.requestHandle;
    }

    public static AutoCompleteTextView getCodeInput(RzrqXgsg widget) {
        return widget.codeInput;
    }

    public static ResultAdapter getResultAdapter(RzrqXgsg widget) {
        return widget.resultAdapter;
    }

    public static TextView getHintView(RzrqXgsg widget) {
        return widget.hintView;
    }

    /**
     * Returns the value just stored, so a caller can assign and use it in one expression.
     */
    public static RequestHandle setRequestHandle(RzrqXgsg widget, RequestHandle handle) {
        widget.requestHandle = handle;

        return widget.requestHandle;
    }

    public static String setRequestCtrl(RzrqXgsg widget, String ctrl) {
        widget.requestCtrl = ctrl;

        return widget.requestCtrl;
    }

    public static String setAvailableShares(RzrqXgsg widget, String availableShares) {
        widget.availableShares = availableShares;
        return widget.availableShares;
    }

    public static String getAvailableShares(RzrqXgsg widget) {
        return widget.availableShares;
    }

    public static void showErrorDialog(RzrqXgsg widget, ErrorMessage msg) {
        widget.showErrorDialog(msg);
    }

    /**
     * Returns -1 when no session index can be obtained.
     */
    public static int getQueryIndex(RzrqXgsg widget) {
        return widget.getSessionIndex();
    }

    public static void handleStockInfo(RzrqXgsg widget, QuoteMessage ctrlStruct) {
        widget.handleStockInfo(ctrlStruct);
    }

    public static void handleListData(RzrqXgsg widget, TableResponse data) {
        widget.handleListData(data);
    }

    public static void showNoticeDialog(RzrqXgsg widget, TextResponse data) {
        widget.showNoticeDialog(data);
    }

    public static void showConfirmDialog(RzrqXgsg widget,
                                         TextResponse textResponse) {
        widget.showConfirmDialog(textResponse);
    }

    /**
     * Sends the quote query for the text now in the code field, not for the result argument. The
     * argument only has to be non-null.
     */
    public static void onCodeEntered(RzrqXgsg widget, String result) {
        widget.onCodeChanged(result);
    }

    /**
     * Returns true only when the stock panel was hidden and is now shown.
     */
    public static boolean toggleStockPanel(RzrqXgsg widget, boolean withAnimation) {
        return widget.toggleStockPanel(withAnimation);
    }

    /**
     * While true, receive drops QuoteMessage replies. Text and table replies are still handled.
     */
    private boolean inBackground = false;

    /**
     * Exists only after initViews. Every message path in the page goes through it.
     */
    private MessageHandler handler;

    /**
     * 界面属性初始化
     *
     */
    private void initViews() {
        // 避免重复调用
        if (initialized)
            return;

        // The flag is set before any view lookups, so a second call does nothing.
        initialized = true;

        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // The 1 is added before the floor; scaledDensity follows the user's font scale.
        collapsedMargin = (int) Math.floor(PanelDimension.py_4 * metrics.scaledDensity + 1);
        expandedMargin = (int) Math.floor(PanelDimension.py_10 * metrics.scaledDensity + 1);

        // The handler binds to the looper of the thread that runs initViews. For onFinishInflate
        // this is the inflating thread.
        handler = new MessageHandler(this);

        stockView = (StockWDMMView) findViewById(R.id.stock_view);
        // Price taps in the quote view come back through notifySelectPrice.
        stockView.addStockWDMMSelectChangeListner(this);

        codeInput = (AutoCompleteTextView) findViewById(R.id.input_code);
        codeInput.setOnKeyListener(this);
        codeInput.setOnFocusChangeListener(this);
        codeInput.setOnItemClickListener(this);
        codeInput.setOnClickListener(this);
        // The watcher records the text before each change into requestCtrl.
        codeInput.addTextChangedListener(new CodeWatcher(this));

        suggestionAdapter = new StockSearchAdapter(getContext(), null, true);
        suggestionAdapter.setAutoFilter(true);
        // Passes this page to the search adapter as its owner.
        suggestionAdapter.setOwner(this);
        codeInput.setAdapter(suggestionAdapter);

        stockNameView = (TextView) findViewById(R.id.name);

        // 设置搜索历史
        historyList = (ListView) findViewById(R.id.history_list);
        historyList.setOnItemClickListener(this);
        historyList.setOnTouchListener(this);

        // The panel is hidden when the log is empty; refreshHistory makes it visible again once
        // entries exist.
        SearchLogCursor cursor = getSearchLogCursor();
        historyAdapter = new SearchLogAdapter(getContext(), cursor);
        historyList.setAdapter(historyAdapter);

        if (historyAdapter.getCount() <= 0)
            ((LinearLayout) findViewById(R.id.history_panel)).setVisibility(View.GONE);

        slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_to_top);

        decreaseButton = (Button) findViewById(R.id.price_decrease);
        increaseButton = (Button) findViewById(R.id.price_increase);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        availableView = (TextView) findViewById(R.id.number);

        hintView = (TextView) findViewById(R.id.hgt_rzrq_notice);
        purchaseLimitView = (TextView) findViewById(R.id.purchase_limit);

        limitDownView = (TextView) findViewById(R.id.limit_down);
        limitUpView = (TextView) findViewById(R.id.limit_up);

        quantityEdit = (EditText) findViewById(R.id.quantity_input);
        quantityEdit.setOnKeyListener(this);
        quantityEdit.setOnFocusChangeListener(this);
        quantityEdit.setOnClickListener(this);
        // Every quantity change recomputes the cost label.
        quantityEdit.addTextChangedListener(new QuantityWatcher(this));

        confirmButton = (Button) findViewById(R.id.submit_button);
        confirmButton.setOnClickListener(this);

        priceInput = (EditText) findViewById(R.id.price_input);
        priceInput.setOnKeyListener(this);
        priceInput.setOnFocusChangeListener(this);
        priceInput.setOnClickListener(this);
        // Every price change recomputes the cost label. A non-empty price also schedules a
        // debounced query.
        priceInput.addTextChangedListener(new PriceWatcher(this));

        toggleButton = (Button) findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(this);
    }

    /**
     * The constructors do no setup. Views and listeners are wired in onFinishInflate, so a page
     * that is not inflated from a layout has null views.
     */
    public RzrqXgsg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RzrqXgsg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqXgsg(Context context) {
        super(context);
    }

    /**
     * 注销键盘及输入框的绑定关系
     */
    private void releaseBindings() {
        // Hides and releases each keyboard but keeps the list entries. bindInputs clears the list
        // and builds new bindings on the next foreground.
        if (bindings != null && bindings.size() > 0) {
            for (int i = 0; i < bindings.size(); i++) {
                InputBinding binding = (InputBinding) bindings.get(i);

                if (binding != null) {
                    KeyboardHelper keyboardController = binding.keyboard;

                    if (keyboardController != null) {
                        keyboardController.hide();
                        keyboardController.release();
                    }
                }
            }
        }
    }

    /**
     * 构建键盘与输入框对应关系
     */
    private void bindInputs() {
        // Runs on every onForeground, after initViews has found the three inputs. The list order
        // and index values must agree with PAGE_FZQ_00X01 to 00X03.
        if (bindings == null)
            bindings = new ArrayList();

        bindings.clear();

        // 股票代码键盘
        KeyboardController controller = new KeyboardController(getContext(), 0);
        controller.attachInput(codeInput);
        // Only the code keyboard is given this page as its InputHost; the price and quantity
        // keyboards are not.
        controller.setInputHost(this);

        InputBinding binding = new InputBinding(this, null);
        binding.view = codeInput;
        binding.keyboard = controller;
        binding.index = PAGE_FZQ_00X01;
        bindings.add(binding);

        // 价格键盘
        controller = new KeyboardController(getContext(), 1);
        controller.attachInput(priceInput);

        binding = new InputBinding(this, null);
        binding.view = priceInput;
        binding.keyboard = controller;
        binding.index = PAGE_FZQ_00X02;

        bindings.add(binding);

        // 买卖数量键盘
        controller = new KeyboardController(getContext(), 2);
        controller.attachInput(quantityEdit);
        binding = new InputBinding(this, null);
        binding.view = quantityEdit;
        binding.index = PAGE_FZQ_00X03;
        binding.keyboard = controller;
        bindings.add(binding);

    }

    /**
     * Calls show only when the keyboard is not already up.
     */
    private void showKeyboard(KeyboardHelper controller) {
        if (!controller.isShowing())
            controller.show(true, getContext());
    }

    /**
     * Returns whether the keyboard was showing; dismissKeyboard builds its result from this.
     */
    private boolean hideIfShown(KeyboardHelper controller) {
        boolean hidden = false;

        if (controller.isShowing()) {
            controller.hide();
            hidden = true;
        }
        return hidden;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views exist only after inflation finishes, so initialization runs here rather than in
        // the constructors.
        initViews();
    }

    @Override
    public void onForeground() {
        // Order matters: the form is reset visually and focus is cleared before new keyboard
        // bindings are created. Clearing focus after binding could fire focus changes that show
        // keyboards.
        inBackground = false;
        showPanel(false);
        clearFocus();
        bindInputs();
    }

    @Override
    public void onBackground() {
        // Set first so that quote replies arriving during teardown are ignored. The stock panel is
        // restored without focusing quantity, and the keyboards are released.
        inBackground = true;
        toggleStockPanel(false);
        releaseBindings();
        refreshSuggestions();
    }

    @Override
    public void onRemove() {
        if (suggestionAdapter != null)
            suggestionAdapter.setOwner(this);
    }

    /**
     * Lock, unlock, onActivity and onPageFinishInflate do no work on this page.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * OnClickListener interface definition
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        // One error holder and one Message are made per click. They are only sent on the error
        // paths below.
        ErrorMessage errorMessage = new ErrorMessage(this);
        Message msg = new Message();

        // Submit hides the keyboards, stores the code in the account's parameter holder and sends
        // the order through queryCapacity. The quantity is cleared afterwards. buildTradeRequest
        // has already read it, so the request carries the typed value.
        if (id == R.id.submit_button || id == R.id.confirm_button) {
            dismissKeyboard(null);

            String code = codeInput.getText().toString();
            if (code != null && !"".equals(code)) {
                UserSession.getInstance().getAccount().getParamHolder().setBuyStockCode(code);
                queryCapacity();
                quantityEdit.setText(null);
            } else {
                // Code 0 makes ErrorDismissListener focus the code field when the dialog closes.
                ErrorMessage.setCode(errorMessage, 0);
                ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_add_code_error));

                msg.what = UPDATE_ERROR_NOTICE;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            }
        } else if (view == codeInput) {
            // Tapping the code field hides the quote panel, shows the code keyboard, hides the
            // left panel and refreshes the history list.
            hideStockPanel();

            dismissKeyboard(view);


            hideLayoutPanel();

        } else if (view == priceInput || view == quantityEdit) {
            dismissKeyboard(view);

        } else if (view == commitPositiveButton) {
            // This button sends a fixed request, empties the quote view and the whole form
            // including the code, and forgets the selected stock.
            confirmButton.setClickable(true);
            RequestSender.request(3057, 20454, getSessionIndex(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
            clearStockData();
            clear(true);
            selectedStock = null;
            if (commitDialog != null)
                commitDialog.dismiss();
        } else if (view == commitConfirmButton) {
            if (commitDialog != null)
                commitDialog.dismiss();
            confirmButton.setClickable(true);
            // Codes shorter than 6 characters produce an error. Otherwise the current code is
            // looked up again through UPDATE_STOCK_INFO.
            if (codeInput.getText().toString().length() < 6) {
                ErrorMessage.setCode(errorMessage, 0);
                ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_code_error));

                msg.what = UPDATE_ERROR_NOTICE;
                msg.obj = errorMessage;
                handler.sendMessage(msg);
            } else {
                msg.what = UPDATE_STOCK_INFO;
                msg.obj = codeInput.getText().toString();
                handler.sendMessage(msg);
            }
        } else if (view == decreaseButton) {
            // Lowers the price by 0.01 and rounds to two decimals; the current text must parse as
            // a double. Example: "10.00" becomes "9.99". Setting the text triggers PriceWatcher,
            // which updates the cost and schedules a query. The caret is then moved to the end.
            String value = priceInput.getText().toString();

            if (value != null && !"".equals(value)) {
                priceInput.requestFocus();
                double price = Double.parseDouble(value);
                price -= 0.01;
                value = priceFormat.format(price);
                priceInput.setText(value);

                Editable text = priceInput.getText();
                if (text != null) {
                    value = text.toString();
                    if (value != null) {
                        Selection.setSelection(text, value.length());
                    }
                }
            }
        } else if (view == increaseButton) {
            // Raises the price by 0.01. Example: "9.99" becomes "10.00", because "#0.00" keeps two
            // decimals and at least one integer digit.
            String value = priceInput.getText().toString();

            if (value != null && !"".equals(value)) {
                priceInput.requestFocus();
                double price = Double.parseDouble(value);
                price += 0.01;
                value = priceFormat.format(price);
                priceInput.setText(value);

                Editable text = priceInput.getText();

                if (text != null) {
                    value = text.toString();
                    if (value != null) {
                        Selection.setSelection(text, value.length());
                    }
                }
            }
        } else if (id == R.id.stock_name_panel) {
            if (this.stockNameView.getText().equals("股票名称")) {
            }
        } else if (id == R.id.toggle_button) {
            // When the left panel is visible, the keyboards are released and ActionEvent(1) is
            // dispatched. Otherwise the stock panel is restored with the animation, which focuses
            // quantity, and the form is cleared including the code.
            RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.left_panel);
            if (rlayout.getVisibility() == View.VISIBLE) {
                releaseBindings();
                RequestSender.dispatchAction(new ActionEvent(1));
            } else {
                dismissKeyboard(null);
                this.toggleStockPanel(true);
                clear(true);
                clearFocus();
            }
        }
    }

    /**
     * OnFocusChangeListener interface definition
     */
    @Override
    public void onFocusChange(View view, boolean focused) {
        // Gaining focus shows only the focused field's keyboard. Losing focus does nothing,
        // because the next field's gain does the switching.
        if (focused) {
            dismissKeyboard(view);

            // For the code field the caret goes to the end and both the quote panel and the left
            // panel are hidden, giving room for the suggestions.
            if (view == codeInput) {
                Editable editable = codeInput.getText();
                if (editable != null) {
                    String text = editable.toString();
                    if (text != null) {
                        Selection.setSelection(editable, text.length());
                    }
                }
                hideStockPanel();
                hideLayoutPanel();
            }
        }
    }

    /**
     * OnKeyListener interface definition
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every key-down is passed to the layout's own onKeyDown first; its result is kept
            // unless the key is Back.
            handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int index = dismissKeyboard(null);
                // If Back hid the price or quantity keyboard, the key is consumed. If it hid
                // nothing (-1) or only the code keyboard (0), the key is consumed only when
                // toggleStockPanel shows a hidden stock panel. Example: Back while typing a code
                // returns index 0; focusing the code field had hidden the stock panel, so it is
                // shown and true is returned.
                handled = index != -1 && index != 0 ? true : toggleStockPanel(false);
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Both the history list and the code drop-down lead here. The chosen code is logged and
        // then selected with AUTO_SELOCT_STOCK.
        String code = null;

        if (parent == historyList) {
            if (historyAdapter == null)
                return;

            code = historyAdapter.getCode(position);
            recordSearch(code);
        } else {
            if (historyAdapter == null)
                return;

            code = suggestionAdapter.getCode(position);
            recordSearch(code);
        }

        selectStock(code, AUTO_SELOCT_STOCK);
    }

    @Override
    public void onImeAction() {
        // 7 为代码输入框的输入法动作 id
        if (codeInput != null && codeInput.getImeActionId() == 7) {
            // With suggestions present the first one is taken; an exception from reading it is
            // swallowed and nothing is selected.
            if (suggestionAdapter.getCount() > 0) {
                try {
                    String code = suggestionAdapter.getCode(0);
                    recordSearch(code);
                    selectStock(code, AUTO_SELOCT_STOCK);
                } catch (Exception e) {
                }
            } else {
                // Without suggestions the raw text is used if StringUtil.isValid accepts it. This
                // path writes no history entry and keeps the code text when clearing.
                String code = codeInput.getText().toString();
                if (StringUtil.isValid(code)) {
                    selectStock(code, RECORD_SEARCH_HISTORY);
                }
            }
        }
    }

    public int OnNotifyProcess(String message) {
        // Returns 0 for every message.
        return 0;
    }

    @Override
    public void request() {
        // Without login only the login request runs. With login, the remembered stock, if any, is
        // shown and queried again.
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            requestLogin();
        } else {
            if (selectedStock != null) {
                stockView.setStockInfo(selectedStock);
                stockView.request();
                Message msg = new Message();
                msg.what = UPDATE_STOCK_INFO;
                msg.obj = selectedStock.mStockCode;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only an EQBasicStockInfo value is used; other values and null are ignored.
        if (param != null) {
            Object obj = param.getValue();
            if (obj instanceof EQBasicStockInfo) {
                final EQBasicStockInfo data = (EQBasicStockInfo) obj;
                selectedStock = data;
                stockView.setStockInfo(selectedStock);
                stockView.request();
                Message msg = new Message();
                msg.what = UPDATE_STOCK_INFO;
                msg.obj = selectedStock.mStockCode;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 网络返回结果处理
     */
    @Override
    public void receive(Response response) {

        // receive only converts replies into messages; all view work happens in MessageHandler.
        if (response instanceof QuoteMessage) {
            if (!inBackground) {
                QuoteMessage data = (QuoteMessage) response;
                Message msg = new Message();
                msg.what = UPDATE_STOCK_VIEW;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } else if (response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            int id = textResponse.getId();
            Message msg = new Message();
            switch (id) {
                // Id 3047 goes to the two-button confirm dialog; every other text reply is shown
                // as a notice.
                case 3047:
                    msg.what = UPDATE_QUOTATION_VIEW;
                    msg.obj = textResponse;
                    handler.sendMessage(msg);
                    break;
                default:
                    msg.what = UPDATE_NOTICE_VIEW;
                    msg.obj = textResponse;
                    handler.sendMessage(msg);
            }
        } else if (response instanceof TableResponse) {
            TableResponse data = (TableResponse) response;
            Message msg = new Message();
            msg.what = UPDATE_LIST_VIEW;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * stock view
     */

    private void handleStockInfo(QuoteMessage ctrlStruct) {

        // Each field is read by id, split on newline, and the second part is used. A field without
        // a newline keeps its whole text. Example: "A\nB" shows "B".
        if (ctrlStruct != null) {
            stockName = ctrlStruct.getCtrlContent(2103);
            if (stockName != null) {
                String[] temp = stockName.split("\n");
                if (temp.length > 1)
                    stockName = temp[1];
                if (stockNameView != null)
                    stockNameView.setText(stockName);
            }

            // 更新跌停价与涨停价，可买量与申购上限
            int priceDecimal = 3;
            // getPriceDecimals returns 3, and formatPrice returns its input unchanged for 3, so
            // the prices appear as received.
            if (codeInput != null)
                priceDecimal = getPriceDecimals(codeInput.getText().toString());

            limitDownPrice = ctrlStruct.getCtrlContent(36617);
            if (limitDownPrice != null) {
                String[] temp = limitDownPrice.split("\n");
                if (temp.length > 1)
                    limitDownPrice = formatPrice(temp[1], priceDecimal);
                if (limitDownView != null)
                    limitDownView.setText("跌停" + limitDownPrice);
            }

            limitUpPrice = ctrlStruct.getCtrlContent(36616);
            if (limitUpPrice != null) {
                String[] temp = limitUpPrice.split("\n");
                if (temp.length > 1)
                    limitUpPrice = formatPrice(temp[1], priceDecimal);
                if (limitUpView != null)
                    limitUpView.setText("涨停" + limitUpPrice);
            }

            // The shares label is updated only when the field has a second part; an empty second
            // part shows "0".
            availableShares = ctrlStruct.getCtrlContent(3016);
            if (availableShares != null) {
                String[] temp = availableShares.split("\n");
                if (temp.length > 1) {
                    availableShares = ((temp[1] == null || "".equals(temp[1])) ? "0" : temp[1]);

                    if (availableView != null)
                        availableView.setText("可买" + availableShares + "股");
                }
            }

            // The price from this field is written into the price input, which triggers
            // PriceWatcher and a further query.
            String str = ctrlStruct.getCtrlContent(2127);
            String value = null;
            if (str != null) {
                String[] temp = str.split("\n");
                if (temp.length > 1) {
                    value = formatPrice(temp[1], priceDecimal);
                    if (priceInput != null)
                        priceInput.setText(value);
                }
            }

            str = ctrlStruct.getCtrlContent(36773);
            if (str != null) {
                String[] temp = str.split("\n");
                if (temp.length > 1) {
                    value = formatPrice(temp[1], priceDecimal);
                    if (purchaseLimitView != null)
                        purchaseLimitView.setText("申购上限 " + value);
                }
            }


            // 选中数量输入框
            quantityEdit.requestFocus();
        }
    }

    /**
     * selection view
     */

    private void handleListData(TableResponse data) {


        // A reply with zero rows leaves the previous rows in place; any positive count replaces
        // them.
        if (resultAdapter != null && data != null) {
            // 记录需要的数据 ,放入Adapter中
            final int TYPES[] = new int[]{2103, 2102};

            ArrayList resultList = resultAdapter.getItems();
            if (resultList != null) {
                int rows = data.getRowCount();

                if (rows > 0)
                    resultList.clear();

                for (int i = 0; i < rows; i++) {
                    ResultRow row1 = new ResultRow(resultAdapter);

                    for (int j = 0; j < TYPES.length; j++) {
                        // For each row, columns 2103 and 2102 are read. A null cell becomes "",
                        // and a missing or empty column leaves the value null.
                        String part[] = data.getColumn(TYPES[j]);
                        String name = null;

                        if (part != null && part.length > 0 && (name = part[i]) == null)
                            name = "";

                        row1.put(TYPES[j], name);
                    }
                    resultList.add(row1);
                }
                resultAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onCodeChanged(String result) {
        // Nothing is sent before views exist or when the code is null.
        if (codeInput != null) {
            if (result != null) {
                sendCodeQuery();
            }
        }
    }

    /**
     * error message handler
     */
    private void showNoticeDialog(TextResponse data) {

        if (data != null) {
            int id = data.getId();
            String title = data.getCaption();
            String message = data.getContent();
            // Both a caption and a content are required; otherwise no dialog is shown.
            if (title == null || message == null)
                return;
            Resources resources = getResources();
            // A notice with id 3016 uses a custom dialog whose two buttons are handled in onClick.
            // All other ids stop real-time quotes and show a plain alert whose button enables
            // submit again.
            if (id == 3016) {
                commitDialog = new Dialog(getContext(), R.style.ErrorNoticeDialogStyle);
                commitDialog.setContentView(R.layout.zjyw_rzrq_qybgsg_code_input);
                commitConfirmButton = (Button) commitDialog.findViewById(R.id.commit_confirm_button);
                if (commitConfirmButton instanceof Button) commitConfirmButton.setOnClickListener(this);
                commitPositiveButton = (Button) commitDialog.findViewById(R.id.commit_postive_button);
                if (commitPositiveButton instanceof Button) {
                    commitPositiveButton.setText("新股申购");
                    commitPositiveButton.setBackgroundResource(R.drawable.rzb_btn_sure_hs);
                    commitPositiveButton.setOnClickListener(this);
                }
                TextView notice_title = (TextView) commitDialog.findViewById(R.id.notice_title);
                if (notice_title != null)
                    notice_title.setText("新股申购");
                TextView description = (TextView) commitDialog.findViewById(R.id.des_content);
                if (description != null)
                    description.setText(message);

                commitDialog.setOnDismissListener(new DialogDismissListener(this));
                commitDialog.show();
            } else {
                stockView.requestStopRealTimeData();//设置不用推送

                new AlertDialog.Builder(getContext()).
                        setTitle(title).
                        setMessage(message).
                        setNegativeButton(resources.getString(R.string.confirm),
                                new NoticeDismissListener(this)).create().show();
            }
        }
    }

    private void showConfirmDialog(TextResponse data) {

        if (data != null) {
            // "继续买入" sends the follow-up request through ConfirmBuyListener. "取消" closes the
            // dialog and enables submit again.
            String message = data.getContent();
            if (message == null)
                return;
            Resources resources = getResources();

            new AlertDialog.Builder(getContext()).
                    setTitle(resources.getString(R.string.zjyw_rzrq_title_jrqbgsg)).
                    setMessage(message).
                    setPositiveButton("继续买入",
                            new ConfirmBuyListener(this)).
                    setNegativeButton("取消",
                            new ConfirmCancelListener(this)).create().show();
        }


    }

    private void showErrorDialog(ErrorMessage data) {
        if (data != null) {
            // The error code travels to ErrorDismissListener, which uses it to move focus to the
            // field that failed.
            int id = ErrorMessage.getCode(data);

            String message = ErrorMessage.getText(data);

            new AlertDialog.Builder(getContext()).
                    setTitle(getResources().getString(R.string.zjyw_rzrq_prompt)).
                    setMessage(message).
                    setNegativeButton(getResources().getString(R.string.confirm),
                            new ErrorDismissListener(this, id)).
                    create().show();
        }
    }

    public SearchLogCursor getSearchLogCursor() {
        // Asks for at most SUGGESTION_LIMITS (10) logged searches.
        return RequestSender.getSearchLog(SUGGESTION_LIMITS);
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo data) {
        // data must be non-null because its mStockCode is read below. The stock view is updated at
        // once, and the form reset and query happen through the handler.
        selectedStock = data;

        stockView.setStockInfo(selectedStock);
        stockView.request();

        clearFocus();


        Message msg = new Message();
        msg.what = UPDATE_STOCK_INFO;
        msg.obj = data.mStockCode;
        handler.sendMessage(msg);
    }

    private void requestLogin() {
        // The toast is queued on the handler, and the login frame is sent with
        // setRuningInUIThread(false).
        Message msg = new Message();
        msg.what = REQUEST_LOGIN;
        handler.sendMessage(msg);

        RequestFrame frame = new RequestFrame(0, 2602);
        frame.setRuningInUIThread(false);
        RequestSender.executeFrame(frame);
    }

    private boolean isValidCode(String checkCode) {
        // Checks only the length. Example: "600000" passes and "60000" fails; the characters
        // themselves are not checked.
        return (checkCode != null && checkCode.length() == 6);
    }

    public boolean isDigital(String inputCode) {

        // Accepts only positive integers without leading zeros. Example: "100" matches, while "0"
        // and "0100" do not.
        Matcher matcher = positiveIntegerPattern.matcher(inputCode);

        return matcher.matches();
    }

    private boolean isValidLot(String quantity) {
        // Only result 3 from classifyQuantity counts as a valid lot.
        return (quantity != null && classifyQuantity(quantity) == 3);
    }

    private int classifyQuantity(String quantity) {

        // Results: 0 means not a positive integer or not parseable as an int, 1 means above
        // 1,000,000, 2 means not a multiple of 100, and 3 means valid. Examples: "1500" gives 2,
        // "2000" gives 3, "1000000" gives 3, "1000100" gives 1, and "99999999999" overflows the
        // int parse and gives 0.
        int flag = 0;

        if (isDigital(quantity)) {
            try {
                int count = Integer.parseInt(quantity);
                if (count > 1000000) {
                    flag = 1;
                } else if ((count % 100) != 0) {
                    flag = 2;
                } else {
                    flag = 3;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                flag = 0;
            } catch (Exception e1) {
                e1.printStackTrace();
                flag = 0;
            }
        }
        return flag;
    }

    private String formatPrice(String price, int decimal) {
        // A null price or a decimal count of 3 returns the input unchanged. Otherwise digits after
        // the point are cut, not rounded. Example with 2: "12.3456" becomes "12.34", "12" becomes
        // "12.00", and ".5" (point at index 0) becomes "0.00".
        if (price != null && decimal != 3) {
            int index = price.indexOf(".");

            StringBuffer buf = new StringBuffer();

            if (index > 0) {
                buf.append(price.substring(0, (index + decimal + 1)));
            } else if (index < 0) {
                buf.append(price).append(".");
                for (int i = 0; i < decimal; i++) {
                    buf.append("0");
                }
            } else {
                buf.append("0.");
                for (int i = 0; i < decimal; i++) {
                    buf.append("0");
                }
            }
            price = buf.toString();
        }
        return price;
    }

    /**
     * 价格小数点位数
     */
    private int getPriceDecimals(String code) {
        // Every code yields 3, so formatPrice leaves prices unchanged and buildTradeRequest picks
        // the three-decimal price error text.
        return 3;
    }

    private int validatePrice(String price, int decimal) {

        // Results: 0 means null or empty, 2 means the text matches neither pattern, 1 means
        // outside (0, 1000], and 3 means valid. Examples: "" gives 0, "12." gives 2, "0" gives 1,
        // "1000.5" gives 1, and "12.345" gives 3.
        int flag = 0;

        if (price != null && price.length() > 0) {

            // 重设校验参数
            decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d+");

            Matcher priceMatcher = digitsPattern.matcher(price);
            Matcher decimalMatcher = decimalPattern.matcher(price);

            if (priceMatcher.matches() || decimalMatcher.matches()) {
                flag = 3;
                try {
                    // Bounds: zero is rejected and exactly 1000 is accepted.
                    if (Float.parseFloat(price) <= 0 || Float.parseFloat(price) > 1000) {
                        flag = 1;
                    } else {
                        flag = 3;
                    }
                } catch (Exception e) {
                }
            } else {
                flag = 2;
            }

        }
        return flag;
    }

    private String buildTradeRequest(String quantityId, String CTRL) {
        // Code, price and quantity are checked in that order. The first failure sends one error
        // (code 0, 1 or 2) and returns null, and later fields are not checked.
        int errorCode = -1;
        final String QUANTITY_CODE = quantityId;
        String request = null;
        String code = codeInput.getText().toString();
        String price = priceInput.getText().toString();
        String quantity = quantityEdit.getText().toString();
        final int PRICE_CODE = 2127;
        final int CODE_CODE = 2102;

        ErrorMessage errorMessage = new ErrorMessage(this);
        Message msg = new Message();
        msg.what = UPDATE_ERROR_NOTICE;

        if (!isValidCode(code)) {
            errorCode = 0;
            ErrorMessage.setCode(errorMessage, errorCode);
            ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_code_error));
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        } else {
            int priceDecimal = getPriceDecimals(code);
            int result = validatePrice(price, priceDecimal);
            if (result != 3) {
                errorCode = 1;
                ErrorMessage.setCode(errorMessage, errorCode);

                if (result == 0) {
                    ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_price_not_null));
                } else if (result == 1) {
                    ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_old_stock_price_error));
                } else if (result == 2) {
                    if (priceDecimal == 3) {
                        ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_fzq_pirce_error_2));
                    } else {
                        ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_fzq_pirce_error_1));
                    }
                }

                msg.obj = errorMessage;
                handler.sendMessage(msg);
            } else {
                if (!isValidLot(quantity)) {
                    errorCode = 2;
                    ErrorMessage.setCode(errorMessage, errorCode);
                    // The quantity is classified again to pick the message text: 1 means too
                    // large, 2 means not a lot of 100, and 0 means not a positive integer.
                    if (classifyQuantity(quantity) == 1) {
                        ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_fzq_quantity_error_1));
                    } else if (classifyQuantity(quantity) == 2) {
                        ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_fzq_quantity_error_2));
                    } else if (classifyQuantity(quantity) == 0) {
                        ErrorMessage.setText(errorMessage, getResources().getString(R.string.zjyw_fzq_quantity_error_3));
                    }

                    msg.obj = errorMessage;
                    handler.sendMessage(msg);
                } else {
                    // Example: code "600000", price "10.00", quantity "1000" with arguments
                    // "36615" and "4507" give the lines ctrlcount=3, ctrlid_0=2102,
                    // ctrlvalue_0=600000, ctrlid_1=2127, ctrlvalue_1=10.00, ctrlid_2=36615,
                    // ctrlvalue_2=1000 and reqctrl=4507, joined by newlines.
                    StringBuilder buf = new StringBuilder();
                    buf.append("ctrlcount=").append(3).append("\n");
                    buf.append("ctrlid_0=").append(CODE_CODE).append("\n");
                    buf.append("ctrlvalue_0=").append(code).append("\n");
                    buf.append("ctrlid_1=").append(PRICE_CODE).append("\n");
                    buf.append("ctrlvalue_1=").append(price).append("\n");
                    buf.append("ctrlid_2=").append(QUANTITY_CODE).append("\n");
                    buf.append("ctrlvalue_2=").append(quantity).append("\n");
                    buf.append("reqctrl=").append(CTRL);

                    request = buf.toString();
                    // Submit stays disabled until a dialog listener or commit button enables it
                    // again.
                    confirmButton.setClickable(false);
                }
            }
        }

        return request;
    }

    private String buildQueryRequest(String ctrl) {
        String code = codeInput.getText().toString();
        StringBuilder buf = new StringBuilder();

        // 0x00040000 equals 262144, the same reqtype that RequestHandle writes as a decimal
        // literal.
        buf.append("reqtype=").append(0x00040000).append("\n");
        buf.append("ctrlcount=").append(1).append("\n");
        buf.append("ctrlid_0=").append(2102).append("\n");
        buf.append("ctrlvalue_0=").append(code).append("\n");
        buf.append("reqctrl=").append(ctrl);

        return buf.toString();
    }


    /**
     * The stock view is queried at once even for null data; only non-null data queues the handler
     * step that stateCode selects.
     */
    private void selectStock(String data, int stateCode) {
        dismissKeyboard(null);
        EQBasicStockInfo stock = new EQBasicStockInfo(null, data);
        stockView.setStockInfo(stock);
        stockView.request();
        if (data != null) {
            Message msg = new Message();
            msg.what = stateCode;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }


    private void recordSearch(String data) {
        if (data != null) {
            // Writes the log, reloads the history cursor, and adds the code to the search history
            // together with requestCtrl, the code text from before the last edit.
            RequestSender.saveSearchLog(data);
            historyAdapter.setCursor(getSearchLogCursor());

            RequestSender.getSearchHistory().add(data, requestCtrl);
        }
    }

    private void refreshHistory() {
        SearchLogCursor cursor = getSearchLogCursor();
        // The adapter is made only if it is missing. The panel is made visible when entries exist
        // but is not hidden here when none do.
        if (historyAdapter != null) {
            historyAdapter.setCursor(cursor);
        } else {
            historyAdapter = new SearchLogAdapter(getContext(), cursor);
            historyAdapter.notifyDataSetChanged();
        }

        if (historyAdapter.getCount() > 0)
            ((LinearLayout) findViewById(R.id.history_panel)).setVisibility(View.VISIBLE);
    }

    private void refreshSuggestions() {
        // Empties the drop-down and resets the history adapter when the page goes to the
        // background.
        if (suggestionAdapter != null)
            suggestionAdapter.clear();

        if (historyAdapter != null) {
            historyAdapter.reset();
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifySelectPrice(String price) {
        // An empty price and "--" are ignored. Setting the text triggers PriceWatcher, and the
        // caret is moved to the end.
        if (price != null && !"".equals(price) && !"--".equals(price)) {
            priceInput.setText(price);
            priceInput.requestFocus();
            Editable text = priceInput.getText();
            if (text != null) {
                price = text.toString();
                if (price != null)
                    Selection.setSelection(text, price.length());
            }
        }
    }


    private void showPanel(boolean action) {
        // An INVISIBLE left panel is made visible. A visible history panel slides out and is set
        // GONE when the animation ends; with action true, quantity then gets focus.
        RelativeLayout parentBox = (RelativeLayout) findViewById(R.id.left_panel);
        if (parentBox.getVisibility() == View.INVISIBLE)
            parentBox.setVisibility(View.VISIBLE);

        LinearLayout panelBox = (LinearLayout) findViewById(R.id.history_panel);
        if (panelBox.getVisibility() == View.VISIBLE) {
            slideAnimation.setAnimationListener(new PanelAnimationListener(this, panelBox, action));
            panelBox.startAnimation(slideAnimation);
        }
    }

    public void clear(boolean baseInfoClear) {
        // The labels go back to their placeholder texts, and the stored limit prices are dropped.
        // baseInfoClear decides whether the code text is cleared as well. The stock info in the
        // account's parameter holder is also cleared.
        stockNameView.setText("股票名称");
        limitDownView.setText("跌停价");
        limitUpView.setText("涨停价");

        limitDownPrice = null;
        limitUpPrice = null;

        this.availableView.setText("可买");

        purchaseLimitView.setText("申购上限");

        hintView.setVisibility(View.INVISIBLE);

        if (baseInfoClear)
            codeInput.setText(null);

        // An empty price makes PriceWatcher send no query, and the cost label stays hidden.
        priceInput.setText(null);
        quantityEdit.setText(null);

        clearFocus();
        UserSession.getInstance().getAccount().getParamHolder().setStockInfo(null);
    }

    /**
     * 界面属性控制
     */
    private void showStockPanel() {

        // With the quote panel shown, the title panel gets the wider right margin.
        stockView.setVisibility(View.VISIBLE);
        stockNameView.setVisibility(View.VISIBLE);

        RelativeLayout titlePanel = (RelativeLayout) findViewById(R.id.left_title);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) titlePanel.getLayoutParams();
        params.rightMargin = expandedMargin;
        titlePanel.setLayoutParams(params);
    }

    private void hideStockPanel() {
        // GONE rather than INVISIBLE, so the quote panel gives up its space; toggleStockPanel
        // tests for GONE.
        stockView.setVisibility(View.GONE);
        stockNameView.setVisibility(View.GONE);

        RelativeLayout titlePanel = (RelativeLayout) findViewById(R.id.left_title);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) titlePanel.getLayoutParams();
        params.rightMargin = collapsedMargin;
        titlePanel.setLayoutParams(params);
    }

    private boolean toggleStockPanel(boolean action) {
        // Only shows the panel and never hides it; returns true when it changed something.
        if (stockView.getVisibility() == View.GONE) {
            showStockPanel();
            showPanel(action);
            return true;
        }

        return false;
    }

    private void hideLayoutPanel() {
        RelativeLayout parentBox = (RelativeLayout) findViewById(R.id.left_panel);
        // The left panel becomes INVISIBLE, which showPanel checks for when it makes the panel
        // visible again.
        parentBox.setVisibility(View.INVISIBLE);
        refreshHistory();
    }

    private void queryCapacity() {
        // Sends only when all three fields pass validation; errors have already been queued by
        // buildTradeRequest.
        String request = buildTradeRequest("36615", "4507");
        if (request != null) {
            RequestSender.request(3057, 20453, getSessionIndex(), request);
        }
    }

    private void sendCodeQuery() {
        // buildQueryRequest returns a string on every call, so this query is sent on every call.
        String request = buildQueryRequest(RequestCtrl.PRICE);// 执行查询
        if (request != null) {
            RequestSender.request(3057, 20452, getSessionIndex(), request);
        }
    }

    /**
     * @return SessionIndexer Session存储ID
     * -1 获取失败
     */
    private int getSessionIndex() {
        // A RequestException is printed and -1 is returned, so the request is still sent with -1.
        int result = -1;

        try {
            result = SessionIndexer.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }

        return result;
    }

    private void clearStockData() {
        stockView.clearData();
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Hides all keyboards and returns false on every call.
        dismissKeyboard(null);
        return false;
    }

    /**
     * 在当前事件处理完后再显示与输入框绑定的键盘
     */
    static class ShowKeyboardTask implements Runnable {
        private final RzrqXgsg page;
        private final View view;

        ShowKeyboardTask(RzrqXgsg page, View view) {
            this.page = page;
            this.view = view;
        }

        @Override
        public void run() {
            // The bindings may have been released or rebuilt since posting. The view is matched
            // against the current list, so only a keyboard that is still bound is shown.
            if (page.bindings == null)
                return;
            for (int i = 0; i < page.bindings.size(); i++) {
                InputBinding binding = (InputBinding) page.bindings.get(i);
                if (binding != null && binding.view == view && binding.keyboard != null)
                    page.showKeyboard(binding.keyboard);
            }
        }
    }

    /**
     * 界面更新在UI线程中处理，消息号见 UPDATE_STOCK_VIEW 等常量
     */
    static class MessageHandler extends Handler {
        /**
         * Holds a strong reference to the page, so queued messages keep it reachable until they
         * are handled.
         */
        private final RzrqXgsg page;

        MessageHandler(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_STOCK_VIEW:
                    handleStockInfo(page, (QuoteMessage) msg.obj);
                    break;
                case UPDATE_NOTICE_VIEW:
                    showNoticeDialog(page, (TextResponse) msg.obj);
                    break;
                case UPDATE_STOCK_INFO:
                    // The form is cleared before the new code is set and queried, so old prices
                    // do not remain while waiting for the reply.
                    page.clear(true);
                    getCodeInput(page).setText((String) msg.obj);
                    onCodeEntered(page, (String) msg.obj);
                    break;
                case UPDATE_ERROR_NOTICE:
                    showErrorDialog(page, (ErrorMessage) msg.obj);
                    break;
                case REQUEST_LOGIN:
                    ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Restores the stock panel with the animation, clears the whole form, sets the
                // code, and queries it. Focus is cleared before and after the setText so that no
                // field keeps focus during the update.
                case AUTO_SELOCT_STOCK:
                    toggleStockPanel(page, true);
                    page.clear(true);
                    page.clearFocus();
                    getCodeInput(page).setText((String) msg.obj);
                    page.clearFocus();
                    onCodeEntered(page, (String) msg.obj);
                    break;
                case UPDATE_LIST_VIEW:
                    handleListData(page, (TableResponse) msg.obj);
                    break;
                case RECORD_SEARCH_HISTORY:
                    // false keeps the typed code, so only labels, price and quantity are reset
                    // before the query.
                    page.clear(false);
                    onCodeEntered(page, (String) msg.obj);
                    break;
                case UPDATE_QUOTATION_VIEW:
                    showConfirmDialog(page, (TextResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 记录代码框修改前的内容，选中股票时与代码一起记入搜索记录
     */
    static class CodeWatcher implements TextWatcher {
        private final RzrqXgsg page;

        CodeWatcher(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Fires for typed and programmatic edits alike. Example: typing the sixth digit of
            // "600000" leaves requestCtrl as "60000".
            setRequestCtrl(page, s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 申购所需资金：价格乘以数量，保留两位小数；任一输入为空时隐藏
     */
    static void showCost(RzrqXgsg page) {
        // Example: price "10.00" and volume "1000" give 10000.0, shown with a prefixed sign as
        // "10000.00". A volume beyond the int range throws NumberFormatException, which is
        // printed, and the label keeps its old text.
        String price = getPriceInput(page).getText().toString();
        String volume = getQuantityInput(page).getText().toString();
        TextView costView = getHintView(page);
        if (costView == null)
            return;
        if (!"".equals(price) && !"".equals(volume)) {
            try {
                double cost = Double.parseDouble(price) * Integer.parseInt(volume);
                costView.setText("\uffe5" + page.priceFormat.format(cost));
                if (costView.getVisibility() == View.INVISIBLE)
                    costView.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            costView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes the cost after every quantity change.
     */
    static class QuantityWatcher implements TextWatcher {
        private final RzrqXgsg page;

        QuantityWatcher(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            showCost(page);
        }
    }

    /**
     * 价格修改后更新所需资金，并查询该价格下的可买数量
     */
    static class PriceWatcher implements TextWatcher {
        private final RzrqXgsg page;

        PriceWatcher(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            showCost(page);
            String price = s.toString();
            if (!"".equals(price)) {
                // The handle is made once per page and reused, so its delayed runnable can be
                // cancelled and posted again.
                if (getRequestHandle(page) == null)
                    setRequestHandle(page, new RequestHandle(page));
                getRequestHandle(page).request();
            }
        }
    }

    /**
     * 按价格查询可买数量。连续修改时只发送最后一次（延迟20ms），应答由页面的 receive 处理。
     */
    static class RequestHandle implements Runnable {
        /**
         * Delay in milliseconds before the price query is sent.
         */
        private static final long DELAY = 20;
        private final RzrqXgsg page;
        private String requestText;

        RequestHandle(RzrqXgsg page) {
            this.page = page;
        }

        void request() {
            // The price text is captured at the time of the call, not at send time.
            requestText = "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0="
                    + getPriceInput(page).getText().toString() + "\nreqctrl=4492";
            Handler handler = getHandler(page);
            // Removing the pending callback before posting means a burst of edits within 20 ms
            // sends one query, carrying the text captured by the last call.
            handler.removeCallbacks(this);
            handler.postDelayed(this, DELAY);
        }

        @Override
        public void run() {
            // Sent on the handler's looper with the page's session index, which may be -1.
            RequestSender.request(3057, 20452, getQueryIndex(page), requestText);
        }
    }

    /**
     * 退市风险提示的“继续买入”：请求二次确认
     */
    static class ConfirmBuyListener implements DialogInterface.OnClickListener {
        private final RzrqXgsg page;

        ConfirmBuyListener(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends an empty body with the page's session index and does not enable submit again.
            RequestSender.request(2617, 1835, getQueryIndex(page), "");
        }
    }

    static class ConfirmCancelListener implements DialogInterface.OnClickListener {
        private final RzrqXgsg page;

        ConfirmCancelListener(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the dialog and enables submit again, since no order was sent.
            dialog.dismiss();
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * 关闭提示后提交按钮恢复可用
     */
    static class NoticeDismissListener implements DialogInterface.OnClickListener {
        private final RzrqXgsg page;

        NoticeDismissListener(RzrqXgsg page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * 关闭错误提示，焦点移到出错的输入框：0 代码，1 价格，2 数量
     */
    static class ErrorDismissListener implements DialogInterface.OnClickListener {
        private final RzrqXgsg page;
        /**
         * The error code from showErrorDialog. Values other than 0 to 2 only enable submit again.
         */
        private final int code;

        ErrorDismissListener(RzrqXgsg page, int code) {
            this.page = page;
            this.code = code;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            getSubmitButton(page).setClickable(true);
            if (code == 0)
                getCodeInput(page).requestFocus();
            else if (code == 1)
                getPriceInput(page).requestFocus();
            else if (code == 2)
                getQuantityInput(page).requestFocus();
        }
    }

    /**
     * 历史列表滑出后隐藏；action 为 true 时数量框取得焦点
     */
    static class PanelAnimationListener implements Animation.AnimationListener {
        /**
         * Holds the page and the panel that was animated, so the end callback hides the panel that
         * started the animation.
         */
        private final RzrqXgsg page;
        private final View panel;
        private final boolean action;

        PanelAnimationListener(RzrqXgsg page, View panel, boolean action) {
            this.page = page;
            this.panel = panel;
            this.action = action;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            panel.setVisibility(View.GONE);
            if (action)
                getQuantityInput(page).requestFocus();
        }
    }

    /**
     * 一行结果：字段号（2103 名称，2102 代码）对应的值
     */
    static class ResultRow {
        /**
         * Maps a column id to its cell text; a column that was never put returns null.
         */
        private final java.util.HashMap<Integer, String> values = new java.util.HashMap<Integer, String>();

        ResultRow(ResultAdapter adapter) {
        }

        void put(int type, String value) {
            values.put(type, value);
        }

        String get(int type) {
            return values.get(type);
        }
    }

    /**
     * 结果列表：名称在上，代码在下
     */
    static class ResultAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList items = new ArrayList();

        ResultAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns the adapter's own list. handleListData changes it in place and must call
         * notifyDataSetChanged afterwards.
         */
        ArrayList getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself is used as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, and only its two text fields are rewritten.
            View view = convertView;
            if (view == null)
                view = android.view.LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            ResultRow row = (ResultRow) items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(row.get(2103));
            ((TextView) view.findViewById(android.R.id.text2)).setText(row.get(2102));
            return view;
        }
    }
}
