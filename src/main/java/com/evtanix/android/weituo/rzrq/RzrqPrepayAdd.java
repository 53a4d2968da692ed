/*
 * Lets the user build pre-placed order entries for a chosen stock and keeps them in a per-account
 * file of serialized Prepay objects. After inflation the view binds its widgets, wires a
 * stock-code keyboard and a price keyboard that hide each other, and loads any saved entries into
 * datas. Picking a stock from the search log or the autocomplete list starts a five-level quote
 * request and, through DbpHandle, a control request whose reply fills the name, price and limit
 * prices. Tapping add validates the form, appends entries, rewrites the whole file and shows a
 * dialog whose dismissal clears the form and goes back. The view switches between a search mode
 * and a form mode by toggling the visibility of its sections.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import unnamed.IoUtils;
import unnamed.MarketUtils;
import unnamed.StockListItem;
import unnamed.WeituoAccount;

public class RzrqPrepayAdd extends MRelativeLayout implements
		View.OnClickListener, View.OnKeyListener, StockWDMMView.SelectChangeListener, AdapterView.OnItemClickListener {
	public static final int FRAME_ID = 2604;
	/**
	 * Pieces of the control request that requestHq joins: the stock code goes after REQ1, and REQ3
	 * plus the market in hex is appended only when a market is known.
	 */
	public static final String FINANCING_HQ_REQ1 = "ctrlcount=3\n"
		+ "ctrlid_0=2102\n"
		+ "ctrlvalue_0=";
	public static final String FINANCING_HQ_REQ2 = "\n"
		+ "ctrlid_1=2016\n"
		+ "ctrlvalue_1=1";
	public static final String FINANCING_HQ_REQ3 = "\n"
		+ "ctrlid_2=2167\n"
		+ "ctrlvalue_2=";

	/**
	 * Storage file built in the two-argument constructor from the app files directory, the last
	 * login account and fileName; it stays null when there is no login account, and then loading
	 * and saving both return without touching disk.
	 */
	public String path;

	public static final int HANDLE_CTRL_REQUEST = 1;
	/**
	 * Page id passed to MiddlewareProxy.request by requestHq; set by initRequest.
	 */
	public int defaultPageId;
	/**
	 * True when the price keyboard reports a non-zero price type (shown as 市), false for type 0
	 * (限); copied into each new Prepay.
	 */
	public boolean isSjType;
	public RelativeLayout rlContentLayout;
	public RelativeLayout rlWtType;
	public TextView tvWtType;

	public int dipWidth_4;
	public int dipWidth_10;
	/**
	 * Parallel to wtTypeIndex: position i in both arrays describes the same entry type, and wtType
	 * holds the parsed id string rather than the position.
	 */
	public String[] wtTypeNames;

	public String[] wtTypeIndex;
	public int wtType;

	public LinearLayout llStockSearch;
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	public EQBasicStockInfo stockInfo;

	public RelativeLayout rlZDLayout;
	public StockWDMMView stockWDMMView;
	public AutoCompleteTextView autoStockCode;
	public TextView stockName;
	public EditText stockPrice;
	public TextView tvZhangtingPrice;
	public TextView tvDietingPrice;
	public EditText stockAmount;
	public EditText etWtCounts;
	public ListView listView;
	public StockAdapterController controller;
	public PriceKeyboard priceKeyboard;
	public TextView tvSjType;
	public TextView tvPriceAdd;
	public TextView tvPriceSub;
	/**
	 * Step used by the +/- price buttons, derived from the decimals of the quoted price in
	 * changePriceUnit; starts at 0.01.
	 */
	public double priceUnit;
	/**
	 * Formats stepped prices with at most three decimals and no trailing zeros.
	 */
	public DecimalFormat df;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	public Button btnAdd;
	public DbpHandle handle;
	public static final String fileName = "prepay.dat";

	/**
	 * Holds the entries loaded from the file plus those added in this session; addPrepay writes
	 * the whole list each time, so after a successful save the file matches it.
	 */
	public ArrayList<Prepay> datas;
	public PopupWindow popupWindow;

	public RzrqPrepayAdd(Context context) {
		super(context, null);
	}

	public RzrqPrepayAdd(Context context, AttributeSet attrs){
		super(context,attrs);
		WeituoAccount account = WeituoAccountManager.getInstance().getLastLoginAccount();
		if(account != null){
			path = getContext().getFilesDir().getAbsolutePath()+File.pathSeparator+account.getAccount()+fileName;
		}
		
	}
	
	/**
	 * Creates one Prepay per requested order, each with wtCounts 1, then rewrites the file. An
	 * empty count field means one entry; "3" yields three identical entries. The amount is parsed
	 * as int, which prepareData keeps in range by rejecting values above 1000000. New entries are
	 * added to datas before writing, so they stay in memory even if the write fails.
	 */
	private void addPrepay() {

		String str = etWtCounts.getText().toString();
		if (str.length() < 1) {
			str = "1";
		}
		long wtCounts = Long.parseLong(str);

		for (int i = 0; i < wtCounts; i++) {

			Prepay p = new Prepay();

			p.wtType = wtType;
			p.wtTypeName = wtTypeNames[wtType];
			p.stockCode = autoStockCode.getText().toString();
			p.stockName = stockName.getText().toString();
			p.marketCode = stockInfo.mMarket;
			p.priceShow = stockPrice.getText().toString();
			p.isSjType = isSjType;
			p.decisionCode = priceKeyboard.getDecisionCode();
			p.priceCode = priceKeyboard.getCurrentPriceCode();
			p.amount = Integer.parseInt(stockAmount.getText().toString());
			p.wtCounts = 1;
			
			datas.add(p);
		}

		// With no path nothing is written and no dialog appears. Any write error falls through to
		// the failure message below; success returns before it.
		try {
			if(path == null){
				return;
			}
			File file = new File(path);
			if(!file.exists()){
				file.createNewFile();
			}
			// Rewriting everything keeps a single stream header; appending a new
			// ObjectOutputStream to the file would add a second header that the single
			// ObjectInputStream in loadPrepay could not read past.
			FileOutputStream fos = new FileOutputStream(path);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			for (Prepay p : datas) {
				oos.writeObject(p);
			}
			oos.flush();
			oos.close();
			fos.close();
			showTipDialog();
			return;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper.showMessage(getContext(), "添加预埋单失败");
	}

	/**
	 * Sets the step to one unit of the last decimal place of the quoted price: "10.5" gives 0.1,
	 * "10.125" gives 0.001, and "10" or "10." (no decimals) falls back to 0.01. Then relabels the
	 * +/- buttons.
	 */
	private void changePriceUnit(String price) {
		int index = price.indexOf(".");
		int count = 0;
		if (index > -1) {
			String decimals = price.substring(index + 1);
			count = decimals.length();
		}
		if (count < 1) {
			priceUnit = 0.01;
		} else {
			priceUnit = 1;
			while (count > 0) {
				priceUnit /= 10;
				count--;
			}

		}
		setJiaoyiUnitAdapterTheme();
	}

	/**
	 * index is the position picked in the popup; the label comes from the names array and wtType
	 * from the matching id string.
	 */
	private void changeWtType(int index) {
		tvWtType.setText(wtTypeNames[index]);
		wtType = Integer.parseInt(wtTypeIndex[index]);
	}

	/**
	 * Resets the fields filled by handleCtrlDataReply before a new request, and hides the
	 * limit-price row until a reply brings limit-up data.
	 */
	private void clearData() {
		stockName.setText("股票名称");
		stockPrice.setText("");
		rlZDLayout.setVisibility(INVISIBLE);
	}

	/**
	 * Switches to search mode: hides the form, the entry-type row and the add button, and shows
	 * the search-log list. The visibility check makes repeated calls no-ops; showRefView is the
	 * reverse.
	 */
	private void hideRefView() {
		if (rlContentLayout.getVisibility() == VISIBLE) {
			rlContentLayout.setVisibility(GONE);
			stretchAET();
			rlWtType.setVisibility(GONE);
			btnAdd.setVisibility(GONE);
			llStockSearch.setVisibility(VISIBLE);
		}
	}

	/**
	 * Sets up both keyboards after the edit fields are found. The two keyboards are kept mutually
	 * exclusive: each one hides the other when it appears. Focus on the code field swaps in search
	 * mode, and dismissing that keyboard swaps back.
	 */
	private void initSoftKeybord() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState s1 = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
		mSoftKeyboard.registerEditState(s1);
		HexinCommonSoftKeyboard.EditState s2 = new HexinCommonSoftKeyboard.EditState(stockAmount, 3);
		mSoftKeyboard.registerEditState(s2);
		HexinCommonSoftKeyboard.EditState s3 = new HexinCommonSoftKeyboard.EditState(etWtCounts, 3);
		mSoftKeyboard.registerEditState(s3);

		mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
			@Override
			public void onKeyBoardShow(int i, View view) {
				priceKeyboard.hideSoftKeyboard();
				if (view == autoStockCode) {
					hideRefView();
				}
			}

			@Override
			public void onKeyBoardDismiss(int i, View view) {
				if (view == autoStockCode) {
					clearFocus();
					showRefView();
				}
			}
		});

		mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			// Taking the action key on the code field, when its IME action id is 7 and suggestions
			// exist, fills the field with the first suggestion's code and returns to form mode.
			@Override
			public void onHexinImeAction(int actionId, View view) {
				if (view.getId() == autoStockCode.getId()
						&& autoStockCode.getImeActionId() == 7) {
					if (controller.getStockListAdapter().getCount() > 0) {
						String str = controller.getStockListAdapter()
								.getItem(0).stockCode;
						showRefView();
						autoStockCode.setText(str);
					}
				}
			}
		});

		priceKeyboard = (PriceKeyboard) findViewById(R.id.kbPrice);
		priceKeyboard.setBindView(stockPrice);
		priceKeyboard.hideSoftKeyboard();
		priceKeyboard.setSupportCurrentPrice();
		priceKeyboard.setkeyboardListener(new PriceKeyboard.PriceKeyboardListener() {

			@Override
			public void onPriceTypeChange(int type) {
				// Type 0 is the limit-price mode; any other type marks the entry as a market-price
				// order.
				if (type == 0) {
					tvSjType.setText("限");
					isSjType = false;
				} else {
					tvSjType.setText("市");
					isSjType = true;
				}
			}

			@Override
			public void onKeyBoardShow() {
				mSoftKeyboard.hideKeyboard();
			}
		});
		isSjType = false;
	}

	/**
	 * The controller watches autoStockCode to fill the autocomplete list and also backs the
	 * search-log list; the log list stays hidden until search mode is entered.
	 */
	private void initStockSearch() {
		llStockSearch = (LinearLayout) findViewById(R.id.stock_search);
		rlContentLayout = (RelativeLayout) findViewById(R.id.rl_more_content);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		controller = new StockAdapterController.StockAdapterControllerBuilder()
				.setContext(getContext())
				.setStockBuilder(
						new ControllerAdapterBuilder.StockBuilder()
								.setObservedTextView(autoStockCode))
				.setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
		listView.setAdapter(controller.getSearchLogListAdapter());
		llStockSearch.setVisibility(GONE);
		autoStockCode.setAdapter(controller.getStockListAdapter());
	}

	/**
	 * Runs on each onForeground, so colors and backgrounds follow the current theme whenever the
	 * page returns.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		int textColor2 = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int textColor1 = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int textColor4 = ThemeManager.getColor(getContext(),
				R.color.new_green);
		int textColor3 = ThemeManager.getColor(getContext(),
				R.color.new_red);

		int drawable = ThemeManager.getDrawableRes(getContext(),
				R.drawable.textview_bg_rectangle_yellow);
		TextView tv_wt_type_name = (TextView) findViewById(R.id.tv_wt_type_name);
		tv_wt_type_name.setTextColor(textColor2);
		tvWtType.setTextColor(textColor1);
		autoStockCode.setTextColor(textColor1);
		autoStockCode.setHintTextColor(textColor2);
		stockName.setTextColor(textColor1);
		stockPrice.setTextColor(textColor1);
		stockPrice.setHintTextColor(textColor2);

		TextView zhangting_title = (TextView) findViewById(R.id.zhangting_title);
		zhangting_title.setTextColor(textColor1);
		tvZhangtingPrice.setTextColor(textColor3);

		TextView dieting_title = (TextView) findViewById(R.id.dieting_title);
		dieting_title.setTextColor(textColor1);
		tvDietingPrice.setTextColor(textColor4);

		stockAmount.setTextColor(textColor1);
		stockAmount.setHintTextColor(textColor2);
		etWtCounts.setTextColor(textColor1);
		etWtCounts.setHintTextColor(textColor2);

		View tv = findViewById(R.id.tv_wt_type_name);
		tv.setBackgroundResource(drawable);
		autoStockCode.setBackgroundResource(drawable);
		View rl = findViewById(R.id.content_price);
		rl.setBackgroundResource(drawable);

		stockAmount.setBackgroundResource(drawable);
		etWtCounts.setBackgroundResource(drawable);
		llStockSearch.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		View tip = findViewById(R.id.tip);
		tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		btnAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_yellow_bg));
	}

	/**
	 * Reads Prepay records from the account's file into datas; with no path it returns at once,
	 * and a missing file only logs the exception and leaves datas empty.
	 */
	private void loadPrepay() {

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			if(path==null){
				return;
			}
			fis = new FileInputStream(path);
			ois = new ObjectInputStream(fis);
			Object obj=null;
			// The end of the data is signalled by EOFException, a subclass of IOException, which
			// is caught below. The streams are closed in the finally block, and entries read
			// before it are already in datas. Loading appends to datas, so it must run only once,
			// after datas is created.
			while ((obj = ois.readObject()) != null) {
				Prepay p = (Prepay) obj;
				datas.add(p);
			}
			ois.close();
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(ois, fis);
		}

	}

	/**
	 * Checks the form in a fixed order and stops at the first problem: code shorter than five
	 * characters, empty price, empty amount, an amount or count that is not a number, amount zero,
	 * amount above 1000000, count above 100. An empty count passes and later means one entry. Only
	 * when every check passes does addPrepay run.
	 */
	private void prepareData() {

		String tipMsg = null;
		if (autoStockCode.getText().length() < 5) {
			tipMsg = getResources().getString(
					R.string.dbp_pl_stock_code_error_tip);
		} else if (stockPrice.getText().length() < 1) {
			tipMsg = getResources().getString(
					R.string.dbp_pl_stock_price_error_tip);
		} else {

			String amount = stockAmount.getText().toString();
			String wtCounts = etWtCounts.getText().toString();

			long wta = 0;
			long wtb = 0;

			if (amount.length() < 1) {
				tipMsg = getResources().getString(
						R.string.prepay_amount_error_tip1);
			} else {
				// The count is parsed only if given; a non-numeric value in either field produces
				// the same message.
				try {
					wta = Long.parseLong(amount);
					if (wtCounts.length() > 0) {
						wtb = Long.parseLong(wtCounts);
					}
				} catch (NumberFormatException e) {
					tipMsg = getResources().getString(
							R.string.prepay_amount_error_tip2);
				}
				if (tipMsg == null) {
					if (wta == 0) {
						tipMsg = getResources().getString(
								R.string.prepay_amount_error_tip3);
					} else if (wta > 1000000) {
						tipMsg = getResources().getString(
								R.string.prepay_amount_error_tip4);
					} else if (wtb > 100) {
						tipMsg = getResources().getString(
								R.string.prepay_amount_error_tip5);
					}

				}

			}

		}

		if (tipMsg != null) {
			DialogHelper.showMessage(getContext(), tipMsg);
			return;
		}
		addPrepay();
	}
	
	/**
	 * Asks for quote control data for the typed code. Example: code 123456 with market "17" gives
	 * ctrl 2102 = 123456, 2016 = 1 and 2167 = 11, since 17 becomes hex 11. The reply comes back
	 * through handleCtrlDataReply.
	 */
	private void requestHq(){
		String value =  autoStockCode.getText().toString();
		
		String FINANCING_HQ_REQ = FINANCING_HQ_REQ1 + value + FINANCING_HQ_REQ2;
		
		String marketString = toHexString(stockInfo.mMarket);
		if(marketString.length()>0){
			FINANCING_HQ_REQ += (FINANCING_HQ_REQ3+marketString);
		}
		MiddlewareProxy.request(FRAME_ID, defaultPageId,
				getInstanceId(), FINANCING_HQ_REQ, true, false);
	}

	/**
	 * Records the chosen stock in the search history and requeries the log adapter so the list
	 * shows it; a null stock does nothing.
	 */
	private void saveCodeToSeachLog(EQBasicStockInfo stockInfo) {
		if (stockInfo == null) {
			return;
		} else {
			MiddlewareProxy.recordSearchLog(stockInfo);
			controller.getSearchLogListAdapter()
					.runQueryOnBackgroundThread();
		}
	}

	/**
	 * Both buttons show the current step as text, e.g. "0.01", from String.valueOf of priceUnit.
	 */
	private void setJiaoyiUnitAdapterTheme() {

		tvPriceSub.setBackgroundResource(R.drawable.jiaoyi_minus_bg_adapter);
		tvPriceSub.setText(String.valueOf(priceUnit));
		tvPriceSub.setTextSize(10);
		tvPriceSub.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		tvPriceAdd.setBackgroundResource(R.drawable.jiaoyi_plus_bg_adapter);
		tvPriceAdd.setText(String.valueOf(priceUnit));
		tvPriceAdd.setTextSize(10);
		tvPriceAdd.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	}

	/**
	 * Passes the price type chosen in handleCtrlDataReply on to the price keyboard.
	 */
	private void setShijiaSelection(String shijiaStr) {
		priceKeyboard.setPriceType(shijiaStr);
	}

	private void showRefView() {
		if (rlContentLayout.getVisibility() == GONE) {
			rlContentLayout.setVisibility(VISIBLE);
			shrinkAET();
			rlWtType.setVisibility(VISIBLE);
			btnAdd.setVisibility(VISIBLE);
			llStockSearch.setVisibility(GONE);
		}
	}

	/**
	 * Success dialog. Dismissing it, by the OK button or otherwise, clears every field, stops the
	 * five-level view's live data and runs a back action, so the page is left after each
	 * successful add.
	 */
	private void showTipDialog() {
		final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
				"提示", "添加预埋单成功", "确定");

		dialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {
				autoStockCode.setText("");
				stockName.setText("");
				stockPrice.setText("");
				rlZDLayout.setVisibility(INVISIBLE);
				stockAmount.setText("");
				etWtCounts.setText("");
				stockWDMMView.setIsNeedSetData(false);
				stockWDMMView.requestStopRealTimeData();
				if(arg0!=null){
					arg0.dismiss();
				}
				EQBackAction backAction = new EQBackAction(1);
				MiddlewareProxy.executorAction(backAction);
			}
		});
		dialog.show();
	}

	/**
	 * Builds a fresh dropdown of entry types each time. Its width is the row width plus the left
	 * margin on both sides, and the negative offsets shift it left and up by those margins so it
	 * lines up with the row. Being focusable and outside-touchable, a tap outside closes it; the
	 * dismiss listener then drops the spinner view.
	 */
	private void showWtTypePopWindow() {
		hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater
				.from(getContext()).inflate(
						R.layout.component_weituo_login_yyb_list, null);
		hexinSpinnerExpandView.setAdapter(getContext(), wtTypeNames, 0,
				new HexinSpinnerExpandView.SpinnerItemListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int i, long l, int dbpType) {
						changeWtType(i);
						
						popupWindow.dismiss();
					}
				});
		// 以下拉方式显示popwindow
		popupWindow = new PopupWindow(rlWtType);

		float marginLeft = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_left);
		float marginTop = getResources().getDimension(
				R.dimen.weituo_login_popwindow_margin_top);
		popupWindow.setWidth(rlWtType.getWidth() + (int) (2 * marginLeft));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(rlWtType, -(int) marginLeft,
				-(int) marginTop);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hexinSpinnerExpandView.clearData();
				hexinSpinnerExpandView = null;
			}
		});

	}

	/**
	 * Form-mode layout: shows the five-level view and stock name and gives the code box the wider
	 * right margin. stretchAET is the search-mode counterpart with the narrow margin.
	 */
	private void shrinkAET() {
		stockWDMMView.setVisibility(VISIBLE);
		stockName.setVisibility(VISIBLE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl
				.getLayoutParams();
		lp.rightMargin = dipWidth_10;
		rl.setLayoutParams(lp);
	}

	private void stretchAET() {
		stockWDMMView.setVisibility(GONE);
		stockName.setVisibility(GONE);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl
				.getLayoutParams();
		lp.rightMargin = dipWidth_4;
		rl.setLayoutParams(lp);
	}

	/**
	 * Converts a decimal market string to hex, e.g. "17" to "11"; null, empty or non-numeric input
	 * gives "", which makes requestHq leave out the market control.
	 */
	private String toHexString(String s) {
		if(!TextUtils.isEmpty(s)){
			try {
				return Integer.toHexString(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	/**
	 * Fills the form from the quote reply. Control 2102's content goes through
	 * MarketUtils.isKcbCode, and when that returns true the price type sent to the keyboard is 21
	 * in place of the reply's 2167 value; the type is set only when 2167 is present. A price that
	 * does not parse is shown as empty and leaves the step unchanged; a valid one also resets the
	 * step.
	 */
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
		String supportPriceControl = stuffCtrlStruct
				.getCtrlContent(2102);
		boolean isSupport10jie5tui = false;
		if (supportPriceControl != null) {
			isSupport10jie5tui = MarketUtils.isKcbCode(supportPriceControl);
		}
		String priceType = stuffCtrlStruct.getCtrlContent(2167);
		if (priceType != null) {
			setShijiaSelection((isSupport10jie5tui ? String.valueOf(21): priceType));
		}

		String stockNameStr = stuffCtrlStruct.getCtrlContent(2103);

		stockName.setText(stockNameStr);
		String price = stuffCtrlStruct.getCtrlContent(2127);
		if (price != null) {
			try {
				Double.parseDouble(price);

				changePriceUnit(price);
			} catch (NumberFormatException e) {
				price = "";
			}
			stockPrice.setText(price);
		}
		
		// Limit-up price; its presence makes the limit row visible, and a non-numeric value is
		// shown as empty. The limit-down value below is handled the same way but does not change
		// visibility.
		String zhangting = stuffCtrlStruct.getCtrlContent(36616);
		if (zhangting != null) {
			try {
				Double.parseDouble(zhangting);
			} catch (NumberFormatException e) {
				zhangting = "";
			}
			rlZDLayout.setVisibility(VISIBLE);
			tvZhangtingPrice.setText(zhangting);
		}

		String dieting = stuffCtrlStruct.getCtrlContent(36617);
		if (dieting != null) {
			try {
				Double.parseDouble(dieting);
			} catch (NumberFormatException e) {
				dieting = "";
			}
			tvDietingPrice.setText(dieting);
		}
	}

	@Override
	public void initRequest() {
		defaultPageId = 20525;
	}

	/**
	 * Called when the user taps a price in the five-level view; null, empty and "--" are ignored.
	 * The cursor moves to the end, and the keyboard's price type is reset with an empty string.
	 */
	@Override
	public void notifySelectPrice(String priceStr) {
		if (priceStr != null && !"".equals(priceStr) && !"--".equals(priceStr)) {
			stockPrice.setText(priceStr);
			stockPrice.setSelection(priceStr.length());
			priceKeyboard.setPriceType("");
		}
	}

	/**
	 * Hides both keyboards and pauses the search controller while the page is in the background;
	 * onForeground resumes it.
	 */
	@Override
	public void onBackground() {
		super.onBackground();
		mSoftKeyboard.hideKeyboard();
		priceKeyboard.hideSoftKeyboard();
		controller.pause();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.rl_wt_type) {
			mSoftKeyboard.hideKeyboard();
			priceKeyboard.hideSoftKeyboard();
			showWtTypePopWindow();
		} else if (id == R.id.btn_add) {
			// Clicks on add are turned off for the synchronous validate-and-save call and turned
			// back on afterwards.
			btnAdd.setClickable(false);
			mSoftKeyboard.hideKeyboard();
			priceKeyboard.hideSoftKeyboard();
			prepareData();
			btnAdd.setClickable(true);
		} else if (id == R.id.tv_price_add) {
			// Steps the price up by priceUnit and reformats it, e.g. "10.5" with step 0.1 gives
			// "10.6". Text that is not a number is left unchanged.
			String priceText = stockPrice.getText().toString();
			if (priceText.length() > 0) {
				double price;
				try {
					price = Double.parseDouble(priceText);
					price += priceUnit;

					stockPrice.setText(df.format(price));
				} catch (NumberFormatException e) {
				}
			}
		} else if (id == R.id.tv_price_sub) {
			String priceText = stockPrice.getText().toString();
			if (priceText.length() > 0) {
				double price;
				try {
					price = Double.parseDouble(priceText);
					price -= priceUnit;
					// Stepping down stops at 0.
					if (price < 0) {
						price = 0;
					}
					stockPrice.setText(df.format(price));
				} catch (NumberFormatException e) {
				}
			}
		} else if (id == R.id.tv_show_sj_type) {
			// Hands the tap on the price-type label to the price field and focuses it.
			stockPrice.performClick();
			stockPrice.requestFocus();
		}

	}

	/**
	 * Binds every widget before initSoftKeybord and initStockSearch, which use them, and creates
	 * datas just before loadPrepay fills it. The type selection starts at position 0.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		setFocusable(true);
		requestFocus();
		DisplayMetrics localDisplayMetrics = getResources()
				.getDisplayMetrics();
		// Four scaled pixels plus one, then truncated, e.g. scaledDensity 3.0 gives 13.
		dipWidth_4 = (int) (4.0F * localDisplayMetrics.scaledDensity + 1.0F);

		dipWidth_10 = getResources().getDimensionPixelSize(
				R.dimen.weituo_transaction_input_margin_right);

		wtTypeNames = getResources()
				.getStringArray(R.array.prepay_types_name);
		wtTypeIndex = getResources()
				.getStringArray(R.array.prepay_types_id);

		rlWtType = ((RelativeLayout) findViewById(R.id.rl_wt_type));
		rlWtType.setOnClickListener(this);
		tvWtType = (TextView) findViewById(R.id.tv_wt_types);
		tvWtType.setText(wtTypeNames[0]);
		wtType = 0;

		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockWDMMView.addStockWDMMSelectChangeListner(this);

		autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
		autoStockCode.setOnItemClickListener(this);
		stockName = (TextView) findViewById(R.id.stockname);
		stockPrice = (EditText) findViewById(R.id.stockprice);

		stockPrice.setOnKeyListener(this);
		tvSjType = (TextView) findViewById(R.id.tv_show_sj_type);
		tvSjType.setOnClickListener(this);
		tvPriceAdd = (TextView) findViewById(R.id.tv_price_add);
		tvPriceAdd.setOnClickListener(this);
		tvPriceSub = (TextView) findViewById(R.id.tv_price_sub);
		tvPriceSub.setOnClickListener(this);

		tvZhangtingPrice = (TextView) findViewById(R.id.zhangtingprice);
		tvDietingPrice = (TextView) findViewById(R.id.dietingprice);
		rlZDLayout = (RelativeLayout) findViewById(R.id.zhangdie_layout);
		
		stockAmount = (EditText) findViewById(R.id.stockamount);
		etWtCounts = (EditText) findViewById(R.id.et_wt_counts);
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		
		initSoftKeybord();
		initStockSearch();
		df = new DecimalFormat("#0.###");
		priceUnit = 0.01;
		stockInfo = new EQBasicStockInfo();
		handle = new DbpHandle();
		datas = new ArrayList<Prepay>();
		loadPrepay();
	}

	/**
	 * Each return to the page restores form mode, reapplies the theme and resumes the controller.
	 */
	@Override
	public void onForeground() {
		showRefView();
		initTheme();
		controller.resume();
	}

	/**
	 * Handles picks from both the search-log list and the autocomplete dropdown; only the dropdown
	 * path writes the stock to the stock database. Either way the stock is logged, the five-level
	 * view is pointed at it and asked for data, and the control request is queued on the handler,
	 * which clears the old fields before sending it.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (adapterView == listView) {
			if (controller.getSearchLogListAdapter() == null) {
				return;
			}
			StockListItem item = controller.getSearchLogListAdapter().getItem(
					position);
			String code = item.stockCode;
			stockInfo = EQBasicStockInfo.converter(item);
			autoStockCode.setText(code);

		} else {
			StockListItem item = controller.getStockListAdapter().getItem(
					position);
			String code = item.stockCode;
			autoStockCode.setText(code);
			stockInfo = EQBasicStockInfo.converter(item);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
		saveCodeToSeachLog(stockInfo);
		stockWDMMView.setStockInfo(stockInfo);
		stockWDMMView.setIsNeedSetData(true);
		stockWDMMView.request();
		handle.sendEmptyMessage(HANDLE_CTRL_REQUEST);
		showRefView();
	}

	/**
	 * Registered on the price field: Back closes a visible price keyboard and consumes the key;
	 * otherwise the key passes on.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (priceKeyboard.getVisibility() == View.VISIBLE) {
				priceKeyboard.hideSoftKeyboard();
				return true;
			}
		}
		return false;
	}

	/**
	 * Releases the keyboard, the five-level view and the controller; both view fields are null
	 * afterwards.
	 */
	@Override
	public void onRemove() {
		super.onRemove();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
		stockWDMMView.onRemove();
		stockWDMMView = null;
		controller.destroy();
	}

	/**
	 * Runs the control request queued by onItemClick on the looper of the thread that created it
	 * in onFinishInflate: clears focus and old data, hides the keyboard, then calls requestHq.
	 */
	public class DbpHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == HANDLE_CTRL_REQUEST){
				clearFocus();
				clearData();
				mSoftKeyboard.hideKeyboard();
				requestHq();
			}
		}
	}
}
