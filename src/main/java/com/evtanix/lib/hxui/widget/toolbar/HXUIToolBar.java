/*
 * Contract for the Skinnable tab toolbars: build tabs from titles with a selection, follow page
 * changes, manage period-change listeners and register the new-content callback behind red points.
 */
package com.evtanix.lib.hxui.widget.toolbar;

import unnamed.Skinnable;
import unnamed.PeriodChangeListener;
import unnamed.TabExitsNewsCallBack;

public interface HXUIToolBar extends Skinnable {

	/**
	* 菜单
	*/
	void initToolBarModel(String[] options, int selectIndex);

	/**
	* 切换
	*/
	void pageQueueFocusPageChange(int selectIndex);

	void addStateChangeListener(PeriodChangeListener l);

	void removeStateChangeListener(PeriodChangeListener l);
	/**
	 * 增加显示是否有新内容的回调，用于显示小红点
	 */
	void addTabExitsNewsCallBack(TabExitsNewsCallBack tabExitsNewsCallBack);

}
