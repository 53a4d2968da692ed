/*
 * Extends IComponentContainer with bottom visibility, a TitleStruct getter and a boolean-returning
 * menu item handler.
 */
package com.evtanix.android.ui;

import android.view.MenuItem;

import com.evtanix.lib.uiframework.component.IComponentContainer;

import unnamed.TitleStruct;

public interface ComponentContainer extends IComponentContainer {

	boolean getBottomVisiable();
	TitleStruct getTitleStruct();
	boolean onMenuItemSelected(MenuItem item);
}
