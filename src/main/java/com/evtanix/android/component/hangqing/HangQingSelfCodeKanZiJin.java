/*
 * Shows a fixed column set for control id 4095 with market 9, sorted by 34370 by default. The
 * attribute constructor loads headers and filter ids. getBaseDataCollect turns on the header
 * restore button, reads the frame id and page type from the focused page and seeds sort state
 * before building the table data. defaultRequest resets horizontal scroll and subscribes only
 * while the current page is mFrameId, after first storing an unsorted state for the control id.
 * request is skipped for temporary users when the configuration flag asks for it.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.ComponentLifecycle2;
import unnamed.DataReceiver;
import unnamed.SortStateData;

/**
 * 自选股--看资金 左右切屏
 */
public class HangQingSelfCodeKanZiJin extends HangQingColumnDragableTable implements DataReceiver, ComponentLifecycle2 {
	/**
	 * Column ids sent with every request and subscription; element 0 is the name column.
	 */
	public static final int[] IDS = new int[] {
            55, // name
            34370,
            10,
    	    34313,
			34391,
			34388,
			34389,
			34390,
			34392,
			34371,
			34372,
			34376,
			34377,
			34311,
            34312,
            34304,
            34305,
            34306,
            34307,
            34393,
            4,
            34338
    };
	
	public static int CTRL_ID = 4095;
	
	/**
	 * Both texts fix market 9; the second uses sort id -1 for the unsorted subscription.
	 */
	public static String DEFAULT_REQUEST_MESSAGE = "sortorder=0\nsortid=34370\nmarketId=9";
	public static String NOSORT_REQUEST_MESSAGE = "sortorder=0\nsortid=-1\nmarketId=9";
    public String[] table_Heads = null;
    
    /**
     * Starts at 2357 and is replaced by the focused page id in initPageId.
     */
    public int mFrameId = 2357;
    public int pageId = 1278;
	public int mPageType = 1;

    public HangQingSelfCodeKanZiJin(Context context) {
        super(context);
    }
    
    /**
     * Filters 34393 in addition to every id in the filter resource list.
     */
    public HangQingSelfCodeKanZiJin(Context context, AttributeSet attrs) {
        super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.gegu_dde_landscape_tablenames);
        
        mFilterIds.add(34393);//过滤委比
        int[]  filterList = getResources().getIntArray(R.array.gegu_dde_landscape_filter_list);
		if(filterList.length>0 ) {
			for(int filterId : filterList) {
				mFilterIds.add(filterId);
			}
		}
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
    
    /**
     * 按配置，临时用户不请求数据
     */
	@Override
	public void request() {
		// Returns before super.request only when the flag is true and the user is temporary.
		if (getResources().getBoolean(R.bool.hq_selfcode_kanzijin_check_tempuser) && MiddlewareProxy.isUserInfoTemp()) {
			return;
		}
		super.request();
	}

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
    	setNeedHeaderrestoreButton(true);
    	initPageId();
    	initSortData();
        // The frame id is mFrameId, as set by initPageId.
        return new ColumnDragableTable.BaseDataCollect(CTRL_ID, pageId, mFrameId, mPageType, IDS, table_Heads, DEFAULT_REQUEST_MESSAGE);
    }
    
    @Override
    public void defaultRequest() {
    	setListViewXRestore();  
        subscribeRequest();
    }
    
    /**
     * 请求数据
     */
    private void subscribeRequest() {
    	// Skips the subscription unless the current page id equals mFrameId.
    	if (MiddlewareProxy.getCurrentPageId() == mFrameId/*指定页面*/) {
            // Replaces any sort state for CTRL_ID, including one seeded by initSortData, with sort
            // id -1 before the request text is built.
            ColumnDragableTable.addFrameSortData(CTRL_ID, new SortStateData(0, -1, null, NOSORT_REQUEST_MESSAGE, 9));
    		String requestText = getRequestText(false);
    		MiddlewareProxy.subscribeRequest(mFrameId, pageId, getInstanceId(), requestText, true, false, IDS, null, 1);
    	}
    }
    
    /**
	 * 组织扩展请求协议
	 */
	@Override
	public String getExtrRequestStr(boolean isPageUp) {
		return null;
	}
    
    @Override
    public String onComponentCreateCbasId(String cbasId) {
		return "list_kanzijin_zixuan";
	}
    
    @Override
    public View getFooterView() {
 		return null;
 	}
    
	@Override
	public void sendCbasInfo(EQBasicStockInfo stockInfo, int positonId) {
		// Logs the sort name, the order (0 shown as desc) and the 1-based row. Example: order 1
		// and positonId 0 give <sort name>.asc.1, always logged with 2205.
		CbasTracker.logStockPageModel(header.getSortByName() + "." + (header.getSortOrder() == 0 ? "desc" : "asc") + "." + (positonId + 1), 2205, null, true, stockInfo.mStockCode);
	}
    
    private void initSortData() {
        SortStateData stateData = ColumnDragableTable.getSortStateData(CTRL_ID);
        // Seeds an entry only when none exists, so a sort already stored for CTRL_ID is kept.
        if (stateData == null) {
            stateData = new SortStateData(0, 34370, null, DEFAULT_REQUEST_MESSAGE, 9);
            ColumnDragableTable.addFrameSortData(CTRL_ID, stateData);
        }
    }
    
    private void initPageId() {
    	final IHXUiManager manager = MiddlewareProxy.getUiManager();
        // mFrameId takes any focused page id, but mPageType changes only for 2357, to 1, and for
        // 2358, to 3.
        if (manager != null && manager.getCurFocusPage() != null) {
            mFrameId =  manager.getCurFocusPage().getId();
            if (mFrameId == 2357) {
            	mPageType = 1;
            } else if(mFrameId == 2358) {
            	mPageType = 3;
            }
        }
    }

}
