/*
 * Runs a Xinsanban (NEEQ) order-entry page as an Android RelativeLayout: the user picks a stock
 * code from suggestions or search history, sees a five-level quote view, fills in price and volume
 * (plus two extra numeric fields for trade types 5 and 6), and submits. The XML attribute
 * tradeType picks the request ids and buy/sell mode, and all requests go out as newline-separated
 * key=value text through RequestSender. Incoming quotes, responses, input notices and chosen codes
 * pass through TradeHandler, which calls the matching page method on the handler's looper. The
 * page switches between a search mode (hideStockDetail, hideStockList) and a form mode
 * (toggleStockSearch), and on-screen keyboards are managed through the inputBindings list built in
 * onForeground.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FocusInputRunnable;
import unnamed.ComponentPage;
import unnamed.RuntimeParamTarget;
import unnamed.SelectStockListener;
import unnamed.InputBinding;
import unnamed.ChiCangItem;
import unnamed.TradeNotice;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardHelper;
import unnamed.PriceSelectListener;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.StockCodeValidator;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.SearchLogCursor;
import unnamed.CurveAttrs;
import unnamed.StockCodeSuggestAdapter;

public class XinSBTransaction extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener, ComponentPage, RuntimeParamTarget, SelectStockListener, PageLifecycle, DataReceiver, PriceSelectListener, StockWDMMView.SelectChangeListener

{
	/**
	 * Needs at least one digit, so it rejects the empty string, while DIGITS_ONLY_PATTERN accepts
	 * it; for example "" fails here but passes DIGITS_ONLY_PATTERN.
	 */
	private static final Pattern DIGITS_PATTERN;
	private static final Pattern DIGITS_ONLY_PATTERN;
	/**
	 * Not final, but the static block assigns it once; it accepts one or more digits, a dot and
	 * one to three decimals, so "12.5" and "0.125" pass but "12." and "12.3456" fail.
	 */
	private static Pattern PRICE_PATTERN;
	/**
	 * Indexed by tradeType - 1 in handleTradeResult, so the entries follow tradeType 1 to 6 in the
	 * same order as the cases of applyTradeTypeConfig.
	 */
	private static final String[] ORDER_TYPE_LABELS = new String[] { "意向买入确认", "意向卖出确认", "定价买入确认", "定价卖出确认", "成交确认买入", "成交确认卖出" };
	private StockCodeSuggestAdapter stockSearchAdapter;
	private String currentAccount;
	private SearchLogAdapter searchLogAdapter;
	private Animation pushLeftOutAnimation;
	/**
	 * Read in init from the first styled attribute with default 1; it selects the request ids in
	 * applyTradeTypeConfig and the label of the confirmation dialog.
	 */
	private int tradeType;
	private String stockCode;
	private String stockName;
	/**
	 * Both limit prices are filled from quotes and set back to null by clear; isValidPrice rejects
	 * every price while either one is null or empty.
	 */
	private String lowLimitPrice;
	private String highLimitPrice;
	private String couldBuyText;
	private String couldSellText;
	/**
	 * Rebuilt for each 3016 or 3020 response; its ok and cancel buttons report to onClick and are
	 * closed by confirmOrderDialog or cancelConfirmDialog.
	 */
	private Dialog confirmDialog;
	private ChiCangItem stockHolding;
	/**
	 * Pixel right margins of the content_stock layout, computed once in initOnce from
	 * scaledDensity; hideStockDetail applies the collapsed value and showStockDetail the expanded
	 * one.
	 */
	private int collapsedRightMargin;
	private int expandedRightMargin;
	private RelativeLayout stockBuyPanel;
	/**
	 * Created in initOnce, so every method that posts a Message needs onFinishInflate to have run
	 * first.
	 */
	private TradeHandler handler;
	private StockWDMMView fiveLevelView;
	private XinSBChicangList holdingList;
	private AutoCompleteTextView stockCodeInput;
	private ListView searchLogList;
	public DecimalFormat priceFormat = new DecimalFormat("#0.00");
	private EditText priceInput = null;
	private EditText volumeInput = null;
	private EditText ydhInput = null;
	private EditText xwhInput = null;
	private Button backButton = null;
	private Button refreshButton = null;
	private Button quickOrderButton = null;
	private Button priceSubButton = null;
	private Button priceAddButton = null;
	private Button buyButton = null;
	private TextView stockNameView = null;
	private TextView limitUpView = null;
	private TextView limitDownView = null;
	private TextView couldBuyView = null;
	private TextView couldBuyVolumeView = null;
	private boolean initialized = false;
	/**
	 * Keeps availableVolume between quotes so buy mode can show the cached buyable volume before a
	 * fresh value arrives.
	 */
	private EQBasicStockInfo currentStock = null;
	/**
	 * Set by onBackground and cleared by onForeground; while it is true, receive drops quote
	 * packets but still forwards text responses.
	 */
	private boolean inBackground = false;
	private boolean pendingRefresh = false;
	/**
	 * requestId and tableType stay zero until applyTradeTypeConfig runs, and each request builder
	 * sends nothing while either of them is zero.
	 */
	private int requestId = 0;
	private int tableType = 0;
	private LinearLayout editContainer = null;
	/**
	 * True for trade types 1, 3 and 5 (and the default case); it decides whether handleQuote shows
	 * buyable or sellable volume and whether isValidVolume requires whole hundreds.
	 */
	private boolean isBuyMode = false;
	/**
	 * Null until the first onForeground, so findBindingIndex and pauseBindings do nothing before
	 * that; entries 0 to 4 are code, price, volume, ydh and xwh, matching the notice types used by
	 * NoticeOkListener.
	 */
	private ArrayList inputBindings;
	
	/**
	 * Empties the five-level view; it is called before each new stock is loaded and whenever the
	 * typed code drops below six characters.
	 */
	private void clearStockData(){
		this.fiveLevelView.clearData();
	}

	public XinSBTransaction(Context context) {
		super(context);
	}

	/**
	 * Returns -1 when the registry throws, and that -1 is then passed on as the account argument
	 * of RequestSender.send.
	 */
	private int getAccountId() {
		int accountId = -1;
		try {
			accountId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return accountId;
	}

	
	/**
	 * Looks up every child view and wires listeners; initOnce calls it after applyTradeTypeConfig,
	 * so tableType is already set when it is handed to the holding list here.
	 */
	private void bindViews(){
		priceInput = (EditText) this.findViewById(R.id.edittext_stockprice);
		volumeInput = (EditText) findViewById(R.id.edittext_stockvolume);
		ydhInput = (EditText) findViewById(R.id.edittext_ydh);
		xwhInput = (EditText) findViewById(R.id.edittext_xwh);

		backButton = (Button) findViewById(R.id.btn_back);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		
		quickOrderButton = (Button) findViewById(R.id.btn_yxd);

		priceSubButton = (Button) findViewById(R.id.btn_price_sub);
		priceAddButton = (Button) findViewById(R.id.btn_price_add);
		
		buyButton = (Button) findViewById(R.id.btn_buy);

		stockNameView = (TextView) findViewById(R.id.textview_stockname);
		limitUpView = (TextView) findViewById(R.id.textview_zhangtingprice);
		limitDownView = (TextView) findViewById(R.id.textview_dietingprice);
		
		couldBuyView = (TextView) findViewById(R.id.textview_couldbuy);
		couldBuyVolumeView = (TextView) findViewById(R.id.textview_couldbuy_volumn);

		editContainer = (LinearLayout) findViewById(R.id.hm_edittext_container);

		fiveLevelView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		searchLogList = (ListView) findViewById(R.id.listView);
		holdingList = (XinSBChicangList)findViewById(R.id.chicang_stock_list);
		// A tableType of zero would mean the trade type config has not run, and then the list
		// keeps its own table type.
		if(tableType != 0){
			holdingList.setTableType(tableType);
		}
		stockBuyPanel = (RelativeLayout) findViewById(R.id.content_buy_stock); 
		
		fiveLevelView.addStockWDMMSelectChangeListner(this);
		
		stockCodeInput.setOnKeyListener(this);
		stockCodeInput.setOnFocusChangeListener(this);
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnClickListener(this);
		// Each input gets its own watcher: the code watcher clears old quote data, while the
		// volume and price watchers trim what was typed.
		stockCodeInput.addTextChangedListener(new CodeTextWatcher(this));

		// The suggestion adapter reports back to this page through setListener and filters as the
		// user types; search history is shown in the separate searchLogList instead.
		stockSearchAdapter = new StockCodeSuggestAdapter(this.getContext(), null, true);
		stockSearchAdapter.setShowSearchLog(false);
		stockSearchAdapter.setListener(this);
		stockSearchAdapter.setFilterEnabled(true);
		// 股票代码建议列表
		stockCodeInput.setAdapter(stockSearchAdapter);

		searchLogList.setOnItemClickListener(this);
		searchLogList.setOnTouchListener(this);

		SearchLogCursor searchLogCursor = getSearchLogCursor();
		searchLogAdapter = new SearchLogAdapter(this.getContext(), searchLogCursor);
		
		// 搜索历史词列表
		searchLogList.setAdapter(searchLogAdapter);
		// With an empty history the search layout is hidden from the start; refreshSearchLog shows
		// it again once entries exist.
		if (searchLogAdapter.getCount() <= 0)
		{
			LinearLayout searchLayout = (LinearLayout) findViewById(R.id.stock_search);
			searchLayout.setVisibility(View.GONE);
		}

		priceSubButton.setOnClickListener(this);
		priceAddButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		quickOrderButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		xwhInput.setOnClickListener(this);
		xwhInput.setOnKeyListener(this);
		xwhInput.setOnFocusChangeListener(this);

		ydhInput.setOnClickListener(this);
		ydhInput.setOnKeyListener(this);
		ydhInput.setOnFocusChangeListener(this);
		
		volumeInput.setOnKeyListener(this);
		volumeInput.setOnFocusChangeListener(this);
		volumeInput.setOnClickListener(this);
		volumeInput.addTextChangedListener(new VolumeTextWatcher(this));
		
		priceInput.setOnKeyListener(this);
		priceInput.setOnFocusChangeListener(this);
		priceInput.setOnClickListener(this);
		priceInput.addTextChangedListener(new PriceTextWatcher(this));
	}
	/**
	 * Validation notices are queued as message 4 instead of being shown directly, so TradeHandler
	 * opens the dialog on its looper; noticeNum tells NoticeOkListener which field to focus.
	 */
	private void sendNoticeMessage(int noticeNum, String noticeStr) {
		Message msg = new Message();
		msg.what = 4;
		TradeNotice tNotice = new TradeNotice(this);
		TradeNotice.setType(tNotice, noticeNum);
		TradeNotice.setMessage(tNotice, noticeStr);
		msg.obj = tNotice;
		this.handler.sendMessage(msg);
	}
	/**
	 * Tapping the code input switches to search mode: it collapses the quote details, shows only
	 * the code keyboard and hides the order panel and list.
	 */
	private void onInputFocused(View view){
		hideStockDetail();
		findBindingIndex(view);
		hideStockList();
	}
	/**
	 * OK focuses the field named by the notice type, and dismissing the dialog brings the form
	 * back through toggleStockSearch.
	 */
	private void showNoticeDialog(TradeNotice tNotice) {
		if (tNotice != null) {
			int type = TradeNotice.getType(tNotice);
			String msg = TradeNotice.getMessage(tNotice);
			AlertDialog noticeDialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.system_info)).setMessage(msg)
					.setNegativeButton(getResources().getString(R.string.label_ok_key), new NoticeOkListener(this, type)).create();
			noticeDialog.setOnDismissListener(new ConfirmDismissListener2(this));
			noticeDialog.show();
		}
	}
	/**
	 * Checks isShowing first so a second tap does not show the same keyboard again.
	 */
	private void showSoftInput(KeyboardHelper helper) {
		if (!helper.isShowing()) {
			helper.show(true, this.getContext());
		}
	}
	/**
	 * Each quote field is a newline-separated string in which the part after the first newline is
	 * the value, so "x\n12.50" gives "12.50"; when there is no newline the raw string is kept. The
	 * method fills the name, limit prices, buyable or sellable volume, volume and price, then
	 * moves focus to the volume input.
	 */
	private void handleQuote(QuoteMessage quoteMessage){
		if (quoteMessage != null) {
			stockCode = quoteMessage.getValue(2102);
			if (stockCode != null) {
				String[] codeArr = stockCode.split("\n");
				if (codeArr.length > 1) {
					stockCode = codeArr[1];
				}
			}
			stockName = quoteMessage.getValue(2103);
			if (stockName != null) {
				String[] nameArr = stockName.split("\n");
				if (nameArr.length > 1) {
					stockName = nameArr[1];
				}
				if (stockNameView != null) {
					stockNameView.setText(stockName);
				}
			}
			// A new EQBasicStockInfo is created only when the code changes, so availableVolume cached for
			// the same stock survives later quotes.
			if (currentStock == null || (stockCode != null && !stockCode.equals(currentStock.mStockCode))) {
				currentStock = new EQBasicStockInfo(stockName, stockCode);
			}
			// Both limit prices go through truncateDecimal with 3 decimals, which returns them
			// unchanged, and their labels update only when the field is present in the quote.
			lowLimitPrice = quoteMessage.getValue(36617);
			if (lowLimitPrice != null) {
				String[] priceArr = lowLimitPrice.split("\n");
				if (priceArr.length > 1) {
					lowLimitPrice = truncateDecimal(priceArr[1], 3);
				}
				if (limitDownView != null) {
					limitDownView.setText("跌停" + lowLimitPrice);
				}
			}
			highLimitPrice = quoteMessage.getValue(36616);
			if (highLimitPrice != null) {
				String[] priceArr = highLimitPrice.split("\n");
				if (priceArr.length > 1) {
					highLimitPrice = truncateDecimal(priceArr[1], 3);
				}
				if (limitUpView != null) {
					limitUpView.setText("涨停" + highLimitPrice);
				}
			}
			String[] priceArr;
			// In sell mode the sellable volume is shown only when the part after the newline is
			// non-empty after trimming.
			if (!isBuyMode) {
				couldSellText = quoteMessage.getValue(36620);
				if (couldSellText != null) {
					priceArr = couldSellText.split("\n");
					if (priceArr.length > 1 && priceArr[1] != null && !"".equals(priceArr[1])) {
						couldSellText = priceArr[1].trim();
						if (couldSellText != null && !"".equals(couldSellText) && couldBuyView != null) {
							couldBuyView.setVisibility(View.VISIBLE);
							couldBuyView.setText("可卖" + couldSellText + "股");
						}
					}
				}
			}
			// In buy mode the cached availableVolume, rounded down to hundreds, is shown first; a
			// fresh value then replaces the text and the cache. For example, a cached "1234" shows
			// 1200 until the new quote value is read.
			couldBuyText = quoteMessage.getValue(36614);
			if (isBuyMode && couldBuyText != null) {
				if (currentStock.availableVolume != null && !"".equals(currentStock.availableVolume) && couldBuyView != null) {
					couldBuyView.setText("可买" + roundDownHundred(currentStock.availableVolume) + "股");
					couldBuyView.setVisibility(View.VISIBLE);
				}
				// Unlike the other fields, this value is read from the part before the first
				// newline.
				priceArr = couldBuyText.split("\n");
				System.out.println(priceArr.length + "#" + priceArr[0]);
				if (priceArr.length > 0 && !"".equals(priceArr[0]) && priceArr[0] != null) {
					couldBuyText = priceArr[0].trim();
					if (couldBuyText != null && !"".equals(couldBuyText) && couldBuyView != null) {
						couldBuyView.setText("可买" + couldBuyText + "股");
						couldBuyView.setVisibility(View.VISIBLE);
						currentStock.availableVolume = couldBuyText;
					}
				}
			}
			// Both fields write the volume input; when both are present and valid, the 36621 value
			// is written last and stays.
			String stockVolume = quoteMessage.getValue(36615);
			if (stockVolume != null) {
				String stockvolumeArr[] = stockVolume.split("\n");
				if (stockvolumeArr.length > 1 && volumeInput != null && !"null".equals(stockvolumeArr[1])) {
					volumeInput.setText(stockvolumeArr[1]);
				}
			}
			String keyongzhigu = quoteMessage.getValue(36621);
			if (keyongzhigu != null) {
				String keyongzhiguArr[] = keyongzhigu.split("\n");
				if (keyongzhiguArr.length > 1 && volumeInput != null && !"null".equals(keyongzhiguArr[1])) {
					volumeInput.setText(keyongzhiguArr[1]);
				}
			}
			// The price field overwrites whatever the user typed in the price input with the
			// quoted value.
			String stockPrice = quoteMessage.getValue(2127);
			if (stockPrice != null) {
				priceArr = stockPrice.split("\n");
				if (priceArr.length > 1) {
					stockPrice = truncateDecimal(priceArr[1], 3);
					if (priceInput != null) {
						priceInput.setText(stockPrice);
					}
				}
			}
			volumeInput.requestFocus();
		}
	}
	/**
	 * Handles the text response to an order: ids 3016 and 3020 open the custom confirmation dialog
	 * whose buttons report to onClick, and any other id stops real-time quotes and shows the
	 * caption and content in a plain alert.
	 */
	private void handleTradeResult(StuffTextStruct errorResponse) {
		if (errorResponse != null) {
			int errorNo = errorResponse.getId();
			String title = errorResponse.getCaption();
			String errorMsg = errorResponse.getContent();
			if (title == null || "".equals(title))
			{
				title = "提示";
			}
			
			Resources res = this.getResources();
			
			if (errorNo == 3016 || errorNo == 3020) {
				int drawableResid = isBuyMode ? R.drawable.button_buy_confirm : R.drawable.button_sell_confirm;
				String btnText = "确定";
				// With tradeType 2, for example, index 1 gives "意向卖出确认".
				String typeText = ORDER_TYPE_LABELS[tradeType - 1];
				
				confirmDialog = new Dialog(this.getContext(), R.style.WeituoConfirmDialog);
				confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
				
				Button cancelButton = (Button) confirmDialog.findViewById(R.id.dialog_button_cancle);
				// The instanceof test also works as a null check, because instanceof is false for
				// null.
				if (cancelButton instanceof Button)
				{
					cancelButton.setOnClickListener(this);
				}
				
				Button okButton = (Button) confirmDialog.findViewById(R.id.dialog_button_ok);
				if (okButton instanceof Button)
				{
					okButton.setText(btnText);
					okButton.setBackgroundResource(drawableResid);
					okButton.setOnClickListener(this);
				}
				
				TextView tv = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_type);
				if (tv != null)
				{
					tv.setText(typeText);
				}
				
				TextView conformText = (TextView) confirmDialog.findViewById(R.id.weituo_confirm_text);
				if (conformText != null)
				{
					conformText.setText(errorMsg);
				}
				confirmDialog.setOnDismissListener(new ConfirmDialogDismissListener(this));
				confirmDialog.show();
			} else {
				// Quotes are stopped here and restarted by ErrorDismissListener through loadStock
				// once the alert closes; its OK button first clears price and volume with
				// clear(false).
				this.fiveLevelView.requestStopRealTimeData();
				AlertDialog errorDialog = new AlertDialog.Builder(this.getContext()).setTitle(title).setMessage(errorMsg)
						.setNegativeButton(res.getString(R.string.label_ok_key), new ErrorOkClickListener(this)).create();
				errorDialog.setOnDismissListener(new ErrorDismissListener(this));
				errorDialog.show();
			}
		}
	}
	/**
	 * Hides every keyboard, starts the five-level request, then posts the code as message 6 or 8
	 * so TradeHandler can check it, fill in the form and query the stock.
	 */
	private void dispatchStockCode(String stockcode, int msgWhat)
	{
		findBindingIndex((View)null);
		loadStock(stockcode);
		if(stockcode != null){
			Message message = new Message();
			message.what = msgWhat;
			message.obj = stockcode;
			this.handler.sendMessage(message);
		}
	}
	/**
	 * Always clears old five-level data, but requests new data only for a six-character code that
	 * StockCodeValidator accepts; null or malformed codes just leave the view empty.
	 */
	private void loadStock(String stockCode) {
		EQBasicStockInfo stockInfo = new EQBasicStockInfo(null,stockCode);
		clearStockData();
		if (stockCode != null && isXinSBStockCode(stockInfo.mStockCode)) {//仅对符合格式的股票代码请求五档行情
			fiveLevelView.setStockInfo(stockInfo);
			fiveLevelView.request();
		}
	}
	
	/**
	 * 按股票代码和价格请求行情
	 */
	private void sendStockQuote(String stockCode,String stockPrice,int requestId){
		// The requestId parameter shadows the field: the field is used for the guard and as the
		// second argument, and the parameter, which TradeHandler case 10 fills with
		// getAccountId(), is the third.
		if(tableType != 0 && this.requestId != 0 && isXinSBStockCode(stockCode)){
			StringBuilder stringBuilder = new StringBuilder();
			// Produces
			// "reqctrl=2026\nctrlcount=2\nctrlid_0=36714\nctrlvalue_0=<code>\nctrlid_1=36716\nctrlvalue_1=<price>";
			// ctrlcount has to match the number of ctrlid/ctrlvalue pairs that follow.
			stringBuilder
					.append("reqctrl=2026")
					.append("\n")
					.append("ctrlcount=")
					.append(2)
					.append("\n")
					.append("ctrlid_0=")
					.append("36714")
					.append("\n")
					.append("ctrlvalue_0=")
					.append(stockCode)
					.append("\n")
					.append("ctrlid_1=")
					.append("36716")
					.append("\n")
					.append("ctrlvalue_1=")
					.append(stockPrice);
			RequestSender.request(tableType, this.requestId, requestId, stringBuilder.toString(), true, false);
		}
	}
	
	/**
	 * Builds the three-pair order text (code, price, volume) for table types 2952 to 2955;
	 * submitBuyOrder calls it only after every validator has passed.
	 */
	private void sendOrderRequest(String stockCode,String stockPrice,String stockVolume){
		if(tableType != 0 && this.requestId != 0){ 
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("reqctrl=2027")
					.append("\n")
					.append("ctrlcount=")
					.append(3)
					.append("\n")
					.append("ctrlid_0=")
					.append("36714")
					.append("\n")
					.append("ctrlvalue_0=")
					.append(stockCode)
					.append("\n")
					.append("ctrlid_1=")
					.append("36716")
					.append("\n")
					.append("ctrlvalue_1=")
					.append(stockPrice)
					.append("\n")
					.append("ctrlid_2=")
					.append("36719")
					.append("\n")
					.append("ctrlvalue_2=")
					.append(stockVolume);

			RequestSender.send(tableType, this.requestId, getAccountId(), stringBuilder.toString());
		}
	}
	
	/**
	 * Same format as sendOrderRequest with two more pairs for the ydh and xwh values, so ctrlcount
	 * is 5; used for table types 2956 and 2957.
	 */
	private void sendFullOrderRequest(String stockCode,String stockPrice,String stockVolume,String stockYdh,String stockXwh){
		if(tableType != 0 && this.requestId != 0){
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("reqctrl=2027")
					.append("\n")
					.append("ctrlcount=")
					.append(5)
					.append("\n")
					.append("ctrlid_0=")
					.append("36714")
					.append("\n")
					.append("ctrlvalue_0=")
					.append(stockCode)
					.append("\n")
					.append("ctrlid_1=")
					.append("36716")
					.append("\n")
					.append("ctrlvalue_1=")
					.append(stockPrice)
					.append("\n")
					.append("ctrlid_2=")
					.append("36719")
					.append("\n")
					.append("ctrlvalue_2=")
					.append(stockVolume)
					.append("\n")
					.append("ctrlid_3=")
					.append("36720")
					.append("\n")
					.append("ctrlvalue_3=")
					.append(stockYdh)
					.append("\n")
					.append("ctrlid_4=")
					.append("36721")
					.append("\n")
					.append("ctrlvalue_4=")
					.append(stockXwh);
		
			RequestSender.send(tableType, requestId, getAccountId(), stringBuilder.toString());
		}
	}
	
	/**
	 *表单显隐切换
	 */
	private boolean toggleStockSearch(boolean forceHide) {
		// Acts only in search mode, which hideStockDetail marks by making the five-level view
		// GONE; it restores the form and returns true, and onKey uses that result to decide
		// whether the back key was consumed.
		if (fiveLevelView.getVisibility() == View.GONE) {
			showStockDetail();
			showSearchPanel(forceHide);
			return true;
		}
		return false;
	}
	/**
	 * Shows the keyboard helper bound to currentView and hides all the others, returning the index
	 * of the last helper that was visible and got hidden, or -1 if none was. Callers pass null to
	 * hide all open helpers.
	 */
	private int findBindingIndex(View currentView) {
		int index = -1;
		if (inputBindings != null && inputBindings.size() > 0) {
			for (int i = 0; i < inputBindings.size(); i++) {
				InputBinding binding = (InputBinding) inputBindings.get(i);
				if (binding != null) {
					KeyboardHelper helper = binding.helper;
					if (helper != null) {
						if (binding.view == currentView) {
							// The focus request is posted rather than run at once, so it happens
							// after the current event finishes.
							post(new FocusInputRunnable(this, currentView));
							// 显示当前键盘助手
							showSoftInput(helper);
							// Below API 14 a raw input type of 0 (TYPE_NULL) stops the system soft
							// keyboard from opening over the custom keyboard.
							if (Build.VERSION.SDK_INT < 14) {
								if (currentView instanceof AutoCompleteTextView) {
									((AutoCompleteTextView) currentView).setRawInputType(0);
								} else if (currentView instanceof EditText) {
									((EditText) currentView).setRawInputType(0);
								}
							}
						} else {// 其它键盘助手隐藏掉
							boolean isShowing = hideKeyboardIfShown(helper);
							if (isShowing) {
								index = binding.index;
							}
						}
					}
				}
			}
		}
		return index;
	}
	/**
	 * Every call here passes 3, and for 3 the value is returned unchanged. For other counts
	 * "12.3456" with 2 gives "12.34", "12" gives "12.00", and a string starting with a dot gives
	 * "0.00".
	 */
	private String truncateDecimal(String price, int decimal) {
		if (price != null && decimal != 3) {
			int index = price.indexOf(".");
			StringBuffer truncPrice = new StringBuffer();
			if (index > 0) {
				truncPrice.append(price.substring(0, index + decimal + 1));
			} else {
				if (index < 0) {
					truncPrice.append(price).append(".");
					for (int i = 0; i < decimal; i++) {
						truncPrice.append("0");
					}
				} else {
					truncPrice.append("0.");
					for (int i = 0; i < decimal; i++) {
						truncPrice.append("0");
					}
				}
			}
			price = truncPrice.toString();
		}
		return price;
	}
	/**
	 * Maps tradeType 1 to 6 onto request id 20102 to 20107 and table type 2952 to 2957; odd types
	 * are buys. Any other value, such as the 0 left by the one-argument constructor, gets the type
	 * 1 settings while tradeType itself stays unchanged.
	 */
	private void applyTradeTypeConfig(){
			switch (tradeType) {
				case 1:// 意向买单
					requestId = 20102;
					tableType = 2952;
					isBuyMode = true;
					break;
				case 2:// 意向卖单
					requestId = 20103;
					tableType = 2953;
					isBuyMode = false;
					break;
				case 3: // 定价买单
					requestId = 20104;
					tableType = 2954;
					isBuyMode = true;
					break;
				case 4:// 定价卖单
					requestId = 20105;
					tableType = 2955;
					isBuyMode = false;
					break;
				case 5: // 成交确认买单
					requestId = 20106;
					tableType = 2956;
					isBuyMode = true;
					break;
				case 6:// 成交确认卖单
					requestId = 20107;
					tableType = 2957;
					isBuyMode = false;
					break;
				default:
					requestId = 20102;
					tableType = 2952;
					isBuyMode = true;
					break;
			}
	}
	/**
	 * Same request text as sendStockQuote with an empty price value, but it goes through
	 * RequestSender.send with the account id; the reply arrives later in receive as a quote.
	 */
	private void queryStockByCode(String stockCode){
		if(tableType != 0 && this.requestId != 0 && isXinSBStockCode(stockCode)){
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder
					.append("reqctrl=2026")
					.append("\n")
					.append("ctrlcount=")
					.append(2)
					.append("\n")
					.append("ctrlid_0=")
					.append("36714")
					.append("\n")
					.append("ctrlvalue_0=")
					.append(stockCode)
					.append("\n")
					.append("ctrlid_1=")
					.append("36716")
					.append("\n")
					.append("ctrlvalue_1=")
					.append("");
			
			RequestSender.send(tableType, this.requestId, getAccountId(), stringBuilder.toString());
		}
	}
	/**
	 * Brings back the order panel and list if search mode hid them, then slides the history view
	 * out; SearchHideAnimationListener2 sets it to GONE when the animation ends.
	 */
	private void showSearchPanel(boolean forceHide) {
		if (stockBuyPanel.getVisibility() == View.INVISIBLE) {
			stockBuyPanel.setVisibility(View.VISIBLE);
			RelativeLayout stockList = (RelativeLayout) findViewById(R.id.stock_list);
			stockList.setVisibility(View.VISIBLE);
		}

		LinearLayout searchView = (LinearLayout) findViewById(R.id.stock_search);
		// 0 is View.VISIBLE, so the slide-out animation runs only while the history view is shown.
		if (searchView.getVisibility() == 0) {
			pushLeftOutAnimation.setAnimationListener(new SearchHideAnimationListener2(this, searchView, forceHide));
			searchView.startAnimation(pushLeftOutAnimation);
		}
	}
	private boolean hideKeyboardIfShown(KeyboardHelper helper) {
		boolean isShowing = false;
		if (helper.isShowing()) {
			helper.hide();
			isShowing = true;
		}
		return isShowing;
	}
	
	/**
	 * Accepts only a six-character code that StockCodeValidator accepts. A null or empty code, or
	 * a malformed six-character or longer code, posts error_text1, and a shorter code posts
	 * error_text2; all of these use notice type 0, which focuses the code input.
	 */
	private boolean isValidStockCode(String stockCode){
		boolean validateResult = false;	
		if(stockCode!=null&&stockCode.length()==6&&StockCodeValidator.isXinSBCode(stockCode)){	
			//股票代码格式正确
			validateResult = true;
		}else if(stockCode == null || stockCode.length() == 0){
			sendNoticeMessage(0, getResources().getString(R.string.gfbjzr_stockcode_input_error_text1));
		}else{
			if(stockCode!=null&&stockCode.length()<6){//股票代码长度不满足6位。
			  	sendNoticeMessage(0, getResources().getString(R.string.gfbjzr_stockcode_input_error_text2));
			}else{	//股票代码格式不正确
			 	sendNoticeMessage(0, getResources().getString(R.string.gfbjzr_stockcode_input_error_text1));
			}
		}
		return validateResult;
	}
	
	/**
	 * A price must match DIGITS_ONLY_PATTERN or PRICE_PATTERN and lie in (0, 1000]; the limit
	 * prices only have to be present and are not compared. For example, "0" gives error_text1,
	 * "1000.5" gives error_text2 and "12." fails both patterns.
	 */
	private boolean isValidPrice(String priceText){
		boolean validateResult = false;
		Matcher matchResult;
		Matcher priceResult;
		if(priceText != null && priceText.length() > 0
				&&highLimitPrice!=null&&highLimitPrice.length()>0
				&&lowLimitPrice!=null&&lowLimitPrice.length()>0){
			matchResult = DIGITS_ONLY_PATTERN.matcher(priceText);
			priceResult = PRICE_PATTERN.matcher(priceText);
			if(matchResult.matches()||priceResult.matches()){
				try{
					if (Float.parseFloat(priceText) <= 0){
						sendNoticeMessage(1, getResources().getString(R.string.gfbjzr_stockprice_input_error_text1));
						return validateResult;
					}			
					if (Float.parseFloat(priceText) > 1000){
						sendNoticeMessage(1, getResources().getString(R.string.gfbjzr_stockprice_input_error_text2));
						return validateResult;
					}
					return true;
				} catch (Exception e) {}
			}
		}
		// Also reached when parseFloat throws, because the empty catch falls through to this
		// general notice.
		sendNoticeMessage(1, getResources().getString(R.string.gfbjzr_stockprice_input_error_text1));
		return validateResult;
	}
	/**
	 * A volume needs one or more digits and must be at most 1000000, and in buy mode it must be a
	 * multiple of 100. For example, 250 is rejected when buying and accepted when selling.
	 */
	private boolean isValidVolume(String volumeText){
		boolean validateResult = false;
		if(volumeText != null && volumeText.length() != 0){
		 	if(isDigital(volumeText)){
		 		// A long digit string that overflows int is treated as too large.
		 		int volume = NumberParser.parseInt(volumeText, Integer.MAX_VALUE);
		 		if (volume > 1000000){
		 			sendNoticeMessage(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text2));
		 		}else if(isBuyMode && volume % 100 != 0){
		 			sendNoticeMessage(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text1));
		 		}else{
		 			validateResult = true;
		 		}
		 	}else{
		 		sendNoticeMessage(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text));
		 	}
		 }else{
	 		sendNoticeMessage(2, getResources().getString(R.string.gfbjzr_stockvolume_input_error_text));	 		
		 }
		 return validateResult;
	}
	/**
	 * Sends only "reqctrl=2028" with no ctrl pairs; confirmOrderDialog calls it for table types
	 * 2952 to 2955 and sendCancelRequestFull for 2956 and 2957, and both send the same text.
	 */
	private void sendCancelRequestSimple(){
		if(tableType != 0 && this.requestId != 0){
			String cancelText = "reqctrl=2028";
			RequestSender.send(tableType, this.requestId, getAccountId(), cancelText);
		}
	}
	private void sendCancelRequestFull(){
		if(tableType != 0 && this.requestId != 0){
			String cancelText = "reqctrl=2028";
			RequestSender.send(tableType, this.requestId, getAccountId(), cancelText);
		}
	}
	/**
	 * Hides and releases every keyboard helper; the bindings stay in the list and are rebuilt by
	 * buildFiveLevelBindings on the next onForeground.
	 */
	private void pauseBindings() {
		if (inputBindings != null && inputBindings.size() > 0) {
			for (int i = 0; i < inputBindings.size(); i++) {
				InputBinding binding = (InputBinding) inputBindings.get(i);
				if (binding != null) {
					KeyboardHelper helper = binding.helper;
					if (helper != null) {
						helper.hide();
						helper.release();
					}
				}
			}
		}
	}
	/**
	 * Non-empty digits, at most 13 characters. An empty value or a bad format gives notice 3.
	 */
	private boolean isValidYdh(String volumeYdhText){
		boolean validateResult = false;
		if(volumeYdhText == null || volumeYdhText.length() == 0){
			sendNoticeMessage(3, getResources().getString(R.string.gfbjzr_stockydh_input_error_text1));
		}else if (volumeYdhText == null || !isDigital(volumeYdhText) || volumeYdhText.length() < 0 || volumeYdhText.length() > 13){
			sendNoticeMessage(3, getResources().getString(R.string.gfbjzr_stockxwh_input_error_text2));
		}else{
			validateResult = true;
		}
		return validateResult;
	}
	/**
	 * Clears both adapters when the page goes to the background; hideStockList reloads the history
	 * cursor later.
	 */
	private void refreshSearchAdapters() {

		if (stockSearchAdapter != null)
		{
			stockSearchAdapter.clear();
		}

		if (searchLogAdapter != null)
		{
			searchLogAdapter.clear();
			searchLogAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Same rule as isValidYdh (one to 13 digits) but posts notice type 4, which focuses the xwh
	 * input.
	 */
	private boolean isValidXwh(String volumeXwhText){
		boolean validateResult = false;
		 if (volumeXwhText == null || volumeXwhText.length() == 0){
			 sendNoticeMessage(4, getResources().getString(R.string.gfbjzr_stockxwh_input_error_text1));
		 }else if (volumeXwhText == null || !isDigital(volumeXwhText) || volumeXwhText.length() < 0 || volumeXwhText.length() > 13){
			 sendNoticeMessage(4, getResources().getString(R.string.gfbjzr_stockxwh_input_error_text2));
		 }else{
			 validateResult = true;
		 }
		return validateResult;
	}
	/**
	 * Returns the default label "股票名称", the same one clear() sets, when the code is empty or
	 * RequestSender has no name for it.
	 */
	private String lookupStockName(String stockcode) {
		if (stockcode != null && !"".equals(stockcode))
		{
			String name = RequestSender.getStockName(stockcode);
			if (name != null && !"".equals(name)) {
				return name;
			}
		}
		return "股票名称";
	}
	/**
	 * Shows the error for a chosen code that TradeHandler rejects, after wiping quote data and the
	 * whole form; a duration of 0 is Toast.LENGTH_SHORT.
	 */
	private void showSearchInputError() {
		clearStockData();
		clear(true);
		Toast.makeText(this.getContext(), R.string.gfbjzr_search_input_error_text, 0).show();
	}
	/**
	 * Lowers the price by 0.01 and reformats it with priceFormat, so "2.50" becomes "2.49" and the
	 * result always has two decimals; the cursor then moves to the end.
	 */
	private void decreasePrice() {
		Editable editable;
		String priceText = priceInput.getText().toString();
		if (priceText != null && !"".equals(priceText)) {
			priceInput.requestFocus();
			double temPrice = Double.parseDouble(priceText);
			temPrice = temPrice - 0.01;
			priceInput.setText(priceFormat.format(temPrice));
			editable = priceInput.getText();

			if (editable != null) {
				String content = editable.toString();
				if (content != null) {
					Selection.setSelection(editable, content.length());
				}
			}
		}
	}
	/**
	 * Records the code in the local search log, reloads the history cursor and adds the code to
	 * the account's search history.
	 */
	private void saveSearchHistory(String stockCode) {
		if (stockCode != null) {
			RequestSender.saveSearchLog(stockCode);
			searchLogAdapter.updateCursor(getSearchLogCursor());
			RequestSender.getSearchHistory().add(stockCode, currentAccount);
		}
	}
	/**
	 * Cuts down to whole hundreds: "1234" gives 1200 and "99" gives 0, and text that does not
	 * parse counts as 0.
	 */
	private int roundDownHundred(String volumeText) {
		int temVolume = 0;
		try {
			temVolume = Integer.parseInt(volumeText);
		} catch (Exception exception) {
		}

		int newVolume = temVolume - (temVolume % 100);
		return newVolume;
	}
	/**
	 * Mirror of decreasePrice: "2.50" becomes "2.51", and the output always has two decimals.
	 */
	private void increasePrice() {
		Editable editable;
		String priceText = priceInput.getText().toString();
		if (priceText != null && !"".equals(priceText)) {
			priceInput.requestFocus();
			double price = Double.parseDouble(priceText);
			price += 0.01;
			priceInput.setText(priceFormat.format(price));
			editable = priceInput.getText();
			if (editable != null) {
				String content = editable.toString();
				if (content != null) {
					Selection.setSelection(editable, content.length());
				}
			}
		}
	}

	/**
	 * Three cases: when the order panel is visible, the helpers are released and a BackEvent
	 * leaves the page; with a valid code it returns to the form and keeps the data; otherwise it
	 * returns to the form with everything cleared.
	 */
	private void handleBackAction() {
		if (stockBuyPanel.getVisibility() == VISIBLE) {
			pauseBindings();
			RequestSender.postBackEvent(new BackEvent(1));
		}else if (isXinSBStockCode(this.getStockCodeText())) {
			findBindingIndex((View)null);
			toggleStockSearch(false);
			clearFocus();
		}else{
			findBindingIndex((View)null);
			toggleStockSearch(false);
			clear(true);
			clearStockData();
			clearFocus();
		}
	}
	/**
	 * Only checks the length here; queryStockByCode, which message 3 leads to, also checks the
	 * format before sending.
	 */
	private void requestRefresh(){
		Message refreshMsg = new Message();
		String stockCode = this.getStockCodeText();
		if(stockCode != null && stockCode.length() == 6){
			refreshMsg.what = 3;
			refreshMsg.obj = stockCode;
			this.handler.sendMessage(refreshMsg);	
		}
	}
	/**
	 * The && chains stop at the first invalid field, so only one notice is posted per attempt and
	 * nothing is sent until every field passes.
	 */
	private void submitBuyOrder(){
		String stockCode = this.getStockCodeText();
		String stockPrice = this.getPriceText();
		String stockVolume = this.getVolumeText();
		String stockYdh = this.getYdhText();
		String stockXwh = this.getXwhText();
		switch (tableType) {
		case 2952:
		case 2953:
		case 2954:
		case 2955:
			if (isValidStockCode(stockCode) && isValidPrice(stockPrice)&& isValidVolume(stockVolume)) {
				// 请求
				sendOrderRequest(stockCode, stockPrice, stockVolume);
			}
			break;
		case 2956:
		case 2957:
			if (isValidStockCode(stockCode) && isValidPrice(stockPrice)&& isValidVolume(stockVolume) && isValidYdh(stockYdh) && isValidXwh(stockXwh)) {
				// 请求
				sendFullOrderRequest(stockCode, stockPrice, stockVolume, stockYdh, stockXwh);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs for the dialog's OK button: it hides the keyboards, sends "reqctrl=2028", clears the
	 * whole form and then dismisses the dialog, which makes ConfirmDialogDismissListener hide the
	 * keyboards again.
	 */
	private void confirmOrderDialog(){
		this.findBindingIndex((View)null);
		switch (tableType) {
		case 2952:
		case 2953:
		case 2954:
		case 2955:
			sendCancelRequestSimple();
			break;
		case 2956:
		case 2957:
			sendCancelRequestFull();
			break;
		default:
			break;
		}
		this.clear(true);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	
	}
	private void cancelConfirmDialog(){
		this.findBindingIndex((View)null);
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
	}
	/**
	 * Posts a page request for table 2959 rather than sending an order.
	 */
	private void openQuickOrder() {
		RequestSender.postPageRequest(new RequestPacket(1, 2959));
	}
	/**
	 * Resets the labels and limit prices, so isValidPrice fails until the next quote. It always
	 * empties price and volume, and empties code, ydh and xwh only when clearStockCode is true, as
	 * ErrorOkClickListener's clear(false) relies on.
	 */
	public void clear(boolean clearStockCode) {
		stockNameView.setText("股票名称");
		limitDownView.setText("跌停价");
		limitUpView.setText("涨停价");
		lowLimitPrice = null;
		highLimitPrice = null;
		couldBuyView.setVisibility(INVISIBLE);
		couldBuyVolumeView.setVisibility(INVISIBLE);
		if (clearStockCode) {
			stockCodeInput.setText(null);
			ydhInput.setText(null);
			xwhInput.setText(null);
		}
		priceInput.setText(null);
		volumeInput.setText(null);
		this.clearFocus();
		// Also drops the stock held in the shared runtime parameters, so that stock is not passed
		// into another page.
		AccountManager.getInstance().getRuntimeParamHolder().setStockInfo(null);
	}
	/**
	 * Queries at most ten search-log entries; bindViews and refreshSearchLog use the result as the
	 * history list's data.
	 */
	public SearchLogCursor getSearchLogCursor() {
		return RequestSender.querySearchLog(10);
	}
	/**
	 * Hides every custom keyboard but returns false, so the caller does not treat the request as
	 * handled.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		findBindingIndex((View)null);
		return false;
	}
	/**
	 * These getters return null only while the view has not been bound; after bindViews they
	 * return the current text, possibly empty.
	 */
	private String getStockCodeText() {return  this.stockCodeInput != null ? stockCodeInput.getText().toString() : null;}
	private String getPriceText() 			{return	this.priceInput != null ? priceInput.getText().toString(): null; }
	private String getVolumeText() 			{return this.volumeInput != null ? volumeInput.getText().toString(): null;}
	private String getYdhText() 				{return this.ydhInput != null ? ydhInput.getText().toString(): null;}
	private String getXwhText() 				{return this.xwhInput != null ? xwhInput.getText().toString() : null;}
	/**
	 * Search-mode layout: it hides the quote and edit areas and narrows the content margin to
	 * collapsedRightMargin; toggleStockSearch finds this mode by checking whether fiveLevelView is
	 * GONE.
	 */
	private void hideStockDetail() {
		fiveLevelView.setVisibility(View.GONE);
		editContainer.setVisibility(View.GONE);
		stockNameView.setVisibility(View.GONE);
		RelativeLayout stockContent = (RelativeLayout) this.findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockContent.getLayoutParams();
		layoutParams.rightMargin = collapsedRightMargin;
		stockContent.setLayoutParams(layoutParams);
	}
	private void showStockDetail() {
		fiveLevelView.setVisibility(View.VISIBLE);
		editContainer.setVisibility(View.VISIBLE);
		stockNameView.setVisibility(View.VISIBLE);
		RelativeLayout stockContent = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stockContent.getLayoutParams();
		layoutParams.rightMargin = expandedRightMargin;
		stockContent.setLayoutParams(layoutParams);
	}
	/**
	 * Hides the order panel and holding list, then reloads the history, which also shows the
	 * history view when it has entries.
	 */
	private void hideStockList() {
		stockBuyPanel.setVisibility(INVISIBLE);
		RelativeLayout stockList = (RelativeLayout) findViewById(R.id.stock_list);
		stockList.setVisibility(View.INVISIBLE);
		refreshSearchLog();
	}
	/**
	 * Creates the adapter only if it is missing; a new adapter made here is not attached to
	 * searchLogList.
	 */
	private void refreshSearchLog() {
		SearchLogCursor searchLogCursor = getSearchLogCursor();
		if (searchLogAdapter != null) {
			searchLogAdapter.updateCursor(searchLogCursor);
		} else {
			searchLogAdapter = new SearchLogAdapter(this.getContext(), searchLogCursor);
			searchLogAdapter.notifyDataSetChanged();
		}
		if (searchLogAdapter.getCount() > 0) {
			LinearLayout searchView = (LinearLayout) findViewById(R.id.stock_search);
			searchView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflation uses this or the three-argument constructor, which both read tradeType; the
	 * one-argument constructor skips init and keeps tradeType 0.
	 */
	public XinSBTransaction(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public XinSBTransaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	static {
		DIGITS_PATTERN = Pattern.compile("[0-9]\\d*");//数字正则表达式
		DIGITS_ONLY_PATTERN = Pattern.compile("[0-9]*");//纯数字正则表达式
		PRICE_PATTERN = Pattern.compile("[0-9]\\d*\\.\\d{1,3}");//一至三位小数
	}
	/**
	 * Passing null throws from the matcher, so callers check for null before calling.
	 */
	public boolean isDigital(String showText) {
		Matcher digitMatcher = DIGITS_PATTERN.matcher(showText);
		return digitMatcher.matches();
	}
	public void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, CurveAttrs.TRANSACTION);

		// Index 0 of the CurveAttrs.TRANSACTION array, defaulting to 1 (the first buy type) when
		// the attribute is absent.
		this.tradeType = typedArray.getInt(0, 1);
		typedArray.recycle();
	}
	@Override
	public void lock() {
	}
	/**
	 * Fills the price from a selected quote level, ignoring empty and "--" values, then moves the
	 * cursor to the end.
	 */
	@Override
	public void notifySelectPrice(String value) {
		if (value != null && !"".equals(value) && !"--".equals(value)) {//用户手动选择价格
			priceInput.setText(value);
			priceInput.requestFocus();
			Editable editable = priceInput.getText();
			
			if (editable != null) {
				String content = editable.toString();
				if (content != null) {
					Selection.setSelection(editable, content.length());
				}
			}
		}
	}
	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
		if (stockInfo != null) {//选择了股票
			loadStock(stockInfo.mStockCode);//根据股票代码请求股票信息
			clearFocus();

			Message message = new Message();
			message.what = 3;
			message.obj = stockInfo.mStockCode;
			this.handler.sendMessage(message);
		}
	}
	@Override
	public void onActivity() {

	}
	/**
	 * Returns to the form before releasing the helpers, so on return the page shows the form
	 * rather than search mode.
	 */
	@Override
	public void onBackground() {
		inBackground = true;//界面处于后台
		toggleStockSearch(false);
		pauseBindings();
		refreshSearchAdapters();
	}
	/**
	 * Routes every click: the stock-code input enters search mode, the two dialog buttons come
	 * from handleTradeResult's confirmation dialog, and the form inputs only switch keyboards.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.auto_stockcode: // 股票代码
				onInputFocused(view);
				break;
			case R.id.btn_buy: // 提交
				submitBuyOrder();
				break;
			case R.id.btn_refresh: //刷新实时数据
				requestRefresh();
				break;
			case R.id.btn_back:
				// 返回
				handleBackAction();
				break;
			case R.id.dialog_button_cancle:
				cancelConfirmDialog();
				break;
			case R.id.dialog_button_ok:
				confirmOrderDialog();
				break;
			case R.id.btn_yxd: // 意向单
				openQuickOrder();
				break;
			case R.id.btn_price_sub: // 降低价格
				decreasePrice();
				break;
			case R.id.btn_price_add: // 增加价格
				increasePrice();
				break;
			case R.id.edittext_stockprice:// 委托价格输入框
			case R.id.edittext_stockvolume: // 委托数量
			case R.id.edittext_ydh:
			case R.id.edittext_xwh: // 席位号
				findBindingIndex(view);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initOnce();
	}
	/**
	 * Gaining focus switches keyboards for any input; for the code input it also moves the cursor
	 * to the end and enters search mode.
	 */
	@Override
	public void onFocusChange(View view, boolean focus) {
		if (focus) {
			findBindingIndex(view);
			if (view == stockCodeInput) {//股票代码输入框获取焦点
				Editable editable = stockCodeInput.getText();
				
				if (editable != null) {
					String content = editable.toString();
					if (content != null) {
						Selection.setSelection(editable, content.length());
					}
				}
				
				hideStockDetail();
				hideStockList();
			}
		}
	}
	/**
	 * Rebuilds the keyboard bindings each time, after the helpers were released in onBackground.
	 */
	@Override
	public void onForeground() {
		inBackground = false;
		showSearchPanel(false);
		clearFocus();
		buildFiveLevelBindings();
	}
	/**
	 * Acts only when the code input's IME action id is 7. When suggestions exist the first one is
	 * saved and sent as message 6; otherwise the raw text, if StockCodeValidator.isStockCode
	 * accepts it, is sent as message 8 without being saved. Errors from the suggestion lookup are
	 * swallowed.
	 */
	@Override
	public void onImeAction() {
		if ((this.stockCodeInput != null) && (this.stockCodeInput.getImeActionId() == 7)) {
			if (this.stockSearchAdapter.getCount() > 0) {
				try {
					String temStockcode  = this.stockSearchAdapter.getCode(0);
					saveSearchHistory(temStockcode);
					dispatchStockCode(temStockcode, 6);
				} catch (Exception e) {
				}
			} else {
				String temStockcode = this.stockCodeInput.getText().toString();
				if (StockCodeValidator.isStockCode(temStockcode)) {
					dispatchStockCode(temStockcode, 8);
				}
			}
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String tageCode;
		if (parent == this.searchLogList) {
			if (this.searchLogAdapter == null) {
				return;
			}
			tageCode = searchLogAdapter.getCode(position);
			saveSearchHistory(tageCode);
		} else {
			if (this.stockSearchAdapter == null) {
				return;
			}
			tageCode = stockSearchAdapter.getCode(position);
			saveSearchHistory(tageCode);
		}
		dispatchStockCode(tageCode, 6);
	}
	/**
	 * Handles only key-down. For back, a result of -1 or 0 from findBindingIndex (no keyboard
	 * open, or only the code keyboard) leaves the form as handleBackAction does; a price, volume,
	 * ydh or xwh keyboard being closed consumes the key. Other keys return the parent's onKeyDown
	 * result.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Called for every key-down, including back, even though back ignores its result.
			boolean superResult = super.onKeyDown(keyCode, event);
			boolean result = true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int bindingIndex = findBindingIndex((View)null);
				if (bindingIndex == -1 || bindingIndex == 0) {
					if (isXinSBStockCode(getStockCodeText())) {
						findBindingIndex((View)null);
						result = toggleStockSearch(false);
					} else {
						findBindingIndex((View)null);
						result = toggleStockSearch(false);
						clear(true);
						clearStockData();
						clearFocus();
					}
				}
			} else {
				result = superResult;
			}
			return result;
		}
		return false;
	}
	@Override
	public void onPageFinishInflate() {
	}
	/**
	 * Removes this page from InstanceRegistry, after which getAccountId may fall back to -1.
	 */
	@Override
	public void onRemove() {
		if (this.stockSearchAdapter != null) {
			this.stockSearchAdapter.setListener(this);
		}
		InstanceRegistry.remove(this);
	}
	public int OnNotifyProcess(String content) {
		return 0;
	}
	/**
	 * A String array is forwarded as message 10 only when it has exactly 3 entries and the first
	 * is a valid code. A EQBasicStockInfo is loaded directly like notifySelectStock.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// For the String array form, TradeHandler case 10 uses entry 0 as the code and entry 1 as
		// the price; entry 2 is not read.
		if (runtimeParam != null) {
			Object param = runtimeParam.getValue();
			if (param instanceof String[]) {
				String[] temStockArr = (String[]) param;
				if (temStockArr.length == 3 && isXinSBStockCode(temStockArr[0])) {
					Message msg = new Message();
					msg.what = 10;
					msg.obj = param;
					this.handler.sendMessage(msg);
				}
			} else if (param instanceof EQBasicStockInfo) {
				EQBasicStockInfo stockInfo = (EQBasicStockInfo) param;
				if (isXinSBStockCode(stockInfo.mStockCode)) {
					loadStock(stockInfo.mStockCode);
					clearFocus();

					Message msg = new Message();
					msg.what = 3;
					msg.obj = stockInfo.mStockCode;
					this.handler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * Scrolling the history list hides any open keyboard; returning false lets the list keep
	 * handling the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (v == this.searchLogList) {
			if (MotionEvent.ACTION_MOVE == action) {
				this.findBindingIndex((View)null);
			}
		}
		return false;
	}
	/**
	 * Can be called off the UI thread: packets are handed to the handler, which was created
	 * without a looper argument and so uses the looper of the thread that ran onFinishInflate.
	 */
	@Override
	public void receive(StuffBaseStruct dataPacket) {
		if (dataPacket instanceof QuoteMessage) {
			if (!this.inBackground) {
				QuoteMessage quoteMessage = (QuoteMessage) dataPacket;
				Message msg = new Message();
				msg.what = 1;
				msg.obj = quoteMessage;
				this.handler.sendMessage(msg);
			}
		} else if (dataPacket instanceof StuffTextStruct) {
			StuffTextStruct errRsponse = (StuffTextStruct) dataPacket;
			errRsponse.getId();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = errRsponse;
			this.handler.sendMessage(msg);
		}
	}
	@Override
	public void request() {
		holdingList.request();
	}
	/**
	 * Shared check used by loadStock, the request builders, back handling and TradeHandler:
	 * exactly six characters and accepted by StockCodeValidator.isXinSBCode.
	 */
	public boolean isXinSBStockCode(String stockCode) {
		return stockCode!=null&&stockCode.length()==6&&StockCodeValidator.isXinSBCode(stockCode);
	}
	@Override
	public void unlock() {
	}
	/**
	 * The initialized flag keeps repeated inflation callbacks from recreating the handler and
	 * re-adding listeners. applyTradeTypeConfig must come before bindViews. With scaledDensity
	 * 2.0, for example, the margins are 4*2+1 = 9 and 10*2+1 = 21 pixels.
	 */
	private void initOnce() {
		if (!this.initialized) {
			this.initialized = true;
			DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
			collapsedRightMargin = (int) (metrics.scaledDensity * 4 + 1);
			expandedRightMargin = (int) (metrics.scaledDensity * 10 + 1);
			handler = new TradeHandler(this);
			pushLeftOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out);
			applyTradeTypeConfig();//根据交易类型初始化请求号、列表请求类型等
			bindViews();
		}
	}
	/**
	 * Clears and refills the list with one helper per input in the fixed order 0 to 4; only the
	 * code helper gets this page as its PriceSelectListener, so notifySelectPrice is reached
	 * through it.
	 */
	private void buildFiveLevelBindings() {
		if (inputBindings == null) {
			inputBindings = new ArrayList();
		}
		inputBindings.clear();
		KeyboardHelper stockCodeHelper = new KeyboardHelper(this.getContext(), 0);
		stockCodeHelper.attachEditText(stockCodeInput);
		stockCodeHelper.setListener((PriceSelectListener) this);
		InputBinding codeBinding = new InputBinding(this, null);
		codeBinding.view = stockCodeInput;
		codeBinding.helper = stockCodeHelper;
		codeBinding.index = 0;
		inputBindings.add(codeBinding);
		KeyboardHelper priceHelper = new KeyboardHelper(this.getContext(), 1);
		priceHelper.attachEditText(priceInput);
		InputBinding priceBinding = new InputBinding(this, null);
		priceBinding.view = priceInput;
		priceBinding.helper = priceHelper;
		priceBinding.index = 1;
		inputBindings.add(priceBinding);
		KeyboardHelper volumeHelper = new KeyboardHelper(this.getContext(), 2);
		volumeHelper.attachEditText(volumeInput);
		InputBinding volumeBinding = new InputBinding(this, null);
		volumeBinding.view = volumeInput;
		volumeBinding.index = 2;
		volumeBinding.helper = volumeHelper;
		inputBindings.add(volumeBinding);
		KeyboardHelper shHelper = new KeyboardHelper(this.getContext(), 2);
		shHelper.attachEditText(ydhInput);
		InputBinding shBinding = new InputBinding(this, null);
		shBinding.view = ydhInput;
		shBinding.index = 3;
		shBinding.helper = shHelper;
		inputBindings.add(shBinding);
		KeyboardHelper xwHelper = new KeyboardHelper(this.getContext(), 2);
		xwHelper.attachEditText(xwhInput);
		InputBinding xwBinding = new InputBinding(this, null);
		xwBinding.view = xwhInput;
		xwBinding.index = 4;
		xwBinding.helper = xwHelper;
		inputBindings.add(xwBinding);
	}

	/**
	 * 界面线程中处理行情、回包、提示和选中的股票代码
	 */
	static class TradeHandler extends Handler {
		/**
		 * Holds a strong reference to the page for the life of the handler.
		 */
		private final XinSBTransaction page;
		
		TradeHandler(XinSBTransaction page) {
			this.page = page;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 行情
					page.handleQuote((QuoteMessage) msg.obj);
					break;
				case 2:// 委托回包
					page.handleTradeResult((StuffTextStruct) msg.obj);
					break;
				case 3:// 刷新或带入的股票
					page.queryStockByCode((String) msg.obj);
					break;
				case 4:// 输入提示
					page.showNoticeDialog((TradeNotice) msg.obj);
					break;
				// Both paths reject codes that fail isXinSBStockCode with a toast. Otherwise the
				// input text is set only if it differs, which avoids rerunning CodeTextWatcher,
				// and then the form is restored and the stock queried.
				case 6:// 从搜索历史或代码建议中选中
				case 8:// 输入法确认键
					String code = (String) msg.obj;
					if (!page.isXinSBStockCode(code)) {
						page.showSearchInputError();
						break;
					}
					if (!code.equals(page.getStockCodeText())) {
						page.stockCodeInput.setText(code);
					}
					page.stockNameView.setText(page.lookupStockName(code));
					page.toggleStockSearch(false);
					page.queryStockByCode(code);
					break;
				// Fills the form from an array checked in parseRuntimeParam and asks for the quote
				// at the given price through sendStockQuote.
				case 10:// 带入的股票：代码、价格
					String[] stock = (String[]) msg.obj;
					page.stockCodeInput.setText(stock[0]);
					page.stockNameView.setText(page.lookupStockName(stock[0]));
					page.loadStock(stock[0]);
					page.toggleStockSearch(false);
					page.sendStockQuote(stock[0], stock[1], page.getAccountId());
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 股票代码不足6位时清掉旧股票的五档和可买可卖数量
	 */
	static class CodeTextWatcher implements TextWatcher {
		private final XinSBTransaction page;
		
		CodeTextWatcher(XinSBTransaction page) {
			this.page = page;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		/**
		 * A code shorter than six characters cannot be a valid stock, so deleting a single
		 * character removes the old quote and hides the buyable or sellable label.
		 */
		public void afterTextChanged(Editable s) {
			if (s == null || s.length() < 6) {
				page.clearStockData();
				page.couldBuyView.setVisibility(INVISIBLE);
			}
		}
	}
	
	/**
	 * 委托数量只收数字：末尾敲入的非数字字符被删掉
	 */
	static class VolumeTextWatcher implements TextWatcher {
		private final XinSBTransaction page;
		
		VolumeTextWatcher(XinSBTransaction page) {
			this.page = page;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		/**
		 * Deleting inside afterTextChanged runs the watcher again, so it keeps removing the last
		 * character until the text is all digits; a pasted "12a34" becomes "12a3", then "12a",
		 * then "12".
		 */
		public void afterTextChanged(Editable s) {
			if (s != null && s.length() > 0 && !DIGITS_ONLY_PATTERN.matcher(s.toString()).matches()) {
				s.delete(s.length() - 1, s.length());
			}
		}
	}
	
	/**
	 * 委托价格最多三位小数：多出的小数位被删掉
	 */
	static class PriceTextWatcher implements TextWatcher {
		private final XinSBTransaction page;
		
		PriceTextWatcher(XinSBTransaction page) {
			this.page = page;
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		public void afterTextChanged(Editable s) {
			if (s != null) {
				String text = s.toString();
				int dot = text.indexOf('.');
				// For example, "12.34567" has dot 2 and 5 decimals, so everything from index 6 is
				// deleted, leaving "12.345".
				if (dot >= 0 && text.length() - dot - 1 > 3) {
					s.delete(dot + 4, s.length());
				}
			}
		}
	}
	
	/**
	 * 提示框的确定：焦点回到出错的输入框（0 代码，1 价格，2 数量，3 约定号，4 席位号）
	 */
	static class NoticeOkListener implements DialogInterface.OnClickListener {
		private final XinSBTransaction page;
		private final int type;
		
		NoticeOkListener(XinSBTransaction page, int type) {
			this.page = page;
			this.type = type;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			View[] fields = new View[] { page.stockCodeInput, page.priceInput, page.volumeInput, page.ydhInput, page.xwhInput };
			// Out-of-range types, or a field that is not bound yet, only close the dialog.
			if (type >= 0 && type < fields.length && fields[type] != null) {
				fields[type].requestFocus();
			}
		}
	}
	
	/**
	 * 提示框关闭后回到委托表单
	 */
	static class ConfirmDismissListener2 implements DialogInterface.OnDismissListener {
		private final XinSBTransaction page;
		
		ConfirmDismissListener2(XinSBTransaction page) {
			this.page = page;
		}
		
		/**
		 * Has no effect unless the page is still in search mode, because toggleStockSearch returns
		 * early when the five-level view is visible.
		 */
		public void onDismiss(DialogInterface dialog) {
			page.toggleStockSearch(false);
		}
	}
	
	/**
	 * 委托确认框关闭时收起键盘
	 */
	static class ConfirmDialogDismissListener implements DialogInterface.OnDismissListener {
		private final XinSBTransaction page;
		
		ConfirmDialogDismissListener(XinSBTransaction page) {
			this.page = page;
		}
		
		public void onDismiss(DialogInterface dialog) {
			// Hides every keyboard whether the dialog was closed by OK, cancel or some other way.
			page.findBindingIndex((View) null);
		}
	}
	
	/**
	 * 委托出错的确定：保留代码、约定号和席位号，清掉价格和数量以便重填
	 */
	static class ErrorOkClickListener implements DialogInterface.OnClickListener {
		private final XinSBTransaction page;
		
		ErrorOkClickListener(XinSBTransaction page) {
			this.page = page;
		}
		
		/**
		 * Passes false so the code, ydh and xwh stay filled and only price and volume need
		 * re-entering.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			page.clear(false);
		}
	}
	
	/**
	 * 出错框关闭后重新请求出错前停掉的五档行情
	 */
	static class ErrorDismissListener implements DialogInterface.OnDismissListener {
		private final XinSBTransaction page;
		
		ErrorDismissListener(XinSBTransaction page) {
			this.page = page;
		}
		
		public void onDismiss(DialogInterface dialog) {
			// Reloads the quote for the code still in the input; loadStock clears the view and
			// does not request when that code is no longer valid.
			page.loadStock(page.getStockCodeText());
		}
	}
	
	
	/**
	 * 搜索历史滑出后隐藏；强制隐藏时也收起键盘
	 */
	static class SearchHideAnimationListener2 implements Animation.AnimationListener {
		private final XinSBTransaction page;
		private final View searchView;
		private final boolean forceHide;
		
		SearchHideAnimationListener2(XinSBTransaction page, View searchView, boolean forceHide) {
			this.page = page;
			this.searchView = searchView;
			this.forceHide = forceHide;
		}
		
		public void onAnimationStart(Animation animation) {
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
		
		public void onAnimationEnd(Animation animation) {
			// Setting GONE at the end of the animation keeps the history view from reappearing
			// once the slide-out is over.
			searchView.setVisibility(View.GONE);
			if (forceHide) {
				page.findBindingIndex((View) null);
			}
		}
	}
}
