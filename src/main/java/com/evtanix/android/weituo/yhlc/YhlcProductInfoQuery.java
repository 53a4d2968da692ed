/*
 * Runs a table page that queries bank wealth-management products from the middleware, with a
 * search box that filters the list by product code. A six-character entry, the search button, the
 * IME action or a history row posts a message to MyHandler, which restores the table layout and
 * calls requestByRefresh. requestByRefresh stores the code in searchCode and asks for the first
 * rows; refreshTableItems later asks for other row windows through getRequestText, which reuses
 * searchCode and gmfs. Focusing the box swaps the table layout for the search history, and
 * hiddenListView animates it back. Tapping a table row sends its code to another frame. Views are
 * bound in init on inflate, the keyboard is built in onForeground and released in onRemove.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.ComponentPage;
import unnamed.AppContext;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.StringUtils4;
import unnamed.StockListItem;
import unnamed.TableModel2;
import unnamed.MarketListState;

/**
* 理财产品查询
*/
public class YhlcProductInfoQuery extends WeiTuoColumnDragableTable
		implements ComponentPage, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener {

	public static final int PAGE_ID = 20351;
	public static final int FRAME_ID = 2604;

	/**
	 * Rows kept above the first visible row when paging, and also the row count of the first
	 * request made by requestByRefresh.
	 */
	public static final int OFFSET = 20; // 请求条数多向后移20条
	/**
	 * Floor for the row count sent by getRequestText.
	 */
	public static final int MAX_REQUEST_COUNT = 40; // 一次请求的最少条数
	/**
	 * Four controls filled in this order by both getRequestText and requestByRefresh: search code,
	 * begin row, row count, then gmfs.
	 */
	public static final String REQUEST_STOCK_CODE =
			"ctrlcount=4\nctrlid_0=36676\nctrlvalue_0=%s\nctrlid_1=36694\nctrlvalue_1=%s\nctrlid_2=36695\nctrlvalue_2=%s\nctrlid_3=32657\nctrlvalue_3=%s";

	public LinearLayout searchHistoryLayout; // 历史查询父容器
	public RelativeLayout normalLayout; // 目的是点击更多时侧出历史的模块
	public LinearLayout focusView;
	public AutoCompleteTextView queryAuto;
	public StockAdapterController controller;
	public LayoutInflater inflater; // 用于填充历史查询的列表View
	public Button btnSearch;
	public ListView historyListView;// 历史查询的列表

	public String textViewRecentText; // 用于存放改变文本之前的文本
	public Animation hiddenAnimation;
	public int mFirstVisibleItem = 0;
	public MyHandler handler;
	/**
	 * Filled by parseRuntimeParam and sent as the fourth control of every request; the values 1
	 * and 2 also pick the page title.
	 */
	public int gmfs = 0;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	public RelativeLayout searchPcLayout;
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 1;
	public static final int HANDLER_AUTO_SEARCH = 2; // 代码筛选查询
	/**
	 * Set whenever the text is shorter than six characters and cleared when a six-character auto
	 * search fires. The search therefore fires once per arrival at length six, and again only
	 * after the text drops below six.
	 */
	public boolean enlager = false; // 表示是否是放大输入框
	public int instanceid = -1;
	/**
	 * Set by afterModelDataUpdate when data arrives while the box holds text. Clearing the box
	 * then reloads the unfiltered list.
	 */
	public boolean hasSearch = false;
	public String searchCode = ""; // 最近一次查询的代码，翻页时沿用

	public RuntimeParam param;

	public void setGmfs(int gmfs) {
		this.gmfs = gmfs;
	}

	public YhlcProductInfoQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YhlcProductInfoQuery(Context context) {
		super(context);
	}

	// 根据当前的scrollpos来算出应该显示哪些item
	private String getRequestText() {
		// With no loaded rows the request is rows 0 to 40. Example: first visible 50, last 60
		// gives beginPos 50-20=30 and rowCount max(40+10,40)=50.
		int beginPos = 0;
		int rowCount = MAX_REQUEST_COUNT;
		if (model != null && model.rows > 0) {
			int currentFirst = listview.getFirstVisiblePosition();
			int currentLast = listview.getLastVisiblePosition();
			beginPos = Math.max(currentFirst - OFFSET, 0);
			rowCount = Math.max(rowCount + currentLast - currentFirst, MAX_REQUEST_COUNT);
		}
		// A saved list position replaces the begin row but leaves the row count as computed.
		MarketListState state = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
		if (state != null) {
			// -1 表示没有保存的列表位置
			if (state.firstVisibleItem != -1) {
				beginPos = state.firstVisibleItem;
			}
		}

		// The code control carries the last searched code, so scroll paging keeps the search filter.
		return String.format(REQUEST_STOCK_CODE, searchCode, beginPos, rowCount, gmfs);
	}

	/**
	 * Called from onFinishInflate, so every view looked up here must exist in the inflated layout;
	 * the rest of the class relies on these fields being set.
	 */
	private void init() {
		searchHistoryLayout = (LinearLayout) findViewById(R.id.stock_search);
		normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
		focusView = (LinearLayout) findViewById(R.id.focus_view);
		btnSearch = (Button) findViewById(R.id.btn_Search);
		btnSearch.setOnClickListener(this);
		queryAuto = (AutoCompleteTextView) findViewById(R.id.auto_query); // 3.弹出框内textView
		queryAuto.addTextChangedListener(new TextWatcher() {// textView的监听事件
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						textViewRecentText = s.toString();
					}

					@Override
					public void afterTextChanged(final Editable s) {
						// Example: typing "12345" sets enlager; the sixth character gives
						// "123456", which posts an auto search and clears enlager.
						if (queryAuto.getText() == null) {
							return;
						}
						String str = queryAuto.getText().toString();
						if (str.length() < 6) {
							enlager = true;
						}
						// Box emptied after a filtered load: restore the table, reload with an
						// empty code, and hide the keyboard half a second later.
						if (hasSearch && str.length() == 0 && enlager) {
							// 删除到空，如果放大后查询，点删除框时返回最终结果
							hasSearch = false;
							setCtrlVisibility(true);
							requestByRefresh("");
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									hideSoftKeyboard();
								}
							}, 500);
						} else if (str.length() == 6 && enlager) {
							enlager = false;
							handleCode(str, HANDLER_AUTO_SEARCH);
						}
					}
				});
		// Supplies the suggestion adapter for queryAuto and the search-history adapter. Its
		// lifecycle follows onForeground (resume), onBackground (pause) and onRemove (destroy).
		controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
				.setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setObservedTextView(queryAuto)
						.setOnHideSoftKeyboardListener(this))
				.setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
		queryAuto.setAdapter(controller.getStockListAdapter());
		queryAuto.setOnClickListener(this);
		queryAuto.setOnItemClickListener(this);
		inflater = LayoutInflater.from(getContext());
		historyListView = (ListView) findViewById(R.id.history_listView);
		// History is queried before the adapter is attached to the list.
		controller.getSearchLogListAdapter().runQueryOnBackgroundThread();
		historyListView.setAdapter(controller.getSearchLogListAdapter());
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);
		hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		handler = new MyHandler();
		searchPcLayout = (RelativeLayout) findViewById(R.id.serach_pc_layout);
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		// A config value of 10000 hides the search bar entirely.
		int stateBar = functionManager.getInt("yhlc_cp_info_show_search", 0);
		if (stateBar == 10000) {
			searchPcLayout.setVisibility(View.GONE);
		}
		// Cached for every request sent by requestByRefresh and refreshTableItems.
		instanceid = getInstanceId();
	}
	
	@Override
	public void afterModelDataUpdate() {
		if( queryAuto.getText().toString() != null && !"".equals( queryAuto.getText().toString() ) ) {
			hasSearch = true;
		} else {
			hasSearch = false;
		}
	}

	@Override
	public void handlerTextData(StuffTextStruct struct) {
		// Only text messages with id 0 are acted on: the table is emptied and the content is
		// toasted. Other ids are ignored.
		if (struct.getId() == 0) {
			simpleListAdapter.clearData();
			Toast.makeText(getContext(), struct.getContent(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean hideSoftKeyboard() {
		if (mSoftKeyboard != null) {
			return mSoftKeyboard.hideKeyboard();
		}
		return false;
	}
	
	/**
	 * 处理代码输入后的界面切换与查询
	 */
	public class MyHandler extends Handler {
		private MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages come from handleCode, with the code string in obj.
			switch (msg.what) {
				case HANDLER_SET_EDIT_CODE_FROM_LIST:
					setCtrlVisibility(true);
					// The box is cleared first, then refilled with enlager set. afterTextChanged
					// then treats the new text as fresh input and, for six characters, posts the
					// auto search.
					queryAuto.setText(null);
					queryAuto.clearFocus();
					if (queryAuto != null) {
						enlager = true;
						queryAuto.setText((String) msg.obj);
					}
					break;
				case HANDLER_AUTO_SEARCH:
					// Bring the table back if the history was showing, then load the list filtered
					// by this code.
					setCtrlVisibility(true);
					requestByCode((String) msg.obj);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 搜索按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Search:
			hideSoftKeyboard();
			// Text failing StringUtils4.isStockCode is ignored without feedback.
			String queryCode = queryAuto.getText().toString();
			if (StringUtils4.isStockCode(queryCode)) {
				handleCode(queryCode, HANDLER_AUTO_SEARCH);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		controller.resume();
		// Dropping focus keeps the box from reopening the history view, which
		// handleOnFocusChangeEvent would do on focus.
		clearFocus();
		initSoftKeyBoard();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideSoftKeyboard();
		if (parent == historyListView) { // 在历史查询列表中点击
			StockListItem item = controller.getSearchLogListAdapter().getItem(position);
			// A history pick fills the box and searches its code directly.
			queryAuto.setText(item.productCode);
			handleCode(item.productCode, HANDLER_AUTO_SEARCH);
		} else {
			FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
			if( functionManager != null ) {
				// A config value of 10000 turns off navigation from table rows.
				int isNotJump = functionManager.getInt("yhlc_product_info_not_jump", 0);
				if(isNotJump == 10000) {
					return;
				}
			}
			TableModel2 model = this.model;
			if (model == null)
				return;
			// position indexes the whole list, while the model holds only rows scrollPos to
			// scrollPos+rows-1, so taps outside that window are dropped.
			if (position < model.scrollPos || position >= (model.scrollPos + model.rows)) {
				return;
			}
			int scrollPos = model.getScrollPos();
			// Convert to a model-relative row. Example: scrollPos 40 and position 45 read model
			// row 5.
			if (scrollPos > 0) {
				position -= scrollPos;
			}
			FunctionManager layoutFunctionManager = MiddlewareProxy.getFunctionManager();
			int showlist = layoutFunctionManager.getInt("yhlc_cp_rg_layout_model", 0);
			// By default only column 2102 is passed. With the layout flag 10000, five column
			// values are joined with "|" instead.
			String codeStr = model.getValueById(position, 2102);
			if(showlist == 10000) {
				String name = model.getValueById(position, 2103);
				String rate = model.getValueById(position, 2623);
				String endTime = model.getValueById(position, 3762);
				String cpCode = model.getValueById(position, 2631);
				codeStr = new StringBuffer().append(codeStr).append("|").append(name).append("|").append(rate)
						.append("|").append(endTime).append("|").append(cpCode).toString();
				if("33".equals(QsInfoManager.getInstance().qsId)){
					param = new RuntimeParam(12, 3810);
				}
			}
			// Default target frame is 3081. A stored param of type 12, from parseRuntimeParam or
			// the branch above, replaces it and stays for later taps.
			EQAction action = new EQGotoFrameAction(1, 3081);
			if( param != null && param.getValueType() == 12 ) {
				action = new EQGotoFrameAction(1, (Integer)param.getValue() );
			}
			EQGotoParam eqgotoparam = new EQGotoParam(0, codeStr);
			action.setParam(eqgotoparam);
			MiddlewareProxy.executorAction(action);
		}
	}
	/**
	 * Acts only when the table layout is hidden. The return value reports whether it restored it,
	 * which the back-key handler passes up as handled.
	 */
	private boolean setCtrlVisibility(boolean right) {
		boolean status = false;
		if (normalLayout.getVisibility() == View.GONE) {
			hiddenListView(right);
			status = true;
		}
		return status;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		if (v == historyListView && MotionEvent.ACTION_MOVE == action) {
			hideSoftKeyboard();
		}
		// Returning false lets the list keep its normal scrolling.
		return false;
	}

	private void requestByCode(String code) {
		requestByRefresh(code);
	}
	
	@Override
	public void onBackground() {
		super.onBackground();
		// Relies on onForeground having built mSoftKeyboard.
		mSoftKeyboard.dismissKeyboard();
		controller.pause();
	}
	
	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_data_return);
	}

	/**
	 * 隐藏历史查询页面
	 * @param force 是否强制设置焦点
	 */
	private void hiddenListView(final boolean force) {
		// The table is shown at once. The history panel is set to GONE only when the slide-out
		// ends; with force set, focus then moves to focusView so the box loses it. If the history
		// is already hidden, nothing animates.
		normalLayout.setVisibility(View.VISIBLE);
		final LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
		if (llayout.getVisibility() == View.VISIBLE) {
			hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					llayout.setVisibility(View.GONE);
					if (force) {
						focusView.requestFocus();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			llayout.startAnimation(hiddenAnimation);
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct struct = new TitleStruct();
		struct.setTitle(titleStr);
		return struct;
	}

	@Override
	public void onRemove() {
		super.onRemove();
		controller.destroy();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}

	@Override
	public void request() {
		if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			requestByRefresh("");
		} else { // 没有登录
			// Without a login no query is sent; the login page is shown first.
			gotoWeituoLoginFirst();
		}
	}

	public void requestByRefresh(String code) {
		// Saved so that later paging requests from getRequestText keep the same filter; an empty
		// code means no filter.
		searchCode = code;
		// Always restarts at row 0 with OFFSET (20) rows.
		String textToRequest = String.format(REQUEST_STOCK_CODE, code, 0, OFFSET, gmfs);
		MiddlewareProxy.request(3086, PAGE_ID, instanceid, textToRequest);
	}

	public String titleStr;

	@Override
	public void refreshTableItems() {
		if (model == null)
			return;
		int currentFirstIndex = listview.getFirstVisiblePosition();
		int currentLastIndex = listview.getLastVisiblePosition();
		// Request a new window only when the visible rows leave the loaded range. Example:
		// scrollPos 0 and rows 20 with last visible 20 triggers a request. The rows > 0 test stops
		// a request when the last load was empty.
		if (currentFirstIndex < (model.scrollPos)
				|| (currentLastIndex >= (model.scrollPos + model.rows) && model.rows > 0)) {
			MiddlewareProxy.request(3086, PAGE_ID, instanceid, getRequestText());
		}

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			// A type-12 param is kept as the row-tap target frame. Any other value is parsed as
			// gmfs; a non-numeric value is printed and gmfs is left as it was.
			if (param.getValueType() == 12) {
				this.param = param;
			}else{
				try {
					setGmfs(Integer.parseInt(param.getValue().toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Values other than 1 and 2 leave titleStr unchanged.
				if (gmfs == 1) {
					titleStr = getResources().getString(R.string.yhlc_rgcpcx_title);
				} else if(gmfs == 2){
					titleStr = getResources().getString(R.string.yhlc_sgcpcx_title);
				}
			}
		}
	}

	private void initSoftKeyBoard() {
		// Rebuilt when missing or when hasAllListeners reports false. queryAuto is registered with
		// it, and its key, IME, focus and click events are routed to the handlers below.
		if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
			HexinCommonSoftKeyboard.EditState queryAutoState = new HexinCommonSoftKeyboard.EditState(queryAuto, 0);
			mSoftKeyboard.registerEditState(queryAutoState);
			HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mTouchListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
				@Override
				public void onHexinSpecialKey(int position, View view, int[] buttonInfo) {
				}

				@Override
				public boolean onHexinKey(View view, int keyCode, KeyEvent event) {
					return handleOnKeyEvent(view, keyCode, event);
				}

				@Override
				public void onHexinImeAction(int imeAction, View view) {
					handleOnImeActionEvent(imeAction, view);
				}

				@Override
				public void onHexinFocusChange(View view, boolean isFocused) {
					handleOnFocusChangeEvent(view, isFocused);
				}

				@Override
				public void onHexinClick(View view) {
					// Tapping the box hides the keyboard and swaps the table for the search
					// history.
					if (view instanceof EditText) {
						if (view == queryAuto) {
							hideSoftKeyboard();
							normalLayout.setVisibility(View.GONE);
							searchHistoryLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			};
			mSoftKeyboard.setHexinListener(mTouchListener);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}
	}



	private void handleCode(String str, int handlerWhat) {
		hideSoftKeyboard();
		// A null code is ignored. Otherwise the work runs later through the handler's message
		// queue, after the current callback returns.
		if (str == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = handlerWhat;
		msg.obj = str;
		handler.sendMessage(msg);
	}

	public void handleOnImeActionEvent(int imeAction, View v) {
		if (queryAuto == null) {
			return;
		}
		// Reads the box's configured action id; only id 7 is handled.
		int action = queryAuto.getImeActionId();
		switch (action) {
		case 7:
			// When suggestions exist, the first one is put into the box, and any exception from
			// reading it is swallowed. Otherwise the typed text is searched if it passes
			// isStockCode.
			if (controller.getStockListAdapter().getCount() > 0) {
				try {
					StockListItem stockItem = controller.getStockListAdapter().getItem(0);
					handleCode(stockItem.productCode, HANDLER_SET_EDIT_CODE_FROM_LIST);
				} catch (Exception e) {
					// outofarray
				}
			} else {
				String keycode = queryAuto.getText().toString();
				if (StringUtils4.isStockCode(keycode)) {
					handleCode(keycode, HANDLER_AUTO_SEARCH);
				}
			}
			break;
		}
	}

	public boolean handleOnKeyEvent(View v, int keyCode, KeyEvent event) {
		// Only key-down events count. Back first hides the keyboard; when the box is the current
		// edit view, the result becomes whether the table layout was restored.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean ret = super.onKeyDown(keyCode, event);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 先隐藏软键盘
				if (mSoftKeyboard != null) {
					ret = mSoftKeyboard.hideKeyboard();
					if(mSoftKeyboard.getCurrentEditView() == queryAuto){
						ret = setCtrlVisibility(false);
					}
				}
				break;
			default:
				break;
			}
			return ret;
		}
		return false;
	}

	public void handleOnFocusChangeEvent(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v == queryAuto) {// 4.进入页面自动获取焦点,调出系统键盘的同时继续调出历史View
				// Focus on the box shows the history and moves the cursor to the end of the
				// current text.
				normalLayout.setVisibility(View.GONE);
				searchHistoryLayout.setVisibility(View.VISIBLE);
				Editable etable = queryAuto.getText();
				if (etable != null) {
					String str = etable.toString();
					if (str != null) {
						Selection.setSelection(etable, str.length());
					}
				}
			}
		}
	}

    @Override
    public void initTheme() {
        super.initTheme();
        int drawableColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        queryAuto.setTextColor(drawableColor);
        queryAuto.setHintTextColor(hintColor);
        searchHistoryLayout.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
        TextView tipTx = (TextView)findViewById(R.id.tip);
        tipTx.setTextColor(drawableColor);
        tipTx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    /**
     * Shows msg under a fixed title with a single confirm button that only dismisses the dialog.
     */
    public void showMsgDialog(int type, String msg){
        new AlertDialog.Builder(getContext())
        .setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice))
        .setMessage(msg).setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
}
