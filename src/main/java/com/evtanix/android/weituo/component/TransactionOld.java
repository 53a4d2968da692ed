/*
 * Implements a buy or sell order form view, with the side chosen by a layout attribute. The user
 * picks a stock from suggestions, search history or holdings; server feedback fills in the name,
 * price, available quantity and limit prices; the order is sent after local checks and a
 * confirmation dialog. Replies reach receive and are passed as Message objects to MyUIHandler,
 * which updates the views. The handler is created in init and nulled in onRemove. TextWatchers on
 * the code, price and volume fields reset the form, recompute the order amount and, on the buy
 * page, schedule a debounced PriceChangeRequestClient request that refreshes the buyable quantity.
 * A custom soft keyboard routes focus, IME, back and percentage keys back into the form, and
 * onForeground, onBackground and onRemove set up, pause and release listeners, clients and
 * dialogs.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.kcb.ShijiaManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccountUtil;
import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.RuntimeDataManager;
import unnamed.ComponentPage;
import unnamed.QsInfoManager;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ActionStatistics;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.MarketUtils;
import unnamed.IntPair;
import unnamed.AppStateUtil;
import unnamed.InstanceRegistry;
import unnamed.PositionItem;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class TransactionOld extends WeiTuoActionbarFrame implements Component,
		DataReceiver, View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener,
		StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener, ComponentPage,
		AppropriateManager.ConfirmCallback, ShijiaManager.ShijiaDataListener {
	/**
	 * Frame id that myNetWorkClientTask passes to MiddlewareProxy.request when the runtime cache
	 * has no market-order map yet.
	 */
	public static int FRAMEID = 2604;
	
	/**
	 * Control id that ZiJinUseDateClient.receive reads from its reply; the value is kept in
	 * mSjzgts and shown in zgts.
	 */
	public static final int GUZHAI_ZIJIN_USE_DATE_ID = 3041;// 占款天数

	/**
	 * Text reply id that receive sends to HANDLER_SHOW_ALERTDIALOG, so it opens the risk alert
	 * instead of going through createDialog.
	 */
	public static final int TUISHI_BACK_TEXT_ID = 3047;

	public static final int DIALOGID_1 = 1; // 定义对话框ID

	/**
	 * Message codes for MyUIHandler; each reply and each local check result changes the views only
	 * through one of these messages.
	 */
	public static final int HANDLER_CTRL_UPDATE = 1; // 请求反馈

	public static final int HANDLER_TEXT_UPDATE = 2; // 显示对话框

	/**
	 * Posted by request4codeinfo, the confirmation cancel button and the risk alert cancel button.
	 * The handler keeps or replaces the code text and then requests the form again.
	 */
	public static final int HANDLER_SET_EDIT_CODE = 3; // 将股票代码显示在编辑框上

	/**
	 * Carries an ErrorInfo whose code 0, 1 or 2 selects the field that createErroDialog focuses
	 * after OK.
	 */
	public static final int HANDLER_EDIT_ERRO = 4; // 从键盘获取的输入框的值不合法

	public static final int HANDLER_LOGIN_FIRST = 5; // 未登录，跳转到登录界
	
	/**
	 * Used for list picks, for the first suggestion on Enter and for a 6-character code on Back.
	 * The handler collapses the search view before it requests the form.
	 */
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6; // 从列表获取代码，请求股票信息

	/**
	 * Acted on only while the order form is hidden, that is while the holdings list is shown for
	 * picking.
	 */
	public static final int HANDLER_TABLE_UPDATE = 7;//表格信息返回刷新
	
	/**
	 * Unlike the list path, this path keeps the typed code (clear(false)) before it requests the
	 * form.
	 */
	public static final int HANDLER_AUTO_SEARCH = 8; 	//输入代码时回车之后的自动查询
	
	/**
	 * Opens showAlertDialog, whose continue button sends the request for TUISHI_CONFRIM_PAGEID.
	 */
	public static final int HANDLER_SHOW_ALERTDIALOG = 9;//创建一个alertDialog返回验证结果
	
	/**
	 * Carries an ErrorInfo for createNoticeDialog, whose OK button still submits the order when
	 * the code is 0.
	 */
	public static final int HANDLER_INFO_NOTICE = 10;//提示信息框
	
	/**
	 * 风险提示确认页面的pageid
	 */
	public static final int TUISHI_CONFRIM_PAGEID = 1835;
	
	public static final int DEFAULT_PRICE_DECIMALS = 3;

	public static final int SPECIAL_PRICE_DECIMALS = 2;

	/*国债逆回购权限：开通权限*/
	public static int PERMISSION_TYPE_GZ = 0;
	/*沪伦通权限：开通权限*/
	public static int PERMISSION_TYPE_HLT = 1;

	/**
	 * Page id that myNetWorkClientTask requests for market-order strategy data.
	 */
	public static int SHIJIA_PAGEID=20501;
	
	/**
	 * 是否为买入页面
	 */
	public boolean isBuyState;

	/**
	 * 价格输入框允许的最大长度
	 */
	public static  int STOCK_PRICE_EDITVIEW_MAXLENTH=9;

	/**
	 * Matches digits only, including the empty string; isPriceRight uses it to accept whole prices
	 * such as "10".
	 */
	public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");

	/**
	 * isPriceRight reassigns this field on every call to a pattern that allows one or more
	 * decimals, and matches against that pattern.
	 */
	public static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");

	/**
	 * Positive integer without a leading zero. "100" matches; "0", "0100", "2.5" and "" do not.
	 * isDigital uses it for both volume checks.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
	
	/**
	 * Label of the confirmation dialog's OK button on the buy page; createDialog chooses between
	 * this and SALE_CONFIRM_TYPE by isBuyState.
	 */
	public static final String BUY_CONFIRM_TYPE = "确认买入";
	
	public static final String SALE_CONFIRM_TYPE = "确认卖出";

	/**
	 * Two-decimal format that getDecimalFormat returns for prices with no dot or with fewer than
	 * three decimals.
	 */
	public static final DecimalFormat doubleFormat = new DecimalFormat("#0.00");

	// 用于过滤策略
	public static final String Text = "不支持市价委托";

	/**
	 * Used by hiddenListView and displayListView through getTAG to decide whether to resize the
	 * input container.
	 */
	public final String TAG = "TransactionOld";

	/**
	 * 股票代码输入框
	 */
	public AutoCompleteTextView autoStockCode;

	/**
	 * 买入或者卖出按钮
	 */
	public Button buyOrSaleButton;

	/**
	 * 可买或可卖的数量
	 */
	public TextView couldbuy;
	/**
	 * 委托金额
	 */
	public AutoAdaptContentTextView couldbuy_volumn;

	/**
	 * 跌停layout
	 */
	public View mDieTingLayout;
	
	/**
	 * 涨停layout
	 */
	public View mZhangTingLayout;
	/**
	 * 跌停文本
	 */
	public TextView viewMinTitle;

	/**
	 * 涨停文本
	 */
	public TextView viewMaxTitle;

	/**
	 * 跌停
	 */
	public TextView viewMinPrice;

	/**
	 * 涨停
	 */
	public TextView viewMaxPrice;

	/**
	 * 五档信息
	 */
	public StockWDMMView stockWDMMView;

	/**
	 * 股票代码联想及列表的适配器控制器
	 */
	public StockAdapterController controller;

	/**
	 * 搜索下拉列表listView
	 */
	public ListView listView;

	/**
	 * 委托买入卖出价格
	 */
	public EditText stockPrice;

	/**
	 * 
	 * 委托买入卖出数量
	 */
	public EditText stockVolume;

	/**
	 * 股票名称
	 */
	public TextView stockName;

	/**
	 * 委托股票代码
	 */
	public String stock_code;

	/**
	 * 市价委托按钮
	 */
	public Button contentBtn;

	/**
	 * 选定的市价委托策略
	 */
	public String decisionName;

	/**
	 * 选定的市价委托代码
	 */
	public String decisionCode;

	/**
	 * 包含价格调节的父视图
	 */
	public RelativeLayout relative_content_price;

	/**
	 * 市价委托备选框
	 */
	public CheckBox sjCheckBox;

	/**
	 * 市价委托UI
	 */
	public RelativeLayout relative_shijia_weituo;

	/**
	 * 市价委托开关的type
	 */
	public int shijiatype;

	/**
	 * 市价委托切换选择框中，默认选择是哪一个
	 */
	public int fundNameIndex = 0;

	/**
	 * Listener for the market-order strategy dialog. It is created with index 1 in init and shared
	 * by every showShiJiaDialog call.
	 */
	public ButtonOnClick buttonOnClick;
	
	/**
	 * Builds the title bar when the weituo_transation_page_title switch is not 10000.
	 */
	public WeituoTitleBuilder mTitleBuilder = new WeituoTitleBuilder();

	/**
	 * 市场Id
	 */
	public String marketId;

	/**
	 * Price step for the plus and minus buttons. setAddAndSubButtonText sets it from the price's
	 * decimals, and resetPriceAddOrSubAdapterText puts back 0.01, which is also the value before
	 * any price arrives.
	 */
	public double subValue = 0.01;
	
	/*风险提示弹窗*/
	public Dialog mFxjsDialog;
	/**
	 * 当前股票信息
	 */
	public EQBasicStockInfo stockInfo = null;

	/**
	 * 委托成功后待添加的自选股
	 */
	public EQBasicStockInfo selfCodeInfo;

	/**
	 * Name taken from the second line of control 2103 in setCtrlStruct.
	 */
	public String strStockName;

	/**
	 * Available quantity from the second line of control 36614 (buy) or 36620 (sell). The
	 * percentage keys parse it as an integer, so a non-numeric value gives a quantity of 0.
	 */
	public String strMaxAvailableBuyValue;

	/**
	 * Unit from the third line of that control. It defaults to "股" and is forced to "份" when
	 * wjstype is 0; a unit containing "手" multiplies the order amount by 10.
	 */
	public String strUnit;

	/**
	 * Limit-down price as displayed, padded by displayPrice. isPriceLegal compares the input
	 * against it, and clear sets it back to null.
	 */
	public String strMinPrice;

	/**
	 * Limit-up counterpart of strMinPrice, with the same padding and the same reset in clear.
	 */
	public String strMaxPrice;

	public String strInterest;

	/**
	 * Full price read from control 36656; when present it replaces the limit-up price in the
	 * max-price slot.
	 */
	public String strFullPrice;

	/**
	 * Read from the wenjiaosuo switch. A value of 0 switches the page to share-code mode:
	 * 5-character codes, "份" units and prices cut to two decimals.
	 */
	public int wjstype;

	/**
	 * 实际占款天数提示
	 */
	public TextView zgts;

	/**
	 * 刷新按钮
	 */
	public Button refreshBtn;

	/**
	 * setCtrlStruct reads limit-down, interest, limit-up and full price in that order, and each
	 * one present overwrites this flag. When set, isPriceRight skips the positive-price check and
	 * reports a bad format as 0.
	 */
	public boolean stockIsGZ = false;

	/**
	 * Set by onBackground and cleared by onForeground. While set, receive drops control replies
	 * and hiddenListView hides the search panel without animation.
	 */
	public boolean isInBackground = false;

	/**
	 * 价格保留两位小数的股票代码前缀
	 */
	public String[] stockCodeStart = null;

	/**
	 * 搜索结果列表
	 */
	public LinearLayout mLlStockSearch;

	/**
	 * 用于显示持仓或搜索记录
	 */
	public WeiTuoChicangStockList weiTuoChicangStockList;
	
	/**
	 * 独立为广州的用于显示持仓或搜索记录
	 */
	public WeituoChicangListGuangzhou weiTuoChicangStockListGuangzhou;

	/**
	 * UI消息处理
	 */
	public MyUIHandler handler;

	/**
	 * 初始化标记
	 */
	public boolean isInit = false;

	/**
	 * 输入框收回mAnimation
	 */
	public Animation hiddenAnimation;
	
	/**
	 * 输入框容器
	 */
	public View inputContainer = null;

	/**
	 * Right margin that stretchAET gives the code row in search mode; shrinkAET restores
	 * dipWidth_7.
	 */
	public int dipWidth_10;
	public int dipWidth_7;
	
	/**
	 * 请求反馈价格调节按钮背景，控制标记。
	 */
	public int price_is_adapter = -1;
	
	/**
	 * Order confirmation dialog built in createDialog; kept in a field so onBackground can dismiss
	 * it.
	 */
	public Dialog confirmDialog;

	/**
	 * Occupied days from the last ZiJinUseDateClient reply, inserted into the sale confirmation
	 * text; clear resets it to null.
	 */
	public String mSjzgts = null;
	
	/**
	 * 0不显示，10000 显示
	 */
	public int showGZzjzktsTpye;
	
	/*可买数量刚由请求反馈刷新时，跳过一次价格变动引起的请求*/
	public boolean isReqForStockPick = false;
	
	/**
	 * Reads the first attribute of the Transaction styleable into isBuyState, with true as the
	 * default, and recycles the TypedArray as Android requires.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a2 = context.obtainStyledAttributes(attrs,
				R.styleable.Transaction);
		isBuyState = a2.getBoolean(0, true);
		a2.recycle();
	}

	public TransactionOld(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Read in every constructor, so the sale confirmation can add occupied days when the
		// switch equals 10000.
		showGZzjzktsTpye = MiddlewareProxy.getFunctionManager().getInt(
				"putong_mairu_page_is_need_show_gzzkts", 0);
		init(context, attrs);
	}

	/**
	 * This constructor does not call init(context, attrs), so a view built this way keeps
	 * isBuyState false and works as the sale page.
	 */
	public TransactionOld(Context context) {
		super(context);
		showGZzjzktsTpye = MiddlewareProxy.getFunctionManager().getInt(
				"putong_mairu_page_is_need_show_gzzkts", 0);
	}

	public TransactionOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		showGZzjzktsTpye = MiddlewareProxy.getFunctionManager().getInt(
				"putong_mairu_page_is_need_show_gzzkts", 0);
		init(context, attrs);
	}
	
	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {

	}

	@Override
	public void onActivity() {
	}
	
	@Override
	public void onFinishInflate() {
		// Child views exist only after inflation, so all findViewById lookups and listener wiring
		// run from here.
		super.onFinishInflate();
		init();
	}

	private void init() {
		// Keeps the wiring from running a second time, which would register the watchers and
		// listeners twice.
		if (isInit) {
			return;
		}
		isInit = true;
		
		Resources resources = getContext().getResources();
		String codes = resources.getString(R.string.stock_codes);
		dipWidth_10 = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_left);
		dipWidth_7 = (int) resources.getDimension(R.dimen.weituo_transaction_input_margin_right);

		// A missing resource falls back to the built-in prefix list; otherwise a value such as
		// "00:60" becomes {"00", "60"}.
		if (null == codes) {
			// 配置缺失时的默认值
			stockCodeStart = new String[] { "00", "01", "02", "09", "104",
					"105", "106", "107", "110", "113", "12", "13", "19", "200",
					"203", "40", "43", "3", "6" };
		} else {
			stockCodeStart = codes.split(":");
		}

		mLlStockSearch = (LinearLayout) findViewById(R.id.stock_search);
		handler = new MyUIHandler();

		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		
		autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);

		autoStockCode.setOnFocusChangeListener(this);
		autoStockCode.setOnItemClickListener(this);
		autoStockCode.setOnClickListener(this);
		autoStockCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than 6 characters means no complete code: the form and quotes are cleared
				// while the typed text and focus are kept, and the quote view stops taking data
				// until the code is complete again.
				if (s.toString().length() < 6) {
					clear(false,false);
					clearWDMMView();
					stockWDMMView.setIsNeedSetData(false);
				}else{
					stockWDMMView.setIsNeedSetData(true);
				}
			}
		});

		// On the buy page the suggestion controller calls back with a position, and onItemClick
		// receives a null parent, so the suggestion-adapter branch handles it; negative positions
		// are ignored. The sale page adds a positions source instead.
		if (isBuyState) {
			controller = new StockAdapterController.StockAdapterControllerBuilder()
			.setContext(getContext())
			.setStockBuilder(
					new ControllerAdapterBuilder.StockBuilder()
					.setObservedTextView(autoStockCode)
					.setOnHideSoftKeyboardListener(this)
					.setNotifyReceiveListener(message -> {
						if(message < 0){
							return;
						}
						onItemClick(null, null, message, -1L);
					}))
							.setLogBuilder(
									new ControllerAdapterBuilder.LogBuilder()).build();
		} else {
			controller = new StockAdapterController.StockAdapterControllerBuilder()
			.setContext(getContext())
			.setStockBuilder(
					new ControllerAdapterBuilder.StockBuilder()
					.setObservedTextView(autoStockCode)
					.setOnHideSoftKeyboardListener(this))
					.setLogBuilder(
							new ControllerAdapterBuilder.LogBuilder())
							.setPositionBuilder(
									new ControllerAdapterBuilder.PositionBuilder()).build();
		}

		autoStockCode.setAdapter(controller.getStockListAdapter());

		stockName = (TextView) findViewById(R.id.stockname);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		
		// The history query runs first, so its count can decide whether the buy page hides the
		// search panel.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		if (isBuyState) {
			// 搜索记录为空时隐藏该列表
			if (controller.getSearchLogListAdapter().getCount() <= 0) {
				mLlStockSearch.setVisibility(View.GONE);
			}
			listView.setAdapter(controller.getSearchLogListAdapter());
		} else {
			listView.setAdapter(controller.getPositionsAdapter());
		}
		sjCheckBox = (CheckBox) findViewById(R.id.checkbox_shijia_weituo);
		sjCheckBox.setOnCheckedChangeListener(this);
		// The default 10000 keeps the market-order checkbox hidden; only 0 enables it through
		// isShiJiaOptionEnabled.
		shijiatype = MiddlewareProxy.getFunctionManager().getInt(
				"ptwt_shijia", 10000);
		if (isShiJiaOptionEnabled()) {
			sjCheckBox.setVisibility(View.VISIBLE);
		} else {
			sjCheckBox.setVisibility(View.GONE);
		}
		contentBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
		contentBtn.setOnClickListener(this);
		// Registers with ShijiaManager and loads its strategy map, so setShijiaSelection and
		// showShiJiaDialog can look up names and codes later.
		ShijiaManager.getInstance().registerListener(this);
		ShijiaManager.getInstance().initShijiaMap();
		relative_content_price = (RelativeLayout) findViewById(R.id.content_price);
		relative_shijia_weituo = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
		
		hiddenAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);
		
		
		content_price_sub = (TextView) findViewById(R.id.content_price_sub);
		content_price_add = (TextView) findViewById(R.id.content_price_add);
		content_price_sub.setOnClickListener(this);
		content_price_add.setOnClickListener(this);

		couldbuy = (TextView) findViewById(R.id.couldbuy);

		couldbuy_volumn = (AutoAdaptContentTextView) findViewById(R.id.couldbuy_volumn);
		
		// Layouts without dieting_layout fall back to the title view as the click target. Either
		// view may be absent, so the listener is set only when one is found; the limit-up view is
		// handled the same way.
		mDieTingLayout = findViewById(R.id.dieting_layout);
		if(null == mDieTingLayout){
			mDieTingLayout = findViewById(R.id.dieting_title);
		}
		if(null != mDieTingLayout)
			mDieTingLayout.setOnClickListener(this);
		mZhangTingLayout = findViewById(R.id.zhangting_layout);
		if(null == mZhangTingLayout){
			mZhangTingLayout = findViewById(R.id.zhangting_title);
		}
		if(null != mZhangTingLayout)
			mZhangTingLayout.setOnClickListener(this);
		viewMinTitle = (TextView) findViewById(R.id.dieting_title);
		viewMaxTitle = (TextView) findViewById(R.id.zhangting_title);
		viewMinPrice = (TextView) findViewById(R.id.dietingprice);
		viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);

		stockVolume = (EditText) findViewById(R.id.stockvolume);
		stockVolume.setOnFocusChangeListener(this);
		stockVolume.setOnClickListener(this);
		stockVolume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Volume watcher. With both fields non-empty it shows the order amount from
				// getOrderAmount, formatted to the price's decimals: price "10.5" and volume "200"
				// show "￥2100.00".
				String strVolmn = s.toString();
				String strP = stockPrice.getText().toString();
				if (null != strVolmn && !"".equals(strVolmn) && null != strP
						&& !"".equals(strP)) {
					try {
						double doubleP = Double.parseDouble(strP);
						double doubleV = Double.parseDouble(strVolmn);
						double cb_vol = getOrderAmount(doubleP, doubleV);
						couldbuy_volumn.setText("￥"
								+ (getDecimalFormat(strP).format(cb_vol)));
						
						// The amount becomes visible only from INVISIBLE and not for qsId "166".
						// The switch check and the market-order check below can hide it again, so
						// their order decides the final state.
						if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
							if (!"166".equals(QsInfoManager.getInstance().qsId)) {
								couldbuy_volumn.setVisibility(View.VISIBLE);
							}
						}
						//是否显示可买额度
						if(MiddlewareProxy.getFunctionManager().getInt("couldbuy_volumn_invisible", 0)==10000){//10000表示不显示
							couldbuy_volumn.setVisibility(View.INVISIBLE);
						}
						if(sjCheckBox.isChecked()){//如果打开市价委托，不管怎样变化都不显示可买额度
							couldbuy_volumn.setVisibility(View.INVISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						if (couldbuy_volumn.getVisibility() == View.VISIBLE) {
							couldbuy_volumn.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					couldbuy_volumn.setVisibility(View.INVISIBLE);
				}
			}
		});

		buyOrSaleButton = (Button) findViewById(R.id.btn_transaction);
		buyOrSaleButton.setOnClickListener(this);
		// qsId "552" uses the Guangzhou holdings list. weiTuoChicangStockList then stays null, so
		// later uses check for null or for that qsId.
		if ("552".equals(QsInfoManager.getInstance().qsId)) {
			weiTuoChicangStockListGuangzhou = (WeituoChicangListGuangzhou) findViewById(R.id.chicang_stock_list);
			weiTuoChicangStockListGuangzhou.setInTransaction(true);//是否在交易页面
			weiTuoChicangStockListGuangzhou.setRefreshButtonVisibility(false);//是否显示刷新按钮
			weiTuoChicangStockListGuangzhou.addItemClickStockSelectListner(this);
		} else {
			weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
			weiTuoChicangStockList.setInTransaction(true);//是否在交易页面
			weiTuoChicangStockList.addItemClickStockSelectListner(this);
		}
		buttonOnClick = new ButtonOnClick(1);

		stockPrice = (EditText) findViewById(R.id.stockprice);
		stockPrice.setOnFocusChangeListener(this);
		stockPrice.setOnClickListener(this);
		stockPrice.addTextChangedListener(new TextWatcher() {

			// tmp holds the last text this watcher restored itself. beforeString and cursorIndex
			// are captured before each edit so that an invalid edit can be undone.
			public String tmp = null;

			public String beforeString = null;

			public int cursorIndex;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String sp = s.toString();
				int beforeLen = sp.length();
				int afterLen = 0;
				StringBuffer msgBuf = new StringBuffer();
				// Text equal to tmp is skipped, so the setText call below does not validate the
				// restored text again.
				if (sp != null && !sp.equals(tmp)) {
					boolean changed = false;
					int count = 0;
					// Rejects a leading dot and a second dot: "5." passes, while ".5" and "5.1."
					// are undone. count grows only for dots after the first character.
					for (int i = 0; i < sp.length(); i++) {
						if (sp.charAt(i) == '.') {
							if (i == 0) {
								changed = true;
								msgBuf.append(getResources().getString(
										R.string.weituo_price_notice1));
								break;
							} else {
								count++;
							}
						}
						if (count > 1) {
							changed = true;
							msgBuf.append(getResources().getString(
									R.string.weituo_price_notice2));
							break;
						}
					}
					// Restores the text from before the edit and moves the cursor back by the
					// number of removed characters, capped at the text length. For example, a dot
					// typed at the end of "12.5" restores "12.5" with the cursor at 3.
					if (changed) {
						tmp = beforeString;
						afterLen = tmp.length();
						stockPrice.setText(tmp);
						
						Editable etext = stockPrice.getText();
						if (etext != null) {
							Selection
									.setSelection(etext, Math.min(cursorIndex
											- (beforeLen - afterLen), etext
											.toString().length()));
							stockPrice.invalidate();

							ToastUtil.makeText(getContext(), msgBuf.toString(),
									4000, 0).show();
						}
					} else {
						// Same order-amount update as the volume watcher, run for price edits.
						String strVolmn = stockVolume.getText().toString();
						if (!"".equals(sp) && !"".equals(strVolmn)) {
							try {
								double doubleP = Double.parseDouble(sp);
								double doubleV = Double.parseDouble(strVolmn);
								double cb_vol = getOrderAmount(doubleP, doubleV);
								
								couldbuy_volumn.setText("￥"
										+ (getDecimalFormat(sp).format(cb_vol)));
								
								if (couldbuy_volumn.getVisibility() == View.INVISIBLE) {
									if (!"166".equals(QsInfoManager.getInstance().qsId)) {
									couldbuy_volumn.setVisibility(View.VISIBLE);
									}
								}
								
								//是否显示可买额度
								if(MiddlewareProxy.getFunctionManager().getInt("couldbuy_volumn_invisible", 0)==10000){//10000表示不显示
									couldbuy_volumn.setVisibility(View.INVISIBLE);
								}
								
								if(sjCheckBox.isChecked()){//如果打开市价委托，不管怎样变化都不显示可买额度
									couldbuy_volumn.setVisibility(View.INVISIBLE);
								}
								
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						} else {
							// With the price empty, the sale page still shows the sellable
							// quantity once the code is longer than 5 characters; otherwise the
							// quantity is hidden.
							couldbuy_volumn.setVisibility(View.INVISIBLE);
							if ("".equals(sp)) {
								if (!isBuyState && autoStockCode.length() > 5) {
									couldbuy.setVisibility(View.VISIBLE);
								} else {
									couldbuy.setVisibility(View.INVISIBLE);
								}
							}
						}
						
						// setCtrlStruct sets this flag when it refreshes the quantity, just before
						// it puts the reply's price into this field. That one change is skipped
						// instead of sending another feedback request.
						if(isReqForStockPick){
							isReqForStockPick = false;
							return;
						}
						
						// Only price changes on the buy page with a full code start the debounced
						// buyable-quantity request. The client is created on first use and then
						// reused.
						if(!TextUtils.isEmpty(sp) && isBuyState && autoStockCode.length() > 5){
							if(null == client)	{
								client = new PriceChangeRequestClient();
							}
							client.request();//收到后重置可买数量
						}
					}
				} else if ("".equals(sp)) {
					couldbuy_volumn.setVisibility(View.INVISIBLE);
				}
			}

		});
		// A value of 0 switches to share-code mode, changing the code hint and blanking the name.
		wjstype = MiddlewareProxy.getFunctionManager().getInt("wenjiaosuo",10000);
		if (wjstype == 0 ) {
			autoStockCode.setHint("份额代码");
			stockName.setText("");
		}
		
		inputContainer = findViewById(R.id.inputcontainer);
		
		refreshBtn = (Button) findViewById(R.id.refresh_buttom);
		if (refreshBtn != null) {
			if (MiddlewareProxy.getFunctionManager().getInt(
					"transaction_refresh_button",
					0) == 10000) {
				refreshBtn.setVisibility(View.VISIBLE);
			}
			// Refresh reaches only the standard holdings list; with qsId "552" that field is null
			// and the click does nothing.
			refreshBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WeiTuoChicangStockList wchcl=weiTuoChicangStockList;
					if (wchcl != null) {
						wchcl.requestByRefresh();
					}
				}
			});
		}
	}

	/**
	 * Applies a form reply. Each control's content is split on "\n" and the second element is
	 * taken as its value, so "x\nAB Co" yields "AB Co". Controls missing from the reply leave
	 * their views as they are; the price decimals then come from decimals(code).
	 */
	private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
		if (ctrlStruct == null) {
			return;
		}
		
		// 股票名称
		strStockName = ctrlStruct.getCtrlContent(2103);
		if (strStockName != null) {
			String arr[] = strStockName.split("\n");
			if (arr.length > 1) {
				strStockName = arr[1];
			}
			if (stockName != null) {
				stockName.setText(strStockName);
			}
		}
		
		// 买入可买数
		strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(isBuyState ? 36614
				: 36620);
		if (strMaxAvailableBuyValue != null) {

			String arr[] = strMaxAvailableBuyValue.split("\n");
			if (arr.length > 1) {
				strMaxAvailableBuyValue = arr[1];

			} else {
				// A reply without a second line shows the label with an empty number.
				strMaxAvailableBuyValue = "";
			}
			
			if (arr.length > 2) {
				strUnit = arr[2];
			} else {
				strUnit = "股";
			}
					
				
				if (couldbuy != null) {
					if(wjstype == 0){
						strUnit = "份";
					}
					couldbuy.setText((isBuyState ? "可买" : "可卖")
							+ strMaxAvailableBuyValue + strUnit);
					couldbuy.setVisibility(View.VISIBLE);
					isReqForStockPick = true;
				}
				
		}

		// 委托价格
		int decimals = 3;
		String strPrice = ctrlStruct.getCtrlContent(2127);
		if (strPrice != null) {
			
			// Control 36646 carries the market id for market-order strategies. If it is missing
			// and market orders are enabled, "1" is used. In both cases the default strategy is
			// selected.
			String strP = ctrlStruct.getCtrlContent(36646);
			if (null != strP) {
				String arrP[] = strP.split("\n");
				if (arrP != null && arrP.length > 1) {
					marketId = arrP[1];

					setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
				}
			} else {
				if (strP == null) {
					if (isShiJiaOptionEnabled()) {
						marketId = "1";
						setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
					}
				}
			}
			
			
			// The decimals come from the reply's price when decimalsPrice accepts it, otherwise
			// from the code prefix. With no_edit_price_str non-zero the raw value is shown without
			// padding.
			String arr[] = strPrice.split("\n");
			if (arr.length > 1) {
				if (autoStockCode != null) {
					decimals = decimalsPrice(autoStockCode.getText().toString(), arr[1]);
				} else {
					decimals = 3;
				}
				if (MiddlewareProxy.getFunctionManager().getInt("no_edit_price_str", 0) == 0) {
					strPrice = displayPrice(arr[1], decimals);
				} else {
					strPrice = arr[1];
				}
				
				if(wjstype == 0){
				   // In wenjiaosuo mode the price is cut to two decimals, so "1.2345" becomes
				   // "1.23". A price with at most two decimals or no '.' is kept as is.
				   int dotIndex = strPrice.indexOf(".");
				   if (dotIndex >= 0 && strPrice.length() > dotIndex + 3) {
				      strPrice = strPrice.substring(0, dotIndex + 3);
				   }
				}
				if (stockPrice != null) {
					stockPrice.setText(strPrice);
				}
			}
			// The step follows the displayed price ("10.50" gives 0.01), and the adapted buttons
			// are redrawn to show it.
			setAddAndSubButtonText(strPrice);
			if(price_is_adapter == 10000){
				setPriceAddOrSubAdapterBackground();
			}
		} else {
			// Without a price control, the code prefix alone decides how the limit prices are
			// padded.
			if (autoStockCode != null) {
				decimals = decimals(autoStockCode.getText().toString());
			}
		}

		// 跌停价格
		strMinPrice = ctrlStruct.getCtrlContent(36617);
		if (strMinPrice != null) {
			String arr[] = strMinPrice.split("\n");
			if (arr.length > 1) {
				strMinPrice = displayPrice(arr[1], decimals);
			}
			if (viewMinPrice != null) {
				// Limit-down, interest, limit-up and full price each overwrite stockIsGZ, so the
				// last one present in the reply decides it.
				stockIsGZ = false;
				viewMinTitle.setText("跌停");
				viewMinPrice.setTextColor(ThemeManager.getColor(getContext(),
						R.color.new_green));
				viewMinPrice.setText(strMinPrice);
			}
		}

		// 显示涨跌停控件
		if (viewMaxTitle != null) {
			viewMaxTitle.setVisibility(View.VISIBLE);
		}
		if (viewMaxPrice != null) {
			viewMaxPrice.setVisibility(View.VISIBLE);
		}
		if (viewMinTitle != null) {
			viewMinTitle.setVisibility(View.VISIBLE);
		}
		if (viewMinPrice != null) {
			viewMinPrice.setVisibility(View.VISIBLE);
		}

		// 利息
		strInterest = ctrlStruct.getCtrlContent(36657);
		if (strInterest != null) {
			String arr[] = strInterest.split("\n");
			if (arr.length > 1) {
				strInterest = arr[1];
			}
			if (viewMinPrice != null) {
				stockIsGZ = true;
				int color = ThemeManager.getColor(getContext(),
						R.color.new_red);
				viewMinPrice.setTextColor(color);
				viewMinTitle.setText("利息");
				viewMinPrice.setText(strInterest);
				
				if (MiddlewareProxy.getFunctionManager().getInt(
						"ptjy_hide_zhaiquan_quanjia_and_lixi",
						0) == 10000) {
					viewMinTitle.setVisibility(View.INVISIBLE);
					viewMinPrice.setVisibility(View.INVISIBLE);
				}
			}
		}

		// 涨停价格
		strMaxPrice = ctrlStruct.getCtrlContent(36616);
		if (strMaxPrice != null) {
			String arr[] = strMaxPrice.split("\n");
			if (arr.length > 1) {
				strMaxPrice = displayPrice(arr[1], decimals);
			}
			if (viewMaxPrice != null) {
				stockIsGZ = false;
				viewMaxTitle.setText("涨停");
				viewMaxPrice.setText(strMaxPrice);
			}
		}

		// 全价
		strFullPrice = ctrlStruct.getCtrlContent(36656);
		// Full price takes the limit-up slot in the reply's color for that control; without it the
		// slot goes back to the theme red.
		int color = ctrlStruct.getCtrlColor(36656);
		if (strFullPrice != null) {
			String arr[] = strFullPrice.split("\n");
			if (arr.length > 1) {
				strFullPrice = arr[1];
			}
			if (viewMaxPrice != null) {
				stockIsGZ = true;
				viewMaxTitle.setText("全价");
				viewMaxPrice.setText(strFullPrice);
				viewMaxPrice.setTextColor(HexinUtils.getTransformedColor(color,
						getContext()));
				
				if (MiddlewareProxy.getFunctionManager().getInt(
						"ptjy_hide_zhaiquan_quanjia_and_lixi",
						0) == 10000) {
					viewMaxTitle.setVisibility(View.INVISIBLE);
					viewMaxPrice.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			viewMaxPrice.setTextColor(ThemeManager.getColor(getContext(),
					R.color.new_red));
		}
		
		//更新风险等级限制信息
		AppropriateManager.getInstance(getContext()).parseCtrlData(ctrlStruct, isBuyState);
		
		if(mKcbKzzRiskManager == null){
			mKcbKzzRiskManager=new KcbKzzRiskManager(2682);
		}
		mKcbKzzRiskManager.setStockInfo(stockInfo);
		mKcbKzzRiskManager.onCtrlStruct(ctrlStruct, false);
	}

	/**
	 * Created in setCtrlStruct and reset in requestEditStockCode. getRequestStock sends its
	 * getShowContent with buy orders when market-order mode is off.
	 */
	public KcbKzzRiskManager mKcbKzzRiskManager;

	/**
	 * 将价格补齐到指定的小数位数
	 */
	private String displayPrice(String price, int decimals) {
		// Pads or cuts a price to the given decimals: for 2, "12.5" gives "12.50", "12.345" gives
		// "12.34", "12" gives "12.00" and ".5" gives "0.00". Three decimals or a null price return
		// the input unchanged.
		if (price != null && decimals != 3) {
			int dotIndex = price.indexOf(".");
			StringBuffer result = new StringBuffer();
			StringBuffer intPart = new StringBuffer();
			int i = 0;
			if (dotIndex > 0) {
				intPart.append(price.substring(0, dotIndex));
				String decimalPart = price.substring(dotIndex);
				int length = decimalPart.length();
				int needLength = decimals + 1;
				if (length >= needLength) {
					// Keeps the dot plus the requested number of digits.
					String strDecimal = StringUtils2.substring(decimalPart, 0, needLength);
					if (strDecimal != null) {
						intPart.append(strDecimal);
					} else {
						Logger2.error("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
					}
				} else {
					int padding = needLength - length;
					if (padding > 0) {
						intPart.append(decimalPart);
						for (; i < padding; i++) {
							intPart.append("0");
						}
					}
				}
				result.append(intPart);
			} else if (dotIndex < 0) {
				result.append(price);
				result.append(".");
				for (; i < decimals; i++) {
					result.append("0");
				}
			} else {
				result.append("0.");
				for (; i < decimals; i++) {
					result.append("0");
				}
			}
			price = result.toString();
		}
		return price;
	}
	
	public void request4codeinfo() {
		//维护交易页面状态，用于账号未同步交易时判断登陆情况
		RuntimeDataManager manager = MiddlewareProxy
				.getmRuntimeDataManager();
		// Logged-out users are sent to the login frame. Otherwise, when stockInfo is set, quotes
		// start and HANDLER_SET_EDIT_CODE fills the code and requests the form; with stockInfo
		// null nothing happens.
		if (manager != null && !manager.isLoginState()) {
			gotoWeituoLoginFirst();
			return;
		}
		if (stockInfo != null) {

			// The tag carries the stock, so both getRequestEdit methods can read its market id.
			autoStockCode.setTag(stockInfo);

			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();

			Message msg = Message.obtain();
			msg.what = HANDLER_SET_EDIT_CODE;
			msg.obj = stockInfo.mStockCode;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 
	 * @return 是否隐藏自由键盘
	 */
	@Override
	public boolean hideSoftKeyboard(){
		// Returns false when no keyboard exists, as after onBackground or onRemove.
		boolean result = false;
		if(mSoftKeyboard != null){
			result = mSoftKeyboard.hideKeyboard();
		}
		return result;
	}

	/**
	 * Scrolls the input container so the form stays above the custom keyboard and scrolls back by
	 * the same rule on dismiss. Type 2 uses the computed overlap, type 1 a fixed component height,
	 * and both act only for a positive overlap.
	 */
	public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
		
		@Override
		public void onKeyBoardShow(int type, View parent) {

			if(inputContainer == null){
				return;
			}
			int moveY = getContainerMoveY();
			switch(type){
				case 2:
					if(moveY > 0){
						inputContainer.scrollBy(getLeft(), moveY);
					}
					break;
				case 1:
					if(moveY > 0){
						inputContainer.scrollBy(getLeft(), getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
					}
					break;
				default:
					break;
			}
		}
		
		@Override
		public void onKeyBoardDismiss(int type, View parent) {
			if(inputContainer == null){
				return;
			}
			int moveY = getContainerMoveY();
			switch (type) {
				case 2:
					if(moveY > 0){
						inputContainer.scrollBy(getLeft(), - moveY);
					}
					break;
				case 1:
					if(moveY > 0){
						inputContainer.scrollBy(getLeft(), - getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Overlap between a keyboard four keys high and the space below the stock list. With 100 px
	 * keys and the list top 220 px above the screen bottom, 400 - 220 = 180 px; zero or less means
	 * no scroll.
	 */
	private int getContainerMoveY(){
		int height = 0;
		LinearLayout view = (LinearLayout) findViewById(R.id.stock_list);
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		int margin = getResources().getDisplayMetrics().heightPixels - rect.top;
		
		int oneKeyHeight = getResources().getDimensionPixelSize(R.dimen.key_height)*4;
		int moveY = oneKeyHeight - margin;
		height = moveY;
		return height;
	}
	
	/**
	 * 市价委托数据请求任务
	 */
	public class myNetWorkClientTask extends NetWorkClientTask {

		@Override
		public void request() {
			// Requests strategy data only while the runtime cache has no market-order map.
			if (AppContext.getInstance().getRuntimeDataManager()
					.getShiJiaWeiTuoMap() == null) {
				MiddlewareProxy.request(FRAMEID, SHIJIA_PAGEID, instanceId,
						"");
			}
		}

	}
	
	@Override
	public void request() {
		request4codeinfo();
	}

	@Override
	public void onForeground() {
		// Themes the page, resumes the adapters, refreshes holdings, collapses search, clears
		// focus and builds the keyboard. curFrameid follows the page side, and this view is
		// registered as AppropriateManager's callback.
		initTheme();
		controller.resume();
		isInBackground = false;
		updataWeiTuoChiCangStockList();

		hiddenListView(false);
		clearFocus();
		initSoftKeyBoard();
		if (isBuyState) {
			curFrameid = 2682;
		} else {
			curFrameid = 2604;
		}
		
		AppropriateManager.getInstance(getContext()).setCallbackAndCheck(this, true);
	}

	@Override
	public void onRemove() {
		// Releases the controller, keyboard, quote view, registrations, both request clients and
		// the holdings list. handler is nulled, so receive's null checks drop late replies; the
		// superclass runs last.
		controller.destroy();

		mSoftKeyboard = null;

		if (stockWDMMView != null) {
			stockWDMMView.onRemove();
			stockWDMMView.removeStockWDMMSelectChangeListner(this);
			stockWDMMView = null;
		}
		InstanceRegistry.unregister(this);
		if (client != null) {
			client.onRemove();
			client = null;
		}
		if(mZktsclient != null){
			mZktsclient.onRemove();
			mZktsclient = null;
		}

		if (weiTuoChicangStockList != null) {
			weiTuoChicangStockList.onRemove();
			weiTuoChicangStockList.removeItemClickStockSelectListner(this);
			weiTuoChicangStockList = null;
		}

		stockInfo = null;
		hiddenAnimation = null;
		handler = null;
		AppropriateManager.getInstance(getContext()).reset();

		super.onRemove();

	}

	@Override
	public TitleStruct getTitleStruct() {
		// A switch value of 10000 gives a plain buy or sell title. Otherwise the shared builder
		// makes a title with realname update and no refresh button.
		if (MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title", 0) == 10000) {
			TitleStruct titlestruct = new TitleStruct();
			String title = isBuyState ? this.getContext().getResources().getString(R.string.wt_menu_mairu) : this.getContext().getResources().getString(R.string.wt_menu_maichu);
			titlestruct.setTitle(title);
			return titlestruct;
		} else {
			mTitleBuilder.setNeedRealnameUpdate(true);
			mTitleBuilder.setShowRefreshButton(false);
			mTitleBuilder.setTitle((String)null);
			return mTitleBuilder.build(this.getContext(), weituoLoginStateListener);
		}
	}

	public void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		int textColorLight = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int textColorDark = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int newGreen = ThemeManager.getColor(getContext(), R.color.new_green);
		int newRed = ThemeManager.getColor(getContext(), R.color.new_red);
		int newYellow = ThemeManager.getColor(getContext(), R.color.new_yellow);
		int padding;

		// With qsId "552" the standard list field is null, so the Guangzhou list is not themed
		// here.
		if(!"552".equals(QsInfoManager.getInstance().qsId)){
			weiTuoChicangStockList.initTheme();
		}
		
		padding = autoStockCode.getPaddingLeft();
		autoStockCode.setHintTextColor(textColorLight);
		autoStockCode.setTextColor(textColorDark);
		autoStockCode
				.setDropDownBackgroundResource(ThemeManager
						.getDrawableRes(getContext(),
								R.drawable.jiaoyi_login_pulldown_listview_bg)); // pulldown

		if (isBuyState) {
			autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		autoStockCode.setPadding(padding, 0, 0, 0);
		stockName.setTextColor(textColorDark);

		if (isBuyState) {
			content_price_sub
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.jiaoyi_buy_minus_bg));
		} else {
			content_price_sub
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.jiaoyi_sale_minus_bg));
		}
		if (isBuyState) {
			content_price_add
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.jiaoyi_buy_plus_bg));
		} else {
			content_price_add
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.jiaoyi_sale_plus_bg));
		}
			
		if (isBuyState) {
			contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		
		// 如果已经开启了多账户，那么使用自定义checkbox
		sjCheckBox.setTextColor(textColorDark);
		if (WeituoUserInfoManager.isMultiAccount()) {
			sjCheckBox
			.setButtonDrawable(ThemeManager.getDrawableRes(getContext(),
					R.drawable.checkbox_openmultiaccount));
			sjCheckBox.setScaleX(0.8f);
			sjCheckBox.setScaleY(0.8f);
			sjCheckBox.setTextScaleX(1.0f);
		}

		contentBtn.setTextColor(textColorDark);
		couldbuy.setTextColor(newYellow);
		viewMinTitle.setTextColor(textColorDark);
		viewMaxTitle.setTextColor(textColorDark);
		viewMinPrice.setTextColor(newGreen);
		viewMaxPrice.setTextColor(newRed);

		padding = autoStockCode.getPaddingLeft();
		stockVolume.setHintTextColor(textColorLight);
		stockVolume.setTextColor(textColorDark);
		if (isBuyState) {
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		stockVolume.setPadding(padding, 0, 0, 0);

		if (isBuyState) {
			buyOrSaleButton
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.jiaoyi_btn_buy_bg));
		} else {
			buyOrSaleButton
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(), R.drawable.jiaoyi_btn_sale_bg));
		}

		stockPrice.setHintTextColor(textColorLight);
		stockPrice.setTextColor(textColorDark);
		if (isBuyState) {
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_buy_bg));
		} else {
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		// The adapter switch is read again on each theming; setCtrlStruct checks the same value
		// when a price arrives.
		price_is_adapter = MiddlewareProxy.getFunctionManager().getInt("pt_jiaoyi_price_picture_adapter", 0);
		if(price_is_adapter == 10000){
			setPriceAddOrSubAdapterBackground();
		}else{
			setPriceDefaultBackground();
		}
		
		couldbuy_volumn
				.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.buy_price_value_popbg));
		mLlStockSearch.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

		final TextView tip = (TextView) findViewById(R.id.tip);
		tip.setTextColor(textColorDark);
		tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_fenlei_title_bar_bg));

		listView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(),
				R.drawable.list_item_pressed_bg));

		if (refreshBtn != null) {
			refreshBtn
					.setBackgroundResource(ThemeManager.getDrawableRes(
							getContext(),
							R.drawable.refresh_button_img));
		}

		// Only the sale page looks up the occupied-days label, so zgts stays null on the buy page.
		if (!isBuyState) {
			zgts = (TextView) findViewById(R.id.sjzkts);
			if (zgts != null) {
				zgts.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 加减按钮使用适配背景并显示价格步长
	 */
	private void setPriceAddOrSubAdapterBackground() {
		// The adapted buttons also show the step as text, for example "0.01" from
		// String.valueOf(subValue).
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

	private void resetPriceAddOrSubAdapterText() {
		// Puts back the 0.01 step and its label after the form is cleared.
		if (subValue != 0.01) {
			subValue = 0.01;
		}
		content_price_sub.setText(String.valueOf(subValue));
		content_price_add.setText(String.valueOf(subValue));
	}

	public boolean isDigital(String str) {
		Matcher matcher = DIGITAL_PATTERN.matcher(str);

		return matcher.matches();
	}

	/**
	 * 是否显示市价委托开关
	 */
	public boolean isShiJiaOptionEnabled() {
		if (shijiatype == 0) {
			return true;
		}
		return false;
	}

	private int decimals(String code) {
		// Returns 2 for codes that start with any configured prefix and 3 otherwise, and 3 for an
		// empty code or prefix list. With the default list "600000" gives 2 and "510050" gives 3.
		if (code == null || code.length() == 0 || stockCodeStart == null
				|| stockCodeStart.length == 0) {
			return 3;
		}
		int len = stockCodeStart.length;
		for (int i = 0; i < len; i++) {
			if (code.startsWith(stockCodeStart[i])) {
				return 2;
			}
		}
		return 3;
	}

	/**
	 * 根据数据源价格获取小数位数
	 */
	private int decimalsPrice(String code, String price) {
		// Counts the digits after the dot, so "10.50" gives 5 - 3 = 2. An empty price, or one
		// StringUtils4.isDecimalNumber rejects, falls back to decimals(code).
		if (!TextUtils.isEmpty(price) && StringUtils4.isDecimalNumber(price)) {
			
			return price.length() - (price.indexOf(".") + 1);
		} else {
			return decimals(code);
		}
	}

	/**
	 * 未登录时跳转到登录页面
	 */
	private void gotoWeituoLoginFirst() {
		// The toast goes through the handler, and the login frame opens through an action that is
		// not forced onto the UI thread.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);

		EQGotoFrameAction ga = new EQGotoFrameAction(0, 2602);

		ga.setRuningInUIThread(false);

		MiddlewareProxy.executorAction(ga);
	}

	private int isPriceRight(String price, int decimals) {
		// Returns 3 for a valid price, 0 for empty, 1 for zero or less and 2 for a bad format.
		// When stockIsGZ is set, a bad format gives 0 and no sign check is made. "10.5" gives 3,
		// "0" gives 1 and "1.2.3" gives 2.
		if (price == null || price.length() <= 0) {
			return 0;
		}

		PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d+");
		Matcher matcher = PRICE_PATTERN.matcher(price);
		Matcher matcher2 = PRICE_PATTERN2.matcher(price);

		if (!stockIsGZ) {
			// format 0.01 or 0
			if (matcher.matches() || matcher2.matches()) {
				try {
					// A parse failure here still counts as a valid format.
					if (Float.parseFloat(price) <= 0) {
						return 1;
					}
				} catch (Exception e) {

				}
				return 3;
			}
			// not format
			else {
				return 2;
			}
		}
		// GZ
		else {
			// right
			if (matcher.matches() || matcher2.matches()) {
				return 3;
			}

			// not format
			else {
				return 0;
			}
		}
	}

	private int checkSellVolumn(String volumn) {
		// Both volume checks return 3 for a positive integer such as "200" and 0 otherwise, for
		// example for "0" or "2.5".
		int err = 3;
		if (isDigital(volumn)) {
		} else {
			err = 0;
		}

		return err;
	}

	private int checkBuyVolumn(String volumn) {
		int err = 3;
		if (isDigital(volumn)) {
		} else {
			err = 0;
		}
		return err;
	}

	private boolean setCtrlVisibility(boolean touchListView) {
		// Collapses only while the quote view is GONE, which stretchAET sets in search mode.
		// Returns whether it collapsed; handleOnKeyEvent reports that as handled.
		boolean result = false;

		if (stockWDMMView.getVisibility() == View.GONE) {
			shrinkAET();
			hiddenListView(touchListView);
			result = true;
		}

		return result;
	}

	public void clear(boolean clearcode) {
		clear(clearcode,true);
	}

	public void clear(boolean clearcode,boolean isclearfocus) {
		
		// Resets the form: name placeholder, limit labels, strategy text, hidden quantity and
		// amount, empty price and volume, and no transfer stock. clearcode also empties the code
		// field, which runs the code watcher again. isclearfocus false keeps the cursor, which the
		// code watcher relies on while typing.
		if (wjstype == 0 ) {
			stockName.setText("");
		} else {
			stockName.setText("股票名称");
		}
		if (price_is_adapter == 10000) {
			resetPriceAddOrSubAdapterText();
		}
		viewMinTitle.setText("跌停价");
		viewMaxTitle.setText("涨停价");

		viewMinPrice.setText("");
		viewMaxPrice.setText("");

		strMinPrice = null;
		strMaxPrice = null;

		// Text is the placeholder that onClick treats as no strategy chosen, and it blocks
		// submission.
		contentBtn.setText(Text);
		couldbuy.setVisibility(View.INVISIBLE);
		couldbuy_volumn.setVisibility(View.INVISIBLE);
		if (clearcode) {
			autoStockCode.setText(null);
		}
		if (zgts != null && zgts.getVisibility() == View.VISIBLE) {
			zgts.setVisibility(View.INVISIBLE);
		}
		
		mSjzgts = null;
		
		stockPrice.setText(null);
		stockVolume.setText(null);

		if(isclearfocus){
			clearFocus();
		}

		// 交易页面重置并跳转选项的值
		RuntimeDataManager manager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (manager != null) {
			manager.setTransStock(null);
		}

	}
	
	@Override
	public void clearStock() {
		// Also stops real-time quotes and drops stockInfo, so nothing still refers to the previous
		// stock.
		clear(true);
		clearWDMMView();
		stockWDMMView.requestStopRealTimeData();
		stockInfo = null;
		if(stockPrice != null){
			stockPrice.setText("");
		}
	}

	public void clearWDMMView() {
		if (stockWDMMView != null) {
			stockWDMMView.clearData();
		}
	}

	/**
	 * 根据价格的小数位数设置加减按钮的步长
	 */
	private void setAddAndSubButtonText(String strPrice) {
		// The step is 10 to the power of minus the number of decimals. For example, "10.50" gives
		// 0.01 and "1.234" gives 0.001. A price without a dot keeps the default step of 0.01, so
		// "100" gives 0.01.
		int dotIndex = strPrice.indexOf(".");
		int fcounte = dotIndex < 0 ? 2 : strPrice.substring(dotIndex + 1).length();
		double tmp =1;
		for(int i = 0; i < fcounte ; i++ ){
			tmp /= 10;
		}
		subValue = tmp;
		
	}

	/**
	 * 验证股票代码长度
	 */
	private boolean isStockcodeRight(String stockCode) {
		boolean result = false;
		if (stockCode != null) {
			if (wjstype == 0) {
				if(stockCode.length()== 5){
					result = true;
				}
			} else{
				if(stockCode.length() == 6){
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 验证委托数量
	 */
	private boolean isVolumnRight(String stockVolumn) {
		boolean result = false;

		if (stockVolumn != null) {
			if (isBuyState) {
				if (checkBuyVolumn(stockVolumn) == 3) {
					result = true;
				}
			} else {
				if (checkSellVolumn(stockVolumn) == 3) {
					result = true;
				}
			}
		}
		return result;
	}

	private void hiddenListView(boolean touchListView) {
		// Undoes displayListView: the form, the list, the button and, in market-order mode, the
		// strategy row become visible again. The search panel slides out and becomes GONE when its
		// animation ends.
		RelativeLayout layoutTransaction = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if (layoutTransaction.getVisibility() == View.INVISIBLE) {
			layoutTransaction.setVisibility(View.VISIBLE);
			LinearLayout layoutList = (LinearLayout) findViewById(R.id.stock_list);
			layoutList.setVisibility(View.VISIBLE);
			buyOrSaleButton.setVisibility(View.VISIBLE);
			if (sjCheckBox.isChecked()) {
				relative_shijia_weituo.setVisibility(View.VISIBLE);
			}
		}
		
		// Resizes only when this class's canonical name contains getTAG(); a class whose name
		// lacks that tag skips the resize.
		if (getClass().getCanonicalName().contains(getTAG())) {
			findViewById(R.id.inputcontainer).getLayoutParams().height = getResources()
					.getDimensionPixelSize(R.dimen.weituo_wudang_height);
		}

		if (mLlStockSearch.getVisibility() == View.VISIBLE) {
			// In the background the panel is hidden at once, without the animation.
			if (isInBackground) {
				mLlStockSearch.setVisibility(View.GONE);
				return;
			}
			hiddenAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(
								Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mLlStockSearch.setVisibility(View.GONE);
						}
					});
			mLlStockSearch.startAnimation(hiddenAnimation);
		}
	}

	private void displayListView() {
		// Search mode: hides the order form so the list can take its place. Buy shows the search
		// history if it has entries; sell requests holdings, and the table reply fills the list.
		RelativeLayout layoutTransaction = (RelativeLayout) findViewById(R.id.content_buy_stock);
		layoutTransaction.setVisibility(View.INVISIBLE);
		LinearLayout layoutList = (LinearLayout) findViewById(R.id.stock_list);
		layoutList.setVisibility(View.INVISIBLE);
		buyOrSaleButton.setVisibility(View.INVISIBLE);

		if (sjCheckBox.isChecked()) {
			relative_shijia_weituo.setVisibility(View.INVISIBLE);
		}
		if (isBuyState) {
			notifyByCodeFocus();
		} else {
			requestChicang();
		}

		if (getClass().getCanonicalName().contains(getTAG())) {
			findViewById(R.id.inputcontainer).getLayoutParams().height = getResources()
					.getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
		}
	}

	public String getTAG() {
		return "TransactionOld";
	}

	private void notifyByCodeFocus() {
		if (controller.getSearchLogListAdapter().getCount() > 0) {
			mLlStockSearch.setVisibility(View.VISIBLE);
		}
	}

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public void initSoftKeyBoard() {
		// Skipped when a keyboard with all listeners already exists. onBackground and onRemove
		// null it, so the next onForeground builds a new one. The three fields are registered with
		// types 0, 2 and 4, and every keyboard event goes to the handle methods below.
		if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
			return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

		// 构造自定义输入状态
		HexinCommonSoftKeyboard.EditState code = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
		// 注册输入状态（也就是注册控件）
		mSoftKeyboard.registerEditState(code);

		HexinCommonSoftKeyboard.EditState price = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
		// 注册输入状态（也就是注册控件）
		mSoftKeyboard.registerEditState(price);

		HexinCommonSoftKeyboard.EditState volumn = new HexinCommonSoftKeyboard.EditState(stockVolume, 4);
		// 注册输入状态（也就是注册控件）
		mSoftKeyboard.registerEditState(volumn);

		// 注册键盘显示、隐藏的监听
		mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
		// 注册监听回调函数
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

			@Override
			public boolean onHexinKey(View paramView, int paramInt,
					KeyEvent paramKeyEvent) {
				return handleOnKeyEvent(paramView, paramInt, paramKeyEvent);
			}

			@Override
			public void onHexinImeAction(int paramInt, View paramView) {
				handleOnImeActionEvent(paramInt, paramView);
			}

			@Override
			public void onHexinFocusChange(View paramView, boolean paramBoolean) {
				handleOnFocusChangeEvent(paramView, paramBoolean);
			}

			@Override
			public void onHexinClick(View paramView) {
				if (paramView instanceof EditText) {
					filteKeyboardByEditText(paramView);
					if (paramView == autoStockCode) {
						stretchAET();
						displayListView();
					}
				}
			}

			@Override
			public void onHexinSpecialKey(int paramInt, View paramEditText,
					int[] paramArrayOfInt) {
				handleOnHexinSpecialKeyClickedEvent(paramInt, paramEditText,
						paramArrayOfInt);
			}
		};
		mSoftKeyboard.setHexinListener(listener);

		// 将键盘注册到当前页面
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}

	private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent event) {
		// Only key-down is handled. Back hides the keyboard; when the code field was active it
		// also collapses search and resolves the typed code through handleAutoCodeBack, and the
		// result tells whether anything collapsed.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean handled = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mSoftKeyboard != null) {
					handled = mSoftKeyboard.hideKeyboard();
					if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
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
	 * 按可用数量的比例填入委托数量
	 */
	private void handleOnHexinSpecialKeyClickedEvent(int keyCode, View view, int[] keyCodes) {
		if (view instanceof EditText) {
			EditText editText = (EditText) view;
			int volume = 0;
			int maxVolume;
			// The quantity comes from strMaxAvailableBuyValue. Anything that is not an integer,
			// including null and "", gives 0.
			try {
				maxVolume = Integer.parseInt(strMaxAvailableBuyValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				maxVolume = 0;
			}
			// For stocks MarketUtils.isKcbInfo accepts, the fractions are not rounded, but a
			// result under 200 becomes 0. With 1234 available the keys give 822, 308, 411, 617 and
			// 1234; with 600, a quarter is 150 and becomes 0.
			if (MarketUtils.isKcbInfo(stockInfo)) {
				switch (keyCode) {
				case -60004:
					volume = maxVolume * 2 / 3;
					if (volume < 200) {
						volume = 0;
					}
					break;
				case -60003:
					volume = maxVolume / 4;
					if (volume < 200) {
						volume = 0;
					}
					break;
				case -60002:
					volume = maxVolume / 3;
					if (volume < 200) {
						volume = 0;
					}
					break;
				case -60001:
					volume = maxVolume / 2;
					if (volume < 200) {
						volume = 0;
					}
					break;
				case -60000:
					volume = maxVolume;
					break;
				default:
					break;
				}
			} else {
				// Other stocks round down to whole hundreds: 1234 gives 300, 400 and 600 for a
				// quarter, third and half. All gives 1200 when buying but the full 1234 when
				// selling, so a remainder below 100 can be sold.
				switch (keyCode) {
				case -60003:
					volume = maxVolume / 4 / 100 * 100;
					break;
				case -60002:
					volume = maxVolume / 3 / 100 * 100;
					break;
				case -60001:
					volume = maxVolume / 2 / 100 * 100;
					break;
				case -60000:
					if (isBuyState) {
						volume = maxVolume / 100 * 100;
					} else {
						volume = maxVolume;
					}
					break;
				default:
					break;
				}
			}
			editText.setText(String.valueOf(volume));
		}
	}

	/**
	 * 根据代码所属市场设置委托数量输入框的键盘类型
	 */
	private void filteKeyboardByEditText(View editText) {
		// Sets the volume field's keyboard type: 3 when no code is typed or when
		// HexinUtils.isMarketIdInHSStock rejects the code's market, 4 otherwise.
		if (editText != stockVolume) {// 目前只有委托数量需要此判断
			return;
		}

		HexinCommonSoftKeyboard.EditState currentState = null;
		if (mSoftKeyboard != null) {
			currentState = mSoftKeyboard.findEditState(editText);// 返回与该编辑框绑定的自由键盘
		}

		if (currentState == null || currentState.getEditText() == null) {// 没有绑定自由键盘
			return;
		}
		
		if ((autoStockCode == null || autoStockCode.getText() == null || "".equals(autoStockCode.getText().toString()))
				&& currentState.getEditText() == stockVolume) {
			currentState.setInputType(3);
			return;
		}
		String inputCodeTs = autoStockCode.getText().toString();
		String market = MiddlewareProxy.getStockMarket(inputCodeTs);
		if (!HexinUtils.isMarketIdInHSStock(market)) {
			currentState.setInputType(3);
		} else {
			currentState.setInputType(4);
		}
	}

	/**
	 * 委托买入 + 委托卖出
	 */
	private void handleEctrust() {
		// Records the code for the page side in the runtime manager and sends the order request,
		// then empties the volume field.
		stock_code = autoStockCode.getText().toString();
		if (isBuyState) {
			RuntimeDataManager manager = MiddlewareProxy
					.getmRuntimeDataManager();
			if (manager != null) {
				manager.setBuyStockCode(stock_code);
			}
			requestBuyStock();
		} else {
			RuntimeDataManager manager = MiddlewareProxy
					.getmRuntimeDataManager();
			if (manager != null) {
				manager.setSaleStockCode(stock_code);
			}
			requestSaleStock();
		}
		stockVolume.setText(null);
	}

	/**
	 * 创建错误提示对话框
	 */
	private void createErroDialog(final ErrorInfo erro) {
		// One-button prompt whose OK moves focus to the field named by the error code: 2 is
		// volume, 1 is price, 0 is none.
		if (erro == null) {
			return;
		}

		int id = ErrorInfo.getCode(erro);
		String message = ErrorInfo.getMessage(erro);
		String title = getResources().getString(R.string.system_info);

		String negativeButton = getResources().getString(R.string.button_ok);
		final int editId = id;

		final HexinDialog promptDialog = DialogFactory.createPromptDialog(
				getContext(), title, message, negativeButton);
		final Dialog dialog = promptDialog;
		Button ok_btn = (Button) promptDialog.findViewById(R.id.ok_btn);

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				switch (editId) {
				case 2:
					clearFocus();
					stockVolume.requestFocus();
					break;
				case 1:
					clearFocus();
					stockPrice.requestFocus();
					break;
				case 0:
					break;
				default:
					break;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		if (!isBuyState){
			FRAMEID = 2682;
		}

		promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		promptDialog.show();
	}
	
	/**
	 * 是否为沪深国债逆回购代码
	 */
	private boolean isHuShenGuoZhai(){
		// True when the current stockInfo code starts with "204" or "1318"; false when no stock is
		// loaded.
		EQBasicStockInfo info = stockInfo;
		boolean isHSGZHai = false;
		if (info != null && info.mStockCode != null) {
			String stockCode = info.mStockCode;
			if (stockCode.startsWith("204") || stockCode.startsWith("1318")) {
				isHSGZHai = true;
			}
		}
		return isHSGZHai;
	}

	private void createNoticeDialog(final ErrorInfo info) {
		// Two-button notice. OK with code 0 submits the order through handleEctrust, so a price
		// outside the limits can still be sent after this warning. qsId "23" relabels the OK
		// button.
		if (info == null) {
			return;
		}

		int id = ErrorInfo.getCode(info);
		String message = ErrorInfo.getMessage(info);
		String title = getResources().getString(R.string.system_info);
		String confirmBtn = getResources().getString(R.string.button_ok);
		if ("23".equals(QsInfoManager.getInstance().qsId)) {
			confirmBtn = "继续交易";
		}
		String cancelBtn = getResources().getString(R.string.button_cancel);
		final int editId = id;

		final HexinDialog dialog = DialogFactory.createMessageDialog(
				getContext(), title, message, cancelBtn, confirmBtn);
		final Dialog promptDialog = dialog;
		Button ok_btn = (Button) promptDialog.findViewById(R.id.ok_btn);
		Button cancel_btn = (Button) promptDialog.findViewById(R.id.cancel_btn);

		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				switch (editId) {
				case 2:
					break;
				case 1:
					break;
				case 0:
					handleEctrust();
					break;
				default:
					break;
				}
				if (promptDialog != null) {
					promptDialog.dismiss();
				}
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				promptDialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 创建对话框
	 */
	public void createDialog(StuffTextStruct textStruct) {
		// Handles text replies. Ids 3016 and 3020 open the order confirmation; any other id is a
		// result or error prompt, and the form is reset before it is shown.
		if (textStruct == null)
			return;
		int id = textStruct.getId();
		String caption = textStruct.getCaption();
		String message = textStruct.getContent();
		if (caption == null || message == null) {
			return;
		}

		message = message.trim();

		if (wjstype == 0 && message.equals("股票代码不存在！")) {

			message = "份额代码不存在!";
		}
		int fxjsjy = MiddlewareProxy.getFunctionManager().getInt(
				"fxjsgp_jiaoyiquanxian", 0);
		// With the fxjsgp_jiaoyiquanxian switch at 10000, a message containing "[H100]" offers a
		// button that opens frame 3911 with the code, and the form is not reset.
		if (id != 3016 && id != 3020) {
			if (fxjsjy == 10000
					&& message != null && message.contains("[H100]")) {
				String okBtn = getResources()
						.getString(R.string.tuishi_kaitong);
				String cancelBtn = getResources().getString(
						R.string.button_cancel);
				final HexinDialog tuishiDialog = DialogFactory
						.createMessageDialog(getContext(), caption, message,
								cancelBtn, okBtn);
				final Dialog dialog = tuishiDialog;
				Button ok_btn = (Button) tuishiDialog
						.findViewById(R.id.ok_btn);
				ok_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						EQGotoParam param = new EQGotoParam(6, stock_code);
						EQAction ac = new EQGotoFrameAction(1, 3911);
						ac.setParam(param);
						MiddlewareProxy.executorAction(ac);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancel_btn = (Button) tuishiDialog
						.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				tuishiDialog.show();
			} else {

				String negativeButton = getResources().getString(
						R.string.button_ok);
				int shijiatype = MiddlewareProxy.getFunctionManager().getInt(
						"ptwt_shijia", 10000);
				// When market orders are enabled, id 3057 is dropped and the form is kept.
				if (id == 3057 && shijiatype == 0) {
					return;
				}

				// The form, quotes and stockInfo are reset before the prompt, so after any result
				// the user starts from an empty form.
				clearWDMMView();
				clear(true);
				stockInfo = null;
				stockWDMMView.requestStopRealTimeData();

				HexinDialog promptDialog = DialogFactory.createPromptDialog(
						getContext(), caption, message, negativeButton);

				final Dialog dialog = promptDialog;

				Button ok_btn = (Button) promptDialog.findViewById(R.id.ok_btn);

				ok_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View paramView) {
						if (dialog != null) {
							dialog.dismiss();
						}

					}
				});
				
				// On dismiss the market-order box is unchecked when ptwt_shijia_suc_clear is
				// 10000, and holdings are refreshed.
				promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						int clearShiJia = MiddlewareProxy.getFunctionManager().getInt("ptwt_shijia_suc_clear",0);
						if(clearShiJia == 10000){
							sjCheckBox.setChecked(false);
						}
						updataWeiTuoChiCangStockList();
					}
				});

				promptDialog.show();

				if (id == 3004){// 委托成功后添加自选股
					addSelfcode();
				}

			}
		} else {
			String buyvotime = isBuyState ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
			String negativeButton = getResources().getString(
					R.string.button_cancel);
			getResources().getString(R.string.wt_buy_title);
			String saleTitle = isBuyState ? getResources().getString(
					R.string.wt_buy_title) : getResources().getString(
					R.string.wt_sale_title);

			//市价委托时用委托策略替换价格
			if(sjCheckBox.isChecked()){
				message = message.replace("价格", "委托策略");
				String jiage = stockPrice.getText().toString();
				message = message.replace(jiage,decisionName );
			}
			
			//确认框中显示实际占款天数
			if (showGZzjzktsTpye == 10000
							&& isHuShenGuoZhai()
							&& !isBuyState) {
				// The days line goes before the first "\n您" only when a value has arrived;
				// otherwise the message is unchanged.
				if(!TextUtils.isEmpty(mSjzgts)){
					message = message.replace("\n您",
							"\n6.实际占款天数：" + mSjzgts + "天" +
							"\n\n您");
				}
			}
			
			confirmDialog = DialogFactory.createMessageDialog(
					getContext(), saleTitle, message,
					negativeButton, buyvotime);

			Button ok_btn = (Button) confirmDialog.findViewById(R.id.ok_btn);
			ok_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Sale confirms with reqctrl=4626 on frame 2618. Buy confirms on 2617 and
					// clones stockInfo into selfCodeInfo, so addSelfcode can add it when the id
					// 3004 reply arrives.
					if (!isBuyState) {
						MiddlewareProxy.request(
								2618,
								1821,
								getInstanceId(), getWeituoConfirmParam(false));
					} else {
						MiddlewareProxy.request(
								2617,
								1820,
								getInstanceId(), getWeituoConfirmParam(true));
						try{
							selfCodeInfo=(EQBasicStockInfo) stockInfo.clone();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
				}
			});

			Button cancel_btn = (Button) confirmDialog
					.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Cancelling re-requests the form for the code still shown. A code under 5
					// characters shows the error dialog instead.
					Message msg = Message.obtain();
					ErrorInfo erro = new ErrorInfo();
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
					if (autoStockCode.getText().toString().length() < 5) {
						msg.what = HANDLER_EDIT_ERRO;
						ErrorInfo.setCode(erro, 0);
						ErrorInfo.setMessage(erro,
								getResources().getString(R.string.stock_not_exist));
						msg.obj = erro;
						handler.sendMessage(msg);
					} else {
						msg.what = HANDLER_SET_EDIT_CODE;
						msg.obj = autoStockCode.getText().toString();
						handler.sendMessage(msg);
					}
				}
			});

			confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			confirmDialog.show();
		}
	}

	/**
	 * 市价委托方式选择对话框的监听器
	 */
	public class ButtonOnClick implements DialogInterface.OnClickListener {
		public int index;

		public ButtonOnClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A list tap (which >= 0) applies the choice and closes. The negative button applies
			// fundNameIndex again, the last choice that setShijiaSelection recorded.
			if (which >= 0) {
				index = which;
				setShijiaSelection(index);

				dialog.dismiss();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) { // 取消时恢复原来的选择
				index = fundNameIndex;
				setShijiaSelection(index);
			}

		}
	}

	private void addSelfcode() {
		// Runs only for qsId "304" when the runtime manager allows it. The stock is added unless
		// it is already a self stock, and selfCodeInfo is then cleared so one buy adds it once.
		RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
		boolean isCanAddselfCode = false;
		if ("304".equals(QsInfoManager.getInstance().qsId)) {
			isCanAddselfCode = manager.getaddselfcode();
		}

		if (isCanAddselfCode && selfCodeInfo != null) {
			if (!MiddlewareProxy.isSelfStock(selfCodeInfo.mStockCode,
					selfCodeInfo.mMarket)) {
				// 添加自选股步骤
				MiddlewareProxy.addSelfcode(2205, getInstanceId(),
						selfCodeInfo.mStockCode, selfCodeInfo.mStockName,
						selfCodeInfo.mMarket);
			}
			selfCodeInfo = null;
		}
	}
	
	/**
	 * 更新持仓列表
	 */
	private void updataWeiTuoChiCangStockList() {
		// Refreshes holdings for the page side, passing 2682 for buy and 2604 for sell, the same
		// values onForeground gives curFrameid.
		if ("552".equals(QsInfoManager.getInstance().qsId)) {
			weiTuoChicangStockListGuangzhou.requestRefresh();
		} else {
			if (isBuyState) {
				weiTuoChicangStockList
						.requestByRefreshByFrameid(2682);
			} else {
				weiTuoChicangStockList
						.requestByRefreshByFrameid(2604);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int what = event.getAction();
		// Dragging the history or holdings list hides the keyboard. The event is not consumed, so
		// the list still scrolls.
		if (v == listView && MotionEvent.ACTION_MOVE == what) {
			hideSoftKeyboard();
		}

		return false;
	}

	@Override
	public int OnNotifyProcess(String value) {
		return 0;
	}

	/**
	 * Resolves the tapped row to a code. On the sell page, list rows come from holdings and go
	 * through request4codeinfo. History and suggestion rows are saved to the search log and passed
	 * to handleCode, and suggestion rows also update the stock database.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String stock_code = null;
		String marketId = null;
		if (parent == listView) {
			if (!isBuyState) {
				if (controller.getPositionsAdapter() == null) {
					return;
				}
				
				if (stockInfo == null) {
					stockInfo = new EQBasicStockInfo();
				}
				PositionItem item = controller.getPositionsAdapter().getItem(position);
				this.stockInfo = new EQBasicStockInfo(item.stockName,item.stockCode);
				stockInfo.mMarketName=String.valueOf(item.marketId);
				
				autoStockCode.setText(stockInfo.mStockCode);
				controller.getStockListAdapter().setStockInfo(stockInfo);

				setCtrlVisibility(true);
				clear(false);
				clearFocus();
				request4codeinfo();
				return;
			}
			if (controller.getSearchLogListAdapter() == null) {
				return;
			}
			StockListItem item = controller.getSearchLogListAdapter().getItem(position);
			stock_code = item.stockCode;
			marketId = "" + item.market; 
			saveCodeToSeachLog(item);

		} else {
			if (controller.getStockListAdapter() == null) {
				return;
			}
			StockListItem item = controller.getStockListAdapter().getItem(position);
			EQBasicStockInfo info = EQBasicStockInfo.converter(item);
			stock_code = item.stockCode;
			String name = item.stockName;
			marketId = "" + item.market;
			saveCodeToSeachLog(item);
			MiddlewareProxy.updateStockInfoToDb(info);
		}

		// 选择股票之后，后台主动请求股票代码。
		handleCode(stock_code, marketId, HANDLER_SET_EDIT_CODE_FROM_LIST);
	}

	/**
	 * 请求反馈
	 */
	@Override
	public void receive(StuffBaseStruct stuff) {
		
		// Each reply type is handed to MyUIHandler as a message, so views change on the handler's
		// thread. Control replies are dropped in the background, text id 3031 is ignored, and a
		// null handler after onRemove drops everything.
		if (stuff instanceof StuffCtrlStruct) {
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
			StuffTextStruct textStruct = (StuffTextStruct) stuff;
			int id = textStruct.getId();
			if (id == 3031) {
				return;
			}

			Message msg = Message.obtain();

			if (id != TUISHI_BACK_TEXT_ID) {
				msg.what = HANDLER_TEXT_UPDATE;
				msg.obj = textStruct;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			} else {
				msg.what = HANDLER_SHOW_ALERTDIALOG;
				msg.obj = textStruct;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}

		} else if (stuff instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) stuff;

			Message msg = Message.obtain();
			msg.what = HANDLER_TABLE_UPDATE;
			msg.obj = tableStruct;

			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Created on the first buy-side price edit and released in onRemove.
	 */
	public PriceChangeRequestClient client;

	/**
	 * Separate receiver for price-change feedback; its replies update only the buyable quantity,
	 * not the whole form.
	 */
	public class PriceChangeRequestClient implements DataReceiver{

		public ScheduledFuture<?> taskFuture = null;

		/**
		 * Debounce delay: each price edit cancels the pending request and schedules a new one 20
		 * ms later, so fast typing sends only the last price.
		 */
		public long delay = 20;
		public TimeUnit unit = TimeUnit.MILLISECONDS;
		
		public void onRemove() {
			// Unregisters this client and cancels any pending scheduled request.
			InstanceRegistry.unregister(this);
			Logger2.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture="+taskFuture);
			ThreadPoolManager.cancel(taskFuture, true);
			taskFuture = null;
		}

		@Override
		public void receive(StuffBaseStruct stuff) {
			// Reads control 36614 as "label\nvalue\nunit", for example "x\n1200\n股", and posts the
			// update to the view. The text is not changed if the price field has been emptied in
			// the meantime.
			Logger2.debug("KOP", "PriceChangeRequestClient receive()");
			if (stuff instanceof StuffCtrlStruct) {
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
				String maxValue = ctrlStruct
						.getCtrlContent(36614);
				if (maxValue != null) {

					String arr[] = maxValue.split("\n");
					final String value = arr.length > 1 ? arr[1] : "";
					final String unitValue = arr.length > 2 ? arr[2] : "股";

					if (couldbuy != null) {
						TransactionOld.this.post(new Runnable() {
							
							@Override
							public void run() {
								strMaxAvailableBuyValue = value;
								strUnit = unitValue;
								if (wjstype == 0) {
									strUnit = "份";
								}
								if(TextUtils.isEmpty(stockPrice.getText().toString())){
									return;
								}
								couldbuy.setText("可买"
										+ strMaxAvailableBuyValue + strUnit);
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
			final String requestStr;
			// Only the buy page builds this request; on the sell page request returns at once.
			if (isBuyState) {
				requestStr = getRequestEdit("4492");
			} else {
				requestStr = null;
			}
			if (requestStr == null)
				return;
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					MiddlewareProxy.request(2682,
							1804, getPriceChangeInstanceId(),
							requestStr, true, false);
				}
			};
			ThreadPoolManager.cancel(taskFuture, true);
			taskFuture = ThreadPoolManager.getScheduler().schedule(runnable, delay, unit);
		}
		
		private String getRequestEdit(String reqtype) { //委托价格通用请求
			
			// Builds the price-feedback body: the price as control 2127, reqctrl, the market in
			// hex from the code field's tag and, in market-order mode, the strategy code as
			// control 36647.
			String stockPrice2 = stockPrice.getText().toString();
			String stockCode = autoStockCode.getTag() instanceof EQBasicStockInfo ? ((EQBasicStockInfo) autoStockCode
					.getTag()).mMarket : null;
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("reqtype=262144\n");
			stringBuilder.append("ctrlcount=2\n");
			stringBuilder.append("ctrlid_0=");
			stringBuilder.append("2127");
			stringBuilder.append("\n");
			stringBuilder.append("ctrlvalue_0=");
			stringBuilder.append(stockPrice2);
			stringBuilder.append("\n");
			stringBuilder.append("reqctrl=");
			stringBuilder.append(reqtype);
			stringBuilder.append("\n");
			stringBuilder.append("mkcode=");
			stringBuilder.append(toHexString(stockCode));
			if(sjCheckBox.isChecked()){//请求反馈市价委托，带上委托代码
				stringBuilder.append("\n");
				stringBuilder.append("ctrlid_1=");
				stringBuilder.append(36647);
				stringBuilder.append("\n");
				stringBuilder.append("ctrlvalue_1=");
				stringBuilder.append(decisionCode);
			}
			return stringBuilder.toString();
		}
		
		private int getPriceChangeInstanceId() {
			// Registers this client rather than the page, so the replies reach its own receive; a
			// full registry gives -1.
			int instanceId = -1;
			try {
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}
	}

	@Override
	public void notifyShijiaData(HashMap<String, String> map) {

	}

	/**
	 * 市场和策略选择控制
	 */
	private void setShijiaSelection(int index) {

		// Needs marketId. Takes the name and code at index from ShijiaManager and keeps the
		// previous choice if either list is too short; fundNameIndex is set either way.
		if (marketId != null) {
			fundNameIndex = index;

			String list[] = ShijiaManager.getInstance()
					.getShijiaDecisionName(marketId, stockInfo);
			Vector<String> vector = ShijiaManager.getInstance()
					.getShijiaDecisionCode(marketId, stockInfo);
			if (list != null && list.length > index && vector != null
					&& vector.size() > index) {
				decisionName = list[fundNameIndex];
				contentBtn.setText(decisionName);
				decisionCode = vector.elementAt(fundNameIndex);
			}
		}
	}

	private void stretchAET() {
		// Search layout: hides quotes, name and occupied days and, when wjstype is 0 or market
		// orders are enabled, the market-order box. The right margin becomes dipWidth_10 so the
		// code field gets wider.
		stockWDMMView.setVisibility(View.GONE);

		if (wjstype == 0 || isShiJiaOptionEnabled()) {
			sjCheckBox.setVisibility(View.GONE);
		}
		if (zgts != null) {
			zgts.setVisibility(View.GONE);
		}

		stockName.setVisibility(View.GONE);

		RelativeLayout layoutParent = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParems = (RelativeLayout.LayoutParams) layoutParent
				.getLayoutParams();
		layoutParems.rightMargin = dipWidth_10;
		layoutParent.setLayoutParams(layoutParems);
	}

	private void shrinkAET() {
		// Reverses stretchAET except for zgts, which stays GONE until the next occupied-days reply
		// shows it.
		stockWDMMView.setVisibility(View.VISIBLE);

		if (wjstype == 0 || isShiJiaOptionEnabled()) {
			sjCheckBox.setVisibility(View.VISIBLE);
		}
		stockName.setVisibility(View.VISIBLE);
		RelativeLayout layoutParent = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParems = (RelativeLayout.LayoutParams) layoutParent
				.getLayoutParams();

		layoutParems.rightMargin = dipWidth_7;
		layoutParent.setLayoutParams(layoutParems);
	}

	/**
	 * 处理从其他界面跳转过来的信息
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// An IntPair of value type 30 with start 6812 opens frame 1722, and one with start 6813
		// refreshes holdings. An EQBasicStockInfo value becomes the current stock.
		if (param == null) {
			return;
		}

		if (param.getValueType() == 30) {
			IntPair ip = (IntPair) param.getValue();
			switch (ip.getStart()) {
			//账户资讯
			case 6812:
				MiddlewareProxy.executorAction(new EQGotoFrameAction(
						1, 1722));
				break;
			//刷新
			case 6813:
				hideSoftKeyboard();
				if (weiTuoChicangStockList != null) {
					weiTuoChicangStockList.requestByRefresh();
				} else {
					weiTuoChicangStockListGuangzhou.requestRefresh();
				}
			}
		}
		
		Object obj = param.getValue();
		if (obj instanceof EQBasicStockInfo) {
			stockInfo = (EQBasicStockInfo) obj;
			if (AppStateUtil.isPad()) {
				if (isBuyState) {
					lastPosition = 1;
				} else {
					lastPosition = 2;
				}
			}
			// A stock with a market name but no market id only fills the code field; one with a
			// market id is requested right away.
			if (TextUtils.isEmpty(stockInfo.mMarket) && !TextUtils.isEmpty(stockInfo.mMarketName)) {
				notifySelectStock(stockInfo);
			} else {
				request4codeinfo();
			}
		}
	}

	@Override
	public void notifySelectStock(EQBasicStockInfo stock) {
		// Fills the code field only. The code watcher reacts to the text, but no form request is
		// sent here.
		clearFocus();

		controller.getStockListAdapter().setStockInfo(stock);
		
		autoStockCode.setText(stock.mStockCode);
	}

	@Override
	public void onBackground() {
		// Marks the page hidden so receive drops control replies, collapses search, drops the
		// keyboard, stops quotes, and dismisses the confirmation and risk dialogs.
		isInBackground = true;

		setCtrlVisibility(false);

		hideSoftKeyboard();

		if (mLlStockSearch.getVisibility() == View.VISIBLE) {
			mLlStockSearch.setVisibility(View.GONE);
		}
		mSoftKeyboard = null;

		stockWDMMView.requestStopRealTimeData();
		
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		
		if(null != mFxjsDialog && mFxjsDialog.isShowing()){
			mFxjsDialog.dismiss();
			mFxjsDialog  = null;
		}
	}

	/**
	 * 市价委托状态处理
	 * 
	 * @param checkBox
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean ischeck) {
		// Checking needs a stock. With no name and the shijia_wt resource true, it shows a toast
		// and unchecks, which calls this method again with false and restores the price row. On
		// the buy page either change requests the form again so the feedback matches the mode.
		if (ischeck) {
			if (stockName.getText().equals("股票名称") || stockName.getText().equals("")) {
				if(getResources().getBoolean(R.bool.shijia_wt)){
					Toast.makeText(getContext(), getResources().getString(R.string.stock_input_first_in_shijia), Toast.LENGTH_LONG).show();
					sjCheckBox.setChecked(false);
					return;
				}
			} else {
				setShijiaSelection(ShijiaManager.DEFAULT_INDEX);
			}
			hideSoftKeyboard();
			if(isBuyState){
				if(autoStockCode != null && !"".equals(autoStockCode.getText().toString())){
					requestBuyEdit();
				}
			}
			relative_content_price.setVisibility(View.INVISIBLE);
			relative_shijia_weituo.setVisibility(View.VISIBLE);
			couldbuy_volumn.setVisibility(View.INVISIBLE);

			
		} else {

			relative_content_price.setVisibility(View.VISIBLE);
			relative_shijia_weituo.setVisibility(View.INVISIBLE);
			if(isBuyState){
				if(autoStockCode != null && !"".equals(autoStockCode.getText().toString())){
					requestBuyEdit();
				}
			}
		}

	}

	/**
	 * 买入 - 请求编辑界面数据
	 */
	private void requestBuyEdit() {
		// Requests the buy form for the typed code with reqctrl 4491; the reply reaches
		// setCtrlStruct through receive.
		String requestStr = null;
		requestStr = getRequestEdit("4491");
		if (requestStr == null) {
			return;
		}
		MiddlewareProxy.request(2682,
				1804, getInstanceId(), requestStr);
	}

	/**
	 * 买入请求
	 */
	public void requestBuyStock() {
		// getRequestStock returns null after posting an error dialog, so nothing is sent for
		// invalid input; requestSaleStock works the same way.
		String requstStr = getRequestStock(36615, "4507", true);
		if (requstStr == null) {
			return;
		}
		MiddlewareProxy
				.request(2682,
						1804, getInstanceId(),
						requstStr);
	}

	/**
	 * 卖出请求
	 */
	public void requestSaleStock() {
		String requstStr = getRequestStock(36621, "4530", false);
		if (requstStr == null) {
			return;
		}
		MiddlewareProxy.request(2604,
				1805, getInstanceId(), requstStr);
	}

	/**
	 * 请求持仓列表
	 */
	public void requestChicang() {
		// Empty body; the table reply fills the positions list while the search view is shown.
		MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
	}

	public int getInstanceId() {
		// Registers the page in InstanceRegistry so replies reach receive; a full registry gives
		// -1.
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
	 * 资金占用天数请求
	 */
	public class ZiJinUseDateClient implements DataReceiver {
		/**
		 * %s is replaced by the stock code, sent as control 2102 as in the other request bodies.
		 */
		public String requestParm = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s";
		public void onRemove() {
			InstanceRegistry.unregister(this);
		}
		@Override
		public void receive(StuffBaseStruct stuff) {
			// Stores the days even when empty, which leaves the confirmation text unchanged, and
			// shows the label only for a non-empty value.
			if (stuff instanceof StuffCtrlStruct) {
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuff;
				final String zgtsDays= ctrlStruct.getCtrlContent(GUZHAI_ZIJIN_USE_DATE_ID);//实际占款天数控件id
				mSjzgts = zgtsDays;
				if (!TextUtils.isEmpty(zgtsDays)) {
					TransactionOld.this.post(new Runnable() {
						@Override
						public void run() {
							zgts.setText("实际占款天数：" + zgtsDays+"天");
							zgts.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}

		@Override
		public void request() {
			// Sends nothing when no stock is loaded.
			EQBasicStockInfo stockInfo2 = stockInfo;
			if (stockInfo2 != null) {
				String requestStr = String.format(requestParm, stockInfo2.mStockCode);
				MiddlewareProxy.request(2626, 22439, getInstanceId(), requestStr);
			}
		}

		private int getInstanceId() {
			// Unlike the page's getInstanceId, a full registry gives 0 here.
			int instanceId = 0;
			try {
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}

	}

	/**
	 * 资金占用天数请求器
	 */
	public ZiJinUseDateClient mZktsclient;
	
	private void requestEditStockCode(String stockCode) {
		// Requests the form for a non-empty code after resetting the risk manager. The sell side
		// also hides old occupied days and, with the switch at 10000, asks ZiJinUseDateClient for
		// codes that isHuShenGuoZhai accepts.
		if (autoStockCode != null && stockCode != null && !stockCode.equals("")) {
			if (mKcbKzzRiskManager != null) {
				mKcbKzzRiskManager.reset();
			}

			if (isBuyState) {
				requestBuyEdit();
			} else {
				requestSaleEdit();

				// 清空原有的占款日期
				if (showGZzjzktsTpye == 10000) {
					if (zgts != null && zgts.getVisibility() == View.VISIBLE) {
						zgts.setVisibility(View.INVISIBLE);
					}

					if (mZktsclient == null) {
						mZktsclient = new ZiJinUseDateClient();
					}
					if (isHuShenGuoZhai()) {
						mZktsclient.request();
					}
				}
			}
		}
	}
	
	/**
	 * 组装编辑界面请求参数
	 * @param reqtype
	 * @return
	 */
	private String getRequestEdit(String reqtype) {

		// Form request body: the code as control 2102, control 36665 set to 1, reqctrl, and the
		// market in hex from the tag. It always returns a string.
		String stockCode = autoStockCode.getText().toString();

		String stockCode2 = autoStockCode.getTag() instanceof EQBasicStockInfo ? ((EQBasicStockInfo) autoStockCode
				.getTag()).mMarket : null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("reqtype=262144\n");
		stringBuilder.append("ctrlcount=2\n");
		stringBuilder.append("ctrlid_0=");
		stringBuilder.append("2102");
		stringBuilder.append("\n");
		stringBuilder.append("ctrlvalue_0=");
		stringBuilder.append(stockCode);
		stringBuilder.append("\n");
		
		stringBuilder.append("ctrlid_1=");
		stringBuilder.append(36665);
		stringBuilder.append("\n");
		stringBuilder.append("ctrlvalue_1=");
		stringBuilder.append(1);
		stringBuilder.append("\n");
		
		stringBuilder.append("reqctrl=");
		stringBuilder.append(reqtype);
		stringBuilder.append("\n");
		stringBuilder.append("mkcode=");
		stringBuilder.append(toHexString(stockCode2));
		return stringBuilder.toString();
	}

	/**
	 * 卖出 - 请求编辑界面数据
	 */
	private void requestSaleEdit() {
		String requestStr = getRequestEdit("4514");
		if (requestStr == null) {
			return;
		}
		MiddlewareProxy.request(2604,
				1805, getInstanceId(),
				requestStr);
	}

	private String toHexString(String marketCode) {
		// Market ids are sent in hex, so "17" becomes "11"; empty or non-numeric input gives "".
		String result = "";
		if (!TextUtils.isEmpty(marketCode)) {
			try {
				result = Integer.toHexString(Integer.parseInt(marketCode));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getRequestStock(int fieldId, String reqtype, boolean isbuy) {
		// Checks code, then price, then volume. The first failure posts HANDLER_EDIT_ERRO with
		// code 0, 1 or 2 and returns null. A valid order sends code, price and volume under
		// fieldId, plus the strategy code in market-order mode or the risk manager's content for
		// other buys.
		String stockCode = autoStockCode.getText().toString();
		String stockPrice2 = stockPrice.getText().toString();
		String stockVolume2 = stockVolume.getText().toString();
		ErrorInfo erro = new ErrorInfo();
		Message msg = Message.obtain();
		msg.what = HANDLER_EDIT_ERRO;
		if (!isStockcodeRight(stockCode)) {

			ErrorInfo.setCode(erro, 0);
			ErrorInfo.setMessage(erro,
					getResources().getString(R.string.stock_not_exist));
			msg.obj = erro;
			handler.sendMessage(msg);

			return null;
		}

		int decimals = decimalsPrice(stockCode, stockPrice2);
		int priceRight = isPriceRight(stockPrice2, decimals);
		// 价格不正确
		if (priceRight != 3) {
			ErrorInfo.setCode(erro, 1);

			if (priceRight == 0) {
				if (isbuy) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.buy_price_notice));
				} else {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.sale_price_notice));
				}
			} else if (priceRight == 1) {
				ErrorInfo.setMessage(erro,
						getResources().getString(R.string.transaction_price_notice1));
			} else if (priceRight == 2) {
				// For a format error, the message depends on whether the price resolved to three
				// decimals.
				if (decimals == 3) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.transaction_price_notice2));
				} else {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.transaction_price_notice3));
				}
			}
			msg.obj = erro;
			handler.sendMessage(msg);

			return null;
		}

		// 数量不正确
		if (!isVolumnRight(stockVolume2)) {
			ErrorInfo.setCode(erro, 2);

			if (isbuy) {
				if (checkBuyVolumn(stockVolume2) == 1) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.transaction_volume_notice));
				} else if (checkBuyVolumn(stockVolume2) == 2) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.buy_volume_notice1));
				} else if (checkBuyVolumn(stockVolume2) == 0) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.buy_volume_notice));
				}
			} else {
				if (checkSellVolumn(stockVolume2) == 1) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.transaction_volume_notice));
				} else if (checkSellVolumn(stockVolume2) == 0) {
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.sale_volume_notice));

				}
			}
			msg.obj = erro;
			handler.sendMessage(msg);

			return null;
		}
		RequestParams requestParams = RequestParamFactory.create(
				ParamEnum.Reqctrl, reqtype);
		requestParams.put(2102, stockCode);
		requestParams.put(2127, stockPrice2);
		requestParams.put(fieldId, stockVolume2);
		
		if (sjCheckBox.isChecked()) {
			requestParams.put(36647, decisionCode);
		}else{
			if (isbuy) {
				if (null != mKcbKzzRiskManager) {
					requestParams.put(2221,
							mKcbKzzRiskManager.getShowContent());
				}
			}
		}
		return requestParams.parseString();
	}

	public String getWeituoConfirmParam(boolean isBuy) {
		String requestParam = null;
		// Buy confirms through reqctrl 2001 with control 36641 set to 1; sell sends only reqctrl
		// 4626.
		if (isBuy) {
			requestParam = "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0="
					+ '1';
		} else {
			requestParam = "reqctrl=4626";
		}
		return requestParam;
	}

	@Override
	public void handleButtonStatus(boolean isEditing) {

	}

	/**
	 * handler处理类
	 */
	public class MyUIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Runs each reply, check result and prompt on the handler's thread.
			switch (msg.what) {
			case HANDLER_CTRL_UPDATE:// 处理买入卖出请求返回的数据。可买等信息
				StuffCtrlStruct ctrl = (StuffCtrlStruct) msg.obj;
				setCtrlStruct(ctrl);
				break;
			case HANDLER_TEXT_UPDATE:
				StuffTextStruct text = (StuffTextStruct) msg.obj;

				handleTextStructMsg(text);
				break;
			case HANDLER_SET_EDIT_CODE:
				// If the field already shows this code, only the form is cleared and the text is
				// not touched. Otherwise the field is emptied and the new code set. The form is
				// requested in both cases.
				if (autoStockCode != null) {
					if (autoStockCode.getText().toString()
							.equals(msg.obj)) {
						clear(false);
					} else {
						clear(true);
						autoStockCode.setText((String) msg.obj);
					}
				}
				requestEditStockCode((String) msg.obj);
				break;
			case HANDLER_SET_EDIT_CODE_FROM_LIST:
				// List picks collapse search first, then clear everything including the old code
				// before the new code is set.
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				
				if (autoStockCode != null) {
					autoStockCode.setText((String) msg.obj);
				}

				clearFocus();
				requestEditStockCode((String) msg.obj);
				break;
			case HANDLER_AUTO_SEARCH: 	//输入回车后的自动查询
				setCtrlVisibility(false);
				clear(false);
				requestEditStockCode((String) msg.obj);
				
				break;
			case HANDLER_EDIT_ERRO:
				ErrorInfo erro = (ErrorInfo) msg.obj;
				createErroDialog(erro);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources()
						.getString(R.string.login_first),
						4000, 1).show();

				break;
			case HANDLER_TABLE_UPDATE:
				// Table data is applied only while the form is hidden, that is in search mode. The
				// search panel is shown only if holdings are non-empty.
				RelativeLayout layoutTransaction = (RelativeLayout) findViewById(R.id.content_buy_stock);
				if (layoutTransaction.getVisibility() != View.VISIBLE) {
					if (msg.obj instanceof StuffTableStruct) {
						StuffTableStruct mStuffTableStruct = (StuffTableStruct) msg.obj;
						controller.getPositionsAdapter().handleTableData(
								mStuffTableStruct, 2103,
								2102,
								Integer.parseInt(getResources().getString(
										R.string.weituo_chicang_market_name_id)));
					}

					if (controller.getPositionsAdapter() != null
							&& controller.getPositionsAdapter().getCount() > 0) {
						mLlStockSearch.setVisibility(View.VISIBLE);
					} else {
						mLlStockSearch.setVisibility(View.GONE);
					}
				}
				break;
			case HANDLER_SHOW_ALERTDIALOG:
				StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
				showAlertDialog(textStruct);
				break;
			case HANDLER_INFO_NOTICE:
				ErrorInfo info = (ErrorInfo) msg.obj;
				createNoticeDialog(info);
				break;
			default:
				;
			}
		}
	}

	private void showAlertDialog(StuffTextStruct convert) {
		// Risk alert for TUISHI_BACK_TEXT_ID. Continue sends the request for
		// TUISHI_CONFRIM_PAGEID; cancel empties the volume and requests the form again for the
		// shown code.
		if(convert==null){
			return ;
		}
		String message = convert.getContent();
		if(message==null){
			return ;
		}
		String ptwt_Title = getResources().getString(R.string.danger_prompt);
		String ptwtBtn = getResources().getString(R.string.continue_buy);
		String ptwtcancel = getResources().getString(R.string.button_cancel);
		mFxjsDialog = DialogFactory.createMessageDialog(getContext(), ptwt_Title, message, ptwtcancel, ptwtBtn);
		Button ok_btn = (Button) mFxjsDialog.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(2617,
						TUISHI_CONFRIM_PAGEID,
						getInstanceId(), "");
				if(mFxjsDialog != null){
					mFxjsDialog.dismiss();
				}
			}
		});
		
		Button cancel_btn = (Button) mFxjsDialog.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mFxjsDialog != null){
					mFxjsDialog.dismiss();
				}
				
				stockVolume.setText(null);
				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = autoStockCode.getText().toString();
				handler.sendMessage(msg);
			}
		});
		mFxjsDialog.show();
	}
	
	/**
	 * desc:弹出国债逆回购未开通权限框和沪伦通未开通权限框
	 *
	 */
	public void handleTextStructMsg(StuffTextStruct textStruct) {
		// Content equal to the gznhg tip string opens the permission dialog when its switch is on.
		// Ids 3063 and 3062 go to the HLT handling when that switch is on. Anything else goes to
		// createDialog.
		if(textStruct==null){
			return;
		}
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		if( functionManager.getInt("gznhg_guide_to_open_permission", 0) == 10000
				&& !TextUtils.isEmpty(textStruct.getContent())
				&& getContext().getString(R.string.gznhg_guide_to_open_permission_flag_tips).equals(textStruct.getContent())){
			showOpenPermissionDialog(textStruct.getContent(),PERMISSION_TYPE_GZ);
			return;
		}
		if( MiddlewareProxy.getFunctionManager().getInt("hlt_permission_lead_to_open_loacl", 0) == 10000
				&& (textStruct.getId() == 3063 || textStruct.getId() == 3062)){
			handNoHLTpermission(textStruct.getId() == 3063);
			return;
		}
		createDialog(textStruct);
	}
	
	/**
	 * desc:处理沪伦通权限结果框
	 * @param isgeren 
	 *
	 */
	private void handNoHLTpermission(boolean isgeren) {
		// 3063 offers to open the permission; 3062 shows only an OK prompt.
		if(isgeren){
			showOpenPermissionDialog(getResources().getString(R.string.tips_hlt_gr_no_permission),PERMISSION_TYPE_HLT);
		}else{
			String msg =  getResources().getString(R.string.tips_hlt_jg_no_permission);
			String ptwt_Title = "提示信息";
			String ptwtBtn = "确定";
			HexinDialog mDialog = DialogFactory.createPromptDialog(getContext(), ptwt_Title, msg, ptwtBtn);
			final Dialog dialog = mDialog;
			Button ok_btn = (Button) mDialog.findViewById(R.id.ok_btn);
			ok_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	/**
	 * 展示开通权限对话框
	 * 
	 * @param message
	 * @param permission_type
	 */
	private void showOpenPermissionDialog(String message,final int permission_type) {
		String permTitle = "提示信息";
		String permOpen = "去开通";
		String permCancel = "取消";
		HexinDialog mDialog = DialogFactory.createMessageDialog(getContext(), permTitle, message, permCancel, permOpen);
		final Dialog permDialog = mDialog;
		Button ok_btn = (Button) permDialog.findViewById(R.id.ok_btn);
		Button cancel_btn = (Button) permDialog.findViewById(R.id.cancel_btn);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				permDialog.dismiss();
				//开通权限埋点
				final int weituoId = (permission_type == PERMISSION_TYPE_GZ? 102 : 103);//按钮ID  国债逆回购102 沪伦通103
				ActionStatistics.jumpPageById(getContext(), weituoId);
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				permDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void notifySelectPrice(String price) {
		// A tapped quote level fills the price unless it is empty or "--" or market-order mode is
		// on, and the cursor goes to the end.
		if (price == null || "".equals(price) || "--".equals(price)) {
			return;
		}
		if (sjCheckBox != null && sjCheckBox.isChecked()) {
			return;
		}
		stockPrice.setText(price);
		stockPrice.requestFocus();
		Editable etext = stockPrice.getText();

		if (etext != null) {
			String text = etext.toString();
			if (text != null) {
				Selection.setSelection(etext, text.length());
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles clicks on the submit button, the limit price labels, the plus and minus buttons
		// and the strategy button.
		int id = v.getId();
		ErrorInfo erro = new ErrorInfo();
		Message msg = Message.obtain();
		if (v == buyOrSaleButton) {
			// The submit button is disabled while the click is handled and enabled again at the
			// end.
			buyOrSaleButton.setClickable(false);
			hideSoftKeyboard();
			String temCode = autoStockCode.getText().toString();
			if (temCode != null && !"".equals(temCode)) {
				// In market-order mode an unchosen strategy blocks submission. With is_price_legal
				// at 10000 an out-of-limit price asks through createNoticeDialog. Otherwise the
				// order is sent.
				if (relative_shijia_weituo.getVisibility() != View.INVISIBLE
						&& contentBtn.getText().toString().equals(Text)) {

					ErrorInfo.setCode(erro, 0);
					ErrorInfo.setMessage(erro, getResources().getString(
							R.string.shijia_input_first));

					msg.what = HANDLER_EDIT_ERRO;
					msg.obj = erro;
					handler.sendMessage(msg);
				} else if (MiddlewareProxy.getFunctionManager().getInt("is_price_legal", 0)==10000
						&& !isPriceLegal()) {
					ErrorInfo.setCode(erro, 0);
					ErrorInfo.setMessage(erro,
							getResources().getString(R.string.price_is_illegal));
					
					if("23".equals(QsInfoManager.getInstance().qsId)){
						ErrorInfo.setMessage(erro,
								String.format("您输入的价格已超出涨跌停限制%s，是否继续该笔交易", strMinPrice+"~"+strMaxPrice));
					}
					
					msg.what = HANDLER_INFO_NOTICE;
					msg.obj = erro;
					handler.sendMessage(msg);
				} else {
					handleEctrust();
				}

			} else {

				ErrorInfo.setCode(erro, 0);
				ErrorInfo.setMessage(erro, getResources().getString(R.string.stock_input_first));

				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = erro;
				handler.sendMessage(msg);
			}
			buyOrSaleButton.setClickable(true);
		} else if (v == mDieTingLayout) {
			// Tapping a limit label copies its price into the price field unless it is empty or
			// "--".
			String temPrice = viewMinPrice.getText().toString();
			if (TextUtils.isEmpty(temPrice) || "--".equals(temPrice)) {
				return;
			}
			stockPrice.setText(temPrice);
		} else if (v == mZhangTingLayout) {
			String temPrice = viewMaxPrice.getText().toString();
			if (TextUtils.isEmpty(temPrice) || "--".equals(temPrice)) {
				return;
			}
			stockPrice.setText(temPrice);
		}else if (v == content_price_sub) {
			String priceStr = stockPrice.getText().toString();
			if (priceStr == null || "".equals(priceStr)) {
				return;
			}
			stockPrice.requestFocus();
			double price = Double.parseDouble(priceStr);
			// The step is subtracted only while the result stays above zero: 0.01 minus 0.01 keeps
			// 0.01.
			price = (price - subValue) > 0 ? price - subValue : price;
			
			
			// Formatting to the step's decimals hides floating-point error; a result longer than
			// STOCK_PRICE_EDITVIEW_MAXLENTH is discarded.
			String str = subValue+"";
			DecimalFormat format = getDecimalFormat(str);
			priceStr =format.format(price);//控制加减号添加精度
			
			if (priceStr.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
				return;
			}
			stockPrice.setText(priceStr);
			Editable etext = stockPrice.getText();
			if (etext != null) {
				String text = etext.toString();
				if (text != null) {
					Selection.setSelection(etext, text.length());
				}
			}
		}else if (v == content_price_add) {
			String priceStr = stockPrice.getText().toString();
			if (priceStr == null || "".equals(priceStr)) {
				return;
			}
			stockPrice.requestFocus();
			double price = Double.parseDouble(priceStr);
			// 10.50 plus 0.01 is formatted with "#0.00" and shows "10.51", even if the double sum
			// is slightly off.
			price = price + subValue;
			String str = subValue+"";
			DecimalFormat format = getDecimalFormat(str);
			priceStr =format.format(price);//控制加减号添加精度
			if (priceStr.length() > STOCK_PRICE_EDITVIEW_MAXLENTH) {
				return;
			}
			stockPrice.setText(priceStr);
			Editable etext = stockPrice.getText();
			if (etext != null) {
				String text = etext.toString();
				if (text != null) {
					Selection.setSelection(etext, text.length());
				}
			}
		} else if (id == R.id.spinner_shijia_weituo) {
			// The strategy picker opens only when a stock is loaded and the shown strategy is not
			// the placeholder.
			if (stockName.getText().equals("股票名称") || stockName.getText().equals("")) {
				return;
			}
			if (relative_shijia_weituo.getVisibility() != View.INVISIBLE
					&& contentBtn.getText().toString().equals(Text)) {
				return;
			}
			showShiJiaDialog();
		}
	}
	
	/**
	 * 委托金额
	 */
	private double getOrderAmount(double doubleP, double doubleV) {
		// Price times volume, or volume times 100 for codes HexinUtils.isGuoZhai accepts, then
		// times 10 if strUnit contains "手". Price 10 and volume 5 with unit "手" give 500.
		double cb_vol = doubleP * doubleV;
		if(HexinUtils.isGuoZhai(autoStockCode.getText().toString())){//国债是百元
			cb_vol = doubleV * 100;
		}
		if(!TextUtils.isEmpty(strUnit) && strUnit.contains("手")){//单位为手时乘以10
			cb_vol = cb_vol * 10;
		}
		return cb_vol;
	}

	/**
	 * 根据价格设置输出格式
	 * @param priceStr
	 * @return
	 */
	private DecimalFormat getDecimalFormat(String priceStr) {
		// Keeps at least two decimals: "10.5" and "10" get "#0.00", and "1.234" gets "#0.000".
		int length = priceStr.substring(priceStr.indexOf(".") + 1).length();
		String formatType;
		if (!priceStr.contains(".")) {
			return doubleFormat;
		} else if (length < 3) {
			return doubleFormat;
		}else {
			StringBuffer sb = new StringBuffer();
			sb.append("#0.");
			for (int i = 0; i < length; i++) {
				sb.append("0");
			}
			formatType = sb.toString();
		}
		DecimalFormat format = new DecimalFormat(formatType);
		return format;
	}
	

	public TextView content_price_sub;
	
	public TextView content_price_add;
	
	public void showShiJiaDialog() {
		// Posted to the view's queue; without marketId no dialog appears. The list starts at
		// fundNameIndex, and both list and cancel taps go to buttonOnClick.
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("市价委托方式");
				if (marketId != null) {
					String[] content = ShijiaManager.getInstance().getShijiaDecisionName(marketId, stockInfo);
					if (content != null) {
						builder.setSingleChoiceItems(content, fundNameIndex,
								buttonOnClick);
					}
					builder.setNegativeButton("取消", buttonOnClick);
					builder.show();
				}
			}
		};
		post(runnable);
	}

	/**
	 * Empty; focus handling comes through the soft keyboard in handleOnFocusChangeEvent.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	private void handleOnFocusChangeEvent(View v, boolean hasFocus) {

		//获取焦点的时候更新UI
		if (!hasFocus || !(v instanceof EditText)) {
			return;
		}


		filteKeyboardByEditText(v);
		if (v == autoStockCode) {
			Editable etext = autoStockCode.getText();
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
	
	public void handleOnImeActionEvent(int actionId, View editview) {
		// Runs only when the code field's IME action id is 7, and not for a double tap. With
		// suggestions present the first one is chosen. Otherwise a code
		// StringUtils4.isValidStockCode accepts is searched directly, and anything else collapses
		// search and drops the stock.
		if (HexinUtils.isDoubleClick()) {
			return;
		}
		if (autoStockCode == null) {
			return;
		}

		if (autoStockCode.getImeActionId() == 7) {
			int count = controller.getStockListAdapter().getCount();
			String temCode = autoStockCode.getText().toString();
			if (count > 0 && !TextUtils.isEmpty(temCode)) {
				try {
					StockListItem item = controller.getStockListAdapter().getItem(0);
					saveCodeToSeachLog(item);
					EQBasicStockInfo info = EQBasicStockInfo.converter(item);
					MiddlewareProxy.updateStockInfoToDb(info);
					// 选择股票之后，后台主动请求股票代码。
					handleCode(item.stockCode, "" + item.market, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception e) {
				}
			} else {// 输入了已知的股票代码，就直接显示出来该代码的股票信息
				String temCode2 = autoStockCode.getText().toString();
				if (StringUtils4.isValidStockCode(temCode2)) {
					handleCode(temCode2, "", HANDLER_AUTO_SEARCH);
				} else {
					hideSoftKeyboard();
					stockInfo = null;
					setCtrlVisibility(false);
				}
			}
		}
	}

	public void handleAutoCodeBack() {
		// On Back, a 6-character code is treated like a list pick; anything else clears the form
		// and quotes but keeps the text.
		String stockCode = autoStockCode.getText().toString();
		if (!TextUtils.isEmpty(stockCode) && stockCode.length() == 6) {
			handleCode(stockCode, "", HANDLER_SET_EDIT_CODE_FROM_LIST);
		} else {
			clear(false);
			clearWDMMView();
			stockInfo = null;
		}
	}

	private void handleCode(String stockCode, String marketId, int code) {

		// Creates a nameless stockInfo for the code, starts quotes and stores it on the code
		// field's tag for the market lookup. Then it posts the given message code to fill the
		// field and request the form; a null code skips the message.
		hideSoftKeyboard();
		EQBasicStockInfo info = new EQBasicStockInfo(null, stockCode, marketId);
		stockInfo = info;

		stockWDMMView.setStockInfo(info);
		stockWDMMView.request();
		autoStockCode.setTag(info);

		if (stockCode != null) {
			// 选择股票之后，后台主动请求股票代码。
			Message msg = Message.obtain();
			msg.what = code;
			msg.obj = stockCode;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 存储到搜索记录
	 * 
	 * @param itemDto
	 */
	private void saveCodeToSeachLog(StockListItem itemDto) {
		if (itemDto == null) {
			return;
		}
		// Inserts into storage and runs the history query again, so the list shows the new entry.
		HXStorageService.insertLog(itemDto);
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();

	}
	
	public Boolean isPriceLegal() {//判定价格是否合法
		// Inclusive check against the limit prices: with 9.00 and 11.00, "11.00" passes and
		// "11.01" fails. Missing limits, an empty price or a limit of zero or less count as legal.
		if (null != strMinPrice && null != strMaxPrice) {//跌停、涨停价格
			String price = stockPrice.getText().toString();
			if (null != price && !"".equals(price)) {//输入的价格
				BigDecimal inputPrice = new BigDecimal(price);
				BigDecimal minPrice = new BigDecimal(strMinPrice);
				BigDecimal maxPrice = new BigDecimal(strMaxPrice);
				BigDecimal zeroPrice = new BigDecimal(0);
				if (minPrice.compareTo(zeroPrice) > 0
						&& maxPrice.compareTo(zeroPrice) > 0) {
					if (inputPrice.compareTo(minPrice) >= 0 && inputPrice.compareTo(maxPrice) <= 0) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * 需要签署风险协议时发送请求
	 */
	@Override
	public void handleConfirmRequest() {
		// AppropriateManager callback. When transaction_is_need_sign_risk_protocol is 10000 it
		// requests frame 3000, page 20479, adding the stock code when one is loaded.
		FunctionManager manager = MiddlewareProxy.getFunctionManager();
		if(manager==null){
			return ;
		}
		RequestParams requestParams = new RequestParams();
		if(manager.getInt("transaction_is_need_sign_risk_protocol", 0)==10000){
			if(stockInfo!=null){
				requestParams.put(2102, stockInfo.mStockCode);
			}
			MiddlewareProxy.request(3000, 20479, getInstanceId(),requestParams.parseString(),true,false);
		}
	}
	
	@Override
	public void backFromProtocolpage() {
		
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {
		
	}

	/**
	 * 买卖档位选择回调
	 */
	public interface OnPriceSelectListener {
		void notifySelectBuyPrice(int p0);

		void notifySelectSellPrice(int p0);
	}

	/**
	 * 错误提示信息
	 */
	public static class ErrorInfo {
		/**
		 * The code selects the field createErroDialog focuses (0 none, 1 price, 2 volume); a code
		 * of 0 makes createNoticeDialog's OK submit the order.
		 */
		public int code;
		public String message;

		public static int getCode(ErrorInfo info) {
			return info.code;
		}

		public static String getMessage(ErrorInfo info) {
			return info.message;
		}

		/**
		 * The setters return the value they wrote.
		 */
		public static int setCode(ErrorInfo info, int code) {
			info.code = code;
			return code;
		}

		public static String setMessage(ErrorInfo info, String message) {
			info.message = message;
			return message;
		}
	}
}
