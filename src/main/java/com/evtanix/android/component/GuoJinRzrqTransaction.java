/*
 * Runs a stock order page for buy and sell orders on credit accounts, built as a RelativeLayout
 * whose page type attribute picks one of four modes, each with its own page code and buy or sell
 * direction. Clicks and key events check the code, price and quantity inputs, build a
 * newline-separated control request and send it through RequestSender. Replies reach receive(),
 * which posts them to TransactionHandler so that quote fields, list rows and result dialogs are
 * applied on the UI thread. A confirm dialog's OK sends a second request chosen by page type,
 * credit flags and the check box. init must run before onFinishInflate wires the views,
 * onForeground rebuilds the keyboard bindings, and onRemove saves the check-box state that the
 * next onForeground restores.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle;
import unnamed.StockSelectListener;
import unnamed.SelectStockListener;
import unnamed.KeyboardHelper;
import unnamed.ErrorMessage;
import unnamed.AppContext;
import unnamed.RuntimeDataManager;
import unnamed.SessionIndexer;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.PageLifecycle2;
import unnamed.ComponentPage;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.SearchLogAdapter;
import unnamed.InputHost;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.SearchLogCursor;
import unnamed.ViewStyleable;
import unnamed.StockSearchAdapter;
import unnamed.FocusBinding;

public class GuoJinRzrqTransaction extends RelativeLayout implements PageLifecycle, View.OnClickListener,
        View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
        PageLifecycle2, StockSelectListener, SelectStockListener, StockWDMMView.SelectChangeListener, ComponentPage, PageLifecycle3, ColumnCallback, InputHost {
    /**
     * Used only by isDigital: a positive integer with no leading zero, so "12" matches while
     * "012", "0" and "" do not.
     */
    private static final Pattern positiveIntPattern = Pattern.compile("[1-9]\\d*");
    /**
     * Matches any run of ASCII digits, including the empty string.
     */
    private static final Pattern digitsPattern = Pattern.compile("[0-9]*");
    /**
     * Needs at least one digit, a dot and one to three decimals: "12.5" and "0.125" match, while
     * "12" and "1.2345" do not.
     */
    private static Pattern decimalPattern = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");
    /**
     * Indexed by pageType - 1 in showTradeResultDialog, so page type 1 takes the first title and
     * page type 4 the last; a page type outside 1..4 would fall outside the array.
     */
    private static final String[] confirmTexts = {"融资买入确认", "融券卖出确认", "卖券还款确认", "买券还券确认"};
    /**
     * Shared two-decimal format that getPriceFormat returns for any step with fewer than three
     * decimals.
     */
    DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Eight control ids per side; the two arrays share 2103 and 3642, and 2103 is also the id
     * applyQuoteData and applyListData read as the name column.
     */
    private final int[] buyFieldIds = {2103, 2125, 3850, 3643, 3642, 2112, 2195, 2196};
    private final int[] sellFieldIds = {2103, 2131, 3664, 2128, 3642, 3663, 2143, 3668};

    private Animation slideAnimation;
    private StockWDMMView stockDataView;
    /**
     * Right margin in pixels for the input row while the stock view is hidden; initViews sets it
     * from the screen's scaled density.
     */
    private int hiddenMarginPx;
    /**
     * Right margin in pixels for the same row while the stock view is shown.
     */
    private int shownMarginPx;
    /**
     * Page mode from the styled attribute, 1 to 4, default 1; it picks pageCode, the direction,
     * the table model of the debt list and many branches below.
     */
    private int pageType;
    /**
     * Request code for quote queries and orders; mapLegacyPageCode turns it into another code when
     * the check box is on.
     */
    private int pageCode;
    private TextView debtTotalView;
    private TextView unpaidTotalView;
    /**
     * Filled in initViews from a colon-separated resource string, or from the built-in list when
     * that string is null.
     */
    private String[] marketCodes = null;
    private CheckBox creditCheckBox;
    private FrameLayout buyFrame;
    private FrameLayout sellFrame;
    private RelativeLayout mainLayout;
    private RelativeLayout normalTradeLayout;
    private RelativeLayout creditLayout;
    private RelativeLayout debtLayout;
    /**
     * Set by showResultPanel; while true, onForeground and onRemove leave the saved check-box
     * state alone.
     */
    private boolean isDialogShown;
    /**
     * Listener for both the choices and the cancel button of the price-type dialog.
     */
    private ButtonClickHandler buttonClickHandler;
    /**
     * Created only on page type 3, so it stays null on the other pages and applyListData does
     * nothing there.
     */
    private StockListAdapter searchResultAdapter;
    /**
     * The stock being traded; besides code and name it carries availableVolume, which
     * applyQuoteData writes and reads across replies.
     */
    private EQBasicStockInfo currentStock = null;
    /**
     * Guards initViews so a second call does no second round of view lookups and listener wiring.
     */
    private boolean isInitialized = false;
    /**
     * True between onBackground and onForeground; receive drops quote replies while it is set.
     */
    private boolean isBackground = false;
    private SearchLogAdapter searchLogAdapter;
    private StockSearchAdapter suggestionAdapter;
    private Button backButton;
    private Button queryButton;
    private Button submitButton;
    private RzrqDebtQueryPage debtQueryPage;
    private AutoCompleteTextView stockCodeInput;
    private TextView stockNameView;
    private Button priceTypeButton;
    private EditText priceInput;
    private TextView buyableView;
    private TextView maxQuantityView;
    private TextView limitUpView;
    private TextView limitDownView;
    private EditText quantityInput;
    private Button searchButton;
    private Button priceDownButton;
    private Button priceUpButton;
    /**
     * Holds FocusBinding entries rebuilt by bindFocusFields: index 0 the code input, 1 the price
     * input, 2 the quantity input.
     */
    private ArrayList focusBindings;
    private ListView resultListView;
    private LinearLayout searchLogLayout;
    /**
     * Code the last order was sent under: pageCode, or its mapped value when the check box was on.
     */
    private int requestCode;
    private boolean isBuyPage;
    /**
     * Set by parseRuntimeParam for frame 2656 or a "DBPBUY" parameter; it changes the submit
     * label, the confirm dialog title and the follow-up request after OK.
     */
    private boolean isCreditBuy;
    /**
     * Set by parseRuntimeParam for frame 2657 or a "DBPSELL" parameter; on page type 2 it also
     * turns off the current-price handling in applyQuoteData.
     */
    private boolean isCreditSell;
    private String stockCode;
    private String stockName;
    private String sellableQuantity;
    private String buyableQuantity;
    private String limitUpPrice;
    private String limitDownPrice;
    /**
     * Second line of control 2167 from the last quote; "0" selects the sell type list and "1" the
     * buy type list for the price-type dialog.
     */
    private String priceModeStatus;
    private DebtQueryHelper debtQueryHelper;
    /**
     * Parallel with stockQuantities and indexed by the row passed to notifySelectColumn.
     */
    private String[] stockCodes;
    private String[] stockQuantities;
    private TransactionHandler messageHandler;
    /**
     * Text of the code input just before the latest edit, stored by StockCodeTextWatcher and saved
     * to the search history next to each recorded code.
     */
    private String lastQuery;

    /**
     * Market settings from RuntimeDataManager; parseTypeConfig reads the keys "marketdeicde0" and
     * "marketdeicde1" from it.
     */
    private HashMap configMap = null;
    private LinearLayout priceLayout;
    private TextView marketValueView;
    private TextView stockLabelView;
    private TextView changeRateView;
    /**
     * Read and written only through the static accessors getCreditSwitch and setCreditSwitch.
     */
    private boolean creditSwitch = false;
    private String lastSearchKey = null;

    /**
     * Codes and names of the price types, filled pairwise by parseTypeConfig; position n of a code
     * vector belongs with position n of the matching name vector.
     */
    private Vector buyTypeCodes = new Vector();
    private Vector sellTypeCodes = new Vector();
    private Vector buyTypeNames = new Vector();
    private Vector sellTypeNames = new Vector();
    /**
     * Array copies of the name vectors, used as dialog items; each stays null when its config gave
     * no names.
     */
    private String[] buyTypeNameArray = null;
    private String[] sellTypeNameArray = null;
    /**
     * Position of the chosen price type in the active list; applyPriceTypeSelection resets it to 0
     * and the dialog listener sets it.
     */
    private int selectedTypeIndex = 0;
    /**
     * Code sent as control 2213 when an order is built with the check box on.
     */
    private String selectedPriceType;
    /**
     * Set when a stock arrives through a runtime parameter on the credit-sell, 3 and 4 pages; the
     * next quote reply clears it and schedules one delayed refresh.
     */
    private boolean pendingQuoteRequest = false;

    /**
     * Only the two constructors that take an AttributeSet call init, so here pageType and pageCode
     * keep their default of 0 and no price-type config is read.
     */
    public GuoJinRzrqTransaction(Context context) {
        super(context);
    }

    public GuoJinRzrqTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GuoJinRzrqTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * A null code records nothing; otherwise the code is saved to the search log, the list adapter
     * gets a fresh cursor, and the history keeps the code together with the text the input held
     * before.
     */
    private void recordSearch(String q) {
        if (q != null) {
            RequestSender.saveSearchLog(q);
            searchLogAdapter.setCursor(getSearchLogCursor());
            RequestSender.getSearchHistory().add(q, this.lastQuery);
        }
    }

    /**
     * Passes 10 to RequestSender's search-log query; initViews and refreshSearchLog both read the
     * log through this method.
     */
    public SearchLogCursor getSearchLogCursor() {
        return RequestSender.getSearchLogCursor(10);
    }

    /**
     * Attribute 0 of the styled array gives the page type, default 1: 1 becomes code 1951 and buy,
     * 2 becomes 1952 and sell, 3 becomes 1954 and sell, 4 becomes 1953 and buy; any other value
     * leaves pageCode 0 and isBuyPage false.
     */
    public void init(Context paramContext, AttributeSet paramAttributeSet) {
        TypedArray attributes = paramContext.obtainStyledAttributes(paramAttributeSet, ViewStyleable.TRANSACTION);
        this.pageType = attributes.getInt(0, 1);
        if (this.pageType == 1) {
            this.isBuyPage = true;
            this.pageCode = 1951;
        } else if (this.pageType == 2) {
            this.pageCode = 1952;
            this.isBuyPage = false;
        } else if (this.pageType == 3) {
            this.pageCode = 1954;
            this.isBuyPage = false;
        } else if (this.pageType == 4) {
            this.pageCode = 1953;
            this.isBuyPage = true;
        }
        // The TypedArray is recycled as soon as the value is read; it must not be used after this.
        attributes.recycle();
        // The price-type lists are parsed only when market settings exist; otherwise every type
        // vector stays empty and both name arrays stay null.
        this.configMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        if (this.configMap != null) parseTypeConfig();
    }

    // Request code used when the order is placed with the check box on.
    private int mapLegacyPageCode(int paramInt) {
        // Worked cases: page type 1's code 1951 becomes 1985, page type 4's 1953 becomes 1964,
        // page type 3's 1954 becomes 1976; page type 2's 1952 is not listed, so it stays 1952 with
        // the check box on.
        switch (paramInt) {
            case 1951:
                return 1985;
            case 1953:
                return 1964;
            case 1954:
                return 1976;
            case 1992:
                return 1983;
            case 1994:
                return 1984;
            default:
                return paramInt;
        }
    }

    /**
     * Child views exist only after inflation, so all findViewById lookups wait until this
     * callback.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Called from onFinishInflate, after init has set pageType, which decides which adapter,
     * buttons and debt table are set up.
     */
    private void initViews() {
        if (!this.isInitialized) {
            this.isInitialized = true;
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The + 1.0f before the int cast rounds the margin up; at scaledDensity 2.0 the hidden
            // margin is (int) 9.0 = 9 px and the shown margin (int) 21.0 = 21 px.
            this.hiddenMarginPx = (int) (metrics.scaledDensity * 4.0f + 1.0f);
            this.shownMarginPx = (int) (metrics.scaledDensity * 10.0f + 1.0f);
            // The fallback array is used only when getString returns null; a present string such
            // as "1:2" splits into {"1", "2"}.
            String marketCodeStr = resources.getString(2131296986);
            if (marketCodeStr == null) {
                this.marketCodes = new String[]{"20", "1", "500", "51", "58", "03", "9"};
            } else {
                this.marketCodes = marketCodeStr.split(":");
            }
            this.mainLayout = (RelativeLayout) findViewById(2131099703);
            this.messageHandler = new TransactionHandler(this);
            this.stockDataView = (StockWDMMView) findViewById(2131099697);
            // The stock view reports a tapped price back through notifySelectPrice.
            this.stockDataView.addStockWDMMSelectChangeListner(this);
            this.stockCodeInput = (AutoCompleteTextView) findViewById(2131099700);
            this.stockCodeInput.setOnKeyListener(this);
            this.stockCodeInput.setOnFocusChangeListener(this);
            this.stockCodeInput.setOnItemClickListener(this);
            this.stockCodeInput.setOnClickListener(this);
            // Saves the text before each edit into lastQuery so that recordSearch can store it.
            this.stockCodeInput.addTextChangedListener(new StockCodeTextWatcher(this));
            // The suggestion dropdown has history turned off and reports a picked stock to this
            // page as listener.
            this.suggestionAdapter = new StockSearchAdapter(this.getContext(), null, true);
            this.suggestionAdapter.setHistoryEnabled(false);
            this.suggestionAdapter.setListener(this);
            this.stockCodeInput.setAdapter(this.suggestionAdapter);
            this.stockNameView = (TextView) findViewById(2131099699);
            this.priceTypeButton = (Button) findViewById(2131099702);
            this.priceTypeButton.setOnClickListener(this);
            this.creditCheckBox = (CheckBox) findViewById(2131099714);
            this.creditCheckBox.setOnCheckedChangeListener(this);
            this.normalTradeLayout = (RelativeLayout) findViewById(2131099704);
            this.creditLayout = (RelativeLayout) findViewById(2131099701);

            this.resultListView = (ListView) findViewById(2131099721);
            this.resultListView.setOnItemClickListener(this);
            this.resultListView.setOnTouchListener(this);
            // Pages other than 3 show the search log in the list and hide the history block (8 is
            // View.GONE) when the log is empty; page 3 instead shows stock rows that applyListData
            // fills from table replies, and looks up its two debt total labels.
            SearchLogCursor logCursor = getSearchLogCursor();
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), logCursor);
            if (this.pageType != 3) {
                this.resultListView.setAdapter(searchLogAdapter);
                if (searchLogAdapter.getCount() <= 0) {
                    LinearLayout resultHistoryLayout = (LinearLayout) findViewById(2131099719);
                    resultHistoryLayout.setVisibility(8);
                }
            } else {
                debtLayout = (RelativeLayout) findViewById(2131100923);

                debtTotalView = (TextView) findViewById(2131100924);

                unpaidTotalView = (TextView) findViewById(2131100926);
                this.searchResultAdapter = new StockListAdapter(this.getContext());
                this.resultListView.setAdapter(searchResultAdapter);
            }

            // Slide-away animation that showPanel plays on the history block.
            this.slideAnimation = AnimationUtils.loadAnimation(getContext(), 2130968583);
            this.priceDownButton = (Button) findViewById(2131099705);
            this.priceUpButton = (Button) findViewById(2131099706);
            this.priceDownButton.setOnClickListener(this);
            this.priceUpButton.setOnClickListener(this);
            this.buyableView = (TextView) findViewById(2131099711);
            this.maxQuantityView = (TextView) findViewById(2131099712);
            this.limitDownView = (TextView) findViewById(2131099709);
            this.limitUpView = (TextView) findViewById(2131099708);


            this.quantityInput = (EditText) findViewById(2131099710);
            this.quantityInput.setOnKeyListener(this);
            this.quantityInput.setOnFocusChangeListener(this);
            this.quantityInput.setOnClickListener(this);
            // Watches quantity edits to hide the amount view when quantity or price becomes empty.
            this.quantityInput.addTextChangedListener(new QuantityTextWatcher(this));
            this.searchButton = (Button) findViewById(2131099718);
            this.searchButton.setOnClickListener(this);
            this.queryButton = (Button) findViewById(2131099695);
            this.queryButton.setOnClickListener(this);
            // Its constructor index of 1 is stored but not read by the dialog; the selected row
            // comes from selectedTypeIndex.
            this.buttonClickHandler = new ButtonClickHandler(this, 1);

            // Pages 3 and 4 hide the query button; only pages 1 and 2 look up priceLayout and
            // changeRateView, so those stay null on 3 and 4 and later code tests them for null.
            if (this.pageType == 3 || this.pageType == 4) {
                this.queryButton.setVisibility(8);
            } else {
                this.priceLayout = (LinearLayout) findViewById(2131100906);
                this.changeRateView = (TextView) findViewById(2131100909);
            }

            this.backButton = (Button) findViewById(2131099693);
            this.backButton.setOnClickListener(this);
            this.submitButton = (Button) findViewById(2131099713);
            this.submitButton.setOnClickListener(this);
            this.buyFrame = (FrameLayout) findViewById(2131100921);
            this.sellFrame = (FrameLayout) findViewById(2131100920);

            // Page type 1 has no debt list, so debtQueryPage stays null there; pages 2, 3 and 4
            // set table models 13, 12 and 6, and onForeground only refreshes the list on those
            // pages.
            if (this.pageType != 1) {
                if (this.pageType == 2) {
                    this.debtQueryPage = (RzrqDebtQueryPage) findViewById(2131099717);
                    this.debtQueryPage.setTableModel(13);
                } else if (this.pageType == 3) {
                    this.debtQueryPage = (RzrqDebtQueryPage) findViewById(2131099717);
                    this.debtQueryPage.setTableModel(12);
                } else if (this.pageType == 4) {
                    this.debtQueryPage = (RzrqDebtQueryPage) findViewById(2131099717);
                    this.debtQueryPage.setTableModel(6);
                }
            }
            this.priceInput = (EditText) findViewById(2131099707);
            this.priceInput.setOnKeyListener(this);
            this.priceInput.setOnFocusChangeListener(this);
            this.priceInput.setOnClickListener(this);
            // Each price edit starts a debounced server query for the amounts available at that
            // price.
            this.priceInput.addTextChangedListener(new PriceTextWatcher(this));
        }
    }

    /**
     * Entering search mode: the quote view and name label go away and the input row's right margin
     * shrinks to hiddenMarginPx.
     */
    private void hideStockView() {
        this.stockDataView.setVisibility(View.GONE);
        this.stockNameView.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) this.findViewById(2131099698);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.rightMargin = this.hiddenMarginPx;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Leaving search mode: undoes hideStockView, putting back the views and the wider
     * shownMarginPx margin.
     */
    private void showStockView() {
        this.stockDataView.setVisibility(View.VISIBLE);
        this.stockNameView.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) this.findViewById(2131099698);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.rightMargin = this.shownMarginPx;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Hides the order panels with INVISIBLE rather than GONE, which showPanel tests for (value 4)
     * before it restores them.
     */
    private void hideTradeSurface() {
        this.mainLayout.setVisibility(View.INVISIBLE);
        if (this.creditCheckBox.isChecked()) {
            this.creditLayout.setVisibility(View.INVISIBLE);
        }
        if (this.priceLayout != null) this.priceLayout.setVisibility(View.INVISIBLE);
        if (this.pageType == 3) this.debtLayout.setVisibility(View.INVISIBLE);
        if (this.pageType != 1)
            ((RelativeLayout) this.findViewById(2131099715)).setVisibility(View.INVISIBLE);
        // Page 3 fetches its stock list (request 2605 under 2010), whose table reply reaches
        // applyListData via message 7; other pages reload the search log.
        if (this.pageType != 3) {
            refreshSearchLog();
        } else {
            RequestSender.sendRequest(2605, 2010, this.resolveRequestId(), "");
        }
    }

    /**
     * An existing adapter just gets a new cursor; the history block is made visible (0 is
     * View.VISIBLE) when entries exist and is not hidden here when the log is empty.
     */
    private void refreshSearchLog() {
        SearchLogCursor logCursor = getSearchLogCursor();
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.setCursor(logCursor);
        } else {
            this.searchLogAdapter = new SearchLogAdapter(this.getContext(), logCursor);
            this.searchLogAdapter.notifyDataSetChanged();
        }
        if (this.searchLogAdapter.getCount() > 0) {
            LinearLayout resultHistoryLayout = (LinearLayout) this.findViewById(2131099719);
            resultHistoryLayout.setVisibility(0);
        }
    }

    /**
     * Returns 0 for every input.
     */
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Restores the panels only when mainLayout is INVISIBLE, the state hideTradeSurface leaves;
     * the credit layout returns only when the check box is checked.
     */
    private void showPanel(boolean paramBoolean) {
        if (mainLayout.getVisibility() == 4) {
            mainLayout.setVisibility(0);
            if (creditCheckBox.isChecked())
                creditLayout.setVisibility(View.VISIBLE);
            if (priceLayout != null) priceLayout.setVisibility(View.VISIBLE);
            if (pageType == 3) debtLayout.setVisibility(View.VISIBLE);
            if (pageType != 1)
                ((RelativeLayout) findViewById(2131099715)).setVisibility(View.VISIBLE);
        }
        // A visible history block slides away, and its listener sets it GONE after the animation
        // and, when paramBoolean is true, focuses the quantity input.
        LinearLayout historyLayout = (LinearLayout) findViewById(2131099719);
        if (historyLayout.getVisibility() == View.VISIBLE) {
            slideAnimation.setAnimationListener(new SearchLogAnimationListener(this, historyLayout, paramBoolean));
            historyLayout.startAnimation(slideAnimation);
        }
    }

    /**
     * Nothing is shown unless both caption and content are non-null; reply ids 3016, 3020 and 3056
     * open the custom order confirm dialog, and any other id stops real-time quotes and opens a
     * plain alert.
     */
    private void showTradeResultDialog(TextResponse result) {
        if (result != null) {
            int code = result.getId();
            String title = result.getCaption();
            String text = result.getContent();
            if (title != null && text != null) {
                Resources resources = this.getResources();
                if (code != 3016 && code != 3020 && code != 3056) {
                    this.stockDataView.requestStopRealTimeData();
                    // The plain alert's dismiss listener makes the submit button clickable again,
                    // since buildOrderRequest disabled it when the order was sent.
                    AlertDialog dialog = new AlertDialog.Builder(this.getContext()).setTitle(title).setMessage(text).setNegativeButton(resources.getString(2131296403), new DialogOkListener(this)).create();
                    dialog.setOnDismissListener(new ResultDialogDismissListener(this));
                    dialog.show();
                } else {
                    resources.getColor(2131165246);
                    resources.getColor(2131165247);
                    if (isBuyPage) {
                    }
                    // The OK button's background depends on direction: one drawable for buy pages,
                    // another for sell pages.
                    int resId = isBuyPage ? 2130837555 : 2130837569;
                    // Title from confirmTexts by page type, e.g. page type 3 gives "卖券还款确认"; the
                    // credit buy flag, then the credit sell flag, replace it with "信用买入" or
                    // "信用卖出".
                    String confirmTag = confirmTexts[pageType - 1];
                    if (isCreditBuy) confirmTag = "信用买入";
                    else if (isCreditSell) confirmTag = "信用卖出";
                    // A new dialog is built for each confirmation; its two buttons are stored in
                    // fields because onClick tells them apart by identity.
                    this.confirmDialog = new Dialog(this.getContext(), 2131427336);
                    this.confirmDialog.setContentView(2130903138);
                    this.stockCodeConfirmButton = (Button) this.confirmDialog.findViewById(2131099926);
                    if (this.stockCodeConfirmButton instanceof Button) {
                        this.stockCodeConfirmButton.setOnClickListener(this);
                    }
                    this.dialogOkButton = (Button) this.confirmDialog.findViewById(2131099925);
                    if (this.dialogOkButton instanceof Button) {
                        this.dialogOkButton.setText("确定");
                        this.dialogOkButton.setBackgroundResource(resId);
                        this.dialogOkButton.setOnClickListener(this);
                    }
                    TextView confirmTitleView = (TextView) this.confirmDialog.findViewById(2131099979);
                    if (confirmTitleView != null) {
                        confirmTitleView.setText(confirmTag);
                    }
                    TextView messageView = (TextView) this.confirmDialog.findViewById(2131099982);
                    if (messageView != null) {
                        messageView.setText(text);
                    }
                    // However the dialog closes, its dismiss listener makes the submit button
                    // clickable again.
                    this.confirmDialog.setOnDismissListener(new ConfirmDialogDismissListener(this));
                    this.confirmDialog.show();
                }
            }
        }
    }

    /**
     * The current confirm dialog and its two buttons; onClick compares the clicked view with these
     * references, so they are replaced each time a new dialog is built.
     */
    private Dialog confirmDialog;
    private Button dialogOkButton;
    private Button stockCodeConfirmButton;

    /**
     * Quantity goes in control 36615 with reqctrl 5113; a null request means a check failed and
     * message 4 has already been posted, so nothing is sent.
     */
    private void submitBuyOrder() {
        String content = this.buildOrderRequest("36615", "5113", true);
        if (content != null) {
            this.requestCode = this.pageCode;
            if (this.creditCheckBox.isChecked()) {
                this.requestCode = this.mapLegacyPageCode(this.pageCode);
            }
            RequestSender.sendRequest(2604, this.requestCode, this.resolveRequestId(), content);
        }
    }

    /**
     * Same as the buy path except the quantity control is 36621.
     */
    private void submitSellOrder() {
        String sendToServerMsg = this.buildOrderRequest("36621", "5113", false);
        if (sendToServerMsg != null) {
            this.requestCode = this.pageCode;
            if (this.creditCheckBox.isChecked()) {
                this.requestCode = this.mapLegacyPageCode(this.pageCode);
            }
            RequestSender.sendRequest(2604, this.requestCode, this.resolveRequestId(), sendToServerMsg);
        }
    }

    /**
     * Falls back to -1 when SessionIndexer throws RequestException; every request below passes
     * this id.
     */
    private int resolveRequestId() {
        int paramInt = -1;
        try {
            paramInt = SessionIndexer.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return paramInt;
    }

    /**
     * The error code goes to OrderMessageClickListener so the OK button focuses the field that
     * failed: 0 code, 1 price, 2 quantity.
     */
    private void showOrderMessage(ErrorMessage orderMessage) {
        if (orderMessage != null) {
            int messageCode = ErrorMessage.getCode(orderMessage);
            String messageText = ErrorMessage.getText(orderMessage);
            AlertDialog alertDialog = new AlertDialog.Builder(this.getContext()).setTitle(this.getResources().getString(2131296648)).setMessage(messageText).setNegativeButton(this.getResources().getString(2131296403), new OrderMessageClickListener(this, messageCode)).create();
            alertDialog.setOnDismissListener(new OrderMessageDismissListener(this));
            alertDialog.show();
        }
    }

    /**
     * Puts every label back to its placeholder and drops both limit prices; the code input is
     * emptied only when clearFocus is true, which message 8 avoids so the typed code stays.
     */
    public void clear(boolean clearFocus) {
        this.stockNameView.setText("股票名称");
        // Page type 2 without credit sell shows the current price in this label (see
        // applyQuoteData), so its placeholder differs from the other pages.
        if (this.pageType == 2 && !this.isCreditSell) {
            this.limitDownView.setText("现价");
        } else {
            this.limitDownView.setText("跌停价");
        }
        this.priceTypeButton.setText("不支持市价委托");
        this.limitUpView.setText("涨停价");
        this.limitDownPrice = null;
        this.limitUpPrice = null;
        if (this.changeRateView != null) {
        }
        if (this.marketValueView != null) {
        }
        if (this.debtTotalView != null) this.debtTotalView.setText("融资负债总额：");
        if (this.unpaidTotalView != null) this.unpaidTotalView.setText("尚欠总金额：");
        this.buyableView.setVisibility(View.INVISIBLE);
        this.maxQuantityView.setVisibility(View.INVISIBLE);
        if (clearFocus) this.stockCodeInput.setText(null);
        this.priceInput.setText(null);
        this.quantityInput.setText(null);
        this.clearFocus();
        // Also clears the stock held in RuntimeDataManager for trading.
        AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
    }

    /**
     * Whole-string match: "100" is true, while "0", "01" and "" are false.
     */
    public boolean isDigital(String digit) {
        return positiveIntPattern.matcher(digit).matches();
    }

    /**
     * The step is 10 to the minus count of digits after the dot: "10.125" has length 6 and the dot
     * at 2, so 6 - 2 - 1 = 3 and the step is 0.001; without a dot indexOf is -1 and the whole
     * length counts, so "12" gives 0.01.
     */
    private void updatePriceStep(String paramString) {
        int k = paramString.length() - paramString.indexOf(".") - 1;
        double price = 1.0d;
        for (int i = 0; i < k; i++) {
            price /= 10.0d;
        }
        // Both price buttons show the step as their text, and the up and down handlers in onClick
        // parse it back from there.
        if (this.priceDownButton != null) {
            this.priceDownButton.setText("" + price);
        }
        if (this.priceUpButton != null) {
            this.priceUpButton.setText("" + price);
        }
    }


    /**
     * Each control value is split on newline and its second line is the value, e.g. "label\n12.50"
     * gives "12.50"; a control with only one line keeps its raw text.
     */
    private void applyQuoteData(QuoteMessage paramCtrlStruct) {
        if (paramCtrlStruct != null) {
            // Control 2167 is read before the code so that applyPriceTypeSelection, called when
            // the code arrives, uses this reply's price mode.
            String modeText = paramCtrlStruct.getCtrlValue(2167);
            if (modeText != null) {
                String[] msg = modeText.split("\n");
                if (msg != null && msg.length > 1) {
                    priceModeStatus = msg[1];
                }
            }

            stockCode = paramCtrlStruct.getCtrlValue(2102);
            if (stockCode != null) {
                String[] msg = stockCode.split("\n");
                if (msg.length > 1) {
                    stockCode = msg[1];
                    applyPriceTypeSelection();
                }
            }


            stockName = paramCtrlStruct.getCtrlValue(2103);
            if (stockName != null) {
                String[] msg = stockName.split("\n");
                if (msg.length > 1) {
                    stockName = msg[1];
                }
                if (stockNameView != null) {
                    stockNameView.setText(stockName);
                }
            }

            // currentStock is replaced only when the code changes, so a repeat reply for the same
            // code keeps the availableVolume from earlier replies.
            if (currentStock == null || !stockCode.equals(currentStock.mStockCode)) {
                currentStock = new EQBasicStockInfo(stockName, stockCode);
            }

            // formatDecimal returns its input unchanged for a width of 3, so the limit prices keep
            // the server's text.
            limitDownPrice = paramCtrlStruct.getCtrlValue(36617);
            if (limitDownPrice != null) {
                String[] msg = limitDownPrice.split("\n");
                if (msg.length > 1) {
                    limitDownPrice = formatDecimal(msg[1], 3);
                }
                if (limitDownView != null) {
                    limitDownView.setText("跌停" + limitDownPrice);
                }
            }

            limitUpPrice = paramCtrlStruct.getCtrlValue(36616);
            if (limitUpPrice != null) {
                String[] msg = limitUpPrice.split("\n");
                if (msg.length > 1) {
                    limitUpPrice = formatDecimal(msg[1], 3);
                }
                if (limitUpView != null) {
                    limitUpView.setText("涨停" + limitUpPrice);
                }
            }

            // The label first shows the stored availableVolume rounded down to a multiple of 100
            // (1234 shows as 1200), then the server's value replaces it and becomes the new
            // availableVolume.
            sellableQuantity = paramCtrlStruct.getCtrlValue(36620);
            if (sellableQuantity != null) {
                if (currentStock.availableVolume != null && !"".equals(currentStock.availableVolume) && buyableView != null) {
                    buyableView.setText("可卖" + parseRoundedInt(currentStock.availableVolume) + "股");
                    buyableView.setVisibility(View.VISIBLE);
                }
                String[] arrayOfString = sellableQuantity.split("\n");
                if ((arrayOfString.length > 1) && (arrayOfString[1] != null) && (!"".equals(arrayOfString[1]))) {
                    sellableQuantity = arrayOfString[1].trim();
                    if (sellableQuantity != null && !"".equals(sellableQuantity) && buyableView != null) {
                        buyableView.setText("可卖" + sellableQuantity + "股");
                        buyableView.setVisibility(View.VISIBLE);
                        currentStock.availableVolume = sellableQuantity;
                    }
                }
            }

            // The buyable amount follows the same two steps as the sellable one, with the buy
            // label.
            buyableQuantity = paramCtrlStruct.getCtrlValue(36614);
            if (buyableQuantity != null) {
                String[] msg = buyableQuantity.split("\n");
                if (currentStock.availableVolume != null && !"".equals(currentStock.availableVolume) && buyableView != null) {
                    buyableView.setText("可买" + parseRoundedInt(currentStock.availableVolume) + "股");
                    buyableView.setVisibility(View.VISIBLE);
                }

                if (msg.length > 1) {
                    if (!"".equals(msg[1]) && msg[1] != null) {
                        buyableQuantity = msg[1].trim();
                        if (buyableQuantity != null && !"".equals(buyableQuantity) && buyableView != null) {
                            buyableView.setText("可买" + buyableQuantity + "股");
                            buyableView.setVisibility(View.VISIBLE);
                            currentStock.availableVolume = buyableQuantity;
                        }
                    }
                }
            }

            // Quantity can come back in 36615 or 36621; a second line reading "null" is skipped.
            String quantityText = paramCtrlStruct.getCtrlValue(36615);
            if (quantityText != null) {
                String[] parts = quantityText.split("\n");
                if ((parts.length > 1) && (quantityInput != null) && (!"null".equals(parts[1]))) {
                    quantityInput.setText(parts[1]);
                }
            }

            quantityText = paramCtrlStruct.getCtrlValue(36621);
            if (quantityText != null) {
                String[] parts = quantityText.split("\n");
                if ((parts.length > 1) && (quantityInput != null) && (!"null".equals(parts[1]))) {
                    quantityInput.setText(parts[1]);
                }
            }


            // cur keeps -1 unless the price arrives with a second line; it is the base the page-2
            // current price is compared against below.
            String priceText = paramCtrlStruct.getCtrlValue(2127);
            double cur = -1;
            if (priceText != null) {
                String[] arrayOfString;
                if ((arrayOfString = priceText.split("\n")).length > 1) {
                    String price = formatDecimal(arrayOfString[1], 3);
                    cur = Double.parseDouble(price);
                    priceText = price;
                }
                String price = priceText;
                if (priceInput != null) {
                    priceInput.setText(price);
                }
                updatePriceStep(priceText);
            }

            // A trailing percent sign is cut before parsing, e.g. "120.5%" becomes "120.5"; text
            // that fails to parse leaves rate at -1, which the first branch handles.
            String changeRate = paramCtrlStruct.getCtrlValue(36648);
            String[] d = null;
            if (changeRate != null && (d = changeRate.split("\n")) != null && d.length > 1 && (changeRate = formatDecimal(d[1], 3)) != null && !"".equals(changeRate)) {
                if ("%".equals(changeRate.substring(changeRate.length() - 1))) {
                    changeRate = changeRate.substring(0, changeRate.length() - 1);
                }

                double rate = -1;
                try {
                    rate = Double.parseDouble(changeRate);
                } catch (Exception e1) {

                }
                if (changeRateView != null) {
                    changeRateView.setText(changeRate);
                    // Colour bands: up to 150 uses -65536 (opaque red), above 150 up to 300 uses
                    // -1 (opaque white), above 300 a third colour.
                    if (rate <= 150.0D) {
                        changeRateView.setTextColor(-65536);
                    } else if ((rate > 150.0D) && (rate <= 300.0D)) {
                        changeRateView.setTextColor(-1);
                    } else if (rate > 300.0D) {
                        changeRateView.setTextColor(-16588044);
                    }
                }
            }
            // The market value label is looked up here on first use and filled only on page type 1
            // and on plain page type 2.
            if ((this.pageType == 1) || ((this.pageType == 2) && (!isCreditSell))) {
                changeRate = paramCtrlStruct.getCtrlValue(36650);
                if (changeRate != null) {
                    d = changeRate.split("\n");
                    if ((d != null) && (d.length > 1)) {
                        marketValueView = ((TextView) findViewById(2131100912));
                        marketValueView.setText(d[1]);
                    }
                }
            }
            // On plain page type 2 the current price (2124) goes into the lower label, and
            // replaces the price input only when higher than cur: with cur 10.00 and current price
            // 10.50 the input becomes 10.50; without a current price, the reference price 36649 is
            // used under the same rule.
            if ((pageType == 2) && (!isCreditSell)) {
                String nowPriceText = paramCtrlStruct.getCtrlValue(2124);
                double nowPrice = -1;
                if (nowPriceText != null) {
                    String[] arrayOfString = nowPriceText.split("\n");
                    if ((arrayOfString.length > 1)) {
                        nowPriceText = formatDecimal(arrayOfString[1], 3);
                        nowPrice = Double.parseDouble(nowPriceText);
                    }
                    if (limitDownView != null) {
                        limitDownView.setText("现价" + nowPriceText);
                    }
                }

                double referencePrice = -1;
                String referencePriceText = paramCtrlStruct.getCtrlValue(36649);
                if ((referencePriceText != null) &&
                        (d = referencePriceText.split("\n")).length > 1) {
                    referencePriceText = formatDecimal(d[1], 3);
                    referencePrice = Double.parseDouble(referencePriceText);
                }
                if (priceInput != null) {
                    if (nowPrice != -1.0D) {
                        if (nowPrice > cur)
                            priceInput.setText(nowPriceText);
                    } else if ((referencePrice != -1.0D) && (referencePrice > cur)) {
                        priceInput.setText(referencePriceText);
                    }
                }
            }
            // Page type 3 shows the two debt totals in their labels after the fixed prefixes.
            if (pageType == 3) {
                changeRate = paramCtrlStruct.getCtrlValue(36696);
                if (changeRate != null) {
                    d = changeRate.split("\n");
                    if ((d.length > 1) && (debtTotalView != null)) {
                        debtTotalView.setText("融资负债总额：" + d[1]);
                    }
                }
                changeRate = paramCtrlStruct.getCtrlValue(36697);
                if (changeRate != null) {
                    d = changeRate.split("\n");
                    if ((d.length > 1) && (unpaidTotalView != null)) {
                        unpaidTotalView.setText("尚欠总金额：" + d[1]);
                    }
                }
            }
            // After a quote the quantity input takes focus, the next field to fill.
            quantityInput.requestFocus();
        }
    }

    /**
     * Runs only for table replies on pages other than 4 that have a row adapter; rows are cleared
     * only when the reply has rows, so an empty reply leaves the old list in place.
     */
    private void applyListData(TableResponse paramTableResponse) {
        if ((pageType != 4) && (searchResultAdapter != null) && (paramTableResponse != null)) {
            int[] columnIds = {2103, 2102};
            ArrayList items = searchResultAdapter.getItems();
            if (items != null) {
                int count = paramTableResponse.getRowCount();
                if (count > 0) {
                    items.clear();
                }
                int index = 0;
                while (index < count) {
                    StockListItem item = new StockListItem(this.searchResultAdapter);
                    int idx = 0;
                    // Each row takes columns 2103 and 2102 at the same index; a null cell becomes
                    // "", while a missing or empty column leaves the value null.
                    while (idx < columnIds.length) {
                        String[] column = paramTableResponse.getColumnValues(columnIds[idx]);
                        String tmpValue = null;
                        if ((column != null) && (column.length > 0)) {
                            tmpValue = column[index];
                            if (tmpValue == null) {
                                tmpValue = "";
                            }
                        }
                        item.setValue(columnIds[idx], tmpValue);
                        ++idx;
                    }
                    items.add(item);
                    ++index;
                }
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each config string alternates code and name, so "1|A|2|B" gives codes [1, 2] and names [A,
     * B]; "marketdeicde0" fills the sell lists and "marketdeicde1" the buy lists.
     */
    private void parseTypeConfig() {
        int i = 0;
        String sellConfig = (String) configMap.get("marketdeicde0");
        String buyConfig = (String) configMap.get("marketdeicde1");
        int k = 0;
        String[] string_array_buy = buyConfig.split("\\|");
        while (k < string_array_buy.length) {
            if (k % 2 == 0) {
                buyTypeCodes.add(string_array_buy[k]);
            } else {
                buyTypeNames.add(string_array_buy[k]);
            }
            k++;
        }
        String[] string_array_sell = sellConfig.split("\\|");
        while (i < string_array_sell.length) {
            if (i % 2 == 0) {
                sellTypeCodes.add(string_array_sell[i]);
            } else {
                sellTypeNames.add(string_array_sell[i]);
            }
            i++;
        }
        // The name arrays are built only when there are names; otherwise they stay null and the
        // dialog and applyPriceTypeSelection do nothing.
        if ((buyTypeNames != null) && (buyTypeNames.size() > 0)) {
            buyTypeNameArray =  new String[buyTypeNames.size()];
            buyTypeNames.toArray(buyTypeNameArray);
        }
        if ((sellTypeNames != null) && (sellTypeNames.size() > 0)) {
            sellTypeNameArray = new String[sellTypeNames.size()];
            sellTypeNames.toArray(sellTypeNameArray);
        }
    }

    /**
     * Shown for a reply that carries the delisting-risk text; "继续买入" sends a follow-up request and
     * "取消" returns the submit button.
     */
    private void showConfirmDialog(TextResponse paramTextResponse) {
        if (paramTextResponse != null) {
            String paramString = paramTextResponse.getContent();
            if (paramString != null) {
                new AlertDialog.Builder(this.getContext()).setTitle(this.getResources().getString(2131296714)).setMessage(paramString).setPositiveButton("继续买入", new ContinueBuyConfirmListener(this)).setNegativeButton("取消", new ContinueBuyCancelListener(this)).create().show();
            }
        }
    }

    /**
     * Hides all keyboards, points the quote view at the code and requests it, then posts the given
     * message kind (6 for a list pick, 8 for typed input) so the handler fills the input and
     * queries the server; with a null code only the quote view request runs.
     */
    private void sendStockQuery(String param, int paramInt2) {
        handleViewFocus((View) null);
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, param);
        this.stockDataView.setStockInfo(stockInfo);
        this.stockDataView.request();
        if (param != null) {
            Message msg = new Message();
            msg.what = paramInt2;
            msg.obj = param;
            this.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Acts only when the stock view is GONE, i.e. in search mode; the true result lets onKey
     * consume the back key.
     */
    private boolean toggleStockView(boolean paramBoolean) {
        boolean shown = false;
        if (this.stockDataView.getVisibility() == View.GONE) {
            showStockView();
            showPanel(paramBoolean);
            shown = true;
        }
        return shown;
    }

    /**
     * The mode picks the list: "0" takes the first sell type and "1" the first buy type; other
     * values, or a null name array, leave the button and selectedPriceType unchanged.
     */
    private void applyPriceTypeSelection() {
        if (priceModeStatus != null) {
            if (priceModeStatus.equals("0")) {
                selectedTypeIndex = 0;
                if (sellTypeNameArray != null) {
                    priceTypeButton.setText(sellTypeNameArray[selectedTypeIndex]);
                    selectedPriceType = (String) sellTypeCodes.elementAt(selectedTypeIndex);
                }
            } else if (priceModeStatus.equals("1")) {
                selectedTypeIndex = 0;
                if (buyTypeNameArray != null) {
                    priceTypeButton.setText(buyTypeNameArray[selectedTypeIndex]);
                    selectedPriceType = (String) buyTypeCodes.elementAt(selectedTypeIndex);
                }
            }
        }
    }

    // Leaves the text unchanged when paramInt is 3.
    private String formatDecimal(String paramString, int paramInt) {
        // Widths other than 3 keep that many decimals: "12.34567" with 2 gives "12.34", ".5" gives
        // "0." plus zeros, "12" gives "12." plus zeros; a value with fewer decimals than the width
        // makes substring throw.
        if ((paramString != null) && (paramInt != 3)) {
            int j;
            StringBuffer buffer;
            int dotIndex = paramString.indexOf(".");
            buffer = new StringBuffer();
            if (dotIndex > 0) {
                buffer.append(paramString.substring(0, dotIndex + 1 + paramInt));
            } else {
                if (dotIndex >= 0) {
                    buffer.append("0.");
                    j = 0;
                    while (j < paramInt) {
                        buffer.append("0");
                        ++j;
                    }
                } else {
                    buffer.append(paramString).append(".");

                    j = 0;
                    while (j < paramInt) {
                        buffer.append("0");
                        ++j;
                    }
                }
            }
            paramString = buffer.toString();
        }
        return paramString;
    }

    /**
     * Returns true only if this keyboard was showing and has now been hidden.
     */
    private boolean releaseKeyboard(KeyboardHelper keyboard) {
        boolean released = false;
        if (keyboard.isShowing()) {
            keyboard.hide();
            released = true;
        }
        return released;
    }

    private void showKeyboardIfNeeded(KeyboardHelper keyboard) {
        if (!keyboard.isShowing()) {
            keyboard.show(true, getContext());
        }
    }

    /**
     * The binding for view gets its keyboard shown at once and again after a post; every other
     * keyboard is hidden, and the result is the index of the last binding whose keyboard was just
     * hidden, or -1; a null view hides them all.
     */
    private int handleViewFocus(View view) {
        int gid = -1;
        if (focusBindings != null && focusBindings.size() > 0) {
            for (int idx = 0; idx < focusBindings.size(); ++idx) {
                FocusBinding fb = (FocusBinding) focusBindings.get(idx);
                if (fb != null) {
                    KeyboardHelper keyboard = fb.keyboard;
                    if (keyboard != null) {
                        if (fb.view == view) {
                            post(new ShowKeyboardRunnable(this, view));
                            showKeyboardIfNeeded(keyboard);
                            // Below API 14 the input gets raw input type 0 (InputType.TYPE_NULL),
                            // so the system soft keyboard stays away while the page's own keyboard
                            // is shown.
                            if (Build.VERSION.SDK_INT < 14) {
                                if (view instanceof AutoCompleteTextView) {
                                    ((AutoCompleteTextView) view).setRawInputType(0);
                                } else {
                                    if (view instanceof EditText) {
                                        ((EditText) view).setRawInputType(0);
                                    }
                                }
                            }
                        } else if (releaseKeyboard(keyboard)) {
                            gid = fb.index;
                        }
                    }
                }
            }
        }
        return gid;
    }


    /**
     * A fresh single-thread scheduler runs one task after 100 ms; shutdown right after still lets
     * that delayed task run by the executor's default policy, and then the thread ends.
     */
    private void scheduleDataLoad() {
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        long delay = 100;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Runnable task = null;
        // Page type 4 refreshes its debt list; other pages query the code in the input again; both
        // tasks post their work to the UI thread.
        if (pageType != 4) {
            task = new QuoteRefreshRunnable(this);
        } else {
            task = new DebtRefreshRunnable(this);
        }


        service.schedule(task, delay, unit);
        service.shutdown();
    }

    /**
     * Message 5 shows the log-in toast, then navigation goes to frame 2602 with
     * setRuningInUIThread set to false.
     */
    private void sendSwitchRequest() {
        Message msg = new Message();
        msg.what = 5;
        this.messageHandler.sendMessage(msg);
        RequestFrame frame = new RequestFrame(0, 2602);
        frame.setRuningInUIThread(false);
        RequestSender.gotoFrame(frame);
    }

    /**
     * Rebuilds the three bindings with a new KeyboardHelper each, types 0, 1 and 2 for code, price
     * and quantity; only the code keyboard gets this page as InputHost, so onImeAction comes from
     * it.
     */
    private void bindFocusFields() {
        if (this.focusBindings == null) {
            this.focusBindings = new ArrayList();
        }
        this.focusBindings.clear();
        KeyboardHelper keyboard = new KeyboardHelper(this.getContext(), 0);
        keyboard.attachView(this.stockCodeInput);
        keyboard.setInputHost((InputHost) this);
        FocusBinding gb = new FocusBinding(this, null);
        gb.view = this.stockCodeInput;
        gb.keyboard = keyboard;
        gb.index = 0;
        this.focusBindings.add(gb);
        keyboard = new KeyboardHelper(this.getContext(), 1);
        keyboard.attachView(this.priceInput);
        gb = new FocusBinding(this, null);
        gb.view = this.priceInput;
        gb.keyboard = keyboard;
        gb.index = 1;
        this.focusBindings.add(gb);
        keyboard = new KeyboardHelper(this.getContext(), 2);
        keyboard.attachView(this.quantityInput);
        gb = new FocusBinding(this, null);
        gb.view = this.quantityInput;
        gb.index = 2;
        gb.keyboard = keyboard;
        this.focusBindings.add(gb);
    }

    /**
     * Hides and releases each keyboard but leaves the entries in the list; onForeground rebuilds
     * them before next use.
     */
    private void releaseFocusedBindings() {
        if (this.focusBindings != null && this.focusBindings.size() > 0) {
            for (int index = 0; index < this.focusBindings.size(); ++index) {
                FocusBinding binding = (FocusBinding) this.focusBindings.get(index);
                if (binding != null) {
                    KeyboardHelper keyboard = binding.keyboard;
                    if (keyboard != null) {
                        keyboard.hide();
                        keyboard.release();
                    }
                }
            }
        }
    }

    /**
     * Clears the suggestion results and closes the search-log cursor, then tells the list its data
     * changed.
     */
    private void refreshAdapters() {
        if (this.suggestionAdapter != null) {
            this.suggestionAdapter.clearResults();
        }
        if (this.searchLogAdapter != null) {
            this.searchLogAdapter.closeCursor();
            this.searchLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the quote view; onClick calls it after a confirmed order.
     */
    private void clearStockData() {
        this.stockDataView.clearData();
    }

    /**
     * Loads the stock in the given row with its quantity as availableVolume, then takes the same
     * path as notifySelectStock: quote view request and message 3.
     */
    @Override
    public void notifySelectColumn(int row) {
        if (stockCodes != null && stockQuantities != null && row <= stockCodes.length && row <= stockQuantities.length) {
            currentStock = new EQBasicStockInfo(null, stockCodes[row]);
            currentStock.availableVolume = stockQuantities[row];
            stockDataView.setStockInfo(currentStock);
            stockDataView.request();
            clearFocus();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = currentStock.mStockCode;
            this.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Posted so the price-type dialog opens after the current event has been handled.
     */
    public void showShiJiaDialog() {
        this.post(new ShiJiaDialogRunnable(this));
    }


    @Override
    public void lock() { }

    /**
     * Only the length is checked: "123456" passes, "12345" fails, and six letters would also pass.
     */
    private boolean isValidStockCode(String paramString) {
        boolean valid = false;
        if (paramString != null && paramString.length() == 6) {
            valid = true;
        }
        return valid;
    }

    /**
     * Ignores null, "" and "--"; a tapped price fills the input, which fires PriceTextWatcher, and
     * the cursor moves to the end.
     */
    @Override
    public void notifySelectPrice(String priceString) {
        if (priceString != null && !"".equals(priceString) && !"--".equals(priceString)) {
            priceInput.setText(priceString);
            priceInput.requestFocus();
            Editable editable = priceInput.getText();
            if (editable != null) {
                String value = editable.toString();
                if (value != null) {
                    Selection.setSelection(editable, value.length());
                }
            }
        }
    }

    /**
     * Message 3 makes the handler clear the page, put the code in the input and query the server
     * for it.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo credential) {
        currentStock = credential;
        stockDataView.setStockInfo(currentStock);
        stockDataView.request();
        clearFocus();
        Message message = new Message();
        message.what = 3;
        message.obj = credential.mStockCode;
        messageHandler.sendMessage(message);
    }

    /**
     * Has an empty body.
     */
    @Override
    public void notifyDialogClick(boolean param1, int param2) {

    }

    @Override
    public void onActivity() { }

    /**
     * Checks in this order: code of length 6 (error 0), a price only when the check box is off
     * (error 1), a quantity (error 2, worded for sell when neither a buy page nor credit buy);
     * each failure posts message 4 and returns null.
     */
    private String buildOrderRequest(String paramString1, String paramString2, boolean paramBoolean) {
        String request = null;
        String stockCode = this.stockCodeInput.getText().toString();
        String orderPrice = this.priceInput.getText().toString();
        String orderQuantity = this.quantityInput.getText().toString();

        ErrorMessage msg = new ErrorMessage(this);
        Message mm = new Message();
        mm.what = 4;
        if (!this.isValidStockCode(stockCode)) {
            ErrorMessage.setCode(msg, 0);
            ErrorMessage.setText(msg, this.getResources().getString(2131296651));
            mm.obj = msg;
            this.messageHandler.sendMessage(mm);
        } else if (!creditCheckBox.isChecked() && ("".equals(orderPrice) || orderPrice == null)) {
            ErrorMessage.setCode(msg, 1);
            ErrorMessage.setText(msg, this.getResources().getString(2131296653));
            mm.obj = msg;
            this.messageHandler.sendMessage(mm);
        } else if ("".equals(orderQuantity) || orderQuantity == null) {
            int rid = (!this.isBuyPage && !this.isCreditBuy) ? 2131296656 : 2131296655;
            ErrorMessage.setText(msg, this.getResources().getString(rid));
            ErrorMessage.setCode(msg, 2);
            mm.obj = msg;
            this.messageHandler.sendMessage(mm);
        } else {
            StringBuilder sbRequest = new StringBuilder();
            // With the check box on the price is sent as -1 and the price type as control 2213,
            // with no reqctrl line; with it off, e.g. code 123456, price 10.5, quantity 100 on a
            // buy page gives
            // "reqctrl=5113\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=123456\nctrlid_1=2127\nctrlvalue_1=10.5\nctrlid_2=36615\nctrlvalue_2=100".
            if (creditCheckBox.isChecked()) {
                sbRequest.append("ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=").append(stockCode).append("\nctrlid_1=2127").append("\n").append("ctrlvalue_1=").append("-1").append("\n").append("ctrlid_2=").append(paramString1).append("\n").append("ctrlvalue_2=").append(orderQuantity).append("\nctrlid_3=2213").append("\nctrlvalue_3=").append(selectedPriceType);
            } else {
                sbRequest.append("reqctrl=").append(paramString2).append("\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=").append(stockCode).append("\nctrlid_1=2127").append("\n").append("ctrlvalue_1=").append(orderPrice).append("\n").append("ctrlid_2=").append(paramString1).append("\n").append("ctrlvalue_2=").append(orderQuantity);
            }
            request = sbRequest.toString();
            // Blocks a second submit until one of the dismiss or cancel listeners, or the dialog
            // buttons in onClick, make it clickable again.
            submitButton.setClickable(false);
        }
        return request;
    }

    /**
     * The flag makes receive drop quotes; the stock view comes back if hidden, keyboards are
     * released and the adapters cleared.
     */
    @Override
    public void onBackground() {
        isBackground = true;
        toggleStockView(false);
        releaseFocusedBindings();
        refreshAdapters();
        if (pageType == 4){
        }
    }

    /**
     * Sends control 2102 with the typed code under pageCode; the reply arrives in receive as a
     * quote.
     */
    private void queryStockInfo() {
        String searchSendMsg = this.buildSearchRequest();
        if (searchSendMsg != null) {
            String sendMsg = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + this.stockCodeInput.getText().toString();
            int paramInt = this.pageCode;
            int resolveRequestId = this.resolveRequestId();
            RequestSender.sendRequest(2604, paramInt, resolveRequestId, sendMsg);
        }
    }

    private String buildSearchRequest() {
        String stockCodeText =this.stockCodeInput.getText().toString();
        StringBuilder sb = new StringBuilder();
        sb.append("reqtype=262144")
                .append("\n")
                .append("ctrlcount=1")
                .append("\n")
                .append("ctrlid_0=2102")
                .append("\n")
                .append("ctrlvalue_0=").append(stockCodeText);
        return sb.toString();
    }

    /**
     * Reached from handler messages 3, 6 and 8 and from the delayed quote refresh; a null code or
     * missing input sends nothing.
     */
    private void onSearchChanged(String paramString) {
        if (this.stockCodeInput != null && paramString != null) {
            this.queryStockInfo();
        }
    }

    /**
     * Checking the box reapplies the price type when a stock is loaded (the name is not the
     * placeholder), hides keyboards and swaps the plain layout for the credit layout; unchecking
     * swaps them back.
     */
    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramBoolean) {
                if (!stockNameView.getText().equals("股票名称")) {
                    applyPriceTypeSelection();
                }
                this.hideSoftKeyboard();
                this.normalTradeLayout.setVisibility(View.GONE);
                this.creditLayout.setVisibility(View.VISIBLE);
        } else {
            this.normalTradeLayout.setVisibility(View.VISIBLE);
            this.creditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        ErrorMessage msg = new ErrorMessage(this);
        Message mm = new Message();
        // Both ids take the submit path; an empty code, or the credit layout showing with the
        // placeholder price type "不支持市价委托", posts an error instead of an order.
        if (viewId == 2131099713 || viewId == 2131100428) {
            this.handleViewFocus((View) null);
            String stockCode = this.stockCodeInput.getText().toString();
            if (stockCode != null && !"".equals(stockCode)) {
                if (this.creditLayout.getVisibility() == 8 || !this.priceTypeButton.getText().toString().equals("不支持市价委托")) {
                    // Page types 1 and 4 send buy orders, 2 and 3 sell orders; the quantity is
                    // cleared after buildOrderRequest has read it.
                    if (this.pageType == 1) {
                        this.submitBuyOrder();
                    } else if (this.pageType == 2) {
                        this.submitSellOrder();
                    } else if (this.pageType == 3) {
                        this.submitSellOrder();
                    } else if (this.pageType == 4) {
                        this.submitBuyOrder();
                    }
                    this.quantityInput.setText((CharSequence) null);
                } else {
                    ErrorMessage.setCode(msg, 0);
                    ErrorMessage.setText(msg, this.getResources().getString(2131296969));
                    mm.what = 4;
                    mm.obj = msg;
                    this.messageHandler.sendMessage(mm);
                }
            } else {
                ErrorMessage.setCode(msg, 0);
                ErrorMessage.setText(msg, this.getResources().getString(2131296968));
                mm.what = 4;
                mm.obj = msg;
                this.messageHandler.sendMessage(mm);
            }
        } else {
            String inputText;
            if (v == this.stockCodeInput) {
                this.hideStockView();
                this.handleViewFocus(v);
                this.hideTradeSurface();
            } else if (v == this.priceInput || v == this.quantityInput) {
                this.handleViewFocus(v);
            } else if (v == this.dialogOkButton) {
                this.submitButton.setClickable(true);
                int instanceId;
                int pageId;
                if (this.pageType == 1) {
                    if (this.isCreditBuy) {
                        if (this.creditCheckBox.isChecked()) {
                            instanceId = this.resolveRequestId();
                            pageId = 1983;
                            String checked = "reqctrl=5122";
                            RequestSender.sendRequest(2604, pageId, instanceId, checked);
                        } else {
                            pageId = 1993;
                            instanceId = this.resolveRequestId();
                            String request = "";
                            RequestSender.sendRequest(2604, pageId, instanceId, request);
                        }
                    } else if (this.creditCheckBox.isChecked()) {
                        instanceId = this.resolveRequestId();
                        pageId = 1985;
                        String checked = "reqctrl=5122";
                        RequestSender.sendRequest(2604, pageId, instanceId, checked);
                    } else {
                        pageId = 1955;
                        instanceId = this.resolveRequestId();
                        String request = "";
                        RequestSender.sendRequest(2604, pageId, instanceId, request);
                    }
                } else if (this.pageType == 2) {
                    if (this.isCreditSell) {
                        if (this.creditCheckBox.isChecked()) {
                            instanceId = this.resolveRequestId();
                            pageId = 1984;
                            String checked = "reqctrl=5122";
                            RequestSender.sendRequest(2604, pageId, instanceId, checked);
                        } else {
                            pageId = 1995;
                            instanceId = this.resolveRequestId();
                            String request = "";
                            RequestSender.sendRequest(2604, pageId, instanceId, request);
                        }
                    } else {
                        pageId = 1956;
                        instanceId = this.resolveRequestId();
                        String request = "";
                        RequestSender.sendRequest(2604, pageId, instanceId, request);
                    }
                } else if (this.pageType == 3) {
                    if (this.creditCheckBox.isChecked()) {
                        instanceId = this.resolveRequestId();
                        pageId = 1976;
                        String checked = "reqctrl=5122";
                        RequestSender.sendRequest(2604, pageId, instanceId, checked);
                    } else {
                        pageId = 1958;
                        instanceId = this.resolveRequestId();
                        String request = "";
                        RequestSender.sendRequest(2604, pageId, instanceId, request);
                    }
                } else if (this.pageType == 4) {
                    if (this.creditCheckBox.isChecked()) {
                        instanceId = this.resolveRequestId();
                        pageId = 1964;
                        String checked = "reqctrl=5122";
                        RequestSender.sendRequest(2604, pageId, instanceId, checked);
                    } else {
                        pageId = 1957;
                        instanceId = this.resolveRequestId();
                        String request = "";
                        RequestSender.sendRequest(2604, pageId, instanceId, request);
                    }
                }
                // After the follow-up the page is reset: quote view emptied, inputs cleared
                // including the code, and no stock kept.
                this.clearStockData();
                this.clear(true);
                this.currentStock = null;
                if (this.confirmDialog != null) {
                    this.confirmDialog.dismiss();
                }
            } else if (v == this.stockCodeConfirmButton) {
                if (this.confirmDialog != null) {
                    this.confirmDialog.dismiss();
                }
                this.submitButton.setClickable(true);
                if (this.stockCodeInput.getText().toString().length() < 6) {
                    mm.what = 4;
                    ErrorMessage.setCode(msg, 0);
                    ErrorMessage.setText(msg, this.getResources().getString(2131296651));
                    mm.obj = msg;
                    this.messageHandler.sendMessage(mm);
                } else {
                    mm.what = 3;
                    mm.obj = this.stockCodeInput.getText().toString();
                    this.messageHandler.sendMessage(mm);
                }
            } else if (v == this.priceDownButton) {
                inputText = this.priceInput.getText().toString();
                if (inputText != null && !"".equals(inputText)) {
                    this.priceInput.requestFocus();
                    double price = Double.parseDouble(inputText);
                    double step;
                    if (this.priceDownButton != null) {
                        step = Double.parseDouble((String) this.priceDownButton.getText());
                    } else {
                        step = 0.01;
                    }
                    double newPrice = price - step;
                    if (!(newPrice > 0.0)) {
                        newPrice = price;
                    }
                    this.priceInput.setText(this.getPriceFormat("" + step).format(newPrice));
                    Editable text = this.priceInput.getText();
                    if (text != null) {
                        String value = text.toString();
                        if (value != null) {
                            Selection.setSelection(text, value.length());
                        }
                    }
                }
            } else if (v == this.priceUpButton) {
                inputText = this.priceInput.getText().toString();
                if (inputText != null && !"".equals(inputText)) {
                    this.priceInput.requestFocus();
                    double price = Double.parseDouble(inputText);
                    double step;
                    if (this.priceDownButton != null) {
                        step = Double.parseDouble((String) this.priceDownButton.getText());
                    } else {
                        step = 0.01;
                    }
                    price += step;
                    this.priceInput.setText(this.getPriceFormat("" + step).format(price));
                    Editable text = this.priceInput.getText();
                    if (text != null) {
                        String value = text.toString();
                        if (value != null) {
                            Selection.setSelection(text, value.length());
                        }
                    }
                }
            } else {
                // The query button goes to frame 2670; credit buy and credit sell use their own
                // parameters and navigation frame 2658; on page types 3 and 4 the button is hidden
                // and param stays null.
                if (viewId == 2131099695) {
                    RequestFrame frame = new RequestFrame(0, 2670);
                    EQGotoParam param = null;
                    if (this.pageType == 1) {
                        if (this.isCreditBuy) {
                            param = new EQGotoParam(0, 2659);
                            frame.setmPageNaviFrameId(2658);
                        } else {
                            param = new EQGotoParam(5, 2670);
                        }
                    } else if (this.pageType == 2) {
                        if (this.isCreditSell) {
                            param = new EQGotoParam(0, 2660);
                            frame.setmPageNaviFrameId(2658);
                        } else {
                            param = new EQGotoParam(5, 2671);
                        }
                    }
                    frame.setParam(param);
                    RequestSender.gotoFrame(frame);
                } else if (viewId == 2131099693) {
                    if (this.mainLayout.getVisibility() == View.VISIBLE) {
                        releaseFocusedBindings();
                        RequestSender.dispatchAction(new ActionEvent(1));
                        return;
                    }
                    this.handleViewFocus((View) null);
                    this.toggleStockView(true);
                    this.clear(true);
                    this.clearFocus();
                } else if (viewId == 2131099718) {
                    if (this.pageType == 2) {
                    }
                    inputText = this.stockCodeInput.getText().toString();
                    if (inputText != null && inputText.length() == 6) {
                        this.stockCodeInput.setText(inputText);
                        mm.what = 3;
                        mm.obj = inputText;
                        this.messageHandler.sendMessage(mm);
                    }
                } else if (viewId == 2131099702
                        && !this.stockNameView.getText().equals("股票名称")
                        && (this.creditLayout.getVisibility() == 8
                        || !this.priceTypeButton.getText().toString().equals("不支持市价委托"))) {
                    this.showShiJiaDialog();
                }
            }
        }
    }

    /**
     * Page type 3 list rows give the code without recording it; search-log rows and dropdown
     * suggestions are recorded first; all three then go through sendStockQuery with message 6.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View param2, int pos, long paramLong) {
        String stockCode = null;
        if (adapterView == this.resultListView) {
            if (this.pageType == 3) {
                if (this.searchResultAdapter == null) {
                    return;
                }
                stockCode = this.searchResultAdapter.getStockCode(pos);
            } else {
                if (this.searchLogAdapter == null) {
                    return;
                }
                stockCode = this.searchLogAdapter.getStockCode(pos);
                this.recordSearch(stockCode);
            }
        } else {
            if (this.suggestionAdapter == null) {
                return;
            }
            stockCode = this.suggestionAdapter.getStockCode(pos);
            this.recordSearch(stockCode);
        }
        this.sendStockQuery(stockCode, 6);
    }

    /**
     * Only key-down events (action 0) are handled; for the back key (4) all keyboards are hidden,
     * and the key is consumed if a price or quantity keyboard was hidden, otherwise only if search
     * mode was left.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != 0) {
            return false;
        } else {
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode != 4) {
                return handled;
            } else {
                int index = this.handleViewFocus((View) null);
                if (index != -1 && index != 0) {
                    return true;
                }
                return this.toggleStockView(false);
            }
        }
    }

    /**
     * Hides every bound keyboard and reports false.
     */
    @Override
    public boolean hideSoftKeyboard() {
        this.handleViewFocus((View) null);
        return false;
    }

    /**
     * Focus gain shows the bound keyboard; on the code input the cursor moves to the end and the
     * page enters search mode.
     */
    @Override
    public void onFocusChange(View key, boolean hasFocus) {
        if (hasFocus) {
            this.handleViewFocus(key);
            if (key == this.stockCodeInput) {
                Editable text = this.stockCodeInput.getText();
                if (text != null) {
                    String value = text.toString();
                    if (value != null) {
                        Selection.setSelection(text, value.length());
                    }
                }
                this.hideStockView();
                this.hideTradeSurface();
            }
        }
    }

    /**
     * Pages 2, 3 and 4 refresh their debt list and restore the panel; the bindings are rebuilt,
     * then the check box takes the saved per-page state unless the result panel was shown, and
     * setChecked fires onCheckedChanged.
     */
    @Override
    public void onForeground() {
        isBackground = false;
        if (pageType != 2) {
            if (pageType == 3 || pageType == 4) {
                debtQueryPage.sendRefreshRequest();
                this.showPanel(false);
            }
        } else {
            debtQueryPage.sendRefreshRequest();
            this.showPanel(false);
        }
        this.clearFocus();
        bindFocusFields();
        if (!isDialogShown) {
            boolean rzrqBooleanDisplay = AppContext.getInstance().getRuntimeDataManager().isUseShijia(pageType);
            if (rzrqBooleanDisplay) {
                this.normalTradeLayout.setVisibility(View.GONE);
                this.creditLayout.setVisibility(View.VISIBLE);
                this.creditCheckBox.setChecked(true);
            } else {
                this.normalTradeLayout.setVisibility(View.VISIBLE);
                this.creditLayout.setVisibility(View.GONE);
                this.creditCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Acts only for IME action id 7: the first suggestion wins when any exist, otherwise the typed
     * text if StringUtil accepts it as a stock code; exceptions from the suggestion path are
     * dropped.
     */
    @Override
    public void onImeAction() {
        if (stockCodeInput != null && this.stockCodeInput.getImeActionId() == 7) {
            if (this.suggestionAdapter.getCount() > 0) {
                try {
                    String stockCode = this.suggestionAdapter.getStockCode(0);
                    this.recordSearch(stockCode);
                    this.sendStockQuery(stockCode, 6);
                } catch (Exception e) {
                }
            } else {
                String input = this.stockCodeInput.getText().toString();
                if (StringUtil.isStockCode(input)) {
                    this.sendStockQuery(input, 8);
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate() { }

    /**
     * Unregisters this instance and saves the check-box state for this page type, which
     * onForeground reads back, unless the result panel was shown.
     */
    @Override
    public void onRemove() {
        if (suggestionAdapter != null) {
            suggestionAdapter.setListener(this);
        }
        if (pageType == 4) {
        }
        InstanceRegistry.remove(this);
        if (!isDialogShown) {
            RuntimeDataManager userInfo = AppContext.getInstance().getRuntimeDataManager();
            if (creditCheckBox.isChecked()) {
                userInfo.setUseShijia(pageType, true);
            } else {
                userInfo.setUseShijia(pageType, false);
            }
        }
    }

    /**
     * Moving a finger on the list (action 2, ACTION_MOVE) hides the keyboards; returning false
     * lets the list still scroll.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (view == this.resultListView && 2 == action) {
            this.handleViewFocus((View) null);
        }
        return false;
    }

    /**
     * Type 5 carries a frame id: 2656 credit buy, 2657 credit sell with the sell frame shown, 2650
     * the result panel; type 6 carries "KIND=CODE", e.g. "DBPSELL=123456" sets credit sell and
     * stock 123456, and needs exactly one '='.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        if (paramRuntimeParam != null) {
            if (5 == paramRuntimeParam.getType()) {
                int frameId = (Integer) paramRuntimeParam.getValue();
                if (frameId == 2656) {
                    isCreditBuy = true;
                    messageHandler.sendEmptyMessage(10);
                } else if (frameId == 2657) {
                    isCreditSell = true;
                    this.sellFrame.setVisibility(View.VISIBLE);
                    this.buyFrame.setVisibility(View.GONE);
                    messageHandler.sendEmptyMessage(10);
                } else if (frameId == 2650) {
                    showResultPanel();
                }
            } else if (6 == paramRuntimeParam.getType()) {
                String[] stringArray = ((String) paramRuntimeParam.getValue()).split("=");
                if (stringArray != null && stringArray.length == 2) {
                    String type = stringArray[0];
                    String stockCode = stringArray[1];
                    if ("DBPSELL".equals(type)) {
                        this.isCreditSell = true;
                        this.messageHandler.sendEmptyMessage(10);
                    } else if ("DBPBUY".equals(type)) {
                        this.isCreditBuy = true;
                        this.messageHandler.sendEmptyMessage(10);
                    }
                    this.currentStock = new EQBasicStockInfo(null, stockCode);
                }
            } else if (paramRuntimeParam.getType() == 0) {
                // A stock object on the credit-sell, 3 and 4 pages queries it and marks the next
                // quote to schedule a refresh; on plain page type 2 it opens the result panel and
                // queries it.
                Object value = paramRuntimeParam.getValue();
                if (value instanceof EQBasicStockInfo) {
                    EQBasicStockInfo stockInfo = (EQBasicStockInfo) value;
                    if (stockInfo != null) {
                        this.currentStock = stockInfo;
                    }
                    if (this.pageType == 2 && this.isCreditSell || this.pageType == 3 || this.pageType == 4) {
                        this.pendingQuoteRequest = true;
                        this.stockDataView.setStockInfo(this.currentStock);
                        this.stockDataView.request();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = this.currentStock.mStockCode;
                        this.messageHandler.sendMessage(msg);
                    }
                    if (this.pageType == 2 && !this.isCreditSell) {
                        this.showResultPanel();
                        this.stockDataView.setStockInfo(this.currentStock);
                        this.stockDataView.request();
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = this.currentStock.mStockCode;
                        this.messageHandler.sendMessage(msg);
                    }
                }
            }

        }
    }

    /**
     * Sets the flag that freezes the saved check-box state, shows the sell frame, and message 11
     * hides the check box.
     */
    private void showResultPanel() {
        this.isDialogShown = true;
        this.sellFrame.setVisibility(View.VISIBLE);
        this.buyFrame.setVisibility(View.GONE);
        this.messageHandler.sendEmptyMessage(11);
    }

    /**
     * Logged out goes to the log-in frame; a known stock is queried; page type 1 without a stock
     * sends request 20111 directly.
     */
    @Override
    public void request() {
        this.stockCodeInput.getText().toString();
        boolean isSwitchOn = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isSwitchOn) {
            this.sendSwitchRequest();
        } else if (this.currentStock != null) {
            this.stockDataView.setStockInfo(this.currentStock);
            this.stockDataView.request();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = this.currentStock.mStockCode;
            this.messageHandler.sendMessage(msg);
        } else if (this.pageType == 1) {
            RequestSender.sendRequestDirect(2604, 20111, this.resolveRequestId(), "");
        }
    }

    /**
     * Every reply goes to the handler rather than touching views here; quotes are dropped in the
     * background, and the first quote after a pending flag schedules a delayed refresh.
     */
    @Override
    public void receive(Response paramResponse) {
        int errorCode = 0;
        if (paramResponse instanceof QuoteMessage) {
            if (!this.isBackground) {
                QuoteMessage ctrlStruct = (QuoteMessage) paramResponse;
                Message message = new Message();
                message.what = 1;
                message.obj = ctrlStruct;
                messageHandler.sendMessage(message);
                if (this.pendingQuoteRequest) {
                    this.scheduleDataLoad();
                    this.pendingQuoteRequest = false;
                }
            }
        } else if (paramResponse instanceof TextResponse) {
            TextResponse response = (TextResponse) paramResponse;
            response.getId();
            String msg = response.getContent();
            // The warning text must appear after index 0; text starting with it, or any other
            // text, goes to message 2 as a normal result.
            if (msg.indexOf("请注意退市风险") > 0) {
                errorCode = 3005;
            }

            Message msgs = new Message();
            switch (errorCode) {
                case 3005:
                    msgs.what = 12;
                    msgs.obj = response;
                    messageHandler.sendMessage(msgs);
                    break;
                default:
                    msgs.what = 2;
                    msgs.obj = response;
                    messageHandler.sendMessage(msgs);
            }
        } else if (paramResponse instanceof TableResponse) {
            TableResponse tableResponse = (TableResponse) paramResponse;
            Message message = new Message();
            message.what = 7;
            message.obj = tableResponse;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void requestHelp(StuffBaseStruct paramResponse) { }

    @Override
    public void requestNextPage(int paramInt) { }

    /**
     * Decimals are counted after the dot of the step: "0.01" gives 2 and the shared "#0.00", while
     * "0.001" gives 3 and a new "#0.000".
     */
    private DecimalFormat getPriceFormat(String price) {
        DecimalFormat result;
        int l = (price.length() - price.indexOf(".")) - 1;
        if (l < 3) {
            result = this.priceFormat;
        } else {
            StringBuffer pattern = new StringBuffer("#0.");

            for (int m = 0; l > m; m++) {
                pattern.append("0");
            }

            result = new DecimalFormat(pattern.toString());
        }
        return result;
    }

    /**
     * Rounds down to a multiple of 100: "1234" gives 1200 and "99" gives 0; text that fails to
     * parse also gives 0.
     */
    private int parseRoundedInt(String value) {
        int number = 0;
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return number - number % 100;
    }

    @Override
    public void unlock() { }

    /**
     * The static forwarders and accessors from here down let the nested classes reach private
     * fields and methods; each one only makes the call, read or write in its body.
     */
    public static void forwardQuote(GuoJinRzrqTransaction param,QuoteMessage struct) {
        param.applyQuoteData(struct);
    }

    public static void forwardList(GuoJinRzrqTransaction param,TableResponse struct) {
        param.applyListData(struct);
    }

    public static void forwardError(GuoJinRzrqTransaction param,TextResponse struct) {
        param.showTradeResultDialog(struct);
    }

    public static void forwardStockQuery(GuoJinRzrqTransaction param,String struct, int cont) {
        param.sendStockQuery(struct, cont);
    }

    public static void forwardOrderMessage(GuoJinRzrqTransaction param,ErrorMessage order) {
        param.showOrderMessage(order);
    }

    public static void forwardConfirmDialog(GuoJinRzrqTransaction param,TextResponse order) {
        param.showConfirmDialog(order);
    }

    public static void forwardSearchLog(GuoJinRzrqTransaction param,String order) {
        param.recordSearch(order);
    }

    public static void recordSearchFor(GuoJinRzrqTransaction param,String order) {
        param.onSearchChanged(order);
    }

    public static boolean toggleStockViewFor(GuoJinRzrqTransaction param,boolean order) {
        return param.toggleStockView(order);
    }

    public static CheckBox getCreditCheckBox(GuoJinRzrqTransaction param) {
        return param.creditCheckBox;
    }

    public static int getPageType(GuoJinRzrqTransaction param) {
        return param.pageType;
    }

    public static Button getPriceTypeButton(GuoJinRzrqTransaction param) {
        return param.priceTypeButton;
    }

    public static boolean getCreditSwitch(GuoJinRzrqTransaction param) {
        return param.creditSwitch;
    }

    /**
     * Returns the value just assigned, as every set accessor below does.
     */
    public static boolean setCreditSwitch(GuoJinRzrqTransaction param,boolean order) {
        return param.creditSwitch = order;
    }

    public static EditText getQuantityInput(GuoJinRzrqTransaction param) {
        return param.quantityInput;
    }

    public static Button getSubmitButton(GuoJinRzrqTransaction param) {
        return param.submitButton;
    }

    public static TextView getLimitDownView(GuoJinRzrqTransaction param) {
        return param.limitDownView;
    }

    public static boolean isCreditBuy(GuoJinRzrqTransaction param) {
        return param.isCreditBuy;
    }

    public static TextView getBuyableView(GuoJinRzrqTransaction param) {
        return param.buyableView;
    }

    public static AutoCompleteTextView getStockCodeInput(GuoJinRzrqTransaction param) {
        return param.stockCodeInput;
    }

    public static int getSelectedTypeIndex(GuoJinRzrqTransaction param) {
        return param.selectedTypeIndex;
    }

    public static String[] getSellTypeNameArray(GuoJinRzrqTransaction param) {
        return param.sellTypeNameArray;
    }

    public static String getPriceModeStatus(GuoJinRzrqTransaction param) {
        return param.priceModeStatus;
    }

    public static DebtQueryHelper setDebtQueryHelper(GuoJinRzrqTransaction param,DebtQueryHelper debtQueryHelper) {
        return param.debtQueryHelper = debtQueryHelper;
    }

    public static Button getQueryButton(GuoJinRzrqTransaction param) {
        return param.queryButton;
    }

    public static String[] getBuyTypeNameArray(GuoJinRzrqTransaction param) {
        return param.buyTypeNameArray;
    }

    public static String setBuyableQuantity(GuoJinRzrqTransaction param,String param1) {
        return param.buyableQuantity = param1;
    }

    public static String setSellableQuantity(GuoJinRzrqTransaction param,String param1) {
        return param.sellableQuantity = param1;
    }

    public static Vector getSellTypeCodes(GuoJinRzrqTransaction param) {
        return param.sellTypeCodes;
    }

    public static DebtQueryHelper getDebtQueryHelper(GuoJinRzrqTransaction param) {
        return param.debtQueryHelper;
    }

    public static int setSelectedTypeIndex(GuoJinRzrqTransaction param,int param1) {
        return param.selectedTypeIndex = param1;
    }

    public static TextView setStockLabelView(GuoJinRzrqTransaction param,TextView param1) {
        return param.stockLabelView = param1;
    }

    public static Vector getBuyTypeCodes(GuoJinRzrqTransaction param) {
        return param.buyTypeCodes;
    }

    public static String setLastQuery(GuoJinRzrqTransaction param,String param1) {
        return param.lastQuery = param1;
    }

    public static int resolveRequestIdFor(GuoJinRzrqTransaction param) {
        return param.resolveRequestId();
    }

    public static TextView getMaxQuantityView(GuoJinRzrqTransaction param) {
        return param.maxQuantityView;
    }

    public static int getPageCode(GuoJinRzrqTransaction param) {
        return param.pageCode;
    }

    public static int setPageCode(GuoJinRzrqTransaction param,int param1) {
        return param.pageCode = param1;
    }

    public static String setSelectedPriceType(GuoJinRzrqTransaction param,String param1) {
        return param.selectedPriceType = param1;
    }

    public static String getSellableQuantity(GuoJinRzrqTransaction param) {
        return param.sellableQuantity;
    }

    public static EditText getPriceInput(GuoJinRzrqTransaction param) {
        return param.priceInput;
    }

    public static String getBuyableQuantity(GuoJinRzrqTransaction param) {
        return param.buyableQuantity;
    }

    public static boolean isCreditSell(GuoJinRzrqTransaction param) {
        return param.isCreditSell;
    }

    public static String getLastSearchKey(GuoJinRzrqTransaction param) {
        return param.lastSearchKey;
    }

    public static RzrqDebtQueryPage getDebtQueryPage(GuoJinRzrqTransaction param) {
        return param.debtQueryPage;
    }

    public static LinearLayout getSearchLogLayout(GuoJinRzrqTransaction param) {
        return param.searchLogLayout;
    }

    public static LinearLayout setSearchLogLayout(GuoJinRzrqTransaction param,LinearLayout sch) {
        return param.searchLogLayout = sch;
    }

    public static StockListAdapter getSearchResultAdapter(GuoJinRzrqTransaction param) {
        return param.searchResultAdapter;
    }

    public static TextView getStockLabelView2(GuoJinRzrqTransaction param) {
        return param.stockLabelView;
    }

    public static ButtonClickHandler getButtonClickHandler(GuoJinRzrqTransaction param) {
        return param.buttonClickHandler;
    }

    /**
     * Shows the keyboard bound to the view once the current event has been handled.
     */
    static class ShowKeyboardRunnable implements Runnable {
        private final GuoJinRzrqTransaction page;
        private final View view;

        ShowKeyboardRunnable(GuoJinRzrqTransaction page, View view) {
            this.page = page;
            this.view = view;
        }

        @Override
        public void run() {
            // focusBindings is null until bindFocusFields first runs in onForeground.
            if (page.focusBindings == null) {
                return;
            }
            for (int i = 0; i < page.focusBindings.size(); i++) {
                FocusBinding binding = (FocusBinding) page.focusBindings.get(i);
                if (binding != null && binding.view == view && binding.keyboard != null) {
                    page.showKeyboardIfNeeded(binding.keyboard);
                }
            }
        }
    }

    /**
     * UI-thread messages: 1 quote, 2 text reply, 3 query a code, 4 input error, 5 not logged in,
     * 6 code picked from a list, 7 table, 8 typed code, 10 credit buy/sell page, 11 result panel
     * shown, 12 delisting-risk warning.
     */
    static class TransactionHandler extends Handler {
        private final GuoJinRzrqTransaction page;

        TransactionHandler(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case expects msg.obj to hold the type its sender posted; a wrong type fails at
            // the cast.
            switch (msg.what) {
                case 1:
                    forwardQuote(page, (QuoteMessage) msg.obj);
                    break;
                case 2:
                    forwardError(page, (TextResponse) msg.obj);
                    break;
                // Message 3 clears the page including the code, writes the code back (which also
                // fires StockCodeTextWatcher) and queries the server.
                case 3:
                    page.clear(true);
                    getStockCodeInput(page).setText((String) msg.obj);
                    recordSearchFor(page, (String) msg.obj);
                    break;
                case 4:
                    forwardOrderMessage(page, (ErrorMessage) msg.obj);
                    break;
                case 5:
                    ToastUtil.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                // A pick from a list also leaves search mode first and drops focus before
                // querying.
                case 6:
                    toggleStockViewFor(page, true);
                    page.clear(true);
                    page.clearFocus();
                    getStockCodeInput(page).setText((String) msg.obj);
                    recordSearchFor(page, (String) msg.obj);
                    break;
                // After filling the rows, the list block is hidden when the adapter is empty and
                // shown otherwise, on every page but 4.
                case 7: {
                    forwardList(page, (TableResponse) msg.obj);
                    StockListAdapter adapter = getSearchResultAdapter(page);
                    if (getPageType(page) != 4 && adapter != null) {
                        LinearLayout listLayout = (LinearLayout) page.findViewById(2131099719);
                        listLayout.setVisibility(adapter.getCount() <= 0 ? View.GONE : View.VISIBLE);
                    }
                    break;
                }
                // Typed input clears everything except the code input, which already holds the
                // code.
                case 8:
                    toggleStockViewFor(page, false);
                    page.clear(false);
                    recordSearchFor(page, (String) msg.obj);
                    break;
                // Credit buy is tested before credit sell, so the buy label wins if both flags are
                // set.
                case 10:
                    if (isCreditBuy(page)) {
                        getQueryButton(page).setVisibility(View.INVISIBLE);
                        getSubmitButton(page).setText("信用买入");
                    } else if (isCreditSell(page)) {
                        getQueryButton(page).setVisibility(View.INVISIBLE);
                        getSubmitButton(page).setText("信用卖出");
                        getLimitDownView(page).setText("跌停价");
                    }
                    break;
                case 11:
                    getCreditCheckBox(page).setVisibility(View.GONE);
                    break;
                case 12:
                    forwardConfirmDialog(page, (TextResponse) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the code text from before each edit; it is recorded with the chosen stock.
     */
    static class StockCodeTextWatcher implements TextWatcher {
        private final GuoJinRzrqTransaction page;

        StockCodeTextWatcher(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Receives the text before the edit, which recordSearch later stores beside the chosen
            // code.
            setLastQuery(page, s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The amount view is hidden while the quantity or the price is empty.
     */
    static class QuantityTextWatcher implements TextWatcher {
        private final GuoJinRzrqTransaction page;

        QuantityTextWatcher(GuoJinRzrqTransaction page) {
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
            String quantity = s.toString();
            String price = getPriceInput(page).getText().toString();
            // Hides the amount view only; nothing in this watcher shows it again.
            if ("".equals(quantity) || "".equals(price)) {
                getMaxQuantityView(page).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A non-empty price asks the server again for the buyable and sellable amounts at that price.
     */
    static class PriceTextWatcher implements TextWatcher {
        private final GuoJinRzrqTransaction page;

        PriceTextWatcher(GuoJinRzrqTransaction page) {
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
            String price = s.toString();
            if ("".equals(price)) {
                return;
            }
            // The helper is made once on the first non-empty price and reused, so its pending
            // callback can be replaced.
            if (getDebtQueryHelper(page) == null) {
                setDebtQueryHelper(page, new DebtQueryHelper(page));
            }
            getDebtQueryHelper(page).request(price);
        }
    }

    /**
     * Debounces price edits: each call drops the request still waiting and sends the last one
     * 20 ms later. The reply (controls 36614 and 36620) reaches the page's receive.
     */
    static class DebtQueryHelper implements Runnable {
        private static final long DELAY = 20;
        private final GuoJinRzrqTransaction page;
        private String requestText;

        DebtQueryHelper(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        void request(String price) {
            // The last price wins: typing "1", "12" and "12.5" within 20 ms sends one request, for
            // "12.5".
            requestText = "reqtype=262144\nctrlcount=1\nctrlid_0=2127\nctrlvalue_0=" + price;
            // Removing the callback first keeps at most one pending send per helper.
            page.removeCallbacks(this);
            page.postDelayed(this, DELAY);
        }

        @Override
        public void run() {
            // Uses the current pageCode and instance id when the delayed send runs, not when the
            // price was typed.
            RequestSender.sendRequest(2604, getPageCode(page), resolveRequestIdFor(page), requestText);
        }
    }

    /**
     * Runs on the scheduler thread and posts the quote query for the current code to the UI.
     */
    static class QuoteRefreshRunnable implements Runnable {
        private final GuoJinRzrqTransaction page;

        QuoteRefreshRunnable(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void run() {
            // The scheduler thread may not touch views, so the query is posted to the page's UI
            // thread.
            page.post(new Runnable() {
                @Override
                public void run() {
                    recordSearchFor(page, getStockCodeInput(page).getText().toString());
                }
            });
        }
    }

    /**
     * Runs on the scheduler thread and posts the debt list refresh to the UI.
     */
    static class DebtRefreshRunnable implements Runnable {
        private final GuoJinRzrqTransaction page;

        DebtRefreshRunnable(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void run() {
            page.post(new Runnable() {
                @Override
                public void run() {
                    RzrqDebtQueryPage debtPage = getDebtQueryPage(page);
                    if (debtPage != null) {
                        debtPage.sendRefreshRequest();
                    }
                }
            });
        }
    }

    /**
     * 市价委托方式：status "0" lists the sell types, "1" the buy types.
     */
    static class ShiJiaDialogRunnable implements Runnable {
        private final GuoJinRzrqTransaction page;

        ShiJiaDialogRunnable(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void run() {
            // With a price mode other than "0" or "1" no dialog is shown.
            String[] names = ButtonClickHandler.typeNames(page);
            if (names == null) {
                return;
            }
            new AlertDialog.Builder(page.getContext()).setTitle("市价委托方式")
                    .setSingleChoiceItems(names, getSelectedTypeIndex(page), getButtonClickHandler(page))
                    .setNegativeButton("取消", getButtonClickHandler(page)).create().show();
        }
    }

    /**
     * A choice in the price-type dialog stores its index and method code and shows its name;
     * cancel keeps the last choice.
     */
    static class ButtonClickHandler implements DialogInterface.OnClickListener {
        private final GuoJinRzrqTransaction page;
        /**
         * Starts at the value given in initViews and follows the last valid choice.
         */
        private int index;

        ButtonClickHandler(GuoJinRzrqTransaction page, int index) {
            this.page = page;
            this.index = index;
        }

        static String[] typeNames(GuoJinRzrqTransaction page) {
            String status = getPriceModeStatus(page);
            if ("0".equals(status)) {
                return getSellTypeNameArray(page);
            } else if ("1".equals(status)) {
                return getBuyTypeNameArray(page);
            }
            return null;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Negative which values come from the dialog's buttons, such as cancel, and change
            // nothing.
            if (which >= 0) {
                String[] names = typeNames(page);
                Vector codes = "0".equals(getPriceModeStatus(page)) ? getSellTypeCodes(page) : getBuyTypeCodes(page);
                // A choice beyond either the names or the codes is ignored, so mismatched config
                // lengths cannot index past a list.
                if (names != null && which < names.length && which < codes.size()) {
                    index = which;
                    setSelectedTypeIndex(page, index);
                    getPriceTypeButton(page).setText(names[index]);
                    setSelectedPriceType(page, (String) codes.elementAt(index));
                }
            }
            // The dialog closes for choices and cancel alike.
            dialog.dismiss();
        }
    }

    /**
     * The history block is hidden once it has slid away; with the flag set the quantity input
     * takes the focus.
     */
    static class SearchLogAnimationListener implements Animation.AnimationListener {
        private final GuoJinRzrqTransaction page;
        private final View layout;
        private final boolean focusQuantity;

        SearchLogAnimationListener(GuoJinRzrqTransaction page, View layout, boolean focusQuantity) {
            this.page = page;
            this.layout = layout;
            this.focusQuantity = focusQuantity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            layout.setVisibility(View.GONE);
            if (focusQuantity) {
                getQuantityInput(page).requestFocus();
            }
        }
    }

    /**
     * A closed dialog gives the submit button back, which a sent order disabled.
     */
    static class ResultDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinRzrqTransaction page;

        ResultDialogDismissListener(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * Confirm dialog close returns the submit button, however the dialog was closed.
     */
    static class ConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinRzrqTransaction page;

        ConfirmDialogDismissListener(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * Closing the input-error alert returns the submit button.
     */
    static class OrderMessageDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinRzrqTransaction page;

        OrderMessageDismissListener(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * Closes the input error and moves the focus to the field that failed: 0 code, 1 price,
     * 2 quantity.
     */
    static class OrderMessageClickListener implements DialogInterface.OnClickListener {
        private final GuoJinRzrqTransaction page;
        private final int code;

        OrderMessageClickListener(GuoJinRzrqTransaction page, int code) {
            this.page = page;
            this.code = code;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (code == 0) {
                getStockCodeInput(page).requestFocus();
            } else if (code == 1) {
                getPriceInput(page).requestFocus();
            } else if (code == 2) {
                getQuantityInput(page).requestFocus();
            }
        }
    }

    /**
     * "继续买入" on the delisting-risk warning asks the server for the second confirmation.
     */
    static class ContinueBuyConfirmListener implements DialogInterface.OnClickListener {
        private final GuoJinRzrqTransaction page;

        ContinueBuyConfirmListener(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends request 2617 under 1835 with an empty body; the alert closes itself after a
            // button click.
            RequestSender.sendRequest(2617, 1835, resolveRequestIdFor(page), "");
        }
    }

    /**
     * Cancel on the delisting-risk warning closes it and returns the submit button, which
     * buildOrderRequest disabled.
     */
    static class ContinueBuyCancelListener implements DialogInterface.OnClickListener {
        private final GuoJinRzrqTransaction page;

        ContinueBuyCancelListener(GuoJinRzrqTransaction page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            getSubmitButton(page).setClickable(true);
        }
    }

    /**
     * One row of the page-3 list: field id (2103 name, 2102 code) to value.
     */
    static class StockListItem {
        private final HashMap<Integer, String> values = new HashMap<Integer, String>();

        /**
         * The adapter argument is not stored; the row only keeps its field map.
         */
        StockListItem(StockListAdapter adapter) {
        }

        void setValue(int fieldId, String value) {
            values.put(fieldId, value);
        }

        String getValue(int fieldId) {
            return values.get(fieldId);
        }
    }

    /**
     * The page-3 list: name over code.
     */
    static class StockListAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList items = new ArrayList();

        StockListAdapter(Context context) {
            this.context = context;
        }

        ArrayList getItems() {
            return items;
        }

        /**
         * Reads column 2102 of the row at position; a row built from a reply without that column
         * gives null.
         */
        String getStockCode(int position) {
            return ((StockListItem) items.get(position)).getValue(2102);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // Inflates the platform two-line row only when no recycled view is given; a
                // recycled view is refilled.
                view = android.view.LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            StockListItem item = (StockListItem) items.get(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getValue(2103));
            ((TextView) view.findViewById(android.R.id.text2)).setText(item.getValue(2102));
            return view;
        }
    }
}
