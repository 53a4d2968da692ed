/*
 * Declares a LinearLayout page that implements the Component lifecycle with empty bodies. Each
 * callback does nothing, OnNotifyProcess always returns 0, and menuListView is never assigned
 * here, so the view shows only what its layout inflates.
 */
package com.evtanix.android.weituo.jjphyw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.RuntimeParam;

public class jjphywFirstPage extends LinearLayout implements Component{

/**
 * Public and left unset by this class; any value must come from outside it.
 */
public MenuListViewWeituo menuListView;
	
	public jjphywFirstPage(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public jjphywFirstPage(Context context){
		super(context);
	}
	
	/**
	 * 网络数据的回调函数
	 */
	@Override
	public int OnNotifyProcess(String notice) {
		return 0;
	}
	
	/**
	 * 页面的初始化
	 */
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

}
