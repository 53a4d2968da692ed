/*
 * A form for block-trade intention declarations and deal confirmations, each in buy or sell mode,
 * chosen by frameId and isBuyType. parseRuntimeParam and onSelectChange set that mode, then
 * rebuild the bar, labels, theme and title. A stock picked from the search drop-down or the search
 * log goes through onItemClick and the main-thread handler to requestStock. The reply in
 * handleCtrlDataReply fills in the name, price, price step and available quantity. Price edits
 * start a debounced quantity query through PriceChangeClient, and the OK button runs checkInput,
 * the confirm dialog and sendRequest. initView and initStockSearch run at inflate; handle, the
 * listeners and the custom keyboard are created on a later posted pass.
 */
package com.evtanix.android.weituo.dzjy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.DecimalFormatFactory;
import unnamed.DimenUtils;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

public class BlockTradingNaviType extends MLinearLayout implements BlockTradingNaviBar.SelectChangeListener, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /**
     * Sent as the text "1" or "2" under key 2109 in both the query and the submit request; the
     * left and right radio rows switch between the two.
     */
    public static final int STOCK_TYPE_COMMON = 1;

    public static final int STOCK_TYPE_LIMIT = 2;

    public static final int HANDLE_STOCK_SEARCH_SELECTED = 1;

    /**
     * Main-looper handler created in initData; onItemClick posts HANDLE_STOCK_SEARCH_SELECTED to
     * it, so the quote request runs after the selection handling has finished.
     */
    public MyHandle handle;

    /**
     * 页面ID
     */
    public static final int PAGE_ID_STOCK_QUOTATION_QUERY = 22400;   // 查询股票和刷新可买可卖数量


    /**
     * 意向申报买入frame id
     */
    public static final int FRAMEID_INTENTION_DECLARE_BUY = 3895;

    /**
     * 意向申报卖出frame id
     */
    public static final int FRAMEID_INTENTION_DECLARE_SALE = 3896;

    /**
     * 成交确认买入
     */
    public static final int FRAMEID_DEAL_CONFIRM_BUY = 3897;

    /**
     * 成交确认卖出
     */
    public static final int FRAMEID_DEAL_CONFIRM_SALE = 3900;

    /**
     * Owns the stock drop-down adapter and the search-log adapter; it is paused, resumed and
     * destroyed with the page lifecycle.
     */
    public StockAdapterController controller;
    /**
     * 是否是买入模式
     */
    public boolean isBuyType;

    /**
     * Two-tab bar whose tab 0 is buy and tab 1 is sell; its selection comes back through
     * onSelectChange.
     */
    public BlockTradingNaviBar naviBar;
    public LinearLayout llRadioGroup;
    public LinearLayout llLeftRadio;
    public LinearLayout llRightRadio;
    public RadioButton rbLeft;
    public RadioButton rbRight;
    public TextView tvStockCode;
    public AutoCompleteTextView etStockCode;
    public TextView tvStockName;
    public TextView tvStockNameText;
    public TextView tvPrice;
    public TextView tvPriceAdd;
    public TextView tvPriceSub;
    public EditText etPrice;
    public RelativeLayout rlAmount;
    public TextView tvAmount;
    public EditText etAmount;
    public TextView tvCouldBuyAmount;
    public TextView tvContractPerson;
    public EditText etContractPerson;
    public TextView tvContractInfo;
    public EditText etContractInfo;
    public TextView tvTip;
    public Button btnOk;
    public LinearLayout llLeftInput;   // 左侧交易输入信息
    public LinearLayout llRightRemainInput;    // 右侧交易输入
    public LinearLayout llStockSearch;     // 股票搜索列表

    public ListView searchLogListView;     // 搜索记录列表

    /**
     * Current share type, reset to STOCK_TYPE_COMMON by initData and resetView.
     */
    public int stockType;

    public int frameId;    // 意向申报与成交确认买入卖出
    public HexinCommonSoftKeyboard softKeyboard;

    /**
     * 申报类型
     */
    public String[] blockTransactionTypes;

    /**
     * 买卖类别
     */
    private static final String MMLB_BUY = "B";     // 买入

    private static final String MMLB_SELL = "S";    // 卖出

    /**
     * 是否支持科创板以及可转债 业务
     */
    private boolean isSupportKcbkzz() {
        // Read by showConfirmDialog and handleCtrlDataReply. Switching the bar to sell moves
        // frameId to the sale frame, which turns this off.
        return frameId == FRAMEID_DEAL_CONFIRM_BUY;
    }

    /**
     * Created lazily in handleCtrlDataReply for the deal-confirm buy frame, reset before each
     * quote request and disposed in onRemove.
     */
    public KcbKzzRiskManager mKcbKzzRiskManager;

    public EQBasicStockInfo stockInfo;

    public BlockTradingNaviType(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always paired with decimalFormat. cleanData and setAddAndSubButtonText replace both
     * together, so the +/- buttons, their labels and the formatting stay at the same precision.
     */
    public double priceUnit = 0.01;    // 默认加减单位

    /**
     * Built from the text of priceUnit, so a step of 0.001 formats prices with three decimals;
     * used only when stepping the price.
     */
    public DecimalFormat decimalFormat = DecimalFormatFactory.createDecimalFormat(String.valueOf(priceUnit));

    public boolean isPriceChangeFromHQQuery;   // 查询到当前价格

    @Override
    public TitleStruct getTitleStruct() {
        // The title depends on frameId and isBuyType, so it is only right after parseRuntimeParam
        // has set them.
        String title = getTitleString();
        TitleStruct mTitleStruct = new TitleStruct();
        mTitleStruct.setTitle(title);
        return mTitleStruct;
    }

    @Override
    public void onFinishInflate() {
        // Only the view lookups and the search adapters are set up at once. The data, listeners
        // and keyboard wait for a posted pass, so handle and softKeyboard are null until it runs.
        super.onFinishInflate();
        initView();
        initStockSearch();
        // 延迟初始化数据、事件和软键盘
        post(new Runnable() {
            @Override
            public void run() {
                initData();
                initEvent();
                initSoftKeyBoard();
            }
        });
    }

    private void initView() {
        // Looks up every child view; the rest of the class reads these fields directly and assumes
        // they were found.
        naviBar = (BlockTradingNaviBar) findViewById(R.id.naviBar);
        llRadioGroup = (LinearLayout) findViewById(R.id.llRadioGroup);
        llLeftRadio = (LinearLayout) findViewById(R.id.llLeftRadio);
        llRightRadio = (LinearLayout) findViewById(R.id.llRightRadio);
        rbLeft = (RadioButton) findViewById(R.id.rbLeft);
        rbRight = (RadioButton) findViewById(R.id.rbRight);
        tvStockCode = (TextView) findViewById(R.id.tvStockCode);
        etStockCode = (AutoCompleteTextView) findViewById(R.id.etStockCode);
        tvStockName = (TextView) findViewById(R.id.tvStockName);
        tvStockNameText = (TextView) findViewById(R.id.tvStockNameText);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPriceAdd = (TextView) findViewById(R.id.tvPriceAdd);
        tvPriceSub = (TextView) findViewById(R.id.tvPriceSub);
        etPrice = (EditText) findViewById(R.id.etPrice);
        rlAmount = (RelativeLayout) findViewById(R.id.rlAmount);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvCouldBuyAmount = (TextView) findViewById(R.id.tvCouldBuyAmount);
        tvContractPerson = (TextView) findViewById(R.id.tvContractPerson);
        etContractPerson = (EditText) findViewById(R.id.etContractPerson);
        tvContractInfo = (TextView) findViewById(R.id.tvContractInfo);
        etContractInfo = (EditText) findViewById(R.id.etContractInfo);
        tvTip = (TextView) findViewById(R.id.tvTip);
        llLeftInput = (LinearLayout) findViewById(R.id.llLeftInput);
        llRightRemainInput = (LinearLayout) findViewById(R.id.llRightRemainInput);
        llStockSearch = (LinearLayout) findViewById(R.id.llStockSearch);
        searchLogListView = (ListView) findViewById(R.id.searchLogListView);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    private void initData() {
        // The handler is bound to the main looper, so its messages are handled on the UI thread
        // whichever thread sends them.
        handle = new MyHandle();
        // 设置申报类型
        blockTransactionTypes = getResources().getStringArray(R.array.block_trade_type_strs_navi_type);
        // 设置默认的股份类型
        stockType = STOCK_TYPE_COMMON;
        // The +/- buttons show the step itself, such as "0.01", rather than a fixed symbol.
        tvPriceAdd.setText(String.valueOf(priceUnit));
        tvPriceSub.setText(String.valueOf(priceUnit));
    }

    private void initEvent() {
        // Wires the nav bar, the two share-type rows, the text watchers, the price buttons, focus
        // tracking on the two free-text fields and the OK button.
        naviBar.setOnSelectListener(this);
        llLeftRadio.setOnClickListener(this);
        llRightRadio.setOnClickListener(this);
        etStockCode.addTextChangedListener(new TextWatcher() {
            // Holds the code text as it was just before the change; beforeTextChanged sets it, and
            // afterTextChanged compares against it.
            public String before;

            @Override
            public void afterTextChanged(Editable test) {
                // Shrinking a full code to a partial one, such as "600000" to "60000", clears
                // everything loaded for the old stock. Any text under six characters turns the
                // adapter flag back on.
                if (test.length() < 6) {
                    if (before.length() > 5) {
                        cleanData();
                    }
                    controller.getStockListAdapter().setIsEnlager(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty price shows the quantity line and asks for a fresh quantity.
                // Clearing the price hides the line, and the pending debounced task checks that
                // visibility before it sends.
                if (s.toString().length() > 0) {
                    tvCouldBuyAmount.setVisibility(VISIBLE);
                    // May return early when the price was just set from a quote reply or the code
                    // is shorter than six characters.
                    PriceChangeClient.request();
                } else {
                    tvCouldBuyAmount.setVisibility(GONE);
                }
            }
        });

        tvPriceSub.setOnClickListener(this);
        tvPriceAdd.setOnClickListener(this);
        etContractPerson.setOnFocusChangeListener(this);
        etContractInfo.setOnFocusChangeListener(this);
        btnOk.setOnClickListener(this);
    }

    /**
     * 初始化软键盘控制器
     */
    private void initSoftKeyBoard() {
        // The keyboard is built once; if the existing one still has all its listeners, the posted
        // initialisation leaves it in place.
        if (softKeyboard != null && softKeyboard.hasAllListeners()) {
            return;
        }
        softKeyboard = new HexinCommonSoftKeyboard(getContext());
        softKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionCode, View view) {
                handleOnImeActionEvent(actionCode, view);
            }
        });

        softKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onKeyBoardShow(int keyBoardType, View view) {
                // 隐藏系统键盘
                hideSystemSoftKeyboard(view);
                // While the custom keyboard is up for the code field, the trading inputs are
                // swapped for the search list. Dismissing it swaps them back.
                if (view == etStockCode) {
                    hideRefView();
                }
            }

            @Override
            public void onKeyBoardDismiss(int keyBoardType, View view) {
                if (view == etStockCode) {
                    showRefView();
                }
            }
        });

        // Registers the code, price and amount fields with the custom keyboard. The contract
        // person and contract info fields are not registered and use the system keyboard.
        HexinCommonSoftKeyboard.EditState keyBoardItemStockCode = new HexinCommonSoftKeyboard.EditState(etStockCode, 0);
        softKeyboard.registerEditState(keyBoardItemStockCode);

        HexinCommonSoftKeyboard.EditState keyBoardItemType = new HexinCommonSoftKeyboard.EditState(etPrice, 2);
        softKeyboard.registerEditState(keyBoardItemType);

        HexinCommonSoftKeyboard.EditState keyBoardItemAmount = new HexinCommonSoftKeyboard.EditState(etAmount, 3);
        softKeyboard.registerEditState(keyBoardItemAmount);

        // Makes the middleware aware of this page's custom keyboard.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);
    }

    private void initStockSearch() {
        // Builds the search controller that watches etStockCode. The notify callback hands a
        // non-negative position to onItemClick with a null parent, which takes the drop-down
        // branch there.
        controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(
                getContext()).setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setObservedTextView(etStockCode)
                .setNotifyReceiveListener(what -> {
                    if (what < 0) {
                        return;
                    }
                    onItemClick(null, null, what, -1);
                }).setEnlager(true)).setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
        // Loads the search history in the background so the log list has data before the user
        // types.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

        // The code field and the log list share one item-click handler; onItemClick tells them
        // apart by comparing parent with searchLogListView.
        etStockCode.setOnItemClickListener(BlockTradingNaviType.this);
        etStockCode.setAdapter(controller.getStockListAdapter());

        searchLogListView.setOnItemClickListener(BlockTradingNaviType.this);
        searchLogListView.setAdapter(controller.getSearchLogListAdapter());
    }

    private void initTheme() {
        // Reapplies theme colours and chooses buy or sell backgrounds from isBuyType. It runs on
        // every foreground and on every tab switch, so a mode change is redrawn.
        naviBar.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // 颜色
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // 背景色
        int inputBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int minusBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter);
        int plusBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter);
        int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        int tipBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg);
        int itemBg = ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        ColorDrawable line = new ColorDrawable(divideColor);

        // Only these four backgrounds differ between buy and sell; the tip and list-item
        // backgrounds are shared.
        if (!isBuyType) {
            inputBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
            minusBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter);
            plusBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter);
            btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
        }
        rbLeft.setTextColor(textDarkColor);
        rbRight.setTextColor(textDarkColor);
        tvStockCode.setTextColor(textDarkColor);
        etStockCode.setTextColor(textDarkColor);
        etStockCode.setHintTextColor(textLightColor);
        etStockCode.setBackgroundResource(inputBg);
        tvStockName.setTextColor(textDarkColor);
        tvStockNameText.setTextColor(textDarkColor);
        tvPrice.setTextColor(textDarkColor);
        etPrice.setTextColor(textDarkColor);
        etPrice.setHintTextColor(textLightColor);
        etPrice.setBackgroundResource(inputBg);
        tvPriceSub.setBackgroundResource(minusBg);
        tvPriceAdd.setBackgroundResource(plusBg);
        tvAmount.setTextColor(textDarkColor);
        etAmount.setTextColor(textDarkColor);
        etAmount.setHintTextColor(textLightColor);
        rlAmount.setBackgroundResource(inputBg);
        tvCouldBuyAmount.setTextColor(textDarkColor);
        tvContractPerson.setTextColor(textDarkColor);
        etContractPerson.setTextColor(textDarkColor);
        etContractPerson.setHintTextColor(textLightColor);
        etContractPerson.setBackgroundResource(inputBg);
        tvContractInfo.setTextColor(textDarkColor);
        etContractInfo.setTextColor(textDarkColor);
        etContractInfo.setHintTextColor(textLightColor);
        etContractInfo.setBackgroundResource(inputBg);
        tvTip.setTextColor(textDarkColor);
        tvTip.setBackgroundResource(tipBg);
        // The search-log divider is a one-pixel ColorDrawable in the theme's divider colour.
        searchLogListView.setDivider(line);
        searchLogListView.setDividerHeight(1);
        searchLogListView.setSelector(itemBg);
        btnOk.setBackgroundResource(btnBg);
    }

    /**
     * 改变布局内容
     */
    private void resetView() {
        // Clears the loaded stock data first, then relabels the contract fields by frame type and
        // the price, amount and OK texts by isBuyType.
        cleanData();
        if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
            tvContractPerson.setText(getResources().getString(R.string.block_trading_contract_person));
            etContractPerson.setHint(getResources().getString(R.string.block_trading_contract_person_hint));
            tvContractInfo.setText(getResources().getString(R.string.block_trading_contract_information));
            etContractInfo.setHint(getResources().getString(R.string.block_trading_contract_information_hint));
        } else if (frameId == FRAMEID_DEAL_CONFIRM_BUY || frameId == FRAMEID_DEAL_CONFIRM_SALE) {
            tvContractPerson.setText(getResources().getString(R.string.block_trading_seat_number));
            etContractPerson.setHint(getResources().getString(R.string.block_trading_seat_number_hint));
            tvContractInfo.setText(getResources().getString(R.string.block_trading_contract_number));
            etContractInfo.setHint(getResources().getString(R.string.block_trading_contract_number_hint));
        }
        if (isBuyType) {
            tvPrice.setText(getResources().getString(R.string.block_trading_buy_stock_price));
            etPrice.setHint(getResources().getString(R.string.block_trading_buy_stock_price_hint));
            tvAmount.setText(getResources().getString(R.string.block_trading_buy_stock_amount));
            etAmount.setHint(getResources().getString(R.string.block_trading_buy_stock_amount_hint));
            btnOk.setText(getResources().getString(R.string.block_trading_buy_button_text));
        } else {
            tvPrice.setText(getResources().getString(R.string.block_trading_sale_stock_price));
            etPrice.setHint(getResources().getString(R.string.block_trading_sale_stock_price_hint));
            tvAmount.setText(getResources().getString(R.string.block_trading_sale_stock_amount));
            etAmount.setHint(getResources().getString(R.string.block_trading_sale_stock_amount_hint));
            btnOk.setText(getResources().getString(R.string.block_trading_sale_button_text));
        }
        // Returns the share type to common and checks the left radio, matching the defaults from
        // initData.
        stockType = STOCK_TYPE_COMMON;
        rbLeft.setChecked(true);
        rbRight.setChecked(false);
        // Clearing the code fires the code watcher, which clears the data again if the old code
        // was longer than five characters.
        etStockCode.setText("");
    }

    /**
     * 初始化导航区
     */
    private void initBar() {
        // An unknown frameId leaves both tab texts empty; the selected tab still follows
        // isBuyType.
        String left = "";
        String right = "";
        if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
            left = getResources().getString(R.string.block_trading_intention_declare_navi_left_text);
            right = getResources().getString(R.string.block_trading_intention_declare_navi_right_text);
        }
        if (frameId == FRAMEID_DEAL_CONFIRM_BUY || frameId == FRAMEID_DEAL_CONFIRM_SALE) {
            left = getResources().getString(R.string.block_trading_deal_confirm_navi_left_text);
            right = getResources().getString(R.string.block_trading_deal_confirm_navi_right_text);
        }
        // Buy mode selects tab 0 and sell mode selects tab 1, the same positions onSelectChange
        // reads back.
        int index = 0;
        if (!isBuyType) {
            index = 1;
        }
        naviBar.init(index);
        naviBar.setText(left, right);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    private String getTitleString() {
        // Picks a title only when frameId and isBuyType agree, for example
        // FRAMEID_DEAL_CONFIRM_SALE with isBuyType false.
        String title = "";
        if (isBuyType) {
            if (frameId == FRAMEID_DEAL_CONFIRM_BUY) {
                title = "成交确认买入";
            } else if (frameId == FRAMEID_INTENTION_DECLARE_BUY) {
                title = "意向买入";
            }
        } else {
            if (frameId == FRAMEID_DEAL_CONFIRM_SALE) {
                title = "成交确认卖出";
            } else if (frameId == FRAMEID_INTENTION_DECLARE_SALE) {
                title = "意向卖出";
            }
        }
        // Any other combination, including an unset frameId, falls back to the generic declaration
        // title.
        if (TextUtils.isEmpty(title)) {
            title = "意向申报";
        }
        return title;
    }

    /**
     * 改变标题
     */
    private void changeTitle() {
        // Pushes the recomputed title to the shared title bar after a tab switch.
        String title = getTitleString();
        MiddlewareProxy.getTitleBar().setTitle(title);
    }

    private String getWTLXByPageType() {
        // Maps the four frame ids to indexes 0 to 3 of blockTransactionTypes; for example
        // FRAMEID_DEAL_CONFIRM_BUY gives index 2. The array must hold at least four entries.
        int id = -1;
        if (frameId == FRAMEID_INTENTION_DECLARE_BUY) {
            id = 0;
        } else if (frameId == FRAMEID_INTENTION_DECLARE_SALE) {
            id = 1;
        } else if (frameId == FRAMEID_DEAL_CONFIRM_BUY) {
            id = 2;
        } else if (frameId == FRAMEID_DEAL_CONFIRM_SALE) {
            id = 3;
        }
        // A frameId outside the four known values sends an empty type instead of indexing the
        // array.
        if (id < 0)
            return "";
        return blockTransactionTypes[id];
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void initRequest() {

    }

    private String getMMLBStrs() {
        // Both buy frames give "B" and both sale frames give "S"; any other frameId gives an empty
        // string.
        String mmlb = "";
        if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_DEAL_CONFIRM_BUY) {
            mmlb = MMLB_BUY;
        } else if (frameId == FRAMEID_INTENTION_DECLARE_SALE || frameId == FRAMEID_DEAL_CONFIRM_SALE) {
            mmlb = MMLB_SELL;
        }
        return mmlb;
    }

    /**
     * With queryAll the stock code is left out, as in the debounced quantity query. Only
     * onItemClick sets stockInfo; while it is unset the market is sent empty.
     */
    private String getRequestString(boolean queryAll) {
        // Request control "2026" carries the share type, price, buy/sell flag, declaration type
        // and market. Key 2168 is always sent empty.
        RequestParams rps = RequestParamFactory.create(ParamEnum.Reqctrl, "2026");
        if (!queryAll) {
            rps.put(2102, etStockCode.getText().toString());
        }
        rps.put(2109, "" + stockType);
        rps.put(2127, etPrice.getText().toString());
        rps.put(3019, getMMLBStrs());
        rps.put(2219, getWTLXByPageType());
        rps.put(2168, "");
        // The market goes out as hexadecimal text produced by toHexString.
        rps.put(2167, stockInfo != null ? toHexString(stockInfo.mMarket) : "");
        return rps.parseString();
    }

    private String toHexString(String value){
        // Converts decimal text to lower-case hexadecimal, for example "17" to "11". Empty input
        // returns "".
        if(TextUtils.isEmpty(value)) {
            return "";
        }
        int outValue = 0;
        try{
            // Text that is not an integer, such as "SH", throws here and falls through to the
            // empty result.
            outValue = Integer.parseInt(value);
            return Integer.toHexString(outValue);
        } catch (NumberFormatException e){
            e.printStackTrace();
        }

        return "";
    }

    private void handleOnImeActionEvent(int actionId, View v) {
        // Only an IME action on the code field is handled; with at least one match, it picks the
        // first suggestion as if it had been tapped.
        if (v == etStockCode) {
            if (etStockCode.getImeActionId() == 7) {
                if (controller.getStockListAdapter().getCount() > 0) {
                    onItemClick(null, null, 0, -1);
                }
            }
        }
    }

    private boolean checkInput() {
        // The keyboards are hidden first so the error dialog is not covered.
        hideAllSoftKeyboard();
        String errorMsg = null;
        // The checks run in order and stop at the first failure: code shorter than six, then
        // price, amount, contract person and contract info empty. Numeric parsing is reached only
        // when all of these pass.
        if (etStockCode.getText().toString().length() < 6) {
            errorMsg = getResources().getString(R.string.block_trading_error_tip1);
        } else if (etPrice.getText().toString().length() < 1) {
            errorMsg = getResources().getString(R.string.block_trading_error_tip2);
        } else if (etAmount.getText().toString().length() < 1) {
            errorMsg = getResources().getString(R.string.block_trading_error_tip4);
        } else if (etContractPerson.getText().toString().length() < 1) {
            if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
                errorMsg = getResources().getString(R.string.block_trading_error_tip6);
            } else if (frameId == FRAMEID_DEAL_CONFIRM_BUY || frameId == FRAMEID_DEAL_CONFIRM_SALE) {
                errorMsg = getResources().getString(R.string.block_trading_error_tip8);
            }
        } else if (etContractInfo.getText().toString().length() < 1) {
            if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
                errorMsg = getResources().getString(R.string.block_trading_error_tip7);
            } else if (frameId == FRAMEID_DEAL_CONFIRM_BUY || frameId == FRAMEID_DEAL_CONFIRM_SALE) {
                errorMsg = getResources().getString(R.string.block_trading_error_tip9);
            }
        } else {
            try {
                // errorMsg is set before each parse. A price that will not parse, such as "1.2.3",
                // leaves the price-format message, and a bad amount leaves the amount-format
                // message.
                errorMsg = getResources().getString(R.string.block_trading_error_tip3);
                double p = Double.parseDouble(etPrice.getText().toString());
                errorMsg = getResources().getString(R.string.block_trading_error_tip5);
                double a = Double.parseDouble(etAmount.getText().toString());
                // An amount that parses to zero, such as "0.0", gets the same message as an empty
                // amount.
                if (a == 0) {
                    errorMsg = getResources().getString(R.string.block_trading_error_tip4);
                } else {
                    errorMsg = null;
                }
            } catch (Exception e) {
            }

        }
        // A non-null message is shown in a dialog and blocks submission; returning true lets
        // onClick open the confirm dialog.
        if (errorMsg != null) {
            DialogHelper.showMessage(getContext(), errorMsg);
            return false;
        }
        return true;
    }

    /**
     * 清空数据
     */
    private void cleanData() {
        // Clears the stock name, price, amount, quantity text and both contract fields. It also
        // resets the price step to 0.01. The stock code and stockInfo are left as they are.
        tvStockNameText.setText("");
        etPrice.setText("");
        priceUnit = 0.01;
        decimalFormat = DecimalFormatFactory.createDecimalFormat(String.valueOf(priceUnit));
        tvPriceAdd.setText(String.valueOf(priceUnit));
        tvPriceSub.setText(String.valueOf(priceUnit));
        etAmount.setText("");
        // Clearing the price text fires the price watcher, which hides the quantity line.
        tvCouldBuyAmount.setText("");
        etContractPerson.setText("");
        etContractInfo.setText("");
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // Copies the current form values into a themed dialog for a final check; nothing is sent
        // until its OK button is pressed.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.block_trading_navi_type_confirm_dialog, null);
        final Dialog dialog = new HexinDialog(getContext(), R.style.JiaoYiDialog);
        // 颜色
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg);
        View llMain = dialogView.findViewById(R.id.llMain);
        llMain.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_global_bg_circle));

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(textDarkColor);

        TextView tvStockCodeLabel = (TextView) dialogView.findViewById(R.id.tvStockCodeLabel);
        tvStockCodeLabel.setTextColor(textDarkColor);
        TextView tvStockCode = (TextView) dialogView.findViewById(R.id.tvStockCode);
        tvStockCode.setTextColor(textDarkColor);
        // The dialog shows the texts as they are at this moment; later edits to the form do not
        // reach an open dialog.
        tvStockCode.setText(etStockCode.getText());

        TextView tvStockNameLabel = (TextView) dialogView.findViewById(R.id.tvStockNameLabel);
        tvStockNameLabel.setTextColor(textDarkColor);
        TextView tvStockName = (TextView) dialogView.findViewById(R.id.tvStockName);
        tvStockName.setTextColor(textDarkColor);
        tvStockName.setText(tvStockNameText.getText());

        TextView tvPriceLabel = (TextView) dialogView.findViewById(R.id.tvPriceLabel);
        tvPriceLabel.setTextColor(textDarkColor);
        TextView tvPrice = (TextView) dialogView.findViewById(R.id.tvPrice);
        tvPrice.setTextColor(textDarkColor);
        tvPrice.setText(etPrice.getText());

        TextView tvAmountLabel = (TextView) dialogView.findViewById(R.id.tvAmountLabel);
        tvAmountLabel.setTextColor(textDarkColor);
        TextView tvAmount = (TextView) dialogView.findViewById(R.id.tvAmount);
        tvAmount.setTextColor(textDarkColor);
        tvAmount.setText(etAmount.getText());

        TextView tvContractPersonLabel = (TextView) dialogView.findViewById(R.id.tvContractPersonLabel);
        tvContractPersonLabel.setTextColor(textDarkColor);
        TextView tvContractPerson = (TextView) dialogView.findViewById(R.id.tvContractPerson);
        tvContractPerson.setTextColor(textDarkColor);
        tvContractPerson.setText(etContractPerson.getText());

        TextView tvContractInfoLabel = (TextView) dialogView.findViewById(R.id.tvContractInfoLabel);
        tvContractInfoLabel.setTextColor(textDarkColor);
        TextView tvContractInfo = (TextView) dialogView.findViewById(R.id.tvContractInfo);
        tvContractInfo.setTextColor(textDarkColor);
        tvContractInfo.setText(etContractInfo.getText());

        TextView tvTip = (TextView) dialogView.findViewById(R.id.tvTip);
        // For the deal-confirm buy frame with risk text loaded, the text is appended below the
        // dialog's tip after a blank line.
        if (isSupportKcbkzz()) {
            if (mKcbKzzRiskManager != null && !TextUtils.isEmpty(mKcbKzzRiskManager.getShowContent())) {
                String tip = tvTip.getText().toString();
                tip += "\n\n";
                // The stored text is URL-decoded first and then passed through
                // InteractManager.decodeContent.
                tip += (InteractManager.decodeContent(URLDecoder.decode(mKcbKzzRiskManager.getShowContent())));
                tvTip.setText(tip);
            }
        }
        tvTip.setTextColor(textRedColor);
        View line1 = dialogView.findViewById(com.evtanix.R.id.line1);
        line1.setBackgroundColor(divideColor);
        View line2 = dialogView.findViewById(R.id.line2);
        line2.setBackgroundColor(divideColor);
        View line3 = dialogView.findViewById(com.evtanix.R.id.line3);
        line3.setBackgroundColor(divideColor);

        // The buy labels from the layout are kept unless the form is in sell mode.
        if (!isBuyType) {
            tvPriceLabel.setText(getResources().getString(R.string.block_trading_confirm_dialog_sell_price));
            tvAmountLabel.setText(getResources().getString(R.string.block_trading_confirm_dialog_sell_amount));
        }

        String title = "";
        String strContractPerson = "";
        String strContractInfo = "";

        // The title and the two contract labels follow the frame type; an unknown frameId leaves
        // all three empty.
        if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
            if (isBuyType) {
                title = getResources().getString(R.string.block_trading_confirm_dialog_title_intention_buy);
            } else {
                title = getResources().getString(R.string.block_trading_confirm_dialog_title_intention_sale);
            }
            strContractPerson = getResources().getString(R.string.block_trading_confirm_dialog_contract_person);
            strContractInfo = getResources().getString(R.string.block_trading_confirm_dialog_contract_info);
        } else if (frameId == FRAMEID_DEAL_CONFIRM_BUY || frameId == FRAMEID_DEAL_CONFIRM_SALE) {
            if (isBuyType) {
                title = getResources().getString(R.string.block_trading_confirm_dialog_title_deal_confirm_buy);
            } else {
                title = getResources().getString(R.string.block_trading_confirm_dialog_title_deal_confirm_sale);
            }
            strContractPerson = getResources().getString(R.string.block_trading_confirm_dialog_seat_number);
            strContractInfo = getResources().getString(R.string.block_trading_confirm_dialog_contract_number);
        }
        tvTitle.setText(title);
        tvContractPersonLabel.setText(strContractPerson);
        tvContractInfoLabel.setText(strContractInfo);

        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

        btnOk.setTextColor(textRedColor);
        btnOk.setBackgroundResource(btnBg);

        btnCancel.setTextColor(textLightColor);
        btnCancel.setBackgroundResource(btnBg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before the submit request is built from the form fields.
                sendRequest();
            }
        });

        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The width comes from a dimension resource and the height wraps the content.
        int dialog_width = DimenUtils.INSTANCE.getDimension(getContext(), R.dimen.hx_dialog_width);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(dialog_width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    private void sendRequest() {
        // Request control "2029" submits the trade with code, price, amount and share type. The
        // two contract fields go in Base64-encoded.
        RequestParams rps = RequestParamFactory.create(ParamEnum.Reqctrl, "2029");
        rps.put(2102, etStockCode.getText().toString());
        rps.put(2127, etPrice.getText().toString());
        rps.put(36615, etAmount.getText().toString());
        rps.put(2109, "" + stockType);
        String hetongbianhao = base64Encode(etContractPerson.getText().toString());
        String duishouxiwei = base64Encode(etContractInfo.getText().toString());
        // Intention frames put the two encoded fields under 3691 and 3814; all other frames,
        // including unknown ones, use 3812 and 3813.
        if (frameId == FRAMEID_INTENTION_DECLARE_BUY || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
            rps.put(3691, hetongbianhao);
            rps.put(3814, duishouxiwei);
        } else {
            rps.put(3812, hetongbianhao);
            rps.put(3813, duishouxiwei);
        }
        rps.put(3019, getMMLBStrs());
        rps.put(2219, getWTLXByPageType());
        // The trade is sent through the page's current frameId, so a tab switch before OK changes
        // the frame used.
        MiddlewareProxy.request(frameId, PAGE_ID_STOCK_QUOTATION_QUERY, getInstanceId(), rps.parseString());
    }

    private String base64Encode(String contactInfo) {
        // Encodes the GBK bytes of the text as Base64; null input or an encoding failure returns
        // null.
        if (contactInfo == null) {
            return null;
        }
        try {
            // Base64.DEFAULT adds line breaks, including a trailing one, so the result ends with a
            // newline.
            byte[] outPut = Base64.encode(contactInfo.getBytes("gbk"), Base64.DEFAULT);
            return new String(outPut, "gbk");
        } catch (Exception e) {
            Logger2.printException(e);
        }
        return null;
    }

    @Override
    public void onSelectChange(int position) {
        // Tab 0 moves a sale frame to the matching buy frame and tab 1 does the reverse. A frame
        // already on the chosen side is left as it is.
        if (position == 0) {
            if (frameId == FRAMEID_INTENTION_DECLARE_SALE) {
                frameId = FRAMEID_INTENTION_DECLARE_BUY;
            } else if (frameId == FRAMEID_DEAL_CONFIRM_SALE) {
                frameId = FRAMEID_DEAL_CONFIRM_BUY;
            }
            isBuyType = true;
        } else if (position == 1) {
            if (frameId == FRAMEID_INTENTION_DECLARE_BUY) {
                frameId = FRAMEID_INTENTION_DECLARE_SALE;
            } else if (frameId == FRAMEID_DEAL_CONFIRM_BUY) {
                frameId = FRAMEID_DEAL_CONFIRM_SALE;
            }
            isBuyType = false;
        }
        // Focus and keyboards are dropped before the theme and labels are rebuilt. initTheme must
        // follow the isBuyType change so it picks the new colours.
        clearFocus();
        hideAllSoftKeyboard();
        initTheme();
        resetView();
        changeTitle();
    }

    @Override
    public void onClick(View v) {
        // Choosing a share type re-queries the quote only when the code field already holds six or
        // more characters.
        if (v == llLeftRadio) {
            stockType = STOCK_TYPE_COMMON;
            rbLeft.setChecked(true);
            rbRight.setChecked(false);
            if (etStockCode.getText().length() > 5) {
                requestStock();
            }
        } else if (v == llRightRadio) {
            stockType = STOCK_TYPE_LIMIT;
            rbLeft.setChecked(false);
            rbRight.setChecked(true);
            if (etStockCode.getText().length() > 5) {
                requestStock();
            }
        } else if (v == btnOk) {
            // The confirm dialog opens only after every field has passed checkInput.
            boolean input = checkInput();
            if (input) {
                showConfirmDialog();
            }
        } else if (v == tvPriceAdd) {
            // The +/- buttons do nothing while the price is empty.
            String purchasePrice = etPrice.getText().toString();
            if (purchasePrice.length() > 0) {
                try {
                    double price = Double.parseDouble(purchasePrice);
                    double addValue = price + priceUnit;
                    // Adds one step and reformats, for example "10.50" with step 0.01 becomes
                    // 10.51. Setting the text fires the price watcher, which schedules a quantity
                    // query.
                    etPrice.setText(decimalFormat.format(addValue));
                } catch (Exception e) {
                }
                // The cursor is moved to the end and focus returned to the price even when parsing
                // failed and the text was left unchanged.
                etPrice.setSelection(etPrice.length());
                etPrice.requestFocus();
            }
        } else if (v == tvPriceSub) {
            String purchasePrice = etPrice.getText().toString();
            if (purchasePrice.length() > 0) {
                try {
                    double price = Double.parseDouble(purchasePrice);
                    double subValue = price - priceUnit;
                    // Stepping below zero is clamped, so "0.00" minus 0.01 gives 0 instead of
                    // -0.01.
                    if (subValue < 0) {
                        subValue = 0;
                    }
                    etPrice.setText(decimalFormat.format(subValue));
                } catch (Exception e) {
                }
                etPrice.setSelection(etPrice.length());
                etPrice.requestFocus();
            }
        }
    }

    /**
     * 按股票代码请求最新价
     */
    private void requestStock() {
        // Clears risk data left from the previous stock before asking for the new one.
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.reset();
        }
        // Sends the full query, stock code included, through the current frameId; the reply
        // arrives in handleCtrlDataReply.
        MiddlewareProxy.request(frameId, PAGE_ID_STOCK_QUOTATION_QUERY, getInstanceId(), getRequestString(false));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // A null parameter leaves the page unchanged.
        if (data == null) {
            return;
        }
        // Only value type 5 is read, and its value is cast to Integer as the frame id.
        if (data.getValueType() == 5) {
            frameId = ((Integer) data.getValue()).intValue();
            // 按照id变动购买方式
            if (frameId == FRAMEID_DEAL_CONFIRM_BUY || frameId == FRAMEID_INTENTION_DECLARE_BUY) {
                isBuyType = true;
            } else if (frameId == FRAMEID_DEAL_CONFIRM_SALE || frameId == FRAMEID_INTENTION_DECLARE_SALE) {
                isBuyType = false;
            }

            // initBar must run after isBuyType is set, so the bar opens on the tab that matches
            // the frame.
            initBar();
            // 重置view
            resetView();
        }
    }

    /**
     * 隐藏所有弹出键盘
     */
    private void hideAllSoftKeyboard() {
        // Hides the system keyboard for whichever of the two contract fields, or the custom
        // keyboard's current field, is active. The custom keyboard is hidden in every case.
        InputMethodManager imm = (InputMethodManager) MiddlewareProxy.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(etContractPerson)) {
            imm.hideSoftInputFromWindow(etContractPerson.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (imm.isActive(etContractInfo)) {
            imm.hideSoftInputFromWindow(etContractInfo.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (softKeyboard.getCurrentEditView() != null) {
            if (imm.isActive(softKeyboard.getCurrentEditView())) {
                imm.hideSoftInputFromWindow(softKeyboard.getCurrentEditView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        softKeyboard.hideKeyboard();
    }

    /**
     * 隐藏系统软键盘
     */
    private void hideSystemSoftKeyboard(View v) {
        // Used when the custom keyboard opens on a field, so the two keyboards are not shown
        // together.
        InputMethodManager imm = (InputMethodManager) MiddlewareProxy.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive(v)) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示交易输入区域
     */
    private void showRefView() {
        // Hiding the search list and restoring the form happens only when the form is gone, so
        // repeated dismiss events do nothing.
        if (llLeftInput.getVisibility() == View.GONE) {
            llLeftInput.setVisibility(VISIBLE);
            llStockSearch.setVisibility(GONE);
            llRadioGroup.setVisibility(VISIBLE);
            btnOk.setVisibility(VISIBLE);
            llRightRemainInput.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏交易输入区域
     */
    private void hideRefView() {
        // The reverse of showRefView: while a code is being typed, the search list takes the place
        // of the inputs, radio group and OK button.
        if (llLeftInput.getVisibility() == View.VISIBLE) {
            llLeftInput.setVisibility(View.GONE);
            llStockSearch.setVisibility(View.VISIBLE);
            btnOk.setVisibility(GONE);
            llRadioGroup.setVisibility(View.GONE);
            llRightRemainInput.setVisibility(GONE);
        }
    }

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
    public void onBackground() {
        // Hides keyboards and pauses the search controller while the page is in the background.
        hideAllSoftKeyboard();
        controller.pause();
    }

    @Override
    public void onForeground() {
        // The theme is reapplied on each return so colour changes made elsewhere take effect; the
        // search controller is resumed after it.
        initTheme();
        controller.resume();
    }

    @Override
    public void onRemove() {
        // Frees the keyboard, the risk manager and the search controller. The risk manager field
        // is cleared so a later reply would create a fresh one.
        if (softKeyboard != null) {
            softKeyboard.release();
        }
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.dispose();
            mKcbKzzRiskManager = null;
        }
        controller.destroy();
    }

    /**
     * 处理ctrl数据回包
     */
    @Override
    public void handleCtrlDataReply(StuffCtrlStruct data) {
        // Each value is applied only when present in the reply: 2103 sets the stock name, 2127 the
        // price and price step, 36614 the available quantity.
        String stockName = data.getCtrlContent(2103);
        if (stockName != null) {
            tvStockNameText.setText(stockName);
        }
        String value = data.getCtrlContent(2127);
        if (value != null) {
            // The flag is set before the price text changes, so the price watcher's call to
            // PriceChangeClient.request clears it and returns without scheduling a query.
            isPriceChangeFromHQQuery = true;
            etPrice.setText(value);
            setAddAndSubButtonText(value);
        }
        String kblValue = data.getCtrlContent(36614);
        if (kblValue != null) {
            // The label reads buy or sell quantity by mode, with the value in red and the share
            // unit appended, such as "500" shown as "500股".
            tvCouldBuyAmount.setText(Html.fromHtml(getCouldBuyContent(isBuyType ? "可买量" : "可卖量", kblValue + "股")));
        }
        // For the deal-confirm buy frame the reply is also handed, with the selected stock, to the
        // risk manager; showConfirmDialog reads its content.
        if (isSupportKcbkzz()) {
            if (mKcbKzzRiskManager == null)
                mKcbKzzRiskManager = new KcbKzzRiskManager(frameId);
            mKcbKzzRiskManager.setStockInfo(stockInfo);
            mKcbKzzRiskManager.onCtrlStruct(data, false);
        }
    }

    /**
     * 设置增加减少值
     */
    private void setAddAndSubButtonText(String newPrice) {
        // The step matches the decimals of the quoted price. "12.345" gives 0.001. Without a dot
        // the default step of 0.01 is kept, so "12" and "1000" both give 0.01.
        int offset = newPrice.indexOf(".");
        // A price ending in a dot, such as "12.", has an empty part after it, so count is 0 and
        // the step becomes 1.
        String afterDecimalPoint = offset < 0 ? "00" : newPrice.substring(offset + 1);
        int count = afterDecimalPoint.length();
        double unit = 1;
        // Divides 1 by ten once per decimal digit: two digits give 0.01 and four give 0.0001.
        for (int i = 0; i < count; i++) {
            unit /= 10;
        }
        // The new step, its format and both button labels are replaced together.
        priceUnit = unit;
        decimalFormat = DecimalFormatFactory.createDecimalFormat(String.valueOf(priceUnit));
        tvPriceSub.setText(String.valueOf(priceUnit));
        tvPriceAdd.setText(String.valueOf(priceUnit));
    }

    /**
     * Runs selection follow-ups on the main looper.
     */
    public class MyHandle extends Handler{
        public MyHandle(){
            super(Looper.getMainLooper());
        }
        @Override
        public void handleMessage(Message msg) {
            // Clears focus so no field keeps its keyboard, then queries the quote for the code
            // onItemClick just set.
            if(msg.what == HANDLE_STOCK_SEARCH_SELECTED){
                clearFocus();
                requestStock();
            }
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct textStruct) {
        // Any text reply empties the code field before the default handling runs. That fires the
        // code watcher, which clears the form if a full code was there.
        etStockCode.setText("");
        return super.handleTextDataReply(textStruct);
    }

    /**
     * Debounces quantity queries while the price is being typed. Each call cancels the pending
     * task and schedules a new one, so "1", "12" and "12.3" typed within 200 ms lead to one query.
     */
    public NetComponent PriceChangeClient = new NetComponent() {
        // The last scheduled query task, cancelled before the next one is scheduled.
        public ScheduledFuture<?> taskFuture = null;
        // Delay in milliseconds between the last price edit and the query.
        public int delay = 200;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void initRequest() {

        }

        @Override
        public void request() {
            // Skips once, and only once, the edit caused by a quote reply's own price.
            if (isPriceChangeFromHQQuery) {
                isPriceChangeFromHQQuery = false;
                return;
            }
            // No query is scheduled until the code has at least six characters.
            if (etStockCode.getText().length() < 6) {
                return;
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Visibility is checked again when the task runs, because the price may have
                    // been cleared during the delay. The views are read on the UI thread.
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tvCouldBuyAmount.getVisibility() == VISIBLE) {
                                MiddlewareProxy.request(BlockTradingNaviType.this.frameId, PAGE_ID_STOCK_QUOTATION_QUERY, getInstanceId(), getRequestString(true), true, false);
                            }
                        }
                    });
                }
            };
            // Cancelling with interruption stops a task that is waiting or running, so only the
            // latest price edit produces a request.
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(task, delay, unit);
        }

        @Override
        public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
            // Updates the quantity only while the line is visible, so a reply that arrives after
            // the price was cleared does not show a stale value.
            String kblValue = ctrlStruct.getCtrlContent(36614);
            if (kblValue != null && tvCouldBuyAmount.getVisibility() == VISIBLE) {
                tvCouldBuyAmount.setText(Html.fromHtml(getCouldBuyContent(isBuyType ? "可买量" : "可卖量", kblValue + "股")));
            }
        }
    };

    private String getCouldBuyContent(String custom, String value) {
        // Builds the HTML for the quantity line, putting the label in the dark text colour and the
        // value in red. Both colours are written as ThemeManager's integer colour values.
        int defaultTextColorId = R.color.text_dark_color;
        return "<font color=\"" + ThemeManager.getColor(getContext(), defaultTextColorId) + "\">" + custom + "</font>" + "<font color=\"" + ThemeManager.getColor(getContext(), R.color.new_red) + "\">" + value + "</font>";
    }



    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Only delegates to the parent; the page's own clicks are handled in onClick.
        super.setOnClickListener(l);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When either contract field gains focus, the custom keyboard is hidden because these
        // fields use the system keyboard.
        if (v == etContractPerson && hasFocus) {
            if (softKeyboard.isKeyboardShown()) {
                softKeyboard.hideKeyboard();
            }
        } else if (v == etContractInfo && hasFocus) {
            if (softKeyboard.isKeyboardShown()) {
                softKeyboard.hideKeyboard();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stock adapter is fetched first because both branches use it: the log branch to reset
        // its flag, the other to read the tapped item.
        BaseStockListAdapter<StockListItem> stockAdapter = controller.getStockListAdapter();

        EQBasicStockInfo info = null;
        StockListItem item;
        // A tap in the history list converts the log item and turns the stock adapter's flag off.
        // It is not written to the stock database.
        if (parent == searchLogListView) {
            // 历史搜索记录
            item = controller.getSearchLogListAdapter().getItem(position);
            info = EQBasicStockInfo.converter(item);
            stockAdapter.setIsEnlager(false);
        } else {
            // Drop-down taps and notify callbacks, whose parent is null, read from the stock
            // adapter and store the converted info in the database.
            if (stockAdapter == null) {
                return;
            }
            item = stockAdapter.getItem(position);
            info = EQBasicStockInfo.converter(item);
            MiddlewareProxy.updateStockInfoToDb(info);
        }

        // The code text is set before cleanData runs, so the code watcher sees a full code and
        // does not clear anything itself.
        etStockCode.setText(info.mStockCode);
        saveCodeToSeachLog(item);
        // The chosen stock is kept so later quantity queries can send its market and the risk
        // manager can use it.
        stockInfo = info;
        if (softKeyboard != null) {
            softKeyboard.hideKeyboard();
        }
        // Clears values from the previous stock before the quote request starts.
        cleanData();
        // The quote request goes through the handler instead of being called directly, so it runs
        // after this click handling returns.
        handle.sendEmptyMessage(HANDLE_STOCK_SEARCH_SELECTED);
    }

    /**
     * 保存股票记录
     */
    private void saveCodeToSeachLog(StockListItem item) {
        // A null item is neither logged nor triggers a reload of the history.
        if (item == null) {
            return;
        }
        HXStorageService.insertLog(item);
        // Reloads the history so the stock just picked shows up in the log list.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }
}
