/*
 * Drives one order-entry screen that works as either a buy page or a sell page, chosen once from a
 * styled attribute in init. On it the user picks a security, enters price and volume, optionally
 * fills protocol fields, and submits. Inflation runs initView, initData, initFunctionConfigure and
 * initTheme in that order, and onForeground then binds the soft keyboard and replays the static
 * mStockInfo into the five-level quote view. Requests go out through MiddlewareProxy with this
 * component's registered instance id, and receive() wraps each reply in a Message for MyUIHandler,
 * whose cases fill limits, available counts, declaration types and dialogs. Shared fields such as
 * mStockInfo, mCouldBuyOrSaleCount, the declaration-type arrays and the option lists tie these
 * paths together, and PriceChangeRequestClient debounces the price-driven available-count request.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import java.util.List;
import java.util.regex.Pattern;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.SharedPrefUtils;
import unnamed.PreferenceHelper;
import unnamed.StringUtils4;
import unnamed.DecimalFormatFactory;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import androidx.annotation.NonNull;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import java.util.ArrayList;
import unnamed.Logger2;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils2;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.util.HexinUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import unnamed.ToastUtil;
import com.evtanix.android.component.stockgroup.HXStorageService;
import java.util.regex.Matcher;
import unnamed.CbasTracker;
import unnamed.QuoteFormatUtils;
import unnamed.RuntimeDataManager;
import unnamed.StockListItem;
import unnamed.ValuationData;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import unnamed.UiThreadHelper;
import android.graphics.drawable.BitmapDrawable;
import unnamed.QsInfoManager;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import unnamed.AccountTypeUtils;
import unnamed.FrameIdProvider;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.IntPair;
import unnamed.PositionItem;
import unnamed.StuffBaseStruct;
import android.view.MenuItem;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import unnamed.ThreadPoolManager;
import android.os.Handler;

/**
 * Acts as page component, data receiver, and listener for its own buttons, lists, quote view,
 * holdings list, spinner popup and title bar, so most methods below are entered from those views
 * rather than called directly.
 */
public class TransactionZxgzStock extends RelativeLayout implements Component,
        DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        StockWDMMView.SelectChangeListener,
        WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage,
        ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener, StockWDMMView.StockWDMMDataChangeListener, TitleBar.TitleBarListener {

    /**
     * Index 0 is used in buy mode and index 1 in sell mode by getBuyOrSalePrefix; handler message
     * 12 writes the chosen prefix in front of the available count.
     */
    public static final String[] BUY_OR_SALE_PREFIX = {"可买", "可卖"};
    /**
     * Resolved from resources while each instance is constructed and handed to the quote view in
     * initView. The same ids come back as the dataIds of onStockWDMMDataChange, and
     * refreshZRFSData reads each value by its position in this array.
     */
    public final int[] ZRFS_ID_ARR = getResources().getIntArray(R.array.stock_transfer_extend_ids);
    /**
     * Both limit views exist only when the zdt config read in initFunctionConfigure is 0; under
     * any other value they stay null, which is why each use checks for null.
     */
    public PriceLimitView mPriceLimitView;
    public PriceLimitView mProtectedPriceLimitView;
    /**
     * Set from handler message 12 when the reply parses as an int; the position-fraction buttons
     * divide this value, and onRemove and message 13 reset it to 0.
     */
    public int mCouldBuyOrSaleCount;// 即可买或可卖的count值
    public RelativeLayout mRlTransationType;
    public TextView mTvDeclarationType;
    public ImageView mIvShowTransferDialog;
    public View mDivider;
    public TextView mTvStratificationType;
    public LinearLayout mFooterLayout;
    public FrameLayout mFlFiveTransaction;
    public ListView mListView;
    public ImageView mRefreshButton;
    public RelativeLayout mRlStockVolume;
    public EditText mEtStockVolume;
    public TextView mTvAccount;
    public TextView mTvTitle;

    public TextView mTvTimeTip;
    public AutoCompleteTextView mTvAutoStockCode;
    public LinearLayout mLlTitle;

    /**
     * Built in initData around mHandler, so its answers arrive as handler messages;
     * requestMarketIdAndClearData asks it with id 1006, the same number the handler's last case
     * accepts with an EQBasicStockInfo payload.
     */
    public StockSearchClient mStockSearchClient;

    /**
     * These four quick-fill buttons carry the tags -60002, -60001, -60003 and -60000 set in
     * initView; onClick turns the tag back into the special-key code that picks a fraction of the
     * available count.
     */
    public TextView mTvOneThirdStockHoldings;
    public TextView mTvHalfStockHoldings;
    public TextView mTvOneFourStockHoldings;
    public TextView mTvAllStockHoldings;
    public Button mDelHistoryBtn;

    public TextView mTvUpLimitPriceTitle;
    public TextView mTvUpLimitPrice;// 涨停价格
    public TextView mTvDownLimitPriceTitle;
    public TextView mTvDownLimitPrice;
    public TextView mTvAvailableTransaction;
    public TextView mTvAvailableTransactionNumber;
    public TextView mTvAvailableTransactionUnit;
    public TextView mTvAvailableTransactionVolume;
    public LinearLayout mLlAvailableTransaction;


    /**
     * 限价委托底部提示布局
     */
    public LinearLayout mLlProtocolInfo;

    /**
     * Compared with equals in changeValue; onClick passes the literals "add" and "sub", which
     * match these, and any operation string other than ADD is handled as a decrease.
     */
    public static final String ADD = "add";

    public static final String SUB = "sub";

    public EditText mEtStockPrice;
    public TextView mTvContentPriceAdd;
    public TextView mTvContentPriceSub;
    public RelativeLayout mRlStockPrice;

    public LinearLayout mLlOtherSeat;
    public EditText mEtOtherSeat;

    public LinearLayout mLlOtherAccounts;
    public EditText mEtOtherAccounts;

    /**
     * Select the branch of changeValue: price fields step as decimals, the volume field as whole
     * numbers.
     */
    public static final String DOUBLE_TYPE = "double_type";
    public static final String LONG_TYPE = "long_type";
    public TextView mTvStockNumberAdd;
    public TextView mTvStockNumberSub;
    public RelativeLayout mRlTransaction;
    public Button mBtnTransaction;

    // 指定委托
    public LinearLayout mLlAppointmentNumber;
    public EditText mEtAppointmentNumber;

    public TextView mTvStockName;

    /**
     * Created lazily on the first positive buy price, the first positive buy protected price, or a
     * market-price option pick, and released together with its scheduled task in onRemove.
     */
    public PriceChangeRequestClient mClient;

    /**
     * The default array changes only for block-trading frames in parseRuntimeParam, and
     * PriceChangeRequestClient sends nothing while the trade button shows its first entry.
     * mDeclarationTypeValue feeds the declaration-type popup and is rebuilt by setSbValue and
     * setSbValueNew.
     */
    public String[] mDeclarationTypeValueDefault = {" "};
    public String[] mDeclarationTypeValue = {" "};
    /**
     * Code prefixes filled once in initData; decimals() gives 2 price decimals for a code starting
     * with any of them and 3 otherwise.
     */
    public String[] mStockCodeStart = null;

    /**
     * Created in initView and set to null in onRemove, so senders that may run after removal test
     * it first.
     */
    public MyUIHandler mHandler;

    /**
     * Step added or removed by the price +/- buttons. It is 0.01 unless setAddAndSubButtonText
     * adapts it to the decimals of a server price while mPriceIsAdapter is 10000, and clear()
     * restores 0.01 in that mode.
     */
    public double mSubValue = 0.01;

    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    /**
     * Read from the styled attribute in init and not assigned anywhere else in this class; it
     * selects request ids, resource arrays, colors, and whether the list shows search history or
     * positions.
     */
    public boolean mIsBuyState;
    public String mTitleOld;
    /**
     * Transfer-mode text and its code, read from ctrl ids 35329 and 35540 in setCtrlStruct and
     * cleared by clear(); refreshZRFSData and the declaration-type setters decide the visible
     * options from them.
     */
    public String mStrzrfs;
    public String mStrzrfsCode;
    public String mStrStockName;
    public String mTitleStrNew;

    /**
     * Config value; 10000 turns on step adaptation in setAddAndSubButtonText and the step reset in
     * clear().
     */
    public int mPriceIsAdapter = -1;

    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Scrolled by mKeyBoardListener when the keyboard shows or hides, and recolored when switching
     * between the search and entry layouts.
     */
    public View mRlInputContainer = null;

    public View rlStockProtectedPrice;

    /**
     * Popup and its list for picking a declaration type; the popup's dismiss listener clears the
     * list view and drops the reference.
     */
    public HexinSpinnerExpandViewWeiTuo mHexinSpinnerExpandView = null;
    public PopupWindow mPopupWindow = null;
    /**
     * Set by setCtrlStruct: false when a down or up limit price arrives, true when interest or
     * full price arrives, with the last of those four checks winning. While true, isPriceRight
     * accepts any text matching the digit patterns, zero included.
     */
    public boolean mStockIsGZ = false;
    public ZxgzStockScrollView mScrollView;
    /**
     * Raised when a stock is chosen from a list or passed in runtime params; the next
     * setCtrlStruct shows the text of ctrl id 35337 in a dialog and lowers it.
     */
    public boolean mShowTpTip = false;
    /**
     * initData is called from both onFinishInflate and onForeground; this flag limits its body to
     * the first call.
     */
    public boolean mIsInit = false;
    /**
     * Set by the title refresh button when a code is present. The next setSbValue or setSbValueNew
     * that finds a match skips updateButton once, so the user's declaration type stays, then
     * clears the flag.
     */
    public boolean mIsRefresh = false;
    /**
     * From ctrl id 35335: true for any non-empty value other than "fyxg". It switches the volume
     * fallbacks between 1000 and 100 and selects the yxg or not-yxg declaration arrays.
     */
    public boolean mIsYxg = false;
    /**
     * True between stretchAET and shrinkAET; the code field's afterTextChanged toggles the
     * search-history area only in this mode.
     */
    public boolean mIsSearchViewMode = false;
    /**
     * Limit and full prices from the last ctrl reply; the min and max values go to the price-limit
     * views and are cleared by clear().
     */
    public String mStrMinPrice;
    public String mStrMaxPrice;
    public String mStrFullPrice;
    /**
     * Raw server text for the available count, reduced by setCtrlStruct or
     * PriceChangeRequestClient to the number part before it is posted as handler message 12.
     */
    public String mStrMaxAvailableBuyValue;

    /**
     * Market-price option row: the button shows sjclList labels, and etStockProtectedPrice
     * replaces the normal price field while a market-price declaration type is active.
     */
    public RelativeLayout contentShijiaWeituo;
    public Button spinnerShijiaWeituo;
    public Dialog sbfsDialog;
    public EditText etStockProtectedPrice;
    public TextView tvContentProtectedPriceAdd;
    public TextView tvContentProtectedPriceSub;
    public LinearLayout mLlGpjjContainer;
    /**
     * Kept so onBackground can dismiss it.
     */
    public Dialog shiJiaDialog;
    /**
     * Visible only when ctrl id 35537 yielded an option list; isLxjjStock treats its visibility as
     * the switch for option-driven declaration types.
     */
    public TextView tvLxjjSblx;
    /**
     * Position in getLxjjSblxModelList of the chosen option, set by onLxjjSblxSelected and used by
     * the xianjia and shijia checks.
     */
    public int lxjjSblxIndex;
    /**
     * Null means not yet built; getLxjjSblxModelList then fills it from a resource array, while
     * handleLxjjSblx replaces it with a list parsed from the server text.
     */
    public List<LxjjSblxModel> lxjjSblxModelList;
    /**
     * Instance copy of the last stock chosen from lists or runtime params; onForeground copies it
     * into the static mStockInfo.
     */
    public EQBasicStockInfo stockInfo;

    /**
     * 设置最小交易单位100
     */
    public final static int NOT_YXG_TRANSACTION_UNIT = 100;

    /**
     * 设置YXG最小交易单位1000
     */
    public final static int YXG_TRANSACTION_UNIT = 1000;

    /**
     * 最小可委托（1手）
     */
    public final static int NOT_YXG_TRANSACTION_MIN_VALUE = 100;

    /**
     * 最小可委托（1手）
     */
    public final static int YXG_TRANSACTION_MIN_VALUE = 1000;

    /**
     * 股票的最小额度（int）
     */
    public int mStockVolumeTransactionMinValue;
    /**
     * 股票的交易单位（int）
     */
    public int mStockVolumeTransactionUnit;

    /**
     * Match the literal values decimals() returns, 3 by default and 2 for configured prefixes;
     * displayPrice leaves a price untouched when asked for 3.
     */
    public final static int DEFAULT_PRICE_DECIMALS = 3;
    public final static int SPECIAL_PRICE_DECIMALS = 2;

    /**
     * 十进制的输出格式，保留2位小数
     */
    public final static DecimalFormat doubleFormat = new DecimalFormat("#0.00");

    /**
     * Whole-string match of a positive integer with no leading zero: "300" matches, while "0",
     * "030", "3.0" and the empty string do not, so the volume checks reject them.
     */
    public final static Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Digits only, and the empty string also matches; isPriceRight pairs it with a pattern for a
     * digit run, a point and at least one further digit.
     */
    public final static Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");

    public static final String TAG = TransactionZxgzStock.class.getSimpleName();

    /**
     * 加载资源的默认值
     */
    public final static String DEFAULT_STRING = "--";

    public static final String BUY_CONFIRM_TYPE = "确认买入";
    public static final String SALE_CONFIRM_TYPE = "确认卖出";

    /* *************************** Handler上下文消息start *************************** */

    //跳转页面
    public final static int HANGQING_STOCK_MARKET_STRATIFICATION = 45337; //跳转到行情个股详情中
    public final static int TUISHI_CONFRIM_PAGEID = 1835; //风险测评页面
    public final static int TUISHI_BACK_TEXT_ID = 3047;  //风险测评回调
    /**
     * Several of these ids are also written as literals in request calls (21781, 21782, 21784,
     * 21785 and 1835), so changing a constant here does not change those calls.
     */
    public final static int PAGEID_QUREY_ZRFS = 21781;//查询转让方式
    public final static int PAGEID_HQ_BUY = 21782;//行情跳转到委托买入页面
    public final static int PAGEID_BUY_CONFRIM = 21786; //买入委托
    public final static int PAGEID_BUY_CONFRIM_SHOW = 21784; //买入确认
    public final static int PAGEID_SALE_CONFRIM = 21787; //卖出委托
    public final static int PAGEID_SALE_CONFRIM_SHOW = 21785; //卖出确认

    /**
     * handler发送消息的常量标记位
     */
    public final static int HANDLER_CTRL_UPDATE = 1;
    /**
     * These are the what values MyUIHandler switches on; senders pass the literal numbers, and the
     * handler also has a case 1006 for market lookups.
     */
    public final static int HANDLER_TEXT_UPDATE = 2;
    public final static int HANDLER_SET_EDIT_CODE = 3;
    public final static int HANDLER_EDIT_ERRO = 4;             //编辑错误提示
    public final static int HANDLER_LOGIN_FIRST = 5;
    public final static int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    public final static int HANDLER_TABLE_UPDATE = 7;
    public final static int HANDLER_AUTO_SEARCH = 8;           //自动搜索
    public final static int HANDLER_SHOW_ALERTDIALOG = 9;      //显示 提示-对话框
    public final static int HANDLER_SHOW_ALERTDIALOG_MESSAGE = 10;
    public final static int HANDLER_SHOW_EXTEND_ITEM = 11;
    public final static int HANDLER_AVALIABLECOUNT_CHANGE = 12;  //改变可买或可卖的count
    public final static int HANDLER_CLEAR_DATA = 13;


    /**
     * handler 参数标记arg1
     */
    public final static int HANDLER_ARG_STOCK_INFO = 1;         //设置arg1  代表stockinfo信息返回

    /**
     * 全局代码信息
     */
    public static EQBasicStockInfo mStockInfo = null;

    // 风险测试警告信息
    public String mStrInterest;
    /**
     * Unit text after the available count: the third part of the server value when present, a
     * default unit string otherwise, and the share-unit string when mWjstype is 0.
     */
    public String mStrUnit;
    /**
     * Own-seat text from ctrl id 35541 with newlines removed and a placeholder when empty;
     * refreshZRFSData adds it to the table for block trades.
     */
    public String mStrBfxw;
    /**
     * From config; true hides the other-seat row in the two-field protocol layout of
     * showExtraUiBySBLX.
     */
    public boolean mIsHideCjqeXwh;

    /**
     * Config value read with default 10000; 0 switches the code hint and units to share wording,
     * rewrites one not-found message, and forces 2 decimals on the server price.
     */
    public int mWjstype;

    public boolean mIsXyTrading;
    public WeiTuoChicangStockListZxgz mLvStockHoldingsStockList;
    public StockWDMMView mStockWDMMView;
    /**
     * Set when a ctrl reply arrives and cleared before each edit request; together with
     * mIsFromBackground it lets setCtrlStruct skip one reply and lets request() re-send the edit
     * request directly.
     */
    public boolean mIsStockInfoRequestSuccessful;
    /**
     * Time of the last allowed title refresh, passed to isRefreshAllowed to throttle repeated
     * refreshes.
     */
    public long mLastRequestTime;
    /**
     * True from onBackground until the next inflate, removal, foreground with an empty code, or
     * one skipped setCtrlStruct; getTitleStruct keeps the current title text while it is set.
     */
    public boolean mIsFromBackground;
    /**
     * Set by block-trading frames 3288 and 3289 in parseRuntimeParam; it forces the block arrays
     * in both declaration setters and keeps the protocol rows shown.
     */
    public boolean mIsBlockTrading;
    public View mTipLayout;
    public TextView mTipText;
    public TextView mTipTextClose;
    /**
     * False right after the user switches declaration type. getRequestEdit then sends the button
     * text under key 35331, and setCtrlStruct leaves transfer mode and options untouched before
     * setting it back to true.
     */
    public boolean mIsNotFromZrfsChange;
    /**
     * Raised just before setCtrlStruct writes the server price into the price field, so
     * requestByPrice drops the request that edit would trigger and lowers the flag.
     */
    public boolean mIsPriceChangeFormHQQuery;
    /**
     * Market-price choices parsed from ctrl id 35537; sjclIndex picks the one whose token is sent
     * under key 2213 and whose label is shown on spinnerShijiaWeituo.
     */
    public List<SjclItem> sjclList;
    public int sjclIndex = 0;

    /**
     * True for the two exact block-trade declaration labels or block frames; gates the own-seat
     * entry and block price limits in refreshZRFSData.
     */
    public boolean mIsDzTrade;
    /**
     * Built in initView, with a positions adapter only in sell mode; supplies the suggestion,
     * search-history and positions adapters.
     */
    public StockAdapterController controller;

    /**
     * Stored so onBackground can dismiss it.
     */
    public Dialog showingDialog;//正在显示的dialog

    // 键盘弹出或收起时滚动输入区域
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        // Dismiss mirrors show with negative amounts: type 1 moves the input area by the fixed
        // component height, type 2 by getContainerMoveY, and each moves only while
        // getContainerMoveY is positive.
        @Override
        public void onKeyBoardDismiss(int type, View view) {
            // Nothing can scroll before initView has found the container.
            if (TransactionZxgzStock.this.mRlInputContainer == null) {
                return;
            }
            int moveY = TransactionZxgzStock.this.getContainerMoveY();
            // Other keyboard types leave the scroll position alone.
            if (type != 1) {
                if (type == 2 && moveY > 0) {
                    TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(), -moveY);
                }
            } else if (moveY > 0) {
                TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(),
                        -TransactionZxgzStock.this.getResources()
                                .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }

        @Override
        public void onKeyBoardShow(int type, View view) {
            if (TransactionZxgzStock.this.mRlInputContainer == null) {
                return;
            }
            // Show scrolls by the same amounts with a positive sign, lifting the input area above
            // the keyboard.
            int moveY = TransactionZxgzStock.this.getContainerMoveY();
            if (type != 1) {
                if (type == 2 && moveY > 0) {
                    TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(), moveY);
                }
            } else if (moveY > 0) {
                TransactionZxgzStock.this.mRlInputContainer.scrollBy(TransactionZxgzStock.this.getLeft(),
                        TransactionZxgzStock.this.getResources()
                                .getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    };

    /**
     * Reads the buy or sell mode from attrs before inflation finishes.
     */
    public TransactionZxgzStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 按最小委托量和交易单位计算可委托数量
     */
    private int calculateBuyCount(int count) {
        // Below the minimum the result is 0, exactly the minimum is kept, and anything larger is
        // floored to whole units by integer division: with unit 100, 1250 gives 1200 and 99 gives
        // 0; with the yxg fallback of 1000, 2500 gives 2000.
        int stockTransactionUnit = getStockVolumeTransactionUnit();
        if (count < getStockVolumeTransactionMinValue()) {
            return 0;
        }
        if (count == getStockVolumeTransactionMinValue()) {
            return getStockVolumeTransactionMinValue();
        }
        return count / stockTransactionUnit * stockTransactionUnit;
    }

    private void checkBlockTradingTip() {
        // Shows the block-trading tip until the user closes it once; closing stores a flag in the
        // "sp_zxqygz" preferences, after which this method does nothing.
        if (!SharedPrefUtils.getBoolean(getContext(),
                "sp_zxqygz",
                "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false)) {
            View tipView = findViewById(R.id.zxqygz_top_tip);
            // A stub must be inflated before use; a view under this id that is not a stub is used
            // as it is.
            if (tipView instanceof ViewStub) {
                mTipLayout = ((ViewStub) tipView).inflate();
            } else {
                mTipLayout = tipView;
            }
            mTipText = (TextView) mTipLayout
                    .findViewById(R.id.zxqygz_top_tip_text);
            mTipText.requestFocus();
            mTipTextClose = (TextView) mTipLayout.findViewById(R.id.button_close);
            mTipTextClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTipLayout.setVisibility(View.GONE);
                    SharedPrefUtils.saveBoolean(getContext(),
                            "sp_zxqygz",
                            "SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
                }
            });
        }
    }

    // 两个字符串组成的选项
    public class SjclItem {
        /**
         * first is the label shown to the user and second the option token sent to the server;
         * handleLxjjSblx sets both.
         */
        public String first;
        public String second;
        public String code;
        public String name;

        private SjclItem() {
        }
    }

    /**
     * Steps a price or volume field by one unit and moves the cursor to the end. The double branch
     * ignores text longer than maxLength or not a decimal and refuses a decrease below zero. The
     * long branch treats non-numeric text as 0 once a code is entered and steps by the minimum and
     * unit: with min 100 and unit 100 and a code entered, empty plus gives 100, 250 minus gives
     * 150, and 150 minus gives 50, which is raised back to 100.
     */
    @SuppressLint("SetTextI18n")
    private void changeValue(EditText et, String value, int maxLength, String Operation,
            String type) {
        switch (type) {
            case DOUBLE_TYPE:
                if (value.length() > maxLength) {
                    return;
                }
                if (!StringUtils4.isDecimalNumber(value)) {
                    return;
                }
                et.requestFocus();
                // The step mSubValue is added or removed after parsing; for "10.50" with step 0.01
                // the plus button gives 10.51.
                double doubleValue = Double.parseDouble(value);
                if (Operation.equals(ADD)) {
                    doubleValue += mSubValue;
                } else {
                    if (doubleValue - mSubValue < 0) {
                        return;
                    } else {
                        doubleValue -= mSubValue;
                    }
                }
                DecimalFormat df = DecimalFormatFactory.createDecimalFormat("" + mSubValue);
                et.setText(df.format(doubleValue));
                Editable text = et.getText();
                if (text == null) {
                    return;
                }
                Selection.setSelection(text, text.toString().length());
                break;
            case LONG_TYPE:
                long longValue = 0;
                if (!StringUtils4.isNumeric(value)) {
                    if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                        return;
                    }
                } else {
                    longValue = Long.parseLong(value);
                }
                et.requestFocus();
                // 股数按最小委托量和交易单位增减
                int stockTransactionUnit = getStockVolumeTransactionUnit();
                int stockTransactionMinValue = getStockVolumeTransactionMinValue();
                if (Operation.equals(ADD)) {
                    if (longValue < stockTransactionMinValue) {
                        longValue = stockTransactionMinValue;
                    } else if (String.valueOf(longValue + stockTransactionUnit).length() <= maxLength) {
                        longValue += stockTransactionUnit;
                    }
                } else {
                    // A decrease from the minimum or below clears to 0; otherwise one unit is
                    // removed, and a non-zero result under the minimum is raised to it.
                    if (longValue <= stockTransactionMinValue) {
                        longValue = 0;
                    } else {
                        longValue -= stockTransactionUnit;
                        if (longValue != 0 && longValue < stockTransactionMinValue) {
                            longValue = stockTransactionMinValue;
                        }
                    }
                    if (longValue < 0) {
                        return;
                    }
                }
                et.setText(longValue + "");
                Editable editable = et.getText();
                if (editable == null) {
                    return;
                }
                String s = editable.toString();
                Selection.setSelection(editable, s.length());
                break;
            default:
                break;
        }
    }

    /**
     * Returns 3 for text that is a positive integer under DIGITAL_PATTERN and 0 for anything else;
     * isVolumnRight treats 3 as valid and getRequestStock maps the code to a message.
     */
    private int checkBuyVolumn(String s) {
        if (isDigital(s)) {
            return 3;
        }
        return 0;
    }

    /**
     * Sell-side counterpart with the same result codes.
     */
    private int checkSellVolumn(String s) {
        if (isDigital(s)) {
            return 3;
        }
        return 0;
    }

    /**
     * Shows a reply text from the server. Ids 3016 and 3020 open the order confirmation, whose OK
     * sends the confirm request and resets the page; any other id opens a plain prompt that
     * refreshes the holdings list when dismissed. Nothing is shown when the caption or trimmed
     * content is null.
     */
    private void createDialog(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        int id = stuffTextStruct.getId();
        String caption = stuffTextStruct.getCaption();
        String content = stuffTextStruct.getContent();
        String trim = content == null ? null : content.trim();
        // With mWjstype 0, one exact not-found message is replaced by its share-wording form
        // before display.
        if (mWjstype == 0 && "股票代码不存在！".equals(trim)) {
            trim = "份额代码不存在!";
        }
        if (caption == null || trim == null) {
            return;
        }
        if (id == 3016 || id == 3020) {
            // 委托确认弹框
            final Dialog dialog;
            String buyOrSell = mIsBuyState ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
            String back = getResources().getString(R.string.button_cancel);
            String dialogTitle = mIsBuyState ? getResources().getString(R.string.wt_zxqygz_buy_title)
                    : getResources().getString(R.string.wt_zxqygz_sale_title);
            //显示不再提示
            boolean isShowNoPrompt = mIsBuyState ?
                    !PreferenceHelper.getBoolean(getContext(),
                            "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), false) :
                    !PreferenceHelper.getBoolean(getContext(),
                            "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), false);
            // The preference stores whether the user ticked the no-prompt box for the last login
            // account, separately for buy and sell; because the value is inverted into
            // isShowNoPrompt, the full dialog with the checkbox appears only for a limit-price
            // option type while that box is unticked.
            if (isLxjjXianjiaSblx() && isShowNoPrompt) {
                dialog = DialogFactory.createZxqyConfirmDialogFull(getContext(),
                        dialogTitle, trim,
                        back, buyOrSell, false, mIsBuyState, true, true,
                        new CompoundButton.OnCheckedChangeListener() {
                            // Each change of the box is saved for the last login account, and
                            // getRequestStock later adds key 2020 with "1" while it is ticked.
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (mIsBuyState) {
                                    PreferenceHelper.saveBoolean(getContext(),
                                            "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
                                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), isChecked);
                                } else {
                                    PreferenceHelper.saveBoolean(getContext(),
                                            "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
                                            "" + WeituoAccountManager.getInstance().getLastLoginAccount(), isChecked);
                                }
                            }
                        });
            } else {
                dialog = DialogFactory.createZxqyConfirmDialog(getContext(),
                        dialogTitle, trim,
                        back, buyOrSell, false, mIsBuyState, true);

            }
            showingDialog = dialog;
            // 设置确认按钮颜色，买入红色，卖出蓝色
            Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
            if (mIsBuyState) {
                ok_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            } else {
                ok_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Confirms the pending order; buy and sell use different request ids and
                    // frames, and the sell request carries an extra control string.
                    if (mIsBuyState) {
                        MiddlewareProxy.request(2617,
                                PAGEID_BUY_CONFRIM,
                                getInstanceId(), "");
                    } else {
                        MiddlewareProxy.request(2618,
                                PAGEID_SALE_CONFRIM,
                                getInstanceId(),
                                "reqctrl=4626");
                    }
                    // After confirming, the quote view, every input including the code, and the
                    // static stock are cleared so the next order starts empty; the trade area
                    // stays disabled until input enables it again.
                    mStockWDMMView.clearData();
                    // 置空输入
                    clear(true);
                    mRlTransaction.setClickable(false);
                    mStockInfo = null;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            });

            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message.obtain();
                    new CountLabel();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    mRlTransaction.setClickable(true);
                }
            });

            // Whichever button closed the dialog, the trade area becomes clickable again only
            // while a code is still entered.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mRlTransaction == null || TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                        return;
                    }
                    mRlTransaction.setClickable(true);
                }
            });
            dialog.show();


            return;
        }
        String ok = getResources().getString(R.string.button_ok);
        // 停止实时数据
        mStockWDMMView.requestStopRealTimeData();
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), caption, trim, ok);
        showingDialog = dialog;
        Button btn_ok = (Button) dialog.findViewById(R.id.ok_btn);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Closing a plain prompt asks the holdings list to refresh with the mode's frame id.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateWeiTaoChiCanStockList();
            }
        });
        dialog.show();
    }

    /**
     * Parses an option entry of the form code_buyLabel_saleTitle, so "A_B_C" gives code A, buy
     * label B and sale title C; text with fewer than two underscores throws
     * ArrayIndexOutOfBoundsException.
     */
    public class LxjjSblxModel {
        public String code;
        public String buyLabel;
        public String saleTitle;

        public LxjjSblxModel(String text) {
            String[] lxjjs = text.split("_");
            code = lxjjs[0];
            buyLabel = lxjjs[1];
            saleTitle = lxjjs[2];
        }
    }

    /**
     * Carries an error code and message to handler message 4, where createErroDialog uses the code
     * to pick the field that gets focus back. The static helpers read or write the two fields and
     * return the value written.
     */
    public static class CountLabel {
        public int errorCode;
        public String errorMessage;

        public CountLabel() {
        }

        public static int setErrorCode(CountLabel cl, int i) {
            cl.errorCode = i;
            return i;
        }

        public static String setErrorMessage(CountLabel cl, String s) {
            cl.errorMessage = s;
            return s;
        }

        public static int getErrorCode(CountLabel cl) {
            return cl.errorCode;
        }

        public static String getErrorMessage(CountLabel cl) {
            return cl.errorMessage;
        }
    }

	/**
	 * Starts loading a stock: hides the keyboard, builds a new static mStockInfo from the code and
	 * the second argument, restarts the quote view on it, and posts the code with the given
	 * action. Action 3 clears the page and refills the code; 6 and 8 also leave the search layout
	 * if it is showing, and 8 clears the other inputs while keeping the code text.
	 */
	private void handleCode(String code,String name,int action){
		hideSoftKeyboard();//收起键盘

		mStockInfo = new EQBasicStockInfo(null, code, name);

		if (mStockWDMMView != null) {
			mStockWDMMView.clearData();
			mStockWDMMView.setStockInfo(mStockInfo);
			mStockWDMMView.request();
		}
		if(code != null && mHandler != null){
			Message msg = Message.obtain();
			msg.what = action;
			msg.obj = code;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Shows a validation message whose OK button moves focus by errorCode: 1 to the active price
	 * field, 2 to the volume field, 0 and other codes leave focus alone.
	 */
	private void createErroDialog(CountLabel countLabel) {
		if (countLabel == null) {
			return;
		}
		final int editId = countLabel.errorCode;
		String errorMsg = countLabel.errorMessage;
		String systemInfo = getResources().getString(R.string.system_info);
		String ok = getResources().getString(R.string.button_ok);
		final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), systemInfo, errorMsg, ok);
		Button btnOk = (Button)dialog.findViewById(R.id.ok_btn);
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (editId) {
				case 0:
					break;
				case 1:
					clearFocus();
					getCurrentPriceEditText().requestFocus();
					break;
				case 2:
					clearFocus();
					mEtStockVolume.requestFocus();
					break;
				default:
					break;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Uses the factory dialog when config "is_used_new_sjwt_dialog" equals 10000 and a platform
	 * AlertDialog otherwise; the platform dialog uses the declaration-type title resource whatever
	 * title is passed. The platform cancel button reaches the listener with a negative which, and
	 * the callers act only when which is 0 or more.
	 */
	@SuppressWarnings("deprecation")
	private Dialog createSingleChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		Dialog dialog;
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		boolean isShowNewStyle = functionManager != null && functionManager.getInt("is_used_new_sjwt_dialog") == 10000;
		if (isShowNewStyle) {
			dialog = DialogFactory.createSingleChoiceDialog(getContext(), title, items,
					getResources().getString(com.mylibrary.R.string.cancel), checkedItem, listener);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
			builder.setSingleChoiceItems(items, checkedItem, listener);
			builder.setNegativeButton(getResources().getString(com.mylibrary.R.string.cancel), listener);
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * 根据数据创建table
	 * @param description 每项显示的文字
	 */
	private void createTableItem(ArrayList<String> description) {
		// Lays the strings out in rows of two equal-weight text views; the first string gets a row
		// to itself, and an odd last string is paired with a blank view. Four items a, b, c, d
		// give rows [a], [b, c], [d, blank]. A null or empty list leaves the container emptied.
		if (mLlGpjjContainer != null) {
			mLlGpjjContainer.removeAllViews();
		}

		if (description == null || mLlGpjjContainer == null || description.size() == 0) {
			return;
		}

		mLlGpjjContainer.setVisibility(VISIBLE);

		mLlGpjjContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));

		//设置竞价view的prarms
		LinearLayout.LayoutParams lpTotal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTotal.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		lpTotal.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpLeft.weight = 1;

		//get color
		int fontColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
		//  get fontsize
		int fontSize = getResources().getDimensionPixelSize(R.dimen.dp_14);

		for (int i = 0; i < description.size();) {

			LinearLayout linearLayout = new LinearLayout(getContext());
			int count = 0;

			for (int j = 0; j < 2; j++) {
				//处理内容对应的字符串
				if (i < description.size()) {

					//设置竞价view的内容
					TextView tv = new TextView(getContext());
					tv.setText(description.get(i));
					tv.setTextColor(fontColor);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					linearLayout.addView(tv, lpLeft);
					count++;
					i++;

					// 第一项独占一行
					if (i == 1) {
						// Advancing j here ends the inner loop after the first item, so that item
						// is alone in its row and takes the full width.
						j++;
					}

				} else {
					// A short final row gets a blank view so its single item keeps half the width.
					if (count > 0) {
						TextView tv = new TextView(getContext());
						linearLayout.addView(tv, lpLeft);
						count++;
					} else {
						break;
					}

				}
			}

			if (count > 0) {
				//设置竞价view的prarms
				mLlGpjjContainer.addView(linearLayout, lpTotal);

			}

		}

	}

	/**
	 * Returns 3 when the code or prefix list is empty or no prefix matches, and 2 when the code
	 * starts with any configured prefix; with a prefix "6", a code starting with 6 gets 2.
	 */
	private int decimals(String stockcode){
		if(stockcode == null || stockcode.length() == 0){
			return 3;
		}
		if(mStockCodeStart == null || mStockCodeStart.length == 0){
			return 3;
		}
		for (String stock : mStockCodeStart) {
			if(stockcode.startsWith(stock)){
				return 2;
			}
		}
		return 3;
	}

	/**
	 * 显示股票浮动列表
	 */
	private void displayListView() {
		((RelativeLayout) findViewById(R.id.tv_stock_content))
				.setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.ll_stock_list))
				.setVisibility(View.INVISIBLE);
		// Switches to the search layout: the entry content and list area are hidden, and the list
		// is refreshed from search history in buy mode or by a positions request in sell mode,
		// whose table reply reaches handler message 7.
		mDivider.setVisibility(View.GONE);

		mRlInputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		mTvAutoStockCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if (mIsBuyState) {
			notifyByCodeFocus();
		} else {
			MiddlewareProxy.request(2605, 21788, getInstanceId(), "");
		}
	}

	/**
	 * 将价格的小数部分截取或补零为固定位数，price 为空或 decimal 为 3 时返回原字符串
	 *
	 * @param price 价格
	 * @param decimal 小数位数
	 * @return 处理后的价格
	 */
	private String displayPrice(String price, int decimal) {
		// With decimal 2, "12.3456" is cut to "12.34", "12.3" is padded to "12.30", "12" becomes
		// "12.00", and ".5", whose point comes first, becomes "0.00"; extra digits are cut, not
		// rounded.
		String newPrice = null;
		if (price == null || decimal == 3) {
			newPrice = price;
		} else {
			int pointIndex = price.indexOf(".");
			StringBuilder builder = new StringBuilder();
			if (pointIndex > 0) {
				StringBuilder decimalSb = new StringBuilder();
				decimalSb.append(price.substring(0, pointIndex));
				String strDecimal = price.substring(pointIndex);
				// strDecimal still holds the point, so decimal + 1 characters keep exactly decimal
				// digits.
				if (strDecimal.length() >= decimal + 1) {
					strDecimal = StringUtils2.substring(strDecimal, 0, decimal + 1);
					if (strDecimal != null) {
						decimalSb.append(strDecimal);
					} else {
						Logger2.error("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
					}
				} else {
					int len = decimal + 1 - strDecimal.length();
					if (len > 0) {
						decimalSb.append(strDecimal);
						for (int i = 0; i < len; i++) {
							decimalSb.append("0");
						}
					}
				}
				builder.append(decimalSb);
			} else if (pointIndex < 0) {
				builder.append(price);
				builder.append(".");
				for (int i = 0; i < decimal; i++) {
					builder.append("0");
				}
			} else {
				builder.append("0.");
				for (int i = 0; i < decimal; i++) {
					builder.append("0");
				}
			}
			newPrice = builder.toString();
		}
		return newPrice;
	}

	/**
	 * Called by the trade area and by the IME action on the last protocol field; an empty code
	 * posts error 0 through the handler, otherwise setBuyState records the code and builds the
	 * order request.
	 */
	private void doTrade() {
		CountLabel countLabel = new CountLabel();
		Message msg = Message.obtain();
		hideSoftKeyboard();
		String stockcode = mTvAutoStockCode.getText().toString();

		if (stockcode == null || "".equals(stockcode)) {
			countLabel.errorCode = 0;
			countLabel.errorMessage = getResources().getString(R.string.stock_input_first);
			msg.what = 4;
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
		} else {
			setBuyState(mIsBuyState, stockcode);
		}
	}

	private String getBuyOrSalePrefix() {
		String buyOrSale = "";
		buyOrSale = mIsBuyState
				? BUY_OR_SALE_PREFIX[0]
				: BUY_OR_SALE_PREFIX[1];
		return buyOrSale;
	}

	/**
	 * Start of each analytics event name from sendCbas, for example "jiaoyi_mairu.number.cang50"
	 * when the half-position button is pressed in buy mode.
	 */
	private String getCbasPrefix() {
		return mIsBuyState ? "jiaoyi_mairu." : "jiaoyi_maichu.";
	}

	/**
	 * Measures how far a keyboard four key rows high would reach above the top of the stock list:
	 * with key_height 50 px, a 1920 px screen and the list top at 1800, change is 120 and the
	 * result is 200 - 120 = 80. Zero or less means no scroll is needed.
	 */
	private int getContainerMoveY() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_stock_list);
		Rect ret = new Rect();
		layout.getGlobalVisibleRect(ret);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int heightPixels = metrics.heightPixels;
		int change = heightPixels - ret.top;
		int value = getResources().getDimensionPixelSize(R.dimen.key_height);
		return value * 4 - change;
	}

	/**
	 * In market-price mode the protected price field stands in for the price, so validation,
	 * requests, limit taps and quote picks all use the field this returns.
	 */
	private EditText getCurrentPriceEditText() {
		if (isLxjjShijiaSblx()) {
			return etStockProtectedPrice;
		}

		return mEtStockPrice;
	}

	/**
	 * Picks the protocol model when the label contains the zr_show_xieyi text and the block model
	 * otherwise, then puts the server label into the buy or sale slot for the current mode; an
	 * empty label keeps the resource text.
	 */
	private LxjjSblxModel getDaZongSblxModel(String label) {
		LxjjSblxModel model;
		if (label != null && label.contains(getResources().getString(R.string.zr_show_xieyi))) {
			model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
		} else {
			model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
		}
		if (!TextUtils.isEmpty(label)) {
			if (mIsBuyState) {
				model.buyLabel = label;
			} else {
				model.saleTitle = label;
			}
		}
		return model;
	}

	/**
	 * Returns values[index] unless the array is null, the index is negative or out of range, or
	 * the entry is empty; for ["a", ""], index 1 and index 5 both give defaultValue.
	 */
	private String getDefaultValue(String[] values, int index, String defaultValue) {
		if (values == null || index < 0) {
			return defaultValue;
		}
		if (values.length <= index) {
			return defaultValue;
		}
		if (TextUtils.isEmpty(values[index])) {
			return defaultValue;
		}
		return values[index];
	}

	/**
	 * Registers this component on each call and returns the id passed to MiddlewareProxy requests,
	 * or -1 when the registry throws QueueFullException.
	 */
	private int getInstanceId(){
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

    /**
     * Builds the option models from a resource array on first use, or after handleLxjjSblx cleared
     * them, so each entry in that array must hold three underscore-separated parts.
     */
    @NonNull
    private List<LxjjSblxModel> getLxjjSblxModelList() {
        if (lxjjSblxModelList == null) {
            //创建申报类型时，从资源配置中取
            lxjjSblxModelList = new ArrayList<>();
            String[] lxjj_sblx_arr = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
            for (int i = 0; i < lxjj_sblx_arr.length; i++) {
                LxjjSblxModel model = new LxjjSblxModel(lxjj_sblx_arr[i]);
                lxjjSblxModelList.add(model);
            }
        }

        return lxjjSblxModelList;
    }

	/**
	 * Builds the edit request for the current code: a single space under key 36716, the market
	 * parsed from the static mStockInfo or from an empty string, the button text under 35331 only
	 * after a declaration switch, 2020 when the resource flag is on, and the chosen market-price
	 * token under 2213.
	 */
	private String getRequestEdit() {
		RequestParams params = RequestParamFactory.create();
		params.put(36714, mTvAutoStockCode.getText().toString());
		params.put(36716, " ");
		EQBasicStockInfo stockInfo = mStockInfo;
		params.put(2167, NumberParser.parse(stockInfo != null ? stockInfo.mMarket : ""));
		if (!mIsNotFromZrfsChange) {
			params.put(35331, ((TextView) findViewById(R.id.btn_transaction)).getText().toString());
		}
		if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
			params.put(2020, "gkfxyw");
		}
		if (isLxjjShijiaSblx()) {
			if (sjclList != null && sjclIndex < sjclList.size()) {
				params.put(2213, sjclList.get(sjclIndex).second);
			}
		}
		return params.parseString();
	}

	/**
	 * 校验输入并组装委托请求，校验失败时弹出提示并返回 null
	 */
	private String getRequestStock(boolean isBuy) {
		// Checks run in this order, and the first failure posts a CountLabel through the handler
		// and returns null: code length, price, volume, then the visible protocol fields. The
		// price result picks the message: 0 empty, 1 zero, 2 bad format, where 2-decimal and
		// 3-decimal codes get different texts.
		String stockcode = mTvAutoStockCode.getText().toString();
		String price = getCurrentPriceEditText().getText().toString();
		String volume = mEtStockVolume.getText().toString();
		String otherSeat = mEtOtherSeat.getText().toString();
		String account = mTvAccount.getText().toString();
		String otherAccounts = mEtOtherAccounts.getText().toString();
		String appointmentNumber = mEtAppointmentNumber.getText().toString();
		CountLabel countLabel = new CountLabel();
		Message msg = Message.obtain();
		msg.what = 4;
		// Only the length is checked here, so any six characters pass, "60000a" included.
		if (!isStockcodeRight(stockcode)) {
			countLabel.errorCode = 0;
			countLabel.errorMessage = getResources().getString(R.string.stock_not_exist);
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
			return null;
		}
		int decimal = decimals(stockcode);
		int priceRight = isPriceRight(price);
		if (priceRight != 3) {
			countLabel.errorCode = 1;
			if (priceRight == 0) {
				if (isBuy) {
					countLabel.errorMessage = getResources().getString(R.string.buy_price_notice);
				} else {
					countLabel.errorMessage = getResources().getString(R.string.sale_price_notice);
				}
			} else if (priceRight == 1) {
				countLabel.errorMessage = getResources().getString(R.string.transaction_price_notice1);
			} else if (priceRight == 2) {
				if (decimal == 3) {
					countLabel.errorMessage = getResources().getString(R.string.transaction_price_notice2);
				} else {
					countLabel.errorMessage = getResources().getString(R.string.transaction_price_notice3);
				}
			}
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
			return null;
		}
		if (!isVolumnRight(volume)) {
			countLabel.errorCode = 2;
			if (isBuy) {
				if (checkBuyVolumn(volume) == 1) {
					countLabel.errorMessage = getResources().getString(R.string.transaction_volume_notice);
				} else if (checkBuyVolumn(volume) == 2) {
					countLabel.errorMessage = getResources().getString(R.string.buy_volume_notice1);
				} else if (checkBuyVolumn(volume) == 0) {
					countLabel.errorMessage = getResources().getString(R.string.buy_volume_notice);
				} else if (checkBuyVolumn(volume) == 4) {
					countLabel.errorMessage = getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice);
				}
			} else if (checkSellVolumn(volume) == 1) {
				countLabel.errorMessage = getResources().getString(R.string.transaction_volume_notice);
			} else if (checkSellVolumn(volume) == 0) {
				countLabel.errorMessage = getResources().getString(R.string.sale_volume_notice);
			} else if (checkSellVolumn(volume) == 4) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice);
			}
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
			return null;
		}
		// While the protocol block is shown, appointment number, seat and account are required in
		// that order, each only while its own row is visible; a failure also clears focus.
		if (mLlProtocolInfo.getVisibility() == View.VISIBLE) {
			countLabel.errorCode = 3;
			if (mLlAppointmentNumber.getVisibility() == View.VISIBLE && isNullStock(appointmentNumber)) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_appointment_hint);
				msg.obj = countLabel;
				mHandler.sendMessage(msg);
				clearFocus();
				return null;
			}
			if (mLlOtherSeat.getVisibility() == View.VISIBLE && isNullStock(otherSeat)) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_seat_hint);
				msg.obj = countLabel;
				mHandler.sendMessage(msg);
				clearFocus();
				return null;
			}
			if (mLlOtherAccounts.getVisibility() == View.VISIBLE && isNullStock(otherAccounts)) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_account_hint);
				msg.obj = countLabel;
				mHandler.sendMessage(msg);
				clearFocus();
				return null;
			}
		}
		// The trade button text is sent as the declaration type under key 35331, and
		// mTvDeclarationType's text under 35330.
		String transactionType = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
		RequestParams params = RequestParamFactory.create();
		params.put(36714, stockcode);
		params.put(36716, price);
		params.put(36719, volume);
		params.put(35330, mTvDeclarationType.getText().toString());
		params.put(35331, transactionType);
		params.put(45338, account);
		if (mLlProtocolInfo.getVisibility() == View.VISIBLE) {
			if (mLlOtherSeat.getVisibility() == View.VISIBLE) {
				params.put(35332, otherSeat);
			}
			if (mLlAppointmentNumber.getVisibility() == View.VISIBLE) {
				params.put(35333, appointmentNumber);
			}
			if (mLlOtherAccounts.getVisibility() == View.VISIBLE) {
				params.put(35334, otherAccounts);
			}
		}
		// For a limit-price option type, a ticked no-prompt box for the last login account adds
		// key 2020 with "1".
		if (isLxjjXianjiaSblx()) {
			// 用户是否勾选了不再提示
			boolean isNotPrompt;
			if (mIsBuyState) {
				isNotPrompt = PreferenceHelper.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
						"" + WeituoAccountManager.getInstance().getLastLoginAccount(), false);
			} else {
				isNotPrompt = PreferenceHelper.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
						"" + WeituoAccountManager.getInstance().getLastLoginAccount(), false);
			}
			if (isNotPrompt) {
				params.put(2020, "1");
			}
			Logger2.debug(TAG, "isNotPrompt: " + isNotPrompt);
		}
		// In market-price mode the chosen option token goes under 2213, and a non-empty protected
		// price is written under 36716 again.
		if (isLxjjShijiaSblx()) {
			if (sjclList != null && sjclIndex < sjclList.size()) {
				params.put(2213, sjclList.get(sjclIndex).second);
			}
			String protectedPrice = etStockProtectedPrice.getText().toString();
			if (!TextUtils.isEmpty(protectedPrice)) {
				params.put(36716, protectedPrice);
			}
		}
		String request = params.parseString();
		// The trade area is disabled once a request is built; a later text change or the closing
		// of the confirmation dialog can enable it again.
		mRlTransaction.setClickable(false);
		return request;
	}

	private String getResourceFormatString(int resId, String arg) {
		return String.format(getResources().getString(resId), arg);
	}

	/**
	 * Server value from ctrl id 35538, stored as 0 when missing or not an int; 0 or less falls
	 * back to 1000 for yxg stocks and 100 otherwise.
	 */
	private int getStockVolumeTransactionMinValue() {
		int minValue = mStockVolumeTransactionMinValue;
		if (minValue <= 0) {
			minValue = mIsYxg ? 1000 : 100;
		}
		return minValue;
	}

	/**
	 * Same fallback for the unit taken from ctrl id 35539.
	 */
	private int getStockVolumeTransactionUnit() {
		int unit = mStockVolumeTransactionUnit;
		if (unit <= 0) {
			unit = mIsYxg ? 1000 : 100;
		}
		return unit;
	}

	/**
	 * Starts from the limit-price resource model and puts the server label into the buy or sale
	 * slot for the mode.
	 */
	private LxjjSblxModel getXianJiaSblxModel(String label) {
		LxjjSblxModel model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));
		if (!TextUtils.isEmpty(label)) {
			if (mIsBuyState) {
				model.buyLabel = label;
			} else {
				model.saleTitle = label;
			}
		}
		return model;
	}

	/**
	 * Shows the login toast through handler message 5, then runs a goto-frame action for 2602 with
	 * its UI-thread flag cleared.
	 */
	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = 5;
		mHandler.sendMessage(msg);
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 解析以 | 分隔、按 类型|内容 成对排列的申报类型数据
	 */
	private void handleLxjjSblx(String sblxData) {
		// Empty text clears both lists, and getLxjjSblxModelList then rebuilds the resource
		// defaults on the next call.
		if (TextUtils.isEmpty(sblxData)) {
			sjclList = null;
			lxjjSblxModelList = null;
			return;
		}
		String[] items = sblxData.split("\\|");
		List<LxjjSblxModel> modelList = new ArrayList<>();
		List<SjclItem> itemList = new ArrayList<>();
		boolean hasShijia = false;
		// Tokens are read as type and content pairs: a type containing "0" adds a limit-price
		// model, one containing "4" a block model, and any other adds one shared market-price
		// model plus an SjclItem. "0|A|4|B|7|C|8|D" gives models [limit, block, market] and items
		// C/7 and D/8. Because contains is used, a type such as "10" counts as limit-price.
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			// An empty type, or a type with no content after it, is skipped without consuming a
			// second token, so "|0|A" still pairs "0" with "A".
			if (TextUtils.isEmpty(item) || i + 1 >= items.length) {
				continue;
			}
			String value = items[i + 1];
			if (item.contains("0")) {
				modelList.add(getXianJiaSblxModel(value));
			} else if (item.contains("4")) {
				modelList.add(getDaZongSblxModel(value));
			} else {
				if (!hasShijia) {
					modelList.add(new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_shijia)));
					hasShijia = true;
				}
				SjclItem sjclItem = new SjclItem();
				sjclItem.second = item;
				sjclItem.first = value;
				itemList.add(sjclItem);
			}
			// 跳过已处理的内容项
			i++;
		}
		sjclList = itemList;
		lxjjSblxModelList = modelList;
	}

    /**
     * When the code field gains focus, the cursor moves to its end and the page switches to the
     * search layout; focus on other fields is ignored.
     */
    private void handleOnFocusChangeEvent(View currentFocusView, boolean isFocused) {
        if (isFocused && currentFocusView instanceof EditText) {
            if (currentFocusView == mTvAutoStockCode) {
                // 光标移到末尾
                Editable text = mTvAutoStockCode.getText();
                if (text != null) {
                    String content = text.toString();
                    if (content != null) {
                        Selection.setSelection(text, content.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * Fills the focused field with a fraction of mCouldBuyOrSaleCount: -60004 two thirds, -60003 a
     * quarter, -60002 a third, -60001 half and -60000 all, each rounded by calculateBuyCount. With
     * 1000 available and unit 100, a third is 333 and becomes 300. When selling, the full button
     * uses the raw count, so 1234 stays 1234 instead of 1200.
     */
    private void handleOnHexinSpecialKeyClickedEvent(int primaryCode, View currentFocusView, int[] keyCodes, boolean isInput) {
        if (currentFocusView instanceof EditText) {
            if (currentFocusView instanceof ZoomInAndOutEditText) {
                ((ZoomInAndOutEditText) currentFocusView).setRunAnimator(true);
            }
            EditText editText = (EditText) currentFocusView;
            int count = 0;
            int couldBuyOrSaleCount = mCouldBuyOrSaleCount;
            String cbasName;
            // 按持仓比例计算数量
            switch (primaryCode) {
                case -60004:
                    cbasName = "cang60";
                    count = calculateBuyCount(couldBuyOrSaleCount * 2 / 3);
                    break;
                case -60003:
                    cbasName = "cang25";
                    count = calculateBuyCount(couldBuyOrSaleCount / 4);
                    break;
                case -60002:
                    cbasName = "cang33";
                    count = calculateBuyCount(couldBuyOrSaleCount / 3);
                    break;
                case -60001:
                    cbasName = "cang50";
                    count = calculateBuyCount(couldBuyOrSaleCount / 2);
                    break;
                case -60000:
                    cbasName = "cang100";
                    if (mIsBuyState) {
                        count = calculateBuyCount(couldBuyOrSaleCount);
                        break;
                    }
                    count = couldBuyOrSaleCount;
                    break;
                default:
                    cbasName = "";
                    break;
            }
            // A positive count needs a loaded stock; with a stock and a zero count the field shows
            // "0", and without a stock it is emptied. The event name then records whether the tap
            // came from input or from the number buttons.
            if (count > 0 && mStockInfo != null) {
                editText.setText(String.valueOf(count));
                setSelection(editText);
            } else if (mStockInfo != null) {
                editText.setText("0");
            } else {
                editText.setText("");
            }
            if (cbasName != null) {
                if (isInput) {
                    sendCbas("input", cbasName);
                } else {
                    sendCbas("number", cbasName);
                }
            }
        }
    }

    /**
     * Only key-down events are handled. Back hides the keyboard, and if the code field was being
     * edited it also restores the entry layout and reloads or clears the stock through
     * handleAutoCodeBack.
     */
    private boolean handleOnKeyEvent(View currentFocusView, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    handled = mSoftKeyboard.hideSoftKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == mTvAutoStockCode) {
                        handled = setCtrlVisibility(false);
                        handleAutoCodeBack();
                    }
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * Leaves the search layout: shows entry content and list again, restores the background,
     * centers the code text when no name is shown, and hides the search history.
     */
    private void hiddenListView(boolean isHidden) {
        RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.tv_stock_content);
        if (stockContent.getVisibility() == View.INVISIBLE) {
            stockContent.setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_stock_list)).setVisibility(View.VISIBLE);
        }
        mRlInputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        if (mTvStockName.getVisibility() != View.VISIBLE) {
            mTvAutoStockCode.setGravity(Gravity.CENTER);
        }
        LinearLayout stockSearch = (LinearLayout) findViewById(R.id.ll_stock_search);
        if (stockSearch.getVisibility() == View.VISIBLE) {
            stockSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Reads display options from the function manager and must run after initView because it edits
     * views. The length array is read as [0] appointment number, [1] seat and [2] account. A zdt
     * value of 10000 hides the limit row, 0 adds the two price-limit views, and any other value
     * does neither.
     */
    private void initFunctionConfigure() {
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        mIsHideCjqeXwh = manager.getInt("zxqygz_cjqr_hide_xwh", 0) == 10000;
        int isLimitXwh = manager.getInt("zxqygz_limit_xwh_zh", 0);
        int[] hints = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
        if (isLimitXwh == 10000) {
            mEtOtherSeat.setFilters(new InputFilter[] { new InputFilter.LengthFilter(hints[1]) });
            mEtOtherAccounts.setFilters(new InputFilter[] { new InputFilter.LengthFilter(hints[2]) });
            mEtAppointmentNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(hints[0]) });
        }

        // 涨跌停价格提示
        int zdtJs = manager.getInt("zxqygz_zdt_js", 0);
        if (zdtJs == 10000) {
            findViewById(R.id.rl_price_limit).setVisibility(View.INVISIBLE);
        }
        if (zdtJs == 0) {
            mPriceLimitView = new PriceLimitView(getContext(), 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.tv_stock_content);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins(0, 0, 0, 0);
            RelativeLayout rl = (RelativeLayout) mRlInputContainer;
            rl.addView(mPriceLimitView, params);

            mProtectedPriceLimitView = new PriceLimitView(getContext(), 1, getResources().getString(R.string.price_protect_limit_notice_tip));
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mParams.addRule(RelativeLayout.BELOW, R.id.fl_sblx_wrapper);
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mParams.setMargins(0, 0, 0, 0);
            RelativeLayout mrl = (RelativeLayout) findViewById(R.id.tv_stock_content);
            mrl.addView(mProtectedPriceLimitView, mParams);
        }

        // "wenjiaosuo" defaults to 10000; 0 switches the code hint and empties the name.
        mWjstype = MiddlewareProxy.getFunctionManager().getInt
                ("wenjiaosuo", 10000);
        if (mWjstype == 0) {
            mTvAutoStockCode.setHint("份额代码");
            mTvStockName.setText("");
        }

        mPriceIsAdapter = MiddlewareProxy.getFunctionManager().getInt("pt_jiaoyi_price_picture_adapter", 0);
    }

    /**
     * A keyboard that already has all listeners is reused, so repeated onForeground calls do not
     * rebuild it. Each input is registered with a type number, and the price and protected-price
     * fields share one.
     */
    private void initSoftKeyBoard() {
        // 创建键盘之前，先判断键盘是否已经创建
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 股票代码
        HexinCommonSoftKeyboard.EditState stockNameState = new HexinCommonSoftKeyboard.EditState(mTvAutoStockCode, 0);
        mSoftKeyboard.registerEditState(stockNameState);

        HexinCommonSoftKeyboard.EditState stockPriceState = new HexinCommonSoftKeyboard.EditState(mEtStockPrice, 2);
        mSoftKeyboard.registerEditState(stockPriceState);

        HexinCommonSoftKeyboard.EditState stockVolumeState = new HexinCommonSoftKeyboard.EditState(mEtStockVolume, 3);
        mSoftKeyboard.registerEditState(stockVolumeState);

        HexinCommonSoftKeyboard.EditState appointmentState = new HexinCommonSoftKeyboard.EditState(mEtAppointmentNumber, 7);
        mSoftKeyboard.registerEditState(appointmentState);

        HexinCommonSoftKeyboard.EditState otherAccounts = new HexinCommonSoftKeyboard.EditState(mEtOtherAccounts, 7);
        mSoftKeyboard.registerEditState(otherAccounts);

        HexinCommonSoftKeyboard.EditState otherSeat = new HexinCommonSoftKeyboard.EditState(mEtOtherSeat, 7);
        mSoftKeyboard.registerEditState(otherSeat);

        HexinCommonSoftKeyboard.EditState hqInterestOrWarningPrice_ = new HexinCommonSoftKeyboard.EditState(etStockProtectedPrice, 2);
        mSoftKeyboard.registerEditState(hqInterestOrWarningPrice_);

        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        // 处理软键盘和edittext的相关问题
        SoftKeyboard.KeyboardVisibilityListener keyboardVisibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onKeyBoardShow(int visibleHeightChange, View currentEditView) {
                // When one of the three protocol fields gets the keyboard, the scroll view moves
                // by the distance computed against the trade button so the field stays in view.
                if (currentEditView == mEtAppointmentNumber || currentEditView == mEtOtherAccounts || currentEditView == mEtOtherSeat) {
                    // 调整editText位置
                    int distance = HexinUtils.getTransferEditLayoutTopPixel(getContext(),
                            currentEditView, mBtnTransaction, true);
                    mScrollView.smoothScrollBy(0, distance);
                }
            }

            @Override
            public void onKeyBoardDismiss(int visibleHeightChange, View currentEditView) {
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(keyboardVisibilityListener);
        // Routes focus, click, key and IME events to the handlers above; a tap on the code field
        // enters the search layout just as focusing it does.
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinFocusChange(View currentFocusView, boolean isFocused) {
                handleOnFocusChangeEvent(currentFocusView, isFocused);
            }

            @Override
            public void onHexinClick(View view) {
                if (view instanceof EditText && view == mTvAutoStockCode) {
                    stretchAET();
                    displayListView();
                }
            }

            @Override
            public boolean onHexinKey(View currentFocusView, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(currentFocusView, keyCode, event);
            }

            @Override
            public void onHexinImeAction(int actionId, View currentFocusView) {
                handleOnImeActionEvent(actionId, currentFocusView);
            }

            @Override
            public void onHexinSpecialKey(int primaryCode, View currentFocusView, int[] keyCodes) {

            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
        // 注册键盘
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Applies theme colors to each view. The order at the end matters: setTransactionDetailColor
     * turns the price +/- buttons gray after setPriceDefaultBackground, and updateBtnColor and
     * updateCalculateColor then set the final state from the current input. In sell mode the list
     * header is replaced by the holdings title.
     */
    private void initTheme() {
        int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        int fontDarkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.new_green);
        ThemeManager.getColor(getContext(), R.color.new_red);
        int yellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int buyTextColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
        int zxqygzBgColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.hangqing_tableitem_divider);
        setBackgroundColor(bgColor);
        mLvStockHoldingsStockList.initTheme();
        mLlGpjjContainer.setBackgroundColor(zxqygzBgColor);
        mLlProtocolInfo.setBackgroundColor(zxqygzBgColor);
        mRlInputContainer.setBackgroundColor(zxqygzBgColor);
        mFlFiveTransaction.setBackgroundColor(zxqygzBgColor);
        mStockWDMMView.setBackgroundColor(zxqygzBgColor);
        ((RelativeLayout) findViewById(R.id.rl_transaction_wrap)).setBackgroundColor(zxqygzBgColor);
        mTvTimeTip.setBackgroundColor(bgColor);
        // Both paddings come from the code field, so the volume field gets the code field's left
        // padding.
        int codePaddingLeft = mTvAutoStockCode.getPaddingLeft();
        int volumePaddingLeft = mTvAutoStockCode.getPaddingLeft();
        mTvAutoStockCode.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_pulldown_listview_bg));
        mTvAutoStockCode.setPadding(codePaddingLeft, 0, 0, 0);
        mEtStockVolume.setPadding(volumePaddingLeft, 0, 0, 0);
        ((LinearLayout) findViewById(R.id.ll_stock_search))
                .setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tvTip = (TextView) findViewById(com.mylibrary.R.id.tv_tip);
        if (!mIsBuyState) {
            tvTip.setText("我的持仓");
        }
        tvTip.setTextColor(textDarkColor);
        tvTip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        mListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mListView.setDividerHeight(1);
        mListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
        if (mTipLayout != null) {
            mTipLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
            if (mTipText != null) {
                mTipText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            if (mTipTextClose != null) {
                mTipTextClose.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
            }
        }
        mTvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mTvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        mTvDeclarationType.setTextColor(buyTextColor);
        mTvStratificationType.setTextColor(buyTextColor);
        mTvAutoStockCode.setHintTextColor(textLightColor);
        mTvAutoStockCode.setTextColor(textDarkColor);
        mTvAvailableTransaction.setTextColor(buyTextColor);
        mTvAvailableTransactionUnit.setTextColor(buyTextColor);
        mTvAvailableTransactionNumber.setTextColor(yellowColor);
        mTvDownLimitPriceTitle.setTextColor(buyTextColor);
        mTvUpLimitPriceTitle.setTextColor(buyTextColor);
        mTvDownLimitPrice.setTextColor(buyTextColor);
        mTvUpLimitPrice.setTextColor(buyTextColor);
        mEtStockVolume.setHintTextColor(textLightColor);
        mEtStockVolume.setTextColor(textDarkColor);
        mEtStockPrice.setHintTextColor(textLightColor);
        mEtStockPrice.setTextColor(textDarkColor);
        etStockProtectedPrice.setHintTextColor(textLightColor);
        etStockProtectedPrice.setTextColor(textDarkColor);
        spinnerShijiaWeituo.setTextColor(textDarkColor);
        mTvStockName.setTextColor(textDarkColor);
        mTvAllStockHoldings.setTextColor(fontDarkColor);
        mTvHalfStockHoldings.setTextColor(fontDarkColor);
        mTvOneFourStockHoldings.setTextColor(fontDarkColor);
        mTvOneThirdStockHoldings.setTextColor(fontDarkColor);
        TextView tvOtherAccounts = (TextView) findViewById(R.id.tv_other_accounts);
        TextView tvOtherSeat = (TextView) findViewById(R.id.tv_other_seat);
        TextView tvAppointmentNumber = (TextView) findViewById(R.id.tv_appointment_number);
        tvOtherAccounts.setTextColor(textDarkColor);
        tvOtherSeat.setTextColor(textDarkColor);
        tvAppointmentNumber.setTextColor(textDarkColor);
        findViewById(R.id.divider_account_and_seat).setBackgroundColor(dividerColor);
        findViewById(R.id.divider_appointment_and_account).setBackgroundColor(dividerColor);
        mDivider.setBackgroundColor(dividerColor);
        mEtOtherAccounts.setTextColor(textDarkColor);
        mEtOtherSeat.setTextColor(textDarkColor);
        mEtAppointmentNumber.setTextColor(textDarkColor);
        mTvAllStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        mTvHalfStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        mTvOneFourStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        mTvOneThirdStockHoldings.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.flash_trade_chicang_bg));
        setPriceDefaultBackground();
        setTransactionDetailColor();
        updateBtnColor(mIsBuyState);
        updateCalculateColor(mIsBuyState);
        if (mDelHistoryBtn != null) {
            mDelHistoryBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.stocksearch_background));
            mDelHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }
    }

    /**
     * Resets the title and trade button to the mode's default label; clear() and getTitleStruct
     * call it.
     */
    private void initTitleAndTransactionButton() {
        if (mIsBuyState) {
            mTitleStrNew = getResources().getString(R.string.zxqygz_transaction_default_title_buy);
        } else {
            mTitleStrNew = getResources().getString(R.string.zxqygz_transaction_default_title_sale);
        }
        mBtnTransaction.setText(mTitleStrNew);
        // 设置标题
        mTvTitle.setText(mTitleStrNew);
    }

    /**
     * Runs once per instance and needs the controller and views from initView. It loads the code
     * prefixes for decimals() from a colon-separated resource, starts the search-history query,
     * binds a new search client to mHandler, and gives the list the search history with a delete
     * footer in buy mode or the positions adapter in sell mode.
     */
    private void initData() {
        if (mIsInit)
            return;
        mIsInit = true;
        String codeStr = getContext().getResources().getString(R.string.stock_codes);
        if (codeStr == null) {
            mStockCodeStart = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13", "19", "200", "203", "40", "43", "3", "6" };
        } else {
            mStockCodeStart = codeStr.split(":");
        }
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
        // 股票查询
        mStockSearchClient = new StockSearchClient(mHandler);
        mIsNotFromZrfsChange = true;
        mIsPriceChangeFormHQQuery = false;
        if (mIsBuyState) {
            mTvAvailableTransaction.setText("可买--");
        } else {
            mTvAvailableTransaction.setText("可卖--");
        }
        // 买入页面显示搜索记录，卖出页面显示持仓
        if (mIsBuyState) {
            mListView.addFooterView(mFooterLayout);
            mListView.setAdapter(controller.getSearchLogListAdapter());
            // In buy mode with no history, both the search area and the delete footer are hidden.
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_stock_search);
                ll.setVisibility(View.GONE);
                mFooterLayout.setVisibility(View.GONE);
            } else {
                mFooterLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mListView.setAdapter(controller.getPositionsAdapter());
        }
    }

    /**
     * Finds and wires each view, creating mHandler first so later steps and replies can post to
     * it. The trade button, trade area and declaration arrow start unclickable until input enables
     * them. The controller gets a positions builder only in sell mode, and only buy mode inflates
     * the delete footer, so mFooterLayout stays null when selling.
     */
    private void initView() {
        mHandler = new MyUIHandler();
        mScrollView = (ZxgzStockScrollView) findViewById(R.id.scroll_main);
        mRlStockPrice = (RelativeLayout) findViewById(R.id.rl_stock_price);
        mRlStockVolume = (RelativeLayout) findViewById(R.id.rl_stock_volume);
        //股票选择
        mTvStockName = (TextView) findViewById(R.id.tv_stock_name);
        mTvAvailableTransaction = (TextView) findViewById(R.id.tv_available_transaction);
        mLlAvailableTransaction = (LinearLayout) findViewById(R.id.ll_available_transaction);
        mTvAvailableTransactionNumber = (TextView) findViewById(R.id.tv_available_transaction_number);
        mTvAvailableTransactionUnit = (TextView) findViewById(R.id.tv_available_transaction_unit);
        mTvAvailableTransactionVolume = (TextView) findViewById(R.id.tv_available_transaction_volume);
        //五档快照
        mFlFiveTransaction = (FrameLayout) findViewById(R.id.fl_five_transaction);
        mTvDownLimitPriceTitle = (TextView) findViewById(R.id.tv_down_limit_price_title);
        mTvUpLimitPrice = (TextView) findViewById(R.id.tv_up_limit_price);
        mTvUpLimitPriceTitle = (TextView) findViewById(R.id.tv_up_limit_price_title);
        mTvDownLimitPrice = (TextView) findViewById(R.id.tv_down_limit_price);
        mTvDownLimitPriceTitle.setOnClickListener(this);
        mTvDownLimitPrice.setOnClickListener(this);
        mTvUpLimitPriceTitle.setOnClickListener(this);
        mTvUpLimitPrice.setOnClickListener(this);
        //设置价和数量
        mTvContentPriceSub = (TextView) findViewById(R.id.tv_content_price_sub);
        mTvContentPriceAdd = (TextView) findViewById(R.id.tv_content_price_add);
        mTvStockNumberSub = (TextView) findViewById(R.id.tv_stock_number_sub);
        mTvStockNumberAdd = (TextView) findViewById(R.id.tv_stock_number_add);
        mTvContentPriceSub.setOnClickListener(this);
        mTvContentPriceAdd.setOnClickListener(this);
        mTvStockNumberSub.setOnClickListener(this);
        mTvStockNumberAdd.setOnClickListener(this);
        //股票仓位
        mTvAllStockHoldings = (TextView) findViewById(R.id.tv_all_stock_holdings);
        // The tags hold the special-key codes that onClick parses back into ints.
        mTvAllStockHoldings.setTag("-60000");
        mTvHalfStockHoldings = (TextView) findViewById(R.id.tv_half_stock_holdings);
        mTvHalfStockHoldings.setTag("-60001");
        mTvOneThirdStockHoldings = (TextView) findViewById(R.id.tv_one_third_stock_holdings);
        mTvOneThirdStockHoldings.setTag("-60002");
        mTvOneFourStockHoldings = (TextView) findViewById(R.id.tv_one_four_stock_holdings);
        mTvOneFourStockHoldings.setTag("-60003");
        mTvAllStockHoldings.setOnClickListener(this);
        mTvHalfStockHoldings.setOnClickListener(this);
        mTvOneFourStockHoldings.setOnClickListener(this);
        mTvOneThirdStockHoldings.setOnClickListener(this);


        mBtnTransaction = (Button) findViewById(R.id.btn_transaction);
        mBtnTransaction.setOnClickListener(this);
        mBtnTransaction.setClickable(false);
        mRlTransaction = (RelativeLayout) findViewById(R.id.rl_transaction);
        mRlTransaction.setOnClickListener(this);
        mRlTransaction.setClickable(false);
        mIvShowTransferDialog = (ImageView) findViewById(R.id.iv_show_transfer_dialog);
        mIvShowTransferDialog.setOnClickListener(this);
        mIvShowTransferDialog.setClickable(false);
        mRlInputContainer = findViewById(R.id.rl_input_container);
        mDivider = findViewById(R.id.divider_protocol_and_stock_holding);
        mLlProtocolInfo = (LinearLayout) findViewById(R.id.ll_protocol_info);
        mLlProtocolInfo.setOnClickListener(this);
        mLlProtocolInfo.setVisibility(GONE);
        mEtOtherAccounts = (EditText) findViewById(R.id.et_other_accounts);
        mEtAppointmentNumber = (EditText) findViewById(R.id.et_appointment_number);
        mEtOtherSeat = (EditText) findViewById(R.id.et_other_seat);
        mLlOtherAccounts = (LinearLayout) findViewById(R.id.ll_other_accounts);
        mLlOtherSeat = (LinearLayout) findViewById(R.id.ll_other_seat);
        mLlAppointmentNumber = (LinearLayout) findViewById(R.id.ll_appointment_number);
        // 股票listView
        mTvAutoStockCode = (AutoCompleteTextView) findViewById(R.id.tv_auto_stock_code);
        mTvAutoStockCode.setGravity(Gravity.CENTER);
        mTvAutoStockCode.setOnItemClickListener(this);
        mTvAutoStockCode.setOnClickListener(this);
        // Any code change re-evaluates the trade and +/- buttons; in search mode, typing hides the
        // history area and clearing the text shows it again, with the delete footer only when
        // buy-mode history exists.
        mTvAutoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
                updateCalculateColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!mIsSearchViewMode){
                    return;
                }
                if (s.toString().length() > 0) {
                    // 有输入时隐藏股票搜索区域
                    findViewById(R.id.ll_stock_search).setVisibility(View.GONE);
                } else {
                    // 输入清空时显示股票搜索区域
                    if (mIsBuyState && controller.getSearchLogListAdapter() != null && controller
                            .getSearchLogListAdapter().getCount() > 0) {
                        mFooterLayout.setVisibility(VISIBLE);
                    } else if (mIsBuyState) {
                        mFooterLayout.setVisibility(View.GONE);
                    }
                    findViewById(R.id.ll_stock_search).setVisibility(VISIBLE);
                }
            }
        });
        // Suggestions start from the first typed character.
        mTvAutoStockCode.setThreshold(1);
        if (mIsBuyState) {
            controller = new StockAdapterController
                    .StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setObservedTextView(mTvAutoStockCode)
                                    .setOnHideSoftKeyboardListener(this))
                    .setLogBuilder(
                            new ControllerAdapterBuilder.LogBuilder())
                    .build();
        } else {
            controller = new StockAdapterController
                    .StockAdapterControllerBuilder()
                    .setContext(getContext())
                    .setStockBuilder(
                            new ControllerAdapterBuilder.StockBuilder()
                                    .setObservedTextView(mTvAutoStockCode)
                                    .setOnHideSoftKeyboardListener(this))
                    .setLogBuilder(
                            new ControllerAdapterBuilder.LogBuilder())
                    .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder())
                    .build();
        }
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        mTvAutoStockCode.setAdapter(controller.getStockListAdapter());
        if (mIsBuyState) {
            mFooterLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.view_delete_stock_history_layout, mListView, false);
            mDelHistoryBtn = (Button) mFooterLayout.findViewById(R.id.delete_stock_history_btn);
            mDelHistoryBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            mDelHistoryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performDeleteBtn();
                }
            });
        }
        mEtStockVolume = (EditText) findViewById(R.id.et_stock_volume);
        mEtStockVolume.setOnClickListener(this);
        // Shows the order amount as price times volume with two decimals: price "10.5" and volume
        // "300" give "￥3150.00". It is hidden while either field is empty, skipped in market-price
        // mode, and a parse failure keeps the previous text.
        mEtStockVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
                updateCalculateColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (isLxjjShijiaSblx()) {
                    return;
                }
                String numberStr = arg0.toString();
                String priceStr = mEtStockPrice.getText().toString();
                if (numberStr == null || "".equals(numberStr) || priceStr == null || "".equals(priceStr)) {
                    mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                    return;
                }
                try {
                    double price = Double.parseDouble(priceStr);
                    double volume = price * Long.parseLong(numberStr);
                    mTvAvailableTransactionVolume.setText(String.format("￥%.2f", volume));
                    if (mTvAvailableTransactionVolume.getVisibility() == View.INVISIBLE) {
                        mTvAvailableTransactionVolume.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        mEtStockPrice = (EditText) findViewById(R.id.et_stock_price);
        mEtStockPrice.setOnClickListener(this);
        // Validates each price edit and drives the available-count request. An empty buy price
        // resets the available label and hides the amount. A leading point or a second point
        // restores the text from before the edit, with this watcher removed during setText so it
        // does not run again, then shows a toast; typing a point after "1.2" puts "1.2" back.
        mEtStockPrice.addTextChangedListener(new TextWatcher() {
            public int cursorIndex;
            public String tmp = null;
            public String beforeString = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(".")) {
                    TransactionZxgzStock.this.updateBtnColor(mIsBuyState);
                    TransactionZxgzStock.this.updateCalculateColor(mIsBuyState);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                cursorIndex = mEtStockPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String newPrice = arg0.toString();
                StringBuffer sb = new StringBuffer();
                boolean dotNumberWrong = false;
                if (mIsBuyState && TextUtils.isEmpty(newPrice)) {
                    mTvAvailableTransaction.setText("可买--");
                    mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                    mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                    if (mPriceLimitView != null) {
                        mPriceLimitView.setVisibility(View.GONE);
                    }
                    mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                    return;
                }
                // 防止多次修改
                if (newPrice.equals(tmp)) {
                    return;
                }
                // 检测第一位是否为. 或 小数点多余1个
                int dotNumber = 0;
                for (int i = 0, length = newPrice.length(); i < length; i++) {
                    if (newPrice.charAt(i) == '.') {
                        if (i == 0) {
                            dotNumberWrong = true;
                            sb.append(getResources().getString(R.string.weituo_price_notice1));
                            break;
                        }
                        dotNumber++;
                    }
                    if (dotNumber > 1) {
                        dotNumberWrong = true;
                        sb.append(getResources().getString(R.string.weituo_price_notice2));
                        break;
                    }
                }
                if (dotNumberWrong) {
                    tmp = beforeString;
                    int cursor = tmp.length();
                    mEtStockPrice.removeTextChangedListener(this);
                    mEtStockPrice.setText(tmp);
                    mEtStockPrice.addTextChangedListener(this);
                    Editable editable = mEtStockPrice.getText();
                    if (editable != null) {
                        Selection.setSelection(editable,
                                editable.toString().length() < cursor ? editable.toString().length() : cursor);
                        mEtStockPrice.invalidate();
                        ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                    }
                } else {
                    // 如果价格为正数并且数量不为空需要计算可交易金额
                    String numberStr = mEtStockVolume.getText().toString();
                    double price = -1;
                    try {
                        price = Double.parseDouble(newPrice);
                    } catch (Exception e) {

                    }
                    // A positive price with a volume updates the amount outside market-price mode;
                    // in sell mode the available row is shown either way.
                    if (price > 0 && !"".equals(numberStr) && !isLxjjShijiaSblx()) {
                        try {
                            double volume = Integer.parseInt(numberStr) * price;
                            mTvAvailableTransactionVolume.setText(String.format("￥%.2f", volume));
                            if (mTvAvailableTransactionVolume.getVisibility() == View.INVISIBLE) {
                                mTvAvailableTransactionVolume.setVisibility(View.VISIBLE);
                            }
                            if (!mIsBuyState) {
                                mLlAvailableTransaction.setVisibility(View.VISIBLE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                        if (!mIsBuyState) {
                            mLlAvailableTransaction.setVisibility(View.VISIBLE);
                        }
                    }
                    // In buy mode a positive price with a code asks the client for a new maximum,
                    // debounced in requestByPrice.
                    if (price > 0 && !TextUtils.isEmpty(mTvAutoStockCode.getText().toString()) && mIsBuyState) {
                        if (null == mClient) {
                            mClient = new PriceChangeRequestClient();
                        }
                        mClient.requestByPrice(mEtStockPrice.getText().toString());
                    }
                }
                if (mPriceLimitView != null) {
                    mPriceLimitView.notifyPirce(mEtStockPrice.getText().toString());
                }
            }

        });
        //添加预约号码监听
        mEtAppointmentNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The protocol fields only re-evaluate whether the trade area is enabled.
                updateBtnColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        //添加其它席位监听
        mEtOtherSeat.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        //添加其它账户监听
        mEtOtherAccounts.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        mTvTimeTip = (TextView) findViewById(R.id.tv_time_tip);
        mTvDeclarationType = (TextView) findViewById(R.id.tv_declaration_type);
        mTvStratificationType = (TextView) findViewById(R.id.tv_stratification_type);
        mRlTransationType = (RelativeLayout) findViewById(R.id.rl_transaction_type);
        mLlGpjjContainer = (LinearLayout) findViewById(R.id.ll_gpjj_container);
        mLvStockHoldingsStockList = (WeiTuoChicangStockListZxgz) findViewById(R.id.chicang_stock_list);
        mLvStockHoldingsStockList.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));
        mLvStockHoldingsStockList.setInTransaction(true);
        mLvStockHoldingsStockList.addItemClickStockSelectListner(this);

        mStockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        mStockWDMMView.addStockWDMMSelectChangeListner(this);
        mStockWDMMView.setStockWDMMDataChangeListener(this, ZRFS_ID_ARR);

        //标题
        mLlTitle = (LinearLayout) RelativeLayout.inflate(getContext(), R.layout.view_weituo_zxqygz_title, null);
        mTvTitle = (TextView) mLlTitle.findViewById(com.evtanix.zzyq.R.id.tv_title);
        mTvAccount = (TextView) mLlTitle.findViewById(R.id.tv_account);
        tvLxjjSblx = (TextView) findViewById(R.id.tv_sblx);
        tvLxjjSblx.setOnClickListener(this);
        //内容区域
        contentShijiaWeituo = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        //按钮
        spinnerShijiaWeituo = (Button) findViewById(R.id.spinner_shijia_weituo);
        spinnerShijiaWeituo.setOnClickListener(this);
        rlStockProtectedPrice = findViewById(R.id.rl_stock_protected_price);
        etStockProtectedPrice = (EditText) findViewById(R.id.et_stock_protected_price);
        //保护价加减
        tvContentProtectedPriceSub = (TextView) findViewById(R.id.tv_content_protected_price_sub);
        tvContentProtectedPriceSub.setOnClickListener(this);
        tvContentProtectedPriceAdd = (TextView) findViewById(R.id.tv_content_protected_price_add);
        tvContentProtectedPriceAdd.setOnClickListener(this);
        // Same checks as the price watcher, applied to the protected price; a valid buy price
        // triggers the debounced request, and each checked edit hides the normal limit view and
        // passes the text to the protected one.
        etStockProtectedPrice.addTextChangedListener(new TextWatcher() {
            public int cursorIndex;
            public String tmp = null;
            public String beforeString = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TransactionZxgzStock.this.updateBtnColor(mIsBuyState);
                TransactionZxgzStock.this.updateCalculateColor(mIsBuyState);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                cursorIndex = etStockProtectedPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String newPrice = arg0.toString();
                StringBuffer sb = new StringBuffer();
                boolean dotNumberWrong = false;
                if (mIsBuyState && TextUtils.isEmpty(newPrice)) {
                    mProtectedPriceLimitView.setVisibility(View.GONE);
                    mTvAvailableTransaction.setText("可买--");
                    mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                    mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                    return;
                }
                // 防止多次修改
                if (newPrice.equals(tmp)) {
                    return;
                }
                // 检测第一位是否为. 或 小数点多余1个
                int dotNumber = 0;
                for (int i = 0, length = newPrice.length(); i < length; i++) {
                    if (newPrice.charAt(i) == '.') {
                        if (i == 0) {
                            dotNumberWrong = true;
                            sb.append(getResources().getString(R.string.weituo_limit_price_notice1));
                            break;
                        }
                        dotNumber++;
                    }
                    if (dotNumber > 1) {
                        dotNumberWrong = true;
                        sb.append(getResources().getString(R.string.weituo_limit_price_notice2));
                        break;
                    }
                }
                if (dotNumberWrong) {
                    tmp = beforeString;
                    int cursor = tmp.length();
                    etStockProtectedPrice.removeTextChangedListener(this);
                    etStockProtectedPrice.setText(tmp);
                    etStockProtectedPrice.addTextChangedListener(this);
                    Editable editable = etStockProtectedPrice.getText();
                    if (editable != null) {
                        Selection.setSelection(editable,
                                editable.toString().length() < cursor ? editable.toString().length() : cursor);
                        etStockProtectedPrice.invalidate();
                        ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
                    }
                } else if (mIsBuyState) {
                    //买入时根据输入的价格请求数据
                    double price = -1;
                    try {
                        price = Double.parseDouble(newPrice);
                    } catch (Exception e) {

                    }
                    if (price > 0) {
                        if (null == mClient) {
                            mClient = new PriceChangeRequestClient();
                        }
                        mClient.requestByPrice(etStockProtectedPrice.getText().toString());
                    }
                }
                if (mProtectedPriceLimitView != null) {
                    mPriceLimitView.setVisibility(View.GONE);
                    mProtectedPriceLimitView.requestLayout();
                    mProtectedPriceLimitView.notifyPirce(etStockProtectedPrice.getText().toString());
                }
            }

        });
        // The resource flag picks one of two trading-time tip texts.
        if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
            mTvTimeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace);
        } else {
            mTvTimeTip.setText(R.string.zxqygz_xyzr_trading_tip_content_replace_old);
        }
    }
    
    /**
     * Sends the order only after getRequestStock validated the inputs; a null result means an
     * error message has already been posted.
     */
    private void requestBuyStock()
    {
        String requestStock = getRequestStock(true);
        if (requestStock == null)
            return;
        MiddlewareProxy.request(2682, 21784, getInstanceId(), requestStock);
    }

    /**
     * Sell counterpart with its own request and frame ids.
     */
    private void requestSaleStock(){
        String requestStock = getRequestStock(false);
        if(requestStock == null){
            return;
        }
        MiddlewareProxy.request(2604, 21785, getInstanceId(), requestStock);
    }

    /**
     * Clears the success flag before the edit request; receive sets it again when a ctrl reply
     * comes back.
     */
    private void requestBuyEdit()
    {
        mIsStockInfoRequestSuccessful = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null)
            return;
        MiddlewareProxy.request(3301, 21782, getInstanceId(), requestEdit);
    }

    private void requestSaleEdit()
    {
        mIsStockInfoRequestSuccessful = false;
        String requestEdit = getRequestEdit();
        if (requestEdit == null)
            return;
        MiddlewareProxy.request(3302, 21781, getInstanceId(), requestEdit);
    }

    /**
     * Sends the edit request for the mode; stockCode only has to be non-null, since the request
     * reads the code field itself.
     */
    private void requestEditStockCode(String stockCode)
    {
        if (mTvAutoStockCode != null && stockCode != null)
        {
            if (mIsBuyState)
            {
                requestBuyEdit();
            }
            else
            {
                requestSaleEdit();
            }
        }
    }

    /**
     * Stores the stock without a market and asks the search client to fill the market with id
     * 1006, which the handler's last case turns into handleCode with action 6.
     */
    private void requestMarketIdAndClearData(EQBasicStockInfo stockInfo, int marketId)
    {
        TransactionZxgzStock.mStockInfo = stockInfo;
        mStockSearchClient.fillMarket(stockInfo, marketId);
    }

    /**
     * Saves a picked stock to search history and re-runs the history query so the list includes
     * it.
     */
    private void saveCodeToSeachLog(StockListItem item)
    {
        if (item == null)
        {
            return;
        }
        HXStorageService.insertLog(item);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }
    
    /**
     * 判断输入内容是否为空
     */
    private boolean isInputContentEmpty()
    {
        // Checks run in order. The protocol fields count only while mLlProtocolInfo is visible.
        // The counterparty account also needs mLlOtherAccounts to be visible, and the seat needs
        // mLlOtherSeat to be visible.
        if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString()) || TextUtils.isEmpty(mEtStockPrice.getText().toString())
                || TextUtils.isEmpty(mEtStockVolume.getText().toString()))
        {
            return true;
        }
        else if ((mLlProtocolInfo.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(mEtAppointmentNumber.getText().toString()))
        {
            return true;
        }
        else if (mLlProtocolInfo.getVisibility() == View.VISIBLE  && mLlOtherAccounts.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(mEtOtherAccounts.getText().toString()))
        {
            return true;
        } else if (mLlProtocolInfo.getVisibility() == View.VISIBLE && mLlOtherSeat.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(mEtOtherSeat.getText().toString()))
        {
            return true;
        }
        return false;
    }

    /**
     * Accepts exactly six characters of any kind.
     */
    private boolean isStockcodeRight(String stockcode){
        return stockcode != null && (stockcode.length() == 6);
    }

    /**
     * 校验价格
     *
     * @return 0 为空，1 价格为0，2 格式错误，3 正确
     */
    private int isPriceRight(String price){
        // While mStockIsGZ is false, "0" gives 1, "12" and "12.5" give 3, and "12." or "1,2" give
        // 2 because neither pattern matches. While it is true, any match, "0" included, gives 3
        // and a non-match gives 0. Null or empty text gives 0.
        if (price != null && price.length() > 0)
        {
            Pattern ptpattern = Pattern.compile("[0-9]\\d*\\.\\d+");
            Matcher priceMatcher = PRICE_PATTERN.matcher(price);
            Matcher ptMatcher = ptpattern.matcher(price);
            if(!mStockIsGZ){
                if(priceMatcher.matches()||ptMatcher.matches()){
                    try
                    {
                        double temp = Double.parseDouble(price);
                        if (temp == 0)
                        {
                            return 1;
                        }
                        else
                        {
                            return 3;
                        }
                    }
                    catch (Exception e)
                    {
                        return 3;
                        
                    }
                }
                return 2;
            }else{
                if (priceMatcher.matches() || ptMatcher.matches())
                    return 3;
            }

        }
        return 0;
    }


    /**
     * Valid only when the mode's check returns 3, which needs a positive integer; null is invalid.
     */
    private boolean isVolumnRight(String volumn){
        if(volumn != null){
            if (mIsBuyState) {
                int buyErrorCode = checkBuyVolumn(volumn);
                if (buyErrorCode == 3)
                    return true;
            } else {
                int sellErrorCode = checkSellVolumn(volumn);
                if (sellErrorCode == 3)
                    return true;
            }

        }
        return false;
    }
    
    /**
     * Records the code in the runtime data manager for the mode, when one exists, before the order
     * request.
     */
    private void setBuyState(boolean isBuyState , String stockCode){
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if(isBuyState){
            if (manager != null)
            {
                manager.setBuyStockCode(stockCode);
            }
            requestBuyStock();
        }else{
            if (manager != null)
            {
                manager.setSaleStockCode(stockCode);
            }
            requestSaleStock();
        }
    }
    
    /**
     * Deletes all search history only while the footer is shown; the callback re-runs the query
     * and hides the footer and search area.
     */
    private void performDeleteBtn(){

        if (mFooterLayout.getVisibility() == View.VISIBLE){
            MiddlewareProxy.delAllSearchLogData(()->{
                if (controller.getSearchLogListAdapter() != null) {
                    controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
                    mFooterLayout.setVisibility(GONE);
                    findViewById(R.id.ll_stock_search).setVisibility(GONE);
                }
            });
        }
    }
    
    /**
     * Shows the history area and delete footer when history exists, and hides the footer
     * otherwise.
     */
    private void notifyByCodeFocus(){

        if (controller.getSearchLogListAdapter().getCount() > 0){
            findViewById(R.id.ll_stock_search).setVisibility(VISIBLE);
            mFooterLayout.setVisibility(VISIBLE);
        }else{
            mFooterLayout.setVisibility(GONE);
        }
    }

    private void resetPriceAddOrSubAdapterText(){
        if(mSubValue != 0.01){
            mSubValue = 0.01;
        }
    }
    
    private void setAddAndSubButtonText(String text)
    {
        int pricepoint = -1;
        if (mPriceIsAdapter == 10000)
        {
            // Step is ten to the minus number of digits after the point: "12.345" gives 3 digits,
            // so 0.001. With no point the default step of 0.01 is kept, so "100" gives 0.01.
            // This runs only when mPriceIsAdapter is 10000.
            int dotIndex = text.indexOf(".");
            pricepoint = dotIndex < 0 ? 2 : text.substring(dotIndex + 1).length();
            double sub = 1;
            for (int index = 0; index < pricepoint; index++)
            {
                sub = sub / 10;
            }
            mSubValue = sub;
            setPriceDefaultBackground();

        }

    }

    /**
     * 整理转让方式相关的扩展信息，交给Handler显示
     */
    private void refreshZRFSData(String stockCode, int[] dataIds, String[] values)
    {
        // Values are positional and line up with the ids passed to the quote view; missing or
        // empty entries read as empty text here. The transfer mode falls back to values[11] when
        // setCtrlStruct has not stored one.
        if (TextUtils.isEmpty(stockCode) || dataIds == null || dataIds.length < 1 || mLlGpjjContainer == null)
        {
            return;
        }
        String value0 = getDefaultValue(values, 0, "");
        String value1 = getDefaultValue(values, 1, "");
        String value2 = getDefaultValue(values, 2, "");
        String value3 = getDefaultValue(values, 3, "");
        String value4 = getDefaultValue(values, 4, "");
        String value5 = getDefaultValue(values, 5, "");
        String value6 = getDefaultValue(values, 6, "");
        String value7 = getDefaultValue(values, 7, "");
        String value8 = getDefaultValue(values, 8, "");
        String value9 = getDefaultValue(values, 9, "");
        String value10 = getDefaultValue(values, 10, "");
        String value12 = getDefaultValue(values, 12, "");
        String value13 = getDefaultValue(values, 13, "");
        String zrfs = this.mStrzrfs;
        if (TextUtils.isEmpty(zrfs))
        {
            zrfs = getDefaultValue(values, 11, "");
        }
        String zrfsCode = this.mStrzrfsCode;
        boolean showXyInfo;
        boolean showPplInfo;
        // When neither extension check matches, protocol info is shown only for the gz_gpjj_zszr
        // mode text or code "M", and matching info is hidden; when either matches, both are shown.
        if (!isShowExt(zrfs, stockCode) && !isShowExtNew(zrfsCode, stockCode))
        {
            showXyInfo = TextUtils.equals(zrfs, getResources().getString(R.string.gz_gpjj_zszr))
                    || "M".equals(zrfsCode);
            showPplInfo = false;
        }
        else
        {
            showXyInfo = true;
            showPplInfo = true;
        }
        ArrayList<String> list = new ArrayList<>();
        String xyValue;
        if (showXyInfo)
        {
            // The protocol status comes from values[14] when the resource flag is on, and
            // otherwise QuoteFormatUtils derives it from values 12, 7, 8, 9 and 10.
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui))
            {
                xyValue = getDefaultValue(values, 14, "--");
            }
            else
            {
                xyValue = QuoteFormatUtils.getAgreementStatus(value12, zrfs, value7, value8, value9, value10);
            }
            list.add(getResourceFormatString(R.string.gz_gpjj_xy_format, xyValue));
            // The closing-price row shows values[6] only when values[13] is neither empty nor
            // "--"; otherwise it shows the placeholder.
            list.add(getResourceFormatString(R.string.gz_gpjj_zjcjj_format,
                    !"--".equals(value13) && !TextUtils.isEmpty(value13) ? value6 : DEFAULT_STRING));
            // With more than 14 ids, each string of stock_transfer_extend_formats1 formats one
            // value, starting at index 14.
            if (dataIds.length > 14)
            {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats1);
                int valueIndex = 14;
                for (int i = 0; i < formats.length; i++)
                {
                    list.add(String.format(formats[i], getDefaultValue(values, valueIndex, "--")));
                    valueIndex++;
                }
            }
        }
        else
        {
            xyValue = "--";
        }
        if (showPplInfo)
        {
            // Matching data comes from values 15 to 17 when all three are present, and is computed
            // from values 0 to 5 otherwise.
            String pplValue = getDefaultValue(values, 15, null);
            String jcjjValue = getDefaultValue(values, 16, null);
            String wpplValue = getDefaultValue(values, 17, null);
            ValuationData valuationData;
            if (!TextUtils.isEmpty(pplValue) && !TextUtils.isEmpty(jcjjValue) && !TextUtils.isEmpty(wpplValue))
            {
                valuationData = new ValuationData();
                valuationData.setPpl(pplValue);
                valuationData.setJcjj(jcjjValue);
                valuationData.setWppl(wpplValue);
            }
            else
            {
                valuationData = QuoteFormatUtils.createDisplayItem(value0, value3, value1, value4, value2, value5);
            }
            list.add(getResourceFormatString(R.string.gz_gpjj_ppl_format, valuationData.getPpl()));
            list.add(getResourceFormatString(R.string.gz_gpjj_ckcjj_format, valuationData.getJcjj()));
            list.add(getResourceFormatString(R.string.gz_gpjj_wppl_format, valuationData.getWppl()));
            // The second format list starts right after the first: with three formats in the first
            // list it reads from index 17.
            int formatCount = getResources().getStringArray(R.array.stock_transfer_extend_formats1).length;
            int valueIndex = formatCount + 14;
            if (dataIds.length > valueIndex)
            {
                String[] formats = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
                for (int i = 0; i < formats.length; i++)
                {
                    list.add(String.format(formats[i], getDefaultValue(values, valueIndex, "--")));
                    valueIndex++;
                }
            }
        }
        if (!TextUtils.isEmpty(mStrBfxw) && mIsDzTrade)
        {
            // 保证该项从新的一行开始
            if (list.size() > 1 && list.size() % 2 == 0)
            {
                // createTableItem puts the first item alone and pairs the rest, so an item at an
                // odd index starts a row; with 4 items, a blank at index 4 moves the seat to index
                // 5, and the trailing blank fills its row.
                list.add("");
            }
            list.add(mStrBfxw);
            list.add("");
        }
        // Block price limits from values 18 and 19 are added only in block trades whose protocol
        // status equals a fixed one-character string.
        if (TextUtils.equals(xyValue, "\u662f") && mIsDzTrade)
        {
            String dzjyUpperLimit = getDefaultValue(values, 18, "--");
            String dzjyLowerLimit = getDefaultValue(values, 19, "--");
            list.add(getResourceFormatString(R.string.gz_gpjj_dzjyjgsx_format, dzjyUpperLimit));
            list.add(getResourceFormatString(R.string.gz_gpjj_dzjyjgxx_format, dzjyLowerLimit));
        }
        // Posted as message 11 so createTableItem builds the rows on the handler's thread.
        Message message = Message.obtain();
        message.what = 11;
        message.obj = list;
        mHandler.sendMessage(message);
    }

    /**
     * The option label is visible only after setCtrlStruct parsed options from the server, so its
     * visibility marks option-driven declaration types as active.
     */
    private boolean isLxjjStock() {
        return tvLxjjSblx.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断当前拉新基金申报类型是否为限价
     */
    private boolean isLxjjXianjiaSblx() {
        // Checks whether the chosen option's label for the current mode contains the
        // zr_show_xianjia text; false while no option label is shown.
        if (isLxjjStock()){
            LxjjSblxModel lxjjSblxModel = getLxjjSblxModelList().get(lxjjSblxIndex);
            String xianjia = getResources().getString(R.string.zr_show_xianjia);
            if (mIsBuyState){//买入
                return lxjjSblxModel.buyLabel.contains(xianjia);
            }else{//卖出
                return lxjjSblxModel.saleTitle.contains(xianjia);
            }
        }
        return false;
    }
    
    /**
     * 判断当前选中的拉新基金申报类型是否为市价
     */
    private boolean isLxjjShijiaSblx() {
        // Same check with the zr_show_shijia text; its result decides which price field is active
        // across the class.
        if (isLxjjStock()){
            LxjjSblxModel lxjjSblxModel = getLxjjSblxModelList().get(lxjjSblxIndex);
            String shijia = getResources().getString(R.string.zr_show_shijia);
            if (mIsBuyState){//买入
                return lxjjSblxModel.buyLabel.contains(shijia);
            }else{//卖出
                return lxjjSblxModel.saleTitle.contains(shijia);
            }
        }
        return false;
    }

    /**
     * The label shows the option's code, and its buy or sale label becomes the declaration type;
     * index must be valid for the model list.
     */
    private void onLxjjSblxSelected(int index) {
        lxjjSblxIndex = index;
        List<LxjjSblxModel> list = getLxjjSblxModelList();
        tvLxjjSblx.setText(list.get(index).code);
        if (mIsBuyState){
           onSblxSelected(list.get(index).buyLabel);
        }else{
            onSblxSelected(list.get(index).saleTitle);
        }
    }

    /**
     * Applies a declaration type to the title and trade button, updates the extra rows for it, and
     * re-evaluates the trade button; empty text is ignored.
     */
    private void onSblxSelected(String text) {
        if (TextUtils.isEmpty(text)) return;
        mTitleOld = text;
        mTvTitle.setText(text);
        mBtnTransaction.setText(text);
        showExtraUiBySBLX(text);
        updateBtnColor(mIsBuyState);
    }
    
    /**
     * 发送买入或卖出cbas统计
     */
    private void sendCbas(String frameName, String windowName)
    {
        // Builds the event name as prefix, frame name, then "." and window name, skipping empty
        // parts, and logs it.
        String cbas = getCbasPrefix();
        if (!TextUtils.isEmpty(frameName))
        {
            cbas += frameName;
        }
        if (!TextUtils.isEmpty(windowName))
        {
            cbas += "." + windowName;
        }
        CbasTracker.logStockEventWithSwitch(1,
                cbas, null, false);
    }

    /**
     * True when the transfer mode contains either of two resource texts and judgeStockIsGP accepts
     * the code.
     */
    @Deprecated
    private boolean isShowExt(String zrfs, String gpdm) {
        if (TextUtils.isEmpty(zrfs)) {
            return false;
        }
        boolean ggjjzrCondition = zrfs.contains(getResources().getString(R.string.gz_gpjj_jjzr))
                 || zrfs.contains(getResources().getString(R.string.gz_gpjj_jhjj));
        return ggjjzrCondition && judgeStockIsGP(gpdm);
    }

    /**
     * True for transfer codes "C" or "B" together with a code accepted by judgeStockIsGP.
     */
    private boolean isShowExtNew(String zrfsCode, String gpdm) {

        if (TextUtils.isEmpty(zrfsCode)) {
            return false;
        }
        boolean b = ("C".equals(zrfsCode) || "B".equals(zrfsCode)
                ) && judgeStockIsGP(gpdm);
        return b;
    }

    /**
     * 判断当前的代码是否属于股票（非400、420开头）
     */
    private boolean judgeStockIsGP(String stockcode) {

        if (TextUtils.isEmpty(stockcode)) {
            return false;
        }
        if (stockcode.startsWith("400")) {
            return false;
        } else {
            return !stockcode.startsWith("420");
        }
    }

    /**
     * Treats null or empty protocol-field text as missing.
     */
    private boolean isNullStock(String stockCode) {

        if ("".equals(stockCode) || stockCode == null) {
            return true;
        }
        return false;
    }

	/**设置控件数据显示
	 * @param ctrlStruct  控件数据
	 */
	@SuppressLint("SetTextI18n")
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
		// Copies one ctrl reply into the page. The first reply after a return from background is
		// skipped when an earlier request had succeeded, which also ends background mode. Most
		// values arrive as "label\nvalue" and the part after the first newline is taken; a value
		// with no newline is used whole.
		if (mIsFromBackground && mIsStockInfoRequestSuccessful) {
			mIsFromBackground = false;
			return;
		}

		if (ctrlStruct == null) {
			return;
		}
		// 股票名字
		mStrStockName = ctrlStruct.getCtrlContent(2103);// 返回：股票名称\n股票名称
		if (mStrStockName != null) {// 是否为空
			String[] split = mStrStockName.split("\n");
			if (split.length > 1) {
				mStrStockName = split[1];// 股票名字
			}
			if (mTvStockName != null) {// 是否为空
				mTvStockName.setVisibility(View.VISIBLE);
				mTvStockName.setText(mStrStockName);// 显示股票名字
				// The stratification type is shown only with a non-empty name and a single-line
				// value.
				String stratificationType = ctrlStruct.getCtrlContent(45337);// 获取分层类型
				if(!TextUtils.isEmpty(stratificationType)){
					String[] type = stratificationType.split("\n");
					if(type.length>1){
						stratificationType = type[1];
					}
					if (!TextUtils.isEmpty(mStrStockName)&& !TextUtils.isEmpty(stratificationType)) {
						if(!stratificationType.contains("\n")){
							mTvStratificationType.setText(stratificationType);
						}
					}
				}
			}
		}
		// The decimal count from the code prefix decides how limit and order prices are padded by
		// displayPrice.
		int floatingPoint = 3;//小数点默认为3位
		if(mTvAutoStockCode!=null){
			floatingPoint = decimals(mTvAutoStockCode.getText().toString());//获取小数点位数
		}
		// 跌停价格
		mStrMinPrice = ctrlStruct.getCtrlContent(36617);// 返回：最小价格\n最小价格
		if (mStrMinPrice != null) {
			String[] split = mStrMinPrice.split("\n");
			if (split.length > 1) {
				mStrMinPrice = displayPrice(split[1], floatingPoint);
			}
			if(mTvDownLimitPrice != null){
				// The down-limit row shows the limit in green and sets mStockIsGZ false; the
				// interest branch below reuses the same row in red and sets it true, so with both
				// values present the interest wins.
				mStockIsGZ = false;
				final int color = ThemeManager.getColor(getContext(),R.color.new_green);
				mTvDownLimitPriceTitle.setText("跌停");
				mTvDownLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvDownLimitPrice.setText(mStrMinPrice);
				mTvDownLimitPrice.setTextColor(color);
			}
		}
		
		
		
		
		// 股票利息
		mStrInterest = ctrlStruct.getCtrlContent(36657);// 返回：利息\n利息
		if (mStrInterest != null) {
			String[] split = mStrInterest.split("\n");
			if (split.length > 1) {
				mStrInterest = split[1];
			}
			if(mTvDownLimitPrice != null){
				mStockIsGZ = true;
				final int color = ThemeManager.getColor(getContext(),R.color.new_red);
				mTvDownLimitPrice.setTextColor(color);
				mTvDownLimitPriceTitle.setText("利息");
				mTvDownLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvDownLimitPrice.setText(mStrInterest);
			}
		}
		
		
		// 最大价格，即涨停价格
		mStrMaxPrice = ctrlStruct.getCtrlContent(36616);// 返回：最大价格\n最大价格
		// The up-limit and full-price branches share the up row the same way; since the flag is
		// written in the order min, interest, max, full, a reply with interest and max but no full
		// price ends with mStockIsGZ false.
		if (mStrMaxPrice != null) {
			String[] split = mStrMaxPrice.split("\n");
			if (split.length > 1) {
				mStrMaxPrice = displayPrice(split[1], floatingPoint);
			}
			if(mTvUpLimitPrice != null){
				final int color = ThemeManager.getColor(getContext(),R.color.new_red);
				mStockIsGZ = false;
				mTvUpLimitPriceTitle.setText("涨停");
				mTvUpLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvUpLimitPrice.setText(mStrMaxPrice);
				mTvUpLimitPrice.setTextColor(color);
			}
		}
		
		if (mPriceLimitView != null) {
			mPriceLimitView.setLimit(mStrMaxPrice, mStrMinPrice);
		}
		if (mProtectedPriceLimitView!=null) {
			mProtectedPriceLimitView.setLimit(mStrMaxPrice, mStrMinPrice);
		}
		// 全价
		mStrFullPrice = ctrlStruct.getCtrlContent(36656);// 返回：全价\n全价
		if(mStrFullPrice!= null){
			String[] split = mStrFullPrice.split("\n");
			if (split.length > 1) {
				mStrFullPrice = split[1];
			}
			if(mTvUpLimitPrice != null){
				final int color = ThemeManager.getColor(getContext(),R.color.new_red);
				mStockIsGZ = true;
				mTvUpLimitPriceTitle.setText("全价");
				mTvUpLimitPriceTitle.setVisibility(View.VISIBLE);
				mTvUpLimitPrice.setText(mStrFullPrice);
				mTvUpLimitPrice.setTextColor(color);
			}
		}
		
		if (!mIsBuyState) {
			// 可卖
			mStrMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36620);// 返回：可卖数量\n可卖数量后面的单位
			// With three or more parts, empty first and second parts mean the count sits in part
			// three with the default unit; otherwise part two is the count and part three the
			// unit: "x\n500\nU" gives 500 and U, "\n\n800" gives 800. Two parts give the second as
			// count, and a single part gives "0".
			if (mStrMaxAvailableBuyValue != null) {
				String[] split = mStrMaxAvailableBuyValue.split("\n");
				if (split.length > 1) {
					if (split.length > 2) {
						if(TextUtils.isEmpty(split[0])&&TextUtils.isEmpty(split[1])){
							mStrMaxAvailableBuyValue = split[2];
							mStrUnit = "股";
						}else{
							mStrMaxAvailableBuyValue = split[1];
							mStrUnit = split[2];
						}
					}else {
						mStrMaxAvailableBuyValue = split[1];
						mStrUnit = "股";
					}
				}else {
					mStrMaxAvailableBuyValue = "0";
					mStrUnit = "股";
				}
				if(mTvAvailableTransaction!=null) {
				    if(mWjstype == 0){
                        mStrUnit = "份";
                    }
                }
				// The parsed count goes through handler message 12, which updates
				// mCouldBuyOrSaleCount and the label.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(12, mStrMaxAvailableBuyValue);
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// 可买
			mStrMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36614);// 返回：可买数量\n可买数量后面的单位
			// Buy parsing matches the sell side except that a single part keeps the raw text,
			// which message 12 then tries to parse.
			if (mStrMaxAvailableBuyValue != null) {
				String[] split = mStrMaxAvailableBuyValue.split("\n");
				if (split.length > 2) {
					if(TextUtils.isEmpty(split[0])&&TextUtils.isEmpty(split[1])){
						mStrMaxAvailableBuyValue = split[2];
						mStrUnit = "股";
					}else{
						mStrMaxAvailableBuyValue = split[1];
						mStrUnit = split[2];
					}
				}else {
					if (split.length > 1) {
						mStrMaxAvailableBuyValue = split[1];
					}
					mStrUnit = "股";
				}
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(12,
							mStrMaxAvailableBuyValue);
					msg.arg1 = 1;// 标识可买
					mHandler.sendMessage(msg);
				}
			}
		}
		
		
		//股票是否盈
		String isYxg = ctrlStruct.getCtrlContent(35335);
		if(!TextUtils.isEmpty(isYxg)&&!"fyxg".equals(isYxg)){
			mIsYxg = true;
		}else{
			mIsYxg = false;
		}

		
		// 本方席位
		mStrBfxw = ctrlStruct.getCtrlContent(35541);// 返回：席位信息
		// The placeholder keeps a seat entry in the table; in block trading the quote view is
		// asked to re-notify its data listeners, which include this component, so the table is
		// rebuilt with the new seat text.
		if (TextUtils.isEmpty(mStrBfxw)) {
			mStrBfxw = "本方席位 --";
		}
		if (mStrBfxw != null) {
			mStrBfxw = mStrBfxw.replace("\n", "");
			if (mStockWDMMView != null && mIsBlockTrading) {
					mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();// 通知席位号改变
			}
		}

		// 转让方式
		if(mIsNotFromZrfsChange){
			mStrzrfs = ctrlStruct.getCtrlContent(35329);// 返回结果：转让方式
			if (mStrzrfs != null) {
				mStrzrfs = mStrzrfs.replace("\n", "");

			}
			// 转让参考代码
			mStrzrfsCode = ctrlStruct.getCtrlContent(35540);// 返回结果：转让方式对应的参考代码
			if (mStrzrfsCode != null) {
				mStrzrfsCode = mStrzrfsCode.replace("\n", "");
			}
            if(getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)){
				// With the resource flag on, a missing code for the gz_gpjj_jhjjzr mode is taken
				// as "C", and a known code re-notifies the quote view and applies setSbValueNew on
				// the UI thread. Without the flag, the mode text is matched by setSbValue in a
				// posted runnable.
				if (mStrzrfsCode==null &&getResources().getString(R.string.gz_gpjj_jhjjzr).equals(mStrzrfs)) {
                    mStrzrfsCode = "C";
                }

				if (mStrzrfsCode!= null) {
					if (mStockWDMMView != null) {
						mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();// 通知转让方式改变
					}
					UiThreadHelper.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (mTvDeclarationType != null) {
								mTvDeclarationType.setText(mStrzrfs);
								setSbValueNew(mStrzrfsCode);
							}
						}
					});
				}
			}else{
				if (mStrzrfs != null) {
					if (mStockWDMMView != null) {
						mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();//通知转让方式改变
					}
					post(new Runnable() {// 申报类型,修改下拉样式，便于获取和设置
						@Override
						public void run() {
							if (mTvDeclarationType != null) {
								mTvDeclarationType.setText(mStrzrfs);
								setSbValue(mStrzrfs);
							}
						}
					});
				}

			}
            // 申报类型选项
            String sjcl = ctrlStruct.getCtrlContent(35537);
            Logger2.debug(TAG, "sjcl: " + sjcl);
            // Non-empty option text replaces the declaration arrow with the option label and
            // selects the first option; handleLxjjSblx returns a non-null list for any text that
            // is still non-empty after newlines are removed, so the arrow stays only when that
            // text is empty.
            if (!TextUtils.isEmpty(sjcl)) {
                handleLxjjSblx(sjcl.replace("\n", ""));
                if (sjclList != null) {
                    mIvShowTransferDialog.setVisibility(View.GONE);
                    tvLxjjSblx.setVisibility(View.VISIBLE);
                    sjclIndex = 0;
                    onLxjjSblxSelected(sjclIndex);
                } else {
                    mIvShowTransferDialog.setVisibility(View.VISIBLE);
                    tvLxjjSblx.setVisibility(View.GONE);
                }
            } else {
                mIvShowTransferDialog.setVisibility(View.VISIBLE);
                tvLxjjSblx.setVisibility(View.GONE);

            }

        }
	
		// Restored here so only the reply to one declaration switch skips the transfer-mode block.
		mIsNotFromZrfsChange = true;	

		// 申报类型
		String sbValue = ctrlStruct.getCtrlContent(35336);// 返回结果：申报类型\n申报类型
		if (sbValue != null) {
			"".equals(sbValue);
		}
		
		if(mShowTpTip){	
			showAlertDialogMessage(ctrlStruct.getCtrlContent(35337));				
			mShowTpTip = false;
		} 

		// 委托价格
		String priceCallback = ctrlStruct.getCtrlContent(2127);// 返回：委托价格
		// The server price is padded to the code's decimals, or to 2 when mWjstype is 0, and
		// written with mIsPriceChangeFormHQQuery raised so that edit sends no further count
		// request. The step then adapts to that price, or to the field's current text when no
		// price came back.
		if (priceCallback != null) {
			String[] priceCallbackPart = priceCallback.split("\n");
			if (priceCallbackPart.length > 1) {
				priceCallback = displayPrice(priceCallbackPart[1],floatingPoint);
                // 价格保留两位小数
                if(mWjstype == 0){
                    priceCallback = displayPrice(priceCallback, 2);
                }
				if (mEtStockPrice != null) {
					mIsPriceChangeFormHQQuery = true;
					mEtStockPrice.setText(priceCallback);
				}
			}
			setAddAndSubButtonText(priceCallback);
		} else {
			setAddAndSubButtonText(mEtStockPrice.getText().toString());
		}

		// 账户选择
		String tvAccountCallback = ctrlStruct.getCtrlContent(45338);
		// A non-empty account replaces the title account text and shows it; a value made only of
		// newlines hides it.
		if(!TextUtils.isEmpty(tvAccountCallback)){
			tvAccountCallback = tvAccountCallback.replace("\n", "");
			if(tvAccountCallback.length()>0){
				mTvAccount.setText(tvAccountCallback);
				if (mTvAccount.getVisibility() == View.GONE) {
					mTvAccount.setVisibility(View.VISIBLE);
				}
			} else {
				if (mTvAccount.getVisibility() == View.VISIBLE) {
					mTvAccount.setVisibility(View.GONE);
				}
			}
		}
		
		// 最小交易量
        String strStockBuyAccount= ctrlStruct.getCtrlContent(35538);
        Logger2.debug(TAG, "minStockBuyVolume: " + strStockBuyAccount);
		// Missing or unparsable values store 0, which the getters replace with the 100 or 1000
		// defaults.
		if(!TextUtils.isEmpty(strStockBuyAccount)){
			strStockBuyAccount= strStockBuyAccount.replace("\n", "");
			try {
                mStockVolumeTransactionMinValue = Integer.parseInt(strStockBuyAccount);
            } catch (NumberFormatException e) {
                mStockVolumeTransactionMinValue = 0;
            }
		}else{
            mStockVolumeTransactionMinValue = 0;
        }

        // 交易量单位
        String strStockBuyAccountUnint= ctrlStruct.getCtrlContent(35539);
        Logger2.debug(TAG, "stockVolumeBuyUnit: " + strStockBuyAccountUnint);
        if(!TextUtils.isEmpty(strStockBuyAccountUnint)){
            strStockBuyAccountUnint= strStockBuyAccountUnint.replace("\n", "");
            try {
                mStockVolumeTransactionUnit = Integer.parseInt(strStockBuyAccountUnint);
            } catch (NumberFormatException e) {
                mStockVolumeTransactionUnit = 0;
            }
        }else{
            mStockVolumeTransactionUnit = 0;
        }
	}
	
	
	/**
	 * 设置控制布局按钮是否可见
	 */
	private boolean setCtrlVisibility(boolean isFromWdmm) {
		// Acts only in the search layout, where the quote view is gone: it restores the entry
		// layout and returns true so the back handlers report the key as handled.
		if(mStockWDMMView.getVisibility() == View.GONE){
			shrinkAET();
			hiddenListView(isFromWdmm);
			return true;
		}
		return false;
	}
	
	/**
	 * 设置+，-默认背景
	 */
	private void setPriceDefaultBackground(){
		// Sets the price and volume +/- buttons to the mode's selectors.
		int buySubBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
		int buyAddBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
		int saleSubBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
		int saleAddBgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
		if(mIsBuyState){
			mTvContentPriceSub.setBackgroundResource(buySubBgRes);
			mTvStockNumberSub.setBackgroundResource(buySubBgRes);
			mTvContentPriceAdd.setBackgroundResource(buyAddBgRes);
			mTvStockNumberAdd.setBackgroundResource(buyAddBgRes);
		}else{
			mTvContentPriceSub.setBackgroundResource(saleSubBgRes);
			mTvStockNumberSub.setBackgroundResource(saleSubBgRes);
			mTvContentPriceAdd.setBackgroundResource(saleAddBgRes);
			mTvStockNumberAdd.setBackgroundResource(saleAddBgRes);
		}
	
	}
	
	/**
	 * 根据转让方式来显示申报类型
	 * @param value 拿到的转让方式值
	 */
	private void setSbValue(String value) {
		// Block trading uses the fixed block arrays. Otherwise value is matched against
		// zxqygz_zrfs_value: index 0 selects the protocol arrays and any other match the yxg or
		// not-yxg arrays, while no match keeps the previous array. The first entry is applied
		// unless a title refresh asked to keep the current type.
		if(mIsBlockTrading){//是大宗交易
			if(mIsBuyState){
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_block_trading);// 买入申报类型键值        
			}else{			
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_block_trading);// 卖出申报类型键值    
			}
			updateButton(mDeclarationTypeValue, 0);
		}else{//不是大宗交易	
			String[] zrfsValueArr = getResources().getStringArray(R.array.zxqygz_zrfs_value);// 转让方式键值
			for (int i = 0; i < zrfsValueArr.length; i++) {
				if(zrfsValueArr[i].equals(value)){
					if(mIsBuyState){
						if(i==0){
							mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_xyzr); // 买入申报类型键值
						}else{
							if(mIsYxg){//判断是否是盈型股
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr); // 买入申报类型键值
							}else{
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg); // 买入申报类型键值
							}
						}
					}else{			
						if(i==0){
							mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_xyzr);// 卖出申报类型键值    
						}else{
							if(mIsYxg){//判断是否是盈型股
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr);// 卖出申报类型键值    
							}else{
								mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);// 卖出申报类型键值    
							}
						}			
					}
					if(!mIsRefresh){
						updateButton(mDeclarationTypeValue, 0);
					}
					mIsRefresh = false;
				}
			}
		}		
	}
	
	/**
	 * 根据转让方式来显示申报类型
	 * @param value 拿到的转让方式值
	 */
	private void setSbValueNew(String value) {
		// 设置值先初始化下，防止没有找到对应的value导致最后获取到默认的申报类型
		mDeclarationTypeValue = new String[]{" "};
		// Code "T" picks the protocol arrays and "M" or "C" the yxg or not-yxg arrays; any other
		// code leaves the single-space array, which still feeds the popup.
		if(mIsBlockTrading){//是大宗交易
			if(mIsBuyState){
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_block_trading);// 买入申报类型键值        
			}else{
				mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_block_trading);// 卖出申报类型键值
			}
			updateButton(mDeclarationTypeValue, 0);
		}else{//不是大宗交易
			boolean isFind = false;
			if(mIsBuyState){
				if("T".equals(value)){//协议转让
					mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_xyzr); // 买入申报类型键值
					isFind = true;
				} else if("M".equals(value)||"C".equals(value)){
					if(mIsYxg){//判断是否是盈型股
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr); // 买入申报类型键值
					}else{
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg); // 买入申报类型键值
					}
					isFind = true;
				}
			}else{
				if("T".equals(value)){//协议转让
					mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_xyzr);// 卖出申报类型键值
					isFind = true;
				} else if("M".equals(value)||"C".equals(value)){
					if(mIsYxg){//判断是否是盈型股
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr);// 卖出申报类型键值
					}else{
						mDeclarationTypeValue = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);// 卖出申报类型键值    
					}
					isFind = true;
				}
			}
			if(isFind){
				if(!mIsRefresh){
					updateButton(mDeclarationTypeValue, 0);
				}
				mIsRefresh = false;
			}
		}
	}
	
	/**
	 * 股票价格输入框选中时设置的内容，光标指针位置为最后一个位置
	 * @param textView
	 */
	private void setSelection(EditText textView){
		if (textView != null) {
			Editable etable = textView.getText();
			if (etable != null) {
				String content = etable.toString();
				if (content != null) {
					Selection.setSelection(etable, content.length());
				}
			}
		}
	}

    /**
     * Colors the inputs red or blue by mode and sets the price +/- buttons gray;
     * updateCalculateColor replaces the gray once a code is present.
     */
    private void setTransactionDetailColor() {
        int buyStock = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
        int saleStock = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg);
        if (mIsBuyState) {
            mRlStockVolume.setBackgroundResource(buyStock);
            mRlStockPrice.setBackgroundResource(buyStock);
            mTvAutoStockCode.setBackgroundResource(buyStock);
            spinnerShijiaWeituo.setBackgroundResource(buyStock);
            rlStockProtectedPrice.setBackgroundResource(buyStock);
            tvLxjjSblx.setBackgroundColor(getResources()
                    .getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_red));
        } else {
            mRlStockVolume.setBackgroundResource(saleStock);
            mRlStockPrice.setBackgroundResource(saleStock);
            mTvAutoStockCode.setBackgroundResource(saleStock);
            spinnerShijiaWeituo.setBackgroundResource(saleStock);
            rlStockProtectedPrice.setBackgroundResource(saleStock);
            tvLxjjSblx.setBackgroundColor(getResources()
                    .getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
        }
        mTvContentPriceSub.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray));
        mTvContentPriceAdd.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray));
    }

    /**
     * Shows every protocol row: other account, other seat and appointment number.
     */
    private void showAccounts() {
        mLlProtocolInfo.setVisibility(View.VISIBLE);
        mLlOtherAccounts.setVisibility(View.VISIBLE); // 其他账号
        mLlOtherSeat.setVisibility(View.VISIBLE); // 其他席位
        mLlAppointmentNumber.setVisibility(View.VISIBLE); // 预约号
    }

    /**
     * Shows a risk warning with continue and cancel; continue sends request 2617 to frame 1835,
     * the value of TUISHI_CONFRIM_PAGEID, and both buttons close the dialog.
     */
    private void showAlertDialog(StuffTextStruct stuffTexgetStructt) {
        if (stuffTexgetStructt == null) {
            return;
        }
        String content = stuffTexgetStructt.getContent();
        if (content == null) {
            return;
        }
        String title = getResources().getString(R.string.danger_prompt);
        String yesButton = getResources().getString(R.string.continue_buy);
        String noButton = getResources().getString(R.string.button_cancel);
        final HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), title,
                (CharSequence) content, noButton, yesButton);
        final Dialog dialog = hexinDialog;
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(2617, 1835, getInstanceId(),
                        "");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        hexinDialog.show();
    }

    /**
     * A null struct shows nothing, and the string overload ignores empty content.
     */
    private void showAlertDialogMessage(StuffTextStruct stuffTextStruct) {

        if (stuffTextStruct == null) {
            return;
        }
        String message = stuffTextStruct.getContent();

        showAlertDialogMessage(message);
    }

    /**
     * Same popup as showPopWindow but placed at the bottom center of the anchor's window; a null
     * or empty array shows nothing.
     */
    private void showBottomPopWindow(View anchor, String[] popArray,
                                     int defalutSelect, String caption) {
        if (popArray != null && popArray.length > 0) {
            mHexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                    getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            mHexinSpinnerExpandView.setAdapter(getContext(), popArray, defalutSelect,
                    this);
            mPopupWindow = new PopupWindow(anchor);
            float mMarginLeft = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_left);
            float mMarginTop = getResources().getDimension(
                    R.dimen.weituo_login_popwindow_margin_top);
            mPopupWindow.setWidth(anchor.getWidth() + (int) (mMarginLeft * 2));
            mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setContentView(mHexinSpinnerExpandView);
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mHexinSpinnerExpandView != null) {
                        mHexinSpinnerExpandView.clearData();
                        mHexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    /**
     * Sets mIsDzTrade from an exact match with the two block labels, then picks rows by substring:
     * a label containing the zr_show_three or zr_show_dazong text, or block trading, shows every
     * protocol row; one containing zr_show_two shows the block without the other-account row and,
     * when configured, without the seat; anything else hides the block. A label containing
     * zr_show_shijia swaps the price field for the option button and protected price.
     */
    private void showExtraUiBySBLX(String sblx) {
        String zrfs1 = getResources().getString(R.string.zr_show_dazong);
        String zrfs2 = getResources().getString(R.string.zr_show_three);
        String zrfs3 = getResources().getString(R.string.zr_show_two);
        if (TextUtils.equals(sblx, getResources().getString(R.string.zr_show_dazong_mairu))
                || TextUtils.equals(sblx, getResources().getString(R.string.zr_show_dazong_maichu))) {
            mIsDzTrade = true;
        } else {
            mIsDzTrade = false;
        }
        if (mStockWDMMView != null) {
            mStockWDMMView.reNotifyStockWDMMDataChangeListenerList();
        }

        if (sblx.contains(zrfs2) || sblx.contains(zrfs1) || mIsBlockTrading) {
            showAccounts();
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.VISIBLE);
        } else if (sblx.contains(zrfs3)) {
            // For qsId "23" the method returns here, so protocol rows and price area keep their
            // previous state.
            if ("23".equals(QsInfoManager.getInstance().qsId)) {
                return;
            }
            mLlProtocolInfo.setVisibility(View.VISIBLE);
            mLlOtherAccounts.setVisibility(View.GONE);
            findViewById(R.id.divider_appointment_and_account).setVisibility(View.GONE);
            if (mIsHideCjqeXwh) {
                mLlOtherSeat.setVisibility(View.GONE); // 其他席位
            }
        } else {
            mLlProtocolInfo.setVisibility(View.GONE);
        }
        // The option button shows the first market-price choice and the index is reset to 0.
        if (sblx.contains(getResources().getString(R.string.zr_show_shijia))) {
            mRlStockPrice.setVisibility(GONE);
            contentShijiaWeituo.setVisibility(View.VISIBLE);
            sjclIndex = 0;
            if (sjclList != null && !sjclList.isEmpty()) {
                spinnerShijiaWeituo.setText(sjclList.get(0).first);
            }
            rlStockProtectedPrice.setVisibility(View.VISIBLE);
        } else {
            rlStockProtectedPrice.setVisibility(View.GONE);
            contentShijiaWeituo.setVisibility(GONE);
            mRlStockPrice.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the declaration-type list below the anchor, widened by the left margin on each side
     * and shifted left and up by the margins; a null or empty array shows nothing.
     */
    private void showPopWindow(View anchor, String[] popArray,
                               int defalutSelect, String captionOld) {
        if (popArray == null || popArray.length <= 0) {
            return;
        }
        mHexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        mHexinSpinnerExpandView.setAdapter(getContext(), popArray, defalutSelect, this);
        mPopupWindow = new PopupWindow(anchor);
        float mMarginLeft = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_left);
        float mMarginTop = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_top);
        mPopupWindow.setWidth(anchor.getWidth() + (int) (2 * mMarginLeft));
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(mHexinSpinnerExpandView);
        mPopupWindow.showAsDropDown(anchor, -(int) mMarginLeft,
                -(int) mMarginTop);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mHexinSpinnerExpandView != null) {
                    mHexinSpinnerExpandView.clearData();
                    mHexinSpinnerExpandView = null;
                }
            }
        });
    }

    /**
     * Leaves the search layout by showing the quote view, transaction type, trade area and name
     * again, and passes the current prices to both limit views.
     */
    private void shrinkAET() {
        mIsSearchViewMode = false;
        mStockWDMMView.setVisibility(View.VISIBLE);
        mFlFiveTransaction.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mRlTransaction.setVisibility(View.VISIBLE);
        mRlTransationType.setVisibility(View.VISIBLE);
        mTvStockName.setVisibility(View.VISIBLE);

        if (mPriceLimitView != null) {
            mPriceLimitView.notifyPirce(mEtStockPrice.getText()
                    .toString());
        }
        if (mProtectedPriceLimitView != null) {
            mProtectedPriceLimitView.notifyPirce(etStockProtectedPrice.getText()
                    .toString());
        }

    }

    /**
     * Enters the search layout by hiding the quote view, name, transaction type, trade area and
     * both limit views.
     */
    private void stretchAET() {
        mIsSearchViewMode = true;
        mStockWDMMView.setVisibility(View.GONE);
        mFlFiveTransaction.setVisibility(View.GONE);
        mTvStockName.setVisibility(View.GONE);
        mRlTransationType.setVisibility(View.GONE);
        mRlTransaction.setVisibility(View.GONE);
        if (mPriceLimitView != null) {
            mPriceLimitView.setVisibility(View.GONE);
        }
        if (mProtectedPriceLimitView != null) {
            mProtectedPriceLimitView.setVisibility(View.GONE);
        }
    }

    /**
     * In market-price mode the trade area needs code, volume and protected price; otherwise
     * isInputContentEmpty decides.
     */
    private void updateBtnColor(boolean isBuy) {
        if (isLxjjShijiaSblx()) {
            boolean isNull = TextUtils.isEmpty(mTvAutoStockCode.getText()
                    .toString())
                    || TextUtils.isEmpty(mEtStockVolume.getText().toString())
                    || TextUtils.isEmpty(etStockProtectedPrice.getText().toString());
            if (!isNull) {
                updateBtnColor(isBuy, true);
            } else {
                updateBtnColor(isBuy, false);
            }
            return;
        }
        updateBtnColor(isBuy, !isInputContentEmpty());
    }

    /**
     * Applies texts[index] as button text, extra rows and title from the UI queue; a null or empty
     * array changes nothing.
     */
    private void updateButton(final String[] texts, final int index) {
        if (texts == null) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (texts != null && texts.length > 0) {
                    ((TextView) findViewById(R.id.btn_transaction)).setText(
                            texts[index]);
                    showExtraUiBySBLX(texts[index]);
                    mTvTitle.setText(texts[index]);
                }
            }
        });
    }

    /**
     * With no code, the +/- buttons turn gray and the declaration arrow becomes unclickable; with
     * a code they take the mode's selectors, protected-price buttons included, and the arrow
     * becomes clickable.
     */
    private void updateCalculateColor(boolean isBuy) {
        String stockCode = mTvAutoStockCode.getText().toString();
        String price = mEtStockPrice.getText().toString();
        String volume = mEtStockVolume.getText().toString();
        int add = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_add);
        int sub = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_buy_sub);
        int addSellState = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_add);
        int subSellState = ThemeManager.getDrawableRes(getContext(), R.drawable.selector_weituo_zxqygz_sale_sub);
        int addDefualt = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_add_gray);
        int subDefualt = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_zxqygz_sub_gray);
        if (TextUtils.isEmpty(stockCode)) {
            mTvContentPriceAdd.setBackgroundResource(addDefualt);
            mTvContentPriceSub.setBackgroundResource(subDefualt);
            mTvStockNumberAdd.setBackgroundResource(addDefualt);
            mTvStockNumberSub.setBackgroundResource(subDefualt);
            mIvShowTransferDialog.setClickable(false);
        } else {
            if (isBuy) {
                mTvContentPriceAdd.setBackgroundResource(add);
                mTvContentPriceSub.setBackgroundResource(sub);
                mTvStockNumberAdd.setBackgroundResource(add);
                mTvStockNumberSub.setBackgroundResource(sub);
                tvContentProtectedPriceAdd.setBackgroundResource(add);
                tvContentProtectedPriceSub.setBackgroundResource(sub);

            } else {
                mTvContentPriceAdd.setBackgroundResource(addSellState);
                mTvContentPriceSub.setBackgroundResource(subSellState);
                mTvStockNumberAdd.setBackgroundResource(addSellState);
                mTvStockNumberSub.setBackgroundResource(subSellState);
                tvContentProtectedPriceAdd.setBackgroundResource(addSellState);
                tvContentProtectedPriceSub.setBackgroundResource(subSellState);

            }

            mIvShowTransferDialog.setClickable(true);
        }
    }

    /**
     * Refreshes the holdings list with 3301 in buy mode and 3302 in sell mode, the same ids the
     * edit requests use.
     */
    private void updateWeiTaoChiCanStockList() {
        if (mIsBuyState) {
            mLvStockHoldingsStockList
                    .requestByRefreshByFrameid(3301);
        } else {
            mLvStockHoldingsStockList
                    .requestByRefreshByFrameid(3302);
        }
    }

    /**
     * 清除股票信息 及输入的委托内容
     *
     * @param clearCode 清除股票代码
     */
    public void clear(boolean clearCode) {
        // 清空股票名称信息
        if (mWjstype == 0) {
            // Returns fields, labels and options to the empty state; with clearCode false the code
            // text stays and only its gravity follows it. Block trading shows the account and seat
            // rows again right after the block is hidden, and the last step restores the default
            // title and button label.
            mTvStockName.setText("");
        } else {
            mTvStockName.setText(getResources().getString(
                    R.string.zxqygz_stock_name));
        }
        // 重置委托类型信息(申报类型，转入方式，报盘席位)
        mStrzrfs = null;
        mStrzrfsCode = null;
        mStrBfxw = null;
        mIsDzTrade = false;
        if (mPriceIsAdapter == 10000) {
            resetPriceAddOrSubAdapterText();
        }
        mTvDownLimitPriceTitle.setText(getResources().getString(
                R.string.zxqygz_down_limit_price));
        mTvDownLimitPriceTitle.setVisibility(View.GONE);
        mTvUpLimitPriceTitle.setText(getResources().getString(
                R.string.zxqygz_up_limit_price));
        mTvUpLimitPriceTitle.setVisibility(View.GONE);
        mTvDownLimitPrice.setText(getResources().getString(
                R.string.zxqygz_null));
        mTvDownLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTvUpLimitPrice.setText(getResources().getString(R.string.zxqygz_null));
        mTvUpLimitPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTvAccount.setText("");
        mTvAccount.setVisibility(View.GONE);
        mStrMinPrice = null;
        mStrMaxPrice = null;
        if (mPriceLimitView != null) {
            mPriceLimitView.clearLimit();
        }
        // 重置股票价格及数量，可买可卖数量等信息
        if (mProtectedPriceLimitView != null) {
            mProtectedPriceLimitView.clearLimit();
        }
        mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
        if (clearCode) {
            mTvAutoStockCode.setText(null);
        }
        if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
            mTvAutoStockCode.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.CENTER_HORIZONTAL);
        } else {
            mTvAutoStockCode.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
        }
        mEtStockPrice.setText(null);
        mEtStockVolume.setText(null);
        mEtOtherSeat.setText(null);
        mEtAppointmentNumber.setText(null);
        mEtOtherAccounts.setText(null);
        // 重置其它协议信息相关文案
        mLlProtocolInfo.setVisibility(View.GONE);
        if (mLlGpjjContainer != null) {
            mLlGpjjContainer.setVisibility(View.GONE);
        }
        if (mIsBlockTrading) {
            mLlProtocolInfo.setVisibility(View.VISIBLE);
            mLlOtherAccounts.setVisibility(View.VISIBLE);
            mLlOtherSeat.setVisibility(View.VISIBLE); // 其他席位
        }
        mTvAvailableTransactionNumber.setVisibility(View.GONE);
        mTvAvailableTransactionUnit.setVisibility(View.GONE);
        if (mIsBuyState) {
            mTvAvailableTransaction.setText("可买--");
        } else {
            mTvAvailableTransaction.setText("可卖--");
        }
        mTvDeclarationType.setText(getResources().getString(R.string.zxqygz_null));
        mTvStratificationType
                .setText(getResources().getString(R.string.zxqygz_null));
        mTvStockName.setVisibility(View.GONE);
        clearFocus();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy
                .getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setTransStock(null);
        }
        sjclList = null;
        sjclIndex = 0;
        mIvShowTransferDialog.setVisibility(View.VISIBLE);
        tvLxjjSblx.setVisibility(View.GONE);
        rlStockProtectedPrice.setVisibility(GONE);
        contentShijiaWeituo.setVisibility(GONE);
        mRlStockPrice.setVisibility(View.VISIBLE);
        etStockProtectedPrice.setText(null);
        spinnerShijiaWeituo.setText(null);
        mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(),
                R.drawable.weituo_zxqygz_gray));
        initTitleAndTransactionButton();

    }

    /**
     * 股票信息初始化 并根据needHandleCode 是否处理股票代码
     *
     * @param needHandleCode 代码为6位时是否处理股票代码
     */
    public void clearStockInfo(boolean needHandleCode) {
        // A code that is empty or not six characters long clears everything, including the quote
        // view and static stock. A six-character code is reloaded through handleCode with action 6
        // only when needHandleCode is true; onBackground passes false, so such a code and its
        // inputs stay as they are.
        String stockCode = mTvAutoStockCode.getText().toString();
        if (TextUtils.isEmpty(stockCode)
                || (!TextUtils.isEmpty(stockCode) && stockCode.length() != 6)) {
            clear(true);

            mStockWDMMView.clearData();

            mStockInfo = null;
            if (mLlGpjjContainer != null) {
                mLlGpjjContainer.setVisibility(View.GONE);
            }
            return;
        }
        if (needHandleCode) {
            handleCode(stockCode, "", 6);
        }
    }

    /**
     * Builds the title with the mode label, except when returning from background, and hooks the
     * refresh button. A refresh passing the throttle reloads holdings and, with a loaded stock,
     * the quote buffer and the edit request; a non-empty code sets mIsRefresh in either case so
     * the reply keeps the chosen declaration type.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = builder.build(getContext(), null);
        titleStruct.setCenterView(mLlTitle);
        if (!mIsFromBackground) {
            initTitleAndTransactionButton();
        }


        if (mTvStockName.getVisibility() == View.VISIBLE) {
            mTvAutoStockCode.setGravity(19);
        } else {
            mTvAutoStockCode.setGravity(17);
        }
        titleStruct.setBackVisible(true);
        titleStruct.setRightVisible(true);
        builder.setNeedRealnameUpdate(true);
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {
            @Override
            public void refreshOnClick(View view) {
                CbasTracker.logEventObjects(new Object[]{String.format("shuaxin.%s", AccountTypeUtils.getAccountType())});
                if (WeituoAccountManager.getInstance().getWtFlagManager().isRefreshAllowed(System.currentTimeMillis(), mLastRequestTime)) {
                    if (mLvStockHoldingsStockList != null) {
                        mLvStockHoldingsStockList.requestByRefresh();
                    }
                    if (mStockInfo != null) {
                        if (mStockWDMMView != null) {
                            mStockWDMMView.addRequestToRealdataBuff();
                        }
                        mLastRequestTime = System.currentTimeMillis();
                        requestEditStockCode(mStockInfo.mStockCode);
                    }
                }
                if (!TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                    mIsRefresh = true;
                }
            }
        });
        builder.setTitleText((String) null);
        mRefreshButton = (ImageView) titleStruct.getRightView();
        return FrameIdProvider.applyPageRule(titleStruct);
    }

    /**
     * 响应软键盘的输入法操作回调
     */
    public void handleOnImeActionEvent(int keyCode, View source) {
        // On the code field only IME action id 7 is handled: with no suggestions or empty text, a
        // valid code loads with action 8 and an invalid one clears the page through message 13;
        // otherwise the first suggestion is saved and loaded with action 6, and exceptions there
        // are ignored. On protocol fields focus moves from appointment to account to seat, and the
        // seat's action trades while the trade area is clickable.
        if (mTvAutoStockCode == null) return;
        int mEditTextKeyCode = mTvAutoStockCode.getImeActionId();
        if (source == mTvAutoStockCode) {
            if (mEditTextKeyCode == 7) {
                int count = controller.getStockListAdapter().getCount();
                String text = mTvAutoStockCode.getText().toString();
                if (count <= 0 || text == null || "".equals(text)) {
                    String stockCodeString = mTvAutoStockCode.getText().toString();
                    if (StringUtils4.isStockCode(stockCodeString)) {
                        handleCode(stockCodeString, "", 8);
                    } else {
                        mHandler.sendEmptyMessage(13);//代码错误
                    }
                } else {
                    try {
                        StockListItem mItem = controller.getStockListAdapter().getItem(0);
                        String stockCode = mItem.stockCode;
                        int marketId = mItem.marketId;
                        saveCodeToSeachLog(mItem);
                        MiddlewareProxy.updateStockInfoToDb(EQBasicStockInfo.converter(mItem));
                        handleCode(stockCode, Integer.toString(marketId), 6);
                    } catch (Exception e) {
                    }
                }
            }
        } else if (source == mEtAppointmentNumber) {
            mEtOtherAccounts.requestFocus();
        } else if (source == mEtOtherAccounts) {
            mEtOtherSeat.requestFocus();
        } else if (source == mEtOtherSeat && mRlTransaction.isClickable()) {
            doTrade();
        }
    }

    /**
     * Back from the code field: a six-character code is reloaded, anything else clears the page.
     */
    public void handleAutoCodeBack() {
        this.clearStockInfo(true);

    }

    /**
     * Returns whether the keyboard was hidden; false before initSoftKeyBoard has built it.
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * Reads the mode from attribute 0 of the Transaction styleable, defaulting to buy.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray jylx = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
        mIsBuyState = jylx.getBoolean(0, true);
        jylx.recycle();
    }

    public boolean isDigital(String digital) {
        Matcher m = DIGITAL_PATTERN.matcher(digital);
        return m.matches();
    }


    /**
     * Puts a price picked in the quote view into the active price field and moves the cursor to
     * its end; empty and "--" prices are ignored.
     */
    @Override
    public void notifySelectPrice(String jiage) {
        if (jiage == null || "".equals(jiage) || "--".equals(jiage)) {
            return;
        }
        EditText et = getCurrentPriceEditText();
        et.setText(jiage);
        et.requestFocus();
        Editable ett = et.getText();
        if (ett != null) {
            String ettstr = ett.toString();
            if (ettstr != null) {
                Selection.setSelection(ett, ettstr.length());
            }
        }
    }


    /**
     * A stock from the holdings list loads directly with action 3 when its market is known and
     * otherwise after a market lookup; the page scrolls to the top either way.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        clearFocus();
        if (info != null && !TextUtils.isEmpty(info.mMarket)) {
            this.handleCode(info.mStockCode, info.mMarket, 3);
        } else {
            this.requestMarketIdAndClearData(info, 1006);
        }
        mScrollView.smoothScrollTo(0, 0);
    }


    /**
     * 返回事件的处理
     *
     * @return true: 处理过后续不需要再传递了. false:未作处理,则外部需要去做处理
     */
    @Override
    public boolean onBackAction() {
        // In the search layout back restores the entry layout, hides the keyboard, and reloads or
        // clears the code; otherwise it hides the system input method and posts a back action.
        // Both paths return true.
        if (mStockWDMMView.getVisibility() == View.GONE) {
            setCtrlVisibility(true);
            clearFocus();
            hideSoftKeyboard();
            handleAutoCodeBack();
        } else {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            MiddlewareProxy.executorAction(new EQBackAction(1));

        }
        return true;
    }

    /**
     * Pauses the controller, marks the page as backgrounded, closes the keyboard, popup and
     * dialogs, and stops real-time quotes. A six-character code and its inputs are left as they
     * are; any other code text clears the page.
     */
    @Override
    public void onBackground() {

        //停止刷新数据
        controller.pause();
        this.mIsFromBackground = true;
        this.setCtrlVisibility(false);
        if (mSoftKeyboard != null) {
            mSoftKeyboard.dismissKeyboard();
        }
        mStockWDMMView.requestStopRealTimeData();

        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (shiJiaDialog != null && shiJiaDialog.isShowing()) {
            shiJiaDialog.dismiss();
            shiJiaDialog = null;
        }
        if (showingDialog != null && showingDialog.isShowing()) {
            showingDialog.dismiss();
            showingDialog = null;
        }
        clearStockInfo(false);
    }


    /**
     * Price and volume texts are read before dispatch. The first checks are separate ifs, and the
     * rest form one else-if chain attached to the volume-add check; each view matches at most one
     * branch. Price fields step with a maximum length of 8 and volume with 11.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        String jiage = mEtStockPrice.getText().toString();
        String shuliang = mEtStockVolume.getText().toString();

        if (v == mRlTransaction) {
            doTrade();
        }
        if (v == mIvShowTransferDialog) {//转融通申报类型
            hideSoftKeyboard();
            showPopWindow(mRlTransaction, mDeclarationTypeValue, 1, mTvAutoStockCode.getText().toString());
        }
        if (v == tvLxjjSblx) {//连续交价申报类型
            hideSoftKeyboard();
            showLxjjSblxDialog();
        }
        if (v == mTvContentPriceSub) {
            changeValue(mEtStockPrice, jiage, 8, "sub", "double_type");
        }
        if (v == mTvContentPriceAdd) {
            changeValue(mEtStockPrice, jiage, 8, "add", "double_type");
        }
        if (v == mTvStockNumberSub) {
            changeValue(mEtStockVolume, shuliang, 11, "sub", "long_type");
        }
        if (v == mTvStockNumberAdd) {
            changeValue(mEtStockVolume, shuliang, 11, "add", "long_type");
        } else if (v == mTvDownLimitPriceTitle || v == mTvDownLimitPrice) {
            String tempPrice = mTvDownLimitPrice.getText().toString();
            if (StringUtils4.isValidPrice(tempPrice)) {
                EditText et = getCurrentPriceEditText();
                et.setText(tempPrice);
                et.clearFocus();
            }
        } else if (v == mTvUpLimitPriceTitle || v == mTvUpLimitPrice) {
            String tempPrice = mTvUpLimitPrice.getText().toString();
            if (StringUtils4.isValidPrice(tempPrice)) {
                EditText et = getCurrentPriceEditText();
                et.setText(mTvUpLimitPrice.getText());

                et.clearFocus();
            }
        } else if (v == mTvAllStockHoldings || v == mTvOneFourStockHoldings || v == mTvOneThirdStockHoldings
                || v == mTvHalfStockHoldings) {
            if (mTvAvailableTransactionNumber.getVisibility() != View.VISIBLE) {
                return;
            }
            // Position buttons act only once an available count is shown; the tag string is parsed
            // back into the special-key code.
            handleOnHexinSpecialKeyClickedEvent(Integer.valueOf((String) v.getTag()), mEtStockVolume, null, false);
        } else if (v == spinnerShijiaWeituo) {//市价委托
            showShiJiaDialog();
        } else if (v == tvContentProtectedPriceAdd) {
            changeValue(etStockProtectedPrice, etStockProtectedPrice.getText().toString(), 8, "add", "double_type");
        } else if (v == tvContentProtectedPriceSub) {
            changeValue(etStockProtectedPrice, etStockProtectedPrice.getText().toString(), 8, "sub", "double_type");
        }
    }

    /**
     * The title bar's back listener is released while the container is in the background and set
     * to this view again in the foreground.
     */
    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    /**
     * The order is fixed: views and handler first, then data that needs the controller, then
     * config that edits views, then theme.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mIsFromBackground = false;
        this.initView();
        this.initData();
        this.initFunctionConfigure();
        this.initTheme();
    }


    /**
     * Re-runs the once-only initData, resumes the controller, refreshes holdings, leaves the
     * search layout and binds the keyboard. A stock chosen while away replaces the static one,
     * which then restarts the quote view; an empty code ends background mode.
     */
    @Override
    public void onForeground() {
        this.initData();
        controller.resume();
        this.updateWeiTaoChiCanStockList();
        this.hiddenListView(false);
        this.clearFocus();
        this.initSoftKeyBoard();
        if (stockInfo != null) {
            mStockInfo = stockInfo;
        }
        if (mStockInfo != null) {
            mStockWDMMView.setStockInfo(mStockInfo);
            //请求实时行情数据
            mStockWDMMView.request();
        }
        if (TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
            this.mIsFromBackground = false;
        }
    }


    /**
     * The popup closes first. For view id 1, picking the type already shown does nothing; a new
     * type is applied and the volume cleared, and with a positive price and a code longer than
     * five characters the edit request is re-sent marked as a declaration switch.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout rootLayout, int selection, long id, int viewId) {
        mPopupWindow.dismiss();

        switch (viewId) {
            case 1:
                TextView mTvContent = (TextView) rootLayout.findViewById(R.id.yyb_text);
                String tempOldTitle = mBtnTransaction.getText().toString();
                String tempNewTitle = mTvContent.getText().toString();
                if (TextUtils.equals(tempOldTitle, tempNewTitle)) {
                    return;
                }
                onSblxSelected(tempNewTitle);
                mEtStockVolume.setText("");//切换后清空数量

                double price = NumberParser.parseDouble(mEtStockPrice.getText().toString(), 0);
                if (price > 0 && !TextUtils.isEmpty(mTvAutoStockCode.getText().toString())) {
                    mIsNotFromZrfsChange = false;
                    String stockCode = mTvAutoStockCode.getText().toString();
                    if (stockCode.length() > 5) {
                        requestEditStockCode(stockCode);
                    }

                }
                break;
        }
    }


    /**
     * Any pick raises the tip flag. List picks come from history in buy mode or positions in sell
     * mode, while suggestion picks are also saved to history and the database. A stock without a
     * market goes through the market lookup, otherwise handleCode with action 6.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mShowTpTip = true;
        if (parent == mListView) {
            if (mIsBuyState) {
                // 买
                if (controller.getSearchLogListAdapter() == null) {
                    return;
                } else {
                    StockListItem item = controller.getSearchLogListAdapter().getItem(position);
                    this.stockInfo = EQBasicStockInfo.converter(item);
                    saveCodeToSeachLog(item);
                }
            } else {
                // 卖
                if (controller.getPositionsAdapter() == null) {
                    return;
                } else {
                    PositionItem pos = controller.getPositionsAdapter().getItem(position);
                    this.stockInfo = new EQBasicStockInfo(pos.stockName, pos.stockCode);
                }
            }
        } else {
            StockListItem stockItem = controller.getStockListAdapter().getItem(position);
            this.stockInfo = EQBasicStockInfo.converter(stockItem);
            saveCodeToSeachLog(stockItem);
            MiddlewareProxy.updateStockInfoToDb(this.stockInfo);
        }
        if (TextUtils.isEmpty(stockInfo.mMarket)) {
            // --因市场为空，重新请求市场
            requestMarketIdAndClearData(stockInfo, 1006);
        } else {
            this.handleCode(stockInfo.mStockCode, stockInfo.mMarket, 6);
        }
    }

    /**
     * Releases the controller, keyboard, quote view, registry entry, price client and holdings
     * list, then clears the static stock, the handler and the count.
     */
    @Override
    public void onRemove() {
        this.mIsFromBackground = false;
        controller.destroy();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }

        if (mStockWDMMView != null) {
            mStockWDMMView.onRemove();
            mStockWDMMView.removeStockWDMMSelectChangeListner(this);
            mStockWDMMView.setStockWDMMDataChangeListener(null, null);
            mStockWDMMView = null;
        }


        InstanceRegistry.unregister(this);


        if (mClient != null) {
            mClient.onRemove();
            mClient = null;
        }
        if (mLvStockHoldingsStockList != null) {
            mLvStockHoldingsStockList.onRemove();
            mLvStockHoldingsStockList.removeItemClickStockSelectListner(this);
            mLvStockHoldingsStockList = null;
        }

        mStockInfo = null;
        mHandler = null;
        mCouldBuyOrSaleCount = 0;

    }


    /**
     * Each quote update rebuilds the extra-info table from the values the view delivers.
     */
    @Override
    public void onStockWDMMDataChange(String originCode, int[] stockKey, String[] HKPriceData, int[] Pchaobi) {
        this.refreshZRFSData(originCode, stockKey, HKPriceData);
    }


    /**
     * Scrolling the list hides the keyboard; returning false lets the list handle the touch
     * itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int what = event.getAction();
        if (view == mListView) {
            if (MotionEvent.ACTION_MOVE == what) {
                hideSoftKeyboard();
            }
        }
        return false;
    }

    /**
     * Value type 30 carries an IntPair whose start selects an action: 6812 opens frame 1722 and
     * 6813 refreshes holdings. Value type 5 carries menu data, and frames 3288 and 3289 switch the
     * page to block trading with the block declaration arrays. Any EQBasicStockInfo value becomes
     * both the instance and the static stock and raises the tip flag.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam mRuntimeParams) {
        if (mRuntimeParams != null) {
            int valueType = mRuntimeParams.getValueType();
            if (valueType == 30) {
                IntPair pair = (IntPair) mRuntimeParams.getValue();
                int linkageId = pair.getStart();

                switch (linkageId) {
                    case 6812: {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
                        break;
                    }
                    case 6813:
                        hideSoftKeyboard();
                        mLvStockHoldingsStockList.requestByRefresh();
                        break;
                    default:
                        break;
                }
            } else if (valueType == 5) {//更新界面
                int frameId = -1;
                if (mRuntimeParams.getValue() != null) {
                    MenuListViewWeituo.MenuItemData menuItemData = (MenuListViewWeituo.MenuItemData) mRuntimeParams.getValue();
                    frameId = menuItemData.frameId;
                    mTitleOld = menuItemData.title;
                    updateBtnColor(mIsBuyState);
                }
                if (frameId != -1) {
                    if (frameId == 3288 || frameId == 3289) {
                        mIsBlockTrading = true;
                        mIsDzTrade = true;
                        checkBlockTradingTip();
                        if (mIsBuyState) {
                            mDeclarationTypeValueDefault = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
                            mDeclarationTypeValue = mDeclarationTypeValueDefault;
                        } else {
                            mDeclarationTypeValueDefault = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
                            mDeclarationTypeValue = mDeclarationTypeValueDefault;
                        }
                        updateButton(mDeclarationTypeValueDefault, 0);
                    }
                }
            }

            Object object = mRuntimeParams.getValue();
            if (object instanceof EQBasicStockInfo) {
                mShowTpTip = true;
                this.stockInfo = this.mStockInfo = (EQBasicStockInfo) object;
            }
        }
    }


    /**
     * Hands each reply to the handler by type: ctrl replies become message 1 and mark the edit
     * request as answered, tables message 7, and texts go by id: 3004 disables the trade area
     * before its dialog, 3005 shows a message and then clears the page with 13, 3047 shows the
     * risk warning, and other ids go to createDialog. Replies after onRemove are dropped by the
     * null checks.
     */
    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffCtrlStruct) {
            mIsStockInfoRequestSuccessful = true;
            StuffCtrlStruct mStuffCtrlStruct = (StuffCtrlStruct) stuff;
            Message mMessage = Message.obtain();
            mMessage.what = 1;
            mMessage.obj = mStuffCtrlStruct;
            if (mHandler != null) {
                mHandler.sendMessage(mMessage);
            }
        } else if (stuff instanceof StuffTextStruct) {
            StuffTextStruct mStuffTextStruct = (StuffTextStruct) stuff;
            int id = mStuffTextStruct.getId();
            Message mMessage = Message.obtain();
            switch (id) {
                case 3004:
                    mRlTransaction.setClickable(false);
                    mMessage.what = 2;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                    }
                    break;
                case 3005:
                    mMessage.what = 10;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                        mHandler.sendEmptyMessage(13);
                    }
                    break;
                case 3047:
                    mMessage.what = 9;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                    }
                    break;
                default:
                    mMessage.what = 2;
                    mMessage.obj = mStuffTextStruct;
                    if (mHandler != null) {
                        mHandler.sendMessage(mMessage);
                    }

            }
        } else if (stuff instanceof StuffTableStruct) {
            StuffTableStruct mStuffTableStruct = (StuffTableStruct) stuff;
            Message mMessage = Message.obtain();
            mMessage.what = 7;
            mMessage.obj = mStuffTableStruct;
            if (mHandler != null) {
                mHandler.sendMessage(mMessage);
            }

        }

    }

    /**
     * Two-argument constructor, the one layout inflation uses, reads the mode the same way as the
     * three-argument one.
     */
    public TransactionZxgzStock(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    /**
     * Skips init, so mIsBuyState stays false and the page runs in sell mode.
     */
    public TransactionZxgzStock(Context context) {
        super(context);
    }

    /**
     * Without login the page posts the login toast and jumps to login. With a static stock it
     * restarts the quote view; after a background return with an answered request it re-sends the
     * edit request directly, otherwise message 3 clears the page and refills the code before
     * requesting.
     */
    @Override
    public void request() {
        final RuntimeDataManager mruntimedatamanager = MiddlewareProxy.getmRuntimeDataManager();
        if (mruntimedatamanager != null) {
            final boolean mislogin = mruntimedatamanager.isLoginState();
            if (!mislogin) {
                gotoWeituoLoginFirst();
                return;
            }
        }
        if (mStockInfo != null) {
            mStockWDMMView.setStockInfo(mStockInfo);
            mStockWDMMView.request();
            if (mIsFromBackground && mIsStockInfoRequestSuccessful) {
                final String stockCode = mStockInfo.mStockCode;
                requestEditStockCode(stockCode);
            } else {
                final Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = mStockInfo.mStockCode;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 申报方式选择
     */
    public void showLxjjSblxDialog() {
        // Lists the option labels for the mode with the current one checked. Picking a different
        // option applies it, empties price, volume and protected price, resets the available label
        // and, for a code longer than five characters, re-sends the edit request marked as a
        // declaration switch; picking the current option changes nothing.
        final List<LxjjSblxModel> sblxModelList = getLxjjSblxModelList();
        final String[] sblxValues = new String[sblxModelList.size()];
        for (int i = 0; i < sblxModelList.size(); i++) {
            if (mIsBuyState)// 买入
            {
                sblxValues[i] = sblxModelList.get(i).buyLabel;
            } else // 卖出
            {
                sblxValues[i] = sblxModelList.get(i).saleTitle;
            }
        }

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Logger2.debug(TAG, "BUTTON_POSITIVE");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Logger2.debug(TAG, "BUTTON_NEGATIVE");
                        break;
                }
                if (which >= 0) {
                    dialog.dismiss();

                    if (lxjjSblxIndex != which) {
                        onLxjjSblxSelected(which);
                        if (isLxjjShijiaSblx()) {
                            // In market-price mode the amount is hidden, since no watcher computes
                            // it there.
                            mTvAvailableTransactionVolume.setVisibility(View.INVISIBLE);
                        }
                        mEtStockPrice.setText("");
                        mEtStockVolume.setText("");
                        etStockProtectedPrice.setText("");
                        if (mIsBuyState) {
                            mTvAvailableTransaction.setText("可买--");
                        } else {
                            mTvAvailableTransaction.setText("可卖--");
                        }
                        mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                        mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                        mIsNotFromZrfsChange = false;
                        final String stockCode = mTvAutoStockCode.getText().toString();
                        // 请求最大可买卖
                        if (stockCode.length() > 5) {
                            requestEditStockCode(stockCode);
                        }
                    }
                }
            }
        };
        sbfsDialog = createSingleChoiceDialog(getResources().getString(R.string.title_zxqygz_sblx_dialog),
                sblxValues, lxjjSblxIndex, listener);
        sbfsDialog.show();
    }

    /**
     * Lists the market-price choices by label; a pick updates sjclIndex and the button text and
     * calls request() on the price client.
     */
    public void showShiJiaDialog() {
        if (sjclList == null || sjclList.isEmpty()) {
            return;
        }
        String[] labels = new String[sjclList.size()];
        for (int i = 0; i < sjclList.size(); i++) {
            labels[i] = sjclList.get(i).first;
        }
        final DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                    sjclIndex = which;
                    spinnerShijiaWeituo.setText(sjclList.get(sjclIndex).first);
                    dialog.dismiss();
                    if (mClient == null) {
                        mClient = new PriceChangeRequestClient();
                    }
                    mClient.request();
                }
            }
        };
        shiJiaDialog = createSingleChoiceDialog(getResources().getString(R.string.title_sjwtfs_dialog), labels, sjclIndex,
                l);
        shiJiaDialog.show();

    }

    /**
     * Shows a system-info alert with one OK button; empty text shows nothing.
     */
    private void showAlertDialogMessage(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        final String title = getResources().getString(R.string.system_info);
        final String okButtonTxt = getResources().getString(
                R.string.button_ok);
        final Dialog alertDialog = DialogFactory.createAlertDialog(getContext(), title, errorMsg, okButtonTxt);
        Button saveBtn = (Button) alertDialog.findViewById(R.id.ok_btn);
        // 事件监听
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        };
        saveBtn.setOnClickListener(listener);
        alertDialog.show();
    }

    /**
     * The remaining page callbacks return fixed values or have empty bodies.
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {}

    @Override
    public void onActivity() {}

    @Override
    public void onComponentContainerRemove() {}

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {}

    @Override
    public void unlock() {}

    /**
     * Sets the trade area's background and clickability: disabled uses a gray or option-mode
     * drawable, and enabled a red or blue one by mode, with separate drawables while option labels
     * are active.
     */
    private void updateBtnColor(boolean isBuy, boolean bEnable) {
        if (!bEnable) {
            // 不可点击的样式
            if (isLxjjStock()) {
                mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_unclickable));
            } else {
                mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_zxqygz_gray));
            }
            mRlTransaction.setClickable(false);
        } else {
            if (isBuy) {
                if (isLxjjStock()) {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_buy_red_new));
                } else {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_buy));
                }
            } else {
                if (isLxjjStock()) {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.weituo_zxqygz_sale_blue_new));
                } else {
                    mRlTransaction.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.selector_weituo_zxqygz_sale));
                }
            }
            mRlTransaction.setClickable(true);
        }
    }

    /**
     * 价格变化时延迟请求最大可买、可卖数量
     */
    public class PriceChangeRequestClient implements DataReceiver {
        /**
         * The pending send; each new price cancels it before scheduling the next one.
         */
        public ScheduledFuture<?> taskFuture = null;
        public String requestStockPrice;
        /**
         * A price change waits 200 ms, and a later change within that time replaces it.
         */
        public long delay = 200;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        /**
         * Unregisters the client and cancels a pending send.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Registers the client itself, so replies to the price request reach this receive rather
         * than the page's.
         */
        private int getPriceChangeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * Returns null while the trade button still shows the first default declaration entry,
         * which stops the request. Otherwise it sends the code, the price from the active field,
         * the button text, the 2020 flag when configured, and the market-price token in that mode.
         */
        private String getPriceChangeParam() {
            final String price = getCurrentPriceEditText().getText().toString();
            final String modelStr = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
            if (mDeclarationTypeValueDefault != null && mDeclarationTypeValueDefault.length > 0) {
                if (modelStr.equals(mDeclarationTypeValueDefault[0])) {
                    return null;
                }
            }
            final RequestParams requestParams = RequestParamFactory.create();
            requestParams.put(36714, mTvAutoStockCode.getText().toString());
            requestParams.put(36716, price);
            requestParams.put(35331, modelStr);
            if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
                requestParams.put(2020, "gkfxyw");
            }

            if (isLxjjShijiaSblx() && sjclList != null && sjclIndex < sjclList.size()) {
                final String key = sjclList.get(sjclIndex).second;
                requestParams.put(2213, key);
            }
            return requestParams.parseString();
        }

        /**
         * Parses the maximum the same way setCtrlStruct does, then on the UI queue: an empty price
         * field outside market-price mode resets the label, and otherwise the count is posted as
         * message 12 only when the field still holds the requested price, so a reply for an older
         * price is dropped.
         */
        @Override
        public void receive(StuffBaseStruct arg0) {
            Logger2.debug("KOP", "PriceChangeRequestClient receive()");
            if (arg0 instanceof StuffCtrlStruct) {
                final StuffCtrlStruct rs = (StuffCtrlStruct) arg0;
                final int ctl_id_buy = 36614;
                final int ctl_id_sale = 36620;
                int ctl_id_price = ctl_id_buy; // （最大可买）
                if (!mIsBuyState) {
                    ctl_id_price = ctl_id_sale; // （最大可卖）
                }
                mStrMaxAvailableBuyValue = rs.getCtrlContent(ctl_id_price);
                if (mStrMaxAvailableBuyValue != null) {
                    final String[] array = mStrMaxAvailableBuyValue.split("\n");
                    if (array.length > 2) {
                        if (TextUtils.isEmpty(array[0]) && TextUtils.isEmpty(array[1])) {
                            mStrMaxAvailableBuyValue = array[2];
                            mStrUnit = "股";
                        } else {
                            mStrMaxAvailableBuyValue = array[1];
                            mStrUnit = array[2];
                        }
                    } else {
                        if (array.length > 1) {
                            mStrMaxAvailableBuyValue = array[1];
                        }
                        mStrUnit = "股";
                    }
                    if (mLlAvailableTransaction != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (getCurrentPriceEditText().getText().length() == 0 && !isLxjjShijiaSblx()) {
                                    if (mIsBuyState) {
                                        mTvAvailableTransaction.setText("可买--");
                                    } else {
                                        mTvAvailableTransaction.setText("可卖--");
                                    }
                                    mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
                                    mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
                                } else {
                                    if (mWjstype == 0) {
                                        mStrUnit = "份";
                                    }
                                    final String nowPrice = getCurrentPriceEditText().getText().toString();
                                    if (nowPrice.equals(requestStockPrice)) {
                                        Message msg = mHandler.obtainMessage(
                                                12, mStrMaxAvailableBuyValue);
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void request() {

        }

        /**
         * Skips one call right after the page wrote a server price. Otherwise the parameters are
         * built now and sent after the delay, cancelling any pending send: typing "1", "12" and
         * "12.5" within 200 ms of each other sends only the request for "12.5".
         */
        public void requestByPrice(String stockPrice) {
            this.requestStockPrice = stockPrice;
            if (mIsPriceChangeFormHQQuery) {
                mIsPriceChangeFormHQQuery = false;
                return;
            }
            // 请求股票代码对应的最大可买、卖
            final String paramString = getPriceChangeParam();
            if (paramString == null) {
                return;
            }

            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2682, mIsBuyState ? 21782 : 21781, getPriceChangeInstanceId(),
                            paramString, true, false);
                }
            };
            ThreadPoolManager.cancel(taskFuture, true);
            // 创建并执行在给定延迟后启用的ScheduledFuture。
            taskFuture = ThreadPoolManager.getScheduler().schedule(task, delay, unit);
        }
    }

	/**
	 * Created by initView, so it runs on that thread's looper and applies each reply or action to
	 * the views by its what code.
	 */
	@SuppressLint("HandlerLeak")
	public class MyUIHandler extends Handler {
		@Override
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setCtrlStruct((StuffCtrlStruct) msg.obj);
				break;
			case 2:
				createDialog((StuffTextStruct) msg.obj);
				break;
			// Clears everything including the code, writes the code back, and sends the edit
			// request.
			case 3:
				clear(true);
				if (mTvAutoStockCode != null) {
					mTvAutoStockCode.setText((String) msg.obj);
					mTvAutoStockCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				requestEditStockCode((String) msg.obj);
				break;
			case 4:
				createErroDialog((CountLabel) msg.obj);
				break;
			case 5:
				ToastUtil.makeText(
						getContext(),
						getContext().getResources().getString(
								R.string.login_first), 4000,
						1).show();
				break;
			// Like case 3, but first leaves the search layout if it is showing.
			case 6:
				// 买入时更新表格
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				if (mTvAutoStockCode != null) {
					mTvAutoStockCode.setText((String) msg.obj);
					mTvAutoStockCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				clearFocus();

				requestEditStockCode((String) msg.obj);
				break;
			// A positions table fills the sell list using the columns keyed 2103 and 2102, and the
			// search area is shown only when positions exist.
			case 7:
				if (msg.obj instanceof StuffTableStruct) {
					controller.getPositionsAdapter().handleTableData(
							(StuffTableStruct) msg.obj, 2103,
							2102);
				}
				LinearLayout stockSearch = (LinearLayout) findViewById(R.id.ll_stock_search);
				if (controller.getPositionsAdapter() != null
						&& controller.getPositionsAdapter().getCount() > 0) {
					stockSearch.setVisibility(View.VISIBLE);
				} else {
					stockSearch.setVisibility(View.GONE);
				}
				break;
			// Keeps the code text while clearing the other inputs before the edit request.
			case 8:
				// 卖出时更新表格
				setCtrlVisibility(false);
				clear(false);
				requestEditStockCode((String) msg.obj);
				break;
			case 9:
				showAlertDialog((StuffTextStruct) msg.obj);
				break;
			case 10:
				showAlertDialogMessage((StuffTextStruct) msg.obj);
				break;
			case 11:
				createTableItem((ArrayList) msg.obj);
				break;
			// A non-empty number becomes mCouldBuyOrSaleCount, an empty string sets 0, and text
			// that fails to parse keeps the previous count. The count is shown in market-price
			// mode, when selling, or when a price is entered; a buy page with no price shows the
			// placeholder.
			case 12:
				
				Object obj = msg.obj;
				if (obj instanceof String) {
					try {
						if (TextUtils.isEmpty(obj.toString())) {
							mCouldBuyOrSaleCount = 0;
						} else {
							mCouldBuyOrSaleCount = Integer
									.parseInt((String) msg.obj);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (isLxjjShijiaSblx() || !mIsBuyState || !TextUtils.isEmpty(
							getCurrentPriceEditText().getText().toString())) {
						mTvAvailableTransaction
								.setText(getBuyOrSalePrefix());
						mTvAvailableTransactionNumber
								.setText("" + mCouldBuyOrSaleCount);
						mTvAvailableTransactionUnit.setText(mStrUnit);
						mTvAvailableTransactionNumber.setVisibility(View.VISIBLE);
						mTvAvailableTransactionUnit.setVisibility(View.VISIBLE);
						if (mLlAvailableTransaction.getVisibility() != View.VISIBLE) {
							mLlAvailableTransaction.setVisibility(View.VISIBLE);
						}
					} else {
						if (mIsBuyState) {
							mTvAvailableTransaction.setText("可买--");
						} else {// 可卖--
							mTvAvailableTransaction.setText("可卖--");
						}
						mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
						mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
					}
				}
				break;
			// Drops both stock references and the count, hides the keyboard, leaves the search
			// layout, clears every input, and stops real-time quotes.
			case 13:
				HexinCommonSoftKeyboard softKeyboard = mSoftKeyboard;
				if (softKeyboard != null) {
					softKeyboard.hideKeyboard();
				}
				mStockInfo = null;
				mCouldBuyOrSaleCount=0;
				stockInfo=null;
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				mStockWDMMView.requestStopRealTimeData();
				break;
			// A market lookup result becomes the static stock and is loaded with action 6.
			case 1006:
				Object object = msg.obj;
				if (object instanceof EQBasicStockInfo) {
					mStockInfo = (EQBasicStockInfo) object;
					handleCode(mStockInfo.mStockCode, mStockInfo.mMarket,
							6);
				}
				break;
			default:
				break;
			}
		}
	}
}
