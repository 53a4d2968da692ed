/*
 * A RelativeLayout page where a logged-in user picks a security code, a contract term, a booking
 * mode, a start date and a volume, then sends an appointment request through MiddlewareProxy and
 * confirms it in a dialog. Server replies arrive in receive() as StuffCtrlStruct or
 * StuffTextStruct and are posted to MyUIHandler. That handler fills the result labels, shows a
 * message dialog or builds the confirm dialog. Most code selections (typing, the search log list,
 * autocomplete, the soft keyboard action, the option dialogs) go through handleCode, which points
 * the StockWDMMView at the code and posts a handler message that clears the fields and sends a
 * query built from xCode, bookMode and contractLimiteValue. init() must run from onFinishInflate
 * before anything else, because it binds every view and creates the handler. onForeground must run
 * before onBackground, because it creates the soft keyboard.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseLogStockAdapter;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.Calendar;
import java.util.regex.Pattern;

import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StringUtils4;

public class RzrqZrtYyjrAppointSecurities extends RelativeLayout implements
		Component, DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener, ComponentPage,
		ComponentContainer {
	/**
	 * Message codes posted to MyUIHandler. Each value selects one branch of handleMessage, so the
	 * values must stay distinct.
	 */
	public static final int HANDLER_LOGIN_FIRST = 5;
	public static final int HANDLER_CTRL_UPDATE = 1;
	public static final int HANDLER_TEXT_UPDATE = 2;
	public static final int HANDLER_SET_EDIT_CODE = 3;
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
	public static final int HANDLER_EDIT_ERRO = 4;

	public static final int HANDLER_AUTO_SEARCH = 8;

	/**
	 * getRequestStock fills the five %s slots, in order, with the code, bookMode,
	 * contractLimiteValue, the volume text and mStartTimeStr. For example "123456", 1, 14, "200"
	 * and an eight-digit yyyyMMdd date give five key=value pairs separated by newlines, after the
	 * reqctrl line.
	 */
	public static final String REQUEST_STOCK_CODE_CONFIRM = "reqctrl=2026\nctrlcount=5\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=36762\nctrlvalue_1=%s\nctrlid_2=36763\nctrlvalue_2=%s\nctrlid_3=36615\nctrlvalue_3=%s\nctrlid_4=36633\nctrlvalue_4=%s";

	/**
	 * getRequestEdit fills this query with xCode, bookMode and contractLimiteValue. It shares its
	 * first three control ids with the confirm request but has no reqctrl line.
	 */
	public static final String REQUEST_STOCK_CODE = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=36762\nctrlvalue_1=%s\nctrlid_2=36763\nctrlvalue_2=%s";

	/**
	 * Used in createDialog as both the confirm button label and the type text.
	 */
	public static final String BUY_CONFIRM_TYPE = "买入";

	public static final int DIALOGID_0 = 0;

	public static final String TAG = "RzrqZrtYyjrAppointSecurities";

	/**
	 * Matches only positive integers without a leading zero. "100" matches, while "0", "0100", ""
	 * and "1.5" do not, so checkBuyVolumn returns 0 for those.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");

	public Button contractLimitBtn, bookModeBtn, applyButton, cancelButton, confirmButton;

	/**
	 * The labels are parallel to conteactLimitValues: index i of one array belongs to index i of
	 * the other. ButtonOnClick and parseRuntimeParam both rely on the two arrays having the same
	 * length and order.
	 */
	public static final String[] conteactLimits = {"7天期", "14天期", "28天期", "182天期"};


	public static final int[] conteactLimitValues = {7, 14, 28, 182};


	/**
	 * The labels are parallel to bookModeValues, read by the same index in ButtonOnClick.
	 */
	public static final String[] bookModes = {"T+1"};

	public static final int[] bookModeValues = {1};

	/**
	 * setCtrlStruct fills these from the control contents of StuffCtrlStruct replies. clear()
	 * resets every one of them except availableBzjTv.
	 */
	public TextView stockName, canBookAmountTv, contractInterestTv, availableBzjTv;

	public DecimalFormat doubleFormat = new DecimalFormat("#0.00");

	public MyUIHandler handler;

	public ListView listView;

	/**
	 * Code input. Its TextWatcher keeps xCode up to date and can start an automatic search.
	 */
	public AutoCompleteTextView autoStockCode;

	public StockAdapterController controller;

	/**
	 * Set by notifySelectStock and replayed in request(). It is reset to null after the user
	 * confirms an appointment.
	 */
	public EQBasicStockInfo stockInfo = null;

	public RelativeLayout stockWDMMLayout;

	public StockWDMMView stockWDMMView;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public EditText stockVolume;

	/**
	 * Set in onBackground and cleared in onForeground. While it is true, receive() drops control
	 * replies but still handles text replies.
	 */
	public boolean isInBackground = false;

	public DatePickerDialog.OnDateSetListener mStartDateSetListener;

	public Dialog confirmDialog;

	public ImageView startImage;

	public EditText startDateEt;

	public ButtonOnClick contractLimitOnClick, bookLimitOnClick;

	/**
	 * Text of autoStockCode just before the latest edit, captured in beforeTextChanged.
	 */
	public String textViewRecentText;

	/**
	 * Last non-empty text of autoStockCode. getRequestEdit sends it, and ButtonOnClick runs the
	 * search again when it has exactly 6 characters.
	 */
	public String xCode;

	public String content = "";

	/**
	 * Armed whenever the code is shorter than 6 characters, so the automatic search fires once
	 * when the text grows to exactly 6. For example, typing "12345" sets it and "123456" clears it
	 * and searches. Text that reaches 6 characters without first dropping below 6 does not search.
	 */
	public boolean enlager = false;

	/**
	 * Indexes of the options preselected in the single-choice dialogs. ButtonOnClick updates them.
	 */
	public int conteactLimitsIndex = 1, bookModesIndex = 0;

	/**
	 * Pixel right margins for the code field, computed from the scaled density in init().
	 */
	public int dipWidth_4, dipWidth_10;

	/**
	 * 14 matches the second entry of conteactLimitValues and 1 the first entry of bookModeValues,
	 * matching the stored indexes, so the picker first highlights "14天期", the term that is sent.
	 */
	public int contractLimiteValue = 14, bookMode = 1;

	public Animation hiddenAnimation;

	/**
	 * Frame id sent with the request issued in request().
	 */
	public static int FRAMEID = 2604;

	/**
	 * The "yyyy-MM-dd" form shows the date in startDateEt. mStartTimeStr holds the "yyyyMMdd"
	 * form, which the confirm request sends.
	 */
	public String displayStartDate = null;

	public boolean isInit = false;

	/**
	 * showDatePickerDialog parses this back by fixed substring positions, so it must stay either
	 * eight digits or empty.
	 */
	public String mStartTimeStr = "";

	/**
	 * The two-argument and three-argument constructors run init(context, attrs). The view wiring
	 * happens later, in onFinishInflate.
	 */
	public RzrqZrtYyjrAppointSecurities(Context context, AttributeSet attrs,
                                        int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public RzrqZrtYyjrAppointSecurities(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RzrqZrtYyjrAppointSecurities(Context context){
		super(context);
	}

	/**
	 * The right button of the title bar executes an EQGotoFrameAction for frame 3131.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct TitleStruct = new TitleStruct();
		View view = TitleBarViewBuilder.buildButton(getContext(), "可预约标的券");
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EQGotoFrameAction action = new EQGotoFrameAction(0, 3131);
				MiddlewareProxy.executorAction(action);
			}
		});
		TitleStruct.setRightView(view);
		return TitleStruct;
	}

	/**
	 * Obtains the Transaction styled attributes and recycles them right away, without reading any
	 * value.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Transaction);
		a.recycle();
	}

	/**
	 * The name label goes back to its placeholder text, while availableBzjTv keeps its value. The
	 * automatic search passes false so that the code being typed survives. clearFocus() then takes
	 * focus away from the edits.
	 */
	public void clear(boolean clearCode) {
		stockName.setText("证券名称");
		if (clearCode) {
			autoStockCode.setText(null);
		}
		stockVolume.setText(null);
		canBookAmountTv.setText(null);
		contractInterestTv.setText(null);
		clearFocus();
	}

	private void clearWDMMView() {
		stockWDMMView.clearData();
	}

	/**
	 * The error code decides what the OK button does. Code 1 only clears focus. Code 2, used for
	 * volume errors, also focuses the volume field so the user can correct it. Code 0, used for
	 * code errors, just dismisses the dialog.
	 */
	private void createErroDialog(final ErrorInfo info) {
		if (info == null) {
			return;
		}
		final int editId = info.getErrorCode(info);
		String message = info.getErrorMessage(info);
		DialogFactory.createSingleButtonDialog(getContext(),
				getResources().getString(R.string.system_info), message,
				getResources().getString(R.string.label_ok_key),
				new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View view, Dialog dlg) {
						switch (editId) {
							case 1:
								clearFocus();
								break;
							case 2:
								clearFocus();
								stockVolume.requestFocus();
								break;
							default:
								break;
						}
						if (dlg != null) {
							dlg.dismiss();
						}
					}
				}).show();
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * Acts only when the StockWDMMView layout is GONE, that is, in the stretched search state. It
	 * returns true in that case, so the back key can report that it handled the event.
	 */
	private boolean setCtrlVisibility(boolean changeForce) {
		boolean result = false;
		if (this.stockWDMMLayout.getVisibility() == View.GONE) {
			shrinkAET();
			hiddenListView(changeForce);
			result = true;
		}
		return result;
	}

	/**
	 * Brings back the form rows that displayListView made INVISIBLE, then slides the search log
	 * panel out. The panel only becomes GONE when the animation ends, so it stays visible while
	 * the animation runs. changeForce then moves focus to the volume field.
	 */
	private void hiddenListView(final boolean changeForce) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.content_buy_stock);
		if (rl.getVisibility() == View.INVISIBLE) {
			rl.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.stock_list))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.contract_limit_layout))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.appoint_mode_layout))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.start_date_layout))
					.setVisibility(View.VISIBLE);
		}
		final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
		if (llayout.getVisibility() == View.VISIBLE) {
			// hiddenAnimation is shared, so each call replaces the listener, and only the latest
			// changeForce value applies.
			hiddenAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							llayout.setVisibility(View.GONE);
							if (changeForce)
								stockVolume.requestFocus();
						}
					});
			llayout.startAnimation(hiddenAnimation);
		}
	}

	/**
	 * Leaves search mode. The StockWDMMView layout and the name label come back, and the code
	 * field's right margin returns to dipWidth_10.
	 */
	private void shrinkAET() {
		stockWDMMLayout.setVisibility(View.VISIBLE);
		stockName.setVisibility(VISIBLE);
		RelativeLayout cv = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cv
                .getLayoutParams();
		lp.rightMargin = dipWidth_10;
		cv.setLayoutParams(lp);
	}

	/**
	 * Enters search mode. The StockWDMMView layout and the name label are hidden, and the right
	 * margin shrinks to dipWidth_4, which widens the code field.
	 */
	private void stretchAET() {
		stockWDMMLayout.setVisibility(View.GONE);
		stockName.setVisibility(GONE);
		RelativeLayout cv = (RelativeLayout) findViewById(R.id.content_stock);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cv
				.getLayoutParams();
		lp.rightMargin = dipWidth_4;
		cv.setLayoutParams(lp);
	}

	/**
	 * The form rows become INVISIBLE rather than GONE, so the layout keeps their space.
	 * hiddenListView looks for exactly this INVISIBLE state before it restores them.
	 */
	@SuppressLint("NewApi")
	private void displayListView() {
		((RelativeLayout) findViewById(R.id.content_buy_stock))
				.setVisibility(INVISIBLE);
		((RelativeLayout) findViewById(R.id.stock_list))
				.setVisibility(INVISIBLE);
		((RelativeLayout) findViewById(R.id.contract_limit_layout))
				.setVisibility(INVISIBLE);
		((RelativeLayout) findViewById(R.id.appoint_mode_layout))
				.setVisibility(INVISIBLE);
		((RelativeLayout) findViewById(R.id.start_date_layout))
				.setVisibility(INVISIBLE);
		notifyByCodeFocus();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * isInit makes a repeated onFinishInflate a no-op. The handler is created before the listeners
	 * are attached, because the TextWatcher and other callbacks post to it.
	 */
	private void init() {
		if (isInit) {
			return;
		}
		isInit = true;
		float density = getContext().getResources().getDisplayMetrics().scaledDensity;
		// Adding 1.0f before truncating gives one pixel more than the floor. At a density of 3.0
		// this is 13 and 31, and at 2.75 it is 12 and 28.
		dipWidth_4 = (int) (4 * density + 1.0f);
		dipWidth_10 = (int) (10 * density + 1.0f);
		handler = new MyUIHandler();
		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale1);
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		stockWDMMLayout = (RelativeLayout) findViewById(R.id.five_buy_sale);
		autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);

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
				// Keeps the previous text before each change.
				textViewRecentText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text changes neither xCode nor enlager, so clearing the field leaves the
				// last code in xCode.
				String code = autoStockCode.getText() == null ? ""
						: autoStockCode.getText().toString();
				if (null != code && code.length() > 0) {
					xCode = code;
					if(xCode.length()<6)
					{enlager = true;}
					else if(xCode.length()==6&&enlager)
					{enlager = false;
						handleCode(xCode, HANDLER_AUTO_SEARCH);}
				}
			}
		});
		// The controller observes autoStockCode, so its stock list adapter supplies the dropdown
		// suggestions. It uses this view to hide the soft keyboard.
		controller = new StockAdapterController.StockAdapterControllerBuilder()
				.setContext(getContext())
				.setStockBuilder(
						new ControllerAdapterBuilder.StockBuilder().setObservedTextView(autoStockCode)
								.setOnHideSoftKeyboardListener(this))
				.setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
				.setPositionBuilder(new ControllerAdapterBuilder.PositionBuilder()).build();
		autoStockCode.setAdapter(controller.getStockListAdapter());

		stockName = (TextView) findViewById(R.id.stockname);
		contractLimitBtn = (Button) findViewById(R.id.button_contract_limit);
		contractLimitBtn.setOnClickListener(this);
		bookModeBtn = (Button) findViewById(R.id.button_appoint_mode);
		bookModeBtn.setOnClickListener(this);
		startImage = (ImageView) findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);
		startDateEt = (EditText) findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);
		// Both date fields start at today's date. Calendar.MONTH is zero-based, and the parse
		// methods add one.
		Calendar mStartCalendar = Calendar.getInstance();
		int year = mStartCalendar.get(Calendar.YEAR);
		int month = mStartCalendar.get(Calendar.MONTH);
		int day = mStartCalendar.get(Calendar.DAY_OF_MONTH);
		mStartTimeStr = parseDateToString(year, month, day);
		displayStartDate = parseToDisplayDateString(year, month, day);
		startDateEt.setText(displayStartDate);
		// A date picked in the dialog updates both the stored form and the displayed form.
		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
				startDateEt.setText(displayStartDate);
			}
		};

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnTouchListener(this);
		// The query runs before setAdapter and the count check, so the panel is hidden from the
		// start when the search log is empty.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		listView.setAdapter(controller.getSearchLogListAdapter());

		if (controller.getSearchLogListAdapter().getCount() <= 0) {
			findViewById(R.id.stock_search).setVisibility(View.GONE);
		}

		hiddenAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);
		canBookAmountTv = (TextView) findViewById(R.id.can_book_amount_content);
		availableBzjTv = (TextView) findViewById(R.id.available_bzj_content);
		contractInterestTv = (TextView) findViewById(R.id.contract_interest_content);
		stockVolume = (EditText) findViewById(R.id.stockvolume);
		stockVolume.setOnClickListener(this);
		applyButton = (Button) findViewById(R.id.btn_apply);
		applyButton.setOnClickListener(this);
		// The dialogs get their preselected index from conteactLimitsIndex and bookModesIndex, not
		// from this constructor argument.
		contractLimitOnClick = new ButtonOnClick(0, ButtonOnClick.CONTRACT_LIMIT_ID);
		bookLimitOnClick = new ButtonOnClick(0, ButtonOnClick.BOOK_MODE_ID);
	}

	/**
	 * Builds the yyyyMMdd form from a zero-based month. For example, month 0 and day 5 give
	 * "yyyy0105".
	 */
	private String parseDateToString(int year, int month, int day) {
		String monthString = pad(month + 1);
		String dayString = pad(day);
		return "" + year + monthString + dayString;
	}

	/**
	 * Same as parseDateToString, with dashes between the parts. Month 0 and day 5 give
	 * "yyyy-01-05".
	 */
	private String parseToDisplayDateString(int year, int month, int day) {
		String monthString = pad(month + 1);
		String dayString = pad(day);
		return "" + year + "-" + monthString + "-" + dayString;
	}

	/**
	 * Values below 10 get a leading zero: 7 becomes "07" and 12 stays "12".
	 */
	public static String pad(int value) {
		if (value < 10)
			return "0" + String.valueOf(value);
		else
			return String.valueOf(value);
	}

	/**
	 * Both kinds of reply go through the handler, so the view updates run on the thread that
	 * created it in init().
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffCtrlStruct) {
			if (isInBackground) {
				return;
			}
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
			Message msg = Message.obtain();
			msg.what = HANDLER_CTRL_UPDATE;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
		} else if (data instanceof StuffTextStruct) {
			Message msg = Message.obtain();
			msg.what = HANDLER_TEXT_UPDATE;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Without a login, this page jumps to the login frame and shows a toast. Otherwise it replays
	 * the selected stockInfo into the StockWDMMView and the code field. The trailing request with
	 * an empty body is sent in both cases.
	 */
	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			if(stockInfo!=null){
				stockWDMMView.setStockInfo(stockInfo);
				stockWDMMView.request();
				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = stockInfo.mStockCode;
				handler.sendMessage(msg);
			}
		}
		MiddlewareProxy.request(FRAMEID, 20111, getInstanceId(), "");
	}

	/**
	 * Restores the form without moving focus, builds the soft keyboard if it is missing and
	 * resumes the controller.
	 */
	@Override
	public void onForeground() {
		isInBackground = false;
		hiddenListView(false);
		clearFocus();
		initSoftKeyBoard();
		controller.resume();
	}

	/**
	 * Records the stock, then requeries the log adapter so that the list shows the new entry.
	 */
	private void saveCodeToSeachLog(EQBasicStockInfo mStockInfo) {
		if (mStockInfo == null)
			return;
		// 存入db
		MiddlewareProxy.recordSearchLog(mStockInfo);
		// 搜索记录追加和更新
		BaseLogStockAdapter logBaseStockAdapter = controller
				.getSearchLogListAdapter();
		logBaseStockAdapter.runQueryOnBackgroundThread();
	}

	/**
	 * One handler serves both lists. Clicks on listView come from the search log. Any other click
	 * comes from the autocomplete dropdown, which also updates the stock database. Both then post
	 * HANDLER_SET_EDIT_CODE_FROM_LIST.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, final long id) {
		if (parent == listView) {
			if (controller.getSearchLogListAdapter() == null) {
				return;
			}
			StockListItem item = controller.getSearchLogListAdapter().getItem(
					position);
			String code = item.stockCode;
			saveCodeToSeachLog(EQBasicStockInfo.converter(item));
			handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
		} else {
			if (controller.getStockListAdapter() == null) {
				return;
			}
			StockListItem item = controller.getStockListAdapter().getItem(
					position);
			String code = item.stockCode;
			EQBasicStockInfo info = EQBasicStockInfo.converter(item);
			saveCodeToSeachLog(info);
			MiddlewareProxy.updateStockInfoToDb(info);
			handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
		}
	}

	/**
	 * Returns false when no keyboard exists, which is the case before the first onForeground and
	 * after onRemove.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		if (mSoftKeyboard != null) {
			return mSoftKeyboard.hideKeyboard();
		}
		return false;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * Relies on mSoftKeyboard created by initSoftKeyBoard in onForeground. The form is restored
	 * without moving focus.
	 */
	@Override
	public void onBackground() {
		mSoftKeyboard.hideKeyboard();
		isInBackground = true;
		setCtrlVisibility(false);
		controller.pause();
	}

	/**
	 * Releases the keyboard and nulls it, so the next onForeground builds a new one.
	 */
	@Override
	public void onRemove() {
		mSoftKeyboard.release();
		mSoftKeyboard = null;
		controller.resume();
	}

	/**
	 * Accepts only String values of type 6 shaped like "T0&code&term" or "T1&code&term". For
	 * example, "T1&123456&28" sets bookMode 1 and term 28, shows "28天期" on the button and posts
	 * the code. A term that cannot be parsed keeps the previous value. A term missing from
	 * conteactLimitValues leaves the button text unchanged. An unknown prefix changes nothing, but
	 * the code is still posted.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}

		int type = param.getValueType();
		if (6 != type) {
			return;
		}
		Object value = param.getValue();
		if (value instanceof String) {
			String tempStr = (String) value;
			String[] arrayStr = tempStr.split("&");
			if (arrayStr == null || arrayStr.length != 3) {
				return;
			}
			if ("T0".equals(arrayStr[0])) {
				try {
					contractLimiteValue = Integer.parseInt(arrayStr[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				bookMode = 0;
			} else if ("T1".equals(arrayStr[0])) {
				try {
					contractLimiteValue = Integer.parseInt(arrayStr[2]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				bookMode = 1;
			}
			for (int i = 0, len = conteactLimitValues.length; i < len; i++) {
				if (contractLimiteValue == conteactLimitValues[i]) {
					contractLimitBtn.setText(conteactLimits[i]);
					break;
				}
			}
			handleCode(arrayStr[1], HANDLER_SET_EDIT_CODE);
		}
	}

	/**
	 * One listener serves every clickable view, and each branch is told apart by view id or by
	 * identity with the dialog buttons. errorInfo and msg are only posted in the error branches.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		ErrorInfo errorInfo = new ErrorInfo();
		Message msg = Message.obtain();
		// Apply checks that a code is present, stores it as the buy code, then validates and sends
		// the request. The volume field is cleared whether or not validation passed.
		if (id == R.id.btn_apply) {
			hideSoftKeyboard();
			String code = autoStockCode.getText().toString();
			if (code == null || "".equals(code)) {
				errorInfo.setErrorCode(errorInfo, 0);
				errorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.stock_input_first));
				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = errorInfo;
				handler.sendMessage(msg);
				return;
			}
			AppContext.getInstance().getRuntimeDataManager()
					.setBuyStockCode(code);
			requestBuyStock();
			stockVolume.setText(null);
		} else if (v == confirmButton) {
			applyButton.setClickable(true);
			MiddlewareProxy.request(3121, 20702, getInstanceId(),
					"reqctrl=2027");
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
			// Cancel re-enables apply, which getRequestStock disabled.
			applyButton.setClickable(true);
			// A code shorter than six characters posts an ErrorInfo so the handler shows the
			// error dialog.
			if(autoStockCode.getText().toString().length()<6){
				msg.what = HANDLER_EDIT_ERRO;
				errorInfo.setErrorCode(errorInfo, 0);
				errorInfo.setErrorMessage(errorInfo, getResources().getString(R.string.stock_not_exist));
				msg.obj = errorInfo;
				handler.sendMessage(msg);
			}
			else{
			// A complete code is queried again through the handler, which refills the labels.
			msg.what = HANDLER_SET_EDIT_CODE;
			msg.obj = autoStockCode.getText().toString();
			handler.sendMessage(msg);}
		} else if (id == R.id.button_contract_limit || id == R.id.button_appoint_mode) {
			showSingleChoiceDialog(id);
		} else if (id == R.id.start_date_iv || id == R.id.start_date_et) {
			showDatePickerDialog();
		}
	}

	/**
	 * The picker opens on the stored date when there is one, and otherwise on today. The
	 * substrings assume yyyyMMdd. The month is shifted back to zero-based for DatePickerDialog.
	 */
	private void showDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		int year, month, day;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		if (mStartTimeStr != null && !"".equals(mStartTimeStr)) {
			year = Integer.parseInt(mStartTimeStr.substring(0, 4));
			month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
			day = Integer.parseInt(mStartTimeStr.substring(6, 8));
		}
		DatePickerDialog dialog = new DatePickerDialog(getContext(), mStartDateSetListener, year, month, day);
		dialog.show();
	}

	/**
	 * 
	 * 处理动态库返回的控制信息StuffCtrlStruct
	 */
	private void setCtrlStruct(StuffCtrlStruct struct) {
		if (struct == null) {
			return;
		}
		// Each control content may hold several lines. When it does, the second line is shown, and
		// otherwise the whole text is. For example, "label\nvalue" shows "value".
		String availableBzj = struct.getCtrlContent(36650);
		if (availableBzj != null) {
			String lines[] = availableBzj.split("\n");
			availableBzj = (lines.length > 1 ? lines[1] : availableBzj);
			if (availableBzjTv != null) {
				availableBzjTv.setText(availableBzj);
			}
		}
		String nameText = struct.getCtrlContent(2103);
		if (nameText != null) {
			String nameLines[] = nameText.split("\n");
			nameText = (nameLines.length > 1 ? nameLines[1] : nameText);
			if (canBookAmountTv != null) {
				stockName.setText(nameText);
			}
		}
		String cbNum = struct.getCtrlContent(36768);
		if (cbNum != null) {
			String[] splitNum = cbNum.split("\n");
			cbNum = splitNum.length > 1 ? splitNum[1] : cbNum;
			if (canBookAmountTv != null) {
				canBookAmountTv.setText(cbNum);
			}
		}
		String contractProfile = struct.getCtrlContent(36769);
		if (contractProfile != null) {
			String[] splitNum = contractProfile.split("\n");
			contractProfile = splitNum.length > 1 ? splitNum[1] : contractProfile;
			if (contractInterestTv != null) {
				contractInterestTv.setText(contractProfile);
			}
		}
		// After the labels are filled, focus moves to the volume field so the user can enter an
		// amount.
		stockVolume.requestFocus();
	}

	/**
	 * 
	 * 处理文本信息
	 */
	private void handleTextStruct(StuffTextStruct struct) {
		content = struct.getContent();
		int id = struct.getId();
		if(id!=3067){showMsgDialog(DIALOGID_0, content);}
		else {
			createDialog(struct);
		}
	}

	/**
	 * Stops the real-time data of the StockWDMMView before showing the dialog. dialogId does not
	 * affect the dialog.
	 */
	public void showMsgDialog(int dialogId, String content) {
		stockWDMMView.requestStopRealTimeData();
		DialogFactory
				.createMessageDialog(getContext(),
						getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
						content,
						"确定").show();
	}

	/**
	 * Builds the confirm dialog only for id 3067. cancelButton and confirmButton are stored in
	 * fields so that onClick can recognise them by identity.
	 */
	private void createDialog(StuffTextStruct struct) {
		if (struct == null) {
			return;
		}

		int id = struct.getId();
		String content = struct.getContent();
		if (content == null) {
			Logger2.log(TAG, "createDialog: content is null");
			return;
		}
		int uid;
		if (id == 3067) {
			confirmDialog = new Dialog(getContext(),
					R.style.WeituoConfirmDialog);
			confirmDialog.setContentView(R.layout.component_weituo_confirm_new);
			uid = R.id.dialog_button_cancle;
			cancelButton = (Button) confirmDialog.findViewById(uid);
			if (cancelButton != null) {
				cancelButton.setOnClickListener(this);
			}
			uid = R.id.dialog_button_ok;
			confirmButton = (Button) confirmDialog.findViewById(uid);
			confirmButton.setText(BUY_CONFIRM_TYPE);
			confirmButton
					.setBackgroundResource(R.drawable.jiaoyi_btn_buy_bg);
			confirmButton.setOnClickListener(this);
			uid = R.id.weituo_confirm_type;
			TextView typeView = (TextView) confirmDialog.findViewById(uid);
			if (typeView != null) {
				typeView.setText(BUY_CONFIRM_TYPE);
			}
			uid = R.id.weituo_confirm_text;
			TextView descriptionView = (TextView) confirmDialog.findViewById(uid);
			if (descriptionView != null) {
				descriptionView.setText(content);
			}
			// getRequestStock disabled apply, and any dismissal of this dialog, including back or
			// an outside tap, makes it clickable again.
			confirmDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (applyButton != null) {
								applyButton.setClickable(true);
							}
						}
					});
			confirmDialog.show();
		}
	}

	/**
	 * Dragging the search log list hides the keyboard. Returning false lets the list keep
	 * scrolling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = event.getAction();
		if (v == listView) {
			if (MotionEvent.ACTION_MOVE == id) {
				hideSoftKeyboard();
			}
		}
		return false;
	}

	/**
	 * Posts the login toast, then executes a jump to frame 2602 with setRuningInUIThread(false).
	 */
	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	/**
	 * The three code-setting messages differ. HANDLER_SET_EDIT_CODE clears everything and writes
	 * the code. HANDLER_AUTO_SEARCH keeps the typed code and does not rewrite it.
	 * HANDLER_SET_EDIT_CODE_FROM_LIST first restores the form and then moves focus to the volume
	 * field.
	 */
	public class MyUIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_TEXT_UPDATE:
					handleTextStruct((StuffTextStruct) msg.obj);
					break;
				case HANDLER_CTRL_UPDATE:
					setCtrlStruct((StuffCtrlStruct) msg.obj);
					break;
				case HANDLER_SET_EDIT_CODE:
					clear(true);
					// If enlager is still armed, writing a 6-character code here also makes the
					// TextWatcher start an automatic search.
					if(autoStockCode != null){autoStockCode.setText((String) msg.obj);
					}
					requestEditStockCode((String) msg.obj);
					break;
				case HANDLER_AUTO_SEARCH:
					setCtrlVisibility(false);
					clear(false);
					requestEditStockCode((String) msg.obj);
					break;
				case HANDLER_SET_EDIT_CODE_FROM_LIST:
					setCtrlVisibility(true);
					clear(true);
					clearFocus();
					if (autoStockCode != null) {
						autoStockCode.setText((String) msg.obj);
					}
					clearFocus();
					requestEditStockCode((String) msg.obj);
					break;
				case HANDLER_EDIT_ERRO:
					createErroDialog((ErrorInfo) msg.obj);
					break;
				case HANDLER_LOGIN_FIRST:
					ToastUtil.makeText(getContext(), getContext().getResources()
							.getString(R.string.login_first), 4000, 1).show();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends the query built by getRequestEdit on the 3121/20702 channel, the same channel the
	 * confirm request uses.
	 */
	private void requestByEdit() {
		String request = getRequestEdit();
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(3121, 20702, getInstanceId(), request);
	}

	/**
	 * Returns without sending when the view is not bound or the code is null.
	 */
	private void requestEditStockCode(String code) {
		if (autoStockCode == null || code == null) {
			return;
		}
		requestByEdit();
	}

	/**
	 * The getters and setters act on the instance passed as the argument, not on this. Every
	 * caller passes the same object it calls them on.
	 */
	public class ErrorInfo {
		public int errorCode;
		public String errorMessage;

		public int getErrorCode(ErrorInfo info) {
			return info.errorCode;
		}

		public String getErrorMessage(ErrorInfo info) {
			return info.errorMessage;
		}

		public int setErrorCode(ErrorInfo info, int errorCode) {
			info.errorCode = errorCode;
			return info.errorCode;
		}

		public String setErrorMessage(ErrorInfo info, String errorMessage) {
			info.errorMessage = errorMessage;
			return info.errorMessage;
		}
	}

	/**
	 * Registers this page with InstanceRegistry on each call. When QueueFullException is thrown,
	 * -1 is returned and passed on to the request.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private void requestBuyStock() {
		String request = getRequestStock();
		if (request == null) {
			return;
		}
		MiddlewareProxy.request(3121, 20702, getInstanceId(), request);
	}

	/**
	 * Validation errors post HANDLER_EDIT_ERRO and return null, so nothing is sent. A code error
	 * uses error code 0. A volume error uses code 2, which later focuses the volume field.
	 */
	private String getRequestStock() {
		String oCode = autoStockCode.getText().toString();
		String volume = stockVolume.getText().toString();
		ErrorInfo errorInfo = new ErrorInfo();
		Message msg = Message.obtain();
		msg.what = HANDLER_EDIT_ERRO;
		if (!isStockcodeRight(oCode)) {
			errorInfo.setErrorCode(errorInfo, 0);
			errorInfo.setErrorMessage(errorInfo, getResources().getString(
					R.string.stock_not_exist));
			msg.obj = errorInfo;
			handler.sendMessage(msg);
			return null;
		}
		if (!isVolumnRight(volume)) {
			errorInfo.setErrorCode(errorInfo, 2);
			// For example, "250" gives 2, a volume over one million gives 1 even when it is a
			// multiple of 100, and "abc" gives 0.
			if (checkBuyVolumn(volume) == 1) {
				errorInfo.setErrorMessage(errorInfo, getResources().getString(
						R.string.transaction_volume_notice));
			} else if (checkBuyVolumn(volume) == 2) {
				errorInfo.setErrorMessage(errorInfo, getResources().getString(
						R.string.buy_volume_notice1));
			} else if (checkBuyVolumn(volume) == 0) {
				errorInfo.setErrorMessage(errorInfo, getResources().getString(
						R.string.buy_volume_notice));
			}
			msg.obj = errorInfo;
			handler.sendMessage(msg);
			return null;
		}
		String request = String.format(REQUEST_STOCK_CODE_CONFIRM, oCode, bookMode, contractLimiteValue,
				volume, mStartTimeStr);
		// Apply stays disabled until the confirm dialog is dismissed or one of its buttons is
		// pressed.
		applyButton.setClickable(false);
		return request;
	}

	/**
	 * Built from xCode, the last text the TextWatcher saw.
	 */
	private String getRequestEdit() {
		String code = xCode;
		String request = String.format(REQUEST_STOCK_CODE, code, bookMode, contractLimiteValue);
		return request;
	}

	/**
	 * Returns 0 when the text is not a positive integer, 1 when it is over 1000000, 2 when it is
	 * not a multiple of 100 and 3 when it is valid. A long digit string such as "99999999999"
	 * passes the pattern but overflows parseInt, so the exception is caught and 0 is returned.
	 */
	private int checkBuyVolumn(String volumeText) {
		int isCanBuy = 0;
		if (!isDigital(volumeText)) {
			return 0;
		}
		int num = 0;
		try {
			num = Integer.parseInt(volumeText);
			if (num > 1000000) {
				return 1;
			}
			if (num % 100 != 0) {
				return 2;
			}
			isCanBuy = 3;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isCanBuy;
	}

	public boolean isDigital(String str) {
		return DIGITAL_PATTERN.matcher(str).matches();
	}

	/**
	 * Only the length is checked, so any 6-character text passes.
	 */
	private boolean isStockcodeRight(String oCode) {
		return oCode != null && oCode.length() == 6;
	}

	private boolean isVolumnRight(String volume) {
		return volume != null && checkBuyVolumn(volume) == 3;
	}

	/**
	 * An existing keyboard is reused only if it still has all its listeners. Otherwise a new one
	 * registers the code field with mode 0 and the volume field with mode 3, routes its events to
	 * the handle methods below and registers with the current page.
	 */
	private void initSoftKeyBoard() {

		if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		} else {
			return;
		}

		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
		mSoftKeyboard.registerEditState(editState);

		HexinCommonSoftKeyboard.EditState editState1 = new HexinCommonSoftKeyboard.EditState(stockVolume, 3);
		mSoftKeyboard.registerEditState(editState1);

		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

			@Override
			public void onHexinClick(View hexinEditView) {

		// A tap on the code field enters search mode, the same as gaining focus does.
		if (hexinEditView instanceof EditText) {
			if (hexinEditView == autoStockCode) {
				stretchAET();
				displayListView();
			}
		}
			}

			@Override
			public void onHexinImeAction(int actionId, View view) {
				handleOnImeActionEvent(actionId, view);
			}

			@Override
			public void onHexinFocusChange(View view, boolean hasFocus) {
				handleOnFocusChangeEvent(view, hasFocus);
			}

			@Override
			public void onHexinSpecialKey(int arg0, View arg1, int[] arg2) {

			}

			@Override
			public boolean onHexinKey(View view, int keycode, KeyEvent event) {
				return handleOnKeyEvent(view, keycode, event);
			}
		};
		mSoftKeyboard.setHexinListener(listener);

		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}

	/**
	 * 
	 * handle Editor Action 点击事件
	 * 
	 * @param actionId
	 *            事件Id
	 */
	public void handleOnImeActionEvent(int actionId, View view) {
		if (autoStockCode == null) {
			return;
		}
		if (autoStockCode.getImeActionId() == 7) {
			BaseStockAdapter adapter = controller.getStockListAdapter();
			if (adapter.getCount() > 0) {
				try {
					StockListItem item = (StockListItem) adapter.getItem(0);
					String code = item.stockCode;
					EQBasicStockInfo mStockInfo = EQBasicStockInfo.converter(item);
					saveCodeToSeachLog(mStockInfo);
					MiddlewareProxy.updateStockInfoToDb(mStockInfo);
					handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception e) {
				}
			} else {
				String code = autoStockCode.getText().toString();
				if (StringUtils4.isValid(code)) {
					handleCode(code, HANDLER_AUTO_SEARCH);
				}
			}
		}
	}

	/**
	 * 
	 * handle 键盘事件
	 * 
	 * @param keyCode
	 *            键盘事件Id
	 * @param event
	 *            事件
	 */
	public boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		boolean dealed = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSoftKeyboard != null) {
				dealed = mSoftKeyboard.hideKeyboard();
				if (mSoftKeyboard.getCurrentEditView() == autoStockCode) {
					dealed = setCtrlVisibility(false);
				}
			}

		}
		return dealed;
	}

	/**
	 * handle edit 焦点事件
	 */
	public void handleOnFocusChangeEvent(View view, boolean hasFocus) {
		if (hasFocus) {
			if (view == autoStockCode) {
				Editable editable = autoStockCode.getText();
				if (editable != null) {
					String text = editable.toString();
					if (text != null) {
						Selection.setSelection(editable, text.length());
					}
				}
				stretchAET();
				displayListView();
			}  else if (view.getId() == R.id.start_date_et) {
				showDatePickerDialog();
			}
		}
	}

	@Override
	public void notifySelectPrice(String price) {
		if ( price != null
				&& !"".equals(price)&&"--".equals(price)) {

		}
	}

	/**
	 * Called from the WeiTuoChicangStockList selection. The stock is kept so that request() can
	 * replay it, and its code is posted like any other code.
	 */
	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
		this.stockInfo = stockInfo;
		stockWDMMView.setStockInfo(this.stockInfo);
		stockWDMMView.request();
		clearFocus();
		Message msg = Message.obtain();
		msg.what = HANDLER_SET_EDIT_CODE;
		msg.obj = stockInfo.mStockCode;
		handler.sendMessage(msg);
	}

	/**
	 * Shows the search log panel only when the requery finds entries. An empty result does not
	 * hide it.
	 */
	private void notifyByCodeFocus() {
		BaseLogStockAdapter adapter = controller.getSearchLogListAdapter();
		adapter.runQueryOnBackgroundThread();
		if (adapter.getCount() > 0) {
			findViewById(R.id.stock_search).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog is posted to run after the current click is handled. The current index is
	 * preselected.
	 */
	public void showSingleChoiceDialog(int id) {
		if (id == R.id.button_contract_limit) {
			post(new Runnable() {
				@Override
				public void run() {
					DialogFactory.createSingleChoiceDialog(getContext(), null, conteactLimits, null,
							conteactLimitsIndex, contractLimitOnClick).show();
				}
			});
		} else if (id == R.id.button_appoint_mode) {
			post(new Runnable() {
				@Override
				public void run() {
					DialogFactory.createSingleChoiceDialog(getContext(), null, bookModes, null,
							bookModesIndex, bookLimitOnClick).show();
				}
			});
		}
	}

	/**
	 * whichButton is the chosen list index. DialogInterface button constants are negative, so they
	 * are ignored.
	 */
	public class ButtonOnClick implements DialogInterface.OnClickListener {
		public static final int CONTRACT_LIMIT_ID = 1, BOOK_MODE_ID = 2;
		public int index;
		public int type;
		public ButtonOnClick(int index, int type) {
			this.index = index;
			this.type = type;
		}
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			if (whichButton >= 0) {
				// The index updates the value and the label together. For example, index 2 gives
				// term 28 and "28天期". A complete code is then queried again with the new option.
				index = whichButton;
				switch (type) {
					case CONTRACT_LIMIT_ID:
						conteactLimitsIndex = index;
						contractLimiteValue = conteactLimitValues[conteactLimitsIndex];
						contractLimitBtn.setText(conteactLimits[conteactLimitsIndex]);
						break;
					case BOOK_MODE_ID:
						bookModesIndex = index;
						bookMode = bookModeValues[bookModesIndex];
						bookModeBtn.setText(bookModes[bookModesIndex]);
						break;
					default:
						break;
				}
				if (xCode != null && xCode.length() == 6) {
					handleCode(xCode, HANDLER_AUTO_SEARCH);
				}
			}
		}
	}

	/**
	 * Returns false, so the menu item is not consumed.
	 */
	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
	}

	@Override
	public void onActivity() {
	}

	/**
	 * The StockWDMMView is pointed at the code with no name and refreshed even when the code is
	 * null. Only a non-null code posts msgId to the handler.
	 */
	private void handleCode(String code, int msgId){
		hideSoftKeyboard();
		EQBasicStockInfo info = new EQBasicStockInfo(null, code);
		stockWDMMView.setStockInfo(info);
		stockWDMMView.request();
		if (code != null) {
			Message msg = Message.obtain();
			msg.what = msgId;
			msg.obj = code;
			handler.sendMessage(msg);
		}
	}

}
