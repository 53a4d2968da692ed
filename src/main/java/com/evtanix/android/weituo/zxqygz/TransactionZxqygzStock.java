/*
 * Drives a buy-or-sell order entry screen; the mode is fixed by a styled boolean read in
 * init(Context, AttributeSet), and the one-argument constructor leaves it as sell. A stock picked
 * from the code box, history, holdings, runtime params or the five-level quote view goes through
 * handleCode or request, which re-point StockWDMMView and post a message to MyUIHandler; the
 * handler clears the form, fills the code box and sends a field query built by getRequestEdit.
 * Replies reach receive and return to MyUIHandler as messages, which fill name, limit prices,
 * available volume, transfer mode and latest price in setCtrlStruct or open dialogs via
 * createDialog. Submitting validates and builds the order in getRequestStock, and a preview reply
 * opens a confirm dialog whose OK sends the final request. Flags such as isFromYxd,
 * isNotFromZrfsChange and isPriceChangeFormHQQuery are shared by these paths and must be set
 * before the calls that read them.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.view.PriceLimitView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGZStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.EQNode;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.PositionItem;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StockListItem;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.QuoteFormatUtils;
import unnamed.ValuationData;

public class TransactionZxqygzStock extends RelativeLayout implements Component,
		DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		StockWDMMView.SelectChangeListener, WeiTuoChicangStockListZxqygz.SelectStockListener,
		ComponentPage, DataReceiver2, ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
		TitleBar.TitleBarListener, StockWDMMView.StockWDMMDataChangeListener {
	
	/**
	 * Keys of decideMap read by setDeciSelection; the value stored under each key is split on '|'
	 * into alternating code and name parts that fill the matching v_* vectors.
	 */
	public static final String SHENGA = "1";
	public static final String HUA = "2";
	public static final String SHENGB = "4";
	public static final String HUB = "5";

	/**
	 * Page ids passed to MiddlewareProxy.request: PAGEID_QUREY_ZRFS with the sell-side field
	 * query, PAGEID_HQ_BUY with the buy-side and delayed price-change queries, the *_CONFRIM_SHOW
	 * ids with order submission and the *_CONFRIM ids with the confirmation sent from
	 * createDialog.
	 */
	public static final int PAGEID_QUREY_ZRFS = 21781;
	public static final int PAGEID_HQ_BUY = 21782;
	/**
	 * Static and writable, so it is shared by every instance; createErroDialog sets it to 2682
	 * each time an error dialog opens in sell mode.
	 */
	public static int FRAMEID = 2604;
	public static final int PAGEID_BUY_CONFRIM_SHOW = 21784;
	public static final int PAGEID_SALE_CONFRIM_SHOW = 21785;
	public static final int PAGEID_BUY_CONFRIM = 21786;
	public static final int PAGEID_SALE_CONFRIM = 21787;
	/**
	 * Page id of the request sent when the user presses continue in the dialog built by
	 * showAlertDialog.
	 */
	public static final int TUISHI_CONFRIM_PAGEID = 1835;
	
	/**
	 * Text replies whose id equals this value are routed by receive to showAlertDialog rather than
	 * to createDialog.
	 */
	public static final int TUISHI_BACK_TEXT_ID = 3047;

	/**
	 * Control id read in setCtrlStruct; the second line of its content is formatted and appended
	 * after the stock name when both are non-empty.
	 */
	public static final int HANGQING_STOCK_MARKET_STRATIFICATION = 45337;

	/**
	 * Message codes handled by MyUIHandler. Code 1006 is also handled, before the switch, and
	 * carries an EQBasicStockInfo on to handleCode; requestMarketIdAndClearData passes 1006 to the
	 * stockSearchClient that was built with this handler.
	 */
	public static final int HANDLER_CTRL_UPDATE = 0x01;// 更新控件
	public static final int HANDLER_TEXT_UPDATE = 0x02;// 弹出对话框
	public static final int HANDLER_SET_EDIT_CODE = 3;// 设置代码
	public static final int HANDLER_EDIT_ERRO = 4;
	public static final int HANDLER_LOGIN_FIRST = 5;
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
	public static final int HANDLER_TABLE_UPDATE = 7;
	public static final int HANDLER_AUTO_SEARCH = 8;//搜索股票消息
	public static final int HANDLER_SHOW_ALERTDIALOG = 9; // 显示危险提示窗口
	public static final int HANDLER_SHOW_ALERTDIALOG_MESSAGE = 10;
	public static final int HANDLER_SHOW_EXTEND_ITEM = 11;//显示扩展信息项
	
	/**
	 * Error ids stored in ErrorInfo; on OK createErroDialog moves focus to the price box for 1 and
	 * the volume box for 2, and leaves focus alone for 0 or any other id, such as the 3 used for
	 * the agreement fields.
	 */
	public static final int	DIALOGID_0 = 0;
	public static final int	DIALOGID_1 = 1;
	public static final int	DIALOGID_2 = 2;
	/**
	 * The price +/- buttons drop a stepped result whose formatted text is longer than this, e.g.
	 * "12345.67" (8 characters) is written but "123456.78" is not.
	 */
	public static int	STOCK_PRICE_EDITVIEW_MAXLENTH = 8;	// 价格框的最大输入长度
	
	/**
	 * Labels for the OK button of the confirm dialog built in createDialog, chosen by isBuyState.
	 */
	public static final String BUY_CONFIRM_TYPE = "确认买入";
	public static final String SALE_CONFIRM_TYPE = "确认卖出";
	
	/**
	 * decimals returns SPECIAL_PRICE_DECIMALS for codes starting with a prefix in stockCodeStart
	 * and DEFAULT_PRICE_DECIMALS otherwise; displayPrice returns prices unchanged when asked for
	 * the default.
	 */
	public static final int SPECIAL_PRICE_DECIMALS = 2;
	public static final int DEFAULT_PRICE_DECIMALS = 3;

	/**
	 * Placeholder for missing extended-info values; refreshZRFSData passes it as a fallback and
	 * compares against it.
	 */
	public static final String DEFAULT_STRING = "--";

	/**
	 * Two-decimal format that getDecimalFormat returns whenever the sample value has fewer than
	 * three characters after its dot.
	 */
	public static final DecimalFormat doubleFormat = new DecimalFormat("#0.00");

	/**
	 * Whole-string match for a positive integer without a leading zero, so "100" passes while "0",
	 * "012" and "1.5" fail; isDigital uses it for volumes.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");

	/**
	 * Digits only; it also matches an empty string, which isPriceRight never passes because it
	 * checks the length first.
	 */
	public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");

	/**
	 * Static and writable: isPriceRight replaces it with a pattern that allows any number of
	 * digits after the dot before each check, so the one-to-three digit form here holds only until
	 * the first price check.
	 */
	public static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

	/**
	 * 五档买卖盘
	 */
	public StockWDMMView stockWDMMView;

	/**
	 * 输入代码栏
	 */
	public AutoCompleteTextView autoStockCode;

	/**
	 * Built in init; supplies the search dropdown adapter, the search-log adapter and, in sell
	 * mode only, the positions adapter used by listView and HANDLER_TABLE_UPDATE.
	 */
	public StockAdapterController controller;

	/**
	 * 股票名称栏
	 */
	public TextView stockName;

	/**
	 * 改变价格的客户端
	 */
	public PriceChangeRequestClient client;

	/**
	 * 价格加减按钮
	 */
	public TextView content_price_sub, content_price_add;

	/**
	 * 可买数量
	 */
	public TextView couldbuy;

	/**
	 * Shows price × volume prefixed with "￥"; both input watchers recompute it and hide it when
	 * either box is empty.
	 */
	public TextView couldbuy_volumn;
	
	/**
	 * Row holding the agreement number, counterpart seat and counterpart account. While it is
	 * visible, getRequestStock requires each visible field inside it and adds them to the order.
	 */
	public LinearLayout layoutGzInfo;
	/**
	 * Filled by createTableItem with the extended info built in refreshZRFSData; hidden whenever
	 * the form is cleared or the code is incomplete.
	 */
	public LinearLayout vgGPJJContainer;

	public ListView listView;

	/**
	 * 跌停价控件
	 */
	public TextView viewMinPrice;

	/**
	 * 涨停价控件
	 */
	public TextView viewMaxPrice;

	/**
	 * 跌停价控件标题
	 */
	public TextView viewMinTitle;

	/**
	 * 涨停价控件标题
	 */
	public TextView viewMaxTitle;

	/**
	 * 价格控件
	 */
	public EditText stockPrice;

	/**
	 * 数量控件
	 */
	public EditText stockVolume;

	/**
	 * 买入/卖出按钮
	 */
	public Button buyOrSaleButton;

	/**
	 * Receives every message that changes views after a reply or a selection; onRemove sets it to
	 * null, so receive checks it before sending.
	 */
	public MyUIHandler handler;

	/**
	 * 左划过渡动画
	 */
	public Animation hiddenAnimation;

	/**
	 * 股票持仓栏
	 */
	public WeiTuoChicangStockListZxqygz weiTuoChicangStockList;

	/**
	 * 转入方式、可买股数、跌停价、涨停价、利息、全价
	 */
	public String strzrfs, strMaxAvailableBuyValue;
	/**
	 * Filled from the reply in setCtrlStruct; strMinPrice and strMaxPrice are also passed to
	 * priceLimitView and reset to null by clear.
	 */
	public String strMinPrice, strMaxPrice, strInterest, strFullPrice;

	/**
	 * Unit suffix shown after the available volume: the reply's third line when present, "股"
	 * otherwise, and "份" when wjstype is 0 in the sell branch of setCtrlStruct and in
	 * PriceChangeRequestClient.
	 */
	public String strUnit;

	/**
	 * Stock currently shown; set by handleCode, request, parseRuntimeParam and the market lookup,
	 * and its market feeds ctrlvalue_2 of getRequestEdit.
	 */
	public EQBasicStockInfo stockInfo = null;

	public StockSearchClient stockSearchClient;

	/**
	 * Exist only after checkBlockTradingTip has found or inflated the tip layout; initTheme checks
	 * them for null.
	 */
	public TextView tipText, tipTextClose;

	public View tipLayout;

	/**
	 * Right margins applied to content_stock: dipWidth_10 in search mode by stretchAET, dipWidth_7
	 * when shrinkAET restores the normal layout.
	 */
	public int dipWidth_7;
	public int dipWidth_10;

	/**
	 * StockWDMMDataChangeListener转入转出属性的ID
	 */
	public final int[] ZRFS_ID_ARR = getResources().getIntArray(R.array.stock_transfer_extend_ids);

	/**
	 * 记录上次输入code的内容
	 */
	public String textViewRecentText;

	/**
	 * Set by parseRuntimeParam for menu frames 3288 and 3289; it switches the declaration types to
	 * the block-trading arrays and keeps the agreement row with seat and account visible after
	 * every clear.
	 */
	public boolean isBlockTrading;
	
	public View inputContainer = null;
	
	/**
	 * spinner 框
	 */
	public RelativeLayout sbTypeLayout, zrfsLayout;

	/**
	 * Feature value "wenjiaosuo", 10000 when absent; 0 changes the code hint and the empty-name
	 * text, uses "份" as the unit and cuts the latest price to two decimals.
	 */
	public int wjstype;
	
	/**
	 * 申报类型
	 */
	public String[] sbValueDefault = {" "};
	/**
	 * Choices of the declaration-type spinner. sbValueDefault is the reset list and sbValue the
	 * current list set by setSbValue; both hold one blank entry until init loads the string
	 * arrays.
	 */
	public String[] sbValue = {" "};
	/**
	 * Feature value pt_jiaoyi_price_picture_adapter read in initTheme, -1 before the first call;
	 * 10000 makes the +/- buttons show their step and follow the price's decimals.
	 */
	public int price_is_adapter = -1;
	
	/**
	 * Set in setCtrlStruct from control 35335: false when that content is null, empty or "fyxg",
	 * true otherwise; setSbValue uses it to choose between the zszr arrays.
	 */
	public boolean isYxg = false;

	public TextView tvXiwei;

	public TextView tvYuedinghao;

	public TextView tvZhanghao;

	public TextView tvXyzrTip;
	
	public TextView zfrsTv;
	
	public String zrType = "";
	public String strYuedinghao = "";
	public String strduifangXiwei = "";
	public String strduiangAccount = "";
	
	/**
	 * Volume and price carried by an EQGZStockInfo from frame 3304; HANDLER_SET_EDIT_CODE copies
	 * them into the inputs while isFromYxd is set.
	 */
	public String strVolumnFromYxd = "";
	public String strPriceFromYxd = "";
	
	public boolean isFromYxd = false;// 是否来源于约定单
	/**
	 * One-shot flag set when a stock is chosen from a list or passed as a plain EQBasicStockInfo;
	 * the next setCtrlStruct shows control 35337 as a message and clears it.
	 */
	public boolean showTpTip = false;

	/**
	 * Remembers whether the agreement row belongs on screen, so shrinkAET can show it again after
	 * stretchAET hid it for search mode.
	 */
	public boolean isShowGzInfo;
	
	/**
	 * Set when feature zxqygz_cjqr_hide_xwh is 10000; for the two-field declaration type the seat
	 * field is then hidden and clickDialogOkButton no longer requires it.
	 */
	public boolean isHideCjqeXwh;// 是否隐藏对方席位号输入框
	/**
	 * When feature zxqygz_limit_xwh_zh is 10000, showDialogInfoGz caps the three dialog fields at
	 * the lengths in zxqygz_ydh_xwh_gdzh_length, in the order agreement number, seat, account.
	 */
	public boolean isLimitXwyAndZh;
	/**
	 * Feature zxqygz_xyd_zqdm, read on each btnYxd click; a non-zero value sends the current code
	 * along with the jump to frame 3304.
	 */
	public int isTakeZqdm;
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
	public PopupWindow popupWindow = null;
	
	/**
	 * Feature zxqygz_zdt_js: 10000 hides the limit-price layout, 0 adds a PriceLimitView above the
	 * input area, and any other value does neither.
	 */
	public int mZdtjsType;
	public TextView tvAccount;

	public PriceLimitView priceLimitView;

	/**
	 * Step of the price +/- buttons. It starts at 0.01, clear resets it to 0.01 through
	 * resetPriceAddOrSubAdapterText, and it follows the price's decimals only when
	 * price_is_adapter is 10000.
	 */
	public double subValue = 0.01;

	/**
	 * Does not read attributes, so isBuyState keeps its default false and the view runs in sell
	 * mode.
	 */
	public TransactionZxqygzStock(Context context) {
		super(context);
	}

	/**
	 * Reads isBuyState here, before onFinishInflate runs init(), which depends on it for the
	 * adapters, texts and declaration types.
	 */
	public TransactionZxqygzStock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TransactionZxqygzStock(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 价格显示两位小数的股票代码前缀
	 */
	public String[] stockCodeStart = null;

	/**
	 * Clears isFromBackground so the first request() always posts the code query, then binds the
	 * child views.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		isFromBackground = false;
		init();
	}

	/**
	 * Runs once per isInit flag; onForeground calls it too, and a btnYxd click clears the flag so
	 * the next onForeground binds views and listeners again.
	 */
	private void init() {
		if(isInit){
			return;
		}
		isInit = true;
		Resources res = getContext().getResources();
		dipWidth_10 = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_left);
		dipWidth_7 = (int) res.getDimension(R.dimen.weituo_transaction_input_margin_right);
		// 读取配置文件中价格显示两位小数的股票代码前缀
		String defaultStr = res.getString(R.string.stock_codes);

		// A null resource falls back to a built-in prefix list; otherwise the string is split on
		// ':' so "00:3:6" gives the prefixes "00", "3" and "6".
		if (defaultStr == null) {
			stockCodeStart = new String[] { "00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12",
					"13", "19", "200", "203", "40", "43", "3", "6" };
		} else {
			stockCodeStart = defaultStr.split(":");
		}
		// Created with no looper argument, so it delivers on the thread running init, where the
		// view is inflated; every later view update caused by a reply is routed through it.
		handler = new MyUIHandler();
		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		
		// Registers this view with the ids from stock_transfer_extend_ids; onStockWDMMDataChange
		// then receives values in that order, which fixes the indices refreshZRFSData reads.
		stockWDMMView.setStockWDMMDataChangeListener(this, ZRFS_ID_ARR);
		autoStockCode = (AutoCompleteTextView) this.findViewById(R.id.auto_stockcode);
		autoStockCode.setOnItemClickListener(this);
		autoStockCode.setOnClickListener(this);
		// Only beforeTextChanged does work: it records the code text as it stood before each edit
		// in textViewRecentText.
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

			}
		});

		// 买卖的下拉列表
		if(isBuyState){
			controller = new StockAdapterController.StockAdapterControllerBuilder()
	    			.setContext(getContext())
	    			.setStockBuilder(
	    					new ControllerAdapterBuilder.StockBuilder()
	    					.setObservedTextView(autoStockCode)
	    					.setOnHideSoftKeyboardListener(this))
	    					.setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
	    					.build();
		}else{
			// Sell mode also builds a position adapter, which listView shows and
			// HANDLER_TABLE_UPDATE fills; buy mode never builds one.
			controller = new StockAdapterController.StockAdapterControllerBuilder()
	    			.setContext(getContext())
	    			.setStockBuilder(
	    					new ControllerAdapterBuilder.StockBuilder()
	    					.setObservedTextView(autoStockCode)
	    					.setOnHideSoftKeyboardListener(this))
	    					.setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
	    					.setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder())
	    					.build();
		}
		
		autoStockCode.setAdapter(controller.getStockListAdapter());
		// 设置输入几个字符时提示下拉列表
		autoStockCode.setThreshold(1);

		stockName = (TextView) findViewById(R.id.stockname);
		
		listView = (ListView) findViewById(R.id.listView); // 搜索框
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);

		// Loads the search history; in buy mode the history panel is hidden below when its adapter
		// is empty.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

		// 查询按钮
		if (btnYxd == null)
			btnYxd = (Button) findViewById(R.id.btnCx);
		if(isBuyState){
			btnYxd.setText(R.string.buy_serch_title);
			if (controller.getSearchLogListAdapter().getCount() <= 0) {
				LinearLayout stockSearch = (LinearLayout) findViewById(R.id.stock_search);
				stockSearch.setVisibility(View.GONE);
			}
			listView.setAdapter(controller.getSearchLogListAdapter());
		}else{
			btnYxd.setText(R.string.sale_serch_title);
			listView.setAdapter(controller.getPositionsAdapter());
		}
		hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

		content_price_sub = (TextView) findViewById(R.id.content_price_sub);
		content_price_add = (TextView) findViewById(R.id.content_price_add);
		
		content_price_sub.setOnClickListener(this);
		content_price_add.setOnClickListener(this);

		couldbuy = (TextView) findViewById(R.id.couldbuy);
		couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn);
		
		// 跌停价+标题
		viewMinTitle = (TextView) findViewById(R.id.dieting_title);
		viewMaxTitle = (TextView) findViewById(R.id.zhangting_title);
		viewMinPrice = (TextView) findViewById(R.id.dietingprice);
		viewMinTitle.setOnClickListener(this);
		viewMinPrice.setOnClickListener(this);
		// 涨停价＋标题
		viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
		viewMaxTitle.setOnClickListener(this);
		viewMaxPrice.setOnClickListener(this);

		// 数量
		stockVolume = (EditText) findViewById(R.id.stockvolume);
		stockVolume.setOnClickListener(this);
		stockVolume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Recomputes the amount as price × volume. Example: price "10.5" and volume "200" give
			// 2100, and getDecimalFormat("10.5") has one decimal, so the text is "￥2100.00". A
			// volume such as "1.5" fails parseInt and the amount keeps its old text.
			@Override
			public void afterTextChanged(Editable s) {
				String strhListEditView2 = s.toString();
				String strhListEditView1 = stockPrice.getText().toString();
				if (strhListEditView2 != null && !"".equals(strhListEditView2)
						&& strhListEditView1 != null && !"".equals(strhListEditView1)) {
					double num1 = 0, num2 = 0, sum = 0;
					try {
						// 金额 = 价格 × 数量
						num1 = Double.parseDouble(strhListEditView1);
						num2 = Integer.parseInt(strhListEditView2);

						sum = num1 * num2;
						couldbuy_volumn.setText("￥" + getDecimalFormat(strhListEditView1).format(sum));
						if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
							couldbuy_volumn.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					couldbuy_volumn.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 买入/卖出按钮
		buyOrSaleButton = (Button) findViewById(R.id.btn_transaction);
		buyOrSaleButton.setOnClickListener(this);

		// 持仓状况
		weiTuoChicangStockList = (WeiTuoChicangStockListZxqygz) findViewById(R.id.chicang_stock_list);
		weiTuoChicangStockList.setInTransaction(true);
		weiTuoChicangStockList.addItemClickStockSelectListner(this);

		decideMap = AppContext.getInstance().getRuntimeDataManager().getShiJiaWeiTuoMap();
		if (decideMap != null) {
			setDeciSelection();
		} else {
			decideMap = new HashMap<String, String>();
		}
		// 价格
		stockPrice = (EditText) findViewById(R.id.stockprice);
		stockPrice.setOnClickListener(this);
		// 价格框事件
		stockPrice.addTextChangedListener(new TextWatcher() {
			/**
			 * 光标的位置
			 */
			public int cursorIndex;
			/**
			 * 上一次修改的值
			 */
			public String tmp = null;
			/**
			 * 修改前的值
			 */
			public String beforeString = null;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Saves the cursor and the text before the edit so afterTextChanged can restore
				// the text when it rejects the new one.
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rejects a price that starts with '.' or holds a second '.', restoring the
				// previous text; otherwise it updates the amount and available-volume views and,
				// in buy mode, asks for a fresh available volume.
				String temp = s.toString();
				int len = temp.length();
				boolean isTip = false;
				StringBuffer strTip = new StringBuffer();
				// tmp is only set when a rejected edit is undone, so a later edit that produces
				// that same text is skipped here.
				if (temp == null || temp.equals(tmp)) {
					return;
				}
				// 判断非法输入
				for (int i = 0, dotTimes = 0; i < temp.length(); i++) {
					if (temp.charAt(i) == '.') {
						if (i == 0) {
							strTip.append(getResources().getString(R.string.weituo_price_notice1));
							isTip = true;
							break;
						}
						dotTimes++;
					}
					// Example: typing '.' after "1.2" gives "1.2.", the count reaches 2 at the
					// last character, and the text goes back to "1.2".
					if (dotTimes > 1) {
						strTip.append(getResources().getString(R.string.weituo_price_notice2));
						isTip = true;
						break;
					}
				}

				if (isTip) {
					// 恢复为修改前的值
					tmp = beforeString;

					int strLen = tmp.length();

					// The listener is removed around setText so restoring the old text does not
					// re-enter this method.
					stockPrice.removeTextChangedListener(this);
					stockPrice.setText(tmp);
					stockPrice.addTextChangedListener(this);
					Editable etext = stockPrice.getText();
					if (etext != null) {
						Selection.setSelection(etext,
								etext.toString().length() < strLen ? etext.toString().length() : strLen);
						stockPrice.invalidate();
						// 弹出消息提示框
						ToastUtil.makeText(getContext(), strTip.toString(), 4000, 0).show();
					}
				} else {
					// Valid edit: the amount is shown when both price and volume parse; in sell
					// mode the available-volume line is shown once a price and a code are present,
					// and an empty price hides it.
					String couldbuy_volumnstr = stockVolume.getText().toString();

					if (!"".equals(temp) && !"".equals(couldbuy_volumnstr)) {
						double num1 = 0, num2 = 0, sum = 0;
						try {
							num1 = Double.parseDouble(temp);
							num2 = Integer.parseInt(couldbuy_volumnstr);
							sum = num1 * num2;
							couldbuy_volumn.setText("￥" + getDecimalFormat(temp).format(sum));
							if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
								couldbuy_volumn.setVisibility(View.VISIBLE);
							}
							//卖出的时候显示可卖
							if (!isBuyState) {
								couldbuy.setVisibility(View.VISIBLE);
							} 
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					} else {
						couldbuy_volumn.setVisibility(View.INVISIBLE);
						// 价格为空时隐藏
						if ("".equals(temp)) {
							couldbuy.setVisibility(View.INVISIBLE);
						}else{
							if(!isBuyState){
								if(autoStockCode.getText().length() !=0){
									couldbuy.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					//改变价格，重新请求可买。
					if(!"".equals(temp)){
						// Buy mode only: PriceChangeRequestClient waits 200 ms, cancels any
						// pending query, and skips the change once when setCtrlStruct filled the
						// price.
						if(isBuyState){
							if(client == null){
								client = new PriceChangeRequestClient();
							}
							client.request();
						}
					}
				}
				
				// Runs after both branches with the text that came out of the edit.
				if (priceLimitView != null) {
					priceLimitView.notifyPirce(temp);
				}
			}
		});
		
		// Feature value "wenjiaosuo"; 0 switches the code box hint and leaves the name blank.
		wjstype = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
		if(wjstype == 0){
			autoStockCode.setHint("份额代码");
			stockName.setText("");
		}
		inputContainer = findViewById(R.id.inputcontainer);
		layoutGzInfo = (LinearLayout)findViewById(R.id.layout_gzinfo);
		layoutGzInfo.setOnClickListener(this);
		layoutGzInfo.setVisibility(View.GONE);
		isShowGzInfo = false;
		//申报类型
		sbTypeLayout = (RelativeLayout)findViewById(R.id.spin_sblx);
		sbTypeLayout.setOnClickListener(this);
		
		tvZhanghao = (TextView)findViewById(R.id.tv_zhanghao);
		tvYuedinghao = (TextView)findViewById(R.id.tv_yuedinghao);
		tvXiwei = (TextView)findViewById(R.id.tv_xiwei);
		tvXyzrTip = (TextView)findViewById(R.id.tv_xyzr_tip);
		zfrsTv = (TextView)findViewById(R.id.zrfs_value);
		// The default declaration list depends on the mode; updateSpinner posts its first entry to
		// the spinner text.
		if(isBuyState){
			sbValueDefault = getResources().getStringArray(R.array.zxqygz_buy_xyzr_default);
		}else{
			sbValueDefault = getResources().getStringArray(R.array.zxqygz_sale_xyzr_default);
		}
		updateSpinner(sbTypeLayout, sbValueDefault, 0);
		zrfsLayout = (RelativeLayout)findViewById(R.id.zrfs_layout);
		
		FunctionManager function = MiddlewareProxy.getFunctionManager();
		if(function.getFunctionValue("zxqygz_cjqr_hide_xwh", 0)==10000){
			isHideCjqeXwh = true;
		}else{
			isHideCjqeXwh = false;
		}
		
		if(function.getFunctionValue("zxqygz_limit_xwh_zh", 0)==10000){
			isLimitXwyAndZh = true;
		}else{
			isLimitXwyAndZh = false;
		}
		mZdtjsType = function.getFunctionValue("zxqygz_zdt_js", 0);
		if(mZdtjsType == 10000){
			findViewById(R.id.tingprice_layout).setVisibility(View.INVISIBLE);
        }
		
		// PriceLimitView is placed above content_buy_stock, centred, with a negative bottom margin
		// of half the component height so it overlaps the top half of that block.
		if(mZdtjsType == 0){
			priceLimitView = new PriceLimitView(getContext(), 1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.ABOVE,R.id.content_buy_stock);
        	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	int height = (int) getContext().getResources().getDimension(R.dimen.weituo_buysale_component_height);
        	params.setMargins(0, 0, 0, -height/2);
          
        	((RelativeLayout)inputContainer).addView(priceLimitView,params);
		}
		
		// Starts with no pending spinner change and no quote-driven price, so the first price edit
		// sends a query and the first reply applies the transfer mode.
		isNotFromZrfsChange = true;
		isPriceChangeFormHQQuery = false;
		
		vgGPJJContainer = (LinearLayout)findViewById(R.id.gpjj_container);
		// Title-bar middle view returned by getTitleStruct; tvTitle's id comes from a different
		// resource package than the rest.
		llTitle = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_zxqygz_title, null);
		tvTitle = (TextView) llTitle.findViewById(com.evtanix.zzyq.R.id.tv_title);
		tvAccount = (TextView) llTitle.findViewById(R.id.tv_account);
		// requestMarketIdAndClearData passes item 1006 to this client, and MyUIHandler handles
		// 1006 before its switch.
		stockSearchClient = new StockSearchClient(handler);
	}
	
	/**
	 * Enters search mode: hides the order block and holdings, shrinks the input container to the
	 * component height, then shows search history in buy mode or requests the position list in
	 * sell mode, whose table reply arrives as HANDLER_TABLE_UPDATE.
	 */
	private void displayListView() {
		((RelativeLayout) this.findViewById(R.id.content_buy_stock)).setVisibility(View.INVISIBLE);
		((LinearLayout) this.findViewById(R.id.stock_list)).setVisibility(View.INVISIBLE);
		inputContainer.getLayoutParams().height = getResources().getDimensionPixelSize(
				R.dimen.weituo_buysale_component_height);
		if (isBuyState) {
			notifyByCodeFocus();
		} else {
			MiddlewareProxy.request(2605, 21788, getInstanceId(), "");
		}
	}

	/**
	 * Leaves search mode: shows the order block and holdings again, restores the input container
	 * to the five-level height and hides the search panel.
	 */
	private void hiddenListView(boolean isBackEvent) {
		RelativeLayout contentBuyStock =(RelativeLayout) this.findViewById(R.id.content_buy_stock);
		if (contentBuyStock.getVisibility() == View.INVISIBLE) {
			contentBuyStock.setVisibility(VISIBLE);
			((LinearLayout) this.findViewById(R.id.stock_list)).setVisibility(VISIBLE);
		}
		inputContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.weituo_hk_wudang_height);
		LinearLayout search = (LinearLayout) findViewById(R.id.stock_search);
		if (search.getVisibility() == View.VISIBLE) {
			search.setVisibility(View.GONE);
		}
	}

	@Override
	public int OnNotifyProcess(String stockvalue) {
		return 0;
	}
	
	/**
	 * 记录股票信息并请求其所属市场
	 */
	private void requestMarketIdAndClearData(EQBasicStockInfo stockInfo, int item) {
		// Stores the stock first so the fields exist while stockSearchClient looks up the market;
		// the answer comes back to MyUIHandler with the item value passed here, 1006 at every call
		// in this class.
		this.stockInfo = stockInfo;
		stockSearchClient.fillMarket(stockInfo, item);
	}
	
	/**
	 * Reapplies colours and backgrounds on each onForeground; buy and sell modes differ only in
	 * drawable choice, and the +/- button style follows price_is_adapter, which is read here.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textlightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int textdarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int greencolor = ThemeManager.getColor(getContext(), R.color.new_green);
		int redcolor = ThemeManager.getColor(getContext(), R.color.new_red);
		int yellowcolor = ThemeManager.getColor(getContext(), R.color.new_yellow);
		weiTuoChicangStockList.initTheme();
		((TextView) this.findViewById(R.id.zrfs_title)).setTextColor(textdarkColor);
		((TextView) this.findViewById(R.id.zrfs_value)).setTextColor(textdarkColor);
		this.btnYxd.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		sbTypeLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		((TextView)sbTypeLayout.findViewById(R.id.spinner_view)).setTextColor(textdarkColor);
		((ImageView)sbTypeLayout.findViewById(R.id.spinner_arrow_image)).setImageResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_arrow_down));
		TextView tv = (TextView)findViewById(R.id.tv_yuedinghao);
		if(isBuyState){
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		tv.setHintTextColor(textlightColor);
		tv.setTextColor(textdarkColor);
		tv = (TextView)findViewById(R.id.tv_xiwei);
		if(isBuyState){
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		tv.setHintTextColor(textlightColor);
		tv.setTextColor(textdarkColor);
		tv = (TextView)findViewById(R.id.tv_zhanghao);
		if(isBuyState){
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		tv.setHintTextColor(textlightColor);
		tv.setTextColor(textdarkColor);
		// 股票代码栏
		int left = autoStockCode.getPaddingLeft();
		autoStockCode.setHintTextColor(textlightColor);
		autoStockCode.setTextColor(textdarkColor);
		if(isBuyState){
			autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		// Keeps the saved left padding and zeroes the others, since setting a background resource
		// can replace the padding.
		autoStockCode.setPadding(left, 0, 0, 0);
		// 股票名称栏目
		stockName.setTextColor(textdarkColor);

		if(isBuyState){
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_minus_bg));
		}else{
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
		}
		
		if(isBuyState){
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_buy_plus_bg));
		}else{
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
		}
		couldbuy.setTextColor(yellowcolor);
		viewMinTitle.setTextColor(textdarkColor);
		viewMaxTitle.setTextColor(textdarkColor);
		viewMinPrice.setTextColor(greencolor);
		viewMaxPrice.setTextColor(redcolor);
		// 数量栏目
		int leftMargin = autoStockCode.getPaddingLeft();
		stockVolume.setHintTextColor(textlightColor);
		stockVolume.setTextColor(textdarkColor);
		if(isBuyState){
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		stockVolume.setPadding(leftMargin, 0, 0, 0);
		// 买入或卖出按钮 设置背景
		if(isBuyState){
			buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		}else{
			buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		}

		// 价格栏
		stockPrice.setHintTextColor(textlightColor);
		stockPrice.setTextColor(textdarkColor);
		if(isBuyState){
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
		}else{
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}

		// price_is_adapter is only read here, so it stays -1 until the first onForeground.
		price_is_adapter = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"pt_jiaoyi_price_picture_adapter", 0);
		if (price_is_adapter == 10000) {
			setPriceAddOrSubAdapterBackground();
		} else {
			setPriceDefaultBackground();
		}

		// 搜索栏目
		LinearLayout stocksearch = (LinearLayout) findViewById(R.id.stock_search);
		stocksearch.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		TextView tip = (TextView) findViewById(R.id.tip);
		tip.setTextColor(textdarkColor);
		tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		
		// tipLayout exists only after checkBlockTradingTip has run.
		if (tipLayout != null) {
        	tipLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
			if (tipText != null) {
				tipText.setTextColor(ThemeManager.getColor(getContext(),
						R.color.text_dark_color));
			}

			if (tipTextClose != null) {
				tipTextClose.setTextColor(ThemeManager.getColor(getContext(),
						R.color.new_blue));
			}
		}
		tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
		tvAccount.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
	}

	/**
	 * Shows the login-first toast through the handler and jumps to frame 2602; the action is
	 * flagged not to run on the UI thread.
	 */
	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);

		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
		eqGotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}

	/**
	 * getRequestStock returns null after it has posted an error, so nothing is sent for invalid
	 * input.
	 */
	private void requestBuyStock() {
		String request = getRequestStock(true);
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(2682, PAGEID_BUY_CONFRIM_SHOW, getInstanceId(), request);
	}

	private void requestBuyEdit() {
		// Cleared before the query and set when a control reply arrives; request() reads it to
		// skip re-querying when the view returns from background.
		isStockInfoRequestSuccessful = false;
		String requestEdit = getRequestEdit();
		if (requestEdit == null) {
			return;
		}
		MiddlewareProxy.request(3301, PAGEID_HQ_BUY, getInstanceId(), requestEdit);
	}

	private void requestSaleStock() {
		String request = getRequestStock(false);
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(2604, PAGEID_SALE_CONFRIM_SHOW, getInstanceId(), request);
	}

	private void requestSaleEdit() {
		isStockInfoRequestSuccessful = false;
		String requestEdit = getRequestEdit();
		if (requestEdit == null) {
			return;
		}

		MiddlewareProxy.request(3302, PAGEID_QUREY_ZRFS, getInstanceId(), requestEdit);

	}

	/**
	 * The code argument is only null-checked; getRequestEdit reads the code from the box itself,
	 * so callers set the box text first.
	 */
	private void requestEditStockCode(String code) {

		if (autoStockCode != null) {
			if (code != null) {
				if(isBuyState){
					requestBuyEdit();
				}else{
					requestSaleEdit();
				}
			}
		}
	}

	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
        // Called by the holdings list. With a known market the code is handled as
        // HANDLER_SET_EDIT_CODE, which keeps agreement fields when isFromYxd is set; otherwise the
        // market is looked up first.
        clearFocus();
        if (stockInfo != null&&!TextUtils.isEmpty(stockInfo.mMarket)) {
        	handleCode(stockInfo.mStockCode, stockInfo.mMarket, HANDLER_SET_EDIT_CODE);
		} else {
			requestMarketIdAndClearData(stockInfo, 1006);
		}
    }

	@Override
	public void notifySelectPrice(String price) {
		// Called when a five-level row is picked; empty and "--" are ignored. setText runs the
		// price watcher, then the cursor moves to the end.
		if (price != null && !("".equals(price)) && !("--".equals(price))) {
			stockPrice.setText(price);
			stockPrice.requestFocus();
			Editable etext = stockPrice.getText();
			if (etext != null) {
				String strtext = etext.toString();
				if (strtext != null) {
					Selection.setSelection(etext, strtext.length());
				}
			}
		}
	}

	private void notifyByCodeFocus() {
		// 显示历史的搜索项
		if (controller.getSearchLogListAdapter().getCount() > 0) {
			((LinearLayout) this.findViewById(R.id.stock_search)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 判断价格是否合法
	 * 
	 * @param priceStr
	 * @return 0表示价格为空或债券价格不合法，2表示不符合要求，3表示合理
	 */
	private int isPriceRight(String priceStr, int decimals) {
		// Returns 3 for an accepted price, 2 for a rejected one on ordinary stocks, and 0 for
		// empty input or a rejected one while stockIsGZ is set. Examples: "10.5" → 3; "10."
		// matches neither pattern → 2, or 0 when stockIsGZ; "" → 0.
		int result = 0;
		if (priceStr != null && priceStr.length() > 0) {

			PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d+");
			// 判断输入的是否合法
			Matcher priceMatcher = PRICE_PATTERN.matcher(priceStr);
			Matcher decimalMatcher = PRICE_PATTERN2.matcher(priceStr);
			if (!stockIsGZ) {
				result = 3;
				if (!priceMatcher.matches() && !decimalMatcher.matches()) {
					result = 2;
				}
			} else {
				if (priceMatcher.matches() || decimalMatcher.matches()) {
					result = 3;
				} else {
					result = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 判断股票代码是否合法
	 * 
	 * @param stockcodeStr
	 * @return
	 */
	private boolean isStockcodeRight(String stockcodeStr) {
		// Only the length is checked, so any six characters pass.
		if (stockcodeStr == null || stockcodeStr.length() != 6) {
			return false;
		}
		return true;
	}

	/**
	 * 判断是不是数字
	 * 
	 * @param str 需要判断的字符串
	 * @return true 是数字 false 非数字
	 */
	public boolean isDigital(String str) {
		if (DIGITAL_PATTERN.matcher(str).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * 通过数量返回是否合法
	 * 
	 * @param volumnStr
	 * @return
	 */
	private boolean isVolumnRight(String volumnStr) {
		// Valid only when the mode's check returns 3.
		if (volumnStr == null) {
			return false;
		} else {
			if (isBuyState) {
				if (checkBuyVolumn(volumnStr) == 3) {
					return true;
				}
			} else {
				if (checkSellVolumn(volumnStr) == 3) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查买入数量，3表示合法
	 */
	private int checkBuyVolumn(String volumnStr) {
		// Returns 3 for a whole number without a leading zero and 0 otherwise: "500" → 3, "0" or
		// "1.5" → 0.
		if (isDigital(volumnStr)) {
			return 3;
		}
		return 0;
	}

	/**
	 * 检查卖出数量，3表示合法
	 */
	private int checkSellVolumn(String volumnStr) {
		// Same rule as checkBuyVolumn, applied to sell volumes.
		if (isDigital(volumnStr)) {
			return 3;
		}
		return 0;
	}

	/**
	 * Empty or null; "".equals(null) is false, so null reaches the second test.
	 */
	private boolean isNullStock(String str) {
		return "".equals(str) || str == null;
	}
	
	/**
	 * Checks the agreement dialog fields in order: the agreement number always, the seat when the
	 * type needs two fields and the seat is not hidden or when the other account is shown, the
	 * account when shown. Each failure toasts and leaves the dialog open; e.g. isTypeTwo with
	 * isHideCjqeXwh accepts an empty seat.
	 */
	private void clickDialogOkButton(String yuedinghao, String xiwei, String account, boolean isTypeTwo,
			boolean isShowOthorAccount, Dialog dialog) {

		if (dialog != null) {
			if ("".equals(yuedinghao)) {
				ToastUtil.makeText(getContext(), "请输入约定号", 2000, 0).show();
			} else {
				if ("".equals(xiwei) && (isTypeTwo && !isHideCjqeXwh || isShowOthorAccount)) {
					ToastUtil.makeText(getContext(), "请输入对方席位号", 2000, 0).show();
				} else {
					if ("".equals(account) && isShowOthorAccount) {
						ToastUtil.makeText(getContext(), "请输入对方股东账号", 2000, 0).show();
					} else {
						strYuedinghao = yuedinghao;
						strduifangXiwei = xiwei;
						strduiangAccount = account;
						// Posted so the row updates after this call; before overwriting, it
						// compares the shown seat and agreement number with the new ones, and any
						// change leaves agreement-order mode and re-enables price editing.
						post(new Runnable() {
							public void run() {
								if(!tvXiwei.getText().toString().equals(strduifangXiwei) || !tvYuedinghao.getText().toString().equals(strYuedinghao)){
									isFromYxd = false;//重新输入约定号。
									//重新请求可买。
									setPriceChangeEnable(true);
								}
								tvXiwei.setText(strduifangXiwei);
								tvYuedinghao.setText(strYuedinghao);
								tvZhanghao.setText(strduiangAccount);
							}
						});
					
						dialog.dismiss();
					}
				}
			}

		}
	}

	/**
	 * 根据返回的控件数据刷新界面
	 */
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
		// Replies carry each control as lines with the value on the second, e.g. "title\nABC"
		// gives "ABC". The min and max views are written twice: interest overwrites the min price
		// and full price the max price, so stockIsGZ ends as set by the last present among 36617
		// (false), 36657 (true), 36616 (false) and 36656 (true).
		if (null == ctrlStruct) {
			return;
		}

		// StockName
		strStockName = ctrlStruct.getCtrlContent(2103);
		
		if (strStockName != null) {
			String[] names = strStockName.split("\n");
			if (names.length > 1) {
				strStockName = names[1];
			}
			if (stockName != null) {
				stockName.setText(strStockName);
				// Appended only when the name and the second line of this control are both
				// non-empty.
				String strNameClone = ctrlStruct.getCtrlContent(HANGQING_STOCK_MARKET_STRATIFICATION);
				if (!TextUtils.isEmpty(strNameClone)) {
					String[] stratification = strNameClone.split("\n");
					if (stratification.length > 1) {
						strNameClone = stratification[1];
					}
					if (!TextUtils.isEmpty(strStockName) && !TextUtils.isEmpty(strNameClone) && !strNameClone.contains("\n")) {
						stockName.append(String.format(getResources().getString(R.string.gz_gpjj_market_stratification_format_str), strNameClone));
					}
				}
			}
		}
		
		// Decimals come from the code box: 2 for a prefix in stockCodeStart, 3 otherwise, and 3
		// when there is no box.
		int code_decimals;
		if (autoStockCode != null) {
			code_decimals = decimals(autoStockCode.getText().toString());
		} else {
			code_decimals = DEFAULT_PRICE_DECIMALS;
		}
		
		// 跌停价
		strMinPrice = ctrlStruct.getCtrlContent(36617);
		if (null != strMinPrice) {
			String[] temp = strMinPrice.split("\n");
			if (temp.length > 1) {
				strMinPrice = displayPrice(temp[1], code_decimals);
			}
			if (viewMinPrice != null) {
				stockIsGZ = false;
				viewMinTitle.setText("跌停");
				viewMinPrice.setText(strMinPrice);
			}
		}

		strInterest = ctrlStruct.getCtrlContent(36657); // 利息
		if (null != strInterest) {
			String[] temp = strInterest.split("\n");
			if (temp.length > 1) {
				strInterest = temp[1];
			}
			if (null != viewMinPrice) {
				stockIsGZ = true;
				int redcolor = ThemeManager.getColor(getContext(), R.color.new_red);
				viewMinPrice.setTextColor(redcolor);
				viewMinTitle.setText("利息");
				viewMinPrice.setText(strInterest);
			}
		}

		// 涨停价
		strMaxPrice = ctrlStruct.getCtrlContent(36616);
		if (null != strMaxPrice) {
			String[] temp = strMaxPrice.split("\n");
			if (temp.length > 1) {
				strMaxPrice = displayPrice(temp[1], code_decimals);
			}
			if (null != viewMaxPrice) {
				stockIsGZ = false;
				viewMaxTitle.setText("涨停");
				viewMaxPrice.setText(strMaxPrice);
			}
		}
		// Receives the formatted limit prices before the full price can overwrite the max view.
		if (priceLimitView != null) {
			priceLimitView.setLimit(strMaxPrice, strMinPrice);
		}
		strFullPrice = ctrlStruct.getCtrlContent(36656);
		if (null != strFullPrice) {
			String[] temp = strFullPrice.split("\n");
			if (temp.length > 1) {
				strFullPrice = temp[1];
			}
			if (null != viewMaxPrice) {
				stockIsGZ = true;
				viewMaxTitle.setText("全价");
				viewMaxPrice.setText(strFullPrice);
			}
		}

		// 判断显示格式 可卖： 股/可买：股
		if (!isBuyState) {
			// Sell reply: two lines give the value and "股", three lines take the unit from the
			// third, one line shows "0" and "股". Example "title\n300\nX" shows "可卖300X"; with
			// wjstype 0 the unit becomes "份".
			strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36620);
			if (null != strMaxAvailableBuyValue) {
				String temp[] = strMaxAvailableBuyValue.split("\n");
				if (temp.length > 1 && temp.length <= 2) {
					strMaxAvailableBuyValue = temp[1];
					strUnit = "股";
				} else if (temp.length > 2) {
					strMaxAvailableBuyValue = temp[1];
					strUnit = temp[2];
				} else {
					strMaxAvailableBuyValue = "0";
					strUnit = "股";

				}
				if (null != couldbuy) {
					if (wjstype == 0) {
						strUnit = "份";
						couldbuy.setText("可卖" + strMaxAvailableBuyValue + strUnit);
						couldbuy.setVisibility(View.VISIBLE);
					} else {
						couldbuy.setText("可卖" + strMaxAvailableBuyValue + strUnit);
						couldbuy.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// Buy reply: three lines give value and unit, two lines value and "股", and one line
			// keeps the whole content as the value, e.g. "500" shows "可买500股".
			strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36614);
			if (null != strMaxAvailableBuyValue) {
				String[] temp = strMaxAvailableBuyValue.split("\n");
				if (temp.length > 2) {
					strMaxAvailableBuyValue = temp[1];
					strUnit = temp[2];
				} else {
					if (temp.length > 1) {
						strMaxAvailableBuyValue = temp[1];
					}
					strUnit = "股";
				}
				if (null != couldbuy) {

					couldbuy.setText("可买" + strMaxAvailableBuyValue + strUnit);
					couldbuy.setVisibility(View.VISIBLE);
				}
			}
		}

		// An agreement-order volume above the available amount is cut to it, e.g. "5000" with
		// "3000" available becomes "3000"; a one-character volume or a value that fails to parse
		// is left as is.
		if (isFromYxd) {
			String v = stockVolume.getText().toString();
			if (v.length() > 1) {
				try {
					if (Integer.parseInt(v) > Integer.parseInt(strMaxAvailableBuyValue)) {
						stockVolume.setText(strMaxAvailableBuyValue);
					}
				} catch (Exception e) {
				}
			}

		}
		
		// 转入方式
		if(isNotFromZrfsChange){
			// Read only when the query did not come from a spinner change, so a user's pick is not
			// overwritten; the flag is set back to true right after.
			strzrfs = ctrlStruct.getCtrlContent(35329);
			if (null != strzrfs) {
				String[] temp = strzrfs.split("\n");
				if (temp.length > 1) {
					strzrfs = temp[1];
				}
				// Re-notifies the quote view's data listeners, this view among them since init
				// registered it, so refreshZRFSData runs again with the new strzrfs.
				if(stockWDMMView!= null){
					stockWDMMView.reNotifyStockWDMMDataChangeListenerList();
				}
				// Posted so the transfer-mode text and declaration list change after the current
				// message; setSbValue picks the list for this mode.
				post(new Runnable() {
		            public void run() {
		        		if(zfrsTv != null){
				      		zfrsTv.setText(strzrfs);
				    		setSbValue(strzrfs);
		        		}
		            }
		        }); 
			}
		}
		isNotFromZrfsChange = true; 
		String strIsYxg = ctrlStruct.getCtrlContent(35335);
		if(strIsYxg == null || "".equals(strIsYxg)|| "fyxg".equals(strIsYxg) ){
			isYxg = false;
		}else{
			isYxg = true;
		}
		
		//协议转让的Tip
		String strTip = ctrlStruct.getCtrlContent(35336);
		if(strTip != null && (!"".equals(strTip))){
			tvXyzrTip.setText(strTip);
		}
		
		if(showTpTip){
			showAlertDialogMessage(ctrlStruct.getCtrlContent(35337));
			showTpTip = false;
		}
		
		// 最新价
		String strNewPrice = ctrlStruct.getCtrlContent(2127);
		//不是约定单带过来的，用最新价填充价格框
		if (!isFromYxd && strNewPrice != null) {
			// Outside agreement-order mode the latest price replaces the price box.
			// isPriceChangeFormHQQuery is set first so the watcher's buy-side query skips this
			// change; wjstype 0 cuts the price to two decimals.
			String[] temp = strNewPrice.split("\n");
			if (temp.length > 1) {
				String price = displayPrice(temp[1], code_decimals);
				strNewPrice = wjstype == 0 ? displayPrice(price, 2) : price;
				if (null != stockPrice) {
					isPriceChangeFormHQQuery = true;
					stockPrice.setText(strNewPrice);
				}
			}
			// The +/- step then follows the decimals of the filled price, or of the existing price
			// text when no price was filled.
			setAddAndSubButtonText(strNewPrice);
		}else{
			setAddAndSubButtonText(stockPrice.getText().toString());
		}
		
		// Newlines are removed; the account view is shown for non-empty text and hidden when only
		// newlines came back, and left alone when the control is absent.
		String zhanghao = ctrlStruct.getCtrlContent(45338);
		if(!TextUtils.isEmpty(zhanghao)){
			zhanghao = zhanghao.replace("\n", "");
			if(zhanghao.length()>0){
				tvAccount.setText(zhanghao);
				if(tvAccount.getVisibility() == View.GONE){
					tvAccount.setVisibility(View.VISIBLE);
				}
			}else{
				if(tvAccount.getVisibility() == View.VISIBLE){
					tvAccount.setVisibility(View.GONE);
				}
			}
			
		}
	}

	/**
	 * Set before setCtrlStruct writes the price; PriceChangeRequestClient.request clears it and
	 * skips that one query.
	 */
	public boolean isPriceChangeFormHQQuery;

	/**
	 * Created in initSoftKeyBoard and released in onRemove; the agreement dialog adds its fields
	 * to it and swaps its listener while open.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;

	/**
	 * Main keyboard listener, restored when the agreement dialog closes.
	 */
	public HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mHexinEditAndSoftKeyboardListener;
	
	/**
	 * 五档隐藏时（搜索状态）恢复正常页面，返回是否处理了该事件
	 */
	private boolean setCtrlVisibility(boolean isShowAnimation) {
		// Only acts in search mode, which is marked by the quote view being GONE; returns true
		// when it restored the page.
		boolean isEventFilter = false;
		if (stockWDMMView.getVisibility() == View.GONE) {
			shrinkAET();
			hiddenListView(isShowAnimation);
			
			isEventFilter = true;
		}
		return isEventFilter;
	}
	
	public void clearStockInfo(boolean isRequest){
		String code = autoStockCode.getText().toString();
		// A code that is not six characters clears the form, stops realtime data and hides the
		// extended info; a full code is queried again with an empty market when isRequest is true.
		if (TextUtils.isEmpty(code)||code.length() != 6) {
			clear(true, false);
			if (stockWDMMView != null) {
				stockWDMMView.requestStopRealTimeData();
			}
			clearWDMMView();
			stockInfo = null;
			if (vgGPJJContainer != null) {
				vgGPJJContainer.setVisibility(View.GONE);
			}
		} else {
			if(isRequest){
				handleCode(code, "", HANDLER_SET_EDIT_CODE_FROM_LIST);
			}
		}
	}
	
	/**
	 * Used after back: an incomplete code clears the page, a full code is queried again.
	 */
	public void handleAutoCodeBack() {
		clearStockInfo(true);
	}
	
	/**
	 * 按每行三项显示扩展信息
	 */
	private void createTableItem(ArrayList<String> extendDatas) {
		// The container is always emptied first; a null or empty list stops there and leaves its
		// visibility as it was.
		if (vgGPJJContainer != null) {
			vgGPJJContainer.removeAllViews();
		}
		if (extendDatas == null || vgGPJJContainer == null || extendDatas.size() == 0) {
			return;
		}

		vgGPJJContainer.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rowLp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);

		LinearLayout rowLayout;
		TextView tv;

		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		tvLp.weight = 1;

		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int size = getResources().getDimensionPixelSize(R.dimen.weituo_font_size_smaller);

		// Three cells per row, the last row padded with blank cells. Example: 7 items give rows of
		// 3, 3, and 1 item plus 2 blanks; 6 items give two full rows.
		for (int i = 0; i < extendDatas.size();) {
			rowLayout = new LinearLayout(getContext());
			int itemCount = 0;
			for (int col = 0; col < 3; col++) {
				if (i < extendDatas.size()) {
					tv = new TextView(getContext());
					tv.setText(extendDatas.get(i++));
					tv.setTextColor(color);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					rowLayout.addView(tv, tvLp);
					itemCount += 1;
				} else {
					if (itemCount > 0) {
						rowLayout.addView(new TextView(getContext()), tvLp);
						itemCount += 1;
					} else {
						break;
					}
				}
			}
			if (itemCount > 0) {
				vgGPJJContainer.addView(rowLayout, rowLp);
			}
		}
	}
	
	/**
	 * 清空界面的显示 输入框，股票名称，涨跌停价等
	 */
	public void clear(boolean clearCodeInput, boolean isClearMaiyiMai) {
		// 股票名称
		if(wjstype==0){
			stockName.setText("");
		}else{
			stockName.setText("股票名称");
		}
		strzrfs = null;
		
		if (price_is_adapter == 10000) {
			resetPriceAddOrSubAdapterText();
		}
		
		viewMinTitle.setText("跌停价");
		viewMaxTitle.setText("涨停价");
		viewMinPrice.setText("");
		viewMaxPrice.setText("");
		tvAccount.setText("");
		
		strMinPrice = null;
		strMaxPrice = null;
		if (priceLimitView != null) {
			priceLimitView.clearLimit();
		}
		// 控件的显示
		couldbuy.setVisibility(View.INVISIBLE);
		couldbuy_volumn.setVisibility(View.INVISIBLE);
		if (clearCodeInput) {
			autoStockCode.setText(null);
		}
		stockPrice.setText(null);
		stockVolume.setText(null);
		
		// With isClearMaiyiMai false the declaration type, transfer mode, agreement data and
		// isFromYxd are all reset. With true they are kept and only the three agreement text views
		// are emptied, which HANDLER_SET_EDIT_CODE then refills.
		if(!isClearMaiyiMai){
			//转入方式
			zfrsTv.setText(null);
			//对方席位号
			tvXiwei.setText(null);
			//约定号
			tvYuedinghao.setText(null);
			//对方股东账号
			tvZhanghao.setText(null);	
			//申报类型
			sbValue = sbValueDefault;
			updateSpinner(sbTypeLayout, sbValue, 0);
			layoutGzInfo.setVisibility(View.GONE);
			tvXyzrTip.setVisibility(View.GONE);

			
			isShowGzInfo = false;
			strYuedinghao ="";
			strduifangXiwei = "";
			strduiangAccount = "";
			isFromYxd = false;
		}else{
			tvXiwei.setText("");
			tvYuedinghao.setText("");
			tvZhanghao.setText("");
			
		}
	
		if (vgGPJJContainer != null) {
			vgGPJJContainer.setVisibility(View.GONE);
		}
		
		// Block trading keeps the agreement row with seat and account shown after any clear.
		if(isBlockTrading){
			layoutGzInfo.setVisibility(View.VISIBLE);
			tvZhanghao.setVisibility(View.VISIBLE);
			tvXiwei.setVisibility(View.VISIBLE);
			isShowGzInfo = true;
		}
			
		clearFocus();
		// Also drops the stock held by the runtime data manager.
		RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
		if (manager != null) {
			manager.setTransStock(null);
		}
	}
	
	/**
	 * 清空五档买卖盘
	 */
	private void clearWDMMView() {
		stockWDMMView.clearData();
	}
	
	@Override
	public void onClick(View v) {
		// Created for every click but only used by the buy/sell branch.
		ErrorInfo errorInfo = new ErrorInfo();
		Message msg = Message.obtain();
		if (v == buyOrSaleButton) {// 买入卖出
			hideSoftKeyboard();
			String stockCode = autoStockCode.getText().toString();
			// An empty code posts error id 0; otherwise the code is stored in the runtime data
			// manager and getRequestStock validates and builds the order.
			if (stockCode == null || ("".equals(stockCode))) {
				ErrorInfo.setErrorId(errorInfo, 0);
				ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.stock_input_first));
				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = errorInfo;
				handler.sendMessage(msg);
				return;
			} else {
				if (isBuyState) {
					RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
					if (manager != null) {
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
			}
		}

		// Subtracts the step but keeps the old value if the result is not above zero, then formats
		// with as many decimals as the step. Example: "0.01" minus 0.01 is 0, so "0.01" is written
		// back; "10.50" minus 0.01 gives "10.49".
		if (v == content_price_sub) {
			String valueString = stockPrice.getText().toString();
			if (StringUtils4.isNumber(valueString)) {
				stockPrice.requestFocus();
				double temp = Double.parseDouble(valueString);
				double valueNumberTemp = temp - subValue;
				if (valueNumberTemp > 0) {
					temp = valueNumberTemp;
				}
				String head = getDecimalFormat("" + subValue).format(temp);

				// 超过价格框最大长度则不赋值
				if (head.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
					return;
				}
				stockPrice.setText(head);
				// 调整光标位置
				Editable etext = stockPrice.getText();
				if (etext != null) {
					String strtext = etext.toString();
					if (strtext != null) {
						Selection.setSelection(etext, strtext.length());
					}
				}
			}

		} else if (v == content_price_add) {
			// Adds the step with the same formatting and length limit; e.g. step 0.001 on "8.123"
			// uses getDecimalFormat("0.001") with three decimals and writes "8.124".
			String valueString = stockPrice.getText().toString();
			if (StringUtils4.isNumber(valueString)) {
				stockPrice.requestFocus();
				double temp = Double.parseDouble(valueString);
				temp += subValue;
				String head = getDecimalFormat("" + subValue).format(temp);

				if (head.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
					return;
				}

				stockPrice.setText(head);

				// 调整光标位置
				Editable etext = stockPrice.getText();
				if (etext != null) {
					String strtext = etext.toString();
					if (strtext != null) {
						Selection.setSelection(etext, strtext.length());
					}
				}
			}

		} else if (v == sbTypeLayout){
			// Type 1 makes onHexinSpinnerItemClick treat the pick as a declaration type.
			showPopWindow(sbTypeLayout,  sbValue, 1);
		} else if (v == layoutGzInfo){
			showDialogInfoGz();
		} else if (v == btnYxd) {
			// Clears isInit so init runs again on the next onForeground, resets the declaration
			// type and opens frame 3304 with frame id 3301 for buy or 3302 for sell; the result
			// comes back through parseRuntimeParam as an EQGZStockInfo.
			isInit = false;
			//点击约定单时，申报类型恢复为默认
			updateSpinner(sbTypeLayout, sbValueDefault, 0);
			String FrameId = null;
			if(isBuyState){
				FrameId = "3301";
			}else{
				FrameId = "3302";
			}
			EQAction gotoAction = new EQGotoFrameAction(0, 3304);
			isTakeZqdm = MiddlewareProxy.getFunctionManager().getFunctionValue("zxqygz_xyd_zqdm", 0);// 检查是否携带证券代码
			if(isTakeZqdm == 0){
				gotoAction.setParam(new EQGotoParam(0, FrameId));
				
			}else{
				String stockCode = autoStockCode.getText().toString();
				EQGZStockInfo eqg = new EQGZStockInfo(FrameId, stockCode);
				gotoAction.setParam(new EQGotoParam(0, eqg));
				
			}
			MiddlewareProxy.executorAction(gotoAction);
		}else if(v == viewMinPrice || v == viewMaxPrice){
			// Tapping a limit title or value copies it into the price only when the limit view
			// holds limits, which needs mZdtjsType 0.
			if(priceLimitView != null && priceLimitView.isHasLimit()){
				stockPrice.setText(((TextView)v).getText());
				stockPrice.clearFocus();
			}
		
		}else if(v == viewMinTitle){
			if(priceLimitView != null && priceLimitView.isHasLimit()){
				stockPrice.setText(viewMinPrice.getText());
				stockPrice.clearFocus();
			}
		}else if(v == viewMaxTitle){
			if(priceLimitView != null && priceLimitView.isHasLimit()){
				stockPrice.setText(viewMaxPrice.getText());
				stockPrice.clearFocus();
			}
		}
	}

	private void showPopWindow(View v, String[] arrItems, int type) {
		if (arrItems != null && arrItems.length > 0) {
			hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
					R.layout.component_weituo_spinner_expand_list,null);
			hexinSpinnerExpandView.setAdapter(getContext(), arrItems, type, this);
			
			popupWindow = new PopupWindow(v);
			float leftX = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
			float topY = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
			// The popup is wider than the anchor by twice the left margin and is shifted left by
			// that margin and up by the top margin, so it sits centred over the spinner.
			popupWindow.setWidth(v.getWidth() + (int)(2*leftX)); // 设置popupwindow的宽度
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow
					.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(v,-(int)leftX, -(int)topY);
			// Dismissal clears the expand view's data and drops it, so each open builds a new one.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if(null!=hexinSpinnerExpandView){
						hexinSpinnerExpandView.clearData();
						hexinSpinnerExpandView = null;
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Set for every pick so the next reply shows control 35337 once.
		showTpTip = true;
		EQBasicStockInfo stock = null;
		// History and position rows come from listView; anything else comes from the code box
		// dropdown and is also saved to history and the stock database. Position rows are built
		// from name and code only.
		if (parent == listView) {
			if(isBuyState){
				if (controller.getSearchLogListAdapter() == null){ 
					return;
				}
				stock = EQBasicStockInfo.converter(controller.getSearchLogListAdapter().getItem(position));
				saveCodeToSeachLog(stock);
			}else{
				if (controller.getPositionsAdapter() == null) {
					return;
				}
				PositionItem item = controller.getPositionsAdapter().getItem(position);
				stock = new EQBasicStockInfo(item.stockName, item.stockCode);
			}
		} else { // 股票搜索点击
			if (controller.getSearchLogListAdapter() == null){
				return;
			}
			StockListItem item = controller.getStockListAdapter().getItem(position);
			stock = EQBasicStockInfo.converter(item);
			saveCodeToSeachLog(stock);
			MiddlewareProxy.updateStockInfoToDb(stock);
		}
		// An empty market means a lookup first; the answer reaches handleCode through MyUIHandler.
		if(TextUtils.isEmpty(stock.mMarket)){
			requestMarketIdAndClearData(stock, 1006);
		}else{
			handleCode(stock.mStockCode, stock.mMarket, HANDLER_SET_EDIT_CODE_FROM_LIST);
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == listView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		// Returns false so the list still scrolls after the keyboard is hidden.
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		
		// Any reply re-enables price editing unless an agreement order has locked it.
		if(!isFromYxd){
			setPriceChangeEnable(true);
		}
		
		if (stuff instanceof StuffCtrlStruct) {
			// The success flag is set even in background, but views are not updated until the view
			// is in the foreground again.
			isStockInfoRequestSuccessful = true;
			if(isInBackground){
				return;
			}
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
			Message msg = Message.obtain();
			msg.what = HANDLER_CTRL_UPDATE;
			msg.obj = ctrlStruct;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} else if (stuff instanceof StuffTextStruct) {
			StuffTextStruct textStuff = (StuffTextStruct) stuff;
			int pageId = textStuff.getId();
			Message msg = Message.obtain();
			switch (pageId) {
			case TUISHI_BACK_TEXT_ID:// 弹出风险提示页面
				msg.what = HANDLER_SHOW_ALERTDIALOG;
				msg.obj = textStuff;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				break;
			// Page 3005 shows the message and then clears the quote and the whole form, code
			// included.
			case 3005:
				msg.what = HANDLER_SHOW_ALERTDIALOG_MESSAGE;
				msg.obj = textStuff;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				post(new Runnable() {
					
					@Override
					public void run() {
						stockWDMMView.requestStopRealTimeData();
						clearWDMMView();
						clear(true, false);	
					}
				});
				
				break;
			default:
				msg.what = HANDLER_TEXT_UPDATE;
				msg.obj = textStuff;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				break;
			}
		} else if (stuff instanceof StuffTableStruct) {
			// Table replies are position lists, loaded by HANDLER_TABLE_UPDATE.
			StuffTableStruct tableStuff = (StuffTableStruct) stuff;
			Message msg = Message.obtain();
			msg.what = HANDLER_TABLE_UPDATE;
			msg.obj = tableStuff;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
		
	}

	/**
	 * False only between a declaration-type pick and the next setCtrlStruct; while false,
	 * getRequestEdit sends the declaration type and setCtrlStruct leaves the transfer mode alone.
	 */
	public boolean isNotFromZrfsChange;
	
	/**
	 * 请求当前输入代码的五档数据及股票信息
	 */
	@Override
	public void request() {

		// A missing login leads to the login frame. In agreement-order mode nothing is sent here;
		// otherwise a six-character code restarts the quote and, unless returning from background
		// after a successful query, reposts the code.
		RuntimeDataManager runDM = MiddlewareProxy.getmRuntimeDataManager();
		if (null != runDM && !(runDM.isLoginState())) {
			gotoWeituoLoginFirst();
			return;
		}

		if(!isFromYxd && autoStockCode != null){
			String stockValue = autoStockCode.getText().toString();
			if (stockValue.length() != 6) {
				return;
			}
			stockInfo = new EQBasicStockInfo(null, stockValue);
			this.stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
			if (isFromBackground && isStockInfoRequestSuccessful) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = HANDLER_SET_EDIT_CODE;
			msg.obj = stockInfo.mStockCode;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 更新spinner内容
	 * @param layout
	 * @param data
	 */
	private void updateSpinner(final RelativeLayout layout,final  String[] data, final int position) {
		
		// Posted, so the text changes after current work; every update also hides the gzinfo tip,
		// which onHexinSpinnerItemClick shows again only for that type. position must be within
		// data.
		if (data != null) {
			post(new Runnable() {
				@Override
				public void run() {
					tvXyzrTip.setVisibility(View.GONE);
					if (data != null && data.length > 0) {
						TextView textView = (TextView) layout
								.findViewById(R.id.spinner_view);
						textView.setText(data[position]);
					}
				}
			});
			
		}
		
	}

	/**
	 * 显示危险提示窗口
	 * 
	 * @param stuffStruct
	 */
	private void showAlertDialog(StuffTextStruct stuffStruct) {
		// Continue sends TUISHI_CONFRIM_PAGEID on frame 2617 with an empty body; cancel only
		// closes.
		if (null == stuffStruct) {
			return;
		}
		String content = stuffStruct.getContent();
		if (content == null) {
			return;
		}
		
		String title = getResources().getString(R.string.danger_prompt);
		String strContinue = getResources().getString(R.string.continue_buy);
		String strCancel = getResources().getString(R.string.button_cancel);
		final HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, (CharSequence) content,
						strCancel, strContinue);
		Button bt_ok = (Button) dialog.findViewById(R.id.ok_btn);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, getInstanceId(), "");
				if (null != dialog) {
					dialog.dismiss();
				}
			}
		});
		Button bt_cancel = (Button) dialog.findViewById(R.id.cancel_btn);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void showAlertDialogMessage(StuffTextStruct stuffStruct) {
		if (null == stuffStruct) {
			return;
		}
		showAlertDialogMessage(stuffStruct.getContent());
	}

	/**
	 * Builds the agreement dialog by the declaration type's text: a type containing zr_show_three
	 * or zr_show_gzinfo, or block trading, shows all three fields; a zr_show_two type hides the
	 * account and may hide the seat; others hide the account. Stored values prefill the fields.
	 */
	private void showDialogInfoGz() {
		hideSoftKeyboard();
		Resources rs = getResources();
		int darkcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lightcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int editetbg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		
		View  contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_zxqyzr_gzinfo_dailog, null);
		final EditText etOne = (EditText)contentView.findViewById(R.id.yuedinghao_et);
		final EditText etTwo = (EditText)contentView.findViewById(R.id.duifangxiwei_et);
		final EditText etThree = (EditText)contentView.findViewById(R.id.duizhagn_account_et);
		etOne.setTextColor(darkcolor);
		etOne.setHintTextColor(lightcolor);
		etOne.setBackgroundResource(editetbg);
		etTwo.setTextColor(darkcolor);
		etTwo.setHintTextColor(lightcolor);
		etTwo.setBackgroundResource(editetbg);
		etThree.setTextColor(darkcolor);
		etThree.setHintTextColor(lightcolor);
		etThree.setBackgroundResource(editetbg);
		
		((TextView)contentView.findViewById(R.id.yuedinghao_text)).setTextColor(darkcolor);
		((TextView)contentView.findViewById(R.id.duifangxiwei_text)).setTextColor(darkcolor);
		((TextView)contentView.findViewById(R.id.duizhagn_account_text)).setTextColor(darkcolor);
		
			
		String doubleSureToastMobileBuy = getResources().getString(
				R.string.zr_show_three);
		String doubleSureToastBuy = getResources().getString(
				R.string.zr_show_two);
		String zrShowGzInfo = getResources().getString(
				R.string.zr_show_gzinfo);
		
		String sbType = ((TextView)sbTypeLayout.findViewById(R.id.spinner_view)).getText().toString();
		boolean isTypeTwo = false;
		boolean isShowOthorAccount = false;
		final int[] length = getResources().getIntArray(R.array.zxqygz_ydh_xwh_gdzh_length);
		final LinearLayout llAccount = (LinearLayout)contentView.findViewById(R.id.dialog_account);
		final LinearLayout llxiwei = (LinearLayout)contentView.findViewById(R.id.dialog_xwh);
		if (sbType.contains(doubleSureToastMobileBuy) || isBlockTrading || sbType.contains(zrShowGzInfo)) {
			llAccount.setVisibility(View.VISIBLE);
			etThree.setText("");
			isShowOthorAccount = true;
			if(isLimitXwyAndZh){
				etTwo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[1]) });
				etThree.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[2])});
				etOne.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[0]) });
			}
		} else if (sbType.contains(doubleSureToastBuy)) {
			// When QsInfoManager's qsId is "23", the two-field type opens no dialog.
			if("23".equals(QsInfoManager.getInstance().qsId)){
				return;
			}
			
			if(isHideCjqeXwh){
				llxiwei.setVisibility(View.GONE);
			}
			llAccount.setVisibility(View.GONE);
			isTypeTwo = true;
			if(isLimitXwyAndZh){
				etTwo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[1]) });
				etThree.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[2])});
				etOne.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length[0]) });
			}
		
		}else{
			llAccount.setVisibility(View.GONE);
			etThree.setText("");
		}
		
		etOne.setText(strYuedinghao);
		if(!TextUtils.isEmpty(strYuedinghao)){
			etOne.setSelection(strYuedinghao.length());
		}
		etTwo.setText(strduifangXiwei);
		if(!TextUtils.isEmpty(strduifangXiwei)){
			etTwo.setSelection(strduifangXiwei.length());
		}
		etThree.setText(strduiangAccount);
		if(!TextUtils.isEmpty(strduiangAccount)){
			etThree.setSelection(strduiangAccount.length());
		}
		HexinDialog dialog = DialogFactory.createViewDialog(getContext(),
				rs.getString(R.string.zr_gz_info), contentView, rs.getString(R.string.button_cancel),
				rs.getString(R.string.button_ok), false);
		final boolean isTypeTwoFinal = isTypeTwo;
		final boolean isShowOthorAccountFinal = isShowOthorAccount;
		final Dialog dialogFinal = dialog;

		// The three fields use the shared custom keyboard with edit type 7, and the IME labels
		// below mark the last visible field with OK.
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etOne, 7);
		mSoftKeyboard.addEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(etTwo, 7);
		mSoftKeyboard.addEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(etThree, 7);
		mSoftKeyboard.addEditState(editState);
		
		if(llAccount.getVisibility() == View.VISIBLE && llxiwei.getVisibility() == View.VISIBLE){
			etOne.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			etOne.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
			etTwo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			etTwo.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
			etThree.setImeOptions(EditorInfo.IME_ACTION_DONE);
			etThree.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);
		}else if(llAccount.getVisibility() != View.VISIBLE && llxiwei.getVisibility() == View.VISIBLE){
			etOne.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			etOne.setImeActionLabel("", EditorInfo.IME_ACTION_NEXT);
			etTwo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			etTwo.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);
		}else if(llAccount.getVisibility() != View.VISIBLE && llxiwei.getVisibility() != View.VISIBLE){
			etOne.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			etOne.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);
		}

		// Enter moves to the next visible field and submits from the last, matching the IME labels
		// set above.
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			
			@Override
			public void onHexinImeAction(int actionId, View v) {

				if(llAccount.getVisibility() != View.VISIBLE && llxiwei.getVisibility() != View.VISIBLE){
					clickDialogOkButton(etOne.getText().toString(),
							etTwo.getText().toString(),
							etThree.getText().toString(),
							isTypeTwoFinal,
							isShowOthorAccountFinal,
							dialogFinal);
					
				}else if(llAccount.getVisibility() != View.VISIBLE && llxiwei.getVisibility() == View.VISIBLE){
					if(v== etOne){
						etTwo.requestFocus();
					}else{
						clickDialogOkButton(etOne.getText().toString(),
								etTwo.getText().toString(),
								etThree.getText().toString(),
								isTypeTwoFinal,
								isShowOthorAccountFinal,
								dialogFinal);
					}
					
				}else if(llAccount.getVisibility() == View.VISIBLE && llxiwei.getVisibility() == View.VISIBLE){
					if(v== etOne){
						etTwo.requestFocus();
					}else if(v == etTwo){
						etThree.requestFocus();
					}else if(v==etThree){
						clickDialogOkButton(etOne.getText().toString(),
							etTwo.getText().toString(),
							etThree.getText().toString(),
							isTypeTwoFinal,
							isShowOthorAccountFinal,
							dialogFinal);
					}
					
				}
				
				
			}
		};
		mSoftKeyboard.setHexinListener(keyboardListener);
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickDialogOkButton(etOne.getText().toString(),
								etTwo.getText().toString(),
								etThree.getText().toString(),
								isTypeTwoFinal,
								isShowOthorAccountFinal,
								dialogFinal);
						
					}

				});
		
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogFinal.dismiss();
					}
				});
		// Closing in any way hides the keyboard and gives its listener back to
		// mHexinEditAndSoftKeyboardListener, so initSoftKeyBoard must have run first.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				hideSoftKeyboard();
				mSoftKeyboard.setHexinListener(mHexinEditAndSoftKeyboardListener);
			}
		});
		HexinUtils.adjustHXKeyBoard(dialogFinal);//适配键盘
		
		dialog.show();
	}
	
	private void showAlertDialogMessage(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}

		String title = getResources().getString(R.string.system_info);
		String strOk = getResources().getString(R.string.button_ok);

		final HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), title, text, strOk);
		Button bt_ok = (Button) dialog.findViewById(R.id.ok_btn);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != dialog) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 将信息添加到记录表中
	 */
	private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
		if (stockInfo == null) {
			return;
		}
		// Refreshes history after the insert so the list shows the new entry.
		HXStorageService.insertLog(stockInfo);
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
	}
	
	/**
	 * Re-points the quote view to the new stock even when stockCode is null; only the message is
	 * skipped then. type decides how MyUIHandler clears and fills the form.
	 */
	private void handleCode(String stockCode, String market, int type) {
		hideSoftKeyboard();
		stockInfo = new EQBasicStockInfo(null, stockCode, market);
		if(stockWDMMView!=null){
			stockWDMMView.clearData();
			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
		}
		
		if(stockCode == null || handler == null ){
			return;
		}
		Message message = Message.obtain();
		message.what = type;
		message.obj = stockCode;
		handler.sendMessage(message);

	}
	
	@Override
	public void onForeground() {
		// init runs first because initTheme and the calls after it use the bound views.
		init();
		initTheme();
		controller.resume();
		isInBackground = false;
		updataWeiTuoChiCangStockList();
		// Every return to the foreground leaves search mode.
		hiddenListView(false);
		clearFocus();
		initSoftKeyBoard();
	}
	
	private void initSoftKeyBoard() {
		// A keyboard is reused while it still has all its listeners; otherwise a new one gets the
		// code, price and volume boxes (edit types 0, 2, 3) and is registered with the current
		// page.
		if(mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()){
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
			
			HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
			mSoftKeyboard.addEditState(editState);
			editState = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
			mSoftKeyboard.addEditState(editState);
			editState = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
			mSoftKeyboard.addEditState(editState);
			
			mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
			mHexinEditAndSoftKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
				
				@Override
				public void onHexinSpecialKey(int keyCode, View v, int[] extraData) {
					
					
				}
				
				@Override
				public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
					return handleOnKeyEvent(v, keyCode, event);
				}
				
				@Override
				public void onHexinImeAction(int actionId, View v) {
					handleOnImeActionEvent(actionId, v);
				}
				
				@Override
				public void onHexinFocusChange(View v, boolean hasFocus) {
					handleOnFocusChangeEvent(v, hasFocus);
				}
				
				@Override
				public void onHexinClick(View v) {
					// Tapping the code box enters search mode.
					if(v instanceof EditText && v == autoStockCode){
						stretchAET();
						displayListView();
					}
				}
			};
			mSoftKeyboard.setHexinListener(mHexinEditAndSoftKeyboardListener);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}
	}


	private boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled; back hides the keyboard and, when the code box was
		// being edited, leaves search mode and re-queries or clears through handleAutoCodeBack,
		// returning whether search mode was left.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		boolean result = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mSoftKeyboard != null){
				result = mSoftKeyboard.hide();
				if(mSoftKeyboard.getCurrentEditView() == autoStockCode){
					result = setCtrlVisibility(false);
					handleAutoCodeBack();
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean hideSoftKeyboard() {
		boolean res = false;
		if(mSoftKeyboard != null){
			res = mSoftKeyboard.hide();
		}
		return res;
	}

	/**
	 * isFromBackground, cleared on inflate and remove, lets request() skip reposting the code;
	 * isInBackground stops receive from updating views.
	 */
	public boolean isFromBackground;
	public boolean isInBackground = false;
	
	@Override
	public void onBackground() {
		// clearStockInfo(false) at the end clears an incomplete code without sending a query.
		isInBackground = true;
		isFromBackground = true;
		controller.pause();
		setCtrlVisibility(false);
		if(mSoftKeyboard != null){
			mSoftKeyboard.hideKeyboard();
		}
		stockWDMMView.requestStopRealTimeData();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		clearStockInfo(false);
	}
	
	@Override
	public void onRemove() {
		isFromBackground = false;
		controller.pause();
		
		if (mSoftKeyboard != null) {
			mSoftKeyboard.release();
			mSoftKeyboard = null;
		}
		
		if (stockWDMMView != null) {
			stockWDMMView.onRemove();
			stockWDMMView.removeStockWDMMSelectChangeListner(this);
			stockWDMMView.setStockWDMMDataChangeListener(null, null);
			stockWDMMView = null;
		}
		// Releases the registry entry, the delayed client and its task, listeners on the quote and
		// holdings views, and the handler, which receive then checks.
		InstanceRegistry.unregister(this);
		if(client != null){
			client.onRemove();
			client = null;
		}
		
		if (weiTuoChicangStockList != null) {
			weiTuoChicangStockList.onRemove();
			weiTuoChicangStockList.removeItemClickStockSelectListner(this);
			weiTuoChicangStockList = null;
		}
		stockInfo = null;
		hiddenAnimation = null;
		handler = null;
	}

	@Override
	public void onStockWDMMDataChange(String para, int[] fieldialogId, String[] fieldialogValue, int[] decimialgIds) {
		refreshZRFSData(para, fieldialogId, fieldialogValue);
	}
	
	/**
	 * 刷新转入转出数据
	 */
	private void refreshZRFSData(String data, int[] idArr, String[] strArr) {
		// Needs a code, at least one id and the container. strArr follows the order of
		// stock_transfer_extend_ids: index 11 is the fallback for strzrfs and index 14 onward fill
		// the format arrays.
		if (!TextUtils.isEmpty(data) && (idArr != null) && (idArr.length >= 1) && (vgGPJJContainer != null)) {
			String qz = getDefaultValue(strArr, 0, "");
			String backEndAmountPaymentDate = getDefaultValue(strArr,1, "");
			String backEndFinancingAmount = getDefaultValue(strArr,2, "");
			String borrowAmountSuperior = getDefaultValue(strArr,3, "");
			String lendingAmountLower = getDefaultValue(strArr,4, "");
			String pendingInterestPrice = getDefaultValue(strArr,5, "");
			String interestType = getDefaultValue(strArr,6, "");
			String beginTransferDate = getDefaultValue(strArr,7, "");
			String endTransferDate = getDefaultValue(strArr,8, "");
			String investingRate = getDefaultValue(strArr,9, "");
			String defferentLendDate = getDefaultValue(strArr,10, "");
			String mrzgjdate = getDefaultValue(strArr, 12, "");
			String creditentLowLimit = getDefaultValue(strArr, 13, "");
			
			String zrfsText = strzrfs;
			if(TextUtils.isEmpty(zrfsText)){
				zrfsText = getDefaultValue(strArr, 11, "");
			}
			
			new ValuationData();
			boolean isYXg = false;
			boolean isJjzr = false;   // 竞价转让
			
			if (!TextUtils.isEmpty(zrfsText)) {
				
				// A mode containing gz_gpjj_jjzr for a code judgeStockIsGP accepts enables both
				// the agreement and valuation items; a mode equal to gz_gpjj_zszr enables only the
				// agreement items.
				if (zrfsText.contains(getResources().getString(R.string.gz_gpjj_jjzr)) && judgeStockIsGP(data)) {
					isYXg = true;
					isJjzr = true; 
				} else if(zrfsText.equals(getResources().getString(R.string.gz_gpjj_zszr))) {
					isJjzr = true;
				}
			}
			ArrayList<String> aList = new ArrayList<String>();
			
			if (isJjzr) {
				aList.add(getResourceFormatString(R.string.gz_gpjj_xy_format, 
						QuoteFormatUtils.getAgreementStatus(mrzgjdate,
								zrfsText,
								beginTransferDate,
								endTransferDate,
								investingRate,
								defferentLendDate)));
				
				// interestType is shown only when creditentLowLimit is present and not "--".
				aList.add(getResourceFormatString(R.string.gz_gpjj_zjcjj_format, (!DEFAULT_STRING.equals(creditentLowLimit) &&
						!TextUtils.isEmpty(creditentLowLimit)) ? interestType : DEFAULT_STRING));
				
				// formats1 reads indices from 14 when there are more than 14 ids, and formats2
				// starts right after it. Example: with 3 formats1 entries, formats1 reads 14 to 16
				// and formats2 starts at 17 once there are more than 17 ids.
				if (idArr.length > 14) {
					String[] rzrqformats = getResources().getStringArray(R.array.stock_transfer_extend_formats1);
					int rzrqi = 14;
					for(int j=0; j < rzrqformats.length; j++) {
						aList.add(String.format(rzrqformats[j], getDefaultValue(strArr, rzrqi, "--")));
						rzrqi = rzrqi + 1;
					}
				}
			}
			
			if (isYXg) {
				ValuationData vData = QuoteFormatUtils.createDisplayItem(qz, 
						borrowAmountSuperior, 
						backEndAmountPaymentDate, 
						lendingAmountLower, 
						backEndFinancingAmount,
						pendingInterestPrice);
				
				aList.add(getResourceFormatString(R.string.gz_gpjj_ckcjj_format, vData.getJcjj()));
				aList.add(getResourceFormatString(R.string.gz_gpjj_ppl_format, vData.getPpl()));
				aList.add(getResourceFormatString(R.string.gz_gpjj_wppl_format, vData.getWppl()));
				
				
				String[] rzrqformats = getResources().getStringArray(R.array.stock_transfer_extend_formats1);
				int rzrqlength = rzrqformats.length;
				if (idArr.length > 14 + rzrqlength) {
					String[] rzrqformats_second = getResources().getStringArray(R.array.stock_transfer_extend_formats2);
					int rzrqi = 14 + rzrqlength;
					for(int j=0; j < rzrqformats_second.length; j++) {
						aList.add(String.format(rzrqformats_second[j], getDefaultValue(strArr, rzrqi, "--")));
						rzrqi = rzrqi + 1;
					}
				}
			}
			
			// Sent as a message; an empty list still clears the container.
			Message msg = Message.obtain();
			msg.what = HANDLER_SHOW_EXTEND_ITEM;
			msg.obj = aList;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 扩展信息条目显示使用
	 * @param formatStrId
	 * @param value
	 * @return
	 */
	private String getResourceFormatString(int formatStrId, String value) {
		return String.format(getResources().getString(formatStrId), value);
	}
	
	/**
	 * 判断代码是否为股票
	 * @param code
	 * @return true(是),false(不是)
	 */
	private boolean judgeStockIsGP(String code) {
		// Empty codes and codes starting with "400" or "420" are not stocks; e.g. "430001" is.
		if (TextUtils.isEmpty(code)) {
			return false;
		} else {
			if (code.startsWith("400") || code.startsWith("420")) {
				return false;
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Returns defValue for a null array, a negative or too-large index, or an empty entry; e.g.
	 * {"a",""} gives "a" for 0 and defValue for 1 and 5.
	 */
	private String getDefaultValue(String[] values, int index, String defValue) {
		String valueString = defValue;
		if (values == null || index < 0 ) {
			return valueString;
		}
		if(values.length <= index){
			return valueString;
		}
		valueString = TextUtils.isEmpty(values[index])?defValue:values[index];
		return valueString;
	}

	/**
	 * Refreshes holdings with frame id 3301 in either mode.
	 */
	private void updataWeiTuoChiCangStockList() {
		if(isBuyState){
			weiTuoChicangStockList.requestByRefreshByFrameid(3301);
		}else{
			weiTuoChicangStockList.requestByRefreshByFrameid(3301);
		}
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			int valueType = param.getValueType();
			// Value type 30 carries an IntPair: 6812 opens frame 1722, 6813 hides the keyboard and
			// refreshes holdings.
			if (valueType == 30) {
				int flag = ((IntPair) param.getValue()).getStart();
				if (flag == 6812) {
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
				} else if (flag == 6813) {
					hideSoftKeyboard();
					weiTuoChicangStockList.requestByRefresh();
				}
				
			} else if (valueType == 5) {
				// Value type 5 carries a menu item; frames 3288 and 3289 turn on block trading,
				// show the one-time tip and make the block-trading list both the default and the
				// current declaration types.
				int frameId = -1;
				if(param.getValue() != null){
					frameId = ((MenuListViewWeituo.MenuItemData)param.getValue()).frameId;
				}
				if(frameId != -1 && (frameId == 3288 || frameId == 3289)){
					isBlockTrading =  true;
					checkBlockTradingTip();
					if(isBuyState){//同时设置默认申报类型
						sbValue = sbValueDefault = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
					}else{
						sbValue = sbValueDefault = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
					}
					updateSpinner(sbTypeLayout, sbValueDefault, 0);
					layoutGzInfo.setVisibility(View.VISIBLE);
					tvZhanghao.setVisibility(View.VISIBLE);
					tvXiwei.setVisibility(View.VISIBLE);
					isShowGzInfo = true;
				}
			}
			
			Object value = param.getValue();
			
			// An EQGZStockInfo from frame 3304 enters agreement-order mode: price editing is
			// locked and its seat, number, account, volume and price are kept for
			// HANDLER_SET_EDIT_CODE. Either kind of stock info then restarts the quote and posts
			// the code.
			if (value instanceof EQGZStockInfo) {
				stockInfo = (EQBasicStockInfo) value;
				EQGZStockInfo eqInfo  = new EQGZStockInfo((EQGZStockInfo)value);
				if("3304".equals(eqInfo.mframeId)){
					isFromYxd = true;
					setPriceChangeEnable(false);
					
					strduifangXiwei = eqInfo.mxiWei;
					strYuedinghao =eqInfo.myueDingHao;
					strduiangAccount = eqInfo.mAccount;
					strVolumnFromYxd = eqInfo.mWtAmount;
					strPriceFromYxd = eqInfo.mPrice;
				}
				
				this.stockWDMMView.setStockInfo(stockInfo);
				stockWDMMView.request();
				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = stockInfo.mStockCode;
				handler.sendMessage(msg);
				
			} else if (value instanceof EQBasicStockInfo) {
				showTpTip = true;
				stockInfo = (EQBasicStockInfo) value;
				this.stockWDMMView.setStockInfo(stockInfo);
				stockWDMMView.request();
				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = stockInfo.mStockCode;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Posted so it can be called from receive and runs on the view's queue.
	 */
	private void setPriceChangeEnable(final boolean isEnable){
		post(new Runnable() {
            public void run() {
            	stockPrice.setEnabled(isEnable);
        		content_price_add.setEnabled(isEnable);
        		content_price_sub.setEnabled(isEnable);
            }
        });
		
	}

	/**
	 * Shows the block-trading tip until its close button stores true under
	 * SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP; the ViewStub is inflated the first time, and a non-stub
	 * view found under that id is used as is.
	 */
	private void checkBlockTradingTip() {
		boolean showTip = SharedPrefUtils.getBoolean(getContext(),
				"sp_zxqygz",
				"SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", false);
		if (!showTip) {
			View tip = findViewById(R.id.zxqygz_top_tip);
			if (tip instanceof ViewStub) {
				tipLayout = ((ViewStub) tip).inflate();
			} else {
				tipLayout = tip;
			}
			tipText = (TextView) tipLayout.findViewById(R.id.zxqygz_top_tip_text);
			tipText.requestFocus();
			tipTextClose = (TextView) tipLayout.findViewById(R.id.button_close);
			tipTextClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TransactionZxqygzStock.this.tipLayout.setVisibility(View.GONE);
					SharedPrefUtils.saveBoolean(getContext(), "sp_zxqygz",
							"SP_KEY_ZXQYGZ_BLOCK_TRADING_TIP", true);
				}
			});
		}
	}

	@Override
	public void onActivity() {
	}

	/**
	 * Takes the title bar's back button while the container is in front and releases it in the
	 * background.
	 */
	@Override
	public void onComponentContainerForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setBackListener(this);
		}
	}

	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().clearBackListener();
		}
	}

	@Override
	public void onComponentContainerRemove() {

	}

	/**
	 * Registers this view for the reply on each call; QueueFullException yields -1, which is still
	 * sent.
	 */
	private int getInstanceId() {
		int instanceId;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			instanceId = -1;
		}
		return instanceId;
	}

	/**
	 * Builds the field query as key=value lines: code under 36714, price under 36716, the
	 * formatted market under 2167 (empty when there is no stock), and the declaration type under
	 * 35331 only after a spinner change. Example start:
	 * "ctrlcount=4\nctrlid_0=36714\nctrlvalue_0=600000\n".
	 */
	private String getRequestEdit() {
		StringBuilder sb = new StringBuilder();
		String stockCode = autoStockCode.getText().toString();
		String stockPrice = this.stockPrice.getText().toString();
		String zrfs = ((TextView)sbTypeLayout.findViewById(R.id.spinner_view)).getText().toString();//申报类型

		sb.append("ctrlcount=4");
		sb.append("\n");
		sb.append("ctrlid_0=36714");
		sb.append("\n");
		sb.append("ctrlvalue_0=");
		sb.append(stockCode);
		sb.append("\n");
		sb.append("ctrlid_1=36716");
		sb.append("\n");
		sb.append("ctrlvalue_1=");
		sb.append(stockPrice);
		sb.append("\n");
		sb.append("ctrlid_2=2167");
		sb.append("\n");
		sb.append("ctrlvalue_2=");
		sb.append(NumberParser.formatMarket(stockInfo!= null? stockInfo.mMarket : ""));
		sb.append("\n");

		if(!isNotFromZrfsChange){//申报类型切换时带上申报类型
			sb.append("ctrlid_3=35331\n");
			sb.append("ctrlvalue_3=");
			sb.append(zrfs);
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * 校验输入并生成委托请求，不合法时发送错误提示并返回null
	 */
	private String getRequestStock(boolean isBuy) {
		// Validation order: code, price, volume, then the visible agreement fields; each failure
		// posts an ErrorInfo with id 0, 1, 2 or 3 to MyUIHandler and returns null.
		String stockCode = autoStockCode.getText().toString();
		String price = stockPrice.getText().toString();
		String volume = stockVolume.getText().toString();
		String yuedinghao = tvYuedinghao.getText().toString();
		String xiwei = tvXiwei.getText().toString();
		String zhanghao = tvZhanghao.getText().toString();
		String account = tvAccount.getText().toString();
		ErrorInfo errorInfo = new ErrorInfo();
		Message msg = Message.obtain();
		msg.what = HANDLER_EDIT_ERRO;
		if (!isStockcodeRight(stockCode)) {
			ErrorInfo.setErrorId(errorInfo, 0);
			ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.stock_not_exist));
			msg.obj = errorInfo;
			handler.sendMessage(msg);
			return null;
		}
		// decimals only chooses between two price messages below.
		int decimals = decimals(stockCode);
		int priceRight = isPriceRight(price, decimals);
		if (priceRight != 3) {
			ErrorInfo.setErrorId(errorInfo, 1);
			if (priceRight == 0) {
				if (isBuy) {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.buy_price_notice));
				} else {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.sale_price_notice));
				}
			} else if (priceRight == 1) {
				ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.transaction_price_notice1));
			} else if (priceRight == 2) {
				if (decimals == 3) {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.transaction_price_notice2));
				} else {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.transaction_price_notice3));
				}
			}
			msg.obj = errorInfo;
			handler.sendMessage(msg);
			return null;
		}
		if (!isVolumnRight(volume)) {
			ErrorInfo.setErrorId(errorInfo, 2);
			if (isBuy) {
				if (checkBuyVolumn(volume) == 1) {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.transaction_volume_notice));
				} else if (checkBuyVolumn(volume) == 2) {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.buy_volume_notice1));
				} else if (checkBuyVolumn(volume) == 0) {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.buy_volume_notice));
				} else if (checkBuyVolumn(volume) == 4) {
					ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
				}
			} else if (checkSellVolumn(volume) == 1) {
				ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.transaction_volume_notice));
			} else if (checkSellVolumn(volume) == 0) {
				ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.sale_volume_notice));
			} else if (checkSellVolumn(volume) == 4) {
				ErrorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice));
			}
			msg.obj = errorInfo;
			handler.sendMessage(msg);
			return null;
		}
		// Agreement fields are required only when both the row and that field are visible;
		// clearFocus keeps focus off the inputs behind the error dialog.
		if (layoutGzInfo.getVisibility() == View.VISIBLE) {
			ErrorInfo.setErrorId(errorInfo, 3);
			if (tvYuedinghao.getVisibility() == View.VISIBLE && isNullStock(yuedinghao)) {
				ErrorInfo.setErrorMessage(errorInfo, "请输入约定号");
				msg.obj = errorInfo;
				handler.sendMessage(msg);
				clearFocus();
				return null;
			}
			if (tvXiwei.getVisibility() == View.VISIBLE && isNullStock(xiwei)) {
				ErrorInfo.setErrorMessage(errorInfo, "请输入对方席位号");
				msg.obj = errorInfo;
				handler.sendMessage(msg);
				clearFocus();
				return null;
			}
			if (tvZhanghao.getVisibility() == View.VISIBLE && isNullStock(zhanghao)) {
				ErrorInfo.setErrorMessage(errorInfo, "请输入对方账号");
				msg.obj = errorInfo;
				handler.sendMessage(msg);
				clearFocus();
				return null;
			}
		}
		// Builds nine slots: code, price, volume, transfer mode, declaration type and account
		// always, then seat, agreement number and counterpart account only for visible fields.
		StringBuilder sb = new StringBuilder();
		String sbType = ((TextView) sbTypeLayout.findViewById(R.id.spinner_view)).getText().toString();
		sb.append("ctrlcount=9");
		sb.append("\n");
		sb.append("ctrlid_0=36714\n");
		sb.append("ctrlvalue_0=");
		sb.append(stockCode);
		sb.append("\n");
		sb.append("ctrlid_1=36716\n");
		sb.append("ctrlvalue_1=");
		sb.append(price);
		sb.append("\n");
		sb.append("ctrlid_2=36719\n");
		sb.append("ctrlvalue_2=");
		sb.append(volume);
		sb.append("\n");
		sb.append("ctrlid_3=35330\n");
		sb.append("ctrlvalue_3=");
		sb.append(zfrsTv.getText());
		sb.append("\n");
		sb.append("ctrlid_4=35331\n");
		sb.append("ctrlvalue_4=");
		sb.append(sbType);
		sb.append("\n");
		sb.append("ctrlid_5=45338\n");
		sb.append("ctrlvalue_5=");
		sb.append(account);
		sb.append("\n");
		if (layoutGzInfo.getVisibility() == View.VISIBLE) {
			if (tvXiwei.getVisibility() == View.VISIBLE) {
				sb.append("ctrlid_6=35332\n");
				sb.append("ctrlvalue_6=");
				sb.append(xiwei);
				sb.append("\n");
			}
			if (tvYuedinghao.getVisibility() == View.VISIBLE) {
				sb.append("ctrlid_7=35333\n");
				sb.append("ctrlvalue_7=");
				sb.append(yuedinghao);
				sb.append("\n");
			}
			if (tvZhanghao.getVisibility() == View.VISIBLE) {
				sb.append("ctrlid_8=35334\n");
				sb.append("ctrlvalue_8=");
				sb.append(zhanghao);
				sb.append("\n");
			}
		}
		String request = sb.toString();
		// Submit stays disabled until the confirm dialog's buttons or its dismissal in
		// createDialog enable it again.
		buyOrSaleButton.setClickable(false);
		return request;
	}

	/**
	 * Shared with the runtime data manager; receiveData adds entries and setDeciSelection splits
	 * them.
	 */
	public HashMap<String, String> decideMap;
	/**
	 * Even-indexed parts of a decideMap value go to the *code vectors and odd-indexed parts to the
	 * *dialogNames vectors, whose arrays are rebuilt in setDeciSelection.
	 */
	public Vector<String> v_sacode = new Vector<String>();
	public Vector<String> v_hacode = new Vector<String>();
	public Vector<String> v_sadialogNames = new Vector<String>();
	public Vector<String> v_hadialogNames = new Vector<String>();
	public String[] sadialogNames = null;
	public String[] hadialogNames = null;
	public Vector<String> v_sbcode = new Vector<String>();
	public Vector<String> v_hbcode = new Vector<String>();
	public Vector<String> v_sbdialogNames = new Vector<String>();
	public Vector<String> v_hbdialogNames = new Vector<String>();
	public String[] sbdialogNames = null;
	public String[] hbdialogNames = null;
		
	@Override
	public void receiveData(StuffBaseStruct stuffBase, NetWorkClientTask client) {
		if (stuffBase != null && stuffBase instanceof StuffTextStruct) {
			StuffTextStruct stuffStruct = (StuffTextStruct) stuffBase;
			String text = stuffStruct.getContent();
			if (text == null || "".equals(text)) {
				return;
			}
			String[] entries = text.split(";");
			for (int i = 0; i < entries.length; i++) {
				String[] pair = entries[i].split("\\$1#");
				if (pair.length == 2) {
					decideMap.put(pair[0], pair[1]);
				}
			}
			AppContext.getInstance().getRuntimeDataManager().setShiJiaWeiTuoMap(decideMap);
			setDeciSelection();	
		}

	}
	
	private void setDeciSelection() {
		if (decideMap != null) {
			Iterator<String> it = decideMap.keySet().iterator();
			while (it.hasNext()) {
				String keyTemp = it.next();

				if (SHENGA.equals(keyTemp)) {
					String[] st = decideMap.get(SHENGA).split("\\|");
					for (int i = 0; i < st.length; i++) {
						if (i % 2 == 0) {
							v_sacode.add(st[i]);
						} else {
							v_sadialogNames.add(st[i]);
						}
					}
				} else if (HUA.equals(keyTemp)) {
					String[] st = decideMap.get(HUA).split("\\|");
					for (int i = 0; i < st.length; i++) {
						if (i % 2 == 0) {
							v_hacode.add(st[i]);
						} else {
							v_hadialogNames.add(st[i]);
						}
					}
				} else if (SHENGB.equals(keyTemp)) {
					String[] st = decideMap.get(SHENGB).split("\\|");
					for (int i = 0; i < st.length; i++) {
						if (i % 2 == 0) {
							v_sbcode.add(st[i]);
						} else {
							v_sbdialogNames.add(st[i]);
						}
					}
				} else if (HUB.equals(keyTemp)) {
					String[] st = decideMap.get(HUB).split("\\|");
					for (int i = 0; i < st.length; i++) {
						if (i % 2 == 0) {
							v_hbcode.add(st[i]);
						} else {
							v_hbdialogNames.add(st[i]);
						}
					}
				}
			}
			// Each array is replaced only when its vector has entries, so an empty vector leaves
			// the old array.
			if (v_sadialogNames != null && v_sadialogNames.size() > 0) {
				sadialogNames = new String[v_sadialogNames.size()];
				v_sadialogNames.toArray(sadialogNames);
			}
			if (v_hadialogNames != null && v_hadialogNames.size() > 0) {
				hadialogNames = new String[v_hadialogNames.size()];
				v_hadialogNames.toArray(hadialogNames);
			}
			if (v_sbdialogNames != null && v_sbdialogNames.size() > 0) {
				sbdialogNames = new String[v_sbdialogNames.size()];
				v_sbdialogNames.toArray(sbdialogNames);
			}
			if (v_hbdialogNames != null && v_hbdialogNames.size() > 0) {
				hbdialogNames = new String[v_hbdialogNames.size()];
				v_hbdialogNames.toArray(hbdialogNames);
			}
		}
	}
	
	/**
	 * 根据股票代码前缀确定价格小数位数
	 */
	private int decimals(String codeStr) {
		// The first matching prefix wins; with the built-in list "600000" starts with "6" and gets
		// 2, while "510050" matches none and gets 3.
		int decimals = DEFAULT_PRICE_DECIMALS;
		if(codeStr == null || codeStr.length()==0 || stockCodeStart == null|| stockCodeStart.length == 0)
		{
			return decimals;
		}
		else
		{
			for(String st : stockCodeStart)
			{						
				if(codeStr.startsWith(st))
				{
					decimals = SPECIAL_PRICE_DECIMALS;
					return decimals;
				}
			}
			return decimals;
		}
	}

	public TextView tvTitle;

	public LinearLayout llTitle;

	public Button btnYxd;

	public String strStockName;
	
	/**
	 * Runs all view updates caused by replies and user selections; each case expects the obj type
	 * its sender puts in.
	 */
	public class MyUIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 1006 carries the stock whose market was looked up and continues as a list pick.
			if (msg.what == 1006) {
				Object obj = msg.obj;
				if (obj instanceof EQBasicStockInfo) {
					stockInfo = (EQBasicStockInfo) obj;
					handleCode(stockInfo.mStockCode, stockInfo.mMarket, HANDLER_SET_EDIT_CODE_FROM_LIST);
				}
				return;
			}
			switch (msg.what) {
			case HANDLER_CTRL_UPDATE: // 更新控件
				StuffCtrlStruct stuffStruct = (StuffCtrlStruct) msg.obj;
				setCtrlStruct(stuffStruct);
				break;
			case HANDLER_TEXT_UPDATE:// 设置文本消息提示框
				StuffTextStruct stuffTextStruct = (StuffTextStruct)msg.obj;
				createDialog(stuffTextStruct);
				break;
			// Clears the form, keeping the declaration state when isFromYxd, sets the code,
			// restores agreement data with the account field hidden, then sends the field query.
			case HANDLER_SET_EDIT_CODE: // 设置代码
				clear(true, isFromYxd);
				if (autoStockCode != null)
				{
					autoStockCode.setText((String) msg.obj);
				}
				if (isFromYxd)
				{
					layoutGzInfo.setVisibility(View.VISIBLE);
					tvZhanghao.setVisibility(View.GONE);
					if(isHideCjqeXwh){
						tvXiwei.setVisibility(View.GONE);
					}
					isShowGzInfo = true;
					// 设置约定单中带过来的信息
					if (tvYuedinghao != null) {
						tvYuedinghao.setText(strYuedinghao);
					}
					if (tvXiwei != null) {
						tvXiwei.setText(strduifangXiwei);
					}
					if (stockVolume != null) {
						stockVolume.setText(strVolumnFromYxd);
					}
					if (stockPrice != null) {
						stockPrice.setText(strPriceFromYxd);
					}
				}
				requestEditStockCode((String) msg.obj);
				break;
			// Leaves search mode, clears everything including agreement data and queries the
			// picked code.
			case HANDLER_SET_EDIT_CODE_FROM_LIST:
				setCtrlVisibility(true);
				clear(true, false);
				clearFocus();
				if (autoStockCode != null)
				{
					autoStockCode.setText((String) msg.obj);
				}
				clearFocus();
				requestEditStockCode((String) msg.obj);
				break;
			case HANDLER_EDIT_ERRO:
				ErrorInfo errorInfoTemp = (ErrorInfo) msg.obj;
				createErroDialog(errorInfoTemp);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			// Loads position rows using columns 2103 and 2102, then shows the search panel only
			// when there are positions.
			case HANDLER_TABLE_UPDATE:
				if (msg.obj instanceof StuffTableStruct) {
					StuffTableStruct stuffStruct_qyl = (StuffTableStruct) msg.obj;
					controller.getPositionsAdapter().handleTableData(stuffStruct_qyl, 2103, 2102);
				}

				LinearLayout stocksearch1 = (LinearLayout) findViewById(R.id.stock_search);

				if (controller.getPositionsAdapter() != null && controller.getPositionsAdapter().getCount() > 0) {
					stocksearch1.setVisibility(View.VISIBLE);
				} else {
					stocksearch1.setVisibility(View.GONE);
				}
				break;
			// Typed code: leaves search mode, clears the form but not the code box, then queries.
			case HANDLER_AUTO_SEARCH://输入框监听
				setCtrlVisibility(false);
				clear(false, false);
				requestEditStockCode((String) msg.obj);
				
				break;
			case HANDLER_SHOW_ALERTDIALOG://显示风险提示
				showAlertDialog((StuffTextStruct) msg.obj);
				break;
			case HANDLER_SHOW_ALERTDIALOG_MESSAGE:
				showAlertDialogMessage((StuffTextStruct) msg.obj);
				break;
			case HANDLER_SHOW_EXTEND_ITEM:
				createTableItem((ArrayList<String>) msg.obj);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Back to the 0.01 step, written on both buttons.
	 */
	private void resetPriceAddOrSubAdapterText(){
		if(subValue != 0.01){
			subValue = 0.01;
		}
		content_price_sub.setText(String.valueOf(subValue));
		content_price_add.setText(String.valueOf(subValue));
	}
	
	/**
	 * 通过价格的小数位数，设置增加/减去的值
	 * @param cuurentPrice
	 */
	private void setAddAndSubButtonText(String cuurentPrice){
		// Only applies when price_is_adapter is 10000; it also redraws the adapter backgrounds
		// with the new step text.
		if(price_is_adapter == 10000){
			// Step size comes from the number of characters after the dot, so "10.25" gives 2
			// digits and a step of 0.01, and "8.123" gives a step of 0.001. With no dot the
			// default step of 0.01 is kept, so "100" also gives a step of 0.01.
			int dotIndex = cuurentPrice.indexOf(".");
			int precision = dotIndex < 0 ? 2 : cuurentPrice.substring(dotIndex+1).length();
			double subValueTemp = 1;
			for(int i=0;i<precision;i++){
				subValueTemp = subValueTemp/10;
			}
			this.subValue = subValueTemp;
			
			content_price_sub.setText(String.valueOf(subValue));
			content_price_add.setText(String.valueOf(subValue));
			setPriceAddOrSubAdapterBackground();
		}
		
	}

	/**
	 * Content is trimmed; with wjstype 0 a code-not-found message is reworded for shares. A
	 * missing caption or content shows nothing.
	 */
	private void createDialog(StuffTextStruct textStruct) {
		if (null == textStruct) {
			return;
		}
		int pageId = textStruct.getId();
		String title = textStruct.getCaption();
		String content = textStruct.getContent() == null ? null : textStruct.getContent().trim();
		if(wjstype == 0&&"股票代码不存在！".equals(content)){
			content = "份额代码不存在!";
		}
		if (title == null || content == null) {
			return;
		}
		
		// Pages 3016 and 3020 are order previews: OK sends the confirmation (frame 2617 for buy,
		// 2618 with reqctrl=4626 for sell) and clears the form; any close re-enables submit.
		if (pageId == 3016 || pageId == 3020) {
			String strOk;
			if (isBuyState) {
				strOk = BUY_CONFIRM_TYPE;
			} else {
				strOk = SALE_CONFIRM_TYPE;
			}
			String strCancle = getResources().getString(R.string.button_cancel);
			String title2 = getResources().getString(R.string.wt_buy_title);
			if (isBuyState) {
				title2 = getResources().getString(R.string.wt_buy_title);
			} else {
				title2 = getResources().getString(R.string.wt_sale_title);
			}
			final HexinDialog  dialog = DialogFactory.createConfirmDialog(getContext(), title2, (CharSequence) content,
							strCancle, strOk);
			// 确认委托
			Button bt = (Button) dialog
					.findViewById(R.id.ok_btn);
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buyOrSaleButton.setClickable(true);
					if (isBuyState) {
						MiddlewareProxy.request(2617, PAGEID_BUY_CONFRIM, getInstanceId(), "");
					} else {
						MiddlewareProxy.request(2618, PAGEID_SALE_CONFRIM, getInstanceId(), "reqctrl=4626");
					}
					clearWDMMView();
					clear(true, false);
					stockInfo = null;
					if (null != dialog) {
						dialog.dismiss();
					}
				}
			});

			bt = (Button) dialog.findViewById(R.id.cancel_btn);
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					ErrorInfo errorInfo =  new ErrorInfo();
					if (null != dialog) {
						dialog.dismiss();
					}
					buyOrSaleButton.setClickable(true);
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface di) {
					if (buyOrSaleButton != null) {
						buyOrSaleButton.setClickable(true);
					}
					
				}
			});
			dialog.show();

		} else {
			// Any other text stops realtime data and shows a plain alert; dismissing it refreshes
			// holdings.
			stockWDMMView.requestStopRealTimeData();
			String strOk = getResources().getString(R.string.button_ok);
			final HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), title,
					content, strOk);
			Button bt = (Button) dialog.findViewById(R.id.ok_btn);
			bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null != dialog) {
						dialog.dismiss();
					}
					
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface di) {
					updataWeiTuoChiCangStockList();
				}
			});
			dialog.show();
		}
	}

	/**
	 * OK moves focus by error id before closing.
	 */
	private void createErroDialog(ErrorInfo errorInfoTemp) {
		if (null == errorInfoTemp) {
			return;
		}
		final int editId = ErrorInfo.getErrorId(errorInfoTemp);
		String errorMessage = ErrorInfo.getErrorMessage(errorInfoTemp);
		String title = getResources().getString(R.string.system_info);
		String btnOK = getResources().getString(R.string.button_ok);
		final HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), title, errorMessage, btnOK);
		Button bt = (Button) dialog.findViewById(R.id.ok_btn);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (editId) {
				case DIALOGID_0:
					break;
				case DIALOGID_1:
					clearFocus();
					stockPrice.requestFocus();
					break;
				case DIALOGID_2:
					clearFocus();
					stockVolume.requestFocus();
					break;
				default:
					break;
				}
				if (null != dialog) {
					dialog.dismiss();
				}
			}
		});
		
		// In sell mode each error dialog also sets the shared FRAMEID to 2682.
		if (!isBuyState) {
			FRAMEID = 2682;
		}
		
		dialog.show();
	}

	/**
	 * 进入代码搜索状态：隐藏五档等控件
	 */
	private void stretchAET() {
		// Search mode hides the quote view, name, declaration and transfer rows, submit button and
		// limit view; the agreement row is hidden only when it was showing.
		stockWDMMView.setVisibility(View.GONE);
		stockName.setVisibility(View.GONE);
		if (isShowGzInfo) {
			layoutGzInfo.setVisibility(View.GONE);
		}
		sbTypeLayout.setVisibility(View.GONE);
		zrfsLayout.setVisibility(View.GONE);
		buyOrSaleButton.setVisibility(View.GONE);
		
		RelativeLayout itemRL = (RelativeLayout) this.findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemRL.getLayoutParams();
		lp.rightMargin = dipWidth_10;
		itemRL.setLayoutParams(lp);

		if(priceLimitView != null){
			priceLimitView.setVisibility(View.GONE);
		}
	}

	/**
	 * 退出代码搜索状态：恢复五档等控件
	 */
	private void shrinkAET() {
		// Restores what stretchAET hid, the agreement row only if isShowGzInfo, and resends the
		// price to the limit view.
		stockWDMMView.setVisibility(View.VISIBLE);
		if (isShowGzInfo) {
			layoutGzInfo.setVisibility(View.VISIBLE);
		}
		buyOrSaleButton.setVisibility(View.VISIBLE);
		sbTypeLayout.setVisibility(View.VISIBLE);
		zrfsLayout.setVisibility(View.VISIBLE);
		stockName.setVisibility(View.VISIBLE);
		
		RelativeLayout itemRL = (RelativeLayout) this.findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemRL.getLayoutParams();
		lp.rightMargin = dipWidth_7;
		itemRL.setLayoutParams(lp);

		if(priceLimitView != null){
			priceLimitView.notifyPirce(stockPrice.getText().toString());
		}
	}
	
	/**
	 * 设置默认 下拉项
	 */
	private void setSbValue(String selectValue)
	{
		// Block trading always uses the block-trading list. Otherwise the mode text is matched
		// against zxqygz_zrfs_value: index 0 picks the xyzr list, a later index the zszr list
		// chosen by isYxg. Example: buy mode, a match at index 2 and isYxg false give
		// zxqygz_buy_zszr_not_yxg. No match leaves sbValue and the spinner unchanged.
		if(isBlockTrading){
			if(isBuyState){
				sbValue = getResources().getStringArray(R.array.zxqygz_buy_block_trading);
			}else{
				sbValue = getResources().getStringArray(R.array.zxqygz_sale_block_trading);
			}
			updateSpinner(sbTypeLayout, sbValue , 0);
		}else{
			String[] modeStrs = getResources().getStringArray(R.array.zxqygz_zrfs_value);
			
			for(int i=0;i<modeStrs.length;i++)
			{
				if (modeStrs[i].equals(selectValue)) {// 是否存在交易模式文字项
					if(isBuyState){
						if(i==0){
							sbValue = getResources().getStringArray(R.array.zxqygz_buy_xyzr);
						}else{
							if(isYxg){
								sbValue = getResources().getStringArray(R.array.zxqygz_buy_zszr);
							}else{
								sbValue = getResources().getStringArray(R.array.zxqygz_buy_zszr_not_yxg);
							}
						}
					}else{
						if(i==0){
							sbValue = getResources().getStringArray(R.array.zxqygz_sale_xyzr);
						}else{
							if(isYxg){
								sbValue = getResources().getStringArray(R.array.zxqygz_sale_zszr);
							}else{
								sbValue = getResources().getStringArray(R.array.zxqygz_sale_zszr_not_yxg);
							}
						}
					}
					// Agreement orders preselect the second entry when the list has one.
					if(isFromYxd){
						if(sbValue.length > 1){
							updateSpinner(sbTypeLayout, sbValue , 1);
						}else{
							updateSpinner(sbTypeLayout, sbValue , 0);
						}
					}else{ 
						updateSpinner(sbTypeLayout, sbValue , 0);
					}
				}
			}
		}
	}
	
	/**
	 * 设置价格栏目加减按钮的适配背景，并显示步长
	 */
	private void setPriceAddOrSubAdapterBackground() {
		// Uses the adapter drawables and writes subValue on both buttons.
		if (isBuyState) {
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg_adapter));
			content_price_sub.setText(String.valueOf(subValue));
			
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg_adapter));
			content_price_add.setText(String.valueOf(subValue));
		} else {
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg_adapter));
			content_price_sub.setText(String.valueOf(subValue));
			
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg_adapter));
			content_price_add.setText(String.valueOf(subValue));
		}
	}
	
	/**
	 * 设置价格栏目原始加减按钮背景
	 */
	private void setPriceDefaultBackground() {
		if (isBuyState) {
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_minus_bg));
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_buy_plus_bg));
		} else {
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_minus_bg));
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_sale_plus_bg));
		}
	}
	
	/**
	 * 价格变动后重新请求可买数量的客户端
	 */
	public class PriceChangeRequestClient implements DataReceiver {
		
	    /**
	     * Handle of the pending delayed query; a new request or onRemove cancels it.
	     */
	    public ScheduledFuture<?> taskFuture = null;//任务句柄
		/**
		 * Delay of 200 ms: price edits closer together than this send only the last query.
		 */
		public long delay = 200;
		public TimeUnit unit=TimeUnit.MILLISECONDS;
		/**
		 * 当收到数据的时候调用
		 */
		@Override
		public void receive(StuffBaseStruct stuffBaseStruct) {
			Logger2.debug("KOP", "PriceChangeRequestClient receive()");
			// Parses the available volume from 36614 like the buy branch of setCtrlStruct and
			// updates the view in a post; an empty price box hides it instead.
			if (stuffBaseStruct instanceof StuffCtrlStruct) {
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
				String content = ctrlStruct.getCtrlContent(36614);
				if (null != content) {
					String temp[] = content.split("\n");
					String value = content;
					String unitValue;
					if (temp.length > 2) {
						value = temp[1];
						unitValue = temp[2];
					} else {
						if (temp.length > 1) {
							value = temp[1];
						}
						unitValue = "股";
					}
					final String availableValue = value;
					final String availableUnit = unitValue;
					if (null != couldbuy) {
						post(new Runnable() {
							@Override
							public void run() {
								strMaxAvailableBuyValue = availableValue;
								strUnit = availableUnit;
								if(stockPrice.getText().length() == 0){
									couldbuy.setVisibility(View.INVISIBLE);
									return;
								}
								if (wjstype == 0) {
									strUnit = "份";
								} 
								couldbuy.setText( "可买"+strMaxAvailableBuyValue + strUnit);
								if (couldbuy.getVisibility() == View.INVISIBLE) {
									couldbuy.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			}
			
		}
		
		@Override
		public void request() {
			// Skips once after setCtrlStruct filled the price, clearing the flag. Only buy mode
			// builds a query, and none is built while the spinner shows the default declaration
			// type.
			if(isPriceChangeFormHQQuery){
				isPriceChangeFormHQQuery = false;
				return;
			}
			
			String request = null;
			if(isBuyState){
				request = getRequestEdit();
			}
			if(request == null){
				return;
			}
			final String requestText = request;
			// Each call cancels the pending task and schedules a new one after the delay, e.g.
			// typing "1", "10", "10.5" quickly sends only the query for "10.5".
			Runnable task = new Runnable() {
				@Override
				public void run() {
					MiddlewareProxy.request(2682, PAGEID_HQ_BUY, getPriceChangeInstanceId(),requestText, true, false);		}
			};
			// 延迟发送，取消上一次尚未执行的请求
			ThreadPoolManager.cancel(taskFuture,true);
			taskFuture = ThreadPoolManager.getScheduler().schedule(task, delay,unit);
		}
		
		/**
		 * Registers this client, not the view, so its replies reach the receive above.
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
		 * Sends only price and declaration type; returns null when the spinner shows the first
		 * default entry.
		 */
		private String getRequestEdit() {
			String stockPrice = TransactionZxqygzStock.this.stockPrice.getText().toString();
			String zrfs = ((TextView)sbTypeLayout.findViewById(R.id.spinner_view)).getText().toString();//申报类型
			
			if(sbValueDefault != null && sbValueDefault.length>0){
				if(zrfs.equals(sbValueDefault[0])){
					return null;
				}
			}
			
			String priceLine = stockPrice + "\n";
			
			String ctrlString = "ctrlcount=2\nctrlid_0=36716\nctrlvalue_0=" 
					+ priceLine
					+ "ctrlid_1=35331\n" 
					+ "ctrlvalue_1=" 
					+ zrfs 
					+ "\n";
			
			return ctrlString;
		}

		/**
		 * Unregisters and cancels any pending query.
		 */
		public void onRemove() {
			InstanceRegistry.unregister(this);
			Logger2.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
			ThreadPoolManager.cancel(taskFuture,true);
			taskFuture = null;
			
		}

	}

	/**
	 * 保存视图与软键盘的状态
	 */
	public class ViewKeyboardHolder {
		public static final int STATE_HIDDEN = 0;
		public static final int STATE_SHOWN = 1;
		public static final int STATE_FOCUSED = 2;
		public View view;
		public SoftKeyboard keyboard;
		public int mode;
	}

	/**
	 * Plain holder: the id decides where createErroDialog moves focus, and the message is the
	 * dialog text.
	 */
	public static class ErrorInfo
	{
		public int errorId;
		public String errorMessage;
		public static int getErrorId(ErrorInfo info)
		{
			return info.errorId;
		}
		public static String getErrorMessage(ErrorInfo info)
		{
			return info.errorMessage;
		}
		public static int setErrorId(ErrorInfo info,int errorId)
		{
			info.errorId = errorId;
			return errorId;
		}
		public static String setErrorMessage(ErrorInfo info,String errorMessage)
		{
			info.errorMessage = errorMessage;
			return errorMessage;
		}
	}
	
	/**
	 * Guard for init(); cleared by a btnYxd click.
	 */
	public boolean isInit = false;
	
	/**
	 * Scrolls the input container up when the custom keyboard shows and back when it hides, only
	 * when getContainerMoveY reports overlap. Mode 1 moves by the component height, mode 2 by the
	 * overlap itself.
	 */
	public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

		@Override
		public void onKeyBoardDismiss(int mode, final View v) {
			if(inputContainer == null){
				return;
			}
			int dy = getContainerMoveY();

			switch (mode) {
			case 1:
				if (dy > 0) {
					// move to bottom
					inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(), -getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
				}
				break;
			case 2:
				if (dy > 0) {
					// move to bottom
					inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(), -dy);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onKeyBoardShow(int mode, final View v) {
			if(inputContainer == null){
				return;
			}
			int dy = getContainerMoveY();

			switch (mode) {
			case 1:
				if (dy > 0) {
					// move to up
					inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(), getResources()
							.getDimensionPixelSize(
									R.dimen.weituo_buysale_component_height));
				}
				break;
			case 2:
				if (dy > 0) {
					// move to up
					inputContainer.scrollBy(TransactionZxqygzStock.this.getLeft(), dy);
				}
				break;
			default:
				break;
			}
		}

	};
		
	/**
	 * 计算软键盘（四行按键）遮挡股票列表的高度
	 */
	private int getContainerMoveY() {
		// Overlap is four key rows minus the space from the stock list's top to the screen bottom.
		// Example: a key height of 100 px gives 400; a list top at 1700 on a 1920 px screen leaves
		// 220, so the result is 180. Zero or less means no scroll.
		LinearLayout stockList = (LinearLayout) this.findViewById(R.id.stock_list);
		Rect outRect = new Rect();
		stockList.getGlobalVisibleRect(outRect);
		int keyHeight =  getResources().getDisplayMetrics().heightPixels - outRect.top;
		return getResources().getDimensionPixelSize(R.dimen.key_height)*4 - keyHeight;
	}

	/**
	 * 根据价格的小数位数，返回对应的格式
	 */
	private DecimalFormat getDecimalFormat(String value) {

		// The decimals are the characters after the dot; with no dot indexOf is -1 and the whole
		// string counts. Example: "10.5" gives 1 and "#0.00"; "8.1234" gives "#0.0000"; "10" gives
		// 2 and "#0.00"; "100" has no dot but 3 characters, so it gets "#0.000".
		int pos = value.indexOf(".");
		int decimalLength = value.substring(pos + 1).length();
		if (decimalLength < DEFAULT_PRICE_DECIMALS) {
			return doubleFormat;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("#0.");
		for (int i = 0; i < decimalLength; i++) {
			sb.append("0");
		}
		DecimalFormat decimalFormat = new DecimalFormat(sb.toString());

		return decimalFormat;
	}

	/**
	 * 把小数点的位数统一到decimal格式
	 * 
	 * @param price
	 * @param decimals
	 * @return
	 */
	private String displayPrice(String price, int decimals) {
		// Null and three-decimal requests return the input unchanged. Otherwise the fraction is
		// cut or padded: ("10.567", 2) → "10.56", ("10.5", 2) → "10.50", ("10", 2) → "10.00", and
		// a leading dot such as (".5", 2) gives "0.00".
		if (price == null) {
			return price;
		}
		if (decimals == DEFAULT_PRICE_DECIMALS) {
			return price;
		}
		int index = price.indexOf(".");
		StringBuffer sb = new StringBuffer();
		StringBuffer child;
		if (index > 0) {
			child = new StringBuffer();
			child.append(price.substring(0, index));
			String decimal = price.substring(index);
			int length = decimal.length();
			// i counts the dot plus the wanted digits.
			int i = decimals + 1;
			if (length >= i) {
				String strdecimal = StringUtils2.substring(decimal, 0,
						i);
				if (strdecimal != null) {
					child.append(strdecimal);
				} else {
					Logger2.error("AM_TRADE",
							"Transaction_displayPrice: strdecimal is null",
							true);
				}
			} else {
				int num = i - length;
				if (num > 0) {
					child.append(decimal);
					for (int j = 0; j < num; j++) {
						child.append("0");
					}
				}
			}
			sb.append(child);
		} else if (index < 0) {
			sb.append(price).append(".");
			for (int i = 0; i < decimals; i++) {
				sb.append("0");
			}
		} else {
			sb.append("0.");
			for (int i = 0; i < decimals; i++) {
				sb.append("0");
			}
		}
		return sb.toString();
	}
	
	private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
		// When the code box gains focus the cursor moves to the end and search mode starts.
		if (hasFocus && v instanceof EditText && v == autoStockCode) {
			Editable text = autoStockCode.getText();
			if (text != null) {
				String temp = text.toString();
				if(temp!= null){
					Selection.setSelection(text, temp.length());
				}
			}
			stretchAET();
			displayListView();
		}
	}
	
	@Override
	public boolean onBackAction() {
		// In search mode back restores the page and re-queries or clears the code; otherwise it
		// hides the system keyboard and goes back a page. The event is always consumed.
		if (stockWDMMView.getVisibility() == View.GONE) {
			setCtrlVisibility(true);
			clearFocus();
			hideSoftKeyboard();
			handleAutoCodeBack();
		} else {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			MiddlewareProxy.executorAction(new EQBackAction(1));
		}
		return true;
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		// The agreement-order button goes in the title bar only when not block trading and feature
		// zxqygz_is_for_new is 0; it is detached from its parent first since a view can have only
		// one parent.
		int isForNew = MiddlewareProxy.getFunctionManager().getFunctionValue("zxqygz_is_for_new", 0);
		
		if(!isBlockTrading && isForNew == 0){
			if(btnYxd.getParent() != null){
				((ViewGroup) btnYxd.getParent()).removeView(btnYxd);
			}
			btnYxd.setVisibility(View.VISIBLE);
			title.setRightView(btnYxd);
			btnYxd.setOnClickListener(this);
		}
		
		title.setMiddleView(llTitle);
		// The title text comes from the current page's node.
		HXUIController hXUIController = MiddlewareProxy.getCurrentPage();
		if (hXUIController != null) {
			EQNode node = hXUIController.getNode();
			if (hXUIController != null) {
				tvTitle.setText(node.getText());
			}
		}
		title.setLeftVisible(true);
		title.setRightVisible(true);
		return title;
	}
	
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
	public void onPageFinishInflate(HXUIController page) {
		
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	/**
	 * 处理搜索按钮，回车键
	 */
	public void handleOnImeActionEvent(int actionId, View v) {
		if (autoStockCode == null) {
			return;
		}
		
		// Acts only when the code box's IME action id is 7, whatever actionId says. With
		// suggestions, the first one is taken and saved to history; otherwise a text StringUtils4
		// accepts as a stock code is queried with an empty market.
		if (autoStockCode.getImeActionId() == 7) {
			int count = controller.getStockListAdapter().getCount();
			String stockCode = autoStockCode.getText().toString();
			if (count > 0 && stockCode != null && !"".equals(stockCode)) {
				StockListItem item;
				try {
					item = controller.getStockListAdapter().getItem(0);
					EQBasicStockInfo stock = EQBasicStockInfo.converter(item);
					saveCodeToSeachLog(stock);
					MiddlewareProxy.updateStockInfoToDb(stock);
					
					isFromYxd = false;
					handleCode(item.stockCode, "" + item.market, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception e) {
					
				}
			} else {
				String stockCode1 = autoStockCode.getText().toString();
				if (StringUtils4.isStockCode(stockCode1)) {
					isFromYxd = false;
					handleCode(stockCode1, "", HANDLER_AUTO_SEARCH);
				}
			}
		}
	}
	
	public void init(Context context, AttributeSet attrs) {
		// Attribute index 0 of R.styleable.Transaction, true when absent, selects buy mode.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
		isBuyState = array.getBoolean(0, true);
		array.recycle();
	}
	
	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout v, int position, long id, int inout) {
		// Picking the shown entry again does nothing, and block trading only shows the agreement
		// fields. Otherwise a non-empty pick ends agreement-order mode and, for a code of six or
		// more characters, queries again with the new type.
		popupWindow.dismiss();
		if(inout == 1){//申报类型
			TextView tv = (TextView)sbTypeLayout.findViewById(R.id.spinner_view);
			TextView itemView = (TextView) v.findViewById(R.id.yyb_text);
			if(itemView.getText().toString().equals(tv.getText().toString())){
				return;
			}
			tv.setText(itemView.getText());
			
			if(isBlockTrading){
				layoutGzInfo.setVisibility(View.VISIBLE);
				tvZhanghao.setVisibility(View.VISIBLE);
				tvXiwei.setVisibility(View.VISIBLE);
				isShowGzInfo = true;
				return;
			}
			
			// 判断当前申报类型是否需要输入框
			String doubleSureToastMobileBuy = getResources().getString(
					R.string.zr_show_three);
			String zrShowGzInfo = getResources().getString(
					R.string.zr_show_gzinfo);
			String doubleSureToastBuy = getResources().getString(
					R.string.zr_show_two);
			
			zrType = zfrsTv.getText().toString(); 
			String selectName = tv.getText().toString();

			if (!"".equals(selectName)) {
				String code = autoStockCode.getText().toString();
				isNotFromZrfsChange = false;
				isFromYxd = false;//不再处于约定单的状态
				if (code.length() > 5) {
					requestEditStockCode(code);
				}
			}

			String value = itemView.getText().toString();

			// Agreement row layout by type: zr_show_three or zr_show_gzinfo show seat and account;
			// zr_show_two hides the account and, with isHideCjqeXwh, the seat; others hide the
			// row. Only the gzinfo type shows its tip.
			if (value.contains(doubleSureToastMobileBuy) || value.contains(zrShowGzInfo) ) {
				layoutGzInfo.setVisibility(View.VISIBLE);
				tvZhanghao.setVisibility(View.VISIBLE);
				tvXiwei.setVisibility(View.VISIBLE);
				isShowGzInfo = true;
			}else if(value.contains(doubleSureToastBuy)){
				layoutGzInfo.setVisibility(View.VISIBLE);
				tvZhanghao.setVisibility(View.GONE);
				if(isHideCjqeXwh){
					tvXiwei.setVisibility(View.GONE);
				}
				isShowGzInfo = true;
			}else{
				layoutGzInfo.setVisibility(View.GONE);
				isShowGzInfo = false;
			}
			
			if(value.contains(zrShowGzInfo))
			{
				tvXyzrTip.setVisibility(View.VISIBLE);
			}else{
				tvXyzrTip.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Set by setCtrlStruct from which price fields the reply carried; isPriceRight returns 0
	 * instead of 2 for a rejected price while it is true.
	 */
	public boolean stockIsGZ = false;// 记录当前股票是否为债券

	/**
	 * Fixed by the constructor's attributes; picks drawables, adapters, declaration lists and buy
	 * or sell requests throughout.
	 */
	public boolean isBuyState;

	/**
	 * Cleared when a field query is sent and set when a control reply arrives.
	 */
	public boolean isStockInfoRequestSuccessful;

}
