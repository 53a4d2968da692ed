/*
 * Shows a paged server table in a column-draggable list that holds only a window of rows and asks
 * for another window when scrolling leaves it. request() loads the first 20 rows, and receive()
 * forwards each response to RightsIssueHandler. The handler builds a TableModel2, records the
 * loaded window in RightsIssueModel and clears mBusy. onVisibleRangeChanged compares the visible
 * rows with that window and resends using getRequestText. initPageComponent, run from
 * onPageFinishInflate, creates the handler, so it must run before any response arrives.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.os.Handler;
import unnamed.TableModel2;

import android.content.Context;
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
import unnamed.TableAdapter;

public class WeituoQueryRightsIssue extends ColumnDragableTable implements View.OnClickListener, PageLifecycle3,ColumnCallback
{    	
	private RightsIssueModel model;
	
	private RightsIssueHandler handler;
	
	/**
	 * This and columnIds stay null until the first table response, then take its head titles and
	 * ids.
	 */
	private String[] columnTitles = null;
	
	private int[] columnIds ;
	
	public WeituoQueryRightsIssue(Context context)
	{
		super(context);
		model = new RightsIssueModel(this);
		
		
	}
	
	
	public WeituoQueryRightsIssue(Context context, AttributeSet attrs){
		super(context, attrs);
		model = new RightsIssueModel(this);
		
	}
	
	public static RightsIssueModel getModel(WeituoQueryRightsIssue issue){
		return issue.model;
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
	
	
	public static int[] getColumnIds(WeituoQueryRightsIssue issue){
		return issue.columnIds;
	}
	
	public static String[] getColumnTitles(WeituoQueryRightsIssue issue) {
		return issue.columnTitles;
	}
	
	
	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	
	/**
	 * Before any response rowCount is 0, so nothing is requested. Example: window offset 0 and
	 * rowCount 20; showing rows 5 to 20 gives end 20 >= 20 and fetches again, while rows 5 to 19
	 * do not.
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if (model != null) {
			super.onVisibleRangeChanged();
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			if (start < model.offset || (end >= model.offset + model.rowCount && model.rowCount>0)) {
				mBusy = true;
				RequestSender.sendTableRequest(2683, 20435, getPageId(), getRequestText());
			}
		}		
	}
	
	/**
	 * With loaded data it asks for 20 rows above the first visible row and at most 100 rows in
	 * all. Visible rows 50 to 60 give offset 30 and length 50; rows 0 to 80 give length min(120,
	 * 100) = 100. Without data it asks for 100 rows from 0. A saved firstPosition other than -1
	 * replaces the offset but not the length.
	 */
	public String getRequestText(){
		StringBuilder sb = new StringBuilder();
		
		int offset = 0;
		int length = 100;
		if (model != null && model.rowCount > 0) {
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			//需要加载的起始条数和条数
			offset = Math.max(start - 20, 0);
			length = Math.min(end - start + 40, 100);
		}
		
		/**
		 * 如果已存有起始位置，则从该位置开始加载
		 */
		HexinApplication app = (HexinApplication)getContext().getApplicationContext();
		CurrentPageInfo info = app.getCurrentPageInfo();
		if (info != null && info.firstPosition != -1) {
			offset = info.firstPosition;
		}
		
		// A count line, then one id line and one value line per control, joined by newlines with
		// no trailing newline.
		sb.append("ctrlcount=2\n");
		sb.append("ctrlid_0=36694\n").append("ctrlvalue_0=").	append(offset).append("\n");
		sb.append("ctrlid_1=36695\n").append("ctrlvalue_1=").	append(length);
		
		return sb.toString();
	}
	public void initPageComponent()
	{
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
		
		handler = new RightsIssueHandler(this);
	}
	
	
	
	@Override
	public void lock()
	{

	}

	@Override
	public void onActivity()
	{

	}

	@Override
	public void onBackground()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.default_nav_back_btn:
			RequestSender.dispatchAction(new ActionEvent(1));
			break;
		}
	}

	@Override
	public void onForeground()
	{			
	}

	@Override
	public void onPageFinishInflate()
	{
		initPageComponent();
	}

	@Override
	public void onRemove()
	{
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0)
	{
	} 
	

	@Override
	public void receive(Response response)
	{
		if (response instanceof TableResponse)
		{
			TableResponse sedResponse = (TableResponse) response;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = sedResponse;
			handler.sendMessage(msg);
		}
		else if(response instanceof TextResponse)
		{
			TextResponse sedResponse = (TextResponse) response;
			Message msg = new Message();
			msg.what = 2;
			msg.obj = sedResponse;
			handler.sendMessage(msg);
		}
		

	}

	/**
	 * Always asks for rows 0 to 19 and ignores any saved position that getRequestText would use.
	 */
	@Override
	public void request() {
		StringBuffer sb = new StringBuffer();
		sb.append("ctrlcount=2\n");
		sb.append("ctrlid_0=36694\n").append("ctrlvalue_0=").append(0).	append("\n");
		sb.append("ctrlid_1=36695\n").append("ctrlvalue_1=").append(20);
		String sendString = sb.toString();
		RequestSender.sendTableRequest(2683, 20435, getPageId(), sendString);
	}

	@Override
	public void unlock() {

	}
	

	/**
	 * 已加载的数据窗口：起始行与行数，滚动时据此判断是否要翻页
	 */
	static class RightsIssueModel {
		int offset;
		int rowCount;

		/**
		 * The page argument is unused. offset and rowCount start at 0 until the handler fills
		 * them.
		 */
		RightsIssueModel(WeituoQueryRightsIssue page) {
		}
	}

	/**
	 * 处理本表的消息：what 1 把表格应答填入列表，what 2 显示服务器的提示信息
	 */
	static class RightsIssueHandler extends Handler {
		private final WeituoQueryRightsIssue table;

		RightsIssueHandler(WeituoQueryRightsIssue table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			// A response without head ids returns before anything changes, including mBusy.
			// Otherwise values are copied column by column by head id. A missing column leaves
			// nulls, and a shorter data or colour array leaves the remaining cells null or 0.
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
				// Total size and start row come from extension data when it is an Integer.
				// Otherwise they fall back to the row count and 0. The start row becomes the
				// window offset that onVisibleRangeChanged checks.
				Object total = response.getExtData(34056);
				tableModel.setTotalSize(total instanceof Integer ? (Integer) total : rows);
				Object start = response.getExtData(34055);
				int offset = start instanceof Integer ? (Integer) start : 0;
				tableModel.setScrollPos(offset);
				table.columnIds = ids;
				table.columnTitles = heads;
				getModel(table).offset = offset;
				getModel(table).rowCount = rows;
				table.mBusy = false;
				table.setHeaderValues(heads);
				if (table.simpleListAdapter != null) {
					table.simpleListAdapter.setItems(tableModel);
				}
			} else if (msg.what == 2) {
				// Shows the caption and content in a dialog whose 确定 button only dismisses it.
				TextResponse response = (TextResponse) msg.obj;
				new AlertDialog.Builder(table.getContext()).setTitle(response.getCaption())
						.setMessage(response.getContent()).setPositiveButton("确定", null).show();
			}
		}
	}
}
