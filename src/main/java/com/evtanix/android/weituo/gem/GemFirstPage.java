/*
 * Menu page that, on a tap, jumps to the frame the tapped item names and passes a fixed goto
 * parameter; items with no frame are reported as not handled.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class GemFirstPage extends MLinearLayout implements MenuListViewWeituo.MenuItemClickListener{
	
	public MenuListViewWeituo menuListView;

	public GemFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after inflation, since it looks up the menu by id and registers this page as its
	 * click listener.
	 */
	@Override
	public void initRequest() {
		menuListView = (MenuListViewWeituo) findViewById(R.id.first_page_menu);
		menuListView.setIMenuOnItemClick(this);
	}

	@Override
	public boolean onItemClick(MenuListViewWeituo.MenuItemData data) {
		// -1 marks an item with no target frame, and returning false reports the click as not
		// handled.
		int frameId=data.frameId;
		if(frameId!=-1){
			EQAction action=new EQGotoFrameAction(0, frameId);
			EQGotoParam gemParam = new EQGotoParam(5, 3261);
			action.setParam(gemParam);
			
			MiddlewareProxy.executorAction(action);
			return true;
		}
		
		return false;
	}

}
