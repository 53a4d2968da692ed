/*
 * Shows a paged table and lets the user confirm an early repurchase of a tapped row. request()
 * first checks the current user: a logged-out user triggers sendLoginRequest, and otherwise rows 0
 * to 19 are requested. Table replies pass through PreHandler to handleData, which builds a
 * PreState, makes it the shared model and posts header and row updates. Scrolling outside the
 * loaded window requests a larger window sized by buildRequestParams. Tapping a loaded row builds
 * a detail text and shows a confirmation dialog through DialogTask; confirming makes
 * notifyDialogClick send a request carrying that row's values. A text reply is shown as a toast
 * and reloads the table.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import unnamed.TableModel2;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
import unnamed.StockSelectListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.AccountManager;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class RePurChasePrePage extends ColumnDragableTable implements
		DataReceiver, PageLifecycle, StockSelectListener, View.OnClickListener {

	private PreHandler handler;

	/**
	 * String.format fills the two control values in order, start row then page size.
	 */
	private static String PAGE_FORMAT = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

	private String[] columnNames = null;

	private int[] sortOrder;

	private int[] sortKeys;

	private String requestParam;

	/**
	 * Holds whichever came last: the detail text of the last tapped row or the last text reply.
	 */
	private String itemText;

	private Button jsButton;

	// Entry point used by the page's handler to process a table response.
	public static void processResponse(RePurChasePrePage instance, TableResponse res) {
		instance.handleData(res);
	}

	public static int[] getSortOrder(RePurChasePrePage instance) {
		return instance.sortOrder;
	}

	public static int[] getSortKeys(RePurChasePrePage instance) {
		return instance.sortKeys;
	}

	public static String[] getColumnNames(RePurChasePrePage instance) {
		return instance.columnNames;
	}

	public RePurChasePrePage(Context context) {
		super(context);
	}

	public RePurChasePrePage(Context context, AttributeSet attri) {
		super(context, attri);
	}

	private String buildItemText(int pos) {
		String str = null;
		try {
			if (model != null) {
				// Builds six numbered lines from columns 2102, 2103, 2141, 2131, 2276 and 2277 of
				// row pos. It returns null when no model is loaded or any lookup throws.
				str = "1.产品代码:  " + model.getValueById(pos, 2102) + "\n2.产品名称:  "
						+ model.getValueById(pos, 2103) + "\n3.预约日期:  "
						+ model.getValueById(pos, 2141) + "\n4.购回金额:  "
						+ model.getValueById(pos, 2131) + "\n5.到期年收益:  "
						+ model.getValueById(pos, 2276) + "\n6.提前终止年收益率:  "
						+ model.getValueById(pos, 2277);
			}
		} catch (Exception e) {
		}
		return str;
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	private void initViews() {
		// receive() and sendLoginRequest both use this handler, so initViews must run first.
		handler = new PreHandler(this);
		jsButton = (Button) findViewById(R.id.btnJs);
		jsButton.setOnClickListener(this);
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	private void handleData(TableResponse res) {
		// 总的记录数
		int rowcount = res.getRowCount();
		int maxcount = res.getMaxCount();
		String[] colhead = res.getColumnHeads();
		int[] colid = res.getColumnIds();
		if (colid != null) {
			// A reply without column ids is dropped; otherwise every column gets the sort order
			// -1.
			sortOrder = new int[colid.length];
			for (int i = 0; i < colid.length; i++) {
				sortOrder[i] = -1;
			}
		} else {
			return;
		}
		int[][] colvalue = new int[rowcount][colid.length];
		String[][] strvalue = new String[rowcount][colid.length];
		if (rowcount < 0) {
			return;
		}

		// 把数据分类
		for (int i = 0; i < colid.length && i < colid.length; i++) {
			// A column missing either its string or its int data keeps null and 0; a present
			// column must hold at least rowcount entries.
			int item = colid[i];
			String obj1[] = res.getColumnData(item);
			int obj2[] = res.getIntData(item);
			if (obj1 == null || obj2 == null) {
				continue;
			}
			for (int j = 0; j < rowcount; j++) {
				strvalue[j][i] = obj1[j];
				colvalue[j][i] = obj2[j];
			}
		}

		PreState state = new PreState(RePurChasePrePage.this);
		state.ids = colid;
		state.rows = rowcount;
		state.maxCount = maxcount;
		state.values = strvalue;
		state.colors = colvalue;
		state.tableHeads = colhead;
		// Extra item 34056 is cast to Integer only when its type masked with 0x7000 equals 0x2000;
		// a null value becomes 0.
		if ((res.getExtraDataType(34056) & 0x7000) == 0x2000) {
			Object obj = res.getExtraData(34056);
			state.totalSize = obj != null ? (Integer) obj : 0;
		}
		// A total of -1 or 0 posts PreRefreshTask, which clears the adapter's earlier rows.
		if (state.totalSize == -1 || state.totalSize == 0) {
			post(new PreRefreshTask(this));
		}
		// Under the same type test, extra item 34055 sets scrollPos, the list position of this
		// reply's first row; onItemClick and onVisibleRangeChanged both depend on it.
		if ((res.getExtraDataType(34055) & 0x7000) == 0x2000) {
			Object obj = res.getExtraData(34055);
			state.scrollPos = obj != null ? (Integer) obj : 0;
		}
		// The model switches on the handler's thread; the header and rows reach the list later
		// through uiHandler.
		simpleListAdapter.setModel(state);
		model = state;
		uiHandler.post(new PreModelPostTask(this, state, colhead));

		// A zero row count or a zero max count also posts the no-data toast.
		if (rowcount == 0 || maxcount == 0) {
			post(new PreFinishTask(this));
		}
	}

	private void sendRequest(int startPos, int pageSize) {
		// Negative inputs fall back to start 0 and page size 20.
		if (startPos < 0) {
			startPos = 0;
		}
		if (pageSize < 0) {
			pageSize = 20;
		}
		String param = String.format(PAGE_FORMAT, startPos, pageSize);
		int requestid = getRequestId();
		RequestSender.request(2979, 2004, requestid, param);
	}

	private void sendLoginRequest() {
		// This message has what 5 but no object, so PreHandler's instanceof check rejects it and
		// it never reaches handleData.
		Message msg = new Message();
		msg.what = 5;
		handler.sendMessage(msg);
		// Packet (0, 2602) is then sent, flagged not to run on the UI thread.
		RequestPacket requestPack = new RequestPacket(0, 2602);
		requestPack.setRuningInUIThread(false);
		RequestSender.sendPacket(requestPack);
	}

	private String buildRequestParams() {
		// With no rows loaded the request is start 0 and 100 rows. Otherwise, first visible 50 and
		// last 60 give start max(30, 0) = 30 and size min(50, 100) = 50.
		int startPos = 0;
		int pageSize = 100;
		if (model != null && model.rows > 0) {
			int visible = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			startPos = Math.max(visible - 20, 0);
			pageSize = Math.min(last - visible + 40, 100);
		}
		HexinApplication app = (HexinApplication) (getContext()
				.getApplicationContext());
		PageState state = app.getPageState();
		if (state != null) {
			// A saved start position other than -1 replaces the computed start; the page size is
			// kept.
			if (state.startPosition != -1) {
				startPos = state.startPosition;
			}
		}
		return String.format(PAGE_FORMAT, startPos, pageSize);
	}

	@Override
	protected void onVisibleRangeChanged() {
		if (model != null) {
			super.onVisibleRangeChanged();
			int visible = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			// A first visible row below scrollPos, or a last visible row at or past scrollPos +
			// rows, means the list has scrolled outside the loaded window.
			int startPos = model.scrollPos;
			int endPos = startPos + model.rows;
			if (visible < startPos || (last >= endPos && model.rows > 0)) {
				// PreModelPostTask clears this once the reply is shown.
				mBusy = true;
				int requestid = getRequestId();
				RequestSender.request(2979, 2004, requestid, buildRequestParams());
			}
		}
	}

	private int getRequestId() {
		// -1 is returned when the registry throws.
		int requestid = -1;
		try {
			requestid = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestid;
	}

	@Override
	public void unlock() {

	}

	@Override
	public void receive(StuffBaseStruct dataPack) {
		try {
			// Table replies go to the handler as what 5. A text reply is kept in itemText, shown,
			// and followed by request(), which reloads the table or, if the user is still logged
			// out, calls sendLoginRequest again.
			if (dataPack instanceof TableResponse) {
				TableResponse res = (TableResponse) dataPack;
				Message msg = new Message();
				msg.what = 5;
				msg.obj = res;
				handler.sendMessage(msg);
			} else if (dataPack instanceof StuffTextStruct) {
				itemText = ((StuffTextStruct) dataPack).getContent();
				MessageToast.makeText(getContext(), itemText, 2000, 0).show();
				request();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void request() {
		if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
			sendLoginRequest();
		} else {
			sendRequest(0, 20);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void notifySelectStock(int pos) {

	}

	@Override
	public void notifyDialogClick(boolean isok, int pos) {
		if (isok) {
			// On confirm, columns 2102, 2141 and 2130 of row pos become the three control values
			// under reqctrl 5113. The text starts with a CRLF, and each later entry ends with one.
			// Cancel sends nothing.
			int requestid = getRequestId();
			String[] temp = new String[3];
			temp[0] = model.getValueById(pos, 2102); // 产品代码
			temp[1] = model.getValueById(pos, 2141); // 预约日期
			temp[2] = model.getValueById(pos, 2130);
			StringBuilder sb = new StringBuilder();
			sb.append("\r\n");
			sb.append("reqctrl=5113\r\n");
			sb.append("ctrlcount=3\r\n");
			sb.append("ctrlid_0=2102\r\n");
			sb.append("ctrlvalue_0=" + temp[0] + "\r\n"); // 产品代码
			sb.append("ctrlid_1=36672\r\n");
			sb.append("ctrlvalue_1=" + temp[1] + "\r\n"); // 预约日期
			sb.append("ctrlid_2=36673\r\n");
			sb.append("ctrlvalue_2=" + temp[2]);
			RequestSender.request(2979, 2004, requestid, sb.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnJs:
			// btnJs sends packet (1, 2978).
			RequestSender.sendPacket(new RequestPacket(1, 2978));
			break;
		}
	}

	public void showDialog(String info, String title, Context net,
			String content, int pos) {
		// The dialog is built later on the view's message queue through post, not inside this
		// call.
		post(new DialogTask(this, info, title, content, pos));
	}

	@Override
	public void requestHelp(StuffBaseStruct packet) {
	}

	@Override
	public void onItemClick(AdapterView parentView, View childView,
			int position, long id) {
		itemText = buildItemText(position);
		// Only rows inside the loaded window open the dialog: with scrollPos 20 and 50 rows,
		// positions 20 to 69 qualify. itemText is rebuilt on every tap, including one outside the
		// window.
		if (model != null && position >= model.scrollPos
				&& position < model.scrollPos + model.rows) {
			requestParam = "您是否确定提前购回该产品?";
			showDialog("提前购回确认", itemText, getContext(), requestParam,
					position);
		}
	}

	/**
	 * 提前购回的表格数据，另记应答中的最大记录数
	 */
	static class PreState extends TableModel2 {
		int maxCount;

		PreState(RePurChasePrePage page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：what 5 为表格应答
	 */
	static class PreHandler extends Handler {
		private final RePurChasePrePage page;

		PreHandler(RePurChasePrePage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// The instanceof test makes what-5 messages without a TableResponse, such as the one
			// from sendLoginRequest, do nothing.
			if (msg.what == 5 && msg.obj instanceof TableResponse) {
				processResponse(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class PreModelPostTask implements Runnable {
		private final RePurChasePrePage page;
		private final PreState state;
		private final String[] heads;

		PreModelPostTask(RePurChasePrePage page, PreState state, String[] heads) {
			this.page = page;
			this.state = state;
			this.heads = heads;
		}

		@Override
		public void run() {
			// Clearing mBusy lets later scrolling request another window.
			page.mBusy = false;
			page.setHeaderValues(heads);
			page.simpleListAdapter.setItems(state);
		}
	}

	/**
	 * 没有记录时提示暂无数据
	 */
	static class PreFinishTask implements Runnable {
		private final RePurChasePrePage page;

		PreFinishTask(RePurChasePrePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			MessageToast.makeText(page.getContext(),
					page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
		}
	}

	/**
	 * 总数为空时清掉列表中的旧数据
	 */
	static class PreRefreshTask implements Runnable {
		private final RePurChasePrePage page;

		PreRefreshTask(RePurChasePrePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.simpleListAdapter.clearData();
		}
	}

	/**
	 * 提前购回确认框：info 为标题，title 为产品明细，content 为确认提示；确定或取消连同所选行交给本页
	 */
	static class DialogTask implements Runnable {
		private final RePurChasePrePage page;
		private final String info;
		private final String title;
		private final String content;
		private final int pos;

		DialogTask(RePurChasePrePage page, String info, String title, String content, int pos) {
			this.page = page;
			this.info = info;
			this.title = title;
			this.content = content;
			this.pos = pos;
		}

		@Override
		public void run() {
			// info becomes the dialog title and title plus content, joined by a newline, become
			// its message. Both buttons report the same pos back to the page.
			new AlertDialog.Builder(page.getContext()).setTitle(info)
					.setMessage(title + "\n" + content)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							page.notifyDialogClick(true, pos);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							page.notifyDialogClick(false, pos);
						}
					}).show();
		}
	}
}
