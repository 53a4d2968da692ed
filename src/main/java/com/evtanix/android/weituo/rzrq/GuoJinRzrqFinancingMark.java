/*
 * Shows a paged, column-draggable table filled from MiddlewareProxy requests in one of four query
 * modes, plus a stock-code search box with its own soft keyboard and two date fields. init wires
 * the views after inflation and sets the default mode. parseRuntimeParam may then switch the mode
 * by setting PAGE_ID, defaultIds, defaultMlds and table_Heads, and both post UPDATE_VIEW to
 * MyHandler so the header is rebuilt. sendRefreshRequest sends the first request once per
 * instance, refreshTableItems and dataSetChanged page further through getRequestText, and receive
 * turns each reply into a new table model for simpleListAdapter. Typed codes, history picks and
 * autocomplete picks all go through handleCode into MyHandler, which sends the code request.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinInputMethod;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;
import unnamed.StringUtils;
import unnamed.StringUtils4;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.Component2;

public class GuoJinRzrqFinancingMark extends ColumnDragableTableWeiTuo implements View.OnClickListener, Component, DataReceiver, Component2, View.OnFocusChangeListener, SoftKeyboard.OnImeActionListener, ComponentPage, View.OnKeyListener, View.OnTouchListener, ComponentContainer {
	/**
	 * Frame id passed as the first argument of every MiddlewareProxy.request made in this class.
	 */
	public static final int FRAME_ID = 2604;
	
	/**
	 * Stamped as ctrlId on every model built here; onItemClick acts on a table row only when the
	 * current model carries this id.
	 */
	public static final int CTRL_ID = 4445;
	
	//融资标的页面PageId 
	public static final int RZDBQUERY_PAGEID = 1990;
	
	//融券标的页面PageId
	public static final int RQDBQUERY_PAGEID = 1970;

	/**
	 * List layout; hidden while the search layout is open, and its GONE state is exactly what
	 * setCtrlVisibility tests to decide whether search mode must be closed.
	 */
	public RelativeLayout normalLayout;
	
	public LinearLayout searchLayout;
	
	/**
	 * Placeholder that takes focus after the search layout slides away, so the code box loses
	 * focus and its keyboard logic is not retriggered.
	 */
	public LinearLayout focusView;
	
	public ListView historyListView;
	
	/*
	 * 委托页面标题
	 */
	public TextView pageTitle;
	
	public LinearLayout btnSearch;
	
	public Button btnBack;
	
	public AutoCompleteTextView et;
	
	/**
	 * Latch for the auto search: it is armed whenever the box holds fewer than six characters and
	 * cleared when a six-character entry fires a request, so one code sends one request;
	 * HANDLER_SET_EDIT_CODE_FROM_LIST arms it before writing a picked code.
	 */
	public boolean enlager = false;
	
	// 是否已按代码搜索
	public boolean hasSearch = false;
	
	// 第一次请求委托请求
	public boolean hasReqFirst = false;
	
	//查询资金流水
	public boolean isQueryzjls = false;
	
	//查询合约流水
	public boolean isQueryhyls = false;
	
	//时间选择类型  开始时间
	public static final int DIALOG_STARTTIME = 1;
	
	// 时间选择类型  结束时间
	public static final int DIALOG_ENDTIME = 2;
	
	//开始时间
	public String mStartTimeStr = "";
	
	//结束时间
	public String mEndTimeStr = "";
	
	/**
	 * Same start date in dashed form, as shown in startDateEt.
	 */
	public String displayStartDate = null;

	public String displayEndDate = null;
	
	public ImageView startImage;
	
	public ImageView endImage;
	
	public EditText startDateEt;
	
	public EditText endDateEt;
	
	public Button queryBtn;
	
	public Animation hiddenAnimation;
	
	/*
	 * 输入框与自定义键盘的对应列表
	 */
	public ArrayList<EditKeyboardEntry> editSoftKayBoardList;
	
	/*
	 * 自定义键盘的条目
	 */
	public class EditKeyboardEntry {
		public static final int DEFAULT_KIND = 0;
		public View view;
		public SoftKeyboard keyboard;
		public int index;

		private EditKeyboardEntry() {
		}
	}
	
	/**
	 * Each full list gives the column ids read from a reply in order, and each "m" list is the
	 * same list without its second entry, because receive folds the second id into the first cell;
	 * the "m" list becomes the model's ids.
	 */
	public final int[] rzIds = {
			2103, 2102, 3725, 2108
	};
	
	public final int[] mRzIds = {
			2103, 3725, 2108
	};
	
	public final int[] rqIds = {
			2103, 2102, 2111, 2108
	};
	
	public final int[] mRqIds = {
			2103, 2111, 2108
	};
	
	public final int[] zjlsIds = {
			2141, 2142, 2109, 2110, 2112,2103, 2102, 2117
	};
	
	public final int[] mZjlsIds = {
			2141, 2109, 2110, 2112, 2103, 2102, 2117
	};
	
	public final int[] gzzq_ZjlsIds = {
			2103, 2102, 2143, 2109, 2110,2160, 2129, 2128
	};
	
	public final int[] gzzq_mZjlsIds = {
			2103, 2143, 2109, 2110, 2160, 2129, 2128
	};
	
	public final int[] hylsIds = {
			2103, 2102, 2139, 2201, 2110,2111, 3644, 3642, 4000, 4001, 4002, 4003, 2135
	};
	
	public final int[] mHylsIds = {
			2103, 2139, 2201, 2110, 2111,3644, 3642, 4000, 4001, 4002, 4003, 2135
	};
	
	/**
	 * Active read list for receive; null until a mode is chosen, and receive ignores table replies
	 * while it is null.
	 */
	public int[] defaultIds;
	
	/**
	 * Active display id list, handed to every model built by
	 * AndroidMarketOrderTableLandscapeModel.
	 */
	public int[] defaultMlds;
	
	public String[] table_Heads = null;
	
	public String textViewRecentText;
	
	public String content;
	
	/*
	 * 列的颜色显示样式，-1为默认颜色
	 */
	public int[] columnColors;
	
	public StockAdapterController controller;

	public GuoJinRzrqFinancingMark(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public GuoJinRzrqFinancingMark(Context context) {
		super(context);
	}

	/**
	 * Page id sent with every request; declared with RZDBQUERY_PAGEID, but init's
	 * parameDefaultStyle switches it to RQDBQUERY_PAGEID before any request is sent.
	 */
	public int PAGE_ID = RZDBQUERY_PAGEID;

	/**
	 * True only after parseRuntimeParam receives 2670; it enables dataSetChanged requests, picks
	 * the frame opened from a row, and makes getTitleStruct return null.
	 */
	public boolean isFinancingMarkPage;
	
	public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";

	/**
	 * Created in init before parameDefaultStyle posts to it; view updates and code requests all
	 * run through it.
	 */
	public MyHandler myHandler;
	
	// 更新视图
	public static final int UPDATE_VIEW = 1;

	// 自动请求
	public static final int HANDLER_AUTO_SEARCH = 2;

	// 重新设置编辑框内容
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 3;
	
	// 代码请求
	public static final int HANDLER_CODE_REQUEST = 4;
	
	/**
	 * Fund-flow request prefix: the start date follows, then QUERY_ZJLS_REQUESTT_2 and the end
	 * date.
	 */
	public static final String QUERY_ZJLS_REQUESTT_1 = "reqctrl=2027\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
	
	public static final String QUERY_ZJLS_REQUESTT_2 = "\nctrlid_1=36634\nctrlvalue_1=";
	
	/**
	 * Contract-flow request prefix: the start row follows, then QUERY_HYLS_REQUESTT_2 and the row
	 * count.
	 */
	public static final String QUERY_HYLS_REQUESTT_1 = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=";
	
	public static final String QUERY_HYLS_REQUESTT_2 = "\nctrlid_1=36695\nctrlvalue_1=";
	
	//代码请求
	public static final String RZ_CODEREQUEST_1 = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
	
	/**
	 * Sent alone, with no value after it, as the initial request of the default mode.
	 */
	public static final String RQ_CODEREQUEST_1 = "reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
	
    public static final String RZ_CODEREQUEST_2 = "\nctrlid_1=36694\nctrlvalue_1=";
	
	public static final String RZ_CODEREQUEST_3 = "\nctrlid_2=36695\nctrlvalue_2=";
	
	/**
	 * Registers this view again on each call and returns the new id, which goes into the request
	 * being built; a full registry yields -1.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e1) {
			e1.printStackTrace();
		}
		return instanceId;
	}
	
	@Override
	public void onForeground() {
		controller.resume();
	}

	/**
	 * Hides every custom keyboard before pausing the controller so none stays on screen over
	 * another page.
	 */
	@Override
	public void onBackground() {
		handleSoftKeyBoard(null);
		controller.pause();
	}

	@Override
	public void onRemove() {
		// Drops the model and adapter references, then unregisters and destroys the controller
		// built in init; onRemove therefore expects init to have run.
		if(model != null)
			model = null;
		if(simpleListAdapter != null)
			simpleListAdapter = null;
		InstanceRegistry.unregister(this);
		controller.destroy();
	}
	
	@Override
	public void request() {
		sendRefreshRequest();
	}
	
	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		if(isQueryzjls){
			titleStruct.setTitle("资金流水查询");
			return titleStruct;
		}else if(isQueryhyls){
			titleStruct.setTitle("实时合约流水");
			return titleStruct;
		}else if(!isFinancingMarkPage){
			titleStruct.setTitle(getContext().getResources().getString(R.string.rzrq_rqbd_query));
			return titleStruct;
		}
		return null;
	}
	
	@Override
	public void onActivity() {
	}
	
	@Override
	public int OnNotifyProcess(String processingEvent) {
		return 0;
	}
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {	
		// Only an Integer runtime value (value type 5) is handled; -1 keeps the mode set by init,
		// while any other value, even an unknown one, still posts UPDATE_VIEW with the current
		// settings.
		if (arg0 == null || arg0.getValueType() != 5) {
			return;
		}
		int mParam = (Integer)arg0.getValue();
		// bdqView is assigned in init, so this method must run after inflation; UPDATE_VIEW hides
		// it again for the two flow modes.
		bdqView.setVisibility(View.VISIBLE);
		if(mParam != -1){
			if(mParam == 2670){
				isFinancingMarkPage = true;
				table_Heads = getContext().getResources().getStringArray(R.array.rz_mark_list_title);
				PAGE_ID = RZDBQUERY_PAGEID;
				defaultIds = rzIds;
				defaultMlds = mRzIds;
			}else if(mParam == 2672){
				isQueryzjls = true;
				// When the function flag "is_gzzq" is 1, the fund-flow mode uses the alternate
				// column set and headers.
				if(MiddlewareProxy.getFunctionManager().getInt("is_gzzq", 0) == 1){
					defaultIds = gzzq_ZjlsIds;
					defaultMlds = gzzq_mZjlsIds;
					table_Heads = getContext().getResources().getStringArray(R.array.gzzq_zjls_list_title);
				}else{
					defaultIds = zjlsIds;
					defaultMlds = mZjlsIds;
					table_Heads = getContext().getResources().getStringArray(R.array.zjls_list_title);
				}
				PAGE_ID = 2017;
			}else if(mParam == 2673){
				isQueryhyls = true;
				defaultIds = hylsIds;
				defaultMlds = mHylsIds;
				PAGE_ID = 22999;
				table_Heads = getContext().getResources().getStringArray(R.array.hyls_list_title);
			}
			// Header rebuilding is posted to MyHandler rather than done here, so it runs on the
			// handler's thread after the fields above are set.
			Message msg = Message.obtain();
            msg.what = UPDATE_VIEW;
            myHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed when a custom keyboard was open, so the first press only closes the
		// keyboard.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Hides the first visible keyboard and stops there; expects initSoftKeyBoard to have built
	 * editSoftKayBoardList.
	 */
	public boolean checkForSoftKeyBoards() {
		for (int i = 0; i < editSoftKayBoardList.size(); i++) {
			EditKeyboardEntry entry = editSoftKayBoardList.get(i);
			if (entry != null) {
				HexinInputMethod keyboard = entry.keyboard;
				if (keyboard != null && keyboard.isInputViewShown()) {
					keyboard.hideWindow();
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reports whether the keyboard was visible, which handleSoftKeyBoard turns into the returned
	 * entry index.
	 */
	private boolean hideSoftKeyBoard(SoftKeyboard keyboard){
    	boolean result = false;
    	if(keyboard.isInputViewShown()){
    		keyboard.hideWindow();
    		result = true;
    	}
    	return result;
    }
	
    private void hideSoftKeyBoards(){
    	if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditKeyboardEntry entry = editSoftKayBoardList.get(i);
				if (entry != null) {
					HexinInputMethod keyboard = entry.keyboard;
					if (keyboard != null) {
						keyboard.hideWindow();
					}
				}
			}
		}
    }
    
    /**
     * Unlike hideSoftKeyBoards, also destroys each keyboard; it runs before leaving the page (back
     * button, row click).
     */
    private void closeSoftKeyBoards(){
    	if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditKeyboardEntry entry = editSoftKayBoardList.get(i);
				if (entry != null) {
					SoftKeyboard keyboard = entry.keyboard;
					if (keyboard != null) {
						keyboard.hideWindow();
						keyboard.onDestroy();
					}
				}
			}
		}
    }
    
    private void displaySoftKeyBoard(SoftKeyboard keyboard){
    	if(!keyboard.isInputViewShown()) {
			keyboard.showWindow(true,getContext());
		}
    }
	
	/*
	 * 处理键盘状态,点击某个键盘，为现实状态，其他非显示的键盘，点击自动隐藏
	 */
	@SuppressWarnings("deprecation")
	private int handleSoftKeyBoard(View view){
		int result = -1;	
		if (editSoftKayBoardList != null && editSoftKayBoardList.size() > 0) {
			for (int i = 0; i < editSoftKayBoardList.size(); i++) {
				EditKeyboardEntry entry = editSoftKayBoardList.get(i);
				if (entry != null) {
					SoftKeyboard keyboard = entry.keyboard;
					int kind = EditKeyboardEntry.DEFAULT_KIND;
					if (keyboard != null) {
						if (entry.view == view) {
							// Posted to the view's queue so the system keyboard is hidden after
							// the current click or focus event finishes.
							post(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getContext()
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							
							displaySoftKeyBoard(keyboard);
							if(Build.VERSION.SDK_INT < 14){
								if(view instanceof AutoCompleteTextView){
									((AutoCompleteTextView) view).setRawInputType(InputType.TYPE_NULL);//禁止触发系统默认键盘
								}else if(view instanceof EditText){
									((EditText) view).setRawInputType(InputType.TYPE_NULL);//禁止触发系统默认键盘
								}
							}
						} else {
							if(hideSoftKeyBoard(keyboard)){
								kind = entry.index;
								result = kind;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	/**
	 * Order matters here: myHandler must exist before initSoftKeyBoard and parameDefaultStyle, and
	 * parameDefaultStyle runs last so it posts UPDATE_VIEW after the header and list are wired.
	 */
	public void init()
	{
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		normalLayout = (RelativeLayout)findViewById(R.id.normal_layout);
		searchLayout = (LinearLayout)findViewById(R.id.search_code_layout);
		focusView = (LinearLayout)findViewById(R.id.focus_view);
		focusView.setOnFocusChangeListener(this);
		bdqView = (RelativeLayout)findViewById(R.id.bdq_view);
		zjlsView = (LinearLayout)findViewById(R.id.zjls_view);
		historyListView = (ListView)findViewById(R.id.history_listView);
		controller = new StockAdapterController.StockAdapterControllerBuilder()
			.setContext(this.getContext())
			.setStockBuilder(new ControllerAdapterBuilder.StockBuilder()
					.setObservedTextView(et)
					.setOnHideSoftKeyboardListener(this))
			.setLogBuilder(new ControllerAdapterBuilder.LogBuilder())
			.build();
		
		historyListView.setAdapter(controller.getSearchLogListAdapter());
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);
		
		model = new AndroidMarketOrderTableLandscapeModel();
		pageTitle = (TextView)findViewById(R.id.jjrg_title);
		btnBack = (Button)findViewById(R.id.btnFh);
		btnBack.setOnClickListener(this);
		btnSearch = (LinearLayout)findViewById(R.id.btn_Search);
		btnSearch.setOnClickListener(this);
		et = (AutoCompleteTextView)findViewById(R.id.auto_query);
		et.setOnClickListener(this);
		et.setOnFocusChangeListener(this);
		et.setOnItemClickListener(this);
		et.setOnKeyListener(this);
		et.setAdapter(controller.getStockListAdapter());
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

				// Example: typing "60000" leaves five characters and arms enlager; the sixth digit
				// makes length 6 and sends one HANDLER_AUTO_SEARCH. Emptying the box after a
				// search re-arms the latch, requests rows 0 to 20 and hides the keyboard after 500
				// ms.
				if (et.getText() == null) {
					return;
				}
				String content = et.getText().toString();
				if (content.length() < 6) {
					enlager = true;
				}
				if (hasSearch && content.length() == 0 && enlager) {
					hasSearch = false;
					setCtrlVisibility(true);
					StringBuffer buffer = new StringBuffer(RZ_CODEREQUEST_1);
					buffer.append(RZ_CODEREQUEST_2)
							.append(0).append(RZ_CODEREQUEST_3).append(20);
					MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), buffer.toString());
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hideSoftKeyboard();
						}
					}, 500);
				} else if (content.length() == 6 && enlager) {
					enlager = false;
					handleCode(content, HANDLER_AUTO_SEARCH);

				}
				// Keeps the cursor at the end after each change, including text set from code.
				et.setSelection(s.length());
			}
		});
		
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		
		header = (DragableListViewItemExtWeiTuo)findViewById(R.id.dragable_listview_header);
		// The header is not sortable; rows come back in the order requested from the server.
		header.setSortable(false);
		header.setMhandler(mHandler);
		
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		
		// Slide-out animation that hiddenListView plays before hiding the search layout.
		hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		
		myHandler = new MyHandler();
		
		initSoftKeyBoard();
		startDateEt = (EditText)findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);
		startDateEt.setOnFocusChangeListener(this);
		endDateEt = (EditText)findViewById(R.id.end_date_et);
		endDateEt.setOnClickListener(this);
		endDateEt.setOnFocusChangeListener(this);
		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
				startDateEt.setText(displayStartDate);	
			}
		};
		mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
				endDateEt.setText(displayEndDate);
			}
		};
		startImage = (ImageView)findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);
		endImage = (ImageView)findViewById(R.id.end_date_iv);
		endImage.setOnClickListener(this);	
		queryBtn = (Button)findViewById(R.id.btn_cx);
		queryBtn.setOnClickListener(this);
		parameDefaultStyle();
	}
	
	/**
	 * Default mode used by init: lending list, its page id, headers and columns; parseRuntimeParam
	 * can replace it later.
	 */
	private void parameDefaultStyle(){
		isFinancingMarkPage = false;
		PAGE_ID = RQDBQUERY_PAGEID;
		table_Heads = getContext().getResources().getStringArray(R.array.rq_mark_list_title);
		defaultIds = rqIds;
		defaultMlds = mRqIds;
		Message msg = Message.obtain();
        msg.what = UPDATE_VIEW;
        myHandler.sendMessage(msg);
	}
	
	/**
	 * Rebuilds the list with a single entry tying et to a new keyboard at index 0; with only this
	 * entry, handleSoftKeyBoard can return just 0 or -1.
	 */
	private void initSoftKeyBoard() {
		if (editSoftKayBoardList == null) {
			editSoftKayBoardList = new ArrayList<EditKeyboardEntry>();
		}
		editSoftKayBoardList.clear();
		SoftKeyboard tmpSoftKeyboard = new SoftKeyboard(getContext(), 0);
		tmpSoftKeyboard.setOnImeActionListener(this);
		tmpSoftKeyboard.setEdit(et);
		EditKeyboardEntry tmpEntry = new EditKeyboardEntry();
		tmpEntry.view = et;
		tmpEntry.keyboard = tmpSoftKeyboard;
		tmpEntry.index = 0;
		editSoftKayBoardList.add(tmpEntry);
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs messages on the looper of the
	 * thread that called init.
	 */
	public class MyHandler extends Handler{
		private MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VIEW:
				if (isQueryzjls) {
					pageTitle.setText("历史资金流水查询");
					bdqView.setVisibility(View.GONE);
					zjlsView.setVisibility(View.VISIBLE);
				} else if (isQueryhyls) {
					bdqView.setVisibility(View.GONE);
					pageTitle.setText("实时合约流水");
				} else {
					if (!isFinancingMarkPage) {
						pageTitle.setText("融券券源查询");
					}
				}
				// One colour per header, all -1 (the default colour), so colours and headers
				// always have equal length.
				columnColors = new int[table_Heads.length];
				for (int i = 0; i < table_Heads.length; i++) {
					columnColors[i] = -1;
				}
				header.setModel(model);
				header.setValues(table_Heads, columnColors);
				listview.setListHeader(header);
				break;
			// The code becomes the first control value; the start-row and count values after it
			// are left empty.
			case HANDLER_AUTO_SEARCH:
				hideSoftKeyBoards();
				setCtrlVisibility(true);
				StringBuffer buffer = new StringBuffer(RZ_CODEREQUEST_1);
				buffer.append((String)msg.obj);
				buffer.append(RZ_CODEREQUEST_2)
						.append(RZ_CODEREQUEST_3);
				MiddlewareProxy.request(FRAME_ID, PAGE_ID , getInstanceId(), buffer.toString());
				break;
			case HANDLER_SET_EDIT_CODE_FROM_LIST:
				setCtrlVisibility(true);
				// Clearing first and then arming enlager makes writing a six-character code run
				// afterTextChanged's auto search.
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
			default:
				break;
			}
		}
	}
	
	/**
	 * 搜索布局隐藏时恢复列表布局
	 * @param changeForce 是否让焦点回到占位视图
	 */
	private boolean setCtrlVisibility(boolean changeForce) {
		boolean isFinish = false;
		if (normalLayout.getVisibility() == View.GONE) {
			hiddenListView(changeForce);
			isFinish = true;
		}
		return isFinish;
	}
	
	/**
	 * The list layout shows at once, but the search layout is hidden only when the animation ends,
	 * and focus moves to focusView only if changeForce is set.
	 */
	private void hiddenListView(final boolean changeForce){
		normalLayout.setVisibility(View.VISIBLE);
		final LinearLayout codeLayout = (LinearLayout)findViewById(R.id.search_code_layout);
		if(codeLayout.getVisibility() == View.VISIBLE){
			hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					codeLayout.setVisibility(View.GONE);
					if(changeForce){
						focusView.requestFocus();
					}
				}
			});
			codeLayout.startAnimation(hiddenAnimation);
		}
		
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled; for back, a hidden keyboard with a non-zero index consumes
		// the key, otherwise closing search mode decides it.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean isFinish = super.onKeyDown(keyCode, event);
			if(keyCode == KeyEvent.KEYCODE_BACK){
				int flag = handleSoftKeyBoard(null);
				if(flag != -1 && flag != 0){
					isFinish = true;
				}else{
					isFinish = setCtrlVisibility(false);
				}
			}
			return isFinish;
		}
		return false;
	}
	
	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}
	
	public DatePickerDialog.OnDateSetListener mStartDateSetListener;
	
	public DatePickerDialog.OnDateSetListener mEndDateSetListener;
	
	public RelativeLayout bdqView;
	
	public LinearLayout zjlsView;
	
	/*
	 * 隐藏键盘
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean hideSoftKeyboard() {
		handleSoftKeyBoard(null);
		return false;
	}
	
	/**
	 * Keyboards are hidden before posting; a null code sends nothing.
	 */
	private void handleCode(String code, int flag){
		handleSoftKeyBoard(null);
		if (code != null) {
			Message message = Message.obtain();
			message.what = flag;
			message.obj = code;
			myHandler.sendMessage(message);
		}
	}

	@Override
	public void dataSetChanged() {
		// Only the financing-list mode re-requests the current window when the data set changes.
		if (isFinancingMarkPage) {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
			if (simpleListAdapter != null) {
				simpleListAdapter.notifyDataSetChanged();
			}
		}
	}
		
	@Override
	public void receive(StuffBaseStruct arg0) {
		if (arg0 != null) {
			if (arg0 instanceof StuffTableStruct && defaultIds != null) {
				StuffTableStruct struct = (StuffTableStruct) arg0;
				TableModel tmd = new AndroidMarketOrderTableLandscapeModel();
				int[] dataColor = null;
				String[] data = null;
				int row = struct.getRow();
				int col = struct.getCol();
				int length = defaultIds.length;
				// One column fewer than ids, because the second id is merged into the first cell.
				// Example for rzIds: i=0 (2103) fills column 0, i=1 (2102) appends "\n" and its
				// value to column 0, and ids 3725 and 2108 fill columns 1 and 2. Empty strings
				// become "--".
				String[][] values = new String[row][length - 1];
				int[][] colors = new int[row][length - 1];
				for (int i = 0; i < length && i < defaultIds.length; i++) {
					int id = defaultIds[i];
					if(id == 5){
						id = 4;
					}
					data = struct.getData(id);
					dataColor = struct.getDataColor(id);
					if (i == 0 && id == 2103) {
						if (data != null) {
							for (int j = 0; j < row; j++) {
	                            if("".equals(data[j])){
	                                values[j][i] = "--";
	                            }else{
	                                values[j][i] = data[j];
	                            }
								colors[j][i] = dataColor[j];
							}
						}
					} else if(i == 1 && id == 2102){
						if (data != null) {
							for (int j = 0; j < row; j++) {
                                if("".equals(data[j])){
                                    values[j][i - 1] += "\n" + "--";
                                }else{
                                    values[j][i - 1] += "\n" + data[j];
                                }
                                colors[j][i] = dataColor[j];
							}
						}
					} else if (i == 0 && id == 2141) {
						if (data != null) {
							for (int j = 0; j < row; j++) {
								if("".equals(data[j])){  
	                                 values[j][i] = "--";
	                            }else{
	                                 values[j][i] = data[j];
	                            }
								colors[j][i] = dataColor[j];
							}
						}
					}else if(i == 1 && id == 2142){//资金流水 该列不单独显示
						if (data != null) {
							for (int j = 0; j < row; j++) {
								if("".equals(data[j])){
	                                 values[j][i - 1] += " ";
	                            }
							}
						}
					} else {
						if (data != null) {
							for (int j = 0; j < row; j++) {
								if("".equals(data[j])){
	                                 values[j][i - 1] = "--";
	                            }else{
	                                 values[j][i - 1] = data[j];
	                            }
								colors[j][i - 1] = dataColor[j];
							}
						}
					}
				}
				tmd.ids = defaultMlds;
				tmd.rows = row;
				tmd.values = values;
				tmd.colors = colors;
				tmd.tableHeads = table_Heads;
				// Fund-flow mode keeps the reply's column count; every other mode drops one for
				// the merged column.
				if(isQueryzjls){
					tmd.cols = col;
				}else{
					tmd.cols = col - 1;
				}
				// When the masked data type equals 8192, the ext data of 34056 and 34055 becomes
				// totalSize and scrollPos; a null value counts as 0.
				if((struct.getDataType(34056) & 0x7000) == 8192){
                	Object extData = struct.getExtData(34056);
                	tmd.totalSize = extData == null ? 0 : ((Integer)extData).intValue();
                }
                if((struct.getDataType(34055) & 0x7000) == 8192){
                	Object extData = struct.getExtData(34055);
                	tmd.scrollPos = extData == null ? 0 : ((Integer)extData).intValue();
                }
				
                simpleListAdapter.setItems(tmd);
				if (et.getText().toString() != null && !"".equals(et.getText().toString())) {
					hasSearch = true;
				} else {
					hasSearch = false;
				}
				model = tmd;
				// The adapter refresh is posted through mHandler, and an empty reply shows a
				// notice dialog after it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(simpleListAdapter != null){
							simpleListAdapter.notifyDataSetChanged();
						}
					}
				});
				if(row == 0){
					post(new Runnable() {
						
						@Override
						public void run() {
							showMsgDialog(0, getResources().getString(R.string.no_security_return));
						}
					});
				}
			} else if (arg0 instanceof StuffTextStruct) {
				StuffTextStruct cloneModel = (StuffTextStruct) arg0;
				// A text reply with id 0 clears the table to an empty model and shows its content
				// in a dialog.
				if (cloneModel.getId() == 0) {
					TableModel tmd = new AndroidMarketOrderTableLandscapeModel();
					tmd.ids = null;
					tmd.rows = 0;
					tmd.cols = 0;
					tmd.values = null;
					tmd.colors = null;
					tmd.totalSize = 0;
					tmd.scrollPos = 0;
					tmd.tableHeads = table_Heads;
					content = cloneModel.getContent();
					simpleListAdapter.setItems(tmd);
					model = tmd;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(simpleListAdapter != null){
								simpleListAdapter.notifyDataSetChanged();
								final MarketListState state = ((HexinApplication) getContext()
										.getApplicationContext()).getMarketListState();
								// A saved list position is restored once and then cleared, so
								// later replies do not jump back to it.
								if (state != null && state.position != -1) {
									listview.setSelection(state.position);
									((HexinApplication) getContext()
											.getApplicationContext())
											.setMarketListState(null);
								}
							}
						}
					});
					post(new Runnable() {
						
						@Override
						public void run() {
							showMsgDialog(0, content);
						}
					});
				}
			}
		}
	}
	
	/**
	 * 展示提示信息消息框
	 * @param dialogType	对话框类型
	 * @param msgStr		对话框文本信息
	 */
	public void showMsgDialog(int dialogType, String msgStr) {
		// dialogType is not read; every dialog has the same title and one confirm button.
		DialogFactory.createSimpleDialog(getContext(),  
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
				msgStr,
				"确定").show();
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	/**
	 *  刷新列表
	 *  firstPosition第一个item
	 *  lastPosition 最后一个item
	 *  
	 */
	@Override
	public void refreshTableItems(){
		if(model == null){
			return;
		}
		int firstPosition = listview.getFirstVisiblePosition();
		int lastPosition = listview.getLastVisiblePosition();

        // && binds tighter than ||, so a request is sent when the first visible row is above the
        // loaded block, or when the block is non-empty and the last visible row is past it.
        // Example: scrollPos 0, rows 100, visible 95 to 104, so 104 >= 100 requests more.
        if(firstPosition < model.scrollPos || lastPosition >= model.scrollPos + model.rows && model.rows > 0){
        	mBusy = true;
        	MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
    }

    /**
     * Example: visible rows 50 to 60 give start max(50-20, 0)=30 and count max((60-50)+40,
     * 100)=100. With no model the request is rows 0 to 100, and a saved position replaces the
     * start.
     */
    private String getRequestText(){
    	StringBuilder buffer = new StringBuilder();
    	int firstPosition = 0;
    	int lastPosition = 0;
    	int offset = 100;
    	if(model != null && model.rows > 0){
    		int visibleFirst = listview.getFirstVisiblePosition();
    		lastPosition = listview.getLastVisiblePosition();
    		firstPosition = Math.max(visibleFirst - 20, 0);
    		offset = (lastPosition - visibleFirst) + 40;
    		offset = Math.max(offset, 100);
    	}
    	if(sendToServerMessage == null){
    		sendToServerMessage="sortorder=0\nmarketId=0\nsortid=34818"; 
    	}
    	
    	final MarketListState state = ((HexinApplication) getContext()
				.getApplicationContext()).getMarketListState();
    	//有保存的列表位置时从该位置开始请求
    	if(state != null && state.position != -1){
			firstPosition = state.position;
		}
		if(isQueryhyls){
			buffer.append(QUERY_HYLS_REQUESTT_1);
			buffer.append(firstPosition);
			buffer.append(QUERY_HYLS_REQUESTT_2);
			buffer.append(offset);
		}else{
			buffer.append(RZ_CODEREQUEST_1);
			buffer.append(RZ_CODEREQUEST_2);
			buffer.append(firstPosition);
			buffer.append(RZ_CODEREQUEST_3);
			buffer.append(offset);
		}
    	return buffer.toString();
    }
	
	/**
	 * Copies ctrlId, ids and headers from the fields at construction time, so a mode change
	 * affects only models built afterwards.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel{
        public AndroidMarketOrderTableLandscapeModel(){
            super();
            ctrlId = CTRL_ID;
            ids = defaultMlds;
            tableHeads = table_Heads;
        }
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnFh:
			closeSoftKeyBoards();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			MiddlewareProxy.executorAction(new EQBackAction(1));
			break;
		case R.id.btn_Search:
			hideSoftKeyBoards();
			et.setText("");
			break;
		case R.id.auto_query:
			normalLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			handleSoftKeyBoard(view);
			break;
		case R.id.start_date_iv:
		case R.id.start_date_et:
			showDatePickerDialog(DIALOG_STARTTIME);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePickerDialog(DIALOG_ENDTIME);
			break;
		case R.id.btn_cx:
			// Both dates are compared only when both are set; as eight-digit numbers their integer
			// order matches date order. Empty dates are still sent.
			String displaySTime = mStartTimeStr;
			String displayETime = mEndTimeStr;
			if(displaySTime != null && !"".equals(displaySTime) && displayETime != null && !"".equals(displayETime)){
				if(Integer.parseInt(displaySTime) > Integer.parseInt(displayETime)) {
					showMsgDialog(0, "开始时间不能大于结束时间");
					return;
				}
			}
			StringBuffer buffer = new StringBuffer(QUERY_ZJLS_REQUESTT_1);
			buffer.append(displaySTime)
				.append(QUERY_ZJLS_REQUESTT_2)		
				.append(displayETime);
			MiddlewareProxy.request(FRAME_ID, PAGE_ID , getInstanceId(), buffer.toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onImeAction(int actionId, View v) {
		if (et == null) {
			return;
		}
		// Only the action id 7 configured on et triggers a search from the keyboard's action key.
		if (et.getImeActionId() == 7) {
			String content = et.getText().toString();
			// 如果没有联想数据，缺勐搜索
			BaseStockAdapter adapter = controller.getStockListAdapter();
			// With suggestions present, the first suggestion is logged, saved and written into the
			// box, which then triggers the auto search; without them, text that StringUtils4
			// accepts as a stock code is sent directly. Conversion errors are swallowed.
			if(adapter.getCount() > 0){
				try {
					EQBasicStockInfo info = EQBasicStockInfo.converter((StockListItem)adapter.getItem(0));
					saveCodeToSeachLog(info);
					MiddlewareProxy.updateStockInfoToDb(info);
					handleCode(info.mStockCode, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception e) {
					
				}
			}else if(StringUtils4.isStockCode(content)){
				handleCode(content, HANDLER_AUTO_SEARCH);
			}
		}
	}


	private void showDatePickerDialog(int flag){
		Calendar c = null;
		int year = 0;
		int month = 0;
		int day = 0;
		// Defaults to today; a stored date overrides it, and its month is reduced by one because
		// Calendar and DatePickerDialog months count from 0.
		c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog picker = null;
		if(flag == DIALOG_STARTTIME){
			if(mStartTimeStr != null && !"".equals(mStartTimeStr)){
				year = Integer.parseInt(mStartTimeStr.substring(0, 4));
				month = Integer.parseInt(mStartTimeStr.substring(4, 6))-1;
				day = Integer.parseInt(mStartTimeStr.substring(6, 8));
				
			}
			picker = new DatePickerDialog(getContext(), mStartDateSetListener,
					year, month, day);
			
		}else if(flag == DIALOG_ENDTIME){
			
			if(mEndTimeStr != null && !"".equals(mEndTimeStr)){
				year = Integer.parseInt(mEndTimeStr.substring(0, 4));
				month = Integer.parseInt(mEndTimeStr.substring(4, 6))-1;
				day = Integer.parseInt(mEndTimeStr.substring(6, 8));
			}
			picker = new DatePickerDialog(getContext(), mEndDateSetListener, year, month,
					day);
		}
		if(picker == null){
			return;
		}
		picker.show();
	}
	
	/**
	 * monthOfYear counts from 0; for example monthOfYear 2 and dayOfMonth 7 give the year followed
	 * by "03" and "07".
	 */
	private String parseDateToString(int year, int monthOfYear, int dayOfMonth) {
		return "" + year
				+ (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
						: (monthOfYear + 1))
				+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "";
	}
	
	/**
	 * Same padding as parseDateToString, but with dashes between year, month and day for display.
	 */
	private String parseToDisplayDateString(int year, int monthOfYear, int dayOfMonth){
		return year
				+ "-" +(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1)
						: (monthOfYear + 1))
				+ "-" +(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "";
	}
	
	/**
	 * Zero-pads one digit: 7 gives "07", 12 gives "12".
	 */
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	

	@Override
	public void savePageState() {
		// Saves only the first visible row, and only when the list has rows; getRequestText and
		// the text-reply path in receive read it back.
		final MarketListState state = new MarketListState();
		state.position = listview.getFirstVisiblePosition();
		if(listview.getCount() > 0){
			((HexinApplication) getContext()
					.getApplicationContext())
					.setMarketListState(state);
		}
	}
	
	public void sendRefreshRequest() {
		// Without a login, the view shows a toast and jumps to frame 2602 instead of requesting.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
			return;
		} 
		if(!hasReqFirst){
			StringBuffer buffer = null;
			// The fund-flow mode starts with today as both start and end, filling both date fields
			// before sending.
			if(isQueryzjls){
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				mEndTimeStr = parseDateToString(year, month, day);
				displayEndDate = parseToDisplayDateString(year, month, day);
				endDateEt.setText(displayEndDate);
				mStartTimeStr = parseDateToString(year, month, day);
				displayStartDate = parseToDisplayDateString(year, month, day);
				startDateEt.setText(displayStartDate);
				buffer = new StringBuffer(QUERY_ZJLS_REQUESTT_1);
				buffer.append(mStartTimeStr)
					.append(QUERY_ZJLS_REQUESTT_2)		
					.append(mEndTimeStr);
			} else if(isQueryhyls){
				buffer = new StringBuffer(QUERY_HYLS_REQUESTT_1);
				buffer.append(0)
					.append(QUERY_HYLS_REQUESTT_2)
					.append(20);
			}else{
				// The financing list requests rows 0 to 20 and the lending list sends the bare
				// code request.
				if(PAGE_ID == 1990){
					buffer = new StringBuffer(RZ_CODEREQUEST_1);
					buffer.append(RZ_CODEREQUEST_2)
							.append(0)
							.append(RZ_CODEREQUEST_3)
							.append(20);
				}else if(PAGE_ID == RQDBQUERY_PAGEID){
					buffer = new StringBuffer(RQ_CODEREQUEST_1);
				}
			}
			MiddlewareProxy.request(FRAME_ID, PAGE_ID , getInstanceId(), buffer.toString());
			// Set only after a request was sent, so a call made while logged out can retry later.
			hasReqFirst = true;
		}
	}

	private void gotoWeituoLoginFirst() {
		final Context context = getContext();
		// The toast is posted to the view's thread, while the frame action is flagged to run
		// outside the UI thread.
		post(new Runnable() {
			public void run() {
				ToastUtil.makeText(context, context.getResources().getString(R.string.login_first),
						4000, 1).show();
			}
		});
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Any view gaining focus gets its own keyboard shown and all others hidden; only et
			// has one, so the date fields just hide it.
			handleSoftKeyBoard(v);
			switch (v.getId()) {
			case R.id.auto_query:
				normalLayout.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				if (et.getText() == null) {
					return;
				}
				String content = et.getText().toString();
				if (content != null) {
					Editable text = et.getText();
					Selection.setSelection(text, content.length());
				}
				break;
			case R.id.start_date_et:
				showDatePickerDialog(DIALOG_STARTTIME);
				break;
			case R.id.end_date_et:
				showDatePickerDialog(DIALOG_ENDTIME);
				break;
			default:
				break;
			}
		}
	}
    
	/**
	 * 查询股票代码时保存搜索记录
	 * @param stock	返回的股票信息
	 */
	private void saveCodeToSeachLog(EQBasicStockInfo stock) {
		if(stock == null)
			return;
		
		// Records the stock and reruns the history query so the history list shows it.
		MiddlewareProxy.recordSearchLog(stock);
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listview) {
			if(isQueryzjls || isQueryhyls) {
				return;
			}
			if (model != null) {
				closeSoftKeyBoards();
				// Only rows inside the loaded block are handled; the list position is made
				// model-relative, for example position 205 with scrollPos 200 becomes row 5.
				if (position >= model.scrollPos && position < model.scrollPos + model.rows && model.getCtrlId() == CTRL_ID) {
					int rowScrollPos = model.getScrollPos();
					if (rowScrollPos > 0) {
						position = position- rowScrollPos;
					}
					EQBasicStockInfo info = null;
					String value = model.getValueById(position, 2103);
					// The 2103 cell holds two parts joined by "\n"; stock info is built only when
					// the second part is non-empty, otherwise the frame opens with null info.
					if (value != null && value.split("\n").length > 1) {
						String code = value.split("\n")[0];
						String name = value.split("\n")[1];
						if (name != null && !"".equals(name)) {
							info = new EQBasicStockInfo(code, name);
						}
					}
					EQAction action = null;
					if(isFinancingMarkPage){
						action = new EQGotoFrameAction(1, 2649);
					}else{
						action = new EQGotoFrameAction(1, 2650);
					}
					action.setParam(new EQGotoParam(0,
							info));
					MiddlewareProxy.executorAction(action);
				}
			}
		} else {
			// History picks only log the stock, while autocomplete picks also update the stock
			// database; both then write the code into the box.
			String code = null;
			if (parent == historyListView) {
				if (controller.getSearchLogListAdapter() == null) {
					return;
				}
				StockListItem item = controller.getSearchLogListAdapter().getItem(position);
				code = item.code;
				saveCodeToSeachLog(EQBasicStockInfo.converter(item));
			} else {
				if(controller.getStockListAdapter() == null){
					return;
				}
				StockListItem item = controller.getStockListAdapter().getItem(position);
				code = item.code;
				EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(item);
				saveCodeToSeachLog(stockInfo);
				MiddlewareProxy.updateStockInfoToDb(stockInfo);
			}
			handleCode(code, HANDLER_SET_EDIT_CODE_FROM_LIST);
		}
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Dragging the history list hides the keyboards; returning false lets the list scroll as
		// usual.
		if (v == historyListView
				&& MotionEvent.ACTION_MOVE == action) {
			handleSoftKeyBoard(null);
		}		
		return false;
	}
	
}
