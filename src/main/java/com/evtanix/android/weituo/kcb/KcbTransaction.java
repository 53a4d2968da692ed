package com.evtanix.android.weituo.kcb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.MultipleButton;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.AppropriateManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.TransactionScrollView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.KCBPriceLimitManger;
import unnamed.RuntimeDataManager;
import unnamed.ComponentPage;
import unnamed.FrameIdProvider;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ActionStatistics;
import unnamed.NumberParser;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.PositionItem;
import unnamed.UiThreadHelper2;
import unnamed.StockInputHelper;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.DecimalFormatFactory;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 科创板交易界面
 */
public abstract class KcbTransaction extends WeiTuoActionbarFrame implements Component,
        ComponentContainer, DataReceiver, View.OnClickListener,
        AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListNew.StockSelectListener, ComponentPage, ShijiaManager.ShijiaDataListener,
        MultipleButton.ClickListener,
        MultipleButton.ChangeListener, AppropriateManager.ConfirmCallback,
        StockWDMMView.StockWDMMDataChangeListener {


    /**
     * 初始化方法
     */
    public void init() {
        // Every constructor calls init(), so these abstract getters run before any subclass field
        // initialiser has run. An override that reads its own instance fields sees default values
        // here, so overrides should return constants. No views exist yet at this point, because
        // initView only runs from onFinishInflate.
        mPageIndex = getPageIndex();
        mIsBuyState = isBuyState();
        mIsAftertrding = isAfterTrading();
        // mPageIndex indexes PAGEID, FRAMEID, REQUEST_BUTTON_TEXT and CONFIRM_DIALOG_TITLE, which
        // all have six entries, so it must be 0 to 5. For example, index 4 gives page id -1 and
        // frame id 3237, and index 1 gives page 1805 and frame 3236.
        mDefualtPageID = PAGEID[mPageIndex];
        mFrameID = FRAMEID[mPageIndex];
        // The switch counts as on only when the configured value is exactly 10000. With the
        // default of 0, setCtrlStruct fills an empty string instead of the limit price when a
        // market order is active.
        mIsKcbProtectPrice = MiddlewareProxy.getFunctionManager().getInt("is_show_kcb_protect_price_default", 0) == 10000;
        isKcbSupportShowPriceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        isCybSupportShowPriceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
        // Registering makes notifyShijiaData the receiver of decision-list updates, which fill the
        // after-hours decision codes. onRemove undoes this with removeListener.
        ShijiaManager.getInstance().registerListener(this);
        // Loads the decision tables that showShiJiaDialog, setShijiaSelection and notifyShijiaData
        // read later through the same singleton.
        ShijiaManager.getInstance().initShijiaMap();
    }

    /**
     * Used as the log tag when isInputIllegal rejects the input in handleBuyOrSellBtnEvent.
     */
    public static final String TAG = "KcbTransactionNew";
    /**
     * clear() writes the same literal to mMarketOrderBtn, and onClick and handleBuyOrSellBtnEvent
     * compare the button text with this literal to detect that market orders are unavailable. All
     * of these must stay identical, or the checks stop matching.
     */
    public static final String Text = "不支持市价委托";
    /**
     * setCtrlStruct puts this prefix on the upper-price label, in front of the value under control
     * 36656, and also stores that value as mStockMaxPrice.
     */
    public static final String QUANJIA_PRICE_TEXT = "全价";      // 创业板用于显示全价的文本
    /**
     * setCtrlStruct puts this prefix on the lower-price label, in front of the value under control
     * 36657, and turns that label red.
     */
    public static final String LIXI_PRICE_TEXT = "利息";        // 创业板用于显示利息的文本
    /**
     * handleZhangtingText uses this when isPriceLimitNeedShow is false. The trailing space
     * separates it from the price, so "涨停 " plus "11.00" shows "涨停 11.00".
     */
    public static final String ZHANGTING_PRICE_TEXT = "涨停 ";   // 深市A股等用于显示涨停价的文本
    public static final String DIETING_PRICE_TEXT = "跌停 ";     // 深市A股等用于显示跌停价的文本
    /**
     * Replaces the limit-up prefix when isPriceLimitNeedShow is true. On the buy side the price
     * shown next to it comes from KCBPriceLimitManger.getBuyStandPrice rather than the raw upper
     * limit.
     */
    public static final String CANKAO_PRICE_TOP_TEXT = "参考上限 ";   // 科创板用于显示参考上限的文本
    /**
     * The lower-limit counterpart, used by handleDietingText. Unlike the upper text it has no
     * trailing space, so the price follows it directly.
     */
    public static final String CANKAO_PRICE_DOWM_TEXT = "参考下限";    // 科创板用于显示参考下限的文本
    /**
     * The code compares the name label with the literal "股票名称" in the price watcher and in the
     * market-order click, to detect that no stock is loaded.
     */
    public static final String STOCK_NAME_DEFAULT = "股票名称";
    /**
     * onMultipleButtonSelected treats index 0 as regular trading and any other index as
     * after-hours trading.
     */
    public static final int MUTILBTN_BUTTON_DEFAULT_INDEX = 0;
    /**
     * 最小价格输入位数。比如是三位小数，则是小数点后有三位。<br/>
     * 三位小数一般是指分级基金等会出现。
     */
    public static final int DEFAULT_PRICE_DECIMALS = 3;
    /**
     * 限制价格位数。0.000格式
     */
    public static final int STOCK_PRICE_EDITVIEW_MAXLENTH = 9;
    /**
     * 处理服务端返回的文本请求
     */
    public static final int HANDLER_TEXT_UPDATE = 2;
    /**
     * 数据错误请求
     */
    public static final int HANDLER_EDIT_ERRO = 4;
    /**
     * 切换框架先登陆
     */
    public static final int HANDLER_LOGIN_FIRST = 5;
    /**
     * 数字字符串正则表达式对象
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * 确认对话框标题
     */
    public static final String[] CONFIRM_DIALOG_TITLE = new String[]{"买入确认", "卖出确认", "买入确认", "卖出确认", "买入确认", "卖出确认"};
    /**
     * 价格字符串正则表达式对象
     */
    public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]\\d*(\\.\\d+)?");
    /**
     * Used as the OK text of the confirmation dialog on the buy side. SALE_CONFIRM_TYPE is used on
     * the sell side.
     */
    public static final String BUY_CONFIRM_TYPE = "确认买入";
    public static final String SALE_CONFIRM_TYPE = "确认卖出";
    public static final int CONNECT_TIMEOUT = 3000;
    public static final int READ_TIMEOUT = 3000;
    public static final int RESPONSE_CODE = 200;
    /**
     * 缓冲查选框
     */
    public static final int QUICK_INPUT_SPACE = 200;
    /**
     * 初始化智能双向显示框事件handler
     */
    public static final int HANDLER_SET_EDIT_CODE = 3;
    /**
     * 查询列表和持仓列表进行切换时的请求
     */
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    /**
     * Posted by the keyboard's IME action when a well-formed code is typed without choosing a
     * search result. The handler clears the form but keeps the typed code (clear(false)) before
     * requesting data for it.
     */
    public static final int HANDLER_AUTO_SEARCH = 7;
    /**
     * This message carries the text that was typed as its obj. It is delayed by QUICK_INPUT_SPACE
     * and removed on every new keystroke, so only the text that stays unchanged for 200 ms
     * triggers a query.
     */
    public static final int HANDLER_REQUEST_DATA = 8;
    public static final int HANDLER_CTRL_UPDATE = 1;// 处理股票代码,股票,买价,卖价，买量，卖量，以及申报方向等数据
    public static final int HANDLER_TABLE_UPDATE = 13;// 更新表格
    /**
     * Handled by fully resetting the form: the stock, the remembered code and volume, both input
     * boxes, market mode and the real-time quote subscription.
     */
    public static final int HANDLER_CLEAR_DATA = 12;//删除数据
    /**
     * MyUIHandler handles this message by opening a two-button notice whose OK button sends the
     * order when the info code is 0.
     */
    public static final int HANDLER_INFO_NOTICE = 14; // 通知用户信息
    public static final String BUNDLE_EDIT_KEY = "bundle_key";
    /**
     * requestBuyEdit, requestBuyStock, requestSaleStock and the trial calculation send to mFrameID
     * and mDefualtPageID. requestSaleEdit uses the fixed pair 2604 and 1805 instead.
     */
    public static final int[] FRAMEID = {3235, 3236, 3237, 3238, 3237, 3238}; // 各页面对应的框架ID
    /**
     * Indexes 4 and 5 map to page id -1. isRzrqAftertrading tests for exactly these two indexes.
     */
    public static final int[] PAGEID = {1804, 1805, 1804, 1805, -1, -1};     // 各页面对应的页面ID
    /**
     * This text goes on the single action button, which setBuyOrSaleBtnStaus shows only while
     * mIsAftertrding is true. Otherwise the MultipleButton with the two-entry title arrays is
     * shown.
     */
    public static final String[] REQUEST_BUTTON_TEXT = {"买入", "卖出", "盘后固定价格买入", "盘后固定价格卖出", "盘后固定价格买入", "盘后固定价格卖出"};
    /**
     * Index 0 is the regular order and index 1 the after-hours fixed-price order, which matches
     * how onMultipleButtonSelected reads the selected index.
     */
    public static final String[] MUTILBTN_BUY_BUTTON_TEXT = {"买入", "盘后固定价格买入"};
    public static final String[] MUTILBTN_SALE_BUTTON_TEXT = {"卖出", "盘后固定价格卖出"};

    /**
     * The four fraction labels carry the string tags -60000 to -60003. onClick parses these tags
     * into the key codes that handleOnHexinSpecialKeyClickedEvent switches on.
     */
    public TextView mOneFourChicang;
    public TextView mOneThirdChicang;
    public TextView mHalfChicang;
    public TextView mAllChiCang;

    /**
     * Holds the stock search adapter, the search-history adapter and, on the sell side only, the
     * positions adapter. onRemove pauses it and onForeground resumes it.
     */
    public StockAdapterController controller;

    /**
     * The text in this box is what getRequestStock sends as the stock code. Its emptiness also
     * gates requestEditStockCode, setStockVolume and the switch to market orders.
     */
    public EditText mStockCodeEditView;
    public EditText mStockPriceEdit;
    public EditText mStockVolumeEdit;
    public Button mStockVolumeAdd;
    public Button mStockVolumeSub;
    public Button mContentPriceAddBtn;
    public Button mContentPriceSubBtn;
    public Button mDelHistoryBtn;
    public Button mMarketOrderBtn;
    public Button mShijiaWeitBtn;
    public Button mXianjiaWeitBtn;
    /**
     * A value other than -1 is applied to the MultipleButton once by onForeground, and then reset
     * to -1.
     */
    public int mMultipleBtnSelectedIndex = -1; // 默认选中位置
    /**
     * The stock being traded, and null when none is loaded. sendRequest, parseRuntimeParam and
     * setCtrlStruct set it. HANDLER_CLEAR_DATA and the confirm button clear it.
     */
    public EQBasicStockInfo mStockInfo = null;
    /**
     * Created by initSoftKeyBoard on every foreground where it is missing or incomplete, and set
     * to null in onRemove. Every use checks it for null first.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public TextView mStockNameTextView;
    public TextView mStockMinPriceTextView;
    public TextView mStockMaxPriceTextView;
    public TextView mTotalBuyPrice;
    public StockWDMMView mStockWDMMView; // 5档交易窗口
    public KcbWeiTuoChicangStockListNew weiTuoChicangStockList; // 持仓股票的列表
    public ListView mStockListView;   // 单代码查询的数据显示列表
    public ListView mListView;        // 历史代码数据显示列表
    public RelativeLayout mStockPriceAndstockVolumeLayout; // 股价和股数的ui
    public RelativeLayout mViewContentPrice;               // 价格输入的ui
    public Button mBuyOrSaleButton;                 // 买入按钮和卖出按钮
    public MultipleButton mBuyOrSaleMutipleButton;    //买入卖出按钮(盘后新添加)
    public RelativeLayout mRelativeContentPriceLayout;     // 限价交易单价格输入布局
    public RelativeLayout mRelativeMarketOrderLayout;      // 市价委托布局
    public LinearLayout mStockSearchLinearLayout;          // 单代码搜索历史布局
    public Animation mHiddenAnimation;                     // 切换动画
    /**
     * The placeholder texts "可买--股" and "可卖--股" that resetCouldBuyTextView writes mean the
     * available quantity is unknown. The position shortcuts treat them as zero.
     */
    public TextView mCouldbuyTextView;                     // 可交易股票数
    public boolean mIsBuyState;                          // 是否为买入交易
    /**
     * Starts from isAfterTrading() but changes whenever onMultipleButtonSelected runs. Request
     * building, decision-code lookup and price-limit display all read the current value.
     */
    public boolean mIsAftertrding;                         // 是否为盘后交易
    public LinearLayout mFooterLayout;
    public int mFrameID;
    public int mDefualtPageID;               // 默认pageID
    public int mPageIndex;                   // 页面index
    public String mTextViewRecentText = null;  // 文本格式
    /**
     * True after the user switches to market-order mode, and reset to false by toXianjia. While
     * true, requests carry decisionCode, the limit-price labels fall back to plain limit-up and
     * limit-down texts, and the confirm text has its price line replaced.
     */
    public boolean mIsCheckMarketWeiTuo = false; // 市价委托
    /**
     * Used as the right margin of the content_stock layout. shrinkAET applies the large value when
     * search collapses, and stretchAET applies mSmallDipWidth when search expands.
     */
    public int mBigDipWidth;               // 搜索面达时股票名称右边距离
    public int mSmallDipWidth;
    public MyUIHandler mMyUIHander;             // Handler
    /**
     * Created lazily by sendPriceChangeRequest and reused afterwards. onRemove shuts down its
     * executor and unregisters it.
     */
    public PriceChangeRequestClient mPriceChangeRequestClient;
    /**
     * The checked entry of the market-order choice dialog. A cancel in ButtonOnClick restores the
     * selection to this index.
     */
    public int fundNameIndex = 0;              // 用于保存已经选中的市价委托方式
    /**
     * The latest text of the code box. HANDLER_REQUEST_DATA compares it with the delayed message's
     * text so that only the newest input is queried.
     */
    public String mCurrentEditString;          // 查询键值
    /**
     * Holds the second line of control 36617 after displayPrice, or the raw content when it has no
     * newline. isPriceLegal, getProtectPrice and the click on the lower label read it. clear()
     * resets it to null.
     */
    public String mStockMinPrice;   // 跌停价保存值
    /**
     * Set from control 36616 and then overwritten by control 36656 when that is present. A null
     * value here makes isPriceLegal accept any price.
     */
    public String mStockMaxPrice; // 涨停价保存值
    /**
     * Written both by setCtrlStruct and by PriceChangeRequestClient.receive. The trimmed value is
     * copied into mStockInfo.mWtAmount, which feeds the position shortcuts.
     */
    public String mStockMaxAvailableSellValue; // 可卖保存值
    public String mStockMaxAvailableBuyValue;  // 可买保存值
    /**
     * A single listener shared by every market-order choice dialog. Its index starts at 1 but is
     * replaced by the user's choice on each selection.
     */
    public ButtonOnClick buttonOnClick;
    /**
     * A single slot shared by the confirmation, guide, error and info dialogs. Each creator
     * dismisses a showing dialog before it replaces the slot, so only one of them is visible at a
     * time.
     */
    public Dialog mDialog;               // 对话框
    /**
     * stretchAET sets this to true and shrinkAET sets it to false. The code-box watcher ignores
     * changes while it is false, so writing a code into the collapsed box does not start a search.
     */
    public boolean mIsSearchViewVisisble = false; // 查询按钮显示
    /**
     * refreshChiCangList passes this to the throttle check and updates it only when a stock is
     * loaded.
     */
    public long mLastRequestTime;                   // 上次请求数据的时间
    public TransactionScrollView mTransactionScrollView;
    public boolean mIsConnectFalse = false;             // 链接是否失败
    /**
     * Formats the estimated order amount with two decimals. For example, 12.5 × 200 gives
     * "2500.00" after the "￥" sign.
     */
    public DecimalFormat mDoubleFormat = new DecimalFormat("#0.00");
    /**
     * setCtrlStruct sets this before it writes a server price into the box. The price watcher then
     * skips one trial request and clears the flag, and the flag stays set until a non-empty price
     * passes the watcher's checks.
     */
    public boolean needNotSendWtslRequest = false;      // 科创板用于处理键值进行不进行委托试算的变量
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    public boolean isCheckInputZero = false;           // 是否检查为零
    /**
     * The volume watcher clears this flag and isFromVolumeChangeBtn on every volume change,
     * including the change that the shortcut or the +/- button itself makes.
     */
    public boolean isFromClickCangwei = false;         // 判断是否是点击仓位引起的数量改变
    public boolean isFromVolumeChangeBtn = false;      // 判断是否点击增加减少控制按钮引起的数量改变
    /**
     * While true, receive drops ctrl replies. Text and table replies are still delivered.
     */
    public boolean mIsInBackground = false;
    /**
     * When true, setCtrlStruct fills getProtectPrice() into the price box for market orders on
     * this board. Otherwise it fills an empty string.
     */
    public boolean mIsKcbProtectPrice; //是否默认填入科创板保护价
    public View mScrollTitleLayout;        // titlescrollerview
    /**
     * setCtrlStruct shows this only when isPriceLimitNeedShow is true, a name arrived, and neither
     * control 36656 nor control 36657 was present. clear() hides it.
     */
    public View mPriceTipsView;            // 涨跌停提示
    public boolean isKcbSupportShowPriceLimit;  // 是否显示科创板参考价
    public boolean isCybSupportShowPriceLimit;  // 是否显示创业板参考价
    /**
     * Set to true when switching to market orders, and cleared once a trial request is scheduled
     * for a market order on this board. While it is true, an invalid price does not reset the
     * buy-side available label.
     */
    public boolean isFirst2ShijiaWithourProtectPriceChange; //切换市价委托后第一次保护价变化时
    /**
     * Filled by notifyShijiaData with the ShijiaManager.DEFAULT_INDEX entry of the board's
     * after-hours code list. It stays null until a notification arrives.
     */
    public String kcbAfterTradingDecisionCode; //科创板盘后委托策略
    public String cybAfterTradingDecisionCode; //创业板盘后委托策略
    /**
     * Chosen by setShijiaSelection. It is sent under control 36647 with market orders, while
     * decisionName replaces the price line in the confirmation text.
     */
    public String decisionCode;
    public String decisionName;
    /**
     * Taken from the second line of control 36646. While it is null, showShiJiaDialog and
     * setShijiaSelection do nothing.
     */
    public String marketId;                    // 市场ID

    /**
     * Creates a KcbTransaction with the specified context and attributes.
     *
     * @param context The UI context.
     * @param attrs   The attribute set.
     */
    public KcbTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before inflation, so it only reads configuration. Views are looked up later in
        // initView from onFinishInflate.
        init();
    }

    /**
     * Creates a KcbTransaction with the specified context, attributes and style.
     *
     * @param context  The UI context.
     * @param ats      The attributes that are used to style this view.
     * @param defStyle The default style to apply to this view.
     */
    public KcbTransaction(Context context, AttributeSet ats, int defStyle) {
        super(context, ats, defStyle);
        init();
    }

    public KcbTransaction(Context context) {
        super(context);
        init();
    }


    /**
     * 获取当前页面标识
     *
     * @return 当前标识
     */
    public abstract int getPageIndex();

    /**
     * 返回当前是买入还是卖出
     *
     * @return 当前为买入状态，返回true；否则返回false
     */
    public abstract boolean isBuyState();

    /**
     * 是否是盘后交易
     */
    public abstract boolean isAfterTrading();

    public abstract boolean hasShowMarketOrder();


    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
    }

    /**
     * 初始化view
     */
    public void initView() {
        // The dimension values are truncated to int pixels. For example, 12.6 px becomes 12.
        Resources resources = getContext().getResources();
        mSmallDipWidth = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
        mBigDipWidth   = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);
        // The handler binds to the looper of the thread that runs initView. Messages posted from
        // receive() on other threads are therefore handled there.
        mMyUIHander = new MyUIHandler();
        mStockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        mStockWDMMView.addStockWDMMSelectChangeListner(this);
        // Registers for quote changes with an empty key array. Every change reported reaches
        // onStockWDMMDataChange, which refreshes both limit labels.
        mStockWDMMView.setStockWDMMDataChangeListener(this, new int[0]);
        mStockSearchLinearLayout = (LinearLayout) findViewById(R.id.stock_search);
        mStockCodeEditView = (EditText) findViewById(R.id.auto_stockcode);
        mStockCodeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 非查询界面不进行搜索
                if (!mIsSearchViewVisisble) {
                    // Typing while the search panel is collapsed neither queries nor changes list
                    // visibility.
                    return;
                }
                mCurrentEditString = s.toString();
                // Removing the pending query first debounces the input: typing "6", "60" and "600"
                // less than 200 ms apart leaves only the message for "600".
                mMyUIHander.removeMessages(HANDLER_REQUEST_DATA);
                // 发起查询请求
                if (mCurrentEditString.length() > 0) {
                    Message msg = new Message();
                    msg.what = HANDLER_REQUEST_DATA;
                    msg.obj = mCurrentEditString;
                    mMyUIHander.sendMessageDelayed(msg, QUICK_INPUT_SPACE);

                    mStockSearchLinearLayout.setVisibility(View.INVISIBLE);
                    mStockListView.setVisibility(View.VISIBLE);
                } else {
                    // 显示历史查询数据
                    mStockListView.setVisibility(View.GONE);
                    // When the box is emptied, the history footer with the delete button is shown
                    // on the buy side only if the history has entries. The sell side leaves the
                    // footer untouched.
                    if (mIsBuyState && controller.getSearchLogListAdapter() != null && controller.getSearchLogListAdapter().getCount() > 0) {
                        mFooterLayout.setVisibility(View.VISIBLE);
                    } else if (mIsBuyState) {
                        mFooterLayout.setVisibility(View.GONE);
                    }
                    mStockSearchLinearLayout.setVisibility(View.VISIBLE);
                    // 显示全部列表
                    notifyByCodeFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Keeps the previous text of the code box.
                mTextViewRecentText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }
        });

        // Only the sell side builds a positions adapter. Its list then shows holdings instead of
        // search history, and the buy side attaches the history adapter together with the delete
        // footer.
        if (mIsBuyState) {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this))
                    .setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                    .build();
        } else {
            controller = new StockAdapterController.StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this))
                    .setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                    .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder())
                    .build();
        }
        mStockListView = (ListView) findViewById(R.id.stock_search_list);
        mStockListView.setOnItemClickListener(this);
        mStockListView.setDividerHeight(1);
        weiTuoChicangStockList = (KcbWeiTuoChicangStockListNew) findViewById(R.id.chicang_stock_list);
        weiTuoChicangStockList.setInTransaction(true);
        weiTuoChicangStockList.addItemClickStockSelectListner(this);
        mStockPriceAndstockVolumeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        mStockNameTextView = (TextView) findViewById(R.id.stockname);
        mMarketOrderBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
        mMarketOrderBtn.setOnClickListener(this);
        mShijiaWeitBtn = (Button) findViewById(R.id.b_shijia_weituo);
        mShijiaWeitBtn.setOnClickListener(this);
        mXianjiaWeitBtn = (Button) findViewById(R.id.b_xianjia_weituo);
        mXianjiaWeitBtn.setOnClickListener(this);
        setShijiaBtnStatus();
        mRelativeContentPriceLayout = (RelativeLayout) findViewById(R.id.layout_xianjia);
        mRelativeMarketOrderLayout = (RelativeLayout) findViewById(R.id.layout_shijia);
        mViewContentPrice = (RelativeLayout) findViewById(R.id.content_price);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();
                if (arg0 == mListView && MotionEvent.ACTION_MOVE == action && mSoftKeyboard != null) {
                    mSoftKeyboard.hideKeyboard();
                }
                return false;
            }
        });

        // The history query starts before any adapter is attached, and the count checks below read
        // the adapter at this moment.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        mStockListView.setAdapter(controller.getStockListAdapter());
        mListView.setAdapter(controller.getSearchLogListAdapter());
        if (controller.getSearchLogListAdapter().getCount() <= 0) {
            mStockSearchLinearLayout.setVisibility(View.GONE);
        }
        // The footer is inflated with mListView as parent for its layout params but is not
        // attached. Only the buy side attaches it through addFooterView.
        mFooterLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_delete_stock_history_layout, mListView, false);
        mDelHistoryBtn = (Button) mFooterLayout.findViewById(R.id.delete_stock_history_btn);
        mDelHistoryBtn.setOnClickListener(this);
        if (mIsBuyState) {
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                mStockSearchLinearLayout.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
            } else {
                mFooterLayout.setVisibility(View.VISIBLE);
            }
            // The history adapter is set again after the footer is added. On older Android
            // versions a footer only appears when it is added before setAdapter.
            mListView.addFooterView(mFooterLayout);
            mListView.setAdapter(controller.getSearchLogListAdapter());
        } else {
            mListView.setAdapter(controller.getPositionsAdapter());
        }
        mHiddenAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_left_out);

        mContentPriceSubBtn = (Button) findViewById(R.id.content_price_sub);
        mContentPriceAddBtn = (Button) findViewById(R.id.content_price_add);
        // Both step buttons start at the default step of 0.01 and are relabelled by
        // setAddAndSubButtonText whenever server prices arrive.
        mContentPriceAddBtn.setText(String.valueOf(subValue));
        mContentPriceSubBtn.setText(String.valueOf(subValue));

        mStockVolumeSub = (Button) findViewById(R.id.content_num_sub);
        mStockVolumeAdd = (Button) findViewById(R.id.content_num_add);
        mCouldbuyTextView = (TextView) findViewById(R.id.couldbuy);
        mTotalBuyPrice = (TextView) findViewById(R.id.couldbuy_volumn);
        // 跌停价格文字
        mStockMinPriceTextView = (TextView) findViewById(R.id.dietingprice);
        mStockMinPriceTextView.setOnClickListener(this);
        // 涨停价格文字
        mStockMaxPriceTextView = (TextView) findViewById(R.id.zhangtingprice);
        mStockMaxPriceTextView.setOnClickListener(this);
        // 数量输入
        mStockVolumeEdit = (EditText) findViewById(R.id.stockvolume);
        mBuyOrSaleButton = (Button) findViewById(R.id.btn_buy);
        // The label depends only on the page index. For example, index 2 shows "盘后固定价格买入".
        mBuyOrSaleButton.setText(REQUEST_BUTTON_TEXT[mPageIndex]);
        mPriceTipsView = findViewById(R.id.iv_pricelimit_tips);
        mPriceTipsView.setOnClickListener(this);
        mBuyOrSaleButton.setOnClickListener(this);
        mContentPriceSubBtn.setOnClickListener(this);
        mContentPriceAddBtn.setOnClickListener(this);
        if (null != mStockVolumeSub) {
            mStockVolumeSub.setOnClickListener(this);
        }
        if (null != mStockVolumeAdd) {
            mStockVolumeAdd.setOnClickListener(this);
        }

        mBuyOrSaleMutipleButton = (MultipleButton) this
                .findViewById(R.id.mb_buy_or_sell);
        mBuyOrSaleMutipleButton.setMultipleButtonTitles(getButtonTitles());
        mBuyOrSaleMutipleButton.setOnMultipleButtonClickListener(this);
        mBuyOrSaleMutipleButton.setOnMultipleButtonChangeListener(this);

        setBuyOrSaleBtnStaus();

        mAllChiCang = (TextView) findViewById(R.id.all_chicang);
        // The tag strings are parsed with Integer.valueOf when clicked, so each must stay a valid
        // integer key code.
        mAllChiCang.setTag("-60000");
        mHalfChicang = (TextView) findViewById(R.id.half_chicang);
        mHalfChicang.setTag("-60001");
        mOneThirdChicang = (TextView) findViewById(R.id.one_third_chicang);
        mOneThirdChicang.setTag("-60002");
        mOneFourChicang = (TextView) findViewById(R.id.one_four_chicang);
        mOneFourChicang.setTag("-60003");
        mAllChiCang.setOnClickListener(this);
        mHalfChicang.setOnClickListener(this);
        mOneFourChicang.setOnClickListener(this);
        mOneThirdChicang.setOnClickListener(this);

        mTransactionScrollView = (TransactionScrollView)findViewById(R.id.main_scroller);
        mScrollTitleLayout = findViewById(R.id.scroller_title_layout);
        mStockVolumeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int arg2,
                                          int arg3) {
                // Records whether the box was empty before this change.
                isCheckInputZero = TextUtils.isEmpty(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String volume = s.toString();
                isFromClickCangwei = false;
                isFromVolumeChangeBtn = false;
                String priceStr = mStockPriceEdit.getText().toString();
                // The amount label is hidden while either box is empty. The available-quantity
                // label is left as it is.
                if (volume == null || "".equals(volume) || priceStr == null || "".equals(priceStr)) {
                    mTotalBuyPrice.setVisibility(View.INVISIBLE);
                } else {
                    try {
                        double price = Double.parseDouble(priceStr);
                        long volumeCount = Long.parseLong(volume);
                        // Estimated amount is price times volume. For example, "10.5" and "300"
                        // give 3150, shown as "￥3150.00".
                        double totalPrice = price * volumeCount;
                        if (HexinUtils.isGuoZhai(mStockCodeEditView.getText().toString())) {
                            // For codes that HexinUtils.isGuoZhai accepts, the price is ignored
                            // and each unit counts as 100. For example, a volume of 20 gives
                            // "￥2000.00".
                            totalPrice = volumeCount * 100L;
                        }
                        mTotalBuyPrice.setText("\uffe5" + mDoubleFormat.format(totalPrice));
                        // In market-order mode the amount is computed but the label is not made
                        // visible.
                        if (mTotalBuyPrice.getVisibility() == View.INVISIBLE && !mIsCheckMarketWeiTuo) {
                            mTotalBuyPrice.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        // A parse failure, for example a volume too long for a long, leaves the
                        // label with its previous text.
                        e.printStackTrace();
                    }
                }
                if (StringUtils4.isDigits(volume)) {
                    // The remembered volume lets onForeground restore the box when the same stock
                    // is still loaded.
                    mStockvolumeTemp = Long.valueOf(volume);
                } else {
                    mStockvolumeTemp = 0L;
                }
                // The keyboard refresh runs even when the amount could not be computed.
                notifyStockInfoChange();
            }
        });
        buttonOnClick = new ButtonOnClick(1);
        mStockPriceEdit = (EditText) findViewById(R.id.stockprice);
        mStockPriceEdit.addTextChangedListener(new TextWatcher() {
            // lastString is the text this watcher last wrote back after rejecting input.
            // beforeString and cursorIndex are snapshots taken just before each change, and the
            // rollback uses them.
            private String lastString = null;
            private String beforeString = null;
            private int cursorIndex;

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                cursorIndex = mStockPriceEdit.getSelectionStart();
                beforeString = arg0.toString();
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String priceStr = arg0.toString();
                int strLenBefore = priceStr.length();
                StringBuffer message = new StringBuffer();
                // Text that StockInputHelper rejects hides the amount, may reset the buy label,
                // and returns without a trial request.
                if (StockInputHelper.isInvalidQuantity(priceStr)) {
                    if (mTotalBuyPrice.getVisibility() == View.VISIBLE) {
                        mTotalBuyPrice.setVisibility(View.INVISIBLE);
                    }
                    if (mIsBuyState && mCouldbuyTextView.getVisibility() == View.VISIBLE && !isFirst2ShijiaWithourProtectPriceChange) {
                        resetCouldBuyTextView();
                    }
                    notifyStockInfoChange();
                    return;
                }
                // Writing beforeString back re-enters this watcher with the same text, and this
                // equality check stops that nested call.
                if (priceStr.equals(lastString)) {
                    return;
                }
                int count = 0;
                boolean hasError = false;
                // A dot in first position fails at once with notice1, and a second dot fails with
                // notice2. For example, ".5" fails at index 0, and "1.2.3" fails at index 3, where
                // the count reaches 2.
                for (int i = 0; i < priceStr.length(); i++) {
                    if (priceStr.charAt(i) == '.') {
                        count++;
                        if (i == 0) {
                            String text = getResources().getString(
                                    R.string.weituo_price_notice1);
                            message.append(text);
                            hasError = true;
                            break;
                        }
                    }
                    if (count > 1) {
                        String text = getResources().getString(
                                R.string.weituo_price_notice2);
                        message.append(text);
                        hasError = true;
                        break;
                    }
                }

                if (hasError) {
                    // Rejected input is rolled back to the text before the keystroke, and the
                    // caret moves left by the number of characters removed.
                    priceStr = beforeString;
                    lastString = priceStr;
                    int strLenAfter = priceStr.length();
                    mStockPriceEdit.setText(priceStr);
                    Editable etable = mStockPriceEdit.getText();
                    if (etable != null) {
                        // The caret is clamped to the restored length. Typing a dot onto "1.2"
                        // with the caret at 3 gives min(3 - (4 - 3), 3) = 2.
                        Selection.setSelection(etable, Math.min(cursorIndex - (strLenBefore - strLenAfter), etable.toString().length()));
                        mStockPriceEdit.invalidate();
                        ToastUtil.makeText(getContext(), message.toString(), 4000, 0).show();
                    }
                } else {
                    String volumeStr = mStockVolumeEdit.getText().toString();
                    if (StringUtils4.isDecimal(priceStr)
                            && StringUtils4.isDecimal(volumeStr)) {
                        try {
                            double price = Double.parseDouble(priceStr);
                            // Here the volume is parsed as an int, unlike the long in the volume
                            // watcher. Values beyond the int range fall into the catch and leave
                            // the amount unchanged.
                            int volumeCount = Integer
                                    .parseInt(volumeStr);
                            double totalPrice = price * volumeCount;
                            if (HexinUtils.isGuoZhai(mStockCodeEditView.getText().toString())) {
                                // Same face-value rule as in the volume watcher: volume × 100,
                                // whatever the price.
                                totalPrice = volumeCount * 100;
                            }
                            mTotalBuyPrice.setText("\uffe5"
                                    + mDoubleFormat.format(totalPrice));
                            if (mTotalBuyPrice.getVisibility() == View.INVISIBLE && !mIsCheckMarketWeiTuo) {
                                mTotalBuyPrice
                                        .setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    } else {
                        mTotalBuyPrice.setVisibility(View.INVISIBLE);
                        // An emptied price resets the buy-side available label, except for market
                        // orders on this board, where the protect price may legitimately be blank.
                        if (TextUtils.isEmpty(priceStr) && mIsBuyState && !isKcbShijia()) {
                            resetCouldBuyTextView();
                        }
                    }
                    if (!TextUtils.isEmpty(priceStr)) {
                        // The available label is shown only after a stock code and a real name are
                        // present.
                        if (!TextUtils.isEmpty(mStockCodeEditView.getText()) && !"股票名称".equals(mStockNameTextView.getText().toString())) {
                            mCouldbuyTextView.setVisibility(View.VISIBLE);
                        }
                        // Prices written by setCtrlStruct set needNotSendWtslRequest beforehand,
                        // so a server price does not trigger its own trial calculation. User edits
                        // do trigger one.
                        if (!needNotSendWtslRequest) {
                            sendPriceChangeRequest();
                        } else {
                            needNotSendWtslRequest = false;
                        }
                    }
                }
                // Refreshes the keyboard on every accepted edit, including the rolled-back case.
                notifyStockInfoChange();
            }
        });
    }

    private void initImeInfo() {
        // 6 is EditorInfo.IME_ACTION_DONE. The action key of both numeric boxes then reads as the
        // buy or sell label.
        mStockPriceEdit.setImeOptions(6);
        mStockVolumeEdit.setImeOptions(6);
        if (mIsBuyState) {
            mStockPriceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
            mStockVolumeEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
        } else {
            mStockPriceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
            mStockVolumeEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
        }
    }

    private String[] getButtonTitles() {
        if (mIsBuyState) {
            return MUTILBTN_BUY_BUTTON_TEXT;
        }
        return MUTILBTN_SALE_BUTTON_TEXT;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView is called here rather than in init(), because findViewById only finds children
        // after inflation.
        initView();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onRemove() {
        // 停止获取数据
        controller.pause();
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
        if(null != weiTuoChicangStockList){
            weiTuoChicangStockList.onRemove();
        }
        
        // Detaches the market-order data listener registered in init().
        ShijiaManager.getInstance().removeListener();
        
        if (mPriceChangeRequestClient != null) {
            // Shuts down the pending trial-calculation executor and unregisters the client, so a
            // scheduled request can no longer be sent for this page.
            mPriceChangeRequestClient.onRemove();
            mPriceChangeRequestClient = null;
        }

        if (mStockWDMMView != null) {
            mStockWDMMView.onRemove();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mMyUIHander != null) {
            // Drops every queued message, including a pending debounced search and any reply not
            // yet handled.
            mMyUIHander.removeCallbacksAndMessages(null);
        }
        
        // Forgets the volume so a later foreground starts with an empty box.
        mStockvolumeTemp = 0L;
        
        // AppropriateManager is shared through getInstance, so its state is reset when this page
        // leaves.
        AppropriateManager.getInstance(getContext()).reset();
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onBackground() {
        // Set first so that ctrl replies arriving after this point are ignored by receive.
        mIsInBackground = true;
        // Collapses the search panel if it is open, showing the quote view again.
        setCtrlVisibility(false);
        if (mStockWDMMView != null) {
            MiddlewareProxy.requestStopRealTimeData();
        }
        if (mStockInfo != null && mStockInfo.mStockCode != null) {
            // The code is remembered so that onForeground restores the volume only for the same
            // stock.
            mStockCodeTemp = mStockInfo.mStockCode;
        }
        
        if(mDialog != null && mDialog.isShowing()){
            // Only dismisses the dialog; mDialog keeps the reference.
            mDialog.dismiss();
        }
    }

    @Override
    public void onForeground() {
        // The theme is applied before anything else is shown, because the buy and sell sides use
        // different drawables.
        initTheme();
        controller.resume();
        mIsInBackground = false;
        hiddenListView(false);
        clearFocus();
        initImeInfo();
        initSoftKeyBoard();
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.onForeground();
        }

        // The volume is restored only when a stock is loaded and its code matches the one saved in
        // onBackground. For example, leaving on "600000" with volume 300 and returning on the same
        // stock refills "300".
        boolean hasCode = mStockInfo != null && !TextUtils.isEmpty(mStockCodeTemp)
                && (mStockCodeTemp.equals(mStockInfo.mStockCode));
        if (hasCode && mStockvolumeTemp != 0L) {
            mStockVolumeEdit.setText(String.valueOf(mStockvolumeTemp));
        } else {
            mStockVolumeEdit.setText(null);
        }
        if (mMultipleBtnSelectedIndex != -1) {
            mBuyOrSaleMutipleButton.setCurrentIndex(mMultipleBtnSelectedIndex);
            mMultipleBtnSelectedIndex = -1;
        }
        // Unlocks the action buttons in case a submitted order locked them while the page was
        // hidden.
        setBuyOrSaleBtnClickable(true);
        // The second argument asks AppropriateManager to check again immediately, with this page
        // as its callback.
        AppropriateManager.getInstance(getContext()).setCallbackAndCheck(this, true);

        if (mStockWDMMView != null) {
            mStockWDMMView.request();
        }
        // Asks for stock data again only when the box still shows the loaded stock's code.
        if (mStockInfo != null && !TextUtils.isEmpty(mStockInfo.mStockCode)
                && mStockInfo.mStockCode.equals(mStockCodeEditView
                .getText().toString())) {
            requestEditStockCode(mStockInfo);
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.global_bg));
        int lightTextColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int darkTextColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int yellowTextColor = ThemeManager.getColor(getContext(),
                R.color.new_yellow);
        // Captured first because setBackgroundResource can replace a view's padding with the
        // drawable's padding. The padding calls below put the left padding back and zero the rest.
        int leftPaddingLength = mStockCodeEditView.getPaddingLeft();

        mStockCodeEditView.setHintTextColor(lightTextColor);
        mStockCodeEditView.setTextColor(darkTextColor);
        mStockNameTextView.setTextColor(darkTextColor);
        // The buy and sell branches set the same views and differ only in drawable resources and
        // in the split colour of the MultipleButton.
        if (mIsBuyState) {
            findViewById(R.id.buy_btn_layout)
                    .setBackgroundResource(
                            ThemeManager.getDrawableRes(getContext(),
                                    R.drawable.jiaoyi_input_buy_bg));
            mContentPriceAddBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            mStockCodeEditView.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mMarketOrderBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_buy_bg));
            mContentPriceSubBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            mStockVolumeEdit.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mBuyOrSaleButton.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_btn_buy_bg));
            mStockPriceEdit.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mShijiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.wt_btn_red_corner));

            mXianjiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.wt_btn_red_corner));

            mBuyOrSaleMutipleButton.setBackgroundResId(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_btn_buy_bg));
            mBuyOrSaleMutipleButton.setDialogBackgroundResId(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mBuyOrSaleMutipleButton.setMulipleSplitColor(ThemeManager
                    .getColor(getContext(), R.color.wt_muliple_split_color));

            // The volume +/- buttons are optional in the layout, so they are themed only when
            // present.
            if (null != mStockVolumeAdd) {
                mStockVolumeAdd.setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.add));
            }
            if (null != mStockVolumeSub) {
                mStockVolumeSub.setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.sub));
            }

        } else {
            findViewById(R.id.buy_btn_layout)
                    .setBackgroundResource(
                            ThemeManager.getDrawableRes(getContext(),
                                    R.drawable.jiaoyi_input_sale_bg));
            mContentPriceAddBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            mStockCodeEditView.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mMarketOrderBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_sale_bg));
            mContentPriceSubBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            mStockVolumeEdit.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_sale_bg));
            mBuyOrSaleButton.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_btn_sale_bg));
            mStockPriceEdit.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_sale_bg));
            mShijiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.wt_btn_blue_corner));

            mXianjiaWeitBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.wt_btn_blue_corner));

            mBuyOrSaleMutipleButton.setBackgroundResId(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_btn_sale_bg));
            mBuyOrSaleMutipleButton.setDialogBackgroundResId(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_sale_bg));
            mBuyOrSaleMutipleButton.setMulipleSplitColor(ThemeManager
                    .getColor(getContext(),
                            R.color.wt_muliple_split_sale_color));

            if (null != mStockVolumeAdd) {
                mStockVolumeAdd.setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.sale_add));
            }

            if (null != mStockVolumeSub) {
                mStockVolumeSub.setBackgroundResource(ThemeManager
                        .getDrawableRes(getContext(), R.drawable.sale_sub));
            }
        }
        mStockCodeEditView.setPadding(leftPaddingLength, 0, 0, 0);
        mStockVolumeEdit.setPadding(leftPaddingLength, 0, 0, 0);
        mCouldbuyTextView.setTextColor(yellowTextColor);
        mStockVolumeEdit.setHintTextColor(lightTextColor);
        mStockVolumeEdit.setTextColor(darkTextColor);
        mStockPriceEdit.setHintTextColor(lightTextColor);
        mStockPriceEdit.setTextColor(darkTextColor);
        mStockSearchLinearLayout.setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.global_bg));
        TextView tip = (TextView) findViewById(R.id.tip);
        tip.setTextColor(darkTextColor);
        tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_fenlei_title_bar_bg));
        // On the sell side the list header reads as holdings, matching the positions adapter
        // attached in initView.
        if (!mIsBuyState) {
            tip.setText(getResources().getString(R.string.my_chicang_name));
        }
        mListView.setDividerHeight(0);
        mDelHistoryBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.stocksearch_background));
        mDelHistoryBtn.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));

        mStockListView.setDivider(new ColorDrawable(ThemeManager.getColor(
                getContext(), R.color.list_divide_color)));
        mStockListView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        mMarketOrderBtn.setTextColor(darkTextColor);
        mAllChiCang.setTextColor(darkTextColor);
        mHalfChicang.setTextColor(darkTextColor);
        mOneFourChicang.setTextColor(darkTextColor);
        mOneThirdChicang.setTextColor(darkTextColor);
        mAllChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.flash_trade_chicang_bg));
        mHalfChicang.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.flash_trade_chicang_bg));
        mOneFourChicang.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.flash_trade_chicang_bg));
        mOneThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.flash_trade_chicang_bg));

        // The holdings title and the limit-price labels have their own theming helpers, which
        // clear() and setCtrlStruct also call.
        initSrollerTitleTheme();
        initZhangDieTingTheme();
    }

    /**
     * 初始化持仓标题栏主题
     */
    private void initSrollerTitleTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        mScrollTitleLayout.setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.apply_item_bg));
        ((TextView) mScrollTitleLayout.findViewById(R.id.shizhi)).setTextColor(textColor);
        ((TextView) mScrollTitleLayout.findViewById(R.id.yingkui)).setTextColor(textColor);

        TextView chicangAndcanUse = (TextView) mScrollTitleLayout.findViewById(R.id.chicangandcanuse);
        chicangAndcanUse.setTextColor(textColor);

        TextView chengbenandnewPrice = (TextView) mScrollTitleLayout.findViewById(R.id.chengbenandnewprice);
        chengbenandnewPrice.setTextColor(textColor);

        mScrollTitleLayout.findViewById(com.evtanix.R.id.line1).setBackgroundColor(lineColor);
        mScrollTitleLayout.findViewById(R.id.line2).setBackgroundColor(lineColor);
        mScrollTitleLayout.findViewById(R.id.middle_line).setBackgroundColor(lineColor);

        mScrollTitleLayout.findViewById(R.id.line_title).setBackgroundColor(lineColor);
    }

    /**
     * 请求持仓信息
     */
    public void requestChiCang() {
        // Asks the holdings list to load its data.
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.request();
        }
    }

    /**
     * 刷新持仓信息
     */
    public void requestChiCangByRefresh() {
        // Forces the holdings list to reload. The dismiss listener of certain result dialogs and
        // refreshChiCangList call it.
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.requestByRefresh();
        }
    }

    /**
     * 请求证劵帐号委托信息
     *
     * @param stockInfo
     */
    public void requestEditStockCode(EQBasicStockInfo stockInfo) {
        // Nothing is requested while the code box is empty. Otherwise the side decides which
        // request builder runs.
        if (mStockCodeEditView != null && !TextUtils.isEmpty(mStockCodeEditView.getText())) {
            if (mIsBuyState) {
                requestBuyEdit(stockInfo);
            } else {
                requestSaleEdit(stockInfo);
            }
        }
    }


    /**
     * 用于根据 代码，名称查询,价格，量等数据 发送的请求
     *
     * @param stockInfo
     */
    public void requestBuyEdit(EQBasicStockInfo stockInfo) {
        // The parameter is only tested for null. getRequestEdit reads the stock from mStockInfo.
        if (stockInfo == null) {
            return;
        }

        // A null result means mStockInfo is null, and then no request is sent.
        String content = getRequestEdit("4491");
        if (content == null) {
            return;
        }
        MiddlewareProxy.request(mFrameID, mDefualtPageID,
                getInstanceId(), content);
    }

    /**
     * 用于根据 代码，名称查询,价格，量等数据 发送的请求
     *
     * @param stockInfo
     */
    public void requestSaleEdit(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }

        String content = getRequestEdit("4514");
        if (content == null) {
            return;
        }
        // The sell query goes to the fixed frame 2604 and page 1805, whatever the page index.
        MiddlewareProxy.request(2604, 1805,
                getInstanceId(), content);
    }

    /**
     * 构造股票属性的请求字段
     *
     * @param reqctrl 请求编码
     */
    private String getRequestEdit(String reqctrl) {
        if (mStockInfo == null) {
            return null;
        }
        // Builds newline-separated key=value pairs. Control 2102 carries the stock code, control
        // 36665 the value "1", and mkcode the market number in hex. For example, code "123456" in
        // market "17" gives "ctrlvalue_0=123456" and "mkcode=11".
        StringBuilder sb = new StringBuilder();
        sb.append("reqtype=").append(262144).append("\n");
        sb.append("ctrlcount=").append(3).append("\n");
        sb.append("ctrlid_0=").append(2102).append("\n");
        sb.append("ctrlvalue_0=").append(mStockInfo.mStockCode).append("\n");
        sb.append("ctrlid_1=").append(36665).append("\n");
        sb.append("ctrlvalue_1=").append("1").append("\n");
        sb.append("reqctrl=").append(reqctrl).append("\nmkcode=").append(toHexString(mStockInfo.mMarket));
        // After-hours requests always send the board's after-hours decision code under control
        // 36647. Regular requests add it only in market-order mode with a non-empty decisionCode.
        if (mIsAftertrding) {
            sb.append("\nctrlid_2=").append("36647").append("\nctrlvalue_2=").append(getAfterTradingDecisionCode());
        } else {
            if (mIsCheckMarketWeiTuo && !TextUtils.isEmpty(decisionCode)) {
                sb.append("\nctrlid_2=").append("36647").append("\nctrlvalue_2=").append(decisionCode);
            }
        }
        return sb.toString();
    }

    /**
     * 行为统计的前缀
     *
     * @return
     */
    private String getCbasPerfixString() {
        // Prefix for the behaviour ids saved by the position shortcuts. For example, the half
        // button on the buy side records "jybuy.jp.bancang".
        return mIsBuyState ? "jybuy." : "jysell.";
    }


    /**
     * 请求买入
     */
    public void requestBuyStock() {
        // The volume goes under control 36615 with reqctrl 4507. getRequestStock also locks the
        // action buttons.
        String content = getRequestStock("36615", "4507");
        MiddlewareProxy.request(mFrameID, mDefualtPageID,
                getInstanceId(), content);
    }

    /**
     * 请求卖出
     */
    public void requestSaleStock() {
        // The sell variant puts the volume under control 36621 with reqctrl 4530, and sends to the
        // same frame and page as a buy.
        String content = getRequestStock("36621", "4530");
        MiddlewareProxy.request(mFrameID, mDefualtPageID,
                getInstanceId(), content);
    }


    /**
     * 构造下单股票属性的请求字段
     *
     * @param numberName 数量编号
     * @param reqcode    请求编号
     */
    private String getRequestStock(String numberName, String reqcode) {
        // The order is built from what the boxes show, not from mStockInfo. The code, price and
        // volume are taken as typed after validation.
        String stockcode = mStockCodeEditView.getText().toString();
        String stockprice = mStockPriceEdit.getText().toString();
        String stockvolume = mStockVolumeEdit.getText().toString();

        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, reqcode);
        params.put(2102, stockcode);
        params.put(2127, stockprice);
        // numberName is parsed with Integer.valueOf, so callers must pass a numeric control id.
        params.put(Integer.valueOf(numberName), stockvolume);

        if (mIsAftertrding) {
            params.put(36647, getAfterTradingDecisionCode());
        } else {
            if (mIsCheckMarketWeiTuo && !TextUtils.isEmpty(decisionCode)) {
                params.put(36647, decisionCode);
                // A market order on this board also repeats the price box's value (the protect
                // price) under control 2219.
                if (isKcbShijia()) {
                    params.put(2219, stockprice);
                }
            }
        }

        // The buttons stay locked until a confirmation dialog button, a dialog dismissal, a result
        // dialog or onForeground unlocks them.
        setBuyOrSaleBtnClickable(false);
        return params.parseString();
    }


    private boolean isKcbShijia() {
        // True only when market-order mode is on and MarketUtils identifies the stock as belonging
        // to this board.
        return mIsCheckMarketWeiTuo && MarketUtils.isKcbInfo(mStockInfo);
    }

    private String getAfterTradingDecisionCode() {
        // The CYB check comes first. Stocks of neither board get an empty string, and the result
        // is null if notifyShijiaData has not yet filled the code.
        if (MarketUtils.isCybObject((Object) mStockInfo)) { //创业板

            return cybAfterTradingDecisionCode;
        } else if (MarketUtils.isKcbInfo(mStockInfo)) {   //科创板

            return kcbAfterTradingDecisionCode;
        }
        return "";
    }

    private boolean isRzrqAftertrading() {
        // Re-reads the abstract getters rather than mIsAftertrding, so a later MultipleButton
        // switch does not affect this result.
        return isAfterTrading() && (getPageIndex() == 4 || getPageIndex() == 5);
    }

    /**
     * 创建对话框
     *
     * @param textStruct
     */
    private void createDialog(StuffTextStruct textStruct) {
        // Text ids 3016 and 3020 open the two-button order confirmation, and 3047 opens the risk
        // prompt. Any other id needs a caption and shows a single-button result dialog.
        if (textStruct == null) {
            return;
        }
        final int id = textStruct.getId();

        String content = textStruct.getContent();
        if (content == null) {
            return;
        }
        if (id == 3016 || id == 3020) {
            String okString = mIsBuyState ? BUY_CONFIRM_TYPE
                    : SALE_CONFIRM_TYPE;
            String cancelString = getResources().getString(R.string.button_cancel);
            String title = CONFIRM_DIALOG_TITLE[mPageIndex];
            // The shared dialog slot is cleared of a showing dialog before a new one is assigned.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            // 市价委托时替换content内容中的委托策略
            String dialogContent = mIsCheckMarketWeiTuo ? replaceShijiaContent(content) : content;
            // In market-order mode the price line of the server text is replaced with the chosen
            // strategy name.
            mDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) dialogContent,
                    cancelString, okString);
            Button confirmBtn = (Button) mDialog.findViewById(R.id.ok_btn);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Confirming unlocks the buttons, sends the second-step confirmation and then
                    // resets the whole form. handleShiJiaWeiTuoClickEvent finds the code box
                    // already emptied by clear(true), so its follow-up request sends nothing.
                    setBuyOrSaleBtnClickable(true);
                    // 发送点击确定的请求
                    if (mIsBuyState) {
                        sendBuyConfirmRequest();
                    } else {
                        sendSaleConfirmRequest();
                    }
                    clearWDMMView();
                    clear(true);
                    handleShiJiaWeiTuoClickEvent(true);
                    // The stock is dropped only after the calls above have used it.
                    mStockInfo = null;
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // The boxes are cleared after the form reset, which also clears any volume
                    // restored in between.
                    mStockVolumeEdit.setText(null);
                    mStockPriceEdit.setText(null);
                }
            });
            Button cancelButton = (Button) mDialog.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ErrorInfo error = new ErrorInfo();
                    Message msg = Message.obtain();
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    setBuyOrSaleBtnClickable(true);
                    // Codes shorter than 6 characters show a not-exist error through
                    // HANDLER_EDIT_ERRO.
                    if (mStockCodeEditView.getText().toString().length() < 6) {
                        error.setCode(0);
                        msg.what = HANDLER_EDIT_ERRO;
                        error.setMessage(getResources().getString(
                                R.string.stock_not_exist));
                        msg.obj = error;
                        mMyUIHander.sendMessage(msg);
                        return;
                    }
                    // With a six-character code, cancelling reloads the stock's data through
                    // HANDLER_SET_EDIT_CODE.
                    msg.what = HANDLER_SET_EDIT_CODE;
                    mMyUIHander.sendMessage(msg);
                }
            });

            // The dismiss listener also unlocks the buttons when the dialog is closed by back or
            // by another dialog replacing it.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    setBuyOrSaleBtnClickable(true);
                }
            });
            mDialog.show();
            return;
        }
        if (3047 == id) {//推示弹框
            // A 3047 text opens the risk prompt and does not touch the shared mDialog.
            showTuiShiTipDialog(content);
            return;
        }
        // Other texts without a caption are dropped silently, and the buttons stay as they are.
        String title = textStruct.getCaption();
        if (title == null) {
            return;
        }

        // 停止实时行情的请求
        mStockWDMMView.requestStopRealTimeData();
        String cancelString = getResources().getString(R.string.button_ok);

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.createSingleButtonDialog(getContext(), (title == null) ? ""
                : title.toString(), (content == null) ? "" : content.toString(), cancelString);

        Button button = (Button) mDialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });
        DialogInterface.OnDismissListener disListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After result ids 3006 and 3004 the real-time buffer entry is removed and
                // holdings are reloaded. Every other id only stops real-time data.
                if (id == 3006 || id == 3004) {
                    mStockWDMMView.removeRequestToRealdataBuff();
                    requestChiCangByRefresh();
                } else {
                    mStockWDMMView.requestStopRealTimeData();
                }
                setBuyOrSaleBtnClickable(true);
            }
        };
        mDialog.setOnDismissListener(disListener);
        mDialog.show();
    }

    /**
     * 需要开通权限时显示开通权限弹框
     */
    private boolean judgePermissionsOpen(StuffTextStruct textStruct) {
        // The guide applies only when the switch is exactly 10000 and the server text contains the
        // marker string from resources. Returning true makes the handler skip createDialog.
        int enableKcb = MiddlewareProxy.getFunctionManager().getInt(
                "kcb_guide_to_open_permission", 0);
        if (enableKcb == 10000 && !TextUtils.isEmpty(textStruct.getContent())
                && textStruct.getContent().contains(
                        getContext().getString(R.string.kcb_guide_to_open_permission_flag_tips))) {
            showOpenPermissionDialog(textStruct.getContent(), "kcb");
            return true;
        }
        return false;
    }

    /**
     * 创建非科创板股票的引导对话框
     *
     * @param stockinfo
     */
    private void createGuideDialog(EQBasicStockInfo stockinfo, final int what) {
        if (stockinfo == null) {
            return;
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // && binds tighter than ||, so this reads (jump disabled and current page neither 3235 nor
        // 3236) or rzrq after-hours. That case shows a plain notice, and every other case offers a
        // jump to the trading page.
        if (!getResources().getBoolean(R.bool.is_after_trading_guide_dialog_with_jump) &&
                MiddlewareProxy.getCurrentPageId() != 3235 &&
                MiddlewareProxy.getCurrentPageId() != 3236 || isRzrqAftertrading()) {
            // Only the notice-only branch collapses the search panel.
            setCtrlVisibility(true);
            mDialog = DialogFactory.createSingleButtonDialog(getContext(), getResources().getString(R.string.kcb_dialog_title),
                    getGuideDialogContent(), getResources().getString(R.string.button_ok));

            mDialog.findViewById(R.id.ok_btn).setOnClickListener(view -> {
                // mDialog is read at click time, so the dialog currently in the slot is the one
                // dismissed.
                Dialog dialog = mDialog;
                if (dialog != null)
                    dialog.dismiss();
            });
        } else {
            mDialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(R.string.kcb_dialog_title),
                    (CharSequence) getGuideDialogContent(), getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));

            ((Button) mDialog.findViewById(R.id.ok_btn)).setOnClickListener(view -> {
                // The jump goes to page 2682 on the buy side or 2604 on the sell side, and passes
                // the rejected stock along as the parameter.
                int pageid = mIsBuyState ? 2682 : 2604;

                EQAction frameAction = new EQGotoPageNaviAction(0, FrameIdProvider.getCurrentFrameId(), pageid);
                EQGotoParam gotoParam = new EQGotoParam(1, stockinfo);
                frameAction.setParam(gotoParam);
                MiddlewareProxy.executorAction(frameAction);
                Dialog dialog = mDialog;
                if (dialog != null)
                    dialog.dismiss();
            });

            ((Button)mDialog.findViewById(R.id.cancel_btn)).setOnClickListener(view -> {
                Dialog dialog = mDialog;
                if (dialog != null)
                    dialog.dismiss();
            });
        }

        // Touching outside does not close the guide, so one of its buttons must be used.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    public String getGuideDialogContent() {
        return getResources().getString(R.string.kcb_guide_dialog_tips);
    }

    /**
     * 显示开通权限的dialog
     */
    private void showOpenPermissionDialog(String content, final String permission) {
        // "kcb" selects page 104 and any other value selects 102. Only "kcb" is passed by the
        // shown caller.
        int pageId = "kcb".equals(permission) ? 104 : 102;
        final int finalPageId = pageId;

        // This dialog is held only locally and never enters the mDialog slot, so other dialogs do
        // not dismiss it.
        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示信息", (CharSequence) content, "取消", "去开通");
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActionStatistics.jumpPageById(getContext(), finalPageId);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 创建风险提示对话框
     *
     * @param content
     */
    private void showTuiShiTipDialog(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The risk prompt is suppressed for rzrq after-hours pages.
        if (isRzrqAftertrading()) {
            return;
        }
        DialogHelper.showButtonsDialog(getContext(), getResources().getString(R.string.danger_prompt), content, getResources().getString(R.string.continue_buy), getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Continuing sends an empty request to frame 2617 and page 1835. Either button
                    // then closes the prompt.
                    MiddlewareProxy.request(2617, 1835, getInstanceId(), "");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 创建错误提示对话框
     *
     * @param content
     */
    private void createErroDialog(ErrorInfo content) {
        if (content == null) {
            return;
        }
        final ErrorInfo errorInfo = content;
        // The error code picks the field to focus on OK: 1 focuses the price box, 2 the volume
        // box, and 0 or anything else only closes the dialog.
        final int editId = errorInfo.getCode();
        String message = errorInfo.getMessage();

        String cancelString = getResources().getString(R.string.button_ok);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.createSingleButtonDialog(getContext(), getResources().getString(R.string.system_info), (message == null) ? "" : message.toString(),
                cancelString);

        Button button = (Button) mDialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                switch (editId) {
                    case 0:
                        break;
                    case 1:
                        clearFocus();
                        mStockPriceEdit.requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        mStockVolumeEdit.requestFocus();
                        break;
                    default:
                        break;
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 创建普通消息通知对话框
     *
     * @param errorInfo
     */
    private void createNoticeDialog(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        // Only code 0 makes OK submit the order. The out-of-range branch of
        // handleBuyOrSellBtnEvent uses this to let the user place an out-of-limit order anyway,
        // without running validation again.
        final int editId = errorInfo.getCode();
        String message = errorInfo.getMessage();

        String title = getResources().getString(R.string.system_info);
        String okBtnTxt = getResources().getString(R.string.button_ok);
        String cancelBtnTxt = getResources().getString(R.string.button_cancel);
        // Like the permission dialog, this one is not stored in mDialog.
        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) message, cancelBtnTxt, okBtnTxt);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 确认之后请求
                if (editId == 0) {
                    if (mIsBuyState) {
                        requestBuyStock();
                    } else {
                        requestSaleStock();
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // 最后取出来的数量
    public long mStockvolumeTemp;
    /**
     * Written by onBackground and compared in onForeground to decide whether mStockvolumeTemp
     * still applies.
     */
    public String mStockCodeTemp;

    /**
     * 发送委托下单后的再次确认
     */
    public void sendBuyConfirmRequest() {
        // The second step of a buy goes to the fixed frame 2617 and page 1820, with control 36641
        // set to 1.
        MiddlewareProxy.request(2617, 1820,
                getInstanceId(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
    }

    public void sendSaleConfirmRequest() {
        // The second step of a sale goes to frame 2618 and page 1821.
        MiddlewareProxy.request(2618, 1821,
                getInstanceId(), "reqctrl=4626");
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Any non-zero value of the switch selects the WeituoTitleBuilder title. Otherwise a plain
        // title with a refresh image is built, and both refresh through refreshChiCangList.
        boolean isSuport = MiddlewareProxy.getFunctionManager().getInt("is_support_kcb_in_transaction", 0) != 0;
        if (!isSuport) {
            TitleStruct titleStruct = new TitleStruct();
            View refreshView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refreshChiCangList();
                }
            });
            titleStruct.setRightView(refreshView);
            return titleStruct;
        }
        builder.setShowRefreshButton(true);
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
            @Override
            public void refreshOnClick(View arg0) {
                refreshChiCangList();
            }
        });
        builder.setTitle((String) null);
        return FrameIdProvider.createTitleStruct(builder.build(getContext(), null));
    }

    @Override
    public void hideTopView() {
        if (mScrollTitleLayout != null) {
            mScrollTitleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTopView() {
        if (mScrollTitleLayout != null) {
            mScrollTitleLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void notifySelectPrice(String selectPrice) {
        // Empty and "--" entries from the quote panel are ignored, so an empty price level never
        // overwrites the box.
        if (selectPrice != null && !"".equals(selectPrice)
                && !"--".equals(selectPrice)) {
            mStockPriceEdit.setText(selectPrice);
            Editable etable = mStockPriceEdit.getText();
            if (etable != null) {
                String text = etable.toString();
                if (text != null) {
                    Selection.setSelection(etable, text.length());
                }
            }
        }
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo) {
        Logger2.info("AM_WEITUO", "KcbTransactionNew onChiCangItemClick");
        hideSoftKeyboard();
        clearFocus();
        if (stockInfo != null) {
            // A null stock skips the lookup, but the boxes below are still cleared.
            handleCode(stockInfo, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
        mStockVolumeEdit.setText(null);
        mStockPriceEdit.setText(null);
        // Scrolls back to the top so the form for the chosen stock is visible.
        mTransactionScrollView.smoothScrollTo(0, 0);
    }

    /**
     * 清除买入卖出时相关数据
     * @param cleanEditCotr true: 清除代码输入框内容，false：不清除代码输入框内容
     */
    public void clear(boolean cleanEditCotr) {
        // Resets every price-dependent label to its placeholder. With false, only the code box
        // keeps its text.
        mStockNameTextView.setText(R.string.stock_name);
        mStockMinPriceTextView.setText(com.evtanix.biometric.R.string.default_value);
        mTotalBuyPrice.setVisibility(View.INVISIBLE);
        resetCouldBuyTextView();
        // Must match the Text constant, which the market-order checks compare against.
        mMarketOrderBtn.setText("不支持市价委托");
        mStockMaxPriceTextView.setText(com.evtanix.biometric.R.string.default_value);
        mStockMinPrice = null;
        mStockMaxPrice = null;
        if (cleanEditCotr) {
            mStockCodeEditView.setText(null);
        }
        if (mPriceTipsView != null) {
            mPriceTipsView.setVisibility(View.GONE);
        }

        // 将价格EditText清空
        mStockPriceEdit.setText("");
        clearFocus();
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (manager != null) {
            // Clears the stock stored in the runtime data manager, if one exists.
            manager.setTransStock(null);
        }
        // Recomputed after the labels were reset, so the limit colours fall back as their texts
        // change.
        initZhangDieTingTheme();
    }

    private void resetCouldBuyTextView() {
        if (mCouldbuyTextView != null) {
            // These placeholder texts are matched literally by handleOnHexinSpecialKeyClickedEvent
            // to treat the quantity as zero.
            if (mIsBuyState) {
                mCouldbuyTextView.setText("可买--股");
            } else {
                mCouldbuyTextView.setText("可卖--股");
            }
        }
    }

    /**
     * 搜索股票代码代码事件
     */
    private void handleCode(EQBasicStockInfo stockinfo, int what) {
        hideSoftKeyboard();
        // The clear message is only queued, so the guide dialog is created first and the form
        // reset follows when the handler runs.
        if(!isSupportTradingStock(stockinfo)){
            //不支持交易的股票
            mMyUIHander.sendEmptyMessage(HANDLER_CLEAR_DATA);
            createGuideDialog(stockinfo, what);
            return;
        }
        sendRequest(stockinfo, what);
    }

    /**
     * 判断当前交易股票是否支持
     * @param stockinfo
     * @return 科创板股票返回true
     */
    public boolean isSupportTradingStock(EQBasicStockInfo stockinfo) {
        // Only stocks for which MarketUtils.isKcbInfo returns true are accepted unless a subclass
        // overrides this. Anything else produces the guide dialog.
        return MarketUtils.isKcbInfo(stockinfo);
    }
    
 

    /**
     * 发送点击之后的请求
     *
     * @param stockinfo
     */
    private void sendRequest(EQBasicStockInfo stockinfo, int what) {
        // mStockInfo is set before the message is posted, because the handler cases read the field
        // rather than msg.obj.
        mStockInfo = stockinfo;
        clearWDMMView();
        mStockWDMMView.setStockInfo(stockinfo);
        // The quote panel starts loading the new stock immediately, while the form request follows
        // from the handler.
        mStockWDMMView.request();
        if (stockinfo != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = stockinfo;
            mMyUIHander.sendMessage(msg);
        }
    }

    /**
     * 更新ctrl部分数据
     *
     * @param struct
     */
    private void setCtrlStruct(StuffCtrlStruct struct) {
        if (struct == null) {
            return;
        }

        // Each control value here arrives as lines separated by "\n", and the second line holds
        // the value. A value without a second line is handled case by case below.
        String marketStr = struct.getCtrlContent(36646);
        // 获得市场ID
        if (marketStr != null) {
            String[] string2 = marketStr.split("\n");
            if (string2 != null && string2.length > 1) {
                marketId = string2[1];
            }
            // marketId must be set before this call and before setShijiaSelection further down,
            // since both depend on it.
            handlerKcbPriceLayoutStatus();
        }

        String stockCode = struct.getCtrlContent(2102);
        if (stockCode != null) {
            String[] string = stockCode.split("\n");
            if (string != null && string.length > 1) {
                stockCode = string[1];
                // A code in the reply resets the market-order choice to the default entry.
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
        }

        String stockName = struct.getCtrlContent(2103);
        if (stockName != null) {
            String[] string = stockName.split("\n");
            if (string.length > 1) {
                stockName = string[1];
            }
            if (mStockNameTextView != null){
                mStockNameTextView.setText(stockName);
            }
        }
        //如果股票代码不相同，需要重新赋值
        if (mStockInfo == null || (mStockInfo.mStockCode != null
                && !mStockInfo.mStockCode.equals(stockCode) && stockCode != null)) {
            mStockInfo = new EQBasicStockInfo(stockName, stockCode);
        }
        // 下一次价格变化时不发送委托试算请求
        needNotSendWtslRequest = true;

        String priceStr = struct.getCtrlContent(2127);
        if (priceStr != null) {
            String[] string = priceStr.split("\n");
            if (string.length > 1) {
                // DEFAULT_PRICE_DECIMALS is 3, and displayPrice returns a value unchanged for 3,
                // so the server's text is kept as sent.
                priceStr = displayPrice(string[1], DEFAULT_PRICE_DECIMALS);
                // A non-numeric price such as a placeholder is not written to the price box; the
                // rest of this ctrl update still runs.
                if (!HexinUtils.isNumber(priceStr)) {
                    priceStr = "";
                }
            }

            // An empty or non-numeric price leaves the box untouched, but the step buttons are
            // still relabelled from it.
            if (mStockPriceEdit != null && !"".equals(priceStr.trim())) {
                mStockPriceEdit.setText(priceStr);
                if (mStockInfo != null) {
                    // Stores the latest price per code with KCBPriceLimitManger, which computes
                    // the reference prices that the limit labels show.
                    KCBPriceLimitManger.INSTANCE.saveNowPrice(mStockInfo.mStockCode, priceStr);
                }
            }
            // The step follows the decimals of the received price. For example, "12.345" makes
            // both buttons read 0.001.
            setAddAndSubButtonText(priceStr);
        }

        mStockMinPrice = struct.getCtrlContent(36617);
        if (mStockMinPrice != null) {
            String[] string = mStockMinPrice.split("\n");
            if (string.length > 1) {
                mStockMinPrice = displayPrice(string[1], DEFAULT_PRICE_DECIMALS);
            }
            // The lower label shows the reference or limit-down price, or "--" when
            // HexinUtils.isMaxMinPriceLegal rejects the value.
            handleDietingText();
        }

        //利息处理
        String quanjiaPriceStr = struct.getCtrlContent(36657);
        boolean isKcbQuanjiPrice = false;
        if (quanjiaPriceStr != null) {
            String[] string = quanjiaPriceStr.split("\n");
            if (string.length > 1) {
                // The value after the first newline is used; without a newline the raw value is
                // kept.
                quanjiaPriceStr = string[1];
            }
            if (mStockMinPriceTextView != null) {
                int red = ThemeManager.getColor(getContext(), R.color.new_red);
                mStockMinPriceTextView.setTextColor(red);
                mStockMinPriceTextView.setText(LIXI_PRICE_TEXT + quanjiaPriceStr);
            }
            isKcbQuanjiPrice = true;
        }

        mStockMaxPrice = struct.getCtrlContent(36616);
        if (mStockMaxPrice != null) {
            String[] string = mStockMaxPrice.split("\n");
            if (string.length > 1) {
                mStockMaxPrice = displayPrice(string[1], DEFAULT_PRICE_DECIMALS);
            }
            handleZhangtingText();
        }

        //全价处理
        String lixiPriceStr = struct.getCtrlContent(36656);
        if (lixiPriceStr != null) {
            String[] string = lixiPriceStr.split("\n");
            if (string.length > 1) {
                // Same as above: the value after the first newline is used when present.
                lixiPriceStr = string[1];
            }
            // The 36656 value replaces the upper limit, so a click on the upper label and the
            // price-range check use it.
            mStockMaxPrice = lixiPriceStr;
            if (mStockMaxPriceTextView != null) {
                mStockMaxPriceTextView.setText(QUANJIA_PRICE_TEXT + lixiPriceStr);
            }
            isKcbQuanjiPrice = true;
        }
        //科创板市价委托填入保护价
        if (isKcbShijia() && mStockCodeEditView != null) {
            String protectPriceStr = mIsKcbProtectPrice ? getProtectPrice() : "";
            mStockPriceEdit.setText(protectPriceStr);
        }

        mStockMaxAvailableSellValue = struct.getCtrlContent(36620);
        // The unit comes from an optional third line. Once set by the sell-side value, it carries
        // over to the buy-side text when the buy-side value has no third line.
        String hintUnit = "股";
        if (mStockMaxAvailableSellValue != null) {
            String[] string = mStockMaxAvailableSellValue.split("\n");
            if (string.length > 1) {
                if (string[1] != null && !"".equals(string[1])) {
                    mStockMaxAvailableSellValue = string[1].trim();
                    if (string.length > 2) {
                        hintUnit = string[2];
                    }

                    if (mStockMaxAvailableSellValue != null && !"".equals(mStockMaxAvailableSellValue) && mCouldbuyTextView != null) {
                        mCouldbuyTextView.setText("可卖" + mStockMaxAvailableSellValue + hintUnit);
                        mCouldbuyTextView.setVisibility(View.VISIBLE);
                        // The number shown becomes the base for the position shortcuts.
                        mStockInfo.mWtAmount = mStockMaxAvailableSellValue;
                    }
                }
            }
        }

        //科创板涨跌停背景
        initZhangDieTingTheme();

        mStockMaxAvailableBuyValue = struct.getCtrlContent(36614);
        if (mStockMaxAvailableBuyValue != null) {
            String[] string = mStockMaxAvailableBuyValue.split("\n");
            if (string.length > 1) {
                if (!"".equals(string[1]) && string[1] != null) {
                    mStockMaxAvailableBuyValue = string[1].trim();
                    if (string.length > 2) {
                        hintUnit = string[2];
                    }

                    if (mStockMaxAvailableBuyValue != null && !"".equals(mStockMaxAvailableBuyValue) && mCouldbuyTextView != null) {
                        mCouldbuyTextView.setText("可买" + mStockMaxAvailableBuyValue + hintUnit);
                        mCouldbuyTextView.setVisibility(View.VISIBLE);
                        mStockInfo.mWtAmount = mStockMaxAvailableBuyValue;
                    }
                }
            }
        }
        // 买入可以买的最大数量
        String maxCanbuyValue = struct.getCtrlContent(36615);
        if (maxCanbuyValue != null) {
            String[] string = maxCanbuyValue.split("\n");
            if (string.length > 1 && mStockVolumeEdit != null && !"null".equals(string[1])) {
                mStockVolumeEdit.setText(string[1]);
            }
        }
        // 卖出可以卖出的最大数量
        maxCanbuyValue = struct.getCtrlContent(36621);
        if (maxCanbuyValue != null) {
            String[] string = maxCanbuyValue.split("\n");
            if (string.length > 1 && mStockVolumeEdit != null && !"null".equals(string[1])) {
                mStockVolumeEdit.setText(string[1]);
            }
        }
        // Unlike the other fields, the current price is taken from the first line of control 36622
        // and overwrites the upper label.
        String currentPriceStr = struct.getCtrlContent(36622);
        if (currentPriceStr != null) {
            String[] string = currentPriceStr.split("\n");
            if (string.length > 0 && !"null".equals(string[0])) {
                mStockMaxPriceTextView.setText(CURRENT_PRICE_TEXT + string[0]);
            }
        }
        // 设置适当性布局的数据
        AppropriateManager.getInstance(getContext()).parseCtrlData(struct, mIsBuyState);

        // The reference-price tip shows only when a name arrived and neither control 36656 nor
        // control 36657 was present.
        if (isPriceLimitNeedShow() && stockName != null && !isKcbQuanjiPrice) {
            mPriceTipsView.setVisibility(View.VISIBLE);
        } else {
            mPriceTipsView.setVisibility(View.GONE);
        }
    }

    private String displayPrice(String price, int defaultCount) {
        // 结果后边不足位数补0，超过则截取。
        if (price != null) {
            // Only counts other than 3 pad or cut. For example, with 2, "12" gives "12.00",
            // "12.3456" gives "12.34", and ".5" gives "0.00". With 3 the input comes back
            // unchanged.
            if (defaultCount != 3) {
                int index = price.indexOf(".");
                StringBuffer stringBuffer = new StringBuffer();
                if (index < 0) {
                    stringBuffer.append(price);
                    stringBuffer.append(".");
                    for (int i = 0; i < defaultCount; i++) {
                        stringBuffer.append("0");
                    }
                } else if (index > 0) {
                    stringBuffer.append(price.substring(0, index + defaultCount + 1));
                } else {
                    stringBuffer.append("0.");
                    for (int i = 0; i < defaultCount; i++) {
                        stringBuffer.append("0");
                    }
                }
                price = stringBuffer.toString();
            }
        }
        return price;
    }

    /**
     * 市价委托时将确认内容中的价格替换为委托策略
     */
    private String replaceShijiaContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        try {
            StringBuffer buffer = new StringBuffer(content);
            // Replaces the text from "价格" up to the next newline. For example, "价格:10.00\n数量:100"
            // becomes "委托策略:<name>\n数量:100".
            int start = content.indexOf("价格");
            // When "价格" or the newline after it is missing, replace throws, the catch swallows it,
            // and the original content is returned.
            buffer.replace(start, content.indexOf("\n", start), "委托策略:" + decisionName);
            content = buffer.toString();
        } catch (Exception e) {
        }
        return content;
    }

    public class MyUIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE: // 更新ctrl内容
                    // 返回信息 包括价格，涨停，跌停，可买数量等信息
                    StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) msg.obj;
                    // All ctrl replies of the page are applied on the handler's thread.
                    setCtrlStruct(ctrlStruct);
                    break;
                case HANDLER_TEXT_UPDATE: { // 更新text信息 处理返回的错误信息
                    StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
                    // A permission-guide text consumes the message, and no other dialog opens for
                    // it.
                    if (judgePermissionsOpen(textStruct)) {
                        return;
                    }
                    createDialog(textStruct);
                }
                    break;
                case HANDLER_SET_EDIT_CODE: { // 设置代码信息
                    // clear(true) wipes the code box, and the stored code is written back right
                    // after, before the data request.
                    clear(true);
                    if (mStockInfo == null) {
                        return;
                    }
                    if (mStockCodeEditView != null) {
                        mStockCodeEditView.setText(mStockInfo.mStockCode);
                    }
                    mStockListView.setVisibility(View.GONE);
                    requestEditStockCode(mStockInfo);
                }
                    break;
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    // Arriving from a list collapses the search and shows the holdings, leaves
                    // market-order mode, and empties the volume before requesting the new stock.
                    setCtrlVisibility(true);
                    clear(true);
                    clearFocus();
                    toXianjia();
                    mStockVolumeEdit.setText(null);
                    if (mStockInfo == null) {
                        return;
                    }
                    if (mStockCodeEditView != null) {
                        mStockCodeEditView.setText(mStockInfo.mStockCode);
                    }
                    requestEditStockCode(mStockInfo);
                    mStockListView.setVisibility(View.GONE);
                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_LOGIN_FIRST: // 没有登陆账号时，先登陆账号
                    String title = getContext ().getResources().getString(R.string.login_first);
                    ToastUtil.makeText(getContext(), title, 4000, 1).show();
                    break;
                case HANDLER_AUTO_SEARCH: // 查询代码信息
                    // Unlike the list path, the typed code stays in the box because clear(false)
                    // keeps it.
                    setCtrlVisibility(false);
                    clear(false);
                    toXianjia();
                    mStockVolumeEdit.setText(null);
                    if (mStockInfo == null) {
                        return;
                    }
                    mStockListView.setVisibility(View.GONE);
                    requestEditStockCode(mStockInfo);
                    break;
                case HANDLER_REQUEST_DATA: {
                    // 发查询请求
                    Logger2.info("AM_SEARCHER", "KcbTransactionNew HANDLER_REQUEST_DATA");
                    String edit = (String) msg.obj;
                    // A message whose text is no longer the current input is dropped, so only the
                    // newest keystroke's query runs.
                    if (TextUtils.equals(mCurrentEditString, edit)) {
                        controller.getStockListAdapter().runQueryOnBackgroundThread(mCurrentEditString);
                    }
                }
                    break;
                case HANDLER_INFO_NOTICE: //提示信息
                    ErrorInfo errorInfo;
                    errorInfo = (ErrorInfo) msg.obj;
                    createNoticeDialog(errorInfo);
                    break;
                case HANDLER_CLEAR_DATA:
                    if (mSoftKeyboard != null) {
                        mSoftKeyboard.hideKeyboard();
                    }
                    mStockInfo = null;
                    mStockCodeTemp = null;
                    mStockvolumeTemp = 0L;
                    // The boxes are emptied before clear(true) runs and the form leaves
                    // market-order mode.
                    mStockPriceEdit.setText("");
                    mStockVolumeEdit.setText("");
                    setCtrlVisibility(true);
                    clear(true);
                    handleShiJiaWeiTuoClickEvent(true);
                    clearFocus();
                    mStockWDMMView.requestStopRealTimeData();
                    break;
                case HANDLER_TABLE_UPDATE:
                    if(msg.obj instanceof StuffTableStruct){
                        // Table replies go to the positions adapter with 2103 as the name column
                        // and 2102 as the code column.
                        controller.getPositionsAdapter().handleTableData((StuffTableStruct) msg.obj, 2103, 2102);
                    }
                    // An empty result hides both search panels. Otherwise the panel reappears only
                    // while the code box is empty.
                    if (controller.getPositionsAdapter().getCount() <= 0) {
                        mStockSearchLinearLayout.setVisibility(View.GONE);
                        mStockListView.setVisibility(View.GONE);
                    } else {
                        if (mStockCodeEditView.getText().toString().length() < 1) {
                            mStockSearchLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBuyOrSaleButton) {
            handleBuyOrSellBtnEvent();
        } else if (v == mContentPriceSubBtn) {
            String price = mStockPriceEdit.getText().toString();
            if (price != null && !"".equals(price.trim())
                    && StringUtils4.isDecimal(price)) {
                mStockPriceEdit.requestFocus();
                double decresePrice = Double.parseDouble(price);
                // The price steps down by subValue but never to zero or below. For example, "0.01"
                // minus 0.01 would give 0, so "0.01" is kept.
                decresePrice = decresePrice - subValue;
                decresePrice = decresePrice > 0 ? decresePrice : Double
                        .parseDouble(price);
                price = DecimalFormatFactory.createDecimalFormat(subValue + "").format(decresePrice);
                // A formatted price longer than nine characters is dropped without a message. For
                // example, "123456.789" is refused.
                if (price.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
                    return;
                }
                mStockPriceEdit.setText(price);
                Editable etable = mStockPriceEdit.getText();
                if (etable != null) {
                    String text = etable.toString();
                    if (text != null) {
                        Selection.setSelection(etable, text.length());
                    }
                }
            }

        } else if (v == mContentPriceAddBtn) {
            String price = mStockPriceEdit.getText().toString();
            if (price != null && !"".equals(price.trim())
                    && StringUtils4.isDecimal(price)) {
                mStockPriceEdit.requestFocus();
                double decresePrice = Double.parseDouble(price);
                // The add step has no upper bound other than the nine-character length check.
                decresePrice = decresePrice + subValue;
                price = DecimalFormatFactory.createDecimalFormat(subValue + "").format(decresePrice);
                if (price.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
                    return;
                }
                mStockPriceEdit.setText(price);
                Editable etable = mStockPriceEdit.getText();
                if (etable != null) {
                    String text = etable.toString();
                    if (text != null) {
                        Selection.setSelection(etable, text.length());
                    }
                }
            }
        } else if (v == mDelHistoryBtn) {
            performDeleteBtn();
        } else if (v == mStockMinPriceTextView) {
            // Copying the limit into the price box works only while the label shows a real value,
            // not "--".
            if (!TextUtils.isEmpty(mStockMinPrice) && !mStockMinPriceTextView.getText().toString().contains("--")) {
                if (null != mStockPriceEdit) {
                    mStockPriceEdit.setText(mStockMinPrice);
                    handleFocusToEnd(mStockPriceEdit);
                }
            }
        } else if (v == mStockMaxPriceTextView) {
            if (!TextUtils.isEmpty(mStockMaxPrice) && !mStockMaxPriceTextView.getText().toString().contains("--")) {
                if (null != mStockPriceEdit) {
                    mStockPriceEdit.setText(mStockMaxPrice);
                    handleFocusToEnd(mStockPriceEdit);
                }
            }
        } else if (v == mAllChiCang || v == mOneFourChicang || v == mOneThirdChicang || v == mHalfChicang) {
            // The tag, for example "-60001", becomes the key code for the half position.
            handleOnHexinSpecialKeyClickedEvent(Integer.valueOf((String) v.getTag()), mStockVolumeEdit, null);
        } else if (v == mMarketOrderBtn) {
            // 市价委托方式选择
            if (mStockNameTextView.getText().equals("股票名称"))
                return;
            // If the market-order layout is showing and the button still reads "不支持市价委托", the
            // picker is not opened.
            if (mRelativeMarketOrderLayout.getVisibility() != View.GONE) {
                if (mMarketOrderBtn.getText().toString()
                        .equals("不支持市价委托"))
                    return;
            }
             showShiJiaDialog();
        } else if (v == mShijiaWeitBtn) {
            // Both buttons pass the current mode, so each click toggles it: true goes back to
            // limit orders, and false switches to market orders.
            handleShiJiaWeiTuoClickEvent(mIsCheckMarketWeiTuo);

        } else if (v == mXianjiaWeitBtn) {
            handleShiJiaWeiTuoClickEvent(mIsCheckMarketWeiTuo);

        } else if (v == mStockVolumeAdd || v == mStockVolumeSub) {
            // The volume steps only once a stock is loaded, because StockInputHelper receives
            // mStockInfo.
            if (null != mStockInfo)
                setStockVolume(v == mStockVolumeAdd);

        } else if (v == mPriceTipsView) {
            KCBPriceLimitManger.INSTANCE.showLimitDialog(getContext());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EQBasicStockInfo stockInfo;
        // The lower list holds search history on the buy side and holdings on the sell side, so
        // the same position maps to different adapters.
        if (parent == mListView) {
            if (mIsBuyState) {
                if (controller.getSearchLogListAdapter() == null) {
                    return;
                }
                stockInfo = EQBasicStockInfo.converter(controller.getSearchLogListAdapter().getItem(position));
                saveCodeToSeachLog(stockInfo);
            } else {
                if (controller.getPositionsAdapter() == null) {
                    return;
                }
                PositionItem item = controller.getPositionsAdapter().getItem(position);
                stockInfo = new EQBasicStockInfo(item.stockName, item.stockCode);
            }
        } else if (parent == mStockListView) {
            stockInfo = EQBasicStockInfo.converter(controller.getStockListAdapter().getItem(position));
            saveCodeToSeachLog(stockInfo);
            // A picked search result is recorded in the search log and also written to the stock
            // database.
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
        } else {
            stockInfo = null;
        }
        // The volume is emptied before the lookup, whichever list was used.
        mStockVolumeEdit.setText(null);
        handleCode(stockInfo, HANDLER_SET_EDIT_CODE_FROM_LIST);
    }

    private void setShijiaBtnStatus() {
        if (mXianjiaWeitBtn == null) {
            return;
        }
        // After-hours orders have no limit-price option, so the limit button is hidden.
        if (mIsAftertrding) {
            mXianjiaWeitBtn.setVisibility(GONE);
        } else {
            mXianjiaWeitBtn.setVisibility(VISIBLE);
        }
    }

    private void setStockVolume(boolean isAdd) {
        if (TextUtils.isEmpty(mStockCodeEditView.getText().toString())) {
            return;
        }
        // Marks the next volume change as coming from the +/- buttons before StockInputHelper
        // changes the box.
        isFromVolumeChangeBtn = true;
        StockInputHelper.applyQuantity(mStockVolumeEdit, isAdd, mStockInfo);
    }

    private int transFormate(String value) {
        int cosValue = 0;
        try {
            cosValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        // Rounds down to a multiple of 100. For example, "250" gives 200, and unparsable text
        // gives 0.
        cosValue = cosValue - cosValue % 100;
        return cosValue;
    }

    private String getProtectPrice() {
        // Buy orders use the upper limit and sell orders the lower limit, and only when that limit
        // parses as positive. For example, a buy with "11.00" as upper limit returns "11.00".
        if (mIsBuyState && NumberParser.parseDouble(mStockMaxPrice, 0.0) > 0.0) {
            return mStockMaxPrice;
        } else if (!mIsBuyState && NumberParser.parseDouble(mStockMinPrice, 0.0) > 0.0) {
            return mStockMinPrice;
        }
        return "";
    }

    private void handleDietingText() {
        if (mStockMinPriceTextView != null) {
            String mMinPriceTemp = mStockMinPrice;
            String minText;
            // In reference mode the sell side shows KCBPriceLimitManger's sell reference instead
            // of the lower limit. The buy side keeps mStockMinPrice.
            if (isPriceLimitNeedShow()) {
                minText = CANKAO_PRICE_DOWM_TEXT;
                if (!mIsBuyState) {
                    mMinPriceTemp = KCBPriceLimitManger.INSTANCE.getSaleStandPrice(mStockInfo.mStockCode, mStockMinPrice);
                }
            } else {
                minText = DIETING_PRICE_TEXT;
            }
            // Values that HexinUtils.isMaxMinPriceLegal rejects show "--". The clicks on the
            // labels check for "--" before copying a price.
            if (HexinUtils.isMaxMinPriceLegal(mMinPriceTemp)) {
                mStockMinPriceTextView.setText(minText + mMinPriceTemp);
            } else {
                mStockMinPriceTextView.setText(minText + "--");
            }
        }
    }


    private void handleZhangtingText() {
        if (mStockMaxPriceTextView != null) {
            String mMaxPriceTemp = mStockMaxPrice;
            String maxText;
            if (isPriceLimitNeedShow()) {
                maxText = CANKAO_PRICE_TOP_TEXT;
                // In reference mode only the buy side replaces the upper limit with
                // KCBPriceLimitManger's buy reference.
                if (mIsBuyState) {
                    mMaxPriceTemp = KCBPriceLimitManger.INSTANCE.getBuyStandPrice(mStockInfo.mStockCode, mStockMaxPrice);
                }
            } else {
                maxText = ZHANGTING_PRICE_TEXT;
            }
            if (HexinUtils.isMaxMinPriceLegal(mMaxPriceTemp)) {
                mStockMaxPriceTextView.setText(maxText + mMaxPriceTemp);
            } else {
                mStockMaxPriceTextView.setText(maxText + "--");
            }
        }
    }

    private void handlerKcbPriceLayoutStatus() {
        // Acts only in market-order mode. This board keeps the price box visible for a protect
        // price, while other boards hide the limit-price layout.
        if (mStockInfo != null && mIsCheckMarketWeiTuo) {
            if (isKcbShijia()) {
                mRelativeContentPriceLayout.setVisibility(View.VISIBLE);
                mXianjiaWeitBtn.setVisibility(View.GONE);
                mViewContentPrice.setVisibility(View.VISIBLE);
                mStockPriceEdit.setHint(getResources().getString(R.string.kcb_transaction_protection_price_tips));
            } else {
                mRelativeContentPriceLayout.setVisibility(View.GONE);
                mStockPriceEdit.setHint(getResources().getString(R.string.price));
            }
        }
    }

    private void handleShiJiaWeiTuoClickEvent(boolean replaceShiJiaWithXianJia) {
        if (replaceShiJiaWithXianJia) {
            toXianjia();
        } else {
            // Switching to market orders needs a code in the box, so an empty box leaves the mode
            // unchanged.
            if (null != mStockCodeEditView
                    && TextUtils.isEmpty(mStockCodeEditView.getText()
                    .toString())) {
                return;
            }
            isFirst2ShijiaWithourProtectPriceChange = true;
            hideSoftKeyboard();
            mIsCheckMarketWeiTuo = true;
            // The default strategy is applied only when a real stock name is shown.
            if (!mStockNameTextView.getText().toString().equals(getContext().getString(R.string.stock_name))) {
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
            mRelativeContentPriceLayout.setVisibility(View.GONE);
            mRelativeMarketOrderLayout.setVisibility(View.VISIBLE);
        }
        // Both directions reload the stock's data, so the 36647 field matches the new mode.
        requestEditStockCode(mStockInfo);
    }


    private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        if (hasFocus) {
            // When the code box gains focus, the caret moves to the end and the search panel
            // opens.
            if (v == mStockCodeEditView) {
                Editable etable = mStockCodeEditView.getText();
                if (etable != null) {
                    String text = etable.toString();
                    if (text != null) {
                        Selection.setSelection(etable, text.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }

    }

    /**
     * 针对EditText的输入法事件监听
     *
     * @param actionId
     * @param view
     */
    private void handleOnImeActionEvent(int actionId, View view) {
        if (view == mStockCodeEditView) {
            // Responds only to action -101 while the code box's IME action id is 7. Other actions
            // on the code box are ignored.
            if (actionId == -101
                    && mStockCodeEditView.getImeActionId() == 7) {
                // 查询列表显示
                if (mStockListView.getVisibility() == View.VISIBLE) {
                    BaseStockAdapter adapter = controller.getStockListAdapter();
                    if (adapter.getCount() > 0) {
                        try {
                            // The first search result is taken. A failing cast or conversion is
                            // swallowed, and nothing is selected.
                            StockListItem stockContent = (StockListItem) adapter.getItem(0);
                            EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(stockContent);
                            saveCodeToSeachLog(stockInfo);
                            handleCode(stockInfo, HANDLER_SET_EDIT_CODE_FROM_LIST);
                        } catch (Exception e) {
                        }
                    } else {
                        String stockCode = mStockCodeEditView.getText()
                                .toString();
                        // Without results, a code that StringUtils4 accepts is looked up by code
                        // alone, with an empty name.
                        if (StringUtils4.isStockCode(stockCode)) {
                            EQBasicStockInfo stockInfo = new EQBasicStockInfo(
                                    "", stockCode);
                            handleCode(stockInfo, HANDLER_AUTO_SEARCH);
                        }
                    }
                } else {
                    String stockCode = mStockCodeEditView.getText().toString();
                    if (StringUtils4.isStockCode(stockCode)) {
                        EQBasicStockInfo stockInfo = new EQBasicStockInfo("",
                                stockCode);
                        handleCode(stockInfo, HANDLER_AUTO_SEARCH);
                    } else {
                        // With the result list hidden and an invalid code, the form is cleared.
                        mMyUIHander.sendEmptyMessage(HANDLER_CLEAR_DATA);
                    }
                }
            }
        } else if (view == mStockPriceEdit || view == mStockVolumeEdit) {
            // From the price or volume box the action key submits only when canBuyOrSale passes.
            // Otherwise it does nothing and shows no error.
            if (!canBuyOrSale()) {
                return;
            }
            handleBuyOrSellBtnEvent();
        }

    }

    /**
     * 处理买入或者卖出按钮的点击事件
     */
    private void handleBuyOrSellBtnEvent() {
        ErrorInfo erro = new ErrorInfo();
        Message msg = Message.obtain();

        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        String stockCode = mStockCodeEditView.getText().toString();
        FunctionManager functionManager = MiddlewareProxy
                .getFunctionManager();
        // The checks run in order and only the first failure posts a message. A missing code or
        // stock comes first, then an unsupported market order, then a zero price.
        if (TextUtils.isEmpty(stockCode) || mStockInfo == null) {
            // 需要给出错误提示。
            erro.setCode(0);
            erro.setMessage(getResources().getString(
                    R.string.stock_input_first));
            msg.what = HANDLER_EDIT_ERRO;
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
        } else if (mRelativeMarketOrderLayout.getVisibility() != View.GONE
                && mMarketOrderBtn.getText().toString()
                .equals("不支持市价委托")
                ) {
            // 市价委托的时候需要给出「市价委托布局」错误提示。
            erro.setCode(0);
            erro.setMessage(getResources().getString(
                    R.string.shijia_input_first));
            msg.what = HANDLER_EDIT_ERRO;
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
        } else if (isPriceRight(mStockPriceEdit.getText().toString()) == 1) {
            // 价格为0的情况下需要给出错误提示。
            erro.setCode(0);
            erro.setMessage(getResources().getString(
                    R.string.transaction_price_notice1));
            msg.what = HANDLER_EDIT_ERRO;
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
        } else if (isInputIllegal(mIsBuyState)) {
            Logger2.error(TAG, "param inputIllegal,please check input");
        } else if (functionManager != null && functionManager.getInt("is_price_legal") != 10000 || isPriceLegal()) {
            if (mIsBuyState) {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    // The traded code is recorded in the runtime data manager before the order
                    // request is built.
                    manager.setBuyStockCode(stockCode);
                }
                requestBuyStock();

            } else {
                RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
                if (manager != null) {
                    manager.setSaleStockCode(stockCode);
                }
                requestSaleStock();
            }
        } else {
            erro.setCode(0);
            erro.setMessage(getResources().getString(R.string.price_is_illegal));
            msg.what = HANDLER_INFO_NOTICE;
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
        }
    }


    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        // The history is requeried right away, so the new entry shows in the list.
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    /**
     * 显示列表随着数据变化
     */
    private void displayListView() {
        mStockPriceAndstockVolumeLayout.setVisibility(View.GONE);
        // In market-order mode the strategy row is made invisible but keeps its space.
        if (mIsCheckMarketWeiTuo) {
            mRelativeMarketOrderLayout.setVisibility(View.INVISIBLE);
        }
        weiTuoChicangStockList.setVisibility(View.GONE);

        // On the sell side, opening the search also asks for the holdings search list, with the
        // filter "type*kcbwt|" under control 2218.
        requestSearchChiCangInSale();
        notifyByCodeFocus();
    }

    private void clearWDMMView() {
        mStockWDMMView.clearData();
    }

    /**
     * 卖出时请求持仓搜索列表信息
     */
    public void requestSearchChiCangInSale() {
        if (!mIsBuyState) {
            MiddlewareProxy.request(
                    2605,
                    1808,
                    getInstanceId(), RequestParamFactory.createEmpty()
                            .put(2218, "type*kcbwt|").parseString());
        }
    }

    private void setBuyOrSaleBtnClickable(boolean clickable) {
        // Both buttons are locked or unlocked together so that whichever one is visible follows
        // the same state.
        if (mBuyOrSaleButton != null && mBuyOrSaleMutipleButton != null) {
            if (clickable) {
                mBuyOrSaleButton.setClickable(true);
                mBuyOrSaleMutipleButton.unlock();
            } else {
                mBuyOrSaleButton.setClickable(false);
                mBuyOrSaleMutipleButton.lock();
            }
        }
    }

    private void setBuyOrSaleBtnStaus() {
        if (null == mBuyOrSaleMutipleButton || null == mBuyOrSaleButton) {
            return;
        }
        // After-hours shows the single button, and regular trading shows the two-option
        // MultipleButton.
        if (mIsAftertrding) {
            mBuyOrSaleMutipleButton.setVisibility(View.GONE);
            mBuyOrSaleButton.setVisibility(View.VISIBLE);
        } else {
            mBuyOrSaleMutipleButton.setVisibility(View.VISIBLE);
            mBuyOrSaleButton.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索界面显示时收起搜索界面，显示五档
     *
     * @return 是否进行了收起
     */
    private boolean setCtrlVisibility(boolean isShowListView) {
        boolean isBuy = false;
        // A hidden quote panel means the search panel is open. The return value is true only when
        // it was collapsed, so the back key is consumed only then.
        if (mStockWDMMView.getVisibility() == View.GONE) {
            isBuy = true;
            shrinkAET();
            hiddenListView(isShowListView);
        } else {
            isBuy = false;
        }
        return isBuy;

    }

    /**
     * 判断是否可以点击委托按钮
     *
     * @return
     */
    private boolean canBuyOrSale() {
        String stockCode = mStockCodeEditView.getText().toString();
        String stockPrice = mStockPriceEdit.getText().toString();
        String stockVolume = mStockVolumeEdit.getText().toString();

        // All three boxes must be filled, with a decimal price and an integer volume, both
        // positive. For example, "10.5" and "100" pass, but a volume of "0" fails.
        if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockPrice)
                && !TextUtils.isEmpty(stockVolume)) {
            if (StringUtils4.isDecimal(stockPrice)
                    && StringUtils4.isDigits(stockVolume)) {
                float price = Float.valueOf(stockPrice);
                double volume = Double.valueOf(stockVolume);
                if (price > 0 && volume > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    private double getMinPriceUnit(String minPriceUnit) {
        // The unit has the same number of decimals as the input. For example, "0.05" gives 0.01,
        // "1" gives 1, and an empty string gives 0.
        if (minPriceUnit == null || "".equals(minPriceUnit))
            return 0;
        double minUnitDouble = 1;
        if (minPriceUnit.contains(".")) {
            String minPricecUnit = minPriceUnit.substring(minPriceUnit.indexOf('.') + 1,
                    minPriceUnit.length());
            int unitCount = minPricecUnit.length();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("0.");
            for (int i = 0; i < unitCount - 1; i++) {
                stringBuilder.append("0");
            }
            stringBuilder.append(1);
            String minUnit = stringBuilder.toString();
            try {
                minUnitDouble = Double.parseDouble(minUnit);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                minUnitDouble = 0.01;
            }
        }
        return minUnitDouble;
    }

    // 价格加减的步长
    public double subValue = 0.01;

    /**
     * 根据x的小数点位数动态设置按钮上的文本显示
     *
     * @param x
     */
    private void setAddAndSubButtonText(String x) {
        // Counts the digits after the dot; a price without a dot keeps the default step of 0.01,
        // so "100" yields 0.01.
        int xUnitCount = x.indexOf(".") < 0 ? 2 : x.substring(x.indexOf(".") + 1,
                x.length()).length();
        // Divides 1 by 10 once per decimal. For example, "12.345" has three decimals and gives
        // 0.001.
        double xDouble = 1.00;
        for (int i = 0; i < xUnitCount; i++) {
            xDouble = xDouble / 10.00;
        }
        subValue = xDouble;
        mContentPriceAddBtn.setText(String.valueOf(subValue));
        mContentPriceSubBtn.setText(String.valueOf(subValue));
    }

    /**
     * 搜索展开时，隐藏五档和股票名称
     */
    private void stretchAET() {
        Logger2.info("AM_WEITUO", "KcbTransactionNew stretchAET");
        // Opening the search hides the quote panel and the name, and narrows the code box's right
        // margin.
        mIsSearchViewVisisble = true;
        mStockWDMMView.setVisibility(View.GONE);
        mStockNameTextView.setVisibility(View.GONE);

        // The history panel is shown only when the search-result list is not already visible.
        if (mStockListView.getVisibility() != View.VISIBLE) {

            mStockSearchLinearLayout.setVisibility(View.VISIBLE);
        }
        mListView.setVisibility(View.VISIBLE);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) rl
                .getLayoutParams();
        layoutParams.rightMargin = mSmallDipWidth;
        rl.setLayoutParams(layoutParams);
    }

    /**
     * 搜索收缩时,五档交易界面显示
     */
    private void shrinkAET() {
        Logger2.info("AM_WEITUO", "KcbTransactionNew shrinkAET");
        // Collapsing the search hides the result list and widens the right margin back.
        mIsSearchViewVisisble = false;
        mStockListView.setVisibility(View.GONE);
        mStockWDMMView.setVisibility(View.VISIBLE);
        mStockNameTextView.setVisibility(View.VISIBLE);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_stock);
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) rl
                .getLayoutParams();
        layoutParams.rightMargin = mBigDipWidth;
        rl.setLayoutParams(layoutParams);
    }

    /**
     * 隐藏搜索列表，显示持仓
     */
    private void hiddenListView(boolean isShowListView) {
        // Shows the price and volume area again, and the strategy row in market-order mode.
        if (mStockPriceAndstockVolumeLayout.getVisibility() == View.GONE) {
            mStockPriceAndstockVolumeLayout.setVisibility(View.VISIBLE);
            if (mIsCheckMarketWeiTuo) {
                mRelativeMarketOrderLayout.setVisibility(View.VISIBLE);
            }
        }
        weiTuoChicangStockList.setVisibility(View.VISIBLE);
        // A visible history panel slides out and is set to GONE only when the animation ends. The
        // isShowListView argument is not read here.
        if (mStockSearchLinearLayout.getVisibility() == View.VISIBLE) {
            mHiddenAnimation
                    .setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mStockSearchLinearLayout
                                    .setVisibility(View.GONE);
                        }
                    });
            mStockSearchLinearLayout.startAnimation(mHiddenAnimation);
        }
    }

    /**
     * 检查输入参数是否非法，非法时发送错误提示
     *
     * @return 非法返回true
     */
    public boolean isInputIllegal(boolean isBuyPage) {
        String stockCode = mStockCodeEditView.getText().toString();
        String stockPrice = mStockPriceEdit.getText().toString();
        String stockVolume = mStockVolumeEdit.getText().toString();
        ErrorInfo erro = new ErrorInfo();
        Message msg = Message.obtain();
        msg.what = HANDLER_EDIT_ERRO;
        // A code of any length other than six characters is refused first, with code 0, so no
        // field gets focus.
        if (!isStockcodeRight(stockCode)) {
            erro.setCode(0);
            erro.setMessage(getResources().getString(R.string.stock_not_exist));
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
            return true;
        }

        // isPriceRight result 0 means empty, 1 means zero or less, and 2 means malformed. Each
        // posts error code 1 so the price box gets focus. Result 3 continues to the volume checks.
        switch (isPriceRight(stockPrice)) {
            case 0:
                erro.setCode(1);
                // An empty price on a market order of this board asks for the protect price
                // instead of the usual buy or sell price message.
                if (isKcbShijia()) {
                    erro.setMessage(getResources().getString(R.string.kcb_transaction_protection_price_tips));
                } else if (isBuyPage) {
                    erro.setMessage(getResources().getString(R.string.buy_price_notice));
                } else {
                    erro.setMessage(getResources().getString(R.string.sale_price_notice));
                }
                msg.obj = erro;
                mMyUIHander.sendMessage(msg);
                return true;
            case 1:
                erro.setCode(1);
                erro.setMessage(getResources().getString(R.string.transaction_price_notice1));
                msg.obj = erro;
                mMyUIHander.sendMessage(msg);
                return true;
            case 2:
                erro.setCode(1);
                erro.setMessage(getResources().getString(R.string.block_trading_error_tip3));
                msg.obj = erro;
                mMyUIHander.sendMessage(msg);
                return true;
            default:
                break;
        }

        // Volume errors use code 2 so the volume box gets focus. Only digit strings without a
        // leading zero pass.
        if (TextUtils.isEmpty(stockVolume)) {
            erro.setCode(2);
            if (mIsBuyState) {
                erro.setMessage(getResources().getString(R.string.buy_volume_notice));
            } else {
                erro.setMessage(getResources().getString(R.string.sale_volume_notice));
            }
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
            return true;
        } else if (!isDigital(stockVolume)) {
            erro.setCode(2);
            erro.setMessage(getResources().getString(
                    R.string.transaction_volume_format_error_notice));
            msg.obj = erro;
            mMyUIHander.sendMessage(msg);
            return true;
        }

        return false;
    }

    /**
     * 判断字符串是否是数字
     *
     * @param string
     * @return
     */
    public boolean isDigital(String string) {
        // Only whole positive numbers without leading zeros match. For example, "100" passes,
        // while "0", "0100" and "1.5" fail.
        if (DIGITAL_PATTERN.matcher(string).matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断股票代码是否是合规的
     *
     * @param stockcode
     * @return
     */
    private boolean isStockcodeRight(String stockcode) {
        // Only the length is checked. For example, "12345a" counts as valid here.
        if (stockcode == null || stockcode.length() != 6) {
            return false;
        }
        return true;
    }

    /**
     * 判断价格输入是否合规
     *
     * @param priceStr
     * @return 0 为空，1 为小于等于0的价格，2 为不合格的字符串，3 为整数或者小数
     */
    private int isPriceRight(String priceStr) {
        if (priceStr == null || priceStr.length() <= 0) {
            return 0;
        } else {
            // For example, "0.00" returns 1, "abc" or "1." returns 2, and "10.5" returns 3. A
            // float parse failure falls through to 3.
            if (PRICE_PATTERN.matcher(priceStr).matches()) {
                try {
                    float local = Float.parseFloat(priceStr);
                    if (local <= 0) {
                        return 1;
                    }
                } catch (Exception e) {
                }
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * 通知软键盘刷新
     */
    private void notifyStockInfoChange() {
        if (mSoftKeyboard != null) {
            // Asks the custom keyboard to refresh, so the colours of its submit key follow
            // canBuyOrSale.
            mSoftKeyboard.notifySoftKey(800);
        }
    }

    @Override
    public int OnNotifyProcess(String stockCode) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }

        // Only value types 1 and 21 carrying an EQBasicStockInfo set the stock. The later
        // request() call loads it.
        if ((param.getValueType() == 1) || (param.getValueType() == 21)) {
            Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                mStockInfo = (EQBasicStockInfo) value;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct resultData) {
        // Replies are handed to MyUIHandler rather than applied directly, so view updates happen
        // on the handler's thread.
        if (resultData instanceof StuffCtrlStruct) {
            // Ctrl data arriving while the page is in the background is discarded, and
            // onForeground requests it again.
            if (mIsInBackground) {
                return;
            }
            StuffCtrlStruct ctrl = (StuffCtrlStruct) resultData;
            Message struct = Message.obtain();
            struct.what = HANDLER_CTRL_UPDATE;
            struct.obj = ctrl;
            mMyUIHander.sendMessage(struct);
        } else if (resultData instanceof StuffTextStruct) {
            if (mMyUIHander != null) {
                StuffTextStruct text = (StuffTextStruct) resultData;
                Message msg = mMyUIHander.obtainMessage();
                msg.what = HANDLER_TEXT_UPDATE;
                msg.obj = text;
                mMyUIHander.sendMessage(msg);
            }
        } else if(resultData instanceof StuffTableStruct){
            StuffTableStruct struct = (StuffTableStruct)resultData;
            Message msg=Message.obtain();
            msg.what = HANDLER_TABLE_UPDATE;
            msg.obj = struct;
            if(mMyUIHander != null ){
                mMyUIHander.sendMessage(msg);
            }
        }
    }

    @Override
    public void request() {
        // Without a logged-in account the page shows a toast and jumps to the login frame, and
        // holdings are not requested.
        if (MiddlewareProxy.getCurrentAccount() == null) {
            gotoWeituoLoginFirst();
            return;
        }
        if (mStockInfo != null) {
            // A preset stock (for example from parseRuntimeParam) starts the quote and is put into
            // the form through HANDLER_SET_EDIT_CODE. Without one the form is cleared.
            mStockWDMMView.setStockInfo(mStockInfo);
            mStockWDMMView.request();
            Message msg = Message.obtain();
            msg.what = HANDLER_SET_EDIT_CODE;
            msg.obj = mStockInfo;
            mMyUIHander.sendMessage(msg);
        } else {
            clearWDMMView();
            clear(true);
        }
        requestChiCang();
    }

    @Override
    public void backFromProtocolpage() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    /**
     * 委托下单后确认
     */
    @Override
    public void handleConfirmRequest() {

    }

    @Override
    public void handleButtonStatus(boolean isShow) {

    }


    public class ErrorInfo {

        /**
         * The code selects the box to focus after the error dialog: 0 for none, 1 for price, 2 for
         * volume.
         */
        private int errorCode;
        private String errorMessage;

        public int getCode() {
            return errorCode;
        }

        /**
         * Both setters return the value they store.
         */
        public int setCode(int code) {
            this.errorCode = code;
            return code;
        }

        public String getMessage() {
            return errorMessage;
        }

        public String setMessage(String message) {
            this.errorMessage = message;
            return message;
        }

    }

    // 委托试算的定时请求
    public class PriceChangeRequestClient implements DataReceiver {
        /**
         * Holds the executor of the most recent scheduled send. Each new request replaces it, and
         * onRemove shuts it down.
         */
        public ScheduledExecutorService service = null;
        /**
         * The request is sent 20 ms after the last price edit.
         */
        public long delay = 20L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;
        public int clientInstanceid = -1;

        public PriceChangeRequestClient() {
            try {
                // The client registers itself, so trial replies reach its own receive and not the
                // page's. A full registry leaves the id at -1.
                clientInstanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends only the price box's value under control 2127 and the market in hex, plus the
         * decision code under control 36647 in after-hours or market-order mode.
         */
        private String getRequestEdit(String reqctrl) {
            StringBuilder sb = new StringBuilder();
            sb.append("reqtype=").append(262144).append("\n");
            sb.append("ctrlcount=").append(2).append("\n");
            sb.append("ctrlid_0=").append(2127).append("\n");
            sb.append("ctrlvalue_0=").append(mStockPriceEdit.getText().toString()).append("\n");
            sb.append("reqctrl=").append(reqctrl).append("\n");
            sb.append("mkcode=").append(toHexString(mStockInfo != null ? mStockInfo.mMarket : ""));
            if (mIsAftertrding) {
                sb.append("\nctrlid_1=").append("36647").append("\nctrlvalue_1=").append(getAfterTradingDecisionCode());
            } else {
                if (mIsCheckMarketWeiTuo && !TextUtils.isEmpty(decisionCode)) {
                    sb.append("\nctrlid_1=").append("36647").append("\nctrlvalue_1=").append(decisionCode);
                }
            }
            return sb.toString();
        }

        @Override
        public void request() {
            String mWTSLContent = null;
            if (mIsBuyState) {
                // Only the buy side builds content. A sell-side call passes null, and request()
                // then returns without sending.
                mWTSLContent = getRequestEdit("4492");

            }
            request(mFrameID, mDefualtPageID, mWTSLContent);
        }

        public void request(final int frameId, final int pageId,
                            final String content) {
            // Needs content and a loaded stock, and stops when StockInputHelper rejects the
            // current price.
            if (content != null && mStockInfo != null) {
                String stockPrice = getInputPrice();
                if (StockInputHelper.isInvalidQuantity(stockPrice)) {
                    return;
                }
                if (isKcbShijia()) {
                    // The first trial request of a market order on this board clears the flag, so
                    // later invalid prices reset the available label again.
                    isFirst2ShijiaWithourProtectPriceChange = false;
                }
                if (null != service) {
                    try {
                        // Shutting down the previous executor cancels a send that has not yet run.
                        // Two edits within 20 ms therefore send only the later price.
                        service.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                service = Executors.newSingleThreadScheduledExecutor();
                service.schedule(new Runnable() {

                    @Override
                    public void run() {
                        MiddlewareProxy.request(frameId, pageId, clientInstanceid,
                                content, true, false);
                    }
                }, delay, unit);
            }
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
            if (null != service) {
                service.shutdownNow();
                service = null;
            }
        }

        /**
         * This may run off the UI thread, so label updates are posted to the view. Field writes
         * and the empty-price check happen here.
         */
        @Override
        public void receive(StuffBaseStruct recall) {
            if (recall instanceof StuffCtrlStruct) {
                StuffCtrlStruct struct = (StuffCtrlStruct) recall;
                String canBuyNum = struct.getCtrlContent(36614);
                String canSaleNum = struct.getCtrlContent(36620);
                mStockMaxAvailableBuyValue = canBuyNum;
                mStockMaxAvailableSellValue = canSaleNum;
                String hintUnit = "股";
                // The buy value takes precedence. The sell value is only looked at when the reply
                // has no 36614 control.
                if (mStockMaxAvailableBuyValue != null) {
                    String[] string = mStockMaxAvailableBuyValue.split("\n");
                    if (string.length > 1) {
                        if (!"".equals(string[1]) && string[1] != null) {
                            mStockMaxAvailableBuyValue = string[1].trim();
                            if (string.length > 2) {
                                hintUnit = string[2];
                            }

                            if (mCouldbuyTextView != null) {
                                // With the price box emptied meanwhile, the buy result is not
                                // shown.
                                if (TextUtils.isEmpty(mStockPriceEdit.getText().toString())) {
                                    return;
                                }
                                final String tmpunit = hintUnit;
                                post(new Runnable() {
                                    public void run() {
                                        mCouldbuyTextView.setText("可买" + mStockMaxAvailableBuyValue + tmpunit);
                                        if (mCouldbuyTextView.getVisibility() == View.INVISIBLE) {
                                            mCouldbuyTextView.setVisibility(View.VISIBLE);
                                        }
                                        // Runs on the UI thread and updates the amount that the
                                        // position shortcuts split.
                                        mStockInfo.mWtAmount = mStockMaxAvailableBuyValue;
                                    }
                                });
                            }
                        }
                    }
                } else {
                    if (mStockMaxAvailableSellValue != null) {
                        String[] string = mStockMaxAvailableSellValue.split("\n");
                        if (string.length > 1) {
                            if (!"".equals(string[1]) && string[1] != null) {
                                mStockMaxAvailableSellValue = string[1].trim();
                                if (string.length > 2) {
                                    hintUnit = string[2];
                                }

                                if (mCouldbuyTextView != null) {
                                    final String tmpunit = hintUnit;
                                    post(new Runnable() {
                                        public void run() {
                                            mCouldbuyTextView.setText("可卖" + mStockMaxAvailableSellValue + tmpunit);
                                            if (mCouldbuyTextView.getVisibility() == View.INVISIBLE) {
                                                mCouldbuyTextView.setVisibility(View.VISIBLE);
                                            }
                                            mStockInfo.mWtAmount = mStockMaxAvailableSellValue;
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMultipleButtonClick(View view, int index) {
        // 当前点击按钮
        handleBuyOrSellBtnEvent();
    }

    @Override
    public void onMultipleButtonSelected(int index, boolean isShowDialog) {
        // Index 0 returns to regular trading, and any other index switches to after-hours trading.
        if (index == MUTILBTN_BUTTON_DEFAULT_INDEX) {
            mIsAftertrding = false;
        } else {
            mIsAftertrding = true;
        }
        // A side switch always leaves market-order mode and then reruns the full request flow,
        // which reloads the stock or clears the form.
        handleShiJiaWeiTuoClickEvent(true);
        request();
    }

    public Boolean isPriceLegal() {
        try {
            // Missing limits, an empty price and non-positive limits all count as legal. Otherwise
            // both limits are inclusive. For example, with 9.00 to 11.00, "11.00" passes and
            // "11.01" fails.
            if (mStockMinPrice == null || mStockMaxPrice == null) {
                return true;
            }

            String priceStr = mStockPriceEdit.getText().toString();
            if (TextUtils.isEmpty(priceStr)) {
                return true;
            }

            // BigDecimal compares the decimal text exactly. For example, a placeholder such as
            // "--" throws here and ends up treated as legal.
            BigDecimal price = new BigDecimal(priceStr);
            BigDecimal min = new BigDecimal(mStockMinPrice);
            BigDecimal max = new BigDecimal(mStockMaxPrice);
            BigDecimal zero = new BigDecimal(0);

            if (min.compareTo(zero) <= 0 || max.compareTo(zero) <= 0) {
                return true;
            }

            if (price.compareTo(min) >= 0 && price.compareTo(max) <= 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断异常时，按合法处理
        return true;
    }

    @Override
    public void onStockWDMMDataChange(String stockCodeInfo, int[] keys, String[] values, int[] varIds) {
        // Any quote change recomputes both limit labels, since the reference prices depend on the
        // latest price.
        handleCankaoPriceChange();
    }

    private void handleCankaoPriceChange() {
        // UiThreadHelper2 runs the label updates on the UI thread, whatever thread delivered the
        // quote change.
        UiThreadHelper2.runOnUiThread(this, () -> {
            handleZhangtingText();
            handleDietingText();
        });
    }

    public void refreshChiCangList() {
        // The flag manager decides from the current time and mLastRequestTime whether a refresh is
        // allowed. Refused refreshes do nothing.
        boolean isReposeFinish = WeituoAccountManager.getInstance().getWtFlagManager().isRequestAllowed(System.currentTimeMillis(), mLastRequestTime);
        if (isReposeFinish) {
            if (weiTuoChicangStockList != null) {
                weiTuoChicangStockList.requestByRefresh();
            }

            if (mStockInfo != null) {
                if (mStockWDMMView != null) {
                    mStockWDMMView.addRequestToRealdataBuff();
                }
                // The time is updated only when a stock is loaded, so refreshing holdings alone
                // does not restart the throttle.
                mLastRequestTime = System.currentTimeMillis();
                requestEditStockCode(mStockInfo);
            }
        }
    }
    
    /**
     * 跳转到登录页面
     */
    private void gotoWeituoLoginFirst() {
        // 调换登陆框架
        Message msg = Message.obtain();
        // The toast is queued first, then the jump to frame 2602 is executed.
        msg.what = HANDLER_LOGIN_FIRST;
        mMyUIHander.sendMessage(msg);
        int weiTuoPageId = 2602;
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0,
                weiTuoPageId);
        // The action is marked as not running on the UI thread before it is executed.
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    public int getInstanceId() {
        int instanceId = -1;
        try {
            // The page registers itself with InstanceRegistry each time an id is needed. A full
            // registry yields -1.
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    private void handleFocusToEnd(EditText editText) {
        if (editText == null) {
            return;
        }

        // The caret moves only in a box that already has focus. Otherwise the call does nothing.
        if (!editText.hasFocus()) {
            return;
        }

        Editable text = editText.getText();
        if (text == null) {
            return;
        }

        String string = text.toString();
        if (string == null) {
            return;
        }

        Selection.setSelection(text, string.length());
    }

    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-negative value is the checked entry: it becomes the strategy and starts a new
            // trial calculation. The negative button restores the previous choice.
            if (which >= 0) {
                index = which;
                fundNameIndex = index;
                setShijiaSelection(index);
                sendPriceChangeRequest();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                index = fundNameIndex;
                setShijiaSelection(index);
            }
        }
    }

    private String getInputPrice() {
        if (mStockPriceEdit == null) {
            return null;
        }
        return mStockPriceEdit.getText().toString();
    }

    public void sendPriceChangeRequest() {
        // The client is created on first use and reused afterwards, so every request shares its
        // one executor.
        if (mPriceChangeRequestClient == null) {
            mPriceChangeRequestClient = new PriceChangeRequestClient();
        }
        mPriceChangeRequestClient.request();
    }

    @Override
    public void clearStock() {
        // The reset is queued, so it runs on the handler's thread after messages already waiting.
        if (mMyUIHander != null) {
            mMyUIHander.sendEmptyMessage(HANDLER_CLEAR_DATA);
        }
    }

    private void performDeleteBtn() {
        // The delete runs only while the footer is visible. Its callback requeries the history and
        // hides the footer.
        if (mFooterLayout.getVisibility() == View.VISIBLE) {
            MiddlewareProxy.delAllSearchLogData(() -> {
                if (controller.getSearchLogListAdapter() != null) {
                    controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
                    mFooterLayout.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        // Always returns false after hiding the keyboard, so callers never treat the event as
        // consumed.
        return false;
    }

    public void showShiJiaDialog() {
        post(new Runnable() {

            @Override
            public void run() {
                // Without a market id from the ctrl reply, no picker opens. After-hours uses the
                // board lists, with CYB replacing this board's list.
                if (marketId != null) {
                    String[] names = null;
                    if (mIsAftertrding) {
                        names = ShijiaManager.getInstance().getKCBphDecisionName();
                        if (MarketUtils.isCybObject((Object) mStockInfo)) { //创业板
                            names = ShijiaManager.getInstance().getCYBphDecisionName();
                        }
                    } else {
                        names = ShijiaManager.getInstance().getShijiaDecisionName(marketId, mStockInfo);
                    }
                    if (null != names) {
                        // The dialog opens with fundNameIndex checked and reports its choice
                        // through buttonOnClick.
                        DialogFactory.createSingleChoiceDialog(getContext(),
                                "市价委托方式", names, "取消", fundNameIndex,
                                buttonOnClick).show();
                    }
                }

            }
        });
    }

    private void setShijiaSelection(int index) {
        // fundNameIndex is stored even when the index is out of range. The name, button text and
        // code change only when both lists have an entry at that index.
        if (marketId != null) {
            fundNameIndex = index;
            String[] names = null;
            Vector<String> decisions = null;
            if (mIsAftertrding) {
                names = ShijiaManager.getInstance().getKCBphDecisionName();
                decisions = ShijiaManager.getInstance().getKcbphDecisionCode();
                if (MarketUtils.isCybObject((Object) mStockInfo)) { //创业板
                    names = ShijiaManager.getInstance().getCYBphDecisionName();
                    decisions = ShijiaManager.getInstance().getCYBphDecisionCode();
                }
            } else {
                names = ShijiaManager.getInstance().getShijiaDecisionName(marketId, mStockInfo);
                decisions = ShijiaManager.getInstance().getShijiaDecisionCode(marketId, mStockInfo);
            }
            if (names != null && names.length > index
                    && decisions != null && decisions.size() > index) {
                decisionName = names[index];
                mMarketOrderBtn.setText(decisionName);
                decisionCode = decisions.elementAt(index);
            }

        }
    }

    private void handleOnHexinSpecialKeyClickedEvent(int keyCode, View view, int[] position) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            String cbasEventId = getCbasPerfixString();
            // The amount split by the fraction keys is mStockInfo.mWtAmount as an integer. A
            // hidden label or a "--" placeholder forces it to 0.
            int chiCangAmount = getBuyOrSaleAviliableCounts();
            int cami = 0;
            if (mCouldbuyTextView == null || mCouldbuyTextView.getVisibility() == View.INVISIBLE
                    || "可买--股".equals(mCouldbuyTextView.getText().toString())
                    || "可卖--股".equals(mCouldbuyTextView.getText().toString())) {
                chiCangAmount = 0;
            }
            // On this board the fractions are not rounded to 100 shares, but any fraction below
            // 200 becomes 0. For example, 1000 available gives 333 for one third, while 600
            // available gives 150 for one quarter and so 0.
            if (MarketUtils.isKcbInfo(mStockInfo)) {
                // 科创板不按100股取整，不足200股时置0
                switch (keyCode) {
                    // Key -60004 takes two thirds. It has no fraction label, so only the keyboard
                    // can send it.
                    case -60004:
                        cbasEventId = cbasEventId + "cang60";
                        cami = chiCangAmount * 2 / 3;
                        if (cami < 200) {
                            cami = 0;
                        }
                        break;
                    case -60003:
                        cbasEventId = cbasEventId + "jp.1/4cang";
                        cami = chiCangAmount / 4;
                        if (cami < 200) {
                            cami = 0;
                        }
                        break;
                    case -60002:
                        cbasEventId = cbasEventId + "jp.1/3cang";
                        cami = chiCangAmount / 3;
                        if (cami < 200) {
                            cami = 0;
                        }
                        break;
                    case -60001:
                        cbasEventId = cbasEventId + "jp.bancang";
                        cami = chiCangAmount / 2;
                        if (cami < 200) {
                            cami = 0;
                        }
                        break;
                    case -60000:
                        cbasEventId = cbasEventId + "jp.quancang";
                        cami = chiCangAmount;
                        break;
                    default:
                        break;
                }
            } else {
                // 其它股票按100股取整
                switch (keyCode) {
                    case -60004:
                        cbasEventId = cbasEventId + "cang60";
                        cami = chiCangAmount * 2 / 3 / 100 * 100;
                        break;
                    case -60003:
                        cbasEventId = cbasEventId + "jp.1/4cang";
                        cami = chiCangAmount / 4 / 100 * 100;
                        break;
                    case -60002:
                        cbasEventId = cbasEventId + "jp.1/3cang";
                        cami = chiCangAmount / 3 / 100 * 100;
                        break;
                    case -60001:
                        cbasEventId = cbasEventId + "jp.bancang";
                        cami = chiCangAmount / 2 / 100 * 100;
                        break;
                    case -60000:
                        cbasEventId = cbasEventId + "jp.quancang";
                        // A full buy is also rounded down, for example 1050 becomes 1000. A full
                        // sell keeps the exact amount, so odd lots can be sold.
                        if (mIsBuyState) {
                            cami = chiCangAmount / 100 * 100;
                        } else {
                            cami = chiCangAmount;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Set just before setText, but the volume watcher clears it again during that same
            // call.
            isFromClickCangwei = true;
            if (cami > 0 && mStockInfo != null) {
                et.setText(String.valueOf(cami));
                setSelection(et);
            } else if (mStockInfo != null) {
                // With a stock loaded and nothing to split, the box shows "0". Without a stock it
                // is emptied.
                et.setText("0");
            } else {
                et.setText("");
            }
            // Every fraction key records a behaviour event, prefixed "jybuy." or "jysell.".
            if (cbasEventId != null)
                MiddlewareProxy.saveBehaviorStr(cbasEventId);

        }
    }

    private int getBuyOrSaleAviliableCounts() {
        int counts = 0;
        try {
            // An empty or missing amount counts as 0, and a non-integer such as "1,000" also ends
            // as 0 after the caught exception.
            counts = Integer.parseInt(mStockInfo != null && mStockInfo.mWtAmount != null &&
                    !"".equals(mStockInfo.mWtAmount) ? mStockInfo.mWtAmount : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }

    /**
     * set the selected position at the end of the entered text
     *
     * @param editText
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable etable = editText.getText();
            if (etable != null) {
                String text = etable.toString();
                if (text != null) {
                    Selection.setSelection(etable, text.length());
                }
            }
        }
    }

    /**
     * 初始化自定义软键盘及其监听
     */
    private void initSoftKeyBoard() {
        // The keyboard is rebuilt only when it is missing or has lost a listener. Otherwise the
        // instance from the last foreground is kept.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            // The three boxes are registered with the numbers 0, 13 and 12 as their EditState
            // arguments.
            HexinCommonSoftKeyboard.EditState stockEditState = new HexinCommonSoftKeyboard.EditState(mStockCodeEditView, 0);
            mSoftKeyboard.registerEditState(stockEditState);

            HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(mStockPriceEdit, 13);
            mSoftKeyboard.registerEditState(priceEditState);

            HexinCommonSoftKeyboard.EditState volumeEditState = new HexinCommonSoftKeyboard.EditState(mStockVolumeEdit, 12);
            mSoftKeyboard.registerEditState(volumeEditState);

            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

                @Override
                public void onHexinSpecialKey(int keyCode, View view, int[] position) {
                    handleOnHexinSpecialKeyClickedEvent(keyCode, view, position);
                }

                @Override
                public void onHexinImeAction(int actionId, View view) {
                    handleOnImeActionEvent(actionId, view);
                }

                @Override
                public void onHexinFocusChange(View v, boolean hasFocus) {
                    handleOnFocusChangeEvent(v, hasFocus);
                }

                @Override
                public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                    // Back in the code box restores the loaded stock's code, or empties the box,
                    // and is consumed only if the search panel was open.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (v == mStockCodeEditView) {
                            mStockCodeEditView.setText(mStockInfo != null ? mStockInfo.mStockCode : "");
                            return setCtrlVisibility(false);
                        }
                    }
                    return false;
                }

                @Override
                public void onHexinClick(View v) {
                    // Tapping the code box opens the search in the same way as focusing it.
                    if (v instanceof EditText) {
                        if (v == mStockCodeEditView) {
                            stretchAET();
                            displayListView();
                        }
                    }
                }
            };

            HexinCommonSoftKeyboard.KeyboardThemeCallback theme = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {

                @Override
                public int getViewTextColor(int id) {
                    // The view with id 100001 is coloured from canBuyOrSale. Other ids return -1.
                    if (id == 100001) {
                        if (canBuyOrSale()) {
                            return ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor);
                        } else {
                            return ThemeManager.getColor(getContext(), R.color.key_label_textcolor);
                        }
                    }
                    return -1;
                }

                @Override
                public int getViewBackgoundDrawableRes(int id) {
                    if (id == 100001) {
                        // When submission is possible, the view uses the buy or sell button
                        // background. Otherwise it uses the plain key background.
                        if (canBuyOrSale()) {
                            if (mIsBuyState) {
                                return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
                            } else {
                                return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                            }
                        } else {
                            return ThemeManager.getDrawableRes(getContext(), R.drawable.key_drawable_bg);
                        }
                    }
                    return -1;
                }

                @Override
                public int getViewBackgoundColor(int id) {
                    return -1;
                }
            };

            mSoftKeyboard.setHexinListener(listener);
            mSoftKeyboard.setKeyboardChangeListener(theme);

            // The keyboard is registered with the current page only when it is rebuilt.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    private String toHexString(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Decimal market numbers become lowercase hex. For example, "17" gives "11", and
                // non-numeric text gives an empty string.
                return Integer.toHexString(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    private void toXianjia() {
        // Leaves market-order mode, shows the limit-price input with the normal hint again, and
        // shows or hides the limit button according to after-hours.
        mIsCheckMarketWeiTuo = false;
        setShijiaBtnStatus();
        mRelativeContentPriceLayout.setVisibility(View.VISIBLE);
        mStockPriceEdit.setHint(getResources().getString(R.string.price));
        mRelativeMarketOrderLayout.setVisibility(View.GONE);
    }

    /**
     * 设置涨跌停的背景和文字颜色
     */
    private void initZhangDieTingTheme() {
        // Coloured backgrounds and red/green text are used only when both labels have text and
        // neither text appears in the zdt_not_background array. Otherwise both labels fall back to
        // the page background and black.
        if (!TextUtils.isEmpty(mStockMinPriceTextView.getText()) && !TextUtils.isEmpty(mStockMaxPriceTextView.getText()) &&
                !isEquals(mStockMaxPriceTextView.getText().toString(), mStockMinPriceTextView.getText().toString())) {
            mStockMinPriceTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
            mStockMaxPriceTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));

            int red = ThemeManager.getColor(getContext(), R.color.new_red);
            int green = ThemeManager.getColor(getContext(), R.color.new_green);
            mStockMinPriceTextView.setTextColor(green);
            mStockMaxPriceTextView.setTextColor(red);
        } else {
            mStockMinPriceTextView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            mStockMaxPriceTextView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

            int black = ThemeManager.getColor(getContext(), R.color.new_black);
            mStockMinPriceTextView.setTextColor(black);
            mStockMaxPriceTextView.setTextColor(black);
        }
    }

    private boolean isEquals(String maxPrice, String minPrice) {
        // Returns true when either label's text equals any entry of the array, not when the two
        // texts are equal to each other.
        String[] notBackgroundArray = getResources().getStringArray(R.array.zdt_not_background);
        for (String priceStr : notBackgroundArray) {
            if (priceStr.equals(maxPrice)) {
                return true;
            }

            if (priceStr.equals(minPrice)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 代码输入框获得焦点时刷新历史记录
     */
    private void notifyByCodeFocus() {
        // Only the buy side has a history footer. It is shown exactly when the requeried history
        // has entries.
        if (mIsBuyState) {
            BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
            adapter.runQueryOnBackgroundThread();
            int visibile = adapter.getCount() > 0 ? View.VISIBLE : View.GONE;
            mFooterLayout.setVisibility(visibile);
        }

    }

    // 科创板相关逻辑处理  --------------------------------------------------------------------------------------
    public static final String CURRENT_PRICE_TEXT = "现价";        // 显示现价的文本

    /**
     * 是否显示涨跌停参数
     *
     * @return
     */
    private boolean isPriceLimitNeedShow() {
        // Reference prices are never shown after hours or in market-order mode. Otherwise each
        // board needs its resource switch and a matching stock.
        if (mIsAftertrding) {
            return false;
        }
        if (mIsCheckMarketWeiTuo) {
            return false;
        }
        if (isCybSupportShowPriceLimit && MarketUtils.isCybObject((Object) mStockInfo)) {
            return true;
        }
        if (isKcbSupportShowPriceLimit && MarketUtils.isKcbInfo(mStockInfo)) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyShijiaData(HashMap<String, String> map) {
        // The map argument is not read. Each board's after-hours code is taken at
        // ShijiaManager.DEFAULT_INDEX, and only when both its name list and code list are
        // non-empty.
        String[] decisionsNmaes = ShijiaManager.getInstance().getKCBphDecisionName();
        Vector<String> hdecisions = ShijiaManager.getInstance().getKcbphDecisionCode();
        if (decisionsNmaes != null && decisionsNmaes.length > 0
                && hdecisions != null && hdecisions.size() > 0) {
            kcbAfterTradingDecisionCode = hdecisions.elementAt(ShijiaManager.DEFAULT_INDEX);
        }

        decisionsNmaes = ShijiaManager.getInstance().getCYBphDecisionName();
        hdecisions = ShijiaManager.getInstance().getCYBphDecisionCode();
        if (decisionsNmaes != null && decisionsNmaes.length > 0
                && hdecisions != null && hdecisions.size() > 0) {
            cybAfterTradingDecisionCode = hdecisions.elementAt(ShijiaManager.DEFAULT_INDEX);
        }
    }
}
