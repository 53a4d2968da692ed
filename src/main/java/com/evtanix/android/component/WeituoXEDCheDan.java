/*
 * Lists orders fetched with request 3104/21507 for a fixed first page of 20 rows. It also sends
 * follow-up 3104 requests for a tapped row or to cancel all orders. request() checks login and
 * either calls queryOrders or shows a login toast and runs a frame action. receive() routes table
 * replies through CheDanHandler to handleResponse, which builds a model and posts a task that sets
 * the header and items. Success text replies open a dialog whose OK button re-queries, and other
 * codes open a plain dialog titled with the code.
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

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.AccountManager;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RequestIdProvider;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;

public class WeituoXEDCheDan extends ColumnDragableTable implements AdapterView.OnItemClickListener,PageLifecycle3,ColumnCallback {

	/**
	 * handler消息id
	 */
	private static final int MSGID_NEW = 0x01;
	private static final int MSGID_RECONNECT = 0x02;

	/**
	 * Created in initViews. receive() and requestReconnect() send to it, so the view must be
	 * inflated first.
	 */
	private CheDanHandler handler;	
	private String emptyHint = "没有撤单信息";
	private String[] columnNames = null;//栏目名称拼成的数组
	private int[] rowIndexes;
	private int[] filterIndexes;

	/**
	 * pageIndex and pageSize are sent as the two controls of each query. Nothing here changes
	 * them, so every query asks for start 0 and 20 rows.
	 */
	private int pageIndex = 0;//第几页数据
	private int pageSize = 20;//每页多少条数据


	public WeituoXEDCheDan(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoXEDCheDan(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * init views
	 */
	private void initViews(){
		handler = new CheDanHandler(this); 
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.table_content_list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		// Row taps reach onItemClick, which sends the tapped position.
		listview.setOnItemClickListener(this); 
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.weituolist_header_include);
		header.setSortable(false);// 不可排序
		header.setMhandler(uiHandler);// 排序所需
	}

	@Override
	public void request() {
		// Without a login no query is sent; requestReconnect shows a toast and starts the frame
		// action instead.
		if (!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) {
			requestReconnect();
		} else {
			queryOrders();
		}
	}

	private void queryOrders() {
		// Always uses the fixed page parameters. triggerQuery and the result dialog call this
		// directly, which skips the login check in request().
		RequestSender.sendRequest(3104, 21507, getRequestId(),buildPageParams());
	}

	@Override
	public void receive(Response response) {
		if (response instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) response;
			Message msg = Message.obtain();
			msg.what = MSGID_NEW;
			msg.obj = tableResponse;
			handler.sendMessage(msg);
		} else if (response instanceof TextResponse) {
			TextResponse textResponse = (TextResponse) response;
			String errorCode = String.valueOf(textResponse.getCode());
			String msg = textResponse.getContent();
			// The code is compared as a string with the success resource. A match shows the reply
			// content with a button that re-queries.
			if (getResources().getString(R.string.xwtf_query_action_id_sucess).equals(errorCode)) {
				post(new CheDanTextResponseTask(this,textResponse));
			} else {
				// Any other code shows a plain dialog that uses the numeric code as its title and
				// the content as its message.
				showDialog(errorCode, msg,getContext());
			}
		}
	}

	/**
	 * With pageIndex 0 and pageSize 20, this yields ctrlcount=2, ctrlid_0=36694, ctrlvalue_0=0,
	 * ctrlid_1=36695, ctrlvalue_1=20, one pair per line.
	 */
	private String buildPageParams(){
		StringBuilder builder = new StringBuilder();
		builder.append("ctrlcount=2").append("\n")
		.append("ctrlid_0=").append(36694).append("\n")
		.append("ctrlvalue_0=").append(pageIndex).append("\n")
		.append("ctrlid_1=").append(36695).append("\n")
		.append("ctrlvalue_1=").append(pageSize).append("\n");
		return builder.toString();
	}

	/**
	 * Transposes the column-wise reply so that contents[j][i] holds row j of column colids[i].
	 * Columns missing values or types keep null strings and 0 types.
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
					if (rows == null || rowTypes == null) {
						continue;
					}
					for (int j = 0; j < rowCount; j++) {
						contents[j][i] = rows[j];
						typecontents[j][i] = rowTypes[j];
					}
				}
				
				//列表内容绑定adapter
				CheDanTableModel newModel = new CheDanTableModel(this);
				newModel.ids = colids;
				newModel.rows = rowCount;
				newModel.totalSize = allCount;
				newModel.values = contents;
				newModel.colors = typecontents;
				newModel.tableHeads = cols;
				newModel.rows = rowCount;
				// This table never fetches a later window, so the loaded slice always starts at
				// row 0.
				newModel.scrollPos = 0;

				simpleListAdapter.setModel(newModel);
				
				
				model = newModel;
				// The adapter already holds the model from setModel, and the posted task applies
				// the header and items.
				uiHandler.post(new CheDanTableUpdateTask(this,newModel,cols));
				
				// An empty reply still replaces the list, then a no-data toast is posted.
				if(rowCount==0 || allCount==0){
					post(new CheDanEmptyTask(this));
				}
			}
		}
		
	}

	/**
	 * 撤所有单
	 */
	private void cancelAllOrders() {
		// Sends 21509 with no control parameters; it is reached only through triggerCancelAll.
		RequestSender.sendRequest(3104, 21509, getRequestId(),"");
	}

	/**
	 * 点击每行时，发送所选行号
	 * @param position
	 */
	private void sendSelection(final int position){
		// Sends the tapped position under control 36761. For example, position 3 gives
		// ctrlcount=1, ctrlid_0=36761, ctrlvalue_0=3.
		StringBuilder builder = new StringBuilder();
		builder.append("ctrlcount=1").append("\n")
		.append("ctrlid_0=").append(36761).append("\n")
		.append("ctrlvalue_0=").append(position).append("\n");
		RequestSender.sendRequest(3104, 21508, getRequestId(),builder.toString());
	}
	
	/**
	 * Posts the dialog to the view's queue, so receive() need not run on the UI thread. The dialog
	 * is built from the view's own context.
	 */
	public void showDialog(String title, String msg, Context context) {
		post(new CheDanShowDialogTask(this,title,msg));
	}
	
	/**
	 * The OK button dismisses the dialog and re-queries through triggerQuery.
	 */
	public void showRetMsgDialog(String msg, int stytle) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(getResources().getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton("确定", new CheDanDialogClickListener(this,stytle));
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
	 * Returns -1 when RequestIdProvider throws, and callers send that -1 unchanged.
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
	public static int[] getRowIndexes(WeituoXEDCheDan table) {
		return table.rowIndexes;
	}

	/**
	 * @return the filterIndexes
	 */
	public static int[] getFilterIndexes(WeituoXEDCheDan table) {
		return table.filterIndexes;
	}

	/**
	 * @return the emptyHint
	 */
	public static String getEmptyHint(WeituoXEDCheDan table) {
		return table.emptyHint;
	}

	/**
	 * @return the columnNames
	 */
	public static String[] getColumnNames(WeituoXEDCheDan table) {
		return table.columnNames;
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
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

	@Override
	public void onPageFinishInflate() {}
	
	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
		// The adapter position is sent as is, with no check against the loaded row count.
		sendSelection(postion);
	}

	/**
	 * @param weituoCheDan
	 */
	public static void triggerCancelAll(WeituoXEDCheDan weituoCheDan) {
		// Gives outside callers the cancel-all request, since cancelAllOrders is private.
		weituoCheDan.cancelAllOrders();
	}

	/**
	 * @param weituoCheDan
	 */
	public static void triggerQuery(WeituoXEDCheDan weituoCheDan) {
		// Runs the order query without the login check that request() makes.
		weituoCheDan.queryOrders();
	}

	public static void dispatchResponse(
			WeituoXEDCheDan weituoCheDan, TableResponse tableResponse) {
		weituoCheDan.handleResponse(tableResponse);
	}
	/**
	 * 撤单列表的表格数据
	 */
	static class CheDanTableModel extends TableModel2 {
		CheDanTableModel(WeituoXEDCheDan page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，未登录时提示先登录
	 */
	static class CheDanHandler extends Handler {
		private final WeituoXEDCheDan page;

		CheDanHandler(WeituoXEDCheDan page) {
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
	static class CheDanTableUpdateTask implements Runnable {
		private final WeituoXEDCheDan page;
		private final CheDanTableModel model;
		private final String[] cols;

		CheDanTableUpdateTask(WeituoXEDCheDan page, CheDanTableModel model, String[] cols) {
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
	static class CheDanEmptyTask implements Runnable {
		private final WeituoXEDCheDan page;

		CheDanEmptyTask(WeituoXEDCheDan page) {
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
	static class CheDanTextResponseTask implements Runnable {
		private final WeituoXEDCheDan page;
		private final TextResponse response;

		CheDanTextResponseTask(WeituoXEDCheDan page, TextResponse response) {
			this.page = page;
			this.response = response;
		}

		@Override
		public void run() {
			page.showRetMsgDialog(response.getContent(), 0);
		}
	}

	/**
	 * 结果提示框确定后重新查询可撤委托
	 */
	static class CheDanDialogClickListener implements DialogInterface.OnClickListener {
		private final WeituoXEDCheDan page;

		CheDanDialogClickListener(WeituoXEDCheDan page, int style) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Calls queryOrders directly, so unlike request() it does not check login first.
			triggerQuery(page);
		}
	}

	/**
	 * 在界面线程显示提示框
	 */
	static class CheDanShowDialogTask implements Runnable {
		private final WeituoXEDCheDan page;
		private final String title;
		private final String msg;

		CheDanShowDialogTask(WeituoXEDCheDan page, String title, String msg) {
			this.page = page;
			this.title = title;
			this.msg = msg;
		}

		@Override
		public void run() {
			// A null OK listener only closes the dialog, and nothing is sent again.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(msg)
					.setPositiveButton("确定", null).show();
		}
	}
}
