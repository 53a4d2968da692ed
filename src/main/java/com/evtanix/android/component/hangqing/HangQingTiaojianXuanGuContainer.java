/*
 * Wraps a page in a ScrollView that answers the ComponentContainer callbacks with almost no
 * behavior: it hides the bottom bar, supplies no title structure and ignores menu items. Only
 * onComponentContainerForeground does work, applying the themed global background so the color
 * follows the current theme each time the page comes forward.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.ScrollView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class HangQingTiaojianXuanGuContainer extends ScrollView implements
		ComponentContainer {

	public HangQingTiaojianXuanGuContainer(Context paramContext) {
		super(paramContext);
	}

	public HangQingTiaojianXuanGuContainer(Context paramContext,
                                           AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem paramMenuItem) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
	}

}
