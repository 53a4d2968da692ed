/*
 * Shows one of two paged server lists, chosen by a styled attribute, in a column-draggable table
 * that holds only a window of rows and asks for another window when scrolling leaves it. init
 * picks the request ids, and request() loads the first 20 rows. receive() forwards responses to
 * SgedListHandler, which builds a TableModel2, records the loaded window in SgedListModel and
 * clears mBusy. onVisibleRangeChanged compares the visible rows with that window and resends using
 * getRequestText. initPageComponent, run from onPageFinishInflate, creates the handler, so it must
 * run before any response arrives.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.os.Handler;
import unnamed.TableModel2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurrentPageInfo;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.PageIdUtil;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.ViewStyleable;
import unnamed.TableAdapter;

/**
 * 委托查询
 * */
public class WeituoSgedList extends ColumnDragableTable implements View.OnClickListener, PageLifecycle3, ColumnCallback{
	
	/**
	 * These defaults stay in use when init does not run (the one-argument constructor) or when
	 * listType is not 1.
	 */
	private int requestId = 3058;
	
	private int requestSubId = 20436;
	
	private int listType = 0;
	
	private SgedListModel model;
	
	private SgedListHandler handler;
	
	public WeituoSgedList(Context context, AttributeSet attrs) {
		super(context, attrs);
		model = new SgedListModel(this);
		init(context, attrs);
	}
	
	public WeituoSgedList(Context context) {
		super(context);
		model = new SgedListModel(this);
	}
	
	
	public static SgedListModel getModel(WeituoSgedList list){
		return list.model;
	}
	
	private int getPageId(){
		int pageId = -1;
		try {
			pageId = PageIdUtil.getPageId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return pageId;
	}

	public int OnNotifyProcess(String s) {
		return 0;
	}
	
	/**
	 * Nothing is requested before the first response, since rowCount starts at 0. Example: window
	 * offset 40 and rowCount 30; a first visible row of 35 is below 40 and fetches, and so does a
	 * last visible row of 70 >= 70.
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if (model != null) {
			super.onVisibleRangeChanged();
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			if (start < model.offset || (end >= model.offset + model.rowCount && model.rowCount>0)) {
				mBusy = true;
				RequestSender.sendTableRequest(requestId, requestSubId, getPageId(), getRequestText());
			}
		}		
	}
	
	/**
	 * The offset is the first visible row minus 20, but not below 0. The length is the visible
	 * span plus 40, capped at 100; visible rows 10 to 25 give offset 0 and length 55. With no
	 * loaded rows it asks for 100 rows from 0. A saved firstPosition other than -1 replaces the
	 * offset.
	 */
	public String getRequestText(){
		StringBuilder sb = new StringBuilder();
		int offset = 0;
		int length = 100;
		if (model != null && model.rowCount > 0) {
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			offset = Math.max(start - 20, 0);
			length = Math.min(end - start + 40, 100);
		}
		
		HexinApplication app = (HexinApplication)getContext().getApplicationContext();
		CurrentPageInfo info = app.getCurrentPageInfo();
		if (info != null && info.firstPosition != -1) {
			offset = info.firstPosition;
		}
		
		sb.append("ctrlcount=2\n");
		sb.append("ctrlid_0=36694\n").append("ctrlvalue_0=").	append(offset).append("\n");
		sb.append("ctrlid_1=36695\n").append("ctrlvalue_1=").	append(length);
		
		return sb.toString();
	}
	
	/**
	 * Reads attribute 0 with a default of 1, so a view that sets no value gets ids 3059 and 20455,
	 * and any other value keeps the defaults. The TypedArray is recycled after use.
	 */
	@Override
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,ViewStyleable.SGED_LIST);
		listType = a.getInt(0, 1);
		if (listType == 1) {
			requestId = 3059;
			requestSubId = 20455;
		} 
		a.recycle();
	}
	
	public void initPageComponent(){
		Button back = (Button) findViewById(R.id.default_nav_back_btn);
		back.setOnClickListener(this);
		simpleListAdapter = new TableAdapter(this);

		listview = (ColumnDragableListView)findViewById(R.id.index_list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt)findViewById(R.id.dragable_list_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		
		handler = new SgedListHandler(this);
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
		switch (v.getId())
		{
			case R.id.default_nav_back_btn:
				RequestSender.dispatchAction(new ActionEvent(1));
				break;
		}
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onPageFinishInflate() {
		initPageComponent();
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void receive(Response response) {
		if (response instanceof TableResponse) {
			TableResponse sedResponse = (TableResponse) response;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = sedResponse;
			handler.sendMessage(msg);
		}
		else if (response instanceof TextResponse){
			TextResponse sedResponse = (TextResponse) response;
			Message msg = new Message();
			msg.what = 2;
			msg.obj = sedResponse;
			handler.sendMessage(msg);
		}
		
		
	}

	/**
	 * Sends rows 0 to 19 using whichever ids init chose.
	 */
	@Override
	public void request() {
		StringBuffer sb = new StringBuffer();
		sb.append("ctrlcount=2\n");
		sb.append("ctrlid_0=36694\n").append("ctrlvalue_0=").append(0).	append("\n");
		sb.append("ctrlid_1=36695\n").append("ctrlvalue_1=").append(20);
		String sendString = sb.toString();
		RequestSender.sendTableRequest(requestId, requestSubId, getPageId(), sendString);
	}

	@Override
	public void unlock() {
		
	}
	

	/**
	 * 已加载的数据窗口：起始行与行数，滚动时据此判断是否要翻页
	 */
	static class SgedListModel {
		int offset;
		int rowCount;

		/**
		 * Fields start at 0, and only the handler updates them.
		 */
		SgedListModel(WeituoSgedList page) {
		}
	}

	/**
	 * 处理本表的消息：what 1 把表格应答填入列表，what 2 显示服务器的提示信息
	 */
	static class SgedListHandler extends Handler {
		private final WeituoSgedList table;

		SgedListHandler(WeituoSgedList table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			// A response without head ids returns at once. Otherwise cells are copied column by
			// column by head id, and absent columns or shorter arrays leave null text and colour
			// 0.
			if (msg.what == 1) {
				TableResponse response = (TableResponse) msg.obj;
				int[] ids = response.getTableHeadId();
				String[] heads = response.getTableHead();
				if (ids == null) {
					return;
				}
				int rows = response.getRow();
				String[][] values = new String[rows][ids.length];
				int[][] colors = new int[rows][ids.length];
				for (int i = 0; i < ids.length; i++) {
					String[] data = response.getData(ids[i]);
					int[] color = response.getDataColor(ids[i]);
					for (int j = 0; data != null && j < rows && j < data.length; j++) {
						values[j][i] = data[j];
						if (color != null && j < color.length) {
							colors[j][i] = color[j];
						}
					}
				}
				TableModel2 tableModel = new TableModel2(-1, ids, heads);
				tableModel.setRows(rows);
				tableModel.setCols(ids.length);
				tableModel.setValues(values);
				tableModel.setColors(colors);
				// Missing or non-Integer extension data falls back to the row count for the total
				// and 0 for the start row. The start row becomes the window offset checked while
				// scrolling.
				Object total = response.getExtData(34056);
				tableModel.setTotalSize(total instanceof Integer ? (Integer) total : rows);
				Object start = response.getExtData(34055);
				int offset = start instanceof Integer ? (Integer) start : 0;
				tableModel.setScrollPos(offset);
				getModel(table).offset = offset;
				getModel(table).rowCount = rows;
				table.mBusy = false;
				table.setHeaderValues(heads);
				if (table.simpleListAdapter != null) {
					table.simpleListAdapter.setItems(tableModel);
				}
			} else if (msg.what == 2) {
				// A text response appears in a dialog with its caption and content, and 确定 only
				// dismisses it.
				TextResponse response = (TextResponse) msg.obj;
				new AlertDialog.Builder(table.getContext()).setTitle(response.getCaption())
						.setMessage(response.getContent()).setPositiveButton("确定", null).show();
			}
		}
	}
}
