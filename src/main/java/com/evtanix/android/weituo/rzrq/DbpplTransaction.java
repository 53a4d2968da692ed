/*
 * Builds a trading form that splits one large buy or sell quantity into several smaller orders and
 * sends them together as one batch request. A stock comes from the search suggestions, the search
 * log, the holdings list or a runtime parameter. DbpHandle then clears the form, and requestHq
 * sends the stock query; handleCtrlDataReply writes the reply into the name, price, limit-price
 * and quantity fields. Price edits go through PriceChangeRequestClient, which waits one second
 * after the last edit before asking for the buyable or sellable quantity. The order button runs
 * prepareTransactionData, then calculateWT fills amounts by the chosen policy,
 * showTransactionDialog asks for confirmation and sendXdRequest sends the amounts. onFinishInflate
 * must run before any other callback, since it binds every view and creates the formatter,
 * handler, amount list and request client they use.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.StockListItem;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 大笔委托拆分为多笔批量下单
 */
public class DbpplTransaction extends MRelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnKeyListener, StockWDMMView.SelectChangeListener {

    /**
     * Frame id passed with every request this page sends, both the stock query and the batch
     * order.
     */
    public static final int FRAME_ID = 2604;
    public static final int HANDLE_CTRL_REQUEST = 1;
    /**
     * Prefix of the stock query built in requestHq: the typed code is appended directly after it
     * as the first control value, and the market and market-order fragments below may follow.
     */
    public static final String FINANCING_BUY_CODE_REQ =
            "reqtype=262144"
            + "\nctrlcount=3" + "\nctrlid_0=2102\nctrlvalue_0=";
    /**
     * Fragment appended with the value Y when the price type is market order, both in requestHq
     * and in the price-change query.
     */
    public static final String FINANCING_BUY_SJWT_REQ = "\nctrlid_1=36845\nctrlvalue_1=";
    /**
     * Fragment appended with the market converted to hexadecimal by toHexString, and only when
     * stockInfo has a market.
     */
    public static final String FINANCING_BUY_MARKET_REQ = "\nctrlid_2=2167\nctrlvalue_2=";
    /**
     * Policy indexes, in the same order as policyItems; changePolicy, prepareTransactionData,
     * calculateWT and showTransactionDialog all branch on which of them policyIndex holds.
     */
    public static int POLICY_GDSL = 0;
    public static int POLICY_QJSJ = 1;
    public static int POLICY_SLDJ = 2;
    /**
     * Smallest down limit accepted for the random-range and decreasing policies; a down limit of
     * at least 100 also keeps each random piece in calculateWT at 100 or more, so that loop ends.
     */
    public static int DOWN_LIMIT_MINVALUE = 100;
    /**
     * Per-order size bounds. The constructor overwrites both from integer resources, and because
     * the fields are static, the most recently constructed page sets them for every instance.
     */
    public static int UP_LIMIT_MINVALUE = 100;
    public static int UP_LIMIT_MAXVALUE = 300000;

    /**
     * Code entry. Its text, not stockInfo, is what requestHq and sendXdRequest send as the code,
     * and six characters count as a complete code in several checks.
     */
    public AutoCompleteTextView autoStockCode;

    /**
     * Stock chosen last; replaced on each selection and read for the market fragment and by the
     * risk manager.
     */
    public EQBasicStockInfo stockInfo;

    public TextView tvWtType;
    /**
     * Holds the placeholder 股票名称 until a reply writes a name, and prepareTransactionData refuses
     * to order while the placeholder is still there.
     */
    public TextView stockName;
    public EditText stockPrice, stockAmount, etUpLimit, etDownLimit;

    public RelativeLayout rlContentLayout, rlZDLayout, rlPriceLayout, rlPolicyLayout,
            rlUpLimitLayout, rlDownLimitLayout;

    public TextView tvZhangtingPrice, tvDietingPrice, tvCouldBuy, tvMoneyCostTip;

    public Button btnTrasaction;
    public ImageView btnRefresh;
    public LinearLayout llStockSearch, llChiCangList;

    public View mRlMainContent;

    public ListView listView;
    public StockWDMMView stockWDMMView;
    public TextView tvPriceAdd;
    public TextView tvPriceSub;

    public TextView tvPolicy,tvDownLimit;
    public ImageView ivPolicyArrow;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public PopupWindow popupWindow;

    public StockAdapterController controller;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public DbpHandle handle;

    /**
     * True on the buy page; set from the layout attribute in the constructor and read for themes,
     * dialog texts and the buy/sell flag of the order.
     */
    public boolean isBuyState;
    /**
     * Set on the first onForeground so the theme is applied once; onFinishInflate also returns
     * early once it is set.
     */
    public boolean isInited;
    /**
     * True while the price keyboard is in market-order mode: the cost tip is hidden, no price is
     * sent with the order, and the keyboard's decision code is sent instead.
     */
    public boolean isSjType;
    /**
     * Set by parseRuntimeParam so the next keyboard dismissal on the code field only clears this
     * flag instead of restoring the trading layout.
     */
    public boolean isFromParseRuntime;
    /**
     * While true, the next PriceChangeRequestClient.request call clears it and returns without a
     * query, so a price written from a reply does not trigger a new query.
     */
    public boolean isPriceChangeFromRequest;

    /**
     * Index into policyItems; starts at 0, the fixed-quantity policy.
     */
    public int policyIndex;

    public String[] policyItems = new String[] {"固定数量", "区间随机", "数量递减"};

    /**
     * Formats money and prices with at most three decimals and no trailing zeros, so 2100.0 shows
     * as 2100.
     */
    public DecimalFormat df;
    /**
     * Step for the plus and minus price buttons; 0.01 until changePriceUnit derives it from the
     * decimals of a price in a reply.
     */
    public double priceUnit;
    /**
     * Per-order quantities written by calculateWT. The dialog shows how many there are and
     * sendXdRequest sends them, so they must be filled before either runs.
     */
    public ArrayList<Integer> amounts;
    public RzrqWeituoRecord rqfzhzListPage;

    public PriceKeyboard priceKeyboard;
    public KcbKzzRiskManager mKcbKzzRiskManager;
    /**
     * Page id for the stock query and the price-change query: 1992 on the buy page, 1994 on the
     * sell page.
     */
    public int defaultPageId;
    public PriceChangeRequestClient client;
    /**
     * Read only by the confirmation dialog; calculateWT sets them for each policy.
     */
    public int upRange, downRange;
    /**
     * Pixel sizes read in onFinishInflate for shrinkAET and stretchAET: the code row's right
     * margin in each state, the fixed content height, and the space left below the content for the
     * soft keyboard.
     */
    public int dipWidth_4, dipWidth_10, mFixedContentHeight, mSoftKeyboardHeight;

    /**
     * Skips the attribute setup done by the other constructor, so here isBuyState stays false,
     * defaultPageId stays 0 and the static limits keep their current values.
     */
    public DbpplTransaction(Context context) {
        super(context, null);
    }

    public DbpplTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pageType;
        // Attribute index 0 selects the page type, with 1 as the default. 1 gives the buy page and
        // 2 the sell page; any other value leaves isBuyState false and defaultPageId 0.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageType = styledAttributes.getInt(0, 1);
        styledAttributes.recycle();
        if (pageType == 1) {
            isBuyState = true;
            defaultPageId = 1992;
        } else if (pageType == 2) {
            isBuyState = false;
            defaultPageId = 1994;
        }
        isInited = false;

        // These writes replace the static defaults before onFinishInflate runs, and
        // onFinishInflate copies UP_LIMIT_MAXVALUE into the up-limit field.
        UP_LIMIT_MAXVALUE = context.getResources().getInteger(R.integer.dbp_pl_up_limit_max);
        UP_LIMIT_MINVALUE = context.getResources().getInteger(R.integer.dbp_pl_up_limit_min);
    }

    /**
     * Sends nothing; this page's stock query goes out through DbpHandle once a stock is chosen or
     * refresh is pressed.
     */
    @Override
    public void initRequest() {

    }

    @Override
    public void onFinishInflate() {
        // Returns on a repeat call once the first onForeground has set isInited, because the views
        // are already bound.
        if (isInited) {
            return;
        }
        super.onFinishInflate();
        setFocusable(true);
        requestFocus();
        float scale = getResources().getDisplayMetrics().scaledDensity;
        // About 4 dp in pixels; the +1 before truncation rounds it up, so a scaledDensity of 3
        // gives 13.
        dipWidth_4 = (int) (scale * 4 + 1);
        dipWidth_10 = getResources().getDimensionPixelSize(R.dimen.weituo_transaction_input_margin_right);
        // Room kept under the content for the stock soft keyboard: the height of four key rows.
        mSoftKeyboardHeight = getResources().getDimensionPixelOffset(R.dimen.key_height) * 4;
        mFixedContentHeight = getResources().getDimensionPixelOffset(R.dimen.page_weituo_logincontent);
        mRlMainContent = findViewById(R.id.rl_main_content);

        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        // Registers for taps on a quote price; notifySelectPrice then copies the tapped price into
        // the price field.
        stockWDMMView.addStockWDMMSelectChangeListner(this);

        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Under six characters there is no complete code: the adapter's setIsEnlager(true)
                // is called and the quote view's need-set-data flag is turned off and its data
                // cleared. At six or more characters the flag is turned back on.
                int len = s.length();
                if (len < 6) {
                    controller.getStockListAdapter().setIsEnlager(true);
                    stockWDMMView.setIsNeedSetData(false);
                    stockWDMMView.clearData();
                } else {
                    stockWDMMView.setIsNeedSetData(true);
                }
            }
        });
        stockName = (TextView) findViewById(R.id.stockname);
        rlPriceLayout = (RelativeLayout) findViewById(R.id.content_price);
        tvWtType = (TextView) findViewById(R.id.tv_show_wt_type);
        tvWtType.setOnClickListener(this);
        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnKeyListener(this);
        stockPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceStr = s.toString();
                // A market-order price has no fixed value, so no cost is shown and no price-change
                // query is sent.
                if (isSjType) {
                    if (tvMoneyCostTip.getVisibility() == View.VISIBLE) {
                        tvMoneyCostTip.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                // The cost is computed only when an amount is present; price 10.5 with amount 200
                // shows ￥2100. A price that does not parse hides the tip instead.
                String amountString = stockAmount.getText().toString();
                if (amountString.length() > 0) {
                    try {
                        double price = Double.parseDouble(priceStr);
                        int amount = Integer.parseInt(amountString);
                        double costMoney = price * amount;
                        tvMoneyCostTip.setText("￥" + df.format(costMoney));
                        if (tvMoneyCostTip.getVisibility() == View.INVISIBLE) {
                            tvMoneyCostTip.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        if (tvMoneyCostTip.getVisibility() == View.VISIBLE) {
                            tvMoneyCostTip.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Each non-empty price asks the client for a query. The client delays it, drops
                // any earlier pending query, and skips it when the text came from a reply.
                if (priceStr.length() > 0) {
                    client.request();
                } else {
                    if (tvMoneyCostTip.getVisibility() == View.VISIBLE) {
                        tvMoneyCostTip.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        tvPriceAdd = (TextView) findViewById(R.id.tv_price_add);
        tvPriceAdd.setOnClickListener(this);
        tvPriceSub = (TextView) findViewById(R.id.tv_price_sub);
        tvPriceSub.setOnClickListener(this);

        tvZhangtingPrice = (TextView) findViewById(R.id.dietingprice);
        tvDietingPrice = (TextView) findViewById(R.id.zhangtingprice);
        rlZDLayout = (RelativeLayout) findViewById(R.id.zhangdie_layout);
        stockAmount = (EditText) findViewById(R.id.stockamount);
        tvCouldBuy = (TextView) findViewById(R.id.couldbuy);
        tvMoneyCostTip = (TextView) findViewById(R.id.tv_money_cost_tip);
        stockAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the price watcher, an empty amount still reaches the parse here, and the
                // resulting NumberFormatException hides the tip; this watcher never sends a query.
                String amountStr = s.toString();
                String priceString = stockPrice.getText().toString();
                try {
                    double price = Double.parseDouble(priceString);
                    int amount = Integer.parseInt(amountStr);
                    double costMoney = price * amount;
                    tvMoneyCostTip.setText("￥" + df.format(costMoney));
                    if (tvMoneyCostTip.getVisibility() == View.INVISIBLE) {
                        tvMoneyCostTip.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    if (tvMoneyCostTip.getVisibility() == View.VISIBLE) {
                        tvMoneyCostTip.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        rlPolicyLayout = (RelativeLayout) findViewById(R.id.policy_layout);
        rlPolicyLayout.setOnClickListener(this);
        tvPolicy = (TextView) findViewById(R.id.policy_tv);
        ivPolicyArrow = (ImageView) findViewById(R.id.policy_arrow_image);
        etUpLimit = (EditText) findViewById(R.id.up_limit_edit);
        rlUpLimitLayout = (RelativeLayout) findViewById(R.id.up_limit);
        rlDownLimitLayout = (RelativeLayout) findViewById(R.id.down_limit);
        tvDownLimit = (TextView)findViewById(R.id.down_limit_tv);
        etDownLimit = (EditText) findViewById(R.id.down_limit_edit);
        btnTrasaction = (Button) findViewById(R.id.btn_transaction);
        btnTrasaction.setOnClickListener(this);
        btnRefresh = (ImageView) findViewById(R.id.iv_refresh);
        btnRefresh.setClickable(true);
        btnRefresh.setOnClickListener(this);

        // Must run after every edit field above is found, because both keyboards register or bind
        // those fields.
        initSoftKeybord();
        initStockSearch();
        rqfzhzListPage = (RzrqWeituoRecord) findViewById(R.id.chicang_stock_list);
        rqfzhzListPage.listview.setOnItemClickListener(this);
        // The formatter and request client are created after the text watchers that use them, so
        // no price or amount text may change before these lines run.
        df = new DecimalFormat("#0.###");
        priceUnit = 0.01;
        stockInfo = new EQBasicStockInfo();
        handle = new DbpHandle();
        amounts = new ArrayList<Integer>();
        client = new PriceChangeRequestClient();

        // Starts the up limit at the resource maximum, the same value changePolicy writes on each
        // policy change.
        etUpLimit.setText(String.valueOf(UP_LIMIT_MAXVALUE));
    }

    /**
     * Binds the code, amount and both limit fields to the shared soft keyboard, while the price
     * field gets its own PriceKeyboard. Each keyboard hides the other when it shows, so only one
     * is open at a time.
     */
    private void initSoftKeybord() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

        HexinCommonSoftKeyboard.EditState s0 = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
        mSoftKeyboard.registerEditState(s0);

        HexinCommonSoftKeyboard.EditState s2 = new HexinCommonSoftKeyboard.EditState(stockAmount, 3);
        mSoftKeyboard.registerEditState(s2);

        HexinCommonSoftKeyboard.EditState s3 = new HexinCommonSoftKeyboard.EditState(etUpLimit, 3);
        mSoftKeyboard.registerEditState(s3);

        HexinCommonSoftKeyboard.EditState s4 = new HexinCommonSoftKeyboard.EditState(etDownLimit, 3);
        mSoftKeyboard.registerEditState(s4);

        mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onKeyBoardShow(int state, View v) {
                priceKeyboard.hideSoftKeyboard();
                // Focusing the code field switches to the search layout so the suggestion list has
                // room.
                if (v == autoStockCode) {
                    hideRefView();
                }
            }

            @Override
            public void onKeyBoardDismiss(int state, View v) {
                if (v == autoStockCode) {
                    // A dismissal caused by parseRuntimeParam's hideKeyboard only consumes the
                    // flag. Any other dismissal drops focus and restores the trading layout.
                    if (isFromParseRuntime) {
                        isFromParseRuntime = false;
                    } else {
                        clearFocus();
                        showRefView();
                    }
                }
            }
        });

        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int imieCode, View v) {
                // Only the code field's IME action is handled; it takes the first suggestion.
                if (v.getId() == autoStockCode.getId()) {
                    handleOnImeActionEvent();
                }
            }

            @Override
            public void onHexinClick(View v) {
                if (v.getId() == autoStockCode.getId()) {
                    hideRefView();
                }
            }
        });

        priceKeyboard = (PriceKeyboard) findViewById(R.id.kbPrice);
        priceKeyboard.setBindView(stockPrice);
        priceKeyboard.hideSoftKeyboard();
        priceKeyboard.setkeyboardListener(new PriceKeyboard.PriceKeyboardListener() {
            @Override
            public void onPriceTypeChange(int type) {
                // Type 0 is limit order and shows 限. Any other type is market order and shows 市,
                // which makes the price watcher skip the cost tip and the query.
                if (type == 0) {
                    tvWtType.setText("限");
                    isSjType = false;
                } else {
                    tvWtType.setText("市");
                    isSjType = true;
                }
            }

            @Override
            public void onKeyBoardShow() {
                mSoftKeyboard.hideKeyboard();
            }
        });
        // Limit-order mode is the starting state until the price keyboard reports a change.
        isSjType = false;
    }

    /**
     * Builds the controller that feeds two adapters: stock suggestions for autoStockCode and the
     * search log for listView.
     */
    private void initStockSearch() {
        llChiCangList = (LinearLayout) findViewById(R.id.stock_list);
        llStockSearch = (LinearLayout) findViewById(R.id.stock_search);
        rlContentLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder()
                        .setEnlager(true)
                        .setObservedTextView(autoStockCode)
                        .setNotifyReceiveListener(type -> {
                            // Negative values are ignored. Any other value is taken as a
                            // suggestion position and routed through onItemClick with a null
                            // parent, which lands in its last branch.
                            if (type < 0) {
                                return;
                            }
                            onItemClick(null, null, type, -1L);
                        }))
                .setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                .build();
        // The log is queried off the main thread and its adapter is attached at once; the search
        // panel stays hidden until the code field takes focus.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        listView.setAdapter(controller.getSearchLogListAdapter());
        llStockSearch.setVisibility(View.GONE);

        autoStockCode.setAdapter(controller.getStockListAdapter());
    }

    /**
     * Chooses buy or sell drawables and hints for each input by isBuyState, and sets the shared
     * text colours. It needs the views from onFinishInflate and runs once, from the first
     * onForeground. Only the sell branch relabels the order button, to 卖出.
     */
    private void initTheme() {
        int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int light = ThemeManager.getColor(getContext(), R.color.text_light_color);
        if (isBuyState) {
            tvPriceAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_plus_bg));
            tvPriceSub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_minus_bg));
            autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
            rlPriceLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
            stockAmount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
            rlPolicyLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
            rlUpLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
            rlDownLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_buy_bg));
            btnTrasaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_buy_bg));
            stockPrice.setHint(getResources().getString(R.string.dbp_pl_stock_price_buy_hint));
            stockAmount.setHint(getResources().getString(R.string.dbp_pl_stock_amount_buy_hint));
        } else {
            tvPriceAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_plus_bg));
            tvPriceSub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_minus_bg));
            autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
            rlPriceLayout.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            stockAmount.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            rlPolicyLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
            rlUpLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
            rlDownLimitLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_input_sale_bg));
            btnTrasaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_btn_sale_bg));
            stockPrice.setHint(getResources().getString(R.string.dbp_pl_stock_price_sale_hint));
            stockAmount.setHint(getResources().getString(R.string.dbp_pl_stock_amount_sale_hint));
            btnTrasaction.setText("卖出");
        }
        autoStockCode.setTextColor(dark);
        autoStockCode.setHintTextColor(light);
        stockName.setTextColor(dark);
        stockPrice.setTextColor(dark);
        stockPrice.setHintTextColor(light);
        stockAmount.setTextColor(dark);
        stockAmount.setHintTextColor(light);
        tvCouldBuy.setTextColor(light);
        tvPolicy.setTextColor(dark);
        etUpLimit.setTextColor(dark);
        etUpLimit.setHintTextColor(light);
        tvDownLimit.setTextColor(light);
        etDownLimit.setTextColor(dark);
        etDownLimit.setHintTextColor(light);
        ((TextView) findViewById(R.id.dieting_title)).setTextColor(light);
        ((TextView) findViewById(R.id.zhangting_title)).setTextColor(light);
        ((TextView) findViewById(R.id.policy_name_tv)).setTextColor(light);
        ((TextView) findViewById(R.id.up_limit_tv)).setTextColor(light);
        llStockSearch.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ((TextView) findViewById(R.id.tip)).setTextColor(dark);
        findViewById(R.id.tip).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));

        // One-pixel divider in the theme colour for the search log list.
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    /**
     * Tears down in this order: keyboard, quote view, controller, risk manager. The keyboard and
     * quote view references are set to null here, so nothing that touches them may run after
     * removal.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        // 1 先释放输入键盘
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        // 2 无论是否请求到数据 都释放 资源
        if (stockWDMMView != null) {
            stockWDMMView.requestStopRealTimeData();
            stockWDMMView.onRemove();
            stockWDMMView = null;
        }
        // 3 销毁控制器
        controller.destroy();

        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.dispose();
            mKcbKzzRiskManager = null;
        }

    }

    /**
     * Each time the page comes forward, it restores the trading layout and reloads the holdings
     * list; the theme is applied only the first time.
     */
    @Override
    public void onForeground() {
        showRefView();
        rqfzhzListPage._request();
        if (isInited) {
            return;
        }
        initTheme();
        isInited = true;
        controller.resume();
    }

    /**
     * Handles three sources of a chosen stock: the search log (listView), the holdings list, and
     * anything else, which covers suggestion taps and the controller callback with a null parent.
     * On the log and suggestion paths the code is written to the field and logged, the quote view
     * is started, and HANDLE_CTRL_REQUEST is queued.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        String code = null;
        if (parent == listView) {
            if (controller.getSearchLogListAdapter() == null) {
                return;
            }
            StockListItem item = controller.getSearchLogListAdapter().getItem(position);
            code = item.stockCode;
            stockInfo = EQBasicStockInfo.converter(item);
        } else if (parent == rqfzhzListPage.listview) {
            // Holdings rows supply the code and name from columns 2102 and 2103, plus a market
            // name. This path only fills the field and the adapter's stock info, then returns
            // without the quote or control request.
            code = rqfzhzListPage.model.getValueById(position, 2102);
            String name = rqfzhzListPage.model.getValueById(position, 2103);
            stockInfo = new EQBasicStockInfo(name, code);
            String marketName = MiddlewareProxy.getMarketNameFromList(rqfzhzListPage.model, position);
            stockInfo.mMarketName = marketName;

            autoStockCode.setText(code);
            controller.getStockListAdapter().setStockInfo(stockInfo);
            return;
        } else {
            StockListItem item = controller.getStockListAdapter().getItem(position);

            code = item.stockCode;
            stockInfo = EQBasicStockInfo.converter(item);

            // write stock into db file
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        }
        autoStockCode.setText(code);

        saveCodeToSeachLog(stockInfo);

        // request data
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
        mSoftKeyboard.hideKeyboard();
        // Posted rather than called, so clearing the form and requestHq run after this click has
        // been handled; the code text is already set by then.
        handle.sendEmptyMessage(HANDLE_CTRL_REQUEST);

        showRefView();
    }

    /**
     * record the stock in the search log and refresh the log list
     *
     * @param stockInfo
     *            stock info
     */
    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    /**
     * When the code field's IME action id is 7 and suggestions exist, the first suggestion's code
     * replaces the text and the trading layout comes back. No stock info is set and no query is
     * queued here.
     */
    public void handleOnImeActionEvent() {
        if (autoStockCode.getImeActionId() == 7) {
            BaseStockAdapter adapt = controller.getStockListAdapter();
            if (adapt.getCount() > 0) {
                String code = ((StockListItem) adapt.getItem(0)).stockCode;

                showRefView();
                autoStockCode.setText(code);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && priceKeyboard.getVisibility() == View.VISIBLE) {
            priceKeyboard.hideSoftKeyboard();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.policy_layout) {//点击选择策略
            mSoftKeyboard.hideKeyboard();
            priceKeyboard.hideSoftKeyboard();
            showPolicyPopWindow();
        } else if (vId == R.id.btn_transaction) { //点击下单，不同的策略走不同的校验
            btnTrasaction.setClickable(false);
            mSoftKeyboard.hideKeyboard();
            priceKeyboard.hideSoftKeyboard();
            tvMoneyCostTip.setVisibility(View.INVISIBLE);
            prepareTransactionData();
            btnTrasaction.setClickable(true);
        } else if (vId == R.id.iv_refresh) {//点击底栏中的刷新
            // Refresh runs only for a complete six-character code: it queues the stock query and
            // reloads the holdings.
            if (this.autoStockCode.getText().toString().length() == 6) {
                btnRefresh.setClickable(false);
                handle.sendEmptyMessage(HANDLE_CTRL_REQUEST);
                rqfzhzListPage._request();
                btnRefresh.setClickable(true);
            }
            return;
        } else if (vId == R.id.tv_price_add) {//点击加号按钮的时候为委托价格增加价格
            String priceString = stockPrice.getText().toString();
            if (priceString.length() > 0) {
                try {
                    double price = Double.parseDouble(priceString);
                    // Adds priceUnit and reformats with df, so 10.5 + 0.01 gives 10.51. The new
                    // text fires the price watcher, which updates the cost and queues a query.
                    // Text that does not parse is left unchanged.
                    price += priceUnit;
                    stockPrice.setText(df.format(price));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        } else if (vId == R.id.tv_price_sub) {//点击减号按钮的时候为委托价格减少价格
            String priceString = stockPrice.getText().toString();
            if (priceString.length() > 0) {
                try {
                    double price = Double.parseDouble(priceString);
                    price -= priceUnit;
                    // Clamped at zero so repeated taps cannot produce a negative price; 0.005 −
                    // 0.01 becomes 0.
                    if (price < 0) {
                        price = 0;
                    }
                    stockPrice.setText(df.format(price));
                } catch (NumberFormatException e) {
                }
            }
        } else if (vId == R.id.tv_show_wt_type) {//选择委托类型，即点击限价或者市价的时候
            // Forwards the tap and focus to the price field, which the price keyboard is bound to.
            stockPrice.performClick();
            stockPrice.requestFocus();
        }
    }

    /**
     * Switches policy and resets both limits to UP_LIMIT_MAXVALUE and DOWN_LIMIT_MINVALUE, so
     * values typed for another policy are not carried over. The down-limit row is hidden for fixed
     * quantity. It is relabelled for the other two policies, because calculateWT uses the down
     * field as the range's lower bound in one and as the per-order decrease in the other.
     */
    private void changePolicy(int which){
        policyIndex = which;
        tvPolicy.setText(policyItems[policyIndex]);
        etUpLimit.setText(String.valueOf(UP_LIMIT_MAXVALUE));
        etDownLimit.setText(String.valueOf(DOWN_LIMIT_MINVALUE));
        if (policyIndex == POLICY_GDSL) {
            rlDownLimitLayout.setVisibility(View.GONE);
        } else{
            rlDownLimitLayout.setVisibility(View.VISIBLE);
            if (policyIndex == POLICY_QJSJ) {
                tvDownLimit.setText(getResources().getString(R.string.dbp_pl_per_down_tip1));
            } else {
                tvDownLimit.setText(getResources().getString(R.string.dbp_pl_per_down_tip2));
            }
        }
    }

    /**
     * Splits the total amount into amounts by policy, then opens the confirmation dialog. All
     * three fields are parsed as int without a catch, so they must hold integers when this runs.
     */
    private void calculateWT() {
        int stockAmountNumber = Integer.parseInt(stockAmount.getText().toString());
        int upLimitNumber = Integer.parseInt(etUpLimit.getText().toString());
        int downLimitNumber = Integer.parseInt(etDownLimit.getText().toString());
        amounts.clear();
        if (policyIndex == POLICY_GDSL) {
            // Fixed quantity: below the up limit the whole amount is one order. Otherwise each
            // order is the up limit rounded down to 100, with the remainder last; amount 1050 and
            // up limit 350 give 300, 300, 300, 150. An up limit under 100 would make the unit 0
            // and the division throw, so it must be at least 100 here.
            if (stockAmountNumber < upLimitNumber) {
                amounts.add(stockAmountNumber);
            } else {
                int amountUnit = upLimitNumber / 100 * 100;
                int loop = stockAmountNumber / amountUnit;
                for (int i = loop; i > 0; i--) {//生成一个ArrayList进行存储每次固定委托数量都为amountUnit
                    amounts.add(amountUnit);
                }
                int last = stockAmountNumber % amountUnit;//最后生成的交易量可能就剩余一个last
                if (last != 0) {
                    amounts.add(last);
                }
            }
            // The first order size is shown as the per-order base; when the amount was below the
            // up limit, that is the whole amount.
            upRange = amounts.get(0);
        } else if(policyIndex == POLICY_QJSJ) {//区间随机
            Random random = new Random(new Date().getTime());
            int number = upLimitNumber - downLimitNumber;
            // Random range: while more than the up limit remains, take a time-seeded random size
            // in [down, up), round it down to 100 and subtract it. With up 500, down 200 and 1200
            // left, draws of 0.5 and 0.9 give 300 and 400, leaving 500 as the last order. Each
            // piece is below the up limit while the remainder is above it, so the remainder stays
            // positive.
            while (stockAmountNumber > upLimitNumber) {
                int privateAmount = ((int) (number * random.nextDouble()) + downLimitNumber) / 100 * 100;//随机生成的多次委托量放入一个ArrayList中存储
                stockAmountNumber = stockAmountNumber - privateAmount;
                amounts.add(privateAmount);
            }
            if (stockAmountNumber != 0) {//最后剩余量在添加进去
                amounts.add(stockAmountNumber);
            }
            upRange = upLimitNumber;
            downRange = downLimitNumber;
        } else if (policyIndex == POLICY_SLDJ){//数量递减
            // Decreasing quantity: start at the up limit rounded down to 100, and subtract the
            // down limit for each later order, rounding down to 100; a size under 1 restarts at
            // the first size. Amount 2500, up 1000 and down 300 give 1000, 700, 400, 100. The next
            // size, 1000, would pass 2500, so the loop stops and the remaining 300 is added.
            if(stockAmountNumber >= upLimitNumber) {
                int first = upLimitNumber / 100 * 100;
                int privateAmount = first;
                int privateFirst = 0;
                while(privateFirst < stockAmountNumber){
                    privateFirst = privateFirst + privateAmount;
                    amounts.add(privateAmount);
                    // Integer division truncates toward zero, so 100 − 300 yields −200 here, which
                    // the check below turns back into the first size.
                    privateAmount = (privateAmount - downLimitNumber) / 100 * 100;//递减后按100股取整
                    if(privateAmount < 1) {
                        privateAmount = first;
                    }
                    // Stops before an order would pass the total. What is left is added after the
                    // loop, and nothing is added when the sum reached the total exactly.
                    if ((privateFirst + privateAmount) > stockAmountNumber) {
                        break;
                    }
                }
                privateAmount = stockAmountNumber - privateFirst;
                if (privateAmount > 0) {
                    amounts.add(privateAmount);
                }
            } else {
                // Below the up limit the whole amount is a single order.
                amounts.add(stockAmountNumber);
            }
            upRange = upLimitNumber;
            // The dialog shows [100, up] for this policy, whatever the down limit is.
            downRange = 100;
        }
        showTransactionDialog();
    }

    /**
     * Fills a confirmation view from the form and from the values calculateWT left behind
     * (amounts, upRange, downRange). The batch is sent only from the OK button; cancel just closes
     * the dialog.
     */
    private void showTransactionDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_dbp_pl_dialog, null);
        final HexinDialog dialog = DialogFactory.createSequenceViewDialog(getContext(), view);

        ((TextView) view.findViewById(R.id.tv_code)).setText(autoStockCode.getText());
        ((TextView) view.findViewById(com.obrito.module.ocr.R.id.tv_name)).setText(stockName.getText());
        ((TextView) view.findViewById(R.id.tv_price)).setText(stockPrice.getText());
        if (isBuyState) {
            view.findViewById(R.id.ok_btn).setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.jiaoyi_btn_buy_bg));
        } else {
            view.findViewById(R.id.ok_btn).setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.jiaoyi_btn_sale_bg));
        }
        // Limit prices get a 元 suffix through HTML; market prices show the price text alone.
        if (isSjType) {
            ((TextView) view.findViewById(R.id.tv_price)).setText(stockPrice.getText());
        } else {
            ((TextView) view.findViewById(R.id.tv_price)).setText(Html.fromHtml(stockPrice.getText() + "<font color=\"#1b1919\">元</font>"));
        }
        ((TextView) view.findViewById(R.id.tv_amount)).setText(stockAmount.getText());
        // For decreasing quantity, the policy label carries the down-limit value, which is the
        // per-order decrease.
        if(policyIndex == POLICY_SLDJ) {
            ((TextView) view.findViewById(R.id.tv_policy)).setText(policyItems[policyIndex] + etDownLimit.getText().toString());
        } else {
            ((TextView) view.findViewById(R.id.tv_policy)).setText(policyItems[policyIndex]);
        }
        if(policyIndex == POLICY_GDSL) {
            ((TextView) view.findViewById(R.id.tv_per_label)).setText("每笔基数");
            ((TextView) view.findViewById(R.id.tv_per_content)).setText(upRange + "");
        } else {
            ((TextView) view.findViewById(R.id.tv_per_label)).setText("数量区间");
            ((TextView) view.findViewById(R.id.tv_per_content)).setText("[" + downRange + "," + upRange + "]");
        }

        ((TextView) view.findViewById(R.id.tv_wt_counts)).setText(amounts.size() + "");
        // The buy page appends the risk notice when the risk manager has content, first
        // URL-decoded and then decoded by InteractManager. The sell page instead relabels the
        // price, amount and confirmation texts.
        if(isBuyState) {
            if(null!=mKcbKzzRiskManager && !TextUtils.isEmpty(mKcbKzzRiskManager.getShowContent())) {
                // 科创板 风险揭示
                TextView onfirmText = (TextView) view.findViewById(R.id.confirm_text);
                String showText = onfirmText.getText().toString()+"\n\n"+InteractManager.decodeContent(URLDecoder.decode(mKcbKzzRiskManager.getShowContent()));
                onfirmText.setText(showText);
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_price_label)).setText(getResources().getString(R.string.dbp_pl_dialog_sale_price));
            ((TextView) view.findViewById(R.id.tv_amount_label)).setText(getResources().getString(R.string.dbp_pl_dialog_sale_amount));
            ((TextView) view.findViewById(R.id.confirm_text)).setText(getResources().getString(R.string.dbp_pl_dialog_sale_tip_text));
        }

        view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the order first, then closes the dialog.
                sendXdRequest();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    //发送批量下单请求，各笔委托数量以"__"分隔
    private void sendXdRequest() {
        StringBuilder data = new StringBuilder();
        // Each amount is followed by __, so [300, 300, 150] becomes 300__300__150__, with a
        // trailing separator.
        for(int i = 0; i < amounts.size(); i++) {
            data.append(amounts.get(i) + "__");
        }

        String code = autoStockCode.getText().toString();
        String sjtype = "";
        String price = "";
        // Exactly one of price and sjtype is filled: the typed price for limit orders, or the
        // price keyboard's decision code for market orders. The other is sent empty.
        if (!isSjType) {
            price = stockPrice.getText().toString();
        } else {
            sjtype = priceKeyboard.getDecisionCode();
        }
        // 1 for the buy page, 2 for the sell page.
        String buysale = "1";
        if (!isBuyState) {
            buysale = "2";
        }
        // Five controls in a fixed order: code, joined amounts, market-order code, price, and
        // buy/sell flag; sent to page 22306 under this page's instance id.
        String parameter = "ctrlcount=5"
                + "\nctrlid_0=2102\nctrlvalue_0=" + code
                + "\nctrlid_1=2111\nctrlvalue_1=" + data.toString()
                + "\nctrlid_2=2213\nctrlvalue_2=" + sjtype
                + "\nctrlid_3=2127\nctrlvalue_3=" + price
                + "\nctrlid_4=2219\nctrlvalue_4=" + buysale;
        MiddlewareProxy.request(FRAME_ID, 22306, getInstanceId(), parameter);
    }

    //点击下单按钮时的全部校验
    private void prepareTransactionData(){
        String errorMsg = null;
        // A code under six characters, or a name still showing the 股票名称 placeholder that clearData
        // and the 3004 reply restore, means no stock is loaded.
        if (autoStockCode.getText().length() < 6) {
            errorMsg = getResources().getString(R.string.dbp_pl_stock_code_error_tip);
        } else if (stockName.getText().equals("股票名称")) {
            errorMsg = getResources().getString(R.string.dbp_pl_stock_name_error_tip);
        } else {
            if (stockPrice.getText().length() < 1) {
                errorMsg = getResources().getString(R.string.dbp_pl_stock_price_error_tip);
            } else {
                String amountStr = stockAmount.getText().toString();
                int stockAmountNumber = 0;
                if (amountStr.length() < 1) {
                    errorMsg = getResources().getString(R.string.dbp_pl_stock_amount_error_tip1);
                } else {
                    try {
                        // An amount that is not numeric or too large for int gets tip4; zero gets
                        // tip5.
                        stockAmountNumber = Integer.parseInt(amountStr);
                    } catch (NumberFormatException e) {
                        errorMsg = getResources().getString(R.string.dbp_pl_stock_amount_error_tip4);
                    }
                    if (errorMsg == null) {
                        if (stockAmountNumber == 0) {
                            errorMsg = getResources().getString(R.string.dbp_pl_stock_amount_error_tip5);
                        }
                    }
                }
                if (errorMsg == null){
                    String tempUpLimitError = "";
                    String tempDownLimitError = "";
                    String upLimit = etUpLimit.getText().toString();
                    String downLimit = etDownLimit.getText().toString();
                    // Parsed as long, so a value beyond the int range still parses and is then
                    // rejected by the maximum check, which is an int.
                    long upLimitNumber = 0;
                    long downLimitNumber = 0;
                    try {
                        if (upLimit.length() < 1) {
                            tempUpLimitError = getResources().getString(R.string.dbp_pl_transaction_error_tip5);
                        } else {
                            upLimitNumber = Long.parseLong(upLimit);
                        }
                    } catch (NumberFormatException e) {
                        tempUpLimitError = getResources().getString(R.string.dbp_pl_transaction_error_tip9);
                    }

                    try {
                        // The down limit is read only for the two policies that use it; for fixed
                        // quantity it stays 0 and is not checked.
                        if(policyIndex != POLICY_GDSL) {
                            if(downLimit.length() < 1) {
                                if(policyIndex == POLICY_QJSJ) {
                                    tempDownLimitError = getResources().getString(R.string.dbp_pl_transaction_error_tip6);
                                } else if(policyIndex == POLICY_SLDJ) {
                                    tempDownLimitError = getResources().getString(R.string.dbp_pl_transaction_error_tip7);
                                }
                            } else {
                                downLimitNumber = Long.parseLong(downLimit);
                            }
                        }
                    } catch (NumberFormatException e) {
                        if(policyIndex == POLICY_QJSJ) {
                            tempDownLimitError = getResources().getString(R.string.dbp_pl_transaction_error_tip10);
                        } else if(policyIndex == POLICY_SLDJ) {
                            tempDownLimitError = getResources().getString(R.string.dbp_pl_transaction_error_tip11);
                        }
                    }
                    // Either limit message makes the pair the error, joined by a newline even when
                    // one side is empty.
                    if ((tempUpLimitError + tempDownLimitError).length() >= 1) {
                        errorMsg = tempUpLimitError + "\n" + tempDownLimitError;
                    }
                    if(errorMsg == null) {
                        // The up limit must lie within [UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE].
                        // Random range also needs down ≤ up and down ≥ DOWN_LIMIT_MINVALUE;
                        // decreasing needs down ≥ DOWN_LIMIT_MINVALUE. For random range with up
                        // 200 and down 300, both the up message and the down message appear, one
                        // per line.
                        if(policyIndex == POLICY_GDSL) {
                            if (upLimitNumber < UP_LIMIT_MINVALUE || upLimitNumber > UP_LIMIT_MAXVALUE) {
                                errorMsg = String.format(getResources().getString(R.string.dbp_pl_transaction_error_tip1), String.valueOf(UP_LIMIT_MINVALUE), String.valueOf(UP_LIMIT_MAXVALUE));
                            }
                        } else {
                            if(policyIndex == POLICY_QJSJ) {
                                if ((upLimitNumber < UP_LIMIT_MINVALUE) || (upLimitNumber < downLimitNumber) || upLimitNumber > UP_LIMIT_MAXVALUE) {
                                    errorMsg = String.format(getResources().getString(R.string.dbp_pl_transaction_error_tip8), String.valueOf(UP_LIMIT_MAXVALUE));
                                }
                                if (downLimitNumber > upLimitNumber || downLimitNumber < DOWN_LIMIT_MINVALUE) {
                                    if (errorMsg != null) {
                                        errorMsg = errorMsg + "\n" + getResources().getString(R.string.dbp_pl_transaction_error_tip2);
                                    } else {
                                        errorMsg = getResources().getString(R.string.dbp_pl_transaction_error_tip2);
                                    }
                                }
                            } else if(policyIndex == POLICY_SLDJ) {
                                if (upLimitNumber < UP_LIMIT_MINVALUE || upLimitNumber > UP_LIMIT_MAXVALUE) {
                                    errorMsg = String.format(getResources().getString(R.string.dbp_pl_transaction_error_tip1), String.valueOf(UP_LIMIT_MINVALUE), String.valueOf(UP_LIMIT_MAXVALUE));
                                }
                                if (downLimitNumber < DOWN_LIMIT_MINVALUE) {
                                    if (errorMsg != null) {
                                        errorMsg = errorMsg + "\n" + getResources().getString(R.string.dbp_pl_transaction_error_tip4);
                                    } else {
                                        errorMsg = getResources().getString(R.string.dbp_pl_transaction_error_tip4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (errorMsg != null) {
            DialogHelper.showMessage(getContext(), errorMsg);
        } else {
            calculateWT();
        }
    }

    /**
     * Builds a fresh spinner and popup on each tap. Picking an item applies the policy and closes
     * the popup, and dismissal clears the spinner and drops the reference. The width adds xPopOff
     * on both sides and the drop-down is shifted left by xPopOff, so the list overhangs the policy
     * row equally on each side.
     */
    private void showPolicyPopWindow() {
        hexinSpinnerExpandView = (HexinSpinnerExpandView) (LayoutInflater.from(getContext())).inflate(R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), policyItems, 0, new HexinSpinnerExpandView.SpinnerItemListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3, int arg4) {
                changePolicy(which);
                popupWindow.dismiss();
            }

        });

        popupWindow = new PopupWindow(rlPolicyLayout);
        float xPopOff = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float yPopOff = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        popupWindow.setWidth(rlPolicyLayout.getWidth() + (int) (2 * xPopOff));
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, and closed by a touch outside it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(rlPolicyLayout, -(int) xPopOff, -(int) yPopOff);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && 6 == param.getValueType()) {
            String obj = (String) param.getValue();
            String[] split = obj.split("=", -1);
            if (split.length > 1) {
                EQBasicStockInfo info = new EQBasicStockInfo();
                info.mStockCode = split[0];
                info.mMarketName = split[1];
                isFromParseRuntime = true;
                controller.getStockListAdapter().setIsEnlager(true);
                controller.getStockListAdapter().setStockInfo(info);
                autoStockCode.requestFocus();
                autoStockCode.setText(split[0]);
                autoStockCode.setSelection(split[0].length());
                mSoftKeyboard.hideKeyboard();
                clearData();
            }
        }
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct data) {
        boolean isSjwt = false;
        String ctrlContent = data.getCtrlContent(2102);
        if (ctrlContent != null) {
            String[] lines = ctrlContent.split("\n");
            if (lines != null && 1 < lines.length) {
                // When MarketUtils.isKcbCode accepts the code line, the reply's price type is
                // replaced by 21 before it reaches the price keyboard.
                isSjwt = MarketUtils.isKcbCode(lines[1]);
            }
        }

        ctrlContent = data.getCtrlContent(2167);
        if (ctrlContent != null) {
            String[] lines = ctrlContent.split("\n");
            if (lines != null && 1 < lines.length) {
                if (isSjwt) {
                    lines[1] = String.valueOf(21);
                }
                setShijiaSelection(lines[1]);
            }
        }
        ctrlContent = data.getCtrlContent(2103);
        if (ctrlContent != null) {
            String[] ctrlContents = ctrlContent.split("\n");
            String name = "";
            if (ctrlContents.length > 1) {
                name = ctrlContents[1];
            }
            stockName.setText(name);
        }
        ctrlContent = data.getCtrlContent(2127);
        if (ctrlContent != null) {
            String[] ctrlContents = ctrlContent.split("\n");
            String priceNumber = "";
            if (ctrlContents.length > 1) {
                try {
                    priceNumber = ctrlContents[1];
                    // The parse only checks the value. An invalid price becomes empty and leaves
                    // priceUnit unchanged; a valid one also sets the plus and minus step from its
                    // decimals.
                    Double.parseDouble(priceNumber);
                    changePriceUnit(priceNumber);
                } catch (NumberFormatException e) {
                    priceNumber = "";
                }
            }
            // The flag is set around setText, so only the text watcher's request() call inside
            // setText sees it; it is cleared afterwards in case no request() call consumed it.
            isPriceChangeFromRequest = true;
            stockPrice.setText(priceNumber);
            isPriceChangeFromRequest = false;
        }
        ctrlContent = data.getCtrlContent(36617);
        if (ctrlContent != null) {
            String[] ctrlContents = ctrlContent.split("\n");
            String zhangtingNumber = "";
            if (ctrlContents.length > 1) {
                try {
                    zhangtingNumber = ctrlContents[1];
                    Double.parseDouble(zhangtingNumber);
                } catch (NumberFormatException e) {
                    zhangtingNumber = "";
                }
            }
            // The limit-price row is shown whenever control 36617 is present, even with an empty
            // value.
            rlZDLayout.setVisibility(View.VISIBLE);
            tvZhangtingPrice.setText(zhangtingNumber);
        }
        ctrlContent = data.getCtrlContent(36616);
        if (ctrlContent != null) {
            String[] ctrlContents = ctrlContent.split("\n");
            String dietingNumber = "";
            if (ctrlContents.length > 1) {
                try {
                    dietingNumber = ctrlContents[1];
                    Double.parseDouble(dietingNumber);
                } catch (NumberFormatException e) {
                    dietingNumber = "";
                }
            }
            tvDietingPrice.setText(dietingNumber);
        }
        ctrlContent = data.getCtrlContent(36620);
        if (ctrlContent != null) {
            String[] ctrlContents = ctrlContent.split("\n");
            // Blank values leave the previous quantity text in place.
            if (ctrlContents.length > 1 && !"".equals(ctrlContents[1]) && ctrlContents[1] != null) {
                String couldBuy = ctrlContents[1].trim();
                if (couldBuy != null && !"".equals(couldBuy)) {
                    tvCouldBuy.setText(Html.fromHtml("可卖<font color=\"#e93030\">" + couldBuy + "股</font>"));
                    tvCouldBuy.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs after 36620, so when both are present the 可买 text replaces the 可卖 text.
        ctrlContent = data.getCtrlContent(36614);
        if (ctrlContent != null) {
            String[] ctrlContents = ctrlContent.split("\n");
            if (ctrlContents.length > 1 && !"".equals(ctrlContents[1]) && ctrlContents[1] != null) {
                String couldBuy = ctrlContents[1].trim();
                if (couldBuy != null && !"".equals(couldBuy)) {
                    tvCouldBuy.setText(Html.fromHtml("可买<font color=\"#e93030\">" + couldBuy + "股</font>"));
                    tvCouldBuy.setVisibility(View.VISIBLE);
                }
            }
        }

        // Created lazily with this frame id; it is reset before each stock query in requestHq and
        // disposed in onRemove.
        if (null == mKcbKzzRiskManager) {
            mKcbKzzRiskManager = new KcbKzzRiskManager(FRAME_ID);
        }
        mKcbKzzRiskManager.setStockInfo(stockInfo);
        mKcbKzzRiskManager.onCtrlStruct(data, true);
    }

    /**
     * The step is 10 to the power of minus the number of decimals in the price text: 12.345 gives
     * 0.001, 12.50 gives 0.01, and 12 (no point) falls back to 0.01. The step buttons are then
     * relabelled with it.
     */
    private void changePriceUnit(String priceString) {
        int len = 0;
        int pos = priceString.indexOf(".");
        if (pos > -1) {
            len = priceString.substring(pos + 1).length();
        }
        if (len < 1) {
            priceUnit = 0.01;
        } else {
            priceUnit = 1;
            while (len > 0) {
                priceUnit = priceUnit / 10;
                len--;
            }
        }
        setJiaoyiUnitAdapterTheme();
    }

    /**
     * Swaps both step buttons to the _adapter drawables for the current side, and writes priceUnit
     * on them in small text at the bottom.
     */
    private void setJiaoyiUnitAdapterTheme() {
        if (isBuyState) {
            tvPriceSub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_minus_bg_adapter));
            tvPriceSub.setText(String.valueOf(priceUnit));
            tvPriceSub.setTextSize(10);
            tvPriceSub.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            tvPriceSub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_minus_bg_adapter));
            tvPriceSub.setText(String.valueOf(priceUnit));
            tvPriceSub.setTextSize(10);
            tvPriceSub.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        if (isBuyState) {
            tvPriceAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_buy_plus_bg_adapter));
            tvPriceAdd.setText(String.valueOf(priceUnit));
            tvPriceAdd.setTextSize(10);
            tvPriceAdd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            tvPriceAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.jiaoyi_sale_plus_bg_adapter));
            tvPriceAdd.setText(String.valueOf(priceUnit));
            tvPriceAdd.setTextSize(10);
            tvPriceAdd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct data) {
        if (data.getId() == 3004) {
            autoStockCode.setText("");
            stockName.setText("股票名称");
            stockPrice.setText("");
            rlZDLayout.setVisibility(View.INVISIBLE);
            tvCouldBuy.setText("");
            stockAmount.setText("");
            stockWDMMView.requestStopRealTimeData();

            changePolicy(0);//改变页面上策略为固定数量 改变选择后相应的组件

            rqfzhzListPage._request();

        }
        return false;
    }

    @Override
    public void notifySelectPrice(String price) {
        if (price == null || "".equals(price) || "--".equals(price)) {
            return;
        }
        stockWDMMView.clearFocus();
        stockPrice.setText(price);
        stockPrice.setSelection(price.length());
        priceKeyboard.setPriceType("");
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.hideKeyboard();
        priceKeyboard.hideSoftKeyboard();
        controller.pause();
    }

    /**
     * Passes the type value from a reply to the price keyboard unchanged.
     */
    private void setShijiaSelection(String tempType) {
        priceKeyboard.setPriceType(tempType);
    }

    /**
     * Debounces price-change queries: each request call replaces the pending one, so only the last
     * edit within the delay reaches the middleware. Replies arrive at receive, which updates the
     * quantity text on the UI thread. The client registers itself for an instance id, which stays
     * −1 if registration fails.
     */
    public class PriceChangeRequestClient implements DataReceiver {

        public ScheduledExecutorService service = null;
        /**
         * Each price edit waits this long; a newer edit inside the window cancels the older query.
         */
        public long delay = 1000;// 延时
        public TimeUnit unit = TimeUnit.MILLISECONDS;
        public int clientInstanceid = -1;

        public PriceChangeRequestClient() {
            try {
                clientInstanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void request() {
            // Consumes the flag set around setText in handleCtrlDataReply, so a price written from
            // a reply is not queried again.
            if (isPriceChangeFromRequest) {
                isPriceChangeFromRequest = false;
                return;
            }
            String code = autoStockCode.getText().toString();
            // No query until the code has six characters.
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                return;
            }
            final String requestText = getRequestEdit();
            if (requestText == null) {
                return;
            }
            // The first call creates the executor. Later calls shut the old one down with
            // shutdownNow, dropping its pending query, and schedule on a new one. Edits at 0 ms
            // and 600 ms therefore send a single query, at about 1600 ms.
            if (service == null) {
                service = Executors.newSingleThreadScheduledExecutor();
                service.schedule(new Runnable() {
                    public void run() {
                        MiddlewareProxy.request(FRAME_ID, defaultPageId, clientInstanceid,
                                requestText, true, false);
                    }
                }, delay, unit);
            }else {
                service.shutdownNow();// 尝试去停止正在执行的任务
                service = Executors.newSingleThreadScheduledExecutor();
                service.schedule(new Runnable() {
                    public void run() {
                        MiddlewareProxy.request(FRAME_ID, defaultPageId, clientInstanceid,
                                requestText, true, false);
                    }
                }, delay, unit);
            }
        }

        /**
         * Builds the price-change query: the price as control 0, Y as control 1 for market orders,
         * and the hex market as control 2 when known. ctrlcount stays 3 even when the optional
         * controls are left out, so a limit price of 10.5 with no market ends the text at
         * ctrlvalue_0=10.5.
         */
        private String getRequestEdit() {
            String price = stockPrice.getText().toString();
            StringBuilder request = new StringBuilder();
            request.append("reqtype=").append(262144);
            request.append("\n");
            request.append("ctrlcount=").append(3);
            request.append("\n");
            request.append("ctrlid_0=").append(2127);
            request.append("\n");
            request.append("ctrlvalue_0=").append(price);
            if (isSjType) {
                request.append(FINANCING_BUY_SJWT_REQ).append("Y"); // 如果是市价
            }
            if (stockInfo != null && stockInfo.mMarket != null) {
                request.append(FINANCING_BUY_MARKET_REQ).append(toHexString(stockInfo.mMarket));
            }
            return request.toString();
        }

        /** @see DataReceiver#receive(StuffBaseStruct) */
        @Override
        public void receive(StuffBaseStruct data) {//这里和上面handleCtrlDataReply()中的用法类似
            // Only control structures are read; any other reply is dropped.
            if (!(data instanceof StuffCtrlStruct)) {
                return;
            }
            StuffCtrlStruct ctrlData = (StuffCtrlStruct) data;
            String ctrlContentCouldBuy = ctrlData.getCtrlContent(36620);
            if (ctrlContentCouldBuy != null) {
                String[] ctrlContents = ctrlContentCouldBuy.split("\n");
                if (ctrlContents.length > 1 && !"".equals(ctrlContents[1]) && ctrlContents[1] != null) {
                    final String couldBuy = ctrlContents[1].trim();
                    if (couldBuy != null && !"".equals(couldBuy)) {
                        // View.post runs the update on the UI thread; couldBuy is final so the
                        // Runnable can capture it.
                        post(new Runnable() {
                            public void run() {
                                tvCouldBuy.setText(Html.fromHtml("可卖<font color=\"#e93030\">" + couldBuy + "股</font>"));
                                tvCouldBuy.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
            String ctrlContentCouldSale = ctrlData.getCtrlContent(36614);
            if (ctrlContentCouldSale != null) {
                String[] ctrlContents = ctrlContentCouldSale.split("\n");
                if (ctrlContents.length > 1 && !"".equals(ctrlContents[1]) && ctrlContents[1] != null) {
                    final String couldBuy = ctrlContents[1].trim();
                    if (couldBuy != null && !"".equals(couldBuy)) {
                        post(new Runnable() {
                            public void run() {
                                tvCouldBuy.setText(Html.fromHtml("可买<font color=\"#e93030\">" + couldBuy + "股</font>"));
                                tvCouldBuy.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Converts a decimal market string to lower-case hex, so 17 becomes 11; empty or non-numeric
     * input gives an empty string.
     */
    private String toHexString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                final int valueInt = Integer.parseInt(value);
                return Integer.toHexString(valueInt);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    private void showRefView() {//恢复交易内容页面，隐藏股票搜索列表
        // The visibility check makes repeated calls do nothing.
        if (rlContentLayout.getVisibility() == View.INVISIBLE) {
            shrinkAET();
            llStockSearch.setVisibility(View.GONE);
            rlContentLayout.setVisibility(View.VISIBLE);
            btnTrasaction.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
            llChiCangList.setVisibility(View.VISIBLE);
        }
    }

    private void hideRefView() {//股票代码输入区域收到焦点的时候输入键盘出现，同时对应的组件也要变化
        // Acts only when the trading layout is visible, so it is the exact inverse of showRefView.
        if (rlContentLayout.getVisibility() == View.VISIBLE) {
            stretchAET();
            llStockSearch.setVisibility(View.VISIBLE);
            rlContentLayout.setVisibility(View.INVISIBLE);
            btnTrasaction.setVisibility(View.INVISIBLE);
            btnRefresh.setVisibility(View.GONE);
            llChiCangList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handler bound to the looper of the thread that runs onFinishInflate. HANDLE_CTRL_REQUEST
     * drops focus, clears the old stock's fields and then sends the new stock query, so stale name
     * and price are not shown while the reply is pending.
     */
    public class DbpHandle extends Handler {

        public DbpHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_CTRL_REQUEST) {
                clearFocus();
                clearData();
                requestHq();
            }
        }
    }

    private void shrinkAET() {//输入框失去焦点时，显示股票名称和五档，右边距恢复为dipWidth_10
        // Also gives the main content back its fixed height and removes its bottom margin.
        stockWDMMView.setVisibility(View.VISIBLE);
        stockName.setVisibility(View.VISIBLE);
        RelativeLayout contentPrice = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) contentPrice.getLayoutParams();
        priceParams.rightMargin = dipWidth_10;
        contentPrice.setLayoutParams(priceParams);
        if (mRlMainContent != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlMainContent.getLayoutParams();
            params.height = mFixedContentHeight;
            params.bottomMargin = 0;
            mRlMainContent.setLayoutParams(params);
        }
    }

    private void stretchAET() {//输入框获得焦点时，隐藏股票名称和五档，右边距改为dipWidth_4，并为键盘留出底部空间
        // The main content fills its parent, with a bottom margin of four key rows.
        stockWDMMView.setVisibility(View.GONE);
        stockName.setVisibility(View.GONE);
        RelativeLayout contentPrice = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams priceParams = (RelativeLayout.LayoutParams) contentPrice.getLayoutParams();
        priceParams.rightMargin = dipWidth_4;
        contentPrice.setLayoutParams(priceParams);
        if (mRlMainContent != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlMainContent.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            params.bottomMargin = mSoftKeyboardHeight;
            mRlMainContent.setLayoutParams(params);
        }
    }

    /**
     * Resets the name to the placeholder checked by prepareTransactionData, empties the price and
     * quantity text, and hides the limit-price row; the code, amount and limits are kept. Setting
     * the empty price fires the watcher, which hides the cost tip and sends no query.
     */
    private void clearData() {
        stockName.setText("股票名称");
        stockPrice.setText("");
        rlZDLayout.setVisibility(View.INVISIBLE);
        tvCouldBuy.setText("");
    }

    /**
     * Builds the stock query from the code text plus the optional market and market-order
     * fragments, and sends it under this page's instance id. For code 600000 with no market in
     * limit mode, the request is the prefix followed by 600000.
     */
    private void requestHq() {//底栏刷新，股票代码改变的时候。
        //每次查询先重置科创板风险提示
        if(null != mKcbKzzRiskManager) {
            mKcbKzzRiskManager.reset();
        }
        String request = FINANCING_BUY_CODE_REQ + autoStockCode.getText().toString();
        if (stockInfo != null && stockInfo.mMarket != null) {
            request = request + FINANCING_BUY_MARKET_REQ + toHexString(stockInfo.mMarket);
        }
        if (isSjType) {
            request += FINANCING_BUY_SJWT_REQ + "Y"; // 如果是市价
        }
        MiddlewareProxy.request(FRAME_ID, defaultPageId, getInstanceId(), request, true, false);
    }
}
