/*
 * Shows a page that lists securities from the middleware, each row with a name, a code and an
 * extra value, and lets the user search them by code or open a buy or sell page for one. request()
 * asks for the first 20 rows, or goes to page 2602 when no account is logged in. receive() parses
 * each TableResponse into dataList, totalCount and dataOffset, and DbpListAdapter shows totalCount
 * rows, filling the unloaded ones with "--". When scrolling stops, loadMoreIfNeeded asks for a new
 * 40-row window around the visible rows. The search box uses a keyboard panel, a suggestion
 * dropdown and a history list; codes picked or typed reach DbpQueryHandler as message 6 or 8.
 * onFinishInflate must run initViews before any other method, and onForeground must bind the
 * keyboard before the search box can show it.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.DialogOkListener;
import unnamed.InputBinding;
import unnamed.PageLifecycle;
import unnamed.PriceSelectListener;
import unnamed.ComponentPage;
import unnamed.KeyboardController;
import unnamed.UserSession;
import unnamed.StuffBaseStruct;
import unnamed.FocusRunnable;
import unnamed.RequestSender;
import com.evtanix.app.event.action.EQBackAction;
import unnamed.DataReceiver;
import unnamed.SearchLogAdapter;
import unnamed.GotoFrameAction;
import unnamed.RuntimeParam;
import unnamed.StockCodeUtils;
import unnamed.InstanceIdException;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.InstanceIdManager;
import unnamed.TableResponse;
import unnamed.SearchLogCursor;
import unnamed.StockSearchAdapter;

/**
 * The page itself is the listener for clicks, focus, keys, touch, scrolling and item clicks on its
 * own views. The nested static helpers reach its fields through a page reference. dataList holds
 * only the loaded window of rows; its first row sits at absolute position dataOffset of a list
 * that is totalCount long.
 */
public class RzrqDbpQuery extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PageLifecycle, DataReceiver, PriceSelectListener, ComponentPage {

	/** 融资融券选择标的物ID */
	public static final int FRAME_ID = 2604;
	/** 最大请求数目 */
	public static final int MAX_REQUEST_COUNT = 40;
	/** 与上次请求的偏移量 */
	public static final int OFFSET = MAX_REQUEST_COUNT / 2;
	/** 主站标的物数据列表 */
	private ListView dbpListView;
	/**
	 * 历史搜索数据列表
	 */
	private ListView historyListView;
	/** 总数据量 */
	private int totalCount;
	/** 数据起始位置 */
	private int dataOffset;
	/** 股票适配器 */
	private DbpListAdapter dbpAdapter;
	/** 历史适配器 */
	private SearchLogAdapter historyAdapter;
	/** 列出搜索结果的列表 */
	private ArrayList dataList;
	/** 文本消息处理器 */
	private DbpQueryHandler handler;
	/**
	 * Created in initViews and used by DbpListAdapter.getView to inflate rows; it is null until
	 * the layout has been inflated.
	 */
	public LayoutInflater inflater;
	/** 搜索输入框 */
	private AutoCompleteTextView searchInput;
	/** 请求关键字 */
	private String searchKeyword;
	/**
	 * 忙碌标记位
	 */
	public boolean mBusy;
	/** 适配器 */
	private StockSearchAdapter suggestAdapter;
	/** 数据请求id数组 */
	private int[] fieldIds = new int[] { 2103, 2102, 3870 };
	/** 输入框与键盘的绑定集合 */
	private ArrayList bindingList;
	/** 滚动事件的第一个item位置 */
	public int mFirstVisibleItem = 0;
	/**
	 * Stays -1 if InstanceIdManager throws in initViews. It is passed to every
	 * MiddlewareProxy.request, and its id is released in onRemove.
	 */
	private int sessionId = -1;
	/** 返回按钮 */
	private Button backButton;
	/**
	 * Loaded once in initViews and reused; each animateStockSearchOut call gives it a fresh
	 * listener.
	 */
	private Animation slideOutAnimation;
	/**
	 * Armed when the text is shorter than 6 characters or when message 6 refills the box, and
	 * cleared once a six-character text is sent, so each code is searched once.
	 */
	private boolean pendingSearch = false;
	/**
	 * Set by DataReceivedRunnable once rows are shown; with pendingSearch and an empty box it
	 * makes the text watcher reload the first page.
	 */
	private boolean suggestVisible = false;
	/**
	 * Clicking this layout hides the keyboards and empties the search box.
	 */
	private LinearLayout searchButtonLayout;
	/**
	 * The search panel; it is swapped with normalLayout when the search box is clicked or focused,
	 * and slid out by animateStockSearchOut.
	 */
	private LinearLayout stockSearchLayout;
	private LinearLayout normalLayout;
	/**
	 * Receives focus after the search panel slides out, which takes focus away from the search
	 * box.
	 */
	private LinearLayout focusView;
	/**
	 * Shown in place of dbpListView when a response carries no rows or a total of 0 or -1.
	 */
	private LinearLayout noFundLayout;
	private TextView noFundText;
	/** 买入模式 */
	private boolean buyMode = false;

	/** 卖出模式 */
	private boolean sellMode = false;

	/**
	 * Views are bound only in onFinishInflate, so a page built in code without inflation keeps its
	 * view fields null.
	 */
	public RzrqDbpQuery(Context context) {
		super(context);
	}

	public RzrqDbpQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取当前包含view的index
	 * 
	 * @param v
	 * @return
	 */
	private int getActiveIndex(View v) {
		// Stays -1 unless a keyboard that was showing gets hidden.
		int index = -1;
		if (bindingList != null && bindingList.size() > 0) {
			// For the binding whose view is v, this focuses that view and shows its keyboard;
			// every other binding's keyboard is hidden. Passing null hides all of them, because
			// each binding holds searchInput. The result is the index of the last binding whose
			// keyboard was actually open. With the single binding from bindSearchInput, this gives
			// 0 if its keyboard was open and -1 if it was not.
			for (int i = 0; i < bindingList.size(); i++) {
				InputBinding userTrade = (InputBinding) bindingList.get(i);
				if (userTrade == null) {
					continue;
				}
				KeyboardController panelWrapper = userTrade.keyboard;
				if (panelWrapper == null) {
					continue;
				}
				if (userTrade.view == v) {
					post(new FocusRunnable(this, v));
					// 显示
					showWindow(panelWrapper);
					// Below SDK 14, sets raw input type 0, meaning no input class, on the focused
					// field.
					if (Build.VERSION.SDK_INT < 14) {
						if (v instanceof AutoCompleteTextView) {
							((AutoCompleteTextView) v).setRawInputType(0);
						} else if (v instanceof EditText) {
							((EditText) v).setRawInputType(0);
						}
					}
				} else {
					if (dismissWindow(panelWrapper)) {
						index = userTrade.index;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Shows the panel only when it is hidden, so repeated focus or click events do not show it
	 * twice.
	 */
	private void showWindow(KeyboardController pW) {
		if (!pW.isShowing()) {
			pW.show(true, getContext());
		}
	}

	/**
	 * 解析服务器返回的股票数据
	 * 
	 * @param frame
	 */
	private int parseResponse(TableResponse frame) {
		// The old rows are cleared only when rows arrive, so an empty response keeps the previous
		// window in dataList.
		int length = frame.getRowCount();
		if (length > 0) {
			dataList.clear();
		}
		for (int i = 0; i < length; i++) {
			DbpItem mdb = new DbpItem(this);
			// Columns are read in fieldIds order, and j picks the field: 0 is the name, 1 the
			// code, 2 the extra value. A missing column leaves the value null and the color -1; an
			// empty value becomes "--".
			for (int j = 0; j < fieldIds.length; j++) {
				int type = fieldIds[j];

				String[] valueArray = frame.getColumnValues(type);
				int[] colorArray = frame.getColumnColors(type);
				String value = null;
				int color = -1;
				if (valueArray != null && valueArray.length > 0) {
					value = valueArray[i];
					if (value == null || "".equals(value)) {
						value = "--";
					}
				}
				if (colorArray != null && colorArray.length > 0) {
					color = colorArray[i];
				}
				switch (j) {
				case 0: {
					mdb.stockName = value;
					mdb.stockNameColor = color;
				}
					break;
				case 1: {
					mdb.stockCode = value;
					mdb.stockCodeColor = color;
				}
					break;
				case 2: {
					mdb.extraValue = value;
					mdb.extraColor = color;
				}
					break;
				default:
					break;
				}
			}
			dataList.add(mdb);
		}
		
		// 8192: 整型参数
		if ((frame.getExtraType(34056) & 0x7000) == 8192) {
			Object totalCount = frame.getExtraValue(34056);
			this.totalCount = (totalCount != null) ? (Integer) totalCount : 0;
		}

		// A total of 0 or -1 posts EmptyTotalRunnable, which hides the list even when rows were
		// parsed.
		if (totalCount == -1 || totalCount == 0) {
			post(new EmptyTotalRunnable(this));
		}
		// dataOffset is the absolute list position of dataList's first row, read under the same
		// integer-type rule as the total.
		if( (frame.getExtraType(34055) & 0x7000) == 8192 ){
			Object dataOffset = frame.getExtraValue(34055);
			this.dataOffset = (dataOffset!=null) ? (Integer)dataOffset : 0;
		}
		// 刷新列表
		this.handler.post(new ListRefreshRunnable(this));
		// receive uses this row count to choose between DataReceivedRunnable and NoDataRunnable.
		return length;
	}

	private boolean dismissWindow(KeyboardController pW) {
		// Returns true only when a showing panel was actually hidden; getActiveIndex uses that to
		// report which keyboard was closed.
		boolean flag = false;
		if (pW.isShowing()) {
			pW.hide();
			flag = true;
		}
		return flag;
	}

	/**
	 * 跳转到2602页面
	 */
	private void sendInitRequest() {
		// Keyboards are hidden on the view's queue, while the jump to page 2602 is executed with
		// UI-thread running turned off.
		post(new InitRequestRunnable(this));
		GotoFrameAction request = new GotoFrameAction(0, 2602);
		request.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(request);
	}

	/**
	 * 释放资源
	 */
	private void releaseAll() {
		// Hides and releases every keyboard but keeps the bindings; onForeground rebuilds them
		// through bindSearchInput.
		if (bindingList != null && bindingList.size() > 0) {
			for (int i = 0; i < bindingList.size(); i++) {
				InputBinding userTrade = (InputBinding) bindingList.get(i);
				if (userTrade == null) {
					continue;
				}
				KeyboardController pW = userTrade.keyboard;
				if (pW != null) {
					pW.hide();
					pW.release();
				}
			}
		}
	}

	/**
	 * 请求搜索结果
	 * 
	 * @param searchInput
	 */
	private void requestSearchResults(String searchInput) {
		// Sends only control 2102 with the code and no start or count controls. The reply comes
		// back through receive like a paging reply.
		MiddlewareProxy.request(FRAME_ID, 1991, sessionId, "reqctrl=5100\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + searchInput);
	}

	private void postMessage(String keyWord, int msg) {
		/**点击下拉搜索，收软键盘*/
		getActiveIndex(null);
		if (keyWord != null) {
			Message message = new Message();
			message.what = msg;
			message.obj = keyWord;
			handler.sendMessage(message);
		}
	}

	/**
	 * 显示常规界面
	 * 
	 * @param isShowStyle
	 * @return
	 */
	private boolean showNormalLayout(boolean isShowStyle) {
		boolean flag = false;
		// normalLayout is GONE only while the search panel is open. Returning true lets onKey
		// consume the back key that closes it.
		if (normalLayout.getVisibility() == View.GONE) {
			animateStockSearchOut(isShowStyle);
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean hideSoftKeyboard() {
		// Hides every keyboard and always reports false.
		getActiveIndex(null);
		return false;
	}

	/**
	 * Must run before anything else reads these fields. dataList and inflater are created before
	 * the list adapter, which reads both.
	 */
	private void initViews() {
		stockSearchLayout = (LinearLayout) findViewById(R.id.stock_search);
		normalLayout = (LinearLayout) findViewById(R.id.normal_layout);
		focusView = (LinearLayout) findViewById(R.id.focus_view);
		focusView.setOnFocusChangeListener(this);
		dbpListView = (ListView) findViewById(R.id.dbp_query_list);
		dbpListView.setOnItemClickListener(this);

		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);
		searchButtonLayout = (LinearLayout) findViewById(R.id.btn_Search);
		searchButtonLayout.setOnClickListener(this);
		searchInput = (AutoCompleteTextView) findViewById(R.id.auto_dbp_query);
		searchInput.addTextChangedListener(new DbpQueryTextWatcher(this));
		// The suggestion adapter has filtering turned off and this page as its owner.
		suggestAdapter = new StockSearchAdapter(getContext(), null, true);
		suggestAdapter.setFilterEnabled(false);
		suggestAdapter.setOwner(this);
		searchInput.setAdapter(suggestAdapter);

		searchInput.setOnClickListener(this);
		searchInput.setOnFocusChangeListener(this);
		searchInput.setOnItemClickListener(this);
		searchInput.setOnKeyListener(this);

		inflater = LayoutInflater.from(getContext());
		dataList = new ArrayList();
		/** 设置适配器 */
		dbpAdapter = new DbpListAdapter(this, null);
		/** 监听滚动事件 */
		dbpListView.setOnScrollListener(this);
		/** 适配 */
		dbpListView.setAdapter(dbpAdapter);
		/** 设置快速滚动 */
		dbpListView.setFastScrollEnabled(true);
        /*历史记录列表*/
		historyListView = (ListView) findViewById(R.id.history_listView);
		// The cursor is replaced in recordSearch after each saved search.
		SearchLogCursor logCursor = getSearchLogCursor();
		historyAdapter = new SearchLogAdapter(getContext(), logCursor);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);
		noFundLayout = (LinearLayout) findViewById(R.id.no_fund_ll);
		noFundText = (TextView) findViewById(R.id.no_fund_tv);
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		
		
		// The handler is created on the thread running onFinishInflate, so handleMessage and every
		// runnable posted to it run there.
		handler = new DbpQueryHandler(this, null);
		try {
			sessionId = InstanceIdManager.getInstanceId(this);
		} catch (InstanceIdException e) {
			e.printStackTrace();
		}

	}

	/** 返回历史记录 */
	public SearchLogCursor getSearchLogCursor() {
		// Passes 10 to RequestSender; the cursor feeds historyAdapter.
		return RequestSender.getSearchLogCursor(10);
	}

	private void dismissPopups() {
		// Only hides the keyboards; unlike releaseAll, it leaves them usable.
		if (bindingList != null && bindingList.size() > 0) {
			for (int i = 0; i < bindingList.size(); i++) {
				InputBinding userTrade = (InputBinding) bindingList.get(i);
				if (userTrade == null) {
					continue;
				}
				KeyboardController pW = userTrade.keyboard;
				if (pW != null) {
					pW.hide();
				}
			}
		}
	}

	protected void loadMoreIfNeeded() {
		int startvalue = dbpListView.getFirstVisiblePosition();
		int endvalue = dbpListView.getLastVisiblePosition();

		// Asks for data when the first visible row lies above the loaded window, or when the last
		// visible row is at or past its end and rows are loaded. Example: with dataOffset 0 and 20
		// rows loaded, visible rows 15 to 24 trigger a request because 24 >= 20.
		if( startvalue < dataOffset || (endvalue >= (dataOffset + dataList.size())) && (dataList.size()>0) ){
			mBusy = true;
			// With the example above, 24 - 15 + 40 = 49, capped to 40. When the last visible
			// position is not below the first, the count always comes out as MAX_REQUEST_COUNT.
			endvalue = endvalue - startvalue + MAX_REQUEST_COUNT;
			endvalue = Math.min(endvalue, MAX_REQUEST_COUNT);
			// The window starts OFFSET rows above the first visible row, but not before 0. In the
			// example, max(15 - 20, 0) = 0.
			startvalue = Math.max(startvalue-OFFSET, 0);
			StringBuffer buffer = new StringBuffer();
			// Control 2102 is left empty so no code filter applies; 36694 carries the start row
			// and 36695 the row count, the same layout request() uses.
			buffer.append("reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=\nctrlid_1=36694\nctrlvalue_1=");
			buffer.append(startvalue).append("\nctrlid_2=36695\nctrlvalue_2=").append(endvalue);
			MiddlewareProxy.request(FRAME_ID, 1991, sessionId, buffer.toString());
		}
	}

	/**
	 * Shows a dialog titled revise_notice with sb as its message and an OK button; the code
	 * argument is not read.
	 */
	public void showMsgDialog(int code, String sb) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(getResources().getString(R.string.revise_notice)).
				setMessage(sb)
				.setPositiveButton("确定", new DialogOkListener(this)).create().show();
	}

	private void animateStockSearchOut(boolean animationEnable) {
		// normalLayout is shown at once. The search panel slides out only if it is visible, and
		// SearchSlideOutListener hides it when the animation ends.
		normalLayout.setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.stock_search);
		if (layout.getVisibility() == View.VISIBLE) {
			slideOutAnimation.setAnimationListener(new SearchSlideOutListener(this, layout, animationEnable));
			layout.startAnimation(slideOutAnimation);
		}
	}

	/**
	 * 释放适配器
	 */
	private void refreshAdapters() {
		// Releases both adapters and refreshes the history list. Called from onBackground after
		// the keyboards are released.
		if (suggestAdapter != null) {
			suggestAdapter.release();
		}
		if (historyAdapter != null) {
			historyAdapter.release();
			historyAdapter.notifyDataSetChanged();
		}
	}

	private void bindSearchInput() {
		// Clears any earlier bindings, then binds one new keyboard to searchInput with index 0 and
		// this page as its price-select listener. It runs on every onForeground, so a keyboard
		// released by releaseAll is replaced.
		if (bindingList == null) {
			bindingList = new ArrayList();
		}
		bindingList.clear();

		KeyboardController panelWrapper = new KeyboardController(getContext(), 0);
		/** 绑定输入框 */
		panelWrapper.bindView(searchInput);
		panelWrapper.setListener((PriceSelectListener) this);
		InputBinding userTrade = new InputBinding(this, null);
		userTrade.view = searchInput;
		userTrade.keyboard = panelWrapper;
		userTrade.index = 0;
		bindingList.add(userTrade);
	}

	public int OnNotifyProcess(String data) {

		// Ignores data and always returns 0.
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		// Keyboards are released before the adapters.
		releaseAll();
		refreshAdapters();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back releases the keyboards, then runs the back action.
		case R.id.btnFh:
			releaseAll();
			MiddlewareProxy.executorAction(new EQBackAction(1));
			break;
		case R.id.btn_Search:
			dismissPopups();
			// Emptying the box runs the text watcher, which may reload the first page when a
			// result is showing and pendingSearch is armed.
			searchInput.setText("");
			break;
		case R.id.auto_dbp_query:
			// Shows the keyboard and opens the search panel in place of normalLayout.
			getActiveIndex(v);
			normalLayout.setVisibility(View.GONE);
			stockSearchLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onFocusChange(View v, boolean flag) {
		// Reacts only to gaining focus. When focusView gains focus, it matches no binding, so
		// every keyboard is hidden.
		if (flag) {
			getActiveIndex(v);
			switch (v.getId()) {
			case R.id.auto_dbp_query: {
				normalLayout.setVisibility(View.GONE);
				stockSearchLayout.setVisibility(View.VISIBLE);
				Editable editable = searchInput.getText();
				if (editable != null) {
					String textString = editable.toString();
					if (textString != null) {
						// Moves the cursor to the end of the existing text.
						Selection.setSelection(editable, textString.length());
					}
				}
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onForeground() {
		// Drops focus before rebinding, so the keyboard is shown only after the user focuses or
		// clicks the box.
		clearFocus();
		bindSearchInput();

	}

	@Override
	public void onImeAction() {
		// Acts only when the box's IME action id is 7. With suggestions available, the first
		// suggestion's code is recorded and sent as message 6, and any exception is swallowed.
		// Otherwise the typed text is sent as message 8, but only if it is a valid stock code.
		if (searchInput != null && searchInput.getImeActionId() == 7) {
			if (suggestAdapter.getCount() > 0) {
				try {
					String searchInputText = suggestAdapter.getItemCode(0);
					recordSearch(searchInputText);
					postMessage(searchInputText, 6);
				} catch (Exception e) {
				}
			} else {
				String searchInputText = searchInput.getText().toString();
				if (StockCodeUtils.isValidStockCode(searchInputText)) {
					postMessage(searchInputText, 8);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int index, long id) {
		if (adapterView == dbpListView) {
			// Placeholder rows outside the loaded window are ignored. The position minus
			// dataOffset gives the dataList index; for example, position 45 with dataOffset 40
			// gives row 5.
			if (index >= dataOffset && index < dataOffset + dataList.size()) {
				index = dataOffset>0?(index-dataOffset):index;
				String gpdm = ((DbpItem)dataList.get(index)).stockCode;
				GotoFrameAction request = null;
				RuntimeParam param = null;
				// Sell mode opens page 2650 with DBPSELL; buy mode, or neither mode, opens page
				// 2649 with DBPBUY.
				if(sellMode){
					request = new GotoFrameAction(1, 2650);
					param = new RuntimeParam(6, "DBPSELL=" + gpdm);
				} else {
					request = new GotoFrameAction(1, 2649);
					param = new RuntimeParam(6, "DBPBUY=" + gpdm);
				}
				request.setParam(param);
				MiddlewareProxy.executorAction(request);
			}
		} else if (adapterView == historyListView) {
			// A history row's code is recorded and sent as message 6, just like a suggestion.
			String searchInputText = null;
			if (historyAdapter == null) {
				return;
			}
			searchInputText = historyAdapter.getItemCode(index);
			recordSearch(searchInputText);
			postMessage(searchInputText, 6);
		} else {
			// Any other adapter view is the search box's suggestion dropdown.
			String searchInputText = null;
			if (suggestAdapter == null) {
				return;
			}
			searchInputText = suggestAdapter.getItemCode(index);
			recordSearch(searchInputText);
			postMessage(searchInputText, 6);
		}
	}


	private void recordSearch(String searchText) {
		// Null codes are skipped. The code is saved to the search log, the history cursor is
		// refreshed, and the code is stored with searchKeyword, the text captured before the last
		// edit.
		if (searchText != null) {
			RequestSender.saveSearchLog(searchText);
			historyAdapter.setLogCursor(getSearchLogCursor());
			RequestSender.getSearchHistory().add(searchText, searchKeyword);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only key-down events are handled; super.onKeyDown gives the default result.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			flag = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back hides the keyboards. It is consumed when a keyboard with an index other
				// than 0 was hidden; otherwise it is consumed only if it closes the open search
				// panel, which slides out without moving focus.
				int index = getActiveIndex(null);
				if (index != -1 && index != 0) {
					flag = true;
				} else {
					flag = showNormalLayout(false);
				}
			}
		}
		return flag;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Releases the session id obtained in initViews.
		InstanceIdManager.releaseInstanceId(this);
		if (suggestAdapter != null) {
			suggestAdapter.setOwner(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle clears mBusy before loadMoreIfNeeded, which sets it again when it sends a request.
		// Fling and touch scrolling mark the page busy.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			loadMoreIfNeeded();
			if (mFirstVisibleItem != dbpListView.getFirstVisiblePosition()) {
				mFirstVisibleItem = dbpListView.getFirstVisiblePosition();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		default:
			mBusy = false;
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Dragging the history list hides the keyboards. Returning false lets the list still
		// scroll.
		if (v == historyListView && MotionEvent.ACTION_MOVE == action) {
			getActiveIndex(null);
		}
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only a non-null parameter of value type 0 is read; other pages or types leave both modes
		// as they are.
		if(param!=null && param.getValueType() == 0 ){
			int pageId = -1;
			Object obj = param.getValue();
			// Assumes that a value type of 0 carries an Integer. Page 2659 selects buy mode and
			// 2660 selects sell mode. Selecting one mode clears the other.
			pageId = (Integer) obj;
			if (pageId != -1) {
				   if(pageId == 2659){
					buyMode = true;
					sellMode = false;
				}else if(pageId == 2660){
					sellMode = true;
					buyMode = false;
				}
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct nextPacket) {
		// Only TableResponse packets are handled.
		if (nextPacket instanceof TableResponse) {
			TableResponse frame = (TableResponse) nextPacket;
			// dataList is recreated if missing, because parseResponse and the adapter both read
			// it.
			if (dataList == null) {
				dataList = new ArrayList();
			}
			if (fieldIds == null || fieldIds.length <= 0) {
				return;
			}
			int length = parseResponse(frame);
			// An empty response shows the no-data view while leaving the previous rows in
			// dataList.
			if (length > 0) {
				handler.post(new DataReceivedRunnable(this));
			} else {
				handler.post(new NoDataRunnable(this));
			}
		}
	}

	@Override
	public void request() {
		// Without a login, this hides the keyboards and goes to page 2602. Otherwise it requests
		// rows 0 to 19 with the same controls that loadMoreIfNeeded uses.
		if (!UserSession.getInstance().getAccount().isLoggedIn()) {
			sendInitRequest();
		} else {
			StringBuffer buffer= new StringBuffer();
			int start = 0;
			int length = 20;
			buffer.append("reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=\nctrlid_1=36694\nctrlvalue_1=");
			buffer.append(start).append("\nctrlid_2=36695\nctrlvalue_2=").append(length);
			MiddlewareProxy.request(FRAME_ID, 1991, sessionId, buffer.toString());
			
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * 主站标的物数据的一行：名称、代码及附加值，各带颜色（-1 为无颜色）
	 */
	static class DbpItem {
		String stockName;
		int stockNameColor;
		String stockCode;
		int stockCodeColor;
		String extraValue;
		int extraColor;

		/**
		 * The page argument is not stored.
		 */
		DbpItem(RzrqDbpQuery page) {
		}
	}

	/**
	 * 标的物列表。列表长度按总数据量计，已取到的数据位于 dataOffset 起的位置，其余行显示“--”。
	 */
	static class DbpListAdapter extends BaseAdapter {
		private final RzrqDbpQuery page;

		DbpListAdapter(RzrqDbpQuery page, Object unused) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// The count is the larger of the server total and the end of the loaded window. With
			// totalCount 100, dataOffset 40 and 40 rows loaded, max(100, 80) gives 100 rows, 60 of
			// them placeholders.
			int loaded = page.dataList == null ? 0 : page.dataList.size();
			return Math.max(page.totalCount, page.dataOffset + loaded);
		}

		@Override
		public Object getItem(int position) {
			// Turns an absolute position into a dataList index; any position outside the window
			// gives null.
			int index = position - page.dataOffset;
			if (page.dataList != null && index >= 0 && index < page.dataList.size()) {
				return page.dataList.get(index);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Uses the platform two-line layout and reuses recycled views.
				view = page.inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			TextView nameView = (TextView) view.findViewById(android.R.id.text1);
			TextView codeView = (TextView) view.findViewById(android.R.id.text2);
			// Text colors are set only when the row has a color other than -1.
			DbpItem item = (DbpItem) getItem(position);
			if (item == null) {
				nameView.setText("--");
				codeView.setText("--");
				return view;
			}
			nameView.setText(item.stockName);
			if (item.stockNameColor != -1) {
				nameView.setTextColor(item.stockNameColor);
			}
			// The second line shows the code and the extra value, separated by four spaces.
			codeView.setText(item.stockCode + "    " + item.extraValue);
			if (item.stockCodeColor != -1) {
				codeView.setTextColor(item.stockCodeColor);
			}
			return view;
		}
	}

	/**
	 * 6：从列表选中代码，填入输入框后由输入框监听触发查询；8：按输入的代码直接查询
	 */
	static class DbpQueryHandler extends Handler {
		private final RzrqDbpQuery page;

		DbpQueryHandler(RzrqDbpQuery page, Object unused) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// Message 6 returns to the list and clears the box, which runs the text watcher
				// with empty text. It then arms pendingSearch and fills in the code, so a
				// six-character code triggers message 8 from the watcher.
				page.showNormalLayout(true);
				page.searchInput.setText(null);
				page.searchInput.clearFocus();
				page.pendingSearch = true;
				page.searchInput.setText((String) msg.obj);
				break;
			case 8:
				// Message 8 returns to the list and searches for the code directly.
				page.showNormalLayout(true);
				page.requestSearchResults((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 输入满6位时查询该代码；查询过后清空输入框则恢复第一页数据
	 */
	static class DbpQueryTextWatcher implements TextWatcher {
		private final RzrqDbpQuery page;

		DbpQueryTextWatcher(RzrqDbpQuery page) {
			this.page = page;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the text as it was before the edit; recordSearch stores it next to the chosen
			// code.
			page.searchKeyword = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Example: at five characters pendingSearch is armed. The sixth character sends
			// message 8 once and disarms it. Longer text does nothing until the box is cut back
			// below six.
			if (text.length() < 6) {
				page.pendingSearch = true;
			}
			// Emptying the box after a result was shown closes the search panel and reloads the
			// first page.
			if (page.suggestVisible && text.length() == 0 && page.pendingSearch) {
				page.suggestVisible = false;
				page.showNormalLayout(true);
				page.request();
			} else if (text.length() == 6 && page.pendingSearch) {
				page.pendingSearch = false;
				page.postMessage(text, 8);
			}
		}
	}

	/**
	 * 有数据返回：显示列表，隐藏无数据提示
	 */
	static class DataReceivedRunnable implements Runnable {
		private final RzrqDbpQuery page;

		DataReceivedRunnable(RzrqDbpQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Setting suggestVisible enables the empty-box reload in the text watcher.
			page.suggestVisible = true;
			page.noFundLayout.setVisibility(View.GONE);
			page.dbpListView.setVisibility(View.VISIBLE);
			page.dbpAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 无数据返回：显示无数据提示
	 */
	static class NoDataRunnable implements Runnable {
		private final RzrqDbpQuery page;

		NoDataRunnable(RzrqDbpQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Hides the list and shows the no-data view.
			page.dbpListView.setVisibility(View.GONE);
			page.noFundLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 总数据量为0：清空列表并显示无数据提示
	 */
	static class EmptyTotalRunnable implements Runnable {
		private final RzrqDbpQuery page;

		EmptyTotalRunnable(RzrqDbpQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// The adapter is refreshed before the list is hidden, so its count already uses the
			// new total.
			page.dbpAdapter.notifyDataSetChanged();
			page.dbpListView.setVisibility(View.GONE);
			page.noFundLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posted by parseResponse after every response, so the list recounts with the new totalCount
	 * and dataOffset.
	 */
	static class ListRefreshRunnable implements Runnable {
		private final RzrqDbpQuery page;

		ListRefreshRunnable(RzrqDbpQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.dbpAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 跳转登录页前收起键盘
	 */
	static class InitRequestRunnable implements Runnable {
		private final RzrqDbpQuery page;

		InitRequestRunnable(RzrqDbpQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Hides every keyboard before the page jump.
			page.getActiveIndex(null);
		}
	}

	/**
	 * 搜索记录面板滑出后隐藏；animationEnable 为 true 时焦点移到 focusView
	 */
	static class SearchSlideOutListener implements Animation.AnimationListener {
		private final RzrqDbpQuery page;
		private final View layout;
		private final boolean animationEnable;

		SearchSlideOutListener(RzrqDbpQuery page, View layout, boolean animationEnable) {
			this.page = page;
			this.layout = layout;
			this.animationEnable = animationEnable;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// With animationEnable true, which the handler messages pass, focus moves to focusView
			// and onFocusChange hides the keyboards. The back key passes false.
			layout.setVisibility(View.GONE);
			if (animationEnable) {
				page.focusView.requestFocus();
			}
		}
	}

}
