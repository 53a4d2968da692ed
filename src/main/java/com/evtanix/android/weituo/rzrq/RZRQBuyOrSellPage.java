/*
 * Drives a margin-trading order entry page that acts as a buy or a sell screen depending on the
 * subclass's isBuyState, and switches among six trade kinds through a multi-button whose page
 * index selects the frame id, page id and confirm page ids from parallel arrays. Server replies
 * arrive in receive, are posted to MyUIHandler, and setCtrlStruct spreads each control struct over
 * the code, name, price, limit, count and liability views. A price edit runs PriceTextWatcher,
 * which validates the text, updates the order total and, through the debounced
 * PriceChangeRequestClient, asks again for the buyable or sellable count. Pressing the order
 * button validates the fields, sends the order, builds a confirm dialog from the server's reply
 * and sends the confirmed request to the matching confirm page id. The flags mSetPrice,
 * needNotSendWtslRequest and isReqForStockPick are shared by these paths to tell program-driven
 * field changes from user edits and to skip a count request that a reply already answered.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import com.evtanix.android.component.search.RZRQStockSearch;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.MultipleButton;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.AppropriateManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.kcb.ShijiaManager;
import com.evtanix.android.weituo.rzrq.view.RZRQScrollView;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.ButtonModel;
import unnamed.ButtonModelFactory;
import unnamed.ChiCangItem;
import unnamed.ComponentPage;
import unnamed.ConfirmInfoProvider;
import unnamed.DataReceiver;
import unnamed.DecimalFormatFactory;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.KCBPriceLimitManger;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.ModelUpdateListener;
import unnamed.NumberParser;
import unnamed.PageDataHandler;
import unnamed.RequestParamBuilder2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StockInputHelper;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.TradeCallback;
import unnamed.UiThreadHelper2;
import unnamed.WeituoDialogFactory;

/**
 * Abstract base for the buy and sell variants; isBuyState is the only abstract member, and init
 * calls it from every constructor to choose the starting page index (4 for buy, 5 for sell) and
 * the button models. The lifecycle runs through the component callbacks: onFinishInflate builds
 * the views, onForeground restores state and the keyboard, request loads the stock, onBackground
 * parks the stock in the runtime data manager, and onRemove tears down the handler, dialogs, risk
 * manager and search page.
 */
public abstract class RZRQBuyOrSellPage extends LinearLayout implements Component, ComponentContainer, DataReceiver,
        View.OnClickListener, StockWDMMView.SelectChangeListener, WeiTuoColumnDragableTableXY.ChiCangItemClickListener,
        ComponentPage, MultipleButton.ClickListener, MultipleButton.ChangeListener,
        MultipleButton.ExpandIconClickListener, ShijiaManager.ShijiaDataListener, TradeCallback,
        RZRQScrollView.OnShowListHeaderListener, RzrqRqbzList.ItemClickListener, PageDataHandler,
        StockWDMMView.StockWDMMDataChangeListener, AppropriateManager.ConfirmCallback, ModelUpdateListener {
    /**
     * Id of a text reply that reports a finished order; otherPageSetting clears the stock fields
     * when it sees this id before showing the prompt.
     */
    public static final int BUY_AND_SALE_SUCCESS = 3004;
    public static final String BUY_CONFIRM_TYPE = "确认买入";
    public static final String CANKAO_PRICE_DOWM_TEXT = "参考下限";
    public static final String CANKAO_PRICE_TOP_TEXT = "参考上限";
    /**
     * Prefix of the map keys read by setDeciSelection: appending 1, 0 or KCB gives
     * "marketdeicde1", "marketdeicde0" and "marketdeicdekcb", the code-and-name lists for the HUA
     * market, the SHENGA market and KCB stocks.
     */
    public static final String DECIDE = "marketdeicde";
    /**
     * displayPrice returns a price unchanged when asked for exactly this many decimals.
     */
    public static final int DEFAULT_PRICE_DECIMALS = 3;
    /**
     * Lock time of the order button; getRequestStock schedules HANDLER_UNLOCK_BUTTON after the
     * same 5000 ms, written there as a literal.
     */
    public static final int DELAY_TIME_UNLOCK_BUTTON = 5000;
    /**
     * Fragment appended by PriceChangeRequestClient in market-order mode; the decision code is
     * concatenated right after the trailing "=".
     */
    public static final String FINANCING_BUY_SJWT_REQ = "\nctrlid_1=36845\nctrlvalue_1=";
    /**
     * Message codes handled by MyUIHandler. Besides these the handler also reacts to 1005, the
     * market-query reply that handleRepeatCode consumes.
     */
    public static final int HANDLER_CTRL_UPDATE = 1; // 包括动态数据和2102和2103
    public static final int HANDLER_EDIT_ERRO = 4;
    public static final int HANDLER_INFO_NOTICE = 10;
    public static final int HANDLER_LOGIN_FIRST = 5;
    public static final int HANDLER_SET_EDIT_CODE = 3;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
    public static final int HANDLER_SET_EDIT_EMPTY = 8;
    public static final int HANDLER_SHOW_RZRQ_ICON = 7;
    public static final int HANDLER_TEXT_UPDATE = 2;
    public static final int HANDLER_UNLOCK_BUTTON = 9;
    /**
     * Market ids compared against mMarketId to choose between the Shanghai and Shenzhen decision
     * lists, matching the comment on mMarketId.
     */
    public static final String HUA = "1";
    public static final String KCB = "kcb";
    /**
     * Request templates with positional placeholders; each body is newline-separated
     * "ctrlid_n"/"ctrlvalue_n" pairs with ctrlcount giving the number of pairs.
     * REQUEST_TEXT_STOCK_CURRENT_PRICE is filled by requestCurrentPrice with the stock code.
     */
    public static final String REQUEST_TEXT_BUY_SELL_COMMOM = "reqctrl=%1$s\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=%2$s\nctrlid_1=2127\nctrlvalue_1=%3$s\nctrlid_2=%4$s\nctrlvalue_2=%5$s";
    public static final String REQUEST_TEXT_BUY_SELL_MARKET_ORDER = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=%1$s\nctrlid_1=2127\nctrlvalue_1=-1\nctrlid_2=%2$s\nctrlvalue_2=%3$s\nctrlid_3=2213\nctrlvalue_3=%4$s";
    public static final String REQUEST_TEXT_BUY_SHIJIA_ORDER = "ctrlcount=5\nctrlid_0=2102\nctrlvalue_0=%1$s\nctrlid_1=2127\nctrlvalue_1=-1\nctrlid_2=%2$s\nctrlvalue_2=%3$s\nctrlid_3=2213\nctrlvalue_3=%4$s\nctrlid_4=3752\nctrlvalue_4=%5$s";
    public static final String REQUEST_TEXT_STOCK_CURRENT_PRICE = "reqctrl=0\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%1$s";
    /**
     * Liability labels; callers colour only the number with getSpannbleString. RQ_LIABILITY_TEXT
     * formatted with 0 gives "负债量0股", and the span from 3 to length-1 covers just the "0".
     */
    public static final String RQ_LIABILITY_TEXT = "负债量%s股";
    public static final String RZRQ_CURRENT_PRICE_TEXT = "现价:";
    public static final String RZRQ_DIETING_PRICE_TEXT = "跌停";
    public static final String RZRQ_ZHANGTING_PRICE_TEXT = "涨停";
    public static final String RZ_LIABILITY_TEXT = "负债总额%s元";
    public static final String SALE_CONFIRM_TYPE = "确认卖出";
    public static final String SHENGA = "0";
    public static final String TAG = "RZRQBuyOrSellPage";
    /**
     * Placeholder shown on mMarketOrderBtn when no market-order method is set;
     * handleBuyOrSellBtnEvent and handleMarketOrderClickedEvent compare the button text with it to
     * decide whether a method was chosen.
     */
    public static final String Text = "不支持市价委托";
    public static final String UNIT_SHOU = "手";
    /**
     * A positive integer without a leading zero: "100" matches, while "0" and "0100" do not;
     * isDigital uses it to check the order volume before sending.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
    /**
     * Index 0 is the buy prefix and index 1 the sell prefix, picked by getBuyOrSalePrefix from its
     * sell flag.
     */
    public static final String[] BUY_OR_SALE_PREFIX = {"可买", "可卖"};
    /**
     * The title, frame, page and confirm-page arrays are parallel and indexed by mPageIndex, so
     * entry i describes one trade kind. For example index 1 pairs the short-sell confirm title
     * with frame 2839, page 1952, confirm page 1956 and market-order confirm page 1956.
     */
    public static final String[] CONFIRM_DIALOG_TITLE = {"融资买入确认", "融券卖出确认", "卖券还款确认", "买券还券确认", "担保品买入", "担保品卖出"};
    public static final int[] FRAMEID = {2835, 2839, 2848, 2852, 2843, 2844};
    public static final int[] PAGEID = {1951, 1952, 1954, 1953, 1992, 1994};
    public static final int[] REQUEST_CONFIRM_PAGEID = {1955, 1956, 1958, 1957, 1993, 1995};
    public static final int[] REQUEST_MARKET_ORDER_CONFIRM_PAGEID = {1985, 1956, 1976, 1964, 1983, 1984};

    public RZRQScrollView mMainScroller;
    public StockWDMMView mStockWDMMView;
    public RZRQStockSearch mStockSearch;
    public EQBasicStockInfo mStockInfo = null; // 如果mStockInfo不为空，则有可能是从持仓查询点击进来的
    /**
     * Updated by noNoticeMeassure whenever a non-empty price is processed, and written back into
     * the price field by onForeground when the same stock returns and isStockPriceValid holds.
     */
    public String mStockPriceTemp = ""; // 委托价格因为机制不能清空，需要缓存
    /**
     * Kept in step by the volume watcher, falling back to 0 when the text is not an integer;
     * onForeground restores the volume only when this is non-zero.
     */
    public long mStockvolumeTemp; // 委托数量因为机制不能清空，需要缓存
    /**
     * Set by onBackground and cleared by onForeground; while true, receive drops control structs
     * but still posts text structs.
     */
    public boolean mIsInBackground = false;
    /**
     * PriceTextWatcher clears it after each accepted change; if it was already false at that
     * moment the change is counted as a user edit through mPriceModifiedByUser.
     */
    public boolean mSetPrice = false; // 设置价格会回调inputlistener,因此要做个标记
    /**
     * Page id for stock and count requests, taken from PAGEID at the current page index.
     */
    public int mDefualtPageID;
    public String mMarketId;// 证券市场 SH:"1" SZ:"0"
    /**
     * Taken from the code list at the same index as the name shown on mMarketOrderBtn, and sent
     * under ctrl 2213 with market orders.
     */
    public String mDecisionCode;// 股东代码用于市价委托选择
    /**
     * Code lists and name lists are filled pairwise by setDeciSelection, so the same index in a
     * code list and its name list describes one market-order method; the String[] copies feed the
     * single-choice dialog.
     */
    public List<String> mVSscode = new Vector<String>();
    public List<String> mVHscode = new Vector<String>();
    public List<String> mVKCBcode = new Vector<String>();
    public List<String> mVSsdialogNames = new Vector<String>();
    public List<String> mVHsdialogNames = new Vector<String>();
    public List<String> mVKcbdialogNames = new Vector<String>();
    /**
     * These arrays are replaced only when the matching name list comes back non-empty, so an empty
     * reply keeps the previous choices.
     */
    public String[] mSsdialogNames = null;
    public String[] mHsdialogNames = null;
    public String[] mKcbdialogNames = null;
    /**
     * Code last written into the code field by handleEditCodeSetting; clear compares against it so
     * re-setting the same code keeps the market-order toggle enabled.
     */
    public String mLastStockCode;
    /**
     * Set in init when a function value equals 10000; when true, KCB market orders prefill the
     * protect price from getProtectPrice, otherwise the field is left empty.
     */
    public boolean mIsKcbProtectPrice;  //是否默认展示保护价

    /**
     * Index into the current market's decision lists; ButtonOnClick stores it per market in the
     * runtime data manager and setShijiaSelection reads it back.
     */
    public int mFundNameIndex = 0;
    public EditText mStockCodeEditView;
    public ZoomInAndOutEditText mStockVolumeEdit; // 委托数量输入框
    public ZoomInAndOutEditText mStockPriceEdit; // 委托价格输入框
    public ZoomInAndOutEditText mProtectPriceEdit;
    public Button mShijiaWeitBtn;
    public LinearLayout mGuideLayout;
    public TextView mAllChiCang;
    public TextView mHalfChicang;
    public TextView mOneFourChicang;
    public TextView mOneThirdChicang;
    public TextView mGuideTv;
    public RelativeLayout mRelativeMarketOrderLayout;
    public RelativeLayout mRelativeContentPriceLayout;
    public RelativeLayout mProtectPriceLayout;

    public TextView mCurrentPriceTextView;
    public TextView mLiabilityVolumeTextView;
    public TextView mTotalBuyPrice;

    public TextView viewMinTitle;
    public TextView viewMinPrice;
    public TextView viewMaxTitle;
    public TextView viewMaxPrice;
    public TextView mCouldbuyTextView;// 最大买入数量的文字提示View

    public View mZhangTingLayout;
    public View mDieTingLayout;

    /**
     * When true, orders carry price -1 plus mDecisionCode instead of a typed price, and for KCB
     * stocks getStockPriceString reads the protect price field in place of the price field.
     */
    public boolean mIsCheckMarketWeiTuo = false; // 判断是市价委托还是限价委托
    /**
     * Price from the last control struct while in market-order mode; PriceTextWatcher computes the
     * total from it instead of the typed text.
     */
    public String strStockSj;

    public StockSearchClient mStockSearchClient;

    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Built from the server's confirmation text by updateConfirmRequestText and sent unchanged
     * when the user confirms.
     */
    public String mComfirmRequestText;
    /**
     * Set by prepareRzrqFlag while the stock name is still the placeholder, so setStockName shows
     * the margin icon once the name arrives.
     */
    public boolean isRzrq = false;

    public Dialog mConfirmDialog;
    public Dialog mDialog;
    public Dialog noticeDialog;
    /**
     * Created in initView and nulled in onRemove, after which sendMessageToUIHandler drops
     * messages silently.
     */
    public MyUIHandler mMyUIHander;
    public MultipleButton mBuyOrSaleMutipleButton;
    /**
     * Built in init before inflation; each model's pageIndex maps a multi-button position to the
     * parallel arrays, and its title feeds the button and the title bar.
     */
    public List<ButtonModel> mButtonModels;
    public View mMutipleBtnIndicator;
    /**
     * Position chosen by parseRuntimeParam before the page is shown; onForeground applies it to
     * the multi-button and resets it to -1.
     */
    public int mMultipleBtnSelectedIndex = -1;
    public RZRQCreditQuery mCreditQuery;
    /**
     * While true, onMultipleButtonSelected skips its own request; set by handleMultipleIndex and
     * cleared near the end of onForeground.
     */
    public boolean isChangeMultipleBtnBeforeShow = false;

    /**
     * FRAMEID entry for mPageIndex; many branches test it directly, e.g. frame 2839 refuses market
     * orders and frames 2848 and 2844 never send count requests on a price change.
     */
    public int mFrameID;
    public View mPriceTipsView;
    /**
     * Index into the parallel arrays; it starts at 4 for buy and 5 for sell and changes when a
     * multi-button entry is selected or passed in by parseRuntimeParam.
     */
    public int mPageIndex;
    /**
     * 10000 gives a plain title whose text setTitleText takes from the selected button model; any
     * other value builds a title with a refresh button.
     */
    public int mTitleType;
    public ButtonOnClick mButtonOnClick;
    /**
     * Code saved by onBackground; onForeground restores the cached volume and price only when the
     * returning stock has this code.
     */
    public String mStockCodeTemp;
    /**
     * Shared runtime store; onBackground hands mStockInfo to it and onForeground reads it back, so
     * the chosen stock survives a trip to another page.
     */
    public RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
    public DragableListViewItemExt mListHeader;
    public TitleBar.BackActionListener mOnBackActionOnTopListener;

    /**
     * Created lazily by noNoticeMeassure on the first non-empty price and shut down in onRemove.
     */
    public PriceChangeRequestClient mPriceChangeRequestClient;

    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    public KcbKzzRiskManager mKcbKzzRiskManager;

    public TextView mStockNameTextView;// 股票名称
    public ImageView mRzrqIconImage;// 股票信息栏融资融券图标
    public TextView mMarketOrderBtn;
    public RelativeLayout mExpandLayout;
    public View mExpandIcon;
    public Button mContentPriceAddBtn;
    public Button mContentPriceSubBtn;
    public RelativeLayout mStockVolumeLayout;
    public Button mStockVolumeSubBtn;
    public Button mStockVolumeAddBtn;
    public Button mProtectPriceSubBtn;
    public Button mProtectPriceAddBtn;

    /**
     * Unit text from ctrl 35539, kept when the ctrl is absent; when it contains UNIT_SHOU the
     * order total is multiplied by 10 and the count label ends with this unit.
     */
    public String mRzrqUnit = "股";
    /**
     * Price tick set by handleStockPrice from the decimals of the server price; the plus and minus
     * buttons step by it and it doubles as the DecimalFormat pattern for totals. "10.123" makes it
     * 0.001, while a price without decimals gives 0.01.
     */
    public double subValue = 0.01;

    /**
     * getBuyOrSaleAviliableCounts parses it for the ratio buttons; "0" is stored whenever the
     * reply holds no number.
     */
    public String mStockMaxBuyOrSellValue; // 用来缓存可买（可卖）数量
    /**
     * While true, setStockBuyAndsellPrice and setStockDefaultPrice leave the price field alone; it
     * is cleared on foreground, trade-kind change, refresh, search pick and data clear.
     */
    public boolean mPriceModifiedByUser = false;// 用户是否通过自己输入或者加减改变了价格
    /**
     * One-shot skip: setCtrlStruct raises it before writing the price, so the watcher does not
     * request counts that the same struct already carries; noNoticeMeassure or the last branch of
     * setStockBuyAndsellPrice lowers it again.
     */
    public boolean needNotSendWtslRequest = false;
    /**
     * One-shot skip set by handleCouldBuyVolume outside KCB market mode; the next price change
     * that would request counts consumes it instead. Limit taps and five-level picks reset it
     * first so their prices do request counts.
     */
    public boolean isReqForStockPick = false;
    public boolean mIsBuyState;
    /**
     * Raw range bounds from ctrls 36617 and 36616, kept as strings and read by isPriceLegal and
     * the reference-limit labels; they keep their old value when a reply lacks the second line.
     */
    public String strMinPrice;
    public String strMaxPrice;

    /**
     * Raised on entering KCB market mode; while true an emptied price field does not reset the
     * count label. Cleared by the first count request in that mode or by handleKcb outside it.
     */
    public boolean isFirst2ShijiaWithourProtectPriceChange;
    /**
     * Resource flags read in init; isPriceLimitNeedShow needs the flag matching the stock's board
     * before showing reference limits.
     */
    public boolean isKcbSupportShowPriceLimit;
    public boolean isCybSupportShowPriceLimit;

    /**
     * Every constructor calls init, so isBuyState, the page index and the button models are ready
     * before onFinishInflate builds views from them.
     */
    public RZRQBuyOrSellPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RZRQBuyOrSellPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RZRQBuyOrSellPage(Context context) {
        super(context);
        init();
    }

    /**
     * 显示错误提示dialog
     *
     * @param message
     *            框里显示的内容
     */
    private void createErrorDialog(String message) {
        String ok_message = getResources().getString(R.string.i_know);
        // Only one prompt lives in mDialog at a time, so a showing one is closed before the field
        // is overwritten.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(R.string.system_info), message, ok_message);
        Button btn_ok = (Button) mDialog.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * 显示编辑之后返回的错误dialog
     *
     * @param info
     *            错误编号和内容
     */
    private void createErroDialog(ErrorInfo info) {
        if (null == info) {
            return;
        }
        // The code decides what OK does: 0 forgets the stock, 1 focuses the price field and 2 the
        // volume field; any other code, such as 3 for a missing protect price, only dismisses.
        final int editId = info.code;
        String message = info.message;
        String ok_message = getResources().getString(R.string.button_ok);
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(R.string.system_info), message == null ? "" : message, ok_message);
        Button btn_ok = (Button) mDialog.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (editId) {
                    case 0:
                        // The stock is dropped from the runtime store as well, so onForeground
                        // does not bring it back.
                        if (null != mRuntimeDataManager) {
                            mRuntimeDataManager.setStockInfo(null);
                            mStockInfo = null;
                        }
                        break;
                    case 1:
                        clearFocus();
                        mStockPriceEdit.requestFocus();// 委托价格输入框申请焦点
                        break;
                    case 2:
                        clearFocus();
                        mStockVolumeEdit.requestFocus();// 委托数量输入框申请焦点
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
     * Two-button dialog used when the price lies outside the limit range: OK sends the order
     * anyway through handleEctrust, cancel drops it. A null info shows nothing.
     */
    private void createNoticeDialog(ErrorInfo info) {
        if (null == info) {
            return;
        }

        String message = info.message;
        String title = getResources().getString(R.string.system_info);
        String ok_message = getResources().getString(R.string.button_ok);
        String cancel_message = getResources().getString(R.string.button_cancel);
        noticeDialog = DialogFactory.createMessageDialog(getContext(), title, message, cancel_message, ok_message);
        Button btn_ok = (Button) noticeDialog.findViewById(R.id.ok_btn);
        Button btn_cancel = (Button) noticeDialog.findViewById(R.id.cancel_btn);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEctrust();
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }

            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.show();
    }

    /**
     * 显示提交委托之后返回的消息dialog
     *
     * @param stuffTextStruct
     *            文字携带结构体
     */
    private void createDialog(final StuffTextStruct stuffTextStruct) {
        if (null == stuffTextStruct) {
            return;
        }
        int id = stuffTextStruct.getId();

        String title = stuffTextStruct.getCaption();
        String message = stuffTextStruct.getContent();
        // When both caption and content are null nothing happens, not even the id-0 clearing
        // below.
        if (title == null && message == null) {
            return;
        }

        // Id 0 makes the page forget the stock both locally and in the runtime store and blank all
        // its fields.
        if (id == 0) { // 清除股票代码和价格
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setStockInfo(null);
                mStockInfo = null;
            }
            clearStockInfos();
        }

        // Ids 3016, 3020 and 3056 are confirmation steps: the order button is unlocked and the
        // content becomes the confirm dialog; every other id is shown as a plain prompt.
        if (id != 3016 && id != 3020 && id != 3056) {
            otherPageSetting(id, title, message);
        } else { // 确认委托
            mBuyOrSaleMutipleButton.unlock();
            buyAndSaleConfirmPageSetting(message);
        }
    }

    /**
     * Prompt for every non-confirm reply; BUY_AND_SALE_SUCCESS also clears the stock, and OK
     * refreshes the holdings list while ignoring double taps.
     */
    private void otherPageSetting(int id, String title, String message) {
        if (id == BUY_AND_SALE_SUCCESS) {
            clearStockInfos();
        }
        InstanceRegistry.unregister(this);
        String ok_message = getResources().getString(R.string.button_ok);
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.createPromptDialog(getContext(), title == null ? "" : title, message == null ? "" : message,
                ok_message);
        Button btn_ok = (Button) mDialog.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HexinUtils.isDoubleClick())
                    return;
                refreshChicangList();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Stores the request to send on confirm before building the dialog; the provider gives -1 as
     * tip position and the full-width colon that separates label from value in each line of the
     * content.
     */
    private void buyAndSaleConfirmPageSetting(String mContent) {
        updateConfirmRequestText(mContent);

        // Button text and colour follow the buy or sell state, and the title comes from
        // CONFIRM_DIALOG_TITLE at the current page index.
        String hxDialogRightButtonText = mIsBuyState ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
        String cancelButtonText = getResources().getString(R.string.button_cancel);
        final String mTitle = CONFIRM_DIALOG_TITLE[mPageIndex];
        final int color = mIsBuyState ? R.color.weituo_buy_button_bg_color : R.color.weituo_sell_button_bg_color;
        if (null != mConfirmDialog && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }

        mConfirmDialog = WeituoDialogFactory.getInstance().createConfirmDialog(getContext(), mTitle, mContent, cancelButtonText, hxDialogRightButtonText, new ConfirmInfoProvider() {
            @Override
            public int getConfirmTipPosition() {
                return -1;
            }

            @Override
            public String getConfirmInfoSplitExp() {
                return "：";
            }
        });
        Button rightBtn = (Button) mConfirmDialog.findViewById(R.id.ok_btn);
        rightBtn.getPaint().setFakeBoldText(false);
        rightBtn.setTextColor(ThemeManager.getColor(getContext(), color));
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HexinUtils.isDoubleClick())
                    return;
                // Market orders go to the market-order confirm page id of the current index and
                // limit orders to the regular one; both carry the text parsed by
                // updateConfirmRequestText.
                if (mIsCheckMarketWeiTuo) {
                    MiddlewareProxy.request(mFrameID, REQUEST_MARKET_ORDER_CONFIRM_PAGEID[mPageIndex], getInstanceId(), mComfirmRequestText);
                } else {
                    MiddlewareProxy.request(mFrameID, REQUEST_CONFIRM_PAGEID[mPageIndex], getInstanceId(), mComfirmRequestText);
                }
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                }
            }
        });
        Button leftBtn = (Button) mConfirmDialog.findViewById(R.id.cancel_btn);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                }
            }
        });

        mConfirmDialog.show();
    }

    /**
     * Closes only a showing confirm dialog; onBackground calls it so a pending confirmation cannot
     * be sent after leaving the page.
     */
    private void hideConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * Used for search results: stores the stock, tags the code field with a clone whose market
     * PriceChangeRequestClient reads later, starts the five-level quote request, and posts the
     * code to the handler with the given message code. A null stock only hides the keyboard.
     */
    private void handleCode(EQBasicStockInfo tStockInfo, int what) {
        hideSoftKeyboard();
        if (tStockInfo == null) {
            return;
        }

        mStockInfo = tStockInfo;
        EQBasicStockInfo info = tStockInfo.cloneStockInfo();
        mStockCodeEditView.setTag(info);

        mStockInfo = tStockInfo.cloneStockInfo();
        mStockWDMMView.setStockInfo(info);
        mStockWDMMView.request();
        // Only a valid code is posted; an invalid one still reaches the quote view but never the
        // code field.
        if (mMyUIHander != null && info.isStockCodeValiable()) {
            Message m = Message.obtain();
            m.what = what;
            m.obj = info.mStockCode;
            sendMessageToUIHandler(m);
        }
    }

    /**
     * Shorthand that passes an empty code, which always counts as a different stock in the
     * overload.
     */
    private void clear(boolean clearStockCodeEdit) {
        clear(clearStockCodeEdit, "");
    }

    /**
     * Resets name, icon, current price, limits and count label to their placeholders, and forgets
     * the transfer stock in the runtime store; stockCode lets a re-set of the same code keep the
     * market-order toggle enabled.
     */
    private void clear(boolean clearStockCodeEdit, String stockCode) {
        mStockNameTextView.setText(R.string.stock_name);
        mStockNameTextView.setVisibility(View.GONE);
        mRzrqIconImage.setVisibility(View.GONE);
        isRzrq = false;

        mCurrentPriceTextView.setText("--");
        clearZhangDieTingData();
        // Only the buy-to-return frame 2852 resets its share liability to zero here; the amount
        // label of frame 2848 is reset elsewhere.
        if (mLiabilityVolumeTextView != null && mFrameID == 2852) {
            String format = String.format(RQ_LIABILITY_TEXT, 0);
            mLiabilityVolumeTextView.setText(getSpannbleString(format, 3,
                    format.length() - 1, R.color.new_yellow));
        }

        mMarketOrderBtn.setText(Text);

        if (mPriceTipsView != null) {
            mPriceTipsView.setVisibility(View.GONE);
        }
        mCouldbuyTextView.setText(getDefaultCouldbuyOrSellText());

        if (clearStockCodeEdit) {
            mStockCodeEditView.setText(null);
        }

        // With mLastStockCode "123456" and stockCode "123456" the toggle is left as it is; an
        // empty code on either side counts as different, and frame 2839 is never touched here.
        boolean equal = !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(mLastStockCode)
                && mLastStockCode.equals(stockCode);
        if (!equal && mFrameID != 2839) {
            setShiJiaoWeiTuoClickable(false);
        }

        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setTransStock(null);
        }

        clearFocus();

    }

    /**
     * Clears both limit labels and swaps their tappable background for the plain page background,
     * so empty limits look inactive.
     */
    private void clearZhangDieTingData() {
        viewMinTitle.setText("--");
        viewMaxTitle.setText("--");
        viewMinPrice.setText("");
        viewMaxPrice.setText("");
        mZhangTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mDieTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Views exist only from here on; initView must run before the search client, which receives
     * the handler created there. Frames 2848 and 2852 show their liability label starting at zero.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        mStockSearchClient = new StockSearchClient(mMyUIHander);
        if (mMainScroller != null) {
            mMainScroller.smoothScrollTo(0, 0);
        }
        if (mFrameID == 2848) {
            mLiabilityVolumeTextView.setVisibility(View.VISIBLE);
            String format = String.format(RZ_LIABILITY_TEXT, 0);
            mLiabilityVolumeTextView.setText(getSpannbleString(format, 4,
                    format.length() - 1, R.color.new_yellow));
        } else if (mFrameID == 2852) {
            mLiabilityVolumeTextView.setVisibility(View.VISIBLE);
            String format = String.format(RQ_LIABILITY_TEXT, 0);
            mLiabilityVolumeTextView.setText(getSpannbleString(format, 3,
                    format.length() - 1, R.color.new_yellow));
        }

    }

    @Override
    public void handleButtonStatus(boolean enable) {
    }

    /**
     * Limit orders need a price above 0; market orders need nothing, except KCB ones, which need a
     * protect price above 0. Text that does not parse counts as 0.
     */
    private boolean isPriceRight() {
        String string = mStockPriceEdit.getText().toString();
        if (mIsCheckMarketWeiTuo) {
            if (isKcb()) {
                return NumberParser.parseOrDefault(mProtectPriceEdit.getText().toString(), 0.0) > 0.0;
            } else {
                return true;
            }
        }
        return NumberParser.parseOrDefault(string, 0.0) > 0.0;
    }

    /**
     * Any text that parses above 0 passes, so "1.5" passes here even though getRequestStock later
     * rejects it through DIGITAL_PATTERN.
     */
    private boolean isStockVolumRight() {
        String string = mStockVolumeEdit.getText().toString();
        return NumberParser.parseOrDefault(string, 0.0) > 0.0;
    }

    /**
     * The same test drives the colour of the keyboard's confirm key and whether an IME action
     * submits the order.
     */
    private boolean canBuyOrSale() {
        boolean haveCode = !TextUtils.isEmpty(mStockCodeEditView.getText()
                .toString());
        return haveCode
                && isPriceRight() && isStockVolumRight();
    }

    /**
     * Buy frames take the limit-up price and sell frames the limit-down price; a missing or
     * non-positive value yields an empty string. A buy with limit-up "11.00" returns "11.00".
     */
    private String getProtectPrice() {
        String sellprece = viewMaxPrice.getText().toString();
        String buyprice = viewMinPrice.getText().toString();
        String price = "";
        if (isBuyFrameId()) {
            if (NumberParser.parseOrDefault(sellprece, 0.0) > 0.0) {
                price = sellprece;
            }
        } else {
            if (NumberParser.parseOrDefault(buyprice, 0.0) > 0.0) {
                price = buyprice;
            }
        }
        return price;
    }

    /**
     * Writes into the protect price field rather than the price field, focuses it and moves the
     * cursor to the end, so further typing appends.
     */
    public void setStockPrice(String stockPrice) {
        mProtectPriceEdit.setText(stockPrice);
        mProtectPriceEdit.requestFocus();
        Editable editable = mProtectPriceEdit.getText();
        if (editable != null) {
            String str = editable.toString();
            if (str != null) {
                Selection.setSelection(editable, str.length());
            }
        }
    }

    /**
     * Spreads one control struct over the page. Order matters: market id and code come first so
     * setShijiaSelection and isKcb see the new stock, the price step sets subValue before limits
     * and counts, and needNotSendWtslRequest is raised before the price is written so the watcher
     * does not ask again for counts this struct already carries.
     */
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        if (null == ctrlStruct) {
            return;
        }

        if (ctrlStruct.getCtrlContent(35539) != null) {
            mRzrqUnit = ctrlStruct.getCtrlContent(35539);
        }

        needNotSendWtslRequest = true;

        handleMarketId(ctrlStruct);
        handleStockCodeAndName(ctrlStruct);
        String stockPrice = handleStockPrice(ctrlStruct);

        handleStockMin(ctrlStruct);
        handleStockMax(ctrlStruct);

        // 卖出的可卖数量
        handleCouldSellVolume(ctrlStruct);
        // 买入的可买数量
        handleCouldBuyVolume(ctrlStruct);

        // 设置买入量的值和卖出量的值
        handleStockBuyVolume(ctrlStruct);
        handleStockSellVolume(ctrlStruct);
        // 现价
        handleStockHqCurrentPrice(ctrlStruct);

        // Frame-specific extras: short sell 2839 computes a default price, 2848 shows the amount
        // liability, 2852 the share liability.
        if (2839 == mFrameID) {
            handleRqSellPage(ctrlStruct, stockPrice);
        }

        if (mFrameID == 2848) {
            handleSellTicketForDefundPage(ctrlStruct);
        }

        if (mFrameID == 2852) {
            handleSellTicketForTicketPage(ctrlStruct);
        }

        handleKcb(ctrlStruct);

        handlePriceLimitTipView(ctrlStruct);

        // Only page indexes 0, 1 and 4, the financing buy, short sell and collateral buy kinds by
        // the title array, feed the appropriateness check.
        if (mPageIndex == 0 || mPageIndex == 1 || mPageIndex == 4) {
            AppropriateManager.getInstance(getContext()).parseCtrlData(ctrlStruct, mIsBuyState);
        }

        // The risk manager is created once per page, given the current stock and fed every struct;
        // buy limit orders later send its content.
        if (mKcbKzzRiskManager == null) {
            mKcbKzzRiskManager = new KcbKzzRiskManager(2604);
        }

        mKcbKzzRiskManager.setStockInfo(mStockInfo);

        mKcbKzzRiskManager.onCtrlStruct(ctrlStruct, true);
    }

    /**
     * Only posts work: control structs become HANDLER_CTRL_UPDATE and text structs
     * HANDLER_TEXT_UPDATE, so every view change happens on the handler's thread. Control structs
     * are dropped while the page is in the background, text structs never.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            if (mIsInBackground) {
                return;
            }
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            Message msg = Message.obtain();
            msg.what = HANDLER_CTRL_UPDATE;
            msg.obj = ctrlStruct;
            sendMessageToUIHandler(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            textStruct.getId();
            Message msg = Message.obtain();
            msg.what = HANDLER_TEXT_UPDATE;
            msg.obj = textStruct;
            sendMessageToUIHandler(msg);

        }
    }

    @Override
    public void request() {
        // Without a login account a toast is queued and the app jumps to frame 2602; nothing is
        // requested.
        if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
            gotoWeituoLoginFirst();
            return;
        } else {
            Message msg = Message.obtain();
            // A known stock is re-sent through HANDLER_SET_EDIT_CODE, which clears the fields and
            // requests again; without one the page is cleared.
            if (mStockInfo != null) {
                mStockWDMMView.setStockInfo(mStockInfo);
                mStockWDMMView.addRequestToRealdataBuff();// 推送实时委托买卖的数据
                msg.what = HANDLER_SET_EDIT_CODE;
                msg.obj = mStockInfo.mStockCode;
            } else {
                msg.what = HANDLER_SET_EDIT_EMPTY;
            }
            sendMessageToUIHandler(msg);

            // Frame 2848 also asks page 20111 with an empty body, apart from the stock request.
            if (mFrameID == 2848) {
                MiddlewareProxy.request(2848, 20111, getInstanceId(), "");
            }
        }
    }

    /**
     * The toast is posted while the jump to frame 2602 runs off the UI thread, as
     * setRuningInUIThread(false) requests.
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = HANDLER_LOGIN_FIRST;
        sendMessageToUIHandler(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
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
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Every view update caused by data or messages passes through here; the no-argument Handler
     * constructor binds it to the looper of the thread that runs initView.
     */
    public class MyUIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CTRL_UPDATE:
                    setCtrlStruct((StuffCtrlStruct) msg.obj);
                    break;
                case HANDLER_SET_EDIT_CODE:
                    handleEditCodeSetting(msg);
                    break;
                // A list pick clears focus first so no input field keeps the cursor after the code
                // changes.
                case HANDLER_SET_EDIT_CODE_FROM_LIST:
                    clearFocus();
                    handleEditCodeSetting(msg);
                    break;
                case HANDLER_TEXT_UPDATE:
                    createDialog((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SHOW_RZRQ_ICON:
                    showStockRZRQIcon();

                    break;
                case HANDLER_EDIT_ERRO:
                    createErroDialog((ErrorInfo) msg.obj);
                    break;
                case HANDLER_SET_EDIT_EMPTY:
                    clearStockInfos();
                    break;
                case HANDLER_UNLOCK_BUTTON:
                    mBuyOrSaleMutipleButton.unlock();
                    break;
                case HANDLER_LOGIN_FIRST:
                    ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
                    break;
                case HANDLER_INFO_NOTICE:
                    createNoticeDialog((ErrorInfo) msg.obj);
                    break;
                case 1005: // 股票市场查询返回
                    handleRepeatCode(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilt only when missing or when it lost a listener, so repeated foregrounds reuse it.
     * Focusing the code field hides the keyboard, opens the search page with the current code and
     * freezes five-level refresh until the search finishes.
     */
    private void initSoftKeyBoard() {
        if (null == mSoftKeyboard || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            mStockCodeEditView
                    .setOnFocusChangeListener(new OnFocusChangeListener() { // 股票代码框的焦点改变事件

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                mSoftKeyboard.hideKeyboard();
                                mStockSearch.showSearchPage(getStockCodeString());
                                mStockWDMMView.setIsForbidenfreshView(true);
                            }
                        }
                    });
            mStockCodeEditView.addTextChangedListener(new TextWatcher() { // 股票代码框的监听事件

                @Override
                public void onTextChanged(CharSequence sequence, int arg1, int arg2,
                        int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                // Any code change re-lays out the code and name row and re-enables the
                // market-order toggle.
                @Override
                public void afterTextChanged(Editable s) {
                    setStockCodeAndNamePosition(s.toString());
                    setShiJiaoWeiTuoClickable(true);
                }

            });
            // 设置股票代码框使用自己的软键盘
            mSoftKeyboard.setShowSoftInputOnFocus(mStockCodeEditView, false);
            // 将价格框注册到键盘状态
            HexinCommonSoftKeyboard.EditState priceState = new HexinCommonSoftKeyboard.EditState(mStockPriceEdit, 13);
            mSoftKeyboard.registerEditState(priceState);
            HexinCommonSoftKeyboard.EditState protcPriceState = new HexinCommonSoftKeyboard.EditState(mProtectPriceEdit, 13);
            mSoftKeyboard.registerEditState(protcPriceState);
            // 将用户数量框注册到键盘状态
            HexinCommonSoftKeyboard.EditState volumeState = new HexinCommonSoftKeyboard.EditState(mStockVolumeEdit, 12);
            mSoftKeyboard.registerEditState(volumeState);
            mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {

                @Override
                public void onKeyBoardShow(int event, View view) {
                }

                // When the keyboard closes on the code field, the type it ended in is saved to
                // preferences and applied to that field's state for next time.
                @Override
                public void onKeyBoardDismiss(int event, View view) {
                    if (view == mStockCodeEditView) {
                        SharedPrefUtils.saveDefaultInt("sp_weituo",
                                "sp_key_weituo_soft_key_board_type", event);
                        HexinCommonSoftKeyboard.EditState editState = mSoftKeyboard.findEditState(view);
                        if (null != editState) {
                            editState.setInputType(event);
                        }
                    }
                }
            });
            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinKeyBoardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

                @Override
                public void onHexinSpecialKey(int keyCode, View view,
                        int[] keyAttribute) {
                    handleHexinSpecialKeyClickedEvent(keyCode,
                            (EditText) view, true);
                }

                @Override
                public void onHexinImeAction(int imeAction, View view) {
                    handleOnImeActionEvent(imeAction, view);
                }

                @Override
                public void onHexinFocusChange(View view, boolean pFocus) {
                }

                @Override
                public void onHexinClick(View v) {
                }
            };
            HexinCommonSoftKeyboard.KeyboardThemeCallback keyboardThemeCallback = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {

                // Key 100001 is the confirm key; it looks active only when canBuyOrSale holds,
                // using buy or sell colours, and -1 for other keys keeps their default look.
                @Override
                public int getViewTextColor(int keyIndex) { // 键盘确认按钮配色
                    if (keyIndex == 100001) {
                        if (canBuyOrSale()) {
                            return ThemeManager.getColor(getContext(),
                                    R.color.lingzhanggu_select_textcolor);
                        } else {
                            return ThemeManager.getColor(getContext(),
                                    R.color.key_label_textcolor);
                        }
                    }
                    return -1;
                }

                @Override
                public int getViewBackgoundColor(int keyIndex) {
                    return -1;
                }

                @Override
                public int getViewBackgoundDrawableRes(int keyIndex) { // 键盘确认按钮背景
                    int id = -1;
                    if (keyIndex == 100001) {
                        if (canBuyOrSale()) {
                            if (isBuyState()) {
                                id = ThemeManager.getDrawableRes(
                                        getContext(), R.drawable.jiaoyi_btn_buy_bg);
                            } else {
                                id = ThemeManager.getDrawableRes(
                                        getContext(), R.drawable.jiaoyi_btn_sale_bg);
                            }
                        } else {
                            id = ThemeManager.getDrawableRes(getContext(),
                                    R.drawable.key_drawable_bg);

                        }
                    }
                    return id;
                }
            };
            mSoftKeyboard.setHexinListener(hexinKeyBoardListener);
            mSoftKeyboard.setKeyboardChangeListener(keyboardThemeCallback);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    /**
     * Reapplied on every foreground so theme changes take effect; buy and sell use separate
     * drawable sets for inputs, plus and minus buttons and the order button.
     */
    private void initTheme() {
        // 颜色值
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        int textLightColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int greenTextColor = ThemeManager.getColor(getContext(),
                R.color.new_green);
        int redTextColor = ThemeManager.getColor(getContext(),
                R.color.new_red);
        int blueTextColor = ThemeManager
                .getColor(getContext(), R.color.new_blue);
        findViewById(R.id.part1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.global_bg));
        int mPadingLeft = getContext()
                .getResources()
                .getDimensionPixelOffset(
                        R.dimen.weituo_transaction_input_margin_left);

        // 股票代码
        mStockCodeEditView.setHintTextColor(textLightColor);
        mStockCodeEditView.setTextColor(textDarkColor);

        // 股票名称
        mStockNameTextView.setTextColor(textDarkColor);
        // 买入模式和卖出模式背景文件区分
        if (mIsBuyState) {
            mStockCodeEditView.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mRelativeMarketOrderLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            mShijiaWeitBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.wt_red_corner_button_background));
            mRelativeContentPriceLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            mContentPriceSubBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.trade_buy_minus_bg));
            mContentPriceAddBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.trade_buy_plus_bg));
            mStockVolumeLayout.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mStockVolumeSubBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.trade_buy_minus_bg));
            mStockVolumeAddBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.trade_buy_plus_bg));

            mBuyOrSaleMutipleButton.setBackgroundResId(ThemeManager.getDrawableRes(getContext(), R.drawable.wt_red_button_background));
            mBuyOrSaleMutipleButton.setDialogSelectIvResId(ThemeManager.getDrawableRes(getContext(), R.drawable.switch_account_dialog_img));
            mBuyOrSaleMutipleButton.setDialogSelectTextColor(redTextColor);
            mBuyOrSaleMutipleButton.setMulipleSplitColor(ThemeManager.getColor(getContext(), R.color.wt_rzrq_muliple_split_color));
            mProtectPriceLayout.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_buy_bg));
            mProtectPriceSubBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.trade_buy_minus_bg));
            mProtectPriceAddBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.trade_buy_plus_bg));
        } else {
            mStockCodeEditView.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_sale_bg));
            mRelativeMarketOrderLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mShijiaWeitBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.shijia_weituo_btn_sell_bg));
            mRelativeContentPriceLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            mContentPriceSubBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.trade_sale_minus_bg));
            mContentPriceAddBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.trade_sale_plus_bg));
            mStockVolumeLayout.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_sale_bg));
            mStockVolumeSubBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.trade_sale_minus_bg));
            mStockVolumeAddBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.trade_sale_plus_bg));
            mBuyOrSaleMutipleButton.setBackgroundResId(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
            mBuyOrSaleMutipleButton.setDialogSelectIvResId(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_select_img));
            mBuyOrSaleMutipleButton.setDialogSelectTextColor(blueTextColor);
            mBuyOrSaleMutipleButton.setMulipleSplitColor(ThemeManager.getColor(getContext(), R.color.wt_rzrq_muliple_split_sale_color));
            mProtectPriceLayout.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.jiaoyi_input_sale_bg));
            mProtectPriceSubBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(),
                            R.drawable.trade_sale_minus_bg));
            mProtectPriceAddBtn.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.trade_sale_plus_bg));
        }

        mStockVolumeEdit.setPadding(mPadingLeft, 0, 0, 0);

        // 可买可卖
        mCouldbuyTextView.setTextColor(textLightColor);

        // 跌停
        viewMinTitle.setTextColor(textDarkColor);
        // 涨停
        viewMaxTitle.setTextColor(textDarkColor);
        // 跌停价格
        viewMinPrice.setTextColor(greenTextColor);
        // 涨停价格
        viewMaxPrice.setTextColor(redTextColor);
        // 现价
        mCurrentPriceTextView.setTextColor(textLightColor);
        // 负债量
        mLiabilityVolumeTextView.setTextColor(textDarkColor);
        mStockVolumeEdit.setHintTextColor(textLightColor);
        mStockVolumeEdit.setTextColor(textDarkColor);
        mStockPriceEdit.setHintTextColor(textLightColor);
        mStockPriceEdit.setTextColor(textDarkColor);
        mProtectPriceEdit.setHintTextColor(textLightColor);
        mProtectPriceEdit.setTextColor(textDarkColor);
        mExpandIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        int shijiaTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        mMarketOrderBtn.setTextColor(shijiaTextColor);

        int allChiCangTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        mAllChiCang.setTextColor(allChiCangTextColor);
        mHalfChicang.setTextColor(allChiCangTextColor);
        mOneFourChicang.setTextColor(allChiCangTextColor);
        mOneThirdChicang.setTextColor(allChiCangTextColor);

        mAllChiCang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mHalfChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneFourChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        mOneThirdChicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));

        mTotalBuyPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value_popbg));

        // The limit backgrounds depend on whether both limit prices are filled, so this must
        // follow any change to them.
        initZhangDieTingTheme();
        mListHeader.setBackgroundColorResId(R.color.apply_item_bg);
        mListHeader.initTheme();
    }

    private void initView() {
        getContext().getResources();
        // The handler is created first because listeners wired below and the search client post to
        // it.
        mMyUIHander = new MyUIHandler();
        mMainScroller = (RZRQScrollView) findViewById(R.id.main_scroller);
        // 5档买入卖出 START
        mStockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        mStockWDMMView.addStockWDMMSelectChangeListner(this);
        // Realtime quote changes trigger onStockWDMMDataChange, which redraws the limit labels.
        mStockWDMMView.setStockWDMMDataChangeListener(this, new int[0]);// 设置实时数据变化的监听
        // 5档买入卖出 END

        // 股票代码/名称 START
        mStockCodeEditView = (EditText) findViewById(R.id.auto_stockcode);
        mStockCodeEditView.setCursorVisible(false);
        mStockNameTextView = (TextView) findViewById(R.id.stockname);
        mStockNameTextView.setVisibility(View.GONE);
        mRzrqIconImage = (ImageView) findViewById(R.id.rzrq_icon);
        mRzrqIconImage.setVisibility(View.GONE);

        mMarketOrderBtn = (TextView) findViewById(R.id.spinner_shijia_weituo);
        mMarketOrderBtn.setOnClickListener(this);
        mExpandLayout = (RelativeLayout) findViewById(R.id.expand_layout);
        mExpandLayout.setOnClickListener(this);
        mExpandIcon = findViewById(R.id.expand_icon);
        mShijiaWeitBtn = (Button) findViewById(R.id.b_shijia_weituo);
        mShijiaWeitBtn.setOnClickListener(this);
        // The market-order toggle starts disabled and is enabled once a code is typed or set.
        mShijiaWeitBtn.setEnabled(false);
        setShiJiaoWeiTuoClickable(false);
        mRelativeContentPriceLayout = (RelativeLayout) findViewById(R.id.content_price);
        mRelativeMarketOrderLayout = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        mContentPriceSubBtn = (Button) findViewById(R.id.content_price_sub);
        mContentPriceAddBtn = (Button) findViewById(R.id.content_price_add);
        mCouldbuyTextView = (TextView) findViewById(R.id.couldbuy);
        mCouldbuyTextView.setText(getDefaultCouldbuyOrSellText());

        mTotalBuyPrice = (TextView) findViewById(R.id.couldbuy_volumn);

        mZhangTingLayout = findViewById(R.id.zhangting_layout);
        mZhangTingLayout.setOnClickListener(this);

        mDieTingLayout = findViewById(R.id.dieting_layout);
        mDieTingLayout.setOnClickListener(this);

        viewMinTitle = (TextView) findViewById(R.id.dieting_title);
        viewMaxTitle = (TextView) findViewById(R.id.zhangting_title);
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
        clearZhangDieTingData();
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMinTitle, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMinPrice, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMaxTitle, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);
        DimenUtils.DimensionHelper.setTextSize(getContext(), viewMaxPrice, com.evtanix.lib.hxui.R.dimen.hxui_dp_12);

        mCurrentPriceTextView = (TextView) findViewById(R.id.current_price);

        mPriceTipsView = findViewById(R.id.iv_pricelimit_tips);
        if (mPriceTipsView != null) {
            mPriceTipsView.setOnClickListener(this);
        }
        mStockVolumeLayout = (RelativeLayout) findViewById(R.id.stockvolume_layout);
        // 委托数量 START
        mStockVolumeEdit = (ZoomInAndOutEditText) findViewById(R.id.stockvolume);
        mStockVolumeEdit.setScaling(0.2);
        mStockVolumeSubBtn = (Button) findViewById(R.id.stockvolume_sub);
        mStockVolumeAddBtn = (Button) findViewById(R.id.stockvolume_add);
        mStockVolumeSubBtn.setOnClickListener(this);
        mStockVolumeAddBtn.setOnClickListener(this);

        mBuyOrSaleMutipleButton = (MultipleButton) findViewById(R.id.mb_buy_or_sell);
        // Titles come from mButtonModels, which init built before inflation.
        mBuyOrSaleMutipleButton.setMultipleButtonTitles(getButtonTitles());
        mLiabilityVolumeTextView = (TextView) findViewById(R.id.liability_volume);
        mBuyOrSaleMutipleButton.setOnMultipleButtonClickListener(this);
        mBuyOrSaleMutipleButton.setOnMultipleButtonChangeListener(this);
        mMutipleBtnIndicator = findViewById(R.id.multiple_btn_indicator);
        mContentPriceSubBtn.setOnClickListener(this);
        mContentPriceAddBtn.setOnClickListener(this);

        // Recomputes the order total from the price and this volume: price 10.5 and volume 200
        // give 2100, or 21000 when mRzrqUnit contains 手. The total is hidden in market-order mode
        // or when either value is not numeric.
        mStockVolumeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String volume = s.toString();
                String price = getStockPriceString();
                if (StringUtils4.isNumeric(price) && StringUtils4.isNumeric(volume)) {
                    try {
                        double prices = Double.parseDouble(price);
                        long volumes = Long.parseLong(volume);

                        double val = prices * volumes;
                        try {
                            if (!TextUtils.isEmpty(mRzrqUnit) && mRzrqUnit.contains(UNIT_SHOU)) {
                                val = val * 10;
                            }
                            String fomat = DecimalFormatFactory.createDecimalFormat(String.valueOf(subValue)).format(val);
                            mTotalBuyPrice.setText(fomat);

                            if (mTotalBuyPrice.getVisibility() == View.INVISIBLE) {
                                mTotalBuyPrice.setVisibility(View.VISIBLE);
                            }
                            if (mIsCheckMarketWeiTuo) {
                                mTotalBuyPrice.setVisibility(View.INVISIBLE);
                            }

                        } catch (NumberFormatException e) {
                            Logger2.logError(e);
                        }

                    } catch (NumberFormatException e) {
                        Logger2.logError(e);
                    }
                } else {
                    mTotalBuyPrice.setVisibility(View.INVISIBLE);
                }

                // The cache follows every edit, e.g. "abc" stores 0, so onForeground will then not
                // restore a volume.
                if (StringUtils4.isInteger(volume)) {
                    mStockvolumeTemp = Long.valueOf(volume);// 防止从其他页面返回的时候只改变了数量
                } else {
                    mStockvolumeTemp = 0;
                }
                notifyStockInfoChange();
            }
        });

        // One listener serves every market-order dialog; it keeps the last chosen index across
        // dialogs.
        mButtonOnClick = new ButtonOnClick(1);
        // 委托价格 START
        mStockPriceEdit = (ZoomInAndOutEditText) findViewById(R.id.stockprice);
        mStockPriceEdit.setScaling(0.2);
        // Each price field gets its own watcher so reverting bad text restores the right field.
        PriceTextWatcher mPriceWatcher = new PriceTextWatcher(mStockPriceEdit);
        mStockPriceEdit.addTextChangedListener(mPriceWatcher);
        // 委托价格 END

        // 持仓比例 START

        mAllChiCang = (TextView) findViewById(R.id.all_chicang);
        // Tags carry the ratio codes read by onClick: -60000 all, -60001 half, -60002 a third and
        // -60003 a quarter, as getStockVolues interprets them.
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

        // 持仓比例 END
        mCreditQuery = (RZRQCreditQuery) findViewById(R.id.chicang_credit);
        // The credit query acts as the holdings list and reports holding clicks, target-list
        // clicks and model updates back to this page.
        mCreditQuery.setPageType(8);
        mCreditQuery.setChiCangItemClickListener(this);
        mCreditQuery.setOnRqbdItemListener(this);
        mCreditQuery.setOnModelUpdateListener(this);

        if (mMainScroller != null) {
            mMainScroller.setOnShowListHeaderListener(mCreditQuery, this);
        }

        mListHeader = (DragableListViewItemExt) findViewById(R.id.header);
        if (mListHeader != null) {
            mListHeader.setFontType(2);
            mListHeader.setSortable(false);
            mListHeader.setVisibility(View.INVISIBLE);
            mListHeader.setColumnGravity(Gravity.CENTER);
        }

        // Search mode 1 is used for buy pages and 2 for sell pages.
        mStockSearch = new RZRQStockSearch(getContext(), mIsBuyState ? 1 : 2);
        initSeachListener();

        mOnBackActionOnTopListener = new TitleBar.BackActionListener() {

            @Override
            public boolean onBackAction() {
                // With the search page open, back first hides its keyboard and after 200 ms closes
                // the page and goes back; otherwise it goes back at once. Returning true marks the
                // back action as handled.
                if (mStockSearch.isSearchPageShow()) {
                    mStockSearch.hideKeyBoard();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mStockSearch.dismissPage();
                            EQBackAction backAction = new EQBackAction(1);
                            MiddlewareProxy.executorAction(backAction);
                        }
                    }, 200);
                } else {
                    EQBackAction backAction = new EQBackAction(1);
                    MiddlewareProxy.executorAction(backAction);
                }
                return true;
            }
        };
        mProtectPriceLayout = (RelativeLayout) findViewById(R.id.protect_price_layout);
        // 保护价格 START
        mProtectPriceEdit = (ZoomInAndOutEditText) findViewById(R.id.protect_price_content);
        mProtectPriceEdit.setScaling(0.2);
        // The protect price field gets its own watcher, so it passes the same dot checks as the
        // price field.
        PriceTextWatcher mProtectPriceWatcher = new PriceTextWatcher(mProtectPriceEdit);
        mProtectPriceEdit.addTextChangedListener(mProtectPriceWatcher);
        mProtectPriceSubBtn = (Button) findViewById(R.id.protect_price_sub);
        mProtectPriceAddBtn = (Button) findViewById(R.id.protect_price_add);
        mProtectPriceSubBtn.setOnClickListener(this);
        mProtectPriceAddBtn.setOnClickListener(this);

    }

    /**
     * Titles follow the iteration order of mButtonModels, so title i belongs to model i.
     */
    private String[] getButtonTitles() {
        String[] titles = new String[mButtonModels.size()];
        Iterator<ButtonModel> iterator = mButtonModels.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            titles[i] = iterator.next().title;
            i++;
        }
        return titles;
    }

    /**
     * Steps the price by one subValue and writes it into editText, formatted with subValue as the
     * pattern: 10.00 plus 0.01 gives "10.01". The start value is read through getStockPriceString,
     * so in KCB market mode it comes from the protect field. A non-numeric start or a result below
     * 0 leaves the field unchanged.
     */
    private void handlePriceAdjustBtnClickedEvent(ZoomInAndOutEditText editText, boolean isAdd, boolean isProtect) {
        String sVal = getStockPriceString();
        if (!StringUtils4.isNumeric(sVal)) {
            return;
        }
        editText.requestFocus();
        double value = Double.parseDouble(sVal);
        if (isAdd) {
            value += subValue;
        } else {
            value -= subValue;
        }
        if (value < 0) {
            return;
        }

        editText.setRunAnimator(false);
        editText.setText(DecimalFormatFactory.createDecimalFormat("" + subValue).format(value));
        Editable editable = editText.getText();
        if (editable != null) {
            String str = editable.toString();
            if (str != null) {
                Selection.setSelection(editable, str.length());
            }
        }
    }

    private void initSeachListener() {

        // A picked stock clears the user-modified flag so the server's price may fill the field
        // again; the pick is saved to the search log only when the search asks for it.
        mStockSearch.setOnItemClickListener((Object o, boolean doRecord) -> {// 点击搜索结果
            if (HexinUtils.isDoubleClick()) return;
            if (o instanceof EQBasicStockInfo) { // 点击查询出来的股票代码
                EQBasicStockInfo info = (EQBasicStockInfo) o;
                mStockSearch.finishPage();
                mPriceModifiedByUser = false;
                handleCode(info, HANDLER_SET_EDIT_CODE_FROM_LIST);
                // 保存股票代码到数据库
                if (doRecord) {
                    saveCodeToSeachLog(info);
                }
            } else if ("".equals(o)) { // 如果点了删除按钮
                if (null != mMyUIHander) {
                    mMyUIHander.sendEmptyMessage(HANDLER_SET_EDIT_EMPTY);
                }
                if (null != mRuntimeDataManager) {
                    mRuntimeDataManager.setStockInfo(null);
                    mStockInfo = null;
                }
                mStockSearch.finishPage();
            }
        });
        mStockSearch.setQuickSearchListener((Object tag) -> {
            if (!(tag instanceof EQBasicStockInfo) && "".equals(tag)) { // 如果点了删除按钮
                if (null != mMyUIHander) {
                    mMyUIHander.sendEmptyMessage(HANDLER_SET_EDIT_EMPTY);
                }
                if (null != mRuntimeDataManager) {
                    mRuntimeDataManager.setStockInfo(null);
                    mStockInfo = null;
                }
            }
        });
        // Restores five-level refresh that focusing the code field had frozen.
        mStockSearch.setSearchFinishListener(() -> {// 搜索页关闭后恢复五档刷新
            if (mStockWDMMView != null) {
                mStockWDMMView.setIsForbidenfreshView(false);
            }
        });
    }

    /**
     * Drops the message once the handler is gone, so late replies after onRemove do nothing.
     */
    private void sendMessageToUIHandler(Message msg) {
        if (null != mMyUIHander) {
            mMyUIHander.sendMessage(msg);
        }
    }

    /**
     * Checks code, volume and volume format before building an order; each failure posts an error
     * dialog whose code tells OK which field to focus, and returns null. Codes must be 6
     * characters and volumes must match DIGITAL_PATTERN, so "100" passes and "0100" fails.
     */
    private String getRequestStock(int buyOrSellInputId, String Func_Id, boolean isBuy) {
        String code = getStockCodeString();
        String price = getStockPriceString();
        String volume = getStockVolumeString();
        ErrorInfo erroInfo = new ErrorInfo();
        Message message = Message.obtain();
        message.what = HANDLER_EDIT_ERRO;
        if (!isStockcodeRight(code)) {
            erroInfo.code = 0;
            erroInfo.message = getResources()
                    .getString(R.string.stock_not_exist); // 股票代码输入有误
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return null;
        } else if ("".equals(volume)) {
            erroInfo.code = 2;
            if (mIsBuyState) {
                erroInfo.message = getResources().getString(
                        R.string.buy_volume_notice);
            } else {
                erroInfo.message = getResources().getString(
                        R.string.sale_volume_notice);
            }
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return null;
        } else if (!isDigital(volume)) {
            erroInfo.code = 2;
            erroInfo.message = getResources().getString(
                    R.string.transaction_volume_format_error_notice);
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return null;
        }

        String requstString = getRequestParam(Func_Id, buyOrSellInputId, volume, code, price, isBuy);
        // On success the order button is locked and an unlock is scheduled after 5000 ms,
        // replacing any pending one; a confirm reply unlocks it sooner.
        mBuyOrSaleMutipleButton.lock();
        mMyUIHander.removeMessages(HANDLER_UNLOCK_BUTTON);
        mMyUIHander.sendEmptyMessageDelayed(HANDLER_UNLOCK_BUTTON, 5000L);
        return requstString;
    }

    /**
     * Limit orders carry code, volume under buyOrSellInputId and the price; market orders carry
     * price "-1" and the decision code, plus the protect price under 3752 for KCB stocks. Buy
     * limit orders also carry the risk manager's content under 36616.
     */
    private String getRequestParam(String action, int buyOrSellInputId, String volume, String code, String price, boolean isBuy) {

        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, action);
        params.put(2102, code);
        params.put(buyOrSellInputId, volume);// 买入或卖出数量
        if (mIsCheckMarketWeiTuo) {
            params.put(2127, "-1");
            params.put(2213, mDecisionCode);
            if (isKcb()) {
                params.put(3752, mProtectPriceEdit.getText().toString());
            }
        } else {
            params.put(2127, price);
        }

        if (!mIsCheckMarketWeiTuo && isBuy && mKcbKzzRiskManager != null) {
            params.put(36616, mKcbKzzRiskManager.getShowContent());
        }
        return params.parseString();

    }

    /**
     * Returns null without a stock or code; the market is sent in hex through NumberParser, and
     * ctrl 36845 "Y" marks market-order mode.
     */
    private String getRequestEdit() {
        String code = getStockCodeString();
        if (null == mStockInfo || TextUtils.isEmpty(code)) {
            return null;
        }
        RequestParams params = new RequestParams("reqtype", "262144");
        params.put(2102, code);
        if (mIsCheckMarketWeiTuo) {
            params.put(36845, "Y");
        }
        params.put(2167, NumberParser.toHexString(mStockInfo.mMarket));
        params.put(36665, "1");
        return params.parseString();
    }

    /*
     * 市价委托弹框
     */
    public void showShiJiaDialog() {
        // Posted so the dialog opens from the view's queue; with no market id nothing opens, and a
        // market that is neither HUA nor SHENGA shows an empty list. The choice lands in
        // mButtonOnClick.
        post(new Runnable() {
            @Override
            public void run() {
                if (mMarketId == null) {
                    return;
                }
                String[] clickName = new String[]{};
                if (mMarketId.equals(HUA)) {
                    clickName = isKcb() ? mKcbdialogNames : mHsdialogNames;
                } else if (mMarketId.equals(SHENGA)) {
                    clickName = mSsdialogNames;
                }

                Dialog mDialog = DialogFactory.createSingleChoiceDialog(getContext(),
                        "市价委托方式", clickName, "取消", mFundNameIndex, mButtonOnClick);
                mDialog.show();
            }
        });
    }

    /**
     * Empties all six code and name lists; the String[] copies are kept until setDeciSelection
     * replaces them.
     */
    private void clearDecideCodeAndNames() {
        mVHscode.clear();
        mVSscode.clear();
        mVKCBcode.clear();
        mVSsdialogNames.clear();
        mVHsdialogNames.clear();
        mVKcbdialogNames.clear();
    }

    /**
     * Each value alternates code and name separated by "|", so "C1|N1|C2|N2" gives codes [C1, C2]
     * and names [N1, N2]. Even positions are codes and odd positions names; a missing key leaves
     * its lists empty.
     */
    private void setDeciSelection(Map<String, String> map) {
        clearDecideCodeAndNames();
        String hssDecideString1 = map.get(DECIDE + 1);
        String ssDecideString = map.get(DECIDE + 0);
        String kcbDecideString = map.get(DECIDE + KCB);
        if (ssDecideString != null) {
            mVSscode.clear();
            mVSsdialogNames.clear();
            String[] strSS = ssDecideString.split("\\|");
            for (int item = 0; item < strSS.length; item++) {
                if (item % 2 == 0) {
                    mVSscode.add(strSS[item]);
                } else {
                    mVSsdialogNames.add(strSS[item]);
                }
            }
        }
        if (hssDecideString1 != null) {
            mVHscode.clear();
            mVHsdialogNames.clear();
            String[] strHS = hssDecideString1.split("\\|");
            for (int item = 0; item < strHS.length; item++) {
                if (item % 2 == 0) {
                    mVHscode.add(strHS[item]);
                } else {
                    mVHsdialogNames.add(strHS[item]);
                }
            }
        }
        if (kcbDecideString != null) {
            mVKCBcode.clear();
            mVKcbdialogNames.clear();
            String[] strKCB = kcbDecideString.split("\\|");
            for (int item = 0; item < strKCB.length; item++) {
                if (item % 2 == 0) {
                    mVKCBcode.add(strKCB[item]);
                } else {
                    mVKcbdialogNames.add(strKCB[item]);
                }
            }
        }
        if (WeiTuoUtil.sizeOf(mVSsdialogNames) > 0) {
            mSsdialogNames = new String[mVSsdialogNames.size()];
            mVSsdialogNames.toArray(mSsdialogNames);
        }
        if (WeiTuoUtil.sizeOf(mVHsdialogNames) > 0) {
            mHsdialogNames = new String[mVHsdialogNames.size()];
            mVHsdialogNames.toArray(mHsdialogNames);
        }
        if (WeiTuoUtil.sizeOf(mVKcbdialogNames) > 0) {
            mKcbdialogNames = new String[mVKcbdialogNames.size()];
            mVKcbdialogNames.toArray(mKcbdialogNames);
        }
    }

    /**
     * Stops realtime quotes, cancels the pending unlock, remembers the code, hands the stock to
     * the runtime store and dismisses the guide, confirm, button and notice dialogs. The search
     * page is finished only while the activity itself is not in the background.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().refresh();
        }
        mIsInBackground = true;
        if (null != mStockWDMMView) {
            MiddlewareProxy.requestStopRealTimeData();
        }
        mCreditQuery.onBackground();
        if (mMyUIHander != null) {
            mMyUIHander.removeMessages(HANDLER_UNLOCK_BUTTON);
        }

        if (null != mStockInfo && mStockInfo.mStockCode != null) {
            mStockCodeTemp = mStockInfo.mStockCode;
        }
        if (null != mRuntimeDataManager && null != mStockInfo) {
            mRuntimeDataManager.setStockInfo(mStockInfo);
            mStockInfo = null;
        }
        dissmissGuide(false);
        hideConfirmDialog();
        if (mBuyOrSaleMutipleButton != null) {
            mBuyOrSaleMutipleButton.dismissButtonsDialog();
        }
        if (MiddlewareProxy.getHexin() != null && !MiddlewareProxy.isActivityOnBackground()) {
            mStockSearch.finishPageAuto();
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }

    }

    /**
     * Order matters: theme, flags, IME labels and keyboard are set before the stock is taken back
     * and requested, and the cached volume and price are restored only for the same stock.
     */
    @Override
    public void onForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().refresh();
        }
        initTheme();
        mIsInBackground = false;
        mPriceModifiedByUser = false;
        clearFocus();
        initImeInfo();
        initSoftKeyBoard();

        // The stock parked by onBackground comes back from the runtime store when none was set
        // meanwhile.
        if (null == mStockInfo) {
            if (null != mRuntimeDataManager) {
                mStockInfo = mRuntimeDataManager.getStockInfo();
            }
        }
        // Data is requested here only when the code field already shows that stock's code.
        if (null != mStockInfo && !TextUtils.isEmpty(mStockInfo.mStockCode) && mStockCodeEditView.getText().toString().equals(mStockInfo.mStockCode)) {
            requestEditStockCode(mStockInfo.mStockCode);// 请求股票数据
        }
        boolean equasl = (null != mStockInfo && !TextUtils.isEmpty(mStockCodeTemp) && mStockCodeTemp
                .equals(mStockInfo.mStockCode));
        if (equasl && mStockvolumeTemp != 0) {
            mStockVolumeEdit.setRunAnimator(false);
            mStockVolumeEdit.setText(String.valueOf(mStockvolumeTemp));// 设置之前输入的数量
            // mSetPrice is raised before restoring the price so the watcher does not count it as a
            // user edit.
            if (isStockPriceValid()) {
                mStockPriceEdit.setRunAnimator(false);
                mSetPrice = true;
                mStockPriceEdit.setText(mStockPriceTemp.trim());// 设置之前输入的价格
            }
        } else {
            mStockVolumeEdit.setText(null);
        }

        // The pending multi-button index is applied while isChangeMultipleBtnBeforeShow is still
        // true, so the selection callback skips its own request.
        if (mMultipleBtnSelectedIndex != -1) {
            mBuyOrSaleMutipleButton.setCurrentIndex(mMultipleBtnSelectedIndex);
            mMultipleBtnSelectedIndex = -1;
        }
        isChangeMultipleBtnBeforeShow = false;
        mBuyOrSaleMutipleButton.unlock();

        mCreditQuery.onForeground();

        if (mStockWDMMView != null) {
            mStockWDMMView.request();
        }
        setTitleText();

        AppropriateManager.getInstance(getContext()).setCallbackAndCheck(this, true);
    }

    /**
     * "12.5" passes, while "", "0" and non-numeric text fail.
     */
    private boolean isStockPriceValid() {
        return !TextUtils.isEmpty(mStockPriceTemp)
                && StringUtils4.isNumeric(mStockPriceTemp)
                && Double.valueOf(mStockPriceTemp) > 0;
    }

    /**
     * Only for title type 10000: the first button model whose page index matches supplies the
     * title text.
     */
    private void setTitleText() {

        if (mTitleType == 10000) {
            for (int i = 0; i < mButtonModels.size(); i++) {
                ButtonModel model = mButtonModels.get(i);
                if (model.pageIndex == mPageIndex) {
                    TitleBar titleBar = MiddlewareProxy.getTitleBar();
                    if (titleBar != null) {
                        titleBar.setTitle(model.title);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Tears down in dependency order: registry entry, keyboard, count client, quote view, dialog,
     * handler with its pending messages, credit query, appropriateness state, title builder,
     * search page and risk manager.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
        if (mPriceChangeRequestClient != null) {
            mPriceChangeRequestClient.onRemove();
            mPriceChangeRequestClient = null;
        }
        if (mStockWDMMView != null) {
            mStockWDMMView.onRemove();
        }
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (null != mMyUIHander) {
            mMyUIHander.removeCallbacksAndMessages(null);
            mMyUIHander = null;
        }
        mCreditQuery.onRemove();

        AppropriateManager.getInstance(getContext()).reset();
        builder.release();
        mStockSearch.finishPageAuto();
        mStockSearch.clearKeyboardListener();
        mStockSearch.hideKeyBoard();
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.dispose();
            mKcbKzzRiskManager = null;
        }
    }

    /**
     * Clears price, volume and protect price and the search code, and lowers the user-modified
     * flag so the next server price fills the field.
     */
    private void clearData() {
        mStockVolumeEdit.setText(null);
        mStockPriceEdit.setText(null);
        mProtectPriceEdit.setText(null);
        mPriceModifiedByUser = false;
        mStockSearch.clearStockCode();
    }

    /**
     * IME action 6 is the done action; its label reads buy or sell to match the page.
     */
    private void initImeInfo() {
        // 6: 完成
        mStockVolumeEdit.setImeOptions(6);
        mStockPriceEdit.setImeOptions(6);
        mProtectPriceEdit.setImeOptions(6);
        if (isBuyState()) {
            mStockVolumeEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
            mStockPriceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
            mProtectPriceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_mairu), 6);
        } else {
            mStockVolumeEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
            mStockPriceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
            mProtectPriceEdit.setImeActionLabel(getResources().getString(R.string.wt_menu_maichu), 6);
        }

    }

    @Override
    public void clearPageData() {
        clearStockInfos();
    }

    /**
     * Posts the clearing so it runs on the handler's thread.
     */
    @Override
    public void clearStock() {
        if (mMyUIHander != null) {
            mMyUIHander.sendEmptyMessage(HANDLER_SET_EDIT_EMPTY);
        }
    }

    /**
     * mSetPrice is raised before clearing the price so the watcher does not count the clearing as
     * a user edit.
     */
    private void clearStockInfos() {
        mStockWDMMView.requestStopRealTimeData();
        mStockWDMMView.setStockInfo(null);
        clear(true);
        mStockInfo = null;
        mStockVolumeEdit.setText(null);
        mSetPrice = true;
        mStockPriceEdit.setText(null);
        mProtectPriceEdit.setText(null);

    }

    /**
     * The refresh button clears the price cache and the user-modified flag, so the reply's price
     * refills the field, then restarts quotes and re-requests the stock.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (mTitleType == 10000) {
            return new TitleStruct();
        } else {
            builder.setShowRefreshButton(true);
            builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {

                @Override
                public void refreshOnClick(View v) {
                    mStockPriceTemp = "";
                    mPriceModifiedByUser = false;
                    if (mStockInfo != null) {
                        mStockWDMMView.addRequestToRealdataBuff();
                        requestEditStockCode(mStockInfo.mStockCode);
                    }
                }
            });
            builder.setTitleText((String) null);
            return builder.build(getContext());
        }

    }

    /**
     * Forwards the confirmation to the appropriateness manager, which sends its extra request.
     */
    @Override
    public void handleConfirmRequest() {
        AppropriateManager.getInstance(getContext()).sendExtraRequest();
    }

    /**
     * Asks for the current price only while its label is visible, resets the risk manager so stale
     * content is not sent, then requests the stock.
     */
    private void requestEditStockCode(String code) {
        if (null != mStockCodeEditView) {
            if (null != code) {
                if (mCurrentPriceTextView.getVisibility() == View.VISIBLE) {
                    requestCurrentPrice();
                }
                if (mKcbKzzRiskManager != null) {
                    mKcbKzzRiskManager.reset();
                }
                requestBuyEdit();
            }

        }
    }

    /**
     * An empty code also turns market-order mode off and disables the toggle, which switches the
     * views back to limit mode.
     */
    public void requestCurrentPrice() {
        String code = getStockCodeString();
        if ("".equals(code)) {
            mIsCheckMarketWeiTuo = false;
            setShiJiaoWeiTuoClickable(false);
        } else {
            String currentPriceRequest = String.format(REQUEST_TEXT_STOCK_CURRENT_PRICE, code);
            MiddlewareProxy.request(mFrameID, 2101, getInstanceId(), currentPriceRequest);
        }
    }

    /**
     * Without a stock one is built from the typed code; a known market sends the request directly,
     * otherwise the search client looks up markets and its 1005 reply continues in
     * handleRepeatCode.
     */
    private void requestBuyEdit() {
        String stockCode = getStockCodeString();
        if (null == mStockInfo) {
            mStockInfo = new EQBasicStockInfo(null, stockCode);
        }
        if (mStockInfo.isMarketIdValiable()) {
            directRequestStock();
        } else {
            ArrayList<EQBasicStockInfo> list = new ArrayList<EQBasicStockInfo>();
            list.add(mStockInfo);
            mStockSearchClient.fillMarkets(list);
        }
    }

    /**
     * Sends nothing when getRequestEdit returns null, i.e. without a stock or code.
     */
    private void directRequestStock() {
        String requestEdit = getRequestEdit();
        if (null == requestEdit) {
            return;
        }
        MiddlewareProxy.request(mFrameID, mDefualtPageID, getInstanceId(), requestEdit);
    }

    /**
     * Only stock infos that HexinUtils accepts are logged and saved.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo info) {
        if (HexinUtils.isStockInfoValidate(info)) {
            MiddlewareProxy.recordSearchLog(info); // 记录到日志
            MiddlewareProxy.updateStockInfoToDb(info); // 保存到数据库
        }
    }

    /**
     * Type 46 carries a holdings row whose code, name and field 2121 become the stock; other types
     * carry a stock info that is cloned when its code is valid. An extra "rzrq_multiple_index"
     * selects the trade kind, as an Integer or, for type 100, as a string; a string that does not
     * parse is ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }

        if (param.getValueType() == 46) {
            // 持仓项跳转
            Object value = param.getValue();
            if (value instanceof ChiCangItem) {
                ChiCangItem param_chicangInfo = (ChiCangItem) value;
                String stockCode = param_chicangInfo.getField(2102);
                String stockName = param_chicangInfo.getField(2103);
                if (stockCode != null && !"--".equals(stockCode)) {
                    mStockInfo = new EQBasicStockInfo(stockName, stockCode);
                    mStockInfo.mWtAmount = param_chicangInfo.getField(2121);
                }
            }
        } else {
            Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                EQBasicStockInfo param_stockinfo = (EQBasicStockInfo) value;
                if (param_stockinfo.isStockCodeValiable()) {
                    mStockInfo = (EQBasicStockInfo) param_stockinfo.clone();
                }
            }
        }
        Object object = param.getExtraValue("rzrq_multiple_index");
        if (object != null && object instanceof Integer) {
            handleMultipleIndex((Integer) object);
        }

        if (param.getValueType() == 100) {
            Object value = param.getExtraValue("rzrq_multiple_index");
            if (value instanceof String) {
                try {
                    int id = Integer.parseInt((String) value);
                    handleMultipleIndex(id);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Out-of-range indexes are ignored; a valid one updates page index, frame and credit-query
     * page at once and defers the multi-button change to onForeground.
     */
    private void handleMultipleIndex(int multipleIndex) {
        if (multipleIndex >= 0 && multipleIndex < mButtonModels.size()) {
            isChangeMultipleBtnBeforeShow = true;
            mMultipleBtnSelectedIndex = multipleIndex;
            mPageIndex = mButtonModels.get(mMultipleBtnSelectedIndex).pageIndex;
            mFrameID = FRAMEID[mPageIndex];
            mCreditQuery.setCurrentPage(mFrameID);
        }
    }

    /**
     * The icon appears only once a real name replaced the placeholder.
     */
    private void showStockRZRQIcon() {
        if (!isStockNameEmpty()) {
            mRzrqIconImage.setVisibility(View.VISIBLE);
            mRzrqIconImage.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.rzrq_index_logo));
        }
    }

    /**
     * Clears first, passing the code so an unchanged stock keeps its toggle, then writes and
     * remembers the code and requests its data.
     */
    private void handleEditCodeSetting(Message msg) {

        String code = (String) msg.obj;
        clear(true, code);
        if (null != mStockCodeEditView) {
            mStockCodeEditView.setText(code);
            mLastStockCode = code;
        }
        requestEditStockCode(code);
    }

    /**
     * With a code the field aligns left with the standard padding and the name shows; when empty
     * it centres and the name hides.
     */
    private void setStockCodeAndNamePosition(String stockCode) {
        if (!TextUtils.isEmpty(stockCode)) {
            mStockCodeEditView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mStockCodeEditView.setPadding(getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_input_margin_left), 0, 0, 0);
            mStockNameTextView.setVisibility(View.VISIBLE);
        } else {
            mStockCodeEditView.setGravity(Gravity.CENTER);
            mStockCodeEditView.setPadding(0, 0, 0, 0);
            mStockNameTextView.setVisibility(View.GONE);
        }
    }

    /**
     * True while the name still shows the placeholder; false when the view is missing.
     */
    private boolean isStockNameEmpty() {
        if (mStockNameTextView != null) {
            String stockName = mStockNameTextView.getText().toString();
            String default_content = getContext().getString(R.string.stock_name);
            return default_content.equals(stockName);
        } else {
            return false;
        }
    }

    /**
     * Only the length is checked: exactly 6 characters pass.
     */
    private boolean isStockcodeRight(String code) {
        return code != null && code.length() == 6;
    }

    /**
     * Copies the market from result entries whose name and code both match the current stock, then
     * sends the request whether or not one matched.
     */
    private void handleRepeatCode(Message msg) {
        if (mStockInfo != null && msg.obj != null) {
            ArrayList<EQBasicStockInfo> stockInfos = (ArrayList<EQBasicStockInfo>) msg.obj;
            for (EQBasicStockInfo info : stockInfos) {
                if (TextUtils.equals(info.mStockName, mStockInfo.mStockName)
                        && TextUtils.equals(info.mStockCode, mStockInfo.mStockCode)) {
                    mStockInfo.mMarket = info.mMarket;
                }
            }
        }
        directRequestStock();
    }

    /**
     * Moves the cursor to the end of the field's text.
     */
    private void setSelection(EditText editText) {
        if (editText != null) {
            Editable editable = editText.getText();
            if (editable != null) {
                Selection.setSelection(editable, editable.toString().length());
            }
        }
    }

    /**
     * Keeps the second line of the reply as the lower bound, keeping the old value when there is
     * none, then redraws the lower label.
     */
    private void handleStockMin(StuffCtrlStruct ctrlStruct) {

        String content = ctrlStruct.getCtrlContent(36617);
        if (content != null) {
            String[] splitStockMin = content.split("\n");
            if (splitStockMin.length > 1) {
                strMinPrice = splitStockMin[1];
            }

            handleCankaoPriceDown();
        }
    }

    /**
     * Same pattern as handleStockMin for the upper bound and label.
     */
    private void handleStockMax(StuffCtrlStruct ctrlStruct) {

        String content = ctrlStruct.getCtrlContent(36616);
        if (content != null) {
            String[] splitStockMax = content.split("\n");
            if (splitStockMax.length > 1) {
                strMaxPrice = splitStockMax[1];
            }

            handleCankaoPriceTop();
        }
    }

    /**
     * Moves the cursor to the end only when the field has focus, so limit taps do not steal focus.
     */
    private void handleFocusToEnd(EditText editText) {
        if (editText == null) return;
        if (!editText.hasFocus()) {
            return;
        }
        Editable editable = editText.getText();
        if (editable != null) {
            String str = editable.toString();
            if (str != null) {
                Selection.setSelection(editable, str.length());
            }
        }
    }

    /**
     * Ignores empty and "--" prices and plain market orders; in KCB market mode the picked price
     * goes to the protect field, otherwise to the price field with animation, and the cursor moves
     * to the end.
     */
    @Override
    public void notifySelectPrice(String price) {
        if (TextUtils.isEmpty(price) || "--".equals(price)) {
            return;
        }
        if (mIsCheckMarketWeiTuo && !isKcb()) {
            return;
        }
        isReqForStockPick = false;
        Editable editable;
        if (mIsCheckMarketWeiTuo) {
            setStockPrice(price);
            editable = mProtectPriceEdit.getText();
        } else {
            mStockPriceEdit.setRunAnimator(true);
            mStockPriceEdit.setText(price);
            editable = mStockPriceEdit.getText();
        }
        if (editable != null) {
            Selection.setSelection(editable, editable.toString().length());
        }

    }

    /**
     * Does nothing without a code; the step itself comes from StockInputHelper using the current
     * stock.
     */
    private void adjustStockVolume(boolean isAdd) {
        String code = getStockCodeString();
        if ("".equals(code)) {
            return;
        }
        mStockVolumeEdit.setRunAnimator(false);
        StockInputHelper.applyQuantity(mStockVolumeEdit, isAdd, mStockInfo);
    }

    /**
     * Debounced count requester: each request shuts down the previous executor and schedules a new
     * send after delay, so edits closer than 20 ms apart send only the last request. It registers
     * itself for its own instance id, so its replies reach its own receive.
     */
    public class PriceChangeRequestClient implements DataReceiver {
        public ScheduledExecutorService service = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;
        public int clientInstanceid = -1;

        public PriceChangeRequestClient() {
            clientInstanceid = InstanceRegistry.getInstanceIdQuietly(this);
        }

        @Override
        public void request() {
            // Frames 2848 and 2844 never request counts on a price change.
            if (mFrameID == 2848 || mFrameID == 2844) {
                return;
            }
            String price = getInputPrice();

            if (StockInputHelper.isInvalidQuantity(price)) {
                return;
            }
            // The first count request in KCB market mode ends the flag that kept the count label
            // from resetting.
            if (mIsCheckMarketWeiTuo && isKcb()) {
                isFirst2ShijiaWithourProtectPriceChange = false;
            }
            // The body is built now, so the send carries the price at call time even if it changes
            // before the delay ends.
            final String requtString = getRequestEdit();
            // 延时发送，只保留最后一次请求
            if (service != null) {
                try {
                    service.shutdownNow();
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
            service = Executors.newSingleThreadScheduledExecutor();
            service.schedule(new Runnable() {

                @Override
                public void run() {
                    MiddlewareProxy.request(mFrameID, mDefualtPageID, clientInstanceid, requtString, true, false);
                }
            }, delay, unit);

        }

        /**
         * Body is price under 2127, the decision code in market-order mode, and the market from
         * the code field's tag in hex; without a tagged stock the market value is empty.
         */
        private String getRequestEdit() {
            String pPrice = getStockPriceString();
            StringBuilder builder = new StringBuilder();
            builder.append("reqtype=262144").append("\n")
                    .append("ctrlcount=4").append("\n")
                    .append("ctrlid_0=2127").append("\n")
                    .append("ctrlvalue_0=").append(pPrice);

            if (mIsCheckMarketWeiTuo && !TextUtils.isEmpty(mDecisionCode)) {
                builder.append(FINANCING_BUY_SJWT_REQ).append(mDecisionCode);
            }
            String content = null;
            String market = null;
            if (mStockCodeEditView.getTag() instanceof EQBasicStockInfo) {
                EQBasicStockInfo sEqBasicStockInfo = (EQBasicStockInfo) mStockCodeEditView.getTag();
                market = sEqBasicStockInfo.mMarket;
            }
            builder.append("\n").append("ctrlid_3=2167").append("\n").append("ctrlvalue_3=").append(toHexString(market));
            content = builder.toString();

            return content;
        }

        /**
         * Stops any scheduled send so no request leaves after the page is removed.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
            if (service != null) {
                service.shutdownNow();
                service = null;
            }
        }

        /**
         * Reads the buy count (36614) first and the sell count (36620) otherwise, storing the
         * second line or "0" when it is not an integer. The stored value changes even when the
         * price field is empty, but the label updates only with a price.
         */
        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct pStruct = (StuffCtrlStruct) data;
                String content = pStruct.getCtrlContent(36614);
                String content2 = pStruct.getCtrlContent(36620);
                if (content != null) {
                    String[] split = content.split("\n");
                    // 此时只记录
                    if (split.length > 1 && StringUtils4.isInteger(split[1].trim())
                            && mCouldbuyTextView != null) {// 可买
                        mStockMaxBuyOrSellValue = split[1].trim();
                    } else {
                        mStockMaxBuyOrSellValue = "0";
                    }
                    String stockPrice = getStockPriceString();// 股票价格
                    if (TextUtils.isEmpty(stockPrice)) {
                        return;
                    }
                    setCouldBuyOrSellText(mStockMaxBuyOrSellValue, false);
                } else if (content2 != null) {
                    String[] split = content2.split("\n");
                    // 此时只记录
                    if (split.length > 1 && StringUtils4.isInteger(split[1].trim())
                            && mCouldbuyTextView != null) {// 可卖
                        mStockMaxBuyOrSellValue = split[1].trim();
                    } else {
                        mStockMaxBuyOrSellValue = "0";
                    }
                    String stockPrice = getStockPriceString();// 股票价格
                    if (TextUtils.isEmpty(stockPrice)) {
                        return;
                    }
                    setCouldBuyOrSellText(mStockMaxBuyOrSellValue, true);
                }
            }
        }
    }

    /**
     * Reads the price field directly, unlike getStockPriceString, which may switch to the protect
     * field.
     */
    private String getInputPrice() {
        if (null == mStockPriceEdit) {
            return null;
        }
        return mStockPriceEdit.getText().toString();
    }

    /**
     * Parses a decimal string and returns it in hex, e.g. "17" gives "11"; empty or non-numeric
     * input gives "".
     */
    private String toHexString(String term) {
        String result = "";
        if (!TextUtils.isEmpty(term)) {
            try {
                result = Integer.toHexString(Integer.parseInt(term));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns "" when the field does not exist yet.
     */
    public String getStockCodeString() {
        if (null != mStockCodeEditView) {
            return mStockCodeEditView.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * TradeCallback: the code in the code field. Nothing in the code starts or stops the page
     * through onStart and onStop.
     */
    @Override
    public String getStockCode() {
        return getStockCodeString();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    public String getStockVolumeString() {
        if (null != mStockVolumeEdit) {
            return mStockVolumeEdit.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * In KCB market mode the protect price stands in for the price, so totals, steps and range
     * checks use it.
     */
    public String getStockPriceString() {
        if (mIsCheckMarketWeiTuo && isKcb()) {
            return mProtectPriceEdit.getText().toString();
        } else if (null != mStockPriceEdit) {
            return mStockPriceEdit.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Buy orders send the volume under 36615 and sell orders under 36621, both with action "5113";
     * market orders go to the market-order confirm page id, limit orders to the page id. A failed
     * check sends nothing.
     */
    private void requestStock(boolean isbuy) {
        String request = null;
        if (isbuy) {
            request = getRequestStock(36615, "5113", true);
        } else {
            request = getRequestStock(36621, "5113", false);
        }
        if (null == request) {
            return;
        }
        int funID = mDefualtPageID;
        if (mIsCheckMarketWeiTuo) {
            funID = REQUEST_MARKET_ORDER_CONFIRM_PAGEID[mPageIndex];
        }

        MiddlewareProxy.request(mFrameID, funID, getInstanceId(), request);
    }

    /**
     * Buy frames send buy orders and sell frames sell orders; any other frame sends nothing.
     */
    private void handleEctrust() {
        if (isBuyFrameId()) {
            requestStock(true);
        } else if (isSellFrameId()) {
            requestStock(false);
        }
    }

    /**
     * Checks in order: a code, a chosen market-order method, a KCB protect price, and a non-zero
     * limit price, each failure posting an error dialog. Then plain market orders, a disabled
     * "is_price_legal" switch (any value but 10000) or a price inside the limits send at once;
     * otherwise a notice asks the user to confirm first.
     */
    private void handleBuyOrSellBtnEvent() {
        hideSoftKeyboard();
        ErrorInfo erroInfo = new ErrorInfo();
        Message message = new Message();
        if ("".equals(getStockCodeString())) {
            erroInfo.code = 0;
            erroInfo.message = getResources().getString(R.string.security_input_first);
            message.what = HANDLER_EDIT_ERRO;
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return;
        }
        if (mRelativeMarketOrderLayout.getVisibility() != View.GONE
                && mMarketOrderBtn.getText().toString().equals(Text)) {
            erroInfo.code = 0;
            erroInfo.message = getResources().getString(R.string.shijia_input_first);
            message.what = HANDLER_EDIT_ERRO;
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return;
        }
        if (mIsCheckMarketWeiTuo && isKcb() && TextUtils.isEmpty(mProtectPriceEdit.getText().toString())) {
            erroInfo.code = 3;
            message.what = HANDLER_EDIT_ERRO;
            erroInfo.message = getResources().getString(R.string.kcb_transaction_protection_price_tips);
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return;
        }
        String stockPriceString = getStockPriceString();
        if (!mIsCheckMarketWeiTuo
                && ("".equals(stockPriceString) || Double.valueOf(stockPriceString).doubleValue() == 0.0)) {
            erroInfo.code = 1;
            erroInfo.message = getResources().getString(R.string.price_notice);
            message.what = HANDLER_EDIT_ERRO;
            message.obj = erroInfo;
            sendMessageToUIHandler(message);
            return;
        }
        if (mIsCheckMarketWeiTuo && !isKcb() || MiddlewareProxy.getFunctionManager().getInt("is_price_legal", 0) != 10000
                || isPriceLegal()) {
            handleEctrust();
            return;
        }
        // 价格超出涨跌停范围，先提示用户确认
        erroInfo.code = 0;
        erroInfo.message = getResources().getString(R.string.price_is_illegal);
        message.obj = erroInfo;
        message.what = HANDLER_INFO_NOTICE;
        sendMessageToUIHandler(message);
    }

    /**
     * Returns the protect price only while its layout is visible, otherwise "".
     */
    private String getValidProtectPice() {
        if (mProtectPriceLayout.getVisibility() == View.VISIBLE) {
            return mProtectPriceEdit.getText().toString();
        }
        return "";
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public abstract boolean isBuyState();

    /**
     * Always returns false, whether or not a keyboard was hidden.
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (null != mSoftKeyboard) {
            mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public EQGotoFrameAction getEQAction(EQGotoFrameAction action) {
        return action;
    }

    @Override
    public RequestParams getTextParam(RequestParams params) {
        return params;
    }

    @Override
    public void backFromProtocolpage() {

    }

    @Override
    public int OnNotifyProcess(String pMsg) {
        return 0;
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    /**
     * A target-list pick loads that stock, then clears price and volume so the new stock starts
     * empty.
     */
    @Override
    public void onItemClick(EQBasicStockInfo stockInfo) { // 融券标的股票点击事件
        if (HexinUtils.isDoubleClick()) return;
        Logger2.logInfo(TAG, "onItemClick");
        afterOnItemClick(stockInfo);

        // 点击后清除输入框价格、数量
        clearData();
    }

    /**
     * A holdings row carries its own count in field 2121, which handleCouldSellVolume shows once
     * as the sellable count; the page then scrolls to the top.
     */
    @Override
    public void onChiCangItemClick(ChiCangItem item, int position) {
        Logger2.logInfo("AM_WEITUO", "RZRQBuyOrSellPage onChiCangItemClick");
        if (item != null) {
            String stockCode = item.getField(2102);
            String stockName = item.getField(2103);
            mStockInfo = new EQBasicStockInfo(stockName, stockCode);
            mStockInfo.mWtAmount = item.getField(2121);
            afterOnItemClick(mStockInfo);
        }
        clearData();
        if (mMainScroller != null) {
            mMainScroller.smoothScrollTo(0, 0);
        }
    }

    /**
     * Ignores a null stock or a "--" code; otherwise stores the stock, starts the quote request
     * and posts the code.
     */
    private void afterOnItemClick(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        String stockCode = stockInfo.mStockCode;
        if (stockCode == null || "--".equals(stockCode)) {
            return;
        }

        mStockInfo = stockInfo;
        mStockWDMMView.setStockInfo(mStockInfo);
        mStockWDMMView.request();// 添加到五档推送的请求
        Message m = Message.obtain();
        m.what = HANDLER_SET_EDIT_CODE;
        m.obj = stockCode;
        sendMessageToUIHandler(m);

    }

    /**
     * Mirrors the list's model in the pinned header at the same horizontal scroll; on sell pages
     * the rows are also cached for the search page.
     */
    @Override
    public void onModelUpdate(TableModel2 model, ColumnDragableListView view, int scrollX) {
        if (model != null && view != null) {
            mListHeader.setFixColumnVisisble(true);
            mListHeader.setModel(model);
            mListHeader.setValues(model.getTableHeads(), model.getFilterIndex());
            mListHeader.getScrollableView().scrollTo(scrollX, mListHeader.getScrollY());
            view.addScrollableListItems(mListHeader);
            if (!mIsBuyState) {
                handleTableData(model);
            }
        }
    }

    /**
     * Copies each row's fields named by the resource id array into a stock info; an empty model
     * leaves the cache unchanged.
     */
    private void handleTableData(TableModel2 model) {
        int[] ids = getResources().getIntArray(R.array.rzrq_weituo_chicang_ids);
        int rows = model.getRows();
        if (rows <= 0) {
            return;
        }
        ArrayList<EQBasicStockInfo> list = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            EQBasicStockInfo info = new EQBasicStockInfo();
            for (int j = 0; j < ids.length; j++) {
                String value = model.getValueById(i, ids[j]);
                info.setValue(ids[j], value);
            }
            list.add(info);
        }
        mStockSearch.setmChiCangCacheList(list);
    }

    @Override
    public void onShowListHeader(boolean show) {
        if (show) {
            mListHeader.setVisibility(View.VISIBLE);
        } else {
            mListHeader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Market-order methods arrive from ShijiaManager when none were cached at init.
     */
    @Override
    public void notifyShijiaData(HashMap<String, String> shijiadata) {
        setDeciSelection(shijiadata);
    }

    /**
     * Always hides the guide; only with flag true does it save that the guide should not show
     * again.
     */
    private void dissmissGuide(boolean flag) {
        if (mGuideLayout != null) {
            mGuideLayout.setVisibility(View.GONE);
            if (!flag) {
                return;
            }
            if (mIsBuyState) {
                SharedPrefUtils.saveDefaultBoolean("sp_rzrq_buyorsell_guide_flag", "sp_key_rzrq_buy_guide_flag", false);
            } else {
                SharedPrefUtils.saveDefaultBoolean("sp_rzrq_buyorsell_guide_flag", "sp_key_rzrq_sell_guide_flag", false);
            }
        }
    }

    /**
     * The market-order toggle reacts only with a code typed; ratio buttons pass their tag code to
     * the shared ratio handler with the volume field.
     */
    @Override
    public void onClick(View v) {
        if (v == mContentPriceSubBtn) { // 委托价格减一个最小单位
            handlePriceAdjustBtnClickedEvent(mStockPriceEdit, false, false);
        } else if (v == mContentPriceAddBtn) { // 委托价格加一个最小单位
            handlePriceAdjustBtnClickedEvent(mStockPriceEdit, true, false);
        } else if (v == mMarketOrderBtn || v == mExpandLayout) { // 市价委托方式
            handleMarketOrderClickedEvent();
        } else if (v == mShijiaWeitBtn && !TextUtils.isEmpty(mStockCodeEditView.getText().toString())) {
            handleShiJiaWeiTuoClickEvent(mIsCheckMarketWeiTuo);
        } else if (v.getId() == R.id.zhangting_layout) { // 涨停价格
            handleZhangTingClickedEvent();
        } else if (v.getId() == R.id.dieting_layout) { // 跌停价格
            handleDieTingClickedEvent();
        } else if (isChangCangScaleBtn(v)) {
            // 持仓比例点击事件
            handleHexinSpecialKeyClickedEvent(Integer.valueOf((String) v.getTag()), mStockVolumeEdit, false);
        } else if (v == mStockVolumeSubBtn) { // 减少股票数量
            adjustStockVolume(false);
        } else if (v == mStockVolumeAddBtn) { // 增加股票数量
            adjustStockVolume(true);
        } else if (v == mProtectPriceSubBtn) { // 保护价格减一个最小单位
            handlePriceAdjustBtnClickedEvent(mProtectPriceEdit, false, true);
        } else if (v == mProtectPriceAddBtn) { // 保护价格加一个最小单位
            handlePriceAdjustBtnClickedEvent(mProtectPriceEdit, true, true);
        } else if (v == mPriceTipsView) {
            KCBPriceLimitManger.INSTANCE.showLimitDialog(getContext());
        }
    }

    /**
     * Needs a stock name; the method dialog opens unless the market-order row is visible and still
     * shows the placeholder.
     */
    private void handleMarketOrderClickedEvent() {
        if (isStockNameEmpty()) {
            return;
        }
        if (mRelativeMarketOrderLayout.getVisibility() == View.GONE || !mMarketOrderBtn.getText().toString().equals(Text)) {
            showShiJiaDialog();
        }
    }

    /**
     * A true argument switches from market to limit: limits show, the price row returns, and the
     * stock is requested again. Otherwise, except on short-sell frame 2839 which shows an error,
     * it switches to market mode, applies the saved method and hides the price row and limits.
     */
    private void handleShiJiaWeiTuoClickEvent(boolean isCurrentMarketOrder) {
        if (isCurrentMarketOrder) {
            mIsCheckMarketWeiTuo = false;
            mShijiaWeitBtn.setText("限\n价");
            mZhangTingLayout.setVisibility(View.VISIBLE);
            mDieTingLayout.setVisibility(View.VISIBLE);
            mCurrentPriceTextView.setVisibility(View.INVISIBLE);
            mRelativeContentPriceLayout.setVisibility(View.VISIBLE);
            mRelativeMarketOrderLayout.setVisibility(View.GONE);
            mProtectPriceLayout.setVisibility(View.GONE);
            if (!getStockCodeString().equals("")) {
                requestEditStockCode(getStockCodeString());
            }
        } else {
            hideSoftKeyboard();
            if (mFrameID == 2839) {
                createErrorDialog("融券卖出不可以市价委托");
                return;
            }
            mIsCheckMarketWeiTuo = true;
            mShijiaWeitBtn.setText("市\n价");
            if (!isStockNameEmpty()) {
                setShijiaSelection();
            }
            mTotalBuyPrice.setVisibility(View.INVISIBLE);
            mRelativeMarketOrderLayout.setVisibility(View.VISIBLE);
            mRelativeContentPriceLayout.setVisibility(View.GONE);
            mZhangTingLayout.setVisibility(View.INVISIBLE);
            mDieTingLayout.setVisibility(View.INVISIBLE);
            mCurrentPriceTextView.setVisibility(View.VISIBLE);
            mProtectPriceLayout.setVisibility(View.GONE);
            if (isKcb()) {
                isFirst2ShijiaWithourProtectPriceChange = true;
            }
            if (!getStockCodeString().equals("")) {
                requestEditStockCode(getStockCodeString());
            }
        }
    }

    private boolean isChangCangScaleBtn(View v) {
        return v == mAllChiCang || v == mOneFourChicang || v == mOneThirdChicang || v == mHalfChicang;
    }

    /**
     * The registry id sent with every request, so replies reach this page's receive.
     */
    public int getInstanceId() {
        return InstanceRegistry.getInstanceIdQuietly(this);
    }

    /**
     * Replies hold the value on their second line, so "header\n123456" yields "123456"; a code
     * also reapplies the market-order method for the new market. A new or different code replaces
     * mStockInfo.
     */
    private void handleStockCodeAndName(StuffCtrlStruct ctrlStruct) {
        // 个股代码
        String stockCode = ctrlStruct.getCtrlContent(2102);
        if (stockCode != null) {
            String[] splitStocks = stockCode.split("\n");
            if (splitStocks.length > 1) {
                stockCode = splitStocks[1];
                setShijiaSelection();

            }
        }

        // 个股名称
        String stockName = ctrlStruct.getCtrlContent(2103);
        if (stockName != null) {
            String[] splitStockName = stockName.split("\n");
            if (splitStockName.length > 1) {
                stockName = splitStockName[1];
            }
            setStockName(stockName);
        }

        if (isNeedSetDefaultStock(stockCode)) {
            mStockInfo = new EQBasicStockInfo(stockName, stockCode);
        }

    }

    /**
     * Ignores blank names; shows the margin icon if prepareRzrqFlag asked for it before the name
     * arrived.
     */
    private void setStockName(String stockName) {
        if (mStockNameTextView != null && !TextUtils.isEmpty(stockName.trim())) {
            mStockNameTextView.setText(WeiTuoCalculateUtil.filterBlank(stockName.trim()));
            if (isRzrq) {
                showStockRZRQIcon();
            }
        }
    }

    /**
     * True when there is no stock, its code is empty, or the server's non-empty code differs from
     * it.
     */
    private boolean isNeedSetDefaultStock(String backCode) {
        return mStockInfo == null || TextUtils.isEmpty(mStockInfo.mStockCode) || (!TextUtils.isEmpty(backCode) && !TextUtils.equals(mStockInfo.mStockCode, backCode));
    }

    /**
     * Takes the second line as the price and derives subValue from its decimals; in market mode
     * the price is also kept for totals, and it is saved for the price-limit manager before the
     * fields are filled.
     */
    private String handleStockPrice(StuffCtrlStruct ctrlStruct) {
        // 委托价格
        String stockPrice = ctrlStruct.getCtrlContent(2127);
        if (stockPrice != null) {
            String[] splitStockPrice = stockPrice.split("\n");
            if (splitStockPrice.length > 1) {
                stockPrice = splitStockPrice[1];
                subValue = getUnit(getMantissaLength(stockPrice));
            }

            if (mIsCheckMarketWeiTuo) {
                strStockSj = stockPrice;
            }

            if (mStockInfo != null) {
                KCBPriceLimitManger.INSTANCE.saveNowPrice(mStockInfo.mStockCode, stockPrice);
            }
            setStockBuyAndsellPrice(stockPrice);
        }
        return stockPrice;
    }

    /**
     * Counts digits after the first dot: "12.345" gives 3, "12" gives 0.
     */
    private int getMantissaLength(String price) {
        if (price != null && price.length() > 0) {
            int index = price.indexOf('.');
            if (index != -1) {
                index++;
                return price.substring(index).length();
            }
        }
        return 0;
    }

    /**
     * Restores the method index saved for the market and shows its name and code; KCB stocks use
     * the KCB lists. Nothing happens until names exist for that market.
     */
    private void setShijiaSelection() {
        // 市场id
        String marketid = mMarketId;
        if (marketid != null) {
            if (marketid.equals(HUA)) { // 沪
                if (mRuntimeDataManager != null) {
                    mFundNameIndex = mRuntimeDataManager.getHSShijiaIndex();
                }
                if (isKcb()) {
                    if (mKcbdialogNames != null) {
                        mMarketOrderBtn.setText(mKcbdialogNames[mFundNameIndex]);
                        mDecisionCode = mVKCBcode.get(mFundNameIndex);

                    }
                } else {
                    if (mHsdialogNames != null) {
                        mMarketOrderBtn.setText(mHsdialogNames[mFundNameIndex]);
                        mDecisionCode = mVHscode.get(mFundNameIndex);

                    }
                }
            } else if (marketid.equals(SHENGA)) { // 深

                if (mRuntimeDataManager != null) {
                    mFundNameIndex = mRuntimeDataManager.getSSShijiaIndex();
                }
                if (mSsdialogNames != null) {
                    mMarketOrderBtn.setText(mSsdialogNames[mFundNameIndex]);
                    mDecisionCode = mVSscode.get(mFundNameIndex);

                }
            }
        }
    }

    /**
     * Reloads the holdings list after a reply is acknowledged.
     */
    private void refreshChicangList() {
        mCreditQuery.refreshList();
    }

    private void updateConfirmRequestText(String responseText) {
        if (TextUtils.isEmpty(responseText)) {
            return;
        }
        RequestParamBuilder2 builder = new RequestParamBuilder2();
        int buyOrSellInputId = mIsBuyState ? 36615 : 36621;
        String[] splitByEnter = responseText.split("\n");
        builder.put(2102, getConfirmData(splitByEnter, 1))
               .put(buyOrSellInputId, getConfirmData(splitByEnter, 4));
        if (mIsCheckMarketWeiTuo) {
            builder.append("reqctrl=5122");
        } else {
            builder.put(2127, getConfirmData(splitByEnter, 3));
        }
        mComfirmRequestText = builder.toString();
    }

    /**
     * Returns the trimmed part after the full-width colon of the given line, e.g. "X：123456" gives
     * "123456"; a missing line or colon gives "".
     */
    private String getConfirmData(String[] splitByEnter, int index) {
        if (splitByEnter == null || splitByEnter.length <= index) {
            return "";
        }
        String[] splitByChinessColon = splitByEnter[index].split("：");
        if (splitByChinessColon.length < 2) {
            return "";
        }
        return splitByChinessColon[1].trim();
    }

    /**
     * Both limits filled gives the tappable background; if either is empty both use the plain
     * background.
     */
    private void initZhangDieTingTheme() {
        if (TextUtils.isEmpty(viewMinPrice.getText()) || TextUtils.isEmpty(viewMaxPrice.getText())) {
            mZhangTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
            mDieTingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        } else {
            mZhangTingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
            mDieTingLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_chicang_bg));
        }
    }

    /**
     * Matches the whole string, so "100" is true and "10a" false.
     */
    public boolean isDigital(String content) {
        Matcher m = DIGITAL_PATTERN.matcher(content);
        return m.matches();
    }

    /**
     * Plain market orders always pass. Any non-numeric bound or price, or a bound at or below
     * zero, counts as legal; otherwise the price must lie within the bounds, e.g. bounds 9.00 to
     * 11.00 reject 11.50.
     */
    public boolean isPriceLegal() {
        if (mIsCheckMarketWeiTuo && !isKcb()) {
            return true;
        }
        String price = getStockPriceString();
        if (viewMinPrice.getText() == null
                || viewMaxPrice.getText() == null
                || mProtectPriceEdit.getText() == null
                || !StringUtils4.isNumeric(strMinPrice)
                || !StringUtils4.isNumeric(strMaxPrice)
                || !StringUtils4.isNumeric(price)) {
            return true;
        }
        float minPrice = Float.valueOf(strMinPrice);
        float maxPrice = Float.valueOf(strMaxPrice);
        if (minPrice <= 0 || maxPrice <= 0) {
            return true;
        }
        float buyOrcellprice = Float.valueOf(price);
        if (buyOrcellprice < minPrice) {
            return false;
        } else if (buyOrcellprice > maxPrice) {
            return false;
        }
        return true;
    }

    /**
     * Divides 1 by ten once per decimal: 2 gives 0.01 and 3 gives 0.001; zero or fewer decimals
     * gives 0.01.
     */
    private double getUnit(int mantissaLength) {
        if (mantissaLength <= 0) {
            return 0.01;
        } else {
            double unit = 1;
            for (int i = 0; i < mantissaLength; i++) {
                unit /= 10;
            }
            return unit;
        }
    }

    /**
     * Cuts or pads to the given decimals: "12.3456" with 2 gives "12.34", "12" gives "12.00", and
     * ".5" gives "0.00"; 3 decimals or a null price return the input.
     */
    private String displayPrice(String price, int decimals) {
        if (price != null && decimals != DEFAULT_PRICE_DECIMALS) {
            int index = price.indexOf(".");
            StringBuilder builder = new StringBuilder();
            int i = 0;
            if (index > 0) {
                builder.append(price.substring(0, index + decimals + 1));
            } else if (index < 0) {
                builder.append(price);
                builder.append(".");
                for (; i < decimals; i++) {
                    builder.append("0");
                }
            } else {
                builder.append("0.");
                for (; i < decimals; i++) {
                    builder.append("0");
                }
            }
            price = builder.toString();
        }
        return price;
    }

    /**
     * Only acts for the volume field: without a code, or for a code outside the HS markets, it
     * gets one input type, otherwise another.
     */
    private void filteKeyboardByEditText(View view) {
        if (view != mStockVolumeEdit) {
            return;
        }
        HexinCommonSoftKeyboard.EditState editState = null;
        if (mSoftKeyboard != null) {
            editState = mSoftKeyboard.findEditState(view);
        }
        if (editState != null && editState.getEditText() != null) {
            if ((mStockCodeEditView == null || mStockCodeEditView.getText() == null || "".equals(getStockCodeString()))
                    && editState.getEditText() == mStockVolumeEdit) {
                editState.setInputType(3);
                return;
            }
            if (!HexinUtils.isMarketIdInHSStock(MiddlewareProxy.getStockMarket(getStockCodeString()))) {
                editState.setInputType(3);
            } else {
                editState.setInputType(4);
            }
        }
    }

    /**
     * An unknown stock type starts requestStockIsRzrq on the thread pool; when bit value 8 is set,
     * the icon shows at once if the name is known, otherwise isRzrq defers it to setStockName.
     */
    private void prepareRzrqFlag(String stockCode) {
        int stockType;
        if (mRuntimeDataManager != null) {
            stockType = mRuntimeDataManager.getStockType(stockCode);
        } else {
            stockType = 0;
        }
        if (stockType == 0) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    requestStockIsRzrq();
                }
            });
        } else if ((stockType & 8) == 8) {
            if (isStockNameEmpty()) {
                isRzrq = true;
            } else {
                mMyUIHander.sendEmptyMessage(HANDLER_SHOW_RZRQ_ICON);
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController ctr) {

    }

    private void requestStockIsRzrq() {
    }

    /**
     * Decided from the current stock, so it changes as soon as mStockInfo is replaced.
     */
    private boolean isKcb() {
        return MarketUtils.isKcbInfo(mStockInfo);
    }

    /**
     * Shows the buy or sell guide unless its preference flag was saved as false.
     */
    private void handlePopGuide() {
        if (mIsBuyState) {
            if (SharedPrefUtils.getBoolean(getContext(), "sp_rzrq_buyorsell_guide_flag", "sp_key_rzrq_buy_guide_flag", true)) {
                createPopGuide(R.string.pop_guide_rzrq_buy, (RelativeLayout) mBuyOrSaleMutipleButton.findViewById(R.id.expand_layout));
            }
        } else {
            if (SharedPrefUtils.getBoolean(getContext(), "sp_rzrq_buyorsell_guide_flag", "sp_key_rzrq_sell_guide_flag", true)) {
                createPopGuide(R.string.pop_guide_rzrq_sell, (RelativeLayout) mBuyOrSaleMutipleButton.findViewById(R.id.expand_layout));
            }
        }
    }

    /**
     * 显示引导气泡
     */
    private void createPopGuide(int pTip, View v) {
        // The stub inflates only once; later calls find no stub and reuse the guide layout already
        // found.
        ViewStub vstub = (ViewStub) findViewById(R.id.guide_expand_btn);
        if (vstub != null) {
            vstub.inflate();
            mGuideLayout = (LinearLayout) findViewById(R.id.guide_layout);
            mGuideLayout.bringToFront();
            mGuideTv = (TextView) findViewById(R.id.guide_text);
        }
        int width = getResources().getDimensionPixelOffset(R.dimen.rzrq_buy_or_sell_guide_width);
        int hight = getResources().getDimensionPixelOffset(R.dimen.zjby_share_button_margin);

        mGuideLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layout = mGuideLayout.getLayoutParams();
        layout.width = width;
        layout.height = hight;
        mGuideTv.setText(pTip);

        LinearLayout.LayoutParams tvp = (LinearLayout.LayoutParams) mGuideTv.getLayoutParams();
        // The text sits 14/78 of the guide height from the top, e.g. 14 px for a 78 px guide.
        tvp.topMargin = hight * 14 / 78;

        int vlayoutWidth = v.getLayoutParams().width;
        // Places the guide so its arrow points at the centre of the anchor: side margins plus
        // quote width plus half the anchor width, minus 267/344 of the guide width.
        int rightMargin = getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_input_margin_right)
                + getResources().getDimensionPixelOffset(R.dimen.weituo_wudang_width)
                + getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_input_margin_left)
                + vlayoutWidth / 2 - (width * 267 / 344);
        RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) mGuideLayout.getLayoutParams();
        vp.topMargin = -getResources().getDimensionPixelOffset(R.dimen.mgkh_default_320dp_of_5);
        vp.rightMargin = rightMargin;
    }

    /**
     * Keeps the previous market id when the reply lacks a second line.
     */
    private void handleMarketId(StuffCtrlStruct ctrlStruct) {
        String content = ctrlStruct.getCtrlContent(2167);
        if (content != null) {
            String[] split = content.split("\n");
            if (split.length > 1) {
                mMarketId = split[1];
            }
        }
    }

    /*
     * 是否支持市价委托
     */
    private void setShiJiaoWeiTuoClickable(boolean clickAble) {
        // Does nothing when the state is unchanged; disabling also forces the page back to limit
        // mode.
        if (mShijiaWeitBtn.isEnabled() == clickAble) {
            return;
        }
        mShijiaWeitBtn.setEnabled(clickAble);
        if (!clickAble) {
            // 禁用市价委托
            handleShiJiaWeiTuoClickEvent(true);
        }
    }

    /**
     * Three cases: a stock that still needs its preset price and order count, or one with an order
     * count, fills both once and clears them; otherwise the server price fills the field unless
     * the user changed it or a valid cached price and volume exist. In KCB market mode the protect
     * field is filled instead. When nothing is written the skip flag is lowered so the next edit
     * requests counts.
     */
    private void setStockBuyAndsellPrice(String stockPrice) {
        // 委托价格

        EQBasicStockInfo internalStockInfo = mStockInfo;

        if (internalStockInfo != null && internalStockInfo.isNeedFillPriceAndOrderNum()) {
            mSetPrice = true;
            if (isKcb() && mIsCheckMarketWeiTuo) {
                String price = "";
                if (mIsKcbProtectPrice) {
                    price = getProtectPrice();
                }
                setStockPrice(price);
            } else {
                mStockPriceEdit.setText(internalStockInfo.mPrice);
            }
            mStockVolumeEdit.setText(String.valueOf(mStockInfo.mWTOrderNum));
            internalStockInfo.clearPriceAndOrderNumData();// 用一次mStockInfo就被清理一次
        } else if (mStockInfo != null && mStockInfo.mWTOrderNum > 0) {
            mSetPrice = true;
            if (isKcb() && mIsCheckMarketWeiTuo) {
                String price = "";
                if (mIsKcbProtectPrice) {
                    price = getProtectPrice();
                }
                setStockPrice(price);
            } else {
                mStockPriceEdit.setText(stockPrice.trim());
            }
            mStockVolumeEdit.setText(String.valueOf(mStockInfo.mWTOrderNum));
            mStockInfo.clearPriceAndOrderNumData();// 用一次mStockInfo就被清理一次
        } else if (!TextUtils.isEmpty(stockPrice.trim())
                   && !mPriceModifiedByUser && ((mStockvolumeTemp == 0 || !isStockPriceValid()))) {
            mSetPrice = true;
            mStockPriceEdit.setRunAnimator(false);
            if (isKcb() && mIsCheckMarketWeiTuo) {
                String price = "";
                if (mIsKcbProtectPrice) {
                    price = getProtectPrice();
                }
                setStockPrice(price);
            } else {
                mStockPriceEdit.setText(stockPrice.trim());
            }
        } else {
            needNotSendWtslRequest = false;
        }
    }

    /**
     * The limit hint icon shows only when reference limits apply and the reply carries a code.
     */
    private void handlePriceLimitTipView(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        if (isPriceLimitNeedShow() && ctrlStruct.getCtrlContent(2102) != null) {
            mPriceTipsView.setVisibility(View.VISIBLE);
        } else {
            mPriceTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores empty or "--" limits; in KCB market mode the limit-up price fills the protect field,
     * otherwise the price field, and the cursor moves to the end if focused.
     */
    private void handleZhangTingClickedEvent() {
        String zhangTingPrice = viewMaxPrice.getText().toString();
        if (TextUtils.isEmpty(zhangTingPrice) || "--".equals(zhangTingPrice)) {
            return;
        }
        isReqForStockPick = false;
        if (isKcb() && mIsCheckMarketWeiTuo) {
            mProtectPriceEdit.setRunAnimator(true);
            mProtectPriceEdit.setText(zhangTingPrice);
            handleFocusToEnd(mProtectPriceEdit);
        } else {
            mStockPriceEdit.setRunAnimator(true);
            mStockPriceEdit.setText(zhangTingPrice);
            handleFocusToEnd(mStockPriceEdit);
        }
    }

    /**
     * Same as the limit-up tap for the limit-down price; isReqForStockPick is reset before the
     * empty check.
     */
    private void handleDieTingClickedEvent() {
        String dieTingValue = viewMinPrice.getText().toString();
        isReqForStockPick = false;
        if (TextUtils.isEmpty(dieTingValue) || "--".equals(dieTingValue)) {
            return;
        }
        if (isKcb() && mIsCheckMarketWeiTuo) {
            mProtectPriceEdit.setRunAnimator(true);
            mProtectPriceEdit.setText(dieTingValue);
            handleFocusToEnd(mProtectPriceEdit);
        } else {
            mStockPriceEdit.setRunAnimator(true);
            mStockPriceEdit.setText(dieTingValue);
            handleFocusToEnd(mStockPriceEdit);
        }
    }

    /**
     * Needs a visible count label that is not the placeholder; then fills the field with
     * getStockVolues of the stored count. Without a stock, a price or a visible label the field is
     * cleared, and a non-positive result writes "0".
     */
    private void handleHexinSpecialKeyClickedEvent(int multiple, EditText mEditTextView, boolean canBuyOrCanSell) {
        if (mCouldbuyTextView != null) {
            if (mCouldbuyTextView.getVisibility() != View.VISIBLE) {
                return;
            } else {
                if (TextUtils.isEmpty(mCouldbuyTextView.getText().toString()) ||
                        "可买--股".equals(mCouldbuyTextView.getText().toString()) ||
                        "可卖--股".equals(mCouldbuyTextView.getText().toString())) {
                    return;
                }
            }
        }
        if (mEditTextView != null && mEditTextView instanceof ZoomInAndOutEditText) {
            ZoomInAndOutEditText edit = (ZoomInAndOutEditText) mEditTextView;
            edit.setRunAnimator(true);
            long canBuyOrCanSellValue = getBuyOrSaleAviliableCounts();
            long result = getStockVolues(multiple, mCouldbuyTextView == null ? 0L : canBuyOrCanSellValue, mIsBuyState);
            if (mStockInfo != null && !TextUtils.isEmpty(mStockPriceEdit.getText().toString())
                    && mCouldbuyTextView.getVisibility() == View.VISIBLE) {
                if (result <= 0) {
                    edit.setText("0");
                } else {
                    edit.setText(String.valueOf(result));
                    setSelection(edit);
                }
            } else {
                // 清空
                edit.setText("");
            }

        }
    }

    /**
     * KCB stocks use exact fractions and zero any part below 200: a count of 350 halves to 175 and
     * becomes 0. Other stocks round down to hundreds: 1234 halves to 617 and becomes 600, and
     * "all" gives 1200 when buying but 1234 when selling. Unknown codes give 0.
     */
    private long getStockVolues(int multiple, long canBuyOrCanSellValue, boolean isBuyOrSellState) {
        if (isKcb()) {
            switch (multiple) {
                case -60000:// 全部
                    return canBuyOrCanSellValue;
                case -60001:// 1/2
                    canBuyOrCanSellValue /= 2;
                    if (canBuyOrCanSellValue < 200) {
                        canBuyOrCanSellValue = 0;
                    }
                    return canBuyOrCanSellValue;
                case -60002: // 1/3
                    canBuyOrCanSellValue /= 3;
                    if (canBuyOrCanSellValue < 200) {
                        canBuyOrCanSellValue = 0;
                    }
                    return canBuyOrCanSellValue;
                case -60003:// 1/4
                    canBuyOrCanSellValue /= 4;
                    if (canBuyOrCanSellValue < 200) {
                        canBuyOrCanSellValue = 0;
                    }
                    return canBuyOrCanSellValue;
                case -60004:// 2/3
                    canBuyOrCanSellValue *= 2;
                    canBuyOrCanSellValue /= 3;
                    if (canBuyOrCanSellValue < 200) {
                        canBuyOrCanSellValue = 0;
                    }
                    return canBuyOrCanSellValue;
                default:
                    return 0;
            }
        } else {
            switch (multiple) {
                case -60000:
                    // 全部：买入时取整百
                    if (isBuyOrSellState) {
                        return canBuyOrCanSellValue / 100 * 100;
                    }
                    return canBuyOrCanSellValue;
                case -60001:
                    // 1/2
                    canBuyOrCanSellValue /= 2;
                    canBuyOrCanSellValue = canBuyOrCanSellValue / 100 * 100;
                    return canBuyOrCanSellValue;
                case -60002:
                    // 1/3
                    canBuyOrCanSellValue /= 3;
                    canBuyOrCanSellValue = canBuyOrCanSellValue / 100 * 100;
                    return canBuyOrCanSellValue;
                case -60003:
                    // 1/4
                    canBuyOrCanSellValue /= 4;
                    canBuyOrCanSellValue = canBuyOrCanSellValue / 100 * 100;
                    return canBuyOrCanSellValue;
                case -60004:
                    // 2/3
                    canBuyOrCanSellValue *= 2;
                    canBuyOrCanSellValue /= 3;
                    canBuyOrCanSellValue = canBuyOrCanSellValue / 100 * 100;
                    return canBuyOrCanSellValue;
                default:
                    return 0;
            }
        }
    }

    /**
     * Hides the indicator and saves that it was seen, then dismisses the guide for good.
     */
    @Override
    public void onMultipleButtonExpandIconClick() {
        hideSoftKeyboard();
        if (mMutipleBtnIndicator.getVisibility() == View.VISIBLE) {
            mMutipleBtnIndicator.setVisibility(View.GONE);
            if (mIsBuyState) {
                SharedPrefUtils.saveBoolean(getContext(), "sp_jaoyi_rzrq_buyandsell", "rzrq_buy_indicator", false);
            } else {
                SharedPrefUtils.saveBoolean(getContext(), "sp_jaoyi_rzrq_buyandsell", "rzrq_sell_indicator", false);
            }
        }
        dissmissGuide(true);

    }

    /**
     * Only the order button of the multi-button submits.
     */
    @Override
    public void onMultipleButtonClick(View v, int position) {
        if (v == mBuyOrSaleMutipleButton) {
            handleBuyOrSellBtnEvent();
        }
    }

    /**
     * Switches the trade kind: sell pages set the search type, a new kind forgets user price
     * edits, and page id, frame and credit page follow the index. Short sell leaves market mode
     * and hides the lower limit; others fetch the current price in market mode. The request is
     * skipped while a pre-show index is pending.
     */
    @Override
    public void onMultipleButtonSelected(int currentPosition, boolean isInitialized) {
        ButtonModel buttonModel = mButtonModels.get(currentPosition);
        if (!mIsBuyState) {
            mStockSearch.setDefaultDataType(FRAMEID[buttonModel.pageIndex] == 2839 ? 3 : 2);
        }
        if (mPageIndex != buttonModel.pageIndex) {
            mPriceModifiedByUser = false;
        }
        mPageIndex = buttonModel.pageIndex;
        mDefualtPageID = PAGEID[mPageIndex];
        mFrameID = FRAMEID[mPageIndex];
        mCreditQuery.setCurrentPage(mFrameID);
        mLiabilityVolumeTextView.setVisibility(View.INVISIBLE);
        mCouldbuyTextView.setVisibility(View.VISIBLE);
        mCouldbuyTextView.setText(getDefaultCouldbuyOrSellText());
        if (mFrameID == 2848) {
            mLiabilityVolumeTextView.setVisibility(View.VISIBLE);
            String format = String.format(RZ_LIABILITY_TEXT, 0);
            mLiabilityVolumeTextView.setText(getSpannbleString(format, 4,
                    format.length() - 1, R.color.new_yellow));
        } else if (mFrameID == 2852) {
            mLiabilityVolumeTextView.setVisibility(View.VISIBLE);
            String format = String.format(RQ_LIABILITY_TEXT, 0);
            mLiabilityVolumeTextView.setText(getSpannbleString(format, 3,
                    format.length() - 1, R.color.new_yellow));
        }

        if (mFrameID == 2839) {
            if (mRelativeMarketOrderLayout.getVisibility() != View.GONE) {
                mShijiaWeitBtn.performClick();
            }
            mDieTingLayout.setVisibility(View.INVISIBLE);
            mCurrentPriceTextView.setVisibility(View.VISIBLE);
            mPriceTipsView.setVisibility(View.GONE);
        } else {
            if (mRelativeMarketOrderLayout.getVisibility() != View.GONE) {
                requestCurrentPrice();
            } else {
                mDieTingLayout.setVisibility(View.VISIBLE);
                mCurrentPriceTextView.setVisibility(View.INVISIBLE);
            }
        }
        if (!isChangeMultipleBtnBeforeShow) {
            request();
            MiddlewareProxy.requestFlush(false);
        }
        setTitleText();
    }

    /**
     * Never in market mode; otherwise needs the resource flag of the stock's board.
     */
    private boolean isPriceLimitNeedShow() {
        if (mIsCheckMarketWeiTuo) {
            return false;
        }

        if (isCybSupportShowPriceLimit && MarketUtils.isCybObject(mStockInfo)) {
            return true;
        }

        return isKcbSupportShowPriceLimit && MarketUtils.isKcbInfo(mStockInfo);
    }

    /**
     * KCB market orders show the protect price row and refill it, empty unless prefill is enabled;
     * plain market orders hide price and protect rows. Outside KCB market mode the first-change
     * flag is lowered.
     */
    private void handleKcb(StuffCtrlStruct ctrlStruct) {
        if (isKcb() && mIsCheckMarketWeiTuo) {
            mRelativeContentPriceLayout.setVisibility(View.GONE);
            mRelativeMarketOrderLayout.setVisibility(View.VISIBLE);
            mProtectPriceLayout.setVisibility(View.VISIBLE);

            String price = "";
            if (mIsKcbProtectPrice) {
                price = getProtectPrice();
            }
            setStockPrice(price);
        } else if (!isKcb() && mIsCheckMarketWeiTuo && mRelativeMarketOrderLayout.getVisibility() == View.VISIBLE) {
            mRelativeContentPriceLayout.setVisibility(View.GONE);
            mProtectPriceLayout.setVisibility(View.GONE);
        }
        if (!isKcb() || !mIsCheckMarketWeiTuo) {
            isFirst2ShijiaWithourProtectPriceChange = false;
        }
    }

    /**
     * Validates typed prices and reverts bad text to what was there before, restoring the cursor.
     */
    public class PriceTextWatcher implements TextWatcher {

        public int cursorIndex;
        // 记录修改之前的文本
        public String tmp = null;
        public String beforeString = null;

        public ZoomInAndOutEditText mStockPriceEdit;

        public PriceTextWatcher(ZoomInAndOutEditText view) {
            mStockPriceEdit = view;
        }

        /**
         * 获取文本改变前的位置
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // Cursor and text are captured before each change so a bad edit can be undone.
            cursorIndex = mStockPriceEdit.getSelectionStart();// 获取光标所在位置
            beforeString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // An emptied price hides the total and, on buy or short-sell frames, resets the count
            // label unless KCB market mode just started.
            if (TextUtils.isEmpty(text)) {
                mTotalBuyPrice.setVisibility(View.INVISIBLE);
                if (isBuyFrameId()
                        || mFrameID == 2839) {
                    if (!isFirst2ShijiaWithourProtectPriceChange) {
                        mCouldbuyTextView.setText(getDefaultCouldbuyOrSellText());
                    }
                }
                notifyStockInfoChange();
                return;
            }
            int editEnd = text.length();
            StringBuilder builder = new StringBuilder();
            boolean flag = false;
            int dotCount = 0;
            // Text equal to tmp is the echo of a revert, so it is ignored apart from clearing
            // mSetPrice.
            if (text.equals(tmp)) {
                mSetPrice = false;
                return;
            }
            // 校验小数点：不能以小数点开头，且最多一个小数点
            for (int editStart = 0; editStart < text.length(); editStart++) {
                if (text.charAt(editStart) == '.') {
                    if (editStart == 0) {
                        builder.append(getResources()
                                .getString(R.string.weituo_price_notice1));
                        flag = true;
                        break;
                    } else {
                        dotCount++;
                    }
                }

                if (dotCount > 1) {
                    flag = true;
                    builder.append(getResources()
                            .getString(R.string.weituo_price_notice2));
                    break;
                }
            }

            // Reverts to the previous text and keeps the cursor where the user typed: typing "."
            // at the end of "1.2" with the cursor at 3 gives min(3 - (4 - 3), 3) = 2.
            if (flag) {
                tmp = beforeString;
                int tempCount = tmp.length();
                mStockPriceEdit.setRunAnimator(false);
                mStockPriceEdit.setText(tmp);
                Editable etable = mStockPriceEdit.getText();
                if (etable != null) {
                    Selection.setSelection(etable, Math.min(cursorIndex - (editEnd - tempCount), etable.toString().length()));
                    mStockPriceEdit.invalidate();
                    ToastUtil.makeText(getContext(), builder.toString(), 4000, 0).show();
                }
            } else {
                // A change not flagged by mSetPrice counts as a user edit; in market mode the
                // total uses the server price.
                if (!mSetPrice) {
                    mPriceModifiedByUser = true;
                }
                mSetPrice = false;
                String priceStr = mIsCheckMarketWeiTuo ? strStockSj : text;
                noNoticeMeassure(priceStr);
            }
            notifyStockInfoChange();
        }

    }

    /**
     * 计算委托金额，并在需要时请求可买可卖数量
     * @param priceStr
     */
    private void noNoticeMeassure(String priceStr) {
        // 数量
        String volume = getStockVolumeString();

        // Updates the total as the volume watcher does, with price 10.5 and volume 200 giving
        // 2100, and resets the count label when the price is empty.
        if (StringUtils4.isNumeric(volume) && StringUtils4.isNumeric(priceStr)) {
            try {
                double price = Double.parseDouble(priceStr);
                long volumes = Long.valueOf(volume);
                double val = price * volumes;
                try {
                    if (!TextUtils.isEmpty(mRzrqUnit) && mRzrqUnit.contains(UNIT_SHOU)) {
                        val = val * 10;
                    }
                    String fomat = DecimalFormatFactory.createDecimalFormat(String.valueOf(subValue)).format(val);
                    mTotalBuyPrice.setText(fomat);
                    if (mTotalBuyPrice.getVisibility() == View.INVISIBLE && !mIsCheckMarketWeiTuo) {
                        mTotalBuyPrice.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    Logger2.logError(e);
                }

            } catch (NumberFormatException e) {
                Logger2.logError(e);
            }
        } else {
            mTotalBuyPrice.setVisibility(View.INVISIBLE);

            if (TextUtils.isEmpty(priceStr)) {
                mCouldbuyTextView.setText(getDefaultCouldbuyOrSellText());
            }
        }

        // 价格变化后请求可买可卖数量
        if (!TextUtils.isEmpty(priceStr)) {
            // A non-empty price is cached, then a count request is sent unless a one-shot skip is
            // pending, the frame is 2848 or 2844, or no code is typed.
            mStockPriceTemp = priceStr;
            if (mPriceChangeRequestClient == null) {
                mPriceChangeRequestClient = new PriceChangeRequestClient();
            }
            if (!needNotSendWtslRequest) {
                if (mFrameID != 2848 && mFrameID != 2844) {
                    if (isReqForStockPick) {
                        isReqForStockPick = false;
                        return;
                    }
                    if (!TextUtils.isEmpty(mStockCodeEditView.getText()
                            .toString())) {
                        mPriceChangeRequestClient.request();
                    }
                }
            } else {
                needNotSendWtslRequest = false;
            }
        }
    }

    /**
     * Financing buy, buy-to-return and collateral buy frames by the title array.
     */
    private boolean isBuyFrameId() {
        return mFrameID == 2835 || mFrameID == 2852 || mFrameID == 2843;
    }

    // 方便实时推送的时候更新软键盘
    private void notifyStockInfoChange() {
        // Refreshes the keyboard, e.g. its confirm key, after any field change.
        if (null != mSoftKeyboard) {
            mSoftKeyboard.notifySoftKey(800);
        }

    }

    /**
     * Short sell, collateral sell and sell-to-repay frames by the title array.
     */
    private boolean isSellFrameId() {
        return mFrameID == 2839 || mFrameID == 2844 || mFrameID == 2848;
    }

    /**
     * Writes the reply's buy volume, skipping the literal "null", without animation.
     */
    private void handleStockBuyVolume(StuffCtrlStruct ctrlStruct) {
        String buyVolume = ctrlStruct.getCtrlContent(36615);
        if (buyVolume != null) {
            String[] splitBuyVolume = buyVolume.split("\n");
            if (splitBuyVolume.length > 1 && mStockVolumeEdit != null) {
                if (!"null".equals(splitBuyVolume[1])) {
                    mStockVolumeEdit.setRunAnimator(false);
                    mStockVolumeEdit.setText(splitBuyVolume[1]);
                }
            }
        }
    }

    /**
     * IME actions on the price, protect price or volume field submit only when canBuyOrSale holds.
     */
    private void handleOnImeActionEvent(int inputType, View v) {
        if (v == mProtectPriceEdit || v == mStockPriceEdit || v == mStockVolumeEdit) {
            if (!canBuyOrSale()) {
                return;// 条件不满足则跳出
            }
            handleBuyOrSellBtnEvent();
        }
    }

    /**
     * Handles the method dialog: a picked row sets name, decision code and the saved index for its
     * market; cancel restores the name and code of the last saved index.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {

        public int index;

        public ButtonOnClick(int i) {
            index = i;
        }

        private void itemClickEvent(int which) {
            index = which;
            mFundNameIndex = index;
            if (mMarketId != null) {
                if (mMarketId.equals(HUA)) {
                    if (isKcb()) {
                        mMarketOrderBtn.setText(mKcbdialogNames[mFundNameIndex]);
                        mDecisionCode = mVKCBcode.get(mFundNameIndex);
                        if (mRuntimeDataManager != null) {
                            mRuntimeDataManager.setCBShijiaIndex(index);
                        }
                    } else {
                        mMarketOrderBtn.setText(mHsdialogNames[mFundNameIndex]);
                        mDecisionCode = mVHscode.get(mFundNameIndex);
                        if (mRuntimeDataManager != null) {
                            mRuntimeDataManager.setHSShijiaIndex(index);
                        }
                    }
                } else if (mMarketId.equals(SHENGA)) {
                    mMarketOrderBtn.setText(mSsdialogNames[mFundNameIndex]);
                    mDecisionCode = mVSscode.get(mFundNameIndex);
                    if (mRuntimeDataManager != null) {
                        mRuntimeDataManager.setSSShijiaIndex(index);
                    }
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which >= 0) {
                itemClickEvent(which);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                index = mFundNameIndex;
                if (mMarketId != null) {
                    if (mMarketId.equals(HUA)) {
                        if (isKcb()) {
                            mMarketOrderBtn.setText(mKcbdialogNames[mFundNameIndex]);
                            mDecisionCode = mVKCBcode.get(mFundNameIndex);
                        } else {
                            mMarketOrderBtn.setText(mHsdialogNames[mFundNameIndex]);
                            mDecisionCode = mVHscode.get(mFundNameIndex);
                        }
                    } else if (mMarketId.equals(SHENGA)) {
                        mMarketOrderBtn.setText(mSsdialogNames[mFundNameIndex]);
                        mDecisionCode = mVSscode.get(mFundNameIndex);
                    }
                }
            }
        }

    }

    /**
     * Carries a dialog message and a code that createErroDialog uses to decide what OK focuses.
     */
    public class ErrorInfo {
        public int code;
        public String message;
    }

    /**
     * Posted so the label changes on the view's thread; the count after the two-character prefix
     * is coloured, e.g. "可买500股" colours "500".
     */
    private void setCouldBuyOrSellText(final String couldbuyvolume, final boolean sell) {
        post(new Runnable() {
            @Override
            public void run() {
                String text = getBuyOrSalePrefix(sell) + couldbuyvolume + mRzrqUnit;
                mCouldbuyTextView.setText(getSpannbleString(text, 2, text.length() - 1, R.color.new_yellow));
                if (mCouldbuyTextView.getVisibility() == View.INVISIBLE) {
                    mCouldbuyTextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike the other ctrls, the current price is taken from the first line; a literal "null" is
     * skipped.
     */
    private void handleStockHqCurrentPrice(StuffCtrlStruct ctrlStruct) {
        // 现价
        String price = ctrlStruct.getCtrlContent(36622);
        if (price != null) {
            String[] splitPrices = price.split("\n");
            if (splitPrices.length > 0) {
                price = splitPrices[0];
                if (!"null".equals(price)) {
                    String text = RZRQ_CURRENT_PRICE_TEXT + price;
                    mCurrentPriceTextView.setText(getSpannbleString(text, 3, text.length(), R.color.new_yellow));
                }
            }
        }
    }

    /**
     * Writes the reply's sell volume, skipping the literal "null".
     */
    private void handleStockSellVolume(StuffCtrlStruct ctrlStruct) {
        String sellVolume = ctrlStruct.getCtrlContent(36621);
        if (sellVolume != null) {
            String[] splitSellVolume = sellVolume.split("\n");
            if (splitSellVolume.length > 1 && mStockVolumeEdit != null) {
                if (!"null".equals(splitSellVolume[1])) {
                    mStockVolumeEdit.setRunAnimator(false);
                    mStockVolumeEdit.setText(splitSellVolume[1]);
                }
            }
        }
    }

    /**
     * Shows and stores the buy count, "0" when the second line is not numeric; outside KCB market
     * mode the next count request is marked redundant.
     */
    private void handleCouldBuyVolume(StuffCtrlStruct ctrlStruct) {
        String content = ctrlStruct.getCtrlContent(36614);
        if (content != null) {
            String[] split = content.split("\n");
            if (split.length > 1 && StringUtils4.isNumeric(split[1].trim()) && mCouldbuyTextView != null) {// 可买
                String buyValue = split[1].trim();
                setCouldBuyOrSellText(buyValue, false);
                mStockMaxBuyOrSellValue = buyValue;
            } else {
                setCouldBuyOrSellText("0", false);
                mStockMaxBuyOrSellValue = "0";
            }

            if (isKcb() && mIsCheckMarketWeiTuo) {
                isReqForStockPick = false;
            } else {
                isReqForStockPick = true;
            }
        }

    }

    /**
     * A count carried from a holdings row is shown once and then dropped, except on frames 2839
     * and 2844; otherwise the reply's second line or "0" is used.
     */
    private void handleCouldSellVolume(StuffCtrlStruct ctrlStruct) {

        String content = ctrlStruct.getCtrlContent(36620);
        if (content != null && mCouldbuyTextView != null) {
            String[] split = content.split("\n");
            if (mStockInfo != null && StringUtils4.isNumeric(mStockInfo.mWtAmount) &&
                    (mFrameID != 2839 && mFrameID != 2844)) {
                // 持仓带过来的可卖数量只用一次
                setCouldBuyOrSellText(mStockInfo.mWtAmount, true);
                mStockMaxBuyOrSellValue = mStockInfo.mWtAmount;
                mStockInfo.mWtAmount = null;
            } else if (split.length > 1 && StringUtils4.isNumeric(split[1].trim())) {// 可卖
                String value = split[1].trim();
                setCouldBuyOrSellText(value, true);
                mStockMaxBuyOrSellValue = value;
            } else {
                setCouldBuyOrSellText("0", true);
                mStockMaxBuyOrSellValue = "0";
            }

        }

    }

    /**
     * Shows the share liability from the second line of ctrl 36638.
     */
    private void handleSellTicketForTicketPage(StuffCtrlStruct ctrlStruct) {

        String contentNum = ctrlStruct.getCtrlContent(36638);
        if (contentNum != null && mLiabilityVolumeTextView != null) {
            String[] splitNum = contentNum.split("\n");
            if (splitNum.length > 1) {
                String number = splitNum[1];
                String format = String.format(RQ_LIABILITY_TEXT, number);
                mLiabilityVolumeTextView.setText(getSpannbleString(format, 3,
                        format.length() - 1, R.color.new_yellow));
            }
        }

    }

    /**
     * Shows the amount liability from the second line of ctrl 36696.
     */
    private void handleSellTicketForDefundPage(StuffCtrlStruct ctrlStruct) {

        String content = ctrlStruct.getCtrlContent(36696);
        if (content != null && mLiabilityVolumeTextView != null) {
            String[] split = content.split("\n");
            if (split.length > 1) {
                String format = String.format(RZ_LIABILITY_TEXT, split[1]);
                mLiabilityVolumeTextView.setText(getSpannbleString(format, 4,
                        format.length() - 1, R.color.new_yellow));
            }
        }

    }

    /**
     * Colours the characters from start up to end with a themed colour.
     */
    private SpannableStringBuilder getSpannbleString(String content, int start, int end, int textColor) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(
                new ForegroundColorSpan(ThemeManager.getColor(getContext(), textColor)), start,
                end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * The literal "\n\n" means no current price; otherwise the second line is shown and passed on
     * to compute the default price.
     */
    private void handleRqSellPage(StuffCtrlStruct ctrlStruct, String stockPrice) {
        String price1 = ctrlStruct.getCtrlContent(2124);
        if (price1 != null && !"\n\n".equals(price1)) {
            String[] split = price1.split("\n");
            if (split.length > 1) {
                price1 = split[1];
            }
            String currentPrice = RZRQ_CURRENT_PRICE_TEXT + price1;
            mCurrentPriceTextView.setText(getSpannbleString(currentPrice, 3, currentPrice.length(), R.color.new_yellow));
        }
        setStockDefaultPrice(price1, stockPrice);
    }

    /**
     * 取现价与委托价中较大者，再加一个最小价格单位作为默认委托价
     */
    private void setStockDefaultPrice(String currentPrice, String stockPrice) {
        // Picks the larger of current and order price, using the tick of the one picked, and adds
        // one tick: current "10.05" over order "10.00" gives 10.06, while current "9.98" gives
        // 10.01. A failed parse or a user-edited price leaves the field alone.
        double currnetPriceUnit = getMinPriceUnit(stockPrice);
        double current = -1;
        double price;
        try {
            current = Double.parseDouble(currentPrice);
            price = Double.parseDouble(stockPrice);
        } catch (Exception e) {
            Logger2.logError(e);
            price = -1;
        }
        if (current != -1 && price != -1 && current > price) {
            currnetPriceUnit = getMinPriceUnit(currentPrice);
        } else {
            current = price;
        }
        if (current != -1 && !mPriceModifiedByUser) {
            try {
                BigDecimal result = BigDecimal.valueOf(current)
                        .add(BigDecimal.valueOf(currnetPriceUnit));// 精确相加
                mStockPriceEdit.setRunAnimator(false);
                mSetPrice = true;
                mStockPriceEdit.setText(String.valueOf(result));
            } catch (NumberFormatException e) {
                Logger2.logError(e);
            }
        }
    }

    /**
     * 根据价格的小数位数得到最小价格单位
     * @param price
     * @return
     */
    private double getMinPriceUnit(String price) {
        // Builds 0.0…1 with as many decimals as the price: "12.345" gives 0.001, "12" gives 1 and
        // empty gives 0.
        double min = 0;
        if (TextUtils.isEmpty(price)) {
            return min;
        }
        if (price.contains(".")) {
            int index = price.indexOf('.') + 1;
            int length = price.substring(index, price.length()).length();
            StringBuilder builder = new StringBuilder();
            builder.append("0.");
            for (int i = 0; i < length - 1; i++) {
                builder.append("0");
            }
            builder.append("1");
            String string = builder.toString();
            try {
                min = Double.parseDouble(string);
            } catch (NumberFormatException e) {
                min = 0.01;
                Logger2.logError(e);
            }
        } else {
            min = 1;
        }
        return min;
    }

    private String getBuyOrSalePrefix(boolean sell) {
        return sell ? BUY_OR_SALE_PREFIX[1] : BUY_OR_SALE_PREFIX[0];
    }

    /**
     * The dashes between the prefix and "股" are coloured, and ratio taps treat this text as no
     * count.
     */
    private SpannableStringBuilder getDefaultCouldbuyOrSellText() {
        String text;
        if (isBuyState()) {
            text = getBuyOrSalePrefix(false) + "--股";
        } else {
            text = getBuyOrSalePrefix(true) + "--股";
        }
        return getSpannbleString(text, 2, text.length() - 1, R.color.new_yellow);
    }

    /**
     * Parses through double and truncates, e.g. "1500.0" gives 1500; non-numeric text gives 0.
     */
    private long getBuyOrSaleAviliableCounts() {
        return StringUtils4.isNumeric(mStockMaxBuyOrSellValue) ? (long) Double.parseDouble(mStockMaxBuyOrSellValue) : 0;
    }

    /**
     * Ignores an empty price; a price HexinUtils rejects shows "--", and the background follows
     * the new value.
     */
    private void setStockMaxView(String splitMax, String maxPrice) {
        if (viewMaxPrice != null) {
            if (TextUtils.isEmpty(maxPrice)) {
                return;
            }
            viewMaxTitle.setText(splitMax);
            if (HexinUtils.isMaxMinPriceLegal(maxPrice.trim())) {
                viewMaxPrice.setText(maxPrice.trim());
            } else {
                viewMaxPrice.setText("--");
            }
            initZhangDieTingTheme();
        }
    }

    /**
     * Mirror of setStockMaxView for the lower limit.
     */
    private void setStockMinView(String splitMin, String minPrice) {
        if (viewMinPrice != null) {
            if (TextUtils.isEmpty(minPrice)) {
                return;
            }
            viewMinTitle.setText(splitMin);
            if (HexinUtils.isMaxMinPriceLegal(minPrice.trim())) {
                viewMinPrice.setText(minPrice.trim());
            } else {
                viewMinPrice.setText("--");
            }
            initZhangDieTingTheme();
        }
    }

    /**
     * The label defaults to the reference-limit text and the price to the raw upper bound.
     */
    private void handleCankaoPriceTop() {
        String splitMax = CANKAO_PRICE_TOP_TEXT;
        String maxPrice = strMaxPrice;

        // With the limit hint on, buying shows the reference upper limit from
        // KCBPriceLimitManger; otherwise the plain limit-up label.
        if (isPriceLimitNeedShow()) {
            splitMax = CANKAO_PRICE_TOP_TEXT;
            if (mIsBuyState) {
                maxPrice = KCBPriceLimitManger.INSTANCE.getBuyStandPrice(mStockInfo.mStockCode, strMaxPrice);
            }
        } else {
            splitMax = RZRQ_ZHANGTING_PRICE_TEXT;
        }
        setStockMaxView(splitMax, maxPrice);

    }

    /**
     * Short-sell frame 2839 never uses the reference lower limit; sell pages with reference limits
     * ask the manager for the sell price.
     */
    private void handleCankaoPriceDown() {
        String splitMin = CANKAO_PRICE_DOWM_TEXT;
        String minPrice = strMinPrice;

        if (isPriceLimitNeedShow() && 2839 != mFrameID) {
            splitMin = CANKAO_PRICE_DOWM_TEXT;
            if (!mIsBuyState) {
                minPrice = KCBPriceLimitManger.INSTANCE.getSaleStandPrice(mStockInfo.mStockCode, strMinPrice);
            }
        } else {
            splitMin = RZRQ_DIETING_PRICE_TEXT;
        }

        setStockMinView(splitMin, minPrice);
    }

    /**
     * Posted to the UI thread because quote changes may come from elsewhere.
     */
    private void handleCankaoPriceChange() {
        // 涨跌停价格
        UiThreadHelper2.post(this, () -> {
            handleCankaoPriceTop();
            handleCankaoPriceDown();
        });

    }

    /**
     * Each realtime quote change redraws both limit labels.
     */
    @Override
    public void onStockWDMMDataChange(String arg0, int[] arg1, String[] arg2, int[] arg3) {
        handleCankaoPriceChange();
    }

    /**
     * Runs in every constructor before inflation: sets the starting page, builds button models and
     * loads market-order methods from the runtime cache or registers for them; also reads the
     * title type, protect-price prefill and reference-limit flags.
     */
    public void init() {
        mIsBuyState = isBuyState();
        if (mIsBuyState) {
            mPageIndex = 4;
        } else {
            mPageIndex = 5;
        }
        mDefualtPageID = PAGEID[mPageIndex];
        mFrameID = FRAMEID[mPageIndex];
        mButtonModels = new ButtonModelFactory().createButtonModels(mIsBuyState);
        HashMap<String, String> dataCache = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        if (dataCache != null) {
            setDeciSelection(dataCache);
        } else {
            ShijiaManager.getInstance().registerListener(this);
            ShijiaManager.getInstance().initShijiaMap();
        }

        mTitleType = MiddlewareProxy.getFunctionManager().getInt(
                "weituo_transation_page_title", 0);
        mIsKcbProtectPrice = MiddlewareProxy.getFunctionManager().getFunctionValue("is_show_kcb_protect_price_default") == 10000;
        isKcbSupportShowPriceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        isCybSupportShowPriceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
    }
}
