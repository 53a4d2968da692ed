package com.evtanix.android.weituo.fenjifund;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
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

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.PositionItem;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

/**
 * 分级基金买卖委托页面
 */
public class FjjjTransaction extends RelativeLayout 
        					 implements FjjjRelativeWithCCList.CCListController, StockWDMMView.SelectChangeListener, 
                                       DataReceiver, CompoundButton.OnCheckedChangeListener, ComponentPage, 
                                       DataReceiver2, DataReceiver3, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
                                       View.OnClickListener, View.OnTouchListener {

	/**
	 * Message codes for handler. receive, onClick, getRequestStock and handleCode post Messages
	 * with these what values, and MyUIHandler.handleMessage switches on them; HANDLER_TABLE_UPDATE
	 * is posted by receive but its case does nothing.
	 */
	public static final int HANDLER_CTRL_UPDATE = 1;

	public static final int HANDLER_TEXT_UPDATE = 2;

	public static final int HANDLER_SET_EDIT_CODE = 3;

	public static final int HANDLER_EDIT_ERRO = 4;

	public static final int HANDLER_LOGIN_FIRST = 5;

	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;

	public static final int HANDLER_TABLE_UPDATE = 7;

	public static final int HANDLER_AUTO_SEARCH = 8;

	public static final int HANDLER_SHOW_ALERTDIALOG = 9;
	
	public static final int HANDLER_INFO_NOTICE = 10;

	public static final int HANDLER_FJJJ_INFO_REPLY = 11;

	/**
	 * Page id of the request sent when the user presses OK in the dialog built by showAlertDialog.
	 */
	public static final int TUISHI_CONFRIM_PAGEID = 1835;

	/**
	 * Text id that receive sends to showAlertDialog instead of the ordinary createDialog path.
	 */
	public static final int TUISHI_BACK_TEXT_ID = 3047;
	
	/**
	 * Static and mutable, so a change is seen by every instance; createErroDialog sets it to 2682
	 * whenever it runs on the sell frame.
	 */
	public static int FRAMEID = 2604;

	// 默认价格精度
	public static final int DEFAULT_PRICE_DECIMALS = 3;
	
	// 特定代码前缀的价格精度
	public static final int SPECIAL_PRICE_DECIMALS = 2;
	/**
	 * 股票名称文本
	 */
	public TextView stockName;

	/**
	 * 可买/可卖数量
	 */
	public TextView couldbuy;

	/**
	 * 委托金额（价格×数量）
	 */
	public TextView couldbuy_volumn;

	/**
	 * 跌停价或利息
	 */
	public TextView viewMinPrice;

	/**
	 * 涨停价或全价
	 */
	public TextView viewMaxPrice;

	// 跌停或利息的标题
	public TextView viewMinTitle;

	// 涨停或全价的标题
	public TextView viewMaxTitle;

	/**
	 * 买入/卖出按钮
	 */
	public Button buyOrSaleButton;

	/**
	 * 股票代码输入框
	 */
    public AutoCompleteTextView  autoStockCode;
	/**
	 * 搜索历史或持仓列表
	 */
	public ListView listView;

	/**
	 * 监听第几条索引信息
	 */
	public ButtonOnClick buttonOnClick;
	
	/**
	 * Same literal that clear writes into contentBtn. onClick compares the button text against it
	 * to block an order, or the strategy dialog, while no market-order strategy has been chosen.
	 */
	public final static String Text = "不支持市价委托";

	/**
	 * 存放该股票跌停价的String数据
	 */
	public String strMinPrice;

	/**
	 * 涨停价
	 */
	public String strMaxPrice;

	/**
	 * 可转债的利息
	 */
	public String strInterest;

	/**
	 * 全价
	 */
	public String strFullPrice;

	/**
	 * 该股的详细名称
	 */
	public String strStockName;

	/**
	 * 该股票可以用来交易的最大数量
	 */
	public String strMaxAvailableBuyValue;

	/**
	 * 该股票可交易的单位，如：股，张等
	 */
	public String strUnit;

	/**
	 * 循环添加和减少增加或减少的数，需要根据服务器给出的买入价格精度数来定，如精度只为1，每次需要增加0.1
	 */
	public double subValue = 0.01;

	/**
	 * 五档买卖盘
	 */
	public StockWDMMView stockWDMMView;

	/**
	 * 价格加减按钮
	 */
	public TextView content_price_add;

	public TextView content_price_sub;

	/**
	 * Fund being traded. handleCode and position clicks set it, and handleCode also stores it as
	 * autoStockCode's tag so getRequestEdit can read its market. It is reset to null after a
	 * confirmed order and when the back key leaves an incomplete code.
	 */
	public EQBasicStockInfo stockInfo = null;

	/**
	 * A single animation instance is shared, so hiddenListView replaces its listener on every
	 * call, and only the latest changeForce value takes effect when it ends.
	 */
	public Animation hiddenAnimation;

	/**
	 * True when the server sent interest or full-price fields, false when it sent limit prices. In
	 * isPriceRight a true value skips the greater-than-zero check and returns 0 rather than 2 for
	 * a badly formed price.
	 */
	public boolean stockIsGZ = false;

	/**
	 * Created by initSoftKeyBoard and set to null in onBackground, so the next onAttachedToWindow
	 * builds and registers a fresh keyboard.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;

	/**
	 * Supplies the autocomplete, search-history and (except on the buy frame) positions adapters;
	 * initViews decides which builders it gets.
	 */
	public StockAdapterController controller;

	/**
	 * Market id taken from the second line of ctrl 36646 in setCtrlStruct. The values "1", "2",
	 * "4" and "5" (SHENGA, HUA, SHENGB, HUB) choose which strategy list the picker and
	 * ButtonOnClick use; any other value leaves the strategy untouched.
	 */
	public String marketId;

	/**
	 * Price entry area. onCheckedChanged keeps it and relative_shijia_weituo in opposite states,
	 * so only one of them is visible at a time.
	 */
	public RelativeLayout relative_content_price;

	public RelativeLayout relative_shijia_weituo;
	
	/**
	 * Market-order switch. Its checked state is read by getRequestStock (to skip price checks and
	 * add the strategy field), createDialog, both amount watchers, notifySelectPrice and
	 * onBackground.
	 */
	public CheckBox sjCheckBox;
	
	/**
	 * Shows the chosen strategy name, or the placeholder Text; clicking it goes through onClick to
	 * showShiJiaDialog.
	 */
	public Button contentBtn;
	
	/**
	 * Index of the chosen strategy in the current market's list. setShijiaSelection resets it to
	 * 0, a list click stores the new index, and Cancel in ButtonOnClick reapplies it.
	 */
	public int fundNameIndex = 0;
	
	/**
	 * Set through setViewsController. displayListView, hiddenListView and the dismiss listener in
	 * createDialog call it without a null check, so it has to be set before the code box gains
	 * focus.
	 */
	public FjjjRelativeWithCCList.ViewChangeNotifier viewChangeNotifier;

	/**
	 * Text of autoStockCode just before each change, captured in beforeTextChanged.
	 */
	public String textViewRecentText;// 用户最近输入的文字

	/**
	 * Maps a market id to one string of alternating strategy codes and names separated by "|". It
	 * comes from RuntimeDataManager, or receiveData fills it and writes it back there.
	 */
	public HashMap<String, String> decideMap;
	
	// 价格保留两位小数的代码前缀
	public String[] stockCodeStart = null;
	
	/**
	 * Codes and display names for markets "1" (sa) and "2" (ha). setDeciSelection appends even
	 * pieces to the code vector and odd pieces to the name vector, so index i in each forms one
	 * pair.
	 */
	public Vector<String> v_sacode = new Vector<String>();
	public Vector<String> v_hacode = new Vector<String>();
	public Vector<String> v_sadialogNames = new Vector<String>();
	public Vector<String> v_hadialogNames = new Vector<String>();
	
	/**
	 * Copies of the name vectors for the single-choice dialog; each stays null while its market
	 * has no names, and setShijiaSelection then leaves the selection untouched.
	 */
	public String [] sadialogNames = null;
	public String [] hadialogNames = null;
	
	/**
	 * Same pairing as above for markets "4" (sb) and "5" (hb).
	 */
	public Vector<String> v_sbcode = new Vector<String>();
	public Vector<String> v_hbcode = new Vector<String>();
	public Vector<String> v_sbdialogNames = new Vector<String>();
	public Vector<String> v_hbdialogNames = new Vector<String>();
	
	public String [] sbdialogNames = null;
	public String [] hbdialogNames = null;
	/**
	 * Views are not bound yet; onFinishInflate calls initViews once the layout children exist.
	 */
	public FjjjTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds every child view and listener. handler is created at the end, so receive and the
	 * watchers can only forward messages after this has finished.
	 */
	private void initViews() {
		Resources r = getContext().getResources();
		// Two margins for the code box: stretchAET applies dipWidth_10 when the quote view is
		// hidden, and shrinkAET restores dipWidth_7.
		dipWidth_10 = (int) r.getDimension(R.dimen.weituo_transaction_input_margin_left);
		dipWidth_7 = (int) r.getDimension(R.dimen.weituo_transaction_input_margin_right);
		// The stock_codes resource is split on ":" into code prefixes whose prices use two
		// decimals; decimals() tests them with startsWith, so with the literal list a code
		// "600001" matches "6" and gets 2 decimals.
		String stockCodes = r.getString(R.string.stock_codes);
		 // The literal prefix list is used when the resource lookup yields null.
		 if (stockCodes == null) {
	            stockCodeStart = new String[]{"00", "01", "02", "09", "104", "105", "106", "107", "110", "113", "12", "13", "19", "200", "203", "40", "43", "3", "6"};
	        } else {
	            stockCodeStart = stockCodes.split(":");
	        }
		
		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		// Registered so that tapping a price row in the quote view calls notifySelectPrice.
		stockWDMMView.addStockWDMMSelectChangeListner(this);

		autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);

		hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

		/*
		 * 实现的功能是在触摸买入和卖出的＋－号时，对价格进行相关的+或者-操作
		 */
		content_price_sub = (TextView) findViewById(R.id.content_price_sub);
		content_price_add = (TextView) findViewById(R.id.content_price_add);
		// Both buttons route to onClick, which steps the price by subValue.
		content_price_sub.setOnClickListener(this);
		content_price_add.setOnClickListener(this);

		stockName = (TextView) findViewById(R.id.stockname);
		couldbuy = (TextView) findViewById(R.id.couldbuy);
		couldbuy_volumn = (TextView) findViewById(R.id.couldbuy_volumn);
		viewMinTitle = (TextView) findViewById(R.id.dieting_title);
		viewMaxTitle = (TextView) findViewById(R.id.zhangting_title);
		viewMinPrice = (TextView) findViewById(R.id.dietingprice);
		viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);

		// Volume changes recompute the order amount as price × volume. For example, price "1.234"
		// and volume "100" give 123.4, and getDecimalFormat("1.234") returns "#0.000", so the
		// amount shows "￥123.400".
		stockVolume = (EditText) findViewById(R.id.stockvolume);
		stockVolume.setOnFocusChangeListener(this);
		stockVolume.setOnClickListener(this);
		stockVolume.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String strVolume = s.toString();
				String strPrice = stockPrice.getText().toString();
				// If either box is empty there is nothing to multiply, so the amount is hidden.
				if (strVolume == null || "".equals(strVolume) || strPrice == null || "".equals(strPrice)) {
					couldbuy_volumn.setVisibility(View.INVISIBLE);
					return;
				}
				// A volume outside int range or a price that Double cannot parse throws, which is
				// caught and leaves the previous amount text as it was.
				try {
					double price = Double.parseDouble(strPrice);
					int count = Integer.parseInt(strVolume);
					double couldbuy_volumn_value = price * count;
					couldbuy_volumn.setText("￥" + getDecimalFormat(strPrice).format(couldbuy_volumn_value));
					// The amount is only revealed while market order is off, because a market
					// order hides the price it depends on.
					if (couldbuy_volumn.getVisibility() == View.INVISIBLE && !sjCheckBox.isChecked()) {
						couldbuy_volumn.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}
		});
		buyOrSaleButton = (Button) findViewById(R.id.btn_transaction);
		buyOrSaleButton.setOnClickListener(this);
		stockPrice = (EditText) findViewById(R.id.stockprice);
		content_price_sub = (TextView) findViewById(R.id.content_price_sub);
		content_price_add = (TextView) findViewById(R.id.content_price_add);

		
		// The buy frame builds the controller without a PositionBuilder; the other frames add one
		// so getPositionsAdapter can feed the list. In both, a negative notify index is ignored
		// and any other index is passed to onItemClick with a null adapter, which takes the
		// autocomplete branch.
		if (frameId == 3932) {
			controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
					.setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this).setNotifyReceiveListener(index -> {
						if (index < 0) {
							return;
						}
						onItemClick(null, null, index, -1L);
					}))
					.setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
					.build();
		}else{
			controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
					.setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this).setNotifyReceiveListener(index -> {
						if (index < 0) {
							return;
						}
						onItemClick(null, null, index, -1L);
					}))
					.setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
					.setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder())
					.build();
		}
		
		// Autocomplete suggestions come from the controller's stock list adapter, and a pick
		// reaches onItemClick.
		autoStockCode.setAdapter(controller.getStockListAdapter());
		autoStockCode.setOnFocusChangeListener(this);
		autoStockCode.setOnItemClickListener(this);
		autoStockCode.setOnClickListener(this);
		autoStockCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records the code box text before every edit into textViewRecentText.
				textViewRecentText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*
		 * 价格区与市价委托区
		 */

		relative_content_price = (RelativeLayout) findViewById(R.id.content_price);
		relative_shijia_weituo = (RelativeLayout) findViewById(R.id.content_shijia_weituo);
		sjCheckBox = (CheckBox) findViewById(R.id.checkbox_shijia_weituo);
		sjCheckBox.setOnCheckedChangeListener(this);
		contentBtn = (Button) findViewById(R.id.spinner_shijia_weituo);
		contentBtn.setOnClickListener(this);

		// If another page already loaded the strategy map, the per-market lists are built at once;
		// otherwise an empty map is kept for receiveData to fill.
		decideMap = AppContext.getInstance().getRuntimeDataManager().getShiJiaWeiTuoMap();
		if (decideMap != null) {
			setDeciSelection();
		}else{
			decideMap = new HashMap<String, String>();
		}
		// Its request only goes to the server while the shared strategy map is missing, and the
		// reply reaches receiveData because this page is registered as its delegate.
		mShiJiaNetWorkClient = new myNetWorkClientTask();
		mShiJiaNetWorkClient.registerDataHandleDelegat(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		// The history query runs before the count is read, so an empty history hides the search
		// panel from the start.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		listView.setAdapter(controller.getSearchLogListAdapter());
		if (controller.getSearchLogListAdapter().getCount() <= 0) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.stock_search);
			ll.setVisibility(View.GONE);
		}
		// The buy frame lists search history; other frames list positions instead.
		if (frameId == 3932) {
			listView.setAdapter(controller.getSearchLogListAdapter());
			if (controller.getSearchLogListAdapter().getCount() <= 0) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.stock_search);
				ll.setVisibility(View.GONE);
			}
		} else {
			listView.setAdapter(controller.getPositionsAdapter());
		}

		// The starting index 1 is overwritten by the first click; the dialog's checked item comes
		// from fundNameIndex, not from this.
		buttonOnClick = new ButtonOnClick(1);
		stockPrice = (EditText) findViewById(R.id.stockprice);
		stockPrice.setOnFocusChangeListener(this);
		stockPrice.setOnClickListener(this);
		// The price watcher rejects a leading dot or a second dot by restoring the text from
		// before the edit. tmp holds the restored text, so the afterTextChanged caused by that
		// setText returns early rather than looping.
		stockPrice.addTextChangedListener(new TextWatcher() {
			public String tmp = null;
			public String beforeString = null;
			public int cursorIndex;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String strCurrent = s.toString();
				StringBuffer sb = new StringBuffer();
				boolean isShow = false;
				if (strCurrent == null || strCurrent.equals(tmp)) {
					return;
				} else {
					// 小数点个数
					int dotCount = 0;
					// Trace: ".5" hits a dot at index 0 and shows notice1; "1.2.3" counts its
					// second dot at index 3, dotCount becomes 2 and notice2 is shown.
					for (int i = 0; i < strCurrent.length(); i++) {
						if (strCurrent.charAt(i) == '.') {
							if (i == 0) {
								sb.append(getResources().getString(R.string.weituo_price_notice1));
								isShow = true;
								break;
							}
							dotCount++;
						}
						if (dotCount > 1) {
							sb.append(getResources().getString(R.string.weituo_price_notice2));
							isShow = true;
							break;
						}
					}

				}
				if (isShow) {
					tmp = beforeString;
					stockPrice.setText(tmp);
					Editable editable = stockPrice.getText();
					if (editable == null) {
						return;
					}
					// Puts the cursor back where it was before the edit, capped at the new length.
					// For example, typing "." into "1.2" with the cursor at 3 gives "1.2.", which is
					// 4 characters; reverting to 3 characters puts the cursor back at 3.
					Selection.setSelection(editable, Math.min(cursorIndex, editable.toString().length()));
					stockPrice.invalidate();

					// The toast shows the collected notice for 4000 ms.
					ToastUtil.makeText(getContext(), sb.toString(), 4000, 0).show();
					return;
				}
				// With price or volume empty the amount is hidden. On the sell frame (3964) with a
				// code present the available-quantity line stays visible; otherwise it is hidden
				// only when the price itself is empty.
				String strvolumn = stockVolume.getText().toString();
				if ("".equals(strCurrent) || "".equals(strvolumn)) {
					couldbuy_volumn.setVisibility(View.INVISIBLE);
					if (!TextUtils.isEmpty(autoStockCode.getText().toString()) && frameId == 3964) {
						couldbuy.setVisibility(View.VISIBLE);
					} else if ("".equals(strCurrent)) {
						couldbuy.setVisibility(View.INVISIBLE);
					}
				} else {
					try {
						double price = Double.parseDouble(strCurrent);
						int count = Integer.parseInt(strvolumn);
						double couldbuy_volumn_value = price * count;
						couldbuy_volumn.setText("￥" + getDecimalFormat(strCurrent).format(couldbuy_volumn_value));
						if (couldbuy_volumn.getVisibility() == View.INVISIBLE && !sjCheckBox.isChecked()) {
							couldbuy_volumn.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// On the buy frame each non-empty price asks again how many units can be bought at
				// that price. PriceChangeRequestClient is created on first use and debounces the
				// request.
				if (!"".equals(strCurrent) && frameId == 3932) {
					if (client == null) {
						client = new PriceChangeRequestClient();
					}
					client.request();
				}
			}
		});

		// 用于刷新界面的handler
		handler = new MyUIHandler();
	}

	/**
	 * 独立处理数据接受到的ctrlStruct结构体的数据，可以单独更新相关的数据
	 * 
	 * @param struct
	 */
	private void setCtrlStruct(StuffCtrlStruct struct) {
		// Runs on handler's thread from HANDLER_CTRL_UPDATE. Each ctrl value is newline-separated
		// with the value on the second line, so "label\nvalue" yields "value", and a single line
		// is kept whole.
		if (struct == null) {
			return;
		}

		// 获取股票名称
		strStockName = struct.getCtrlContent(2103);
		if (strStockName != null) {
			String[] splitStockNames = strStockName.split("\n");
			if (splitStockNames.length > 1) {
				strStockName = splitStockNames[1];
			}
			// 当股票名称文本存在时，更新
			if (stockName != null) {
				stockName.setText(strStockName);
			}
		}
		// Prices are padded or cut to the code's precision: 2 decimals for matching prefixes,
		// otherwise 3 (also when autoStockCode is not bound).
		String stockCode = null;
		int decimals = DEFAULT_PRICE_DECIMALS;
		if (autoStockCode != null) {
			stockCode = autoStockCode.getText().toString();
			decimals = decimals(stockCode);
		}

		// 获取股票的跌停价
		strMinPrice = struct.getCtrlContent(36617);
		// For a two-decimal code the limit-down value "1.2" becomes "1.20" through displayPrice;
		// with 3 decimals it is shown unchanged.
		if (strMinPrice != null) {
			String[] splitMinPrice = strMinPrice.split("\n");
			if (splitMinPrice.length > 1) {
				strMinPrice = displayPrice(splitMinPrice[1], decimals);
			}
			if (viewMinPrice != null) {
				stockIsGZ = false;
				viewMinTitle.setText("跌停");
				viewMinPrice.setText(strMinPrice);
			}
		}

		// 获取可转债的利息
		strInterest = struct.getCtrlContent(36657);
		// Interest is read after the limit-down price, so when both are present the min label ends
		// as 利息 and stockIsGZ as true. Full price likewise overrides the limit-up label below.
		if (strInterest != null) {
			String[] splitInterest = strInterest.split("\n");
			if (splitInterest.length > 1) {
				strInterest = splitInterest[1];
			}
			if (viewMinPrice != null) {
				stockIsGZ = true;
				int color = ThemeManager.getColor(getContext(), R.color.new_red);
				viewMinPrice.setTextColor(color);
				viewMinTitle.setText("利息");
				viewMinPrice.setText(strInterest);
			}
		}

		// 获取股票的涨停价
		strMaxPrice = struct.getCtrlContent(36616);
		if (strMaxPrice != null) {
			String[] splitMaxPrice = strMaxPrice.split("\n");
			if (splitMaxPrice.length > 1) {
				strMaxPrice = displayPrice(splitMaxPrice[1], decimals);
			}
			if (viewMaxPrice != null) {
				stockIsGZ = false;
				viewMaxTitle.setText("涨停");
				viewMaxPrice.setText(strMaxPrice);
			}
		}

		// 获取全价
		strFullPrice = struct.getCtrlContent(36656);
		if (strFullPrice != null) {
			String[] splitFullPrice = strFullPrice.split("\n");
			if (splitFullPrice.length > 1) {
				strFullPrice = splitFullPrice[1];
			}
			if (viewMaxPrice != null) {
				stockIsGZ = true;
				viewMaxTitle.setText("全价");
				viewMaxPrice.setText(strFullPrice);
			}
		}

		// 获取可交易数量的成员ID号码
		int id = 36614;
		// The buy frame reads the buyable quantity from ctrl 36614; every other frame reads 36620.
		if (frameId != 3932) {
			id = 36620;
		}
		strMaxAvailableBuyValue = struct.getCtrlContent(id);
		// Three lines "x\n500\n张" give quantity 500 and unit 张; two lines give the quantity and
		// the default unit 股.
		if (strMaxAvailableBuyValue != null) {
			String[] splitMaxAvailableBuyValue = strMaxAvailableBuyValue.split("\n");
			if (splitMaxAvailableBuyValue.length > 2) {
				strMaxAvailableBuyValue = splitMaxAvailableBuyValue[1];
				strUnit = splitMaxAvailableBuyValue[2];
			} else {
				strMaxAvailableBuyValue = splitMaxAvailableBuyValue[1];
				strUnit = "股";
			}

			if (couldbuy != null) {
				// The prefix follows the frame: 可买 on the buy frame, 可卖 otherwise.
				couldbuy.setText((frameId == 3932 ? "可买" : "可卖") + strMaxAvailableBuyValue + strUnit);
				couldbuy.setVisibility(View.VISIBLE);
			}
		}

		// 获取委托价格
		String strPrice = struct.getCtrlContent(2127);
		// Writing the price fires the price watcher, which refreshes the amount and, on the buy
		// frame, the buyable-quantity request. The market id for the strategy picker is read only
		// when this price field is present.
		if (strPrice != null) {
			String[] arrayStrPrice = strPrice.split("\n");
			if (arrayStrPrice.length > 1) {
				strPrice = arrayStrPrice[1];
				strPrice = displayPrice(strPrice, decimals);
				if (stockPrice != null) {
					stockPrice.setText(strPrice);
				}
			}

			String shijia_marketid = struct.getCtrlContent(36646);
			if (shijia_marketid != null) {
				String[] arrayMarkId = shijia_marketid.split("\n");
				if (arrayMarkId != null && arrayMarkId.length > 1) {
					marketId = arrayMarkId[1];
					setShijiaSelection();
				}
			}

			// The +/- step follows the decimals of the price just received.
			setAddAndSubButtonText(strPrice);
		}
	}

	/**
	 * Builds the one-field edit request for the current code, e.g.
	 * "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=123456\nreqctrl=4491\nmkcode=…".
	 * The market comes from the EQBasicStockInfo tag set by handleCode, and it is null when the
	 * tag is something else.
	 */
	private String getRequestEdit(String reqId) {
		StringBuilder sb = new StringBuilder("reqtype=262144").append("\nctrlcount=1");
		sb.append("\nctrlid_0=2102").append("\nctrlvalue_0=").append(autoStockCode.getText().toString()).append("\nreqctrl=")
				.append(reqId);
		String marketCode = null;
		if (autoStockCode.getTag() instanceof EQBasicStockInfo) {
			marketCode = ((EQBasicStockInfo) autoStockCode.getTag()).mMarket;
		}
		sb.append("\nmkcode=").append(NumberParser.toMarketCode(marketCode));
		return sb.toString();
	}

	/**
	 * Step = 10 to the minus number of characters after the dot: "1.234" gives 3 digits and a step
	 * of 0.001. Without a dot indexOf returns -1 and the whole string is counted, so "12" gives a
	 * step of 0.01.
	 */
	private void setAddAndSubButtonText(String strPrice) {
		// 获取价格的小数位数
		int priceDecimals = strPrice.substring(strPrice.indexOf(".") + 1).length();
		double passValue = 1.0;
		for (int i = 0; i < priceDecimals; i++) {
			passValue = passValue / 10.0;
		}
		subValue = passValue;
	}

	/**
	 * Prices with fewer than 3 decimals share the static "#0.00" format; longer ones get a new
	 * pattern with that many zeros, e.g. "1.2345" gives "#0.0000". Without a dot the whole string
	 * length is used, as in setAddAndSubButtonText.
	 */
	private DecimalFormat getDecimalFormat(String strPrice) {
		// 获取价格的精度
		int priceDecimals = strPrice.substring(strPrice.indexOf(".") + 1).length();
		if (priceDecimals < 3) {
			return doubleFormat;
		}
		StringBuffer stringBuffer = new StringBuffer("#0.");
		for (int i = 0; i < priceDecimals; i++) {
			stringBuffer.append("0");
		}
		DecimalFormat df = new DecimalFormat(stringBuffer.toString());
		return df;
	}

	/**
	 * Enters search mode: it hides the quote view and name and widens the code box.
	 * setCtrlVisibility later treats the hidden quote view as the sign that search mode is on.
	 */
	private void stretchAET() {
		stockWDMMView.setVisibility(GONE);
		stockName.setVisibility(GONE);
		RelativeLayout contentStockRela = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams contentStockParams = (RelativeLayout.LayoutParams) contentStockRela.getLayoutParams();
		contentStockParams.rightMargin = dipWidth_10;
		contentStockRela.setLayoutParams(contentStockParams);
	}

	/**
	 * 隐藏搜索列表，恢复交易区域
	 * 
	 * @param changeForce
	 */
	private void hiddenListView(final boolean changeForce) {
		// Restores the trading area at once, but the search panel is set to GONE only when the
		// slide-out animation ends. With changeForce, focus then moves to the volume box.
		RelativeLayout content_maintransaction = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if (content_maintransaction.getVisibility() == INVISIBLE) {
			content_maintransaction.setVisibility(View.VISIBLE);

			viewChangeNotifier.viewChangeToVisiable();
			buyOrSaleButton.setVisibility(View.VISIBLE);
			sjCheckBox.setVisibility(View.VISIBLE);
			if (sjCheckBox.isChecked()) {
				relative_shijia_weituo.setVisibility(View.VISIBLE);
			}
		}
		final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
		if (llayout.getVisibility() == VISIBLE) {
			hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llayout.setVisibility(GONE);
					if (changeForce) {
						stockVolume.requestFocus();

					}
				}
			});
			llayout.startAnimation(hiddenAnimation);
		}
	}

	/**
	 * 五档隐藏时恢复五档并收起搜索列表
	 * 
	 * @return
	 */
	private boolean setCtrlVisibility(boolean changeForce) {
		// Returns true only when search mode was active and has been left; handleOnKeyEvent passes
		// that value back as the key's result.
		boolean isShowListView = false;
		if (stockWDMMView.getVisibility() == View.GONE) {
			shrinkAET();
			hiddenListView(changeForce);
			isShowListView = true;
		}

		return isShowListView;
	}

	/**
	 * Undoes stretchAET: it shows the quote view and name again and restores the narrow margin.
	 */
	private void shrinkAET() {
		stockWDMMView.setVisibility(VISIBLE);
		stockName.setVisibility(VISIBLE);
		RelativeLayout contentStockRela = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams contentStockParams = (RelativeLayout.LayoutParams) contentStockRela.getLayoutParams();
		contentStockParams.rightMargin = dipWidth_7;
		contentStockRela.setLayoutParams(contentStockParams);
	}

	/**
	 * 显示搜索列表
	 */
	private void displayListView() {
		// Hides the trading widgets behind the search list and tells the notifier. The
		// market-order area is hidden only when it was showing, so hiddenListView can show it
		// again under the same condition.
		RelativeLayout content_maintransaction = (RelativeLayout) findViewById(R.id.content_buy_stock);
		content_maintransaction.setVisibility(INVISIBLE);
		viewChangeNotifier.viewChangeToInvisiable();
		buyOrSaleButton.setVisibility(View.INVISIBLE);
		sjCheckBox.setVisibility(View.INVISIBLE);
		if (sjCheckBox.isChecked()) {
			relative_shijia_weituo.setVisibility(View.INVISIBLE);
		}

		// 卖出时请求持仓数据
		if (frameId != 3932) {
			// Only the sell frame asks for positions to fill its list here.
			if (frameId == 3964) {
				MiddlewareProxy.request(2605, 1808, getInstanceId(), "");
			}
		}

	}

	/**
	 * 根据股票的精度刷新股票的价格精度的相关刷新
	 * 
	 * @param strPrice
	 * @param decimals
	 * @return
	 */
	private String displayPrice(String strPrice, int decimals) {
		// Changes the text only when the precision is not the default 3. With 2 decimals:
		// "12.3456" is cut, not rounded, to "12.34"; "12.3" is padded to "12.30"; "12" becomes
		// "12.00".
		if (strPrice != null && decimals != DEFAULT_PRICE_DECIMALS) {
			int point = strPrice.indexOf(".");

			StringBuffer sb = new StringBuffer();
			StringBuffer sbTemp = new StringBuffer();
			if (point > 0) {
				sbTemp.append(strPrice.substring(0, point));
				String tempdecimal = strPrice.substring(point);
				int current = tempdecimal.length();

				if (current >= decimals + 1) {
					String temp = StringUtils2.substring(tempdecimal, 0, decimals + 1);
					if (temp != null) {
						sbTemp.append(temp);
					} else {
						Logger2.error("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
					}
				} else {
					int add = decimals + 1 - current;
					if (add > 0) {
						sbTemp.append(tempdecimal);
						for (int i = 0; i < add; i++) {
							sbTemp.append("0");
						}
					}
				}
				sb.append(sbTemp);
			} else if (point < 0) {
				sb.append(strPrice);
				sb.append(".");
				for (int i = 0; i < decimals; i++) {
					sb.append("0");
				}
			} else {
				sb.append("0.");
				for (int i = 0; i < decimals; i++) {
					sb.append("0");
				}
			}
			strPrice = sb.toString();
		}
		return strPrice;
	}

	/**
	 * Returns 2 when the code starts with any configured prefix and 3 otherwise, including for an
	 * empty code or an empty prefix list.
	 */
	private int decimals(String code) {
		if (code == null || code.length() == 0) {
			return DEFAULT_PRICE_DECIMALS;
		}

		if (stockCodeStart == null || stockCodeStart.length == 0) {
			return DEFAULT_PRICE_DECIMALS;
		}
		int length = stockCodeStart.length;
		for (int i = 0; i < length; i++) {
			if (code.startsWith(stockCodeStart[i])) {
				return SPECIAL_PRICE_DECIMALS;
			}
		}
		return DEFAULT_PRICE_DECIMALS;
	}

	/*
	 * 校验价格格式：3正确，2格式错误，1不大于0，0为空或不符
	 */
	private int isPriceRight(String str, int decimals) {
		// PRICE_PATTERN accepts whole numbers, and PRICE_PATTERN2 is rebuilt to accept 1 to
		// `decimals` fraction digits. With 2 decimals, "1.23" gives 3, "0" gives 1 (not above
		// zero) and "1.234" gives 2; for bond-like codes a mismatch gives 0.
		if (str != null) {
			if (str.length() > 0) {

				// This overwrites a static field, so the pattern is shared by every instance and
				// reflects the most recent call.
				PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1," + decimals + "}");
				Matcher price_matcher = PRICE_PATTERN.matcher(str);
				Matcher price_matcher2 = PRICE_PATTERN2.matcher(str);

				if (!stockIsGZ) {
					if (price_matcher.matches() || price_matcher2.matches()) {
						// 价格大于0为符合要求
						try {
							if (Float.parseFloat(str) > 0) {
								return 3;
							} else {
								return 1;
							}

						} catch (Exception e) {

						}
						return 3;
					} else {
						return 2;
					}
				} else {
					if (price_matcher.matches() || price_matcher2.matches()) {
						return 3;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Gives 3 for a positive integer with no leading zero (DIGITAL_PATTERN) and 0 for anything
	 * else, e.g. "100" gives 3 and "0100" or "" gives 0.
	 */
	private int checkBuyVolumn(String volumn) {

		int result = 0;
		if (isDigital(volumn)) {
			result = 3;
		}
		return result;
	}

	/**
	 * Same rule as checkBuyVolumn, used on frames other than the buy frame.
	 */
	private int checkSellVolumn(String volumn) {
		int result = 0;
		if (isDigital(volumn)) {
			result = 3;
		}
		return result;
	}

	/**
	 * Only the length is checked: any 6-character text passes.
	 */
	private boolean isStockcodeRight(String stockcode) {
		boolean result = true;
		if (stockcode == null || stockcode.length() != 6) {
			result = false;
		}
		return result;
	}

	/**
	 * Chooses the buy or sell volume check by frame; a null volume fails.
	 */
	private boolean isVolumnRight(String volumn) {
		boolean isRight = false;
		if (volumn != null) {
			if (frameId == 3932) {
				if (checkBuyVolumn(volumn) == 3) {
					isRight = true;
				}
			} else {
				if (checkSellVolumn(volumn) == 3) {
					isRight = true;
				}
			}
		}
		return isRight;
	}

	/**
	 * One handler for the order button, the +/- buttons and the strategy button. For the order
	 * button the checks run in this order: empty code, then market order with no strategy, then
	 * the optional limit range; each failure posts a dialog message instead of sending.
	 */
	@Override
	public void onClick(View view) {

		ErrorInfo erroinfo = new ErrorInfo();
		Message msg = new Message();
		if (view == buyOrSaleButton) {
			hideSoftKeyboard();
			String autoStockStr = autoStockCode.getText().toString();
			if (autoStockStr == null || "".equals(autoStockStr)) {
				ErrorInfo.setCode(erroinfo, 0);
				ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.stock_input_first));
				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = erroinfo;
				handler.sendMessage(msg);
			} else if (this.relative_shijia_weituo.getVisibility() != View.INVISIBLE
					&& this.contentBtn.getText().toString().equals(Text)) {
				ErrorInfo.setCode(erroinfo, 0);
				ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.shijia_input_first));
				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = erroinfo;
				handler.sendMessage(msg);
			} else {
				// The range check only runs when the is_price_legal function value is 10000. An
				// out-of-range price opens a notice whose OK (error code 0) still places the order
				// through handleEctrust.
				int priceLegal = MiddlewareProxy.getFunctionManager().getFunctionValue("is_price_legal", 0);
				if (priceLegal == 10000) {
					Boolean isLegal = isPriceLegal();
					if (!isLegal) {
						ErrorInfo.setCode(erroinfo, 0);
						ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.price_is_illegal));
						msg.what = HANDLER_INFO_NOTICE;
						msg.obj = erroinfo;
						handler.sendMessage(msg); 
						return;
					}
				}

			handleEctrust();

			}

		} else if (view == content_price_sub) {
			/* 对股票价格的处理 */
			String str = stockPrice.getText().toString();
			// Subtracts one step but keeps the old price if the result would not be positive: with
			// step 0.01, "1.00" becomes "0.99", while "0.01" stays "0.01".
			if (StringUtils4.isNumeric(str)) {
				stockPrice.requestFocus();
				double value = Double.parseDouble(str);
				double subtracted = value - subValue;
				// 减后不为正时保持原价
				stockPrice.setText(getDecimalFormat("" + subValue).format(subtracted > 0 ? subtracted : value));
				// 把光标设置到输入框的末端
				Editable editText = stockPrice.getText();
				if (editText == null) {
					return;
				}
				String endString = editText.toString();
				if (endString == null) {
					return;
				}
				Selection.setSelection(editText, endString.length());
			}

		} else if (view == content_price_add) {
			String str = stockPrice.getText().toString();
			// Adds one step, formatted to the step's decimals, e.g. "1.99" plus 0.01 gives "2.00".
			if (StringUtils4.isNumeric(str)) {
				stockPrice.requestFocus();

				double value = Double.parseDouble(str);
				value = value + subValue;
				stockPrice.setText(getDecimalFormat("" + subValue).format(value));

				// 把光标设置到输入框的末端
				Editable editText = stockPrice.getText();
				if (editText == null) {
					return;
				}
				String endString = editText.toString();
				if (endString == null) {
					return;
				}
				Selection.setSelection(editText, endString.length());
			}

		}else if (view.getId() == R.id.spinner_shijia_weituo) {
			// The strategy picker opens only after a fund name has loaded and a strategy other
			// than the placeholder is shown.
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
	 * 根据市场切换数量输入框的键盘类型
	 */
	private void filteKeyboardByEditText(final View view) {
		// Only the volume box gets its input type changed here: type 3 while the code box is empty
		// or the code's market is outside the HS markets, and type 4 for HS markets.
		if (view != stockVolume) {
			return;
		}
		HexinCommonSoftKeyboard.EditState editState = null;
		if (mSoftKeyboard != null) {
			editState = mSoftKeyboard.findEditState(view);
		}

		if (editState != null && editState.getEditText() != null) {
			if (autoStockCode == null || autoStockCode.getText() == null || "".equals(autoStockCode.getText().toString())) {
				if (editState.getEditText() == stockVolume) {
					editState.setInputType(3);
					return;
				}
			}
			String winMarket = MiddlewareProxy.getStockMarket(autoStockCode.getText().toString());

			if (!HexinUtils.isMarketIdInHSStock(winMarket)) {
				editState.setInputType(3);
			} else {
				editState.setInputType(4);
			}
		}
	}

	/**
	 * Focusing the code box puts the caret at the end and switches to search mode with the history
	 * or positions list.
	 */
	private void handleOnFocusChangeEvent(final View view, boolean hasFocus) {
		if (hasFocus && view instanceof EditText) {
			filteKeyboardByEditText(view);
			if (view == autoStockCode) {
				// 光标移到末尾
				Editable  editText = autoStockCode.getText();
				if (editText != null) {
					String endString = editText.toString();
					if (endString != null) {
						int len = endString.length();
						Selection.setSelection(editText, len);
					}
				}
				stretchAET();
				displayListView();
			}
		}
	}

	/**
	 * Ignores empty or "--" prices, and any tap while market order is on, since the price box is
	 * hidden then.
	 */
	@Override
	public void notifySelectPrice(String price) {
		if (price == null || "".equals(price) || "--".equals(price)) {
			return;
		}
		if (sjCheckBox.isChecked()) {

			return;
		}
		stockPrice.setText(price);
		stockPrice.requestFocus();

		// 把光标设置到输入框的末端
		Editable editText = stockPrice.getText();
		if (editText != null) {
			String endString = editText.toString();
			if (endString != null) {
				int len = endString.length();
				Selection.setSelection(editText, len);
			}
		}
	}

	/**
	 * Intentionally empty; focus work is done in handleOnFocusChangeEvent, which the soft keyboard
	 * listener calls.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Acts only when the code box's IME action id is 7. With suggestions shown, the first one is
	 * used: its code replaces the query if its name, code or pinyin contains the query, otherwise
	 * the typed text is kept but the item's market is used; the pick is logged, then loaded.
	 */
	public void handleOnImeActionEvent(int actionId, final View view) {
		if (autoStockCode == null) {
			return;
		}
		if (autoStockCode.getImeActionId() == 7) {
			BaseStockAdapter adapter = controller.getStockListAdapter();
			int count = adapter.getCount();
			String strQuery = autoStockCode.getText().toString();
			if (count > 0 && strQuery != null && !"".equals(strQuery)) {
				String strCode = strQuery;
				try {
					StockListItem item = (StockListItem) adapter.getItem(0);
					String code = item.code;
					String name = item.name;
					String pinyin = item.pinyin;
					// Any exception while reading the first item is swallowed, so the key then
					// does nothing.
					if (name.indexOf(strQuery) != -1 || code.indexOf(strQuery) != -1 || pinyin.indexOf(strQuery) != -1) {
						strCode = code;
					}
					String market = Integer.toString(item.market);
					saveCodeToSeachLog(name, strCode, market);
					handleCode(strCode, market, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception e) {
				}

			} else {
				// With no suggestions, text that StringUtils4.isStockCode accepts is loaded with
				// an empty market through HANDLER_AUTO_SEARCH, which keeps the typed code in the
				// box.
				String strQueryFor = autoStockCode.getText().toString();
				if (StringUtils4.isStockCode(strQueryFor)) {
					handleCode(strQueryFor, "", HANDLER_AUTO_SEARCH);
				}
			}
		}
	}

	/**
	 * Handles key-down only. Back hides the keyboard; if the code box was being edited, it also
	 * leaves search mode and then reloads or clears through handleAutoCodeBack.
	 */
	private boolean handleOnKeyEvent(View view, int keyCode, KeyEvent keyEvent) {
		boolean retValue = false;
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			retValue = super.onKeyDown(keyCode, keyEvent);
			// 点击返回键，并且有输入法的状态下则将输入键盘隐藏
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mSoftKeyboard != null) {
					retValue = mSoftKeyboard.hideKeyboard();
					if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
						retValue = setCtrlVisibility(false);
						handleAutoCodeBack();
					}
				}
			}

		}
		return retValue;
	}

	/**
	 * Quick-amount keys fill the focused box with a share of strMaxAvailableBuyValue, rounded down
	 * to multiples of 100. For 1250 available: half is 625, written as 600; a third is 416,
	 * written as 400; a quarter is 312, written as 300. An unparsable value counts as 0.
	 */
	private void handleOnHexinSpecialKeyClickedEvent(int hexinSpecialKey, final View view, int[] location) {
		if (view instanceof EditText) {
			// 全仓、1/2、1/3、1/4 快捷键的处理
			int amount = 0;
			int availableValue = 0;

			EditText editText = (EditText) view;
			try {
				availableValue = Integer.parseInt(strMaxAvailableBuyValue);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Full position keeps the buy amount to whole hundreds (1250 gives 1200) but uses the
			// exact 1250 on the sell frame; other frames get 0.
			switch (hexinSpecialKey) {
			case -60000:// 全仓
				if (frameId == 3932) {
					amount = availableValue / 100;
					amount = amount * 100;
				} else if (frameId == 3964) {
					amount = availableValue;
				}
				break;
			case -60001:// 一半
				amount = availableValue / 2;
				amount = amount / 100;
				amount = amount * 100;
				break;
			case -60002:// 三分之一
				amount = availableValue / 3;
				amount = amount / 100;
				amount = amount * 100;
				break;
			case -60003:// 四分之一
				amount = availableValue / 4;
				amount = amount / 100;
				amount = amount * 100;
				break;
			default:
				break;
			}
			// 买入卖出的可买数
			editText.setText(String.valueOf(amount));
		}
	}

	/**
	 * Three sources land here: the history list on the buy frame, the positions list on other
	 * frames, and the autocomplete or a null adapter from the controller's notify listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long lngParam4) {
		String[] data = new String[4];
		if (adapter == listView) {
			if (frameId == 3932) {
				// 如果是搜索历史，则将该股票加入股票查询数据库中，并刷新
				if (controller.getSearchLogListAdapter() == null) {
					return;
				}
				StockListItem item = controller.getSearchLogListAdapter().getItem(position);
				data[1] = item.name;
				data[0] = item.code;
				data[3] = "" + item.market;
				saveCodeToSeachLog(data[1], data[0], data[3]);
			} else {
				if (controller.getPositionsAdapter() == null) {
					return;
				}
				// A position row with a market goes straight to notifySelectStock and returns, so
				// it only fills the code box and does not query fund info here.
				PositionItem posItem = controller.getPositionsAdapter().getItem(position);
				data[0] = posItem.code;
				data[1] = posItem.stockName;
				data[2] = String.valueOf(posItem.marketId);
				if (!TextUtils.isEmpty(data[2])) {
					stockInfo = new EQBasicStockInfo(data[1], data[0]);
					stockInfo.mMarketName = data[2];
					notifySelectStock(stockInfo);
					return;
				} else {
					data[2] = null;
				}
			}
		} else {
			// 如果是搜索框，则将该股票加入股票查询数据库中，并刷新
			if (controller.getStockListAdapter() == null) {
				return;
			}
			StockListItem item = controller.getStockListAdapter().getItem(position);
			data[1] = item.name;
			data[0] = item.code;
			data[3] = "" + item.market;
			saveCodeToSeachLog(data[1], data[0], data[3]);
		}
		// History and autocomplete picks pass their market from data[3].
		handleCode(data[0], data[3], HANDLER_SET_EDIT_CODE_FROM_LIST);
	}

	/**
	 * 根据股票代码请求基金信息
	 */
	private void requestEditStockCode(String strCode) {
		// The reply comes back to handler as HANDLER_FJJJ_INFO_REPLY and is checked by
		// checkJJInfo.
		if (autoStockCode == null) {
			return;
		}
		// 代码不为空
		if (strCode != null) {
			FjjjHelper.queryFundByCode(handler, HANDLER_FJJJ_INFO_REPLY, strCode);
		}

	}

	/**
	 * 未登录时前往登录，否则按当前股票重新请求
	 */
	public void request4codeinfo() {
		// Without a login it sends the user to the login page; otherwise it restarts the quote for
		// stockInfo and reloads its code through HANDLER_SET_EDIT_CODE.
		RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
		if(dataManager != null && !dataManager.isLoginState()){
			this.gotoWeituoLoginFirst();
			return;
		}
		if (stockInfo != null) {
			stockWDMMView.setStockInfo(stockInfo);
			stockWDMMView.request();
			Message message = new Message();
			message.what = HANDLER_SET_EDIT_CODE;
			message.obj = stockInfo.mStockCode;
			handler.sendMessage(message);
		}
	}

	/**
	 * 前往登录界面
	 */
	private void gotoWeituoLoginFirst() {
		// The toast goes through handler first, then a frame action for 2602 is executed.
		Message message = new Message();
		message.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(message);
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		Object value = null;
		// Only a value of type 5 is read, as the Integer frameId that every buy/sell branch
		// depends on; until then frameId stays 0.
		if (arg0.getValueType() == 5) {
			value = arg0.getValue();
			frameId = ((Integer) value).intValue();
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffStruct) {

		// Ctrl structs are dropped while the page is in the background; everything else, and ctrl
		// structs in the foreground, are forwarded through handler so view work happens on the
		// handler's thread.
		if (stuffStruct instanceof StuffCtrlStruct) {
			if (isInBackground) {
				return;
			}
			StuffCtrlStruct struct = (StuffCtrlStruct) stuffStruct;
			Message msg = new Message();
			msg.what = HANDLER_CTRL_UPDATE;
			msg.obj = struct;
			if (handler != null) {
				handler.sendMessage(msg);
			}

		} else if (stuffStruct instanceof StuffTextStruct) {
			StuffTextStruct struct = (StuffTextStruct) stuffStruct;

			int id = struct.getId();
			Message msg = new Message();
			switch (id) {
			// Text 3031 is dropped, the TUISHI text opens the alert dialog, and every other text
			// goes to createDialog.
			case 3031:
				// 不处理
				break;
			case TUISHI_BACK_TEXT_ID:
				msg.what = HANDLER_SHOW_ALERTDIALOG;
				msg.obj = struct;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				break;
			default:
				msg.what = HANDLER_TEXT_UPDATE;
				msg.obj = struct;
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}

		} else if (stuffStruct instanceof StuffTableStruct) {
			StuffTableStruct struct = (StuffTableStruct) stuffStruct;
			Message msg = new Message();
			msg.what = HANDLER_TABLE_UPDATE;
			msg.obj = struct;
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs all view updates triggered by server replies and list picks. Each message carries
	 * either a struct, an ErrorInfo or a code string in obj.
	 */
	public class MyUIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_CTRL_UPDATE:
				StuffCtrlStruct struct = (StuffCtrlStruct) msg.obj;
				/**
				 * 处理五档数据及股票代码的表格数据
				 */
				setCtrlStruct(struct);
				break;
			case HANDLER_TEXT_UPDATE:
				StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
				/**
				 * 买入和卖出的提示消息
				 * 
				 */
				createDialog(textStruct);
				break;
			// The whole form, code included, is cleared first and the code is written back
			// afterwards, so stale prices and quantities never survive a reload.
			case HANDLER_SET_EDIT_CODE:
				clear(true);
				AutoCompleteTextView apt_code = autoStockCode;
				String codeString = (String) msg.obj;
				if (apt_code != null) {
					apt_code.setText(codeString);
				}
				requestEditStockCode((String) msg.obj);
				break;
			// Also leaves search mode; changeForce true moves focus to the volume box once the
			// slide-out ends.
			case HANDLER_SET_EDIT_CODE_FROM_LIST:
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				AutoCompleteTextView apt_code2 = autoStockCode;
				String codeString2 = (String) msg.obj;
				if (apt_code2 != null) {
					apt_code2.setText(codeString2);
				}
				// 清除界面EditText焦点
				clearFocus();
				requestEditStockCode((String) msg.obj);
				break;
			case HANDLER_FJJJ_INFO_REPLY:
				checkJJInfo(msg.obj);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case HANDLER_EDIT_ERRO:
				createErroDialog((ErrorInfo) msg.obj);
				break;
			case HANDLER_INFO_NOTICE:
				createNoticeDialog((ErrorInfo) msg.obj);
				break;
			case HANDLER_SHOW_ALERTDIALOG:
				StuffTextStruct textStru = (StuffTextStruct) msg.obj;
				showAlertDialog(textStru);
				break;
			// clear(false) keeps the typed code while the fund is queried.
			case HANDLER_AUTO_SEARCH:
				setCtrlVisibility(false);
				clear(false);
				requestEditStockCode((String) msg.obj);
				break;
			case HANDLER_TABLE_UPDATE:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns without a dialog when the struct or its content is null. The ok_btn sends the
	 * confirm request for TUISHI_CONFRIM_PAGEID and closes the dialog; cancel_btn only closes it.
	 */
	private void showAlertDialog(StuffTextStruct struct) {
		if (struct == null)
			return;

		final String content = struct.getContent();
		if (content == null)
			return;
		String title = getResources().getString(R.string.danger_prompt);
		String cancleCaption = getResources().getString(R.string.continue_buy);
		String successCaption = getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),title,content,successCaption,cancleCaption);
		Button conButton = (Button) dialog.findViewById(R.id.ok_btn);
		conButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(2617, TUISHI_CONFRIM_PAGEID, getInstanceId(), "");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		Button cancleButton = (Button) dialog.findViewById(R.id.cancel_btn);
		cancleButton.setOnClickListener(new OnClickListener() {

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
	 * Only code 0 proceeds: OK then places the order through handleEctrust, and Cancel just
	 * closes.
	 */
	private void createNoticeDialog(ErrorInfo erroinfo) {
		if (erroinfo == null) {
			return;
		}
		final int code = ErrorInfo.getCode(erroinfo);
		String message = ErrorInfo.getMessage(erroinfo);

		String caption = getResources().getString(R.string.system_info);
		String successCaption = getResources().getString(R.string.button_ok);
		String cancleCaption = getResources().getString(R.string.button_cancel);
		
		final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), caption,
				message, cancleCaption,successCaption);
		Button conButton = (Button) dialog.findViewById(R.id.ok_btn);
		Button cancleButton = (Button) dialog.findViewById(R.id.cancel_btn);
		conButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (code == 0) {
					handleEctrust();
				} 
				if (dialog != null) {
					dialog.dismiss();
					
				}
			}
		});
		cancleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 点击买入,卖出进行相关的时间处理
	private void handleEctrust() {

		// Stores the code as the buy or sale code in runtime data, then sends the order request.
		stock_code = autoStockCode.getText().toString();
		stockName.getText().toString();
		RuntimeDataManager dataManager = null;
		if (frameId == 3932) {
			dataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (dataManager != null) {
				dataManager.setBuyStockCode(stock_code);
			}
			requestBuyStock();
		} else {
			dataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (dataManager != null) {
				dataManager.setSaleStockCode(stock_code);
			}
			requestSaleStock();
		}
		// The volume is cleared right after the request was built from it, whether or not
		// validation passed.
		stockVolume.setText(null);

	}

	/**
	 * On OK, code 1 moves focus to the price box and code 2 to the volume box; code 0 only closes
	 * the dialog.
	 */
	private void createErroDialog(ErrorInfo erroinfo) {
		if (erroinfo == null) {
			return;
		}
		final int code = ErrorInfo.getCode(erroinfo);
		String str = ErrorInfo.getMessage(erroinfo);
		String caption = getResources().getString(R.string.system_info);
		String confirmText = getResources().getString(R.string.button_ok);
		final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), caption, str, confirmText);
		Button conButton = (Button) dialog.findViewById(R.id.ok_btn);
		conButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code == 0) {
				} else if (code == 1) {
					clearFocus();
					stockPrice.requestFocus();
				} else if (code == 2) {
					clearFocus();
					stockVolume.requestFocus();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		if (frameId == 3964) {
			FRAMEID = 2682;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();

	}

	/**
	 * 处理服务器返回的文本消息：委托确认框或提示框
	 * 
	 * @param txtSruct
	 */
	public void createDialog(StuffTextStruct txtSruct) {
	
		// Texts 3020 and 3016 are order confirmations with Cancel and Confirm buttons; all other
		// texts become a single-button notice.
		if (txtSruct == null) {
			return;
		}
		int id = txtSruct.getId();
		String caption = txtSruct.getCaption();
		String Ss = txtSruct.getContent();

		if (caption != null && Ss != null) {
			Ss = Ss.trim();
			if (id == 3020 || id == 3016) {
				String confirmType = (frameId == 3932) ? BUY_CONFIRM_TYPE : SALE_CONFIRM_TYPE;
				String ssp = getResources().getString(R.string.button_cancel);
				getResources().getString(R.string.wt_buy_title);
				String testTitle = (frameId == 3932) ? getResources().getString(R.string.wt_buy_title) : getResources().getString(
						R.string.wt_sale_title);
				// For a market order the preview text swaps the word 价格 for 委托策略 and the typed
				// price for the strategy name.
				if (sjCheckBox.isChecked()) {

					String stockPr = stockPrice.getText().toString();
					Ss = Ss.replace("价格", "委托策略");
					if (!TextUtils.isEmpty(stockPr) && this.decisionName != null) {
						Ss = Ss.replace(stockPr, this.decisionName);
					}

				}
				final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
						testTitle, Ss, ssp, confirmType);
				Button conButton = (Button) dialog.findViewById(R.id.ok_btn);
				conButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Re-enables the order button that getRequestStock made unclickable while
						// waiting for this confirmation.
						buyOrSaleButton.setClickable(true);
						if (frameId == 3932) {
							// The final submit differs by frame: buy sends ctrl 36641=1 with
							// reqctrl 2001 to 2617/1820, and other frames send reqctrl 4626 to
							// 2618/1821. The form and quote are cleared afterwards.
							String reqdata = "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1";
							MiddlewareProxy.request(2617, 1820, getInstanceId(), reqdata);

						} else {
							String reqdata = "reqctrl=4626";
							MiddlewareProxy.request(2618, 1821, getInstanceId(), reqdata);

						}

						clearWDMMView();
						clear(true);
						stockInfo = null;
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancleButton = (Button) dialog.findViewById(R.id.cancel_btn);
				cancleButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Message msg = new Message();
						ErrorInfo erroinfo = new ErrorInfo();
						if (dialog != null) {
							dialog.dismiss();
						}
						buyOrSaleButton.setClickable(true);
						// Cancel reloads the current fund through HANDLER_SET_EDIT_CODE, except
						// when the code has fewer than 5 characters, where it shows the
						// stock_not_exist error.
						if (autoStockCode.getText().toString().length() < 5) {
							msg.what = HANDLER_EDIT_ERRO;
							ErrorInfo.setCode(erroinfo, 0);
							ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.stock_not_exist));
							msg.obj = erroinfo;
							handler.sendMessage(msg);

						} else {
							msg.what = HANDLER_SET_EDIT_CODE;
							msg.obj = autoStockCode.getText().toString();
							handler.sendMessage(msg);
						}

					}
				});

				/*
				 * 对话框消失的时候
				 */
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (buyOrSaleButton != null) {
							
						buyOrSaleButton.setClickable(true);
						}
					}
				});
				dialog.show();
			} else {
				// A notice stops quote pushes first; it is skipped only when the text id is 0 and
				// the ptwt_shijia function value is 0.
				stockWDMMView.requestStopRealTimeData();
				String confirmText = getResources().getString(R.string.button_ok);
				int itid = MiddlewareProxy.getFunctionManager().getFunctionValue("ptwt_shijia", 10000);
				if (id == 0 && itid == 0) {
					return;
				}
				final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), caption, Ss, confirmText);
				Button conButton = (Button) dialog.findViewById(R.id.ok_btn);
				conButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				/*
				 * 对话框消失的时候
				 */
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// On dismiss, market order is unchecked only when ptwt_shijia_suc_clear is
						// 10000, and the notifier always refreshes its list.
						if (MiddlewareProxy.getFunctionManager().getFunctionValue("ptwt_shijia_suc_clear", 0) == 10000) {
							sjCheckBox.setChecked(false);
						}
						viewChangeNotifier.refreshCCListView();
					}
				});
				dialog.show();
			}
		}

	}

	/*
	 * 买入委托请求
	 */
	public void requestBuyStock() {
		// The buy order carries volume in ctrl 36615 with reqctrl 4507; a null string means
		// validation failed and an error dialog was already posted.
		String requestStr = getRequestStock("36615", "4507", true);
		if (requestStr == null) {
			return;
		}
		MiddlewareProxy.request(2682, 1804, getInstanceId(), requestStr);
	}

	/**
	 * Asks for the buy page data of the current code, with reqctrl 4491; the reply arrives in
	 * receive as a ctrl struct.
	 */
	private void requestBuyEdit() {
		String requestEdit = getRequestEdit("4491");
		if (requestEdit == null)
			return;
		MiddlewareProxy.request(2682, 1804, getInstanceId(), requestEdit);
	}

	/*
	 * 卖出委托请求
	 */
	public void requestSaleStock() {
		// The sell order carries volume in ctrl 36621 with reqctrl 4530.
		String reqdata = getRequestStock("36621", "4530", false);
		if (reqdata == null) {
			return;
		}
		MiddlewareProxy.request(2604, 1805, getInstanceId(), reqdata);
	}

	/**
	 * The sell counterpart of requestBuyEdit, with reqctrl 4514 sent to 2604/1805.
	 */
	private void requestSaleEdit() {
		String requestEdit = getRequestEdit("4514");
		if (requestEdit == null)
			return;
		MiddlewareProxy.request(2604, 1805, getInstanceId(), requestEdit);
	}

	/**
	 * Validates code, then price, then volume, posting at most one HANDLER_EDIT_ERRO. A buy of
	 * "123456" at "1.23" for "100" gives
	 * "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=123456\nctrlid_1=2127\nctrlvalue_1=1.23\nctrlid_2=36615\nctrlvalue_2=100\nreqctrl=4507".
	 */
	public String getRequestStock(String volOrCount, String reqCtrl, boolean isBuy) {
		String stockCode = autoStockCode.getText().toString();
		String price = stockPrice.getText().toString();
		String volumn = stockVolume.getText().toString();
		ErrorInfo erroinfo = new ErrorInfo();
		Message msg = new Message();
		msg.what = HANDLER_EDIT_ERRO;
		// 对code进行验证
		if (!isStockcodeRight(stockCode)) {
			ErrorInfo.setCode(erroinfo, 0);
			ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.stock_not_exist));
			msg.obj = erroinfo;
			handler.sendMessage(msg);
			return null;
		}
		// 对价格精度进行验证
		int decimals = decimals(stockCode);
		int isPriceRight = isPriceRight(price, decimals);

		// Price errors carry code 1 so the dialog returns focus to the price box; with market
		// order on, a bad price is ignored and sent as typed.
		if (isPriceRight != 3) {
			if (!sjCheckBox.isChecked()) {

				ErrorInfo.setCode(erroinfo, 1);
				if (isPriceRight == 0) {
					if (isBuy) {
						ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.buy_price_notice));

					} else {
						ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.sale_price_notice));
					}
				} else if (isPriceRight == 1) {
					ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.transaction_price_notice1));
				} else if (isPriceRight == 2) {
					if (decimals == DEFAULT_PRICE_DECIMALS) {
						ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.transaction_price_notice2));
					} else {
						ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.transaction_price_notice3));
					}
				}
				msg.obj = erroinfo;
				handler.sendMessage(msg);
				return null;
			}

		}

		// Volume errors carry code 2 for the volume box; with checkBuyVolumn or checkSellVolumn at
		// 0 the buy_volume_notice or sale_volume_notice text is used.
		if (!isVolumnRight(volumn)) {
			ErrorInfo.setCode(erroinfo, 2);
			if (isBuy) {
				if (checkBuyVolumn(volumn) == 1) {
					ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.transaction_volume_notice));
				} else if (checkBuyVolumn(volumn) == 2) {
					ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.buy_volume_notice1));
				} else if (checkBuyVolumn(volumn) == 0) {
					ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.buy_volume_notice));
				}
			} else {
				if (checkSellVolumn(volumn) == 1) {
					ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.transaction_volume_notice));
				} else if (checkSellVolumn(volumn) == 0) {
					ErrorInfo.setMessage(erroinfo, getResources().getString(R.string.sale_volume_notice));
				}
			}
			msg.obj = erroinfo;
			handler.sendMessage(msg);
			return null;
		}

		String reqdata = null;
		StringBuilder builder = new StringBuilder();
		// A market order adds a fourth field, ctrl 36647, holding decisionCode.
		if (sjCheckBox.isChecked()) {
			builder.append("ctrlcount=4").append("\n");
			builder.append("ctrlid_0=2102").append("\n");
			builder.append("ctrlvalue_0=").append(stockCode).append("\n");
			builder.append("ctrlid_1=2127").append("\n");
			builder.append("ctrlvalue_1=").append(price).append("\n");
			builder.append("ctrlid_2=").append(volOrCount).append("\n");
			builder.append("ctrlvalue_2=").append(volumn).append("\n");
			builder.append("reqctrl=").append(reqCtrl).append("\nctrlid_3=36647").append("\nctrlvalue_3=").append(decisionCode);
			reqdata = builder.toString();
		} else {

			builder.append("ctrlcount=3").append("\n");
			builder.append("ctrlid_0=2102").append("\n");
			builder.append("ctrlvalue_0=").append(stockCode).append("\n");
			builder.append("ctrlid_1=2127").append("\n");
			builder.append("ctrlvalue_1=").append(price).append("\n");
			builder.append("ctrlid_2=").append(volOrCount).append("\n");
			builder.append("ctrlvalue_2=").append(volumn).append("\n");
			builder.append("reqctrl=").append(reqCtrl);
			reqdata = builder.toString();
		}
		// The button stays unclickable until the confirmation dialog's buttons or its dismiss
		// listener re-enable it.
		buyOrSaleButton.setClickable(false);

		return reqdata;
	}

	/**
	 * Resets labels, limits and the strategy placeholder, hides both quantity lines and empties
	 * price and volume, which fires their watchers. The runtime transaction stock is cleared too.
	 */
	public void clear(boolean isClearCode) {

		viewMinTitle.setText("跌停价");
		viewMaxTitle.setText("涨停价");
		viewMinPrice.setText("");
		viewMaxPrice.setText("");
		strMinPrice = null;
		strMaxPrice = null;
		contentBtn.setText("不支持市价委托");
		couldbuy.setVisibility(View.INVISIBLE);
		couldbuy_volumn.setVisibility(View.INVISIBLE);
		// HANDLER_AUTO_SEARCH and handleAutoCodeBack pass false to keep the typed code.
		if (isClearCode) {
			autoStockCode.setText(null);
		}
		stockName.setText("股票名称");
		stockPrice.setText(null);
		stockVolume.setText(null);
		clearFocus();
		RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
		if (dataManager != null) {
			dataManager.setTransStock(null);
		}
	}

	/**
	 * Parses the strategy reply into decideMap, saves it to shared runtime data for later pages
	 * and rebuilds the per-market lists.
	 */
	@Override
	public void receiveData(StuffBaseStruct struct, NetWorkClientTask task) {
		if (struct != null) {
			if (struct instanceof StuffTextStruct) {
				String content = ((StuffTextStruct) struct).getContent();
				if (content == null || "".equals(content)) {
					return;
				}
				// Entries are separated by ";" and key from value by the literal "$1#", so
				// "1$1#A|Name A;2$1#B|Name B" maps "1" to "A|Name A" and "2" to "B|Name B"; pieces
				// without exactly one separator are skipped.
				String[] jjfjdata = content.split(";");
				for (int i = 0; i < jjfjdata.length; i++) {

					String[] jjfj3 = jjfjdata[i].split("\\$1#");
					if (jjfj3.length == 2) {
						decideMap.put(jjfj3[0], jjfj3[1]);
					}


				}
				AppContext.getInstance().getRuntimeDataManager().setShiJiaWeiTuoMap(decideMap);
				setDeciSelection();
			}
		}
	}

	/**
	 * 用于检查输入框的数量是否是数字
	 * 
	 * @param result
	 * @return
	 */
	public boolean isDigital(String result) {
		// Matches DIGITAL_PATTERN on the whole text: "100" passes, while "0", "010" and "" fail.
		Matcher matcher = DIGITAL_PATTERN.matcher(result);
		if (matcher.matches()) {
			return true;
		}
		return false;

	}

	/**
	 * 市价委托方式选择框的点击处理
	 */
	public class ButtonOnClick implements DialogInterface.OnClickListener {
		/**
		 * Selection index from the last list click in the strategy dialog.
		 */
		public int index;// 索引

		public ButtonOnClick(int i) {
			index = i;
		}

		/**
		 * A list click (whichButton 0 or more) stores the index and applies that market's name and
		 * code. The negative button re-applies fundNameIndex, so Cancel keeps the strategy chosen
		 * before.
		 */
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// 点击listItem，数据选中操作
			if (whichButton >= 0) {
				index = whichButton;
				fundNameIndex = index;
				if (marketId != null) {
					if (marketId.equals("2")) {
						decisionName = hadialogNames[index];
						contentBtn.setText(hadialogNames[index]);
						decisionCode = v_hacode.elementAt(index);
					}else if (marketId.equals("1")) {
						decisionName = sadialogNames[index];
						contentBtn.setText(sadialogNames[index]);
						decisionCode = v_sacode.elementAt(index);
					}else if (marketId.equals("5")) {
						decisionName = hbdialogNames[index];
						contentBtn.setText(hbdialogNames[index]);
						decisionCode = v_hbcode.elementAt(index);
					}else if (marketId.equals("4")) {
						decisionName = sbdialogNames[index];
						contentBtn.setText(sbdialogNames[index]);
						decisionCode = v_sbcode.elementAt(index);
					}
				}
			} else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {// 取消按钮：保持当前选择
				index = fundNameIndex;
				if (marketId != null) {
					if (marketId.equals("2")) {
						decisionName = hadialogNames[index];
						contentBtn.setText(hadialogNames[index]);
						decisionCode = v_hacode.elementAt(index);
					}else if (marketId.equals("1")) {
						decisionName = sadialogNames[index];
						contentBtn.setText(sadialogNames[index]);
						decisionCode = v_sacode.elementAt(index);
					}else if (marketId.equals("5")) {
						decisionName = hbdialogNames[index];
						contentBtn.setText(hbdialogNames[index]);
						decisionCode = v_hbcode.elementAt(index);
					}else if (marketId.equals("4")) {
						decisionName = sbdialogNames[index];
						contentBtn.setText(sbdialogNames[index]);
						decisionCode = v_sbcode.elementAt(index);
					}
				}

			}
		}
	}

	/**
	 * 校验失败时传给对话框的错误码和提示信息
	 */
	public static class ErrorInfo {

		/**
		 * In createErroDialog 0 means no focus change, 1 the price box and 2 the volume box; in
		 * createNoticeDialog 0 lets OK place the order.
		 */
		public int code;

		public String message;

		public static int getCode(ErrorInfo erroinfo) {
			return erroinfo.code;
		}

		public static int setCode(ErrorInfo erroinfo, int code) {
			erroinfo.code = code;
			return code;
		}

		public static String getMessage(ErrorInfo erroinfo) {
			return erroinfo.message;
		}

		public static String setMessage(ErrorInfo erroinfo, String message) {
			erroinfo.message = message;
			return message;
		}
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Fetches the strategy map if missing, then checks login and reloads the current fund.
	 */
	@Override
	public void request() {
		mShiJiaNetWorkClient.request();
		request4codeinfo();
	}

	/**
	 * Scrolls inputContainer up when the soft keyboard opens and back by the same amount when it
	 * closes: type 1 by a fixed component height, type 2 by the overlap from getContainerMoveY.
	 * Nothing happens while inputContainer is null or the overlap is not positive.
	 */
	public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
		@Override
		public void onKeyBoardShow(int ty, View view) {
			if (inputContainer == null) {
				return;
			}
			int maxdiff = getContainerMoveY();
			switch (ty) {
			case 1:
				if (maxdiff > 0) {
					inputContainer.scrollBy(getLeft(), getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
				}
				break;
			case 2:
				if (maxdiff > 0) {
					inputContainer.scrollBy(getLeft(), maxdiff);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onKeyBoardDismiss(int ty, View view) {
			if (inputContainer == null) {
				return;
			}
			int maxdiff = getContainerMoveY();
			switch (ty) {
			case 1:
				if (maxdiff > 0) {
					inputContainer.scrollBy(getLeft(), -getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
				}
				break;
			case 2:
				if (maxdiff > 0) {
					inputContainer.scrollBy(getLeft(), -maxdiff);
				}
				break;
			default:
				break;
			}
		}
	};

	// 初始化键盘
	public void initSoftKeyBoard() {
		// Skips rebuilding when the current keyboard already has all its listeners. The code,
		// price and volume boxes are registered with types 0, 2 and 4, and the volume type is
		// later switched by filteKeyboardByEditText.
		if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
			return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		final HexinCommonSoftKeyboard.EditState autoStockCodeState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
		mSoftKeyboard.registerEditState(autoStockCodeState);

		final HexinCommonSoftKeyboard.EditState stockPriceState = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
		mSoftKeyboard.registerEditState(stockPriceState);
		final HexinCommonSoftKeyboard.EditState stockVolumeState = new HexinCommonSoftKeyboard.EditState(stockVolume, 4);
		mSoftKeyboard.registerEditState(stockVolumeState);
		mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
		// Routes keyboard clicks, quick-amount keys, IME actions, focus changes and raw keys to
		// this page's handlers.
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			@Override
			public void onHexinClick(View view) {
				if (view instanceof EditText) {
					filteKeyboardByEditText(view);
					if (view == autoStockCode) {
						stretchAET();
						displayListView();
					}
				}
			}

			@Override
			public void onHexinSpecialKey(int hexinSpecialKey, View view, int[] location) {
				handleOnHexinSpecialKeyClickedEvent(hexinSpecialKey, view, location);
			}

			@Override
			public void onHexinImeAction(int actionId, final View view) {
				handleOnImeActionEvent(actionId, view);
			}

			@Override
			public void onHexinFocusChange(View view, boolean hasFocus) {
				handleOnFocusChangeEvent(view, hasFocus);
			}

			@Override
			public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
				return handleOnKeyEvent(v, keyCode, event);
			}
		};
		mSoftKeyboard.setHexinListener(hexinKeyboardListener);

		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

	}

	/**
	 * 软键盘隐藏
	 */
	@Override
	public boolean hideSoftKeyboard() {
		// Returns the keyboard's own result, or false when no keyboard exists yet.
		if (mSoftKeyboard != null) {
			return mSoftKeyboard.hideKeyboard();
		}
		return false;
	}

	// 获取键盘偏移高度
	private int getContainerMoveY() {
		// Overlap in pixels between four key rows and the space left below the parent view. With
		// 100 px keys, a 1920 px screen and the parent ending at 1700, the space is 220 and the
		// result is 400 − 220 = 180.
		Rect rect = new Rect();
		((View) getParent()).getGlobalVisibleRect(rect);
		// 获取屏幕的高度
		int dm = getResources().getDisplayMetrics().heightPixels;
		// 获取当前view到屏幕底部的距离
		int diff = dm - rect.bottom;
		return getResources().getDimensionPixelSize(R.dimen.key_height) * 4 - diff;
	}

	/**
	 * initViews must run here, after the children are inflated, because it looks every view up by
	 * id.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Theme and keyboard come first so the requests sent by request() find the views styled and
	 * the keyboard registered.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		initTheme();
		initSoftKeyBoard();
		isInBackground = false;

		request();
	}

	/**
	 * 初始化本地主题
	 */
	private void initTheme() {
		// Colours every view from the current theme; buy and sell frames get different drawables,
		// button text and price hint.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		int textdarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textlightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int colorRed = ThemeManager.getColor(getContext(), R.color.new_red);
		int colorGreen = ThemeManager.getColor(getContext(), R.color.new_green);
		int colorYellow = ThemeManager.getColor(getContext(), R.color.new_yellow);

		int leftpadding = 0;
		int stockcodePaddingLeft = autoStockCode.getPaddingLeft();
		autoStockCode.setHintTextColor(textlightColor);
		autoStockCode.setTextColor(textdarkColor);
		autoStockCode.setDropDownBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
		leftpadding = autoStockCode.getPaddingLeft();

		stockVolume.setHintTextColor(textlightColor);
		stockVolume.setTextColor(textdarkColor);

		if (frameId == 3932) {
			autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
			buyOrSaleButton.setText("买入");
			stockPrice.setHint("买入价");
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			
			contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));

		} else if (frameId == 3964) {
			autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_subbutton));
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_sale_addbutton));
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
			buyOrSaleButton.setText("卖出");
			stockPrice.setHint("卖出价");
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			contentBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		}
		
		contentBtn.setTextColor(ThemeManager.getColor(this.getContext(), R.color.text_dark_color));

		// The paddings read before the backgrounds changed are reapplied, because
		// setBackgroundResource can reset padding.
		stockVolume.setPadding(leftpadding, 0, 0, 0);
		stockPrice.setHintTextColor(textlightColor);
		stockPrice.setTextColor(textdarkColor);

		autoStockCode.setPadding(stockcodePaddingLeft, 0, 0, 0);

		stockName.setTextColor(textdarkColor);
		couldbuy.setTextColor(colorYellow);
		viewMinTitle.setTextColor(textdarkColor);
		viewMaxTitle.setTextColor(textdarkColor);
		viewMinPrice.setTextColor(colorGreen);
		viewMaxPrice.setTextColor(colorRed);

		((LinearLayout) findViewById(R.id.stock_search)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		TextView tipTextView = (TextView) findViewById(R.id.tip);
		tipTextView.setTextColor(textdarkColor);
		tipTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		int checkboxButtonResId = ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_button);
		sjCheckBox.setButtonDrawable(checkboxButtonResId);
		sjCheckBox.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}

	/**
	 * Makes this page the receiver of data for tasks added to it.
	 */
	@Override
	public void addNetWorkClientTask(NetWorkClientTask task) {
		task.registerDataHandleDelegat(this);
	}

	@Override
	public void onBackground() {
		// From now on, ctrl structs in receive are dropped until onAttachedToWindow clears the
		// flag.
		isInBackground = true;
		setCtrlVisibility(false);
		hideSoftKeyboard();
		mSoftKeyboard = null;
		AppFrame eQGlobalManager = AppContext.getInstance();
		RuntimeDataManager dataManager = eQGlobalManager.getRuntimeDataManager();
		// The market-order state is saved in shared runtime data when leaving the page.
		if (sjCheckBox.isChecked()) {
			dataManager.setFjjjUseShijia(true);
		}else{
			dataManager.setFjjjUseShijia(false);
		}
		stockWDMMView.requestStopRealTimeData();

	}

	@Override
	public void setViewsController(FjjjRelativeWithCCList.ViewChangeNotifier changeNotifier) {
		this.viewChangeNotifier = changeNotifier;
	}

	// 市价委托等被选中
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
	  // Turning market order on with a fund loaded reruns checkJJInfo with stockInfo, which is not
	  // a text struct and so restarts the quote and edit requests, and selects the market's first
	  // strategy.
	  if (isChecked) {
		  if (!stockName.getText().equals("股票名称") && !stockName.getText().equals("")) {
			  checkJJInfo(stockInfo);
			  setShijiaSelection();
		  }
		  hideSoftKeyboard();
		  relative_content_price.setVisibility(View.INVISIBLE);
		  relative_shijia_weituo.setVisibility(View.VISIBLE);
		  couldbuy_volumn.setVisibility(View.INVISIBLE);

		} else {
			relative_content_price.setVisibility(View.VISIBLE);
			relative_shijia_weituo.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 选中表格中某一行的股票
	 */
	@Override
	public void onClickItem(MTableAdapter.TableStruct tableStruct, int row) {
		// Reads the code from column 2102 and the market name from column 2108 of the tapped row;
		// it only fills the code box and adapter info and sends no request.
		String shcode = tableStruct.getCell(row, 2102);
		String marketName = tableStruct.getCell(row, 2108);
		EQBasicStockInfo info = new EQBasicStockInfo();
		info.mStockCode = shcode;
		info.mMarketName = marketName;
		controller.getStockListAdapter().setStockInfo(info);
		autoStockCode.setText(info.mStockCode);
	}

	// 返回键时：代码完整则重新请求，否则清空
	public void handleAutoCodeBack() {
		// A 6-character code is reloaded as if picked from the list; anything else clears the
		// form, keeping the typed text, and drops the quote and stockInfo.
		String autoStockStr = autoStockCode.getText().toString();
		if (!TextUtils.isEmpty(autoStockStr) && autoStockStr.length() == 6) {
			handleCode(autoStockStr, "", HANDLER_SET_EDIT_CODE_FROM_LIST);
		} else {
			clear(false);
			clearWDMMView();
			stockInfo = null;
		}
	}

	/**
	 * Dragging the list hides the keyboard; returning false lets the list still scroll.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == listView) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				hideSoftKeyboard();
				break;
			}
		}
		return false;
	}

	public int dipWidth_10;
 
	public int dipWidth_7;

	/**
	 * Created lazily by the price watcher on the buy frame.
	 */
	public PriceChangeRequestClient client;

	/**
	 * Created in initViews; request() calls it on every attach.
	 */
	public myNetWorkClientTask mShiJiaNetWorkClient;

    public EditText stockVolume;

	public EditText stockPrice;

	public MyUIHandler handler;

	/**
	 * Market ids matched against marketId to pick a strategy list.
	 */
	public static final String SHENGA = "1";
	public static final String HUA = "2";
	public static final String SHENGB = "4";
	public static final String HUB = "5";
	
	/**
	 * Passed to createTwoButtonDialog in createDialog, chosen by frame.
	 */
	public static final String BUY_CONFIRM_TYPE = "确认买入";

	public static final String SALE_CONFIRM_TYPE = "确认卖出";

	/**
	 * Set by setShijiaSelection or ButtonOnClick and sent as ctrl 36647 in a market order.
	 */
	public String decisionCode; // 委托策略编码

	/**
	 * Shown in place of the price in the confirmation text for a market order.
	 */
	public String decisionName; // 委托策略名字

	public String stock_code; // 交易股票的编码

	/**
	 * Set by parseRuntimeParam; 3932 selects buy behaviour and 3964 sell behaviour throughout the
	 * class.
	 */
	public int frameId;

	/**
	 * Set in onBackground and cleared in onAttachedToWindow.
	 */
	public boolean isInBackground = false;

	/**
	 * Fetches the strategy map with request 2604/20501, but only while shared runtime data has
	 * none.
	 */
	public class myNetWorkClientTask extends NetWorkClientTask {
		@Override
		public void request() {
			HashMap<String, String> decideMap = AppContext.getInstance().getRuntimeDataManager().getShiJiaWeiTuoMap();

			if (decideMap == null) {  
				MiddlewareProxy.request(2604, 20501, instanceId, "");
			}
		}
	}

	/**
	 * Splits each market's value on "|": "A|N1|B|N2" gives codes [A, B] and names [N1, N2]. The
	 * vectors are appended to, not reset, and the name arrays are refreshed from them.
	 */
	private void setDeciSelection() {
		if (decideMap != null) {
			for (Map.Entry<String, String> mapEntry : decideMap.entrySet()) {
				String decisionType = mapEntry.getKey();
				if (SHENGA.equals(decisionType)) {
					String[] valueNames = mapEntry.getValue().split("\\|");
					for (int j = 0; j < valueNames.length; j++) {
						if (j % 2 == 0) {
							v_sacode.add(valueNames[j]);
						} else {
							v_sadialogNames.add(valueNames[j]);
						}
					}
				} else if (HUA.equals(decisionType)) {
					String[] valueNames = mapEntry.getValue().split("\\|");
					for (int j = 0; j < valueNames.length; j++) {
						if (j % 2 == 0) {
							v_hacode.add(valueNames[j]);
						} else {
							v_hadialogNames.add(valueNames[j]);
						}
					}
				} else if (SHENGB.equals(decisionType)) {
					String[] valueNames = mapEntry.getValue().split("\\|");
					for (int j = 0; j < valueNames.length; j++) {
						if (j % 2 == 0) {
							v_sbcode.add(valueNames[j]);
						} else {
							v_sbdialogNames.add(valueNames[j]);
						}
					}
				}else if (HUB.equals(decisionType)) {
					String[] valueNames = mapEntry.getValue().split("\\|");
					for (int j = 0; j < valueNames.length; j++) {
						if (j % 2 == 0) {
							v_hbcode.add(valueNames[j]);
						} else {
							v_hbdialogNames.add(valueNames[j]);
						}
					}
				}
			}
			if(v_sadialogNames!=null && v_sadialogNames.size() > 0){
				sadialogNames = new String[v_sadialogNames.size()];
				v_sadialogNames.toArray(sadialogNames);
			}
			if(v_hadialogNames!=null && v_hadialogNames.size() > 0){
				hadialogNames = new String[v_hadialogNames.size()];
				v_hadialogNames.toArray(hadialogNames);
			}
			if(v_sbdialogNames!=null && v_sbdialogNames.size() > 0){
				sbdialogNames = new String[v_sbdialogNames.size()];
				v_sbdialogNames.toArray(sbdialogNames);
			}
			if(v_hbdialogNames!=null && v_hbdialogNames.size() > 0){
				hbdialogNames = new String[v_hbdialogNames.size()];
				v_hbdialogNames.toArray(hbdialogNames);
			}
		}
	}

	/**
	 * Selects the first strategy of the current market, when that market has names.
	 */
	private void setShijiaSelection() {
		if (marketId != null) {
			if (marketId.equals("2")) {
				fundNameIndex = 0;
				if (hadialogNames != null) {
					decisionName = this.hadialogNames[fundNameIndex];
					contentBtn.setText(this.hadialogNames[fundNameIndex]);
					decisionCode = v_hacode.elementAt(fundNameIndex);
				}
			}else if (marketId.equals("1")) {
				fundNameIndex = 0;
				if (sadialogNames != null) {
					decisionName = this.sadialogNames[fundNameIndex];
					contentBtn.setText(this.sadialogNames[fundNameIndex]);
					decisionCode = v_sacode.elementAt(fundNameIndex);
				}
			}else if (marketId.equals("5")) {
				fundNameIndex = 0;
				if (hbdialogNames != null) {
					decisionName = this.hbdialogNames[fundNameIndex];
					contentBtn.setText(this.hbdialogNames[fundNameIndex]);
					decisionCode = v_hbcode.elementAt(fundNameIndex);
				}
			}else if (marketId.equals("4")) {
				fundNameIndex = 0;
				if (sbdialogNames != null) {
					decisionName = this.sbdialogNames[fundNameIndex];
					contentBtn.setText(this.sbdialogNames[fundNameIndex]);
					decisionCode = v_sbcode.elementAt(fundNameIndex);
				}
			}
		}
	}

	/**
	 * Registers this page on every call and returns the new id; -1 means the registry was full.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Empties the quote view.
	 */
	public void clearWDMMView() {
		stockWDMMView.clearData();
	}

	/**
	 * Debounced buyable-quantity lookup for the typed price. Every request cancels the pending one
	 * and schedules a new one after delay, so only the last price in a burst of typing is sent.
	 */
	public class PriceChangeRequestClient implements DataReceiver {

		public ScheduledFuture<?> taskFuture = null;

		/**
		 * Delay before the scheduled request runs, in unit.
		 */
		public long delay = 20;

		public TimeUnit unit = TimeUnit.MILLISECONDS;

		/**
		 * Unregisters this client and cancels any pending request.
		 */
		public void onRemove() {
			InstanceRegistry.unregister(this);
			Logger2.info("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:" + "taskFuture=" + taskFuture);
			ThreadPoolManager
					.cancel(taskFuture, true);
			taskFuture = null;
		}

		@Override
		public void receive(StuffBaseStruct struct) {
			Logger2.debug("KOP", "PriceChangeRequestClient receive()");
			// The reply may arrive off the main thread, so the quantity label is updated through
			// post.
			if (struct instanceof StuffCtrlStruct) { // 更新可买数量
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
				strMaxAvailableBuyValue = ctrlStruct.getCtrlContent(36614);
				if (strMaxAvailableBuyValue != null) {
					String[] array = strMaxAvailableBuyValue.split("\n");
					if (array.length > 2) {
						strMaxAvailableBuyValue = array[1];
						strUnit = array[2];
					} else {
						strMaxAvailableBuyValue = array[1];
						strUnit = "股";
					}

					// The quantity line is shown only while market order is off.
					if (couldbuy != null) {
						post(new Runnable() {
							@Override
							public void run() {
								couldbuy.setText("可买" + strMaxAvailableBuyValue + strUnit);
								if (couldbuy.getVisibility() == View.INVISIBLE && !sjCheckBox.isChecked()) {
									couldbuy.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			}
		}

		/**
		 * Only the buy frame builds a request, so on other frames this returns without scheduling.
		 */
		@Override
		public void request() {
			String reqdata = null;
			if (frameId == 3932) {
				reqdata = getRequestEdit("4492");
			}
			if (reqdata == null) {
				return;
			}
			final String Textreqdata = reqdata;
			Runnable task = new Runnable() {
				@Override
				public void run() {
					MiddlewareProxy.request(2682, 1804, getPriceChangeInstanceId(), Textreqdata, true, false);
				}
			};
			// Cancelling first means the earlier pending price is never sent.
			ThreadPoolManager
					.cancel(taskFuture, true); // 如果上个任务还没有结束，取消
			taskFuture = ThreadPoolManager
					.getScheduledExecutor().schedule(task, delay, unit); // 延时发送，避免过于频繁
		}
		/**
		 * Registers the client itself, so the reply goes to this receive rather than the page's.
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
		 * Sends only the price, as ctrl 2127, with reqctrl 4492 from request().
		 */
		private String getRequestEdit(String reqCtrl) { // 按价格请求可买数量
			StringBuilder sb = new StringBuilder("reqtype=262144")
					.append("\nctrlcount=1").append("\nctrlid_0=2127")
					.append("\nctrlvalue_0=").append(stockPrice.getText().toString()).append("\nreqctrl=").append(reqCtrl);
			return sb.toString();
		}
	}

	/**
	 * Posted to the view's queue; nothing is shown while marketId is unknown.
	 */
	public void showShiJiaDialog() {
		(FjjjTransaction.this).post(new Runnable() {
			@Override
			public void run() {
				if (marketId == null) {
					return;
				}
				// A market without names leaves arrayNames null, and that null is passed to the
				// dialog.
				String[] arrayNames = new String[0];
				
				switch (marketId) {
				case SHENGB:
					arrayNames = sbdialogNames;
					break;
				case HUB:	
					arrayNames = hbdialogNames;
					break;
				case SHENGA:
					arrayNames = sadialogNames;
					break;
				case HUA:
					arrayNames = hadialogNames;
					break;
				default:
					break;
				}
				String title = "市价委托方式";
				// The checked row is fundNameIndex, and clicks go to the shared buttonOnClick.
				Dialog dialog = DialogFactory.createSingleChoiceDialog(
						getContext(), title, arrayNames, "取消", fundNameIndex, buttonOnClick);
				dialog.show();
			}
		});

	}

	/**
	 * Only fills the adapter's stock info and the code box; no fund query is sent from here.
	 */
	public void notifySelectStock(EQBasicStockInfo s) {
		clearFocus();
		controller.getStockListAdapter().setStockInfo(s);
		autoStockCode.setText(s.mStockCode);
	}

	// 处理基金信息的返回
	private void checkJJInfo(Object obj){
		// 返回3124时禁止交易并提示
		if(obj instanceof StuffTextStruct){
			// Text 3124 means the fund may not be traded here: the order button is disabled, the
			// form and quote are cleared, and the server message is shown.
			StuffTextStruct struct = (StuffTextStruct)obj;
			if(struct.getId()==3124){
				buyOrSaleButton.setEnabled(false);
				clear(true);
				clearWDMMView();
				FjjjHelper.showMessageDialog(getContext(),struct.getContent());
				return;
			}			
		}
		
		// Any other reply starts the quote, re-enables the order button and asks for the buy or
		// sell page data, which arrives through receive as a ctrl struct.
		stockWDMMView.setStockInfo(stockInfo);
		stockWDMMView.request();
		buyOrSaleButton.setEnabled(true);
		stockVolume.requestFocus();
		if (frameId == 3932) {
			requestBuyEdit();
		} else if (frameId == 3964) {
			requestSaleEdit();
		}
	
	}

	/**
	 * Returns false only when both limits are known and above zero and the typed price lies
	 * outside them, e.g. limits 0.90 and 1.10 with price 1.20. Missing limits or an empty price
	 * return true.
	 */
	public Boolean isPriceLegal(){
		
		if(strMinPrice != null && strMaxPrice !=null){
			String price = stockPrice.getText().toString();
			if (price != null && !"".equals(price)) {
				BigDecimal currentPrice = new BigDecimal(price);
				BigDecimal minBidPrice = new BigDecimal(strMinPrice);
				BigDecimal maxBidPrice = new BigDecimal(strMaxPrice);
				BigDecimal strNull = new BigDecimal(0);
				
				// A limit of zero or less means no range is applied.
				if(minBidPrice.compareTo(strNull)>0 && maxBidPrice.compareTo(strNull)>0){
					if(currentPrice.compareTo(minBidPrice)>=0 && currentPrice.compareTo(maxBidPrice)<=0){
						return true;
					}
					else{
						return false;
					}
				}
				
			}
		}
		return true;
	}

	/**
	 * Records the pick in the search log and reruns the history query so the list shows it; a null
	 * code is ignored.
	 */
	private void saveCodeToSeachLog(String name, String strCode, String market) {
		if (strCode == null) {
			return;
		}

		MiddlewareProxy.recordSearchLog(new EQBasicStockInfo(name, strCode, market));
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
	}

	/**
	 * Loads a fund by code. The keyboard is hidden, stockInfo is rebuilt with no name and set as
	 * the code box tag for getRequestEdit, and the code is posted to handler with the given what.
	 */
	private void handleCode(String code, String market, int handlerWhat) {

		hideSoftKeyboard();

		stockInfo = new EQBasicStockInfo(null, code, market);
		autoStockCode.setTag(stockInfo);

		if (code != null) {
			Message msg = new Message();
			msg.what = handlerWhat;
			msg.obj = code;
			handler.sendMessage(msg);
		}
	}

    /**
     * Two-decimal format used for amounts and steps whose price has fewer than 3 decimals.
     */
    public static final DecimalFormat doubleFormat = new DecimalFormat("#0.00");

	/**
	 * Positive integer with no leading zero, used for order volumes.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
	/**
	 * Digits only, so whole-number prices such as "12" pass isPriceRight without a decimal part.
	 */
	public static final Pattern PRICE_PATTERN = Pattern.compile("[0-9]*");

	/**
	 * This initial form allows 1 to 3 decimals, but isPriceRight replaces it with a pattern
	 * that allows 1 up to the code's number of decimals before matching.
	 */
	public static Pattern PRICE_PATTERN2 = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");


	/**
	 * Container that mKeyBoardListener scrolls around the soft keyboard; while it is null the
	 * listener does nothing.
	 */
	public View inputContainer = null;

}
