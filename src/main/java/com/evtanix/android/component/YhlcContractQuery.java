/*
 * Shows a read-only contract query table whose page and frame ids come from an XML attribute: the
 * default is 20362/3084, and an attribute value of 2 switches to 20361/3085. request() sends the
 * query once the user is logged in; receive() forwards every response to ContractQueryHandler,
 * which binds TableResponse data through bindTableData or shows a TextResponse in an error dialog.
 * The error dialog's OK leaves the page. Table rows do nothing on tap. hintView is the shared
 * empty-state hint, hidden whenever a table arrives and shown again when it is empty.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Array;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.AccountManager;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.ViewStyleable;
import unnamed.TableAdapter;

public class YhlcContractQuery extends ColumnDragableTable implements View.OnClickListener,
		AdapterView.OnItemClickListener, PageLifecycle3,ColumnCallback {
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;
	public static final int UPDATE_TEXT_DATA = 3;
	/**
	 * Defaults kept unless init reads the value 2 from the styled attribute.
	 */
	private int queryPageId = 20362;
	private int queryFrameId = 3084;
	private int sessionId;
	private String[] columnNames = null;
	private int[] columnIds;
	private Button closeButton;
	private TextView hintView;
	private ContractQueryHandler handler;

	public YhlcContractQuery(Context context) {
		this(context, null);
	}

	public YhlcContractQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs inside the constructor, so the ids are fixed before request() can be called.
		init(context, attrs);
	}

	// 获取session
	private int fetchSessionId(){
		int tmpSessionId = -1;
		try {
			tmpSessionId = InstanceIdManager.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		sessionId = tmpSessionId;
		return sessionId;
	}

	// 填充数据到Table model
	public static void loadTableData(YhlcContractQuery component, TableResponse response) {
		component.bindTableData(response);
	}
	
	//弹出错误信息框
	public static void showErrorResponse(
			YhlcContractQuery yhlcContractQuery, TextResponse textResponse) {
		yhlcContractQuery.showErrorDialog(textResponse);
	}

	/**
	 * Same column-by-column copy as the cancel page, except int values come from getIntData and
	 * the model is filled through setters; with ids null nothing changes.
	 */
	private void bindTableData(TableResponse response) {
		int count = response.getRowCount();
		int pageCount = response.getTotalCount();
		String[] names = response.getColumnNames();
		int[] ids = response.getColumnIds();
		ContractTableModel model = null;
		if (ids != null) {
			columnIds = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				columnIds[i] = -1;
			}
			int modelRowCount = count;
			int modelColCount = ids.length;
			int[][] columnValues = (int[][]) Array.newInstance(int.class, new int[] {
					modelRowCount, modelColCount });
			String[][] textData = (String[][]) Array.newInstance(String.class, new int[] {
					modelRowCount, modelColCount });
			if (count >= 0) {
				for (int i = 0; i < modelColCount && i < modelColCount; i++) {
					int columnId = ids[i];
					String[] text = response.getColumnText(columnId);
					int[] value = response.getIntData(columnId);
					// Columns missing text or values keep null text and 0 values for every row.
					if (text == null || value == null) {
						continue;
					}
					for (int j = 0; j < modelRowCount; j++) {
						textData[j][i] = text[j];
						columnValues[j][i] = value[j];
					}
				}
				model = new ContractTableModel(this);
				model.setIds(ids);
				model.setRows(count);
				model.setTotalSize(pageCount);
				model.setValues(textData);
				model.setColors(columnValues);
				model.setTableHeads(names);
				model.setCols(modelColCount);
				model.setScrollPos(0);
				// The adapter sees the new model immediately, while the header update and hint
				// hiding wait for the UI-thread task.
				this.simpleListAdapter.setModel(model);
				this.model = model;
				uiHandler.post(new ContractTableUpdateTask(this, model, names));
				// Either a zero row count or a zero total shows the hint, which
				// ContractTableUpdateTask otherwise hides.
				if (count == 0 || pageCount == 0) {
					post(new ContractEmptyDataTask(this));
				}
			}
		}
	}
	
	// 显示查询时的错误提示
	private void showErrorDialog(TextResponse ret) {
		// Shows the response content under a fixed tip title; confirming leaves the page through
		// ContractErrorListener.
		final TextResponse tempRet = ret;
		new AlertDialog.Builder(getContext())
		.setTitle(
				getResources().getString(R.string.alert_dialog_tip))
		.setMessage(tempRet.getContent())
		.setPositiveButton("确定", new ContractErrorListener(this)).create().show();
	}
	
	public static int[] getColumnIds(YhlcContractQuery component) {
		return component.columnIds;
	}

	private void initViews() {
		closeButton = (Button) findViewById(R.id.back);
		closeButton.setOnClickListener(this);
		hintView = (TextView) findViewById(R.id.yhlc_contract_hqutGj);
		this.simpleListAdapter = new TableAdapter(this);
		this.listview = (ColumnDragableListView) findViewById(R.id.framelist);
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setDragableListViewTouchListener(this);
		// initViews must run before any response arrives, because handler, adapter and hintView
		// are all assigned here.
		this.header = (DragableListViewItemExt)this.findViewById(R.id.header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		handler = new ContractQueryHandler(this);
	}

	private void requestLoginFirst() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestFrame frame = new RequestFrame(0, 2602);
		frame.setRuningInUIThread(false);
		RequestSender.gotoFrame(frame);
	}
	
	@Override
	public void request() {
		// The login check here goes through AccountManager's runtime parameter holder rather than
		// a user session object.
		if (!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) {
			requestLoginFirst();
		} else {
			int sessionID = fetchSessionId();
			RequestSender.sendRequest(queryFrameId, queryPageId, sessionID, "");
		}
	}
	

	@Override
	public void init(Context context, AttributeSet attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					ViewStyleable.yhlcContractQuery);
			// Index 0 of the styleable array, default 1; only 2 changes the ids, so 1, 3 or a
			// missing attribute all keep 20362/3084.
			int showPageId = a.getInt(0, 1);
			
			if (showPageId == 2) {
				queryPageId = 20361;
				queryFrameId = 3085;
			}
			// The TypedArray must be recycled after use; the ids are already copied into fields by
			// then.
			a.recycle();
	}
	public int OnNotifyProcess(String msg) {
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
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, and it fires the same back
		// action as the error dialog.
		if (v == closeButton) {
			RequestSender.executeAction(new ActionEvent(1));
		}
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onRemove() {
		InstanceIdManager.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam edata) {
	}

	@Override
	public void receive(Response response) {
			// Both response types go out as UPDATE_TABLE_DATA; the handler tells them apart by
			// instanceof, so another type would be dropped.
			if (response instanceof TableResponse) {
				TableResponse tableResponse = (TableResponse) response;
				Message msg = new Message();
				msg.what = UPDATE_TABLE_DATA;
				msg.obj = tableResponse;
				handler.sendMessage(msg);
		}else if(response instanceof TextResponse){
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * 合同查询的表格数据
	 */
	static class ContractTableModel extends TableModel2 {
		ContractTableModel(YhlcContractQuery page) {
			// Unlike the cancel page's model, this one is created with -1 instead of the page id.
			super(-1);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，文字应答弹出提示，未登录时提示先登录
	 */
	static class ContractQueryHandler extends Handler {
		private final YhlcContractQuery page;

		ContractQueryHandler(YhlcContractQuery page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof TableResponse) {
					loadTableData(page, (TableResponse) msg.obj);
				} else if (msg.obj instanceof TextResponse) {
					showErrorResponse(page, (TextResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				MessageToast.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 2000, 0).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class ContractTableUpdateTask implements Runnable {
		private final YhlcContractQuery page;
		private final ContractTableModel model;
		private final String[] names;

		ContractTableUpdateTask(YhlcContractQuery page, ContractTableModel model, String[] names) {
			this.page = page;
			this.model = model;
			this.names = names;
		}

		@Override
		public void run() {
			page.setHeaderValues(names);
			page.simpleListAdapter.setItems(model);
			// hintView is hidden whenever a table arrives, even an empty one;
			// ContractEmptyDataTask shows it again in that case.
			page.hintView.setVisibility(View.GONE);
		}
	}

	/**
	 * 没有合同数据时显示提示文字
	 */
	static class ContractEmptyDataTask implements Runnable {
		private final YhlcContractQuery page;

		ContractEmptyDataTask(YhlcContractQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.hintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询出错的提示框，确定后返回上一页
	 */
	static class ContractErrorListener implements DialogInterface.OnClickListener {
		private final YhlcContractQuery page;

		ContractErrorListener(YhlcContractQuery page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is dismissed before the back action so it does not outlive the page it
			// belongs to.
			dialog.dismiss();
			RequestSender.executeAction(new ActionEvent(1));
		}
	}
}
