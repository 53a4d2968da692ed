/*
 * Shows a sortable table of rows fetched with request 3109/21515 and empty control parameters.
 * request() sends the query when logged in; otherwise it shows a login toast through CpqxllHandler
 * and runs a frame action. receive() hands table replies to that handler, whose handleResponse
 * builds a model starting at row 0 and posts a task that fills the header and items. Text replies
 * whose code matches the success resource show a dialog whose OK button calls request() again, and
 * other text replies are ignored. No method here sends a request while scrolling.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.AccountManager;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdProvider;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;

public class WeituoXEDCpqxll extends ColumnDragableTable implements View.OnClickListener ,PageLifecycle3,ColumnCallback {
	
	/**
	 * handler消息id
	 */
	private static final int MSGID_NEW = 0x01;
	private static final int MSGID_RECONNECT = 0x02;
	
	/**
	 * Created in initViews. receive() and requestReconnect() send to it, so the view must be
	 * inflated first.
	 */
	private CpqxllHandler handler;
	private String emptyHint = "没有产品期限利率信息";
	private String[] columnNames = null;//栏目名称拼成的数组
	private int[] rowIndexes;
	private int[] columnTypes;

	private Button actionButton;
	
	public WeituoXEDCpqxll(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public WeituoXEDCpqxll(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews(){
		// The header button fires ActionEvent 1 through RequestSender in onClick.
		actionButton = (Button) findViewById(R.id.header_button);
		actionButton.setOnClickListener(this);

		handler = new CpqxllHandler(this);
		simpleListAdapter = new TableAdapter(this);
		
		listview = (ColumnDragableListView) findViewById(R.id.table_content_list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.weituolist_header_include); 
		header.setSortable(true);//标的可以排序
		header.setMhandler(uiHandler);//排序所需
	}

	@Override
	public void onClick(View v) {
		if(v==actionButton){
			RequestSender.executeAction(new ActionEvent(1));
		}
	}
	
	@Override
	public void request() {
		// Without a login no query is sent; requestReconnect shows a toast and starts the frame
		// action instead.
		if(!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()){
			requestReconnect();
		}else{
			// Each query sends empty control parameters, so the server decides how many rows come
			// back.
			RequestSender.sendRequest(3109, 21515, getRequestId(), "");
		}
	}

	@Override
	public void receive(Response response) {
		// Table replies go through the handler instead of being parsed on the calling thread.
		if (response instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) response;
			Message msg = Message.obtain();
			msg.what = MSGID_NEW;
			msg.obj = tableResponse;
			handler.sendMessage(msg);
		} else if (response instanceof TextResponse) {
			TextResponse textResponse = (TextResponse) response;
			String errorCode = String.valueOf(textResponse.getCode());
			textResponse.getContent();
			// Only a code equal, as a string, to the success resource opens a dialog; all other
			// text replies are dropped.
			if (getResources().getString(R.string.xwtf_query_action_id_sucess).equals(errorCode)) {
				post(new CpqxllTextResponseTask(this,textResponse));
			}
		}
	}

	public static void dispatchResponse(WeituoXEDCpqxll table,
			TableResponse tableResponse) {
		table.handleResponse(tableResponse);
	}


	/**
	 * Transposes the column-wise reply into row-major grids, where contents[j][i] is row j of
	 * column colids[i]. rowIndexes gets one -1 per column.
	 */
	private void handleResponse(TableResponse response) {
		int rowCount = response.getRowCount();
		int allCount = response.getTotalCount();
		String[] cols = response.getColumnNames();
		int[] colids = response.getColumnIds();
		if (colids != null) {
			rowIndexes = new int[colids.length];
			for (int i = 0; i < colids.length; i++) {
				rowIndexes[i] = -1;
			}
			String[][] contents = new String[rowCount][colids.length];
			int[][] typecontents = new int[rowCount][colids.length];
			if (rowCount >= 0) {
				String[] rows;
				int[] rowTypes;
				int i = 0;
				for (; i < colids.length && i < colids.length; i++) {
					int rowId = colids[i];
					rows = response.getColumnValues(rowId);
					rowTypes = response.getColumnTypes(rowId);
					// A column without values or types keeps null strings and 0 types in its
					// cells.
					if (rows == null || rowTypes == null) {
						continue;
					}
					for (int j = 0; j < rowCount; j++) {
						contents[j][i] = rows[j];
						typecontents[j][i] = rowTypes[j];
					}
				}
				CpqxllTableModel newModel = new CpqxllTableModel(this);
				newModel.ids = colids;
				newModel.rows = rowCount;
				newModel.totalSize = allCount;
				newModel.values = contents;
				newModel.colors = typecontents;
				newModel.tableHeads = cols;
				newModel.rows = rowCount;//设置表格行数
				// Each reply holds the whole table from row 0, since no window is ever asked for
				// here.
				newModel.scrollPos = 0;
				
				simpleListAdapter.setModel(newModel);
				
				model = newModel;

				// The adapter already has the model, and the posted task sets the header and
				// items.
				uiHandler.post(new CpqxllTableUpdateTask(this,newModel,cols));
				
				// A reply with no rows or a total of zero still replaces the table, then a no-data
				// toast is posted.
				if(rowCount==0 || allCount==0){
					post(new CpqxllEmptyTask(this));
				}
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void onActivity() {
	}
	
	@Override
	public void onRemove() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	
	@Override
	public void onPageFinishInflate() {}
	
	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	
	/**
	 * The OK listener dismisses the dialog and calls request() again, so a success reply is
	 * followed by a fresh query.
	 */
	public void showRetMsgDialog(String msg, int stytle) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(getResources().getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton("确定", new CpqxllDialogClickListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	
	/**
	 * Sends MSGID_RECONNECT so the handler shows the login-first toast, then executes frame 2602
	 * with setRuningInUIThread(false).
	 */
	private void requestReconnect(){
		Message msg = Message.obtain();
		msg.what = MSGID_RECONNECT;
		handler.sendMessage(msg);
		RequestFrame reftf = new RequestFrame(0, 2602);
		reftf.setRuningInUIThread(false);
		RequestSender.executeAction(reftf);
	}
	
	/**
	 * Returns -1 when RequestIdProvider throws, and request() sends that -1 unchanged.
	 */
	private int getRequestId() {
		int requestId = -1; // returned requestId is -1 when error is occured
		try {
			requestId = RequestIdProvider.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	/**
	 * @return the rowIndexes
	 */
	public static int[] getRowIndexes(WeituoXEDCpqxll tabel) {
		return tabel.rowIndexes;
	}

	/**
	 * @return the emptyHint
	 */
	public static String getEmptyHint(WeituoXEDCpqxll tabel) {
		return tabel.emptyHint;
	}

	/**
	 * @return the columnNames
	 */
	public static String[] getColumnNames(WeituoXEDCpqxll table) {
		return table.columnNames;
	}
	/**
	 * @return the columnTypes
	 */
	public static int[] getColumnTypes(WeituoXEDCpqxll table) {
		return table.columnTypes;
	}
	/**
	 * 产品权限列表的表格数据
	 */
	static class CpqxllTableModel extends TableModel2 {
		CpqxllTableModel(WeituoXEDCpqxll page) {
			// The page argument is not stored, and every model here is built with -1.
			super(-1);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，未登录时提示先登录
	 */
	static class CpqxllHandler extends Handler {
		private final WeituoXEDCpqxll page;

		CpqxllHandler(WeituoXEDCpqxll page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// MSGID_NEW carries the TableResponse that receive() placed in msg.obj.
			if (msg.what == MSGID_NEW) {
				dispatchResponse(page, (TableResponse) msg.obj);
			} else if (msg.what == MSGID_RECONNECT) {
				MessageToast.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 2000, 0).show();
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class CpqxllTableUpdateTask implements Runnable {
		private final WeituoXEDCpqxll page;
		private final CpqxllTableModel model;
		private final String[] cols;

		CpqxllTableUpdateTask(WeituoXEDCpqxll page, CpqxllTableModel model, String[] cols) {
			this.page = page;
			this.model = model;
			this.cols = cols;
		}

		@Override
		public void run() {
			// Clears the busy flag and applies the reply's column names and rows.
			page.mBusy = false;
			page.setHeaderValues(cols);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 没有记录时提示暂无数据
	 */
	static class CpqxllEmptyTask implements Runnable {
		private final WeituoXEDCpqxll page;

		CpqxllEmptyTask(WeituoXEDCpqxll page) {
			this.page = page;
		}

		@Override
		public void run() {
			MessageToast.makeText(page.getContext(),
					page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
		}
	}

	/**
	 * 显示服务器返回的结果提示
	 */
	static class CpqxllTextResponseTask implements Runnable {
		private final WeituoXEDCpqxll page;
		private final TextResponse response;

		CpqxllTextResponseTask(WeituoXEDCpqxll page, TextResponse response) {
			this.page = page;
			this.response = response;
		}

		@Override
		public void run() {
			page.showRetMsgDialog(response.getContent(), 0);
		}
	}

	/**
	 * 结果提示框确定后重新查询
	 */
	static class CpqxllDialogClickListener implements DialogInterface.OnClickListener {
		private final WeituoXEDCpqxll page;

		CpqxllDialogClickListener(WeituoXEDCpqxll page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Re-runs request(), which takes either the query path or the login path.
			page.request();
		}
	}
}
