package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StringUtils;
import unnamed.StringUtils4;

public class RzrqZxSecuritySold extends RzrqZxBaseClass implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener, ComponentPage {

	/**
	 * FRAMEID is the frame for the page-20750 request in request(); PAGEID is the target page of
	 * every order request sent through frame 3140.
	 */
	public static int FRAMEID = 2604;
	public static int PAGEID = 20751;
	//5档行情
	public StockWDMMView stockWDMMView;
	//股票代码输入框
	public AutoCompleteTextView autoStockCode;
	//股票名称
	public TextView stockName;

	//跌停价
	public TextView viewMinPrice;
	//涨停价
	public TextView viewMaxPrice;
	public String strMaxPrice;
	public String strMinPrice;
	public String strStockName;

	//股票数量输入框
	public EditText stockVolume;
	//股票价格输入框
	public EditText stockPrice;
	//股票价格＋号
	public TextView content_price_add;
	//股票价格-号
	public TextView content_price_sub;
	//可卖数量
	public TextView couldsell;
	//卖出按钮
	public Button buyOrSaleButton;
	/**
	 * Shared two-decimal formatter that getDecimalFormat returns for steps with fewer than three
	 * decimals.
	 */
	public DecimalFormat doubleFormat = new DecimalFormat("#0.00");
	//输入框记录输入文本框中文本值
	public String textViewRecentText;
	/**
	 * Sellable quantity taken from control 3016 in handlerCtrlData; an empty second line is stored
	 * as "0".
	 */
	public String strMaxAvailableBuyValue;
	//是否是初始化页面
	public boolean isInit = false;
	public ListView listView;

	public Dialog confirmDialog;
	public Animation hiddenAnimation;
	public StockAdapterController controller;
	public StockSearchClient mStockSearchClient;
	public EQBasicStockInfo stockInfo = null;
	public Button confirmButton;
	public Button cancelButton;
	public MyUIHandler handler;

	public int dipWidth_4;//转换后的score4的像素值
	public int dipWidth_10;//转换后的score10的像素值

	public int[] columnColors;

	/**
	 * Set by onBackground and cleared by onForeground; handlerCtrlData drops every reply while it
	 * is true.
	 */
	public boolean isInBackground = false;
	/**
	 * Step used by the price +/- buttons; starts at 0.01, handlerCtrlData sets it to 10^-digits of
	 * the latest server price, and resetPriceAddOrSubAdapterText puts it back to 0.01 only in
	 * adapter mode.
	 */
	public double subValue = 0.01;
	/**
	 * Read from the function manager in init (default 0); only 10000 selects the adapter button
	 * style that also shows the step as text, and -1 stands until init runs.
	 */
	public int price_is_adapter = -1;
	/**
	 * Created in initSoftKeyBoard on each foreground; onBackground and onRemove call it directly,
	 * so they rely on onForeground having run first.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;


	public RzrqZxSecuritySold(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RzrqZxSecuritySold(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so all findViewById lookups in init happen here.
		init();
	}

	@Override
	public void initTheme() {
		// Uses the view fields assigned in init, so init has to have run before this.
		super.initTheme();
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		stockName.setTextColor(textDarkColor);
		autoStockCode.setTextColor(textDarkColor);
		autoStockCode.setHintTextColor(textLightColor);
		autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		stockPrice.setTextColor(textDarkColor);
		stockPrice.setHintTextColor(textLightColor);
		stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		stockVolume.setTextColor(textDarkColor);
		stockVolume.setHintTextColor(textLightColor);
		stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
		viewMaxPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
		viewMinPrice.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
		couldsell.setTextColor(textDarkColor);
		TextView can_ues_bzj = (TextView) findViewById(R.id.can_ues_bzj);
		can_ues_bzj.setTextColor(textDarkColor);
		buyOrSaleButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		((TextView) findViewById(R.id.tip)).setTextColor(textDarkColor);
		findViewById(R.id.tip).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
	}

	private void init() {
		// Guard makes init run once even if onFinishInflate is called again.
		if (isInit) {
			return;
		}
		isInit = true;
		Resources resources = getContext().getResources();
		float density = resources.getDisplayMetrics().scaledDensity;
		int score4 = 4;
		int score10 = 10;
		// Adding 1 before the int cast rounds the pixel size up; with scaledDensity 3.0 this gives
		// 13 px for 4 and 31 px for 10.
		dipWidth_4 = (int) (density * score4 + 1);
		dipWidth_10 = (int) (density * score10 + 1);

		handler = new MyUIHandler();
		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		autoStockCode.setOnItemClickListener(this);
		autoStockCode.setOnClickListener(this);
		// Only the text before each change is recorded; the other callbacks do nothing.
		autoStockCode.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				textViewRecentText = s.toString();
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		// The stock adapter follows the code input's text and uses this view to hide the keyboard;
		// the log adapter provides the search-history list.
		controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext()).setStockBuilder(
				new ControllerAdapterBuilder.StockBuilder().setObservedTextView(autoStockCode).setOnHideSoftKeyboardListener(this)).setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder()).build();
		autoStockCode.setAdapter(controller.getStockListAdapter());
		stockName = (TextView) findViewById(R.id.stockname);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		// The query runs before the count check so the count reflects stored history; with no
		// history the history panel starts hidden.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		listView.setAdapter(controller.getSearchLogListAdapter());

		if (controller.getSearchLogListAdapter().getCount() <= 0) {
			((LinearLayout) findViewById(R.id.stock_search)).setVisibility(View.GONE);
		}

		hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		content_price_sub = (TextView) findViewById(R.id.content_price_sub);
		content_price_add = (TextView) findViewById(R.id.content_price_add);
		content_price_sub.setOnClickListener(this);
		content_price_add.setOnClickListener(this);
		couldsell = (TextView) findViewById(R.id.couldsell_tv);
		viewMinPrice = (TextView) findViewById(R.id.dietingprice);
		viewMaxPrice = (TextView) findViewById(R.id.zhangtingprice);
		stockVolume = (EditText) findViewById(R.id.stockvolume);
		stockVolume.setOnClickListener(this);

		buyOrSaleButton = (Button) findViewById(R.id.btn_sell);
		buyOrSaleButton.setOnClickListener(this);
		stockPrice = (EditText) findViewById(R.id.stockprice);
		stockPrice.setOnClickListener(this);

		price_is_adapter = MiddlewareProxy.getFunctionManager().getIntValue("pt_jiaoyi_price_picture_adapter", 0);
		if (price_is_adapter == 10000) {
			setPriceAddOrSubAdapterBackground();
		} else {
			setPriceDefaultBackground();
		}
		// The search client gets this view's handler, which queryStockInfo relies on when a
		// stock's market has to be filled in.
		mStockSearchClient = new StockSearchClient(handler);
	}

	private void initSoftKeyBoard() {
		// A keyboard that still has all its listeners is reused; otherwise a fresh one is built,
		// registered and attached to the current page.
		if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
			return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		//注册按钮
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(stockPrice, 2);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
		mSoftKeyboard.registerEditState(editState);

		//设置键盘监听
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			@Override
			public void onHexinClick(View v) {
				//如果是输入控件，修改控件的动画
				if (v instanceof EditText) {
					// Tapping the code input collapses the quote area and shows the search
					// history, as focusing it does.
					if (v == autoStockCode) {
						stretchAET();
						displayListView();
					}
				}

			}

			@Override
			public void onHexinFocusChange(View v, boolean hasFocus) {
				handleOnFocusChangeEvent(v, hasFocus);
			}

			@Override
			public void onHexinImeAction(int actionId, View v) {
				handleOnImeActionEvent(actionId, v);
			}

			@Override
			public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
				return handleOnKeyEvent(v, keyCode, event);
			}

			@Override
			public void onHexinSpecialKey(int keyType, View v, int[] keyCodes) {

			}

		};
		mSoftKeyboard.setHexinListener(hListener);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}

	/**
	 * <p>显示/隐藏股票列表
	 *
	 * @param changeForce true表示改变获取焦点
	 */
	private boolean setCtrlVisibility(boolean changeForce) {
		// A GONE quote view is the sign that stretchAET was applied; the method undoes it and
		// returns true only then, which handleOnKeyEvent uses as the Back-key result.
		if (stockWDMMView.getVisibility() == View.GONE) {
			shrinkAET();
			hiddenListView(changeForce);
			return true;
		}
		return false;
	}

	/**
	 * <p>控制显示或隐藏股票列表ListView
	 */
	private void hiddenListView(final boolean changeForce) {
		RelativeLayout dataLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		// displayListView left these layouts INVISIBLE; they are shown again before the history
		// panel slides out.
		if (dataLayout.getVisibility() == View.INVISIBLE) {
			dataLayout.setVisibility(View.VISIBLE);
			final RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.stock_list);
			listLayout.setVisibility(View.VISIBLE);
		}
		final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
		if (llayout.getVisibility() == View.VISIBLE) {
			// The listener is replaced on each call; the panel is hidden only when the animation
			// ends, and with changeForce focus then moves to the volume input.
			hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llayout.setVisibility(View.GONE);
					if (changeForce) {
						stockVolume.requestFocus();
					}
				}
			});
			llayout.startAnimation(hiddenAnimation);
		}
	}

	/**
	 * <p>恢复股票名称和五档行情UI的显示
	 */
	private void shrinkAET() {
		stockWDMMView.setVisibility(View.VISIBLE);
		stockName.setVisibility(View.VISIBLE);
		RelativeLayout dataLayout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
		// The code row's right margin switches between the 10 and 4 scaled widths as the quote
		// area is restored or collapsed.
		layoutParams.rightMargin = dipWidth_10;
		dataLayout.setLayoutParams(layoutParams);
	}

	/**
	 * <p>当点击股票代码输入框时控制股票名称和五档行情UI的操作
	 */
	private void stretchAET() {
		stockWDMMView.setVisibility(View.GONE);
		stockName.setVisibility(View.GONE);
		RelativeLayout dataLayout = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
		layoutParams.rightMargin = dipWidth_4;
		dataLayout.setLayoutParams(layoutParams);
	}

	/**
	 * <p>显示股票列表
	 */
	private void displayListView() {
		RelativeLayout dataLayout = (RelativeLayout) findViewById(R.id.content_buy_stock);
		// INVISIBLE rather than GONE keeps the layout space, and hiddenListView checks for exactly
		// this state to restore it.
		dataLayout.setVisibility(View.INVISIBLE);
		RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.stock_list);
		listLayout.setVisibility(View.INVISIBLE);
		notifyByCodeFocus();
	}

	/**
	 * <p> 通知查询模块更新搜索历史
	 */
	private void notifyByCodeFocus() {
		BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
		// Re-querying first makes newly saved history entries count, so the panel appears once
		// there is at least one.
		adapter.runQueryOnBackgroundThread();
		if (adapter.getCount() > 0) {
			LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
			llayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>点击请求
	 */
	@Override
	public void request() {
		// Without a login the user is sent to the login step and nothing is requested.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
			return;
		}
		// A stock already chosen is posted again as type 1, which clears the form and reloads its
		// sell data.
		if (stockInfo != null) {

			handleCode(stockInfo, 1);
		}
		MiddlewareProxy.request(FRAMEID, 20750, getInstanceId(), "");
	}

	@Override
	public void onForeground() {
		super.onForeground();
		isInBackground = false;
		// Resumes the adapters, hides the history panel without moving focus, clears focus, then
		// builds or reuses the keyboard.
		controller.resume();
		hiddenListView(false);
		clearFocus();
		initSoftKeyBoard();
	}


	@Override
	public void onBackground() {
		super.onBackground();
		// A confirmation dialog left open is closed here; its dismiss listener re-enables the sell
		// button.
		mSoftKeyboard.dismissKeyboard();
		isInBackground = true;
		setCtrlVisibility(false);
		controller.pause();
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
		controller.destroy();
	}

	@Override
	public void onClick(View v) {
		// One Message serves the whole click; only the branches that report a tip or reload a
		// stock send it.
		Message message = Message.obtain();
		if (v.getId() == R.id.btn_sell) {
			hideSoftKeyboard();
			String sCode = autoStockCode.getText().toString();
			if (TextUtils.isEmpty(sCode)) {
				// arg1 goes with the tip to showTipsDialog; values 1 and 2, used by the price and
				// volume checks, match the onClickCallBack cases that refocus those inputs.
				message.arg1 = 0;
				message.what = 2;
				message.obj = getResources().getString(R.string.stock_input_first);
				handler.sendMessage(message);
			} else {
				// The code is stored in runtime data before the order request is built.
				AppContext.getInstance().getRuntimeDataManager().setSaleStockCode(sCode);
				requestSaleStock();
				// The volume is cleared after each sell press, including when validation stopped
				// the request.
				stockVolume.setText(null);
			}
		} else if (v == confirmButton) {
			setBtnClickableState(true);
			// Confirm sends reqctrl 2028 to the same page, then stops the quote, clears the whole
			// form and forgets the chosen stock.
			MiddlewareProxy.request(3140, PAGEID, getInstanceId(), "reqctrl=" + 2028);
			clearWDMMView();
			clear(true);
			stockInfo = null;
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
		} else if (v == cancelButton) {
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			setBtnClickableState(true);
			// Codes shorter than six characters show a not-exist tip; otherwise the current stock
			// is reposted as type 1, and a null stockInfo is ignored by the handler.
			if (autoStockCode.getText().toString().length() < 6) {
				message.what = 2;
				message.arg1 = 0;
				message.obj = getResources().getString(R.string.stock_not_exist);
				handler.sendMessage(message);
			} else {
				message.what = 1;
				message.obj = stockInfo;
				handler.sendMessage(message);
			}
		} else if (v == content_price_sub) {
			// Only numeric text is stepped; e.g. "10.25" with step 0.01 becomes 10.24, formatted
			// through "#0.00".
			String pText = stockPrice.getText().toString();
			if (StringUtils4.isNumeric(pText)) {
				stockPrice.requestFocus();
				double value = Double.parseDouble(pText);
				double d = value - subValue;
				stockPrice.setText(getDecimalFormat(subValue + "").format(d));
				Editable editable = stockPrice.getText();
				if (editable != null) {
					Selection.setSelection(editable, editable.toString().length());
				}
			}
		} else if (v == content_price_add) {
			String pText = stockPrice.getText().toString();
			if (StringUtils4.isNumeric(pText)) {
				stockPrice.requestFocus();
				double value = Double.parseDouble(pText);
				double d = value + subValue;
				stockPrice.setText(getDecimalFormat(subValue + "").format(d));
				Editable editable = stockPrice.getText();
				if (editable != null) {
					Selection.setSelection(editable, editable.toString().length());
				}
			}
		}
	}

	/**
	 * <p>获取价格控制DecimalFormat
	 */
	private DecimalFormat getDecimalFormat(String str) {
		// Counts the characters after the first dot; "0.01" gives 2 and the shared two-decimal
		// format, "0.001" gives 3 and "#0.000", and a string without a dot counts whole.
		int num = str.substring(str.indexOf(".") + 1).length();
		if (num < 3) {
			return doubleFormat;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("#0.");
			for (int i = 0; i < num; i++) {
				sb.append("0");
			}
			return new DecimalFormat(sb.toString());
		}
	}

	private void createDialog(String msg) {
		// A null message opens no dialog and leaves the button state as it is.
		if (msg == null) {
			return;
		}
		// The buttons are looked up in the new dialog and kept, so onClick can tell them apart by
		// identity.
		confirmDialog = DialogFactory.createConfirmDialog(getContext(), "专项融券卖出确认", msg, getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
		cancelButton = (Button) confirmDialog.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) confirmDialog.findViewById(R.id.ok_btn);
		confirmButton.setOnClickListener(this);
		// Every dismissal (confirm, cancel or background) re-enables the sell button that
		// getRequestStock disabled.
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setBtnClickableState(true);
			}
		});
		confirmDialog.show();
	}

	/**
	 * <p>请求股票买卖获取可卖、涨跌停价的请求srt
	 */
	private String getRequestEdit(String functionId, EQBasicStockInfo stockInfo) {
		// Puts the stock code under key 2102 and the parsed market under 2167, using "" when the
		// market is empty; requestSaleEdit passes function id "2026".
		RequestParams requestParams = RequestParamFactory.createRequest("262144", functionId, new int[0], new String[0]);
		requestParams.put(2102, stockInfo.mStockCode);
		requestParams.put(2167, TextUtils.isEmpty(stockInfo.mMarket) ? "" : NumberParser.parseMarket(stockInfo.mMarket));
		return requestParams.parseString();
	}

	/**
	 * <p>请求股票卖出
	 */
	private void requestSaleStock() {
		String param = getRequestStock();
		if (param == null) {
			return;
		}
		MiddlewareProxy.request(3140, PAGEID, getInstanceId(), param);
	}

	/**
	 * <p>拼接股票卖出的请求srt
	 */
	private String getRequestStock() {
		String scode = autoStockCode.getText().toString();
		String price = stockPrice.getText().toString();
		String volume = stockVolume.getText().toString();
		Message message = Message.obtain();
		message.what = 2;
		// Checks run in order: code, then price, then volume; the first failure posts a type-2 tip
		// with arg1 0, 1 or 2 and returns null, so nothing is sent.
		if (!isStockcodeRight(scode)) {
			message.arg1 = 0;
			message.obj = getResources().getString(R.string.stock_not_exist);
			handler.sendMessage(message);
			return null;
		}
		// 3 means the price passed; 0, 1 and 2 each pick a notice, and any other value posts a tip
		// with no text, which the handler skips.
		int resultCode = isPriceRight(price);
		if (resultCode != 3) {
			message.arg1 = 1;
			if (resultCode == 0) {
				message.obj = getResources().getString(R.string.sale_price_notice);
			} else if (resultCode == 1) {
				message.obj = getResources().getString(R.string.transaction_price_notice1);
			} else if (resultCode == 2) {
				message.obj = getResources().getString(R.string.transaction_price_notice4);
			}
			handler.sendMessage(message);
			return null;
		}
		if (TextUtils.isEmpty(volume)) {
			message.arg1 = 2;
			message.obj = getResources().getString(R.string.sell_volume_notice);
			handler.sendMessage(message);
			return null;
		}
		// The order request carries reqctrl 2027 with code, price and volume under their keys.
		RequestParams requestParams = RequestParamFactory.createCtrlRequest(ParamEnum.Reqctrl, "2027");
		requestParams.put(2102, scode);
		requestParams.put(2127, price);
		requestParams.put(0x8f07, volume);
		// The button is disabled only once validation has passed, so a rejected entry leaves it
		// clickable.
		setBtnClickableState(false);
		return requestParams.parseString();
	}

	@Override
	public void onClickCallBack(int dialogStatus) {
		// -1 resets the form, 1 and 2 move focus to price or volume, and 3006 resets and then
		// re-requests for the current stock.
		switch (dialogStatus) {
			case -1:
				clearAllData();
				break;
			case 1:
				clearFocus();
				stockPrice.requestFocus();
				break;
			case 3006:
				clearAllData();
				request();
				break;
			case 2:
				clearFocus();
				stockVolume.requestFocus();
				break;
		}

	}

	private void handleOnImeActionEvent(int actionId, View view) {
		if (autoStockCode == null) {
			return;
		}

		// Checks the code input's configured IME action id rather than the actionId argument, then
		// takes the first suggestion; a failed conversion is swallowed and nothing happens.
		if (autoStockCode.getImeActionId() == 7) {
			BaseStockAdapter adapter = controller.getStockListAdapter();
			if (adapter.getCount() > 0) {
				try {
					EQBasicStockInfo eqInfo = EQBasicStockInfo.converter((StockListItem) adapter.getItem(0));
					saveCodeToSeachLog(eqInfo);
					MiddlewareProxy.updateStockInfoToDb(eqInfo);
					handleCode(eqInfo, 3);
				} catch (Exception e) {
				}
			} else {
				// With no suggestions the keyboard is hidden and the collapsed layout restored
				// without moving focus.
				hideSoftKeyboard();
				setCtrlVisibility(false);
			}
		}
	}

	private boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled; the superclass result is the default.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		boolean handle = false;
		handle = super.onKeyDown(keyCode, event);
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mSoftKeyboard != null) {
				// For Back the result is whether the keyboard hid, overridden while the code input
				// is current by whether the collapsed layout had to be restored.
				handle = mSoftKeyboard.hideKeyboard();
				if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
					handle = setCtrlVisibility(false);
				}
			}
		}
		return handle;
	}

	public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v == autoStockCode) {
				// The cursor is moved to the end of the code before the quote area collapses and
				// history shows.
				Editable etext = autoStockCode.getText();
				if (etext != null) {
					String value = etext.toString();
					if (value != null) {
						int position = value.length();
						Selection.setSelection(etext, position);
					}
				}
				stretchAET();
				displayListView();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// History picks are converted and logged; suggestion picks are also written to the stock
		// database; both go out as type 3.
		EQBasicStockInfo stockInfo = null;
		if (parent == listView) {
			if (controller.getSearchLogListAdapter() == null) {
				return;
			}
			StockListItem stockListItem = controller.getSearchLogListAdapter().getItem(position);
			stockInfo = EQBasicStockInfo.converter(stockListItem);
			saveCodeToSeachLog(stockInfo);
		} else if (parent.getAdapter() == autoStockCode.getAdapter()) {
			if (controller.getStockListAdapter() == null) {
				return;
			}
			StockListItem stockListItem = controller.getStockListAdapter().getItem(position);
			stockInfo = EQBasicStockInfo.converter(stockListItem);
			saveCodeToSeachLog(stockInfo);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		} else if (parent == listview) {
			String code = model.getValueById(position, 2102);
			String name = model.getValueById(position, 2103);
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
				stockInfo = new EQBasicStockInfo(name, code);
			}
		}
		handleCode(stockInfo, 3);
	}

	private void handleCode(EQBasicStockInfo stockInfo, int msgType) {
		// The keyboard is hidden even when no stock was given; only a non-null stock posts a
		// message.
		hideSoftKeyboard();
		if (stockInfo != null) {
			Message sMsg = Message.obtain();
			sMsg.what = msgType;
			sMsg.obj = stockInfo;
			handler.sendMessage(sMsg);
		}
	}

	@Override
	public void handlerCtrlData(StuffCtrlStruct stuff) {
		// Null replies and replies arriving in the background are ignored.
		if (stuff == null || isInBackground) {
			return;
		}
		strStockName = stuff.getCtrlContent(2103);
		if (strStockName != null) {
			// Each control value may hold two lines and the second is used, e.g. "x\n12.50" gives
			// "12.50"; a single line is used as it is.
			String[] items = strStockName.split("\n");
			if (items.length > 1) {
				strStockName = items[1];
			}

			if (stockName != null) {
				stockName.setText(strStockName);
			}
		}
		strMinPrice = stuff.getCtrlContent(36617);
		if (strMinPrice != null) {
			String[] items = strMinPrice.split("\n");
			if (items.length > 1) {
				strMinPrice = items[1];
			}
			if (viewMinPrice != null) {
				viewMinPrice.setText("跌停" + strMinPrice);
			}
		}
		strMaxPrice = stuff.getCtrlContent(36616);
		if (strMaxPrice != null) {
			String[] items = strMaxPrice.split("\n");
			if (items.length > 1) {
				strMaxPrice = items[1];
			}
			if (viewMaxPrice != null) {
				viewMaxPrice.setText("涨停" + strMaxPrice);
			}
		}

		strMaxAvailableBuyValue = stuff.getCtrlContent(3016);
		if (strMaxAvailableBuyValue != null) {
			String[] items = strMaxAvailableBuyValue.split("\n");
			if (items.length > 1) {
				if (items[1] == null || "".equals(items[1])) {
					strMaxAvailableBuyValue = "0";
				} else {
					strMaxAvailableBuyValue = items[1];
				}
			}
			if (couldsell != null) {
				couldsell.setText(String.format("可卖%s股", strMaxAvailableBuyValue));
			}
		}

		String pStr = stuff.getCtrlContent(2127);
		if (pStr != null) {
			String[] items = pStr.split("\n");
			if (items.length > 1) {
				pStr = items[1];
			}
			if (stockPrice != null) {
				// The decimals of the server price set both the input filter and the step;
				// "12.345" allows 3 decimals and a step of 0.001, while a price with no dot
				// removes the filters and leaves the step unchanged.
				pStr = pStr.trim();
				if (pStr.contains(".")) {
					char[] strs = pStr.substring(pStr.indexOf(".") + 1).toCharArray();//设置输入框小数长度过滤
					int length = strs.length;
					DecimalInputFilter decimalInputFilter = new DecimalInputFilter().setDigits(length);
					InputFilter[] arr = new InputFilter[1];
					arr[0] = decimalInputFilter;
					stockPrice.setFilters(arr);
					setAddAndSubButtonText(length);
				} else {
					stockPrice.setFilters(new InputFilter[0]);
				}
				stockPrice.setText(pStr);
			}
		}

		// Repaints the adapter buttons so they show the step just set.
		if (price_is_adapter == 10000) {
			setPriceAddOrSubAdapterBackground();
		}
		// After a reply the volume input takes focus, ready for the quantity.
		stockVolume.requestFocus();

	}

	private void setAddAndSubButtonText(int digits) {
		// Divides 1.0 by ten per digit: 2 digits give 0.01, 0 digits give 1.0.
		double value = 1.0d;
		for (int i = 0; i < digits; i++) {
			value /= 10.0;
		}
		subValue = value;
	}

	@Override
	public void handlerTextData(StuffTextStruct textStruct) {
		// A missing caption falls back to the revise notice; id 3006 opens a tip with status 3006,
		// id 3070 opens the confirmation dialog, anything else a plain tip.
		int id = textStruct.getId();
		int resId = com.evtanix.qrcodelib.R.string.revise_notice;
		String caption = textStruct.getCaption();
		if (TextUtils.isEmpty(caption)) {
			caption = getResources().getString(resId);
		}
		switch (id) {
			case 3006:
				showTipsDialog(caption, textStruct.getContent(), 3006);
				break;
			case 3070:
				createDialog(textStruct.getContent());
				break;
			default:
				showTipsDialog(caption, textStruct.getContent());
				break;
		}

	}

	@Override
	public void notifySelectPrice(String price) {
		// Null, empty and "--" prices are ignored; any other is placed in the price input with the
		// cursor at the end.
		if (price == null || "".equals(price) || "--".equals(price)) {
			return;
		}
		stockPrice.setText(price);
		stockPrice.requestFocus();
		Editable editable = stockPrice.getText();
		if (editable != null) {
			String str = editable.toString();
			if (str != null) {
				Selection.setSelection(editable, str.length());
			}
		}
	}

	/**
	 * <p>清空所有的信息
	 */
	private void clearAllData() {
		// Resets the form including the code, stops the quote and hides the keyboard.
		clear(true);
		clearWDMMView();
		hideSoftKeyboard();
	}


	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
		clearFocus();
		// Picks from the quote or holdings list arrive as type 1, which clears the form and fills
		// the code.
		handleCode(stockInfo, 1);
	}


	/**
	 * <p> 清除stockCode和stockName等资源和现实
	 */
	public void clear(boolean clearCode) {
		// The step text is reset only in adapter mode; with clearCode false the typed code
		// survives, as case 4 of the handler needs.
		if (price_is_adapter == 10000) {
			resetPriceAddOrSubAdapterText();
		}
		stockName.setText("股票名称");
		viewMinPrice.setText("跌停价");
		viewMaxPrice.setText("涨停价");
		strMinPrice = null;
		strMaxPrice = null;
		couldsell.setText("可卖数量");
		if (clearCode) {
			autoStockCode.setText(null);
		}
		stockPrice.setText(null);
		// Removes the decimal filter set from the last price so the next stock starts without it.
		stockPrice.setFilters(new InputFilter[0]);
		stockVolume.setText(null);
		clearFocus();
		// Clears the transaction stock held in runtime data as well.
		AppContext.getInstance().getRuntimeDataManager().setTransStock(null);

	}

	/**
	 * <p> 设置涨停价和跌停价自加和自减按钮显示内容
	 */
	private void resetPriceAddOrSubAdapterText() {
		double subValueConstant = 0.01;
		// Restores the default step after a stock with other decimals changed it.
		if (subValue != subValueConstant) {
			subValue = subValueConstant;
		}
		content_price_sub.setText(subValue + "");
		content_price_add.setText(subValue + "");
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object obj = param.getValue();
			// A stock passed as a runtime parameter is loaded the same way as a list pick.
			if (obj instanceof EQBasicStockInfo) {
				handleCode((EQBasicStockInfo) obj, 1);
			}
		}
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	private void clearWDMMView() {
		// Real-time updates are stopped before the shown data is cleared.
		stockWDMMView.requestStopRealTimeData();
		stockWDMMView.clearData();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Dragging the history list hides the keyboard; returning false lets the list still
		// scroll.
		if (v == listView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		return false;
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (mSoftKeyboard != null) {
			return mSoftKeyboard.hideKeyboard();
		}
		return false;
	}

	private void queryStockInfo(EQBasicStockInfo info) {
		try {
			// Asks the search client for the market; any exception is swallowed.
			if (info == null || mStockSearchClient == null) {
				return;
			}
			mStockSearchClient.fillMarket(info, 1006);
		} catch (Exception e) {
		}
	}

	/**
	 * <p> 点击股票列表获得股票信息
	 */
	private void requestEditStockCode(EQBasicStockInfo stockInfo) {
		if (autoStockCode == null || stockInfo == null) {
			return;
		}
		// A known market goes straight to the handler as type 1006; otherwise the search client is
		// asked to fill it in.
		if (stockInfo.isMarketIdValiable()) {
			handleCode(stockInfo, 1006);
		} else {
			queryStockInfo(stockInfo);
		}
	}

	/**
	 * <p> 保存输入的股票到查询历史
	 */
	private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
		if (stockInfo == null) {
			return;
		}
		// After logging, the history adapter is re-queried so the list shows the new entry.
		MiddlewareProxy.recordSearchLog(stockInfo);
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
	}

	private void requestSaleEdit(EQBasicStockInfo stockInfo) {
		// Requests the sell data for the stock (function "2026") on the order page; the reply
		// fills the form through handlerCtrlData.
		String param = getRequestEdit("2026", stockInfo);
		if (param == null) {
			return;
		}
		MiddlewareProxy.request(3140, PAGEID, getInstanceId(), param);
	}


	@Override
	public void setBtnClickableState(boolean state) {
		// Null check covers calls made before init has found the button.
		if (buyOrSaleButton != null) {
			buyOrSaleButton.setClickable(state);
		}
	}

	/**
	 * Adapter mode shows the current step as text on both buttons.
	 */
	private void setPriceAddOrSubAdapterBackground() {
		content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg_adapter));
		content_price_sub.setText(subValue + "");
		content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg_adapter));
		content_price_add.setText(subValue + "");
	}


	private void setPriceDefaultBackground() {
		content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_minus_bg));
		content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_sale_plus_bg));
	}

	/**
	 * <p>股票卖出,界面回调Handler
	 */
	public class MyUIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Type 1006 loads a stock with a known market; types 1, 3 and 4 clear the form and
			// resolve the stock; type 2 shows a tip.
			switch (msg.what) {
				case 1006:
					Object obj = msg.obj;
					if (obj instanceof EQBasicStockInfo) {
						EQBasicStockInfo info = (EQBasicStockInfo) obj;
						// The chosen stock is stored only here and cleared on confirm; request()
						// and the cancel button reuse it.
						stockInfo = info;
						requestSaleEdit(stockInfo);
						stockWDMMView.setStockInfo(stockInfo);
						stockWDMMView.request();
						clearFocus();
					}
					break;
				case 4:
					if (!(msg.obj instanceof EQBasicStockInfo)) {
						return;
					}
					EQBasicStockInfo stockInfo = (EQBasicStockInfo) msg.obj;
					// Type 4 restores the layout and clears everything but the typed code before
					// resolving the stock.
					setCtrlVisibility(false);
					clear(false);
					requestEditStockCode(stockInfo);
					break;
				case 3:
					if (!(msg.obj instanceof EQBasicStockInfo)) {
						return;
					}
					EQBasicStockInfo tmpInfo = (EQBasicStockInfo) msg.obj;
					// true moves focus to the volume input once the history panel has slid out.
					setCtrlVisibility(true);
					clear(true);
					clearFocus();
					if (autoStockCode != null && !TextUtils.isEmpty(tmpInfo.mStockCode)) {
						autoStockCode.setText(tmpInfo.mStockCode);
					}
					clearFocus();
					requestEditStockCode(tmpInfo);
					break;
				case 2:
					if (msg.obj instanceof String) {
						// arg1 is passed on as the tip's status value.
						showTipsDialog(getResources().getString(R.string.system_info), (String) msg.obj, msg.arg1);
					}
					break;
				case 1:
					if (msg.obj instanceof EQBasicStockInfo) {
						EQBasicStockInfo selectedInfo = (EQBasicStockInfo) msg.obj;
						clear(true);
						if (autoStockCode != null && !TextUtils.isEmpty(selectedInfo.mStockCode)) {
							autoStockCode.setText(selectedInfo.mStockCode);
						}
						requestEditStockCode(selectedInfo);
					}
					break;
			}
		}
	}
}
