/*
 * Lists stock indexes in a column-draggable table of two kinds chosen by control id: 4057 gives
 * classifyId 0 with the GNGZ title, and 4058 gives classifyId 1 with the GWGZ title. The id comes
 * from a runtime parameter or, during landscape setup, from the application's saved list state;
 * any other id leaves classifyId and the title as they were. classifyId is sent as the extra
 * request string and also picks the statistics category, while the frame id and page type are
 * re-read from the focused page each time getBaseDataCollect runs.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.service.CBASConstants;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.ComponentLifecycle2;
import unnamed.MarketListState;
import unnamed.RuntimeParam;

public class HangQingGuZhiTable extends HangQingColumnDragableTable implements ComponentLifecycle2 {

    /**
     * 国内股指
     */
    public final static String GNGZ = "国内股指";
    /**
     * 其他股指
     */
    public final static String GWGZ = "其他股指";
	public final int[] IDS = new int[] {
        55, 10, 34818, 34821, 34311, 34819, 19, 13, 4, 34338
    };

    public String[] table_Heads = null;

    public int mCtrlId = 4057;
    
    public int classifyId = 0;

	public int mFrameId = 2202;

	public int mPageType = 1;

	public int mPageId = 1265;
	
    public String mTitleBarName = GNGZ;
	
	public HangQingGuZhiTable(Context context, AttributeSet attrs) {
		super(context, attrs);
        table_Heads = context.getResources().getStringArray(R.array.guzhi_landscape_tablenames);
	}
	
	  /**
	   * Without a UI manager or a focused page, mFrameId and mPageType keep their earlier values;
	   * otherwise frame 2202 gives page type 1 and any other frame gives 3.
	   */
	  private void initPageId() {
	        setHeaderSortAble(false);
	        IHXUiManager hxUiManager = MiddlewareProxy.getUiManager();
	        if (hxUiManager != null) {
	            if (hxUiManager.getCurFocusPage() == null) {
	                return;
	            }
	            mFrameId = hxUiManager.getCurFocusPage().getId();
	            if (mFrameId == 2202) {
	                mPageType = 1;
	            } else {
	                mPageType = 3;
	            }
	        }
	    }

	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		initPageId();
		ColumnDragableTable.BaseDataCollect baseDataCollect = new ColumnDragableTable.BaseDataCollect(
					mCtrlId, mPageId, mFrameId, mPageType, IDS, table_Heads);
		return baseDataCollect;
	}

	@Override
	public String getExtrRequestStr(boolean framestart) {
		// For classifyId 1 this yields classifyId=1.
		return new StringBuffer().append("classifyId=").append(classifyId).toString();
	}
	
    public String getTitle() {
        return mTitleBarName;
    }

	@Override
	public void initLandScapeAttr() {
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        if (application != null) {
            MarketListState marketState = application.getHangQingListState();
            if (marketState != null) {
                mCtrlId = marketState.ctrlId;
                if (mCtrlId == 4057) {
                    classifyId = 0;
                    mTitleBarName = GNGZ;
                } else if (mCtrlId == 4058) {
                    classifyId = 1;
                    mTitleBarName = GWGZ;
                }
            }
        }
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntime) {
        super.parseRuntimeParam(paramRuntime);
        if (paramRuntime != null) {
            if (paramRuntime.getValueType() == 40) {
                mCtrlId = ((Integer) paramRuntime.getValue()).intValue();
                if (mCtrlId == 4057) {
                    classifyId = 0;
                    mTitleBarName = GNGZ;
                } else if (mCtrlId == 4058) {
                    classifyId = 1;
                    mTitleBarName = GWGZ;
                }
            }
        }
	}

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int position) {
        // The position is reported 1-based, and the second argument is 2210 only when the current
        // frame is 2203.
        CbasTracker.send("moren.paixu." + (position + 1),
                mFrameId == 2203 ? 2210 : 2224, null, true, info.mStockCode);
    }
    
    @Override
    public String onComponentCreateCbasId(String cbasid) {
        String cateId = "list_";
        // classifyId 0 uses category entry 0 and any other value uses entry 2, prefixed with
        // list_.
        cateId += classifyId == 0 ? CBASConstants.indexCategories[0] : CBASConstants.indexCategories[2];
        return cateId;
    }
}
