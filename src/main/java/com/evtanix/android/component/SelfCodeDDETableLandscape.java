/*
 * Landscape table that keeps its sort choice in the _sp_hexin_table preferences and sends requests
 * with ids 2246 and 1278 through RequestSender. loadSortSettings fills sortId and sortParams, and
 * buildRequestParams combines them with the visible rows into request text. defaultRequest saves
 * the default sort before requesting with it, so later reloads keep it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.GeGuTableModel;
import unnamed.PrefUtil;
import unnamed.RequestSender;
import unnamed.TableAdapter3;

public class SelfCodeDDETableLandscape extends GeGuDDETableLandscape  {

	public SelfCodeDDETableLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String buildRequestParams() {
		// With no rows yet, 100 rows from row 0 are requested. Once rows exist, the window starts
		// 20 rows before the first visible row and spans the visible count plus 40, capped at 100.
		// Example: first 30 and last 45 give startrow 10 and rowcount 55.
		int startrow = 0;
		int rowcount = 100;
		StringBuilder sb = new StringBuilder();
		if (model != null && model.rows  > 0) {
			int pageFirstIndex = listview.getFirstVisiblePosition();
			int pageLastIndex = listview.getLastVisiblePosition();

			startrow = Math.max(pageFirstIndex - 20, 0);
			rowcount = Math.min(pageLastIndex - pageFirstIndex + 40, 100);
		}
		sb.append("rowcount=").append(rowcount).append("\n").append(
				"startrow=").append(startrow).append("\n").append(
				sortParams);
        // Only this builder adds the marketid line; buildDefaultRequest ends with the default sort
        // text.
        sb.append("\n").append("marketid=").append(9);
		return sb.toString();
	}
	
	@Override
	protected void loadSortSettings() {
		// The sort id defaults to 34370 when unset. A missing sort string is replaced by
		// defaultSortParams and written back together with group index 0 and sort id 34370, so
		// later reads find it.
		sortId = PrefUtil.getInt(getContext(),"_sp_hexin_table","zjlx_gg_order_by_id",34370);
		sortParams = PrefUtil.getString(getContext(),"_sp_hexin_table","zjlxGgOrder");
		if (sortParams == null) {
			sortParams = defaultSortParams;
			PrefUtil.putString(getContext(),"_sp_hexin_table","zjlxGgOrder",sortParams);
			PrefUtil.putInt(getContext(), "_sp_hexin_table", "gg_dde_group1_select_index", 0);
			PrefUtil.putInt(getContext(),"_sp_hexin_table","zjlx_gg_order_by_id",34370);
		}
	}

	@Override
	public void dataSetChanged() {
		// Reloads the sort settings first, so a sort stored in preferences elsewhere is used by
		// the refresh.
		loadSortSettings();
		RequestSender.sendRefreshRequest(2246, 1278, this.getInstanceId(), buildRequestParams());
	}
	
	@Override
	public void request() {
		RequestSender.sendRequest(2246, 1278, this.getInstanceId(), buildRequestParams());
	}
	@Override
	public void defaultRequest() {
		// Preferences are rewritten before the request, so the next loadSortSettings also returns
		// the default sort.
		saveDefaultSort();
		RequestSender.sendRefreshRequest(2246, 1278, this.getInstanceId(), buildDefaultRequest());
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void init() {
		// 生成数据handler
		handler = new Handler();
		// 生成数据模型
		model = new GeGuTableModel(this);
		// 生成主列表
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		// 生成非滚动头
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);

		toast = this.getResources().getString(R.string.list_notice);
		loading = this.getResources().getString(R.string.list_loading);
		// One sort state per column name, all -1 at start, handed to the header together with the
		// names.
		sortStates = new int[tableNames.length];
		for (int i = 0; i < tableNames.length; i++) {
			sortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(tableNames, sortStates);
		listview.setListHeader(header);
	}
	
	private void saveDefaultSort(){
		sortId = 34370;
		sortParams = defaultSortParams;
		PrefUtil.putString(getContext(),"_sp_hexin_table","zjlxGgOrder",sortParams);
		PrefUtil.putInt(getContext(), "_sp_hexin_table", "gg_dde_group1_select_index", 0);
		PrefUtil.putInt(getContext(),"_sp_hexin_table","zjlx_gg_order_by_id",34370);
	}
	
	/**
	 * Uses the same window rule as buildRequestParams, but with defaultSortParams and no market id
	 * line.
	 */
	private String buildDefaultRequest(){
		int startrow = 0;
		int rowcount = 100;
		StringBuilder sb = new StringBuilder();
		if (model != null && model.rows  > 0) {
			int pageFirstIndex = listview.getFirstVisiblePosition();
			int pageLastIndex = listview.getLastVisiblePosition();
			startrow = Math.max(pageFirstIndex - 20, 0);
			rowcount = Math.min(pageLastIndex - pageFirstIndex + 40, 100);
		}
		sb.append("rowcount=").append(rowcount).append("\n").append("startrow=")
				.append(startrow).append("\n").append(defaultSortParams);
		return sb.toString();
	}

}
