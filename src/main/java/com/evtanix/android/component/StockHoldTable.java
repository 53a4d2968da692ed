/*
 * Loads and shows the logged-in account's stock holdings in a table with draggable columns.
 * request() either sends the holdings request or, when no one is logged in, sends a message for
 * the login-first toast and opens frame 2602. receive() forwards each TableResponse or
 * TextResponse as a message to TableHandler, which fills the table or shows the notice as a toast.
 * fillTable builds a new TableModel2 of cell text and colours, gives it to the adapter and posts
 * TableRefreshTask to uiHandler, which refreshes the list and the empty notice. Clicking a row
 * splits its two-line name cell and opens a detail frame.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.LoginCredential;
import unnamed.StringUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.PageIdUtil;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableModel2;
import unnamed.TableAdapter;
import unnamed.AccountManager;
import unnamed.MessageToast;
import android.os.Handler;

/**
 * init, run from onFinishInflate, must come before request or receive, because it creates handler
 * and emptyView.
 */
public class StockHoldTable extends ColumnDragableTable implements PageLifecycle3, ColumnCallback{

	
	
	
	
	/**
	 * These three codes are the what values that TableHandler switches on; receive and
	 * requestLoginFirst send them.
	 */
	public static final int UPDATE_STOCK_TABLE_DATA= 1;//更新表格的数据
	
	public static final int HANDLER_LOGIN_FIRST = 2;//未登录要先登录
	
	public static final int HANDLER_SHOW_NOTICE = 3;//显示提示信息
	
	/**
	 * Index j here matches index j in columnTitles and column j of each content row, so the two
	 * arrays must be reordered together; the second-to-last key, 2147, decides each row's colour.
	 */
	private int[] columnKeys = {
        2103,//证券名称
        2125,//市值
        2121,//可用股
        2122,//成本股
        2124,//最新价
        2147,//浮动盈亏
        3616,//盈亏率
	};
	
	/**
	 * Its value goes on a second line under the 2103 cell, and onItemClick depends on that
	 * two-line form.
	 */
	private int subColumnKey = 2102;//证券名称
	
	private String[] columnTitles = {"证券名称", "市值","可用股", "成本股","最新价","浮动盈亏","盈亏率"};
	
	/**
	 * fillTable resets this to one -1 per title each time; nothing in this class writes any other
	 * value.
	 */
	private int[] columnOrder;
	
	private TableHandler handler;
	
	private TableModel2 model;
	private TextView emptyView;
	
	public StockHoldTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public StockHoldTable(Context context) {
        super(context);
    }
	
	

	public static TableModel2 getModel(StockHoldTable table) {
		return table.model;
	}

	public static void fillTable(StockHoldTable table, TableResponse response) {
		table.fillTable(response);
	}

	/**
	 * Runs on the handler's thread and replaces the model rather than merging into it. Cell [i][j]
	 * takes values[i] for key j; if a column's array is null or shorter than i+1, that cell keeps
	 * null text and colour 0.
	 */
	private void fillTable(TableResponse response) {
		model = new TableModel2(0);
		int length = response.getRowCount();// 多少行（多少个记录）
		response.getColumnCount();//多少列。少用
		
		
		// A zero-row response still builds an empty model, so the refresh then shows the empty
		// notice.
		if(length>=0){
			columnOrder = new int[columnTitles.length];
			for (int i = 0; i < columnTitles.length; ++i) {
				columnOrder[i] = -1;
			}
			String[][] content = new String[length][columnKeys.length];
			int[][] colors = new int[length][columnKeys.length];
			int color = 0;
			// Fetched once, outside the row loop, because every row uses it.
			String[] secondRowValues = response.getData(subColumnKey);
			for(int i = 0; i < length; i++){
				boolean rise = true;
				try{
					// A blank or missing value counts as a fall, the same as an unparseable one.
					String[] riseValues = response.getData(columnKeys[columnKeys.length - 2]);
					String value = (riseValues == null || riseValues.length <= i) ? null : riseValues[i];
					if(value == null || "".equals(value)){
						rise = false;
					}else{
						// Zero counts as a rise: "0.00" parses to 0.0 and passes >= 0, giving red,
						// while "-1.5" gives green.
						if(Double.parseDouble(value) >= 0){
							rise = true;
						}else{
							rise = false;
						}
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
					rise = false;
				}
				for(int j = 0; j < columnKeys.length; j++){
					//根据key去拿每一列
					String[] values = response.getData(columnKeys[j]);
					if (values == null || values.length <= i) {
						continue;
					}
					//特殊处理名称列
					if(columnKeys[j] == 2103 && secondRowValues != null && secondRowValues.length > i) {
						content[i][j] = values[i] + "\n" + secondRowValues[i];
					}
					else {
						content[i][j] = values[i];
					}
					// Every filled cell in a row shares one colour: red 0xFFFF0000 for a rise,
					// green 0xFF00FF00 otherwise.
					if(rise){
						color = 0xFFFF0000;
					}else{
						color = 0xFF00FF00;
					}
					colors[i][j] = color;
				}
			}
			
			model.rows = length;//有多少行数据
			model.cols = columnKeys.length;
			model.values = content;//所有的数据
			model.colors = colors;
			model.tableHeads = columnTitles;//所有列的名称
			model.totalSize = length;
			model.scrollPos = 0;
			
			
			// The adapter is null before init and after onRemove; the model is kept anyway, and
			// updateEmptyView reads it.
			if(simpleListAdapter!=null){
				simpleListAdapter.setModel(model);
			}
			
			// Posting delays the adapter notify and the empty-view update until after the model
			// fields are set.
			uiHandler.post(new TableRefreshTask(this));
		}
	}
    
	
	/**
	 * Shows the notice when there is no model or it has zero rows, and removes it from the layout
	 * otherwise.
	 */
	private void updateEmptyView(){
		if(model != null && model.totalSize > 0){
			emptyView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	
	public static String[] getColumnTitles(StockHoldTable table){
		return table.columnTitles;
	}
	
	/**
	 * The toast goes through handler first; then frame 2602 opens, not on the UI thread. No
	 * holdings request is sent on this path.
	 */
	private void requestLoginFirst(){
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestFrame login = new RequestFrame(0, 2602);
		login.setRuningInUIThread(false);
		RequestSender.gotoFrame(login);
	}

	
	public static int[] getColumnOrder(StockHoldTable table){
		return table.columnOrder;
	}
	
	/**
	 * Returns -1 when PageIdUtil throws; the exception is only printed, and the -1 is still passed
	 * to the request.
	 */
	private int getPageId(){
		int pageId = -1;
		try {
			pageId = PageIdUtil.getPageId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return pageId;
	}

	
	
	public static void updateEmptyView(StockHoldTable table) {
		table.updateEmptyView();
	}
	
	
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * Looks up child views by id, so it can only run after inflation. The list sends clicks,
	 * scrolls and drags back to this table, and TableHandler is bound to the looper of the thread
	 * that calls this.
	 */
	public void init() {
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView)findViewById(R.id.index_list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt)findViewById(R.id.dragable_list_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);

		toast = getResources().getString(R.string.column_function_toast);
		loading = getResources().getString(R.string.column_dialog_text);
		handler = new TableHandler(this);
		
		emptyView = new TextView(getContext());
		emptyView.setText("该账号尚无持仓股票");
		// Starts INVISIBLE, so it keeps its space until the first refresh sets it to GONE or
		// VISIBLE.
		emptyView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = 20;
		addView(emptyView, params);	
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	@Override
	public void onForeground() {

	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		//点击跳转到持股详情
		if(model != null){
			String[][] content = model.getValues();

			// position indexes model rows directly; splitting on the newline recovers the two
			// parts that fillTable joined.
			String[] names = StringUtil.split(content[position][0], "\n");
			
			// Only a cell with exactly two parts opens frame 2604; the parent's click handling
			// runs in every case.
			if(names!=null && names.length==2){
				
				LoginCredential credentail = new LoginCredential(names[0], names[1]);
				
				RequestFrame frame = new RequestFrame(1,2604);

				EQGotoParam param = new EQGotoParam(12,credentail);
				
				frame.setParam(param);

				RequestSender.gotoFrame(frame);
			}
		}
		super.onItemClick(parent,v,position,id);
	}
	
	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Once these are cleared, a later fillTable skips setModel and the refresh task skips its
		// notify.
		if(model != null){
			model = null;
		}
		if(simpleListAdapter != null){
			simpleListAdapter = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void receive(Response response) {
		// Both kinds of response are handed on as messages so that they are handled on the
		// handler's thread; any other response type is ignored.
		if(response instanceof TableResponse){
			if (response instanceof TableResponse) {
				TableResponse tableResponse = (TableResponse) response;
				Message msg = new Message();
				msg.what = UPDATE_STOCK_TABLE_DATA;
				msg.obj = tableResponse;
				handler.sendMessage(msg );
			}
		}
		else if(response instanceof TextResponse){
			TextResponse textResponse = (TextResponse)response;
			textResponse.getTitle();
			String content = textResponse.getContent();
			Message handlerMessage = new Message();
			handlerMessage.what = HANDLER_SHOW_NOTICE;
			handlerMessage.obj = content;
			handler.sendMessage(handlerMessage);
		}
	}
	
	

	@Override
	public void request() {
		int pageId = -1;
		if (!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) {
			requestLoginFirst();
		}
		else{
			// The page id, or -1 if it could not be found, goes with the request so the reply can
			// be routed back to this page.
			pageId = getPageId();
			RequestSender.sendRequest(2605, 1808, pageId, "");
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * 处理本表的消息：更新表格数据、提示先登录、显示服务器的提示信息
	 */
	static class TableHandler extends Handler {
		private final StockHoldTable table;

		TableHandler(StockHoldTable table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast according to the code: a TableResponse for the data update and a
			// String for the notice.
			switch (msg.what) {
			case UPDATE_STOCK_TABLE_DATA:
				fillTable(table, (TableResponse) msg.obj);
				break;
			case HANDLER_LOGIN_FIRST:
				MessageToast.makeText(table.getContext(),
						table.getResources().getString(R.string.login_first), 2000, 0).show();
				break;
			case HANDLER_SHOW_NOTICE:
				MessageToast.makeText(table.getContext(), (String) msg.obj, 2000, 0).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 表格数据填好后刷新列表与空数据提示
	 */
	static class TableRefreshTask implements Runnable {
		private final StockHoldTable table;

		TableRefreshTask(StockHoldTable table) {
			this.table = table;
		}

		@Override
		public void run() {
			// Checked because onRemove may have cleared the adapter before this task runs.
			if (table.simpleListAdapter != null) {
				table.simpleListAdapter.notifyDataSetChanged();
			}
			updateEmptyView(table);
		}
	}
}
