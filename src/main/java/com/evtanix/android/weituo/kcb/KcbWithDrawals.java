/*
 * Shows a cancel-order page on top of WithDrawals. pageType is 1 by default, 2 for frame 3261 and
 * 3 for frame 3270. It selects the list-type control in getRequestText and the page id used by
 * refreshRequest. It also decides whether localRequest and confirmRequest send their own 2020/2021
 * control requests on page 21887 or defer to the parent. Every constructor reads the merge flag
 * through initFunc, and a function switch sets both the list type and the title bar's refresh
 * button.
 */
package com.evtanix.android.weituo.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 科创板撤单页面
 * 
 */
public class KcbWithDrawals extends WithDrawals {
    private final static int SH5_PAGEID = 1;
    private final static int GET_DATA_BY_REFRESH = 21886;
    public boolean mergeKcbAndGem = false;
    /**
     * Switch value 10000 gives "type*kcbwt|" and any other value gives "type*kcbwt_ph|". This
     * listType is used only when pageType is 1 and the merge flag is off.
     */
    private String getRequestText() {
        String listType = "type*kcbwt|";
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_kcb_in_transaction",0) ==  10000){
            listType = "type*kcbwt|";
        }else{
            listType = "type*kcbwt_ph|";
        }
        RequestParams requestParams = RequestParamFactory.create();
        // Same order as the query pages: Cyb page, type 3 with field 36020, merged, then listType.
        if (pageType == 2) {
            requestParams.put(2218, "type*cybwt_ph|");
        } else if(pageType == 3){
            requestParams.put(36020, "1");
        } else if(mergeKcbAndGem){
            requestParams.put(2218, "type*kcbwt_ph|");
        } else {
            requestParams.put(2218, listType);
        }
        return requestParams.parseString();
    }
    
    public KcbWithDrawals(Context context) {
        super(context);
        initFunc(context);
    }

    public KcbWithDrawals(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFunc(context);
    }

    public KcbWithDrawals(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFunc(context);
    }

    public void initFunc(Context context){
    	mergeKcbAndGem = context.getResources().getBoolean(R.bool.merge_kcb_and_gem_into_common_class);
    }    

    @Override
    public TitleStruct getTitleStruct() {
        // The parent's refreshButton is hidden in both branches.
        refreshButton.setVisibility(View.GONE);
        // Only a switch value of exactly 0 builds a custom title whose refresh image calls
        // refreshRequest; any other value returns the parent's title.
        if(MiddlewareProxy.getFunctionManager().getFunctionValue("is_support_kcb_in_transaction",0) == 0) {
            TitleStruct title = new TitleStruct();
            View refreshView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);

            refreshView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refreshRequest();
                }
            });
            title.setRightView(refreshView);

            return title;
        }
        return super.getTitleStruct();
    }
    @Override
    public void refreshRequest() {
        // pageType 3 uses 21886 instead of 1806; both go to 2683 with the same request text.
        int pageId = 1806;
        if(pageType == 3){
            pageId =	GET_DATA_BY_REFRESH;
        }
        MiddlewareProxy.request(2683, pageId, InstanceRegistry.getInstanceIdQuietly(this), getRequestText());
    }
    
    @Override
	public boolean getBottomVisiable() {
		return false;
	}
    @Override
    public void localRequest(int wtid) {
        // For pageType 3, calls within 1000 ms of the last accepted one are dropped.
        // mLastRequestTime is updated before sending, so a second tap in that window returns
        // early. The request sends wtid in field 2020 under a Reqctrl "2020" header.
        if(pageType == 3){
            if (WeiTuoUtil.isTimeExpired(mLastRequestTime, 1000)) {
                mLastRequestTime = System.currentTimeMillis();
            } else {
                return;
            }
            RequestParams requestParams = RequestParamFactory.createWithCtrlText(ParamEnum.Reqctrl, "2020");
            requestParams.put(2020, wtid);
            MiddlewareProxy.request(2683, 21887, getInstanceId(), requestParams.parseString());
        } else {
            super.localRequest(wtid);
        }
    }

    
    @Override
	public void confirmRequest() {
    	// pageType 3 confirms through 2619/21887 with only a Reqctrl "2021" header; other types
    	// use the parent's confirm.
    	if(pageType == 3) {
            final RequestParams requestParams = RequestParamFactory.createWithCtrlText(ParamEnum.Reqctrl, "2021");
            MiddlewareProxy.request(2619, 21887, getInstanceId(), requestParams.parseString());
    	}else{
    		super.confirmRequest();
    	}
    }
    /**
     * Starts at 1 (SH5_PAGEID) until parseRuntimeParam changes it.
     */
    public int pageType = SH5_PAGEID;
    public void parseRuntimeParam(RuntimeParam param) {
    	if (param == null) {
    		return;
    	}
    	// Only an Integer value of type 5 changes pageType; unmatched frame ids keep the current
    	// type.
    	if (param.getValueType() == 5) {
    		Object object = param.getValue();
    		if (object instanceof Integer) {
    			int frameId = (Integer) object;
    			if(frameId == 3261) {
    				pageType = 2;
    			}else if(frameId == 3270){
                    pageType = 3;
                }
    		}
    	}
    }
}
