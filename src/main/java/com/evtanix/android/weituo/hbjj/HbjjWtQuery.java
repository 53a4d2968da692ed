/*
 * Runs the money-fund order or deal query screen, whose request ids and title depend on the menu
 * item that opened it. parseRuntimeParam sets isCj and PAGE_ID_C from the menu item's frameId and
 * copies the ids into the base-class fields. getTitleStruct reads the same flags, and
 * middlewareRequest sends FRAME_ID_C and PAGE_ID_C with either an empty string or a date interval.
 */
package com.evtanix.android.weituo.hbjj;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 
 * 货币基金查询
 * 
 */
public class HbjjWtQuery extends WeiTuoQueryComponentBaseDate implements ComponentContainer {

    // 委托记录查询
    public static final int FRAME_ID_C = 3015;

    /**
     * Set back to 20408 on each parseRuntimeParam call and switched to 20413 only for the deal
     * query, so middlewareRequest sends whichever page was chosen last.
     */
    public int PAGE_ID_C = 20408;// 委托记录查询页面ID

    public boolean isCj = false;


    public HbjjWtQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HbjjWtQuery(Context context) {
        super(context);
    }

    /**
     * 根据传入参数中的菜单列表item frameId选择请求的PAGE_ID 4001 历史 4000 当日
     * 
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {// 基金运行时参数
    	isCj = false;
    	PAGE_ID_C = 20408;
    	// Only value type 5 is cast to a menu item; a null param or any other type keeps the
    	// default order query page.
    	if(param != null && 5 == param.getValueType()){
    		MenuListViewWeituo.MenuItemData menuItem = (MenuListViewWeituo.MenuItemData) param.getValue();
    		int frameId = menuItem.frameId;
    		if(frameId == 2981){
    			isCj = true;
    			PAGE_ID_C = 20413;
    		}else if(frameId == 4000){
    			isDrwt = true;
    			hideTimePicker();
    		}else if(frameId == 4001){
    			isLswt = true;
    		}
    	}
    	// 查询请求
    	FRAME_ID = FRAME_ID_C;
    	PAGE_ID = PAGE_ID_C;
    	REQUEST_CTRL_VALUE = "2026"; // 设置委托编号
    	
    	// The history query uses the interval from resources as its query time; every other mode
    	// passes 0.
    	if (isLswt) {
    		wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.lof_list_query_interval));
    	} else {
    		wtTimeSetView.setQueryTime(0);
    	}
    }


    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The deal query returns early, so the isDrwt and isLswt titles never apply to it.
        if (isCj) {
        	titleStruct.setMiddleView(TitleBarViewBuilder.createTitleTextView(getContext(),
                "货币基金成交查询"));
        	return titleStruct;
        }
        if (isDrwt) {
            titleStruct.setTitleText("当日委托");
        } else if (isLswt) {
            titleStruct.setTitleText("历史委托");
        } else {
            titleStruct.setTitleText(getContext().getResources().getString(R.string.hbjj_sswtcx_title));
        }
        return titleStruct;
    }



    @Override
    public void middlewareRequest(String startTime, String endTime) {
        boolean isTodayStart = isToday(startTime);
        boolean isTodayEnd = isToday(endTime);
        if (isTodayStart && isTodayEnd) {// 如果查询当天，可能需要每分钟请求，效果等同刷新
            MiddlewareProxy.request(FRAME_ID_C, PAGE_ID_C, getInstanceId(), "");
        } else {
            // Any range not wholly today is sent as the interval the base class builds from both
            // dates.
            MiddlewareProxy.request(FRAME_ID_C, PAGE_ID_C, getInstanceId(), getRequestDateInterval(startTime, endTime));
        }
    }

}
