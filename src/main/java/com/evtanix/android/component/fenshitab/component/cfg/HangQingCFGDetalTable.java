/*
 * Defines a draggable-column quote table whose request is built from a control id, page id, frame
 * id, page type, column data ids, column headers and a sort message template. parseRuntimeParam or
 * initLandScapeAttr must run before getBaseDataCollect, because they set mCtrlId and may swap the
 * column ids and headers that getBaseDataCollect hands on. Sort state is kept per control id in
 * ColumnDragableTable's store: getBaseDataCollect seeds it only when absent, while setSortData
 * overwrites it. getExtrRequestStr adds the current stock code and the market id looked up in
 * HangQingCFGTableLayout.marketMap.
 */
package com.evtanix.android.component.fenshitab.component.cfg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ComponentLifecycle2;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.TitleStruct;

public class HangQingCFGDetalTable extends ColumnDragableTable implements ComponentContainer, ComponentLifecycle2{

	//涨幅排序id
	public static int SORTID_ZHANGFU = 34818;
	/**
	 * Column data ids in display order; changeTitleSort swaps entries with index 2. After
	 * initPageByCtrlId runs for control id 5023 this field points at the static
	 * XINSANBAN_ZHISHU_CFG_DATA_IDS array itself, so any later swap also changes that shared
	 * array.
	 */
	public int[] ids = {
		55,
		10,
		34818, // sort
		48,
		34387,
		13,
		34312,
		34311,
		49,
		34304,
		34305,
		34819,
		19,
		34307,
		34306,
		4,
		34338,
		34393
	};

	public EQHQStockInfo mStockInfo ;
	
	/**
	 * Filled by String.format with sort id then order, e.g. 34818 and 0 give
	 * "sortid=34818\nsortorder=0".
	 */
	public static String DEFAULT_REQUEST_MESSAGE = "sortid=%s\nsortorder=%s";
	
	public String[] table_Heads = null;
	
	/**
	 * Key into ColumnDragableTable's shared sort-state store; replaced by the control id from the
	 * runtime param or the app's list state.
	 */
	public int mCtrlId = 5022;


	public int mFrameId = 2555;
	public int pageId = 1282;
	public int mPageType = 1;
	
	public static int[] XINSANBAN_ZHISHU_CFG_DATA_IDS = new int[]{
			55,
			10,
			34818, // sort
			34821,
			48,
			13,
			34312,
			49,
			34304,
			34305,
			34819,
			19,
			34307,
			34306,
			4,
			34338,
			34393};

	public HangQingCFGDetalTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		table_Heads = context.getResources().getStringArray(R.array.bankuai_detail_order_landscape_tablenames);
	}
	
	/**
	 * Maps focused page id 2555 to type 1 and 2556 to type 3; any other id, a missing ui manager
	 * or no focused page leaves mPageType unchanged.
	 */
	private void initPageId() {
		IHXUiManager uiManager = MiddlewareProxy.getUiManager();
		if(uiManager != null && uiManager.getCurFocusPage() != null){
			int id = uiManager.getCurFocusPage().getId();
			switch (id) {
			case 2555:
				mPageType = 1;
				break;
			case 2556:
				mPageType = 3;
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public BaseDataCollect getBaseDataCollect() {
		// Sort seeding runs after page type is set and only creates state when none exists, so a
		// sort stored earlier by setSortData is kept.
		initPageId();
		initSortData(SORTID_ZHANGFU, 0);
		return new BaseDataCollect(mCtrlId, pageId, mFrameId, mPageType,
				ids, table_Heads, DEFAULT_REQUEST_MESSAGE);
	}

	@Override
	public String onComponentCreateCbasId(String cbasId) {
		return "list_aguzhishu";
	}

	@Override
	public View getFooterView() {
		return null;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		title.setTitleBarView(TitleBarViewBuilder.buildSearchView(getContext()));
		return title;
	}

	/**
	 * Returns an empty string when there is no stock info or its code is null.
	 */
	private String getStockCode() {
		String stockCode = "";
		if (mStockInfo != null) {
			stockCode = mStockInfo.mStockCode == null ? "" : mStockInfo.mStockCode;
		}
		return stockCode;
	}

	/**
	 * Unregistered codes get market id -1, e.g. "stockcode=X\nmarketid=-1"; after
	 * addCFGStockInfo("1B0016", "43") the code 1B0016 yields marketid=43.
	 */
	@Override
	public String getExtrRequestStr(boolean longConnect) {
		String stockCode = getStockCode();
		int markerId = -1;
		if(HangQingCFGTableLayout.marketMap.containsKey(stockCode))
			markerId = HangQingCFGTableLayout.marketMap.get(stockCode);
		String extraStr = "stockcode=" + stockCode + "\n" + "marketid=" + markerId;
		return extraStr;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}
	
	/**
	 * Unlike setSortData, this never overwrites existing state for mCtrlId.
	 */
	private void initSortData(int sortId, int sortOrder){
		SortStateData sortData = ColumnDragableTable.getSortStateData(mCtrlId);
		if (sortData == null) {
			sortData = new SortStateData(sortOrder, sortId, null, String.format(DEFAULT_REQUEST_MESSAGE, sortId, sortOrder));
			ColumnDragableTable.addFrameSortData(mCtrlId, sortData);
		}		
	}
	
	private void initTableTitleSort(int sortId, int sortOrder){
		setSortData(sortId, sortOrder);
	}
	
	/**
	 * Only control id 5023 switches page id, columns and headers; any other id keeps whatever is
	 * current, so an earlier switch is not undone.
	 */
	private void initPageByCtrlId(){
		if(mCtrlId == 5023){//代表指数，
			pageId = 1539;
			ids = XINSANBAN_ZHISHU_CFG_DATA_IDS;
			table_Heads = getResources().getStringArray(R.array.xinsanban_cfg_detail_order_landscape_tablenames);
		}
	}
	
	
	
	/**
	 * Checks only the upper bounds of position against both arrays before swapping it with index
	 * 2.
	 */
	private void changeTitleSort(int position){
		if(table_Heads!=null && position < ids.length && position < table_Heads.length){
			int temp = ids[position];
			ids[position] = ids[2];
			ids[2] = temp;
			String tt = table_Heads[position];
			table_Heads[position] = table_Heads[2];
			table_Heads[2] = tt;
		}
	}
	
	
	/**
	 * Returns 0 both for a match at index 0 and for no match or a null array.
	 */
	private int getIndexOfArr(int[] arr, int elem){
		if(arr!=null){
			for(int i=0; i<arr.length; i++){
				if(elem == arr[i]){
					return i;
				}
			}
		}
		return 0;
	}
	public void setSortData(int sortId, int sortOrder) {
		SortStateData sortData = ColumnDragableTable.getSortStateData(mCtrlId);
		if (sortData == null) {
			sortData = new SortStateData(sortOrder, sortId, null, String.format(DEFAULT_REQUEST_MESSAGE, sortId, sortOrder));
			ColumnDragableTable.addFrameSortData(mCtrlId, sortData);
		} else {
			sortData.update(sortOrder, sortId, null, String.format(DEFAULT_REQUEST_MESSAGE, sortId, sortOrder));
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		super.parseRuntimeParam(param);

		// Value type 1 carries the stock object; an EQHQStockInfo also supplies control id and
		// sort, while an EQBasicStockInfo only sets code and market, leaving control id and sort
		// as they were.
		if (param.getValueType() == 1){
			Object obj = param.getValue();
			if (obj instanceof EQHQStockInfo) {
				mStockInfo = (EQHQStockInfo) obj;
				
				mCtrlId = mStockInfo.getCtrlID();
				int sortId = mStockInfo.getmSortId();
				int sortOrder = mStockInfo.getSortOrder();
				// Must follow the mCtrlId assignment because the column switch depends on it.
				initPageByCtrlId();
				initTableTitleSort(sortId, sortOrder);
				
			} else if(obj instanceof EQBasicStockInfo){
    			EQBasicStockInfo base = (EQBasicStockInfo) obj;
    			mStockInfo = new EQHQStockInfo(null, base.mStockCode, base.mMarket);
    			
    		}
		}
	}
	
	@Override
	public boolean getBottomVisiable(){
		return false;
	}
	
	@Override
	public void initLandScapeAttr() {
		// Reads the control id from the application-wide list state, then applies the same column
		// switch as parseRuntimeParam.
		HexinApplication app = (HexinApplication)getContext().getApplicationContext();
		if(app!=null){
			MarketListState listState = app.getHangQingListState();
			if(listState!=null){
				mCtrlId = listState.ctrlId;
				initPageByCtrlId();
			}
		}
	}
	
}
