/*
 * Adapts the shared withdrawals page to Stock Connect by overriding its refresh request and its
 * title. The title choice also decides where the refresh control lives, so refreshRequest is
 * reached from either the page's own button or the title bar listener.
 */
package com.evtanix.android.weituo.hlt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.WithDrawals;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.FrameIdProvider;
import unnamed.TitleStruct;

/**
 * Description:沪港通委托页面的标题与刷新请求
 */
public class WithDrawalsHLT extends WithDrawals {

	public WithDrawalsHLT(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WithDrawalsHLT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WithDrawalsHLT(Context context) {
		super(context);
	}
	
    @Override
    public void refreshRequest() {
        // Sends to frame 2683 with page 1806 and this instance's id. The header is three lines
        // separated by "\n", and its filter value is type*hlt.
        MiddlewareProxy.request(2683, 1806, getInstanceId(), "ctrlcount=1"+ "\nctrlid_0=2212"+ "\nctrlvalue_0=type*hlt|");
    }

    @Override
	public TitleStruct getTitleStruct() {
    	// With the switch at 10000, the page's own refresh button is shown and a plain titled
    	// struct is returned. Otherwise that button is hidden and refresh moves into the title
    	// bar, whose listener calls refreshRequest.
    	int isShowTitle=MiddlewareProxy.getFunctionManager().getInt("weituo_transation_page_title", 0);
        if (isShowTitle==10000) {
            refreshButton.setVisibility(View.VISIBLE);
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setTitle(getContext().getResources().getString(R.string.hlt_name));
            return  titleStruct;
        }else{
            refreshButton.setVisibility(View.GONE);
            builder.setShowBack(true);
    		builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {

    		    @Override
    		    public void refreshOnClick(View paramView) {
    		        refreshRequest();
    		    }

    		});
            builder.setTitle((String) null);
    		return FrameIdProvider.createTitleStruct(builder.build(getContext(), weituoLoginStateListener));
        }
		
	}
}
