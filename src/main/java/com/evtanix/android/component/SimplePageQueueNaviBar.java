/*
 * Shows a page queue's focused page title: setTitles stores the names and shows the one at
 * initIndex, then each focus change shows pageTitles[index], ignoring indexes outside the array.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.view.SimpleNaviBar;

import unnamed.PageLifecycle;
import unnamed.PageQueueListener;
import unnamed.RuntimeParam;

/**
 * 用于PageQueue的标题显示组件，显示当前page的名字
 */
public class SimplePageQueueNaviBar extends SimpleNaviBar implements PageLifecycle, PageQueueListener {
	//page的名字数组
	private String[] pageTitles;
	public SimplePageQueueNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplePageQueueNaviBar(Context context) {
		super(context);
	}
	
	public int OnNotifyProcess(String s) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramData) {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void pageQueueFocusPageChange(int oldIndex, int lockedIndex,
			int index) {
		// pageTitles is read without a null check, so setTitles must run before the first focus
		// change.
		if (index < pageTitles.length && index >= 0) {
			updateTitle(pageTitles[index]);
		}
	}
	
	/**
	 * 设置用于显示的page名字数组
	 * 
	 * @param names
	 * 		显示用的page名字数组
	 * @param initIndex
	 * 		初始显示的序号
	 */
	public void setTitles(String[] names, int initIndex) {
		pageTitles = names;
		// An out-of-range initIndex stores the names but leaves the current title unchanged.
		if (initIndex < names.length && initIndex >= 0) {
			updateTitle(names[initIndex]);
		}
	}
}
