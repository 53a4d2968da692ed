/*
 * A table screen for margin-trading queries that runs in one of four modes: financing targets,
 * securities-lending targets, fund flow, or the day's industry flow. The mode comes from an XML
 * attribute or from a runtime frame id, and it sets PAGE_ID and the flags that pick which request
 * text is built. Requests are newline-separated key=value strings sent through
 * MiddlewareProxy.request with FRAME_ID and PAGE_ID. A search box with a custom soft keyboard, a
 * history list and stock suggestions turns a chosen code into messages for MyHandler. MyHandler
 * then switches layouts and sends the code query on the handler's thread.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppContext;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.DateUtil;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * 融资融券 融资|融券标的查询
 */
public class RzrqFinancingMark extends WeiTuoColumnDragableTable implements View.OnTouchListener, View.OnClickListener {
	/**
	 * 网络请求帧ID
	 */
	public static final int FRAME_ID = 2604;

	/**
	 * 渲染控件ID
	 */
	public static final int CTRL_ID = 4445;

	/**
	 * 融资标的查询页面ID
	 */
	public static final int RZDBQUERY_PAGEID = 1990;

	/**
	 * 融券标的查询页面ID
	 */
	public static final int RQDBQUERY_PAGEID = 1970;
	
	/**
	 * Industry-flow paging request: the caller appends the start row after the first part and the
	 * row count after the second, e.g. start 0 and 20 rows.
	 */
	public static final String QUERY_HYLS_REQUESTT_1 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=";
	public static final String QUERY_HYLS_REQUESTT_2 = "\nctrlid_1=36695\nctrlvalue_1=";

	/**
	 * Fund-flow request: the begin date goes after the first part and the end date after the
	 * second; when both are today, both values are left empty.
	 */
	public static final String QUERY_ZJLS_REQUESTT_1 = "reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
	public static final String QUERY_ZJLS_REQUESTT_2 = "\nctrlid_1=36634\nctrlvalue_1=";

	/**
	 * Target-list request in five control slots; callers append each value right after its prefix,
	 * so ctrlvalue_0 carries a code, slots 1 and 2 carry start and row count, and slots 3 and 4
	 * carry begin and end dates.
	 */
	public static final String RZ_CODEREQUEST_1 = "reqctrl=5100\nctrlcount=5\nctrlid_0=2102\nctrlvalue_0=";
	public static final String RZ_CODEREQUEST_2 = "\nctrlid_1=36694\nctrlvalue_1=";
	public static final String RZ_CODEREQUEST_3 = "\nctrlid_2=36695\nctrlvalue_2=";
	public static final String RZ_CODEREQUEST_4 = "\nctrlid_3=36633\nctrlvalue_3=";
	public static final String RZ_CODEREQUEST_5 = "\nctrlid_4=36634\nctrlvalue_4=";

	/**
	 * Message codes handled by MyHandler.
	 */
	public final static int UPDATE_VIEW = 1;
	public final static int HANDLER_AUTO_SEARCH = 2;
	public final static int HANDLER_SET_EDIT_CODE_FROM_LIST = 3;
	public final static int HANDLER_CODE_REQUEST = 4;

	/**
	 * Sent with every request. It is replaced by initAttributeSet or parseRuntimeParam, e.g. 2017
	 * for fund flow.
	 */
	public int PAGE_ID = RZDBQUERY_PAGEID;

	public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
	public int[] defaultMlds;

	public WTTimeSetView timeSetView;   //查询时间选择控件

	public Button queryBtn;			 //查询按钮
	public LinearLayout btnSearch;      //搜索按钮
	public AutoCompleteTextView et;     //搜索输入框
	public ListView historyListView;  //搜索记录

	public boolean hasSearch = false; //是否有查询过代码
	/**
	 * Makes sendRefreshRequest send its initial request only once until setHasReqFirst(false) is
	 * called.
	 */
	public boolean hasReqFirst = false;
	public MyHandler myHandler;
	/**
	 * Arms the six-character auto search: it is set when the text is shorter than six or when a
	 * list pick is written back, and cleared after one auto search.
	 */
	public boolean enlager = false;
	public boolean isFinancingMarkPage; //是否是融资或者融券标的查询界面

	public boolean isQueryzjls = false;//是否是资金流水
	public boolean isQueryhyls = false;//是否是当日行业流水

	public String textViewRecentText; //搜索输入框输入的内容
	public StockAdapterController controller;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	
	public String content;
	
	public RelativeLayout normalLayout;  //搜索上面的布局
	public LinearLayout searchLayout;  //搜索代码的局部布局
	public Animation hiddenAnimation; //消失动画
	public LinearLayout focusView;  //获取焦点的全局布局。 防止搜索框一直有焦点
	public RelativeLayout bdqView;
	public LinearLayout zjlsView;
	
	public ItemClickListener itemClickListener;
	
	public static interface ItemClickListener{
		void onItemClick(EQBasicStockInfo info);
	}
	
	
	
	public void setItemClickListener(ItemClickListener listener){
		this.itemClickListener = listener;
	}
	
	public RzrqFinancingMark(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributeSet(context, attrs);
	}

	public RzrqFinancingMark(Context context) {
		super(context);
	}
	
	/**
	 * Reads the first WTQUERY attribute: 2899 selects the securities-lending page and 2670 the
	 * financing page. Any other value, including the -1 default, leaves PAGE_ID and
	 * isFinancingMarkPage unchanged.
	 */
	private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
		int index=array.getInteger(0,-1);
		array.recycle();

		if (index == 2899) {
			isFinancingMarkPage=false;
			PAGE_ID = RQDBQUERY_PAGEID;
		} else if (index == 2670) {
			isFinancingMarkPage=true;
			PAGE_ID = RZDBQUERY_PAGEID;
		}
	}

	@Override
	public void onFinishInflate() {
		// modeCtrlId is set before init; onItemClick later compares model.getCtrlId() with CTRL_ID
		// to recognise target-list rows.
		super.onFinishInflate();
		modeCtrlId = CTRL_ID;
		init();
	}

	public void init() {
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		searchLayout = (LinearLayout) findViewById(R.id.search_code_layout);
		focusView = (LinearLayout) findViewById(R.id.focus_view);
		bdqView = (RelativeLayout) findViewById(R.id.bdq_view);
		zjlsView = (LinearLayout) findViewById(R.id.zjls_view);
		
		historyListView = (ListView) this.findViewById(R.id.history_listView);
		// Provides both the stock suggestion adapter for the input box and the search-history
		// adapter; the history is queried in the background before it is attached to the list.
		controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(
				getContext()).setStockBuilder(
				new ControllerAdapterBuilder.StockBuilder().setObservedTextView(et)).setLogBuilder(
				new ControllerAdapterBuilder.LogBuilder()).build();
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		historyListView.setAdapter(controller.getSearchLogListAdapter());
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);
		btnSearch = (LinearLayout) this.findViewById(R.id.btn_Search);
		btnSearch.setOnClickListener(this);
		et = (AutoCompleteTextView) this.findViewById(R.id.auto_query);
		et.setOnClickListener(this);
		et.setOnItemClickListener(this);
		et.setAdapter(controller.getStockListAdapter());
		// Tracks the input text. Clearing it after a search restores the full list, and reaching
		// six characters while armed runs a code search.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				textViewRecentText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (et.getText() != null) {
					String textViewText = et.getText().toString();
					if (textViewText.length() < 6) {
						enlager = true;
					}
					// hasSearch is set by afterModelDataUpdate only when the box held text during
					// the last data update, so this branch resets the list only once per search.
					if (hasSearch && textViewText.length() == 0
							&& enlager) {
						hasSearch = false;
						reductionListPosition();
						setCtrlVisibility(true);
						// ctrlvalue_0 stays empty, and start 0 with 20 rows asks for the first
						// page of the unfiltered list.
						StringBuffer buffer = new StringBuffer(RZ_CODEREQUEST_1).append(RZ_CODEREQUEST_2).append(0).append(RZ_CODEREQUEST_3).append(20);
						// When the query-all resource is false on either target page, the table is
						// just emptied instead of re-requested.
						if(!getContext().getResources().getBoolean(R.bool.rzrq_rzbd_and_rqqy_query_all) && 
								(PAGE_ID == RZDBQUERY_PAGEID || PAGE_ID == RQDBQUERY_PAGEID)){
							if (simpleListAdapter != null) {
								simpleListAdapter.clearData();
							}
							
						}else{
							MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buffer.toString());
							// Waits 500 ms before hiding the keyboard.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mSoftKeyboard.hideKeyboard();
								}
							}, 500);
						}
						
					} else if (textViewText.length() == 6 && enlager) {
						enlager = false;
						handleCode(textViewText, HANDLER_AUTO_SEARCH);
					}
					// Keeps the cursor at the end and narrows the suggestion adapter to the
					// current text.
					et.setSelection(s.length());
					controller.getStockListAdapter().setConstraint(
							textViewText);
				}

			}
		});

		timeSetView = (WTTimeSetView) findViewById(R.id.date2_select);
		queryBtn = (Button) findViewById(R.id.btn_cx);
		queryBtn.setOnClickListener(this);
		timeSetView
				.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
					@Override
					public boolean dateCheck(String beginDate, String endDate) {
						// Dates are fixed-width digit strings, so string order matches date order.
						if (beginDate.compareTo(endDate) > 0) {
							showAlert(getResources().getString(R.string.date_error));
							return false;
						}
						if (Integer.parseInt(beginDate) > Integer
								.parseInt(DateUtil.getCurrentDate())
								|| Integer.parseInt(endDate) > Integer
										.parseInt(DateUtil.getCurrentDate())) {
							showMsgDialog(0, "日期选择不能大于当前日期");
							return false;
						}
						if(isLimitDays){
							try {
								// Whole-day difference from the millisecond gap; e.g. 31 days
								// apart gives d = 31, which fails against a 30-day limit, while
								// exactly 30 passes.
								long a = sdf.parse(endDate).getTime() -sdf.parse(beginDate).getTime() ; 
								long d = a/(1000*60*60*24);
								if(d > (long)limitDays){
									showMsgDialog(0, "查询日期不得超过"+limitDays+"天");
									return false;
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						return true;
					}

					@Override
					public void onDateChangeRefresh(String beginDate,
							String endDate) {
						StringBuffer buffer = new StringBuffer(
								QUERY_ZJLS_REQUESTT_1);
						// Only today-to-today sends both date values empty; any other range sends
						// begin and end.
						if (Integer.parseInt(DateUtil.getCurrentDate()) == Integer
								.parseInt(beginDate)
								&& Integer.parseInt(DateUtil.getCurrentDate()) == Integer
										.parseInt(endDate)) {
							buffer
									.append(QUERY_ZJLS_REQUESTT_2);
						} else {
							buffer.append(beginDate).append(
									QUERY_ZJLS_REQUESTT_2).append(
									endDate);
						}
						MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
								buffer.toString());
					}

				});

		myHandler = new MyHandler();
		// Runs after the current message-queue turn, so hiddenAnimation and mSoftKeyboard are null
		// until it runs.
		this.post(new Runnable() {
			@Override
			public void run() {
				hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
				initSoftKeyBoard();
			}
		});
		
		int isLimit = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"history_query_is_limit",
				0);
		// The function value 10000 turns on the day-range check used by dateCheck and the query
		// button; if the resource cannot be parsed, the limit falls back to 30 days.
		if (isLimit == 10000) {//是否限制
			isLimitDays = true;
			try{
				limitDays =Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));//默认查询的天数
			}catch (Exception e) {
				limitDays = 30;
			}
			sdf = new SimpleDateFormat("yyyyMMdd");
		}

		parameDefaultStyle();
		
	}
	public boolean isLimitDays;
	public int limitDays;
	public SimpleDateFormat sdf;
	

	//处理默认显示项
	private void parameDefaultStyle(){
		Message msg = Message.obtain();
		msg.what = UPDATE_VIEW;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Binds the input box to the custom keyboard and routes its key, IME and focus events to the
	 * handle* methods. Clicking the box itself hides the keyboard.
	 */
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(et,
				0);
		mSoftKeyboard.registerEditState(editState);
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

			@Override
			public void onHexinSpecialKey(int specialKeyId, View editView,
					int[] cursor) {

			}

			@Override
			public boolean onHexinKey(View editView, int keyCode, KeyEvent event) {
				return handleOnKeyEvent(editView, keyCode, event);
			}

			@Override
			public void onHexinImeAction(int actionId, View editView) {
				handleOnImeActionEvent(actionId, editView);
			}

			@Override
			public void onHexinFocusChange(View editView, boolean focused) {
				handleOnFocusChangeEvent(editView, focused);
			}

			@Override
			public void onHexinClick(View editView) {
				if (editView instanceof EditText) {
					if (editView == et) {
						mSoftKeyboard.hideKeyboard();
					}
				}
			}

		};
		mSoftKeyboard.setHexinListener(listener);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}
	
	/**
	 * Applies theme colours and backgrounds to the page, query button, input box and tip bar.
	 */
	@Override
	public void initTheme() {
		super.initTheme();
		this.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		int color = ThemeManager.getColor(getContext(),R.color.text_dark_color);
		int color2 = ThemeManager.getColor(getContext(),R.color.text_light_color);
		queryBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_btn_buy_bg));
		et.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
		et.setTextColor(color);
		et.setHintTextColor(color2);
		
		TextView tip = (TextView)findViewById(R.id.tip);
		tip.setTextColor(color);
		tip.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_fenlei_title_bar_bg));
		
	}
	
	@Override
	public void request() {
		sendRefreshRequest();
	}

	@Override
	public void savePageState() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Rows of the result table are handled here; the else branch handles the history list and
		// the suggestion dropdown.
		if (parent == listview) {
			if(isQueryzjls||isQueryhyls){
				return ; //资金流水或当日行业流水点击无事件
			}
			if (model != null) {
				mSoftKeyboard.hideKeyboard();
				int scrollPos = model.scrollPos;
				// Ignores taps outside the loaded window [scrollPos, scrollPos + rows). A hit is
				// then shifted to a model-relative row, e.g. position 25 with scrollPos 20 reads
				// row 5.
				if (position < scrollPos || position >= scrollPos + model.rows) {
					return;
				} else if (model.getCtrlId() == CTRL_ID) {// 处理标的列表点击事件
					scrollPos = model.getScrollPos();
					if (scrollPos > 0) {
						position = position - scrollPos;
					}
					String code = model.getValueById(position, 2102);// 当前点击行2102的值为证券代码
					String name = model.getValueById(position, 2103);// 当前点击行2103的值为证券名称
					String marketName = MiddlewareProxy.getMarketNameFromList(
							model, position);
					EQBasicStockInfo info =null;
					// With an empty code, info stays null and the jump is still made with a null
					// stock.
					if(code!=null && !"".equals(code)){
						info = new EQBasicStockInfo(name,code);
						info.mMarketName = marketName;
					}
					EQAction action = null;
					RuntimeParam param = null;
					// The resource chooses between a navigation action to page 2843 or 2844 and a
					// direct frame jump. On the lending page without that resource, a registered
					// itemClickListener takes the row instead of any jump.
					if (getResources().getBoolean(R.bool.is_rzrq_bdcx_jump_new_page)) {
						if(isFinancingMarkPage){
							action = new EQGotoPageNaviAction(1, 8666, 
								 2843);
						}else{
							action = new EQGotoPageNaviAction(1, 8666, 
								 2844);
						}
						param = new EQGotoParam(0, info);
						param.putExtraKeyValue("rzrq_multiple_index", 1);
					}else{
						if(isFinancingMarkPage){
							action = new EQGotoFrameAction(1, 2649);
						}else{
							if(itemClickListener!=null){
								itemClickListener.onItemClick(info);
								return;
							}
							action = new EQGotoFrameAction(1, 2650);
						}
						param = new EQGotoParam(0, info);
					}
					action.setParam(param);
					MiddlewareProxy.executorAction(action);
				}
			}
		} else {
			// History and suggestion picks both save the stock to the search log and write the
			// code back into the box. Only suggestion picks also update the stock database.
			String code = null;
			EQBasicStockInfo basicInfo = null;
			if(parent == historyListView) {
				if (controller.getSearchLogListAdapter() == null)
					return;
				StockListItem item = controller.getSearchLogListAdapter()
						.getItem(position);
				code = item.code;
				basicInfo = EQBasicStockInfo.converter(item);
			} else {
				//position 0 点击和回车是同步效果。相同处理
				if (controller.getStockListAdapter() == null)
					return;
				StockListItem item = controller
						.getStockListAdapter().getItem(position);
				code = item.code;
				basicInfo = EQBasicStockInfo.converter(item);
				MiddlewareProxy.updateStockInfoToDb(basicInfo);
			}
			saveCodeToSeachLog(basicInfo);
			handleCode(code,HANDLER_SET_EDIT_CODE_FROM_LIST);
		}
	}

	@Override
	public void refreshTableItems() {
		if (model == null) {
			return;
		}
		// Fund-flow results are not paged here; they reload only through the date picker or the
		// query button.
		if (!isQueryzjls) {
			int firstVisibleItemPosition = listview.getFirstVisiblePosition();
			int lastVisibleItemPosition = listview.getLastVisiblePosition();
			int scrollPos = model.scrollPos;
			// 可见行仍在已加载范围内时不重新请求
			if (firstVisibleItemPosition >= scrollPos) {
				int rows = model.rows;
				if (lastVisibleItemPosition < scrollPos + rows || rows <= 0) {
					return;
				}
			}
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
		}
	}
	
	
	/**
	 * Builds a paging request around the visible rows with a margin. Example: visible rows 10 to
	 * 19 give start 8 and rows 37. Start is clamped to at least 0 and rows to at least 20, and
	 * with no model data it asks for 0 and 20.
	 */
	private String getRequestText() {
		StringBuilder buffer = new StringBuilder();
		int start = 0;
		int rows = 20;
		if (model != null && model.rows > 0) {
			int firstVisibleItemPosition = listview.getFirstVisiblePosition();
			int lastVisibleItemPosition = listview.getLastVisiblePosition();
			start = firstVisibleItemPosition - 2;
			rows = lastVisibleItemPosition - firstVisibleItemPosition + 28;

			if (start < 0) {
				start = 0;
			}
			if (rows < 20) {
				rows = 20;
			}
		}
		if (sendToServerMessage == null) {
			sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
		}
		
		HexinApplication hApp = (HexinApplication) getContext()
				.getApplicationContext();
		MarketListState marketListState = hApp.getMarketListState();
		int start_v = start;
		// A start stored in the application's MarketListState overrides the computed start unless
		// it is -1.
		if (marketListState != null) {
			start_v = marketListState.start;
			if (start_v == -1) {
				start_v = start;
			}
		}
		
		// Industry flow sends only paging values; target lists also send the picker's begin and
		// end times in slots 3 and 4.
		if(isQueryhyls){
			buffer.append(QUERY_HYLS_REQUESTT_1).append(start_v).append(QUERY_HYLS_REQUESTT_2).append(rows);
		}else{
			buffer.append(RZ_CODEREQUEST_1).append(RZ_CODEREQUEST_2).append(start_v)
			.append(RZ_CODEREQUEST_3).append(rows).append(RZ_CODEREQUEST_4)
			.append(timeSetView.getBeginTime()).append(RZ_CODEREQUEST_5)
			.append(timeSetView.getEndTime());
		}
	
		return buffer.toString();
	}
	
	public void setHasReqFirst(boolean b){
		this.hasReqFirst = b;
	}
	
	/**
	 * Sends the first request for the current mode. If not logged in, it goes to the login flow
	 * instead.
	 */
	public void sendRefreshRequest() {
		if (!AppContext.getInstance().getRuntimeDataManager()
				.isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			if(hasReqFirst){
				return;
			}
			StringBuffer buffer = null;
			// Fund flow resets the picker, first with setQueryTime(0); when the function value is
			// 10000 it moves the begin date back by the configured interval.
			if(isQueryzjls){
				timeSetView.setQueryTime(0);
				int index = MiddlewareProxy.getFunctionManager().getFunctionValue(
						"rzrq_query_date_type",0);
				if (index == 10000) {//是否动态修改日期
					int temp =getResources().getInteger(R.integer.rzrq_zjls_interval);//动态修改日期间隔
					timeSetView.setQueryTime(-temp,getResources().getInteger(R.integer.rzrq_zjls_interval_end));	
				}
				buffer = new StringBuffer(
						QUERY_ZJLS_REQUESTT_1);
				if (isToday(timeSetView.getBeginTime())&&isToday(timeSetView.getEndTime())) {
					buffer.append(QUERY_ZJLS_REQUESTT_2);
				} else {
					buffer.append(timeSetView.getBeginTime()).append(
							QUERY_ZJLS_REQUESTT_2).append(timeSetView.getEndTime());
				}
			}else if(isQueryhyls){
				buffer = new StringBuffer(
						QUERY_HYLS_REQUESTT_1);
				buffer.append(0).append(QUERY_HYLS_REQUESTT_2).append(20);
			} else {
				boolean isAll = getContext().getResources().getBoolean(R.bool.rzrq_rzbd_and_rqqy_query_all);
				if (PAGE_ID == RZDBQUERY_PAGEID) {
					buffer = new StringBuffer(
							RZ_CODEREQUEST_1).append(RZ_CODEREQUEST_2).append(0).append(RZ_CODEREQUEST_3).append(20);
					// When the query-all resource is false, the target pages return without
					// requesting, and hasReqFirst stays false so a later call checks again.
					if(!isAll){
						return;
					}
				} else if (PAGE_ID == RQDBQUERY_PAGEID) {
					buffer = new StringBuffer(getRequestText());
					if(!isAll){
						return;
					}
				}
			}
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buffer
					.toString());
			// Set only after a request has actually been sent.
			hasReqFirst = true;
		}
	}

	private boolean isToday(String time) {
		return time.equals(DateUtil.getCurrentDate());
	}

	/**
	 * Two-digit zero padding: 5 gives "05", 12 gives "12".
	 */
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Calendar months start at 0, so month index 8 is written as "09"; the result has the same
	 * digit layout as the picker dates it is compared with.
	 */
	private String parseDateToString(int year, int month, int day) {
		return year + pad(month + 1) + pad(day);
	}

	/**
	 * Created in init, so messages run on the looper of the thread that inflated the view.
	 */
	public class MyHandler extends Handler {
		private MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				// Fund flow swaps the target view for the fund-flow view and date picker; industry
				// flow only hides the target view; target pages keep the layout as inflated.
				if(isQueryzjls){//资金流水
					bdqView.setVisibility(View.GONE);
					zjlsView.setVisibility(View.VISIBLE);
					timeSetView.setVisibility(View.VISIBLE);
				}else if(isQueryhyls){
					bdqView.setVisibility(View.GONE);
				}
				break;

			case HANDLER_AUTO_SEARCH:
				mSoftKeyboard.hideKeyboard();
				setCtrlVisibility(true);
				// The code goes directly after the first prefix and fills ctrlvalue_0 (2102); the
				// start and row-count slots are left empty.
				StringBuffer buffer = new StringBuffer(RZ_CODEREQUEST_1)
						.append((String) msg.obj).append(RZ_CODEREQUEST_2)
						.append(RZ_CODEREQUEST_3);
				MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
						buffer.toString());
				break;
			case HANDLER_SET_EDIT_CODE_FROM_LIST:
				setCtrlVisibility(true);
				// Clearing the box first lets the watcher see an empty string; setting enlager
				// before writing the code means a six-character code triggers HANDLER_AUTO_SEARCH
				// through the watcher.
				et.setText(null);
				et.clearFocus();
				if (et != null) {
					enlager = true;
					et.setText((String) msg.obj);
				}
				break;
			case HANDLER_CODE_REQUEST:
				setCtrlVisibility(true);
				break;
			}

		}
	}
	
	/**
	 * Acts only while normalLayout is gone: it shows normalLayout and animates the search layout
	 * away. It returns true only in that case, and the local hasSearch is not the field.
	 */
	private boolean setCtrlVisibility(boolean visble) {
		boolean hasSearch = false;

		if ((this.normalLayout.getVisibility() == View.GONE)) {
			hiddenListView(visble);
			hasSearch = true;
		}

		return hasSearch;
	}
	
	/**
	 * Relies on hiddenAnimation from init's posted runnable. The search layout becomes GONE, and
	 * focusView optionally takes focus, only when the animation ends, so the box does not keep
	 * focus.
	 */
	private void hiddenListView(boolean changeFocus){
		normalLayout.setVisibility(View.VISIBLE);
		
		final LinearLayout llayout = (LinearLayout) findViewById(R.id.search_code_layout);
		if (llayout.getVisibility() == View.VISIBLE) {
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
					
					if (changeFocus) {
						focusView.requestFocus();
					}

				}
			});
			llayout.startAnimation(hiddenAnimation);

		}
	}

	/**
	 * On gaining focus the keyboard is hidden and the cursor is moved to the end of the text.
	 */
	public void handleOnFocusChangeEvent(View editView, boolean focused) {
		if (focused) {
			mSoftKeyboard.hideKeyboard();
			if (editView.getId() == R.id.auto_query) {
				Editable etext = et.getText();
				if (etext != null) {
					String strVal = etext.toString();
					if (strVal != null) {
						Selection.setSelection(etext, strVal.length());
					}

				}
			}

		}
	}

	public void handleOnImeActionEvent(int actionId, View editView) {
		if(et==null){
			return ;//防止空指针
		}
		// The box's configured IME action id is checked, not the actionId argument.
		if (et.getImeActionId() == EditorInfo.IME_ACTION_PREVIOUS) {
			int size = controller.getStockListAdapter().getCount();
			String inputStr = et.getText().toString();
			// With suggestions and non-empty text, the first suggestion is taken as if it were
			// tapped. Otherwise, text that StringUtils4 accepts as a stock code is searched
			// directly.
			if (size > 0 && inputStr != null && !"".equals(inputStr)) {
				try{
					StockListItem item = controller
					.getStockListAdapter().getItem(0);
					String code = item.code;
					EQBasicStockInfo basicInfo = EQBasicStockInfo.converter(item);
					saveCodeToSeachLog(basicInfo);
					MiddlewareProxy.updateStockInfoToDb(basicInfo);
					handleCode(code,HANDLER_SET_EDIT_CODE_FROM_LIST);
				}catch (Exception e) {
					
				}
			} else {
				String strVal = et.getText().toString();
				if (StringUtils4.isStockCode(strVal)) {
					Message msg = Message.obtain();
					msg.what = HANDLER_AUTO_SEARCH;
					msg.obj = strVal;
					myHandler.sendMessage(msg);
				}

			}

		}
	}

	/**
	 * Only key-down events are handled. For Back, the result comes from hiding the keyboard, and
	 * when the input box is the current edit view it is replaced by whether setCtrlVisibility
	 * closed the search layout.
	 */
	public boolean handleOnKeyEvent(View editView, int keyCode, KeyEvent event) {
		boolean handled = false;
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			handled = super.onKeyDown(keyCode, event);
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				handled = mSoftKeyboard.hideKeyboard();
				if (mSoftKeyboard.getCurrentEditView() == et) {
					handled = setCtrlVisibility(false);
				}
			}
		}
		return handled;
	}
	
	/**
	 * Hides the keyboard, then hands a non-null code to MyHandler with the given message code; a
	 * null code is dropped.
	 */
	private void handleCode(String code, int handleSet) {
		mSoftKeyboard.hideKeyboard();
		if (code != null) {
			Message msg = Message.obtain();
			msg.what = handleSet;
			msg.obj = code;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void afterModelDataUpdate() {
		// Records whether the box held text when data arrived, so the watcher can restore the full
		// list once the box is cleared.
		if (et.getText().toString() != null && !"".equals(et.getText().toString())) {
			hasSearch = true;
		} else {
			hasSearch = false;
		}
	}
	private void showAlert(String msg) {
		if (msg != null && !"".equals(msg)) {
			DialogHelper.showMessage(this.getContext(), msg);
		}
	}


	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct instance = new TitleStruct();
		if (isQueryzjls) {
			instance.setTitle(getContext().getResources().getString(
					R.string.rzrq_zjls_query));
			return instance;
		}else if (isQueryhyls) {
			instance.setTitle(getContext().getResources().getString(
					R.string.rzrq_sshyls_query));
			return instance;
		}else if(!isFinancingMarkPage){
			instance.setTitle(getContext().getResources().getString(
			R.string.rzrq_rqbd_query));
			return instance;
		}
		return null;
	}


	@Override
	public void onForeground() {
		super.onForeground();
		// Resumes the suggestion and history controller when the page returns to the foreground.
		controller.resume();
		if(isQueryzjls){//资金流水
			timeSetView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onBackground() {
		super.onBackground();
		mSoftKeyboard.dismissKeyboard();
	}

	@Override
	public void onRemove() {
		// The keyboard is released and nulled here, so no keyboard-using handler should run after
		// removal.
		super.onRemove();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int act = event.getAction();
		if (v == historyListView && MotionEvent.ACTION_MOVE == act) {//只有当历史代码listview移动时，需要隐藏键盘
			mSoftKeyboard.hideKeyboard();
		}

		// Returns false so the history list still scrolls after the keyboard is hidden.
		return false;
	}

	private void saveCodeToSeachLog(EQBasicStockInfo basicInfo) {
		if(basicInfo==null){
			return ;
		}
		HXStorageService.insertLog(basicInfo);
		// Re-queries the history adapter so the new entry shows in the list.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only value type 5 is read; the frame id comes from an Integer or from a menu item. Frame
		// ids 2670 to 2673 pick financing, lending, fund flow or industry flow, and UPDATE_VIEW is
		// posted only when an id was found.
		if (param != null&&param.getValueType()==5) {
			int frameid = -1;
			if(param.getValue() instanceof Integer){
				frameid = (Integer) param.getValue();
			}else if(param.getValue() instanceof MenuListViewWeituo.MenuItemData){
				MenuListViewWeituo.MenuItemData menuData = (MenuListViewWeituo.MenuItemData) param.getValue();
				frameid = menuData.frameId;
			}
			// The target view is shown before the mode is known; UPDATE_VIEW hides it again for
			// the two flow modes.
			bdqView.setVisibility(View.VISIBLE);
			if (frameid != -1) {
				if(frameid==2670){//融资标的查询
					isFinancingMarkPage = true;
					PAGE_ID = RZDBQUERY_PAGEID;
				}else if(frameid==2671) {//融券标的查询
					isFinancingMarkPage = false;
					PAGE_ID = RQDBQUERY_PAGEID;
				}else if(frameid == 2672){//融资融券 资金流水查询
					isQueryzjls = true;
					PAGE_ID=2017;
				}else if(frameid == 2673){//融资融券 当日行业流水查询
					isQueryhyls = true;
					PAGE_ID=getResources().getInteger(R.integer.rzrq_query_hyls_pageid);
				}
				Message msg = Message.obtain();
				msg.what = UPDATE_VIEW;
				myHandler.sendMessage(msg);
			}
			
		}
	}

	@Override
	public String getNoDataTipStr() {
		return this.getResources().getString(R.string.no_security_return);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cx:
			 String currentdate;
		     String begindate;
		     String enddate;
				begindate = timeSetView.getBeginTime();
				enddate = timeSetView.getEndTime();
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				currentdate = parseDateToString(year, month, day);
				if (begindate.compareTo(enddate) > 0) {
					showAlert(getResources().getString(R.string.date_error));
					return;
				}
				// The begin date is compared with a date built from Calendar, while the end date
				// is compared with DateUtil's current date.
				if (begindate.compareTo(currentdate) > 0) {
					showAlert("查询日期大于当前日期");
					return;
				}
				if (Integer.parseInt(enddate) > Integer.parseInt(DateUtil.getCurrentDate())) {
					showMsgDialog(0, "日期选择不能大于当前日期");
					return ;
				}
				if(isLimitDays){
					try {
						long a = sdf.parse(enddate).getTime() -sdf.parse(begindate).getTime() ; 
						long d = a/(1000*60*60*24);
						if(d > (long)limitDays){
							showMsgDialog(0, "查询日期不得超过"+limitDays+"天");
							return ;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				StringBuffer buffer = new StringBuffer(
				QUERY_ZJLS_REQUESTT_1);
				if (Integer.parseInt(currentdate) == Integer
						.parseInt(begindate)
						&& Integer.parseInt(currentdate) == Integer
								.parseInt(enddate)) {
					buffer
					.append(QUERY_ZJLS_REQUESTT_2);
				} else {
					buffer.append(begindate).append(
						QUERY_ZJLS_REQUESTT_2).append(
							enddate);
				}
				MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
					buffer.toString());
				break;
		case R.id.btn_Search:
			mSoftKeyboard.hideKeyboard();
			et.setText("");
			break;
		default:
			break;
		}
	
		
	}

	/**
	 * Shows a prompt with a fixed title whose OK button dismisses it; null content shows as empty
	 * text, and the index argument is not read.
	 */
	public void showMsgDialog(int index, String content) {
		String title = getResources().getString(
				com.evtanix.qrcodelib.R.string.revise_notice);
		String ok = getResources().getString(
				R.string.button_ok);
		final HexinDialog dialog = DialogFactory
				.createPromptDialog(getContext(), title, content == null ? "" : content.toString(), ok);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
}
