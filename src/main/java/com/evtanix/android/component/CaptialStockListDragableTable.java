/*
 * List table for a stock list whose column names come from a string array resource and whose ten
 * default column ids are fixed. onFinishInflate runs init, which wires the adapter, listeners and
 * a header with every sort state set to -1. New data arrives through notifySetData, which hands
 * the model to the adapter and posts a refresh to uiHandler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;

public class CaptialStockListDragableTable extends ColumnDragableTable implements PageLifecycle{
	private String[] columnNames = null;
	private int[] sortStates;
	/**
	 * getDefaultColumnIds returns this array itself, so every caller shares one instance.
	 */
	private static final int[] defaultColumnIds = { 2103, 2102, 2147, 3616,34818, 2114,34387,2122,2117, 2125 };

	public CaptialStockListDragableTable(Context context) {
		super(context);
		columnNames = context.getResources().getStringArray(R.array.captial_stocklist_tablenames);
	}

	public CaptialStockListDragableTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnNames = context.getResources().getStringArray(R.array.captial_stocklist_tablenames);
	}

	public int OnNotifyProcess(String name) {
		return 0;
	}

	public static String[] getColumnNames(CaptialStockListDragableTable table) {
		return table.columnNames;
	}

	/**
	 * @return the defaultColumnIds
	 */
	public static int[] getDefaultColumnIds() {
		return defaultColumnIds;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	public void init() {
		model = new TableModel2(0);
		simpleListAdapter = new TableAdapter3(this);

		simpleListAdapter.setModel(model);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		// One sort state per column name, each starting at -1.
		sortStates = new int[columnNames.length];
		for (int j = 0; j < columnNames.length; j++) {
			sortStates[j] = -1;
		}
		
		header.setModel(model);
		header.setValues(columnNames, sortStates);
		listview.setListHeader(header);
		
	}
	
	@Override
	public void refreshTableItems() {
		if (model != null) {
			super.refreshTableItems();
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			int startNo = model.scrollPos;

			if (start < startNo
					|| (end >= startNo + model.rows && model.rows > 0)) {
				mBusy = true;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
	@Override
	public void onPageFinishInflate() {
		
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
	public void onRemove() {
		// Drops model and adapter and detaches the touch listener. A later notifySetData then
		// skips setModel, and RefreshRunnable checks for null.
		if(model != null){
			model = null;
		}
		if(simpleListAdapter != null){
			simpleListAdapter = null;
		}
		if(listview != null){
			listview.removeDragableListViewTouchListener(this);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		init();
		super.onFinishInflate();
	}
	/**
	 * Only the adapter receives m; the model field that refreshTableItems reads is left as it was.
	 */
	public void notifySetData(TableModel2 m) {
		if(simpleListAdapter != null){
			simpleListAdapter.setModel(m);
		}
		uiHandler.post(new RefreshRunnable(this));
	}

	/**
	 * 界面线程中按新数据刷新列表
	 */
	static class RefreshRunnable implements Runnable {
		private final CaptialStockListDragableTable table;

		RefreshRunnable(CaptialStockListDragableTable table) {
			this.table = table;
		}

		@Override
		public void run() {
			if (table.simpleListAdapter != null) {
				table.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}
}
