/*
 * Paged list query on WeiTuoQueryComponentBase: after inflate it points the base request ids at
 * its own frame and page and builds request texts naming a start row and row count.
 * refreshTableItems requests a new window when visible rows leave the loaded one, and onItemClick
 * navigates according to the type set by parseRuntimeParam.
 */
package com.evtanix.android.weituo.jjphyw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.RuntimeParam;

public class JjphywJJXX extends WeiTuoQueryComponentBase {

	public static final int FRAME_ID = 3128;
	public static final int PAGE_ID = 21793;
	public static final int UPDATE_TABLE_DATA = 1;//刷新列表数据
	public static final int HANDLER_LOGIN_FIRST = 2;
	public int  startRow = 0;
	public int  rowCount = 20;
	public String type = null;//含HB或FC时点击可跳转
    
    public JjphywJJXX(Context context) {
        this(context, null);
    }

    public JjphywJJXX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        // A setting of 10000 clears the base isRefreshData flag; other values or no
        // FunctionManager leave it.
        if (fm != null
                && fm.getInt("list_refreshdata_when_scroll", 0) == 10000) {
            isRefreshData = false;
        } 
    }
    
	@Override
	public String getRequestText() {
		return  "ctrlcount=2\n"+
	    		"ctrlid_0=36694\n"+
	    		"ctrlvalue_0="+startRow+"\n"+
	    		"ctrlid_1=36695\n"+
	    		"ctrlvalue_1="+rowCount+"\n";
	}
	
	private String getRequestText1() {
		final int MAGIN = 2;
		int min = 0;
		int nowCount = 20;
		// Starts two rows above the first visible row, count at least 20: visible rows 30 to 40
		// give start 28, count 38.
		if (model != null && model.rows > 0) {
			int firstVisPos = listview.getFirstVisiblePosition();
			int lastVisiblePos = listview.getLastVisiblePosition();
			int visCount = lastVisiblePos - firstVisPos;
			min = Math.max(firstVisPos - MAGIN, 0);//第一的显示位置
			nowCount = Math.max(visCount + 28, nowCount);// 20请求得个数最小值
		}
		int scrollPos = min;
		MarketListState mlstate = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
		// A saved list position other than -1 replaces the start row only.
		if (mlstate != null) {	
			int pos = mlstate.position;
			if (pos!= -1) {
				scrollPos = pos;
			}
		}
		String requesttext = "ctrlcount=2\n"+
	    		"ctrlid_0=36694\n"+
	    		"ctrlvalue_0="+scrollPos+"\n"+
	    		"ctrlid_1=36695\n"+
	    		"ctrlvalue_1="+nowCount+"\n";
		
		return requesttext;
		
	}
    
    /**
     * 点击列表按类型跳转到对应页面
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		EQAction action = null;
		if (model != null) {
			// Clicks outside the loaded window, e.g. 75 with rows 40 to 69 loaded, do nothing.
			if (position < model.scrollPos
					|| position >= model.scrollPos + model.rows) {
				// 不在已请求的数据范围内
			} else { 
				int currentpostion = model.getScrollPos();
				
				// With the window at 40, position 45 reads row 5.
				if (currentpostion > 0) {// 有滑动

					position = position - currentpostion;

				}
				
				final String stockCode = model
						.getValueById(position, 2102);
				int fenjiType = 3452;

				// type is only set by parseRuntimeParam, and if it was never set no navigation
				// happens. Types without HB or FC do not navigate.
				if (type != null && type.contains("HB")) {
					// HB is tested first, so a type holding both goes to 3452.
					action = new EQGotoFrameAction(1, fenjiType);
				} else if (type != null && type.contains("FC")) {
					fenjiType = 3451;
					action = new EQGotoFrameAction(1, fenjiType);
				}

				if (action != null) {
					action.setParam(new EQGotoParam(0,
							stockCode));
					MiddlewareProxy.executorAction(action);
				}
			}
		}
	}
    
    @Override
	public String getNoDataTipStr() {
		 return getResources().getString(R.string.no_data_return);
	}
    
    @Override
	public void parseRuntimeParam(RuntimeParam param) {
    	// Other value types or a null string keep the previous type.
    	if (param != null && param.getValueType() == 0) {
    		String pageType = (String)param.getValue();
    		if (pageType != null) {
    			type = pageType;
    		}
		}
	}
	
	@Override
	public void refreshTableItems() {
		if (model == null) {
			return;
		}

		int firstItem = listview.getFirstVisiblePosition();
		int lastItem = listview.getLastVisiblePosition();

		// No request while visible rows lie inside the loaded window, e.g. 10 to 25 with 40 rows
		// from 0.
		if (firstItem < model.scrollPos
				|| lastItem >= model.scrollPos + model.rows) {
			if (firstItem >= model.scrollPos && model.rows <= 0) {
				return;
			}
		} else {// 范围有重叠，不需要请求的。

			return;
		}

		int instanceid = getInstanceId();
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, getRequestText1());
	}

}
