/*
 * Screen whose ListBase asks for the day's trades as soon as the layout is inflated, using frame
 * 2609 and page 20508 with no parameters, while its back button sends a back action.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 当日成交控件
 * 
 *
 */
public class TodayDealguangzhou extends LinearLayout implements View.OnClickListener{

    public static final int FRAMEID = 2609;
    public ListBase listBase;
    public static final int PAGEID=20508;
	
	public TodayDealguangzhou(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TodayDealguangzhou(Context context) {
		super(context);
	}
	
	
	public Button back;
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		// The view with id page_list_base must be a ListBase; the request goes out right after
		// this lookup.
		listBase = (ListBase) findViewById(R.id.page_list_base);
		//发送请求
		listBase.requestRefresh(FRAMEID,PAGEID,0,null);
	}
	
	@Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other view are ignored.
        if (v == back) {
        	MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

}
