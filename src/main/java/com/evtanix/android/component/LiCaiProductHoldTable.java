/*
 * Shows server table data in a column-draggable list, with a text message added below it when the
 * table has no rows. request() sends the query only for a logged-in account; otherwise it shows a
 * login toast and sends a login action. receive() turns a TableResponse into a TableModel2 in
 * buildTable, which posts a TableRefreshRunnable to uiHandler to update the header, adapter and
 * empty view. A TextResponse either triggers a follow-up request or shows a notice dialog through
 * HoldHandler. init(), called from onFinishInflate, must run first because it creates the adapter,
 * handler and empty view these paths use.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableModel2;
import unnamed.TableAdapter;

public class LiCaiProductHoldTable extends ColumnDragableTable implements PageLifecycle3, ColumnCallback {
	/**
	 * One slot per column id, reset to -1 on every build; only read back through getColumnIndexes.
	 */
	private int[] columnIndexes;

	private TextView emptyView;// 权益为空时显示的View

	public static final int UPDATE_LICAI_TABLE_DATA = 1;// 更新页面
	public static final int HANDLER_LOGIN_FIRST = 2; // 需先登录
	public static final int HANDLER_SHOW_NOTICE = 3; // 显示提示信息
	
	private HoldHandler messageHandler;// 子线程通知更新主线程UI的handler

	/**
	 * Request type and function id resent when a text response carries status 36807.
	 */
	private int requestType = 3013;
	private int funcId = 20208;
	
	private String tag = "LiCaiProductHoldTable";

	public LiCaiProductHoldTable(Context context) {
		super(context);
	}

	public LiCaiProductHoldTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Static entry used by HoldHandler to rebuild the table from a response.
	 */
	public static void refreshTable(LiCaiProductHoldTable _this, TableResponse tableRes) {
		_this.buildTable(tableRes);
	}

	//将表格搞出来
	private void buildTable(TableResponse tableMsg) {
		int rinstance = tableMsg.getRowCount();
		int ctype = tableMsg.getTableType();
		// A zero-row response still builds an empty model, so the empty view becomes visible.
		if (rinstance >= 0) {
			String[] header = tableMsg.getHeaders();
			int[] ids = tableMsg.getColumnIds();

			if (ids != null) {// 回报的访问表格数据控制id表
				columnIndexes = new int[ids.length];
				for (int i = 0; i < ids.length; i++) {
					columnIndexes[i] = -1;
				}

				int rcnt = rinstance;
				int ccnt = ids.length;

				int[][] reg = new int[rcnt][ccnt];// 表格数据
				String[][] texts = new String[rinstance][ccnt];

				// Fills the grid column by column; a column whose text or color array is null
				// keeps null texts and 0 colors.
				for (int j = 0; j < ccnt && j < ccnt; j++) {// 按照各类型数据放置
					int id = ids[j];
					String[] result = tableMsg.getColumnData(id);// 从指定列ID返回字符串数据
					int[] coef = tableMsg.getColumnColors(id);// 从指定列ID返回整型数据
					if (result != null && coef != null) {
						for (int i = 0; i < rinstance; i++) {
							// Row i of column j takes the i-th value of that column's arrays, so
							// each array needs at least rinstance entries.
							texts[i][j] = result[i];
							reg[i][j] = coef[i];
						}
					}
				}

				TableModel2 model = new TableModel2(0);
				model.ids = ids;
				model.rows = rinstance;
				model.ctrlId = ctype;
				model.values = texts;
				model.colors = reg;
				model.tableHeads = header;
				// The field is set here on the calling thread, while the view update is deferred
				// to the UI handler below.
				this.model = model;

				// The runnable holds this model and header, so a later build cannot change what
				// this refresh shows.
				uiHandler.post(new TableRefreshRunnable(this, model, header));
			}
		}
	}

	public static int[] getColumnIndexes(LiCaiProductHoldTable _this) {
		return _this.columnIndexes;
	}

	private void updateEmptyView() {
		// The message is hidden only when the current model has at least one row; a null model
		// counts as empty.
		if (model != null && model.rows > 0) {// 判断是否有权益数据
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public static void refreshEmptyView(LiCaiProductHoldTable _this) {
		_this.updateEmptyView();
	}
	
	private int getCurrentInstanceId() {
		int instanceId = -1;
		try {
			// Falls back to -1 when the registry throws, and the request is still sent with that
			// id.
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public void init() {
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.double_click_click_to_reset_column_width);
		loading = getResources().getString(R.string.status_loading);

		messageHandler = new HoldHandler(this);
		//定义权益空视图
		emptyView = new TextView(getContext());
		emptyView.setText("您还没有购买理财产品！");
		// Starts invisible; updateEmptyView later switches it to GONE or VISIBLE once data
		// arrives.
		emptyView.setVisibility(View.INVISIBLE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 20-pixel top gap between the list and the message.
		layoutParams.setMargins(0, 20, 0, 0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(emptyView, layoutParams);
	}

	@Override
	public void request() {
		// Without a logged-in account no data request is sent, only the login prompt and action.
		if(!UserSession.getInstance().getAccount().isLoggedIn()){
			requestLoginFirst();
		}else{
			RequestSender.sendRequest(2983, 20236, getCurrentInstanceId(),"");
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onRemove() {
		// Dropping the adapter makes TableRefreshRunnable skip the list update if a refresh is
		// still pending.
		if (model != null) {
			model = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void receive(Response msg) {
		if (msg instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) msg;
			buildTable(tableResponse);
		} else if(msg instanceof TextResponse) {//通知信息
			TextResponse textResponse = (TextResponse) msg;
			int status = textResponse.getId();
			
			// Status 36807 leads to a second request with requestType and funcId.
			if (status == 36807) {
				RequestSender.sendRequest(requestType, funcId,
						getCurrentInstanceId(),"");
			} else if(status==36808){//通知框显示提示
				String title = textResponse.getTitle();
				String text = textResponse.getContent();
				// The notice text travels in a Bundle so that HoldHandler can show the dialog on
				// its own thread.
				Message message = new Message();
				message.what = HANDLER_SHOW_NOTICE;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", text);
				message.obj = bundle;
				messageHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	public int OnNotifyProcess(String process) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (model != null) {
			
		}
	}
	
	/**
	 * 未登录账号时立即登录 
	 */
	private void requestLoginFirst(){
		// The toast is queued to the handler before the login action is sent.
		Message message = new Message();
		message.what = HANDLER_LOGIN_FIRST;
		messageHandler.sendMessage(message);
		
		RequestFrame requestFrame = new RequestFrame(0,2602);
		requestFrame.setAnimated(false);
		RequestSender.sendAction(requestFrame);
	}


	/**
	 * 子线程通知主线程：更新表格、提示先登录、显示通知信息
	 */
	private static class HoldHandler extends android.os.Handler {
		private final LiCaiProductHoldTable table;

		HoldHandler(LiCaiProductHoldTable table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_LICAI_TABLE_DATA:
				if (msg.obj instanceof TableResponse) {
					refreshTable(table, (TableResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				// Shows a long toast with the login_first string.
				android.widget.Toast.makeText(table.getContext(),
						table.getResources().getString(R.string.login_first), android.widget.Toast.LENGTH_LONG).show();
				break;
			case HANDLER_SHOW_NOTICE:
				if (msg.obj instanceof Bundle) {
					Bundle bundle = (Bundle) msg.obj;
					String title = bundle.getString("title");
					String content = bundle.getString("content");
					com.evtanix.android.weituo.component.DialogFactory.createOneButtonDialog(table.getContext(),
							title == null ? "" : title, content == null ? "" : content,
							table.getResources().getString(R.string.ok)).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 数据到来后刷新表头、列表与空视图
	 */
	private static class TableRefreshRunnable implements Runnable {
		private final LiCaiProductHoldTable table;
		private final TableModel2 model;
		private final String[] header;

		TableRefreshRunnable(LiCaiProductHoldTable table, TableModel2 model, String[] header) {
			this.table = table;
			this.model = model;
			this.header = header;
		}

		@Override
		public void run() {
			// Header model and values are set before the adapter is notified, so the columns match
			// the rows being drawn.
			table.setHeaderModel(model);
			table.setHeaderValues(header);
			if (table.simpleListAdapter != null) {
				table.simpleListAdapter.setModel(model);
				table.simpleListAdapter.notifyDataSetChanged();
			}
			// Runs even when the adapter is null, so the empty view still follows the table's
			// current model.
			refreshEmptyView(table);
		}
	}
}
