/*
 * Gives the host a LinearLayout that meets the ComponentContainer contract but has no behaviour of
 * its own. Every lifecycle callback is empty, both boolean queries return false, and
 * getTitleStruct returns null.
 */
package com.evtanix.android.component.v14;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.TitleStruct;

/**
 * 系统设置页面 v14
 */
public class SystemSettingContainer extends LinearLayout implements ComponentContainer {

	/**
	 * This is the constructor used when the view is built from layout XML, so attrs carries the
	 * XML attributes of the element.
	 */
	public SystemSettingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {

	}
}
