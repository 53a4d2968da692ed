/*
 * A relative-layout page container that reports no bottom bar, no title structure and no handled
 * menu items. Its lifecycle and inflate callbacks do nothing, so it only hosts its child views.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.TitleStruct;

public class ChicangPkContainter extends RelativeLayout implements ComponentContainer {

	public ChicangPkContainter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChicangPkContainter(Context context) {
		super(context);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returns null, so any title data for this page must come from elsewhere.
		return null;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

}
