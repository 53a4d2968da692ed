/*
 * Defines a menu page that routes clicks on its credit-query entries to other frames. initRequest
 * binds the menu list view and registers this page as its click listener. onItemClick maps a
 * clicked entry's frame id to a goto-frame action on frame 2670 with an integer parameter, runs it
 * through MiddlewareProxy and returns true. Unmapped ids return false and start no action.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class RzrqQueryFirstPage extends MLinearLayout implements MenuListViewWeituo.MenuItemClickListener{

	public MenuListViewWeituo menuListView;

	public RzrqQueryFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initRequest() {
		
		// The layout must already contain rzrq_query_first_menu when this runs, because the
		// listener registration on the next line uses the result directly.
		menuListView = (MenuListViewWeituo)findViewById(R.id.rzrq_query_first_menu);
		
		menuListView.setIMenuOnItemClick(this);
		
	}

	@Override
	public boolean onItemClick(MenuListViewWeituo.MenuItemData item) {
		EQAction action = null;
		int frameId = item.frameId;
		// The integer parameter differs from the clicked id: for example, entry 2669 sends 2671,
		// and entry 2671 sends 2672.
		switch (frameId) {
		case 2668: //信用账户持仓及可取资金查询
		{
			action = new EQGotoFrameAction(0, 2670);
			action.setParam(new EQGotoParam(5, 2670));
			break;
		}
		case 2669: //融资标的证券查询
		{
			action = new EQGotoFrameAction(0, 2670);
			action.setParam(new EQGotoParam(5, 2671));
			break;
		}
		case 2671: //融券标的证券查询
		{
			action = new EQGotoFrameAction(0, 2670);
			action.setParam(new EQGotoParam(5, 2672));
			break;
		}
		
		default:
			break;
		}
		
		if(action!=null){
			MiddlewareProxy.executorAction(action);
			return true;
		}else{
			return false;
		}
	}
}
