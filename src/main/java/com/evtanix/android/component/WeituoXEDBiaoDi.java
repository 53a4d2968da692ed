/*
 * Shows a sortable table of rows fetched with request 3108/21514 and refills it as the user
 * scrolls. request() sends the query when logged in; otherwise it shows a login toast and runs a
 * frame action. receive() hands table replies to BiaoDiHandler, whose handleResponse turns the
 * column-wise reply into a model and posts a task that sets the header and list items.
 * onVisibleRangeChanged asks for a new window of rows once visible rows leave the loaded slice. A
 * success text reply opens a dialog whose OK button queries again.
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
import android.widget.AdapterView;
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

public class WeituoXEDBiaoDi extends ColumnDragableTable implements View.OnClickListener ,AdapterView.OnItemClickListener,PageLifecycle3,ColumnCallback {	
	
	/**
	 * handler消息id
	 */
	private static final int MSGID_NEW = 0x01;
	private static final int MSGID_RECONNECT = 0x02;
	
	/**
	 * Created in initViews. receive() and requestReconnect() both send to it, so they need the
	 * view inflated first.
	 */
	private BiaoDiHandler handler;
	private String emptyHint = "没有标的证券信息";
	private String[] columnNames = null;//栏目名称拼成的数组
	/**
	 * Holds one entry per column id of the latest table reply, each set to -1. It stays null until
	 * a reply arrives with column ids.
	 */
	private int[] rowIndexes;
	private int[] columnTypes;
	
	private Button actionButton;
	
	public WeituoXEDBiaoDi(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	public WeituoXEDBiaoDi(Context context) {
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

		// A Handler built this way binds to the looper of the thread running onFinishInflate, and
		// table replies are turned into models there.
		handler = new BiaoDiHandler(this);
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
		// When the account holder reports no login, no query is sent. requestReconnect shows a
		// toast and starts the frame action instead.
		if(!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()){
			requestReconnect();
		}else{
			// The first query sends empty control parameters; later windows are asked for by
			// onVisibleRangeChanged.
			RequestSender.sendRequest(3108, 21514, getRequestId(), "");
		}
	}

	@Override
	protected void onVisibleRangeChanged() {
		// Before the first reply there is no model, so scrolling sends nothing.
		if(model!=null){
			super.onVisibleRangeChanged();

			int startIndex = listview.getFirstVisiblePosition();
			int endIndex = listview.getLastVisiblePosition();

			// model.scrollPos and model.rows describe the loaded slice. A visible row above its
			// start, or at or past its end, needs a new window.
			if (startIndex < model.scrollPos || endIndex >= (model.scrollPos + model.rows) && model.rows > 0) {// 可见行超出已加载的数据
				//正在刷新
				mBusy = true;

				// The window starts 20 rows above the first visible row, clamped at 0, and spans
				// the visible rows plus 40, capped at 100. For example, visible rows 50 to 60 give
				// start 30 and count 50, while a first visible row of 5 gives start 0.
				int startPos = Math.max(startIndex - 20, 0);
				int requestCount = Math.min(endIndex - startIndex + 40, 100);
				// mBusy, set just above, is cleared by BiaoDiTableUpdateTask once the reply has
				// been applied.
				RequestSender.sendRequest(3108, 21514, getRequestId(), buildCtrlParams(startPos, requestCount));
			}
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
			// The code is compared as a string with the success resource. Only a match opens a
			// dialog; any other text reply is dropped here.
			if (getResources().getString(R.string.xwtf_query_action_id_sucess).equals(errorCode)) {
				post(new BiaoDiTextResponseTask(this,textResponse));
			}
		}
	}

	/**
	 * Builds key=value lines, each ending in a newline, where control 36694 carries the start row
	 * and 36695 the row count. For example, (30, 50) gives ctrlcount=2, ctrlid_0=36694,
	 * ctrlvalue_0=30, ctrlid_1=36695, ctrlvalue_1=50.
	 */
	private String buildCtrlParams(int startIndex, int count) {
		StringBuilder builder = new StringBuilder();
		builder.append("ctrlcount=2").append("\n").append("ctrlid_0=").
				append(36694).append("\n").append("ctrlvalue_0=").
				append(startIndex).append("\n").append("ctrlid_1=").
				append(36695).append("\n").append("ctrlvalue_1=").
				append(count).append("\n");
		return builder.toString();
	}

	/**
	 * Transposes the column-wise reply into row-major grids. contents[j][i] and typecontents[j][i]
	 * hold row j of column colids[i], so grid columns follow the order of colids.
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
			int[][] typecontents = new int[rowCount][colids.length];
			String[][] contents = new String[rowCount][colids.length];
			if (rowCount >= 0) {
				String[] rows;
				int[] rowTypes;
				int i = 0;
				for (; i < colids.length && i < colids.length; i++) {
					int rowId = colids[i];

					rows = response.getColumnValues(rowId);
					rowTypes = response.getColumnTypes(rowId);
					// A column without values or types is skipped, which leaves null strings and 0
					// types in its cells.
					if (rows == null || rowTypes == null) {
						continue;
					}
					for (int j = 0; j < rowCount; j++) {
						contents[j][i] = rows[j];
						typecontents[j][i] = rowTypes[j];
					}
				}
				BiaoDiTableModel newModel = new BiaoDiTableModel(this);
				newModel.ids = colids;
				newModel.rows = rowCount;
				newModel.totalSize = allCount;
				newModel.values = contents;
				newModel.colors = typecontents;
				newModel.tableHeads = cols;
				newModel.rows = rowCount;//设置表格行数
				
				// The adapter gets the new model here, while the header and visible items are set
				// later by the posted task.
				simpleListAdapter.setModel(newModel);
				
				response.getDataType(34056);
				// scrollPos comes from the extra data for 34055 only when its data type, masked
				// with 0x7000, equals 8192. A null extra gives 0.
				if ((response.getDataType(34055) & 0x7000) == 8192) {
					Object obj = response.getExtData(34055);
					int rowAdd = obj != null ? (Integer) obj : 0;//数据在列表中的起始位置
					newModel.scrollPos = rowAdd;
				}
				
				model = newModel;

				uiHandler.post(new BiaoDiTableUpdateTask(this,newModel,cols));
				
				// A reply with no rows or a total of zero still replaces the table, and then a
				// no-data toast is posted.
				if(rowCount==0 || allCount==0){
					post(new BiaoDiEmptyTask(this));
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

	public static void dispatchResponse(WeituoXEDBiaoDi xedBiaoDi,
			TableResponse tableResponse) {
		xedBiaoDi.handleResponse(tableResponse);
	}

	/**
	 * The OK listener dismisses the dialog and calls request() again, so a success reply leads to
	 * a fresh query that re-checks login.
	 */
	public void showRetMsgDialog(String msg, int stytle) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(getResources().getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton("确定", new BiaoDiDialogClickListener(this));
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
	 * Returns -1 when RequestIdProvider throws, and callers pass that -1 to sendRequest unchanged.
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
	public static int[] getRowIndexes(WeituoXEDBiaoDi tabel) {
		return tabel.rowIndexes;
	}

	/**
	 * @return the emptyHint
	 */
	public static String getEmptyHint(WeituoXEDBiaoDi tabel) {
		return tabel.emptyHint;
	}

	/**
	 * @return the columnNames
	 */
	public static String[] getColumnNames(WeituoXEDBiaoDi table) {
		return table.columnNames;
	}
	/**
	 * @return the columnTypes
	 */
	public static int[] getColumnTypes(WeituoXEDBiaoDi table) {
		return table.columnTypes;
	}

	/**
	 * 标的证券的表格数据
	 */
	static class BiaoDiTableModel extends TableModel2 {
		BiaoDiTableModel(WeituoXEDBiaoDi page) {
			// The page argument is not stored, and every model of this page is built with -1.
			super(-1);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，未登录时提示先登录
	 */
	static class BiaoDiHandler extends Handler {
		private final WeituoXEDBiaoDi page;

		BiaoDiHandler(WeituoXEDBiaoDi page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// MSGID_NEW carries the TableResponse in msg.obj, which receive() put there.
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
	static class BiaoDiTableUpdateTask implements Runnable {
		private final WeituoXEDBiaoDi page;
		private final BiaoDiTableModel model;
		private final String[] cols;

		BiaoDiTableUpdateTask(WeituoXEDBiaoDi page, BiaoDiTableModel model, String[] cols) {
			this.page = page;
			this.model = model;
			this.cols = cols;
		}

		@Override
		public void run() {
			// Clears the busy flag that was set when a new window was requested.
			page.mBusy = false;
			page.setHeaderValues(cols);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 没有记录时提示暂无数据
	 */
	static class BiaoDiEmptyTask implements Runnable {
		private final WeituoXEDBiaoDi page;

		BiaoDiEmptyTask(WeituoXEDBiaoDi page) {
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
	static class BiaoDiTextResponseTask implements Runnable {
		private final WeituoXEDBiaoDi page;
		private final TextResponse response;

		BiaoDiTextResponseTask(WeituoXEDBiaoDi page, TextResponse response) {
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
	static class BiaoDiDialogClickListener implements DialogInterface.OnClickListener {
		private final WeituoXEDBiaoDi page;

		BiaoDiDialogClickListener(WeituoXEDBiaoDi page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the dialog first, then re-runs request(), which takes either the query
			// path or the login path.
			dialog.dismiss();
			page.request();
		}
	}
}
