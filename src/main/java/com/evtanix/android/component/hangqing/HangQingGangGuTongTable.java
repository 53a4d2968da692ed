/*
 * A market table whose market comes from a runtime parameter. parseRuntimeParam reads the type
 * from a Bundle, initData maps type 0 to page type 10, market 31 and the ggt_sh title, and type 1
 * to 12, 41 and ggt_sz. setSortData then registers the default sort. getBaseDataCollect and
 * getTitleStruct read the resulting page type and title, so parseRuntimeParam has to run before
 * them for those values to be set.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.SortStateData;
import unnamed.TitleStruct;

/**
 * 港股通-沪/深
 */
public class HangQingGangGuTongTable extends HangQingColumnDragableTable
        implements ComponentContainer {

	public static final int GGT_TYPE_HUSHI = 0x00;
	
	public static final int GGT_TYPE_SHENSHI = 0x01;
	
	public static final String KEY_GGT_TYPE = "ggt_type";
	
    public static final String DEFAULT_REQUEST_MESSAGE = "sortorder=%s\nsortid=%s\nmarketId=%s";

    /**
     * 表头ID
     */
    public static final int[] IDS = new int[] { 55, 10,
            34818, 34821, 34338, 4 };
    
    /**
     * 表格表头
     */
    public String[] mTableHeads = null;
    
    /**
     * -1 means no type was given. initData then leaves page type 0, market 31 and a null title.
     */
    public int mGgtType = -1;
    
    public String mTitle;
    /**
     * 自定义ID
     */
    public int mCtrlId = 7000;
    /**
     * 市场Id
     */
    public int mMarketId = 31;

    public int mPageType;

    public HangQingGangGuTongTable(Context context) {
        // Delegating to the two-argument constructor means the headers and column filter are set
        // up either way.
        this(context, null);
    }

    public HangQingGangGuTongTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTableHeads = context.getResources().getStringArray(
                R.array.select_stock_incommon_tablenames);
        mFilterIds.add(34338);// 过滤该列
    }
    
    private void initData() {
    	if(mGgtType == GGT_TYPE_HUSHI) {
    		mPageType = 10;
    		mMarketId = 31;
    		mTitle = getResources().getString(R.string.ggt_sh);
		}else if(mGgtType == GGT_TYPE_SHENSHI) {
			mPageType = 12;
			mMarketId = 41;
			mTitle = getResources().getString(R.string.ggt_sz);
		}
	}
    
    private void setSortData() {
        // For example, market 41 gives "sortorder=0\nsortid=34818\nmarketId=41".
        String requestMessage = String.format(DEFAULT_REQUEST_MESSAGE, 0,
                34818, mMarketId);
        SortStateData sortData = new SortStateData(0, 34818, null,
                requestMessage, mMarketId);
        addFrameSortData(mCtrlId, sortData);
    }

    @Override
    public String getExtrRequestStr(boolean bInstream) {
        return null;
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Page 1208 and frame 2395 are fixed; only the page type changes with the selected market.
        return new BaseDataCollect(mCtrlId, 
        		1208, 2395, mPageType, IDS,
        		mTableHeads, DEFAULT_REQUEST_MESSAGE);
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

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		title.setTitle(mTitle);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh search view is inflated with no parent on every call.
        View ciew = inflater.inflate(R.layout.view_title_search, null, false);
        title.setTitleBarView(ciew);
		return title;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// The superclass parses the parameter first, before this class reads the type.
		super.parseRuntimeParam(param);
		// A null parameter, a value type other than 91, or a non-Bundle value leaves mGgtType
		// unchanged, but initData and setSortData still run. A Bundle without the key yields -1.
		if(param != null) {
			if(param.getValueType() == 91){
				Object obj = param.getValue();
				if(obj instanceof Bundle){
					mGgtType = ((Bundle) obj).getInt(KEY_GGT_TYPE, -1);
				}
			}
		}
		initData();
		setSortData();
	}
	
}
