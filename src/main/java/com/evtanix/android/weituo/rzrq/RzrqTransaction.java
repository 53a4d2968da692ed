/*
 * Implements one margin financing and securities lending order screen as a RelativeLayout;
 * pageType, read from a layout attribute, picks the buy or sell side and the default request page
 * id. A stock can come from the code field, the search-log or positions list, a board or list
 * callback, or a runtime parameter. Each path ends in requestEditStockCode, whose control reply
 * goes through receive to MyUIHandler, where setCtrlStruct fills name, limits, available quantity
 * and price. Price edits start PriceChangeRequestClient, which refreshes the available quantity.
 * The order button checks input in onClick, builds the request in getRequestParam, and turns the
 * server's text reply into a confirm dialog whose OK sends the final confirm page id. Market-order
 * mode (mShijiaIsOn), the collateral modes and many function switches change which ids, views and
 * parameters are used.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.PageDataHandler;
import android.os.Message;
import android.text.TextUtils;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import unnamed.NumberParser;
import unnamed.DeviceUtil2;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.UiThreadHelper2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.app.FunctionManager;
import com.evtanix.util.HexinUtils;
import unnamed.KCBPriceLimitManger;
import android.text.InputFilter;
import android.widget.RadioButton;
import com.evtanix.android.weituo.kcb.ShijiaManager;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import unnamed.StringUtils4;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import java.util.regex.Matcher;
import unnamed.ActionStatistics;
import unnamed.StockInputHelper;
import android.content.res.TypedArray;
import android.widget.Toast;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import org.json.JSONArray;
import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.StockListItem;
import unnamed.TitleStruct;
import android.view.MotionEvent;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.InteractManager;
import unnamed.ParamHolder;
import unnamed.PositionItem;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import unnamed.ToastUtil;
import android.os.Handler;
import android.view.MenuItem;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

/**
 * The class implements every listener and page interface itself, so text, click, list, board,
 * dialog and middleware callbacks all reach this one instance and share its public fields. Server
 * replies arrive through receive and are forwarded to MyUIHandler as messages instead of being
 * applied at once.
 */
public class RzrqTransaction extends RelativeLayout implements Component,
		View.OnTouchListener, DataReceiver, View.OnClickListener, ComponentPage,
		AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
		WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener, CompoundButton.OnCheckedChangeListener,
		ComponentContainer, RzrqWeituoRecord.ItemClickAction, PageDataHandler, RzrqFinancingMark.ItemClickListener,
		RadioGroup.OnCheckedChangeListener, RzrqDebtQueryPage.OnMqhkItemClickListener,
		RzrqWeituoRecord.ItemMQHQClickListener, StockWDMMView.StockWDMMDataChangeListener {

	/**
	 * Request-text fragment that adds control 36665 with value 1 as a third control.
	 * requestBuyEdit puts the same pair in through RequestParams instead of appending this string.
	 */
	public static final String RZRQ_APPROPRIATE_MARK = "\nctrlid_3=36665\nctrlvalue_3=1";
	public static final int DIALOGID_0 = 0;
	public static final int DIALOGID_2 = 2;
	/**
	 * These are the message codes handled by MyUIHandler. handleMessage switches on the literal
	 * numbers, and senders such as receive, onClick and isInputIllegal also use literals, so
	 * changing a value here does not move any dispatch.
	 */
	public static final int HANDLER_CTRL_UPDATE = 1;
	public static final int HANDLER_TEXT_UPDATE = 2;
	public static final int HANDLER_CTRL_VIEW = 11;
	public static final int HANDLER_SET_EDIT_CODE = 3;
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
	public static final int HANDLER_EDIT_ERRO = 4;
	public static final int HANDLER_LOGIN_FIRST = 5;
	public static final int HANDLER_AUTO_SEARCH = 8;
	public static final int HANDLER_TABLE_UPDATE = 7;
	public static final int HANDLER_RUNTIME_CODE = 9;
	public static final int HANDLER_RUNTIME_UPDATAVIEW = 10;
	public static final int HANDLER_INFO_NOTICE = 12;

	// 融资融券页面ID
	public static final int FINANCING_BUY_CONFIRM_PAGE_ID = 1955;
	/**
	 * init gives pageType 1, 2, 3 and 4 the default page ids 1951, 1952, 1954 and 1953. In market
	 * mode PageIdMap swaps three of them (1951, 1953, 1954) for ids from the SHIJIA_ group further
	 * down, while 1952 passes through unchanged.
	 */
	public static final int FINANCING_SELL_PAGE_ID = 1952;
	public static final int SECURITY_BUY_AND_PAY_PAGE_STYLE = 4;
	/** 融资融券页面-卖券还款确认 **/
	public static final int SECURITY_SELL_SECURITY_PAY_CONFIRM_PAGE_ID = 1958;
	/** 融资融券页面-买券还券确认 **/
	public static final int SECURITY_BUY_SECURITY_PAY_CONFIRM_PAGE_ID = 1957;
	/** 融资融券页面-卖出确认 **/
	public static final int SECURITY_SELL_CONFIRM_PAGE_ID = 1956;
	/**
	 * Pieces of the newline-separated key=value request text. FINANCING_BUY_CODE_REQ opens a
	 * reqtype 262144 request with ctrlcount 4 and the stock code under control 2102. The other two
	 * add controls 36845 and 2167, the same ids getRequestEdit writes as literals.
	 */
	public static final String FINANCING_BUY_SJWT_REQ = "\nctrlid_1=36845\nctrlvalue_1=";
	public static final String FINANCING_BUY_CODE_REQ = "reqtype=262144\nctrlcount=4\nctrlid_0=2102\nctrlvalue_0=";
	public static final String FINANCING_BUY_MARKET_CODE_REQ = "\nctrlid_2=2167\nctrlvalue_2=";
	public static final int FINANCING_BUY_PAGE_STYLE = 1;
	/**
	 * Equal to the first argument of every MiddlewareProxy.request call in this class. Those calls
	 * pass 2604 as a literal instead of this constant.
	 */
	public static final int FINANCING_BUY_FRAME_ID = 2604;

	/** 融资融券页面-融资买入type */
	public static final String BUY_CONFIRM_TYPE = "确认买入";
	/** 融资融券页面-卖出type */
	public static final String SALE_CONFIRM_TYPE = "确认卖出";

	public static final int SECURITY_BUY_PAGE_STYLE = 3;
	public static final int SECURITY_SELL_PAGE_STYLE = 2;
	/** 融资融券页面-融资买入页面ID */
	public static final int FINANCING_BUY_PAGE_ID = 1951;
	public static final int FINANCING_BUY_SECURITY_PAY_PAGE_ID = 1953;
	public static final int FINANCING_SELL_SECURITY_PAY_PAGE_ID = 1954;
	public static final int RZRQ_DBPBUY_PAGE = 2656;

	/** 委托确认对话框的标题 */
	public static final String[] confirmDialogTitle = new String[] { "融资买入确认",
			"融券卖出确认", "卖券还款确认", "买券还券确认" };

	public static final String TAG = "RzrqTransaction";
	public static final String CANKAO_PRICE_TOP_TEXT = "参考上限"; // 参考上限
	public static final String CANKAO_PRICE_DOWM_TEXT = "参考下限"; // 参考下限

	public static final String ZHANGTING_PRICE_TEXT = "涨停"; // 涨停
	public static final String DIETING_PRICE_TEXT = "跌停"; // 跌停

	/**
	 * onClick and the market-type button compare contentBtn's text with this exact literal to
	 * detect that the stock offers no market-order type. In that state the order is refused and
	 * the type dialog does not open.
	 */
	public static final String Text = "不支持市价委托";// 不支持市价委托时的提示语

	/**
	 * Holds 1 to 4, read by init(context, attrs) from the layout attribute with 1 as the default.
	 * It stays 0 when only the one-argument constructor runs, because that path never calls
	 * init(context, attrs).
	 */
	public int pageType;
	/**
	 * Holds the market-order type code that setShijiaSelection takes from the code vector matching
	 * the names on screen. It is sent as control 2213 with a market order and as 36845 in the edit
	 * and price-change requests.
	 */
	public String decisionCode;

	/**
	 * Static, so all instances share it. specifiedContract and onCheckedChanged set 2 for the
	 * debt-contract list, 1 for the pageType 4 contract list, and -1 otherwise. onRemove puts it
	 * back to -1.
	 */
	public static int listViewStyle = -1;
	public RadioGroup mqhkRd;
	/**
	 * Code, name and current price from the last control reply, each taken from the second line of
	 * its control text. strStockSj is only refreshed in market mode, where it stands in for the
	 * typed price when the estimated amount is computed.
	 */
	public String strStockCode;
	public String strStockName;
	public String strStockSj;
	/**
	 * Limit-up and limit-down prices from controls 36616 and 36617, with line breaks removed.
	 * clear sets both to null, which makes isPriceLegal accept any price and getProtectPrice
	 * return an empty string.
	 */
	public String strMaxPrice;
	public String strMinPrice;

	/**
	 * notifySelectColumn reads rqfzl and stockCodes with the same column index, so the two arrays
	 * must stay parallel.
	 */
	public String[] rqfzl; // 融券负债证券数量对应的证券list
	public String[] stockCodes; // 融券负债证券数量对应的证券代码list
	public String strMaxAvailableSellValue; // 可卖出证券数量

	/**
	 * Contract number of the selected debt item. In the radio-button repayment style it may hold
	 * several numbers joined by commas, which onMQHKItemClick splits into mHtbhStr. Orders send it
	 * under control 36760.
	 */
	public String htbh;
	/**
	 * Static list shared by every instance. onMQHKItemClick fills it with the non-empty
	 * comma-separated parts of htbh, and clearHtbh and onRemove empty it.
	 */
	public static List<String> mHtbhStr = new ArrayList<>();
	public String strMaxAvailableBuyValue; // 可买入证券数量

	/**
	 * Function value rzrq_shijia, read in init(). 0 shows the limit-order button and lets handler
	 * cases 6 and 8 fall back to limit mode. 10000 makes shijiaweituo return at once, so the order
	 * mode never toggles.
	 */
	public int shijiatype;

	/**
	 * Board price picked while in market mode by notifySelectPrice. clear with clearStock and the
	 * confirm button reset it to an empty string.
	 */
	public String fifthOrderPrice;
	public final static int DBP_BUY_CONFIRM_PAGE_ID = 1993;
	public final static int DBP_SELL_CONFIRM_PAGE_ID = 1995;

	public static final int SHIJIA_DBPBUY_PAY_CONFIRM_PAGE_ID = 1983;
	public static final int SHIJIA_DBPSELL_PAY_CONFIRM_PAGE_ID = 1984;
	public static final int SHIJIA_RZMR_PAY_CONFIRM_PAGE_ID = 1985;
	public static final int SHIJIA_MQHK_PAY_CONFIRM_PAGE_ID = 1976;
	public static final int SHIJIA_MQHQ_PAY_CONFIRM_PAGE_ID = 1964;
	/**
	 * Collateral buy and sell modes, turned on by parseRuntimeParam. Handler case 10 then switches
	 * dafaultPageId to 1992 or 1994, hides the ratio blocks and relabels the title and buttons.
	 */
	public boolean isDbpBuyPage = false;
	public boolean isDbpSellPage = false;
	/**
	 * Page id used for stock edit requests and orders. init picks it from pageType and handler
	 * case 10 overrides it on collateral pages. requestBuyStock and requestSaleStock pass it
	 * through PageIdMap when market mode is on.
	 */
	public int dafaultPageId;
	/**
	 * Page id of the last order request: dafaultPageId itself in limit mode, or its PageIdMap
	 * result in market mode.
	 */
	public int sendPageId;
	/**
	 * Set by showRQMCpage. While it is true, toXianJia returns without leaving market mode, and
	 * the KCB protect-price row is not brought back by shijiaweituo or setCtrlStruct.
	 */
	public boolean isRQMCPage; // 是否融券卖出页面

	/**
	 * marketId is compared with these two texts. "1" selects the hs or kcb market-type lists and
	 * "0" the ss list, in both setShijiaSelection and getSjwtDialogNames.
	 */
	public static final String SHENGA = "0"; // 深A
	public static final String HUA = "1";

	/**
	 * Same number createDialog tests as a literal. A prompt carrying this id only closes on OK and
	 * skips the refresh requests the other prompts send.
	 */
	public static final int ERROR_TIP_ID = 3051;
	/**
	 * True in market-order mode. It decides which inputs isInputIllegal checks, which page id and
	 * price parameter are sent, whether strStockSj or the typed price feeds the estimate, and
	 * whether board price clicks are written into the price field.
	 */
	public boolean mShijiaIsOn = false;
	/**
	 * Code read by clickAction. Handler case 9 writes it into autoStockCode, and onBackground sets
	 * it back to null.
	 */
	public String runTimeCode = null;
	/**
	 * Parallel lists built by setDeciSelection: entry i of a code vector belongs to entry i of the
	 * matching names vector. setShijiaSelection depends on this pairing when it reads both at
	 * fundNameIndex.
	 */
	public Vector<String> v_sscode = new Vector<String>();
	public Vector<String> v_hscode = new Vector<String>();
	public Vector<String> v_kcbcode = new Vector<String>();
	public Vector<String> v_ssdialogNames = new Vector<String>();
	public Vector<String> v_hsdialogNames = new Vector<String>();
	public Vector<String> v_kcbdialogNames = new Vector<String>();
	/**
	 * Array copies of the name vectors, shown as the choices in the market-type dialog.
	 * setDeciSelection only reassigns an array when its vector has entries, so an array stays null
	 * until names arrive and keeps its old content if a later map holds none.
	 */
	public String[] ssdialogNames = null;
	public String[] hsdialogNames = null;
	public String[] kcbdialogNames = null;
	/**
	 * Position in the current market-type name array. It is also the item the single-choice dialog
	 * opens on.
	 */
	public int fundNameIndex = 0;

	/**
	 * Set when a stock comes from a runtime parameter or a list item on the debt pages. The next
	 * control reply in receive schedules one delayRequest list refresh and then clears the flag.
	 */
	public boolean isParsRunPar = false;

	/**
	 * Price step for the plus and minus buttons. setCtrlStruct derives it from the decimals of the
	 * server price through getUnit(int): "12.345" gives 0.001, "12.3" gives 0.1, and "12" gives
	 * 0.01.
	 */
	public double subValue = 0.01;

	/**
	 * True for pageType 1 and 4 and false for 2 and 3. It picks the buy or sell colours and
	 * messages, which maximum quantity is used, and which price limit serves as the protect price.
	 */
	public boolean isBuyState;

	public AutoCompleteTextView autoStockCode;
	public Button contentBtn, refreshBtn, content_price_sub, content_price_add;
	public TextView stockName, couldbuy, couldbuy_volumn;
	public Button mStockVolumeSub, mStockVolumeAdd;
	public Button mBtnXianjiaWeituo, mBtnShijiaWeituo;
	public RelativeLayout mRlXianjiaLayout, mRlShijiaLayout;

	public TextView allChiCang, oneFourChiCang, halfChiCang, oneThirdChiCang,
			fzslTv;
	public EditText stockPrice, stockVolume;
	public Button buyOrSaleButton;
	/**
	 * Two-decimal format that getDecimalFormat returns for any value with fewer than three
	 * decimals.
	 */
	public DecimalFormat doubleFormat = new DecimalFormat("#0.00");

	/**
	 * Market from the second line of control 2167 in a reply. setShijiaSelection and
	 * showShiJiaDialog do nothing while it is null.
	 */
	public String marketId;

	/**
	 * The stock currently chosen. Null means no stock, and request() clears the page in that
	 * state.
	 */
	public EQBasicStockInfo stockInfo = null;

	/**
	 * Runtime map of market-order types, read in init(context, attrs). Its keys marketdeicde0,
	 * marketdeicde1 and marketdeicdekcb hold pipe-separated code and name pairs that
	 * setDeciSelection unpacks.
	 */
	public HashMap<String, String> decideMap = null;

	public ListView listView;

	public Button rzrqMarkButton;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public TextView tvSecuritySoldHint;

	/**
	 * Boolean resources that let isPriceLimitNeedShow show reference limits instead of limit-up
	 * and limit-down for KCB and CYB stocks, but only in limit mode.
	 */
	public boolean isKcbSupportShowPriceLimit;
	public boolean isCybSupportShowPriceLimit;

	public TextView keepGuarantee;

	public TextView totalOwn;

	public TextView promiseMoney;
	/**
	 * 总负债
	 */
	public TextView totalDebt;

	public TextView tvkg;
	public TextView tvpm;

	public TextView pageTitle;
	public TextView viewMaxPrice;
	public TextView viewMinPrice;
	public TextView tvTcCode;
	public TextView tvTcName;
	public RelativeLayout rlTcxx;

	public LinearLayout keepProportionLayout;
	public RelativeLayout relative_content_price;
	public RelativeLayout stockPriceAndstockVolumeLayout;
	public LinearLayout keppGuaranteeLinear;
	public Animation hiddenAnimation;
	/**
	 * Guards init() so a repeated onFinishInflate does not rebind views, add a second set of
	 * watchers or rebuild the controller.
	 */
	public boolean isInit = false;

	public Dialog confirmDialog;

	public NetComponent tcxxQuery;
	/**
	 * Created on the first price change, market-type pick or package pick, then reused. onRemove
	 * shuts down its executor and unregisters it.
	 */
	public PriceChangeRequestClient client;
	/**
	 * Set when code text is filled in by program from a list or runtime parameter. The next
	 * request() then leaves autoStockCode as it is and only clears the flag.
	 */
	public boolean isFromParseRunTime;
	/**
	 * Shared listener for both forms of the market-type dialog. init() creates it with index 1.
	 */
	public ButtonOnClick buttonOnClick;

	/** 选择对话框的按钮点击处理 */
	public class ButtonOnClick implements DialogInterface.OnClickListener {
		/**
		 * Dialog position last applied. onClick keeps it in step with the outer fundNameIndex.
		 */
		public int index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface paramDialogInterface,
				int which) {
			// A non-negative which is a picked row: it is applied to the content button and
			// decisionCode, and the price-change client asks again for quantities. BUTTON_NEGATIVE
			// only reapplies the previous fundNameIndex, so the shown type stays the same.
			if (which >= 0) {
				this.index = which;
				fundNameIndex = index;
				setShijiaSelection(fundNameIndex);
				if (client == null) {
					client = new PriceChangeRequestClient();
				}
				client.request();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				this.index = fundNameIndex;
				setShijiaSelection(fundNameIndex);
			}

		}
	}

	/**
	 * Built only when the same-city management switch is on for pageType 1 or 2. showTcxxList
	 * returns early while it is null or empty.
	 */
	public ArrayList<TcxxItem> tcxxArrayList;
	public LinearLayout cangWeiLayout;
	public RzrqDebtQueryPage rzrqdebtquerypage;

	/**
	 * MyUIHandler is created in init() with the no-argument Handler constructor, so it runs on the
	 * looper of the thread that calls init(). Every reply and error message is applied to views
	 * from there.
	 */
	public MyUIHandler handler;

	public RelativeLayout debtLayout;

	/**
	 * Assigned only for pageType 1 and 4, from different layout ids. rzrqdebtquerypage is assigned
	 * only for pageType 2 and 3.
	 */
	public RzrqWeituoRecord rqfzhzListPage;/** 融券负债list */
	public FrameLayout dbpListFrame;
	public FrameLayout weituoListFrame;
	/**
	 * Set to true when market mode is switched on for a KCB stock. It is cleared by the next
	 * price-change request or by a reply for a stock outside KCB market mode. While it is true, an
	 * emptied buy price does not reset the available-quantity text.
	 */
	public boolean isFirst2ShijiaWithourProtectPriceChange;
	public Dialog noticeDialog;
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	public RzrqFinancingMark rzrqfinancingMark;
	public CheckBox zdCheckBox;
	public StockWDMMView stockWDMMView;
	public PopupWindow popupWindow;
	/**
	 * Text of the code field captured before each change.
	 */
	public String textViewRecentText;
	public View mPriceTipsView;

	public TextView tvListTip;

	/**
	 * True while specified-contract mode is on. getRequestParam then adds the contract number and
	 * open date to each order.
	 */
	public boolean isMQHKByHy = false;
	/**
	 * One-shot skip. A reply that carries a buy quantity sets this flag (outside KCB market mode),
	 * so the price the same reply writes into stockPrice does not fire a second price-change
	 * request. The price watcher clears it on its first use.
	 */
	public boolean isReqForStockPick = false;

	public boolean isMqhkListType = false;
	/**
	 * A whole positive number with no leading zero. "100" matches; "0100", "0" and "1.5" do not.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern
			.compile("[1-9]\\d*");
	
	/**
	 * Digits with an optional fraction. With matches(), "10.5" and "0" pass while ".5" and "10."
	 * fail. writePrice uses find() to pull the first such number out of a label.
	 */
	public static final Pattern PRICE_PATTERN = Pattern
			.compile("[0-9]\\d*(\\.\\d+)?");
	/**
	 * Function switch rzrq_securitysold_show_hint. It only affects tvSecuritySoldHint, and that
	 * view is only shown on the collateral-sell page.
	 */
	public boolean mIsNeedShowHint;
	/**股票价格编辑框长度限制*/
	public static final int STOCK_PRICE_EDITVIEW_MAXLENTH = 9;
	/**
	 * Function value is_jiaoyi_unit_adapter, read in initTheme. 1 makes the price buttons show
	 * subValue as their text, and setCtrlStruct then refreshes them each time the step changes.
	 */
	public int is_jiaoyi_unit_adapter = 1;
	public boolean isShowFz = false;
	/**
	 * Set when itemMQHQClick or parseRuntimeParam has already written the debt count into fzslTv.
	 * The next pageType 4 reply skips overwriting the count once and clears this flag.
	 */
	public boolean isFromList = false;
	public boolean isShowStockList = false;
	public boolean isMqhkHideDebt = false;
	public boolean isSupportTcgl = false;
	public boolean isShowTcName = true;
	/**
	 * Lets setCtrlStruct send the package query only once, on the first reply that carries a
	 * guarantee ratio.
	 */
	public boolean isTcQueryOnce = true;
	public StockAdapterController controller;
	/**
	 * False when the multiple-checkbox switch is on. The selection marker listViewSelPosStr is
	 * then reset to "/-1/" by specifiedContract and onRemove, and onClick checks it.
	 */
	public boolean singleCheckBoxType = true;
	/**
	 * Switch for the pageType 3 style with holding and debt radio buttons. It is read in init()
	 * just before initViewRG.
	 */
	public boolean mISMjhkZdhy_dwStyle;
	public KcbKzzRiskManager mKcbKzzRiskManager;
	public boolean mIsKcbProtectPrice;
	public boolean isMQHKByHyDateParamListType = false;
	public boolean isCheckInputZero = false;
	/**
	 * Set by setStockVolume just before StockInputHelper changes the quantity.
	 */
	public boolean isFromVolumeChangeBtn = false; //是否是点击加减号按钮引起的事件
	/**
	 * Becomes false when the page goes to background without heading for the query page. Handler
	 * case 6 then keeps the current order mode once and sets it back to true.
	 */
	public boolean mIsChangeSjCheckBox = true;
	/**
	 * Set by toQueryPage so the onBackground that follows knows the page left for the query page.
	 */
	public boolean mIsGoToQueryPage = false;

	/**
	 * One package row: first comes from column 2002 and second from column 2001 of the table
	 * reply. showTcxxList shows both fields or only second.
	 */
	public class TcxxItem {

		public String first;
		public String second;

		private TcxxItem() {
		}

	}

	/**
	 * Error payload for handler codes 4 and 12. For code 4, createErroDialog focuses the price
	 * field for code 1 and the volume field for code 2, and moves no focus for 0, 3 or any other
	 * value. The static setters return the value they store.
	 */
	public static class ErrorInfo {
		public int code;
		public String message;

		public static int getCode(ErrorInfo info) {
			return info.code;
		}

		public static String getMessage(ErrorInfo info) {
			return info.message;
		}

		public static int setCode(ErrorInfo info, int code) {
			info.code = code;
			return code;
		}

		public static String setMessage(ErrorInfo info, String message) {
			info.message = message;
			return message;
		}
	}

	/**
	 * Reads pageType and the market-order types from attrs before inflation finishes. Views are
	 * bound later, in init() from onFinishInflate.
	 */
	public RzrqTransaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Stops real-time board data, then empties the board. Used wherever the chosen stock is
	 * dropped.
	 */
	private void clearWDMMView(){
		stockWDMMView.requestStopRealTimeData();
		stockWDMMView.clearData();
	}

	/**
	 * Empties the code and name vectors only. The name arrays keep their contents until
	 * setDeciSelection reassigns them.
	 */
	private void clearDecideCodeAndNames() {
		v_hscode.clear();
		v_sscode.clear();
		v_kcbcode.clear();
		v_hsdialogNames.clear();
		v_ssdialogNames.clear();
		v_kcbdialogNames.clear();
	}
	
	/**
	 * Also clears the static mHtbhStr, so the contract selection is gone for every instance.
	 */
	private void clearHtbh() {
		this.htbh = null;
		if (mHtbhStr != null) {
			mHtbhStr.clear();
		}
	}

    /**
     * 根据价格的小数位数获取格式，小数位数不足3位时使用默认两位小数格式
     */
    private DecimalFormat getDecimalFormat(String value) {
        // The number of decimals in value picks the pattern: "0.001" has 3 and gives "#0.000".
        // "0.01" (2) and "10" (0) return the shared doubleFormat, so at least two decimals are
        // shown.
        int length = getMantissaLength(value);
        if (length < 3) {
            return doubleFormat;
        }
        StringBuffer buffer = new StringBuffer("#0.");
        for (int i = 0; i < length; i++) {
            buffer.append("0");
        }
        return new DecimalFormat(buffer.toString());
    }

    /**
     * 根据返回的stuff创建各种dialog
     *
     * @param stuff 返回的文本数据
     */
    private void createDialog(StuffTextStruct stuff) {
        // A null stuff, or one with neither caption nor content, shows nothing.
        if (stuff == null)
            return;
        // The id picks the dialog kind: 3016, 3020 and 3056 are order confirmations, 3102 is a
        // contract confirmation, and any other id is a plain prompt.
        final int editId = stuff.getId();
        String caption = stuff.getCaption();
        String content = stuff.getContent();
        if (caption == null && content == null) {
            return;
        }
        //从持仓切换到委托，不再弹出无匹配数据的框
        if (pageType == 3 && content != null
                && content.contains(getResources().getString(R.string.weituo_no_query_result_tips))) {
            return;
        }

        String ok = getResources().getString(R.string.button_ok);
        if (editId == 3016 || editId == 3020 || editId == 3056) {
            String okAction = isBuyState ? "确认买入" : "确认卖出";
            String cancelAction = getResources().getString(R.string.button_cancel);
            //根据不同的交易界面，获取对应的标题
            String title = confirmDialogTitle[pageType - 1];
            if (isDbpBuyPage) {
                title = getContext().getResources().getString(R.string.credit_bid);
            } else if (isDbpSellPage) {
                title = getContext().getResources().getString(R.string.credit_sell);
            }
            confirmDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancelAction, okAction);
            Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
            // Confirming sends the final order request. The page id depends on pageType,
            // collateral mode and market mode, and reqctrl=5122 is added only for the market-order
            // ids (1983, 1985, 1984, 1976, 1964).
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getRequestStock disabled the order button. It is enabled again here, in the
                    // cancel listener and in the dismiss listener.
                    buyOrSaleButton.setClickable(true);
                    if (pageType == 1) {
                        if (isDbpBuyPage) {//担保品买入
                            if (mShijiaIsOn) {
                                MiddlewareProxy.request(2604, 1983, getInstanceId(), "reqctrl=5122"); // 市价委托
                            } else {
                                MiddlewareProxy.request(2604, 1993, getInstanceId(), "");//担保品买入
                            }
                        } else {
                            if (mShijiaIsOn) {
                                MiddlewareProxy.request(2604, 1985, getInstanceId(), "reqctrl=5122"); // 市价委托
                            } else {
                                MiddlewareProxy.request(2604, 1955, getInstanceId(), "");
                            }
                        }
                    } else if (pageType == 2) {
                        if (isDbpSellPage) {//担保品卖出
                            if (mShijiaIsOn) {
                                MiddlewareProxy.request(2604, 1984, getInstanceId(), "reqctrl=5122"); // 市价委托
                            } else {
                                MiddlewareProxy.request(2604, 1995, getInstanceId(), "");//担保品卖出
                            }
                        } else {
                            // The plain securities-lending sell confirms with 1956 whether or not
                            // market mode is on.
                            MiddlewareProxy.request(2604, 1956, getInstanceId(), "");
                        }
                    } else if (pageType == 3) {
                        if (mShijiaIsOn) {
                            MiddlewareProxy.request(2604, 1976, getInstanceId(), "reqctrl=5122"); // 市价委托
                        } else {
                            MiddlewareProxy.request(2604, 1958, getInstanceId(), "");
                        }
                        // In the radio-button repayment style, a confirmed order drops the chosen
                        // contract numbers.
                        if (mISMjhkZdhy_dwStyle) {
                            clearHtbh();
                        }
                    } else if (pageType == 4) {
                        if (mShijiaIsOn) {
                            MiddlewareProxy.request(2604, 1964, getInstanceId(), "reqctrl=5122"); // 市价委托
                        } else {
                            MiddlewareProxy.request(2604, 1957, getInstanceId(), "");
                        }
                    }
                    // After sending, the board stops, all inputs and the code are cleared, and
                    // shijiaweituo(true) goes back to limit mode where allowed. stockInfo is
                    // dropped so that a later request() clears the page.
                    clearWDMMView();
                    clear(true);
                    shijiaweituo(true);
                    stockInfo = null;

                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
            Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RzrqTransaction.ErrorInfo errorInfo = new RzrqTransaction.ErrorInfo();
                    Message msg = Message.obtain();
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    buyOrSaleButton.setClickable(true);
                    // Codes shorter than 6 characters go to the handler as an ErrorInfo with code
                    // 0, which moves no focus, as msg.what 4. Otherwise msg.what 3 carries the
                    // code text.
                    if (autoStockCode.getText().toString().length() < 6) {
                        errorInfo.code = 0;
                        msg.what = 4;
                        errorInfo.message = getResources().getString(R.string.stock_not_exist);
                        msg.obj = errorInfo;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 3;
                        msg.obj = autoStockCode.getText().toString();
                        handler.sendMessage(msg);
                    }
                }
            });
            // Covers closing by back key or outside touch, which run neither button listener.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (buyOrSaleButton != null) {
                        buyOrSaleButton.setClickable(true);
                    }
                }
            });

            confirmDialog.show();
        } else if (editId == 3102) {
            if (getResources().getString(R.string.rzrq_htcomfirm_dialog_type).equals("custom")) {
                showCustomHtcDialog(content);
            } else {
                showHtComfirmDialog();
            }
        } else {
            // Any other message stops real-time board data and shows a one-button prompt with the
            // caption and content.
            stockWDMMView.requestStopRealTimeData();
            HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), caption == null ? "" : caption.toString(), content != null ? content.toString() : "", ok);
            final Dialog tempDialog = dialog;
            Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
            okButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For ids 3051 and 3005 the OK button only closes the prompt. Every other id
                    // also refreshes data for the current page before closing.
                    if (editId == 3051 || editId == 3005) {

                    } else {//点击确认后需要刷新数据
                        // On the plain lending-sell page, a financing-mark list that already has
                        // rows is reset and fetched again.
                        if (pageType == 2 && rzrqfinancingMark != null && rzrqfinancingMark.model != null
                                && rzrqfinancingMark.model.rows > 0) {
                            rzrqfinancingMark.setHasReqFirst(false);
                            rzrqfinancingMark.sendRefreshRequest();
                        }
                        // On buy pages and the plain lending sell, content that contains the skip
                        // tip refreshes the board for a typed six-digit code. The length check
                        // keeps an empty tip from matching every message, since any text contains
                        // the empty string. Otherwise the 20111 request is sent again.
                        if (pageType == 1 || (pageType == 2 && !isDbpSellPage)) {
                            String contentSkipTip = (String) getResources().getText(R.string.rzrq_dbp_skip_tip);
                            if (contentSkipTip.length() >= 1 && content != null && content.contains(contentSkipTip)) {
                                String contentStock = autoStockCode.getText().toString();
                                if (contentStock.length() == 6) {
                                    EQBasicStockInfo stockInfo = new EQBasicStockInfo(null, contentStock);
                                    stockWDMMViewRefresh(stockInfo);
                                }
                            } else {
                                if (editId != 3051) {
                                    //点击确定，重新请求
                                    MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
                                }
                            }
                        } else if (pageType == 3 || (pageType == 2 && isDbpSellPage)) {
                            //点击确定，重新请求标的券数量
                            rzrqdebtquerypage.sendRefreshRequest();
                            // 重新请求刷新委托结果数量
                            MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
                            // Repayment and collateral-sell pages refresh the debt list and the
                            // 20111 data, then call requestFlush(false).
                            MiddlewareProxy.requestFlush(false);
                        } else if (pageType == 4) {
                            //点击确定，重新请求偿还负债
                            rqfzhzListPage._request();
                            // pageType 4 reloads its debt summary list and shows the input area
                            // again.
                            hiddenListView(false);
                        }
                    }
                    tempDialog.dismiss();
                }
            });
            // However the prompt closes, the soft keyboard is hidden.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //关闭键盘
                    hideSoftKeyboard();
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示错误提示框，确认后定位到出错的输入框
     */
    private void createErroDialog(ErrorInfo errorInfo) {
        // A null errorInfo shows nothing. The OK button moves focus by code, calling clearFocus
        // first so that the following requestFocus lands on the chosen field.
        if (errorInfo == null)
            return;
        final int editId = errorInfo.code;
        String caption = errorInfo.message;

        String ok = getResources().getString(R.string.button_ok);
        String systemInfo = getResources().getString(R.string.system_info);
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), systemInfo, caption == null ? "" : caption.toString(), ok);

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (editId) {
                    case 1:
                        clearFocus();
                        stockPrice.requestFocus();
                        break;
                    case 2:
                        clearFocus();
                        stockVolume.requestFocus();
                        break;
                    case 0:
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示提示二次确认对话框
     */
    private void createNoticeDialog(ErrorInfo errorInfo) {
        // Two-button form used by handler code 12. With code 0, OK still sends the order through
        // handleEctrust, so a price outside the limits can go out once the user agrees.
        if (errorInfo == null)
            return;
        final int editId = errorInfo.code;
        String caption = errorInfo.message;

        String systemInfo = getResources().getString(R.string.system_info);
        String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        noticeDialog = DialogFactory.createMessageDialog(getContext(), systemInfo, (CharSequence) caption, cancel, ok);

        Button okBtn = (Button) noticeDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) noticeDialog.findViewById(R.id.cancel_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (editId) {
                    case 0:
                        handleEctrust();//处理委托
                        break;
                    default:
                        break;
                }
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        noticeDialog.show();
    }

    /**
     * 延迟100毫秒请求刷新列表数据
     */
    private void delayRequest() {
        // A new executor is created on every call and shut down once its task has run. The
        // runnable runs on that executor's thread after 100 ms, not on the UI thread.
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // pageType 4 refreshes rqfzhzListPage; every other pageType refreshes rzrqdebtquerypage.
        if (pageType == 4) {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    //点击确定，重新请求偿还负债
                    rqfzhzListPage._request();
                }
            }, 100, TimeUnit.MILLISECONDS);
        } else {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    //点击确定，重新请求标的券数量
                    rzrqdebtquerypage.sendRefreshRequest();
                }
            }, 100, TimeUnit.MILLISECONDS);
        }
        // shutdown still lets the task already scheduled run after its delay, then ends the
        // executor's thread.
        timer.shutdown();
    }

    /**
     * 显示列表，隐藏下单相关控件
     */
    private void displayListView() {
        // Hides the order inputs to make room for the list, then loads what the list will show.
        // Repayment and collateral sell request frame 2605 page 2010, the plain lending sell
        // requests page 1970, and the other pages show the search log. Table replies fill the list
        // in handler case 7.
        stockPriceAndstockVolumeLayout.setVisibility(INVISIBLE);
        if (mShijiaIsOn) {
            mRlShijiaLayout.setVisibility(INVISIBLE);
        }
        //hidden style setup for rzrq
        if (keepProportionLayout != null) {
            keepProportionLayout.setVisibility(View.INVISIBLE);
        }
        if (pageType == 3 && (!isMqhkHideDebt)) {
            debtLayout.setVisibility(View.INVISIBLE);
        }
        if (tvSecuritySoldHint != null && mIsNeedShowHint && isDbpSellPage) {
            tvSecuritySoldHint.setVisibility(View.INVISIBLE);
        }
        if (pageType != 1) {//不是融资交易时隐藏列表
            ((RelativeLayout) findViewById(R.id.stock_list)).setVisibility(INVISIBLE);
        }
        if (pageType == 1 && isShowStockList) {
            if (refreshBtn != null) {
                refreshBtn.setVisibility(View.GONE);
            }
            rqfzhzListPage.setVisibility(View.GONE);
        }

        if (pageType == 3 || pageType == 2 && isDbpSellPage) {
            MiddlewareProxy.request(2605, 2010, getInstanceId(), "");
        } else if (pageType == 2
                && !isDbpSellPage) {
            MiddlewareProxy.request(2604, 1970, getInstanceId(), "");
        } else {
            notifyByCodeFocus();
        }
    }

    /**
     * 获取输入框信息
     */
    private String getInputPrice() {
        // Returns null only when the price field is not bound yet. PriceChangeRequestClient passes
        // the result to StockInputHelper.isInvalidQuantity.
        String stockPriceString = "";
        if (null == stockPrice) {
            return null;
        }
        stockPriceString = stockPrice.getText().toString();
        return stockPriceString;
    }

    /**
     * Gets this view's id from InstanceRegistry. When the registry queue is full the exception is
     * printed and -1 is returned, and every request then goes out with -1.
     */
    private int getInstanceId() {
        int instance = -1;
        try {
            instance = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Counts the characters after the first '.': "12.345" gives 3, while "12.", "12", null and
     * empty text give 0.
     */
    private int getMantissaLength(String content) {
        int mantissaLength = 0;
        if (content != null && content.length() > 0) {
            int index = content.indexOf('.');
            if (index != -1)
                mantissaLength = content.substring(index + 1).length();
        }
        return mantissaLength;
    }

    /**
     * 获取保护限价：买入取最大值，卖出取最小值
     */
    private String getProtectPrice() {
        // A buy takes strMaxPrice and a sell takes strMinPrice, each only when it parses above 0.
        // With limits 9.00 and 11.00 a buy gets "11.00"; missing or zero limits give an empty
        // string.
        String maxPrice = "";
        String minPrice = "";
        if (isBuyState == true && NumberParser.parseDouble(strMaxPrice, 0.0) > 0) {
            maxPrice = strMaxPrice;
            return maxPrice;
        } else if (isBuyState == false && NumberParser.parseDouble(strMinPrice, 0.0) > 0) {
            minPrice = strMinPrice;
            return minPrice;
        } else {
            return "";
        }
    }

    /**
     * 组装输入股票代码后的请求文本
     */
    private String getRequestEdit() {
        // Builds the stock edit request as key=value lines: the code under 2102, the market-order
        // type under 36845 when one is chosen in market mode, and the market from the code field's
        // tag under 2167.
        String stockCode = autoStockCode.getText().toString();
        StringBuilder builder = new StringBuilder();
        builder.append("reqtype=262144");
        builder.append("\n");
        builder.append("ctrlcount=2");
        builder.append("\n");
        builder.append("ctrlid_0=2102");
        builder.append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(stockCode);
        if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
            builder.append("\nctrlid_1=36845\nctrlvalue_1=");
            builder.append(decisionCode);
        }
        String market = autoStockCode.getTag() instanceof EQBasicStockInfo
                ? ((EQBasicStockInfo) autoStockCode.getTag()).mMarket : null;
        return builder.append("\nctrlid_2=2167\nctrlvalue_2=").append(market).toString();
    }

    /**
     * ctrlvalue0 is the quantity control id (36615 from requestBuyStock, 36621 from
     * requestSaleStock) and ctrlvalue1 is the reqctrl value. Market mode sends price -1 with the
     * type code under 2213 and, for KCB, the typed protect price under 3752. Limit mode sends the
     * typed price under 2127.
     */
    private String getRequestParam(String ctrlvalue1, int ctrlvalue0, String wtsl, String wtdm, String wtjg, boolean isDate) {
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, ctrlvalue1);
        params.put(2102, wtdm);//委托代码
        params.put(ctrlvalue0, wtsl);//委托数量
        if (mShijiaIsOn) {//市价：委托批号
            params.put(2127, "-1");//市价下委托价格参数
            params.put(2213, decisionCode);//参数：委托批号
            if (MarketUtils.isKcbInfo(stockInfo)) {//科创板市价下增加参数
                params.put(3752, wtjg);
            }
        } else {//限价：普通下单
            params.put(2127, wtjg);//委托价格
        }
        // Contract fields. pageType 4 takes contract id and open date from rqfzhzListPage. Other
        // pages send htbh, the open date (or a date list when isMQHKByHyDateParamListType is set)
        // and the market from rzrqdebtquerypage. The list-type switch sends htbh alone.
        if (isMQHKByHy || (mISMjhkZdhy_dwStyle && !TextUtils.isEmpty(htbh))) {//接口改造后
            if (pageType == 4) {
                params.put(36760, rqfzhzListPage.getContractId());//合约编号
                params.put(2195, rqfzhzListPage.getKCRQ());//开仓日期
            } else {
                params.put(36760, htbh);
                String date = rzrqdebtquerypage.getKCRQ();
                // 开仓日期按列表类型时上送日期列表
                params.put(2195,
                        isMQHKByHyDateParamListType ? rzrqdebtquerypage.getKCRQList() : date);
                params.put(2167, rzrqdebtquerypage.getMKCD());
            }
        } else if (isMqhkListType) {
            params.put(36760, this.htbh);
        }

        // The chosen package code goes only with plain financing buys and lending sells, and only
        // when same-city management is on.
        if (((pageType == 1 && !isDbpBuyPage) || (pageType == 2 && !isDbpSellPage)) && isSupportTcgl) {
            // 融资买入和融券卖出时，传参同城管理，将当前选中的值传给后台
            params.put(3039, tvTcCode.getText().toString());//同城管理
        }
        // isDate is true only on the buy path, so the risk notice under 36616 is attached only to
        // limit buys.
        if (!mShijiaIsOn && isDate) {//限价增加参数风险提示
            if (mKcbKzzRiskManager != null) {
                params.put(36616, mKcbKzzRiskManager.getShowContent());
            }
        }
        return params.parseString();
    }

    /**
     * Reads code, price and quantity exactly as typed, and disables the order button until a reply
     * dialog enables it again.
     */
    private String getRequestStock(int ctrlvalue0, String ctrlvalue1, boolean isDate) {
        String wtdm = autoStockCode.getText().toString(); // 委托代码
        String wtjg = stockPrice.getText().toString(); // 委托价格
        String wtsl = stockVolume.getText().toString(); // 委托数量

        buyOrSaleButton.setClickable(false);

        String requsetStr = getRequestParam(ctrlvalue1, ctrlvalue0, wtsl, wtdm, wtjg, isDate);
        return requsetStr;
    }

    //委托页面确认框的交易类型名称
    private String[] getSjwtDialogNames(String value, EQBasicStockInfo attrInfo) {
        // Market "1" returns the kcb names for a KCB stock and the hs names otherwise. Market "0"
        // returns the ss names, and any other market an empty array.
        String[] array = new String[0];
        if (TextUtils.equals(value, "1")) {//沪市或科创板
            if (MarketUtils.isKcbInfo(attrInfo)) {
                //显示科创板交易类型
                array = kcbdialogNames;
            } else {
                //显示沪市交易类型
                array = hsdialogNames;
            }
        } else if (TextUtils.equals(value, "0")) {
            //显示深市交易类型
            array = ssdialogNames;
        }
        return array;
    }

    /**
     * Unit text for quantity labels: a bond market on the code field's tag gives 张, anything else
     * 股.
     */
    private String getUnit() {
        String unit = "股";
        Object tag = autoStockCode.getTag();
        if (tag instanceof EQBasicStockInfo) {
            EQBasicStockInfo stockInfo = (EQBasicStockInfo) tag;
            String mMarket = stockInfo.mMarket;
            if (MarketUtils.isBondMarket(mMarket)) {
                unit = "张";//债券单位：张
            }
        }
        return unit;
    }

    /**
     * Shows the login toast through handler case 5, then opens frame 2602 with
     * setRuningInUIThread(false).
     */
    private void gotoWeituoLoginFirst() {
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Hides the right-hand balance block on buy and lending-sell pages when DeviceUtil2 says so,
     * but never on the collateral-buy page.
     */
    private void handleBZJLayout() {
        if ((pageType == 1 || pageType == 2) && DeviceUtil2.isRqmcBzjyeLayoutHidden(getContext()) && !isDbpBuyPage) {
            findViewById(R.id.rightLinear).setVisibility(View.GONE);
        }
    }

    /**
     * Board data callbacks redraw the limit labels, so both updates go through
     * UiThreadHelper2.runOnUiThread.
     */
    private void handleCankaoPriceChange() {
        UiThreadHelper2.runOnUiThread(this, () -> {
            handleZhangtingText();
            handleDietingText();
        });
    }


    /**
     * Runs from onFinishInflate before init(), so these four switches are set before views are
     * bound. Each switch is on only when its value equals 10000, and all stay false when there is
     * no FunctionManager.
     */
    private void initFunctionManager() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return;
        }

        isMqhkHideDebt = functionManager.getInt("rzrq_mqhk_hide_debt") == 10000;

        isMQHKByHyDateParamListType = functionManager.getInt("rzrq_mqhk_date_param_list_type") == 10000;

        mIsNeedShowHint = functionManager.getInt("rzrq_securitysold_show_hint") == 10000;

        mIsKcbProtectPrice = functionManager.getInt("is_show_kcb_protect_price_default") == 10000;
    }

    /**
     * @param stockCode
     * @param stockName
     * @param what      void
     * @Function：隐藏键盘,处理股票代码，更新UI
     */

    private void handleCode(String stockCode, String stockName, int what) {
        // The second argument fills the third slot of EQBasicStockInfo, and callers pass a market
        // or an empty string there. The stock is stored on the code field's tag, which getUnit and
        // the request builders read. what selects handler case 6 or 8.
        hideSoftKeyboard();
        // 记录此次选择的股票信息
        stockInfo = new EQBasicStockInfo(null, stockCode, stockName);
        autoStockCode.setTag(stockInfo);

        // 刷新五档盘口
        stockWDMMViewRefresh(stockInfo);
        if (stockCode != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = stockCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * 初始化软键盘并注册输入框
     */

    private void initSoftKeyBoard() {
        // Rebuilds the keyboard only when it is missing or has lost its listeners. The code, price
        // and quantity fields are registered with input types 0, 2 and 3, and the listener sends
        // key, focus, click and IME events to the handle methods.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState editStateCode = new HexinCommonSoftKeyboard.EditState(autoStockCode,
                    0);
            mSoftKeyboard.registerEditState(editStateCode);

            HexinCommonSoftKeyboard.EditState editStatePrice = new HexinCommonSoftKeyboard.EditState(stockPrice,
                    2);
            mSoftKeyboard.registerEditState(editStatePrice);

            HexinCommonSoftKeyboard.EditState editStateVolume = new HexinCommonSoftKeyboard.EditState(stockVolume,
                    3);
            mSoftKeyboard.registerEditState(editStateVolume);


            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mSoftKeyboardStateListener =
                    new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                @Override
                public void onHexinSpecialKey(int key, View edit,
                                              int[] location) {
                }

                @Override
                public boolean onHexinKey(View view, int actionType, KeyEvent event) {
                    return handleOnKeyEvent(view, actionType, event);
                }

                @Override
                public void onHexinFocusChange(View v, boolean hasFocus) {
                    handleOnFocusChangeEvent(v, hasFocus);
                }

                @Override
                public void onHexinClick(View v) {
                    // Tapping the code field expands the search list in the same way gaining focus
                    // does.
                    if (v instanceof EditText) {
                        EditText edit = (EditText) v;
                        if (edit == autoStockCode) {
                            stretchAET();
                            displayListView();
                        }
                    }
                }

                @Override
                public void onHexinImeAction(int actionId, View v) {
                    // 键盘搜索键功能
                    handleOnImeActionEvent(actionId, v);
                }
            };

            mSoftKeyboard.setHexinListener(mSoftKeyboardStateListener);
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    /**
     * 处理焦点改变的事件
     *
     * @param v
     * @param hasFocus
     */
    private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        // 股票代码输入框获得焦点时展开股票列表
        if (hasFocus && v instanceof EditText) {
            // When the code field gains focus, the cursor moves to the end and the search list
            // replaces the board.
            if (v == autoStockCode) {
                final Editable etext = this.autoStockCode.getText();
                if (etext != null) {
                    String text = etext.toString();
                    if (text != null) {
                        Selection.setSelection(etext, text.length());
                    }
                }
                stretchAET();
                displayListView();
            }
        }
    }

    /**
     * 按仓位比例计算委托数量并填入输入框
     */
    private void handleOnHexinSpecialKeyClickedEvent(int key, View view, int[] location) {
        // key is one of the position button tags, -60000 to -60003. The maximum buy or sell
        // quantity is parsed and passed with key, unit and stock to
        // WeiTuoCalculateUtil.cangWeiCalculate. A missing or unparseable maximum throws
        // NumberFormatException, which leaves the field unchanged.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            int maxAvailable;
            try {
                if (isBuyState) {
                    maxAvailable = Integer.parseInt(strMaxAvailableBuyValue);
                } else {
                    maxAvailable = Integer.parseInt(strMaxAvailableSellValue);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxAvailable = -1;
            }
            if (maxAvailable != -1) {
                edit.setText(String.valueOf(WeiTuoCalculateUtil.cangWeiCalculate(maxAvailable, getUnit(), key,
                        stockInfo, isBuyState)));
            }
        }
    }


    /**
     * 处理按键事件
     */
    private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down events count. For back, each later assignment replaces the super result:
        // first whether hiding the keyboard worked, then, if the code field was being edited,
        // whether the board layout came back. The typed code is then applied.
        boolean res = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            res = super.onKeyDown(keyCode, keyEvent);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    res = mSoftKeyboard.hideKeyboard();
                    if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
                        res = setCtrlVisibility(false);
                        handleAutoCodeBack();
                    }
                }
            }
        }
        return res;
    }


    /**
     * 根据不同的页面发送不同的委托
     */
    private void handleEctrust() {
        // pageType 1 and 4 take the buy path with quantity control 36615; pageType 2 and 3 take
        // the sale path with 36621.
        if (pageType == 1) {
            requestBuyStock();
        } else if (pageType == 2) {
            requestSaleStock();
        } else if (pageType == 3) {
            requestSaleStock();
        } else if (pageType == 4) {
            requestBuyStock();
        }
    }

    /**
     * 显示跌停价或科创板参考下限
     */
    private void handleDietingText() {
        // On the plain lending-sell page this label shows the current price set by setCtrlStruct,
        // so limit-down text is skipped there. When reference limits are shown, a sell uses
        // KCBPriceLimitManger's stand price for the stock.
        if ((pageType != 2 || isDbpSellPage) && viewMinPrice != null) {
            String price = strMinPrice;
            String label;
            if (isPriceLimitNeedShow()) {
                //科创板 保护价
                if (!isBuyState) {  // 卖出
                    price = KCBPriceLimitManger.INSTANCE.getSaleStandPrice(stockInfo.mStockCode, strMinPrice);
                }
                label = "参考下限";
            } else {
                label = "跌停";
            }

            if (HexinUtils.isMaxMinPriceLegal(price)) {
                viewMinPrice.setText(label + price);
            } else {
                viewMinPrice.setText(label + "--");
            }
        }
    }

    /**
     * 显示涨停价或科创板参考上限
     */
    private void handleZhangtingText() {
        // When reference limits are shown, a buy uses KCBPriceLimitManger's stand price. A price
        // that fails isMaxMinPriceLegal shows "--" after the label.
        if (viewMaxPrice != null) {
            String price = strMaxPrice;
            String label;
            if (isPriceLimitNeedShow()) {
                //科创板 保护价
                if (isBuyState) {   // 买入
                    price = KCBPriceLimitManger.INSTANCE.getBuyStandPrice(stockInfo.mStockCode, strMaxPrice);
                }
                label = "参考上限";
            } else {
                label = "涨停";
            }

            if (HexinUtils.isMaxMinPriceLegal(price)) {
                viewMaxPrice.setText(label + price);
            } else {
                viewMaxPrice.setText(label + "--");
            }
        }
    }

    /**
     * Applies colours and backgrounds, picking buy or sell drawables from isBuyState. Runs on
     * every onForeground, so theme switches are picked up.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        // 输入框、按钮初始化皮肤
        int black_text = ThemeManager
                .getColor(getContext(), R.color.text_light_color);
        int dark = ThemeManager
                .getColor(getContext(), R.color.text_dark_color);
        int green = ThemeManager.getColor(getContext(),
                R.color.new_green);
        int red = ThemeManager.getColor(getContext(),
                R.color.new_red);
        int Yellow = ThemeManager.getColor(getContext(),
                R.color.new_yellow);
        // 股票代码输入框，设置背景后恢复原有的paddingLeft
        int pl = autoStockCode.getPaddingLeft();
        autoStockCode.setHintTextColor(black_text);
        autoStockCode.setTextColor(dark);
        if (isBuyState) {
            autoStockCode
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));
        } else {
            autoStockCode
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        autoStockCode.setPadding(pl, 0, 0, 0);
        // 股票名称
        stockName.setTextColor(dark);
        // 获得全局参数，用于区分是新版还是老版
        is_jiaoyi_unit_adapter = MiddlewareProxy.getFunctionManager().getInt(
                "is_jiaoyi_unit_adapter", 1);

        // 价格的加减按钮
        if (is_jiaoyi_unit_adapter == 1) {
            setJiaoyiUnitAdapterTheme();
        } else {
            if (isBuyState) {
                content_price_sub
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_buy_minus_bg));
                content_price_add
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_buy_plus_bg));
            } else {
                content_price_sub
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_sale_minus_bg));
                content_price_add
                        .setBackgroundResource(ThemeManager.getDrawableRes(
                                getContext(), R.drawable.jiaoyi_sale_plus_bg));
            }
        }
        if (isBuyState) {
            if (mStockVolumeAdd != null) {
                mStockVolumeAdd.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.add));
            }
            if (mStockVolumeSub != null) {
                mStockVolumeSub.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.sub));
            }
        } else {
            if (mStockVolumeAdd != null) {
                mStockVolumeAdd.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.sale_add));
            }
            if (mStockVolumeSub != null) {
                mStockVolumeSub.setBackgroundResource(
                        ThemeManager.getDrawableRes(
                                getContext(), R.drawable.sale_sub));
            }
        }
        // 可买可卖
        couldbuy.setTextColor(Yellow);
        if (zdCheckBox != null) {
            zdCheckBox.setTextColor(Yellow);
        }

        // 涨跌停
        viewMinPrice.setTextColor(green);
        viewMaxPrice.setTextColor(red);

        // 数量输入框
        int spl = autoStockCode.getPaddingLeft();
        stockVolume.setHintTextColor(black_text);
        stockVolume.setTextColor(dark);
        stockVolume.setPadding(spl, 0, 0, 0);

        // 价格输入框
        stockPrice.setHintTextColor(black_text);
        stockPrice.setTextColor(dark);
        if (isBuyState) {
            stockVolume
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

            buyOrSaleButton
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_buy_bg));

            stockPrice
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

            contentBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

            mBtnShijiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_buy_bg));

            mBtnXianjiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else {
            stockVolume
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
            buyOrSaleButton
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_sale_bg));
            stockPrice
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
            contentBtn
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));
            mBtnShijiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_sale_bg));
            mBtnXianjiaWeituo
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
        // 列表界面
        LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
        stockSearch.setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.global_bg));
        TextView tip = (TextView) stockSearch.findViewById(R.id.tip);
        tip.setTextColor(dark);
        tip.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(),
                        R.drawable.jiaoyi_fenlei_title_bar_bg));
        listView.setDivider(new ColorDrawable(ThemeManager
                .getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);

        listView.setSelector(ThemeManager.getDrawableRes(getContext(),
                R.drawable.list_item_pressed_bg));
        refreshBtn
                .setBackgroundResource(ThemeManager.getDrawableRes(
                        getContext(), R.drawable.refresh_button_img));

        RelativeLayout content_layout = (RelativeLayout) findViewById(R.id.content_layout);
        if (content_layout != null) {
            // 内容层
            content_layout.setBackgroundColor(ThemeManager.getColor(
                    getContext(), R.color.global_bg));
        }
        ((RelativeLayout) findViewById(R.id.content_stock))
                .setBackgroundColor(ThemeManager.getColor(getContext(),
                        R.color.global_bg));
        contentBtn.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));

        if (promiseMoney != null) {
            promiseMoney.setTextColor(dark);
        }

        if (tvkg != null) {
            tvkg.setTextColor(Yellow);
        }
        if (tvpm != null) {
            tvpm.setTextColor(Yellow);
        }

        if (rqfzhzListPage != null) {
            rqfzhzListPage.initTheme();
        }


        if (isSupportTcgl) {
            if (rlTcxx != null) {
                if (isBuyState) {
                    rlTcxx.setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_buy_bg));

                } else {
                    rlTcxx.setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(), R.drawable.jiaoyi_input_sale_bg));

                }
                tvTcName.setTextColor(black_text);
                tvTcCode.setTextColor(dark);
            }
        }
        if (tvSecuritySoldHint != null) {
            tvSecuritySoldHint.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        }

        // 仓位按钮
        if (allChiCang != null) {
            allChiCang.setTextColor(dark);
            allChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.flash_trade_chicang_bg));
        }
        if (halfChiCang != null) {
            halfChiCang.setTextColor(dark);
            halfChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.flash_trade_chicang_bg));
        }
        if (oneThirdChiCang != null) {
            oneThirdChiCang.setTextColor(dark);
            oneThirdChiCang
                    .setBackgroundResource(ThemeManager.getDrawableRes(
                            getContext(),
                            R.drawable.flash_trade_chicang_bg));
        }
        if (oneFourChiCang != null) {
            oneFourChiCang.setTextColor(dark);
            oneFourChiCang.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.flash_trade_chicang_bg));
        }

        // When the resource flag is on, the position buttons are shown and the board gets a fixed
        // height, for any pageType from 1 to 4.
        if (getResources().getBoolean(R.bool.is_rzrq_show_cang_wei)) {
            switch (pageType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    cangWeiLayout.setVisibility(View.VISIBLE);
                    LayoutParams wdmmLayoutParams = (LayoutParams) stockWDMMView.getLayoutParams();
                    wdmmLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.weituo_wudang_height);
                    stockWDMMView.setLayoutParams(wdmmLayoutParams);
                    break;
            }
        }
    }

    /**
     * 隐藏股票搜索列表，恢复输入区域
     */
    private void hiddenListView(boolean changeForce) {
        // 先判断是否隐藏了
        if (stockPriceAndstockVolumeLayout.getVisibility() == View.INVISIBLE) {
            // 显示输入模块
            stockPriceAndstockVolumeLayout.setVisibility(View.VISIBLE);
            // 如果开关为开，显示市价委托布局
            if (mShijiaIsOn) {
                // Mirrors displayListView: each view hidden there is shown again here, under the
                // same conditions.
                mRlShijiaLayout.setVisibility(View.VISIBLE);
            }
            if (keepProportionLayout != null) {
                keepProportionLayout.setVisibility(View.VISIBLE);
            }
            if (pageType == 3 && !isMqhkHideDebt) {
                debtLayout.setVisibility(View.VISIBLE);
            }
            if (tvSecuritySoldHint != null && mIsNeedShowHint) {
                if (isDbpSellPage) {
                    tvSecuritySoldHint.setVisibility(View.VISIBLE);
                }
            }
            if (pageType != 1) {
                RelativeLayout relativeLayout =
                        (RelativeLayout) findViewById(R.id.stock_list);
                relativeLayout.setVisibility(View.VISIBLE);
            }

            if (pageType == 1 && isShowStockList) {
                if (refreshBtn != null) {
                    refreshBtn.setVisibility(View.VISIBLE);
                }
                rqfzhzListPage.setVisibility(View.VISIBLE);
            }

        }

        // The search list slides out with hiddenAnimation and becomes GONE when the animation
        // ends. With changeForce the volume field then takes focus.
        final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
        if (llayout.getVisibility() == View.VISIBLE) {// 状态为显示时隐藏
            hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    llayout.setVisibility(View.GONE);
                    if (changeForce) {
                        stockVolume.requestFocus();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });
            llayout.startAnimation(hiddenAnimation);
        }
    }

    /**
     * Sale order with quantity under 36621, reqctrl 5113 and no risk notice. In market mode the
     * page id is mapped, so pageType 3's 1954 becomes 1976.
     */
    private void requestSaleStock() {

        String buffer = getRequestStock(36621,
                "5113", false);
        if (buffer == null)
            return;

        sendPageId = dafaultPageId;
        if (mShijiaIsOn) {
            sendPageId = PageIdMap(dafaultPageId);
        }

        MiddlewareProxy.request(2604, sendPageId, getInstanceId(), buffer);
    }

    /**
     * Puts back the placeholder text and empties the matching stored maximum, so the position
     * buttons and estimates stop using the old value.
     */
    private void resetCouldBuyTextView() {
        if (couldbuy != null) {
            if (isBuyState) {
                couldbuy.setText("可买--股");
                strMaxAvailableBuyValue = "";
            } else {
                couldbuy.setText("可卖--股");
                strMaxAvailableSellValue = "";
            }
        }
    }

    /**
     * Posted to the view's message queue. The text is not written once the code field is empty, so
     * a late reply does not repaint a cleared page.
     */
    private void setCouldbuy(final String couldbuy) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(autoStockCode.getText().toString())) {
                    if (getResources().getBoolean(R.bool.hide_amount_tip_after_request)) {
                        couldbuy_volumn.setVisibility(View.INVISIBLE);
                    }
                    RzrqTransaction.this.couldbuy.setVisibility(View.VISIBLE);
                    RzrqTransaction.this.couldbuy.setText(couldbuy);
                }
            }
        });
    }

    // 请求解析之后处理
    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
        // Applies one control reply. Most values sit on the second line of their control text, so
        // each is split on line breaks and read at index 1. Order matters: quantities are read
        // before the price, so isReqForStockPick is set before stockPrice.setText runs the price
        // watcher.
        if (ctrlStruct == null) {
            return;
        }
        // Market id for setShijiaSelection. It is only replaced when the control has a second
        // line.
        String temp = ctrlStruct.getCtrlContent(2167);
        if (temp != null) {
            String[] tempContent = temp.split("\n");
            if (tempContent != null && tempContent.length > 1) {
                marketId = tempContent[1];
            }
        }
        // 股票代码
        strStockCode = ctrlStruct.getCtrlContent(2102);
        // A fresh code resets the market-order type to the default entry.
        if (strStockCode != null) {
            String[] StockArray = strStockCode.split("\n");
            if (StockArray.length > 1) {
                strStockCode = StockArray[1];
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
        }
        // 股票名称
        strStockName = ctrlStruct.getCtrlContent(2103);
        if (strStockName != null) {
            String[] StockNameArray = strStockName.split("\n");
            if (StockNameArray.length > 1) {
                strStockName = StockNameArray[1];
            } else {
                strStockName = "";
            }
            if (stockName != null) {
                stockName.setText(strStockName);
            }
        }
        // 设置一个封装的对象
        if (stockInfo == null || TextUtils.isEmpty(this.stockInfo.mStockCode)
                || !this.stockInfo.mStockCode.equals(strStockCode) && !TextUtils.isEmpty(strStockCode)) {
            // stockInfo is rebuilt when none exists, when it has no code, or when the reply brings
            // a different non-empty code.
            stockInfo = new EQBasicStockInfo(strStockName, strStockCode);
        }

        strMaxAvailableSellValue = ctrlStruct.getCtrlContent(36620);
        if (strMaxAvailableSellValue != null) {// 最大可卖数量
            // Before parsing, any earlier amount is shown rounded down to hundreds by
            // transFormate, so 1234 shows as 1200. The new value then replaces it, and a missing
            // second line counts as "0".
            if (!TextUtils.isEmpty(stockInfo.mWtAmount) && couldbuy != null) {
                setCouldbuy("可卖" + transFormate(stockInfo.mWtAmount) + getUnit());
            }
            String[] tempNodenum = strMaxAvailableSellValue.split("\n");
            if (tempNodenum.length > 1 && !TextUtils.isEmpty(tempNodenum[1])) {
                strMaxAvailableSellValue = tempNodenum[1].trim();
            } else {
                strMaxAvailableSellValue = "0";
            }
            if (!TextUtils.isEmpty(strMaxAvailableSellValue) && couldbuy != null) {
                setCouldbuy("可卖" + strMaxAvailableSellValue + getUnit());
                stockInfo.mWtAmount = strMaxAvailableSellValue;
            }
        }
        strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36614);// 最大可买数量
        if (strMaxAvailableBuyValue != null) {
            if (!TextUtils.isEmpty(stockInfo.mWtAmount) && couldbuy != null) {
                setCouldbuy("可买" + transFormate(stockInfo.mWtAmount) + getUnit());
            }
            String[] tempNodenum = strMaxAvailableBuyValue.split("\n");
            if (tempNodenum.length > 1 && !TextUtils.isEmpty(tempNodenum[1])) {
                strMaxAvailableBuyValue = tempNodenum[1].trim();
            } else {
                strMaxAvailableBuyValue = "0";
            }
            if (!TextUtils.isEmpty(strMaxAvailableBuyValue) && couldbuy != null) {
                setCouldbuy("可买" + strMaxAvailableBuyValue + getUnit());
                stockInfo.mWtAmount = strMaxAvailableBuyValue;
            }
            // Outside KCB market mode, marks the coming price write as caused by this reply.
            if (isKcbShijia()) {
                isReqForStockPick = false;
            } else {
                isReqForStockPick = true;
            }
        }
        // The suggested buy or sell quantity is copied into the field unless it is the text null.
        String temp1 = ctrlStruct.getCtrlContent(36615);
        if (temp1 != null) {// 买入股数
            String[] tempContent = temp1.split("\n");
            if (tempContent.length > 1 && stockVolume != null) {
                if (!"null".equals(tempContent[1])) {
                    stockVolume.setText(tempContent[1]);
                }
            }
        }
        String temp2 = ctrlStruct.getCtrlContent(36621);
        if (temp2 != null) {// 卖出股数
            String[] tempContent2 = temp2.split("\n");
            if (tempContent2.length > 1 && stockVolume != null) {
                if (!"null".equals(tempContent2[1])) {
                    stockVolume.setText(tempContent2[1]);
                }
            }
        }
        String temp3 = ctrlStruct.getCtrlContent(2127);
        if (temp3 != null) {// 现价
            String[] tempContent3 = temp3.split("\n");
            String tempPrice = "";
            if (tempContent3.length > 1) {
                tempPrice = tempContent3[1];
                // The step follows the price decimals: "10.235" gives 0.001 and "10.23" gives
                // 0.01.
                subValue = getUnit(getMantissaLength(tempPrice));
                if (is_jiaoyi_unit_adapter == 1) {
                    setJiaoyiUnitAdapterTheme();
                }
            }
            if (mShijiaIsOn) {
                strStockSj = tempPrice;
            }
            if (stockInfo != null) {
                // 当前价一定要保存
                KCBPriceLimitManger.INSTANCE.saveNowPrice(stockInfo.mStockCode, tempPrice);
            }
            if (stockPrice != null) {
                // The price field allows as many decimals as the server price has, three for
                // "10.235", and its length is capped at 9.
                if (tempPrice.contains(".")) {
                    stockPrice.setFilters(new InputFilter[] {
                            new DecimalInputFilter().setDigits(tempPrice.length() - tempPrice.indexOf(".") - 1), new InputFilter.LengthFilter(9) });
                } else {
                    stockPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
                }
                // In KCB market mode the field holds a protect price instead: the limit from
                // getProtectPrice when the default switch is on, otherwise empty text.
                if (isKcbShijia()) {
                    setStockPrice(mIsKcbProtectPrice ? getProtectPrice() : "");
                } else {
                    stockPrice.setText(tempPrice);
                }
            }
        }
        // Both limits lose their line breaks before display. An empty limit leaves the previous
        // label in place.
        strMinPrice = ctrlStruct.getCtrlContent(36617);// 跌停
        if (!TextUtils.isEmpty(strMinPrice)) {
            strMinPrice = strMinPrice.replaceAll("\n", "");
            handleDietingText();
        }
        strMaxPrice = ctrlStruct.getCtrlContent(36616);// 涨停
        if (!TextUtils.isEmpty(strMaxPrice) && viewMaxPrice != null) {
            strMaxPrice = strMaxPrice.replaceAll("\n", "");
            handleZhangtingText();
        }
        String temp7 = ctrlStruct.getCtrlContent(36648);
        if (!TextUtils.isEmpty(temp7) && keepGuarantee != null) {
            String tempStr = temp7.replaceAll("\n", "");
            if (!TextUtils.isEmpty(tempStr)) {
                keepGuarantee.setText(tempStr);
                if (tempStr.contains("%")) {
                    tempStr = tempStr.replace("%", "");
                }
                // Ratio colour bands: up to 150 is red, above 150 up to 300 new_black, and above
                // 300 textblack2. "135%" is read as 135.
                if (StringUtils4.isNumeric(tempStr)) {
                    double content = Double.valueOf(tempStr);
                    if (content <= 150) {
                        keepGuarantee.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    } else if (content > 150 && content <= 300) {
                        keepGuarantee.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                    } else if (content > 300) {
                        keepGuarantee.setTextColor(ThemeManager.getColor(getContext(), R.color.textblack2));
                    }
                }
                // The first reply that carries a ratio sends the package query, once per view.
                if (tcxxQuery != null && isTcQueryOnce) {
                    isTcQueryOnce = false;
                    tcxxQuery.request();
                }
            }
        }
        if (pageType == 1
                || (pageType == 2 && !isDbpSellPage)) {
            // The collateral buy reads the available balance from 36646; other buy pages and the
            // lending sell read it from 36650.
            String temp8 = ctrlStruct.getCtrlContent(isDbpBuyPage ? 36646 : 36650);// 可用保证金
            if (temp8 != null) {
                String[] tempContent6 = temp8.split("\n");
                if (tempContent6 != null && tempContent6.length > 1) {
                    promiseMoney = (TextView) findViewById(R.id.use_promise_money_content);
                    promiseMoney.setText(tempContent6[1]);
                }
            }
        }
        // The plain lending-sell page shows the current price from control 2124 in the lower-limit
        // slot.
        if (pageType == 2 && !isDbpSellPage) {
            String temp9 = ctrlStruct.getCtrlContent(2124);
            if (!TextUtils.isEmpty(temp9) && viewMinPrice != null) {
                temp9 = temp9.replaceAll("\n", "");
                String cprice = TextUtils.isEmpty(temp9) ? "--" : temp9;
                viewMinPrice.setText("现价" + cprice);
            }
        }
        if (pageType == 3) {
            String temp9 = ctrlStruct.getCtrlContent(36696);
            if (temp9 != null) {
                String[] tempContent9 = temp9.split("\n");
                if (tempContent9.length > 1) {
                    if (totalDebt != null)
                        totalDebt.setText(getResources().getString(R.string.rzrq_mqhk_all_debt) + tempContent9[1]);
                }
            }
            String temp10 = ctrlStruct.getCtrlContent(36697);
            if (temp10 != null) {
                String[] tempContent10 = temp10.split("\n");
                if (tempContent10.length > 1) {
                    if (totalOwn != null)
                        totalOwn.setText("尚欠总金额：" + tempContent10[1]);
                }
            }
        }
        // Debt count for pageType 4, unless a list item has just filled it in.
        if (pageType == 4) {
            String temp11 = ctrlStruct.getCtrlContent(3643);
            if (temp11 != null && fzslTv != null) {
                String[] tmpContent = temp11.split("\n");
                if (tmpContent.length > 1) {
                    if (fzslTv != null) {
                        if (isShowFz && !isFromList) {
                            fzslTv.setText("负债数量:" + tmpContent[1]);
                        } else {
                            isFromList = false;
                        }
                    }
                }
            }
        }
        // KCB market mode keeps the price row visible for a protect price. Other stocks in market
        // mode hide the row and get the plain price hint back.
        if (isKcbShijia() && !isRQMCPage) {
            mRlXianjiaLayout.setVisibility(View.VISIBLE);
            stockPrice.setHint(getContext().getResources().getString(R.string.kcb_transaction_protection_price_tips));
            setStockPrice(mIsKcbProtectPrice ? getProtectPrice() : "");
        } else if (!MarketUtils.isKcbInfo(stockInfo) && mShijiaIsOn && mRlShijiaLayout.getVisibility() == View.VISIBLE) {
            mRlXianjiaLayout.setVisibility(View.GONE);
            stockPrice.setHint(getContext().getResources().getString(R.string.price));
        }
        if (isPriceLimitNeedShow() && strStockName != null) {
            mPriceTipsView.setVisibility(View.VISIBLE);
        } else {
            mPriceTipsView.setVisibility(View.GONE);
        }

        if (!isKcbShijia()) {
            isFirst2ShijiaWithourProtectPriceChange = false;
        }

        // The risk manager is created once per view with 2604, then given the current stock and
        // every reply.
        if (mKcbKzzRiskManager == null) {
            mKcbKzzRiskManager = new KcbKzzRiskManager(2604);
        }
        mKcbKzzRiskManager.setStockInfo(stockInfo);
        mKcbKzzRiskManager.onCtrlStruct(ctrlStruct, true);
    }

    // 输入股票代码后请求对应的交易数据
    private void requestBuyEdit() {
        // Edit request text: reqtype 262144, the code under 2102, "Y" under 36845 in market mode,
        // the market under 2167 converted by toHexString, and 36665 set to 1. It is sent with
        // dafaultPageId.
        String code = autoStockCode.getText().toString();
        RequestParams rp = new RequestParams("reqtype", "262144");
        rp.put(2102, code);
        if (mShijiaIsOn) {
            rp.put(36845, "Y");
        }
        String market = null;
        if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
            EQBasicStockInfo eqBasicStockInfo = (EQBasicStockInfo) autoStockCode.getTag();
            market = eqBasicStockInfo.mMarket;
        }
        rp.put(2167, toHexString(market));
        rp.put(36665, "1");
        MiddlewareProxy.request(2604, dafaultPageId, getInstanceId(), rp.parseString());
    }

    /**
     * Reloads the search log and shows the list only when it has entries.
     */
    private void notifyByCodeFocus() {
        BaseLogStockAdapter baseAdapter = controller.getSearchLogListAdapter();
        baseAdapter.runQueryOnBackgroundThread();
        if (baseAdapter.getCount() > 0) {
            LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
            stockSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the stock in the search log and reloads the log. A null stock is ignored.
     */
    private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        MiddlewareProxy.recordSearchLog(stockInfo);
        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
    }

    /**
     * Requires a loaded name other than the placeholder and a six-character code before a price
     * change may ask for quantities.
     */
    private boolean isRequestAvailable() {
        boolean requestAvailable;
        requestAvailable = !"股票名称".equals(stockName.getText().toString()) && !TextUtils.isEmpty(autoStockCode.getText())
                && autoStockCode.getText().length() == 6;
        return requestAvailable;
    }

    /**
     * Only the length is checked, so any six-character text passes.
     */
    private boolean isStockcodeRight(String code) {
        return code != null && code.length() == 6;
    }

    /**
     * Ignores an empty code. requestBuyEdit sends the field's own text, not the code argument; the
     * risk manager is reset first.
     */
    private void requestEditStockCode(String code) {
        if (autoStockCode == null || code == null || "".equals(code)) {
            return;
        }
        if (mKcbKzzRiskManager != null) {
            mKcbKzzRiskManager.reset();
        }
        requestBuyEdit();
    }

    private boolean isKcbShijia() {
        return MarketUtils.isKcbInfo(stockInfo) && mShijiaIsOn;
    }

    /**
     * Never true in market mode. CYB is tested before KCB.
     */
    private boolean isPriceLimitNeedShow() {
        if (mShijiaIsOn) {
            return false;
        } else if (isCybSupportShowPriceLimit && MarketUtils.isCybObject(stockInfo)) {
            return true;
        } else if (isKcbSupportShowPriceLimit && MarketUtils.isKcbInfo(stockInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Buy order with quantity under 36615, reqctrl 5113 and the risk notice allowed. In market
     * mode the page id is mapped: 1951 becomes 1985 and 1953 becomes 1964.
     */
    private void requestBuyStock() {
        String buffer = getRequestStock(36615,
                "5113", true);
        if (buffer == null) {
            return;
        }    

        sendPageId = dafaultPageId;
        if (mShijiaIsOn) {
            sendPageId = PageIdMap(dafaultPageId);
        }
        MiddlewareProxy.request(2604, sendPageId, getInstanceId(), buffer);
    }

    /**
     * 
     * 初始化买券还券的持仓/负债切换按钮
     */
    private void initViewRG() {
        // Shows the holding and debt radio group for the radio-style repayment page and themes
        // both buttons.
        mqhkRd = (RadioGroup) findViewById(R.id.mqhk_radiogroup);
        mqhkRd.setVisibility(View.VISIBLE);
        mqhkRd.setOnCheckedChangeListener(this);
        RadioButton mqhk_chicang = (RadioButton) findViewById(R.id.mjhk_chicang);
        RadioButton mqhk_fuzai = (RadioButton) findViewById(R.id.mjhk_fuzai);
        // 设置主题对应的背景和字体颜色
        mqhk_chicang.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_bar_left_qs_blue));
        mqhk_fuzai.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.button_bar_left_qs_blue));
        mqhk_chicang.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mqhk_fuzai.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Checks stop at the first failure, which is sent as handler code 4. The order is code length,
     * price present in limit mode, protect price for KCB market orders, price format, then
     * quantity present and quantity format. In market mode an empty price skips the format check
     * for a stock outside KCB.
     */
    private boolean isInputIllegal(boolean isBuyOrSale) {
        boolean isIllegal = false;
        String str_stock_shares = stockVolume.getText().toString();// 获得股数
        String str_stock_code = autoStockCode.getText().toString();
        String str_price = stockPrice.getText().toString();
        ErrorInfo errorInfo = new ErrorInfo();
        Message msg = Message.obtain();
        msg.what = 4;
        if (!isStockcodeRight(str_stock_code)) {
            ErrorInfo.setCode(errorInfo, 0);
            ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.stock_not_exist));
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (!mShijiaIsOn && TextUtils.isEmpty(str_price)) {
            ErrorInfo.setCode(errorInfo, 1);
            if (isBuyOrSale || isDbpBuyPage) {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.buy_price_notice));
            } else {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.sale_price_notice));
            }

            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (mShijiaIsOn && TextUtils.isEmpty(str_price) && MarketUtils.isKcbInfo(stockInfo)) {
            ErrorInfo.setCode(errorInfo, 3);
            ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.kcb_transaction_protection_price_tips));
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (!(mShijiaIsOn && TextUtils.isEmpty(str_price)) && !isPriceRight(str_price)) {
            ErrorInfo.setCode(errorInfo, 3);
            ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.transaction_price_notice1));
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else if (TextUtils.isEmpty(str_stock_shares)) {
            ErrorInfo.setCode(errorInfo, 2);
            if (isBuyOrSale || isDbpBuyPage) {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.buy_volume_notice));
            } else {
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.sell_volume_notice));
            }
            msg.obj = errorInfo;
            handler.sendMessage(msg);
            isIllegal = true;
        } else {
            if (!isDigital(str_stock_shares)) {
                ErrorInfo.setCode(errorInfo, 2);
                ErrorInfo.setMessage(errorInfo, getResources().getString(R.string.transaction_volume_format_error_notice));
                msg.obj = errorInfo;
                handler.sendMessage(msg);
                isIllegal = true;
            }
        }
        return isIllegal;
    }

    /**
     * With switch kcb_guide_to_open_permission at 10000, a text containing the flag tip opens the
     * permission dialog, and handler case 2 returns without its usual dialog.
     */
    private boolean judgePermissionsOpen(StuffTextStruct stuffTextStruct) {
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("kcb_guide_to_open_permission", 0) == 10000) {
            if (!TextUtils.isEmpty(stuffTextStruct.getContent()) && stuffTextStruct.getContent().contains(getContext().getString(R.string.kcb_guide_to_open_permission_flag_tips))) {
                showOpenPermissionDialog(stuffTextStruct.getContent(), "kcb");
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while the board is GONE, that is, while the search list is expanded. Returns
     * whether it restored the layout.
     */
    private boolean setCtrlVisibility(boolean hiddenKeyboard) {
        if (stockWDMMView.getVisibility() == View.GONE) {
            shrinkAET();
            hiddenListView(hiddenKeyboard);
            return true;
        }
        return false;
    }

    private void shrinkAET() {
        stockWDMMView.setVisibility(VISIBLE);
        stockName.setVisibility(VISIBLE);
    }

    /**
     * Hides the board and name to give the search list room. setCtrlVisibility treats the board's
     * GONE state as the sign that the list is open.
     */
    private void stretchAET() {
        stockWDMMView.setVisibility(GONE);
        stockName.setVisibility(GONE);
    }

    /**
     * 修改价格输入按钮样式
     */
    private void setJiaoyiUnitAdapterTheme() {
        // The price buttons show the step as text, for example "0.01", with buy or sell
        // backgrounds.
        if (isBuyState) {
            content_price_sub.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg_adapter));
            content_price_sub.setText(subValue + "");
            content_price_sub.setTextSize(10);
            content_price_sub.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            content_price_sub.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
            content_price_sub.setTextSize(10);
            content_price_sub.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            content_price_sub.setText(subValue + "");
        }
        if (isBuyState) {
            content_price_add.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg_adapter));
            content_price_add.setText(subValue + "");
            content_price_add.setTextSize(10);
            content_price_add.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            content_price_add.setBackgroundResource(ThemeManager
                    .getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
            content_price_add.setText(subValue + "");
            content_price_add.setTextSize(10);
            content_price_add.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        }
    }

    /**
     * Does nothing without a code. The size of the quantity step is left to StockInputHelper and
     * the current stock.
     */
    private void setStockVolume(boolean isAddVolume) {
        if(TextUtils.isEmpty(autoStockCode.getText().toString())) {
            return;
        }
        isFromVolumeChangeBtn = true;
        StockInputHelper.applyQuantity(stockVolume, isAddVolume, stockInfo);
    }

    /**
     * 显示下拉列表
     */
    private void showTcxxList() {
        // The popup lists packages as first plus second, or only second. Picking one updates the
        // labels, and with a six-digit code, an existing client and a price, asks again for
        // quantities.
        if (tcxxArrayList == null || tcxxArrayList.size() < 1) {
            return;
        }
        //下拉列表布局视图
        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                .inflate(R.layout.component_weituo_login_yyb_list, null);
        //组装列表显示文字
        String[] mItems = new String[tcxxArrayList.size()];
        for (int i = 0; i < tcxxArrayList.size(); i++) {
            if (isShowTcName) {
                mItems[i] = tcxxArrayList.get(i).first + " " + tcxxArrayList.get(i).second;
            } else {
                mItems[i] = tcxxArrayList.get(i).second;
            }
        }

        hexinSpinnerExpandView.setAdapter(getContext(), mItems, 0, new HexinSpinnerExpandView.SpinnerItemListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id, int gravity) {
                popupWindow.dismiss();
                if (isShowTcName) {
                    tvTcName.setText(tcxxArrayList.get(position).first);
                }
                tvTcCode.setText(tcxxArrayList.get(position).second);
                if (autoStockCode.getText().toString().length() == 6 && client != null && stockPrice.getText().toString().length() > 0) {
                    client.request();
                }
            }
        });
        //建立下拉框并设定尺寸
        popupWindow = new PopupWindow(rlTcxx);
        float popwindowLeftMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float popwindowTopMargin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is widened by the left margin on both sides, then shifted left and up by the
        // margins so that it lines up with rlTcxx.
        popupWindow.setWidth(rlTcxx.getWidth() + (int) (popwindowLeftMargin * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);

        popupWindow.showAsDropDown(rlTcxx, -(int) popwindowLeftMargin, -(int) popwindowTopMargin);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    /**
     * Turns decimal market text into hex: "17" becomes "11". Empty or non-numeric input gives an
     * empty string.
     */
    private String toHexString(String orgin) {
        if (!TextUtils.isEmpty(orgin)) {
            try {
                return Integer.toHexString(Integer.parseInt(orgin));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The default target is frame 2670. Collateral pages switch to frame 2658 with their own page
     * param, and pageType 3 goes to frame 3331 with a null param.
     */
    private void toQueryPage() {
        mIsGoToQueryPage = true;
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2670);
        EQGotoParam gotoParam = null;
        if (pageType == 1) {
            if (isDbpBuyPage) {
                gotoParam = new EQGotoParam(0, 2659);
                gotoFrameAction.setGotoFrameId(2658);
            } else {
                gotoParam = new EQGotoParam(5, 2670);
            }
        } else if (pageType == 2) {
            if (isDbpSellPage) {
                gotoParam = new EQGotoParam(0, 2660);
                gotoFrameAction.setGotoFrameId(2658);
            } else {
                gotoParam = new EQGotoParam(5, 2671);
            }
        } else if (pageType == 3) {
            gotoFrameAction.setGotoFrameId(3331);
        }

        gotoFrameAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * pageType 3 reloads the debt list in or out of contract mode and drops the chosen contract.
     * pageType 4 reloads its list; when turning on it also clears inputs and labels, stops the
     * board and locks the code field. Turning off sends the typed code again.
     */
    private void specifiedContract(boolean isSpecified) {
        if (pageType == 3) {
            rzrqdebtquerypage.setMQHKHY(isSpecified);
            rzrqdebtquerypage.sendRefreshRequest();
            RzrqDebtQueryPage.listViewSelPos = -1;
            if (!singleCheckBoxType) {
                RzrqDebtQueryPage.listViewSelPosStr = "/-1/";
            }
            htbh = null;
            if (isSpecified) {
                listViewStyle = 2;
            } else {
                listViewStyle = -1;
            }
        } else if (pageType == 4) {
            rqfzhzListPage.setIsMx(isSpecified);
            rqfzhzListPage._request();
            RzrqWeituoRecord.listViewSelPos = -1;
            if (isSpecified) {
                autoStockCode.setText("");
                stockPrice.setText("");
                stockVolume.setText("");
                stockName.setText("股票名称");
                viewMinPrice.setText("");
                viewMaxPrice.setText("");
                couldbuy.setText("");
                if (mPriceTipsView != null && mPriceTipsView.getVisibility() == VISIBLE) {
                    mPriceTipsView.setVisibility(View.GONE);
                }
                stockWDMMView.requestStopRealTimeData();
                listViewStyle = 1;
            } else {
                listViewStyle = -1;
            }
            autoStockCode.setEnabled(!isSpecified);
        }
        if (isSpecified) {
            hideSoftKeyboard(); //弹出专用合同列表时，关闭键盘
            isMQHKByHy = true;
            tvListTip.setVisibility(View.VISIBLE);
        } else {
            isMQHKByHy = false;
            tvListTip.setVisibility(View.GONE);
            String code = autoStockCode.getText().toString();
            if (!"".equals(code)) {
                requestEditStockCode(code);
            }
        }

    }

    /**
     * 设置市价交易类型
     */
    private void setDeciSelection() {
        // Each value is split on '|' and alternates code and name: "A|Name1|B|Name2" gives codes
        // A, B and names Name1, Name2.
        clearDecideCodeAndNames();
        String hsCode = decideMap.get("marketdeicde1");
        String ssCode = decideMap.get("marketdeicde0");
        String kcbCode = decideMap.get("marketdeicdekcb");
        if (ssCode != null) {
            String[] codes = ssCode.split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (i % 2 == 0) {
                    v_sscode.add(codes[i]);
                } else {
                    v_ssdialogNames.add(codes[i]);
                }
            }
        }
        if (hsCode != null) {
            String[] codes = hsCode.split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (i % 2 == 0) {
                    v_hscode.add(codes[i]);
                } else {
                    v_hsdialogNames.add(codes[i]);
                }
            }
        }
        if (kcbCode != null) {
            String[] codes = kcbCode.split("\\|");
            for (int i = 0; i < codes.length; i++) {
                if (i % 2 == 0) {
                    v_kcbcode.add(codes[i]);
                } else {
                    v_kcbdialogNames.add(codes[i]);
                }
            }
        }

        if (v_ssdialogNames != null && v_ssdialogNames.size() > 0) {
            ssdialogNames = new String[v_ssdialogNames.size()];
            v_ssdialogNames.toArray(ssdialogNames);
        }
        if (v_hsdialogNames != null && v_hsdialogNames.size() > 0) {
            hsdialogNames = new String[v_hsdialogNames.size()];
            v_hsdialogNames.toArray(hsdialogNames);
        }
        if (v_kcbdialogNames != null && v_kcbdialogNames.size() > 0) {
            kcbdialogNames = new String[v_kcbdialogNames.size()];
            v_kcbdialogNames.toArray(kcbdialogNames);
        }
    }

    /**
     * 选择对应的市价类型
     *
     * @param which
     */
    private void setShijiaSelection(int which) {
        // Does nothing before a market id is known. Market "1" uses the kcb or hs lists and "0"
        // the ss list. which must be a valid index into both the name array and its code vector.
        if (marketId == null) {
            return;
        }
        fundNameIndex = which;
        if (marketId.equals("1")) {
            if (MarketUtils.isKcbInfo(stockInfo)) {
                if (kcbdialogNames != null) {
                    contentBtn.setText(kcbdialogNames[fundNameIndex]);
                    decisionCode = v_kcbcode.elementAt(fundNameIndex);
                }
            } else {
                if (hsdialogNames != null) {
                    contentBtn.setText(hsdialogNames[fundNameIndex]);
                    decisionCode = v_hscode.elementAt(fundNameIndex);
                }
            }
        } else if (marketId.equals("0")) {
            if (ssdialogNames != null) {
                contentBtn.setText(ssdialogNames[fundNameIndex]);
                decisionCode = v_sscode.elementAt(fundNameIndex);
            }
        }
    }

    /**
     * 设置表格数据
     *
     * @param stuffTableStruct
     */
    private void setTcxxTableData(StuffTableStruct stuffTableStruct) {
        // Rows are copied from columns 2002 and 2001, and the first row becomes the default
        // selection. An empty table shows the rz package label, or the rq label on pageType 2.
        int size = stuffTableStruct.getRow();
        String[] tccode = stuffTableStruct.getData(2002);
        String[] tcstr = stuffTableStruct.getData(2001);

        tcxxArrayList.clear();
        for (int i = 0; i < size; i++) {
            TcxxItem tc = new TcxxItem();
            tc.first = tccode[i];
            tc.second = tcstr[i];
            tcxxArrayList.add(tc);
        }
        String tcstrinfo = getResources().getString(R.string.rzrq_rztc);
        if (pageType == 2) {
            tcstrinfo = getResources().getString(R.string.rzrq_rqtc);
        }
        if (size > 0) {
            if(isShowTcName){
                tvTcName.setText(tccode[0]);
            }else{
                tvTcName.setText(tcstrinfo);
            }
            tvTcCode.setText(tcstr[0]);
        } else {
            tvTcCode.setText("");
            tvTcName.setText(tcstrinfo);
        }
    }

    /**
     * 还原页面数据
     *
     * @param resetAll
     */
    public void clear(boolean resetAll) {
        // Shortcut that also clears focus.
        clear(resetAll, true);
    }

    /**
     * xianjia true switches to limit mode and false to market mode; onClick passes mShijiaIsOn, so
     * each press toggles. Either way a typed code is requested again, so the reply matches the new
     * mode.
     */
    private void shijiaweituo(boolean xianjia) {
        if (shijiatype == 10000) {
            return;
        }
        if (!xianjia) {
            mShijiaIsOn = true;
            if (!stockName.getText().equals("股票名称")) {
                setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
            }
            hideSoftKeyboard();
            mRlXianjiaLayout.setVisibility(View.GONE);
            // A KCB stock keeps the price row for a protect price and hides the limit button. The
            // empty price marks the first entry into market mode.
            if (MarketUtils.isKcbInfo(stockInfo) && !isRQMCPage) {
                mRlXianjiaLayout.setVisibility(View.VISIBLE);
                mBtnXianjiaWeituo.setVisibility(View.GONE);
                stockPrice.setText("");
                stockPrice.setHint(getContext().getResources().getString(R.string.kcb_transaction_protection_price_tips));
                isFirst2ShijiaWithourProtectPriceChange = true;
            }
            mRlShijiaLayout.setVisibility(View.VISIBLE);
            String code = autoStockCode.getText().toString();
            if (!"".equals(code)) {
                requestEditStockCode(code);
            }
        } else {
            toXianJia();
            String code = autoStockCode.getText().toString();
            if (!"".equals(code)) {
                requestEditStockCode(code);
            }
        }
    }

    /**
     * Returns without change on the lending-sell list page, which stays in market mode.
     */
    private void toXianJia() {
        if (isRQMCPage) {
            return;
        }
        mShijiaIsOn = false;
        mRlXianjiaLayout.setVisibility(View.VISIBLE);
        mBtnXianjiaWeituo.setVisibility(View.VISIBLE);
        stockPrice.setHint(getContext().getResources().getString(R.string.price));
        mRlShijiaLayout.setVisibility(View.GONE);
    }

    /**
     * 展示自定义合同确认对话框
     */
    private void showCustomHtcDialog(String content) {
        // OK opens frame 3924; cancel only closes the dialog.
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "合同确认", (CharSequence) content, "取消", "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3924));
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 展示合同确认对话框
     */
    private void showHtComfirmDialog() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_rzrq_htcomfirm_dialog, null);
        final HexinDialog dialog = DialogFactory.createSequenceViewDialog(getContext(), v);
        ((Button) v.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3924));
                    dialog.dismiss();
                }
            }
        });
        ((Button) v.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Empty options show nothing. The dialog opens on fundNameIndex.
     */
    private void showNewSjwtDialog(String[] options) {
        if (options.length > 0) {
            String title = getResources().getString(R.string.title_sjwtfs_dialog);
            String leftButtonString = getResources().getString(com.mylibrary.R.string.cancel);
            DialogFactory.createSingleChoiceDialog(getContext(), title, options, leftButtonString, fundNameIndex,
                    buttonOnClick).show();
        }
    }

    /***
     * 提示开通选择弹框
     * @param message
     * @param codes 判断是哪个账户为标识。
     */
    private void showOpenPermissionDialog(String message, String codes) {
        // "kcb" opens page 104 and anything else 102, through ActionStatistics.jumpPageById.
        int fid;
        if ("kcb".equals(codes)) {
            fid = 104;
        } else {
            fid = 102;
        }
        final int finalPageid = fid;
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示信息", (CharSequence) message, "取消", "去开通");

        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActionStatistics.jumpPageById(getContext(), finalPageid);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 刷新五档买卖盘数据
     *
     * @param stockInfo
     */
    private void stockWDMMViewRefresh(EQBasicStockInfo stockInfo) {
        // Clears the board, points it at the stock and requests its data.
        stockWDMMView.clearData();
        stockWDMMView.setStockInfo(stockInfo);
        stockWDMMView.request();
    }

    /**
     * 从目标控件文本中提取价格并填入委托价格
     *
     * @param targetView
     */
    private void writePrice(TextView targetView) {
        // Tapping a limit label copies its number into the price field, except in market mode for
        // a stock outside KCB. The first number found in the label text is used, and labels
        // showing "--" are ignored.
        if (mShijiaIsOn && !MarketUtils.isKcbInfo(stockInfo)) {
            return;
        }
        if (targetView == null) {
            return;
        }
        String targetStr = targetView.getText().toString();
        if (TextUtils.isEmpty(targetStr) || targetStr.contains("--")) {
            return;
        }
        Matcher matcher = PRICE_PATTERN.matcher(targetStr);
        String limitValue = "-1";
        if (matcher.find() && matcher.group() != null) {
            limitValue = matcher.group();
        }
        if (HexinUtils.isMaxMinPriceLegal(limitValue)) {
            stockPrice.setText(limitValue);
        }
    }

    /**
     * Rounds down to a multiple of 100: "1234" gives 1200, "1234.7" is cut to 1234 and then 1200,
     * and non-numeric text gives 0.
     */
    private int transFormate(String value) {
        if (!StringUtils4.isNumerical(value)) {
            return 0;
        }
        int val = 0;
        if (!StringUtils4.isInteger(value)) {
            val = (int) (Float.parseFloat(value));
        } else {
            val = Integer.parseInt(value);
        }
        return val - val % 100;
    }


    /**
     * Swaps in the collateral list frame and hides the limit button through handler case 11.
     */
    private void showRQMCpage() {
        isRQMCPage = true;
        weituoListFrame.setVisibility(View.GONE);
        dbpListFrame.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(11);
    }

    public class StringPair {
        public String first;
        public String second;

        private StringPair() {}
    }

    /**
     * 清除页面数据
     */
    @Override
    public void clearPageData() {
        // Clears inputs and the board and hides the keyboard, but only when both board and
        // keyboard exist.
        if (stockWDMMView != null && mSoftKeyboard != null) {
            stockWDMMView.requestStopRealTimeData();

            this.clear(true);
            clearWDMMView();
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 功能列表点击事件
     */
    @Override
    public void clickAction(JSONArray infoset) {
        // Reads the code at index 2102 and the market name at 2108 of the array, clears the page
        // and lets handler case 9 write the code. Any exception is printed and ignored.
        if (infoset != null && infoset.length() > 0) {
            try {
                runTimeCode = (String) infoset.get(2102);
                stockInfo = new EQBasicStockInfo("", runTimeCode);
                stockInfo.mMarketName = infoset.optString(2108);
                controller.getStockListAdapter().setStockInfo(stockInfo);
                this.clear(true);
                Message msg = Message.obtain();
                msg.what = 9;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Right title button per page: financing target on the plain buy, collateral query on
     * collateral pages unless qsId is 166, and repayment priority on pageType 3 when switched on.
     * Each one opens toQueryPage.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        String qsid = QsInfoManager.getInstance().qsId;

        View view = null;
        if (pageType == 1) { //买入
            if (!isDbpBuyPage) {
                view = TitleBarViewBuilder.buildRightTextView(getContext(), null, "融资标的", null);
            } else {
                ts.setTitle(getContext().getResources().getString(R.string.credit_bid));
                if (!"166".equals(qsid)) {
                    view = TitleBarViewBuilder.buildRightTextView(getContext(), null, "担保品查询", null);
                }
            }
        } else if (pageType == 2) {
            if (isDbpSellPage) { //担保品卖出
                ts.setTitle(getContext().getResources().getString(R.string.credit_sell));
                if (!"166".equals(qsid)) {
                    view = TitleBarViewBuilder.buildRightTextView(getContext(), null, "担保品查询", null);
                }
            }

        } else if (pageType == 3) {
            int showGo = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_is_show_repayment_priority", 0);
            if (showGo == 10000) {
                view = TitleBarViewBuilder.buildRightTextView(getContext(), null, getResources().getString(R.string.rzrq_repay_priority), null);
            }
        }

        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    toQueryPage();
                }
            });
            ts.setRightView(view);
        }
        return ts;
    }

    /**
     * A six-character code is applied through handler case 6. Anything else clears the page, the
     * board and the stock.
     */
    public void handleAutoCodeBack() {
        String autoCode = autoStockCode.getText().toString();
        if (!TextUtils.isEmpty(autoCode) && autoCode.length() == 6) {
            handleCode(autoCode, "", 6);
        } else {
            clear(false);
            clearWDMMView();
            stockInfo = null;
        }
    }

    /**
     * 处理代码输入框的键盘动作事件
     */
    public void handleOnImeActionEvent(int actionId, View v) {
        // Acts only when the field's IME action id is 7. The first search hit wins over the typed
        // text; otherwise a valid code goes through handler case 8, or the keyboard closes. An
        // empty field turns market mode off.
        if (autoStockCode == null)
            return;

        if (autoStockCode.getImeActionId() == 7) {
            BaseStockAdapter stockListAdapter = controller.getStockListAdapter();
            int count = stockListAdapter.getCount();
            final String inputCode = autoStockCode.getText().toString();
            if (count > 0 && !TextUtils.isEmpty(inputCode)) {
                try {
                    StockListItem stockListItem = (StockListItem) stockListAdapter.getItem(0);
                    final String autoCode = stockListItem.stockCode;
                    final int marketCode = stockListItem.marketId;
                    EQBasicStockInfo stockBasicInfo = EQBasicStockInfo.converter(stockListItem);
                    saveCodeToSeachLog(stockBasicInfo);
                    MiddlewareProxy.updateStockInfoToDb(stockBasicInfo);
                    handleCode(autoCode, marketCode + "", 6);
                } catch (Exception e) {
                    // 异常时不做处理
                }
            } else if (StringUtils4.isValidStockCode(inputCode)) {
                this.handleCode(inputCode, "", 8);
            } else {
                hideSoftKeyboard();
                setCtrlVisibility(false);
            }

            //输入框内的代码被清空禁用市价委托
            if (TextUtils.isEmpty(inputCode)) {
                this.mShijiaIsOn = false;
            }
        }
    }

    /**
     * 隐藏手机虚拟键盘
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    /**
     * 根据布局属性初始化页面类型
     */
    public void init(Context context, AttributeSet attrs) {
        // Maps pageType to buy state and default page id, then loads the market-order types when
        // the runtime map exists.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        this.pageType = array.getInt(0, 1);
        if (pageType == 1) {
            isBuyState = true;
            dafaultPageId = 1951;
        } else if (pageType == 2) {
            dafaultPageId = 1952;
            isBuyState = false;
        } else if (pageType == 3) {
            dafaultPageId = 1954;
            isBuyState = false;
        } else if (pageType == 4) {
            dafaultPageId = 1953;
            isBuyState = true;
        }
        array.recycle();
        decideMap = AppContext.getInstance().getRuntimeDataManager().getMarketDec();
        if (decideMap != null) {
            setDeciSelection();
        }
        isKcbSupportShowPriceLimit = getResources().getBoolean(R.bool.is_kcb_show_cankao_pricelimit);
        isCybSupportShowPriceLimit = getResources().getBoolean(R.bool.is_cyb_show_cankao_pricelimit);
    }

    /**
     * 判断是否为不以0开头的数字
     */
    public boolean isDigital(String code) {
        boolean result = false;
        Matcher matcher = DIGITAL_PATTERN.matcher(code);
        if (matcher.matches()) {
            result = true;
        }
        return result;
    }


    /**
     * 判断输入价格是否在最低价与最高价之间
     *
     * @return
     */
    public boolean isPriceLegal() {
        // Passes when any of the three values is not numeric or either limit is not above 0.
        // Otherwise the bounds are inclusive: limits 9.00 and 11.00 reject 11.5 and accept 11.00.
        boolean isLegal = true;

        if (strMinPrice != null && strMaxPrice != null) {

            if (StringUtils4.isNumerical(strMinPrice) && StringUtils4.isNumerical(strMaxPrice)
                    && StringUtils4.isNumerical(stockPrice.getText().toString())) {
                float minPrice = Float.valueOf(strMinPrice);
                float maxPrice = Float.valueOf(strMaxPrice);
                if (minPrice > 0 && maxPrice > 0) {
                    float inputPrice = Float.valueOf(stockPrice.getText().toString());

                    if (inputPrice < minPrice) {
                        isLegal = false;
                    } else if (inputPrice > maxPrice) {
                        isLegal = false;
                    }
                }
            }
        }
        return isLegal;

    }

    /**
     * 判断输入价格是否合法
     *
     * @param priceStr
     * @return
     */
    public boolean isPriceRight(String priceStr) {
        // Needs the pattern and a positive value: "0.00" matches the pattern but fails the > 0
        // test.
        boolean result = false;
        Matcher matcher = PRICE_PATTERN.matcher(priceStr);
        if (matcher.matches()) {
            // 判断大于0
            if (Float.parseFloat(priceStr) > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 负债明细信息项点击事件
     */
    @Override
    public void itemMQHQClick(EQBasicStockInfo stockInfo) {
        // Debt-item pick on pageType 4. Stores stock and contract, shows the debt count when
        // enabled, marks the code as set by program and writes it into the code field.
        if (stockInfo != null) {
            this.stockInfo = stockInfo;
            isParsRunPar = true;
            htbh = stockInfo.getHtbh();
            if (isShowFz) {
                fzslTv.setVisibility(View.VISIBLE);
                fzslTv.setText("负债数量: " + stockInfo.mFzAmount);
                isFromList = true;
            }
            isFromParseRunTime = true;
            controller.getStockListAdapter().setStockInfo(stockInfo);
            autoStockCode.setText(stockInfo.mStockCode);
        }
    }

    /**
     * 选中列表中的某一条数据
     */
    @Override
    public void notifySelectColumn(int columnId) {
        // Builds the stock from stockCodes and its debt amount from rqfzl at the same index,
        // refreshes the board and applies the code through handler case 3.
        if (stockCodes == null || rqfzl == null) {
            return;
        }
        if (!(columnId > stockCodes.length || columnId > rqfzl.length)) {
            stockInfo = new EQBasicStockInfo(null, stockCodes[columnId]);
            stockInfo.mWtAmount = rqfzl[columnId];
            stockWDMMViewRefresh(stockInfo);
            clearFocus();
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = stockInfo.mStockCode;
            handler.sendMessage(msg);
        }
    }


   /**
     * 选择价格
     *
     * @param priceStr
     */
    @Override
    public void notifySelectPrice(String priceStr) {
        // Ignores empty text and "--". Limit mode writes the price. Market mode records it as
        // fifthOrderPrice and writes it only for KCB.
        if (priceStr != null && !"".equals(priceStr) && !"--".equals(priceStr)) {
            if (!mShijiaIsOn || MarketUtils.isKcbInfo(stockInfo)) {
                isReqForStockPick = false;
                if (mShijiaIsOn) {
                    fifthOrderPrice = priceStr;
                    if (MarketUtils.isKcbInfo(stockInfo)) {
                        setStockPrice(priceStr);
                    }
                } else {
                    setStockPrice(priceStr);
                }
            }
        }
    }

    /**
     * 选择股票
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo info) {
        // The board follows the stock at once; handler case 6 then applies the code.
        this.stockInfo = info;
        // 更新界面
        stockWDMMViewRefresh(info);
        clearFocus();
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = info.mStockCode;
        handler.sendMessage(msg);
    }

    /**
     * Restores the layout, dismisses the keyboard and open dialogs, pauses the controller and
     * detaches the record list. mIsChangeSjCheckBox goes false unless the page is leaving for the
     * query page.
     */
    @Override
    public void onBackground() {
        setCtrlVisibility(false);
        //清除键盘
        if (mSoftKeyboard != null) {
            mSoftKeyboard.dismissKeyboard();
        }
        controller.pause();
        if (rqfzhzListPage != null) {
            rqfzhzListPage.setItemClickAction(null);
        }
        runTimeCode = null;
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (mIsGoToQueryPage) {
            mIsGoToQueryPage = false;
        } else {
            mIsChangeSjCheckBox = false;  //页面切换至后台时将值变为false
        }

    }

    /**
     * 重写基类OnClickListener的事件接口
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id or by identity. The order button runs its checks in order and
        // stops at the first message; only when all pass does handleEctrust send the order.
        int id = v.getId();

        Message msg = Message.obtain();
        ErrorInfo errInfo = new ErrorInfo();
        if (id == R.id.btn_buy) { // 委托按钮
            hideSoftKeyboard();
            if (TextUtils.isEmpty(autoStockCode.getText().toString())) {
                // 提示请先输入代码

                errInfo.code = 0;
                // pageType 4 in contract mode asks for a pick from the list instead of a code.
                if(pageType == 4 && zdCheckBox != null && zdCheckBox.isChecked()){
                    errInfo.message = getResources().getString(R.string.please_pick_item_from_list);
                }else{
                    errInfo.message = getResources().getString(R.string.security_input_first);
                }
                msg.what = 4;
                msg.obj = errInfo;
                handler.sendMessage(msg);
            } else if (mRlShijiaLayout.getVisibility() != View.GONE && contentBtn.getText().toString().equals("不支持市价委托")) {
                // 提示不支持市价委托
                errInfo.code = 0;
                errInfo.message = getResources().getString(R.string.shijia_input_first);
                msg.what = 4;
                msg.obj = errInfo;
                handler.sendMessage(msg);
            } else if (!TextUtils.isEmpty(stockPrice.getText().toString()) && !StringUtils4.isNumerical(stockPrice.getText().toString())) {
                // 提示请先输入正确格式的价格
                Toast.makeText(getContext(), "请输入正确的价格", Toast.LENGTH_LONG).show();
            } else if (isInputIllegal(isBuyState)) {
                // 提示输入数据不合法
                Logger2.log("RzrqTransaction", "param inputIllegal,please check input");
            } else if (!(mShijiaIsOn && !isKcbShijia()) && MiddlewareProxy.getFunctionManager().getFunctionValue("is_price_legal", 0) == 10000 && !isPriceLegal()) {
                // 价格不在最低价与最高价之间
                errInfo.code = 0;
                errInfo.message = getResources().getString(R.string.price_is_illegal);
                msg.what = 12;
                msg.obj = errInfo;
                handler.sendMessage(msg);

            }else {
                // pageType 3 in contract mode also needs a chosen contract: htbh, or with multiple
                // selection a marker other than "/-1/".
                if(pageType == 3){
                    if(zdCheckBox!=null && zdCheckBox.isChecked()){
                        if(("/-1/".equals(RzrqDebtQueryPage.listViewSelPosStr) && !singleCheckBoxType) || htbh == null){
                            errInfo.code = 0;
                            errInfo.message = "请从下方选择一条合约";
                            msg.what = 4;
                            msg.obj = errInfo;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                }
                // 具体委托执行方法
                handleEctrust();
            }
        } else if (v == content_price_sub) { // 价格减
            // Steps down by subValue. A result not above zero keeps the current price, so 0.01
            // minus 0.01 stays 0.01, and results longer than 9 characters are not written.
            String curPrice = stockPrice.getText().toString();
            if (StringUtils4.isNumerical(curPrice)) {
                stockPrice.requestFocus();
                double res = Double.parseDouble(curPrice) - subValue;
                if (!(res > 0)) {
                    res = Double.parseDouble(curPrice);
                }

                if (strMinPrice != null) {
                    if (res <= 0.0d) {
                        res = 0.0d;
                    }

                }
                String resStr = getDecimalFormat("" + subValue).format(res);
                if (resStr.length() > 9) {
                    return;
                }
                stockPrice.setText(resStr);

                Editable ea = stockPrice.getText();
                if (ea != null) {
                    Selection.setSelection(ea, ea.toString().length());
                }
            }
        } else if (v == content_price_add) { // 价格加
            // Steps up by subValue, formatted with the step's decimals or at least two.
            String curPrice = stockPrice.getText().toString();
            if (StringUtils4.isNumerical(curPrice)) {
                stockPrice.requestFocus();
                double res = Double.parseDouble(curPrice) + subValue;
                stockPrice.setText(getDecimalFormat("" + subValue).format(res));

                Editable ea = stockPrice.getText();
                if (ea != null) {
                    Selection.setSelection(ea, ea.toString().length());
                }
            }
        } else if (id == R.id.btnSx) { // 跳转查询页
            toQueryPage();
        } else if (id == R.id.btn_refresh) { // 刷新按钮
            // Refresh sends the 20111 request again on pageType 1 and applies a six-character code
            // again through handler case 3.
            if (this.pageType == 1) {
                MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
            }
            String requestCode = autoStockCode.getText().toString();
            if (requestCode.length() == 6) {
                autoStockCode.setText(requestCode);
                // 请求
                msg.what = 3;
                msg.obj = requestCode;
                handler.sendMessage(msg);
            }
        } else if (id == R.id.spinner_shijia_weituo) {
            // The market-type dialog opens only with a loaded stock and at least one available
            // type.
            if (stockName.getText().equals("股票名称")) {
                return;
            }
            if (mRlShijiaLayout.getVisibility() != View.GONE && contentBtn.getText().toString().equals("不支持市价委托")) {
                return;
            }
            showShiJiaDialog();
        } else if (id == R.id.tcxx_content) {
            showTcxxList();
        }else if(v == allChiCang || v == oneFourChiCang ||v == oneThirdChiCang || v == halfChiCang){
            // Position buttons act only while the available quantity is visible. The tag string is
            // parsed into the key.
            String tag = (String) v.getTag();
            if(couldbuy.getVisibility() == View.VISIBLE){
                handleOnHexinSpecialKeyClickedEvent(Integer.valueOf(tag), stockVolume, null);
            }

        }else if (v == viewMinPrice || v == viewMaxPrice){
            writePrice((TextView) v);
        }else if(v == mBtnShijiaWeituo || v == mBtnXianjiaWeituo) {
            // Both buttons toggle between limit and market mode.
            shijiaweituo(mShijiaIsOn);
        }else if(v == mStockVolumeAdd || v == mStockVolumeSub) {
            setStockVolume(v == mStockVolumeAdd);
        } else if (v == mPriceTipsView) {
            KCBPriceLimitManger.INSTANCE.showLimitDialog(getContext());
        }

    }

    /**
     * Reads the function switches before binding views.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initFunctionManager();
        // 融资融券初始化
        init();
    }

    /**
     * The debt button puts the debt list in contract mode (style 2) and the holding button turns
     * it back (style -1); both refresh the list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mjhk_fuzai) {
            rzrqdebtquerypage.setMQHKHY(true);
            rzrqdebtquerypage.sendRefreshRequest();
            listViewStyle = 2;
        } else if (checkedId == R.id.mjhk_chicang) {
            rzrqdebtquerypage.setMQHKHY(false);
            rzrqdebtquerypage.sendRefreshRequest();
            listViewStyle = -1;
        }

    }

	/**
	 * Same value as HANDLER_CTRL_UPDATE. receive uses it for control replies.
	 */
	private static final int REQUEST_STOCK_INFO = 1;

	/**
	 * Same cap as STOCK_PRICE_EDITVIEW_MAXLENTH and as the length filters in setCtrlStruct.
	 */
	private static final int PRICE_INPUT_MAX_LENGTH = 9;

	/**
	 * Themes the view, rebinds the keyboard and list listeners and requests each list. It then
	 * requests the code again if the reply code differs from the field, and restarts the board.
	 */
	@Override
	public void onForeground() {
		initTheme();
		clearFocus();
		initSoftKeyBoard();
		if (pageType == 1) {
			if (isShowStockList) {
				if (refreshBtn != null) {
					refreshBtn.setVisibility(View.VISIBLE);
				}
				rqfzhzListPage.setVisibility(View.VISIBLE);
				rqfzhzListPage._request();
				rqfzhzListPage.setItemClickAction(this);
			}
			hiddenListView(false);
		} else if (pageType == 2 && isDbpSellPage) {
			rzrqdebtquerypage.initTheme();
			rzrqdebtquerypage.sendRefreshRequest();
			hiddenListView(false);
		} else if (pageType == 3) {
			rzrqdebtquerypage.initTheme();
			if (mISMjhkZdhy_dwStyle) {
				if (mqhkRd.getCheckedRadioButtonId() == R.id.mjhk_fuzai) {
					rzrqdebtquerypage.setMQHKHY(true);
					listViewStyle = 2;
				} else if (mqhkRd.getCheckedRadioButtonId() == R.id.mjhk_chicang) {
					rzrqdebtquerypage.setMQHKHY(false);
					listViewStyle = -1;
				}
			}
			rzrqdebtquerypage.setItemClickListener(this);
			rzrqdebtquerypage.sendRefreshRequest();
			hiddenListView(false);
		} else if (pageType == 4) {
			rqfzhzListPage.initTheme();
			rqfzhzListPage._request();
			rqfzhzListPage.addItemMQHQClickListener(this);
			hiddenListView(false);
		}
		if (pageType == 2 && !isDbpSellPage) {
			rzrqMarkButton.setVisibility(View.GONE);
			rzrqfinancingMark = (RzrqFinancingMark) findViewById(R.id.rqbd_stock_list);
			rzrqfinancingMark.initTheme();
			rzrqfinancingMark.onForeground();
			rzrqfinancingMark.sendRefreshRequest();
			rzrqfinancingMark.setItemClickListener(this);
		}
		controller.resume();

		if (isSupportTcgl && (isDbpBuyPage || isDbpSellPage)) {
			rlTcxx.setVisibility(View.GONE);
		}
		if (autoStockCode != null && autoStockCode.getText() != null && autoStockCode.getText().length() > 0) {
			if (strStockCode != null && !strStockCode.equals(autoStockCode.getText().toString())) {
				requestEditStockCode(autoStockCode.getText().toString());
			}
		}
		if (stockWDMMView != null) {
			stockWDMMView.request();
		}
	}

	/**
	 * Called with listView as parent for the local list, or with null from the controller's notify
	 * listener, which takes the stock-list branch. pageType 2 and 3 pick from positions and return
	 * early after clearing; the others pass through handleCode with case 6.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		controller.getStockListAdapter().setIsEnlager(false);
		String code;
		String market;
		if (parent == listView) {
			if (pageType == 1 || pageType == 4) {
				if (controller.getSearchLogListAdapter() == null) {
					return;
				}
				StockListItem stockListItem = controller.getSearchLogListAdapter().getItem(position);
				code = stockListItem.stockCode;
				market = "" + stockListItem.market;
				String name = stockListItem.stockName;
				stockInfo = new EQBasicStockInfo(name, code, market);
				saveCodeToSeachLog(stockInfo);
			} else {
				if (controller.getPositionsAdapter() == null) {
					return;
				}
				if (stockInfo == null) {
					stockInfo = new EQBasicStockInfo();
				}
				PositionItem positionItem = controller.getPositionsAdapter().getItem(position);
				stockInfo = new EQBasicStockInfo(positionItem.stockName, positionItem.stockCode);
				stockInfo.mMarketName = positionItem.extra;
				autoStockCode.setText(stockInfo.mStockCode);
				controller.getStockListAdapter().setStockInfo(stockInfo);
				clear(true);
				setCtrlVisibility(true);
				clearFocus();
				return;
			}
		} else {
			if (controller.getStockListAdapter() == null) {
				return;
			}
			StockListItem stockListItem = controller.getStockListAdapter().getItem(position);
			EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(stockListItem);
			code = stockListItem.stockCode;
			String name = stockListItem.stockName;
			market = "" + stockListItem.market;
			saveCodeToSeachLog(stockInfo);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
		handleCode(TextUtils.isEmpty(code) ? autoStockCode.getText().toString() : code, market, 6);
	}

	/**
	 * classType 1 stores the contract number; in the radio style it is also split into mHtbhStr,
	 * and stockInfo is dropped while contract mode is active. classType 0 writes the code, or with
	 * null info clears the board and the code through handler case 3.
	 */
	@Override
	public void onMQHKItemClick(EQBasicStockInfo info, int classType) {
		if (classType == 1) {
			if (info != null) {
				htbh = info.getHtbh();
				if (mISMjhkZdhy_dwStyle) {
					if (htbh != null) {
						mHtbhStr.clear();
						String[] htbhArr = htbh.split(",");
						for (int i = 0; i < htbhArr.length; i++) {
							if (!TextUtils.isEmpty(htbhArr[i])) {
								mHtbhStr.add(htbhArr[i]);
							}
						}
					}
					if (pageType == 3) {
						if ((zdCheckBox != null && zdCheckBox.isChecked()) || (mqhkRd != null && mqhkRd.getCheckedRadioButtonId() == R.id.mjhk_fuzai)) {
							stockInfo = null;
						}
					}
				}
			}
		} else if (classType == 0) {
			if (info != null) {
				controller.getStockListAdapter().setStockInfo(info);
				autoStockCode.setText(info.mStockCode);
			} else {
				controller.getStockListAdapter().setIsEnlager(false);
				stockWDMMViewRefresh(info);
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = null;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Releases the controller, keyboard, client executor and risk manager, resets the static
	 * list-selection state shared with the list classes, and unregisters this view and the client.
	 */
	@Override
	public void onRemove() {
		controller.destroy();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.release();
			mSoftKeyboard = null;
		}
		listViewStyle = -1;
		if (mHtbhStr != null) {
			mHtbhStr.clear();
		}
		RzrqDebtQueryPage.listViewSelPos = -1;
		if (!singleCheckBoxType) {
			RzrqDebtQueryPage.listViewSelPosStr = "/-1/";
		}
		RzrqWeituoRecord.listViewSelPos = -1;
		InstanceRegistry.removeInstance(this);
		if (client != null) {
			if (client.service != null) {
				client.service.shutdownNow();
			}
			InstanceRegistry.removeInstance(client);
			client = null;
		}
		if (rzrqfinancingMark != null) {
			rzrqfinancingMark.setItemClickListener(null);
		}
		if (rqfzhzListPage != null) {
			rqfzhzListPage.addItemMQHQClickListener(null);
		}
		if (mKcbKzzRiskManager != null) {
			mKcbKzzRiskManager.dispose();
			mKcbKzzRiskManager = null;
		}
	}

	/**
	 * Any board data change redraws both limit labels.
	 */
	@Override
	public void onStockWDMMDataChange(String marketId, int[] dataTypes, String[] values, int[] colorTypes) {
		handleCankaoPriceChange();
	}

	/**
	 * Dragging the list hides the keyboard. Touches are never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventAction = event.getAction();

		switch (eventAction) {

		case MotionEvent.ACTION_MOVE:
			if (v == listView) {
				hideSoftKeyboard();
			}
			break;
		}
		return false;
	}

	/**
	 * Value type 5 carries a page id (menu item or Integer): 2656 means collateral buy, 2657
	 * collateral sell with its list frame, 2650 the lending-sell list. Type 6 carries text, type 0
	 * a stock, and type 71 a holder whose param 2656 also means collateral buy. handleBZJLayout
	 * runs after every case.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam arg) {
		if (arg != null) {
			if (5 == arg.getValueType()) {
				int pageId = 0;
				Object value = arg.getValue();
				if (value instanceof MenuListViewWeituo.MenuItemData) {
					MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) value;
					pageId = data.frameId;
				} else if (value instanceof Integer) {
					pageId = (Integer) value;
				}
				if (pageId == 2656) {
					isDbpBuyPage = true;
					handler.sendEmptyMessage(10);
				} else if (pageId == 2657) {
					isDbpSellPage = true;
					weituoListFrame.setVisibility(View.VISIBLE);
					dbpListFrame.setVisibility(View.GONE);
					handler.sendEmptyMessage(10);
					if (mIsNeedShowHint) {
						tvSecuritySoldHint.setVisibility(View.VISIBLE);
					}
				} else if (pageId == 2650) {
					showRQMCpage();
				}
			} else if (6 == arg.getValueType()) {
				String runValue = (String) arg.getValue();
				// A limit of -1 keeps empty parts, so exactly three fields are needed, such as
				// "DBPSELL=code=market".
				String[] eqParam = runValue.split("=", -1);
				if (eqParam != null && eqParam.length == 3) {
					String bid = eqParam[0];
					String code = eqParam[1];
					String marketName = eqParam[2];
					if ("DBPSELL".equals(bid)) {
						isDbpSellPage = true;
						handler.sendEmptyMessage(10);
					} else if ("DBPBUY".equals(bid)) {
						isDbpBuyPage = true;
						handler.sendEmptyMessage(10);
					}
					stockInfo = new EQBasicStockInfo(null, code);
					stockInfo.mMarketName = marketName;
					if (isDbpBuyPage || isDbpSellPage) {
						isFromParseRunTime = true;
						controller.getStockListAdapter().setStockInfo(stockInfo);
						autoStockCode.setText(stockInfo.mStockCode);
					}
				}
			} else if (0 == arg.getValueType()) {
				Object value = arg.getValue();
				if (value instanceof EQBasicStockInfo) {
					stockInfo = (EQBasicStockInfo) value;
					// A stock arriving for collateral sell, repayment or buy-back keeps its
					// contract number. On pageType 3 with the checkbox ticked, the stock is
					// dropped and the method returns.
					if (pageType == 2 && isDbpSellPage || pageType == 3 || pageType == 4) {
						isParsRunPar = true;
						htbh = stockInfo.getHtbh();
						if (pageType == 3) {
							if ((zdCheckBox != null && zdCheckBox.isChecked())) {
								stockInfo = null;
								return;
							}
						}
						if (pageType == 4 && isShowFz) {
							fzslTv.setVisibility(View.VISIBLE);
							fzslTv.setText("\u8d1f\u503a\u6570\u91cf: " + stockInfo.mFzAmount);
							isFromList = true;
						}
						if (stockInfo != null) {
							isFromParseRunTime = true;
							controller.getStockListAdapter().setStockInfo(stockInfo);
							autoStockCode.setText(stockInfo.mStockCode);
						} else {
							controller.getStockListAdapter().setIsEnlager(false);
							stockWDMMView.setStockInfo(stockInfo);
							stockWDMMView.request();
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = stockInfo.mStockCode;
							handler.sendMessage(msg);
						}
					}
					// The plain lending sell also switches to the lending-sell list page.
					if (pageType == 2 && !isDbpSellPage) {
						if (stockInfo != null) {
							isFromParseRunTime = true;
							controller.getStockListAdapter().setStockInfo(stockInfo);
							autoStockCode.setText(stockInfo.mStockCode);
							mBtnXianjiaWeituo.setVisibility(View.GONE);
							showRQMCpage();
						} else {
							controller.getStockListAdapter().setIsEnlager(false);
							showRQMCpage();
							stockWDMMView.setStockInfo(stockInfo);
							stockWDMMView.request();
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = stockInfo.mStockCode;
							handler.sendMessage(msg);
						}
					}
				}
			} else if (71 == arg.getValueType()) {
				Object value = arg.getValue();
				if (value instanceof ParamHolder) {
					ParamHolder holder = (ParamHolder) value;
					String param = holder.getParams().get("param");
					if ("2656".equals(param)) {
						isDbpBuyPage = true;
						handler.sendEmptyMessage(10);
					}
				}
			}
		}
		handleBZJLayout();
	}

	/**
	 * Only forwards to MyUIHandler: control replies as case 1, text as case 2, tables as case 7. A
	 * stock from a runtime parameter triggers one delayed list refresh.
	 */
	@Override
	public void receive(StuffBaseStruct struct) {
		if (struct instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
			Message msg = Message.obtain();
			msg.what = REQUEST_STOCK_INFO;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
			// 股票信息来自运行时参数时，延时再发一次请求
			if (isParsRunPar) {
				delayRequest();
				isParsRunPar = false;
			}
		} else if (struct instanceof StuffTextStruct) {
			StuffTextStruct text = (StuffTextStruct) struct;

			int id = text.getId();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = text;
			handler.sendMessage(msg);
		} else if (struct instanceof StuffTableStruct) {

			StuffTableStruct table = (StuffTableStruct) struct;
			Message msg = Message.obtain();
			msg.what = 7;
			msg.obj = table;
			handler.sendMessage(msg);
		}
	}

	/**
	 * When not logged in, goes to login. With a stock, writes its code unless it was set by
	 * program or a dialog is showing; without one, clears the page. Buy, lending-sell and
	 * repayment pages then request 20111, and qsId 33 hides the balance and ratio rows there.
	 */
	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)) {
				clearWDMMView();
				clear(true);
			} else {
				if (!isFromParseRunTime) {
					Dialog currentDialog = InteractManager.getInstance().getCurrentDialog();
					if (null == currentDialog || !currentDialog.isShowing()) {
						controller.getStockListAdapter().setStockInfo(stockInfo);
						autoStockCode.setText(stockInfo.mStockCode);
					}
				} else {
					isFromParseRunTime = false;
				}
			}
		}
		if (pageType == 1 || (pageType == 2 && !isDbpSellPage) || pageType == 3) {
			String cur_qsid = QsInfoManager.getInstance().qsId;
			if ("33".equals(cur_qsid) && pageType != 3) {
				if (!isDbpBuyPage) {
					tvpm.setVisibility(View.GONE);
					promiseMoney.setVisibility(View.GONE);
				}
				tvkg.setVisibility(View.GONE);
				keepGuarantee.setVisibility(View.GONE);
			}
			MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
		}
	}

	/**
	 * Also focuses the field with the cursor at the end. The text change runs the price watcher,
	 * which may ask for new quantities.
	 */
	public void setStockPrice(String stockPrice) {
		this.stockPrice.setText(stockPrice);
		this.stockPrice.requestFocus();
		Editable editable = this.stockPrice.getText();
		if (null != editable) {
			String string = editable.toString();
			if (null != string) {
				Selection.setSelection(editable, string.length());
			}
		}
	}

	/**
	 * 显示市价委托对话框。
	 */
	public void showShiJiaDialog() {
		// Posted to the view's queue. Function value is_used_new_sjwt_dialog defaults to 10000,
		// which selects showNewSjwtDialog.
		post(new Runnable() {
			@Override
			public void run() {
				if (marketId == null) {
					return;
				}
				String[] names = getSjwtDialogNames(marketId, stockInfo);
				FunctionManager function = MiddlewareProxy.getFunctionManager();
				int isUsedNewSjwtDialog = 0;
				if (function != null) {
					isUsedNewSjwtDialog = function.getInt("is_used_new_sjwt_dialog", 10000);
				}
				if (isUsedNewSjwtDialog == 10000) {
					// 使用新的市价委托对话框
					showNewSjwtDialog(names);
				} else {
					Dialog sjwtDialog = DialogFactory.createSingleChoiceDialog(getContext(), getResources().getString(R.string.title_sjwtfs_dialog), names, getResources().getString(com.mylibrary.R.string.cancel), fundNameIndex, buttonOnClick);
					sjwtDialog.show();
				}
			}
		});
	}

	/**
	 * 清空股票信息及输入框
	 */
	public void clear(boolean clearStock, boolean clearFocus) {
		// Resets the labels and stored limits. With clearStock it also empties the code, the
		// stored code and name, and the board price. The price filter goes back to a plain
		// 9-character cap, and the runtime transfer stock is cleared.
		stockName.setText("\u80a1\u7968\u540d\u79f0");
		if (pageType == 2 && !isDbpSellPage) {
			viewMinPrice.setText("--");
		} else {
			viewMinPrice.setText("--");
		}
		if (fzslTv != null && !isShowFz) {
			fzslTv.setText("\u8d1f\u503a\u6570\u91cf:");
		}
		contentBtn.setText("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258");
		viewMaxPrice.setText("--");
		strMinPrice = null;
		strMaxPrice = null;
		if (totalDebt != null) {
			if (pageType != 3) {
				totalDebt.setText(
						getResources().getString(R.string.rzrq_mqhk_all_debt));
			}
		}
		if (totalOwn != null) {
			totalOwn.setText("\u5c1a\u6b20\u603b\u91d1\u989d\uff1a");
		}
		if (mPriceTipsView != null) {
			mPriceTipsView.setVisibility(View.GONE);
		}
		// 重置可买字样和值
		resetCouldBuyTextView();
		couldbuy_volumn.setVisibility(View.INVISIBLE);
		// In market mode with both rows showing, the price row is hidden again.
		if (mShijiaIsOn && mRlShijiaLayout.getVisibility() == View.VISIBLE && mRlXianjiaLayout.getVisibility() == View.VISIBLE) { // 切换市价按钮打开的话，清空时切换到市价
			mRlXianjiaLayout.setVisibility(View.GONE);
			stockPrice.setHint(getResources().getString(R.string.price));
		}
		if (clearStock) {
			autoStockCode.setText(null);
			fifthOrderPrice = "";
			strStockCode = "";
			strStockName = "";
		}
		stockPrice.setText(null);
		stockPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PRICE_INPUT_MAX_LENGTH) });
		stockVolume.setText(null);
		if (clearFocus) {
			clearFocus();
		}
		AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
	}

	/**
	 * The checkbox toggles specified-contract mode.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if ((CheckBox) buttonView == zdCheckBox) {
			specifiedContract(isChecked);
		}
	}

    public class ValueItem {
        public int value;
        public String text;
    }

    /**
     * Binds views, listeners and per-page lists once, and ends with shijiaweituo(true) so the page
     * starts in limit mode.
     */
    private void init() {
        if (isInit) {// 避免多次初始化
            return;
        }
        isInit = true;
        // 买入价、买入数量整个布局
        stockPriceAndstockVolumeLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
        handler = new MyUIHandler();
        stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
        stockWDMMView.addStockWDMMSelectChangeListner(this);
        stockWDMMView.setStockWDMMDataChangeListener(this, new int[0]);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setOnItemClickListener(this);
        autoStockCode.setOnClickListener(this);
        // Partial codes of 1 to 5 characters clear the stock, the inputs and the board. An empty
        // field returns to limit mode and disables the limit button.
        autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textViewRecentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                String stock = autoStockCode.getText().toString();
                if (stock.length() > 0 && stock.length() < 6) {
                    controller.getStockListAdapter().setIsEnlager(true);
                    clear(false, false);
                    clearWDMMView(); //清空盘口
                    stockWDMMView.setIsNeedSetData(false);
                    stockInfo = null;
                } else {
                    stockWDMMView.setIsNeedSetData(true);
                }
                if (!TextUtils.isEmpty(stock)) {
                    mBtnXianjiaWeituo.setClickable(true);
                } else {
                    shijiaweituo(true); //如果清空股票代码，默认显示市价委托
                    mBtnXianjiaWeituo.setClickable(false);
                }
            }
        });
        controller =
                new StockAdapterController.StockAdapterControllerBuilder()
                        .setContext(this.getContext())
                        .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this)
                                .setObservedTextView(autoStockCode).setEnlager(true)
                                                           .setNotifyReceiveListener(position -> {
                                                               // Negative positions are ignored; other positions go
                                                               // to onItemClick with a null parent.
                                                               if (position < 0) {
                                                                   return;
                                                               }
                                                               onItemClick(null, null, position, -1L);
                                                           })).setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
                        .setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder()).build();

        autoStockCode.setAdapter(controller.getStockListAdapter());

        stockName = (TextView) findViewById(R.id.stockname);
        contentBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
        contentBtn.setOnClickListener(this);
        mRlShijiaLayout = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
        mRlXianjiaLayout = (RelativeLayout) findViewById(R.id.rl_xianjia_layout);
        mBtnShijiaWeituo = (Button) findViewById(R.id.btn_shijia_weituo);
        mBtnShijiaWeituo.setOnClickListener(this);
        mBtnXianjiaWeituo = (Button) findViewById(R.id.btn_xianjia_weituo);
        mBtnXianjiaWeituo.setOnClickListener(this);
        // Function value rzrq_shijia decides whether the limit button is shown.
        shijiatype = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_shijia", 0);
        if (shijiatype == 0) {
            mBtnXianjiaWeituo.setVisibility(View.VISIBLE);
        } else {
            mBtnXianjiaWeituo.setVisibility(View.GONE);
        }

        relative_content_price = (RelativeLayout) findViewById(R.id.content_price);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

        // pageType 1 and 4 list the search log, hidden while it is empty; pageType 2 and 3 list
        // positions.
        if (pageType == 1 || pageType == 4) {// 当前页面是融资买入或买券还券
            listView.setAdapter(controller.getSearchLogListAdapter());
            if (controller.getSearchLogListAdapter().getCount() <= 0) {
                ((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.GONE);
            }
        } else if (pageType == 2) {// 融券卖出
            listView.setAdapter(controller.getPositionsAdapter());
        } else if (pageType == 3) {// 卖券还款
            mISMjhkZdhy_dwStyle =
                    MiddlewareProxy.getFunctionManager().getFunctionValue(
                            "rzrq_mqhk_is_show_zdhk_dwstyle", 0) == 10000;
            debtLayout = (RelativeLayout) findViewById(R.id.middle_view);
            totalDebt = (TextView) findViewById(R.id.total_debt);
            totalOwn = (TextView) findViewById(R.id.total_own);
            listView.setAdapter(controller.getPositionsAdapter());
            if (mISMjhkZdhy_dwStyle) {
                initViewRG();
            }
        }

        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);


        /******************************价格和数量设置*************************************/
        content_price_sub = (Button) findViewById(R.id.content_price_sub);
        content_price_add = (Button) findViewById(R.id.content_price_add);
        mStockVolumeSub = (Button) findViewById(R.id.content_num_sub);
        mStockVolumeAdd = (Button) findViewById(R.id.content_num_add);
        content_price_sub.setOnClickListener(this);
        content_price_add.setOnClickListener(this);
        if (mStockVolumeSub != null) {
            mStockVolumeSub.setOnClickListener(this);
        }
        if (mStockVolumeAdd != null) {
            mStockVolumeAdd.setOnClickListener(this);
        }

        couldbuy = (TextView) findViewById(R.id.couldbuy);

        couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn); //预估金额
        viewMinPrice = (TextView) findViewById(R.id.dietingprice);
        viewMinPrice.setText("--");
        viewMinPrice.setOnClickListener(this);
        viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
        viewMaxPrice.setText("--");
        viewMaxPrice.setOnClickListener(this);
        mPriceTipsView = findViewById(R.id.iv_pricelimit_tips);
        if(mPriceTipsView != null) {
            mPriceTipsView.setOnClickListener(this);
        }
        cangWeiLayout = (LinearLayout)findViewById(R.id.cangwei_layout);
        allChiCang = (TextView)findViewById(R.id.all_chicang);
        if(allChiCang != null) {
            // onClick parses these tags into keys for the position calculation.
            allChiCang.setTag("-60000");
            allChiCang.setOnClickListener(this);
        }
        halfChiCang = (TextView)findViewById(R.id.half_chicang);
        if(halfChiCang != null) {
            halfChiCang.setTag("-60001");
            halfChiCang.setOnClickListener(this);
        }
        oneThirdChiCang = (TextView)findViewById(R.id.one_third_chicang);
        if(oneThirdChiCang != null) {
            oneThirdChiCang.setTag("-60002");
            oneThirdChiCang.setOnClickListener(this);
        }
        oneFourChiCang = (TextView)findViewById(R.id.one_four_chicang);
        if(oneFourChiCang != null) {
            oneFourChiCang.setTag("-60003");
            oneFourChiCang.setOnClickListener(this);
        }
        stockVolume = (EditText) findViewById(R.id.stockvolume);
        stockVolume.setOnClickListener(this);

        stockVolume.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Records whether the quantity was empty before this edit.
                isCheckInputZero = TextUtils.isEmpty(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The estimate is quantity times price (strStockSj in market mode): 200 at 10.5
                // gives 2100, shown with two decimals. It is hidden in market mode or when the
                // couldbuy_volumn_invisible switch is 10000.
                String volumeStr = s.toString();
                String priceStr = null;
                if (mShijiaIsOn) { // 市价委托时以市价计算
                    priceStr = strStockSj;
                } else {
                    priceStr = stockPrice.getText().toString();
                }
                if (!TextUtils.isEmpty(volumeStr) && !TextUtils.isEmpty(priceStr) && stockInfo != null) {
                    try {
                        double p = Double.parseDouble(priceStr);
                        long volume = Long.parseLong(volumeStr);
                        double money = volume * p;

                        couldbuy_volumn.setText("\uffe5" + getDecimalFormat(priceStr).format(money));
                        if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
                            couldbuy_volumn.setVisibility(View.VISIBLE);
                        }
                        if (MiddlewareProxy.getFunctionManager().getFunctionValue("couldbuy_volumn_invisible", 0) == 10000
                                || mShijiaIsOn) { //功能开关打开或市价委托时隐藏预估金额
                            couldbuy_volumn.setVisibility(View.INVISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                }

            }
        });
        refreshBtn = (Button) findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        rzrqMarkButton = (Button) findViewById(R.id.btnSx);
        rzrqMarkButton.setOnClickListener(this);

        buttonOnClick = new ButtonOnClick(1);

        // Repayment pages hide the mark button; the other pages bind the ratio views.
        if (pageType == 3 || pageType == 4) { //隐藏获取融资融券最终额度按钮
            rzrqMarkButton.setVisibility(View.GONE);
        } else {
            keepProportionLayout = (LinearLayout) findViewById(R.id.keep_proportion_layout);
            keepGuarantee = (TextView) findViewById(R.id.keep_proportion_content);
        }
        buyOrSaleButton = (Button) findViewById(R.id.btn_buy);
        buyOrSaleButton.setOnClickListener(this);
        if (pageType == 1) { // 融资买入
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_rzmr));

        } else if (pageType == 2) {
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_rqmc));
        } else if (pageType == 3) {
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_mqhk));
        } else if (pageType == 4) {
            buyOrSaleButton.setText(getResources().getString(R.string.rzrq_mqhq));
        }

        dbpListFrame = (FrameLayout) findViewById(R.id.list2);
        weituoListFrame = (FrameLayout) findViewById(R.id.list1);
        promiseMoney = (TextView) findViewById(R.id.use_promise_money_content);
        if (pageType == 1) { // 融资买入
            rqfzhzListPage = (RzrqWeituoRecord) findViewById(R.id.rqwch_stock_list);
        } else if (pageType == 2) {
            rzrqdebtquerypage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
            // Table model 13 for the lending sell and 12 for repayment.
            rzrqdebtquerypage.setTableModel(13);
        } else if (pageType == 3) {
            rzrqdebtquerypage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
            rzrqdebtquerypage.setTableModel(12);
            // qsId 55 hides the total debt label.
            if ("55".equals(QsInfoManager.getInstance().qsId)) {
                totalDebt.setVisibility(View.GONE);
            }
            zdCheckBox = (CheckBox) findViewById(R.id.checkbox_zdhy);
            zdCheckBox.setOnCheckedChangeListener(this);
            tvListTip = (TextView) findViewById(R.id.tvListTip);
            if (isMqhkHideDebt) {
                debtLayout.setVisibility(View.GONE);
            }
            // The auto-repay checkbox shows only when it is switched on and the radio style is
            // off.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_mqhk_is_show_zdhk", 0) == 10000 // 自动还款
                    && !mISMjhkZdhy_dwStyle) {
                zdCheckBox.setVisibility(View.VISIBLE);
                zdCheckBox.setText(R.string.rzrq_mqhk_zdhk_text);
                if (shijiatype == 0) {
					zdCheckBox.setButtonDrawable(R.drawable.checkbox_button);
				}
            }
            /**
             * 默认单选，开关打开时为多选
             */
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_mqhk_zdhy_is_multiple_checkbox", 0) == 10000) {
                singleCheckBoxType = false;
            }

        } else if (pageType == 4) {
            rqfzhzListPage = (RzrqWeituoRecord) findViewById(R.id.rqfzhz_list);
            if (null != rqfzhzListPage) {
                rqfzhzListPage.setInMQHQPage(true);
            }
            fzslTv = (TextView) findViewById(R.id.fzsl_tv);
            tvListTip = (TextView) findViewById(R.id.tvListTip);
            zdCheckBox = (CheckBox) findViewById(R.id.checkbox_zdhy);
            zdCheckBox.setOnCheckedChangeListener(this);
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_mqhq_is_show_zdhq", 0) == 10000) {
                zdCheckBox.setVisibility(View.VISIBLE);
                zdCheckBox.setText(R.string.rzrq_mqhq_zdhq_text);
            }
        }

        stockPrice = (EditText) findViewById(R.id.stockprice);
        stockPrice.setOnClickListener(this);
        stockPrice.addTextChangedListener(new TextWatcher() {
            // Watcher state: the text and cursor from before the change for restoring, and tmp for
            // the last restored text.
            String beforeString = null;
            int cursorIndex;
            String tmp = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursorIndex = stockPrice.getSelectionStart();
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                int tbindex = price.length();
                StringBuffer buffer = new StringBuffer();
                // The checks only run with a chosen stock and a price StockInputHelper accepts.
                if (!StockInputHelper.isInvalidQuantity(price)
                        && stockInfo != null) {
                    // Skips the second pass caused by restoring tmp below.
                    if (price.equals(tmp)) {
                        return;
                    }
                    boolean isFound = false;
                    int index = 0;// 计数器
                    // Rejects a leading '.' or a second '.'.
                    for (int i = 0; i < price.length(); i++) {
                        if (price.charAt(i) == '.') {
                            if (i == 0) {
                                isFound = true;
                                buffer.append(getResources().getString(R.string.weituo_price_notice1));
                                break;
                            } else
                                index++;
                        }
                        if (index > 1) {
                            isFound = true;
                            buffer.append(getResources().getString(R.string.weituo_price_notice2));
                            break;
                        }
                    }
                    // Restores the previous text and moves the cursor back by the growth. "1.2"
                    // with the cursor at 3 becomes "1.2.", then returns to "1.2" with the cursor
                    // at 2.
                    if (isFound) {
                        tmp = beforeString;
                        int cursolIndex = tmp.length();
                        stockPrice.setText(tmp);
                        Editable ea = stockPrice.getText();
                        if (ea != null) {
                            Selection.setSelection(ea, Math.min(cursorIndex - (tbindex - cursolIndex), ea.toString().length()));
                            stockPrice.invalidate();
                            ToastUtil.makeText(getContext(), buffer.toString(), 4000, 0).show();
                        }
                    } else {
                        String volumeStr = stockVolume.getText().toString();
                        String priceStr = price;
                        if (mShijiaIsOn) {
                            priceStr = strStockSj;
                        }
                        if (!TextUtils.isEmpty(priceStr) && !TextUtils.isEmpty(volumeStr)) {
                            try {
                                double p = Double.parseDouble(priceStr);
                                // The quantity is parsed as int here but as long in the volume
                                // watcher.
                                int volume = Integer.parseInt(volumeStr);
                                double money = volume * p;

                                couldbuy_volumn.setText("\uffe5" + getDecimalFormat(priceStr).format(money));
                                if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
                                    couldbuy_volumn.setVisibility(View.VISIBLE);
                                }
                                if (mShijiaIsOn) {
                                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        } else {
                            couldbuy_volumn.setVisibility(View.INVISIBLE);
                            //输入框为空时，重置预估额度和可买股数
                            if (TextUtils.isEmpty(priceStr) && isBuyState && !isKcbShijia()) {
                                resetCouldBuyTextView();
                            }
                        }
                        // Skipped once, right after a reply wrote the price.
                        if (isReqForStockPick) {
                            isReqForStockPick = false;
                            return;
                        }
                        // Asks for quantities only with a non-empty price and a loaded stock.
                        if (!TextUtils.isEmpty(priceStr) && isRequestAvailable()) {
                            if (client == null) {
                                client = new PriceChangeRequestClient();
                            }
                            client.request();
                        }

                    }
                } else {
                    couldbuy_volumn.setVisibility(View.INVISIBLE);
                    // On the first KCB market entry the old quantity is kept while no protect
                    // price exists yet.
                    if (isBuyState && !isFirst2ShijiaWithourProtectPriceChange) {
                        // 市价委托保护价未收到时，第一次买入不应重置
                        resetCouldBuyTextView();
                    }
                }
            }
        });

        tvkg = (TextView) findViewById(R.id.keep_proportion_title);
        tvpm = (TextView) findViewById(R.id.use_promise_money);

        // These switches are read once, here.
        if (MiddlewareProxy.getFunctionManager()
                .getFunctionValue("rzrq_mqhk_list_type", 0) == 10000) {
            isMqhkListType = true;
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_show_fzamount", 0) == 10000) {
            isShowFz = true;
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_trancasction_support_tcgl", 0) == 10000) {
            if (pageType == 1 || pageType == 2) { //融资买入及融券卖出页面
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_trancasction_tcgl_show_name", 0) == 0) {
                    isShowTcName = true;
                } else {
                    isShowTcName = false;
                }
                isSupportTcgl = true;
                rlTcxx = (RelativeLayout) findViewById(R.id.tcxx_content);
                tvTcName = (TextView) findViewById(R.id.tv_tc_name);
                tvTcCode = (TextView) findViewById(R.id.tv_tc_code);
                rlTcxx.setVisibility(View.VISIBLE);
                rlTcxx.setOnClickListener(this);
                // Package query on frame 3600 page 20044, with an rq filter on the lending sell.
                // Its table replies fill the package list.
                tcxxQuery = new NetComponent() {//套餐详情
                    @Override
                    public void initRequest() {
                        this.FRAME_ID = 3600;
                        this.PAGE_ID = 20044;
                        if (RzrqTransaction.this.pageType == 2) {// 融券卖出
                            this.Default_Request = "ctrlcount=1\nctrlid_0=2219\nctrlvalue_0=rq";
                        }
                    }

                    @Override
                    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
                        setTcxxTableData(stuffTableStruct);
                    }
                };
                tcxxArrayList = new ArrayList<TcxxItem>();

            }
        }

        isShowStockList = MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_rzmr_is_show_chicang", 0) == 10000;

        tvSecuritySoldHint = (TextView) findViewById(R.id.tv_securitysold_hint);

        // Starts in limit mode and requests any typed code again.
        shijiaweituo(true);

    }

    /**
     * Constructor used for XML inflation.
     */
    public RzrqTransaction(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    /**
     * Skips init(context, attrs), so pageType stays 0 and no market-order types are loaded.
     */
    public RzrqTransaction(Context context) {
        super(context);
    }

    /**
     * Separate receiver for price-change quantity requests, so their replies bypass the main
     * receive. Each request cancels the one still pending.
     */
    public class PriceChangeRequestClient implements DataReceiver {

        /**
         * Executor for the pending request. It is replaced on each request and shut down by
         * onRemove.
         */
        public ScheduledExecutorService service = null;
        /**
         * Delay before sending, so bursts of typing collapse into one request.
         */
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;
        public int clientInstanceid = -1;

        /**
         * Registers for its own instance id, or keeps -1 when the registry is full.
         */
        public PriceChangeRequestClient() {
            try {
                clientInstanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {

                e.printStackTrace();
            }

        }

        /**
         * Price-change request with the price, the market-order type, the package code and the hex
         * market as numbered controls.
         */
        private String getRequestEdit() {
            String price = stockPrice.getText().toString();
            StringBuilder sb = new StringBuilder();

            sb.append("reqtype=").append(0x040000);
            sb.append("\n");
            sb.append("ctrlcount=").append(0x04);

            sb.append("\n");
            sb.append("ctrlid_0=").append(0x084F);
            sb.append("\n");
            sb.append("ctrlvalue_0=").append(price);


            if (mShijiaIsOn && !TextUtils.isEmpty(decisionCode)) {
                sb.append("\n");
                sb.append("ctrlid_1=").append(0x8FED);
                sb.append("\n");
                sb.append("ctrlvalue_1=").append(decisionCode);
            }

            if (((pageType == 1 && !isDbpBuyPage) || (pageType == 2 && !isDbpSellPage)) && isSupportTcgl) {
                sb.append("\n");
                sb.append("ctrlid_2=").append(0x0BDF);
                sb.append("\n");
                sb.append("ctrlvalue_2=").append(tvTcCode.getText().toString());
            }


            String market = null;
            if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
                market = ((EQBasicStockInfo) autoStockCode.getTag()).mMarket;
            }

            sb.append("\n");
            sb.append("ctrlid_3=").append(0x0877);
            sb.append("\n");
            sb.append("ctrlvalue_3=").append(toHexString(market));//需要区分市场 market;

            return sb.toString();

        }

        /**
         * The buy quantity wins; the sell quantity is read only when no buy value is present. An
         * empty price skips the display. A text reply resets the available quantity on the UI
         * thread.
         */
        @Override
        public void receive(StuffBaseStruct wl) {
            if (wl instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrl = (StuffCtrlStruct) wl;

                strMaxAvailableBuyValue = ctrl.getCtrlContent(36614);
                strMaxAvailableSellValue = ctrl.getCtrlContent(36620);

                if (strMaxAvailableBuyValue != null) {
                    String[] temp = strMaxAvailableBuyValue.split("\n"); //返回数据中有跨列符"\n"，所以需要字符串分割
                    if (temp.length > 1 && !"".equals(temp[1]) && temp[1] != null) {
                        strMaxAvailableBuyValue = temp[1].trim();

                        if (null != couldbuy) {
                            if (TextUtils.isEmpty(stockPrice.getText().toString())) {
                                return;
                            }
                            setCouldbuy("可买" + strMaxAvailableBuyValue + getUnit());
                        }
                    }
                } else if (strMaxAvailableSellValue != null) {
                    String[] temp2 = strMaxAvailableSellValue.split("\n"); //返回数据中有跨列符"\n"，所以需要字符串分割
                    if (temp2.length > 1 && !"".equals(temp2[1]) && temp2[1] != null) {
                        strMaxAvailableSellValue = temp2[1].trim();
                        if (null != couldbuy) {
                            if (TextUtils.isEmpty(stockPrice.getText().toString())) {
                                return;
                            }
                            setCouldbuy("可卖" + strMaxAvailableSellValue + getUnit());
                        }
                    }
                }

            } else if (wl instanceof StuffTextStruct) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        resetCouldBuyTextView();
                    }
                });


            }
        }

        /**
         * Skipped on repayment and collateral-sell pages and for an invalid price. shutdownNow
         * drops any pending send, so only the last request within 20 ms goes out, with this
         * client's id.
         */
        @Override
        public void request() {

            final String requestEdit = getRequestEdit();

            if (pageType != 3 && !(pageType == 2 && isDbpSellPage)) {
                if (StockInputHelper.isInvalidQuantity(getInputPrice())) {
                    return;
                }
                if (isKcbShijia()) {
                    isFirst2ShijiaWithourProtectPriceChange = false;
                }

                if (service != null) {
                    try {
                        service.shutdownNow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                service = Executors.newSingleThreadScheduledExecutor();

                service.schedule(() -> {
                    MiddlewareProxy.request(
                            2604,
                            dafaultPageId,
                            clientInstanceid,
                            requestEdit,
                            true,
                            false);
                }, delay, unit);
            }

        }

    }


    /**
     * From the lending-sell list: a stock fills in the code, while null switches to the list page
     * and clears through handler case 3.
     */
    @Override
    public void onItemClick(EQBasicStockInfo info) {
        this.stockInfo = info;
        if (info != null) {
            isFromParseRunTime = true;
            controller.getStockListAdapter().setStockInfo(info);
            autoStockCode.setText(info.mStockCode);
            mBtnXianjiaWeituo.setVisibility(View.GONE);
        } else {
            controller.getStockListAdapter().setIsEnlager(false);
            showRQMCpage();
            stockWDMMViewRefresh(info);
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = null;
            handler.sendMessage(msg);
        }

    }

    /**
     * Market-order page ids: 1953 becomes 1964, 1954 becomes 1976, 1992 becomes 1983, 1951 becomes
     * 1985 and 1994 becomes 1984. Any other id, such as 1952, is returned unchanged.
     */
    private int PageIdMap(int pageId) {

        switch (pageId) {
            case 1953:
                pageId = 1964;
                break;
            case 1954:
                pageId = 1976;
                break;
            case 1992:
                pageId = 1983;
                break;
            case 1951:
                pageId = 1985;
                break;
            case 1994:
                pageId = 1984;
                break;
        }
        return pageId;
    }

    /**
     * One unit in the last decimal place: 3 gives 0.001, 1 gives 0.1, and 0 or a negative value
     * gives 0.01.
     */
    private double getUnit(int digit) {
        if (digit <= 0) {
            return 0.01d;
        } else {
            double result = 1;
            for (; digit > 0; digit--) {
                result /= 10;
            }
            return result;
        }
    }

    public class MyUIHandler extends Handler {
        /**
         * Runs on the handler's looper, so every view change from a reply happens there.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Control reply: fills the page from the reply.
                case 1:// 更新控件文本
                    StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) msg.obj;
                    setCtrlStruct(stuffCtrlStruct);
                    break;
                // Text reply: the permission dialog takes priority over the normal one.
                case 2:// 创建对话框
                    //弹出提示
                    {
                        StuffTextStruct struct = (StuffTextStruct) msg.obj;
                        if (judgePermissionsOpen(struct)) {
                            return;
                        }
                        createDialog(struct);
                    }
                    break;
                // Full clear, then applies and requests the code.
                case 3:// 获取股票代码并编辑
                    clear(true);
                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);

                    break;
                // Error dialog with focus by code.
                case 4://设置错误对话框
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    createErroDialog(errorInfo);
                    break;
                // Login reminder toast.
                case 5://提示登录
                    ToastUtil.makeText(getContext(),
                            getContext().getResources().getString(R.string.login_first),
                            4000, 1).show();
                    break;
                // Picked stock: restores the layout, clears the page, and may fall back to limit
                // mode, then requests the code.
                case 6:
                    setCtrlVisibility(true);
                    clear(true);
                    clearFocus();
                    if (mIsChangeSjCheckBox) {
                        if (shijiatype == 0) {
                            toXianJia();
                            mShijiaIsOn = false;
                        }
                    } else {
                        mIsChangeSjCheckBox = true;
                    }

                    if (autoStockCode != null) {
                        autoStockCode.setText((String) msg.obj);
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                // Table reply, used only while the search list is open. It fills the positions and
                // titles or hides the list.
                case 7:// STUFFTABLESTRUCT
                // 设置持仓列表
                {
                    if (stockWDMMView.getVisibility() == View.GONE) {
                        if (msg.obj instanceof StuffTableStruct
                                && !(pageType == 4)) {
                            controller.getPositionsAdapter().handleTableData(
                                    (StuffTableStruct) msg.obj,
                                    getResources().getIntArray(R.array.rzrq_weituo_chicang_ids));
                        }
                        LinearLayout stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
                        TextView titleView = (TextView) stockSearchLayout.findViewById(R.id.tip);
                        if (!(pageType == 4)) {
                            if (controller.getPositionsAdapter().getCount() > 0) {
                                if (pageType == 2 && !isDbpSellPage) {
                                    stockSearchLayout.setVisibility(View.VISIBLE);
                                    titleView.setText("融券券源");
                                } else {
                                    stockSearchLayout.setVisibility(View.VISIBLE);
                                    titleView.setText("我的持仓");
                                }
                            } else {
                                stockSearchLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                    break;
                // Typed code: clears the inputs but keeps the code, and may fall back to limit
                // mode.
                case 8:
                    setCtrlVisibility(false);
                    clear(false);
                    if (shijiatype == 0) {
                        toXianJia();
                    }
                    requestEditStockCode((String) msg.obj);
                    break;
                // Case 9 writes the runtime code, then falls through into case 10's relabel.
                case 9:
                    if (runTimeCode != null) {
                        autoStockCode.setText(runTimeCode);
                    }
                // Collateral pages switch page ids (1992 for buy, 1994 for sell), hide the ratio
                // blocks, retitle the page and show the query button.
                case 10:
                    if (isDbpBuyPage) {
                        TextView usePromiseMoney = (TextView) findViewById(R.id.use_promise_money);
                        keppGuaranteeLinear = (LinearLayout) findViewById(R.id.leftLinear);
                        keppGuaranteeLinear.setVisibility(View.GONE);
                        usePromiseMoney.setText("可用余额 ");
                        dafaultPageId = 1992;
                        pageTitle = (TextView) findViewById(R.id.rzmr_page_title);
                        pageTitle.setText(getContext().getResources().getString(R.string.credit_bid));
                        rzrqMarkButton.setText("担保品查询");
                        rzrqMarkButton.setVisibility(View.VISIBLE);
                        buyOrSaleButton.setText(getContext().getResources().getString(R.string.credit_bid));
                    } else if (isDbpSellPage) {
                        dafaultPageId = 1994;
                        LinearLayout rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
                        rightLinear.setVisibility(View.GONE);
                        keppGuaranteeLinear = (LinearLayout) findViewById(R.id.leftLinear);
                        keppGuaranteeLinear.setVisibility(View.GONE);
                        pageTitle = (TextView) findViewById(R.id.rzmr_page_title);
                        pageTitle.setText(getContext().getResources().getString(R.string.credit_sell));
                        rzrqMarkButton.setText("担保品查询");
                        rzrqMarkButton.setVisibility(View.VISIBLE);
                        buyOrSaleButton.setText(getContext().getResources().getString(R.string.credit_sell));
                        viewMinPrice.setText("--");
                    }
                    break;
                // Hides the limit button.
                case 11:
                    mBtnXianjiaWeituo.setVisibility(View.GONE);
                    break;
                // Two-button notice before sending.
                case 12://二次确定的提示信息
                    ErrorInfo errorInfo2 = (ErrorInfo) msg.obj;
                    createNoticeDialog(errorInfo2);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The remaining interface methods do nothing, or return their argument, false or 0.
     */
    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }


    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }


    @Override
    public void requestNextPage(int arg0) {

    }

    @Override
    public void requestHelp(StuffBaseStruct wl) {

    }

    @Override
    public RequestParams getTextParam(RequestParams pm) {
        return pm;
    }

    @Override
    public EQGotoFrameAction getEQAction(EQGotoFrameAction action) {
        return action;
    }

    @Override
    public void notifyDialogClick(boolean confirm, int index) {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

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

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController uictrl) {

    }

}
