/*
 * Plain relative layout used as a page container: its title bar has only a search view on the
 * right and no centre title, the bottom bar stays visible, menu selections return false, and the
 * lifecycle callbacks do nothing.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.TitleStruct;

public class HangQingGlobalTableContainer extends RelativeLayout implements
		ComponentContainer {

	public HangQingGlobalTableContainer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {

		 // Unlike the index table container, no centre view is set here.
		 TitleStruct titleStruct = new TitleStruct();
	        titleStruct.setRightView(TitleBarViewBuilder.buildSearchView(getContext()));
	        return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

}
