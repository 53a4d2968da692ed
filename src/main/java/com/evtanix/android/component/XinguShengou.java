/*
 * Drives a new-share subscription page: a stock-code field with suggestions and search history,
 * price and quantity fields with their own keyboard sessions, a five-level quote view and a
 * holdings list. Network results reach receive(), which wraps each one in a Message with a numeric
 * what code. ShengouHandler then applies these on the Looper thread that built the view, filling
 * labels, lists and dialogs. Submitting first checks the code, then the price, then the quantity,
 * and only then builds a key=value request body; a successful build makes the submit button
 * unclickable until a dialog listener enables it again. initViews must run (from onFinishInflate)
 * before anything else touches the child views, and onForeground must rebuild the input entries
 * after onBackground releases them.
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

import unnamed.PageLifecycle2;
import unnamed.PageLifecycle1;
import unnamed.SelectStockListener;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.SearchLogAdapter;
import unnamed.InputSession;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.SessionIdHelper;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.StockSearchAdapter;
import unnamed.ToastUtil;

/**
 * The page acts as the click, focus, key, touch and item-click listener for its own child views,
 * so onClick, onKey, onFocusChange and onItemClick tell callers apart by comparing the view,
 * parent or id against the stored fields.
 */
public class XinguShengou extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, PageLifecycle2, PageLifecycle1, StockWDMMView.SelectChangeListener, SelectStockListener, PageLifecycle3, ColumnCallback, InputHost {
    /**
     * Matches only digit strings with no leading zero, so "", "0" and "0100" all fail; isDigital
     * uses it to screen quantities before they are parsed.
     */
    private static final Pattern POSITIVE_INT_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Also matches the empty string, but validatePrice handles empty input before using it, so
     * here it only admits whole numbers such as "12".
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");
    /**
     * validatePrice assigns a new pattern to this field on every call, one that allows any number
     * of decimal digits, and because the field is static that pattern is then shared by every
     * instance.
     */
    private static Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * Always prints two decimals; the plus and minus buttons format through it, so "12.3" plus
     * 0.01 shows as "12.31".
     */
    public DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Set on the first initViews call so that repeated inflation callbacks do not register the
     * listeners twice.
     */
    private boolean initialized = false;
    /**
     * The stock passed in by a runtime parameter or picked from the holdings list; request()
     * replays it once the user is logged in, and the new-issue button sets it back to null.
     */
    private EQBasicStockInfo selectedStock = null;
    /**
     * Right margins in pixels for the stock info container: shownMargin while the quote panel is
     * visible, hiddenMargin while it is collapsed for typing a code.
     */
    private int shownMargin;
    private int hiddenMargin;
    private StockWDMMView stockWdmmView;
    private AutoCompleteTextView stockCodeInput;
    private TextView stockNameLabel;
    private ShengouCallback callback;
    private EditText priceInput;
    private EditText quantityInput;
    private Button submitButton;
    private TextView buyableCountView;
    private TextView availableLabel;
    private TextView limitUpLabel;
    private TextView limitDownLabel;
    /**
     * Formatted prices from the most recent quote, or null after clear(); each is overwritten only
     * when its quote field contains a newline.
     */
    private String limitUpPrice;
    private String limitDownPrice;
    private ShengouHandler handler;
    private String stockName;
    private TextView hintView;
    private WeiTuoChicangStockList holdingStockList;
    private Animation slideAnimation;
    private ListView searchLogList;
    /**
     * While true, receive() drops pushed quotes, although text and table responses are still
     * posted to the handler.
     */
    private boolean inBackground = false;
    private StockSearchAdapter stockSuggestAdapter;
    private HoldingListAdapter holdingAdapter;
    /**
     * The text after the newline in quote field 3016, or "0" when that text is empty; nested
     * classes read and write it through the static accessors.
     */
    private String availableShares;
    private SearchLogAdapter searchLogAdapter;
    /**
     * The custom notice dialog and its two buttons are kept so onClick can match the clicked view;
     * NoticeDialogDismissListener sets all three to null when that dialog closes.
     */
    private Dialog newStockDialog;
    private Button dialogConfirmButton;
    private Button newIssueButton;
    private Button toggleButton;
    private Button closeButton;
    private Button decreaseButton;
    private Button increaseButton;
    /**
     * Raw list of InputViewEntry, rebuilt by initInputEntries on every onForeground; it is null
     * until the first foreground, and each loop over it treats null as having no entries.
     */
    private ArrayList inputViewEntries;
    /**
     * The code field's text from just before its latest edit, written by StockCodeTextWatcher and
     * stored next to the chosen code by recordSearch.
     */
    private String searchKeyword;



    /**
     * None of the constructors does more than call super; views are looked up in onFinishInflate,
     * when the inflated children exist.
     */
    public XinguShengou(Context context) {
        super(context);
    }
    public XinguShengou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public XinguShengou(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        if (initialized) {
            return;
        }
        initialized = true;
        Resources mResources = getContext().getResources();
        DisplayMetrics dm = mResources.getDisplayMetrics();
        // Each margin is scaledDensity times a size plus 1, truncated; with scaledDensity 2.0 the
        // hidden margin is 9 px and the shown margin is 21 px.
        hiddenMargin = (int) (dm.scaledDensity * 4.0f + 1.0f);
        shownMargin = (int) (dm.scaledDensity * 10.0f + 1.0f);

        // A Handler made with no argument binds to the Looper of the thread running this code,
        // which is the inflating thread, so messages posted from receive() are handled there.
        handler = new ShengouHandler(this);

        stockWdmmView = (StockWDMMView) findViewById(R.id.wdmm_view);
        // 注册代码事件
        stockWdmmView.addStockWDMMSelectChangeListner(this);

        stockCodeInput = (AutoCompleteTextView) findViewById(R.id.stock_code_input);
        stockCodeInput.setOnKeyListener(this);
        stockCodeInput.setOnFocusChangeListener(this);
        stockCodeInput.setOnItemClickListener(this);
        stockCodeInput.setOnClickListener(this);
        stockCodeInput.addTextChangedListener(new StockCodeTextWatcher(this));
        // The suggestion adapter starts with a null cursor and has filtering turned on; the page
        // is passed as its host before it is attached to the code field.
        stockSuggestAdapter = new StockSearchAdapter(getContext(), null, true);
        stockSuggestAdapter.setFilterEnabled(true);
        stockSuggestAdapter.setHost(this);
        stockCodeInput.setAdapter(stockSuggestAdapter);

        stockNameLabel = (TextView) findViewById(R.id.stock_name_label);

        searchLogList = (ListView) findViewById(R.id.search_log_list);
        searchLogList.setOnItemClickListener(this);
        searchLogList.setOnTouchListener(this);
        // 搜索历史
        SearchLogCursor searchLogCursor = getSearchLogCursor();
        searchLogAdapter = new SearchLogAdapter(getContext(),
                searchLogCursor);
        searchLogList.setAdapter(searchLogAdapter);
        if (searchLogAdapter.getCount() <= 0) {
            LinearLayout searchLogArea = (LinearLayout) findViewById(R.id.search_log_area);
            searchLogArea.setVisibility(View.GONE);
        }

        // One animation object is loaded once here and reused by setSearchPanelVisible each time
        // the history area slides away.
        slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.down_to_up);

        // 处理减号
        decreaseButton = (Button) findViewById(R.id.minus);
        // 处理加号
        increaseButton = (Button) findViewById(R.id.plus);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);

        // 可买股数
        buyableCountView = (TextView) findViewById(R.id.buyable_count);
        availableLabel = (TextView) findViewById(R.id.available_label);
        hintView = (TextView) findViewById(R.id.hint);
        // 跌停
        limitDownLabel = (TextView) findViewById(R.id.limit_down_label);
        // 涨停
        limitUpLabel = (TextView) findViewById(R.id.limit_up_label);
        quantityInput = (EditText) findViewById(R.id.quantity_input);
        quantityInput.setOnKeyListener(this);
        quantityInput.setOnFocusChangeListener(this);
        quantityInput.setOnClickListener(this);
        quantityInput.addTextChangedListener(new QuantityTextWatcher(this));

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        holdingStockList = (WeiTuoChicangStockList) findViewById(R.id.wti_chicang_list);
        // The page registers itself as the holdings list's select listener, so tapping a holding
        // reaches notifySelectStock.
        holdingStockList.setInTransaction(true);
        holdingStockList.addItemClickStockSelectListner(this);

        // 委托价格
        priceInput = (EditText) findViewById(R.id.price_value_input);
        priceInput.setOnKeyListener(this);
        priceInput.setOnFocusChangeListener(this);
        priceInput.setOnClickListener(this);
        priceInput.addTextChangedListener(new PriceTextWatcher(this));

        toggleButton = (Button) findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(this);
        closeButton = (Button) findViewById(R.id.header_close_button);
        closeButton.setOnClickListener(this);

        // Runs last because it needs holdingStockList and toggleButton to be assigned already.
        setComponentVisibility();
    }

    /**
     * 为传入的view建立输入连接，断开其他已连接的输入，
     * 返回最后一个被断开连接的条目索引，没有则返回-1
     */
    private int resolveEntryIndex(View changedView) {
        // For each entry, the session of changedView is connected now and again after the current
        // event, while every other connected session is disconnected. Passing null matches no
        // entry, which is how callers close every keyboard. The result is the index of the last
        // entry that was actually disconnected: with the price keyboard open and null passed it
        // returns 1, and with nothing connected it returns -1.
        int entriesChangedViewIndex = -1;
        if (inputViewEntries != null && inputViewEntries.size() > 0) {
            for (int i = 0, index = inputViewEntries.size(); i < index; i++) {
                InputViewEntry entry = (InputViewEntry) inputViewEntries.get(i);
                if (entry != null) {
                    InputSession inputSession = entry.session;
                    if (inputSession != null) {
                        if (entry.view == changedView) {
                            // The posted runnable repeats the connect attempt once the current
                            // event has been handled; since startConnection skips sessions that
                            // are already connected, the second attempt does nothing if the first
                            // one succeeded.
                            post(new InputViewRunnable(this, changedView));
                            startConnection(inputSession);
                            // 低版本切换键盘
                            if (Build.VERSION.SDK_INT < 14) {
                                if (changedView instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) changedView).setRawInputType(0);
                                } else if (changedView instanceof EditText) {
                                    ((EditText) changedView).setRawInputType(0);
                                }
                            }
                        } else {
                            // The index is recorded only when a session really was connected, so
                            // an idle session leaves the result at -1.
                            if (disconnectIfConnected(inputSession)) {
                                entriesChangedViewIndex = entry.index;
                            }
                        }
                    }
                }
            }
        }
        return entriesChangedViewIndex;
    }

    /**
     * 检查一下当前输入的内容价格是否合法
     * 返回0为空，1为超出范围，2为格式错误，3为合法
     */
    private int validatePrice(String price, int decimalDigits) {
        // The decimalDigits argument is not read in this method; the result depends only on the
        // text.
        int returnCode = 0;
        if (price == null || price.length() <= 0) {
            returnCode = 0;
        } else {
            // After this assignment a price is accepted in two forms: digits alone such as "12",
            // or digits, a dot and at least one digit such as "12.3456"; "12." and ".5" both give
            // 2.
            PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher matcher = DIGITS_PATTERN.matcher(price);
            Matcher pricePatternMatcher = PRICE_PATTERN.matcher(price);
            if (matcher.matches() || pricePatternMatcher.matches()) {
                try {
                    // Each side of the range parses the text again; "0" gives 1, "1000" gives 3
                    // and "1000.01" gives 1.
                    if (Float.parseFloat(price) > 0 && Float.parseFloat(price) <= 1000) { //大于0且小于1000元，是合法价格
                        returnCode = 3;
                    } else {
                        returnCode = 1;
                    }
                } catch (Exception e) {
                    returnCode = 3;
                }
            } else {
                // Text matching neither form, such as "abc" or "1.2.3", is a format error.
                returnCode = 2;
            }
        }
        return returnCode;
    }

    /**
     * 弹出错误提示
     */
    private void showErrorDialog(ErrorDetail errorDetail) {
        // A null detail shows nothing; otherwise the dialog's only button goes to
        // ErrorDialogClickListener, which enables submit again and focuses the field named by the
        // type.
        if (errorDetail != null) {
            int errorTime = ErrorDetail.getType(errorDetail);
            String errorMsg = ErrorDetail.getMessage(errorDetail);
            new AlertDialog.Builder(getContext())
                    .setTitle(getResources().getString(R.string.xgsg_title_alert))
                    .setMessage(errorMsg)
                    .setNegativeButton(getResources().getString(R.string.button_cancel),
                            new ErrorDialogClickListener(this, errorTime)
                    ).create().show();
        }
    }

    /**
     * 如果现在处于无连接状态，则进行一次连接，否则无效
     */
    private void startConnection(InputSession connection) {
        // Connecting only from the disconnected state lets resolveEntryIndex and the posted
        // InputViewRunnable both call this without connecting twice.
        if (!connection.isConnected()) {
            connection.connect(true, getContext());
        }
    }

    /**
     * 断开并释放所有输入连接
     */
    private void resetConnections() {
        // Every session is disconnected and then released, but the entries stay in the list, so
        // onForeground must call initInputEntries to create fresh sessions before keyboards work
        // again.
        if (inputViewEntries != null && inputViewEntries.size() > 0) {
            for (int i = 0, index = inputViewEntries.size(); i < index; i++) {
                InputViewEntry entry = (InputViewEntry) inputViewEntries.get(i);
                if (entry != null) {
                    InputSession inputSession = entry.session;
                    if (inputSession != null) {
                        inputSession.disconnect();
                        inputSession.release();
                    }
                }
            }
        }
    }

    /**
     * 如已连接则断开，返回是否断开
     */
    private boolean disconnectIfConnected(InputSession inputSession) {
        // Returns true only when the session was connected before this call, which is what
        // resolveEntryIndex counts as a disconnected entry.
        boolean responed = false;
        if (inputSession.isConnected()) {
            inputSession.disconnect();
            responed = true;
        }
        return responed;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Called after super so that findViewById can reach the inflated children.
        initViews();
    }

    @Override
    public void onForeground() {
        // Holdings are requested again only when the previous load did not succeed; the history
        // area then slides away, focus is dropped, and new input sessions replace those released
        // in onBackground.
        inBackground = false;
        if (!holdingStockList.isReceiveDataSuccess()) {
            holdingStockList.requestByRefresh();
        }
        setSearchPanelVisible(false);
        clearFocus();
        initInputEntries();
    }

    @Override
    public void onBackground() {
        // The flag is set first so pushed quotes stop at once; then the quote panel is restored,
        // every session is released, and the suggestion and history adapters are emptied.
        inBackground = true;
        showStockPanel(false);
        resetConnections();
        refreshAdapters();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {
        if (stockSuggestAdapter != null) {
            stockSuggestAdapter.setHost(this);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only an EQBasicStockInfo value is used: the quote view requests it, and message 3 clears
        // the form, writes the code into the code field and sends a stock query.
        if (arg0 != null) {
            Object mObj = arg0.getValue();
            if (mObj instanceof EQBasicStockInfo) {
                selectedStock = (EQBasicStockInfo) mObj;
                stockWdmmView.setStockInfo(selectedStock);
                stockWdmmView.request();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = selectedStock.mStockCode;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void receive(Response response) {
        // 如果当前是后台就不更新数据了
        if (response instanceof QuoteMessage) {
            // 推送价位
            if (!inBackground) {
                QuoteMessage ctrlStruct = (QuoteMessage) response;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = ctrlStruct;
                handler.sendMessage(msg);
            }
        } else if (response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            int mTextFragment = textResponse.getId();
            Message msg = new Message();
            // Text responses with id 3047 go to the continue-buy dialog as message 9; every other
            // text id goes to showNewStockDialog as message 2.
            switch (mTextFragment) {
                case 3047:
                    msg.what = 9;
                    msg.obj = textResponse;
                    handler.sendMessage(msg);
                    break;
                default:
                    msg.what = 2;
                    msg.obj = textResponse;
                    handler.sendMessage(msg);
                    break;
            }
        } else if (response instanceof TableResponse) {
            // Table responses are posted as message 7 and fill the holdings list.
            TableResponse tableResponse = (TableResponse) response;
            Message msg = new Message();
            msg.what = 7;
            msg.obj = tableResponse;
            handler.sendMessage(msg);
        }
    }

    /**
     * 查询账号信息
     */
    private void requestAccountInfo() {
        // The login-first toast is queued as message 5 before the frame is sent, and the frame is
        // marked to run off the UI thread.
        Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);

        RequestFrame request = new RequestFrame(0, 2602);
        request.setRuningInUIThread(false);
        RequestSender.executeFrame(request);
    }

    /**
     * 发送申购请求
     */
    private void sendOrderRequest() {
        // buildOrderRequest returns null when any check fails, and in that case it has already
        // queued an error dialog, so nothing is sent.
        String content = buildOrderRequest(
                "36615", // 数量
                "4507"); // 请求
        if (content != null) {
            RequestSender.sendRequest(3055,
                    20433, getSessionId(), content);
        }
    }

    private void loadStock(String stockName, int position) {
        // Every input session is disconnected first so the keyboard closes; the string goes into
        // EQBasicStockInfo as its second constructor argument, with null as the first.
        resolveEntryIndex(null);
        EQBasicStockInfo mStockInfo = new EQBasicStockInfo(null, stockName);
        stockWdmmView.setStockInfo(mStockInfo);
        stockWdmmView.request();
        // The position becomes the handler's what code: onItemClick and the suggestion branch of
        // onImeAction pass 6, and a typed code passes 8; a null string still updates the quote
        // view but posts nothing.
        if (stockName != null) {
            Message msg = new Message();
            msg.what = position;
            msg.obj = stockName;
            handler.sendMessage(msg);
        }
    }

    private void concealStockPanel() {
        // 隐藏股票详情
        stockWdmmView.setVisibility(View.GONE);
        stockNameLabel.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.stock_info_container);
        LayoutParams layoutParams = (LayoutParams) layout
                .getLayoutParams();
        layoutParams.rightMargin = hiddenMargin;
        layout.setLayoutParams(layoutParams);
    }

    private void revealStockPanel() {
        // 显示股票详情
        stockWdmmView.setVisibility(View.VISIBLE);
        stockNameLabel.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.stock_info_container);
        LayoutParams layoutParams = (LayoutParams) layout
                .getLayoutParams();
        layoutParams.rightMargin = shownMargin;
        layout.setLayoutParams(layoutParams);
    }

    private void setSearchPanelVisible(boolean manually) {
        // The panel, holdings list and toggle button are shown again only when the panel is
        // INVISIBLE. If the history area is visible it slides out and its listener sets it to GONE
        // at the end, focusing the quantity field when manually is true; each call replaces the
        // animation's previous listener.
        RelativeLayout searchPanel = (RelativeLayout) findViewById(R.id.stock_search_panel);
        if (searchPanel.getVisibility() == View.INVISIBLE) {
            searchPanel.setVisibility(View.VISIBLE);
            findViewById(R.id.wti_chicang_list).setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
        }
        final LinearLayout searchLogArea = (LinearLayout) findViewById(R.id.search_log_area);
        if (searchLogArea.getVisibility() == View.VISIBLE) {
            slideAnimation.setAnimationListener(
                new SearchLogAnimationListener(this, searchLogArea, manually)
            );
            searchLogArea.startAnimation(slideAnimation);
        }
    }

    private void hideSearchArea() {
        // INVISIBLE keeps the panel's space in the layout; the history refresh afterwards makes
        // the history area visible again if it has entries.
        RelativeLayout searchPanel = (RelativeLayout) findViewById(R.id.stock_search_panel);
        searchPanel.setVisibility(View.INVISIBLE);
        findViewById(R.id.wti_chicang_list).setVisibility(View.INVISIBLE);
        toggleButton.setVisibility(View.INVISIBLE);
        refreshSearchLog();
    }

    private String buildOrderRequest(String ctrlid, String reqCtrl) {
        // The checks run in the order code, price, quantity. The first failure posts message 4
        // with type 0, 1 or 2 and returns null; a request that passes all three disables the
        // submit button until a dialog listener enables it again.
        String requestContent = null;
        String stockCode = stockCodeInput.getText().toString();
        String stockPrice = priceInput.getText().toString();
        String stockQuantity = quantityInput.getText().toString();
        ErrorDetail errorDetail = new ErrorDetail(this);
        Message errorMsg = new Message();
        errorMsg.what = 4;
        // Only the length is checked, so "60051" fails while any six characters pass.
        if (!isValidStockCode(stockCode)) {
            ErrorDetail.setType(errorDetail, 0);
            ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_invalid_stock_code));
            errorMsg.obj = errorDetail;
            handler.sendMessage(errorMsg);
            return null;
        }
        // 检查证券代码和委托价格和委托数量，无效则返回，不会继续进行；
        // 证券代码
        final int decimalDigits = getDecimalDigits(stockCode);
        // 价格
        int status = validatePrice(stockPrice, decimalDigits);
        if (status != 3) {
            ErrorDetail.setType(errorDetail, 1);
            if (status == 0) {
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_price_blank));
            } else if (status == 1) {
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_price_illegal));
            } else if (status == 2) {
                // getDecimalDigits always returns 3, so a format error always gets the bond
                // wording here.
                if (decimalDigits == 3) {
                    ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_price_wrong_number_bond));
                } else {
                    ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_price_wrong_number));
                }
            }
            errorMsg.obj = errorDetail;
            handler.sendMessage(errorMsg);
            return null;
        }

        // 数量
        if (!isHundredLot(stockQuantity)) {
            ErrorDetail.setType(errorDetail, 2);
            if (checkQuantity(stockQuantity) == 1) {
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_applied_illege_quantity_error));
            } else if (checkQuantity(stockQuantity) == 2) {
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_buy_not_hundred_error));
            } else if (checkQuantity(stockQuantity) == 0) {
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_quantity_not_int_error));
            }
            errorMsg.obj = errorDetail;
            handler.sendMessage(errorMsg);
            return null;
        }

        // For code 600000, price 10.00 and quantity 1000 the body is seven newline-separated
        // lines: ctrlcount=3, then ctrlid and ctrlvalue pairs 0 to 2 (2102 with the code, 2127
        // with the price, ctrlid with the quantity), then reqctrl=reqCtrl with no newline after
        // it.
        StringBuilder builder = new StringBuilder();
        builder.append("ctrlcount=").append(3).append("\n")
                // 代码
                .append("ctrlid_0=").append("2102").append("\n")
                .append("ctrlvalue_0=").append(stockCode).append("\n")
                        // 价格
                .append("ctrlid_1=").append("2127").append("\n")
                .append("ctrlvalue_1=").append(stockPrice).append("\n")
                        // 数量
                .append("ctrlid_2=").append(ctrlid).append("\n")
                .append("ctrlvalue_2=").append(stockQuantity).append("\n")
                        // 请求
                .append("reqctrl=").append(reqCtrl);
        requestContent = builder.toString();
        // The button stays unclickable until NoticeDialogClickListener, ErrorDialogClickListener
        // or one of the notice dialog's buttons enables it again.
        submitButton.setClickable(false);
        return requestContent;
    }

    /**
     * 该只股票有几位小数点
     */
    private int getDecimalDigits(String stockCode) {
        // 都是3位小数点
        return 3;
    }

    private boolean isValidStockCode(String stockCode) {
        // Only the length is tested, so six letters count as a valid code here.
        return stockCode != null && stockCode.length() == 6;
    }

    /**
     * These static methods let the nested handler, watcher and listener classes read and write
     * page fields; each is a plain field read or write, and the setters return the value they
     * stored.
     */
    public static String getAvailableShares(XinguShengou component) {
        return component.availableShares;
    }

    public static HoldingListAdapter getHoldingAdapter(XinguShengou component) {
        return component.holdingAdapter;
    }

    public static TextView getAvailableLabel(XinguShengou component) {
        return component.availableLabel;
    }

    public static TextView getBuyableCountView(XinguShengou component) {
        return component.buyableCountView;
    }

    public static String setAvailableShares(XinguShengou component, String availableShares) {
        component.availableShares = availableShares;
        return availableShares;
    }

    public static String setSearchKeyword(XinguShengou component, String searchKeyword) {
        component.searchKeyword = searchKeyword;
        return searchKeyword;
    }

    public static int fetchSessionId(XinguShengou component) {
        return component.getSessionId();
    }

    public static ShengouCallback setCallback(XinguShengou component, ShengouCallback callback) {
        component.callback = callback;
        return callback;
    }

    public static ShengouCallback getCallback(XinguShengou component) {
        return component.callback;
    }

    public static Button getSubmitButton(XinguShengou component) {
        return component.submitButton;
    }

    public static EditText getPriceInput(XinguShengou component) {
        return component.priceInput;
    }

    public static EditText getQuantityInput(XinguShengou component) {
        return component.quantityInput;
    }

    public static AutoCompleteTextView getStockCodeInput(XinguShengou component) {
        return component.stockCodeInput;
    }

    /**
     * Calling matcher with null throws, so callers must pass a non-null string; isHundredLot
     * checks for null before it gets here.
     */
    public boolean isDigital(String quantity) {
        Matcher matcher = POSITIVE_INT_PATTERN.matcher(quantity);
        return matcher.matches();
    }

    /**
     * 检验数量：0为非正整数，1为超出上限，2为非100的倍数，3为合法
     */
    private int checkQuantity(String quantity) {
        // The over-limit test comes before the hundred test, so 1000100 gives 1 even though it is
        // a multiple of 100. "99999999999" matches the pattern but overflows parseInt; the
        // exception is caught and the result stays 0.
        int check = 0;
        if (isDigital(quantity)) {
            // 为整型
            try {
                int iQuantity = Integer.parseInt(quantity);
                check = iQuantity > 1000000 ? 1 : iQuantity % 100 == 0 ? 3 : 2;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return check;
    }

    /**
     * 是否为100的倍数
     */
    private boolean isHundredLot(String quantity) {
        // Any result other than 3 counts as invalid, and null is rejected without calling
        // checkQuantity.
        boolean check = quantity != null && checkQuantity(quantity) == 3;
        return check;
    }

    private int getSessionId() {
        // Returns -1 when SessionIdHelper throws RequestException, and that value is passed on to
        // the send call unchanged.
        int sessionId = -1;
        try {
            sessionId = SessionIdHelper.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    /**
     * 组装股票查询请求
     * <p/>
     * 2102 - 代码
     */
    private String buildStockSearchRequest(String reqCtrl) {
        // Uses the same key=value format as the order body, with a reqtype line first and one
        // control carrying the code field's text; it never returns null.
        String requestContent = null;
        String stockCode = stockCodeInput.getText().toString();
        // 组装报文
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=").append(262144).append("\n")
                .append("ctrlcount=").append(1).append("\n")
                .append("ctrlid_0=").append("2102").append("\n")
                .append("ctrlvalue_0=").append(stockCode).append("\n")
                .append("reqctrl=").append(reqCtrl);
        requestContent = builder.toString();
        return requestContent;
    }

    /**
     * 发送查询请求，股票名称
     */
    private void sendStockSearchRequest() {
        String content = buildStockSearchRequest("4491");
        if (content != null) {
            RequestSender.sendRequest(3055,
                    20432,
                    getSessionId(), content);
        }
    }

    /**
     * 将搜索过的条目保存到搜索记录
     */
    private void recordSearch(String code) {
        // A null code is ignored; otherwise the code is saved, the history adapter gets a fresh
        // cursor, and the code is added to the search history together with searchKeyword.
        if (code != null) {
            RequestSender.saveSearchLog(code);
            // 更新列表
            searchLogAdapter.setSearchLog(getSearchLogCursor());
            RequestSender.getSearchHistory().add(code, searchKeyword);
        }
    }

    public SearchLogCursor getSearchLogCursor() {
        // Passes 10 as the argument to RequestSender.getSearchLog.
        return RequestSender.getSearchLog(10);
    }

    private void refreshSearchLog() {
        // The existing adapter is reused when there is one; the history area is made visible when
        // the adapter has rows, but this method never hides it.
        SearchLogCursor searchHistoryCursor = getSearchLogCursor();
        if (searchLogAdapter != null) {
            searchLogAdapter.setSearchLog(searchHistoryCursor);
        } else {
            searchLogAdapter = new SearchLogAdapter(getContext(),
                    searchHistoryCursor);
            searchLogAdapter.notifyDataSetChanged();
        }
        if (searchLogAdapter.getCount() > 0) {
            LinearLayout searchHistoryArea = (LinearLayout) findViewById(R.id.search_log_area);
            searchHistoryArea.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void request() {
        // A logged-out user gets the login toast and an account-info request; a logged-in user has
        // selectedStock reloaded through message 3, if one is set.
        if (!UserSession.getInstance().getAccount().isLoggedIn()) {
            requestAccountInfo();
        } else {
            if (selectedStock != null) {
                stockWdmmView.setStockInfo(selectedStock);
                stockWdmmView.request();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = selectedStock.mStockCode;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 更新股票名称、涨跌停价、可买股数、价格等信息
     */
    private void updateQuote(QuoteMessage stockRealTimeData) {
        // Each quote field is "display length\ncontent"; a field updates its label only when it
        // contains a newline, and a value without one is kept as read but not shown.
        if (stockRealTimeData != null) {
            // 股票名称
            // [0]显示长度(四个中文字的显示长度=四个英文字母的显示长度),
            // [1]显示内容
            stockName = stockRealTimeData.getValue(2103);
            if (stockName != null) {
                // Each field is "display length\ncontent"; element 1 is read when the value has a
                // newline, else the value is kept as it is.
                String[] nameFields = stockName.split("\n");
                if (nameFields.length > 1) {
                    // [1]显示内容
                    stockName = nameFields[1];
                    if (stockNameLabel != null) {
                        stockNameLabel.setText(stockName);
                    }
                }
            }
            // 小数位数
            int decimalDigits = 3;
            if (stockCodeInput != null) {
                decimalDigits = getDecimalDigits(stockCodeInput.getText().toString());
            }
            // 跌停
            limitDownPrice = stockRealTimeData.getValue(36617);
            if (limitDownPrice != null) {
                String[] limitDownFields = limitDownPrice.split("\n");
                if (limitDownFields.length > 1) {
                    // [1]显示内容
                    limitDownPrice = formatPrice(limitDownFields[1], decimalDigits);
                    if (limitDownLabel != null) {
                        limitDownLabel.setText("跌停" + limitDownPrice);
                    }
                }
            }
            // 涨停
            limitUpPrice = stockRealTimeData.getValue(36616);
            if (limitUpPrice != null) {
                String[] limitUpFields = limitUpPrice.split("\n");
                if (limitUpFields.length > 1) {
                    // [1]显示内容
                    limitUpPrice = formatPrice(limitUpFields[1], decimalDigits);
                    if (limitUpLabel != null) {
                        limitUpLabel.setText("涨停" + limitUpPrice);
                    }
                }
            }

            // 可买股数
            availableShares = stockRealTimeData.getValue(3016);
            if (availableShares != null) {
                String[] availableSharesLabels = availableShares.split("\n");
                if (availableSharesLabels.length > 1) {
                    // [1]最大可买股数
                    availableShares = availableSharesLabels[1];
                    // A field such as "4\n" splits into only one element, so this branch is not
                    // reached; this line covers the case where the second element is present but
                    // empty.
                    if (availableShares == null || "".equals(availableShares)) {
                        availableShares = "0";
                    }
                    if (buyableCountView != null) {
                        buyableCountView.setText("可买" + availableShares + "股");
                    }

                }
            }

            // 委托价格
            String buyPrice = stockRealTimeData.getValue(2127);
            if (buyPrice != null) {
                String[] buyPriceLabels = buyPrice.split("\n");
                if (buyPriceLabels.length > 1) {
                    buyPrice = formatPrice(buyPriceLabels[1], decimalDigits);
                    if (priceInput != null) {
                        priceInput.setText(buyPrice);
                    }
                }
            }

            String minPrice = stockRealTimeData.getValue(36773);
            if (minPrice != null) {
                String[] miniPriceLabels = minPrice.split("\n");
                if (miniPriceLabels.length > 1) {
                    minPrice = formatPrice(miniPriceLabels[1], decimalDigits);
                    if (hintView != null) {
                        hintView.setText(getContext().getResources().getString(R.string.xgrg_hint_min_price) + minPrice);
                    }
                }
            }
            // Focusing the quantity field triggers onFocusChange, which connects the quantity
            // keyboard session through resolveEntryIndex.
            quantityInput.requestFocus();
        }
    }

    private void showNewStockDialog(TextResponse textResponse) {
        if (textResponse != null) {
            // Nothing is shown unless both title and content are non-null. Id 3016 opens the
            // custom dialog whose two buttons go to onClick; any other id stops the quote view's
            // real-time data and opens a plain alert whose button enables submit again.
            int textPROT = textResponse.getId();
            String title = textResponse.getTitle();
            String content = textResponse.getContent();
            if (title != null && content != null) {
                Resources mResources = getResources();
                if (textPROT == 3016) {
                    newStockDialog = new Dialog(getContext(), R.style.custom_dialog);
                    // 页面
                    newStockDialog.setContentView(R.layout.new_stock_dialog_view);
                    // 确认
                    dialogConfirmButton = (Button) newStockDialog.findViewById(R.id.button_right);
                    // instanceof is false for null, so a layout without this button simply skips
                    // the listener.
                    if (dialogConfirmButton instanceof Button) {
                        dialogConfirmButton.setOnClickListener(this);
                    }
                    // 去申购
                    newIssueButton = (Button) newStockDialog.findViewById(R.id.button_left);
                    if (newIssueButton instanceof Button) {
                        // 设置 “去申购” 按钮的文字和背景
                        newIssueButton.setText("新股申购");
                        newIssueButton.setBackgroundResource(R.drawable.new_issues_button_bg);
                        newIssueButton.setOnClickListener(this);
                    }
                    // 设置标题
                    TextView tvTitle = (TextView) newStockDialog.findViewById(R.id.title_layout);
                    if (tvTitle != null) {
                        tvTitle.setText("新股申购");
                    }
                    // 设置正文
                    TextView tvContent = (TextView) newStockDialog.findViewById(R.id.text);
                    if (tvContent != null) {
                        tvContent.setText(content);
                    }
                    // The dismiss listener drops the page's references to this dialog and its
                    // buttons after it closes.
                    newStockDialog.setOnDismissListener(new NoticeDialogDismissListener(this));
                    newStockDialog.show();
                } else {
                    stockWdmmView.requestStopRealTimeData(); //先停止页面上的实时数据请求
                    new AlertDialog.Builder(getContext())
                            .setTitle(title)
                            .setMessage(content)
                            .setNegativeButton(
                                    mResources.getString(R.string.button_cancel),
                                    new NoticeDialogClickListener(this)
                            ).create().show();
                }
            }
        }
    }

    /**
     * 显示连续买入选择框
     */
    private void showContinueBuyDialog(TextResponse textResponse) {
        if (textResponse != null) {
            // The negative button enables submit again through NoticeDialogClickListener; the
            // positive button sends the confirmation and closes the dialog, and does not touch the
            // submit button.
            final String buyContinueContent = textResponse.getContent();
            if (buyContinueContent != null) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getResources().getString(R.string.xgrg_title_alert_buy_continue))
                        .setMessage(buyContinueContent)
                        .setPositiveButton("继续买入",
                                new ContinueBuyClickListener(this)
                        )
                        .setNegativeButton("取消",
                                new NoticeDialogClickListener(this)
                        ).create().show();
            }
        }
    }

    /**
     * 更新持仓list
     */
    private void updateHoldingList(TableResponse tableResponse) {
        // Old rows are cleared only when the response has rows, so an empty response leaves the
        // previous list on screen. Each new row holds the name (2103) and code (2102) columns,
        // with null when the column is missing and "" when the cell is null.
        if (holdingAdapter != null && tableResponse != null) {
            int[] ids = {2103, 2102};
            ArrayList dataList = holdingAdapter.getDataList();
            if (dataList != null) {
                int size = tableResponse.getRowCount();
                if (size > 0) {
                    dataList.clear();
                }
                for (int i = 0; i < size; i++) {
                    HoldingItem data = new HoldingItem(holdingAdapter);
                    for (int j = 0; j < ids.length; j++) {
                        int id = ids[j];
                        String[] totalValues = tableResponse.getColumn(id);
                        String value = null;
                        if (totalValues != null && totalValues.length > 0) {
                            value = totalValues[i];
                            // 没有值就空着
                            if (value == null) {
                                value = "";
                            }
                        }
                        data.setValue(id, value);
                    }
                    dataList.add(data);
                }
                // 刷新
                holdingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * These static forwarders let ShengouHandler call the page's private methods.
     */
    public static void showContinueBuyDialog(XinguShengou component, TextResponse textResponse) {
        component.showContinueBuyDialog(textResponse);
    }

    public static void handleQuote(XinguShengou component, QuoteMessage ctrlStruct) {
        component.updateQuote(ctrlStruct);
    }

    public static void handleNotice(XinguShengou component, TextResponse textResponse) {
        component.showNewStockDialog(textResponse);
    }

    public static void handleHoldings(XinguShengou component, TableResponse tableResponse) {
        component.updateHoldingList(tableResponse);
    }

    public static void showErrorDialog(XinguShengou component, ErrorDetail errorDetail) {
        component.showErrorDialog(errorDetail);
    }

    public static boolean showStockPanel(XinguShengou component, boolean manually) {
        return component.showStockPanel(manually);
    }

    /**
     * 股票代码输入变化时发送查询请求
     */
    private void onStockCodeTyped(String key) {
        // The key is only checked for null; the request itself reads the code field's current
        // text.
        if (stockCodeInput != null && key != null) {
            sendStockSearchRequest();
        }
    }
    public static void onStockCodeTyped(XinguShengou component, String key) {
        component.onStockCodeTyped(key);
    }

    /**
     * 股票详情隐藏时重新显示，返回是否做了处理
     */
    private boolean showStockPanel(boolean show) {
        // Acts only when the quote view is GONE, and then restores it and slides the history away;
        // the true result lets the back key be consumed only when something was undone.
        boolean result = false;
        if (stockWdmmView.getVisibility() == View.GONE) {
            result = true;
            revealStockPanel();
            setSearchPanelVisible(show);
        }
        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean stopay = false;
        // Only ACTION_DOWN is handled. On back, every keyboard is closed. If none was open (-1) or
        // the code keyboard was (0), back is consumed only when showStockPanel restores the panel;
        // closing the price or quantity keyboard (1 or 2) always consumes it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            stopay = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击手机返回键
                int mInputField = resolveEntryIndex(null);
                if (mInputField == -1 || mInputField == 0) {
                    stopay = showStockPanel(false);
                } else {
                    // 除股票代码之外的输入框都停止传递
                    stopay = true;
                }
            }
        }
        return stopay;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        ErrorDetail errorDetail = new ErrorDetail(this);
        Message errorMsg = new Message();
        // The cross button next to the code field follows the same submit path. Every keyboard
        // closes first; an empty code posts a type-0 error, and otherwise the code is stored on
        // the account and the order is sent.
        if (viewId == R.id.submit_button || viewId == R.id.stock_code_input_cross) {
            // 断开输入连接
            resolveEntryIndex(null);
            // 申购
            String stockCode = stockCodeInput.getText().toString();
            if (stockCode != null && !"".equals(stockCode)) {
                // 记录本次点击股票
                UserSession.getInstance().getAccount().getParamHolder().setBuyStockCode(stockCode);
                sendOrderRequest();
                // The quantity is cleared after buildOrderRequest has read it, whether or not the
                // checks passed.
                quantityInput.setText((String) null);
            } else {
                // 股票代码为空
                ErrorDetail.setType(errorDetail, 0);
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_stock_code_illegal));
                errorMsg.what = 4;
                errorMsg.obj = errorDetail;
                handler.sendMessage(errorMsg);
            }
        } else if (view == stockCodeInput) {
            // 收起股票信息面板
            concealStockPanel();
            resolveEntryIndex(view);
            hideSearchArea();
        } else if (view == priceInput || view == quantityInput) {
            resolveEntryIndex(view);
        } else if (view == newIssueButton) {
            // The new-issue button enables submit again, sends a request with a fixed literal
            // body, clears the quote view and the whole form, forgets selectedStock and closes the
            // dialog.
            submitButton.setClickable(true);
            RequestSender.sendRequest(3055,
                    20434,
                    getSessionId(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
            clearStockData();
            clear(true);
            selectedStock = null;
            if (newStockDialog != null) {
                newStockDialog.dismiss();
            }
        } else if (view == dialogConfirmButton) {
            // The confirm button closes the dialog and enables submit again; a code shorter than
            // six characters posts a type-0 error, and otherwise message 3 reloads the same code.
            if (newStockDialog != null) {
                newStockDialog.dismiss();
            }
            submitButton.setClickable(true);
            if (stockCodeInput.getText().toString().length() < 6) {
                ErrorDetail.setType(errorDetail, 0);
                ErrorDetail.setMessage(errorDetail, getResources().getString(R.string.toast_invalid_stock_code));
                errorMsg.what = 4;
                errorMsg.obj = errorDetail;
                handler.sendMessage(errorMsg);
            } else {
                errorMsg.what = 3;
                errorMsg.obj = stockCodeInput.getText().toString();
                handler.sendMessage(errorMsg);
            }
        } else if (view == decreaseButton) {
            String strPrice = priceInput.getText().toString();
            if (strPrice != null && !"".equals(strPrice)) {
                priceInput.requestFocus();
                // A price of "10.00" becomes 9.99 and is shown as "9.99", with the cursor moved to
                // the end; the plus branch below adds 0.01 the same way.
                double price = Double.parseDouble(strPrice);
                price = price - 0.01;
                priceInput.setText(priceFormat.format(price));
                Editable etext = priceInput.getText();
                if (etext != null) {
                    String foo = etext.toString();
                    if (foo != null) {
                        Selection.setSelection(etext, foo.length());
                    }
                }
            }
        } else if (view == increaseButton) {
            String strPrice = priceInput.getText().toString();
            if (strPrice != null && !"".equals(strPrice)) {
                priceInput.requestFocus();
                double price = Double.parseDouble(strPrice);
                price = price + 0.01;
                priceInput.setText(priceFormat.format(price));
                Editable etext = priceInput.getText();
                if (etext != null) {
                    String foo = etext.toString();
                    if (foo != null) {
                        Selection.setSelection(etext, foo.length());
                    }
                }
            }
        } else if (viewId == R.id.stock_name_layout) {
            if (stockNameLabel.getText().equals("股票名称")) {
            }
        } else if (viewId == R.id.toggle_button) {
            // The toggle button only asks the holdings list to load again.
            holdingStockList.requestByRefresh();
        } else if (viewId == R.id.header_close_button) {
            // With the search panel visible, close releases every session and dispatches action 1.
            // Otherwise it closes the keyboards, restores the quote panel with manually true so
            // the quantity field is focused, clears the form and drops focus.
            RelativeLayout searchPanel = (RelativeLayout) findViewById(R.id.stock_search_panel);
            if (searchPanel.getVisibility() == View.VISIBLE) {
                resetConnections();
                RequestSender.dispatchAction(new ActionEvent(1));
            } else {
                resolveEntryIndex(null);
                showStockPanel(true);
                clear(true);
                clearFocus();
            }
        }
    }

    @Override
    public void onFocusChange(View viw, boolean hasFocus) {
        // Losing focus does nothing. Gaining it connects that field's keyboard; for the code field
        // the cursor also moves to the end and the quote panel and search panel are hidden.
        if (hasFocus) {
            resolveEntryIndex(viw);
            if (viw == stockCodeInput) {
                Editable etext = stockCodeInput.getText();
                if (etext != null) {
                    String foo = etext.toString();
                    if (foo != null) {
                        Selection.setSelection(etext, foo.length());
                    }
                }
                // 收起股票信息面板
                concealStockPanel();
                hideSearchArea();
            }
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public int OnNotifyProcess(String stockCode) {
        return 0;
    }

    /**
     * 根据股票精度格式化股价
     *
     * @param price   股价
     * @param decimal 股票精度
     * @return 格式化后的股价，精度为3时原样返回
     */
    private String formatPrice(String price, int decimal) {
        // 股票精度
        if (price != null && decimal != 3) {
            // 获得小数点的位置，没有小数点则返回-1
            int stringIndex = price.indexOf(".");
            // Precision 3 leaves the price as it is. For other precisions, with 2 as the example:
            // "12.345" is cut to "12.34", "12" becomes "12.00", and ".5", whose dot is at index 0,
            // becomes "0.00".
            StringBuffer newPrice = new StringBuffer();
            // 有小数点的处理
            if (stringIndex > 0) {
                // 截取到指定精度
                newPrice.append(price.substring(0, stringIndex + decimal + 1));
            } else if (stringIndex < 0) {
                // 没有小数点时补上 “.” 和0
                newPrice.append(price).append(".");
                for (int i = 0; i < decimal; i++) {
                    newPrice.append("0");
                }

            }
            // 小数点在开头的处理
            else {
                newPrice.append("0.");
                for (int i = 0; i < decimal; i++) {
                    newPrice.append("0");
                }
            }
            price = newPrice.toString();
        }
        return price;
    }

    private void refreshAdapters() {
        // Both adapters are emptied, but the history area's visibility is left as it was.
        if (stockSuggestAdapter != null) {
            stockSuggestAdapter.clearData();
        }
        if (searchLogAdapter != null) {
            searchLogAdapter.clearData();
            searchLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化各输入框的键盘输入连接对象
     */
    private void initInputEntries() {
        // The list is reused and cleared, then given three entries whose index matches the session
        // id passed in: 0 code, 1 price, 2 quantity. Only the code session gets the page as its
        // InputHost, so onImeAction and hideSoftKeyboard are wired for that field alone.
        if (inputViewEntries == null) {
            inputViewEntries = new ArrayList();
        }
        inputViewEntries.clear();
        // 新股代码
        InputSession inputSession = new InputSession(getContext(), 0);
        inputSession.bindInput(stockCodeInput);
        inputSession.setInputHost(this);
        InputViewEntry entry = new InputViewEntry(this, null);
        entry.view = stockCodeInput;
        entry.session = inputSession;
        entry.index = 0;
        inputViewEntries.add(entry);

        // 委托价
        inputSession = new InputSession(getContext(), 1);
        inputSession.bindInput(priceInput);
        entry = new InputViewEntry(this, null);
        entry.view = priceInput;
        entry.session = inputSession;
        entry.index = 1;
        inputViewEntries.add(entry);

        // 委托量
        inputSession = new InputSession(getContext(), 2);
        inputSession.bindInput(quantityInput);
        entry = new InputViewEntry(this, null);
        entry.view = quantityInput;
        entry.index = 2;
        entry.session = inputSession;
        inputViewEntries.add(entry);

    }

    @Override
    public boolean hideSoftKeyboard() {
        // Closes every keyboard and returns false.
        resolveEntryIndex(null);
        return false;
    }

    @Override
    public void onImeAction() {
        // Acts only when the code field's IME action id is 7. If the suggestions are not empty,
        // the first one is recorded and loaded as message 6, and any exception from that is
        // ignored; otherwise a typed code that passes StringUtil.isStockCode is loaded as message
        // 8, which keeps the code in its field.
        if (stockCodeInput != null) {
            int id = stockCodeInput.getImeActionId();
            if (id == 7) {
                if (this.stockSuggestAdapter.getCount() > 0) {
                    try {
                        String name = this.stockSuggestAdapter.getStockCode(0);
                        recordSearch(name);
                        loadStock(name, 6);
                    } catch (Exception e) {
                    }
                } else {
                    String code = stockCodeInput.getText().toString();
                    if (StringUtil.isStockCode(code)) {
                        // 代码合法
                        loadStock(code, 8);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each branch records the chosen code in the history before loadStock posts message 6,
        // which restores the quote panel, clears the form, writes the code and sends the query.
        String name = null;
        if (parent == searchLogList) {
            if (searchLogAdapter == null) {
                return;
            }
            name = searchLogAdapter.getStockCode(position);
            recordSearch(name);
        } else {
            if (searchLogAdapter == null) {
                return;
            }
            name = stockSuggestAdapter.getStockCode(position);
            recordSearch(name);
        }
        loadStock(name, 6);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action;
        action = event.getAction();
        // Dragging on the history list closes every keyboard; returning false lets the list still
        // scroll and handle the touch.
        if (v == searchLogList) {
            if (MotionEvent.ACTION_MOVE == action) {
                resolveEntryIndex(null);
            }
        }

        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    private void clearStockData() {
        // Only the quote view's data is cleared; the form fields are handled by clear().
        stockWdmmView.clearData();
    }

    public void clear(boolean clearStockCode) {
        // Labels return to their placeholder texts and the stored limit prices are set to null.
        // Price and quantity are always emptied, the code only when clearStockCode is true, and
        // focus is dropped. The stock info on the account's param holder is set to null. Emptying
        // the price also makes PriceTextWatcher hide the available label.
        stockNameLabel.setText("股票名称");
        limitDownLabel.setText("跌停价");
        limitUpLabel.setText("涨停价");
        hintView.setText(getContext().getResources().getString(R.string.xgrg_hint_min_price));
        limitUpPrice = null;
        limitDownPrice = null;

        buyableCountView.setText("可买");
        availableLabel.setVisibility(View.INVISIBLE);
        if (clearStockCode) {
            stockCodeInput.setText((String) null);
        }
        priceInput.setText((String) null);
        quantityInput.setText((String) null);

        clearFocus();
        UserSession.getInstance().getAccount().getParamHolder().setStockInfo(null);
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo mStockInfo) {
        // Called by the holdings list; it follows the same path as parseRuntimeParam and also
        // drops focus, reading mStockCode without a null check on the argument.
        selectedStock = mStockInfo;
        stockWdmmView.setStockInfo(selectedStock);
        stockWdmmView.request();
        clearFocus();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = selectedStock.mStockCode;
        handler.sendMessage(msg);
    }

    @Override
    public void notifySelectPrice(String price) { // 点击WDMM View中的价格
        // Null, empty and "--" values are ignored; any other value replaces the price, and the
        // cursor moves to the end.
        if (price != null && !"".equals(price)) {
            if (!"--".equals(price)) {
                priceInput.setText(price);
                priceInput.requestFocus();
                // 光标移到末尾
                Editable etext = priceInput.getText();
                if (etext != null) {
                    String foo = etext.toString();
                    if (foo != null) {
                        Selection.setSelection(etext, foo.length());
                    }
                }
            }
        }
    }

    /**
     * 按配置隐藏持仓列表和刷新按钮
     */
    public void setComponentVisibility() {
        // Only a config value of 10000 hides the holdings list and toggle button; the default of 0
        // leaves both visible.
        if (RequestSender.getConfig().getInt("xgsg_has_chicang_component", 0) == 10000) { //隐藏
            holdingStockList.setVisibility(View.INVISIBLE);
            toggleButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * 申购页的回调，由外部通过 setCallback 设置
     */
    public interface ShengouCallback {
    }

    /**
     * 输入框与其键盘输入连接；index 0 代码，1 价格，2 数量
     */
    static class InputViewEntry {
        /**
         * The constructor ignores both arguments, so callers set view, session and index after
         * creating the entry.
         */
        View view;
        InputSession session;
        int index;

        InputViewEntry(XinguShengou page, Object unused) {
        }
    }

    /**
     * 在当前事件处理完后再连接与输入框对应的键盘
     */
    static class InputViewRunnable implements Runnable {
        private final XinguShengou page;
        private final View view;

        InputViewRunnable(XinguShengou page, View view) {
            this.page = page;
            this.view = view;
        }

        @Override
        public void run() {
            // The entry is looked up again when the runnable runs, so whatever list exists at that
            // moment is used; a null list means nothing happens.
            if (page.inputViewEntries == null) {
                return;
            }
            for (int i = 0; i < page.inputViewEntries.size(); i++) {
                InputViewEntry entry = (InputViewEntry) page.inputViewEntries.get(i);
                if (entry != null && entry.view == view && entry.session != null) {
                    page.startConnection(entry.session);
                }
            }
        }
    }

    /**
     * 输入校验的错误：类型 0 代码，1 价格，2 数量，及提示文字
     */
    static class ErrorDetail {
        /**
         * A new detail has type 0 and a null message until its setters run; the constructor
         * ignores its argument.
         */
        private int type;
        private String message;

        ErrorDetail(XinguShengou page) {
        }

        static int getType(ErrorDetail detail) {
            return detail.type;
        }

        static void setType(ErrorDetail detail, int type) {
            detail.type = type;
        }

        static String getMessage(ErrorDetail detail) {
            return detail.message;
        }

        static void setMessage(ErrorDetail detail, String message) {
            detail.message = message;
        }
    }

    /**
     * 界面更新在UI线程中处理，消息号：1 行情，2 提示，3 选中股票代码，4 输入错误，5 请先登录，
     * 6 选中搜索结果，7 持仓列表，8 输入的代码，9 继续买入确认
     */
    static class ShengouHandler extends Handler {
        private final XinguShengou page;

        ShengouHandler(XinguShengou page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleQuote(page, (QuoteMessage) msg.obj);
                    break;
                case 2:
                    handleNotice(page, (TextResponse) msg.obj);
                    break;
                // Message 3 empties every field, the code included, before writing the new code
                // and sending the stock query.
                case 3:
                    page.clear(true);
                    getStockCodeInput(page).setText((String) msg.obj);
                    onStockCodeTyped(page, (String) msg.obj);
                    break;
                case 4:
                    showErrorDialog(page, (ErrorDetail) msg.obj);
                    break;
                case 5:
                    ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // Message 6 also restores the quote panel with manually true, and drops focus both
                // before and after the code is written.
                case 6:
                    showStockPanel(page, true);
                    page.clear(true);
                    page.clearFocus();
                    getStockCodeInput(page).setText((String) msg.obj);
                    page.clearFocus();
                    onStockCodeTyped(page, (String) msg.obj);
                    break;
                case 7:
                    handleHoldings(page, (TableResponse) msg.obj);
                    break;
                // Message 8 keeps the code the user typed and clears only the other fields before
                // querying; unknown codes fall through to default and are ignored.
                case 8:
                    page.clear(false);
                    onStockCodeTyped(page, (String) msg.obj);
                    break;
                case 9:
                    showContinueBuyDialog(page, (TextResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 记录代码框修改前的内容，选中股票时与代码一起记入搜索记录
     */
    static class StockCodeTextWatcher implements TextWatcher {
        private final XinguShengou page;

        StockCodeTextWatcher(XinguShengou page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Recording the text before each change means that typing "6" after "60000" leaves
            // searchKeyword as "60000".
            setSearchKeyword(page, s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 数量或价格为空时隐藏可用提示
     */
    static class QuantityTextWatcher implements TextWatcher {
        private final XinguShengou page;

        QuantityTextWatcher(XinguShengou page) {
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
            // The available label is hidden when either the quantity or the price is empty; this
            // watcher never shows it.
            String price = getPriceInput(page).getText().toString();
            if ("".equals(s.toString()) || "".equals(price)) {
                getAvailableLabel(page).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 价格清空时隐藏可用提示
     */
    static class PriceTextWatcher implements TextWatcher {
        private final XinguShengou page;

        PriceTextWatcher(XinguShengou page) {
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
            // Only an empty price hides the label; a non-empty price leaves it as it was.
            if ("".equals(s.toString())) {
                getAvailableLabel(page).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 搜索历史滑出后隐藏；manually 为 true 时数量框取得焦点
     */
    static class SearchLogAnimationListener implements Animation.AnimationListener {
        private final XinguShengou page;
        private final View panel;
        private final boolean manually;

        SearchLogAnimationListener(XinguShengou page, View panel, boolean manually) {
            this.page = page;
            this.panel = panel;
            this.manually = manually;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE removes the history area from the layout; refreshSearchLog can make it visible
            // again later.
            panel.setVisibility(View.GONE);
            if (manually) {
                getQuantityInput(page).requestFocus();
            }
        }
    }

    /**
     * 新股申购提示框关闭后不再持有它和它的按钮
     */
    static class NoticeDialogDismissListener implements DialogInterface.OnDismissListener {
        private final XinguShengou page;

        NoticeDialogDismissListener(XinguShengou page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // References are cleared only when the closing dialog is the current one, so a late
            // dismissal of an older dialog does not drop a newer one.
            if (page.newStockDialog == dialog) {
                page.newStockDialog = null;
                page.dialogConfirmButton = null;
                page.newIssueButton = null;
            }
        }
    }

    /**
     * 关闭提示（或取消买入）后提交按钮恢复可用
     */
    static class NoticeDialogClickListener implements DialogInterface.OnClickListener {
        private final XinguShengou page;

        NoticeDialogClickListener(XinguShengou page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closing a notice or cancelling a continued buy enables the submit button that
            // buildOrderRequest disabled.
            dialog.dismiss();
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * 关闭错误提示，焦点移到出错的输入框：0 代码，1 价格，2 数量
     */
    static class ErrorDialogClickListener implements DialogInterface.OnClickListener {
        private final XinguShengou page;
        private final int type;

        ErrorDialogClickListener(XinguShengou page, int type) {
            this.page = page;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog closes and submit is enabled again before focus moves; a type other than
            // 0, 1 or 2 moves focus nowhere.
            dialog.dismiss();
            getSubmitButton(page).setClickable(true);
            if (type == 0) {
                getStockCodeInput(page).requestFocus();
            } else if (type == 1) {
                getPriceInput(page).requestFocus();
            } else if (type == 2) {
                getQuantityInput(page).requestFocus();
            }
        }
    }

    /**
     * 风险提示的“继续买入”：发送风险确认
     */
    static class ContinueBuyClickListener implements DialogInterface.OnClickListener {
        private final XinguShengou page;

        ContinueBuyClickListener(XinguShengou page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the confirmation with an empty body and the page's session id, then closes the
            // dialog.
            RequestSender.request(2617, 1835, fetchSessionId(page), "");
            dialog.dismiss();
        }
    }

    /**
     * 持仓的一行：字段号（2103 名称，2102 代码）对应的值
     */
    static class HoldingItem {
        /**
         * The constructor ignores the adapter; each value is keyed by its column id, and a missing
         * id reads back as null.
         */
        private final java.util.HashMap<Integer, String> values = new java.util.HashMap<Integer, String>();

        HoldingItem(HoldingListAdapter adapter) {
        }

        void setValue(int id, String value) {
            values.put(id, value);
        }

        String getValue(int id) {
            return values.get(id);
        }
    }

    /**
     * 持仓列表：名称在上，代码在下
     */
    static class HoldingListAdapter extends BaseAdapter {
        /**
         * updateHoldingList fills and clears this list through getDataList and then calls
         * notifyDataSetChanged.
         */
        private final ArrayList dataList = new ArrayList();

        ArrayList getDataList() {
            return dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled row view is reused when the list passes one in; new rows use the
                // platform's two-line item layout, with the name in the first line and the code in
                // the second.
                view = android.view.LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            HoldingItem item = (HoldingItem) dataList.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getValue(2103));
            ((TextView) view.findViewById(android.R.id.text2)).setText(item.getValue(2102));
            return view;
        }
    }
}
