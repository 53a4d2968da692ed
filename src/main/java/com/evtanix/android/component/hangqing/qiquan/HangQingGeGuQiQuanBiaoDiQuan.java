/*
 * Shows a sortable table whose columns come from a fixed ID array and whose header text comes from
 * a string resource. getBaseDataCollect builds the table's request descriptor each time it is
 * called. Before building it, the method turns on header sorting and takes the frame id from the
 * currently focused page. It also registers a default sort state under mCtrlId if none is stored
 * yet. A runtime parameter of value type 40 can replace mCtrlId, so it must arrive before
 * getBaseDataCollect for the new id to reach the sort state and the descriptor.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.hangqing.HangQingColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.TitleStruct;

public class HangQingGeGuQiQuanBiaoDiQuan extends HangQingColumnDragableTable implements ComponentContainer {

	/**
	 * Column ids handed unchanged, together with table_Heads, to the BaseDataCollect built in
	 * getBaseDataCollect.
	 */
	public final int[] IDS = new int[] { 
		0x37, 0x0A, 0x8802, 0x8805, 0x30, 
		0x8642, 0x0D, 0x8608, 0x8607, 0x31, 
		0x07, 0x06, 0x08, 0x09, 0x8600, 
		0x8601, 0x35, 0x8803, 0x8603, 0x04, 
		0x8622 
	};
	
	public String[] table_Heads = null;
	/**
	 * Key for both the stored sort state and the descriptor; parseRuntimeParam may overwrite it.
	 */
	public int mCtrlId = 0x1000;

	/**
	 * Default frame id, replaced by the focused page's id in initPageId when one is available.
	 */
	public int mFrameId = 4001;
	public int mPageType = 11;
	public int mPageId = 4001;

	public HangQingGeGuQiQuanBiaoDiQuan(Context context, AttributeSet attrs) {
		super(context, attrs);

		table_Heads = context.getResources().getStringArray(R.array.gegu_qiquan_table_header);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct struct = new TitleStruct();
		View view = TitleBarViewBuilder.buildSearchView(getContext());
		struct.setTitleView(view);
		return struct;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}
	/**
	 * Leaves mFrameId at its default when there is no UI manager or no focused page, but header
	 * sorting is enabled either way.
	 */
	private void initPageId(){
		setHeaderSortAble(true);
		IHXUiManager uiManager = MiddlewareProxy.getUiManager();
		if(uiManager==null){
			return ;
		}
		if(uiManager.getCurFocusPage()!=null){
			mFrameId = uiManager.getCurFocusPage().getId();
		}
	}
	/**
	 * Registers only when nothing is stored for mCtrlId, so a sort state already held for that id
	 * survives later calls; for sortId 0x8802 the text becomes "sortorder=0\nsortid=34818".
	 */
	private void initSortData(int sortId, int sortOrder){
		SortStateData sortdata = getSortStateData(mCtrlId);
		if(sortdata==null){
			StringBuilder sb = new StringBuilder();
			sb.append("sortorder=");
			sb.append(0);
			sb.append("\n");
			sb.append("sortid=");
			sb.append(sortId);
			sortdata = new SortStateData(sortOrder, sortId,null,sb.toString());
			addFrameSortData(mCtrlId,sortdata);
		}
	}
	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		// initPageId and initSortData run first so the descriptor carries the focused frame id and
		// a sort state already exists; the default is column 0x8802 with order 0, which
		// sendCbasInfo reports as desc.
		initPageId();
		initSortData(0x8802, 0);
		
		return new ColumnDragableTable.BaseDataCollect(mCtrlId, mPageId, mFrameId, mPageType, IDS,
				table_Heads);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

		super.parseRuntimeParam(runtimeParam);
		// Value type 40 carries an Integer control id; other types keep the current mCtrlId.
		if (runtimeParam != null && runtimeParam.getValueType() == 40) {
			mCtrlId = (Integer) runtimeParam.getValue();
		}
	}

	@Override
	public void sendCbasInfo(EQBasicStockInfo stockInfo, int position) {
		// Event name is sort column, direction and 1-based row, e.g. column "X", order 1, position
		// 0 gives "X.asc.1", logged under page id 4002.
		StringBuilder sb = new StringBuilder();
		sb.append(header.getSortByName());
		sb.append(".");
		sb.append(header.getSortOrder() == 0 ? "desc" : "asc");
		sb.append(".");
		sb.append(position+1);
		CbasTracker.logEventWithPageId(sb.toString(),4002,true);
	}

	@Override
	public String getExtrRequestStr(boolean forCbas) {
		return null;
	}

	@Override
	public View getFooterView() {

		return null;
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

}
